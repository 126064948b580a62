/*
 * Activity base that turns the Back key into a confirmation dialog and closes the screen only when
 * the user confirms.
 */
package solvira.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import solvira.b.k.DialogHelper;
import solvira.firebase.FirebaseActivity;
import solvira.projectteam.firebase.R;

/**
 * 當回到主畫面時需詢問是否結束應用程式
 * */
public class ExitConfirmActivity extends FirebaseActivity {
	/**
	 * 顯示結束應用程式對話框
	 * */
	public void showExitDialog() {
		DialogHelper.showConfirmDialog(this, getString(R.string.exit_app), new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {        
        // Back鍵的監聽
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	showExitDialog();
        	// Back never reaches super.onKeyDown, so here it only opens the dialog; finish() runs
        	// from the dialog's confirm listener.
        	return false;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
