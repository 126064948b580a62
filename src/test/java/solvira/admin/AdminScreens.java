package solvira.admin;

import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.idle;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;

import org.robolectric.RuntimeEnvironment;

import privacy.policy.PrivacyPrefs;
import solvira.TestSupport;

/**
 * Steps of the admin tests beside the shared ones: empty stand-ins with the terms accepted, the
 * options menu, and a row of a screen's list.
 */
class AdminScreens {
    /**
     * Set by resetWithTerms, which each test must run before using it.
     */
    static DatabaseReference root;

    static void resetWithTerms() {
        root = TestSupport.reset();
        // The terms are accepted before any screen starts.
        PrivacyPrefs.setAccepted(RuntimeEnvironment.getApplication(), true);
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * The row of the screen's list that shows the given text, after laying the list out.
     */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(solvira.projectteam.firebase.R.id.rvList);
        TestSupport.layout(list);
        // Only rows laid out as children are searched; null when none shows the text.
        for (int i = 0; i < list.getChildCount(); i++)
            if (TestSupport.shows(list.getChildAt(i), text))
                return list.getChildAt(i);
        return null;
    }
}
