/*
 * Integer codes 1 to 3 naming three animation modes, shared as interface constants.
 */
package com.dranenia.fybanks.hf.widgets.images.config;

public interface AnimationMode {
    int ANIMATIONID = 1;
    int ANIMATION = 2;
    int ANIMATOR = 3;
}
