/*
 * Shows a maintenance notice in a non-cancelable dialog whose only button opens the news page in
 * the SDK web view. The message is set during construction, after the configured locale is
 * applied. The button leaves the dialog open, and nothing in this class closes it.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class DialogMaintain extends Dialog {

    private String TAG = "DialogMaintain";
    private Context mContext;

    private int layout_id;
    private int btn_game_notices_id;
    private int tv_context_id;

    /**
     * msg is applied only once, here; the class offers no way to change the text after
     * construction.
     */
    public DialogMaintain(Context context, String msg){
        super(context);
        IsLog.i(this.TAG, "DialogMaintain");

        this.mContext = context;
        Zone mZone = new Zone(context);
        mZone.setLocale(Constants.LOCALE);

        this.processView(msg);
    }

    private void processView(String msg) {
        // Both layout names are the landscape one, so the same layout is used whatever the
        // orientation setting.
        this.layout_id = Define.getLayout("dialog_maintain_landscape", "dialog_maintain_landscape");
        this.btn_game_notices_id = ResourceIDHelper.getResidById("btn_game_notices");
        this.tv_context_id = ResourceIDHelper.getResidById("tv_maintain_context");

        LayoutInflater layoutInflater = this.getLayoutInflater();
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(this.layout_id, null);
        Button btn_to_game_notices = (Button) layout.findViewById(btn_game_notices_id);
        TextView tv_content = (TextView) layout.findViewById(tv_context_id);

        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(layout);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setCancelable(false);

        // An empty msg keeps whatever text the layout defines for the content view.
        if (!"".equals(msg)) {
            tv_content.setText(msg);
        }
        btn_to_game_notices.setOnClickListener(new mOnClickListener());
    }

    private class mOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int btn_id = view.getId();
            Intent intent = new Intent();

            // The news page is requested without a type extra, unlike the privacy page opened from
            // the login dialog.
            if(btn_id == btn_game_notices_id) {
                IsLog.i(TAG, "====開啟GamePortal平台 公告頁====");
                intent.putExtra("page", "news");
                intent.setClassName(mContext, "com.ZallaVio.ISGameSDK.ISGWebviewActivity");
            }
            mContext.startActivity(intent);
        }
    }
}
