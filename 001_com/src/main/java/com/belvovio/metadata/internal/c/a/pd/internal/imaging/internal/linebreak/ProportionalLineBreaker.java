/*
 * Breaks a line by plain width fitting, ending it at the fitted break or just past the next label,
 * whichever comes first, and adds one span at offset 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.TextRunInfo;

public class ProportionalLineBreaker extends AbstractLineBreaker {
    public ProportionalLineBreaker(LayoutContext measurer, TextRunInfo state) {
        super(measurer, state);
    }

    @Override
    public void breakLine() {
        int nextLabel = state.text.indexOf(state.label, state.startIndex);

        if (hasUnboundedWidth()) {
            // Unbounded width: take everything up to and including the first character of the next
            // label, or the rest of the text.
            state.endIndex = nextLabel == -1 ? state.text.length() : nextLabel + 1;
            state.addSpan(state.startIndex, state.endIndex, 0);
        } else {
            int breakPos = findBreak(state);

            if (nextLabel == -1) {
                state.endIndex = breakPos;
            } else {
                state.endIndex = breakPos < nextLabel ? breakPos : nextLabel + 1;
            }

            state.addSpan(state.startIndex, state.endIndex, 0);
        }
    }

    @Override
    protected int findBreakCandidate(TextRunInfo run) {
        return fitByWidth(run);
    }
}
