package com.velletia.aniidr.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velletia.aniidr.utils.Prefs;

/**
 * After an app is removed (not replaced by an update), opens the uninstall reminder while that
 * reminder is on in Settings.
 */
public class PackageRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        if (Prefs.getInstance(context).getBoolean("uninstall_remind", true)) {
            Intent uninstallIntent = new Intent(context, UnInstallActivity.class);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstallIntent);
        }
    }
}
