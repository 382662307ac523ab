/*
 * Edits a contact remark for the caller. The incoming remark under KEY_REMARK prefills the field,
 * and a watcher keeps a live "length/100" counter and warns when the text reaches 100 characters.
 * The update button returns the text under KEY_ACTIVITY_RESULT with result code 102 and closes the
 * screen. finish is overridden so the soft keyboard is hidden on every close path.
 */
package com.fendazo.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.MyToast;
import com.fendazo.contacts.R;

/**
 * 描述：通讯录备注页
 */

public class ContactsRemarkActivity extends BaseNativeActivity {

    public static final String KEY_REMARK = "key_remark";
    public static final String KEY_ACTIVITY_RESULT = "key_activity_result";
    public static final int CODE_ACTIVITY_RESULT = 102;
    private EditText mEdt_remark;
    private String mRemark;
    private TextView mTv_hint;

    @Override
    protected int getLayout() {
        return R.layout.activity_contacts_remark;
    }

    @Override
    protected void initView() {
        super.initView();
        getIntentData();
        ((TextView) findViewById(R.id.tv_popup_title)).setText(R.string.contacts_remark_navibar_title);
        mEdt_remark = (EditText) findViewById(R.id.edt_contacts_remark);
        mTv_hint = (TextView) findViewById(R.id.tv_max_hint);
        mEdt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText prefill below, so the counter
                // always matches the field.
                setHint(s.toString());
                // Fires only at exactly 100 characters, for example when the 100th character is
                // typed. The watcher itself does not block longer text.
                if (s.length() == 100) {
                    MyToast.show("已达到最大字数");
                }
            }
        });
        // The extra may be absent, leaving mRemark null. isEmpty covers both null and empty, so
        // the field then starts blank.
        if (!TextUtils.isEmpty(mRemark)) {
            mEdt_remark.setText(mRemark);
            setHint(mRemark);
        }

        findViewById(R.id.bt_contacts_remark_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The text is returned even when empty, so the caller can clear a remark.
                intent.putExtra(KEY_ACTIVITY_RESULT, mEdt_remark.getText().toString());
                setResult(CODE_ACTIVITY_RESULT, intent);
                finish();
            }
        });
    }

    private void getIntentData() {
        Intent in = getIntent();
        if (null != in) {
            mRemark = in.getStringExtra(KEY_REMARK);
        }

    }

    private void setHint(String remark) {
        mTv_hint.setText(remark.length() + "/" + 100);
    }

    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the edit field's window token before the activity goes.
        // Activity's default back handling also calls finish, so that path is covered too.
        imm.hideSoftInputFromWindow(mEdt_remark.getWindowToken(), 0);
        super.finish();
    }
}
