/*
 * Shared line-breaking machinery: subclasses supply a raw break index through computeBreak, and
 * findBreak moves it back to a word boundary. The constructor fixes maxWidth, so the LineState's
 * width and format must be set before construction. breakWithTabs and emitSegments share the
 * tab-stop arithmetic in tabStopWidth: a tab moves the pen to the next stop, or leaves it where it
 * is if the text already reaches past that stop. Runs are appended to the LineState with their x
 * offset.
 */
package com.belvovio.metadata.internal.c.a.s.internal.linebreak;

import com.belvovio.metadata.internal.c.a.s.internal.text.LineBreakRule;
import com.belvovio.metadata.internal.c.a.s.internal.text.LineState;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextLayout2;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;

public abstract class LineBreaker implements LineBreakRule {
    private TextLayout2 measurer;
    protected LineState line;
    /**
     * At least the widest single character, so every row can hold one character.
     */
    protected float maxWidth;


    protected abstract int computeBreak(LineState lineState);

    protected LineBreaker(TextLayout2 measurer, LineState line) {
        // line must be assigned before maxLineWidth runs, because isUnlimitedWidth reads it.
        this.maxWidth = -1.0f;
        this.measurer = measurer;
        this.line = line;
        this.maxWidth = maxLineWidth(line);
    }

    
    protected int findBreak(LineState lineState) {
        int maxIndex = computeBreak(lineState);
        int index = maxIndex;
        // A break at or past the end of the text needs no adjusting.
        if (index >= lineState.text.length()) {
            return index;
        }
        if (!this.measurer.fitsWidth(true)) {
            return index;
        }
        // Example: "hello world" with a raw break at 8 ('r') steps back to 6, so "hello " stays on
        // this row and "world" moves down.
        if (!isNoWrapEnabled() && !CharHelper.isWhitespace(lineState.text.charAt(index))) {
            // Step back to the start of the current word.
            while (index > lineState.lineStart) {
                int i = index - 1;
                if (!isWordPart(lineState.text, i)) {
                    break;
                }
                index--;
            }
            // An opening bracket just before the word moves down with it: "see (note)" with a raw
            // break at 7 steps back to 5, then to 4.
            if (isOpeningBracket(lineState.text, index - 1)) {
                index--;
            }
        }
        // A word that fills the whole row cannot move, so it is split at the raw break.
        if (index <= lineState.lineStart) {
            index = maxIndex;
        }
        // A space at the break stays on the current row, and the next row starts after it.
        return CharHelper.isWhitespace(lineState.text.charAt(index)) ? index + 1 : index;
    }

    protected int breakAtWidth(LineState lineState) {
        float limit = this.maxWidth;
        return this.measurer.indexAt(lineState.lineStart, limit);
    }

    protected int breakWithTabs(LineState lineState) {
        int lineEnd = lineState.text.indexOf(lineState.newline, lineState.lineStart);
        if (lineEnd == -1) {
            lineEnd = lineState.text.length();
        }
        float limit = this.maxWidth;
        float width = 0.0f;
        int tabIndex = 0;
        int tabStart = lineState.lineStart;
        while (true) {
            int tabPos = lineState.text.indexOf("\t", tabStart);
            if (tabPos == -1 || tabPos >= lineEnd) {
                // After the last tab of the line, the final segment gets whatever width is left.
                return breakAt(tabStart, width, limit);
            }
            // Consecutive tabs only advance the pen to the next stop.
            if (tabPos == tabStart) {
                width = Math.max(width, tabStopWidth(lineState, tabIndex));
                tabIndex++;
            } else {
                float segmentWidth = this.measurer.measureRange(tabStart, tabPos);
                // A segment that overflows is broken inside, using the width left after the
                // previous tab.
                if (width + segmentWidth > limit) {
                    return breakAt(tabStart, width, limit);
                }
                // Example with stops {50} and offset 0: "ab" measuring 20 moves the pen to 50; a
                // pen already past the stop stays where the text ends.
                width = Math.max(width + segmentWidth, tabStopWidth(lineState, tabIndex));
                tabIndex++;
            }
            // If the stop itself lies beyond the limit, the row ends just after the tab.
            if (width > limit) {
                return tabPos + 1;
            }
            tabStart = tabPos + 1;
        }
    }

