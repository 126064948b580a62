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

import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.f_2;
import com.onegravity.rteditor.g_2;
import com.onegravity.rteditor.i;
import com.onegravity.rteditor.j;
import com.onegravity.rteditor.m;
import com.onegravity.rteditor.o;
import com.onegravity.rteditor.p.c_2;
import com.onegravity.rteditor.p.e_2;
import com.onegravity.rteditor.p.f.b_2;

/**
* Full-screen rich text editor that returns the edited text as "RET-DATA".
*/
public class RichTextEditorActivity extends Activity {

    // RTE
    private RTEditText editText;

    // RTE manager
    private m editorManager;

    // text to be edited
    private String savedText = null;

    /**
     * The theme must be set before super.onCreate so the views are inflated with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set theme, don't use ActionBar
        setTheme(j.RTE_ThemeLight);

        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature throws if called after content is set; any failure is ignored
            // and the window keeps its title.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }

        // Set content view
        setContentView(g_2.default_editor);

        // get (restore) data and initialize the rich text editor
        if (savedInstanceState != null) {
            // A saved state takes priority over the launch extras, so a rotation keeps the text
            // from the first launch.
            restoreText(savedInstanceState);
        } else {
            restoreText(getIntent().getExtras());
        }

        // create the editor API object
        com.onegravity.rteditor.p.a_2 rteContext = new com.onegravity.rteditor.p.a_2(this, new e_2(this), new c_2(this, true));

        // create the editor manager
        editorManager = new m(rteContext, savedInstanceState);

        // initialize the toolbar and add it to editorManager
        // [add the toolbar before the editText]
        ViewGroup toolbarContainer = (ViewGroup) findViewById(f_2.rte_toolbar_container);
        o toolbar = (o) findViewById(f_2.rte_toolbar);
        // add the toolbar to the manager if there is one
        if (toolbar != null) {
            // The toolbar is registered before the edit text so the manager can connect the two.
            editorManager.a(toolbarContainer, toolbar);
        }

        // initialize editText and add it to editorManager
        // [add the editText after the toolbar]
        editText = (RTEditText) findViewById(f_2.rtEditText_1);
        editorManager.c(editText, true);
        editText.a(true, true);

        // restore text
        if (savedText != null) {
            // savedText stays unchanged by edits; it is the baseline the Back key compares
            // against.
            editText.a(true, savedText);
        }

        final Button btnOK = (Button) findViewById(f_2.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        final Button btnCancel = (Button) findViewById(f_2.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        if (editorManager != null) {
            editorManager.a(true);
        }
    }

    /**
     * Exit
     */
    private void returnResult() {
        // get text to return
        final Intent data = new Intent();
        // The result is returned under "RET-DATA"; callers read the edited text from that key.
        data.putExtra("RET-DATA", editText.b(b_2.c));
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * Restore text
     */
    private void restoreText(Bundle bundle) {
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
        // A null text is not stored, so a later restore leaves savedText null.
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
            // Back exits at once only when the text matches the starting text; a null starting
            // text always raises the save prompt.
            if (savedText != null && savedText.equals(editText.b(b_2.c))) {
                return super.onKeyDown(keyCode, event);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getString(i.rt_Alert))
                        .setMessage(getString(i.rt_SaveAlert))
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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
                // Returning false consumes Back so the activity stays open until a dialog button
                // is chosen.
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
        // Only the starting text is saved; unsaved edits are not put in the bundle by this method.
        saveText(outState, savedText);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restore state
     */
    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        restoreText(savedState);
    }

}
