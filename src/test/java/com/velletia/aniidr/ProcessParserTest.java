/*
 * Checks ProcessParser.parseProcesses against a sample of `top` output. Summary, blank, header and
 * too-short lines are dropped, each process row comes back as a ten-element array, and null or
 * empty input gives an empty list.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velletia.aniidr.utils.ProcessParser;

import java.util.List;

import org.junit.Test;

/** How the scan reads the rows of `top` output. */
public class ProcessParserTest {

    @Test
    public void processRowsBecomeTenColumnsAndOtherLinesAreSkipped() {
        // The sample holds two summary lines, a blank line, the column header, three process rows
        // and a two-field row, and only the three process rows are expected back.
        String top = "User 5%, System 3%, IOW 0%, IRQ 0%\n"
                + "User 20 + Nice 0 + Sys 12 + Idle 330 + IOW 0 + IRQ 0 + SIRQ 0 = 362\n"
                + "\n"
                + "  PID PR CPU% S  #THR     VSS     RSS PCY UID      Name\n"
                + " 1234  0   3% S    45 1234567K  45678K  fg u0_a12   com.example.app\n"
                + "  567  1   0% S    12  98765K  12345K     root     /system/bin/vold\n"
                + "  890  2   1% R     1   5000K   2000K  bg u0_a3    com.example.app:remote worker\n"
                + "   42  3\n";

        List<String[]> rows = ProcessParser.parseProcesses(top);

        assertEquals(3, rows.size());
        assertArrayEquals(new String[] {"1234", "0", "3%", "S", "45", "1234567K", "45678K", "fg", "u0_a12",
                "com.example.app"}, rows.get(0));
        // No PCY column: index 7 stays null, user and name keep their places.
        assertArrayEquals(new String[] {"567", "1", "0%", "S", "12", "98765K", "12345K", null, "root",
                "/system/bin/vold"}, rows.get(1));
        // This name holds a space, so the name column takes the rest of the line and is not cut at
        // the first whitespace.
        assertEquals("com.example.app:remote worker", rows.get(2)[9]);
        assertTrue(ProcessParser.parseProcesses(null).isEmpty());
        assertTrue(ProcessParser.parseProcesses("").isEmpty());
    }
}
