/*
 * Main screen showing a CPU temperature, CPU and memory usage, and a cool-down button. A
 * background thread blends a CPU sensor reading with the battery temperature from BATTERY_CHANGED
 * broadcasts and pushes it up or down in ten-tick trends. It passes each value to
 * onTemperatureUpdate(), which stores it in fields and posts message 1 to a main-thread Handler.
 * The handler formats the value in the chosen unit, recolors the screen above a 40 °C threshold
 * and refreshes the usage figures. onCreate() binds the views and starts the receiver and the
 * monitor; onDestroy() stops both.
 */
package com.velletia.aniidr;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.velletia.aniidr.model.TextHolder;
import com.velletia.aniidr.service.ControlService;
import com.velletia.aniidr.share.ShortcutActivity;
import com.velletia.aniidr.ui.CPUPathView;
import com.velletia.aniidr.ui.CleanActivity;
import com.velletia.aniidr.ui.CoolResultActivity;
import com.velletia.aniidr.ui.HelpWeb;
import com.velletia.aniidr.ui.LockerActivity;
import com.velletia.aniidr.ui.MainTitle;
import com.velletia.aniidr.ui.SettingMenuView;
import com.velletia.aniidr.ui.widget.RippleView;
import com.velletia.aniidr.ui.widget.WaveLoadingView;
import com.velletia.aniidr.utils.Analytics;
import com.velletia.aniidr.utils.SafeClickListener;
import com.velletia.aniidr.utils.SystemUtils;
import com.velletia.aniidr.utils.Prefs;
import com.velletia.aniidr.utils.temperature.TemperatureReader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing ControlService.TemperatureCallback lets the connected service feed temperatures
 * into the same onTemperatureUpdate() path that the local monitor thread uses.
 */
public class CPUActivity extends Activity implements ControlService.TemperatureCallback {


    @BindView(R.id.beizer)
    CPUPathView mCPUPathView;

    @BindView(R.id.setting_lock_screen)
    LinearLayout mSettingLockScreen;

    TemperatureReader temperatureSensor;

    @BindView(R.id.main_title)
    MainTitle mMainTitle;

    @BindView(R.id.btn_detect_overheating)
    Button mClearBtn;

    @BindView(R.id.text_cpu_rate)
    TextView mCpuRate;

    @BindView(R.id.text_memory_rate)
    TextView mMemoryRate;

    @BindView(R.id.probar_cpu)
    WaveLoadingView mProbarCpu;

    @BindView(R.id.probar_memory)
    WaveLoadingView mProbarMemory;

    @BindView(R.id.setting_warn)
    View mSettingWarn;

    @BindView(R.id.cpu_temperature)
    TextView mTemperature;

    @BindView(R.id.temperature_text)
    TextView mTemperatureText;

    @BindView(R.id.setting_menu)
    SettingMenuView mSettingMenu;


        @BindColor(R.color.main_page_detect_overheating_btn_text_color_blue)
        int blue;

        @BindColor(R.color.white)
        int white;

        @BindColor(R.color.main_page_warning_red)
        int warning_red;


    private ValueAnimator cpuAnimator;

    private ValueAnimator memoryAnimator;

    /**
     * Battery temperature in whole degrees Celsius, written by BatteryReceiver and read by the
     * monitor thread; it stays 0 until the first broadcast arrives.
     */
    private int batteryTemp;

    private BatteryReceiver batteryReceiver;

    Thread monitorThread;

    private Runnable monitorTask;

    private boolean fahrenheit;

    private float thresholdTemperature;

    private float smoothedTemperature;

    private float displayTemperature;

    private float cpuRate;

    /**
     * Starts at 3, so the very first handled message refreshes the rates instead of waiting for
     * three messages.
     */
    int rateRefreshCount = 3;

    private float temperature;

