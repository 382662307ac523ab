/*
 * Integer codes 0 to 3 that select the shape an image is shown in.
 */
package com.dranenia.fybanks.hf.widgets.images.config;

/**
 * 描述：显示形状模式
 */

public interface ShapeMode {
    int RECT = 0;   // 矩形
    int RECT_ROUND = 1; // 圆角
    int OVAL = 2;   // 椭圆
    int SQUARE = 3; // 正方形（切圆）
}
