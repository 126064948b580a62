/*
 * Shows the stored Firebase settings in six text fields and writes them back on save. onCreate
 * finds the fields first and only then calls loadSettings, which writes into them. The save button
 * leads to saveSettings, which validates the fields, stores the trimmed text and finishes the
 * screen.
 */
package solvira.feature.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import solvira.a.c.FirebaseConfigStore;
import solvira.b.k.Logger;
import solvira.firebase.FirebaseActivity;
import solvira.projectteam.firebase.R;

/**
 * The Firebase project's settings, entered before signing in and kept in FirebaseConfigStore.
 * Saving checks the fields that the connection needs and closes with RESULT_OK.
 */
public class GoogleServiceSettingActivity extends FirebaseActivity {
    private EditText apiKeyField;
    private EditText applicationIdField;
    private EditText databaseUrlField;
    private EditText gcmSenderIdField;
    private EditText projectIdField;
    private EditText storageBucketField;

    /**
     * Reads each value from the store into its field. The fields must already be found, or setText
     * would be called on null.
     */
    private void loadSettings() {
        FirebaseConfigStore store = FirebaseConfigStore.from(this);
        apiKeyField.setText(store.getApiKey());
        applicationIdField.setText(store.getApplicationId());
        databaseUrlField.setText(store.getDatabaseUrl());
        gcmSenderIdField.setText(store.getGcmSenderId());
        projectIdField.setText(store.getProjectId());
        storageBucketField.setText(store.getStorageBucket());
    }

    /**
     * Only the API key, application ID and database URL are required. Sender ID, project ID and
     * storage bucket are stored even when empty. Every value is trimmed, so spaces around a pasted
     * key are not saved.
     */
    private void saveSettings() {
        // Each field is checked, so every missing one shows its error at once.
        boolean valid = Logger.validateInput(this, apiKeyField);
        valid = Logger.validateInput(this, applicationIdField) && valid;
        valid = Logger.validateInput(this, databaseUrlField) && valid;
        if (!valid) {
            return;
        }
        FirebaseConfigStore store = FirebaseConfigStore.from(this);
        store.setApiKey(apiKeyField.getText().toString().trim());
        store.setApplicationId(applicationIdField.getText().toString().trim());
        store.setDatabaseUrl(databaseUrlField.getText().toString().trim());
        store.setGcmSenderId(gcmSenderIdField.getText().toString().trim());
        store.setProjectId(projectIdField.getText().toString().trim());
        store.setStorageBucket(storageBucketField.getText().toString().trim());

        // RESULT_OK tells the caller the settings were stored; leaving by back gives the default
        // cancelled result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupDrawer(R.layout.f_google_service_setting);
        showBackArrow();
        setTitle(R.string.shell_google_service);
        apiKeyField = (EditText) findViewById(R.id.tietApiKey);
        applicationIdField = (EditText) findViewById(R.id.tietApplicationId);
        databaseUrlField = (EditText) findViewById(R.id.tietDatabaseUrl);
        gcmSenderIdField = (EditText) findViewById(R.id.tietGcmSenderId);
        projectIdField = (EditText) findViewById(R.id.tietProjectId);
        storageBucketField = (EditText) findViewById(R.id.tietStorageBucket);
        Button saveBtn = (Button) findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        // Filling the form last means it shows what the store holds each time the screen is
        // created.
        loadSettings();
    }
}
