/*
 * Drives the scan-and-clean screen through Robolectric. Each test seeds running apps or services
 * via TestDevice, opens CleanActivity with a temperature extra, and reads back its rows, buttons,
 * dialog and next started activity. Because the scan fills the list from a thread, the scan helper
 * polls real time and looper time together. The row and text helpers read bound views by adapter
 * position and id. The first three tests cover ticking and cleaning, an empty scan and leaving
 * mid-scan, and the last three cover list updates, the detail dialog, and how a count maps to a
 * level, a warning icon and lit bar segments.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.aniidr.ads.AppInfo;
import com.velletia.aniidr.dialog.CpuGuardDialog;
import com.velletia.aniidr.ui.CleanActivity;
import com.velletia.aniidr.ui.CoolResultActivity;
import com.velletia.aniidr.ui.MemoryCleanAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The scan and clean screen, its app detail dialog and the levels of its list. */
@RunWith(RobolectricTestRunner.class)
// A tall screen lays out all 15 rows (the result opens only after a ticked row on screen slides out).
@Config(qualifiers = "w360dp-h3000dp")
public class CleanActivityTest {
    /**
     * Fetched fresh in setUp, after TestDevice.reset has run.
     */
    private Application app;
    /**
     * Activity manager whose shadow records force-stopped packages and the background-killed
     * package, and takes the emptied service list in the empty-scan tests.
     */
    private ActivityManager am;

    @Before
    public void setUp() throws Exception {
        // Reset comes first, before any handle is taken from the application.
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Opens the screen and waits (in real time, the scan runs on a thread) until rows show or it closes. */
    private CleanActivity scan(float temperature) throws InterruptedException {
        // setup() runs create, start and resume, so the screen is live before polling begins.
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class,
                new Intent(app, CleanActivity.class).putExtra("temperature", temperature)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // At most 300 rounds, about 30 s of real time plus 30 s of looper time, ending as soon as
        // a row appears or the activity finishes, as an empty scan does.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0 && !activity.isFinishing(); i++) {
            // The real sleep gives the scan thread time to post its results, and the looper idle
            // then runs what it posted.
            Thread.sleep(100);
            TestDevice.idle(100);
        }
        // One more second of looper time lets layout and item animations settle before rows are
        // read.
        TestDevice.idle(1000);
        return activity;
    }

