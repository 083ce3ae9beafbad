/*
 * Word-wrapping breaker for paragraphs with tabs. findTabBreak gives the candidate end,
 * adjustBreak pulls it back to a word boundary, and layoutTabs places the result at tab stops. If
 * the first tab lies beyond the paragraph end, the line goes to WordLineBreaker instead.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.linebreak;

import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutContext;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LineState;

public class TabWordLineBreaker extends WordLineBreaker {
    public TabWordLineBreaker(LayoutContext context, LineState line) {
        super(context, line);
    }

    @Override
    public void breakLine() {
        int separatorIndex = this.line.text.indexOf(this.line.separator, this.line.startIndex);
        if (separatorIndex == -1) {
            separatorIndex = this.line.text.length();
        }
        int tabIndex = this.line.text.indexOf("\t", this.line.startIndex);
        if (tabIndex > separatorIndex) {
            super.breakLine();
            return;
        }
        if (this.isUnbounded()) {
            this.line.endIndex = Math.min(separatorIndex + 1, this.line.text.length());
            this.layoutTabs(this.line.endIndex);
            return;
        }
        int breakPos = this.adjustBreak(this.line);
        // Unlike TabLineBreaker, the break itself is stored in line.endIndex, capped at one past
        // the separator and at the text length.
        this.line.endIndex = Math.min(breakPos, separatorIndex + 1);
        this.line.endIndex = Math.min(this.line.endIndex, this.line.text.length());
        this.layoutTabs(this.line.endIndex);
    }

    @Override
    protected int findCandidateBreak(LineState line) {
        return this.findTabBreak(line);
    }
}
