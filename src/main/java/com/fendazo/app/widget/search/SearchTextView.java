/*
 * Shows a search text in a single TextView inflated from a fixed layout, with a setter and a
 * getter that pass straight through to that view.
 */
package com.fendazo.app.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendazo.app.widget.R;

public class SearchTextView extends LinearLayout {

    private Context mContext;
    private String LOG_TAG = this.getClass().getName();
    private TextView tvSearchText;

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context, attrs);
    }

    public void initContext(Context context, AttributeSet attrs) {
        mContext = context;

        View root = LayoutInflater.from(context).inflate(R.layout.widget_search_text, this);
        tvSearchText = root.findViewById(R.id.tv_search_text);
    }

    public void setSearchText(String searchText) {
        tvSearchText.setText(searchText);
    }

    /**
     * Returns the TextView's current text converted to a String.
     */
    public String getSearchText() {
        return tvSearchText.getText().toString();
    }
}
