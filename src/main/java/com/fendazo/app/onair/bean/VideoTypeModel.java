/*
 * Implementors report one of these integer codes through getType; the codes are distinct but not
 * contiguous (1 to 4, 11 to 14, 21).
 */
package com.fendazo.app.onair.bean;

public interface VideoTypeModel {

    int TYPE_VIDEO_SHORTCUT = 1;
    int TYPE_VIDEO_CHOICENESS = 2;
    int TYPE_VIDEO_RECOMMEND = 3;
    int TYPE_VIDEO_SHORT = 4;
    int TYPE_VIDEO_TRAIN = 11;
    int TYPE_VIDEO_USUALLY = 21;
    int TYPE_VIDEO_SHOPPING = 12;
    int TYPE_VIDEO_ALLCATEGORY = 13;
    int TYPE_VIDEO_HOTLABEL = 14;

    int getType();
}
