/*
 * Shows a form for one user record (email, username, password and a role spinner) and writes it
 * back to Firebase. The record comes from saved state or the launching intent, and bindUserFields
 * either fills the form from it or swaps in a fresh record and reveals the password input. When
 * Set is pressed, a new record first gets a Firebase Auth account. Because creating an account
 * signs the app in as that account, the code signs in again with the stored credentials before
 * saving, while an existing record is saved at once. Both paths end in saveUser, which returns
 * RESULT_OK and closes the screen on success.
 */
package solvira.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;

import solvira.a.a.AdLoader;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseEntity;
import solvira.firebase.FirebaseUtil;
import solvira.app.ui.ResourceStateMap;
import solvira.adapter.Bean;
import solvira.b.k.DialogHelper;
import solvira.b.k.Logger;
import solvira.util.AccountSettings;
import solvira.util.ActionLabels;
import solvira.projectteam.firebase.R;

/**
 * Edit screen for one user record; a null or unsaved record on open means a new user is added.
 */
public class UserEditActivity extends FirebaseActivity {
    private EditText emailField;
    private EditText usernameField;
    private EditText passwordField;
    private Spinner roleSpinner;
    /**
     * Maps role names to numeric role values; it fills the spinner and turns the chosen position
     * back into the stored role number.
     */
    private ResourceStateMap roleMap;

    /**
     * Record being edited; it stays null until a restore succeeds, and bindUserFields replaces it
     * with a fresh ProjectItem when it is null or new.
     */
    private ProjectItem userRecord = null;
    /**
     * Holds a shallow copy of the values map taken when an existing record is opened.
     */
    private ProjectItem originalUserRecord = null;

    private boolean isInputValid() {
        // Uses & rather than && so both validators run even when the first one fails.
        boolean result = Logger.validateInput(activity, emailField)
                & Logger.validateInput(activity, usernameField);
        // The password is checked only for new records, because it is read only when the Auth
        // account is created.
        if (userRecord.isNew())
            result &= Logger.validateInput(activity, passwordField);

        return result;
    }

    private void bindUserFields() {
        // A restored new record is discarded here, so any values it carried are lost and the form
        // starts empty.
        if (userRecord == null || userRecord.isNew()) {
            userRecord = new ProjectItem();
            // Walks two parents up from the password field and casts the result, so the field must
            // sit exactly two levels below its TextInputLayout.
            TextInputLayout layout =
                    (TextInputLayout) findViewById(passwordField.getId())
                            .getParent()
                            .getParent();
            layout.setVisibility(View.VISIBLE);
            passwordField.addTextChangedListener(Logger.createValidationWatcher(activity, passwordField));
            return;
        }
        emailField.setText(userRecord.getString("email"));
        usernameField.setText(userRecord.getString("username"));

        // The role is stored as a long and looked up by its string form. For example, role 3
        // becomes "3", which is mapped to its role name and then to that name's spinner position;
        // an unknown value selects position 0.
        int idx = roleMap.indexOfName(String.valueOf(userRecord.getLong("role")));
        roleSpinner.setSelection(idx);
    }

