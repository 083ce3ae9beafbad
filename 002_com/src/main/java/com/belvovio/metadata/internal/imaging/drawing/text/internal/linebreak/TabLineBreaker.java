/*
 * Breaks a paragraph that contains tabs and places its pieces at tab stops. It falls back to
 * WidthLineBreaker when the first tab lies beyond the paragraph end.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.linebreak;

import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutContext;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LineState;

public class TabLineBreaker extends WidthLineBreaker {
    public TabLineBreaker(LayoutContext context, LineState line) {
        super(context, line);
    }

    @Override
    public void breakLine() {
        int separatorIndex = this.line.text.indexOf(this.line.separator, this.line.startIndex);
        if (separatorIndex == -1) {
            separatorIndex = this.line.text.length();
        }
        int tabIndex = this.line.text.indexOf("\t", this.line.startIndex);
        // With no tab at all, indexOf gives -1, which is not greater, so this path still runs and
        // layoutTabs adds at most one segment.
        if (tabIndex > separatorIndex) {
            super.breakLine();
            return;
        }
        this.line.endIndex = Math.min(separatorIndex + 1, this.line.text.length());
        if (this.hasCustomTabs() || this.isUnbounded()) {
            this.layoutTabs(this.line.endIndex);
            return;
        }
        // Here line.endIndex keeps the paragraph end; only the segments stop at breakPos.
        int breakPos = this.adjustBreak(this.line);
        breakPos = Math.min(breakPos, this.line.endIndex);
        this.layoutTabs(breakPos);
    }

    @Override
    protected int findCandidateBreak(LineState line) {
        return this.findTabBreak(line);
    }
}
