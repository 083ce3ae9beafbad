/*
 * Tracks the runs of a line for two alternating colors. colors and thresholds hold the pair in the
 * order set by whiteFirst, runs collects run lengths by position, and colorIndex picks the current
 * color. advance moves to the next run slot and flips colorIndex between 0 and 1. reset returns to
 * the first color without moving position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorUtils;

import java.awt.Color;

public class RunTracker
{
    protected final int[] colors;
    protected int[] runs;
    protected int position;
    protected int colorIndex;
    private final int[] thresholds;
    
    public RunTracker(final int width, final boolean whiteFirst) {
        if (whiteFirst) {
            this.colors = new int[] { ColorUtils.toColorValue(Color.WHITE), ColorUtils.toColorValue(Color.BLACK) };
            // getThreshold returns 25500 while white is current and 0 while black is current.
            this.thresholds = new int[] { 25500, 0 };
        }
        else {
            this.colors = new int[] { ColorUtils.toColorValue(Color.BLACK), ColorUtils.toColorValue(Color.WHITE) };
            this.thresholds = new int[] { 0, 25500 };
        }
        this.runs = new int[width + 1];
    }
    
    public int getThreshold() {
        return this.thresholds[this.colorIndex];
    }
    
    public int getNextColorIndex() {
        final int colorIndex = this.colorIndex + 1;
        return (colorIndex > 1) ? 0 : colorIndex;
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
        ++this.position;
        ++this.colorIndex;
        if (this.colorIndex == 2) {
            this.colorIndex = 0;
        }
    }
}
