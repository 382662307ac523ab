/*
 * Holds layout and display settings read from a JSON object: sizes, gaps, grid spans and weights,
 * margins and padding, colors, scrolling options, offsets and gravity. parse fills the public
 * fields, converting dimensions from dp to pixels through ViewMetric.dp2px, and uses two private
 * helpers that read bracketed, comma-separated strings into an int quadruple or a float array.
 */
package com.fendazo.app.layout.puzzle.structure;

import android.graphics.Color;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fendazo.app.layout.util.ViewMetric;

/**
 * paragraph，stands for space between modules,you can control content flow by modify this point ,like control padding,margin
 *
 */
public class Style {
    private String LOG_TAG = getClass().getName();
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_ASPECT_RATIO = "aspectRatio";
    public static final String KEY_V_GAP = "vGap";
    public static final String KEY_H_GAP = "hGap";
    public static final String KEY_SPAN_COUNT = "spanCount";
    public static final String KEY_WEIGHTS = "weights";
    public static final String KEY_MARGIN = "margin";
    public static final String KEY_PADDING = "padding";
    public static final String KEY_BG_COLOR = "bgColor";
    public static final String KEY_TEXT_SIZE = "textSize";
    public static final String KEY_TEXT_COLOR = "textColor";
    public static final String KEY_AUTO_SCROLL = "autoScroll";
    public static final String KEY_SHOW_INDICATOR = "showIndicator";
    public static final String KEY_INTERVAL = "interval";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_LOAD_MORE = "loadMore";
    public static final String KEY_ALIGN_TYPE = "alignType";
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String KEY_DIVIDER_HEIGHT = "dividerHeight";
    public static final String KEY_GRAVITY = "gravity";
    public static final String KEY_SCALE_TYPE = "scaleType";

    public static final String KEY_INHERIT = "inherit";

    // -1 stands for match parent, -2 for wrap content
    public int width = -1;
    public int height = -1;

    public float[] aspectRatio = {1, 1};
    public int vGap;
    public int hGap;
    public int spanCount;
    public float[] weights = null;

    /**
     * Ordered left, top, right, bottom, as the index constants give; padding uses the same order.
     * Values are pixels after parse.
     */
    public int[] margin = {0, 0, 0, 0};
    public static final int MARGIN_LEFT_INDEX = 0;
    public static final int MARGIN_TOP_INDEX = 1;
    public static final int MARGIN_RIGHT_INDEX = 2;
    public static final int MARGIN_BOTTOM_INDEX = 3;
    public int[] padding = {0, 0, 0, 0};

    public int bgColor;
    public float textSize;
    public int textColor;

    public boolean autoScroll = true;
    public boolean showIndicator = true;
    public int interval;
    public int duration;
    public boolean loadMore;

    public int alignType;
    public int x;
    public int y;
    public int dividerHeight;
    public String gravity;
    public String scaleType;


    public String inherit;

