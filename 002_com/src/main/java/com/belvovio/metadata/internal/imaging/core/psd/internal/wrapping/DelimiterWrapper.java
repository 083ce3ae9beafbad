/*
 * Lays out one line as a single run. The run ends one past the next line break, or at an earlier
 * wrap point when the width is limited, and that end is stored in lineState.lineEnd.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping;

import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.LineState;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.TextLayout2;

/**
 * 基于分隔符的字符包装实现
 */
public class DelimiterWrapper extends TextWrapper {
    public DelimiterWrapper(TextLayout2 textLayout, LineState lineState) {
        super(textLayout, lineState);
    }

    @Override
    public void layoutLine() {
        int index = this.lineState.text.indexOf(this.lineState.lineBreak, this.lineState.lineStart);
        if (this.isUnlimitedWidth()) {
            this.lineState.lineEnd = index == -1 ? this.lineState.text.length() : index + 1;
            this.lineState.addRun(this.lineState.lineStart, this.lineState.lineEnd, 0.0F);
        } else {
            int lineEnd = this.findWrapIndex(this.lineState);
            if (index == -1) {
                this.lineState.lineEnd = lineEnd;
            } else {
                // The wrap point wins only when it lies strictly before the break. For example,
                // with the break at 3, wrap index 5 gives lineEnd 4 and wrap index 2 gives lineEnd
                // 2.
                this.lineState.lineEnd = lineEnd < index ? lineEnd : index + 1;
            }
            this.lineState.addRun(this.lineState.lineStart, this.lineState.lineEnd, 0.0F);
        }
    }

    @Override
    protected int findFitIndex(LineState lineState) {
        return this.countFittingChars(lineState);
    }
}
