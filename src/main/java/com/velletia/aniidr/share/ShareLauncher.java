/*
 * queryTargets asks the package manager for every activity that accepts a text/plain ACTION_SEND
 * and turns each match into a ShareTarget with its icon, label, package and class name. launch
 * then sends the app's share text, with the app's label filled in, straight to the chosen
 * component.
 */
package com.velletia.aniidr.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.velletia.aniidr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the activities that take plain-text shares and sends the app's share text to one of them.
 */
public class ShareLauncher {

    public static List<ShareTarget> queryTargets(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Flags of 0 add no default-category filter; an empty list gives an empty result.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        List<ShareTarget> targets = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            targets.add(new ShareTarget(resolveInfo.loadIcon(packageManager),
                    resolveInfo.loadLabel(packageManager).toString(),
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name));
        }
        return targets;
    }

    public static void launch(Context context, ComponentName componentName) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An explicit component skips the system chooser and opens that activity directly.
        intent.setComponent(componentName);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, appName));
        // Needed when context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
