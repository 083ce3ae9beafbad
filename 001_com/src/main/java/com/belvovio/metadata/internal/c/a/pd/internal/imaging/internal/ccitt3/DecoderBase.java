/*
 * Holds the state that the row decoders share: the two colors ordered by polarity, a level for
 * each color, the run lengths of the current row, and the indexes of the current run and color.
 * nextRun moves to the next run slot and toggles the color, so consecutive runs alternate between
 * the two colors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;

public class DecoderBase {
    protected final int[] colors;
    private final int[] levels;
    protected int[] runs;
    protected int runIndex;
    protected int colorIndex;

    public DecoderBase(int width, boolean whiteIsZero) {
        // Index 0 is white when whiteIsZero is set and black otherwise; levels follow the same
        // order.
        if (whiteIsZero) {
            this.colors = new int[]{ArgbColorUtils.getWhiteArgb(), ArgbColorUtils.getBlackArgb()};
            this.levels = new int[]{25500, 0};
        } else {
            this.colors = new int[]{ArgbColorUtils.getBlackArgb(), ArgbColorUtils.getWhiteArgb()};
            this.levels = new int[]{0, 25500};
        }
        this.runs = new int[width + 1];
    }

    public int getLevel() {
        return this.levels[this.colorIndex];
    }

    public int getNextIndex() {
        return nextColor(this.colorIndex);
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public int[] getRuns() {
        return this.runs;
    }

    public void resetColor() {
        this.colorIndex = 0;
    }

    public void nextRun() {
        this.runIndex++;
        this.colorIndex = nextColor(this.colorIndex);
    }

    protected final int nextColor(int color) {
        int next = color + 1;
        if (next == 2) {
            next = 0;
        }
        return next;
    }
}
