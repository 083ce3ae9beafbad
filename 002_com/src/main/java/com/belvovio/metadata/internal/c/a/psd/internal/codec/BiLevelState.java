/*
 * Keeps a two-entry color table and a matching level table, ordered by isMinIsBlack, plus a counts
 * array and a cursor. The index alternates between entries 0 and 1 as advance is called, while
 * position keeps growing, so counts[position] can hold one run per step. reset rewinds only index
 * and leaves position and counts as they are.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codec;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorPacker;

import java.awt.Color;

/**
 *  Represents state required for bi-level compression/decompression.
 */
public class BiLevelState {
    protected final int[] colors;
    private final int[] levels;
    protected int[] counts;
    protected int index;
    protected int position;


    public BiLevelState(int limit, boolean isMinIsBlack) {
        if (isMinIsBlack) {
            colors = new int[] {ColorPacker.toArgb(Color.WHITE), ColorPacker.toArgb(Color.BLACK)};
            // Levels follow the color order, so entry 0 gets 25500 (0xff*100) when isMinIsBlack is
            // true and 0 otherwise.
            levels = new int[] {0xff * 100, 0};
        }
        else {
            colors = new int[] {ColorPacker.toArgb(Color.BLACK), ColorPacker.toArgb(Color.WHITE)};
            levels = new int[] {0, 0xff * 100};
        }

        // The limit+1 slots let position range from 0 to limit.
        counts = new int[limit+1];
    }


    /**
     *  Gets level used to encode current color.
     */
    public int currentLevel() { return levels[index]; }
    /**
     *  Gets index of the next color.
     */
    public int nextIndex() { int p = index+1; return p>1 ? 0 : p; }
    public int getIndex() { return index; }
    public int[] getCounts() { return counts; }

    public void reset() { index = 0; }

    /**
     * Position is never wrapped here, so callers must keep it within counts.length.
     */
    public void advance() {
        position++; index++;
        if (index == 2) index = 0;
    }
}
