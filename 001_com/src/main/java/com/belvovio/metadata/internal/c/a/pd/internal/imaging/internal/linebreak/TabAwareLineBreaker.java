/*
 * Lays out lines containing tabs, sending a line whose next tab lies beyond the next label to
 * SimpleLineBreaker and otherwise placing tab-separated segments through layoutTabs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.TextRunInfo;

public class TabAwareLineBreaker extends SimpleLineBreaker {
    public TabAwareLineBreaker(LayoutContext measurer, TextRunInfo state) {
        super(measurer, state);
    }

    @Override
    public void breakLine() {
        int nextLabel = state.text.indexOf(state.label, state.startIndex);
        nextLabel = nextLabel == -1 ? state.text.length() : nextLabel;

        int nextTab = state.text.indexOf("\t", state.startIndex);
        // With no tab at all indexOf gives -1, which is never greater, so the tab path runs and
        // layoutTabs adds a single span.
        if (nextTab > nextLabel) {
            super.breakLine();
            return;
        }

        // nextLabel equals the text length when no label exists, so the min keeps endIndex inside
        // the text.
        state.endIndex = Math.min(nextLabel + 1, state.text.length());
        if (hasIgnoreRule() || hasUnboundedWidth()) {
            layoutTabs(state.endIndex);
        } else {
            int breakPos = findBreak(state);
            int minEnd = Math.min(breakPos, state.endIndex);

            layoutTabs(minEnd);
        }
    }

    @Override
    protected int findBreakCandidate(TextRunInfo run) {
        return fitWithTabs(run);
    }
}
