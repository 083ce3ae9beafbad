/*
 * Variant of SimpleWrapper that splits the line into runs at tabs. lineEnd stays one past the
 * break or at the text end, and the wrap index only limits where the runs stop.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping;

import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.LineState;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.TextLayout2;

/**
 * 支持制表符的换行实现
 *
 */
public class TabAwareWrapper extends SimpleWrapper {
    public TabAwareWrapper(TextLayout2 textLayout, LineState lineState) {
        super(textLayout, lineState);
    }

    @Override
    public void layoutLine() {
        int index = this.lineState.text.indexOf(this.lineState.lineBreak, this.lineState.lineStart);
        if (index == -1)
            index = this.lineState.text.length();
        // A line without any tab also takes the tab path, because indexOf returns -1 and -1 is not
        // past the break.
        if (this.lineState.text.indexOf("\t", this.lineState.lineStart) > index) {
            super.layoutLine();
        } else {
            this.lineState.lineEnd = Math.min(index + 1, this.lineState.text.length());
            if (this.usesAlternateBreak() || this.isUnlimitedWidth()) {
                this.layoutTabSegments(this.lineState.lineEnd);
            } else {
                int minVal = this.findWrapIndex(this.lineState);
                int num = Math.min(minVal, this.lineState.lineEnd);
                this.layoutTabSegments(num);
            }
        }
    }

    @Override
    protected int findFitIndex(LineState lineState) {
        return this.fitWithTabs(lineState);
    }
}
