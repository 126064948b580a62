/*
 * Registers this device's token for a user and sends change notices to other users' devices.
 * subscribeTopic fetches the instance token asynchronously and stores it with UserDatabase, unless
 * the cached project already holds tokens saved within the last day. sendUpdateNotification
 * collects every token of the listed users except the sender and queues one message through
 * MainActivity.syncManager.
 */
package solvira.a.b;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Set;

import solvira.b.k.Logger;
import solvira.activity.MainActivity;
import solvira.account.ProjectCache;
import solvira.account.ProjectItem;
import solvira.account.UserDatabase;
import solvira.util.AccountSettings;
import solvira.projectteam.firebase.R;

public class PushTopicHelper {
    public static void subscribeTopic(final Context context, final DatabaseReference ref, final String email) {
        ProjectItem project = ProjectCache.findProject(email);
        if (project == null) {
            return;
        }
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, so tokens saved less than a day ago skip the
        // lookup; an empty token list always triggers it.
        if ((project.getTokens().length > 0)
            && (System.currentTimeMillis() - AccountSettings.create(context).getTokenTime() < 24 * 60 * 60 * 1000L)) {

            return;
        }
        FirebaseInstanceId
            .getInstance()
            .getInstanceId()
            .addOnCompleteListener(
                new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Logger.logDebug("getInstanceId failed\n" + task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        UserDatabase.addToken(ref, email, token, null);
                        // The token time is saved only after a successful lookup, so a failed
                        // lookup is tried again on the next call.
                        AccountSettings.create(context).saveTokenTime(null);
                    }
                }
            );
    }

    public static void sendUpdateNotification(Context context, String sender, Set<String> users, int action, String nodeTitle,
                                              String message) {
        int ALLOW = 3;
        // Only actions 1 to 3 send anything: 1 uses the add string, 3 the del string and 2 the
        // update string.
        if (action < 1 || action > ALLOW) {
            return;
        }
        // Tokens are map keys, so a device shared by several users gets only one message. Example:
        // sender a and users {a, b, c}, where b has [t1, t2] and c has [t2, ""], yield t1 and t2.
        HashMap<String, Integer> tokens = new HashMap<>();
        for (String email : users) {
            if (email.equals(sender)) {
                continue;
            }
            ProjectItem project = ProjectCache.findProject(email);
            if (project == null) {
                continue;
            }
            for (String token : project.getTokens()) {
                if (token == null || token.length() <= 0) {
                    continue;
                }
                tokens.put(token, 1);
            }
        }
        if (tokens.size() > 0) {
            int resId = R.string.update;
            if (action == 1) {
                resId = R.string.add;
            } else if (action == 3) {
                resId = R.string.del;
            }
            String actionText = context.getString(resId);
            // The title is the node title, a space, then the action word.
            String titleText = String.format("%1$s %2$s", nodeTitle, actionText);
            MainActivity.syncManager.enqueue(tokens.keySet().toArray(new String[tokens.size()]), titleText, message);
        }
    }
}
