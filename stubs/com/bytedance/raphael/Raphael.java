/*
 * Stand-in for the Raphael native memory tracer: start notes the mode and output folder, and
 * print writes the snapshot file there with the mode that tracing ran in.
 */
package com.bytedance.raphael;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Raphael {
    public static final int MAP64_MODE = 0x100000;
    public static final int ALLOC_MODE = 0x200000;

    public static int mode;
    public static String space;
    public static String snapshot;

    public static void start(int configs, String outputSpace, String snapshotName) {
        mode = configs;
        space = outputSpace;
        snapshot = snapshotName;
    }

    public static void print() {
        if (space == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(space, snapshot == null ? "report" : snapshot))) {
            writer.write("mode=" + Integer.toHexString(mode) + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
