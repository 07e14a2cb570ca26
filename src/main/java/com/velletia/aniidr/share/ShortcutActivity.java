/*
 * Runs a one-screen optimize flow with ads: onCreate binds views, prepares the AdMob view and
 * starts a spinning blade animation, and once onOptimizeFinished is called the result layout
 * replaces the animation, a Facebook native ad is requested and the running-app list is built. A
 * single Handler drives the timing: it runs the blade-stop runnable, removes one listed app per
 * queued message until the list is empty and the temperature result is shown, and falls back to
 * AdMob when the Facebook ad has not loaded within a delay. That delay depends on a stored counter
 * that each Facebook load raises and each AdMob load lowers. The activity finishes on pause, on
 * the close button, or on a background tap once the animation is done.
 */
package com.velletia.aniidr.share;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Cgroup;
import com.velletia.aniidr.R;
import com.velletia.aniidr.ads.AppInfo;
import com.velletia.aniidr.service.ControlService;
import com.velletia.aniidr.ui.widget.Switcher.FrameInterpolator;
import com.velletia.aniidr.ui.widget.Switcher.YummyTextSwitcher;
import com.velletia.aniidr.ui.widget.process.ProcessAdapter;
import com.velletia.aniidr.ui.widget.process.ProcessItemAnimator;
import com.velletia.aniidr.utils.Analytics;
import com.velletia.aniidr.utils.Prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ShortcutActivity extends Activity implements com.facebook.ads.AdListener {

	@BindView(R.id.blade)
	public ImageView  mBlade;
	@BindView(R.id.engin)
	public ImageView  mEngine;
	@BindView(R.id.native_ad_imge)
	public ImageView  mAdImage;
	@BindView(R.id.layout_anim)
	public View       mLayoutAnim;
	@BindView(R.id.layout_shortcut_result)
	public View       mLayoutResult;
	@BindView(R.id.text_just_optimized)
	public TextView   mTextOptimized;
	@BindView(R.id.layout_dropped)
	public View       mViewDropped;
	@BindView(R.id.text_unit)
	public TextView   mTextUnit;
	@BindView(R.id.recyclerView)
	public RecyclerView mRecyclerView;
	/**
	 * Set once the Facebook ad has loaded, and again in onDestroy; the AdMob fallback runnable
	 * does nothing while it is true.
	 */
	public boolean    adLoaded;
	@BindView(R.id.native_ad_body)
	public TextView adBody;
	@BindView(R.id.native_ad_call_to_action)
	public Button adButton;
	@BindView(R.id.ad_choices_container)
	public LinearLayout adChoicesContainer;
	@BindView(R.id.native_ad_icon)
	public ImageView    adIcon;
	@BindView(R.id.native_ad_title)
	public TextView     adTitle;
	@BindView(R.id.view_adMob)
	public NativeExpressAdView adMob;
	@BindView(R.id.native_ad_media)
	public MediaView           mediaView;
	@BindView(R.id.view_ads_container)
	public View                mLayoutAds;
	@BindView(R.id.text_cooler)
	public YummyTextSwitcher yummyTextSwitcher;
	VideoController       videoController;
	@BindView(R.id.ad_layout)
	LinearLayout      mAdLayout;
	@BindView(R.id.shortcut_relative)
	RelativeLayout    mDropLayout;
	private NativeAd              fbNativeAd;
	/**
	 * Set after the result layout is shown; until then a tap on the root view does not close the
	 * screen.
	 */
	private boolean           animationDone = false;

	private AnimatorSet       bladeAnimator;
	private ProcessAdapter    processAdapter;
	/**
	 * Posted 4 s after the blade starts; it keeps a reference to this activity.
	 */
	private Runnable          bladeStopRunnable = new BladeStopRunnable(this);
	private ArrayList<AppInfo> processList;
	private SharedPreferences  preferences;
	/**
	 * Stored counter read in loadFacebookAd with a default of 12; it picks the fallback delay, and
	 * the AdMob listener lowers it.
	 */
	private int                succeedTimes;
	private Runnable adRunnable;
	/**
	 * Message 1 is the only code handled and is queued by setupProcessList; onDestroy clears
	 * everything still pending.
	 */
	private Handler handler      = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					try {
						// One message is queued per listed app, so after the last one has run the
						// count reaches 0 and the result replaces the list; any exception here is
						// caught and ignored.
						processAdapter.removeItem(1);
						Log.d("ShortcutActivity", "handleMessage: " + processAdapter.getItemCount());
						if (processAdapter.getItemCount() == 0) {
							mAdLayout.removeView(mDropLayout);
							yummyTextSwitcher.reset();
							showResult();
							// Cleared once the list has been emptied and the result shown.
							processList = null;
						}
					} catch (Exception e) {
					}
					break;
			}
		}
	};
	private String            succeedTimesKey = "succeed_times";
	private int requestTime = 800;

	private void startBlade() {
		// Rotates to 10000 degrees over 10 s, about 2.8 turns per second; onOptimizeFinished ends
		// the set early.
		ObjectAnimator bladeObjectAnimator = ObjectAnimator.ofFloat(mBlade, View.ROTATION, 10000);
		bladeObjectAnimator.setDuration(10000);
		bladeAnimator = new AnimatorSet();
		bladeAnimator.playTogether(bladeObjectAnimator);
		bladeAnimator.start();
		// Still pending runnables are removed in onDestroy.
		handler.postDelayed(bladeStopRunnable, 4000);
	}

	private void initAdMob() {
		adMob.setVisibility(View.VISIBLE);
		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		adMob.setVideoOptions(videoOptions);

		videoController = adMob.getVideoController();
		videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				Log.d("ShortcutActivity", "Video playback is finished.");
				super.onVideoEnd();
			}
		});

		adMob.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				// Each AdMob load lowers the stored counter by one but not below 1, e.g. 12
				// becomes 11, which moves later fallbacks toward shorter delays.
				if (succeedTimes > 1) {
					succeedTimes--;
					Prefs.getInstance(ShortcutActivity.this).putInt(succeedTimesKey, succeedTimes);
				}

				if (videoController.hasVideoContent()) {
					Log.d("ShortcutActivity", "Received an ad that contains a video asset.");
				} else {
					Log.d("ShortcutActivity", "Received an ad that does not contain a video asset.");
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.d("ShortcutActivity", "onAdFailedToLoad: ");
				// Hides the AdMob view on failure; the Facebook area was already hidden by the
				// fallback runnable.
				adMob.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Within 60 s of the last stored result, shows the "just optimized" text and builds no list.
	 * Otherwise one removal is queued per app, 800 ms apart: 12 apps finish at 9.6 s. An empty list
	 * still gets one, which shows the result.
	 */
	private void setupProcessList() {
		// The same preferences file holds the last result time and the temperature unit read by
		// showResult.
		preferences = getSharedPreferences("preference", Context.MODE_PRIVATE);
		long lastShortcutTime = preferences.getLong("shortcut_time1", 0);
		if (System.currentTimeMillis() - lastShortcutTime < 60 * 1000) {
			mTextOptimized.setVisibility(View.VISIBLE);
			mViewDropped.setVisibility(View.GONE);
			// The app-list area is removed here just as it is when the list empties, so only the
			// just-optimized text is shown.
			mAdLayout.removeView(mDropLayout);
		} else {
			try {
				// At most 12 apps come back, so at most 12 removals are queued.
				processList = getRunningProcesses(this.getApplicationContext());
				mRecyclerView.setItemAnimator(new ProcessItemAnimator());
				processAdapter = new ProcessAdapter(this, processList);
				mRecyclerView.setAdapter(processAdapter);
				// Four columns, so 12 apps fill three rows.
				GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
				mRecyclerView.setLayoutManager(gridLayoutManager);
				// remove one item every 800 ms
				for (int i = 0; i < Math.max(1, processList.size()); i++) {
					handler.sendEmptyMessageDelayed(1, (i + 1) * 800);
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Called once the last app is removed: stores the current time for the 60 s check in
	 * setupProcessList and animates the switcher from 0 to a random drop.
	 */
	private void showResult() {
		mTextOptimized.setVisibility(View.GONE);
		mViewDropped.setVisibility(View.VISIBLE);
		preferences.edit().putLong("shortcut_time1", System.currentTimeMillis()).commit();


		float minTemp = 2f;

		Random r    = new Random();
		// nextInt(20) gives 0 to 19, so temp runs from 2.0 to 3.9 in steps of 0.1.
		float  temp = minTemp + r.nextInt(20) / 10.0f;

		float degrees = Math.round(temp * 10) / 10f;  //保留一个小数点
		// The unit preference defaults to true, which means Celsius.
		if (preferences.getBoolean("temperature_unit", true)) {
			yummyTextSwitcher.setFrameInterpolator(new FrameInterpolator(0.0f, degrees));
			mTextUnit.setText("C");
		} else {
			// A drop of 1 °C is a drop of 1.8 °F.
			yummyTextSwitcher.setFrameInterpolator(new FrameInterpolator(0.0f, Math.round(degrees * 18) / 10f));
			mTextUnit.setText("F");
		}
	}

	private void loadFacebookAd() {
		Log.d("ShortcutActivity", "loadFbAd: ");
		// Requested first; its callbacks are this activity's onError and onAdLoaded.
		fbNativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
		fbNativeAd.setAdListener(this);
		fbNativeAd.loadAd();
		// With the default 12 the counter falls in 11 to 20, so AdMob is tried after 1200 ms;
		// below 5 the fallback is posted with no delay, above 20 it waits 1800 ms.
		succeedTimes = Prefs.getInstance(this).getInt(succeedTimesKey, 12);
		if (succeedTimes < 5) {
			requestTime = 0;
		} else if (succeedTimes <= 10) {
			requestTime = 800;
		} else if (succeedTimes <= 20) {
			requestTime = 1200;
		} else {
			requestTime = 1800;
		}
		Log.d("ShortcutActivity", "loadFbAd: REQUEST_TIME" + requestTime);
		try {
			// fall back to AdMob when the Facebook ad has not loaded in time
			adRunnable = new Runnable() {
				@Override
				public void run() {
					// Returns early if the Facebook ad arrived first or the activity has been
					// destroyed.
					if (adLoaded) {
						return;
					}
					Log.d("ShortcutActivity", "run: ");
					mLayoutAds.setVisibility(View.GONE);
					adMob.setVisibility(View.VISIBLE);
					adMob.loadAd(new AdRequest.Builder()
							.build());
				}
			};
			handler.postDelayed(adRunnable, requestTime);
		} catch (Exception e) {
		}
	}

	/**
	 * Lists up to 12 running apps with label, package name, icon and a count, using the source
	 * each API level allows: running services above API 23, the AndroidProcesses library from 21
	 * to 23, and ActivityManager's running processes below 21. A lookup that throws skips that
	 * entry, and the loops keep going after 12 but add nothing more.
	 */
	public ArrayList<AppInfo> getRunningProcesses(Context context) {

		ActivityManager        manager       = null;
		List<ActivityManager.RunningServiceInfo> runningServiceInfos;
		final ArrayList<AppInfo>      runningAppProcesses = new ArrayList<>();
		if (Build.VERSION.SDK_INT > 23) {
			manager = (ActivityManager) context
					.getSystemService(
							Context.ACTIVITY_SERVICE);
			runningServiceInfos = manager.
					getRunningServices(Integer.MAX_VALUE);
			if (runningServiceInfos != null && runningServiceInfos.size() != 0) {
				Iterator<ActivityManager.RunningServiceInfo> i   = runningServiceInfos.iterator();
				Random                r   = new Random();
				Set<String>           listed = new HashSet<>();
				while (i.hasNext()) {
					AppInfo      appInfo     = new AppInfo();
					ActivityManager.RunningServiceInfo runningServiceInfo = i.next();
					// An app with several services is listed once.
					if (!listed.add(runningServiceInfo.process)) {
						continue;
					}
					try {
						// The process name is looked up as a package name; a name that is not one,
						// such as one with a :suffix, makes the lookup throw and the service is
						// skipped, though it stays in the listed set.
						appInfo.title = (String) context.getPackageManager().getApplicationInfo(runningServiceInfo.process, 0).loadLabel(context.getPackageManager());
						appInfo.packageName = runningServiceInfo.process;
						appInfo.icon = context.getPackageManager().getApplicationIcon(runningServiceInfo.process);
						// A random count from 0 to 14.
						appInfo.count = r.nextInt(15);
						if (runningAppProcesses.size() < 12) {
							runningAppProcesses.add(appInfo);
						}
					} catch (Exception e) {
					}
				}
			}
		} else if (Build.VERSION.SDK_INT >= 21) {
			List<AndroidAppProcess> appProcesses = AndroidProcesses.getRunningAppProcesses();
			for (int i = 0; i < appProcesses.size(); i++) {
				AppInfo appItem = new AppInfo();
				AndroidAppProcess process = appProcesses.get(i);
				try {
					Drawable icon  = context.getPackageManager().getApplicationIcon(process.getPackageName());
					appItem.icon = icon;
					String label = (String) (context.getPackageManager().getApplicationInfo(appProcesses.get(i).getPackageName(), 0).loadLabel(context.getPackageManager()));
					appItem.title = label;
					appItem.packageName = process.getPackageName();
					Cgroup cgroup = process.cgroup();
					// The text before the first colon of the cpu cgroup's string form is parsed as
					// the count; text that is not a number throws and skips the app.
					String count = cgroup.getGroup("cpu").toString();
					appItem.count = Integer.parseInt(count.split(":")[0]);
					if (runningAppProcesses.size() < 12) {
						runningAppProcesses.add(appItem);
					}
				} catch (Exception e) {

				}
			}
		} else {
			manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
			Random r = new Random();
			// Every package of every process gets its own entry, with no check for repeats.
			for (ActivityManager.RunningAppProcessInfo amProcess : runningProcesses) {
				for (String pkg : amProcess.pkgList) {
					AppInfo appInfo = new AppInfo();
					try {
						ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
						appInfo.icon = context.getPackageManager().getApplicationIcon(pkg);
						appInfo.title = (String) applicationInfo.loadLabel(context.getPackageManager());
						appInfo.packageName = pkg;
						appInfo.count = r.nextInt(15);
						if (runningAppProcesses.size() < 12) {
							runningAppProcesses.add(appInfo);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return runningAppProcesses;
	}

	/**
	 * Requests the ads before switching to the result layout; the process list is set up even if
	 * the layout switch throws.
	 */
	public void onOptimizeFinished() {
		loadFacebookAd();
		Log.d("tag", "onResponse: initAd");
		try {
			if (bladeAnimator != null) {
				// Ending the set jumps the blade to its final rotation.
				bladeAnimator.end();
			}
			mLayoutAnim.setVisibility(View.GONE);
			mLayoutResult.setVisibility(View.VISIBLE);
			animationDone = true;
		} catch (Exception e) {
		}
		setupProcessList();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError adError) {
		Log.d("ShortcutActivity", "onError: ");
	}

	@Override
	public void onAdLoaded(Ad ad) {
		adLoaded = true;
		mLayoutAds.setVisibility(View.VISIBLE);
		adMob.setVisibility(View.GONE);

		NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), adIcon);

		adTitle.setText(fbNativeAd.getAdTitle());

		mediaView.setNativeAd(fbNativeAd);

		Display display = this.getWindowManager().getDefaultDisplay();

		Point displaySize = new Point();
		display.getSize(displaySize);

		// Media takes two-sevenths of the screen height, e.g. a 1920 px screen gives 3840 / 7 =
		// 548 px.
		mediaView.getLayoutParams().height = (displaySize.y * 2) / 7;

		adBody.setText(fbNativeAd.getAdBody());
		AdChoicesView adOptionsView = new AdChoicesView(this, fbNativeAd, true);
		adChoicesContainer.addView(adOptionsView);

		adButton.setText(fbNativeAd.getAdCallToAction());
		fbNativeAd.registerViewForInteraction(mLayoutAds);

		// Each Facebook load raises the stored counter by one up to 22, e.g. 21 becomes 22 and 22
		// stays; higher counts wait longer before falling back to AdMob.
		int count = Prefs.getInstance(this).getInt(succeedTimesKey, 12);
		if (count <= 21) {
			count++;
			Log.d("ShortcutActivity", "onAdLoaded: intParam" + count);
			Prefs.getInstance(this).putInt(succeedTimesKey, count);
		}
	}

	@OnClick(R.id.btn_close)
	public void close() {
		finish();
	}

	/**
	 * Background taps close the screen only after the result is showing.
	 */
	@OnClick(R.id.rootView)
	public void hide() {
		if (animationDone) {
			finish();
		}
	}

	/**
	 * An empty handler makes the result layout take its own clicks, so taps on it do not reach
	 * hide.
	 */
	@OnClick(R.id.layout_shortcut_result)
	public void ignore() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shortcut);
		ButterKnife.bind(this);
		adLoaded = false;
		Analytics.logEvent("shortcut_visit");
		// AdMob is prepared up front but is only asked for an ad by the fallback runnable.
		initAdMob();
		startBlade();
		ControlService.startIfNotRunning(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set so the fallback runnable returns early should it still run; the next lines drop
		// every pending message and runnable, including queued removals.
		adLoaded = true;
		if (handler != null) {
			handler.removeCallbacks(adRunnable);
			handler.removeCallbacksAndMessages(null);
		}
		if (adMob != null) {
			adMob.destroy();
			adMob.destroyDrawingCache();
			Log.d("ShortcutActivity", "onDestroy: ");
		}
		if (fbNativeAd != null) {
			fbNativeAd.destroy();
			Log.d("ShortcutActivity", "onDestroy: ");
		}

		//回收内存
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground ends the activity, so each visit starts the flow afresh.
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
