/*
 * Shared line-breaking logic. Each subclass picks a candidate end index for the line that starts
 * at line.startIndex, and adjustBreak pulls that candidate back to a word boundary. The
 * constructor fixes maxWidth once from the line state. measureFit and findTabBreak test candidates
 * against that width through LayoutContext, and layoutTabs writes the chosen range into the line
 * as segments placed at tab stops.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.linebreak;

import com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutContext;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LineBreaker;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LineState;

public abstract class LineBreakerBase implements LineBreaker {
    private LayoutContext context;
    protected LineState line;
    protected float maxWidth;

    protected LineBreakerBase(LayoutContext context, LineState line) {
        this.maxWidth = -1.0f;
        this.context = context;
        this.line = line;
        // line must be assigned before this call, because computeMaxWidth reads it through
        // isUnbounded.
        this.maxWidth = this.computeMaxWidth(line);
    }

    /**
     * Take "ab cd" starting at 0 with a candidate of 4. The char at 4 is not a separator, so the
     * loop walks back to 3 and stops at the separator at 2; the result is 3 and the line keeps "ab
     * ". A candidate of 2 lands on the separator and becomes 3. If no separator lies between the
     * line start and the candidate, the candidate is kept and the word is cut.
     */
    protected int adjustBreak(LineState line) {
        int breakIndex = this.findCandidateBreak(line);
        int i = breakIndex;
        if (i >= line.text.length()) {
            return i;
        }
        if (!this.context.allowsBreak(true)) {
            return i;
        }
        if (!this.hasHangingIndent() && !CharClassifier.isSeparator(line.text.charAt(i))) {
            while (i > line.startIndex && this.isBreakable(line.text, i - 1)) {
                --i;
            }
        }
        if (i <= line.startIndex) {
            i = breakIndex;
        }
        if (CharClassifier.isSeparator(line.text.charAt(i))) {
            ++i;
        }
        return i;
    }

    protected abstract int findCandidateBreak(LineState p0);

    protected int measureFit(LineState line) {
        float maxWidth = this.maxWidth;
        return this.context.fitEnd(line.startIndex, maxWidth);
    }

    protected int findTabBreak(LineState line) {
        int endIndex = line.text.indexOf(line.separator, line.startIndex);
        if (endIndex == -1) {
            endIndex = line.text.length();
        }
        float maxWidth = this.maxWidth;
        float offset = 0.0f;
        int tabIndex = 0;
        int startIndex = line.startIndex;
        int tabPosition;
        while ((tabPosition = line.text.indexOf("\t", startIndex)) != -1 && tabPosition < endIndex) {
            // A tab at the current start, such as a second tab in a row, only moves the offset to
            // the next stop.
            if (tabPosition == startIndex) {
                ++tabIndex;
                offset = Math.max(offset, this.tabStopPosition(line, tabIndex - 1));
            } else {
                float fitWidth = this.context.measureRange(startIndex, tabPosition);
                // If the text before this tab overflows, the end is found inside that text using
                // the width left after offset.
                if (offset + fitWidth > maxWidth) {
                    return this.fitPrefix(startIndex, offset, maxWidth);
                }
                ++tabIndex;
                offset = Math.max(offset + fitWidth, this.tabStopPosition(line, tabIndex - 1));
            }
            // Once a tab stop lies past maxWidth, the line ends right after that tab.
            if (offset > maxWidth) {
                startIndex = tabPosition + 1;
                return startIndex;
            }
            startIndex = tabPosition + 1;
        }
        return this.fitPrefix(startIndex, offset, maxWidth);
    }

    private int fitPrefix(int startIndex, float offset, float maxWidth) {
        float remainingWidth = maxWidth - offset;
        return this.context.fitEnd(startIndex, remainingWidth);
    }

    /**
     * Adds the widths of stops 0 through tabIndex to leftOffset and reuses the last width once the
     * array runs out. Widths {40, 20} with tabIndex 3 give 40 + 20 + 20 + 20 = 100 past
     * leftOffset. An empty tabWidths array throws ArrayIndexOutOfBoundsException.
     */
    protected float tabStopPosition(LineState line, int tabIndex) {
        float lastPosition = line.leftOffset;
        for (int pos = 0; pos <= tabIndex; ++pos) {
            if (pos >= line.tabWidths.length) {
                lastPosition += line.tabWidths[line.tabWidths.length - 1];
            } else {
                lastPosition += line.tabWidths[pos];
            }
        }
        return lastPosition;
    }

    /**
     * Each nonempty stretch between tabs becomes a segment at the current offset. Consecutive tabs
     * add no segment but still advance to the next stop. The last stretch, up to endIndex, is
     * added at the end.
     */
    protected void layoutTabs(int endIndex) {
        int startIndex = this.line.startIndex;
        float offset = 0.0f;
        int tabIndex = 0;
        int tabPosition = this.line.text.indexOf("\t", this.line.startIndex);
        while (tabPosition != -1 && tabPosition < endIndex) {
            if (startIndex < tabPosition) {
                this.line.addSegment(startIndex, tabPosition, offset);
                ++tabIndex;
                offset = Math.max(this.tabStopPosition(this.line, tabIndex - 1),
                        offset + this.context.measureRange(startIndex, tabPosition));
            } else {
                ++tabIndex;
                offset = Math.max(this.tabStopPosition(this.line, tabIndex - 1), offset);
            }
            startIndex = tabPosition + 1;
            tabPosition = this.line.text.indexOf("\t", startIndex);
        }
        if (startIndex < endIndex) {
            this.line.addSegment(startIndex, endIndex, offset);
        }
    }

    private float computeMaxWidth(LineState line) {
        // unbounded lines get the largest int as a sentinel width
        if (this.isUnbounded()) {
            return 2.14748365E9f;
        }
        float maxW = this.context.measureWidth(line.width);
        // The result is never below the widest single character of the whole text, so the width
        // always admits that character.
        float maxCharW = this.computeMaxCharWidth(line);
        return Math.max(maxW, maxCharW);
    }

    private float computeMaxCharWidth(LineState line) {
        float maxWidth = 0.0f;
        for (int i = 0; i < line.text.length(); ++i) {
            maxWidth = Math.max(maxWidth, this.context.measureRange(i, i + 1));
        }
        return maxWidth;
    }

    protected boolean isUnbounded() {
        return this.line.width == 0.0f || Float.isNaN(this.line.width) || Float.isInfinite(this.line.width) ||
                this.line.width == 2.14748365E9f;
    }

    private boolean isBreakable(String text, int index) {
        return !CharClassifier.isSeparator(text.charAt(index));
    }

    protected boolean hasCustomTabs() {
        return this.line.tabStops != null && this.line.tabStops.isCustom();
    }

    protected boolean hasHangingIndent() {
        return this.line.tabStops != null && this.line.tabStops.isHanging();
    }
}
