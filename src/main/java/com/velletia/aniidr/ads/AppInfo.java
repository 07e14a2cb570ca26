/*
 * Holds one app entry's display and usage data, and orders entries by package name ascending, with
 * ties broken by count descending.
 */
package com.velletia.aniidr.ads;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable, Comparable {
    public String title;
    public Drawable icon;
    public String packageName;
    public int category;
    public boolean enabled = true ;
    public long timestamp;
    public String summary;
    public String iconUrl;
    public int count;
    public String description;
    public int level;

    @Override
    public int compareTo(Object object) {
        return compareWith((AppInfo)object);
    }

    /**
     * With the same package and counts 5 and 3, this returns -1, so the higher count sorts first.
     * A null packageName on either side throws, and compareTo throws ClassCastException for a
     * non-AppInfo argument.
     */
    public int compareWith(AppInfo appInfo) {
        if(packageName.compareTo(appInfo.packageName)==0){
          if(count > appInfo.count){
              return -1;
          }else if(count == appInfo.count) {
              return 0;
          }else{
              return 1;
          }
        }
        return packageName.compareTo(appInfo.packageName);
    }
}
