/*
 * Runs the attachment flow of one task item under Robolectric, from the item's card or the file
 * screen down to the database, Storage and the cache folder. setUp seeds an account, project p1,
 * group g1 and item i1, and each test then opens the file screen from the attach icon or through
 * FileView.launch. Uploads go through pick, which answers the chooser result and then runs the
 * service the screen started. Downloads start with a tap on a list row, followed by runService.
 * Results are read from the item's attach node, Storage metadata, LocalBroadcastManager receivers,
 * notifications and cache files, with idle called first so queued callbacks have run.
 */
package solvira.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.*;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import solvira.d.c.taskitem.TaskItemRepository;
import solvira.data.AttachmentUtil;
import solvira.projectteam.firebase.R;
import solvira.view.FileView;

/**
 * Attachments of a task item: the attachment screen on the item's "attach" node, an
 * upload through the file chooser intent, a download into the cache folder, and their failures.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    /**
     * Database path of item i1, which setUp and every test use; its p1 and g1 keys must match the
     * project and group that setUp writes.
     */
    private static final String ITEM = "projectTeam-PrjTaskItem/p1/g1/i1";
    private Application app;
    /**
     * Replaced in every setUp by the fresh root that reset returns.
     */
    private DatabaseReference root;

    @Before
    public void setUp() throws Exception {
        // Taken per test because cache and files folders belong to this application instance.
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots in a static map, but each test has its own cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so the reflective read needs access turned on; get(null) works
        // because the field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // All seeding must follow this call, because reset hands back the root the tests read and
        // write.
        root = reset();
        // The returned uid keys the user record, the project membership and the group manager
        // below.
        String uid = newAccount("ann");
        root.child("projectTeam-Users/" + uid).setValue(node("username", "ann", "email", "ann@example.com", "role", 1L));
        // Lists the new account under members, so project p1 is one the signed-in user belongs to.
        root.child("projectTeam-PrjList/p1").setValue(node("title", "Bridge", "state", 501L,
                "members", node(uid, node("value", 0L, "time", 0L))));
        root.child("projectTeam-PrjTaskGroup/p1/g1").setValue(node("title", "Deck", "index", 1L, "managerId", uid));
        root.child(ITEM).setValue(node("title", "Pour", "state", 501L, "sDate", "2024-01-05"));
        // Lets the queued writes and listeners finish before the test body starts.
        idle();
    }

    @Test
    public void emptyIconOpensTheScreenWhereTheFirstFileIsUploadedRecordedListedAndFillsTheIcon() throws Exception {
        // "floor plan" is 10 bytes in UTF-8, which the Storage size check below expects.
        File picked = write(new File(app.getCacheDir(), "picked/plan.txt"), "floor plan");
        Activity project = openProject();
        ImageView icon = attachIcon(project);
        // The icon starts as the empty drawable because item i1 has no attach node yet.
        assertEquals(R.drawable.ic_attach_empty, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        // peek leaves the intent queued, so follow can still start the same activity.
        Intent opened = shadowOf(app).peekNextStartedActivity();
        assertEquals(FileView.class.getName(), opened.getComponent().getClassName());
        // The screen receives the attach node's path in the fileTitle extra.
        assertEquals(attachPath(), opened.getStringExtra("fileTitle"));
        Activity files = follow();
        pick(files, Uri.fromFile(picked));

        // onlyChild also asserts that exactly one attachment record was written.
        String key = onlyChild(ITEM + "/attach");
        assertEquals("plan.txt", read(ITEM + "/attach/" + key + "/name"));
        // The stored object's path is built from the record key and the file name, so the record
        // and the stored file agree.
        StorageMetadata stored = metadata("projectTeam/" + AttachmentUtil.create(key, "plan.txt"));
        assertEquals(10L, stored.getSizeBytes());
        assertEquals("plan.txt", ((ListView) files.findViewById(R.id.lvFiles)).getAdapter().getItem(0));
        // The card is read again after the upload; its icon is now expected to show
        // ic_attach_file, since the attach node has a child.
        assertEquals(R.drawable.ic_attach_file, shadowOf(attachIcon(project).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappedAttachmentIsDownloadedToTheCacheAndOpened() throws Exception {
        File source = write(new File(app.getFilesDir(), "console/notes.txt"), "meeting notes");
        // Puts the file where record k1 named notes.txt points, as "projectTeam/k1/notes.txt".
        FirebaseStorage.getInstance().getReference().child("projectTeam/k1/notes.txt").putFile(Uri.fromFile(source));
        root.child(ITEM + "/attach/k1").setValue(node("name", "notes.txt"));
        idle();
        Activity files = openFiles();

        // Tapping the row only queues the download service; runService then runs it.
        shadowOf((ListView) files.findViewById(R.id.lvFiles)).clickFirstItemContainingText("notes.txt");
        runService();

        // The copy is expected directly in the cache folder, under the attachment's own name.
        File downloaded = new File(app.getCacheDir(), "notes.txt");
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(downloaded.toPath()));
        // get consumes the queued activity, which should be the ACTION_VIEW that opens the
        // downloaded copy.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/notes.txt"));
    }

    @Test
    public void copyCutShortByAnInterruptedDownloadIsFetchedAgain() throws Exception {
        File source = attach("k1", "notes.txt", "meeting notes");
        // "meeting" is the first 7 of the 13 bytes of "meeting notes", like a copy cut off
        // partway; the tap must still end with the full 13 bytes.
        write(new File(app.getCacheDir(), "notes.txt"), "meeting");
        Activity files = openFiles();

        shadowOf((ListView) files.findViewById(R.id.lvFiles)).clickFirstItemContainingText("notes.txt");
        runService();

        File cached = new File(app.getCacheDir(), "notes.txt");
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void openingACachedFileWhileAnotherDownloadRunsLeavesTheServiceRunning() throws Exception {
        attach("k1", "notes.txt", "meeting notes");
        attach("k2", "plan.txt", "floor plan");
        // plan.txt is already cached with its full text, so only notes.txt needs a transfer.
        write(new File(app.getCacheDir(), "plan.txt"), "floor plan");
        Activity files = openFiles();
        ListView list = files.findViewById(R.id.lvFiles);
        shadowOf(list).clickFirstItemContainingText("notes.txt");
        shadowOf(list).clickFirstItemContainingText("plan.txt");
        // Both requests reach one running service, as the system delivers them.
        final Service service = Robolectric.buildService(solvira.view.FileDownloadService.class).create().get();
        final List<Boolean> stopped = new ArrayList<>();
        // Each download broadcast records whether the service had already stopped itself at that
        // moment.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopped.add(shadowOf(service).isStoppedBySelf());
            }
        }, solvira.transfer.DownloadService.createIntentFilter());

        // The two intents come off the queue in tap order (notes, then plan) with start ids 1 and
        // 2, as the system would number them.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        idle();

        // The cached plan is told first, while notes is still downloading; then the last one stops it.
        assertEquals(Arrays.asList(false, true), stopped);
    }

    @Test
    public void downloadOfAMissingPathEndsInTheErrorBroadcastAndIcon() {
        // Keeps the action of every download broadcast, in order of arrival.
        final List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, solvira.transfer.DownloadService.createIntentFilter());
        Activity files = openFiles();

        // No file is stored at this path, so the Storage download fails.
        solvira.view.FileDownloadService.startDownload(files, "projectTeam/none/missing.txt");
        runService();

        // Exactly one broadcast: the failure, with no success broadcast before it.
        assertEquals(1, actions.size());
        assertEquals("download_error", actions.get(0));
        // The screen's latest message is expected to be the download_failure string.
        assertEquals(app.getString(R.string.download_failure), latestMessage());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 1 carries the error icon.
        assertEquals(R.drawable.ic_error, shadowOf(notifications).getNotification(1).getSmallIcon().getResId());
    }

    @Test
    public void uploadForAnItemDeletedMeanwhileLeavesNoFileAndNoRecord() throws Exception {
        File picked = write(new File(app.getCacheDir(), "picked/late.txt"), "too late");
        // Keeps the extra_download_url of each upload broadcast.
        final List<Uri> urls = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                urls.add((Uri) intent.getParcelableExtra("extra_download_url"));
            }
        }, solvira.transfer.UploadService.createIntentFilter());
        Activity files = openFiles();
        // The chooser is driven by hand instead of through pick, so the item can be deleted
        // between the request and its result.
        files.findViewById(R.id.btnAddFile).performClick();
        Intent chooser = shadowOf(files).getNextStartedActivityForResult().intent;
        // Writing null removes the whole item node, attach child included.
        root.child(ITEM).setValue(null);
        idle();

        shadowOf(files).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        runService();

        assertNull(read(ITEM));
        // The broadcast URL still names the picked file, even though the item is gone.
        assertEquals("late.txt", urls.get(0).getLastPathSegment());
        List<String> segments = urls.get(0).getPathSegments();
        // The key is the segment just before the file name: for segments [..., key, "late.txt"],
        // size - 2 is the key.
        String key = segments.get(segments.size() - 2);
        // metadata gives null when the lookup does not succeed, so null here means no stored file
        // is left.
        assertNull(metadata("projectTeam/" + AttachmentUtil.create(key, "late.txt")));
    }

    @Test
    public void failedUploadIsToldOnTheScreen() {
        Activity files = openFiles();
        // picked/gone.txt is never written, so reading it fails.
        pick(files, Uri.fromFile(new File(app.getCacheDir(), "picked/gone.txt")));

        // Not even an empty attach node is left.
        assertNull(read(ITEM + "/attach"));
        assertEquals(app.getString(R.string.upload_failure), latestMessage());
    }

    // ---- steps ----

    /**
     * The attachment screen of item i1, started as the task card starts it.
     */
    private Activity openFiles() {
        // A plain Activity with no layout of its own serves as the context FileView.launch starts
        // from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FileView.launch(caller, attachPath(), "i1");
        // follow starts the activity that launch left on the queue and returns it.
        return follow();
    }

    private String attachPath() {
        // The path comes from the repository, so it must be the same node that tests read under
        // ITEM + "/attach".
        return TaskItemRepository.attachmentRef(root, "p1", "g1", "i1").getPath();
    }

    /**
     * Taps the add button, answers the chooser with the file and runs the upload service.
     */
    private void pick(Activity files, Uri file) {
        files.findViewById(R.id.btnAddFile).performClick();
        Intent chooser = shadowOf(files).getNextStartedActivityForResult().intent;
        // Guards that the add button opened a chooser before an answer is sent back.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(files).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        runService();
    }

    /**
     * Runs the service the app last started, as the system would.
     */
    private void runService() {
        // Takes the oldest queued service intent, so each call must follow the one action that
        // queued it.
        Intent intent = shadowOf(app).getNextStartedService();
        try {
            // The class comes from the intent's component, so the same helper runs both the upload
            // and the download services.
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Builds a fresh service and delivers the intent once, with start id 1.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            // A missing class fails the test, and callers need no throws clause for it.
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * The attachment icon of item i1 on its card in the project's group page.
     */
    private ImageView attachIcon(Activity project) {
        // Group 0 is the only group, g1; layout makes the RecyclerView create its item views so
        // getChildAt has one to return.
        RecyclerView items = groupCell(project, 0).findViewById(R.id.rvItem);
        layout(items);
        // Child 0 is the card of the only item, i1.
        return items.getChildAt(0).findViewById(R.id.ivAttach);
    }

    private StorageMetadata metadata(String path) {
        // A one-element array lets the lambda set the result; since only a success listener is
        // added, a failed lookup leaves null.
        final StorageMetadata[] result = new StorageMetadata[1];
        FirebaseStorage.getInstance().getReference().child(path).getMetadata().addOnSuccessListener(m -> result[0] = m);
        // idle runs the Storage task and its listener before the slot is read.
        idle();
        return result[0];
    }

    /**
     * A stored file under key on item i1's attach node, put in as the console would.
     */
    private File attach(String key, String name, String text) throws Exception {
        // The source lives in the files folder, so downloads into the cache folder never overwrite
        // it.
        File source = write(new File(app.getFilesDir(), "console/" + name), text);
        FirebaseStorage.getInstance().getReference().child("projectTeam/" + key + "/" + name).putFile(Uri.fromFile(source));
        root.child(ITEM + "/attach/" + key).setValue(node("name", name));
        idle();
        return source;
    }

    private static File write(File file, String text) throws Exception {
        // Creates folders such as picked/ or console/ before writing.
        file.getParentFile().mkdirs();
        // UTF-8 makes the byte counts in the tests equal the character counts of these ASCII
        // texts.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String onlyChild(String path) {
        List<String> keys = new ArrayList<>();
        for (DataSnapshot child : snapshot(path).getChildren()) {
            keys.add(child.getKey());
        }
        // Fails unless the node has exactly one child.
        assertEquals(1, keys.size());
        return keys.get(0);
    }
}
