/*
 * Pass-through activity: when started with the IM peer-to-peer window tag, it caches the contact's
 * user info, opens a one-to-one chat session with that contact, then closes.
 */
package com.dranenia.fybanks.support;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fendazo.netease_im.im_manager.UserImManager;
import com.netease.nim.uikit.NimUIKit;

public class CallImActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doIntent();
    }

    private void doIntent(){
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null && "im_p2p_target".equals(bundle.getString("target.window.tag"))){
            String user_id=bundle.getString("im_p2p_contact_id");

            UserImManager.cacheUserInfo(user_id);
            NimUIKit.startP2PSession(this,user_id,null);

            // finish() is reached only on the matching path, so any other intent leaves this
            // activity open.
            finish();
        }
    }

}
