/*
 * Keeps the two-color state that a bilevel run decoder builds on: a two-entry palette with
 * matching level values, a run-length array and the index of the current color. Colors strictly
 * alternate. advance() counts a finished run and flips the index between 0 and 1, and reset()
 * returns it to 0.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitcodec;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorConverter;

import java.awt.Color;

public class BilevelRunBase {
    protected final int[] palette;
    protected int runCount;
    protected int[] runs;
    protected int colorIndex;
    private final int[] levels;

    public BilevelRunBase(int tileWidth, boolean whiteIsZero) {
        if (whiteIsZero) {
            this.palette = new int[] { ColorConverter.toInt(Color.WHITE), ColorConverter.toInt(Color.BLACK) };
            this.levels = new int[] { 25500, 0 };
        }
        else {
            this.palette = new int[] { ColorConverter.toInt(Color.BLACK), ColorConverter.toInt(Color.WHITE) };
            this.levels = new int[] { 0, 25500 };
        }

        // Holds one slot per run; runCount, raised by advance(), selects the slot being filled.
        this.runs = new int[tileWidth + 1];
    }

    public int getLevel() {
        return this.levels[this.colorIndex];
    }

    /**
     * Returns the other index without changing state: 0 gives 1 and 1 gives 0.
     */
    public int nextColorIndex() {
        int index = this.colorIndex + 1;
        if (index > 1) {
            index = 0;
        }

        return index;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public int[] getRuns() {
        return this.runs;
    }

    public void reset() {
        this.colorIndex = 0;
    }

    public void advance() {
        this.runCount++;
        this.colorIndex++;
        if (this.colorIndex == 2) {
            this.colorIndex = 0;
        }
    }
}
