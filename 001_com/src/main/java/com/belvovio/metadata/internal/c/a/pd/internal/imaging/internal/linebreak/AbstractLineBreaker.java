/*
 * Picks where a line of a text run ends and records the resulting spans on the shared TextRunInfo.
 * Subclasses supply a break candidate through findBreakCandidate, either by plain width fitting or
 * by walking tab stops. findBreak then moves that candidate back to just after a break space, so
 * words stay whole. The width is fixed once in the constructor from the run's x value, and the tab
 * helpers compute offsets from the run's spacing and offsets array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LineBreaker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.TextRunInfo;

public abstract class AbstractLineBreaker implements LineBreaker {
    private LayoutContext measurer;
    protected TextRunInfo state;
    protected float width = -1.0F;

    protected AbstractLineBreaker(LayoutContext measurer, TextRunInfo state) {
        this.measurer = measurer;
        this.state = state;

        // state must already be assigned here, since initialWidth asks hasUnboundedWidth, which
        // reads state.x.
        width = initialWidth(state);
    }

    /**
     * Example: text hello world, start 0, candidate 8, with only the character at 5 a break space;
     * the loop stops at 6 and 6 is returned. A candidate at or past the text end, or a measurer
     * that refuses breaks, is returned unchanged.
     */
    protected int findBreak(TextRunInfo run) {
        int breakIndex = findBreakCandidate(run);
        int i = breakIndex;

        if (i >= run.text.length()) {
            return i;
        }

        if (!measurer.allowsBreaks(true)) {
            return i;
        }

        if (!hasNoBreakRule() && !CharUtils.isBreakSpace(run.text.charAt(i))) {
            while (i > run.startIndex) {
                if (!isBreakableAt(run.text, i - 1)) {
                    break;
                }
                i--;
            }
        }

        // No break space between start and candidate: keep the candidate and split mid-word rather
        // than produce an empty line.
        if (i <= run.startIndex) {
            i = breakIndex;
        }

        // A break space at the break point stays on this line, so the next line does not begin
        // with it.
        if (CharUtils.isBreakSpace(run.text.charAt(i))) {
            i++;
        }

        return i;
    }

    protected abstract int findBreakCandidate(TextRunInfo run);

    protected int fitByWidth(TextRunInfo run) {
        float w = this.width;
        return measurer.fitFrom(run.startIndex, w);
    }

    /**
     * Example: width 100, spacing 0, offsets {40}, text ab\tcd with ab 30 wide gives offset
     * max(30, 40) = 40, then no further tab, so the result is fitFrom(3, 60).
     */
    protected int fitWithTabs(TextRunInfo run) {
        int nextLabel = run.text.indexOf(run.label, run.startIndex);
        nextLabel = nextLabel == -1 ? run.text.length() : nextLabel;

        float maxWidth = this.width;
        float offset = 0;
        int i = 0;
        int start = run.startIndex;

        while (true) {
            // Check for next tab after the start, if none then finished
            int tabIndex = run.text.indexOf("\t", start);
            if (tabIndex == -1 || tabIndex >= nextLabel) {
                return fitRemaining(start, offset, maxWidth);
            }

            if (tabIndex == start) {
                // We have a tab next so go to the next tabstop
                offset = Math.max(offset, tabStopWidth(run, i++));
            } else {
                float segment = measurer.measureRange(start, tabIndex);
                if (offset + segment > maxWidth) {
                    // Try and fit remaining non-tab chars after current tab stop
                    // to see if we fit
                    return fitRemaining(start, offset, maxWidth);
                }
                // move to next tabstop if in range
                offset = Math.max(offset + segment, tabStopWidth(run, i++));
            }

            // The tab stop itself lies past the width: break just after this tab.
            if (offset > maxWidth) {
                // We didn't fit after that tabstop or remaining chars
                return tabIndex + 1;
            }

            start = tabIndex + 1;
        }
    }

    private int fitRemaining(int index, float used, float maxWidth) {
        return measurer.fitFrom(index, maxWidth - used);
    }

    /**
     * Sums spacing and the first i+1 offsets, reusing the last offset past the array's end;
     * spacing 5, offsets {10, 20} and i 3 give 5+10+20+20+20 = 75.
     */
    protected float tabStopWidth(TextRunInfo run, int i) {
        float result = run.spacing;
        for (int i2 = 0; i2 <= i; i2++) {
            if (i2 >= run.offsets.length) {
                result += run.offsets[run.offsets.length - 1];
            } else {
                result += run.offsets[i2];
            }
        }

        return result;
    }

    /**
     * After each segment the offset becomes the larger of this tab's stop and the segment's end,
     * so text wider than a stop pushes later spans right.
     */
    protected void layoutTabs(int limit) {
        int start = state.startIndex;
        int tab = 0;
        float offset = 0;
        int tabIndex = state.text.indexOf("\t", state.startIndex);

        while (tabIndex != -1 && tabIndex < limit) {
            if (start < tabIndex) {
                state.addSpan(start, tabIndex, offset);
                offset = Math.max(tabStopWidth(state, tab), offset + measurer.measureRange(start, tabIndex));
            } else {
                offset = Math.max(tabStopWidth(state, tab), offset);
            }

            start = tabIndex + 1;
            tabIndex = state.text.indexOf("\t", start);
            tab++;
        }

        if (start < limit) {
            state.addSpan(start, limit, offset);
        }
    }

    private float initialWidth(TextRunInfo run) {
        if (hasUnboundedWidth()) {
            return 2.1474836E09F;
        } else {
            // The width is never narrower than any single character of the run.
            return Math.max(measurer.measureAt(run.x), maxCharWidth(run));
        }
    }

    private float maxCharWidth(TextRunInfo run) {
        float max = 0;
        int length = run.text.length();
        for (int i = 0; i < length; i++) {
            max = Math.max(max, measurer.measureRange(i, i + 1));
        }
        return max;
    }

    /**
     * x of 0, NaN, infinity or the same sentinel that initialWidth returns all mean no width
     * limit.
     */
    protected boolean hasUnboundedWidth() {
        return state.x == 0 ||
                Float.isNaN(state.x) || Float.isInfinite(state.x) ||
                state.x == 2.1474836E09F;
    }

    private boolean hasUnboundedHeight() {
        return state.y == 0 ||
                Float.isNaN(state.y) || Float.isInfinite(state.y) ||
                state.y == 2.1474836E09F;
    }

    private boolean isBreakableAt(String str, int i) {
        return !CharUtils.isBreakSpace(str.charAt(i));
    }

    protected boolean hasSpecialRule() {
        return state.fillStyle != null && state.fillStyle.isSpecial();
    }

    protected boolean hasIgnoreRule() {
        return state.fillStyle != null && state.fillStyle.isIgnore();
    }

    protected boolean hasNoBreakRule() {
        return state.fillStyle != null && state.fillStyle.isNoBreak();
    }
}
