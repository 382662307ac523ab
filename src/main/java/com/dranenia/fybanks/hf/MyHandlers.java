/*
 * Click handlers for a data-bound layout; only the friend click acts, logging a fixed message.
 */
package com.dranenia.fybanks.hf;

import android.util.Log;
import android.view.View;

public class MyHandlers {

    public void onClickFriend1(View view){

        Log.i("hehe","dsafdasfsafdafafa");
    }
    public void onSaveClick() {

    }
}
