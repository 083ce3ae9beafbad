/*
 * Tab-stop variant of ProportionalLineBreaker: when a tab occurs no later than the next label, the
 * line ends at the tab-aware fitted break capped just past the label, and layoutTabs places the
 * segments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.TextRunInfo;

public class TabFitLineBreaker extends ProportionalLineBreaker {
    public TabFitLineBreaker(LayoutContext measurer, TextRunInfo state) {
        super(measurer, state);
    }

    @Override
    public void breakLine() {
        int nextLabel = state.text.indexOf(state.label, state.startIndex);
        nextLabel = nextLabel == -1 ? state.text.length() : nextLabel;

        int nextTab = state.text.indexOf("\t", state.startIndex);
        if (nextTab > nextLabel) {
            super.breakLine();
            return;
        }

        // Unlike TabAwareLineBreaker, the ignore rule is not consulted; only unbounded width skips
        // break finding.
        if (hasUnboundedWidth()) {
            state.endIndex = Math.min(nextLabel + 1, state.text.length());
            layoutTabs(state.endIndex);
        } else {
            int breakPos = findBreak(state);

            // endIndex itself is cut to the break; for break 12, label at 20 and length 30 it
            // becomes 12.
            state.endIndex = Math.min(breakPos, nextLabel + 1);
            state.endIndex = Math.min(state.endIndex, state.text.length());

            layoutTabs(state.endIndex);
        }
    }

    @Override
    protected int findBreakCandidate(TextRunInfo run) {
        return fitWithTabs(run);
    }
}
