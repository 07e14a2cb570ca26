/*
 * Runs a timed scan screen that gathers running apps, lists them for selection, stops the chosen
 * ones and then opens CoolResultActivity. onCreate starts an animation set and a background thread
 * that parses process rows from SystemUtils.readCpuInfo. Whichever of that thread or the
 * animation's sixth repeat first wins the mLoadStarted compare-and-set is the one that delivers
 * results. Results reach the main thread through mHandler message 1, which fills the adapter.
 * Message 2 closes the screen once the item animator reports its end, and an empty scan or the
 * twelfth animation repeat jumps straight to the result page.
 */
package com.velletia.aniidr.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.velletia.aniidr.AdsManager;
import com.velletia.aniidr.R;
import com.velletia.aniidr.ads.AppInfo;
import com.velletia.aniidr.ui.anim.CpuScanningDrawable;
import com.velletia.aniidr.ui.animation.CustomItemAnimator;
import com.velletia.aniidr.ui.waveview.WaveView;
import com.velletia.aniidr.ui.widget.RippleBackground;
import com.velletia.aniidr.ui.widget.RippleView;
import com.velletia.aniidr.utils.Analytics;
import com.velletia.aniidr.utils.ProcessParser;
import com.velletia.aniidr.utils.Prefs;
import com.velletia.aniidr.utils.SafeClickListener;
import com.velletia.aniidr.utils.SystemUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CleanActivity extends AppCompatActivity implements MemoryCleanAdapter.SelectionListener, CustomItemAnimator.AnimationEndListener {
    @BindView(R.id.scan_anim_layout)
    RippleBackground mScanAnimLayout;
    @BindView(R.id.temperature_text)
    TextView mTemperatureText;
    @BindView(R.id.clear_button)
    Button mClearButton;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_title)
    MainTitle mMainTitle;
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;
    @BindView(R.id.wave_view)
    WaveView mWaveView;
    private MemoryCleanAdapter mAdapter;
    /**
     * Drawn on top of the scan label; its progress follows mScanAnimator's 0 to 1 value on every
     * frame.
     */
    private CpuScanningDrawable mScanDrawable;
    private ValueAnimator mScanAnimator;
    /**
     * Guards the single start of result delivery: the scan thread and the animator's sixth repeat
     * both try to flip it, and onDestroy sets it to stop both.
     */
    private final AtomicBoolean mLoadStarted = new AtomicBoolean();
    private AnimatorSet mScanAnimSet;
    List<AppInfo> mAppProcessInfos = new ArrayList<>();
    /**
     * Written by the scan thread and read on the main thread by handler message 1;
     * loadProcessInfos creates it if it is still null.
     */
    private List<AppInfo> mScannedProcesses;
    private boolean mFinishing = false;
    private float mTemperature;
    private boolean mUseFahrenheit;
    /**
     * Reset by updateTemperatureDisplay to 38 in Celsius or the converted value in Fahrenheit, so
     * it always matches the unit being shown.
     */
    private float mTemperatureThreshold = 38.0f;

    PackageManager mPackageManager = null;
    ActivityManager mActivityManager = null;

    /**
     * 修改背景图片
     */
    private void changeBackground() {
        CollapsingToolbarLayout layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // Called only when the shown temperature is above mTemperatureThreshold; nothing restores
        // the normal header afterwards.
        layout.setBackgroundResource(R.drawable.bg_clean_header_warning);

    }

    /**
     * Showing starts the ripple; hiding cancels mScanAnimator first if it is still running, and
     * its end listener then hides the layout as well.
     */
    private void showProgressBar(boolean show) {
        if (show) {
            Log.d("CleanActivity", "showProgressBar: ---->");
            mScanAnimLayout.setVisibility(View.VISIBLE);
            mScanAnimLayout.startRippleAnimation();
        } else if (mScanAnimator != null && mScanAnimator.isRunning()) {
            Log.d("CleanActivity", "showProgressBar: cancel anim --->");
            mScanAnimator.cancel();
            mScanAnimLayout.setVisibility(View.INVISIBLE);
        } else {
            mScanAnimLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs its
     * messages on the main thread; this lets the scan thread hand results to the UI safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 is posted by startScan or loadProcessInfos once mScannedProcesses
                    // has been filled.
                    onScanComplete(mScannedProcesses);
                    break;
                case 2:
                    // Message 2 is posted by onItemAnimationEnd after the cleared items have
                    // animated out.
                    finish();
                    Intent intent = new Intent(CleanActivity.this, CoolResultActivity.class);
                    CleanActivity.this.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Fallback list built from platform APIs, with at most 15 entries added to mScannedProcesses.
     * It may run on the scan thread or on the main thread from the animator, and it always ends by
     * posting message 1 two seconds later.
     */
    private void loadProcessInfos() {
        if (mScannedProcesses == null) {
            mScannedProcesses = new ArrayList<>();
        }
        List<AndroidAppProcess> list = new ArrayList<>();
        // Above API 23 only running services are read, and several services of one process
        // collapse to one entry keyed by process name.
        if (Build.VERSION.SDK_INT > 23) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices != null && runningServices.size() != 0) {
                Iterator<ActivityManager.RunningServiceInfo> iterator = runningServices.iterator();
                Random r = new Random();
                Set<String> listed = new HashSet<>();
                while (iterator.hasNext()) {
                    AppInfo appInfo = new AppInfo();
                    try {
                        ActivityManager.RunningServiceInfo info = iterator.next();
                        // An app with several services is listed once.
                        if (!listed.add(info.process)) {
                            continue;
                        }
                        // Any lookup failure, such as a process name that is not an installed
                        // package, falls to the empty catch and skips the entry.
                        appInfo.title = (String) (getPackageManager().getApplicationInfo(info.process, 0)).loadLabel(getPackageManager());
                        appInfo.packageName = info.process;
                        appInfo.icon = getPackageManager().getApplicationIcon(info.process);
                        // Here the count is a random value from 0 to 14 rather than a measured
                        // one.
                        appInfo.count = r.nextInt(15);
                        if (mScannedProcesses.size() < 15) {
                            mScannedProcesses.add(appInfo);
                        }
                    } catch (Exception e) {

                    }

                }
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 to 23 the count is the number before the first ':' of the process's cpu
            // cgroup text; for example "3:/bg" gives 3, and text that does not parse drops the
            // entry.
            list = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();
            for (int i = 0; i < list.size(); i++) {
                AppInfo appInfo = new AppInfo();
                try {
                    appInfo.icon = getPackageManager().getApplicationIcon(list.get(i).getPackageName());
                    appInfo.title = (String) (getPackageManager().getApplicationInfo(list.get(i).getPackageName(), 0)).loadLabel(getPackageManager());
                    appInfo.packageName = list.get(i).getPackageName();
                    appInfo.count = Integer.parseInt(list.get(i).cgroup().getGroup("cpu").toString().split(":")[0]);
                    if (mScannedProcesses.size() < 15) {
                        mScannedProcesses.add(appInfo);
                    }
                } catch (Exception e) {

                }

            }
        } else {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            Random r = new Random();
            // Below API 21 every package sharing a process becomes its own entry, again with a
            // random count from 0 to 14.
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                for (String pkg : info.pkgList) {
                    AppInfo appInfo = new AppInfo();
                    try {
                        ApplicationInfo app = getPackageManager().getApplicationInfo(pkg, 0);
                        appInfo.icon = getPackageManager().getApplicationIcon(pkg);
                        appInfo.title = (String) app.loadLabel(getPackageManager());
                        appInfo.packageName = pkg;
                        appInfo.count = r.nextInt(15);
                        if (mScannedProcesses.size() < 15) {
                            mScannedProcesses.add(appInfo);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * One scan pass lasts 8000 ms and repeats 13 times, so a full run is 14 passes, or 112 s,
     * unless it is cancelled earlier.
     */
    private void startScanAnimation() {
        mScanAnimator = ValueAnimator.ofFloat(0f, 1f);
        mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                mScanDrawable.setProgress(currentValue);
            }
        });
        mScanAnimator.setInterpolator(new AccelerateInterpolator());
        mScanAnimator.setRepeatCount(13);
        mScanAnimator.setDuration(8000);
        mScanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("CleanActivity", "onAnimationEnd: animation");
                mScanAnimLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

                // mRepeatCount starts at 1, so it equals the number of the repeat being reported.
                Log.d("CleanActivity", "onAnimationRepeat: " + mRepeatCount);
                // The twelfth repeat (96 s in) ends the screen even when no result has arrived.
                if (mRepeatCount == 12) {
                    finish();
                    Intent intent = new Intent(CleanActivity.this, CoolResultActivity.class);
                    intent.putExtra("animAction", 97);
                    CleanActivity.this.startActivity(intent);
                } else if ((mRepeatCount == 6) && mLoadStarted.compareAndSet(false, true)) {
                    loadProcessInfos();
                }
                mRepeatCount++;
            }
        });

        //modify background
        mScanAnimSet = new AnimatorSet();
        // Fades the scan background from the scan colour to warning red over one 8 s pass, and
        // plays alongside the first pass of mScanAnimator.
        ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.scan_bg_color), getResources().getColor(R.color.main_page_warning_red));
        bgAnim.setDuration(8 * 1000);
        bgAnim.setInterpolator(new AccelerateInterpolator(0.8f));
        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                mScanAnimLayout.setBackgroundColor(color);
            }
        });
        mScanAnimSet.play(bgAnim).with(mScanAnimator);

        mScanAnimSet.start();
    }

    List<AppInfo> mLoadedProcesses = null;

    /**
     * Runs on the scan thread and needs mPackageManager, which onCreate sets before startScan.
     * Each parsed row is used by index: 0 must be non-null, 8 is a user name, 9 a process name, 2
     * a percentage and 6 a size.
     */
    private List<AppInfo> collectProcessInfos() {
        mLoadedProcesses = new ArrayList<>();
        Log.d("CleanActivity", "doInBackground: ");
        String result = SystemUtils.readCpuInfo();
        Log.d("CleanActivity", "checkCpu:result " + result);

        mProcessRows = ProcessParser.parseProcesses(result);
        Log.d("CleanActivity", "getProcessRunningInfos: processList" + mProcessRows.size());
        int size = mProcessRows.size();

        for (int i = 0; i < size; i++) {
            String[] strings = mProcessRows.get(i);
            if (null == strings[0]) {
                continue;
            }
            String userName = strings[8];
            // Rows owned by these four users are never listed.
            if (userName.equals("root") || userName.equals("radio") || userName.equals("system") || userName.equals("shell")) {
                continue;
            }
            String processName = strings[9];
            ApplicationInfo info = null;
            try {
                info = mPackageManager.getApplicationInfo(processName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A process name that is not a package is merged into an earlier entry with the
                // same user or package name. Its percentage is added to that entry's count, and a
                // 0% row adds 2 instead.
                for (int j = 0; j < mLoadedProcesses.size(); j++) {
                    if (mLoadedProcesses.get(j).summary.equals(strings[8]) || mLoadedProcesses.get(j).packageName.equals(strings[9])) {
                        if (strings[2].replace("%", "").equals("0")) {
                            mLoadedProcesses.get(j).count = mLoadedProcesses.get(j).count + 2;
                            Log.d("CleanActivity", "doInBackground: " + "list.get(j      ).cpu" + mLoadedProcesses.get(j).count);
                        } else {
                            mLoadedProcesses.get(j).count = mLoadedProcesses.get(j).count + Integer.valueOf(strings[2].replace("%", ""));
                            Log.d("CleanActivity", "doInBackground: " + "list.get(j).cpu" + mLoadedProcesses.get(j).count);
                        }
                        Log.d("CleanActivity", "doInBackground: " + "list.get(j).cpu" + mLoadedProcesses.get(j).count + "name" + mLoadedProcesses.get(j).title);
                        break;
                    }
                }
                continue;

            }
            if (null != info) {
                // Installed system apps are skipped, as is any process name containing
                // "com.coliscos.".
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    //判断是否系统应用
                    continue;

                }
                AppInfo processInfo = new AppInfo();
                processInfo.packageName = strings[9];
                String packageName = info.processName;
                if (packageName.contains("com.coliscos.")) {
                    continue;
                }
                processInfo.category = Integer.parseInt(strings[0]);
                processInfo.count = Integer.valueOf(strings[2].replace("%", ""));
                processInfo.description = strings[3];
                processInfo.iconUrl = strings[4];
                long memorySize = 0;
                // The suffix sets the multiplier: "12M" gives 12 * 1000 * 1024 = 12,288,000,
                // "500K" gives 500,000, and a value with no M, K or G stays 0. The result is
                // stored in timestamp.
                if (strings[6].indexOf("M") != -1) {
                    memorySize = Long.parseLong(strings[6].replace("M", "")) * 1000 * 1024;
                } else if (strings[6].indexOf("K") != -1) {
                    memorySize = Long.parseLong(strings[6].replace("K", "")) * 1000;
                } else if (strings[6].indexOf("G") != -1) {
                    memorySize = Long.parseLong(strings[6].replace("G", "")) * 1000 * 1024 * 1024;
                }
                processInfo.timestamp = memorySize;

                processInfo.summary = strings[8];

                Drawable icon = info.loadIcon(mPackageManager);
                String title = info.loadLabel(mPackageManager).toString();
                processInfo.icon = icon;
                processInfo.title = title;
                mLoadedProcesses.add(processInfo);
            }

        }
        return mLoadedProcesses;
    }

    /**
     * Runs on every resume. The pref "temperature_unit", which defaults to true, selects Celsius;
     * false converts to Fahrenheit.
     */
    private void updateTemperatureDisplay() {
        float temperature = mTemperature;

        mUseFahrenheit = !Prefs.getInstance(this).getBoolean("temperature_unit", true);
        String temperatureWithUnit;
        if (mUseFahrenheit) {
            mTemperatureThreshold = SystemUtils.celsiusToFahrenheit(38);
            // A temperature of 0 is shown as 37 °C, or its Fahrenheit conversion.
            if (temperature == 0) {
                temperature = SystemUtils.celsiusToFahrenheit(37);
            } else {
                temperature = SystemUtils.celsiusToFahrenheit(temperature);
            }
            temperatureWithUnit = temperature + "˚F\n";
        } else {
            mTemperatureThreshold = 38;
            if (temperature == 0) {
                temperature = 37;
            }
            temperatureWithUnit = temperature + "˚C\n";
        }

        String temperatureString = temperature + "";
        String temperatureSuggestion = temperature > mTemperatureThreshold ?
                temperatureWithUnit + getResources().getString(R.string.cpu_main_unnormal_des) :
                temperatureWithUnit + getResources().getString(R.string.cpu_main_normal_des);
        Spannable text = new SpannableString(temperatureSuggestion);

        // Only the number is styled. For 40.5 °C the text is "40.5˚C\n" plus the warning string,
        // the span covers the 4 characters "40.5", and 40.5 > 38 switches to the warning header.
        text.setSpan(new TextAppearanceSpan(this, R.style.temperature_text), 0,
                temperatureString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTemperatureText.setText(text);
        if (temperature > mTemperatureThreshold) {
            Log.d("CleanActivity", "initFont: 红");
            changeBackground();
        } else {
            Log.d("CleanActivity", "initFont: 白");
        }
    }


    public void killProcess(String packageName) {
        // A process name such as "com.example:remote" is cut to "com.example" before stopping it.
        if (packageName.indexOf(":") != -1) {
            packageName = packageName.split(":")[0];
        }
        try {
            mActivityManager.killBackgroundProcesses(packageName);
            // forceStopPackage is reached through reflection. Any exception, including one from
            // killBackgroundProcesses, ends the attempt silently, so a failing package is just
            // skipped.
            Method forceStopPackage = mActivityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(mActivityManager, packageName);
        } catch (Exception e) {

        }

    }

    /**
     * Runs on the main thread via message 1. It takes up to 15 entries, leaving out
     * "com.coliscos." packages.
     */
    public void onScanComplete(List<AppInfo> processes) {
        mAppProcessInfos.clear();
        for (AppInfo ri : processes) {
            if (ri.packageName.contains("com.coliscos.")) {
                continue;
            }
            if (mAppProcessInfos.size() < 15) {
                mAppProcessInfos.add(ri);
            }
        }
        // Nothing to show: the animation is stopped and the result page opens at once with
        // animAction 97, the same extra used on the twelfth repeat.
        if (mAppProcessInfos.size() == 0) {
            mScanAnimSet.cancel();
            finish();
            Intent intent = new Intent(CleanActivity.this, CoolResultActivity.class);
            intent.putExtra("animAction", 97);
            CleanActivity.this.startActivity(intent);
        } else {
            showProgressBar(false);
            ProcessComparator processComparator = new ProcessComparator();
            // Highest count first; entries with equal counts keep their relative order because
            // Collections.sort is stable.
            Collections.sort(mAppProcessInfos, processComparator);
            Log.d("CleanActivity", "onScanCompleted: mAppProcessInfos" + mAppProcessInfos);
            Log.d("CleanActivity", "run: appProcessInfos" + mAppProcessInfos.size());

            mAdapter.addItems(mAppProcessInfos);
        }
    }

    /**
     * Orders by count in descending order: counts 3, 9 and 5 sort to 9, 5 and 3.
     */
    private class ProcessComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            AppInfo p0 = (AppInfo) lhs;
            AppInfo p1 = (AppInfo) rhs;
            if (p0.count < p1.count) {
                return 1;
            } else {
                if (p0.count == p1.count) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        //update button
        if (isSelected) {
            mClearButton.setEnabled(true);
        } else {
            mClearButton.setEnabled(false);
        }
    }

    @Override
    public void onItemAnimationEnd() {
        // mFinishing makes repeated animation-end callbacks post the close message only once, 300
        // ms after the first.
        if (!mFinishing) {
            mFinishing = true;
            mHandler.sendEmptyMessageDelayed(2, 300);
        }
        //show result page
    }

    public void startScan() {
        startScanAnimation();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collecting happens off the main thread; only the compare-and-set winner
                // continues. An empty result falls back to loadProcessInfos on this thread, whose
                // own message 1 arrives two seconds later.
                mScannedProcesses = collectProcessInfos();
                if (mLoadStarted.compareAndSet(false, true)) {
                    //scan compelete
                    if (mScannedProcesses == null || mScannedProcesses.size() == 0) {
                        loadProcessInfos();
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    void clearSelectedApps() {

        Log.d("CleanActivity", "clearApp: ");
        Prefs.getInstance(this).putLong("clear_time", System.currentTimeMillis());
        // With no rows there is no item animation to end, so the close path is triggered directly.
        if (mAppProcessInfos.size() == 0) {
            onItemAnimationEnd();
        }
        // Only rows whose enabled flag is set are stopped; afterwards the whole list is cleared,
        // which drives the item animator toward onItemAnimationEnd.
        for (int i = mAppProcessInfos.size() - 1; i >= 0; i--) {
            if (mAppProcessInfos.get(i).enabled) {
                killProcess(mAppProcessInfos.get(i).packageName);
                Log.d("CleanActivity", "clearApp:   " + i);
            }
        }
        mAdapter.clearItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logEvent("clean_screen_visit");
        setContentView(R.layout.activity_clean);
        AdsManager.loadAds(CleanActivity.this);
        // Views must be bound before anything below touches them.
        ButterKnife.bind(this);

        // Both managers are set before startScan, because collectProcessInfos and killProcess read
        // these fields.
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mPackageManager = getApplicationContext().getPackageManager();

        mMainTitle.setLeftButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView rippleView) {
                finish();
            }
        });
        mMainTitle.setRightButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView rippleView) {
                findViewById(R.id.setting_menu).setVisibility(View.VISIBLE);
            }
        });

        mScanDrawable = new CpuScanningDrawable();
        mScanDrawable.loadResources(this);

        TextView text = (TextView) mScanAnimLayout.findViewById(R.id.text);
        text.setCompoundDrawables(null, mScanDrawable, null, null);

        // The activity acts as both the adapter's selection listener and the item animator's end
        // listener.
        mAdapter = new MemoryCleanAdapter(new ArrayList<AppInfo>(), this, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new CustomItemAnimator(this));
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.appicon_grid_padding_left_right)));


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTemperature = bundle.getFloat("temperature");
            Log.d("CleanActivity", "onCreate: mTemperature" + mTemperature);
            if (bundle.getBoolean("notification", false)) {
                Analytics.logEvent("notification", "notification_onclick");
                AppEventsLogger.newLogger(this).logEvent("notification_onclick");
            }
            String shortcut = bundle.getString("shortcut", "");
            // A launch whose "shortcut" extra contains "shortcut" replaces the intent temperature
            // with the stored value, defaulting to 37.
            if (shortcut.contains("shortcut")) {
                mTemperature = Prefs.getInstance(this).getInt("BATTERY_TEMPERATURE_KEY", 37);
            }
        }

        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            }
        });
        // Cleared before the scan so the thread or the animator can claim it.
        mLoadStarted.set(false);
        startScan();
        mClearButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clearSelectedApps();
            }
        });


    }

    /**
     * Rows from ProcessParser kept after the last collectProcessInfos run.
     */
    List<String[]> mProcessRows = null;

    /**
     * Leaving the screen stops the scan: no load starts, and neither the animation nor a queued
     * message opens the result page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadStarted.set(true);
        mScanAnimSet.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //do nothing
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        updateTemperatureDisplay();
    }

    /**
     * Counts animator repeats, starting at 1, and is read only by the repeat listener.
     */
    int mRepeatCount = 1;

    /**
     * Adds mSpacing pixels of top offset to every item except where parent.getChildAdapterPosition(view) returns 0.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpacing;

        public SpacingItemDecoration(int spacing) {
            mSpacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // A view with no adapter position, such as one being removed, also gets the spacing.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = mSpacing;
            }
        }
    }
}
