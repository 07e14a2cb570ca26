/*
 * Checks CoolResultActivity by its animAction extra. Action 0 plays the snow ripples, then a
 * 30-second countdown, then the degrees dropped and a rate dialog; 97 and 99 show a fixed message
 * and no countdown. Each of the rate dialog's three buttons is checked to open the store, open a
 * mail chooser, or just close, and to clear red_point_twice so that a later cool-down offers no
 * dialog. Time moves only through TestDevice.idle.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velletia.aniidr.dialog.RateUsDialog;
import com.velletia.aniidr.ui.CoolResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The result screen after a cool-down and its rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class CoolResultActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    /**
     * setup runs the screen through resume, so the snow layer is already showing when this
     * returns.
     */
    private CoolResultActivity open(int action) {
        return Robolectric.buildActivity(CoolResultActivity.class,
                new Intent(app, CoolResultActivity.class).putExtra("animAction", action)).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void coolDownCountsDownThenShowsDegreesDroppedAndRateDialog() {
        // Action 0 is the full cool-down.
        CoolResultActivity activity = open(0);
        ViewGroup snow = activity.findViewById(R.id.layout_snow_anim);
        View result = activity.findViewById(R.id.cool_down_result);
        // Four views of the layout plus five ripples.
        assertEquals(9, snow.getChildCount());
        assertEquals(View.VISIBLE, snow.getVisibility());
        assertEquals(View.GONE, result.getVisibility());

        // The ripples end after 5.4 s, then the 30 s countdown starts.
        TestDevice.idle(5800);
        // 5.8 s covers the 5.4 s ripples with margin; the snow hides and the result panel shows
        // the countdown.
        assertEquals(View.GONE, snow.getVisibility());
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("30 s", text(result, R.id.tv_rest_time));
        // cool_start is written when the countdown starts; actions 97 and 99 never write it.
        assertTrue(prefs.contains("cool_start"));
        TestDevice.idle(1000);
        assertEquals("29 s", text(result, R.id.tv_rest_time));

        // Thirty more seconds take the countdown past zero.
        TestDevice.idle(30000);
        assertEquals(activity.getString(R.string.cooler_temp_has_down), text(result, R.id.tv_rest_des));
        // The drop shows as 2.x or 3.x with one decimal, followed by the ring sign and C.
        assertTrue(text(result, R.id.tv_rest_time).matches("[23]\\.\\d˚C"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUsDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void otherActionsShowTheirMessageWithoutCountdown() {
        // Pairs of action and expected message: 97 for no process optimized, 99 for a recent
        // cool-down.
        int[][] cases = {{97, R.string.no_process_optimized_result_msg}, {99, R.string.cool_down_text}};
        for (int[] c : cases) {
            CoolResultActivity activity = open(c[0]);
            // Six seconds also pass the ripples, so the result panel is up.
            TestDevice.idle(6000);
            View result = activity.findViewById(R.id.cool_down_result);
            assertEquals(View.VISIBLE, result.getVisibility());
            assertEquals(View.VISIBLE, result.findViewById(R.id.optimize_text).getVisibility());
            assertEquals(activity.getString(c[1]), text(result, R.id.optimize_text));
            assertEquals(View.GONE, result.findViewById(R.id.anim_cool_rest_layout).getVisibility());
        }
        assertFalse(prefs.contains("cool_start"));
    }

    @Test
    public void rateDialogOpensStoreOrMailAndIsNotShownAgain() {
        CoolResultActivity activity = open(99);

        // Shown straight on the activity instead of waiting for a countdown.
        RateUsDialog dialog = new RateUsDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.like_it).performClick();
        // Like opens this package's page in the store app as a VIEW intent.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));
        assertFalse(dialog.isShowing());
        // Every way out clears red_point_twice, so it is set back to true before each next case.
        assertFalse(prefs.getBoolean("red_point_twice", true));

        prefs.edit().putBoolean("red_point_twice", true).commit();
        dialog = new RateUsDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.dislike).performClick();
        // Dislike opens a chooser that wraps a mailto SENDTO intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getBoolean("red_point_twice", true));

        prefs.edit().putBoolean("red_point_twice", true).commit();
        dialog = new RateUsDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.close_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getBoolean("red_point_twice", true));

        // A later cool-down ends without offering the dialog again.
        CoolResultActivity next = open(0);
        // 38 s covers the ripples and the countdown; the latest dialog is still the one closed
        // above, so no new rate dialog was made.
        TestDevice.idle(38000);
        assertEquals(next.getString(R.string.cooler_temp_has_down),
                text(next.findViewById(R.id.cool_down_result), R.id.tv_rest_des));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
