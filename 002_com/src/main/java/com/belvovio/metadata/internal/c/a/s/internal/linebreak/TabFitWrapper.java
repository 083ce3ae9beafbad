/*
 * Tab-aware form of MinimalLineBreaker: emitSegments splits runs at tabs, and the break comes from
 * breakWithTabs. Text in the line past the break is skipped.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linebreak;

import com.belvovio.metadata.internal.c.a.s.internal.text.LineState;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextLayout2;

public class TabFitWrapper extends MinimalLineBreaker {
    public TabFitWrapper(TextLayout2 measurer, LineState line) {
        super(measurer, line);
    }

    
    @Override
    public void breakLine() {
        int lineEnd = this.line.text.indexOf(this.line.newline, this.line.lineStart);
        if (lineEnd == -1) {
            lineEnd = this.line.text.length();
        }
        // Delegates only when the next tab lies beyond this line. With no tab at all, indexOf
        // gives -1, the tab path runs and a single run is emitted.
        if (this.line.text.indexOf("\t", this.line.lineStart) > lineEnd) {
            super.breakLine();
            return;
        }
        // Position always advances to the next line, clamped to the text length when the last line
        // has no newline.
        this.line.position = Math.min(lineEnd + 1, this.line.text.length());
        if (hasExtraSpacing() || isUnlimitedWidth()) {
            emitSegments(this.line.position);
        } else {
            emitSegments(Math.min(findBreak(this.line), this.line.position));
        }
    }

    @Override
    protected int computeBreak(LineState line) {
        return breakWithTabs(line);
    }
}
