/*
 * Builds the settings screen. A back button finishes it, and two rows open LockerActivity and
 * IntroductionActivity. Three check boxes are each tied to a boolean preference in Prefs:
 * temperature_unit (true shows Celsius), temperature_remind and uninstall_remind. Every preference
 * defaults to true. Each toggle writes its preference at once, and the first two also send an
 * analytics event.
 */
package com.velletia.aniidr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velletia.aniidr.R;
import com.velletia.aniidr.base.BaseActivity;
import com.velletia.aniidr.ui.widget.RippleView;
import com.velletia.aniidr.utils.Analytics;
import com.velletia.aniidr.utils.Prefs;

public class SettingsActivity extends BaseActivity {
    private TextView unitText;
    private CheckBox temperatureUnitSwitch;
    private CheckBox remindSwitch;
    private Prefs preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView rippleView) {
                finish();
            }
        });


        RippleView settingsLockButton = (RippleView) findViewById(R.id.setting_locker);
        settingsLockButton.setOnRippleCompleteListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView rippleView) {
                Intent lockerIntent = new Intent(SettingsActivity.this, LockerActivity.class);
                startActivity(lockerIntent);
            }
        });

        RippleView settingsIntroductionButton = (RippleView) findViewById(R.id.setting_introduction);
        settingsIntroductionButton.setOnRippleCompleteListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView rippleView) {
                Intent introductionIntent = new Intent(SettingsActivity.this, IntroductionActivity.class);
                startActivity(introductionIntent);
            }
        });

        unitText = (TextView) findViewById(R.id.tv_unit);
        preferences = Prefs.getInstance(this);
        // A missing or true temperature_unit shows the Celsius label, matching the check box set
        // below.
        if (preferences.getBoolean("temperature_unit", true)) {
            unitText.setText("˚C");
        } else {
            unitText.setText("˚F");
        }

        temperatureUnitSwitch = (CheckBox) findViewById(R.id.btn_unit_switch);
        // The state is set before the listener is attached, so loading the saved value writes no
        // preference and sends no event.
        temperatureUnitSwitch.setChecked(preferences.getBoolean("temperature_unit", true));
        temperatureUnitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    System.out.println("勾选了...");
                    preferences.putBoolean("temperature_unit", true);
                    unitText.setText("˚C");
                    // Choosing Celsius reports the fahrenheit setting as "close"; unticking
                    // reports "open".
                    Analytics.sendEvent("setting", "setting_fahrenheit", "close");
                } else {
                    System.out.println("没勾选了...");
                    preferences.putBoolean("temperature_unit", false);
                    Analytics.sendEvent("setting", "setting_fahrenheit", "open");
                    unitText.setText("˚F");
                }
            }
        });

        // This field is reused for both reminder boxes. Each listener stays on the box it was
        // attached to.
        remindSwitch = (CheckBox) findViewById(R.id.bt_down_remind_switch);
        remindSwitch.setChecked(preferences.getBoolean("temperature_remind", true));
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    System.out.println("勾选了...");
                    preferences.putBoolean("temperature_remind", true);
                    Analytics.sendEvent("setting", "setting_down_remind", "open");
                } else {
                    System.out.println("没勾选了...");
                    preferences.putBoolean("temperature_remind", false);
                    Analytics.sendEvent("setting", "setting_down_remind", "close");
                }
            }
        });

        remindSwitch = (CheckBox) findViewById(R.id.bt_uninstall_remind_switch);
        remindSwitch.setChecked(preferences.getBoolean("uninstall_remind", true));
        // This box only stores its preference and sends no analytics event.
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    System.out.println("勾选了...");
                    preferences.putBoolean("uninstall_remind", true);
                } else {
                    System.out.println("没勾选了...");
                    preferences.putBoolean("uninstall_remind", false);
                }
            }
        });
    }
}
