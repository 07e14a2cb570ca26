/*
 * Shows the introduction layout and closes itself when its back control is tapped.
 */
package com.velletia.aniidr.ui;

import android.os.Bundle;
import android.view.View;

import com.velletia.aniidr.R;
import com.velletia.aniidr.base.BaseActivity;

/**
 * Plain text introducing what each part of the app does.
 */
public class IntroductionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);
        findViewById(R.id.intro_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes; no result or data is passed back to the caller.
                finish();
            }
        });
    }
}
