/*
 * Checks what FileChooserActivity returns for each mode set in its start intent. Each test starts
 * it, reads the title as the folder being shown, presses the select button and reads the result
 * intent. Folder mode returns only the folder. Save mode also returns the typed name with the file
 * type added, plus the folder and name joined.
 */
package solvira.files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solvira.b.FileChooserActivity;
import solvira.projectteam.firebase.R;

/**
 * The local folder and file chooser, started with its extras: its results come back
 * in the extras it names.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    @Test
    public void folderModeReturnsTheFolderItShows() {
        // EXTRA_SELECT_ONLY set to true puts the chooser in folder mode.
        Activity chooser = start(FileChooserActivity.class, new Intent().putExtra(FileChooserActivity.EXTRA_SELECT_ONLY, true));
        // Read before selecting, because the folder shown in the title is what the result must
        // carry.
        String shown = chooser.getTitle().toString();

        chooser.findViewById(R.id.btnSelect).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(shown, shadowOf(chooser).getResultIntent().getStringExtra(FileChooserActivity.EXTRA_RESULT_FOLDER));
    }

    @Test
    public void saveModeReturnsTheFolderAndTheTypedNameWithItsType() {
        Activity chooser = start(FileChooserActivity.class, new Intent()
                .putExtra(FileChooserActivity.EXTRA_SET_MODE, FileChooserActivity.EXTRA_SAVE_FILE)
                .putExtra(FileChooserActivity.EXTRA_FILE_TYPE, ".txt"));
        String shown = chooser.getTitle().toString();

        ((TextView) chooser.findViewById(R.id.etFileName)).setText("report");
        chooser.findViewById(R.id.btnSelect).performClick();

        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(shown, result.getStringExtra(FileChooserActivity.EXTRA_RESULT_FOLDER));
        assertEquals("report.txt", result.getStringExtra(FileChooserActivity.EXTRA_RESULT_FILE));
        // The joined extra is the folder, a slash and the file name.
        assertEquals(shown + "/report.txt", result.getStringExtra(FileChooserActivity.EXTRA_RESULT_FOLDER_FILE));
    }

    @Test
    public void aNameWhoseTypeIsInCapitalsKeepsItsOwnType() {
        Activity chooser = start(FileChooserActivity.class, new Intent()
                .putExtra(FileChooserActivity.EXTRA_SET_MODE, FileChooserActivity.EXTRA_SAVE_FILE)
                .putExtra(FileChooserActivity.EXTRA_FILE_TYPE, ".txt"));

        ((TextView) chooser.findViewById(R.id.etFileName)).setText("Notes.TXT");
        chooser.findViewById(R.id.btnSelect).performClick();

        assertEquals("Notes.TXT", shadowOf(chooser).getResultIntent().getStringExtra(FileChooserActivity.EXTRA_RESULT_FILE));
    }
}
