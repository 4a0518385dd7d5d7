/*
 * Entry activity that routes on the "type" extra. "login" forwards the "key" extra to the
 * BindingMethodBackground activity, "binding" opens a guest-binding dialog for the "uid" extra,
 * and any other value only registers this activity as ISGame's current activity.
 */
package com.ZallaVio.ISGameSDK;

import android.content.Intent;
import android.os.Bundle;

public class ISGameLaunchActivity extends ISGameActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        if ("login".equals(type)) {
            String key = getIntent().getStringExtra("key");
            Intent intent = new Intent();
            intent.putExtra("key", key);
            intent.setClassName(this, "com.ZallaVio.ISGameSDK.BindingMethodBackground");
            startActivity(intent);
        } else if ("binding".equals(type)) {
            String uid = getIntent().getStringExtra("uid");
            new DialogBindingGuest(this, uid).init();
        }
        ISGame.mCurActivity = this;
    }
}
