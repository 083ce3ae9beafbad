/*
 * Holds the mutable state for breaking one text into lines, shared between the layout and its line
 * breaker: the box limits, the tab settings, the current line's lineStart and lineEnd, the runs
 * queued for that line, and runCount, the number of lines made so far.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout;

import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.FontFace;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.TextOptions;

import java.util.LinkedList;
import java.util.Queue;

public class LineState {

    public static class Run {

        public int start;
        public int end;
        public float advance;

        public Run(int start, int end, float advance) {

            this.start = start;
            this.end = end;
            this.advance = advance;
        }
    }

    public String text;
    public FontFace font;
    public TextOptions format;
    public float maxWidth;
    public float maxHeight;
    public boolean hasTabs;
    public float tabOffset;
    public float[] tabStops;
    public String lineBreak;
    public int lineStart;
    public int lineEnd;
    Queue<Run> pendingRuns = new LinkedList<>();
    String lineText;
    public int runCount;

    /**
     * Empty or reversed ranges are dropped, so every queued run holds at least one character.
     */
    public void addRun(int start, int end, float advance) {

        if (start < end)
            pendingRuns.add(new Run(start, end, advance));
    }

    void clearRuns() {

        pendingRuns.clear();
    }
}
