package solvira.cache;

import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import appbar.AppBarHelper;
import solvira.b.Drawables;
import solvira.b.LayoutIds;
import solvira.b.Strings;
import solvira.b.ViewIds;
import solvira.b.k.Logger;

/**
 * Shared base for the app's screens: it registers with ActivityTracker, sets up the action bar or
 * toolbar, and handles the back arrow and the overflow icons.
 */
public class BaseActivity extends AppCompatActivity {

    private int activityId = 0;

    protected AdView adView = null;

    protected LinearLayout contentLayout;

    protected AppBarHelper appBar = null;
    protected TextView titleView = null;

    public void toggleDrawer() {
        if (this.appBar == null) {
            return;
        }
        // hasActionBar() also calls setupActionBar(0), so this check can turn the home button on
        // as a side effect.
        if (!this.hasActionBar()) {
            this.appBar.toggleWithoutActionBar();
        } else {
            this.appBar.toggleWithActionBar();
        }
    }

    public void initAppBar(int resMenuId, boolean hasHeader) {

        this.appBar = new AppBarHelper(this, LayoutIds.drawer_frame, resMenuId, hasHeader);
    }

    public void attachContentTo(ViewGroup parent) {
        parent.removeAllViews();
        parent.addView(this.contentLayout);
    }

    public boolean setSubtitle(CharSequence subtitle) {

        if (subtitle == null) {
            subtitle = "";
        }

        if (getSupportActionBar() != null) {

            LinearLayout llToolbarTitle = findViewById(
                    ViewIds.llCustomToolbarTitle);

            // A visible custom title layout means the toolbar draws its own title views, which
            // must be set directly instead of through the action bar.
            boolean customTitle = (llToolbarTitle != null && llToolbarTitle.getVisibility() == View.VISIBLE);

            if (customTitle) {
                TextView subView = getSubtitleView();
                if (subView != null) {
                    subView.setText(subtitle);
                    // An empty subtitle hides its view, so the title is not pushed up by a blank
                    // line.
                    if (subtitle.length() > 0) {
                        subView.setVisibility(View.VISIBLE);
                    } else {
                        subView.setVisibility(View.GONE);
                    }
                }
            } else {
                getSupportActionBar().setSubtitle(subtitle);
            }

            return true;
        }

        return false;
    }

    /**
     * Tries the support action bar first, then the framework one, then a layout toolbar. It
     * returns true only when a bar already existed, so it returns false even when it has just
     * installed the toolbar.
     */
    public boolean setupActionBar(int drawable) {
        /*
         *	getSupportActionBar() can be used with our Compat library
         * 	getActionBar() can be used without our Compat library
         */
        if (getSupportActionBar() != null) {

            Logger.log("getSupportActionBar() ok");
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);

            // A drawable of 0 means the current icon is kept.
            if (drawable != 0) {
                actionBar.setHomeAsUpIndicator(drawable);
            }

            return true;

        } else if (getActionBar() != null) {

            if (drawable != 0) {
                getActionBar().setIcon(drawable);
            }

            getActionBar().setHomeButtonEnabled(true);

            return true;

        } else {
            Toolbar toolbar = findViewById(ViewIds.toolbar);

            if (toolbar != null) {
                Logger.log("toolbar ok");
                toolbar.setVisibility(View.VISIBLE);
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                // A drawable of 0 falls back to the document icon.
                actionBar.setHomeAsUpIndicator(drawable != 0 ? drawable : Drawables.file_doc);
            }
        }

