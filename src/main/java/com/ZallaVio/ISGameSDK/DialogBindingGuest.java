/*
 * Shows a title-less dialog that lets a guest account choose Facebook or Google binding, then
 * starts the matching binding activity with the uid and the guest binding type. The host activity
 * and the resource ids are static fields, so every instance uses the values of the most recently
 * built dialog. The back button cancels the dialog and also finishes the host activity. init()
 * skips the choice and sends the uid straight to the binding check activity.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

class DialogBindingGuest extends Dialog {

    private static int dialog_binding_id;
    private static int fb_login_btn_id;
    private static int google_login_btn_id;
    private static int back_btn_id;
    private static Activity mContext;
    private String _uid;

    public DialogBindingGuest(final Activity context, final String uid) {
        super(context);
        ResourceIDHelper.Create(context);
        DialogBindingGuest.mContext = context;
        this._uid = uid;
        this.initDialog();
    }

    private void initDialog() {
        dialog_binding_id = Define.getLayout("dialog_binding_guest", "dialog_binding_guest_landscape");
        fb_login_btn_id = ResourceIDHelper.getResidById("facebook_login_icon_button");
        google_login_btn_id = ResourceIDHelper.getResidById("google_login_icon_button");
        back_btn_id = ResourceIDHelper.getResidById("back_button");

        LayoutInflater inflater = this.getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(dialog_binding_id, null);
        ImageButton m_fb_btn = (ImageButton) layout.findViewById(fb_login_btn_id);
        ImageButton m_google_btn = (ImageButton) layout.findViewById(google_login_btn_id);
        Button m_back_btn = (Button) layout.findViewById(back_btn_id);

        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(layout);
        this.getWindow().setGravity(Gravity.CENTER);

        m_fb_btn.setOnClickListener(new mOnClickListener());
        m_google_btn.setOnClickListener(new mOnClickListener());
        m_back_btn.setOnClickListener(new mOnClickListener());
    }

    /**
     * Does not show the dialog: it starts the binding check activity with only the uid and then
     * dismisses this dialog.
     */
    public void init() {
        final Intent intent = new Intent();

        intent.putExtra("uid", _uid);
        intent.setClassName(mContext, "com.ZallaVio.ISGameSDK.BindingMethodCheck");
        mContext.startActivity(intent);

        this.dismiss();
    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View btn) {
            int id = btn.getId();

            // Back goes through the overridden cancel, which also finishes the host activity;
            // every path then ends in dismiss.
            if (id == back_btn_id) {
                DialogBindingGuest.this.cancel();
            } else {
                final Intent intent = new Intent();

                IsLog.d("guest account binding");

                // Both provider activities receive the same extras; only the target class depends
                // on the button id.
                intent.putExtra("BindingType", Constants.BINDING_TYPE_GUEST);
                intent.putExtra("uid", DialogBindingGuest.this._uid);

                if (id == fb_login_btn_id) {
                    intent.setClassName(mContext, "com.ZallaVio.ISGameSDK.BindingMethodFb");
                } else if (id == google_login_btn_id) {
                    intent.setClassName(mContext, "com.ZallaVio.ISGameSDK.BindingMethodGoogle");
                }

                mContext.startActivity(intent);
            }
            DialogBindingGuest.this.dismiss();
        }
    }

    /**
     * Finishing the stored activity first closes the screen that hosted this dialog, not only the
     * dialog.
     */
    @Override
    public void cancel() {
        mContext.finish();
        super.cancel();
    }
}
