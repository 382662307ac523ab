/*
 * Type codes returned by getType: base kinds run 1 to 4, forwarded kinds 10 to 13, send kinds 102
 * and 103.
 */
package com.fendazo.base.service.retrofit.bean;

public interface MomentsTypeModel {

    int getType();

    int TYPE_PICTURE = 1;
    int TYPE_VIDEO = 2;
    int TYPE_SHARE = 3;
    int TYPE_SOLIVE = 4;

    int TYPE_FORWARD_TEXT = 10;
    int TYPE_FORWARD_PICTURE = 11;
    int TYPE_FORWARD_VIDEO = 12;
    int TYPE_FORWARD_SOLIVE = 13;

    int TYPE_SEND_VIDEO = 102;
    int TYPE_SEND_SOLIVE =  103;
}
