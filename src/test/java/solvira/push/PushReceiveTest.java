/*
 * Feeds MyFirebaseMessagingService data messages and a new token directly, then inspects what it
 * leaves behind. A message's title and alert entries become the notification's title and text, an
 * absent title falls back to "FCM Message", and the content intent targets MainView. onNewToken
 * writes the token under the signed-in user's tokens node once idle() has let the write run.
 */
package solvira.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.idle;
import static solvira.TestSupport.newAccount;
import static solvira.TestSupport.read;
import static solvira.TestSupport.reset;
import static solvira.TestSupport.root;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import solvira.account.UserDatabase;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.MyFirebaseMessagingService;
import solvira.view.MainView;

/**
 * Receiving: a data message becomes a notification that opens MainView; a new token is stored
 * under the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Before
    public void setUp()
    {
        reset();
        // buildService(...).create() runs the service's onCreate, so each test works on a created
        // instance rather than a bare object.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void aDataMessagePostsANotificationThatOpensTheMainScreen()
    {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Run record Add");
        // The alert text reaches the notification unchanged, bracketed prefix included.
        data.put("alert", "[Bridge] Pour the deck");

        service.onMessageReceived(new RemoteMessage(data));

        Notification notification = postedNotification();
        assertEquals("Run record Add", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("[Bridge] Pour the deck", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent, so its shadow's saved Intent is what names the
        // screen that would open.
        assertEquals(MainView.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMessageWithoutTitleUsesTheAppTitle()
    {
        Map<String, String> data = new HashMap<>();
        data.put("alert", "hello");

        service.onMessageReceived(new RemoteMessage(data));

        assertEquals("FCM Message", postedNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aNewTokenIsStoredForTheSignedInUser()
    {
        // newAccount signs carol in, which gives FirebaseUtil.getUid() a user to store the token
        // under.
        newAccount("carol");

        service.onNewToken("token-new");
        // The database write is queued, so it is only visible after idle().
        idle();

        assertEquals("token-new", read(UserDatabase.userRef(root(), FirebaseUtil.getUid()).child("tokens")));
    }

    private Notification postedNotification()
    {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Reads the notification posted with id 0, and both message tests rely on the service
        // using that id.
        return shadowOf(manager).getNotification(0);
    }
}
