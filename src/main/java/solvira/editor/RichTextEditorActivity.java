/*
 * A full-screen activity that edits rich text in an RTEditText and returns the HTML under
 * "RET-DATA". The starting text comes from the "textData" extra of the launching intent, or from
 * saved state after recreation; restoreText puts it in savedText, which then both fills the editor
 * and decides whether Back needs a confirmation. OK returns the result, Cancel closes without one,
 * and Back asks first unless the current HTML still equals savedText. savedText, not the current
 * editor content, is what gets saved under "textData" in the instance state.
 */
package solvira.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.onegravity.rteditor.R;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.RTToolbar;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.api.format.RTFormat;

/**
* Full-screen rich text editor that returns the edited text as "RET-DATA".
*/
public class RichTextEditorActivity extends Activity {

    // RTE
    private RTEditText editText;

    // RTE manager
    private RTManager editorManager;

    // text to be edited
    private String savedText = null;

    /**
     * The theme is set before super.onCreate so it takes effect, and the window features are
     * requested before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set theme, don't use ActionBar
        setTheme(R.style.RTE_ThemeLight);

        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature only works before the content view is set; any exception here
            // is ignored so the editor still opens without full-screen mode.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }

        // Set content view
        setContentView(R.layout.default_editor);

        // get (restore) data and initialize the rich text editor
        if (savedInstanceState != null) {
            // Saved state is preferred over the intent extras, so a recreated activity uses its
            // stored text.
            restoreText(savedInstanceState);
        } else {
            restoreText(getIntent().getExtras());
        }

        // create the editor API object
        RTApi rteContext = new RTApi(this, new RTProxyImpl(this), new RTMediaFactoryImpl(this, true));

        // create the editor manager
        editorManager = new RTManager(rteContext, savedInstanceState);

        // initialize the toolbar and add it to editorManager
        // [add the toolbar before the editText]
        ViewGroup toolbarContainer = (ViewGroup) findViewById(R.id.rte_toolbar_container);
        // The toolbar is optional and is registered only when the layout contains it.
        RTToolbar toolbar = (RTToolbar) findViewById(R.id.rte_toolbar);
        // add the toolbar to the manager if there is one
        if (toolbar != null) {
            editorManager.registerToolbar(toolbarContainer, toolbar);
        }

        // initialize editText and add it to editorManager
        // [add the editText after the toolbar]
        editText = (RTEditText) findViewById(R.id.rtEditText_1);
        editorManager.registerEditor(editText, true);
        editText.setRichTextEditing(true, true);

        // restore text
        if (savedText != null) {
            // Loads the starting text into the editor; with no text, the editor keeps its initial
            // empty content.
            editText.setRichTextEditing(true, savedText);
        }

        final Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        final Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Destroy Manager
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against destruction before onCreate reached the manager's creation.
        if (editorManager != null) {
            editorManager.onDestroy(true);
        }
    }

    /**
     * Exit
     */
    private void returnResult() {
        // get text to return
        final Intent data = new Intent();
        // The text is taken as HTML, so formatting survives in the returned string.
        data.putExtra("RET-DATA", editText.getText(RTFormat.HTML));
        setResult(RESULT_OK, data);

        // setResult is called before finish so the result is delivered to the caller.
        finish();
    }

    /**
     * Restore text
     */
    private void restoreText(Bundle bundle) {
        // A null bundle, such as an intent without extras, leaves savedText unchanged, and any
        // exception is ignored the same way.
        try {
            if (bundle != null) {
                savedText = bundle.getString("textData");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Save text
     */
    protected static void saveText(Bundle bundle, String text) {
        // Null text is not written, so a later restoreText reads null from the missing key anyway.
        if (text != null) {
            bundle.putString("textData", text);
        }
    }

    /**
     * Handle user-tap Back button
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back exits without asking only when a starting text exists and the current HTML
            // equals it; when the editor was opened without text, the dialog appears every time,
            // even if nothing was typed.
            if (savedText != null && savedText.equals(editText.getText(RTFormat.HTML))) {
                return super.onKeyDown(keyCode, event);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.rt_Alert))
                        .setMessage(getString(R.string.rt_SaveAlert))
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Confirming returns the current text as the result; the negative
                                // button closes without a result.
                                returnResult();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                dialog.cancel();
                            }
                        })
                        .show();
                // super is not called in this branch, so the dialog's buttons decide how the
                // activity ends.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
    * Save state
    */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves savedText, the text the editor was started with.
        saveText(outState, savedText);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restore state
     */
    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Reads "textData" again; onCreate has already done this from the same bundle.
        restoreText(savedState);
    }

}