    /**
     * Last integer memory percent shown; it lets updateRates() skip restarting the memory text
     * animation when the value has not changed.
     */
    private int lastMemory;

    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only BATTERY_CHANGED is handled; SCREEN_OFF, which onCreate() also registers,
            // matches no case and is ignored.
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    Bundle extras = intent.getExtras();
                    int temp = (int) extras.get(BatteryManager.EXTRA_TEMPERATURE);
                    // EXTRA_TEMPERATURE is given in tenths of a degree Celsius, and integer
                    // division truncates, so 315 becomes 31.
                    batteryTemp = temp / 10;
                    break;
            }

        }
    }

    private Prefs settings;

    private void updateSettingView() {

        // The key defaults to true, so until it is set to false the warning row is shown and the
        // lock-screen row is hidden.
        boolean needSettingScreen = settings.getBoolean("setting_screen", true);
        if (!needSettingScreen) {
            mSettingWarn.setVisibility(View.GONE);
            mSettingLockScreen.setVisibility(View.VISIBLE);
        } else {
            mSettingWarn.setVisibility(View.VISIBLE);
            mSettingLockScreen.setVisibility(View.GONE);

        }

    }

    /**
     * Last percentages shown, used as the start of the next count-up animation; these initial
     * values only set the first animator ranges.
     */
    private int cpuPercent = 34;
    private int memoryPercent = 60;

    /**
     * Built during field initialization without a Looper argument, so it runs on the thread that
     * constructs the activity, normally the main thread, where views may be changed.
     */
    private Handler messageHandler = new Handler(){
        @Override

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Read again on every message with a default of true, so Celsius is used
                    // unless the preference is explicitly false; onCreate() reads the same key
                    // with default false.
                    fahrenheit = !Prefs.getInstance(CPUActivity.this).getBoolean("temperature_unit", true);

                    // The path view returns the value to display; it is treated as Celsius here
                    // and converted afterwards only when Fahrenheit is selected.
                    displayTemperature = mCPUPathView.updateTemperature(temperature, fahrenheit);
                    Spannable temperatureSpan;
                    if (fahrenheit) {
                        thresholdTemperature = SystemUtils.celsiusToFahrenheit(40);
                        displayTemperature = SystemUtils.celsiusToFahrenheit(displayTemperature);
                        temperatureSpan = new SpannableString(displayTemperature + "\u02daF");
                    } else {
                        thresholdTemperature = 40;
                        temperatureSpan = new SpannableString(displayTemperature + "\u02dac");
                    }



                    // Each message sets the colors and wording again: above the threshold the
                    // texts and button turn warning red with the overheating strings, otherwise
                    // they go back to white with the normal strings.
                    if (displayTemperature > thresholdTemperature) {

                        mTemperature.setTextColor(warning_red);
                        mTemperatureText.setTextColor(warning_red);
                        mTemperatureText.setText(R.string.cpu_main_unnormal_des);
                        mClearBtn.setText(R.string.cpu_cool_down_button_msg);
                        mClearBtn.setTextColor(warning_red);



                    } else {

                        mTemperature.setTextColor(white);
                        mTemperatureText.setTextColor(white);
                        mTemperatureText.setText(R.string.cpu_main_normal_des);
                        mClearBtn.setText(R.string.main_page_detect_overheating_btn);
                        mClearBtn.setTextColor(white);

                    }

                    // The last two characters are the degree sign and the unit letter; for
                    // "36.5˚c" (length 6), characters 0 to 4 get the large style and 4 to 6 the
                    // small one.
                    temperatureSpan.setSpan(new TextAppearanceSpan(CPUActivity.this, R.style.temperature_text),
                            0, temperatureSpan.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    temperatureSpan.setSpan(new TextAppearanceSpan(CPUActivity.this, R.style.temperature_text_small),
                            temperatureSpan.length() - 2, temperatureSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mTemperature.setText(temperatureSpan);
                    // refresh the CPU and memory rates on every fourth update
                    if (rateRefreshCount > 2) {
                        updateRates();
                        rateRefreshCount = 0;
                    } else {
                        rateRefreshCount ++;
                    }


                    break;


            }

        }
    };


    private void initAnimators() {

        // These ranges, 0 to 34 and 0 to 60, are replaced through setIntValues() in updateRates();
        // each listener writes the animated integer as a percent label.
        cpuAnimator = ValueAnimator.ofInt(0, cpuPercent);
        cpuAnimator.setInterpolator(new LinearInterpolator());
        cpuAnimator.setDuration(500);
        cpuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int cpuDisplay = (int) animation.getAnimatedValue();
                mCpuRate.setText(cpuDisplay + "%");
            }
        });

        memoryAnimator = ValueAnimator.ofInt(0, memoryPercent);
        memoryAnimator.setInterpolator(new LinearInterpolator());
        memoryAnimator.setDuration(500);
        memoryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int memoryDisplay = (int) animation.getAnimatedValue();
                mMemoryRate.setText(memoryDisplay + "%");
            }
        });

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers this activity as the service's temperature listener and then pauses the
            // service at once.
            ControlService.LocalBinder binder = (ControlService.LocalBinder) service;
            CPUActivity.this.service = binder.getService(); // 拿到ControlService实例
            CPUActivity.this.service.addListener(CPUActivity.this); // 监听温度更新
            CPUActivity.this.service.pause();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("CPUActivity", "onServiceDisconnected: ");
            CPUActivity.this.service.addListener(null);
            CPUActivity.this.service = null;

        }
    };

    private ControlService service;

    private void updateRates() {
        DecimalFormat format = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        format.setDecimalFormatSymbols(dfs);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(0);
        format.setMinimumFractionDigits(0);
        // cpuRate is a fraction: 0.42 animates the label from the last shown percent up to 42,
        // while the wave view receives 0.42 directly.
        int nextPercent = (int)(cpuRate*100);
        cpuAnimator.setIntValues(cpuPercent, nextPercent);
        cpuAnimator.start();
        mProbarCpu.animateProgress(cpuRate, 300);
        cpuPercent = nextPercent;

        float usedPercent = 0;

        // If reading memory usage throws, usedPercent stays 0, so the memory bar animates down to
        // empty.
        try {
            usedPercent = SystemUtils.getMemoryUsage(this);

        } catch (Exception e) {

        }

        // usedPercent is already a percent, divided by 100 for the wave view; 57.8 shows as 57.
        // The text animation restarts only when that integer changes, but the bar is animated on
        // every refresh.
        if (lastMemory != (int)usedPercent) {
            lastMemory = (int)usedPercent;
            memoryAnimator.setIntValues(memoryPercent, (int)usedPercent);
            memoryAnimator.start();
        }

        mProbarMemory.animateProgress(usedPercent/100, 300);
        memoryPercent = (int)usedPercent;
    }


    /**
     * Starts as START with a countdown of 0, so the first loop pass picks a real trend before the
     * state is used.
     */
    private CoolState coolState = CoolState.START;
    private int coolCountdown = 0;
    private Random random = new Random();

    enum CoolState {
        STOP,
        START,
        INCREASE,
        DECREASE,
        INSPECT
    }

    private boolean stopped = false;

    private void startMonitor() {
        // The reader and the thread are created only once and kept for later calls.
        if (null == temperatureSensor) {
            temperatureSensor = new TemperatureReader(this);
        }
        if (monitorThread == null) {
            monitorTask = new Runnable() {
                @Override
                public void run() {

                    // Runs until onDestroy() sets stopped or interrupts the thread. Any exception
                    // breaks out of the loop and ends the thread for good, because monitorThread
                    // is never cleared.
                    while (!stopped && !monitorThread.isInterrupted()) {

                        try {
                            double rawTemperature = temperatureSensor.readCpuTemperature();

                            // Normally 30% sensor reading plus 70% battery temperature; 50 and 30
                            // give 15 + 21 = 36. With temperature_exception set, the battery value
                            // plus 0 or 1 is used instead.
                            if (!Prefs.getInstance(CPUActivity.this).getBoolean("temperature_exception", false)) {
                                smoothedTemperature = (float)(rawTemperature * 0.3 + batteryTemp * 0.7);

                            } else {
                                smoothedTemperature = batteryTemp + random.nextInt(2);
                            }

                            // every ten ticks pick a trend; it always falls within 30 s of a cool-down
                            if (coolCountdown <= 0) {
                                long coolStart = Prefs.getInstance(CPUActivity.this).getLong("cool_start", 0L);
                                // Seconds left in a 30 s window after cool_start: a cool-down
                                // stored 12 s ago leaves 18 > 0 and forces DECREASE. With the
                                // default 0 the window is long over, so the trend is a coin flip.
                                if ((30 - (System.currentTimeMillis() - coolStart)/1000) > 0) {
                                    coolState = CoolState.DECREASE;
                                } else {
                                    if (random.nextBoolean()) {
                                        coolState = CoolState.DECREASE;

                                    } else {

                                        coolState = CoolState.INCREASE;
                                    }
                                }
                                coolCountdown = 10;
                            }


                            // The shift grows within each ten-tick period: coolCountdown runs 10
                            // down to 1 after a reset, giving offsets of 0, 0.3 and so on up to
                            // 2.7 degrees before the next trend is picked.
                            if (coolState == CoolState.DECREASE) {
                                smoothedTemperature = (float) (smoothedTemperature - (10 - coolCountdown) * 0.3);
                            } else {
                                smoothedTemperature = (float)(smoothedTemperature + (10 - coolCountdown) * 0.3);
                            }

                            coolCountdown--;

                            cpuRate = SystemUtils.getCpuUsage();
                            // Rounds to one decimal: 36.47 becomes 365 / 10 = 36.5, using float
                            // division.
                            smoothedTemperature = (float)Math.round(smoothedTemperature * 10) / 10;
                            // Uses the same callback the service uses, so every UI update from
                            // this thread goes through the Handler.
                            onTemperatureUpdate(smoothedTemperature, cpuRate);
                        } catch (Exception e) {
                            Log.d("CPUActivity", "run: 捕获到异常1");
                            break;
                        }


                    }
                }
            };
            monitorThread = new Thread(monitorTask);
        }
        // Thread.start() throws IllegalThreadStateException on a thread that was already started;
        // the catch ignores it.
        try {
            monitorThread.start();
        } catch (Exception e) {

        }
    }

    void openLocker() {

        Intent intent = new Intent(this, LockerActivity.class);
        startActivity(intent);
    }



    @Override
    public void onTemperatureUpdate(float temperature, float cpuRate) {
        // These fields are written from the monitor thread and read by the handler on the UI
        // thread.
        this.cpuRate = cpuRate;
        this.temperature = temperature;
        messageHandler.sendEmptyMessage(1);

    }

    void openCoolDown() {

        long clearTime = settings.getLong("clear_time", 0L);
        // If more than three minutes (180000 ms) have passed since the stored clear_time, the
        // cleaning screen opens with the current temperature; otherwise the result screen opens
        // directly.
        if (System.currentTimeMillis() - clearTime > 60 * 3 * 1000) {
            Intent intent = new Intent(this, CleanActivity.class);
            intent.putExtra("temperature", this.temperature);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CoolResultActivity.class);
            intent.putExtra("animAction", 99);
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d("CPUActivity", "onCreate: ");
        EventBus.getDefault().register(this);
        Analytics.logEvent("main_screen_visit");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu);
        // Must come after setContentView() so the @BindView fields are filled before listeners are
        // attached below.
        ButterKnife.bind(this);
        settings = Prefs.getInstance(this);
        // The default here is false, so before the unit preference exists this starts as
        // Fahrenheit until the handler reads the key again with default true.
        fahrenheit = !settings.getBoolean("temperature_unit", false);


        mMainTitle.setRightButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView rippleView) {

                mSettingMenu.setVisibility(View.VISIBLE);

            }
        });

        initAnimators();



        ControlService.startIfNotRunning(this);

        mClearBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                openCoolDown();

            }
        });

        mSettingLockScreen.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                openLocker();
            }
        });

        mSettingWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CPUActivity.this, HelpWeb.class);
                startActivity(intent);
            }
        });

        // install the launcher shortcut once per app version
        try {
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            int lastVersion = prefs.getInt("version_key", 0);

            // Fires when the stored version_key is lower than the installed versionCode, which
            // includes the first launch because the key defaults to 0. The broadcast asks the
            // launcher for a shortcut that opens ShortcutActivity with the extra
            // shortcut=shortcut1, and duplicate=false asks the launcher not to add a second copy.
            if (currentVersion > lastVersion) {
                Log.d("CPUActivity", "onCreate: currentVersion" + currentVersion);
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                final String title = getResources().getString(R.string.shortcut_name);

                Intent shortcutIntent = new Intent(CPUActivity.this, ShortcutActivity.class);


                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

                shortcut.putExtra("duplicate", false);

                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                        this,
                        R.mipmap.ic_shortcut);

                shortcutIntent.putExtra("shortcut", "shortcut1");
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                sendBroadcast(shortcut);
                // commit() writes synchronously, so the version is stored before onCreate()
                // continues and the shortcut is not requested again for this version.
                prefs.edit().putInt("version_key", currentVersion).commit();
            }
        } catch (Exception e) {
            // A failed package lookup or broadcast is only logged; the version is then not stored,
            // so the attempt repeats on the next launch.
            Log.d("CPUActivity", "onCreate: currentVersion");
        }


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
        // right after registering.
        registerReceiver(batteryReceiver, intentFilter);

        // Started after the receiver so batteryTemp can be filled early; until then the blend uses
        // 0.
        startMonitor();


    }

    /**
     * Writes nothing and does not call super, so the framework's default view-state saving does
     * not run for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {


    }


    /**
     * 接收EventBus事件,现阶段没有作用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendEventBus(TextHolder textHolder) {

    }

    @Override
    protected void onDestroy() {
        Log.d("CPUActivity", "onDestroy: ");

        // Stops the path view's own work; onResume() restarts it through resume().
        if (null != mCPUPathView) {
            mCPUPathView.stop();
        }

        try {
            if (monitorThread != null) {
                // stopped ends the loop at its next check, and interrupt() also wakes the thread
                // if it is blocked in an interruptible call.
                stopped = true;
                monitorThread.interrupt();
            }

        } catch (Exception e) {

        }


        EventBus.getDefault().unregister(this);

        if (null != batteryReceiver) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("CPUActivity", "onPause: ");

        Prefs.getInstance(this).putBoolean("once_install", true);



    }


    @Override
    protected void onResume() {
        super.onResume();
        if(null!=mCPUPathView){
            mCPUPathView.resume();
        }
        Log.d("CPUActivity", "onResume: ");
        // Reads setting_screen again on every resume, so the warning and lock-screen rows reflect
        // changes made on other screens.
        updateSettingView();


    }


}
