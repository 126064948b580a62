/*
 * Builds the main project screen after sign-in. onCreate sends users without a login to SignInView
 * and sets up the drawer and ads. When logged in, it also sets up four caches built on the
 * database root: translations, project states, the project/user list and system parameters.
 * onStart starts those caches; onStop stops them and clears their four loaded flags. Each cache's
 * change listener refreshes its static data, sets its flag and calls checkAllLoaded. Once all four
 * flags are set, checkAllLoaded checks the current user's state and device, logs out when either
 * check fails, and otherwise rebuilds the PrjListAdapter for the list. The static syncManager
 * takes its server key from system parameters and is stopped in onDestroy.
 */
package solvira.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import java.util.Calendar;

import device.info.DeviceId;
import privacy.policy.PrivacyPrefs;
import solvira.base.util.DateHeader;
import solvira.b.k.DialogHelper;
import solvira.data.account.AccountHelper;
import solvira.account.ProjectCache;
import solvira.account.ProjectItem;
import solvira.account.ProjectStateCache;
import solvira.account.SysParamCache;
import solvira.account.SysParams;
import solvira.account.TranslationStore;
import solvira.account.UserCache;
import solvira.account.UserDatabase;
import solvira.adapter2.PrjListAdapter;
import solvira.firebase.DataListener;
import solvira.firebase.FirebaseUtil;
import solvira.data.model.ProjectGroupService;
import solvira.util.AccountSettings;
import solvira.util.DateTimeFormats;
import solvira.projectteam.firebase.MyFirebaseMessagingService;
import solvira.projectteam.firebase.R;
import solvira.a.a.AdHolder;
import solvira.a.a.AdLoader;
import solvira.a.a.AdUnitIdProvider;
import solvira.a.a.BannerAdLoader;
import solvira.a.a.InterstitialAdHelper;
import solvira.a.a.InterstitialAdUnitProvider;
import solvira.a.b.PushQueue;
import solvira.a.b.PushTopicHelper;
import solvira.view.MultiLanguageView;
import solvira.view.PrivacyAndTermsView;
import solvira.view.PrjListView;
import solvira.view.PrjStateColorView;
import solvira.view.PublicView;
import solvira.view.SignInView;
import solvira.view.UserListView;

public class MainActivity extends ExitConfirmActivity {
	private UserCache userCache;
	private TranslationStore translationsQuery;
	private ProjectCache usersQuery;
	private SysParamCache sysParamQuery;
	private ProjectStateCache prjStateQuery;
	
