/*
 * Base activity that stores itself as context and its simple class name on create, and binds
 * ButterKnife fields each time a layout resource is set.
 */
package com.velletia.aniidr.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {
    /**
     * name of current activity
     */
    protected String activityName;

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activityName = getClass().getSimpleName();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after the layout is inflated, so the annotated views exist when they are
        // looked up.
        ButterKnife.bind(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
