/*
 * Robolectric tests for the settings screen and the screens it opens. Tapping the unit switch and
 * the two reminder checkboxes writes booleans to the "preference" shared preferences. The locker
 * and introduction entries start their activities. The Fahrenheit choice then carries over to the
 * CPU screen's temperature reading. Each test works on a settings activity built fresh after
 * TestDevice.reset().
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velletia.aniidr.ui.IntroductionActivity;
import com.velletia.aniidr.ui.LockerActivity;
import com.velletia.aniidr.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 7 and 15: the settings screen and the introduction it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefs;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        // The switch assertions read this file and these keys with a default of true, so an
        // unwritten key counts as on.
        prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Whether a shown text view under view has exactly this text. */
    private static boolean shows(View view, String text) {
        // A match needs the view to be shown, so text in a hidden view or under a hidden parent
        // does not count. The search is depth-first and stops at the first match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void unitRemindersAndLockerSetting() throws Exception {
        TextView unit = settings.findViewById(R.id.tv_unit);
        assertEquals("\u02daC", unit.getText().toString());
        // The switch flips "temperature_unit" from its default true to false, and the label must
        // follow from the Celsius sign to the Fahrenheit sign.
        settings.findViewById(R.id.btn_unit_switch).performClick();
        assertFalse(prefs.getBoolean("temperature_unit", true));
        assertEquals("\u02daF", unit.getText().toString());

        CheckBox overheat = settings.findViewById(R.id.bt_down_remind_switch);
        CheckBox uninstall = settings.findViewById(R.id.bt_uninstall_remind_switch);
        // Both reminders start checked. Each click clears only its own key, which is why
        // "uninstall_remind" still reads true after the overheat click.
        assertTrue(overheat.isChecked() && uninstall.isChecked());
        overheat.performClick();
        assertFalse(prefs.getBoolean("temperature_remind", true));
        assertTrue(prefs.getBoolean("uninstall_remind", true));
        uninstall.performClick();
        assertFalse(prefs.getBoolean("uninstall_remind", true));

        settings.findViewById(R.id.setting_locker).performClick();
        // The started activity is read only after idling, so a start that the click posts for
        // later is still caught.
        TestDevice.idle(400);
        assertEquals(LockerActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The main screen then shows degrees in Fahrenheit (battery alone: no sensor readable).
        prefs.edit().putBoolean("temperature_exception", true).commit();
        // The battery extra is in tenths of a degree, so 330 supplies the 33 °C that the later
        // check converts. The exception flag is committed first so the CPU screen sees it when it
        // is built.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 330));
        ActivityController<CPUActivity> main = Robolectric.buildActivity(CPUActivity.class).setup();
        TextView degrees = main.get().findViewById(R.id.cpu_temperature);
        // Polls at most 60 rounds of 100 ms sleep plus 100 ms idle, about six seconds of wall
        // time, until the text leaves its "--" placeholder. If it never does, the unit assertion
        // below fails on "--".
        for (int i = 0; i < 60 && degrees.getText().toString().equals("--"); i++) {
            Thread.sleep(100);
            TestDevice.idle(100);
        }
        String shown = degrees.getText().toString();
        // The activity is torn down before the asserts, so a failed check still leaves it
        // destroyed.
        main.pause().stop().destroy();
        // The text must end in the two-character Fahrenheit sign, which the parse below strips
        // before comparing.
        assertTrue(shown, shown.endsWith("\u02daF"));
        // 33 °C is 91.4 °F; a trend tick moves it by at most 2.7 °C.
        assertEquals(shown, 91.4f, Float.parseFloat(shown.substring(0, shown.length() - 2)), 4.9f);
    }

    @Test
    public void introductionOpensWithItsText() {
        settings.findViewById(R.id.setting_introduction).performClick();
        TestDevice.idle(400);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());

        // The activity is built from the intent that settings actually started, as a real launch
        // would be.
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        View window = intro.getWindow().getDecorView();
        // Both the title and the main body strings must appear in a visible view somewhere under
        // the window's decor view.
        assertTrue(shows(window, app.getString(R.string.intro_title)));
        assertTrue(shows(window, app.getString(R.string.intro_main_body)));
    }
}
