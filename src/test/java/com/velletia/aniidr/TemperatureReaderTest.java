/*
 * Checks TemperatureReader against a temporary folder set as its thermal root. With no zone there,
 * a read gives 0 and sets the "temperature_exception" flag in the "preference" shared preferences.
 * Once thermal_zone0/temp holds 45000, the same reader gives 45.0.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.velletia.aniidr.utils.temperature.TemperatureReader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CPU sensor reading and its fallback when no thermal zone can be read. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsFirstThermalZoneElseFlagsTheException() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TemperatureReader reader = new TemperatureReader(app);
        // Reflection: mThermalRoot is a private final field fixed to /sys/class/thermal, with no other way in.
        Field root = TemperatureReader.class.getDeclaredField("mThermalRoot");
        root.setAccessible(true);
        // This must come before the first read, so every read below looks in the empty temporary
        // folder.
        root.set(reader, folder.getRoot());

        // No zone folder exists yet, so the read fails and 0 is returned instead.
        assertEquals(0, reader.readCpuTemperature(), 0);
        assertTrue(app.getSharedPreferences("preference", Context.MODE_PRIVATE)
                .getBoolean("temperature_exception", false));

        // The zone is made after the first read, so the test expects the same reader to look at
        // the folder again on each call.
        File zone = folder.newFolder("thermal_zone0");
        // The value is in thousandths of a degree: 45000 / 1000 gives the 45.0 asserted next.
        Files.write(new File(zone, "temp").toPath(), "45000\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(45.0, reader.readCpuTemperature(), 0.001);
    }
}
