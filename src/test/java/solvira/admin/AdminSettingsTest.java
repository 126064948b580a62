package solvira.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.*;
import static solvira.admin.AdminScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import solvira.a.b.FcmSendRequest;
import solvira.account.EditableTitleHolder;
import solvira.account.LanguageSeeder;
import solvira.account.SysParams;
import solvira.account.TranslationStore;
import solvira.activity.MainActivity;
import solvira.projectteam.firebase.R;
import solvira.stub.fcm.FcmEndpoint;
import solvira.view.MainView;
import solvira.view.MultiLanguageView;
import solvira.view.PrjStateColorView;

/**
 * An admin edits a label, a state colour and the push server key.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminSettingsTest {
    @Before
    public void setUp() {
        resetWithTerms();
        // Creates, signs in and records the admin account with this device's id; its uid is not
        // needed by these tests.
        account("admin", -1L);
    }

    /**
     * Taps the field's end, where its icon is.
     */
    private static void tapEnd(EditText field) {
        // Sends only an ACTION_UP, straight to the field rather than through the window, at x =
        // getRight() - 1 and y = 1; the idle afterwards lets posted work, such as a database write
        // or an activity start, run before the caller checks.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - 1, 1, 0));
        idle();
    }

    @Test
    public void editedLabelIsSavedInItsGroupAndTranslatesOnPause() throws Exception {
        // Built through a controller rather than start() so the same instance can be paused later.
        ActivityController<MultiLanguageView> screen = Robolectric.buildActivity(MultiLanguageView.class).setup();
        idle();
        // The row is found by the text Wait anywhere in its view tree, and its editable title is
        // taken from the row's view holder.
        View row = row(screen.get(), "Wait");
        EditText label = ((EditableTitleHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row)).titleEdit;
        label.requestFocus();
        label.setText("Waiting");
        tapEnd(label);

        // The saved label sits under the language node named by LanguageSeeder.languageTag(), in
        // ProjectStateColor, entry c/1, field itemText.
        assertEquals("Waiting", read("projectTeam-" + LanguageSeeder.languageTag() + "/ProjectStateColor/c/1/itemText"));
        // Only after the pause does the test expect translate("wait") to return the edited text.
        screen.pause();
        assertEquals("Waiting", TranslationStore.translate("wait"));
    }

    @Test
    public void pickedStateColourIsSavedAndRedrawsTheRow() throws Exception {
        Activity screen = start(PrjStateColorView.class);
        // The row is found by the translated text for wait, so it follows whatever the translation
        // store currently holds.
        row(screen, TranslationStore.translate("wait")).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btn2).performClick();
        View wheel = ((LinearLayout) dialog.findViewById(R.id.llColor)).getChildAt(0);
        // A single ACTION_DOWN 10 px right of the wheel's centre selects a colour; no ACTION_UP is
        // sent.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2 + 10, wheel.getHeight() / 2, 0));
        dialog.findViewById(R.id.btnOK).performClick();
        idle();

        // Scans every child of PrjStateInfo/1/c for the one whose state is 500 and keeps its
        // colorForeground; if none matches, colour stays null and intValue() below throws.
        Long colour = null;
        for (DataSnapshot state : snapshot("projectTeam-PrjStateInfo/1/c").getChildren())
            if (Long.valueOf(500L).equals(state.child("state").getValue()))
                colour = (Long) state.child("colorForeground").getValue();
        assertNotEquals(Long.valueOf(-16777216L), colour);
        // The row is looked up again after the dialog closes; intValue() narrows the stored long
        // to the int colour that TextView reports.
        TextView name = row(screen, TranslationStore.translate("wait")).findViewById(R.id.tvStateName);
        assertEquals(colour.intValue(), name.getCurrentTextColor());
    }

    @Test
    public void savedSystemParametersReportTheirResult() {
        // Starts at -1 so the test can tell whether the callback ran; the lambda writes into an
        // array because it cannot assign a local int.
        final int[] status = {-1};
        HashMap<String, Object> values = new HashMap<>();
        values.put("fcmKey", "AAAA-BBBB");
        SysParams.saveSysMap(root, values, (result, error) -> status[0] = result);
        idle();

        assertEquals(1, status[0]);
        assertEquals("AAAA-BBBB", read("projectTeam-Sys/fcmKey"));
    }

    @Test
    public void keyReadFromAPickedFileIsSavedAndUsedByThePushQueue() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fcm-key.txt");
        // The key is split over two lines, and the assertions expect it saved as AAAA-BBBB with
        // the line break gone.
        Files.write(file.toPath(), "AAAA-\nBBBB".getBytes(StandardCharsets.UTF_8));
        FcmEndpoint endpoint = new FcmEndpoint("AAAA-BBBB");
        // Kept so the finally block can restore the static URL even if an assertion fails.
        String realUrl = FcmSendRequest.sendUrl;
        FcmSendRequest.sendUrl = endpoint.getUrl();
        try {
            Activity main = start(MainView.class);
            drawer(main, R.id.mSysParam);
            Activity settings = follow();
            EditText field = settings.findViewById(R.id.tietFcmServerKey);
            tapEnd(field);
            ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
            // Answers the pick with a file: Uri for the written file as the result's data.
            shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            click(settings, R.id.btnSave);

            assertEquals("AAAA-BBBB", read("projectTeam-Sys/fcmKey"));
            assertEquals("AAAA-BBBB", SysParams.getFcmKey());
            // The queue sends off the main looper, so the loop below polls up to 100 times at 100
            // ms, about ten seconds, until the endpoint records a request.
            MainActivity.syncManager.enqueue(new String[] {"token-1"}, "title", "message");
            for (int i = 0; i < 100 && endpoint.getRequests().isEmpty(); i++)
                Thread.sleep(100);
            // The message text arrives in the request's data object under alert.
            assertEquals("message", endpoint.getRequests().get(0).getJSONObject("data").getString("alert"));
        } finally {
            MainActivity.syncManager.stop();
            endpoint.stop();
            FcmSendRequest.sendUrl = realUrl;
        }
    }
}
