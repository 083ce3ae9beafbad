/*
 * Variant of DelimiterWrapper that places text at tab stops. The line ends at one past the break,
 * clamped to the text end, and also at the wrap point when the width is limited. The text up to
 * that end is split into runs at tabs.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping;

import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.LineState;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.TextLayout2;

public class TabAwareFitWrapper extends DelimiterWrapper {
    public TabAwareFitWrapper(TextLayout2 textLayout, LineState lineState) {
        super(textLayout, lineState);
    }

    @Override
    public void layoutLine() {
        int index = this.lineState.text.indexOf(this.lineState.lineBreak, this.lineState.lineStart);
        if (index == -1)
            index = this.lineState.text.length();
        // Only a first tab beyond the break falls back to DelimiterWrapper. With no tab at all,
        // indexOf returns -1, so this path runs and yields one run. The fallback still measures
        // with fitWithTabs, because findFitIndex is overridden.
        if (this.lineState.text.indexOf("\t", this.lineState.lineStart) > index) {
            super.layoutLine();
        } else if (this.isUnlimitedWidth()) {
            this.lineState.lineEnd = Math.min(index + 1, this.lineState.text.length());
            this.layoutTabSegments(this.lineState.lineEnd);
        } else {
            int val1 = this.findWrapIndex(this.lineState);
            this.lineState.lineEnd = Math.min(val1, index + 1);
            this.lineState.lineEnd = Math.min(this.lineState.lineEnd, this.lineState.text.length());
            this.layoutTabSegments(this.lineState.lineEnd);
        }
    }

    @Override
    protected int findFitIndex(LineState lineState) {
        return this.fitWithTabs(lineState);
    }
}
