/*
 * Serializable base for cell data beans, holding the common fields that a cell's data JSON maps
 * onto, including a free-form params map.
 */
package com.fendazo.app.layout.puzzle.structure.cell;

import java.io.Serializable;
import java.util.Map;

/**
 * <P>
 * CellBean 父类
 * </P>
 */

public abstract class CellBean implements Serializable {

    public String imagePath ;
    public String text ;
    public String target ;  //目标
    public String tag ;
    public Map<String, Object> params ;
    public String id ;
}
