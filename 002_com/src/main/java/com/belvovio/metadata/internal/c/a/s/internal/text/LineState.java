/*
 * A mutable cursor shared by TextLayout2 and its line breakers while text is split into lines. A
 * breaker moves position forward from lineStart and records measured pieces with addRun.
 * TextLayout2 then turns the queued runs into one line element and increments lineIndex.
 */
package com.belvovio.metadata.internal.c.a.s.internal.text;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Text measurement state object.
 */
public class LineState {
    public String text;
    public Font2 font;
    public Brush3 format;
    public float maxWidth;
    public float maxHeight;
    public boolean hasTabs;
    public float tabOffset;
    public float[] tabStops;
    public String newline;
    public int lineStart;
    public int position;

    /**
     * Runs of the current line in the order they were added; TextLayout2.createLine consumes them
     * and leaves the queue empty.
     */
    Queue<LineState.Run> runs = new LinkedList<LineState.Run>();
    String lineText;

    public int lineIndex;

    public static class Run {
        public int start;
        public int end;
        public float width;

        public Run(int start, int end, float width) {
            this.start = start;
            this.end = end;
            this.width = width;
        }
    }

    public void addRun(int start, int end, float width) {
        // Empty or inverted ranges are dropped, so every queued run covers at least one character.
        if (start < end) {
            runs.add(new Run(start, end, width));
        }
    }

    void clearRuns() {
        runs.clear();
    }
}
