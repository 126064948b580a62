package solvira.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solvira.TestSupport.*;
import static solvira.tasks.TaskScreens.*;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solvira.projectteam.firebase.R;
import solvira.util.ActionLabels;

/**
 * Task items (issue 9), from the group page: add with a reminder, edit with the old values
 * logged, delete, and an item without a title refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskItemsTest {
    private Activity groups;

    @Before
    public void setUp() {
        seed(0L, 501L);
        groups = openProject();
    }

    private Activity addItem() {
        groupCell(groups, 1).performClick();
        choose(ActionLabels.getAddLabel(groups, R.string.task));
        return follow();
    }

    private Activity editItem(String title) {
        itemCard(groupCell(groups, 1), title).performClick();
        idle();
        choose(ActionLabels.getEditLabel(groups, R.string.task));
        return follow();
    }

    @Test
    public void addedItemWithReminderIsWrittenWithItsLogAndShown() {
        Activity edit = addItem();
        type(edit, R.id.tietTitle, "Formwork");
        type(edit, R.id.tietSDate, "2024-01-04");
        click(edit, R.id.btnOption);
        AlertDialog options = dialog();
        options.findViewById(R.id.ckReminder).performClick();
        options.findViewById(R.id.btnSave).performClick();
        click(edit, R.id.btnSet);

        String key = keyOf("projectTeam-PrjTaskItem/p1/g1", "Formwork");
        assertEquals(1L, read("projectTeam-PrjTaskItem/p1/g1/" + key + "/reminder"));
        assertEquals("ann", read("projectTeam-PrjTaskItem/p1/g1/" + key + "/manager"));
        assertEquals("Formwork", read("projectTeam-PrjTaskItemLog/p1/g1/" + key + "/title"));
        assertNotNull(read("projectTeam-PrjList/p1/dataChange"));
        assertTrue(itemTitles(groupCell(groups, 1)).contains("Formwork"));
    }

    @Test
    public void editedItemGetsTheNewTitleAndLogsTheOldValues() {
        Activity edit = editItem("Pour");
        type(edit, R.id.tietTitle, "Pour concrete");
        click(edit, R.id.btnSet);

        assertEquals("Pour concrete", read("projectTeam-PrjTaskItem/p1/g1/i1/title"));
        DataSnapshot logs = snapshot("projectTeam-PrjTaskItemLog/p1/g1/i1/logs");
        assertEquals(1, logs.getChildrenCount());
        assertEquals("Pour", logs.getChildren().iterator().next().child("title").e());
        assertTrue(edit.isFinishing());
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
        assertNotNull(error(edit, R.id.tietTitle));
        assertFalse(edit.isFinishing());
        assertEquals(2, snapshot("projectTeam-PrjTaskItem/p1/g1").getChildrenCount());
    }
}
