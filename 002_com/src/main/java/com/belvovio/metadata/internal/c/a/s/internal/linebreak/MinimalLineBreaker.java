/*
 * Keeps each input line to one row. The run ends at the width break, but position always moves to
 * the next line start, so text past the break in that line is skipped rather than wrapped. With
 * extra spacing or no width limit, the whole line is kept.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linebreak;

import com.belvovio.metadata.internal.c.a.s.internal.text.LineState;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextLayout2;

public class MinimalLineBreaker extends LineBreaker {
    public MinimalLineBreaker(TextLayout2 measurer, LineState line) {
        super(measurer, line);
    }

    
    @Override
    public void breakLine() {
        int lineEnd = this.line.text.indexOf(this.line.newline, this.line.lineStart);
        // The next line starts after the newline, or at the end of the text.
        this.line.position = lineEnd == -1 ? this.line.text.length() : lineEnd + 1;
        if (hasExtraSpacing() || isUnlimitedWidth()) {
            this.line.addRun(this.line.lineStart, this.line.position, 0.0f);
        } else {
            int i = this.line.position;
            int breakIndex = findBreak(this.line);
            // Clips the run at the break and never past the line end.
            this.line.addRun(this.line.lineStart, Math.min(breakIndex, i), 0.0f);
        }
    }

    @Override
    protected int computeBreak(LineState lineState) {
        return breakAtWidth(lineState);
    }
}
