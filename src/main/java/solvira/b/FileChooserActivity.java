/*
 * Lets the user browse folders under /mnt and pick a folder, an existing file or a file name to
 * save, then returns the choice to the caller as result extras. onCreate reads the mode, extension
 * filter and display options from the launching intent and opens the root. navigateTo either lists
 * a directory through showFiles or, for a file, fills the name box and may submit at once.
 * submitResult joins the current path and the name, checks the rules of the mode and finishes with
 * RESULT_OK; Cancel and the menu key finish with RESULT_CANCELED.
 */
package solvira.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import solvira.b.k.DialogHelper;

/**
 * 選擇檔案物件
 */
public class FileChooserActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Folder returns only a directory, File requires the named file to exist, and SaveFile accepts
     * any typed name.
     */
    private enum Mode {
        File,
        Folder,
        SaveFile
    }

    // Intent extra keys
    public static String EXTRA_RESULT_FILE      = "resultFile";
    public static String EXTRA_RESULT_PASSWORD  = "resultPswd";
    public static String EXTRA_RESULT_FOLDER_FILE  = "resultFolderFile";
    /**
     * Its value is compared with EXTRA_SAVE_FILE or EXTRA_SELECT_FILE; any other value, or none,
     * leaves the chooser in Folder mode.
     */
    public static String EXTRA_SET_MODE         = "setMode";
    public static String EXTRA_FILE_TYPE        = "setFileType";
    public static String EXTRA_SELECT_FILE      = "selectFile";
    public static String EXTRA_SELECT_ONLY      = "selectOnly";
    public static String EXTRA_USE_ENTER        = "useEnter";
    public static String EXTRA_FNAME_CAPTION    = "fnameCaption";
    public static String EXTRA_SAVE_FILE        = "saveFile";
    public static String EXTRA_PASSWORD_INPUT   = "passwordInput";
    public static String EXTRA_RESULT_FOLDER    = "resultFolder";

    /**
     * Rows of the list, each a map holding the name and icon keys; a row's index matches its list
     * position.
     */
    private ArrayList<Map<String, Object>> items    = new ArrayList<Map<String, Object>>();
    private ListView listView;
    /**
     * Label of the parent row; a click on a row with this name goes up instead of opening an
     * entry.
     */
    private String paranetLabel;
    private EditText fileNameInput;
    private EditText passwordInput;

    private File currentDir = new File("/mnt");
    /**
     * Upper bound of browsing: goUp refuses to leave it, and the chooser starts here.
     */
    private File rootDir = new File("/mnt");
    private String currentPath = "";
    private String selectedName = "";
    /**
     * Lower-case suffix such as ".txt"; an empty value or ".*" lets every file through.
     */
    private String extensionFilter = "";

    private String nameKey = "name";
    private String iconKey = "img";

    /**
     * When true, tapping a file finishes the activity at once and the Select button is hidden.
     */
    private boolean autoSubmit  = true;
    private boolean passwordEnabled  = false;
    private Mode mode = Mode.Folder;

    private void goToRoot() {
        navigateTo(rootDir);
    }

    private void navigateTo(File file) {
        //folder check when click
        if (file.isDirectory()) {
            currentDir = file;
            // listFiles returns null for an unreadable folder, and showFiles then lists only the
            // parent row.
            showFiles(file.listFiles());

            currentPath = file.getPath();
            // Resetting the name means a folder result carries no file name.
            selectedName = "";
            setTitle(currentPath);
        } else {
            selectedName = file.getName();
            fileNameInput.setText(selectedName);
            if (autoSubmit) {
                submitResult();
            }
        }
    }

    private void showFiles(File[] files) {
        items.clear();

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //check for paranet
        if (!currentDir.equals(rootDir)) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put(nameKey, paranetLabel);
            item.put(iconKey, Drawables.file_paranet);
            items.add(item);
        }


        //sort file and put browser
        if (files != null) {
            ArrayList<Map<String, Object>> sortFile = new ArrayList<Map<String, Object>>();
            // Directories come first, then files, and each group is sorted by name ignoring case.
            NameComparator nComparator = new NameComparator(nameKey);

            //sort dir & filter
            for (File file: files) {
                // Directories are listed in every mode and are never filtered by extension.
                if (file.isDirectory()) {
                    sortFile.add(createItem(file));
                }
            }

            if (!sortFile.isEmpty()) {
                Collections.sort(sortFile, nComparator);
            }

            for (Map<String, Object> item : sortFile) {
                items.add(item);
            }

            sortFile.clear();

            // dir or file
            if (mode != Mode.Folder) {
                for (File file: files) {
                    if (!file.isDirectory()) {
                        String name = file.getName().toLowerCase(Locale.getDefault());
                        // Example: with filter ".txt", "Notes.TXT" matches because the name is
                        // lowered first, while "a.doc" does not.
                        if ((extensionFilter.length() == 0) || extensionFilter.equals(".*") || name.endsWith(extensionFilter)) {
                            sortFile.add(createItem(file));
                        }
                    }
                }

                if (!sortFile.isEmpty()) {
                    Collections.sort(sortFile, nComparator);
                }

                for (Map<String, Object> item : sortFile) {
                    items.add(item);
                }

                sortFile.clear();
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(this, items, LayoutIds.file_row,
            new String[]{nameKey, iconKey},
            new int[]{ViewIds.name, ViewIds.img});

        listView.setAdapter(adapter);
    }

    private Map<String, Object> createItem(File file) {
        Map<String, Object> item = new HashMap<String, Object>();

        if (file.isDirectory()) {
            item.put(iconKey, Drawables.directory);
            // Directory names carry a trailing "/", which is how they appear in the list and how
            // onItemClick hands them back to navigateTo.
            item.put(nameKey, file.getName()+"/");
        } else {
            item.put(iconKey, Drawables.file_doc);
            item.put(nameKey, file.getName());
        }

        return item;
    }

    private void submitResult() {
        if (mode != Mode.Folder) {
            selectedName = fileNameInput.getText().toString().trim();
            if (selectedName.length() == 0) {
                DialogHelper.showShortToast(FileChooserActivity.this, getString(Strings.must_input_filename));
                return;
            }
            // Outside Folder mode the filter is never empty, as those modes are only set together
            // with it. For example, "report" with ".txt" becomes "report.txt", and "Notes.TXT" stays.
            if (!extensionFilter.equals(".*") && !selectedName.toLowerCase(Locale.getDefault()).endsWith(extensionFilter)) {
                selectedName += extensionFilter;
            }
        }

        // Example: "/mnt/sdcard" and "a.txt" join as "/mnt/sdcard/a.txt"; in Folder mode the name
        // is empty, giving "/mnt/sdcard/".
        String fileName = currentPath + selectedName;
        if (!currentPath.endsWith("/")) {
            fileName = currentPath + "/" + selectedName;
        }

        if (mode == Mode.File) {
            // Only File mode checks that the file exists; SaveFile may name a file that does not
            // exist yet.
            if (!(new File(fileName)).exists()) {
                DialogHelper.showShortToast(FileChooserActivity.this, getString(Strings.fileNoFound));
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_FOLDER, currentPath);
        intent.putExtra(EXTRA_RESULT_FILE, selectedName);
        intent.putExtra(EXTRA_RESULT_FOLDER_FILE, fileName);
        // The password is returned in every mode, even when its row is hidden.
        intent.putExtra(EXTRA_RESULT_PASSWORD, passwordInput.getText().toString());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void goUp() {
        //dir root
        if (currentDir.equals(rootDir)) {
            // At the root the back key only shows this toast, so the chooser is left through
            // Cancel, Select or the menu key.
            Toast.makeText(FileChooserActivity.this, getString(Strings.atRoot), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (currentDir.getParent() != null) {
                navigateTo(currentDir.getParentFile());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.file_listshow);
        paranetLabel = getString(Strings.paranetDir);
        Bundle extras = this.getIntent().getExtras();

        fileNameInput = (EditText)findViewById(ViewIds.etFileName);
        TextView tvCaption = (TextView)findViewById(ViewIds.selectCaption);
        // The launching intent must carry extras, because they are read without a null check.
        passwordEnabled = extras.getBoolean(EXTRA_PASSWORD_INPUT);
        passwordInput = (EditText)findViewById(ViewIds.etPassword);

        String setMode = extras.getString(EXTRA_SET_MODE);
        tvCaption.setText(getString(Strings.folderSelectCaption));
        if (setMode != null) {
            if (setMode.equals(EXTRA_SAVE_FILE)) {
                mode = Mode.SaveFile;
                tvCaption.setText(getString(Strings.saveFileCaption));
            } else if (setMode.equals(EXTRA_SELECT_FILE)) {
                mode = Mode.File;
                tvCaption.setText(getString(Strings.fileSelectCaption));
            }

            // The filter is read only when a mode string is given; otherwise it stays empty, and
            // Folder mode never consults it.
            extensionFilter = extras.getString(EXTRA_FILE_TYPE);
            if (extensionFilter == null || extensionFilter.equals("")) {
                extensionFilter = ".*";
            }
            ((TextView)findViewById(ViewIds.tvExtName)).setText(extensionFilter);
            if (extensionFilter == null) {
                extensionFilter = "";
            }
            // Lower-casing here lets showFiles and submitResult compare it against lowered file
            // names.
            extensionFilter = extensionFilter.toLowerCase(Locale.getDefault());
        }

        listView = (ListView)findViewById(ViewIds.lsList);
        listView.setOnItemClickListener(this);

        Button btnCancel = (Button)findViewById(ViewIds.btnBack);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        Button btnSelect = (Button)findViewById(ViewIds.btnSelect);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });

        // file select
        autoSubmit = mode == Mode.File ? !passwordEnabled : false;
        if (extras.getBoolean(EXTRA_USE_ENTER)) {
            autoSubmit = false;
        }
        if (autoSubmit) {
            // With auto submit on, tapping a file is the way to finish with a result.
            btnSelect.setVisibility(View.GONE);
        }

        // select only
        if (extras.getBoolean(EXTRA_SELECT_ONLY)) {
            ((LinearLayout)findViewById(ViewIds.llPassword)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(ViewIds.llFilename)).setVisibility(View.GONE);
        } else {
            // Without select-only, the file name row stays, and the password row shows only when
            // EXTRA_PASSWORD_INPUT is true.
            if (!passwordEnabled) {
                ((LinearLayout)findViewById(ViewIds.llPassword)).setVisibility(View.GONE);
            }
        }

        String fileNameCaption = extras.getString(EXTRA_FNAME_CAPTION);
        if (fileNameCaption != null) {
            ((TextView)findViewById(ViewIds.tvFileName)).setText(fileNameCaption);
        }

        goToRoot();
    }

    // items.clear() is executed at onDestroy()
    @Override
    protected void onDestroy() {
        items.clear();

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // SimpleAdapter's item id is the position, so this index addresses the same row in items.
        int index = (int)listView.getItemIdAtPosition(position);
        String fName = items.get(index).get(nameKey).toString();

        if (fName.equals(paranetLabel)) {
            goUp();
        } else {
            navigateTo(new File(currentDir, fName));
        }
    }

    //Listener of key down
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goUp();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key cancels the chooser without a result.
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //Comparator of sort
    public class NameComparator implements Comparator<Map<String, Object>> {
        private String key;

        public NameComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, Object> left, Map<String, Object> right) {
            // Orders names ignoring case in the default locale; for example "apple/" sorts before
            // "Banana/".
            return left.get(key).toString().toLowerCase(Locale.getDefault()).compareTo(right.get(key).toString().toLowerCase(Locale.getDefault()));
        }
    }
}
