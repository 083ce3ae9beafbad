/*
 * Tracks the color state of one scan line: two ARGB colors in the order chosen by whiteFirst, a
 * run-length array indexed by the number of changes, and the current color index, which alternates
 * between 0 and 1.
 */
package com.belvovio.metadata.internal.c.a.e.internal.fax;

import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.ColorUtils;

import java.awt.Color;

public class ScanLine {
    protected final int[] colors;
    protected int[] runs;
    protected int changes;
    protected int color;
    private final int[] values;

    public ScanLine(int width, boolean whiteFirst) {
        if (whiteFirst) {
            colors = new int[]{ColorUtils.toArgb(Color.WHITE), ColorUtils.toArgb(Color.BLACK)};
            values = new int[]{25500, 0};
        } else {
            colors = new int[]{ColorUtils.toArgb(Color.BLACK), ColorUtils.toArgb(Color.WHITE)};
            values = new int[]{0, 25500};
        }
        // One slot per possible change, plus one more, so a run can be recorded after width
        // changes.
        runs = new int[width + 1];
    }

    public int getValue() {
        return values[color];
    }

    /**
     * Returns the other color index without changing color.
     */
    public int nextColor() {
        int next = color + 1;
        if (next > 1) {
            next = 0;
        }
        return next;
    }

    public int getColor() {
        return color;
    }

    public int[] getRuns() {
        return runs;
    }

    public void reset() {
        color = 0;
    }

    public void advance() {
        changes++;
        color++;
        if (color == 2) {
            color = 0;
        }
    }
}
