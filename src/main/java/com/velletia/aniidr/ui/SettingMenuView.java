/*
 * Inflates the menu layout into an overlay and wires three click handlers: a tap on the overlay
 * hides it, and each menu item hides the overlay before opening the settings screen or a new share
 * dialog.
 */
package com.velletia.aniidr.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velletia.aniidr.R;
import com.velletia.aniidr.share.ShareDialog;

/**
 * Full-size overlay with a small menu panel at the top right: Settings and Share. Any choice, or
 * a tap outside the items, hides it again.
 */
public class SettingMenuView extends FrameLayout {

    public SettingMenuView(Context context) {
        super(context);
        initView();
    }

    public SettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widgets_setting_menu, this);
        // A background set in the layout attributes takes precedence; the default overlay colour
        // applies only otherwise.
        if (getBackground() == null) {
            setBackgroundResource(R.color.widgets_menu_overlay);
        }
        // Taps on the two items are consumed by their own listeners, so only taps elsewhere reach
        // this one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
        findViewById(R.id.widgets_menu_settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first means the menu is already gone when the user comes back from the
                // opened screen.
                setVisibility(View.GONE);
                getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
        findViewById(R.id.widgets_menu_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                new ShareDialog(getContext()).show();
            }
        });
    }
}
