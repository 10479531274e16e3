/*
 * Hosts the Cocos2d-x game activity and lays Android views over it: a bottom banner ad, a dialog
 * that can embed a medium-rectangle ad, and a paged "more" panel built from images loaded in the
 * background. onCreate builds both ad views, a self-restarting three-second timer and a first exit
 * dialog, then starts AISDialogTask, whose onPostExecute builds the pager and starts the timer.
 * Static methods such as showMore, hideMore, showAdDialog and mainScreenTrue reach the live
 * activity through the static instance and popup fields and post view work with runOnUiThread.
 * Static flags isMainScreen, isAdLoaded and shouldShow carry state between these calls and the ad
 * and back-key handlers.
 */
package com.obnerix.LittleZooCare;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arthisoftlib.AISCommon;
import com.easyndk.classes.AndroidNDKHelper;
import com.obnerix.dialog.AISNewDialog;
import com.obnerix.dialog.MorePagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.lib.AISAdmob;
import org.cocos2dx.lib.Cocos2dxActivity;

public class LittleZooCare extends Cocos2dxActivity {

	static {
		// Runs once when the class is first loaded, so the native "game" library is present before
		// any activity instance exists.
		System.loadLibrary("game");
	}

	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	static AdView adView, dialogAdview;

	/**
	 * Set together with popup in onCreate; every static method below dereferences these, so they
	 * must not be called before onCreate has run.
	 */
	static LittleZooCare instance = null;
	AdRequest dialogRequest;
	static Dialog adDialog;
	/**
	 * Becomes true only after dialogAdview reports a load; setupDialogWithAd reads it to decide
	 * whether the dialog embeds that ad.
	 */
	static boolean isAdLoaded = false;
	/**
	 * Stays null until AISDialogTask finds at least one image, which is why showMore and hideMore
	 * test it before use.
	 */
	public static ViewPager pager;
	private CountDownTimer myTimer;
	public static RelativeLayout moreLayout;
	public static Activity popup;
	/**
	 * Chooses what back does: true opens the exit dialog, false sends "ChangeLabelSelector" to the
	 * native side instead.
	 */
	private static boolean isMainScreen;
	/**
	 * Remembers the last showMore or hideMore request, so a pager created later by AISDialogTask
	 * starts hidden if hideMore came first.
	 */
	static boolean shouldShow = true;

	/**
	 * The order matters: instance and popup are set before setupDialogWithAd and AISDialogTask use
	 * them, and myTimer exists before onPostExecute starts it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy started only to bring the existing task to front closes, so that task shows
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		popup = this;

		instance = this;

		m_topLayout = new RelativeLayout(this);

		AndroidNDKHelper.SetNDKReciever(this);

		// deviceId receives a test id only when the package lookup succeeds; otherwise it keeps
		// its initial value, and both ad requests below are built with it either way.
		try {
			getPackageManager().getApplicationInfo("com.obnerix.obnerixStore",  0);
			deviceId = AISAdmob.getTestDeviceId(instance);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		final RelativeLayout.LayoutParams lytp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		addContentView(m_topLayout,lytp2);

		try {
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AD_UNIT_ID);

			final RelativeLayout rl = new RelativeLayout(this);
			rl.setGravity(Gravity.CENTER_HORIZONTAL);

			final RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();
			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The banner joins rl only on a successful load, and the child-count check
					// stops a later reload from adding the same view twice, which would throw
					// because it already has a parent.
					if (rl.getChildCount() == 0)
						rl.addView(adView, lay);

					rl.invalidate();
				}
			});

			addContentView(rl, lay);

			dialogAdview = new AdView(this);
			dialogAdview.setAdSize(AdSize.MEDIUM_RECTANGLE);
			dialogAdview.setAdUnitId(AD_UNIT_ID);

			dialogRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();
			dialogAdview.loadAd(dialogRequest);
			dialogAdview.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Only the flag is set here; an open dialog is unchanged, and the ad appears
					// from the next setupDialogWithAd call.
					isAdLoaded = true;
				}
			});

		} catch (Exception e) {
		}

		// Counts down 3000 ms, then onFinish advances the pager one page and restarts itself. With
		// four pages it shows 0, 1, 2, 3 and then wraps to 0. It is first started in
		// onPostExecute, once pager exists.
		myTimer = new CountDownTimer(3000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				if (pager.getCurrentItem() == AISNewDialog.imageList.size() - 1)
					pager.setCurrentItem(0);
				else
					pager.setCurrentItem(pager.getCurrentItem() + 1);

				myTimer.start();

			}
		};

		// Runs at once on the UI thread, so adDialog is non-null from the start, which
		// onBackPressed requires before it will show anything.
		setupDialogWithAd("Are you sure you want to exit?", true);

		new AISDialogTask().execute();
	}

	/**
	 * The flag is set before the null test, so a call made before the pager exists still takes
	 * effect when AISDialogTask creates it.
	 */
	public static LittleZooCare showMore() {
		Log.e("shouldShow: show", shouldShow + " asdasdasd");
		shouldShow = true;
		if (pager != null) {
			instance.runOnUiThread(new Runnable() {
				public void run() {
					if (pager != null) {
						pager.setVisibility(View.VISIBLE);
						pager.setCurrentItem(0);
						moreLayout.invalidate();
					}

				}
			});
		}
		return instance;

	}

