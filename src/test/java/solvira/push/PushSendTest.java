/*
 * Sends update notifications through PushTopicHelper.sendUpdateNotification and captures the HTTP
 * requests at a local FcmEndpoint. setUp points the static FcmSendRequest.sendUrl at the endpoint,
 * stores two users with one token each, loads the users table through a ProjectCache and installs
 * a fresh PushQueue as MainActivity.syncManager. tearDown stops both and restores the URL, because
 * these are process-wide statics. The sender, alice, is in the member set, yet the request goes
 * only to bob's token, and a message sent before setServerKey is dropped rather than held.
 */
package solvira.push;

import static org.junit.Assert.assertEquals;
import static solvira.TestSupport.idle;
import static solvira.TestSupport.node;
import static solvira.TestSupport.reset;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solvira.a.b.FcmSendRequest;
import solvira.a.b.PushQueue;
import solvira.a.b.PushTopicHelper;
import solvira.account.ProjectCache;
import solvira.account.UserDatabase;
import solvira.activity.MainActivity;
import solvira.firebase.DataListener;
import solvira.projectteam.firebase.R;
import solvira.stub.fcm.FcmEndpoint;

/**
 * Sending a push to a project's other members: PushTopicHelper.sendUpdateNotification enqueues on
 * MainActivity.syncManager (a PushQueue), which posts to the FCM endpoint stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSendTest
{
    /**
     * The endpoint is built with this key, and the tests hand the same key to setServerKey.
     */
    private static final String SERVER_KEY = "server-key-1";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction so tearDown can restore the static URL for other tests.
     */
    private final String realUrl = FcmSendRequest.sendUrl;
    private final Set<String> members = new HashSet<>(Arrays.asList("alice", "bob"));
    private FcmEndpoint endpoint;

    @Before
    public void setUp() throws Exception
    {
        DatabaseReference root = reset();
        endpoint = new FcmEndpoint(SERVER_KEY);
        FcmSendRequest.sendUrl = endpoint.getUrl();

        UserDatabase.userRef(root, "alice").setValue(user("alice", "token-alice"));
        UserDatabase.userRef(root, "bob").setValue(user("bob", "token-bob"));
        // The users table as MainActivity loads it.
        final ProjectCache users = new ProjectCache(root);
        // Each change event calls reloadCache, so the cache follows the two user records just
        // written.
        users.setChangeListener(new DataListener()
        {
            @Override
            public void onDataChanged(DataSnapshot data)
            {
                users.reloadCache();
            }
        });
        users.startListening();
        // idle() lets the listener load both users before any send looks up their tokens.
        idle();
        // A new queue per test, so a key set in one test never reaches the next.
        MainActivity.syncManager = new PushQueue();
    }

    @After
    public void tearDown()
    {
        // As an @After method this runs whether or not the test passed, so the queue, the endpoint
        // and the static URL never leak into other tests.
        MainActivity.syncManager.stop();
        endpoint.stop();
        FcmSendRequest.sendUrl = realUrl;
    }

    @Test
    public void addingARunRecordPushesToTheOtherMember() throws Exception
    {
        MainActivity.syncManager.setServerKey(SERVER_KEY);

        // Action code 1 gives the title "Run record Add", as asserted below.
        PushTopicHelper.sendUpdateNotification(context, "alice", members, 1,
                context.getString(R.string.runRecord), "[Bridge] Pour the deck");

        List<JSONObject> requests = awaitRequests();
        assertEquals(1, requests.size());
        JSONObject request = requests.get(0);
        // Only bob's token is addressed although alice is in members, since alice is the sender
        // passed in.
        assertEquals("[\"token-bob\"]", request.getJSONArray("registration_ids").toString());
        assertEquals("Run record Add", request.getJSONObject("data").getString("title"));
        assertEquals("[Bridge] Pour the deck", request.getJSONObject("data").getString("alert"));
    }

    @Test
    public void withoutTheFcmKeyTheMessageIsDropped() throws Exception
    {
        // This one is sent before any server key is set. The single captured request below shows
        // it never goes out, even after the key arrives.
        PushTopicHelper.sendUpdateNotification(context, "alice", members, 2,
                context.getString(R.string.runRecord), "dropped");
        // Once the key arrives, only later messages go out.
        MainActivity.syncManager.setServerKey(SERVER_KEY);
        PushTopicHelper.sendUpdateNotification(context, "alice", members, 2,
                context.getString(R.string.runRecord), "sent");

        List<JSONObject> requests = awaitRequests();
        assertEquals(1, requests.size());
        assertEquals("sent", requests.get(0).getJSONObject("data").getString("alert"));
        // Action code 2 yields the "Update" form of the title.
        assertEquals("Run record Update", requests.get(0).getJSONObject("data").getString("title"));
    }

    private List<JSONObject> awaitRequests() throws InterruptedException
    {
        // Polls up to 100 times at 100 ms, about 10 seconds, because the request arrives
        // asynchronously. It returns as soon as one request is there, or the empty list on
        // timeout, which the size assertion then catches.
        for (int i = 0; i < 100 && endpoint.getRequests().isEmpty(); i++)
        {
            Thread.sleep(100);
        }
        return endpoint.getRequests();
    }

    private static Map<String, Object> user(String name, String token)
    {
        // tokens holds one token as a plain string, which the request sends back inside
        // registration_ids.
        return node("username", name, "email", name + "@example.com", "role", 3L, "tokens", token);
    }
}
