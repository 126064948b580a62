package solvira.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import device.info.DeviceId;
import solvira.a.a.AdHolder;
import solvira.account.UserDatabase;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;
import solvira.util.AccountSettings;
import solvira.view.MainView;
import solvira.view.UserEditView;

/**
 * The main screen of a signed-in user: it registers this device's push token (at most once a day)
 * and shows the banner and the interstitial timer; an edit screen shows its banner.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseReference tokens;

    @Before
    public void signIn()
    {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        AdHolder.instance = null;
        FirebaseAuth.getInstance().a("alice@example.com", "secret1");
        AccountSettings.create(context).saveCredentials("alice@example.com", "secret1", true);

        Map<String, Object> user = new HashMap<>();
        user.put("username", "alice");
        user.put("email", "alice@example.com");
        user.put("role", -1L);
        user.put("phoneId", DeviceId.getDeviceId(context));
        DatabaseReference userRef = UserDatabase.userRef(FirebaseDatabase.getInstance().getReference(), FirebaseUtil.getUid());
        userRef.setValue(user);
        tokens = userRef.child("tokens");
    }

    @Test
    public void signingInRegistersThisDevicesTokenOnceADay()
    {
        ActivityController<MainView> first = start();
        String deviceToken = FirebaseInstanceId.j().b().getResult().a();
        assertEquals(deviceToken, read(tokens));

        first.pause().stop().destroy();
        tokens.setValue("token-of-another-device");
        start();
        assertEquals("token-of-another-device", read(tokens));
    }

    @Test
    public void theMainScreenShowsTheBannerAndKeepsTheInterstitialTimer()
    {
        Activity main = start().get();

        assertTrue(holdsBanner(main));
        assertNotNull(AdHolder.instance);
    }

    @Test
    public void anEditScreenShowsItsBanner()
    {
        Activity edit = Robolectric.buildActivity(UserEditView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(holdsBanner(edit));
    }

    private static ActivityController<MainView> start()
    {
        ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The banner sits in the content layout that the screen puts into adFrame.
     */
    private static boolean holdsBanner(Activity activity)
    {
        ViewGroup adFrame = activity.findViewById(R.id.adFrame);
        ViewGroup content = (ViewGroup) adFrame.getChildAt(0);
        return content.getChildCount() == 1 && content.getChildAt(0) instanceof AdView;
    }

    private static Object read(DatabaseReference ref)
    {
        final Object[] value = new Object[1];
        ref.a(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                value[0] = snapshot.e();
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