    /**
     * A null object leaves every field unchanged. Otherwise most fields are overwritten even when
     * their key is absent, since fastjson's getIntValue, getFloatValue and getBooleanValue give 0
     * or false for missing keys. Any exception, such as from a bad color or margin number, ends
     * parsing there: later fields keep their previous values and the error is only logged.
     */
    public void parse(JSONObject data) {
        if (data != null) {
            try {
                width = data.getIntValue(KEY_WIDTH);
                // A missing or zero width means -1; any value other than -1 and -2 is treated as
                // dp, e.g. 100 becomes ViewMetric.dp2px(100).
                if (width == 0) {
                    width = -1;
                }
                if (width != -1 && width != -2) {
                    width = ViewMetric.dp2px(width);
                }
                height = data.getIntValue(KEY_HEIGHT);
                // Unlike width, a missing or zero height falls back to -2, not the field's initial
                // -1.
                if (height == 0) {
                    height = -2;
                }
                if (height != -1 && height != -2) {
                    height = ViewMetric.dp2px(height);
                }

                // Replaces the default {1, 1} with null when the key is absent or holds fewer than
                // two numbers.
                aspectRatio = convert2Array(data.getString(KEY_ASPECT_RATIO));

                vGap = ViewMetric.dp2px(data.getIntValue(KEY_V_GAP));
                hGap = ViewMetric.dp2px(data.getIntValue(KEY_H_GAP));

                spanCount = data.getIntValue(KEY_SPAN_COUNT);
                weights = convert2Array(data.getString(KEY_WEIGHTS));
                // Weights are kept only when there is one per span: spanCount 3 with "[1,2,1]"
                // keeps them, spanCount 2 drops them to null.
                if (weights != null && spanCount != weights.length) {
                    weights = null;
                }

                // Both fall back to four zeros unless the string has exactly four entries.
                margin = setMargin(data.getString(KEY_MARGIN));
                padding = setMargin(data.getString(KEY_PADDING));

                String colorText = data.getString(KEY_BG_COLOR);
                // Colors are parsed only when present, so an absent key keeps the previous value;
                // Color.parseColor throws on an unknown format.
                if (colorText != null && colorText.length() > 0) {
                    bgColor = Color.parseColor(colorText);
                }
                textSize = data.getFloatValue(KEY_TEXT_SIZE);
                colorText = data.getString(KEY_TEXT_COLOR);
                if (colorText != null && colorText.length() > 0) {
                    textColor = Color.parseColor(colorText);
                }

                // These four keep their existing values when the key is absent, so autoScroll and
                // showIndicator stay true by default.
                if (data.containsKey(KEY_AUTO_SCROLL)) {
                    autoScroll = data.getBooleanValue(KEY_AUTO_SCROLL);
                }
                if (data.containsKey(KEY_SHOW_INDICATOR)) {
                    showIndicator = data.getBooleanValue(KEY_SHOW_INDICATOR);
                }
                if (data.containsKey(KEY_DURATION)) {
                    duration = data.getIntValue(KEY_DURATION);
                }

                if (data.containsKey(KEY_INTERVAL)) {
                    interval = data.getIntValue(KEY_INTERVAL);
                }

                loadMore = data.getBooleanValue(KEY_LOAD_MORE);

                alignType = data.getIntValue(KEY_ALIGN_TYPE);
                x = ViewMetric.dp2px(data.getIntValue(KEY_X));
                y = ViewMetric.dp2px(data.getIntValue(KEY_Y));
                dividerHeight = ViewMetric.dp2px(data.getIntValue(KEY_DIVIDER_HEIGHT));
                gravity = data.getString(KEY_GRAVITY);
                scaleType = data.getString(KEY_SCALE_TYPE);
                inherit = data.getString(KEY_INHERIT);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Reads a bracketed list of exactly four integers, e.g. "[10,0,10,0]", into pixels via dp2px;
     * a "null" entry stays 0. Any other shape returns all zeros, while a non-integer entry,
     * including one with spaces around it, throws NumberFormatException to the caller.
     */
    private int[] setMargin(String arrString) {
        int[] vals = {0, 0, 0, 0};
        if (arrString != null && arrString.length() > 0 && arrString.charAt(0) == '[' && arrString.charAt(arrString.length() - 1) == ']') {
            String inner = arrString.substring(1, arrString.length() - 1);
            if (inner.length() > 0) {
                String[] arr = inner.split(",");
                if (arr.length == 4) {
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i] != null && !"null".equals(arr[i])) {
                            vals[i] = ViewMetric.dp2px(Integer.valueOf(arr[i]));
                        }
                    }
                }
            }
        }
        return vals;
    }

    /**
     * Reads a bracketed, comma-separated list of two or more numbers into floats, e.g. "[16,9]"
     * gives {16, 9}; "null" entries become 0. Returns null for a missing, unbracketed, empty or
     * single-item list such as "[2]".
     */
    private float[] convert2Array(String arrString) {
        float[] vals = null;
        if (arrString != null && arrString.length() > 0 && arrString.charAt(0) == '[' && arrString.charAt(arrString.length() - 1) == ']') {
            String inner = arrString.substring(1, arrString.length() - 1);
            if (inner.length() > 0) {
                String[] arr = inner.split(",");
                if (arr.length > 1) {
                    vals = new float[arr.length];
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i] != null && !"null".equals(arr[i])) {
                            vals[i] = Float.valueOf(arr[i]);
                        }
                    }
                }
            }
        }
        return vals;
    }
}
