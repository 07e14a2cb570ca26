package com.velletia.aniidr.utils;

import java.util.ArrayList;
import java.util.List;

public class ProcessParser {

    /**
     * One String[10] per process row of "top" output, columns PID PR CPU% S #THR VSS RSS PCY UID
     * Name. Only rows starting with a number count. A nine-field row has no PCY, so index 7 is
     * null; fields past the tenth belong to the name.
     */
    public static List<String[]> parseProcesses(String text) {
        List<String[]> rows = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return rows;
        }
        for (String line : text.split("\n")) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length < 9 || !fields[0].matches("\\d+")) {
                continue;
            }
            String[] row = new String[10];
            if (fields.length == 9) {
                System.arraycopy(fields, 0, row, 0, 7);
                row[8] = fields[7];
                row[9] = fields[8];
            } else {
                System.arraycopy(fields, 0, row, 0, 9);
                StringBuilder name = new StringBuilder(fields[9]);
                for (int i = 10; i < fields.length; i++) {
                    name.append(' ').append(fields[i]);
                }
                row[9] = name.toString();
            }
            rows.add(row);
        }
        return rows;
    }
}
