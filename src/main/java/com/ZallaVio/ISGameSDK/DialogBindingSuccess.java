/*
 * Shows the result dialog after an account binding, with a guest-specific layout when the binding
 * type is the guest type. show(result, username) fills in the username and stores the result.
 * Dismissal, including by the back button, reports that stored result to the SDK listener and
 * finishes the SDK. The result is kept in a static field that starts as false, so it carries over
 * between instances.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class DialogBindingSuccess extends Dialog {
    private static int dialog_binding_success_id;
    private static int back_btn_id;
    private static String mBindingType;
    private static TextView mTvUsername;
    private static int tv_username_id;
    private static Boolean mIsBinding = false;

    public DialogBindingSuccess(Activity context, String bindingType) {
        super(context);

        ResourceIDHelper.Create(context);
        DialogBindingSuccess.mBindingType = bindingType;
        this.initDialog();
    }

    private void initDialog() {
        // bindingType must not be null; any value other than the guest type selects the general
        // success layout.
        if (mBindingType.equals(Constants.BINDING_TYPE_GUEST)) {
            dialog_binding_success_id = Define.getLayout("dialog_binding_guest_success", "dialog_binding_guest_success_landscape");
        } else {
            dialog_binding_success_id = Define.getLayout("dialog_binding_success", "dialog_binding_success_landscape");
        }

        tv_username_id = ResourceIDHelper.getResidById("tv_success_username");
        back_btn_id = ResourceIDHelper.getResidById("back_button");

        LinearLayout layout = (LinearLayout)this.getLayoutInflater().inflate(dialog_binding_success_id, null);
        Button m_back_btn = (Button) layout.findViewById(back_btn_id);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(layout);
        this.getWindow().setGravity(Gravity.CENTER);
        mTvUsername = (TextView) layout.findViewById(tv_username_id);

        m_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBindingSuccess.this.dismiss();
            }
        });
    }

    public void show(Boolean bool_result, String username) {
        mTvUsername.setText(username);
        mIsBinding = bool_result;
        super.show();
    }

    /**
     * Runs the listener callback before the dialog closes, so each dismiss call reports the stored
     * result again.
     */
    @Override
    public void dismiss() {
        ISGame.mListener.bindingCallback(mIsBinding);
        ISGame.finish();
        super.dismiss();
    }
}