    private int breakAt(int start, float width, float limit) {
        return this.measurer.indexAt(start, limit - width);
    }

    protected float tabStopWidth(LineState lineState, int index) {
        // The stop position is the offset plus stops 0..index, with the last stop repeating beyond
        // the array. Stops {40, 30} with index 3 give 40+30+30+30 = 130. tabStops needs at least
        // one entry.
        float width = lineState.tabOffset;
        for (int i = 0; i <= index; i++) {
            if (i >= lineState.tabStops.length) {
                width += lineState.tabStops[lineState.tabStops.length - 1];
            } else {
                width += lineState.tabStops[i];
            }
        }
        return width;
    }

    protected void emitSegments(int end) {
        // Emits one run per tab-separated piece before end, each placed at the pen position
        // reached so far; tab characters belong to no run.
        int segmentStart = this.line.lineStart;
        float width = 0.0f;
        int tabIndex = 0;
        int tabPos = this.line.text.indexOf("\t", this.line.lineStart);
        while (tabPos != -1 && tabPos < end) {
            if (segmentStart < tabPos) {
                this.line.addRun(segmentStart, tabPos, width);
                width = Math.max(tabStopWidth(this.line, tabIndex), this.measurer.measureRange(segmentStart, tabPos) + width);
            } else {
                width = Math.max(tabStopWidth(this.line, tabIndex), width);
            }
            segmentStart = tabPos + 1;
            tabPos = this.line.text.indexOf("\t", segmentStart);
            tabIndex++;
        }
        if (segmentStart < end) {
            this.line.addRun(segmentStart, end, width);
        }
    }

    private float maxLineWidth(LineState lineState) {
        if (isUnlimitedWidth()) {
            // isUnlimitedWidth also recognises this sentinel as meaning no limit.
            return 2.1474836E9f;
        }
        return Math.max(this.measurer.getContentWidth(lineState.maxWidth), maxCharWidth(lineState));
    }

    private float maxCharWidth(LineState lineState) {
        float max = 0.0f;
        for (int i = 0; i < lineState.text.length(); i++) {
            max = Math.max(max, this.measurer.measureRange(i, i + 1));
        }
        return max;
    }

    protected boolean isUnlimitedWidth() {
        // A zero, NaN, infinite or sentinel width means no wrapping.
        return this.line.maxWidth == 0.0f || Float.isNaN(this.line.maxWidth) || Float.isInfinite(this.line.maxWidth) || this.line.maxWidth == 2.1474836E9f;
    }

    private boolean isWordPart(String lineText, int pos) {
        char ch = lineText.charAt(pos);
        // Whitespace and the isSymbolChar symbols end a word, so a row can break after a hyphen or
        // a bracket.
        return !CharHelper.isWhitespace(ch) && !isSymbolChar(ch);
    }

    private boolean isOpeningBracket(String lineText, int pos) {
        // Position 0 is never treated as a bracket.
        if (pos > 0) {
            char ch = lineText.charAt(pos);
            return '(' == ch || '[' == ch || '{' == ch;
        }
        return false;
    }

    private boolean isSymbolChar(char ch) {
        return '-' == ch || '!' == ch || '%' == ch || '(' == ch || ')' == ch || '?' == ch || '[' == ch || ']' == ch || '{' == ch || '}' == ch;
    }

    protected boolean hasExtraSpacing() {
        return this.line.format != null && this.line.format.hasExtraSpacing();
    }

    protected boolean isNoWrapEnabled() {
        return this.line.format != null && this.line.format.isNoWrapEnabled();
    }
}
