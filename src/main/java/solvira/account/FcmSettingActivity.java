/*
 * Screen for viewing and editing the single "fcmKey" system parameter. On creation it fills the
 * text field from the static SysParamCache.fcmKeys map, so that map must already hold the entry
 * for a value to show. Tapping the field's drawable opens the system document picker, and the
 * picked file's text comes back through onActivityResult into the field. Save requires a non-empty
 * field, writes the trimmed value to the system node through SysParams.saveSysMap, then closes
 * with RESULT_OK.
 */
package solvira.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import solvira.b.k.DialogHelper;
import solvira.b.k.WidgetUtils;
import solvira.firebase.FirebaseActivity;
import solvira.projectteam.firebase.R;

public class FcmSettingActivity extends FirebaseActivity {
    private EditText fcmKeyField;

    /**
     * Request code used both to launch the document picker and to recognise its result in
     * onActivityResult.
     */
    private int pickFileRequestCode = 1000;

    private void loadFcmKey() {
        // If the map has no "fcmKey" entry, get returns null and the field is shown empty.
        fcmKeyField.setText(SysParamCache.fcmKeys.get("fcmKey"));
    }

    private void saveFcmKey() {
        boolean isValid = validateField(fcmKeyField);
        if (isValid) {
            HashMap<String, Object> sysMap = new HashMap<>();
            sysMap.put("fcmKey", fcmKeyField.getText().toString().trim());
            // The callback is null, so the write is not awaited: the result is set and the screen
            // finished right after the request is issued.
            SysParams.saveSysMap(getDatabaseRef(), sysMap, null);

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Lines are joined with no separator, so a key split over several lines arrives as one
     * unbroken string; on an IO error a toast is shown and the field keeps its old text.
     */
    private void readFileInto(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            inputStream.close();
            fcmKeyField.setText(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
            DialogHelper.showShortToast(activity, R.string.process_error);
        }
    }

    private boolean validateField(EditText field) {
        boolean empty = TextUtils.isEmpty(field.getText());
        View view = findViewById(field.getId());
        // Requires the EditText to sit two levels inside a TextInputLayout; the required-input
        // error is shown on, or cleared from, that layout.
        TextInputLayout textInputLayout = (TextInputLayout) view.getParent().getParent();
        if (textInputLayout != null) {
            if (empty) {
                textInputLayout.setError(getString(R.string.require_input));
            } else {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
            }
            textInputLayout.invalidate();
        }
        return !empty;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored; only the picker's request code with a non-null Uri leads to
        // a file read.
        if (resultCode != RESULT_OK) return;
        if (requestCode == pickFileRequestCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    readFileInto(uri);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupDrawer(R.layout.f_firebase_messaging);
        showBackArrow();
        setTitle(R.string.sysParam);
        fcmKeyField = (EditText) findViewById(R.id.tietFcmServerKey);
        WidgetUtils.setDrawableClickListener(fcmKeyField, new WidgetUtils.DrawableTouchListener() {
            @Override
            public void onDrawableClick(EditText editText, MotionEvent event, int touchUp) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                startActivityForResult(intent, pickFileRequestCode);
            }
        });
        Button saveBtn = (Button) findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFcmKey();
            }
        });

        loadFcmKey();
    }
}
