package com.velletia.aniidr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velletia.aniidr.R;
import com.velletia.aniidr.ui.widget.RippleView;

/**
 * Title bar: a back button on the left, the app name in the middle and a menu button on the
 * right. Each button stays hidden until its screen gives it a listener.
 */
public class MainTitle extends RelativeLayout {
    private RippleView mLeftButton;
    private RippleView mRightButton;

    public MainTitle(Context context) {
        super(context);
        initView();
    }

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widgets_main_title, this);
        if (getBackground() == null) {
            setBackgroundResource(R.color.widgets_title_bg);
        }
        mLeftButton = (RippleView) findViewById(R.id.widgets_title_left);
        mRightButton = (RippleView) findViewById(R.id.widgets_title_right);
    }

    public void setLeftButtonOnclickListener(RippleView.OnRippleClickListener listener) {
        mLeftButton.setOnRippleCompleteListener(listener);
        mLeftButton.setVisibility(listener != null ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightButtonOnclickListener(RippleView.OnRippleClickListener listener) {
        mRightButton.setOnRippleCompleteListener(listener);
        mRightButton.setVisibility(listener != null ? View.VISIBLE : View.INVISIBLE);
    }
}
