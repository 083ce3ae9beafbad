/*
 * Wraps a line at the measured width, pulled back to a word boundary by adjustBreak, and records
 * it as one segment at offset 0. An unbounded width takes the whole paragraph.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.linebreak;

import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutContext;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LineState;

public class WordLineBreaker extends LineBreakerBase {
    public WordLineBreaker(LayoutContext context, LineState line) {
        super(context, line);
    }

    @Override
    public void breakLine() {
        int separatorIndex = this.line.text.indexOf(this.line.separator, this.line.startIndex);
        if (this.isUnbounded()) {
            this.line.endIndex = ((separatorIndex == -1) ? this.line.text.length() : (separatorIndex + 1));
            this.line.addSegment(this.line.startIndex, this.line.endIndex, 0.0f);
            return;
        }
        int candidateBreak = this.adjustBreak(this.line);
        if (separatorIndex == -1) {
            this.line.endIndex = candidateBreak;
        } else {
            // A break before the separator ends the line there. A break at or after the separator
            // ends the line one past it: with the separator at 8, a candidate of 8 gives 9.
            this.line.endIndex = ((candidateBreak < separatorIndex) ? candidateBreak : (separatorIndex + 1));
        }
        this.line.addSegment(this.line.startIndex, this.line.endIndex, 0.0f);
    }

    @Override
    protected int findCandidateBreak(LineState line) {
        return this.measureFit(line);
    }
}