    /**
     * Returns the bound row at an adapter position; a holder exists only for rows laid out on
     * screen, hence the tall screen in the class config.
     */
    private static View row(CleanActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Text of the TextView with this id under parent; a missing id or a view of another type
     * throws and fails the test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsBusiestAppsAndCleanStopsTheTickedOne() throws Exception {
        // Seventeen apps, two more than the list shows, so two apps never appear as rows and must
        // stay untouched.
        TestDevice.runningApps(app, 17);
        CleanActivity activity = scan(40f);

        // Above 38 °C the header takes the warning background.
        View header = activity.findViewById(R.id.toolbar_layout);
        // The header background is checked by the drawable resource it was created from.
        assertEquals(R.drawable.bg_clean_header_warning, shadowOf(header.getBackground()).getCreatedFromResId());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is capped at 15 rows even though 17 apps run.
        assertEquals(15, list.getAdapter().getItemCount());
        // Row holders must stay recyclable, or RecyclerView keeps their views pinned.
        assertTrue(list.findViewHolderForAdapterPosition(0).isRecyclable());
        // Each row's level is no higher than the row above, so the rows are ordered from high
        // level to low.
        for (int i = 1; i < 15; i++) {
            assertTrue(Integer.parseInt(text(row(activity, i), R.id.level))
                    <= Integer.parseInt(text(row(activity, i - 1), R.id.level)));
        }

        View clean = activity.findViewById(R.id.clear_button);
        // Clicking each checkbox once leaves the button disabled, so every row starts ticked and a
        // click unticks it.
        for (int i = 0; i < 15; i++) {
            row(activity, i).findViewById(R.id.cpu_checkbox).performClick();
            // A short idle lets each click reach the button state before the next one.
            TestDevice.idle(20);
        }
        assertFalse(clean.isEnabled());
        // Ticking row 3 alone re-enables the button and makes that app the only one to clean.
        row(activity, 3).findViewById(R.id.cpu_checkbox).performClick();
        TestDevice.idle(20);
        assertTrue(clean.isEnabled());
        // Rebuilds the package from the row title: "App " plus an index maps to "com.example.app"
        // plus the same index, so "App 12" gives "com.example.app12".
        String ticked = "com.example.app" + text(row(activity, 3), R.id.name).substring(4);

        clean.performClick();
        // Two seconds of looper time let the ticked row slide out and the clean finish.
        TestDevice.idle(2000);
        assertEquals(0, list.getChildCount());
        assertFalse(list.getItemAnimator().isRunning());
        // All 17 packages are checked, so the 14 unticked rows and the two unlisted apps must not
        // be force-stopped.
        for (int i = 0; i < 17; i++) {
            String pkg = "com.example.app" + i;
            assertEquals(pkg, pkg.equals(ticked), shadowOf(am).isPackageForceStopped(pkg));
        }
        // The ticked package is also the one passed to the background kill.
        assertEquals(ticked, shadowOf(am).getBackgroundPackage());
        // clear_time is the stamp the main screen compares with its 3-minute window.
        assertTrue(app.getSharedPreferences("preference", Context.MODE_PRIVATE).contains("clear_time"));
        assertTrue(activity.isFinishing());
        // After cleaning, the screen closes itself and hands over to the result screen.
        assertEquals(CoolResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyScanOpensNothingToOptimizeResult() throws Exception {
        // With the service list emptied and no apps seeded, the scan shows no row, so scan returns
        // once the activity is finishing.
        shadowOf(am).setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
        CleanActivity activity = scan(30f);

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolResultActivity.class.getName(), next.getComponent().getClassName());
        // 97 is the action that makes the result screen show its no-process-optimized message, as
        // CoolResultActivityTest checks.
        assertEquals(97, next.getIntExtra("animAction", -1));
        // the scan animation's twelfth repeat (96 s) opens nothing more
        TestDevice.idle(100_000);
        // The first start was already taken from the queue above, so null here means no second
        // start.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingDuringScanOpensNothing() throws Exception {
        shadowOf(am).setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
        // No temperature extra is passed, and the screen is closed right after setup, before any
        // looper time passes.
        ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class).setup();
        controller.get().finish();
        // Finishing first and then running the full teardown is the same path as the user leaving
        // mid-scan.
        controller.pause().stop().destroy();
        // Three real seconds give the scan thread time to finish, and the looper idle then runs
        // whatever it posted after destroy.
        Thread.sleep(3000);
        TestDevice.idle(100_000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void listRowsFollowAppendsChangesAndMoves() throws Exception {
        // Two apps give two rows, so an appended item lands at position 2.
        TestDevice.runningApps(app, 2);
        CleanActivity activity = scan(30f);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MemoryCleanAdapter adapter = (MemoryCleanAdapter) list.getAdapter();
        AppInfo more = new AppInfo();
        more.title = "More";
        more.packageName = "com.example.more";
        // addItems appends at the end, and after layout the new title must show at position 2.
        adapter.addItems(Collections.singletonList(more));
        TestDevice.idle(1000);
        assertEquals("More", text(row(activity, 2), R.id.name));

        // A change and a move in the same frame run their animations together; afterwards all
        // three rows must be on screen and recyclable, with no animation still running.
        adapter.notifyItemChanged(0);
        adapter.notifyItemMoved(0, 1);
        TestDevice.idle(1000);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(list.getChildViewHolder(list.getChildAt(i)).isRecyclable());
        }
        assertFalse(list.getItemAnimator().isRunning());
        // the list stays until the user cleans
        TestDevice.idle(100_000);
        // A list that has rows must not time out into the result screen the way the empty scan
        // does.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rowOpensAppDetailDialog() throws Exception {
        // The icons handed out by TestDevice, compared by identity with the dialog's icon.
        Drawable[] icons = TestDevice.runningApps(app, 1);
        CleanActivity activity = scan(30f);
        View row = row(activity, 0);
        // The row's level, 1 to 3 for scan counts up to 14, picks the expected summary and advice
        // below.
        int level = Integer.parseInt(text(row, R.id.level));

        // The ripple view opens the detail dialog; the checkbox does not.
        row.findViewById(R.id.ripple).performClick();
        TestDevice.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CpuGuardDialog);
        assertTrue(dialog.isShowing());
        assertSame(icons[0], ((ImageView) dialog.findViewById(R.id.cpu_icon)).getDrawable());
        assertEquals("App 0", text(dialog.getWindow().getDecorView(), R.id.cpu_app_title));
        // The scan's count is random (0..14); it must lie in the row's level (a 0 is stored as 1).
        int[] from = {0, 1, 6, 12};
        // Index 0 is unused; levels 1, 2 and 3 span counts 1 to 5, 6 to 11 and 12 to 14.
        int[] to = {0, 5, 11, 14};
        List<String> summaries = new ArrayList<>();
        // Collects every summary a count in the level's range could produce, e.g. level 2 gives
        // the texts for counts 6 through 11.
        for (int count = from[level]; count <= to[level]; count++) {
            summaries.add(activity.getString(R.string.cpu_guard_dialog_title_summary1, count));
        }
        // On failure, the message lists the allowed summaries, the level and the text shown.
        assertTrue(summaries + " " + level + " " + text(dialog.getWindow().getDecorView(), R.id.cpu_app_summary), summaries.contains(text(dialog.getWindow().getDecorView(), R.id.cpu_app_summary)));
        // Advice string per level; index 0 only fills the slot, since levels start at 1.
        int[] advice = {0, R.string.cpu_guard_dialog_summary1, R.string.cpu_guard_dialog_summary2,
                R.string.cpu_guard_dialog_summary3};
        assertEquals(activity.getString(advice[level]),
                text(dialog.getWindow().getDecorView(), R.id.cpu_content_summary));

        // The close icon dismisses the dialog.
        dialog.findViewById(R.id.ic_close).performClick();
        TestDevice.idle(500);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void countsGiveLevelsWarningIconsAndLitSegments() {
        // Counts at both edges of each level: 0 to 5 give 1, 6 to 11 give 2, 12 to 16 give 3, 17
        // to 21 give 4, and 22 gives 5.
        int[] counts = {0, 5, 6, 11, 12, 16, 17, 21, 22};
        int[] levels = {1, 1, 2, 2, 3, 3, 4, 4, 5};
        // Drawables per segment: the first and last segments have their own end pieces, and the
        // three middle segments share one.
        int[] blue = {R.drawable.cpu_guard_progress_bar_first_blue, R.drawable.cpu_guard_progress_bar_middle_blue,
                R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue,
                R.drawable.cpu_guard_progress_bar_last_blue};
        int[] red = {R.drawable.cpu_guard_progress_bar_first_red, R.drawable.cpu_guard_progress_bar_middle_red,
                R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red,
                R.drawable.cpu_guard_progress_bar_last_red};
        // Bar segments from first to last; level n lights segments 0 to n−1.
        int[] segments = {R.id.cpu_guard_progress_bar_first, R.id.cpu_guard_progress_bar_middle1,
                R.id.cpu_guard_progress_bar_middle2, R.id.cpu_guard_progress_bar_middle3,
                R.id.cpu_guard_progress_bar_last};
        List<AppInfo> apps = new ArrayList<>();
        for (int count : counts) {
            AppInfo info = new AppInfo();
            info.title = "App " + count;
            info.count = count;
            apps.add(info);
        }
        // Built directly with a null third argument; no RecyclerView is needed, since the test
        // calls create and bind itself.
        MemoryCleanAdapter adapter = new MemoryCleanAdapter(apps, app, null);
        // Any parent will do for inflating a row.
        FrameLayout parent = new FrameLayout(app);

        for (int i = 0; i < counts.length; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            // a row that showed level 5 is bound again (recycled) for this one
            adapter.onBindViewHolder(holder, counts.length - 1);
            // Binding over a level-5 row checks that bind resets everything that row set, such as
            // red segments and a visible warning icon.
            adapter.onBindViewHolder(holder, i);
            int level = levels[i];
            assertEquals("count " + counts[i], String.valueOf(level), text(holder.itemView, R.id.level));
            assertEquals(level, apps.get(i).level);
            // Levels 4 and 5 show the warning icon; lower levels hide it.
            assertEquals(level >= 4 ? View.VISIBLE : View.GONE,
                    holder.itemView.findViewById(R.id.icon_warning).getVisibility());
            for (int s = 0; s < 5; s++) {
                int resId = shadowOf(((ImageView) holder.itemView.findViewById(segments[s])).getDrawable())
                        .getCreatedFromResId();
                // At level 4 or above, lit segments are red, otherwise blue; e.g. level 3 shows
                // blue on segments 0 to 2 and not on 3 and 4.
                int lit = level >= 4 ? red[s] : blue[s];
                // The booleans are compared, so a segment is lit exactly when its index is below
                // the level.
                assertEquals("level " + level + " segment " + s, s < level, resId == lit);
            }
        }
        // Binding writes back into the item, and a count of 0 is stored as 1.
        assertEquals(1, apps.get(0).count);
    }
}