        return false;
    }

    public void setupDrawer(int resMenuId) {
        this.initAppBar(resMenuId, false);
    }

    public void enableBackButton(int drawable) {

        // A screen without a bar gets the toolbar installed first; one that already has a bar got
        // the home arrow from hasActionBar(). Either way the arrow now goes back.
        if (!this.hasActionBar()) {
            this.setupActionBar(drawable);
        }

        if (this.appBar != null) {
            this.appBar.onBackButtonEnabled();
        }

        this.backButton = true;
    }

    private boolean backButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle(getString(Strings.AppName) + getString(Strings.AppVolume));
        // This id is later passed to startCountdown, which only acts for the newest registered
        // screen.
        this.activityId = ActivityTracker.registerActivity(this);
        ActivityTracker.setPackageName(this.getPackageName());

        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Making the device report no physical menu key forces the overflow button to show. If
            // the field cannot be reached, the device behaviour is kept.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception ex) {
        }

        // Allow 2 lines of text in the ActionBar if it's not enough room
        try {
            // Several lookups are tried in turn because the id of the built-in title view differs
            // between platform builds; when all of them fail, the title stays on one line.
            // The internal id may be hidden or absent; its failure must not skip the lookups below.
            try {
                Integer titleTextViewId = Class.forName("com.android.internal.R$id").getField("action_bar_title").getInt(null);
                titleView = getWindow().findViewById(titleTextViewId);
            } catch (Exception ex) {
            }
            if (titleView == null) {
                titleView = findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
            }
            if (titleView == null) {
                titleView = findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", this.getPackageName()));
            }
            if (titleView == null) {
                titleView = findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "mTitleTextView"));
            }
            if (titleView != null) {

                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        } catch (Exception ex) {
        }

        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {

        // The ad view is released before the tracker and the super call so it does not outlive the
        // activity.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        ActivityTracker.release(this.activityId);
        super.onDestroy();
    }

    //	Name:		onKeyDown
    //	Usage: 		handle volume up/down keys
    //	Parameter: 	int key code
    //              KeyEvent event
    //	Returns:	boolean
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                AudioManager mgr = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                // ADJUST_SAME only shows the volume panel for the media stream and leaves the
                // level unchanged. Returning false lets the system still handle the key itself.
                mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                return false;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //	Name:		onMenuOpened
    //	Usage: 		show the icons of the action bar's overflow menu
    //	Parameter: 	int featureId -- feature ID
    //              Menu menu -- the menu
    //	Returns:	boolean
    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {

        // 8 is the feature id of the action bar, so only its overflow menu gets icons.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {

            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    final Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    method.setAccessible(true);
                    method.invoke(menu, true);
                } catch (final Exception e) {
                }
            }
        }

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // look for the home id
        if (this.backButton && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Returns false without calling super, so any other item is left to the menu's own
        // handlers.
        return false;
    }

    //	Name:		onStart
    //	Usage: 		cancel timeout
    //
    //	Returns:	protected void
    @Override
    protected void onStart() {

        super.onStart();
        // Coming back to any screen stops a countdown that is already running.
        ActivityTracker.cancelTimeout();
    }

    //	Name:		onStop
    //	Usage: 		start the countdown
    //
    //	Returns:	protected void
    @Override
    protected void onStop() {

        super.onStop();
        // Leaving the foreground starts the countdown, which finishes every screen once the timer
        // has run out.
        ActivityTracker.startCountdown(this.activityId);
    }

    //	Name:		setTitle
    //	Usage: 		set title to the title bar
    //	Parameter: 	CharSequence title
    //	Returns:	void
    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored and keeps the current one.
        if (title == null) {
            return;
        }
        super.setTitle(title);
        if (getSupportActionBar() != null) {
            LinearLayout llToolbarTitle = findViewById(ViewIds.llCustomToolbarTitle);
            boolean customTitle = (llToolbarTitle != null && llToolbarTitle.getVisibility() == View.VISIBLE);
            if (customTitle) {
                TextView titleView = getTitleView();
                if (titleView != null) {
                    titleView.setText(title);
                }
            } else {
                getSupportActionBar().setTitle(title);
            }
        } else {
            if (getActionBar() != null) {
                getActionBar().setTitle(title);
            }
        }
    }

    public TextView getSubtitleView() {
        return (TextView) this.findViewById(ViewIds.barSubView);
    }

    public TextView getTitleView() {
        return (TextView) this.findViewById(ViewIds.barTitleView);
    }

    //	Name:		hasActionBar
    //	Usage: 		determine if this activity has a actionBar
    //
    //	Returns:	boolean
    public boolean hasActionBar() {

        return this.setupActionBar(0);
    }

    //	Name:		showBackArrow
    //	Usage: 		show the back arrow at the top of the action bar
    //
    //	Returns:	void
    public void showBackArrow() {
        this.enableBackButton(Drawables.ic_chevron_left_black_24dp);
    }
}
