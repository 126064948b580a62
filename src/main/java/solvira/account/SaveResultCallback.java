/*
 * Handles the result of saving a state's colors. Result code 1 refreshes that row and closes the
 * picker dialog. Any other code shows resultData as a message and leaves the dialog open.
 */
package solvira.account;

import android.app.Dialog;

import solvira.b.k.DialogHelper;
import solvira.firebase.FirebaseUtil;

class SaveResultCallback implements FirebaseUtil.ResultCallback {
    final Dialog dialog;
    final ColorPickCallback pickCallback;
    SaveResultCallback(ColorPickCallback callback, Dialog dialog) {
        this.pickCallback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode, String resultData) {
        if (1 == resultCode) {
            StateColorClickListener clickListener = pickCallback.clickListener;
            clickListener.adapter.notifyItemChanged(clickListener.position);
            dialog.dismiss();
        } else {
            DialogHelper.showMessage(pickCallback.clickListener.adapter.context,
                    resultData);
        }
    }
}
