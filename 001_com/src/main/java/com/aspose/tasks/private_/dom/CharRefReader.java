/*
 * Lets an encoder turn characters it cannot represent into hexadecimal XML character references,
 * if the CharFilter asks for one at that index; otherwise the character goes to a new exception
 * fallback buffer and false is returned. A successful fallback stores the reference text in
 * pending and sets pendingIndex to 0. getNextChar then hands it out one char at a time,
 * movePrevious steps back within it, and getRemaining reports what is left. A pendingIndex of -1
 * means nothing is pending, and reset returns to that state.
 */
package com.aspose.tasks.private_.dom;

import com.aspose.tasks.private_.convert.Chars;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.globalization.Culture;
import com.aspose.tasks.private_.ms.System.Text.ExceptionFallback;
import com.aspose.tasks.private_.ms.System.Text.FallbackBuffer;

public class CharRefReader extends FallbackBuffer {
    private CharFilter charFilter;
    /**
     * Reference text produced by the last successful fallback; it is read only while pendingIndex
     * is not -1.
     */
    private String pending = StringFormatter.empty;
    /**
     * Position of the next char to return from pending, or -1 when nothing is pending.
     */
    private int pendingIndex = -1;

    public CharRefReader(CharFilter charFilter) {
        this.charFilter = charFilter;
    }

    @Override
    public boolean fallback(char ch, int index) {
        // A reference still being drained means this fallback overlaps it, so the character is
        // handed to an exception fallback buffer before anything else.
        if (this.pendingIndex >= 0) {
            (new ExceptionFallback()).createFallbackBuffer().fallback(ch, index);
        }

        if (this.charFilter.needsCharRef(index)) {
            // For example, U+00E9 becomes "&#xE9;".
            this.pending = StringFormatter.formatWithProvider(Culture.getInvariant(), "&#x{0:X};", Integer.valueOf(ch));
            this.pendingIndex = 0;
            return true;
        } else {
            (new ExceptionFallback()).createFallbackBuffer().fallback(ch, index);
            return false;
        }
    }

    @Override
    public boolean fallback(char high, char low, int index) {
        // A mismatched pair is rejected before any state changes, so pending is left as it was.
        if (!Chars.isSurrogatePair(high, low)) {
            throw XmlUtil.invalidSurrogatePair(high, low);
        } else {
            if (this.pendingIndex >= 0) {
                (new ExceptionFallback()).createFallbackBuffer().fallback(high, low, index);
            }

            if (this.charFilter.needsCharRef(index)) {
                // The pair is first joined into a single code point, so the whole supplementary
                // character becomes one reference.
                this.pending = StringFormatter.formatWithProvider(Culture.getInvariant(), "&#x{0:X};", Integer.valueOf(this.toCodePoint(high, low)));
                this.pendingIndex = 0;
                return true;
            } else {
                (new ExceptionFallback()).createFallbackBuffer().fallback(high, low, index);
                return false;
            }
        }
    }

    @Override
    public char getNextChar() {
        // Once every char of pending has been returned, the buffer marks itself empty, and this
        // call and later ones return char 0. For example, with "&#xE9;" (length 6) the seventh
        // call finds index 6, resets to -1 and returns 0.
        if (this.pendingIndex == this.pending.length()) {
            this.pendingIndex = -1;
        }

        return this.pendingIndex == -1 ? 0 : this.pending.charAt(this.pendingIndex++);
    }

    @Override
    public boolean movePrevious() {
        // Stepping back is possible only while a reference is active and at least one of its chars
        // has been returned.
        if (this.pendingIndex == -1) {
            return false;
        } else if (this.pendingIndex > 0) {
            --this.pendingIndex;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getRemaining() {
        if (this.pendingIndex == -1) {
            return 0;
        } else {
            return this.pending.length() - this.pendingIndex;
        }
    }

    @Override
    public void reset() {
        this.pendingIndex = -1;
    }

    private int toCodePoint(char high, char low) {
        return CharUtil.combineSurrogates(low, high);
    }
}
