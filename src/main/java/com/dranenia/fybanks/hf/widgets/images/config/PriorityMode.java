/*
 * Request priorities ranked from 1, the lowest, up to 4, the most urgent.
 */
package com.dranenia.fybanks.hf.widgets.images.config;

public interface PriorityMode {
    int PRIORITY_LOW = 1;   // 低优先级
    int PRIORITY_NORMAL = 2; // 正常优先级
    int PRIORITY_HIGH = 3;  // 高优先级
    int PRIORITY_IMMEDIATE = 4; // 超级优先级
}
