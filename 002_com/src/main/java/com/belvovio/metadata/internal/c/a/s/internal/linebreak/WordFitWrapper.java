/*
 * Wraps lines like FitLineBreaker, but splits each row at tabs with emitSegments and finds breaks
 * through breakWithTabs; position stops at the break rather than at the line end.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linebreak;

import com.belvovio.metadata.internal.c.a.s.internal.text.LineState;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextLayout2;

public class WordFitWrapper extends FitLineBreaker {

    public WordFitWrapper(TextLayout2 measurer, LineState line) {
        super(measurer, line);
    }

    @Override
    public void breakLine() {
        int lineEnd = this.line.text.indexOf(this.line.newline, this.line.lineStart);
        if (lineEnd == -1) {
            lineEnd = this.line.text.length();
        }
        // Same delegation test as TabFitWrapper: without any tab, indexOf gives -1 and the tab
        // path runs.
        if (this.line.text.indexOf("\t", this.line.lineStart) > lineEnd) {
            super.breakLine();
        } else if (isUnlimitedWidth()) {
            this.line.position = Math.min(lineEnd + 1, this.line.text.length());
            emitSegments(this.line.position);
        } else {
            int breakIndex = findBreak(this.line);
            // The row ends at the break or just after the newline, whichever comes first, so a
            // break at 12 with a newline at 10 gives 11; the next min handles text with no final
            // newline.
            this.line.position = Math.min(breakIndex, lineEnd + 1);
            this.line.position = Math.min(this.line.position, this.line.text.length());
            emitSegments(this.line.position);
        }
    }

    @Override
    protected int computeBreak(LineState line) {
        return breakWithTabs(line);
    }
}