	/**
	 * Mirrors showMore, but leaves the current page unchanged and uses INVISIBLE, so the pager
	 * keeps its space in moreLayout.
	 */
	public static LittleZooCare hideMore() {
		Log.e("shouldShow: hide", shouldShow + " asdasdasd");
		shouldShow = false;
		if (pager != null) {

			instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (pager != null) {
						pager.setVisibility(View.INVISIBLE);
						moreLayout.invalidate();
					}
				}
			});
		}
		return instance;
	}

	/**
	 * Besides returning instance, this runs the same path as the back key through onKeyDown.
	 */
	public static LittleZooCare getInstance() {
		Log.e("Alex", "getInstance");
		onKeyDown();

		return instance;
	}

	public static LittleZooCare getAd() {
		Log.e("sam", "getad");

		return instance;
	}

	public static LittleZooCare mainScreenTrue() {
		isMainScreen = true;
		return instance;
	}

	public static LittleZooCare mainScreenFalse() {

		isMainScreen = false;
		return instance;
	}

	/**
	 * super is not called, so back never finishes the activity by default. Each press rebuilds the
	 * dialog, and the banner is hidden until the dismiss listener restores it.
	 */
	public void onBackPressed() {

		// Show the Exit Screen PopUp and then see what to do
		popup.runOnUiThread(new Runnable() {
			public void run() {
				if (isMainScreen) {
					if (adDialog != null && !adDialog.isShowing()) {
						setupDialogWithAd("Are you sure you want to exit?", true);
						adDialog.show();
						adView.setVisibility(View.INVISIBLE);
					}
				} else
					AndroidNDKHelper.SendMessageWithParameters(
							"ChangeLabelSelector", null);
			}
		});
	}

	/**
	 * Same flow as onBackPressed, but the message comes from R.string.message. It always returns
	 * false.
	 */
	public static boolean onKeyDown() {
		Log.e("KeyEvent", "KEYCODE_BACK");

		Log.e("Exit PopUp", "Display");

		popup.runOnUiThread(new Runnable() {
			public void run() {
				if (isMainScreen) {
					if (adDialog != null && !adDialog.isShowing()) {
						setupDialogWithAd(
								instance.getResources().getString(R.string.message),
								true);
						adDialog.show();
						adView.setVisibility(View.INVISIBLE);
					}
				} else
					AndroidNDKHelper.SendMessageWithParameters(
							"ChangeLabelSelector", null);
			}
		});
		return false;
	}

	/**
	 * Each call builds a new Dialog and replaces adDialog without dismissing the old one.
	 * runOnUiThread runs the body at once when already on the UI thread, so callers inside a
	 * posted runnable can show adDialog on the next line and get the new one.
	 */
	static void setupDialogWithAd(final String message,
			final boolean isExitDialog) {
		popup.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adDialog = new Dialog(instance);
				adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				adDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.BLACK));

				LinearLayout adLayout = null;

				if (isExitDialog) {
					adDialog.setContentView(R.layout.dialog_exit);

					adLayout = adDialog
							.findViewById(R.id.adLayout);
					((TextView) adDialog.findViewById(R.id.message_view))
							.setText(message);
					((Button) adDialog.findViewById(R.id.dialog_yes))
							.setText(instance.getResources().getString(
									R.string.ok));
					// The exit dialog has yes and no buttons. The info layout below has a single
					// close button.
					adDialog.findViewById(R.id.dialog_yes)
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Log.e("Test", "Yes");
									System.exit(0);
									adDialog.dismiss();
									instance.finish();
								}
							});

					((Button) adDialog.findViewById(R.id.dialog_no))
							.setText(instance.getResources().getString(
									R.string.cancel));
					adDialog.findViewById(R.id.dialog_no)
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									adDialog.dismiss();
								}
							});
				} else {
					adDialog.setContentView(R.layout.dialog_info);

					adLayout = adDialog
							.findViewById(R.id.adLayout);
					((TextView) adDialog.findViewById(R.id.message_view))
							.setText(message);
					((Button) adDialog.findViewById(R.id.dialog_ok))
							.setText(instance.getResources().getString(
									R.string.close));
					adDialog.findViewById(R.id.dialog_ok)
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									adDialog.dismiss();
								}
							});
				}

				try {

					// Text is size 15 when the ad is embedded and 20 when the ad area is collapsed
					// with GONE.
					if (isAdLoaded) {
						((TextView) adDialog.findViewById(R.id.message_view))
								.setTextSize(15);
						// dialogAdview may have only one parent; the dismiss listener below
						// detaches it so the next dialog can add it again.
						adLayout.addView(dialogAdview);
						adLayout.setVisibility(View.VISIBLE);
						adLayout.invalidate();
					} else {
						((TextView) adDialog.findViewById(R.id.message_view))
								.setTextSize(20);
						adLayout.setVisibility(View.GONE);
						adLayout.invalidate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Puts back what showing the dialog changed: the shared ad view leaves the dialog
				// layout and the banner is visible again.
				adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						try {
							if (dialogAdview != null) {
								if (dialogAdview.getParent() != null)
									((ViewGroup) dialogAdview.getParent())
											.removeView(dialogAdview);
								adView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							Log.e("Exception", e.toString());
						}
					}
				});

			}
		});
	}

	/**
	 * Shared by adhide, adshow, adup and addown; each replaces it with fresh wrap-content params.
	 */
	RelativeLayout.LayoutParams lay;

	/**
	 * Both variants build an info dialog with one close button, differing only in the message
	 * string.
	 */
	public static LittleZooCare showAdDialog() {

		popup.runOnUiThread(new Runnable() {
			public void run() {
				setupDialogWithAd(
						instance.getResources().getString(R.string.dialog1), false);
				adDialog.show();
				adView.setVisibility(View.INVISIBLE);
			}
		});
		return instance;
	}

	public static LittleZooCare showAdDialog2() {

		popup.runOnUiThread(new Runnable() {
			public void run() {
				setupDialogWithAd(
						instance.getResources().getString(R.string.dialog2), false);
				adDialog.show();
				adView.setVisibility(View.INVISIBLE);
			}
		});
		return instance;
	}

	/**
	 * The bottom rule is added to the same params object already set on adView, so it applies at
	 * the next layout pass. adshow, adup and addown use the same params but make the banner
	 * visible.
	 */
	public void adhide() {
		Log.e("aaaaa", "adup");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				adView.setLayoutParams(lay);
				adView.setVisibility(View.INVISIBLE);

				lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
		});

	}

	public void adshow() {
		Log.e("aaaaa", "adup");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				adView.setLayoutParams(lay);
				adView.setVisibility(View.VISIBLE);

				lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
		});

	}

	public void adup() {
		Log.e("aaaaa", "adup");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				adView.setLayoutParams(lay);
				adView.setVisibility(View.VISIBLE);

				lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
		});

	}

	public void addown() {
		Log.e("bbbbb", "addown");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				adView.setLayoutParams(lay);
				adView.setVisibility(View.VISIBLE);

				lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
		});

	}

	/**
	 * Returns true for every touch that reaches the activity, marking it consumed. The switch
	 * groups the actions but takes no action on any of them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		int pointerIndex = motionEvent.getActionIndex();
		int pointerId = motionEvent.getPointerId(pointerIndex);
		int maskedAction = motionEvent.getActionMasked();

		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.e("hello", "in start");
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The timer restarts itself, so it is cancelled here; else it would keep stepping the pager.
		if (myTimer != null)
			myTimer.cancel();
		super.onDestroy();
	}

	boolean m_webcheck = false;
	RelativeLayout m_webLayout;
	WebView m_webView;
	Button m_backButton;
	ImageView m_imageView;
	RelativeLayout m_topLayout;
	boolean m_exitpopup = false;
	String deviceId = "";


	/**
	 * setupDialog runs on a worker thread. onPostExecute runs on the UI thread, where it is
	 * allowed to build views.
	 */
	class AISDialogTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			AISNewDialog.setupDialog(instance, instance.getPackageName(), true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// With no images, no panel is built and pager stays null, so the timer never starts.
			if (AISNewDialog.imageList == null || AISNewDialog.imageList.size() == 0) {
				return;
			}

			moreLayout = new RelativeLayout(instance);

			int h = 0;
			// h is element 0 of the screen size in landscape and element 1 otherwise. It drives
			// the scaling and padding below.
			if (instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				h = new AISCommon(instance).getScreenSizeInPixels()[0];
			else
				h = new AISCommon(instance).getScreenSizeInPixels()[1];

			int width = AISNewDialog.imageList.get(0).getWidth();
			int height = AISNewDialog.imageList.get(0).getHeight();

			// Above 1280 the first image's size is doubled, e.g. 200x100 becomes 400x200 at h =
			// 1920, and the pager gets 20 px padding.
			if (h > 1280) {
				width *= 2;
				height *= 2;
			}

			RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(width, height);
			moreLayout.setGravity(Gravity.RIGHT);
			moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			pager = new ViewPager(instance);
			if (h > 1280)
				pager.setPadding(20, 20, 20, 20);

			// setBackground exists only from JELLY_BEAN; older versions fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				pager.setBackgroundDrawable(new BitmapDrawable(
						getResources(), AISNewDialog.imageList.get(0)));
			else
				pager.setBackground(new BitmapDrawable(getResources(),
						AISNewDialog.imageList.get(0)));

			// The first image serves only as the frame background. It is removed so the adapter
			// and the timer's wrap index use only the remaining images.
			AISNewDialog.imageList.remove(0);

			pager.setAdapter(new MorePagerAdapter(instance));

			Log.e("shouldShow onCreate", shouldShow + " asdasdasd");
			if (!shouldShow)
				pager.setVisibility(View.INVISIBLE);

			myTimer.start();

			moreLayout.addView(pager, moreParams);

			RelativeLayout.LayoutParams moreParams1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// Integer math truncates: h = 1920 gives 370, and h = 1280 gives 473600 / 1920 = 246.
			// That space is padded on the right in landscape and at the bottom in portrait.
			int picHeight = (h * 370) / 1920;

			if (instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				moreLayout.setPadding(0, 0, picHeight, 20);
			else
				moreLayout.setPadding(0, 0, 20, picHeight);

			addContentView(moreLayout, moreParams1);

		}
	}

	public void hide_alertbox() {
	}

}
