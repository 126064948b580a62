package solvira.tasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvira.tasks.TaskScreens.*;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solvira.projectteam.firebase.R;

/**
 * The task report (issue 13), from the opened project's drawer: a chart page built from the
 * project's dated task items.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskReportTest {

    @Test
    public void reportPageNamesEachDatedTaskWithItsDates() {
        seed(0L, 501L);
        root.child("projectTeam-PrjTaskItem/p1/g2/i3").setValue(node("title", "Piles", "state", 500L,
                "sDate", "2024-02-01", "eDate", "2024-02-10"));
        Activity groups = openProject();
        drawer(groups, R.id.mPrjTimelines);
        Activity report = follow();

        String page = shadowOf((WebView) report.findViewById(R.id.wvChart)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("[\"Pour\",\"501\",new Date('2024-01-05'),new Date('2024-01-20')]"));
        assertTrue(page, page.contains("[\"Piles\",\"500\",new Date('2024-02-01'),new Date('2024-02-10')]"));
        assertTrue(page, page.contains("google.visualization.Timeline"));
    }
}
