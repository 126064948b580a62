/*
 * Exercises run records from the group page: adding one through the edit screen, refusal on a
 * locked project, and editing a record's rich-text note. Each test seeds data with seed, opens the
 * project through TaskScreens and follows started screens by hand, then reads the database paths
 * the screens write. The add test also swaps FcmSendRequest.sendUrl for a local FcmEndpoint and
 * restores it in finally, so the captured request shows who is notified.
 */
package solvira.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.*;
import static solvira.tasks.TaskScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solvira.a.b.FcmSendRequest;
import solvira.activity.MainActivity;
import solvira.projectteam.firebase.R;
import solvira.stub.fcm.FcmEndpoint;
import solvira.util.ActionLabels;

/**
 * Run records and the rich-text note, from a task card on the group page.
 */
@RunWith(RobolectricTestRunner.class)
public class RunRecordsTest {

    /**
     * Opens the project, taps the "Pour" item card in group cell 1 and picks the run-record Add
     * entry. The caller decides whether a screen was started.
     */
    private static Activity addRecord() {
        Activity groups = openProject();
        itemCard(groupCell(groups, 1), "Pour").performClick();
        choose(ActionLabels.getAddLabel(groups, R.string.runRecord));
        return groups;
    }

    @Test
    public void newReportIsStoredUnderReportKeyAndPushedToTheOtherMember() throws Exception {
        // With 501 as the second seed value the add goes ahead, whereas the locked test uses 599
        // instead.
        seed(0L, 501L);
        FcmEndpoint endpoint = new FcmEndpoint("key-1");
        String realUrl = FcmSendRequest.sendUrl;
        FcmSendRequest.sendUrl = endpoint.getUrl();
        // The key matches the one the endpoint was built with, so the queue can send.
        MainActivity.syncManager.setServerKey("key-1");
        try {
            addRecord();
            Activity edit = follow();
            type(edit, R.id.tietTitle, "Poured 40%");
            click(edit, R.id.tietAssigned);
            choose("bob");
            click(edit, R.id.btnSet);

            // The record is stored under project, group and item, at the key this path names.
            String path = "projectTeam-PrjTaskItemRec/p1/g1/i1/reportKey";
            assertEquals("Poured 40%", read(path + "/title"));
            assertEquals(1L, read(path + "/state"));
            // The record also holds a reportKey field of its own.
            assertNotNull(read(path + "/reportKey"));
            // The item's execList gets an entry at the same key with the chosen assignee.
            assertEquals("bob", read("projectTeam-PrjTaskItem/p1/g1/i1/execList/reportKey/assignedId"));
            // Polls for about 10 seconds at most, because the push is sent asynchronously.
            for (int i = 0; i < 100 && endpoint.getRequests().isEmpty(); i++)
                Thread.sleep(100);
            assertEquals(1, endpoint.getRequests().size());
            JSONObject request = endpoint.getRequests().get(0);
            assertEquals("[\"token-bob\"]", request.getJSONArray("registration_ids").toString());
            // The alert is the record title behind a bracketed prefix, and the title is the
            // run-record Add label.
            assertEquals("{\"alert\":\"[Bridge] Poured 40%\",\"title\":\"Run record Add\"}",
                    request.getJSONObject("data").toString());
        } finally {
            // Runs even when an assertion fails, so the static URL and the queue do not leak into
            // other tests.
            MainActivity.syncManager.stop();
            endpoint.stop();
            FcmSendRequest.sendUrl = realUrl;
        }
    }

    @Test
    public void addingOnALockedProjectIsRefused() {
        seed(0L, 599L);
        Activity groups = addRecord();
        // No edit screen was started, and the window shows the prjStateNotAllow text instead.
        assertNull(shadowOf(groups).getNextStartedActivity());
        assertTrue(shows(groups.getWindow().getDecorView(), groups.getString(R.string.prjStateNotAllow)));
    }

    @Test
    public void noteGoesThroughTheEditorAndAnEditLogsTheOldValues() {
        seed(0L, 501L);
        // The same record goes under both PrjTaskItemRec and the item's execList, with an empty
        // note.
        Object record = node("title", "Crack", "state", 10L, "assignedId", "bob", "assignedName", "bob", "note", "");
        root.child("projectTeam-PrjTaskItemRec/p1/g1/i1/r1").setValue(record);
        root.child("projectTeam-PrjTaskItem/p1/g1/i1/execList/r1").setValue(record);
        // After the project opens, the first row in the Pour card's task detail list is tapped to
        // open the existing record r1 for editing.
        Activity groups = openProject();
        ((ViewGroup) itemCard(groupCell(groups, 1), "Pour").findViewById(R.id.llTaskDetail)).getChildAt(0).performClick();
        Activity edit = follow();

        click(edit, R.id.tvNote);
        // peek leaves the started intent queued for follow(), and its textData extra carries the
        // current note, empty here.
        Intent open = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals("", open.getStringExtra("textData"));
        Activity editor = follow();
        type(editor, com.onegravity.rteditor.R.id.rtEditText_1, "Sealed");
        click(editor, com.onegravity.rteditor.R.id.btnOK);
        Intent result = shadowOf(editor).getResultIntent();
        String markup = result.getStringExtra("RET-DATA");
        // The editor returns markup rather than plain text, so the check is only that the typed
        // word is contained in it.
        assertTrue(markup, markup.contains("Sealed"));
        // The editor's result is handed back to the edit screen by hand, along with the intent the
        // editor was opened with.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("Sealed", ((TextView) edit.findViewById(R.id.tvNote)).getText().toString().trim());

        // Back leaves at once with the note unchanged, and asks first when it changed.
        click(edit, R.id.tvNote);
        // Opening the editor and pressing Back with no change finishes it at once.
        assertTrue(back(follow()).isFinishing());
        click(edit, R.id.tvNote);
        editor = follow();
        type(editor, com.onegravity.rteditor.R.id.rtEditText_1, "Changed");
        // After a change, Back does not finish the editor, and a dialog is showing instead.
        assertFalse(back(editor).isFinishing());
        assertTrue(dialog().isShowing());

        type(edit, R.id.tietTitle, "Crack sealed");
        click(edit, R.id.btnSet);
        // The saved note is the editor's markup, trimmed.
        assertEquals(markup.trim(), read("projectTeam-PrjTaskItemRec/p1/g1/i1/r1/note"));
        // Saving an edit adds a log entry whose title is the old value, "Crack".
        assertEquals("Crack", snapshot("projectTeam-PrjTaskItemRec/p1/g1/i1/r1/logs").getChildren()
                .iterator().next().child("title").getValue());
    }
}
