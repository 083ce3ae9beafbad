/*
 * Lays out one line as a single run. lineState.lineEnd is always set one past the next line break,
 * or to the text end; the wrap index only shortens the run.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping;

import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.LineState;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.TextLayout2;

/**
 * 简单的换行实现
 *
 */
public class SimpleWrapper extends TextWrapper {
    public SimpleWrapper(TextLayout2 textLayout, LineState lineState) {
        super(textLayout, lineState);
    }

    @Override
    public void layoutLine() {
        int index1 = this.lineState.text.indexOf(this.lineState.lineBreak, this.lineState.lineStart);
        this.lineState.lineEnd = index1 == -1 ? this.lineState.text.length() : index1 + 1;
        // A no-wrap format is handled like an unlimited width, so the run covers the whole line
        // including the break.
        if (this.usesAlternateBreak() || this.isUnlimitedWidth()) {
            this.lineState.addRun(this.lineState.lineStart, this.lineState.lineEnd, 0.0F);
        } else {
            int val2 = this.findWrapIndex(this.lineState);
            int num = Math.min(val2, this.lineState.lineEnd);
            this.lineState.addRun(this.lineState.lineStart, num, 0.0F);
        }
    }

    @Override
    protected int findFitIndex(LineState lineState) {
        return this.countFittingChars(lineState);
    }
}
