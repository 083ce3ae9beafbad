/*
 * Sets endIndex from the next label, then adds one span at offset 0 that stops at the width-fitted
 * break when that comes first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.TextRunInfo;

public class SimpleLineBreaker extends AbstractLineBreaker {
    public SimpleLineBreaker(LayoutContext measurer, TextRunInfo state) {
        super(measurer, state);
    }

    @Override
    public void breakLine() {
        int nextLabel = state.text.indexOf(state.label, state.startIndex);
        state.endIndex = nextLabel == -1 ? state.text.length() : nextLabel + 1;

        // The ignore rule, like unbounded width, skips break finding and spans the whole stretch
        // to endIndex.
        if (hasIgnoreRule() || hasUnboundedWidth()) {
            state.addSpan(state.startIndex, state.endIndex, 0);
        } else {
            int breakPos = findBreak(state);
            int minEnd = Math.min(breakPos, state.endIndex);

            state.addSpan(state.startIndex, minEnd, 0);
        }
    }

    @Override
    protected int findBreakCandidate(TextRunInfo run) {
        return fitByWidth(run);
    }
}
