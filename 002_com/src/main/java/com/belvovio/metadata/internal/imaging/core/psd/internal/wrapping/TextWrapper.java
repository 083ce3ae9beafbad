/*
 * Base for line wrappers that fill a shared LineState: a subclass decides where each line ends and
 * adds runs with their x offsets. findWrapIndex turns the subclass's raw fit index into a
 * word-aware break. fitWithTabs and layoutTabSegments count tabs from the line start in the same
 * way, so measuring and placing use the same tab stops.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping;

import com.belvovio.metadata.internal.imaging.core.psd.internal.chars.CharUtils;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.LineState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.TextBreaker;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout.TextLayout2;

/**
 * 文本换行的抽象类
 *
 */
public abstract class TextWrapper implements TextBreaker {
    private TextLayout2 layout;
    protected LineState lineState;
    protected float fitWidth = -1.0F;

    protected TextWrapper(TextLayout2 textLayout, LineState lineState) {
        this.layout = textLayout;
        this.lineState = lineState;
        // lineState must be assigned first, because computeFitWidth reads it; the width is then
        // fixed for the wrapper's lifetime.
        this.fitWidth = this.computeFitWidth(lineState);
    }

    protected int findWrapIndex(LineState lineState) {
        int fitIndex = this.findFitIndex(lineState);
        int num1 = fitIndex;
        if (num1 < lineState.text.length()) {
            if (!this.layout.fitsWithSpaces(true))
                return num1;
            // Unless the format wraps by character, a break inside a word steps back to the start
            // of that word. For example, in "hello world" with fit index 8 the break moves back to
            // 6, so the next line starts at "world".
            if (!this.isSpecialBreaking()) {
                // 回退到单词的起始位置
                if (!CharUtils.isWhiteSpace(lineState.text.charAt(num1)))
                    for (; num1 > lineState.lineStart && this.isNonWhiteSpace(lineState.text, num1 - 1); --num1) {
                    }
            }
            // A word that began at or before lineStart cannot move down, so it is broken at the
            // fit index.
            if (num1 <= lineState.lineStart)
                num1 = fitIndex;
            // A break on a space moves one past it, so the space stays on this line.
            if (CharUtils.isWhiteSpace(lineState.text.charAt(num1)))
                ++num1;
        }
        return num1;
    }

    protected abstract int findFitIndex(LineState lineState);

    protected int countFittingChars(LineState lineState) {
        float fitWidth = this.fitWidth;
        return this.layout.getIndexAtX(lineState.lineStart, fitWidth);
    }

    protected int fitWithTabs(LineState lineState) {
        int startIndex = lineState.text.indexOf(lineState.lineBreak, lineState.lineStart);
        if (startIndex == -1)
            startIndex = lineState.text.length();
        float fitWidth = this.fitWidth;
        float num = 0.0F;
        int num1 = 0;
        int startIndex2 = lineState.lineStart;
        // For example, with 10-wide characters, tabStops {50}, tabOffset 0 and fitWidth 120,
        // "ab\tcd\tef" reaches 20, jumps to 50, reaches 70 and jumps to 100. The last 20 units are
        // then searched in "ef".
        while (true) {
            int indexOf = lineState.text.indexOf("\t", startIndex2);
            if (indexOf != -1 && indexOf < startIndex) {
                if (indexOf == startIndex2) {
                    float val2 = this.tabStopOffset(lineState, num1++);
                    num = Math.max(num, val2);
                } else {
                    float glyphOffset = this.layout.getGlyphOffset(startIndex2, indexOf);
                    if (num + glyphOffset > fitWidth)
                        return this.indexAtRemainingWidth(startIndex2, num, fitWidth);
                    float val2 = this.tabStopOffset(lineState, num1++);
                    num = Math.max(num + glyphOffset, val2);
                }
                // When the tab stop itself lies past the width, the line ends just after the tab.
                if (num > fitWidth)
                    return indexOf + 1;
                startIndex2 = indexOf + 1;
            } else
                break;
        }
        return this.indexAtRemainingWidth(startIndex2, num, fitWidth);
    }

    private int indexAtRemainingWidth(int index, float offset, float fitWidth) {
        return this.layout.getIndexAtX(index, fitWidth - offset);
    }

    protected float tabStopOffset(LineState lineState, int index) {
        float num1 = lineState.tabOffset;
        // The stops are summed, so tabStops holds gaps rather than positions, and the last gap
        // repeats past the end. For example, {40, 30} with index 3 gives tabOffset + 130. The
        // array must not be empty.
        for (int index1 = 0; index1 <= index; ++index1) {
            float num2;
            if (index1 >= lineState.tabStops.length)
                num2 = lineState.tabStops[lineState.tabStops.length - 1];
            else
                num2 = lineState.tabStops[index1];
            float num3 = num2;
            num1 += num3;
        }
        return num1;
    }

    /**
     * Tab characters are left out of the runs, and adjacent tabs add no empty run.
     */
    protected void layoutTabSegments(int num) {
        int startIndex = this.lineState.lineStart;
        float num1 = 0.0F;
        int num2 = 0;
        int startIndex2 = this.lineState.text.indexOf("\t", this.lineState.lineStart);
        while (true) {
            if (startIndex2 != -1 && startIndex2 < num) {
                if (startIndex < startIndex2) {
                    this.lineState.addRun(startIndex, startIndex2, num1);
                    float val2 = this.tabStopOffset(this.lineState, num2);
                    float val1 = num1 + this.layout.getGlyphOffset(startIndex, startIndex2);
                    num1 = Math.max(val2, val1);
                } else {
                    float val1 = this.tabStopOffset(this.lineState, num2);
                    num1 = Math.max(val1, num1);
                }
                startIndex = startIndex2 + 1;
                startIndex2 = this.lineState.text.indexOf("\t", startIndex);
                ++num2;
            } else
                break;
        }
        if (startIndex < num)
            this.lineState.addRun(startIndex, num, num1);
    }

    private float computeFitWidth(LineState lineState) {
        if (this.isUnlimitedWidth())
            return 2.14748365E9F;
        else
            return Math.max(this.layout.getFitWidth(lineState.maxWidth), this.maxGlyphWidth(lineState));
    }

    private float maxGlyphWidth(LineState lineState) {
        float num1 = 0.0F;
        int length = lineState.text.length();
        for (int startIndex = 0; startIndex < length; ++startIndex) {
            float glyphOffset = this.layout.getGlyphOffset(startIndex, startIndex + 1);
            num1 = Math.max(num1, glyphOffset);
        }
        return num1;
    }

    protected boolean isUnlimitedWidth() {
        // A maxWidth that is zero, NaN, infinite or exactly 2^31 means no limit.
        if ((double) this.lineState.maxWidth != 0.0 && !Float.isNaN(this.lineState.maxWidth) && !Float.isInfinite(this.lineState.maxWidth))
            return (double) this.lineState.maxWidth == 2147483648.0;
        else
            return true;
    }

    private boolean isNonWhiteSpace(String text, int index) {
        return !CharUtils.isWhiteSpace(text.charAt(index));
    }

    protected boolean usesAlternateBreak() {
        return this.lineState.format != null && this.lineState.format.isNoWrap();
    }

    protected boolean isSpecialBreaking() {
        return this.lineState.format != null && this.lineState.format.isCharacterWrap();
    }
}
