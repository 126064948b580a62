/*
 * Lists and transfers the attachments stored under a database path given in the launch extras. A
 * value listener on that path keeps two parallel lists, keys and names, which back the list view.
 * A tap starts a download of the chosen file, and the add button opens a file chooser whose result
 * is uploaded to the same path. Upload and download results come back as local broadcasts. A
 * download result can also arrive in the launch intent or through onNewIntent, and showDownload
 * opens the file or reports the failure. Listener and receiver are removed in onDestroy.
 */
package solvira.file;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import solvira.b.k.DialogHelper;
import solvira.data.AttachmentUtil;
import solvira.firebase.FirebaseActivity;
import solvira.projectteam.firebase.R;
import solvira.transfer.DownloadService;
import solvira.transfer.SelectedFile;
import solvira.transfer.UploadService;
import solvira.transfer.UserProjectRefs;
import solvira.view.FileDownloadService;
import solvira.view.FileUploadService;

/**
 * The attachments of a task item. The title is the database location of the item's "attach"
 * node; its files are listed by name, a tap downloads and opens one, the add button uploads a
 * picked file. Also opened by the download notification with the download extras.
 */
public class BaseFileActivity extends FirebaseActivity
{
    /**
     * Storage group of the attachment files, the one UserProjectRefs.remove is called with.
     */
    private static final String STORAGE_GROUP = "projectTeam";
    /**
     * Request code that ties onActivityResult back to the file chooser opened by the add button.
     */
    private static final int REQUEST_PICK_FILE = 3001;

    private String title;
    private DatabaseReference attachRef;
    /**
     * keys and names are parallel: index i in both is the same attachment, and that index is the
     * list row position used by the click handler.
     */
    private ArrayList<String> keys = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private UserProjectRefs projectRefs;

    public static void saveFileInfo(Bundle bundle, String title, String path)
    {
        bundle.putString("fileTitle", title);
        bundle.putString("filePath", path);
    }

    private ValueEventListener attachListener = new ValueEventListener()
    {
        @Override
        public void onDataChange(DataSnapshot snapshot)
        {
            // Both lists are cleared and refilled on every change, so the list always mirrors the
            // node and deleted entries disappear.
            keys.clear();
            names.clear();
            for (DataSnapshot attach : snapshot.getChildren())
            {
                keys.add(attach.getKey());
                names.add((String) attach.child("name").getValue());
            }
            adapter.notifyDataSetChanged();
            // The empty-state text shows only when the node has no children.
            findViewById(R.id.tvFilesEmpty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onCancelled(DatabaseError error)
        {
        }
    };

    private BroadcastReceiver transferReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The list shows a new upload by itself; only a failure needs telling.
            if ("upload_error".equals(intent.getAction()))
            {
                DialogHelper.showMessage(activity, R.string.upload_failure);
            }
            else if (intent.getAction().startsWith("download_"))
            {
                showDownload(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_file_list);
        showBackArrow();
        // Supplies the chooser intent and resolves the picked file's Uri in onActivityResult.
        projectRefs = new UserProjectRefs(this);

        Bundle extras = getIntent().getExtras();
        // With no extras the title is null, which selects the notification-only mode below.
        title = extras == null ? null : extras.getString("fileTitle");
        setTitle(title);
        if (extras != null)
        {
            setSubtitle(extras.getString("filePath"));
        }

        // The adapter wraps the names list itself, so refilling it in place and calling
        // notifyDataSetChanged is enough.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView listView = findViewById(R.id.lvFiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The download path is the storage group plus what AttachmentUtil builds from the
                // row's key and name, taken at the same index from both lists.
                FileDownloadService.startDownload(activity,
                        STORAGE_GROUP + "/" + AttachmentUtil.create(keys.get(position), names.get(position)));
            }
        });

        View addButton = findViewById(R.id.btnAddFile);
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivityForResult(projectRefs.createChooserIntent(), REQUEST_PICK_FILE);
            }
        });

        // Opened from the download notification: no item, only the download's result.
        if (title == null)
        {
            // Without a database path there is nowhere to upload to, so the add button is hidden
            // and no listener is attached.
            addButton.setVisibility(View.GONE);
        }
        else
        {
            // title is a slash-separated path below the database root, and child() accepts a path
            // like that.
            attachRef = getDatabaseRef().child(title);
            attachRef.addValueEventListener(attachListener);
        }

        // One receiver is registered for both filters, and the single unregister call in onDestroy
        // removes both registrations.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(transferReceiver, UploadService.createIntentFilter());
        broadcasts.registerReceiver(transferReceiver, DownloadService.createIntentFilter());

        if (getIntent().hasExtra("extra_download_path"))
        {
            showDownload(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // When the screen is already open, a new notification tap arrives here rather than in
        // onCreate, and its result is shown the same way.
        if (intent.hasExtra("extra_download_path"))
        {
            showDownload(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK)
        {
            Uri uri = projectRefs.resolveUri(data);
            // The picked file is uploaded under the same storage group, with the title path as its
            // target. Once it is written, the new entry appears through attachListener.
            FileUploadService.startUpload(this, new SelectedFile(this, STORAGE_GROUP, uri, null, title));
        }
    }

    /**
     * Opens a downloaded file, or tells that the download failed (length -1).
     */
    private void showDownload(Intent result)
    {
        // The default of -1 also covers an intent without the byte count, so that case is reported
        // as a failure too.
        if (result.getLongExtra("extra_bytes_downloaded", -1) == -1)
        {
            DialogHelper.showMessage(this, R.string.download_failure);
            return;
        }
        // The read-permission flag lets the viewing app open the downloaded file's Uri.
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(result.getStringExtra("extra_download_path")),
                        result.getStringExtra("extra_download_filetype"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try
        {
            startActivity(view);
        }
        catch (ActivityNotFoundException e)
        {
            // No installed app can display this file type.
            DialogHelper.showMessage(this, R.string.files_no_viewer);
        }
    }

    @Override
    public void onDestroy()
    {
        // Detaching both ends the list updates and the broadcast results once the screen is gone.
        // attachRef is null in notification mode.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver);
        if (attachRef != null)
        {
            attachRef.removeEventListener(attachListener);
        }
        super.onDestroy();
    }
}
