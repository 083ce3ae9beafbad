/*
 * Wraps a line at the measured width: breakAtWidth gives a raw break that findBreak moves to a
 * word boundary, unless a newline comes first, and the row is added as one run at offset 0.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linebreak;

import com.belvovio.metadata.internal.c.a.s.internal.text.LineState;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextLayout2;

public class FitLineBreaker extends LineBreaker {
    public FitLineBreaker(TextLayout2 measurer, LineState line) {
        super(measurer, line);
    }

    
    @Override
    public void breakLine() {
        // -1 when no newline follows, so the line runs to the end of the text.
        int lineEnd = this.line.text.indexOf(this.line.newline, this.line.lineStart);
        if (isUnlimitedWidth()) {
            // With no width limit, the whole line including its newline becomes one run.
            this.line.position = lineEnd == -1 ? this.line.text.length() : lineEnd + 1;
            this.line.addRun(this.line.lineStart, this.line.position, 0.0f);
            return;
        }
        int breakIndex = findBreak(this.line);
        if (lineEnd == -1) {
            this.line.position = breakIndex;
        } else {
            // The newline wins when it is not after the break; a newline at 10 with a break at 12
            // gives position 11.
            this.line.position = breakIndex < lineEnd ? breakIndex : lineEnd + 1;
        }
        this.line.addRun(this.line.lineStart, this.line.position, 0.0f);
    }

    @Override
    protected int computeBreak(LineState lineState) {
        return breakAtWidth(lineState);
    }
}
