/*
 * Rating prompt with three buttons. The like button opens the app's store page, logs an app event
 * and closes the dialog. The dislike button opens an email chooser with a prefilled subject and
 * body, then closes. The close button only closes. Each call to dismiss clears a stored preference
 * flag before the dialog goes away.
 */
package com.velletia.aniidr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.appevents.AppEventsLogger;
import com.velletia.aniidr.R;
import com.velletia.aniidr.utils.Prefs;

public class RateUsDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = RateUsDialog.class.getSimpleName();

    private static final String APP_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.velletia.aniidr";

    private static final String FEEDBACK_EMAIL = "feedback@mail.example";

    private Context context;

    public RateUsDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    /**
     * Tries the store app first by pinning the package; if that start throws, it retries the same
     * URL with no package so any handler, such as a browser, can open it. A second failure is only
     * logged.
     */
    private void openStorePage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(APP_PLAYSTORE_URL));
            // NEW_TASK is needed when the context is not an activity, since starting an activity
            // from such a context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            context.startActivity(intent);

        } catch (Exception ignored) {
            Log.d(TAG, "gotoAbcCoolerPage: web open abclauncher");
            Uri uri = Uri.parse(APP_PLAYSTORE_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Log.d(TAG, "gotoAbcCoolerPage: " + e.getMessage());
            }
        }

    }

    @Override
    public void dismiss() {
        // Overriding dismiss makes the flag reset happen on every close path that goes through
        // this method, including the button handlers below.
        Prefs.getInstance(getContext()).putBoolean("red_point_twice", false);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_it:
                openStorePage();
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent("setting_rate_uslike_it");
                dismiss();
                break;
            case R.id.dislike:
                try {
                    Intent writeEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
                    // The subject carries the device's SDK level and model, so the feedback mail
                    // identifies the sending device.
                    writeEmail.putExtra(Intent.EXTRA_SUBJECT, "Feedback for K-Cooler Master (Version:1,sdk:" + Build.VERSION.SDK_INT + ",Phone model:" + Build.MODEL + ")");
                    writeEmail.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.feedback));
                    // If no app handles the mailto intent, the exception is caught and logged, and
                    // the dialog is still dismissed below.
                    getContext().startActivity(Intent.createChooser(writeEmail, getContext().getResources().getString(R.string.email_context)));
                } catch (Exception e) {
                    Log.d(getClass().getSimpleName(), "onPreferenceClick: start activity failed");
                }
                dismiss();
                break;
            case R.id.close_dialog:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_us_dialog_layout);
        // All three ids route to onClick; a view with any other id would reach the default branch
        // and do nothing.
        findViewById(R.id.like_it).setOnClickListener(this);
        findViewById(R.id.dislike).setOnClickListener(this);
        findViewById(R.id.close_dialog).setOnClickListener(this);
    }
}
