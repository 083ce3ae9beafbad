package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/// <summary>
/// Represents a Unicode range.
/// </summary>
class UnicodeRange {
    /**
     * An unparseable spec leaves start and end at -1, which no character passed to containsChar
     * can match.
     */
    private int start;
    private int end;

    /// <summary>
    /// Checks whether this range contains a character.
    /// </summary>
    /// <param name="c">Character to be checked.</param>
    /// <returns>true if this range contains the character c; otherwise, false.</returns>
    public boolean containsChar(String c) {
        // Only strings of exactly one UTF-16 unit are tested; empty strings and surrogate pairs
        // return false.
        if (c.length() == 1) {
            return containsCodePoint((int) c.charAt(0));
        } else {
            return false;
        }
    }

    /// <summary>
    /// Checks whether this range contains a code point.
    /// </summary>
    /// <param name="codePoint">Code point to be checked.</param>
    /// <returns>true if this range contains the code point codePoint; otherwise, false.</returns>
    public boolean containsCodePoint(int codePoint) {
        // Inclusive at both ends; a range whose start is greater than its end contains nothing.
        return codePoint >= this.start && codePoint <= this.end;
    }

    /// <summary>
    /// Creates a Unicode range given by rangeSpec.
    /// </summary>
    /// <param name="rangeSpec">Unicode range specification as used in the stylesheet.</param>
    public UnicodeRange(String rangeSpec) {
        // Anything not starting with "U+" followed by at least one character gives the -1 range.
        if (StringHelper.startsWith(rangeSpec, "U+") && rangeSpec.length() > 2) {
            String spec = StringHelper.substringFrom2(rangeSpec, 2);
            int dashPos = StringHelper.indexOf(spec, '-');
            String start = null;
            String end = null;

            if (dashPos != -1) {
                start = StringHelper.substring(spec, 0, dashPos);
                end = StringHelper.substringFrom2(spec, dashPos + 1);
            } else {
                start = spec;
                end = spec;
                // Wildcards are expanded only in the single-value form: "U+4??" becomes 400 to
                // 4FF.
                if (StringHelper.indexOf(spec, '?') != -1) {
                    start = StringHelper.replaceChar(start, '?', '0');
                    end = StringHelper.replaceChar(end, '?', 'F');
                }
            }

            try {
                this.start = NumericConverter.parseInt32(start, 16);
                this.end = NumericConverter.parseInt32(end, 16);
            } catch (java.lang.RuntimeException ignored) {
                this.start = -1;
                this.end = -1;
            }
        } else {
            this.start = -1;
            this.end = -1;
        }
    }
}