	private RecyclerView recyclerView;
	private PrjListAdapter prjListAdapter;
	/**
	 * True only when AccountHelper and FirebaseAuth both report a user and cache setup did not
	 * throw; onStart starts the caches only while it is true.
	 */
	private boolean loggedIn = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 9000 the screen closes unless PrivacyPrefs reports acceptance; other
		// codes go to the superclass.
		if (requestCode == 9000) {
			if (!PrivacyPrefs.isAccepted(activity))
				finish();
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 呼叫監聽停止方法
	 * */
	private void detachListeners() {
		if (prjListAdapter != null)
			prjListAdapter.stopListening();
		
		if (userCache != null)
			userCache.stopListening();
		
		if (translationsQuery != null)
			translationsQuery.stopListening();
		
		if (prjStateQuery != null)
			prjStateQuery.stopListening();
		
		if (usersQuery != null)
			usersQuery.stopListening();
		
		if (sysParamQuery != null)
			sysParamQuery.stopListening();

		// Clearing the flags makes checkAllLoaded wait for all four sources to report again after
		// onStart restarts them.
		usersLoaded = false;
		translationsLoaded = false;
		stateLoaded = false;
		sysParamsLoaded = false;
	}
	
	/**
	 * 動態配置畫面元素
	 * */
	private void setupNavigationMenu() {
		appBar.setHeaderLayout(R.layout.drawer_navigation_header_soho);
		appBar.inflateMenu(R.menu.main_drawerlayout_menu_list);
		String menuTitle;
		MenuItem logoutItem = appBar.getNavigationView().getMenu().findItem(R.id.mLogout);
		// The logout item reads as the logout text, a colon and the user name.
		menuTitle = String.format("%1$s:%2$s", getString(R.string.logout), getUsername());
		logoutItem.setTitle(menuTitle);
		
		// Each item opens its screen, Help opens the blog string as a URI, and Logout signs out
		// and clears the stored device values; the drawer closes after any item.
		appBar.getNavigationView().setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				int itemId = menuItem.getItemId();
				if (itemId == R.id.mProject) {
					PrjListView.launch(activity);
				}
			
				else if (itemId == R.id.mUserManage)
					UserListView.launch(activity);
				else if (itemId == R.id.mMultiLanguage)
					MultiLanguageView.launch(activity);
				else if (itemId == R.id.mPrjStateInfo)
					PrjStateColorView.launch(activity);
				else if (itemId == R.id.mSysParam) {
					PublicView.launch(activity);
				}
				else if (itemId == R.id.mHelp) {
					Uri uri = Uri.parse(activity.getString(R.string.blog));
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					activity.startActivity(intent);
				}
				else if (itemId == R.id.mLogout) {
					logout(true);
				}

	    		appBar.closeDrawer();
		        return true;
			}
		});
	}
	
	/**
	 * 使用者登出
	 * */
	private void logout(boolean clearPhoneId) {
		// Listeners stop first, which also clears the loaded flags, so checkAllLoaded does not
		// pass its all-loaded check until every source reports again.
		detachListeners();

		// With clearPhoneId the user's tokens and phoneId are cleared in the database;
		// logout(false) keeps them, as when another device holds the login.
		if (clearPhoneId) {
			UserDatabase.setUserValue(getDatabaseRef(), getUid(), "tokens", null, null);
			UserDatabase.setUserValue(getDatabaseRef(), getUid(), "phoneId", null, null);
		}
		
		FirebaseAuth.getInstance().signOut();
		// The saved token time is reset to 0 after Firebase sign-out, then the sign-in screen
		// replaces this one.
		AccountSettings.create(activity).saveTokenTime(0L);

		startActivity(new Intent(activity, SignInView.class));
        finish();
	}
	
	/**
	 * 組合標題日期資訊
	 * @param calNow 傳入現在日期
	 * */
	private String[] buildDateHeader(Calendar calNow) {
		DateHeader dateHeader = new DateHeader(calNow.getTime());
		String weekday = dateHeader.getWeekday();
		String date = dateHeader.getLunarDate();
		String normalDate = dateHeader.format(DateHeader.LONG_DATE);
		// Returns the bracketed weekday and long date, then the lunar date. Example: weekday W and
		// date D give " (W D)".
		return new String[] {" (" + weekday + " " + normalDate + ")", date};
	}

	
	/**
	 * 設定選單可見性,管理者允許看到所有選單,使用者僅允許看到專案
	 * @param visible 設定是否可見
	 * */
	private void setMenuVisible(boolean visible) {
		appBar.getNavigationView().getMenu().findItem(R.id.mMultiLanguage).setVisible(visible);
		appBar.getNavigationView().getMenu().findItem(R.id.mPrjStateInfo).setVisible(visible);
		appBar.getNavigationView().getMenu().findItem(R.id.mUserManage).setVisible(visible);
		appBar.getNavigationView().getMenu().findItem(R.id.mSysParam).setVisible(visible);
	}

	/**
	 * 初始顯示現在日期
	 * */
	protected void initHeader() {		
		Calendar calNow = DateTimeFormats.now();
		String title = DateTimeFormats.formatShortDate(calNow);
		String[] dateInfo = buildDateHeader(calNow);
		// The subtitle is the short date, then the bracketed part, then the lunar date only when
		// it is not empty.
		title += dateInfo[0];
		if (!TextUtils.isEmpty(dateInfo[1]))
			title += dateInfo[1];
		setSubtitle(title);
		
		attachContentTo((ViewGroup) findViewById(R.id.adFrame));
		new AdLoader();
		new BannerAdLoader(this, adView, contentLayout, new InterstitialAdUnitProvider());
	}
	
	/**
	 * One flag per source, each set by its change listener; checkAllLoaded proceeds only when all
	 * four are true.
	 */
	boolean sysParamsLoaded = false, usersLoaded = false, translationsLoaded = false, stateLoaded = false;
	/**
	 * Static, so one queue is shared; each logged-in onCreate replaces it, sysParam changes set
	 * its server key, and onDestroy stops it.
	 */
	public static PushQueue syncManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setupDrawer(R.layout.f_mainform);
		this.toggleDrawer();

		setTitle(R.string.prjTaskList);

		loggedIn = AccountHelper.isLoggedIn(activity);
		
		// A missing local login or Firebase user opens SignInView. finish() does not end onCreate,
		// so the setup below still runs, and the login block resets loggedIn from FirebaseAuth.
		if (!loggedIn || FirebaseAuth.getInstance().getCurrentUser() == null) {
			startActivity(new Intent(activity, SignInView.class));
			finish();
		}
		
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        recyclerView.setLayoutManager(FirebaseUtil.createLayoutManager(activity));
		//Google Ad
		if (!PrivacyPrefs.isAccepted(activity))
			PrivacyAndTermsView.launch(this);
		
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		
		if (loggedIn) {
			initHeader();
			// The interstitial helper is kept in AdHolder.instance, which onResume also uses.
			AdHolder.instance = new InterstitialAdHelper(this, new AdUnitIdProvider().getAdUnitId());
			syncManager = new PushQueue();
			setupNavigationMenu();
			try {
				if (FirebaseAuth.getInstance().getCurrentUser() == null)
					loggedIn = false;
				else
					loggedIn = true;
						
				translationsQuery = new TranslationStore(FirebaseUtil.getDatabaseRef());
				translationsQuery.setChangeListener(new DataListener() {
			        @Override
			        public void onDataChanged(DataSnapshot snapshot) {
			        	// The old static map is cleared and then replaced by the newly collected
			        	// one.
			        	TranslationStore.translations.clear();
			    		TranslationStore.translations = translationsQuery.collectTranslations();
			        			
						translationsLoaded = true;
						checkAllLoaded();
			        }
			    });
				
				prjStateQuery = new ProjectStateCache(FirebaseUtil.getDatabaseRef());
				prjStateQuery.setChangeListener(new DataListener() {
			        @Override
			        public void onDataChanged(DataSnapshot snapshot) {
			        	ProjectStateCache.states.clear();
			    		ProjectStateCache.states = prjStateQuery.groupByState();
						
						stateLoaded = true;
						checkAllLoaded();
			        }
			    });
				
				usersQuery = new ProjectCache(FirebaseUtil.getDatabaseRef());
				usersQuery.setChangeListener(new DataListener() {
			        @Override
			        public void onDataChanged(DataSnapshot snapshot) {
			        	//第一次進來的使用者,沒有使用中時預設將自己加入
						if (usersQuery.getItemCount() == 1) {
							ProjectItem pItem = usersQuery.getItem(0);
							if (pItem.getState() != -1) {
								// State -1 is set both locally and in the database through
								// setRole, and only when it differs, so a repeated event writes
								// nothing. Example: a sole user with state 0 becomes -1.
								pItem.setState(-1L);
								UserDatabase.setRole(getDatabaseRef(), pItem.getKey(), -1L, null);	//設為使用中狀態
							}
						}
						
						usersQuery.reloadCache();
						usersLoaded = true;
						checkAllLoaded();
			        }
			    });
				
				sysParamQuery = new SysParamCache(FirebaseUtil.getDatabaseRef());
				sysParamQuery.setChangeListener(new DataListener() {
			        @Override
			        public void onDataChanged(DataSnapshot snapshot) {
			        	// refreshCache runs first, so SysParams.getFcmKey() is read after the
			        	// refresh.
			        	sysParamQuery.refreshCache();
			        	syncManager.setServerKey(SysParams.getFcmKey());
			        	sysParamsLoaded = true;
			        	checkAllLoaded();
			        }
			    });
			}
			catch (Exception ex) {
				// Any exception during cache setup leaves loggedIn false, so onStart starts none
				// of the caches.
				loggedIn = false;
			}
		}
		// Android O and later need a notification channel; it is created with default importance
		// from the service's default id and name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create channel to show notifications.
			String channelId  = MyFirebaseMessagingService.getDefaultChannelId(activity);
			String channelName = MyFirebaseMessagingService.getDefaultChannelName(activity);
		    NotificationManager notificationManager =
		            getSystemService(NotificationManager.class);
		    notificationManager.createNotificationChannel(new NotificationChannel(channelId, 
		                                                      channelName, 
		                                                      NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
	
	/**
	 * 檢查資料是否都已載入,準備顯示主畫面
	 * */
	private synchronized void checkAllLoaded() {
		// Runs whenever any source reports; nothing happens until all four flags are set.
		if (usersLoaded && translationsLoaded && stateLoaded && sysParamsLoaded) {
			hideProgress();
			// With no active projects the progress is hidden but no list is built.
			if (ProjectCache.activeProjects.size() == 0)
				return;
			
			ProjectItem pItem = ProjectCache.findProject(getUid());
			// A missing entry for this uid, or state 9999, shows AccountIsDisable and logs out,
			// clearing the stored device values.
			if (pItem == null || pItem.getState() == 9999) {
				DialogHelper.showMessage(activity, R.string.AccountIsDisable);
				logout(true);
				return;
			}
			
			// When this device's id differs from the stored phoneId, the user is logged out with
			// logout(false), leaving that phoneId in place.
			if (!DeviceId.getDeviceId(activity).equals(pItem.getString("phoneId"))) {
				DialogHelper.showMessage(activity, R.string.OtherDeviceLogin);
				logout(false);
				return;
			}
			
			// The admin menus are shown only for state -1.
			setMenuVisible(pItem == null || pItem.getState() != -1L ? false : true);
		
			// The adapter is created again on each complete load and on each later change of the
			// four sources, so the one it replaces is stopped first, with its progress hidden.
			if (prjListAdapter != null) {
				prjListAdapter.stopListening();
				prjListAdapter.hideProgress();
			}
			// The adapter gets the project-group query and the uid, which it uses to drop projects
			// the user is not a member of unless ProjectCache.isAdmin is set.
			prjListAdapter = new PrjListAdapter(this, ProjectGroupService.queryFor(getDatabaseRef()), getUid());
			recyclerView.setAdapter(prjListAdapter);
			prjListAdapter.startListening();
			prjListAdapter.showProgress();
			
			//登入時更新deviceId
			PushTopicHelper.subscribeTopic(activity, getDatabaseRef(), pItem.getKey());
		}
	}
	
	@Override
	public void onDestroy() {
		if (syncManager != null)
			syncManager.stop();
		super.onDestroy();
	}
	
	protected void onResume() {
		super.onResume();
		
		if (AdHolder.instance != null)
			try {
				// Each resume sets a 25-minute interval; if that throws, a new helper replaces
				// AdHolder.instance.
				AdHolder.instance.setIntervalMinutes(25);
			}
			catch (Exception ex) {
				AdHolder.instance = new InterstitialAdHelper(this, new AdUnitIdProvider().getAdUnitId());
			}
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Sources start only while logged in; the progress shown here is hidden by checkAllLoaded
	    // once all four have reported.
	    if (loggedIn) {
	    	if (userCache != null)
	    		userCache.startListening();
	    	
	    	if (translationsQuery != null)
	    		translationsQuery.startListening();
	    	
	    	if (prjStateQuery != null)
	    		prjStateQuery.startListening();
	    	
	    	if (usersQuery != null)
	    		usersQuery.startListening();
	    	
	    	if (sysParamQuery != null)
	    		sysParamQuery.startListening();

	    	showProgress();
	    }
	}

	@Override
	protected void onStop() {	   
		// Stopping here pairs with onStart and clears the loaded flags for the next start.
		detachListeners();
		
	    super.onStop();
	}

}
