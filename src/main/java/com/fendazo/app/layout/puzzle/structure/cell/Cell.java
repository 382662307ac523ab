/*
 * Smallest layout unit held by a Card: it carries a type string, a typed data bean, a Style and a
 * back-reference to its card. Card.parseCells creates each Cell, sets bean, cellType and parent,
 * then calls parse, which records the service manager and builds the style from the cell's style
 * object. The string constants are the JSON keys and the type names a cell's cellType may carry.
 */
package com.fendazo.app.layout.puzzle.structure.cell;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fendazo.app.layout.puzzle.enginee.ServiceManager;
import com.fendazo.app.layout.puzzle.structure.Style;
import com.fendazo.app.layout.puzzle.structure.card.Card;

/**
 * <P>
 * 最细粒度 单元
 * </P>
 */

public class Cell<D> {

    public static final String KEY_TYPE = "cellType";
    public static final String KEY_STYLE = "style";

    public static final String CELL_BACK_TOP = "backTop";

    public static final String CELL_HEADER = "header";
    //简单文字
    public static final String CELL_SIMPLE_TEXT = "text";
    //简单图标
    public static final String CELL_SIMPLE_LABEL = "label";
    //简单图片
    public static final String CELL_SIMPLE_IMAGE = "image";

    //banner
    public static final String CELL_BANNER = "banner";
    //快讯
    public static final String CELL_BULLETIN = "bulletin";
    //方形图标样式
    public static final String CELL_SQUARE_IMAGE = "squareImage";

    //简单模块菜单样式
    public static final String CELL_MODULE_MENU = "moduleMenu";


    //------------------------------------------------------------------------------------

    //自定义 listItem 样式
    public static final String CELL_DEFINE_LIST_ITEM = "list_item";
    public static final String CELL_DEFINE_LIST_ITEM_1 = "list_item_1";
    public static final String CELL_DEFINE_LIST_ITEM_2 = "list_item_2";
    public static final String CELL_DEFINE_LIST_ITEM_3 = "list_item_3";
    public static final String CELL_DEFINE_LIST_ITEM_4 = "list_item_4";

    //自定义 gridItem 样式
    public static final String CELL_DEFINE_GRID_ITEM = "grid_item";
    public static final String CELL_DEFINE_GRID_ITEM_1 = "grid_item_1";
    public static final String CELL_DEFINE_GRID_ITEM_2 = "grid_item_2";
    public static final String CELL_DEFINE_GRID_ITEM_3 = "grid_item_3";
    public static final String CELL_DEFINE_GRID_ITEM_4 = "grid_item_4";


    public static final String CELL_EVENT_DEFAULT = "default";

    public String cellType;                //组件类型
    /**
     * Card.parseCells sets this to the deserialized data object, or to an empty SimpleCellBean
     * when that comes back null.
     */
    public D bean;                        //data --> bean
    public Style style;
    public Card parent;                   //容器实例

    public ServiceManager serviceManager; //服务管理器

    private String LOG_TAG = getClass().getName();

    public Cell() {
    }

    /**
     * A null cellObj leaves both serviceManager and style unset.
     */
    public void parse(JSONObject cellObj, ServiceManager serviceManager) {
        if(cellObj != null) {
            this.serviceManager = serviceManager ;
            try {
                // style is assigned before parsing, so when Style.parse throws the error is only
                // logged and the cell keeps a non-null, possibly partly filled style.
                style = new Style();
                style.parse(cellObj.getJSONObject(KEY_STYLE));
            }catch(Exception ex){
                Log.e(LOG_TAG ,ex.getMessage() ,ex);
            }
        }
    }

}
