/*
 * Drives the LittleZooCare activity under Robolectric and checks it through the static fields and
 * methods it exposes: the exit and info dialogs, the banner, the rotating more-games pager and the
 * test-device id. Each test builds a fresh activity with start() after resetStatics has cleared
 * the shared statics. Most tests then run posted main-looper work with idle() before asserting,
 * because the asserted changes appear only after the looper runs. Messages to the native game are
 * observed as log lines under the bridge's tag. The more-games images come from an AsyncTask that
 * finishMoreGamesTask waits for.
 */
package com.obnerix.LittleZooCare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class LittleZooCareTest {

	@Before
	public void resetStatics() {
		// Robolectric keeps the activity's static fields from one test to the next.
		LittleZooCare.pager = null;
		LittleZooCare.moreLayout = null;
		LittleZooCare.shouldShow = true;
		LittleZooCare.isAdLoaded = false;
	}

	private static LittleZooCare start() {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views exist on return.
		return Robolectric.buildActivity(LittleZooCare.class).setup().get();
	}

	private static void idle() {
		// Runs the main-looper tasks that are already due without moving the clock; timed steps
		// need idleFor instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the more-games task's background work, then runs its onPostExecute. */
	private static void finishMoreGamesTask() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countdown fires
		// only after the earlier queued background work has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// onPostExecute is posted to the main looper, so it runs only here.
		idle();
	}

	private static TextView message() {
		return LittleZooCare.adDialog.findViewById(R.id.message_view);
	}

	private static boolean sentToGame(String message) {
		// The bridge logs the method name, a space and the params, so a prefix match on the name
		// is enough.
		return ShadowLog.getLogsForTag("AndroidNDKHelper").stream()
				.anyMatch(log -> log.msg.startsWith(message));
	}

	@Test
	public void launch() {
		start();
		assertTrue(ShadowLog.getLogsForTag("hello").stream().anyMatch(log -> log.msg.equals("in start")));
		assertNotNull(LittleZooCare.adDialog);
		assertTrue(LittleZooCare.isAdLoaded);

		Intent toFront = new Intent(RuntimeEnvironment.getApplication(), LittleZooCare.class)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// An activity relaunched with FLAG_ACTIVITY_BROUGHT_TO_FRONT is expected to finish itself
		// during create.
		assertTrue(Robolectric.buildActivity(LittleZooCare.class, toFront).create().get().isFinishing());
	}

	@Test
	public void bannerSitsInItsContainerOnce() {
		start();
		ViewGroup container = (ViewGroup) LittleZooCare.adView.getParent();
		assertEquals(1, container.getChildCount());
		// loadAd makes the listener's onAdLoaded run, and that listener must not add the banner a
		// second time.
		LittleZooCare.adView.loadAd(new AdRequest.Builder().build());
		idle();
		assertSame(container, LittleZooCare.adView.getParent());
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void backOnMainScreenAsksToExit() {
		LittleZooCare activity = start();
		// On the main screen, back opens adDialog as an exit prompt and hides the banner, and No
		// restores the banner.
		LittleZooCare.mainScreenTrue();
		activity.onBackPressed();
		idle();
		assertTrue(LittleZooCare.adDialog.isShowing());
		assertEquals("Are you sure you want to exit?", message().getText().toString());
		assertEquals(View.INVISIBLE, LittleZooCare.adView.getVisibility());

		LittleZooCare.adDialog.findViewById(R.id.dialog_no).performClick();
		idle();
		assertFalse(LittleZooCare.adDialog.isShowing());
		assertEquals(View.VISIBLE, LittleZooCare.adView.getVisibility());

		activity.onBackPressed();
		idle();
		// Yes is expected to call System.exit(0).
		assertEquals(0, exitStatusOfClick(LittleZooCare.adDialog.findViewById(R.id.dialog_yes)));
	}

	@SuppressWarnings("removal")
	private static int exitStatusOfClick(View button) {
		// The value stays -1 if the click never exits.
		int[] status = { -1 };
		// The manager allows every permission check but records the exit code and throws in place
		// of exiting, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			button.performClick();
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	@Test
	public void backOffMainScreenGoesToTheGame() {
		LittleZooCare activity = start();
		// Off the main screen, back sends ChangeLabelSelector to the game and shows no dialog.
		LittleZooCare.mainScreenFalse();
		activity.onBackPressed();
		idle();
		assertTrue(sentToGame("ChangeLabelSelector"));
		assertFalse(LittleZooCare.adDialog.isShowing());
	}

	@Test
	public void nativeBackKey() {
		LittleZooCare activity = start();
		LittleZooCare.mainScreenFalse();
		// Besides returning the activity, getInstance is expected to act like the back key and
		// branch on the main-screen flag.
		assertSame(activity, LittleZooCare.getInstance());
		idle();
		assertTrue(sentToGame("ChangeLabelSelector"));
		assertFalse(LittleZooCare.adDialog.isShowing());

		LittleZooCare.mainScreenTrue();
		LittleZooCare.getInstance();
		idle();
		assertTrue(LittleZooCare.adDialog.isShowing());
		assertEquals(activity.getString(R.string.message), message().getText().toString());
	}

	@Test
	public void infoDialogsShowTheAdOnceLoaded() {
		LittleZooCare activity = start();
		LittleZooCare.showAdDialog();
		idle();
		assertEquals(activity.getString(R.string.dialog1), message().getText().toString());
		// Text sizes are compared in pixels with zero tolerance: 15 for the first dialog and 20
		// for the second.
		assertEquals(15f, message().getTextSize(), 0);
		View adLayout = LittleZooCare.adDialog.findViewById(R.id.adLayout);
		assertEquals(View.VISIBLE, adLayout.getVisibility());
		// With an ad loaded, dialogAdview sits inside adLayout while the banner is hidden. OK must
		// detach it, because a view that still has a parent cannot be added anywhere else.
		assertSame(adLayout, LittleZooCare.dialogAdview.getParent());
		assertEquals(View.INVISIBLE, LittleZooCare.adView.getVisibility());
		LittleZooCare.adDialog.findViewById(R.id.dialog_ok).performClick();
		idle();
		assertNull(LittleZooCare.dialogAdview.getParent());

		// With the flag cleared, the second dialog hides adLayout entirely (GONE).
		LittleZooCare.isAdLoaded = false;
		LittleZooCare.showAdDialog2();
		idle();
		assertEquals(activity.getString(R.string.dialog2), message().getText().toString());
		assertEquals(20f, message().getTextSize(), 0);
		assertEquals(View.GONE, LittleZooCare.adDialog.findViewById(R.id.adLayout).getVisibility());
	}

	@Test
	public void morePanelStepsAndWraps() throws InterruptedException {
		start();
		finishMoreGamesTask();
		// At the default size the pager takes the 150-pixel width of its background bitmap and has
		// no left padding.
		assertEquals(150, ((BitmapDrawable) LittleZooCare.pager.getBackground()).getBitmap().getWidth());
		assertEquals(4, LittleZooCare.pager.getAdapter().getCount());
		assertEquals(150, LittleZooCare.pager.getLayoutParams().width);
		assertEquals(0, LittleZooCare.pager.getPaddingLeft());
		// With four pages, each 3 s of looper time advances one page, 1, 2, 3, and then wraps to
		// 0.
		for (int page : new int[] { 1, 2, 3, 0 }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(page, LittleZooCare.pager.getCurrentItem());
		}
	}

	@Test
	@Config(qualifiers = "w1300dp-h800dp-land")
	public void morePanelDoublesOnLargeScreens() throws InterruptedException {
		start();
		finishMoreGamesTask();
		assertEquals(300, LittleZooCare.pager.getLayoutParams().width);
		assertEquals(200, LittleZooCare.pager.getLayoutParams().height);
		assertEquals(20, LittleZooCare.pager.getPaddingLeft());
		// The right padding of moreLayout scales with the screen width: 1300 * 370 / 1920 in
		// integer arithmetic is 481000 / 1920 = 250.
		assertEquals(1300 * 370 / 1920, LittleZooCare.moreLayout.getPaddingRight());
	}

	@Test
	public void showAndHideMore() throws InterruptedException {
		start();
		// Hiding the panel before the images load must still leave the pager invisible once it is
		// built.
		LittleZooCare.hideMore();
		finishMoreGamesTask();
		assertEquals(View.INVISIBLE, LittleZooCare.pager.getVisibility());

		LittleZooCare.pager.setCurrentItem(2);
		// showMore rewinds the pager to page 0 as well as showing it.
		LittleZooCare.showMore();
		idle();
		assertEquals(View.VISIBLE, LittleZooCare.pager.getVisibility());
		assertEquals(0, LittleZooCare.pager.getCurrentItem());

		LittleZooCare.hideMore();
		idle();
		assertEquals(View.INVISIBLE, LittleZooCare.pager.getVisibility());
	}

	@Test
	public void bannerParamsFromTheGame() {
		assertSame(start(), LittleZooCare.getAd());
		LittleZooCare activity = LittleZooCare.getAd();
		activity.adhide();
		idle();
		assertEquals(View.INVISIBLE, LittleZooCare.adView.getVisibility());
		// The banner is wrap-content wide and pinned to the bottom of its parent.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LittleZooCare.adView.getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		activity.adshow();
		idle();
		assertEquals(View.VISIBLE, LittleZooCare.adView.getVisibility());
		activity.adhide();
		// adup and addown each also make a hidden banner visible.
		activity.adup();
		idle();
		assertEquals(View.VISIBLE, LittleZooCare.adView.getVisibility());
		activity.adhide();
		activity.addown();
		idle();
		assertEquals(View.VISIBLE, LittleZooCare.adView.getVisibility());
	}

	@Test
	public void testDeviceOnlyWithTheStore() {
		// Without the store package installed, deviceId stays empty.
		assertEquals("", start().deviceId);

		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
		PackageInfo store = new PackageInfo();
		store.packageName = "com.obnerix.obnerixStore";
		// Once that package is present, deviceId takes AISAdmob's format, the upper-case hex
		// digest of ANDROID_ID.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		// MD5 of "0123456789abcdef".
		assertEquals("4032AF8D61035123906E58E067140CC5", start().deviceId);
	}

	@Test
	public void touchesAreConsumed() {
		// onTouchEvent returns true, consuming even a bare ACTION_DOWN.
		assertTrue(start().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
	}
}
