/*
 * Robolectric tests of the task items in group g1 "Deck" of the seeded project. setUp seeds with
 * member role 0 and opens the project before each test. addItem and editItem then reach the item
 * form through the chooser of the group cell or of an item card. Tests fill and save the form,
 * then check the item path, the item log path, the project's dataChange value and the cards on the
 * group screen. The overdue test builds end times two minutes either side of now, so its result
 * does not hang on a fixed date.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import solvira.projectteam.firebase.R;
import solvira.util.ActionLabels;

/**
 * Task items, from the group page: add with a reminder, edit with the old values
 * logged and a note, delete, an item without a title refused, and the overdue sign and update
 * time on the card.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskItemsTest {
    /**
     * The group screen opened in setUp; each test gets a freshly seeded one.
     */
    private Activity groups;

    @Before
    public void setUp() {
        seed(0L, 501L);
        groups = openProject();
    }

    private Activity addItem() {
        // Cell 1 is "Deck", since its index 2 places it after "Piers".
        groupCell(groups, 1).performClick();
        choose(ActionLabels.getAddLabel(groups, R.string.task));
        return follow();
    }

    private Activity editItem(String title) {
        itemCard(groupCell(groups, 1), title).performClick();
        // idle runs pending main-looper work, so the chooser raised by the click exists before
        // choose looks for it.
        idle();
        choose(ActionLabels.getEditLabel(groups, R.string.task));
        return follow();
    }

    @Test
    public void addedItemWithReminderIsWrittenWithItsLogAndShown() {
        Activity edit = addItem();
        type(edit, R.id.tietTitle, "Formwork");
        type(edit, R.id.tietSDate, "2024-01-04");
        // The options button opens a dialog, and saving it with the reminder box ticked carries
        // the reminder into the form before Set is pressed.
        click(edit, R.id.btnOption);
        AlertDialog options = dialog();
        options.findViewById(R.id.ckReminder).performClick();
        options.findViewById(R.id.btnSave).performClick();
        click(edit, R.id.btnSet);

        // The item key is generated, so it is looked up by title.
        String key = keyOf("projectTeam-PrjTaskItem/p1/g1", "Formwork");
        assertEquals(1L, read("projectTeam-PrjTaskItem/p1/g1/" + key + "/reminder"));
        // No manager was chosen, yet the manager is stored as the signed-in user's username.
        assertEquals("ann", read("projectTeam-PrjTaskItem/p1/g1/" + key + "/manager"));
        // The log entry uses the same key as the item and carries its title.
        assertEquals("Formwork", read("projectTeam-PrjTaskItemLog/p1/g1/" + key + "/title"));
        assertNotNull(read("projectTeam-PrjList/p1/dataChange"));
        // The new card shows in the open group screen without reopening it.
        assertTrue(itemTitles(groupCell(groups, 1)).contains("Formwork"));
    }

    @Test
    public void editedItemGetsTheNewTitleAndNoteAndLogsTheOldValues() {
        Activity edit = editItem("Pour");
        type(edit, R.id.tietTitle, "Pour concrete");
        click(edit, R.id.tvNote);
        // The intent of the note editor is kept so its result can be handed back to the form.
        Intent open = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity editor = follow();
        type(editor, com.onegravity.rteditor.R.id.rtEditText_1, "Cure a week");
        click(editor, com.onegravity.rteditor.R.id.btnOK);
        // Robolectric does not deliver the editor's result on its own, so receiveResult passes the
        // editor's result intent back to the form.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        click(edit, R.id.btnSet);

        assertEquals("Pour concrete", read("projectTeam-PrjTaskItem/p1/g1/i1/title"));
        DataSnapshot logs = snapshot("projectTeam-PrjTaskItemLog/p1/g1/i1/logs");
        assertEquals(1, logs.getChildrenCount());
        // The one log entry holds the title from before the edit.
        assertEquals("Pour", logs.getChildren().iterator().next().child("title").getValue());
        assertTrue(edit.isFinishing());
        // The saved note, reopened and left unchanged, is left without a question.
        click(editItem("Pour concrete"), R.id.tvNote);
        // Back on the unchanged note closes the editor at once, with no dialog left open.
        assertTrue(back(follow()).isFinishing());
    }

    @Test
    public void cardIsOverdueOnlyPastItsEndTimeAndShowsTheUpdateAfterMidnightAsHour00() {
        Calendar soon = Calendar.getInstance(), past = Calendar.getInstance(), update = Calendar.getInstance();
        // soon ends two minutes ahead and past ended two minutes ago, so i1 is not yet overdue and
        // i3 already is.
        soon.add(Calendar.MINUTE, 2);
        past.add(Calendar.MINUTE, -2);
        // The update time is set to 00:05 of the current day.
        update.set(Calendar.HOUR_OF_DAY, 0);
        update.set(Calendar.MINUTE, 5);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd"), time = new SimpleDateFormat("HH:mm");
        // updateChildren merges the three fields into i1 and keeps its title and other fields.
        root.child("projectTeam-PrjTaskItem/p1/g1/i1").updateChildren(node("eDate", date.format(soon.getTime()),
                "eTime", time.format(soon.getTime()), "itemUpdate", update.getTimeInMillis()));
        // i3 gets the same state as i1, so it shows without the finished-item filter.
        root.child("projectTeam-PrjTaskItem/p1/g1/i3").setValue(node("title", "Late", "state", 501L,
                "sDate", "2024-01-06", "eDate", date.format(past.getTime()), "eTime", time.format(past.getTime())));
        // idle delivers the change events so the cards rebind with the new fields.
        idle();

        View pour = itemCard(groupCell(groups, 1), "Pour");
        assertEquals(View.GONE, pour.findViewById(R.id.ivTimeDelay).getVisibility());
        assertEquals(View.VISIBLE, itemCard(groupCell(groups, 1), "Late").findViewById(R.id.ivTimeDelay).getVisibility());
        // The update is shown as month-day and 24-hour time, so five past midnight reads 00:05,
        // not 12:05.
        assertEquals(new SimpleDateFormat("MM-dd").format(update.getTime()) + " 00:05",
                ((TextView) pour.findViewById(R.id.tvItemUpdate)).getText().toString());
    }

    @Test
    public void deletedItemLeavesTheGroup() {
        Activity edit = editItem("Pour");
        click(edit, R.id.btnDel);
        confirm();
        assertNull(read("projectTeam-PrjTaskItem/p1/g1/i1"));
        assertEquals("Survey", read("projectTeam-PrjTaskItem/p1/g1/i2/title"));
    }

    @Test
    public void itemWithoutTitleIsRefused() {
        Activity edit = addItem();
        click(edit, R.id.btnSet);
        // The refusal shows as an error on the title field, and the form stays open.
        assertNotNull(error(edit, R.id.tietTitle));
        assertFalse(edit.isFinishing());
        // The group still holds only the seeded i1 and i2.
        assertEquals(2, snapshot("projectTeam-PrjTaskItem/p1/g1").getChildrenCount());
    }
}
