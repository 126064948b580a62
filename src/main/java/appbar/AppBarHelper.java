package appbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import solvira.projectteam.firebase.R;

/**
 * The navigation-drawer frame of a screen: it sets the frame layout (toolbar, drawer, navigation
 * view) as the activity's content and inflates the screen's own layout into the frame's content
 * container at once, so the screen can look up its views right after construction.
 */
public class AppBarHelper {
    private Activity activity;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle = null;

    /**
     * Every caller passes hasHeader false; a drawer header is added later through
     * setHeaderLayout.
     */
    public AppBarHelper(Activity activity, int frameLayoutId, int contentLayoutId, boolean hasHeader) {
        this.activity = activity;
        activity.setContentView(frameLayoutId);
        // setContentView must come first, because the frame's ids exist only once the frame layout
        // is the activity's content.
        ViewGroup contentFrame = activity.findViewById(R.id.contentFrame);
        // attachToRoot is true, so the screen's layout becomes a child of contentFrame at once and
        // its views can be found through the activity.
        LayoutInflater.from(activity).inflate(contentLayoutId, contentFrame, true);
        drawerLayout = activity.findViewById(R.id.drawerLayout);
        navigationView = activity.findViewById(R.id.navigationView);
    }

    /**
     * Puts the drawer button on the layout's toolbar, which the screen has just installed as its
     * action bar.
     */
    public void toggleWithoutActionBar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // With a toolbar, the toggle handles the navigation button's clicks itself, so
        // handleMenuItem is not needed for them.
        setToggle(new ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close));
    }

    /**
     * Puts the drawer button on the action bar the screen already had; its clicks arrive through
     * handleMenuItem.
     */
    public void toggleWithActionBar() {
        setToggle(new ActionBarDrawerToggle(activity, drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close));
    }

    /**
     * Only one toggle listens to the drawer: an earlier one is removed before the new one is
     * added. syncState then sets the indicator to the drawer's current open or closed state.
     */
    private void setToggle(ActionBarDrawerToggle toggle) {
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = toggle;
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * The home button now goes back, so the drawer button is hidden and the drawer stays closed.
     */
    public void onBackButtonEnabled() {
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        // Locking it closed also stops a swipe from the edge from opening the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void setHeaderLayout(int layoutId) {
        navigationView.inflateHeaderView(layoutId);
    }

    public void inflateMenu(int menuId) {
        navigationView.inflateMenu(menuId);
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Returns true when the item was the drawer button and has opened or closed the drawer.
     */
    public boolean handleMenuItem(MenuItem item) {
        // This is false when neither toggle method has run yet.
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }
}
