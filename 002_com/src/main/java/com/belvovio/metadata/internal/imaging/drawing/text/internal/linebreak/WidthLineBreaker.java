/*
 * Breaks a line by measured width alone and records it as one segment at offset 0. The paragraph
 * runs through its separator, and the separator is included in the line.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.linebreak;

import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutContext;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LineState;

public class WidthLineBreaker extends LineBreakerBase {
    public WidthLineBreaker(LayoutContext context, LineState line) {
        super(context, line);
    }

    @Override
    public void breakLine() {
        int separatorIndex = this.line.text.indexOf(this.line.separator, this.line.startIndex);
        this.line.endIndex = ((separatorIndex == -1) ? this.line.text.length() : (separatorIndex + 1));
        // Custom tab stops or an unbounded width take the whole paragraph without any fitting.
        if (this.hasCustomTabs() || this.isUnbounded()) {
            this.line.addSegment(this.line.startIndex, this.line.endIndex, 0.0f);
            return;
        }
        int breakPos = this.adjustBreak(this.line);
        // line.endIndex keeps the paragraph end, while the segment stops at breakPos.
        breakPos = Math.min(breakPos, this.line.endIndex);
        this.line.addSegment(this.line.startIndex, breakPos, 0.0f);
    }

    @Override
    protected int findCandidateBreak(LineState line) {
        return this.measureFit(line);
    }
}
