/*
 * Reads a fixed 5 by 5 grid of 32-bit integers, row by row, into Levels, and always consumes 25
 * values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Levels;

public class GridReader {
    private static final int y = 5;
    private static final int x = 5;

    public static Levels readGrid(BinaryReader reader) {
        Levels grid = new Levels();

        // The outer index fills first, so the first five integers in the stream become levels[0].
        int[][] levels = new int[y][];

        for (int i = 0; i < y; ++i) {
            int[] value = new int[x];

            for (int j = 0; j < x; ++j) {
                value[j] = reader.readInt32();
            }

            levels[i] = value;
        }

        grid.setLevels(levels);

        return grid;
    }
}
