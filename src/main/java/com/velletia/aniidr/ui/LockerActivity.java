package com.velletia.aniidr.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velletia.aniidr.R;
import com.velletia.aniidr.base.BaseActivity;
import com.velletia.aniidr.utils.Prefs;

/**
 * Lock-screen setting. The switch writes "setting_screen" (on when never written) as soon as it
 * changes; the main screen and SmartLockerActivity.start read it.
 */
public class LockerActivity extends BaseActivity {
    private CheckBox mLockerSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_setting_layout);

        findViewById(R.id.locker_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Prefs preferences = Prefs.getInstance(this);
        mLockerSwitch = (CheckBox) findViewById(R.id.locker_setting_switch);
        // Restored before the listener is attached, so restoring writes nothing.
        mLockerSwitch.setChecked(preferences.getBoolean("setting_screen", true));
        mLockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.putBoolean("setting_screen", isChecked);
            }
        });
    }
}
