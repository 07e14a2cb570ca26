/*
 * Robolectric tests for ShareDialog, run in native graphics mode so the page dots can be drawn to
 * a bitmap and their pixels read. Eight fake plain-text share targets are registered with the
 * package manager. The dialog is expected to split them into pages of six and mark the current
 * page in a dot navigator. Tapping a target sends the app's share text to it and closes the
 * dialog, and the cancel button or the back key also close it.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.aniidr.share.ShareDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        // eight apps that take plain-text shares
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (int i = 0; i < 8; i++) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = "Chat " + i;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.chat" + i;
            info.activityInfo.name = "com.example.chat" + i + ".ShareActivity";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs 100 ms of main-looper time after show, so layout and posted work finish before the test
     * reads views.
     */
    private ShareDialog show() {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return dialog;
    }

    /** True when the navigator draws the circle of this page filled. */
    private static boolean filled(View navigator, int page) {
        float density = navigator.getResources().getDisplayMetrics().density;
        float radius = 3.5f * density;
        float rowWidth = 2 * radius * 2 + 8 * density;
        Bitmap bitmap = Bitmap.createBitmap(navigator.getWidth(), navigator.getHeight(), Bitmap.Config.ARGB_8888);
        navigator.draw(new Canvas(bitmap));
        int x = (int) ((navigator.getWidth() - rowWidth) / 2f + radius + page * (radius * 2 + 8 * density));
        return bitmap.getPixel(x, navigator.getHeight() / 2) != 0;
    }

    @Test
    public void targetsInPagesOfSixAndTapSharesAppText() {
        ShareDialog dialog = show();
        ViewPager pager = dialog.findViewById(R.id.viewpager);
        // Eight targets at six per page give two pages, with two targets on the second.
        assertEquals(2, pager.getAdapter().getCount());
        View navigator = ((ViewGroup) dialog.findViewById(R.id.share_indicator)).getChildAt(0);
        assertTrue(filled(navigator, 0));
        assertFalse(filled(navigator, 1));
        // Idling 500 ms lets the page change settle before the navigator is drawn and sampled
        // again.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(filled(navigator, 0));
        assertTrue(filled(navigator, 1));
        RecyclerView second = (RecyclerView) pager.getChildAt(1);
        assertEquals(2, second.getAdapter().getItemCount());

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView first = (RecyclerView) pager.getChildAt(0);
        // This counts laid-out child views, not the adapter count, so the first page must really
        // lay out six item views.
        assertEquals(6, first.getChildCount());
        // Tapping index 2 must start chat2's share activity, with the app label formatted into
        // R.string.share_text, and must dismiss the dialog.
        first.getChildAt(2).findViewById(R.id.share_item_layout).performClick();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat2.ShareActivity", sent.getComponent().getClassName());
        String appName = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        assertEquals(app.getString(R.string.share_text, appName), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelAndBackDismiss() {
        ShareDialog dialog = show();
        dialog.findViewById(R.id.share_cancel).performClick();
        assertFalse(dialog.isShowing());

        // A second dialog is needed because the cancel click dismissed the first one, and back
        // must dismiss this one too.
        dialog = show();
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