    /**
     * Expects the email to be set on the record already, which the Set handler does before calling
     * this; the password is trimmed before use.
     */
    private void createUser() {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(
                userRecord.getString("email"),
                passwordField.getText().toString().trim()
        ).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(final Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // sign back in with the stored account credentials
                    FirebaseUser newUser = auth.getCurrentUser();
                    // The new account's uid becomes the record key, so the user record is stored
                    // under the same id as the Auth account.
                    userRecord.setKey(newUser.getUid());
                    final AccountSettings settings = AccountSettings.create(activity);
                    auth.signInWithEmailAndPassword(
                            settings.getAccount(),
                            settings.getPassword()
                    ).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                saveUser();
                            } else {
                                hideProgress();
                                // The Auth account already exists at this point, but the record is
                                // not saved.
                                DialogHelper.showShortToast(activity, R.string.SignInFailed);
                            }
                        }
                    });
                } else {
                    hideProgress();
                    // Shows the failure title followed by the exception text on a new line.
                    String message = String.format("%1$s:\n%2$s",
                            getString(R.string.CreateUserFailed),
                            task.getException().toString());
                    DialogHelper.showMessage(activity, message);
                }
            }
        });
    }

    private void saveUser() {
        UserDatabase.updateUser(getDatabaseRef(), userRecord, new FirebaseUtil.ResultCallback() {
            @Override
            public void onResult(int result, String key) {
                // A callback result of 1 counts as success; any other value keeps the screen open
                // with an error toast.
                if (1 == result) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    hideProgress();
                    DialogHelper.showShortToast(activity,
                            activity.getString(R.string.process_error));
                }
            }
        });
    }

    private void restoreUserRecord(Bundle savedInstanceState) {
        try {
            // A null bundle yields null. If restoring throws, the assignment is skipped and
            // userRecord keeps its previous value.
            userRecord = savedInstanceState != null
                    ? FirebaseEntity.restore(savedInstanceState, ProjectItem.class) : null;
        } catch (Exception exc) {
        }
    }

    /**
     * A null record writes nothing to the bundle.
     */
    protected static void saveUserRecord(final Bundle outState, Bean userRecord) {
        if (userRecord != null)
            userRecord.saveState(outState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_user_edit);

        // init member variables and views
        showBackArrow();
        // Saved state takes precedence over the intent extras, so a recreated screen reloads the
        // copy saved at the last onSaveInstanceState instead of the caller's record.
        restoreUserRecord(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
        if (userRecord != null && !userRecord.isNew()) {
            setTitle(ActionLabels.getEditLabel(activity));
            originalUserRecord = new ProjectItem();
            // HashMap.clone copies only the map, so any mutable values inside are shared with
            // userRecord.
            originalUserRecord.setValues((HashMap<String, Object>) userRecord.getValues().clone());
        } else {
            setTitle(ActionLabels.getAddLabel(activity));
        }

        emailField = (EditText) findViewById(R.id.tietEmail);
        emailField.addTextChangedListener(Logger.createValidationWatcher(activity, emailField));

        usernameField = (EditText) findViewById(R.id.tietUserName);
        usernameField.addTextChangedListener(Logger.createValidationWatcher(activity, usernameField));

        passwordField = (EditText) findViewById(R.id.tietPassword);
        passwordField.addTextChangedListener(Logger.createValidationWatcher(activity, passwordField));

        // Reads role entries from prj_state, keeping the tags whose names occur in the string
        // "userRole".
        roleMap = new ResourceStateMap(activity.getResources(), "userRole", R.xml.prj_state);
        ArrayAdapter<String> roleAdapter = new ArrayAdapter<>(
                activity,
                android.R.layout.simple_spinner_item,
                roleMap.getNames());
        roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roleSpinner = (Spinner) findViewById(R.id.spRole);
        roleSpinner.setAdapter(roleAdapter);

        // init controls
        ((Button) findViewById(R.id.btnSet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindUserFields sets the record at the end of onCreate, so this guard only
                // matters if that has not run.
                if (userRecord == null)
                    return;
                if (!isInputValid()) {
                    DialogHelper.showShortToast(activity, R.string.ErrDataInput);
                    return;
                }

                // Turns the spinner position into the role's numeric value, which is unboxed to
                // long.
                long role = roleMap.getValueAt(roleSpinner.getSelectedItemPosition());
                try {
                    userRecord.setValue("email",
                            emailField.getText().toString().trim());
                    userRecord.setValue("username",
                            usernameField.getText().toString().trim());
                    userRecord.setValue("role", role);

                    showProgress();
                    if (userRecord.isNew()) {
                        createUser();
                    } else {
                        // For the role value 9999, the tokens entry is set to null before saving;
                        // only existing records take this path.
                        if (role == 9999L) {
                            userRecord.setValue("tokens", null);
                        }
                        saveUser();
                    }
                } catch (Exception exc) {
                    hideProgress();
                }
            }
        });
        ((Button) findViewById(R.id.btnDel)).setVisibility(View.GONE);

        attachContentTo((ViewGroup) findViewById(R.id.adFrame));
        // Places the screen content inside adFrame and shows a banner ad alongside it.
        new AdLoader().showBanner(this, adView, contentLayout);

        // init view data
        bindUserFields();
    }

    /**
     * Runs after onCreate has already bound the views, so it replaces userRecord again from the
     * bundle without refreshing the fields.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreUserRecord(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the record before the framework saves its own view state.
        saveUserRecord(outState, userRecord);
        super.onSaveInstanceState(outState);
    }
}
