package com.velletia.aniidr.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemUtils {

    /**
     * Rounded to one decimal: 38 gives 100.4.
     */
    public static float celsiusToFahrenheit(float celsius) {
        return Math.round((celsius * 9 / 5 + 32) * 10) / 10f;
    }

    /**
     * Percent of memory in use, 0 to 100.
     */
    public static float getMemoryUsage(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (float) (info.totalMem - info.availMem) / info.totalMem * 100;
    }

    /**
     * Busy share of the CPU, 0 to 1, from two readings of /proc/stat one second apart. Always
     * takes about a second, also when /proc/stat can't be read (then it returns 0). An interrupt
     * during the pause ends it early with 0 and keeps the thread's interrupt flag set.
     */
    public static float getCpuUsage() {
        long[] first = readCpuTimes();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        long[] second = readCpuTimes();
        if (first == null || second == null) {
            return 0;
        }
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        if (total <= 0) {
            return 0;
        }
        return (float) (total - idle) / total;
    }

    /**
     * Total and idle (idle + iowait) jiffies from the aggregate "cpu" line, or null.
     */
    private static long[] readCpuTimes() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            String[] fields = line.trim().split("\\s+");
            // user nice system idle iowait irq softirq steal; guest time is already in user
            long total = 0;
            for (int i = 1; i < fields.length && i <= 8; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]);
            if (fields.length > 5) {
                idle += Long.parseLong(fields[5]);
            }
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The text "top -n 1" prints, or "" when it can't run or fails.
     */
    public static String readCpuInfo() {
        try {
            Process process = Runtime.getRuntime().exec("top -n 1");
            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
            }
            if (process.waitFor() != 0) {
                return "";
            }
            return builder.toString();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        } catch (IOException e) {
            return "";
        }
    }
}
