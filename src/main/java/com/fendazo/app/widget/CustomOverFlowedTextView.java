/*
 * A TextView that switches between a collapsed line limit and unlimited lines. isOverFlowed
 * estimates whether the text needs more than a given number of lines. changeExpandState uses that
 * estimate to decide whether expanding would show anything more.
 */
package com.fendazo.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 可以折叠展开内容的TextView
 */
@SuppressLint("AppCompatCustomView")
public class CustomOverFlowedTextView extends TextView {

    public CustomOverFlowedTextView(Context context) {
        super(context);
    }

    public CustomOverFlowedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomOverFlowedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 文字内容的长度是不是超过指定的行数的对应屏幕宽度
     */
    public boolean isOverFlowed(int maxLines, int paddingWidth) {
        // Measures the whole text as one unbroken line and compares it with maxLines times the
        // screen width minus paddingWidth. For example, 1080 - 60 = 1020 px per line, so 3 lines
        // allow 3060 px and a 3100 px text counts as overflowed. Word wrapping is not considered,
        // and without a WindowManager the result is false.
        boolean flag = false;

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        if (null != wm) {
            wm.getDefaultDisplay().getSize(p);
            int screenWidth = p.x - paddingWidth;
            Paint p1 = getPaint();
            float desiredWidth = p1.measureText(getText().toString());
            if (desiredWidth > maxLines * screenWidth) {
                flag = true;
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * 切换展开/折叠状态，返回是否已展开
     */
    public boolean changeExpandState(int maxLines, int paddingWidth) {
        // A current limit at or below maxLines means collapsed. The text then expands to unlimited
        // lines only if it overflows; otherwise nothing changes and false is returned. A larger
        // limit means expanded, so the text collapses back to maxLines.
        boolean flag = false;
        if (getMaxLines() <= maxLines) {
            if (isOverFlowed(maxLines, paddingWidth)) {
                setMaxLines(Integer.MAX_VALUE);
                flag = true;
            }
        } else {
            setMaxLines(maxLines);
            flag = false;
        }

        return flag;
    }
}
