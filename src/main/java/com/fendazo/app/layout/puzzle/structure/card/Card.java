/*
 * Base type for layout containers built from one JSON object: parse fills the card's fields,
 * builds its Style, turns each entry of the cells array into a Cell, then asks the subclass to
 * build a vlayout layout helper. Subclasses only implement layoutHelperResolver and read the
 * already parsed style, so style parsing must come before it. The serviceManager field must be set
 * before parse, because cell parsing looks up the CellResolver through it. getCount sets how many
 * items the card contributes and defaults to the cell list size.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import android.util.Log;

import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendazo.app.layout.puzzle.enginee.ServiceManager;
import com.fendazo.app.layout.puzzle.resolver.CellPairs;
import com.fendazo.app.layout.puzzle.resolver.CellResolver;
import com.fendazo.app.layout.puzzle.structure.Style;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 * Card ： 一个容器
 * </P>
 * <hr/>
 * <p><b> Notes : </b></p>
 * <p>
 *     单独类型布局：{@link SingleCard}
 *     滚动容器，可固定item：{@link ScrollFixCard}
 *     onePlusN容器：{@link OnePlusNCard}
 * </p>
 */
public abstract class Card {
    /**
     * 简单展示
     */
    public static final String CARD_SINGLE = "single";
    public static final String CARD_BANNER = "banner" ;              //轮播
    public static final String CARD_BULLETIN = "bulletin";           //公告、快讯
    public static final String CARD_FLOAT = "float";                 //浮层
    public static final String CARD_GRID = "grid";                   //表格
    public static final String CARD_LINEAR = "linear";               //线性
    public static final String CARD_ONE_PLUS_N = "onePlusN";         //onePlusN
    public static final String CARD_SCROLL_FIX = "scrollFix";        //滑动pin住
    public static final String CARD_STAGGERED_GRID = "StaggeredGrid"; //瀑布流
    public static final String CARD_STICKY = "sticky";               //吸底
    public static final String CARD_COLUMN_ONE = "one_column"; //1列
    public static final String CARD_COLUMN_TWO = "two_column"; //2列
    public static final String CARD_COLUMN_THREE = "three_column"; //3列
    public static final String CARD_COLUMN_FOUR = "four_column"; //4列
    public static final String CARD_COLUMN_FIVE = "five_column"; //5列

    // ------------------------------------------------------
    public static final String KEY_TYPE = "cardType";
    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_STYLE = "style";
    public static final String KEY_CELLS = "cells";

    /**
     * Created by layoutHelperResolver at the end of parse; stays null if parsing threw before that
     * call.
     */
    public BaseLayoutHelper layoutHelper;         //存储布局计算逻辑实体
    public String cardType;                       //容器类型 CARD_* ：有对应的创建类
    public String name;                           //容器名字
    public String id;                             //id
    /**
     * parseCells appends to this list and never clears it, so parsing the same card twice
     * duplicates its cells.
     */
    public List<Cell> cells = new ArrayList<>();  //存储该容器包含的组件item数据
    public Style style;
    public String comment;                        //描述信息

    /**
     * Must be assigned before parse; parseCells dereferences it whenever the cells array is
     * non-empty, and every Cell receives this same instance.
     */
    public ServiceManager serviceManager;         //组件解析时，需要用到ServiceManager

    private String LOG_TAG = getClass().getName();

    public Card() {
    }

    /**
     * Called last in parse; implementations read style.margin and style.padding, so a card whose
     * style was never parsed cannot build its helper.
     */
    abstract void layoutHelperResolver();

    /**
     * Number of items the card contributes; single-item cards override it to a fixed value.
     */
    public int getCount(){
        return cells.size();
    }

    public int rowId ;


    /**
     * 解析 data 为card做准备
     * @param data
     */
    public void parse(JSONObject data) {
        // Any exception in these steps is caught and logged, so a failure partway leaves later
        // fields, cells or the layout helper unset instead of propagating.
        try {
            cardType = data.getString(KEY_TYPE);
            id = data.getString(KEY_ID);
            name = data.getString(KEY_NAME);
            comment = data.getString(KEY_COMMENT);
            JSONObject styleObj = data.getJSONObject(KEY_STYLE);
            parseStyle(styleObj);
            JSONArray cellsArray = data.getJSONArray(KEY_CELLS);
            parseCells(cellsArray);
            //布局转换器
            layoutHelperResolver();
        }catch(Exception ex){
            Log.e(LOG_TAG ,ex.getMessage() ,ex);
        }
    }

    public void parseStyle(JSONObject styleObj) {
        // A fresh Style replaces any previous one; how a null styleObj is handled depends on
        // Style.parse.
        style = new Style();
        style.parse(styleObj);
    }

    public void parseCells(JSONArray cellsArray) {
        // A null or empty array adds no cells and skips the resolver lookup entirely.
        if (cellsArray != null && cellsArray.size() > 0) {
            CellResolver  resolver = serviceManager.getService(CellResolver.class);
            for(int i =0; i< cellsArray.size() ;i++){
                JSONObject cellObj = cellsArray.getJSONObject(i);
                String cellType = cellObj.getString(Cell.KEY_TYPE);
                // Cell types unknown to the resolver are skipped silently, so such entries never
                // appear in cells.
                CellPairs cellPairs = resolver.get(cellType) ;
                if(cellPairs != null){
                    // The data object is mapped to the bean class registered for this cell type;
                    // when it comes back null an empty SimpleCellBean is used, so bean is never
                    // null.
                    SimpleCellBean data = cellObj.getObject("data", cellPairs.getCellBeanClazz());
                    if(data == null){
                        data = new SimpleCellBean() ;
                    }
                    Cell cell = new Cell();
                    cell.parent = this;
                    cell.bean = data ;
                    cell.cellType = cellType ;
                    // Style and serviceManager are set inside Cell.parse, after bean, type and
                    // parent are already assigned.
                    cell.parse(cellObj ,serviceManager);
                    cells.add(cell);
                }
            }
        }
    }

}
