package com.velletia.aniidr.install;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.MediaView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.velletia.aniidr.R;

import java.util.Locale;
import java.util.Random;

/**
 * Uninstall reminder. The shredder runs for about three seconds, then the result card shows the
 * degrees cooled, or "just optimized" within 60 s of the last result (shared with the shortcut
 * screen).
 */
public class UnInstallActivity extends Activity {

    @BindView(R.id.engin)
    public PaperShredderView   mEngine;
    @BindView(R.id.native_ad_imge)
    public ImageView           mAdImage;
    @BindView(R.id.layout_anim)
    public View                mLayoutAnim;
    @BindView(R.id.layout_shortcut_result)
    public View                mLayoutResult;
    @BindView(R.id.text_just_optimized)
    public TextView            mTextOptimized;
    @BindView(R.id.layout_dropped)
    public View                mViewDropped;
    @BindView(R.id.text_unit)
    public TextView            mTextUnit;
    @BindView(R.id.text_cooler)
    public TextView            textCooled;
    @BindView(R.id.native_ad_body)
    public TextView            adBody;
    @BindView(R.id.native_ad_call_to_action)
    public Button              adButton;
    @BindView(R.id.ad_choices_container)
    public LinearLayout        adChoicesContainer;
    @BindView(R.id.native_ad_icon)
    public ImageView           adIcon;
    @BindView(R.id.native_ad_title)
    public TextView            adTitle;
    @BindView(R.id.view_adMob)
    public NativeExpressAdView adMob;
    @BindView(R.id.native_ad_media)
    public MediaView           mediaView;
    @BindView(R.id.view_ads_container)
    public View                mLayoutAds;

    private SharedPreferences preferences;
    private boolean           animationDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_uninstall);
        ButterKnife.bind(this);
        preferences = getSharedPreferences("preference", Context.MODE_PRIVATE);
        // No ad is loaded here, so neither ad slot is shown.
        mLayoutAds.setVisibility(View.GONE);
        adMob.setVisibility(View.GONE);
        mEngine.start(new ActionCallback() {
            @Override
            public void onAction() {
                showResult();
            }
        });
    }

    /**
     * Within 60 s of the last stored result only "just optimized" shows; otherwise 2.0 to 3.9
     * degrees Celsius, shown in the chosen unit, and the time is stored.
     */
    private void showResult() {
        mLayoutAnim.setVisibility(View.GONE);
        mLayoutResult.setVisibility(View.VISIBLE);
        animationDone = true;
        long lastShortcutTime = preferences.getLong("shortcut_time1", 0);
        if (System.currentTimeMillis() - lastShortcutTime < 60 * 1000) {
            mTextOptimized.setVisibility(View.VISIBLE);
            mViewDropped.setVisibility(View.GONE);
            return;
        }
        mTextOptimized.setVisibility(View.GONE);
        mViewDropped.setVisibility(View.VISIBLE);
        preferences.edit().putLong("shortcut_time1", System.currentTimeMillis()).commit();

        float temp = 2 + new Random().nextInt(20) / 10.0f;
        textCooled.setText(String.format(Locale.US, "%.1f", temp));
        if (preferences.getBoolean("temperature_unit", true)) {
            mTextUnit.setText("C");
        } else {
            // A drop of 1 °C is a drop of 1.8 °F.
            textCooled.setText(String.format(Locale.US, "%.1f", temp * 9 / 5));
            mTextUnit.setText("F");
        }
    }

    @OnClick(R.id.btn_close)
    public void close() {
        finish();
    }

    @OnClick(R.id.rootView)
    public void hide() {
        // A tap outside closes the screen only once the result is showing.
        if (animationDone) {
            finish();
        }
    }

    /**
     * Gives the result card a click listener so its taps don't reach the root and close the screen.
     */
    @OnClick(R.id.layout_shortcut_result)
    public void ignore() {
    }

    @Override
    protected void onDestroy() {
        mEngine.stop();
        super.onDestroy();
    }
}
