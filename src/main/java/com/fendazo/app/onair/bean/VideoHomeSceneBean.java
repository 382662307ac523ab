/*
 * Extends SimpleCellBean with four public fields, hits, sceneType, videoStatus and tagType, which
 * callers read and write directly.
 */
package com.fendazo.app.onair.bean;

import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;

public class VideoHomeSceneBean extends SimpleCellBean {

    public int hits;
    public int sceneType;
    public int videoStatus;
    public String tagType;
}
