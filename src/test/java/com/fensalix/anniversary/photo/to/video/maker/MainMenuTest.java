/*
 * Exercises the main menu's buttons and back key under Robolectric. Each test grants storage
 * access, then builds PCPE_ACT_16 through menu(), which also takes the permission-request intent
 * off the queue. It then clicks a view or presses back, and checks the intent, toast, dialog or
 * finishing state that results. goOffline clears the active network before the menu is built, so
 * tests compare online and offline behaviour. The online grid test reads its entries from
 * AdnetworkA's lists.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velsavel.adsnetwork.AdnetworkA;
import com.velsavel.adsnetwork.AdnetworkE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main menu's jobs, from PCPE_ACT_16 as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * The action of the intent recorded when an activity calls requestPermissions; menu() expects
	 * it as the first started intent.
	 */
	private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
	private Application app;
	private File appFolder;

	@Before
	public void setUp() throws Exception {
		// The folder that reset returns serves as the app folder, under which the Start test
		// checks the selection folder.
		appFolder = TestStorage.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private PCPE_ACT_16 menu() {
		PCPE_ACT_16 menu = Robolectric.buildActivity(PCPE_ACT_16.class).setup().get();
		// The storage permission request that onCreate makes.
		Intent request = shadowOf(menu).getNextStartedActivity();
		// Reading this intent takes it off the queue, so later getNextStartedActivity calls see
		// only what a click started.
		assertEquals(REQUEST_PERMISSIONS, request.getAction());
		return menu;
	}

	private void click(PCPE_ACT_16 menu, int id) {
		menu.findViewById(id).performClick();
	}

	@Test
	public void refusedStoragePermissionOffersTheAppSettings() {
		// Only writing is denied; reading stays granted from setUp.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PCPE_ACT_16 menu = menu();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);

		// -1 is PackageManager.PERMISSION_DENIED, and 1 is the request code handed back to the
		// menu.
		menu.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_per_letdothis).performClick();
		// The dialog's button opens this app's details page, chosen by a package: URI, and closes
		// the dialog.
		Intent settings = shadowOf(menu).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
		assertFalse(dialog.isShowing());

		// Start opens nothing while writing is refused.
		click(menu, R.id.img_doing_start);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void startEmptiesTheSelectionAndOpensThePicker() throws Exception {
		File selected = new File(appFolder, ProjectState.fle_select_img);
		selected.mkdirs();
		// Leftovers of an earlier project: a frame file, a count of 3, one picked path and one
		// saved path.
		assertTrue(new File(selected, "MYFRAME1.jpg").createNewFile());
		ProjectState.savedFrameCount = 3;
		ProjectState.pickedPhotoPaths = new String[]{"a.jpg"};
		ProjectState.savedFramePaths.add("old");

		PCPE_ACT_16 menu = menu();
		click(menu, R.id.img_doing_start);

		// list() returning an empty array, not null, shows that the folder was emptied but kept.
		assertEquals(0, selected.list().length);
		assertEquals(0, ProjectState.savedFrameCount);
		assertNull(ProjectState.pickedPhotoPaths);
		assertTrue(ProjectState.savedFramePaths.isEmpty());
		assertEquals(PCPE_ACT_25.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// The menu stays open behind the picker, unlike after My creations below.
		assertFalse(menu.isFinishing());
	}

	@Test
	public void myCreationsOpensTheCreationsAndCloses() {
		PCPE_ACT_16 menu = menu();
		click(menu, R.id.pcpe_creation);
		assertEquals(PCPE_ACT_E.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void shareSendsTheNameAndStoreLink() {
		PCPE_ACT_16 menu = menu();
		click(menu, R.id.img_share_apps);
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The text begins with the app name and a newline, and holds the store page for this
		// package.
		assertTrue(text.startsWith(app.getString(R.string.app_name) + "\n"));
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
	}

	@Test
	public void rateOpensTheMarketOrToastsWhenNothingHandlesIt() {
		PCPE_ACT_16 menu = menu();
		click(menu, R.id.img_rate_me);
		// With no activity checks the market intent is simply recorded as started.
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());

		// With checks on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, which the menu answers with a toast.
		shadowOf(app).checkActivities(true);
		click(menu, R.id.img_rate_me);
		assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsAsksThenOpensTheStore() {
		PCPE_ACT_16 menu = menu();
		click(menu, R.id.img_more_apps_slash);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure want to go Google Play Store?", ((TextView) ask.findViewById(R.id.pcpe_permission_msg)).getText().toString());
		// Later closes the dialog and starts nothing.
		ask.findViewById(R.id.pcpe_permission_btn_later).performClick();
		assertFalse(ask.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		click(menu, R.id.img_more_apps_slash);
		ShadowDialog.getLatestDialog().findViewById(R.id.pcpe_permission_btn_letdothis).performClick();
		// Confirming opens AdNetworkConfig.More_Apps as the intent's data.
		assertEquals(AdNetworkConfig.More_Apps, shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void offlineTheMenuHidesTheGridAndMoreAppsToasts() {
		goOffline();
		PCPE_ACT_16 menu = menu();
		assertEquals(View.GONE, menu.findViewById(R.id.grid_mainact).getVisibility());
		click(menu, R.id.img_more_apps_slash);
		assertEquals("You don't have Google Play installed OR Internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void onlineTheGridShowsTheFeedWithIconsAndOpensALink() throws Exception {
		PCPE_ACT_16 menu = menu();
		final GridView grid = menu.findViewById(R.id.grid_mainact);
		// The grid is ready once it has an adapter and two laid-out children, one for each feed
		// entry.
		TestStorage.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2, 10000);

		// The feed entry that points at this app shows its own link and icon instead.
		int self = AdnetworkA.pcpeappurl.indexOf(AdNetworkConfig.link);
		assertTrue(self >= 0);
		assertEquals(AdNetworkConfig.Appicon, AdnetworkA.pcpeappicon.get(self));
		assertFalse(AdnetworkA.pcpeappurl.contains(AdNetworkConfig.sameurl));

		// Both cells' progress bars must be GONE before each icon drawable is checked.
		TestStorage.waitFor(() -> ((ProgressBar) grid.getChildAt(0).findViewById(R.id.progressbar_ad)).getVisibility() == View.GONE
				&& ((ProgressBar) grid.getChildAt(1).findViewById(R.id.progressbar_ad)).getVisibility() == View.GONE, 10000);
		for (int i = 0; i < 2; i++) {
			assertNotNull(((android.widget.ImageView) grid.getChildAt(i).findViewById(R.id.img_appicon)).getDrawable());
		}
		// With two entries self is 0 or 1, so 1 - self is the other one; for example self 0 gives
		// other 1.
		int other = 1 - self;
		grid.getChildAt(other).performClick();
		// Tapping that cell opens its own URL from the feed.
		assertEquals(AdnetworkA.pcpeappurl.get(other), shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void backOnlineOpensTheExitScreen() {
		PCPE_ACT_16 menu = menu();
		menu.onBackPressed();
		// Online, back starts AdnetworkE and finishes the menu.
		assertEquals(AdnetworkE.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backOfflineAsksBeforeClosing() {
		goOffline();
		PCPE_ACT_16 menu = menu();
		menu.onBackPressed();
		// Offline, back shows a support AlertDialog and keeps the menu open.
		android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure want to Exit ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal run before isShowing is checked; the negative button leaves
		// the menu open.
		ShadowLooper.idleMainLooper();
		assertFalse(ask.isShowing());
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A second back followed by the positive button finishes the menu.
		assertTrue(menu.isFinishing());
	}
}
