/*
 * Dialog that shows one app's icon, title and count, plus a summary text picked by the app's
 * level. onCreate inflates the layout and then fills the views. With a null AppInfo the views stay
 * as the layout defines them, and the close control gets no listener.
 */
package com.velletia.aniidr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.aniidr.R;
import com.velletia.aniidr.ads.AppInfo;
import com.velletia.aniidr.ui.widget.RippleView;

public class CpuGuardDialog extends Dialog {
    private Context context;
    private AppInfo appInfo;

    private TextView titleView, contentSummaryView, appSummaryView;
    private RippleView closeButton;


    public CpuGuardDialog(Context context, AppInfo appInfo) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.appInfo = appInfo;
    }

    private void populateViews() {
        // Returns before any lookup, so nothing is set and the close control never gets its
        // dismiss listener.
        if (appInfo == null) return;

        ImageView imageView = (ImageView) findViewById(R.id.cpu_icon);
        imageView.setImageDrawable(appInfo.icon);

        titleView = (TextView) findViewById(R.id.cpu_app_title);
        titleView.setText(appInfo.title);

        closeButton = (RippleView) findViewById(R.id.ic_close);
        closeButton.setOnRippleCompleteListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView view) {
                dismiss();
            }
        });

        contentSummaryView = (TextView) findViewById(R.id.cpu_content_summary);
        appSummaryView = (TextView) findViewById(R.id.cpu_app_summary);
        // The app's count is passed as the format argument of the summary string resource.
        appSummaryView.setText(context.getString(R.string.cpu_guard_dialog_title_summary1, appInfo.count));
        // Levels 2 through 5 each get their own summary; any other level, such as 1, 0 or a
        // negative value, falls back to the first summary.
        switch (appInfo.level) {
            case 2:
                contentSummaryView.setText(R.string.cpu_guard_dialog_summary2);
                break;
            case 3:
                contentSummaryView.setText(R.string.cpu_guard_dialog_summary3);
                break;
            case 4:
                contentSummaryView.setText(R.string.cpu_guard_dialog_summary4);
                break;
            case 5:
                contentSummaryView.setText(R.string.cpu_guard_dialog_summary5);
                break;
            default:
                contentSummaryView.setText(R.string.cpu_guard_dialog_summary1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_about);
        // Must follow setContentView, because findViewById only finds views once the layout is
        // inflated.
        populateViews();
    }
}
