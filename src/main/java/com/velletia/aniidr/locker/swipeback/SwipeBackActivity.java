package com.velletia.aniidr.locker.swipeback;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base screen whose content sits inside a SwipeBackLayout, so a drag from the chosen edge closes
 * it. Subclasses give the layout and finish their setup in init, after the views are bound.
 */
public abstract class SwipeBackActivity extends Activity {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
        View content = LayoutInflater.from(this).inflate(getLayoutId(), mSwipeBackLayout, false);
        mSwipeBackLayout.addView(content);
        setContentView(mSwipeBackLayout);
        ButterKnife.bind(this);
        init();
    }

    public abstract int getLayoutId();

    public abstract void init();

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        mSwipeBackLayout.setDragEdge(dragEdge);
    }
}
