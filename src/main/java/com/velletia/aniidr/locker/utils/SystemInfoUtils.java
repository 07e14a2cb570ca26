/*
 * Static helpers for lock screen and battery views: percentage math, a linear time-to-full
 * estimate, clock and date strings, screen height and a touch hit test. buildFullTimeText turns
 * estimateChargeSeconds into localized hour and minute text, using the fixed per-charger figures
 * in the static fields. percentOf and formatCurrentDate switch the process default locale to
 * English as a side effect.
 */
package com.velletia.aniidr.locker.utils;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velletia.aniidr.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class SystemInfoUtils {

    /**
     * Strips every non-digit, then parses the rest; "42." becomes 42 and "-5" becomes 5, while
     * null, an all-non-digit string or a value beyond int range falls back to 10.
     */
    public static int parseIntOrDefault(String text) {
        try {
            return Integer.parseInt(Pattern.compile("[^0-9]").matcher(text).replaceAll("").trim());
        } catch (Exception e) {
        }
        return 10;
    }

    /**
     * Returns -1 when unplugged; otherwise (scale - percent) times (elapsed seconds + total
     * constant) / (percent + 50), divided by 1000. On AC at 50 of scale 100 with 1000 s elapsed:
     * (1000 + 3967350) / 100 = 39683.5, times 50 is 1984175, giving 1984. Other plug types leave
     * both arrays zero, so the result is 0.
     */
    public static long estimateChargeSeconds(Intent batteryIntent, int percent) {
        long[] charge = new long[2];
        long[] estimate = new long[2];
        long uptimeSeconds = SystemClock.elapsedRealtime() / 1000;

        int pluggedType = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        switch (pluggedType) {
            case 0:
                return -1;
            case BatteryManager.BATTERY_PLUGGED_AC:
                charge[0] = percent;
                charge[1] = uptimeSeconds;
                estimate[0] = acPercentMs;
                estimate[1] = acTotalMs;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                charge[0] = percent;
                charge[1] = uptimeSeconds;
                estimate[0] = usbPercentMs;
                estimate[1] = usbTotalMs;
                break;
            default:
                break;
        }
        long percentSum = charge[0] + estimate[0];
        long timeSum = charge[1] + estimate[1];
        double d = 0;
        if (percentSum > 0) d = (double) timeSum / (double) percentSum;
        return (long) ((batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0) - percent) * d) / 1000;
    }


    /**
     * Rounds present/max as a percentage with pattern "#" and reparses the text, so 37 of 50 gives
     * 74; a zero max formats with no digits and yields 10.
     */
    public static int percentOf(int present, int max) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("#");
        String text = decimalFormat.format((float) present / (float) max * 100);
        Locale.setDefault(Locale.ENGLISH);
        return parseIntOrDefault(text);
    }

    /**
     * Per-charger offsets for estimateChargeSeconds: the first pair is added to the percent, the
     * second to the elapsed seconds.
     */
    private static long usbPercentMs = 50, acPercentMs = 50;
    private static long usbTotalMs = 12288400L, acTotalMs = 3967350L;

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * Follows the device 24-hour setting and prints no AM/PM marker, so 14:05 appears as "14:05"
     * or "2:05".
     */
    public static String formatCurrentTime(Context context) {
        SimpleDateFormat dateFormat;
        Date now = new Date();
        if (android.text.format.DateFormat
                .is24HourFormat(context)) {
            dateFormat = new SimpleDateFormat(
                    "HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("h:mm");
        }
        return dateFormat.format(now);
    }


    /**
     * Weekday and date without the year, all abbreviated.
     */
    public static String formatCurrentDate(Context context) {
        Locale.setDefault(Locale.ENGLISH);
        return android.text.format.DateUtils.formatDateTime(
                context.getApplicationContext(),
                System.currentTimeMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
                        | android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_NO_YEAR
                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * Compares event X and Y with the view's on-screen rectangle from getLocationOnScreen,
     * counting the edges as inside.
     */
    public static boolean isTouchInside(View view, MotionEvent event) {
        int viewX, viewY;
        int location[] = {0,0};
        
        view.getLocationOnScreen(location);
        viewX = location[0];
        viewY = location[1];

        // point is inside this object
        if ((event.getX() < viewX) ||
                (event.getX() > (viewX + view.getWidth())) ||
                (event.getY() < viewY) ||
                (event.getY() > (viewY + view.getHeight()))) {
            return false;
        }
        return true;
    }

    /**
     * Splits the estimate into whole hours and minutes, dropping leftover seconds, and appends
     * localized plural strings to a start phrase; 1984 s gives 33 minutes, 7380 s gives 2 hours 3
     * minutes. Returns null when unplugged.
     */
    public static String buildFullTimeText(Context context, Intent batteryIntent, int percent) {
        int timeRemaining = (int) estimateChargeSeconds(batteryIntent, percent);
        String fullTimeText = null;
        if (timeRemaining != -1) {
            int minutes = timeRemaining / 60;
            int hours = minutes / 60;
            minutes = minutes % 60;
            String minutesString = null;
            String hoursString = null;
            
            String startText = context.getResources().getString(
                    R.string.battery_full_time_start_text);
            
            if (hours == 0 && minutes > 0) {
                minutesString = context.getResources().getQuantityString(
                        R.plurals.battery_full_time_minute, minutes,
                        minutes);
                fullTimeText = startText + " " + minutesString;
            } else if (hours > 0 && minutes == 0) {
                hoursString = context.getResources().getQuantityString(R.plurals.battery_full_time_hour, hours,
                        hours);
                fullTimeText = startText + " " + hoursString;
            } else if (hours > 0 && minutes > 0) {
                hoursString = context.getResources().getQuantityString(R.plurals.battery_full_time_hour, hours,
                        hours);
                minutesString = context.getResources().getQuantityString(
                        R.plurals.battery_full_time_minute, minutes,
                        minutes);
                fullTimeText = startText + " " + hoursString + " " + minutesString;
            } else if (hours == 0 && minutes == 0 && percent < 100) {
                minutesString = context.getResources().getQuantityString(
                        R.plurals.battery_full_time_minute, 1,
                        1);
                fullTimeText = startText + " " + minutesString;
            }
            // Applied last so a full battery replaces any time text built above.
            if (percent == 100) {
                fullTimeText = context.getResources().getString(
                        R.string.battery_is_full);
            }
        }
        return fullTimeText;
    }
}
