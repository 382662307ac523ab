/*
 * Wraps a search text field, a clear icon and a search button inflated from one layout. On
 * construction the field takes focus and the hosting window is asked to keep the soft keyboard
 * shown. Both the keyboard search action and the button go through doQuerySubmit, which hides the
 * keyboard, drops focus and passes the current text to the registered OnSearchClickListener. The
 * clear icon is visible only while the field holds text.
 */
package com.fendazo.app.widget.search;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendazo.app.widget.R;

//自定义带有搜索框与搜索按钮的组件
public class SearchEditView extends LinearLayout {

    private Context mContext;
    private String LOG_TAG = this.getClass().getName();
    private EditText mSearchEdit;
    private ImageView mClear;
    private TextView tvSearch;
    private OnSearchClickListener onSearchClickListener;

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context, attrs);
    }

    public void initContext(Context context, AttributeSet attrs) {
        mContext = context;

        View root = LayoutInflater.from(context).inflate(R.layout.widget_search_edit, this);
        mSearchEdit = root.findViewById(R.id.et_search_edit);
        mClear = root.findViewById(R.id.iv_clear_icon);
        tvSearch = root.findViewById(R.id.tv_search);

        setSearchEditEvent();
    }

    /**
     * mContext must be an Activity, because its window is used to set the soft input mode; any
     * other context makes the cast throw.
     */
    private void setSearchEditEvent() {

        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // IME search actions arrive through actionId and may have a null event, while
                // hardware Enter or Search keys arrive through the event, so both paths are
                // checked. Returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        doQuerySubmit(mSearchEdit, mSearchEdit.getText().toString());
                    }
                    result = true;
                }
                return result;
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including setText calls, so both the clear button
                // and setSearchText keep the icon in step.
                if (s != null && s.length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.GONE);
                }
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the clear icon again.
                mSearchEdit.setText("");
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doQuerySubmit(mSearchEdit, mSearchEdit.getText().toString());
            }
        });
    }

    /**
     * Hides the keyboard through the field's window token, then clears focus, then notifies the
     * listener. An empty query is passed on as is, and nothing is sent when no listener is set.
     */
    private void doQuerySubmit(View search, String query) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
        search.clearFocus();

        if (onSearchClickListener != null) {
            onSearchClickListener.onClick(query);
        }
    }

    public void setSearchText(String searchText) {
        // Goes through the same text watcher as typing, so the clear icon appears or hides to
        // match the new text.
        mSearchEdit.setText(searchText);
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    public interface OnSearchClickListener {
        void onClick(String query);
    }
}
