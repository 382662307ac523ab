package com.fendazo.app.layout.puzzle.structure.cell;

/**
 * <P>
 * 简单CellBean
 * </P>
 */

public class SimpleCellBean extends CellBean { }
