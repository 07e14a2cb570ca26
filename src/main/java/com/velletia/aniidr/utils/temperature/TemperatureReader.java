/*
 * Lists the thermal_zone folders under /sys/class/thermal, sorts them by number, and reads each
 * zone's temp file until one parses as a number. The first value found is converted to degrees
 * Celsius. If no zone gives a value, a flag is saved in Prefs and 0 is returned.
 */
package com.velletia.aniidr.utils.temperature;

import android.content.Context;

import com.velletia.aniidr.utils.Prefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the CPU temperature from the kernel's thermal zones.
 */
public class TemperatureReader {

    private final Context mContext;
    private final File mThermalRoot;

    public TemperatureReader(Context context) {
        // The application context lets the reader outlive the caller's activity.
        mContext = context.getApplicationContext();
        mThermalRoot = new File("/sys/class/thermal");
    }

    /**
     * Degrees Celsius from the temp file of the first readable thermal_zone folder, zones in
     * numeric order. A value above 1000 is in millidegrees. When no zone can be read, stores
     * temperature_exception and returns 0.
     */
    public double readCpuTemperature() {
        for (File zone : listZones()) {
            Double value = readValue(new File(zone, "temp"));
            if (value != null) {
                // For example, 45000 becomes 45.0, while 45 stays 45.0.
                return value > 1000 ? value / 1000 : value;
            }
        }
        // Nothing here clears this flag, so it stays set even after a later read succeeds.
        Prefs.getInstance(mContext).putBoolean("temperature_exception", true);
        return 0;
    }

    private List<File> listZones() {
        List<File> zones = new ArrayList<>();
        // listFiles gives null when the folder is missing or can't be listed, and that case yields
        // no zones.
        File[] files = mThermalRoot.listFiles();
        if (files == null) {
            return zones;
        }
        for (File file : files) {
            // Only thermal_zone followed by digits matches, so zoneNumber always gets digits to
            // parse.
            if (file.getName().matches("thermal_zone\\d+")) {
                zones.add(file);
            }
        }
        // A numeric sort puts thermal_zone2 before thermal_zone10, which a sort by name would
        // reverse.
        Collections.sort(zones, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(zoneNumber(a), zoneNumber(b));
            }
        });
        return zones;
    }

    private static long zoneNumber(File zone) {
        // The digits after the prefix: thermal_zone12 gives 12.
        return Long.parseLong(zone.getName().substring("thermal_zone".length()));
    }

    private static Double readValue(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // An empty file or a value that isn't a number counts as unreadable, and the loop
            // moves on to the next zone.
            return line == null ? null : Double.valueOf(line.trim());
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
