/*
 * Email and password sign-in screen backed by Firebase Authentication and the Realtime Database.
 * The Firebase objects are created only once storage access is known to be granted, in onStart or
 * when the settings screen returns, and the sign-in button stays disabled until they exist. A
 * successful sign-in, or a user still signed in when onStart runs, goes to handleSignedInUser,
 * which creates or updates the user's record with this device's id and then opens MainView.
 * Credentials are saved through AccountSettings, and a remembered account pre-fills the email
 * field.
 */
package solvira.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import device.info.DeviceId;
import solvira.firebase.FirebaseActivity;
import solvira.b.k.DialogHelper;
import solvira.b.k.Logger;
import solvira.projectteam.firebase.R;
import solvira.util.AccountSettings;
import solvira.view.GoogleServiceSettingView;
import solvira.view.MainView;

public class SignInActivity extends FirebaseActivity implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private Button signInButton;
    private Button settingButton;
    /**
     * Gate for every sign-in attempt; set from PermissionHelper in onStart and onActivityResult.
     */
    private boolean storageGranted = false;
    /**
     * Stays null until storage is granted; onStart enables the button only when both Firebase
     * objects exist.
     */
    private FirebaseAuth auth;
    private DatabaseReference database;
    /**
     * Kept in a field so the completion listener saves the address that was submitted.
     */
    private String userEmail = "";

    private void attemptSignIn() {
        // Without storage access the user is sent to the settings screen; the button disabled by
        // onClick is enabled again only when onStart recomputes it.
        if (!storageGranted) {
            openSetting();
            return;
        }

        if (!validateInputs()) {
            // Re-enables the button that onClick disabled, since no request was sent.
            signInButton.setEnabled(true);
            return;
        }

        showProgress();
        userEmail = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        auth.signInWithEmailAndPassword(userEmail, password)
                .addOnCompleteListener(SignInActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            AccountSettings settings = AccountSettings.create(activity);
                            CheckBox cbRemeberAccount = (CheckBox) activity.findViewById(R.id.cbRemeberAccount);
                            // Credentials are saved in both branches; only the remember flag
                            // follows the checkbox.
                            if (cbRemeberAccount.isChecked())
                                settings.saveCredentials(userEmail, password, true);
                            else
                                settings.saveCredentials(userEmail, password, false);

                            handleSignedInUser(task.getResult().getUser());
                        } else {
                            Logger.error("err " + task.getException());
                            DialogHelper.showMessage(activity, R.string.SignInFailed);

                            // On failure the progress is hidden and the button re-enabled so the
                            // user can retry.
                            hideProgress();
                            signInButton.setEnabled(true);
                        }
                    }
                });
    }

    private void openSetting() {
        GoogleServiceSettingView.launch(this);
    }

    /**
     * Checks both fields instead of stopping at the first, so each empty field gets its own error;
     * returns false if either is empty.
     */
    private boolean validateInputs() {
        boolean valid = true;
        String emailText = emailField.getText().toString();
        if (TextUtils.isEmpty(emailText)) {
            emailField.setError(getString(R.string.require_input));
            valid = false;
        } else {
            emailField.setError(null);
        }

        String pwdText = passwordField.getText().toString();
        if (TextUtils.isEmpty(pwdText)) {
            passwordField.setError(getString(R.string.require_input));
            valid = false;
        } else {
            passwordField.setError(null);
        }

        return valid;
    }
    /**
     * The display name stored for the user is the part of the email before the first @.
     */
    private void handleSignedInUser(FirebaseUser user) {
        String displayName = extractName(user.getEmail());
        saveUserRecord(user.getUid(), displayName, user.getEmail());
    }

    private void saveUserRecord(String uid, String username, String email) {
        final ProjectItem record = new ProjectItem(username, email);
        record.setKey(uid);

        // Reads the user's node once: no children means a first sign-in, anything else an existing
        // account.
        DatabaseReference ref = UserDatabase.userRef(getDatabaseRef(), uid);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // New user: the whole record, with username, email and this device's id, is
                // written through updateUser.
                if (snapshot.getChildrenCount() == 0) {
                    String phoneId = DeviceId.getDeviceId(activity);
                    record.setValue("phoneId", phoneId);

                    //create user
                    UserDatabase.updateUser(database, record, null);
                } else {
                    //update user
                    ProjectItem user = new ProjectItem(snapshot);
                    // A stored status of 9999 shows the account-disabled message and returns
                    // before navigation, so the user stays here.
                    if (user.getStatus() == 9999L) {
                        DialogHelper.showMessage(activity, R.string.AccountIsDisable);
                        return;
                    }
                    // Existing user: only phoneId is overwritten, and the rest of the stored
                    // record is left as it is.
                    String phoneId = DeviceId.getDeviceId(activity);
                    UserDatabase.setUserValue(database, record.getKey(),
                            "phoneId", phoneId, null);
                }

                // Reached for new users and for existing users not stopped by the status check;
                // finishing removes sign-in from the back stack.
                startActivity(new Intent(SignInActivity.this, MainView.class));
                finish();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read is reported as a failed sign-in and the button is re-enabled.
                DialogHelper.showMessage(activity, R.string.SignInFailed);
                hideProgress();
                signInButton.setEnabled(true);
            }
        });
    }

    /**
     * Returns the text before the first @, e.g. "ab@cd@ef" splits into ab, cd and ef and yields
     * "ab"; text with no @ comes back unchanged.
     */
    private String extractName(String email) {
        if (email.contains("@"))
            return email.split("@")[0];
        return email;
    }

    /**
     * Below Android M permissions are granted at install, so it returns true at once. Otherwise,
     * if write storage is missing, it asks for it with request code 99 and returns false; onStart
     * later reads the granted state through PermissionHelper.
     */
    public boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    activity,
                    permissions.toArray(new String[permissions.size()]),
                    99);
            return false;
        } else
            return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 is handled: storage is checked again and, if granted,
        // the Firebase objects are created; all other results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        storageGranted = PermissionHelper.isStorageGranted(this, true);
                        if (storageGranted) {
                            database = FirebaseDatabase.getInstance().getReference();
                            auth = FirebaseAuth.getInstance();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonSignIn) {
            // Disabled first so repeated taps cannot start parallel attempts; attemptSignIn
            // re-enables it when validation or sign-in fails.
            signInButton.setEnabled(false);
            attemptSignIn();
        } else if (id == R.id.btnSetting)
            openSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_sign_in);
        setTitle(R.string.app_name);
        emailField = (EditText) findViewById(R.id.fieldEmail);
        passwordField = ( EditText) findViewById(R.id.fieldPassword);
        signInButton = (Button) findViewById(R.id.buttonSignIn);
        settingButton = (Button) findViewById(R.id.btnSetting);

        final TextView link = (TextView) findViewById(R.id.tvHelp);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(activity.getString(R.string.blog));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        // Click listeners
        signInButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        requestStoragePermission();

        AccountSettings settings = AccountSettings.create(activity);
        // A remembered account only pre-fills the email and ticks the checkbox; the password field
        // is left empty.
        if (settings.isRemembered()) {
            CheckBox cbRemeberAccount = (CheckBox) activity.findViewById(R.id.cbRemeberAccount);
            cbRemeberAccount.setChecked(true);
            emailField.setText(settings.getAccount());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start, so access granted while away, for example in the permission
        // dialog, is picked up on return.
        if (!storageGranted) {
            if (PermissionHelper.isStorageGranted(this)) {
                storageGranted = true;
            }
        }
        if (storageGranted) {
            if (database==null || auth==null) {
                database = FirebaseDatabase.getInstance().getReference();
                auth = FirebaseAuth.getInstance();
            }
        }

        // Enabled only when storage is granted and both Firebase objects exist.
        signInButton.setEnabled(storageGranted && database!=null && auth !=null);

        // Check auth on Activity start
        if (auth !=null && auth.getCurrentUser() != null) {
            // A user still signed in skips the form and goes straight to record handling.
            handleSignedInUser(auth.getCurrentUser());
        }
    }
}
