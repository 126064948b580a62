/*
 * Base activity that gives subclasses a database root fetched on demand, the signed-in user's id
 * and name, and a reusable progress dialog. The dialog is built on the first showProgress call and
 * dismissed in onDestroy, so it is closed when the activity is destroyed.
 */
package solvira.firebase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.google.firebase.database.DatabaseReference;

import solvira.cache.BaseActivity;
import solvira.projectteam.firebase.R;

public class FirebaseActivity extends BaseActivity {
    protected Activity activity;
    private ProgressDialog progressDialog;
    private DatabaseReference databaseRef = null;

    /**
     * Fetched on the first call and cached, so later calls return the same root reference.
     */
    public DatabaseReference getDatabaseRef(){
        if(databaseRef == null) {
            databaseRef = FirebaseUtil.getDatabaseRef();
        }
        return databaseRef;
    }

    public String getUid(){
        return FirebaseUtil.getUid();
    }
    public String getUsername(){
        return FirebaseUtil.getUsername();
    }

    /**
     * Does nothing if showProgress was never called or the dialog is already hidden; the dialog
     * object is kept for reuse.
     */
    public void hideProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
