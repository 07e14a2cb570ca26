/*
 * Holds one share destination as an immutable value: the four fields are set once in the
 * constructor and only read through getters afterwards.
 */
package com.velletia.aniidr.share;

import android.graphics.drawable.Drawable;

/**
 * One activity that can receive the share text: its icon, label and component names.
 */
public class ShareTarget {
    private Drawable icon;
    private String   label;
    private String   packageName;
    private String   activityName;

    /**
     * The package and activity names together identify the component; nothing here checks any
     * argument for null.
     */
    public ShareTarget(Drawable icon, String label, String packageName, String activityName) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
