/*
 * Case-maps single characters and strings for one culture, and exposes that culture's name and id.
 * The constructor sets a dottedI flag from the culture's lcid. Both toLower and toUpper take a
 * fast path for plain ASCII, then special-case a fixed set of characters and pass everything else
 * to the invariant mapping in CharUtils. Instances compare and hash by the culture's lcid, and
 * clone shares the culture and data.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.core.shared.support.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.array.CharUtils;

public class TextInfoModels {
    private String text;
    private String name;
    private int lcid;
    private boolean readOnly;
    private CultureInfo2 cultureInfo;
    private boolean dottedI;
    private final TextInfoData data;

    /**
     * data is checked before cultureInfo, so when both are null the exception names data.
     */
    TextInfoModels(CultureInfo2 cultureInfo, TextInfoModels.TextInfoData data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (cultureInfo == null) {
            throw new ArgumentNullException("CultureInfo");
        } else {
            this.cultureInfo = cultureInfo;
            this.data = data;
            // Only lcid 31 or 44 sets dottedI. For those cultures, 'I' and 'i' skip the ASCII
            // shift and map to U+0131 and U+0130.
            switch (cultureInfo.getLcid()) {
                case 31:
                case 44:
                    this.dottedI = true;
                    break;
            }

        }
    }

    /**
     * Copies the lcid field directly, while getLcid reads the culture instead.
     */
    private TextInfoModels(TextInfoModels source) {
        this.lcid = source.lcid;
        this.readOnly = source.readOnly;
        this.text = source.getText();
        this.name = source.getName();
        this.cultureInfo = source.cultureInfo;
        this.dottedI = source.dottedI;
        this.data = source.data;
    }

    public int getLcid() {
        return this.cultureInfo.getLcid();
    }

    /**
     * Built from data.symbol on the first call and cached.
     */
    public String getText() {
        if (this.text == null) {
            this.text = Character.toString(this.data.symbol);
        }

        return this.text;
    }

    public String getName() {
        if (this.name == null) {
            this.name = this.cultureInfo.getName();
        }

        return this.name;
    }

    /**
     * Two instances are equal when they have the same class, the same lcid and equal cultures; a
     * differing lcid returns false before the culture's own equals runs.
     */
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value != null && this.getClass() == value.getClass()) {
            TextInfoModels that = (TextInfoModels) value;
            if (this.cultureInfo != null && this.cultureInfo.getLcid() != that.getLcid()) {
                return false;
            } else {
                return this.cultureInfo != null ? this.cultureInfo.equals(that.cultureInfo) : that.cultureInfo == null;
            }
        } else {
            return false;
        }
    }

    /**
     * The hash is the lcid, so objects that equals accepts share a hash.
     */
    public int hashCode() {
        return this.getLcid();
    }

    public String toString() {
        return "TextInfo - " + this.getName();
    }

    /**
     * Characters below '@' and from 'a' to 127 are returned unchanged. 'A' to 'Z' add 32, so 'G'
     * (71) becomes 'g' (103), except 'I' under dottedI. Everything else, including '@' and '[' to
     * '`', goes to the invariant mapping when the lcid is 127, or through the fixed table
     * otherwise.
     */
    public char toLower(char c) {
        return c < '@' || '`' < c && c < 128
                ? c
                : ('A' <= c && c <= 'Z' && (!this.dottedI || c != 'I')
                ? (char) (c + 32)
                : (this.cultureInfo == null || this.cultureInfo.getLcid() == 127
                ? CharUtils.toLowerInvariant(c)
                : (c == '\u0130'
                ? 'i'
                : (c == '\u01c5'
                ? '\u01c6'
                : (c == '\u01c8'
                ? '\u01c9'
                : (c == '\u01cb'
                ? '\u01cc'
                : (c == '\u01f2'
                ? '\u01f3'
                : (this.dottedI && c == 'I'
                ? '\u0131'
                : (c == '\u03d2'
                ? '\u03c5'
                : (c == '\u03d4'
                ? '\u03cb'
                : (c == '\u03d3'
                ? '\u03cd'
                : CharUtils.toLowerInvariant(c))))))))))));
    }

    /**
     * Maps each char on its own; a null value throws from toCharArray.
     */
    public String toLower(String value) {
        StringBuilder result = new StringBuilder();
        char[] chars = value.toCharArray();

        for (char c : chars) {
            result.append(this.toLower(c));
        }

        return result.toString();
    }

    /**
     * Anything below '`' is returned unchanged, which covers digits and uppercase ASCII. 'a' to
     * 'z' subtract 32, so 'q' (113) becomes 'Q' (81), except 'i' under dottedI.
     */
    public char toUpper(char c) {
        if (c < '`') {
            return c;
        } else if ('a' <= c && c <= 'z' && (!this.dottedI || c != 'i')) {
            return (char) (c - 32);
        } else {
            return this.cultureInfo == null || this.cultureInfo.getLcid() == 127
                    ? CharUtils.toUpperInvariant(c)
                    : (this.dottedI && c == 'i'
                    ? '\u0130'
                    : (c == '\u0131'
                    ? 'I'
                    : (c == '\u01c5'
                    ? '\u01c4'
                    : (c == '\u01c8'
                    ? '\u01c7'
                    : (c == '\u01cb'
                    ? '\u01ca'
                    : (c == '\u01f2'
                    ? '\u01f1'
                    : (c == '\u0390'
                    ? '\u03aa'
                    : (c == '\u03b0'
                    ? '\u03ab'
                    : (c == '\u03d0'
                    ? '\u0392'
                    : (c == '\u03d1'
                    ? '\u0398'
                    : (c == '\u03d5'
                    ? '\u03a6'
                    : (c == '\u03d6'
                    ? '\u03a0'
                    : (c == '\u03f0'
                    ? '\u039a'
                    : (c == '\u03f1'
                    ? '\u03a1'
                    : CharUtils.toUpperInvariant(c)))))))))))))));
        }
    }

    /**
     * The copy shares cultureInfo and data with this instance.
     */
    public Object clone() {
        return new TextInfoModels(this);
    }

    /**
     * Immutable holder of per-culture values; getText reads symbol.
     */
    public static class TextInfoData {
        private final int upperOffset;
        private final int lowerOffset;
        private final int flags;
        private final int variant;
        private final char symbol;
        private final boolean hasSymbol;

        public TextInfoData(int upperOffset, int lowerOffset, int flags, int variant, char symbol, boolean hasSymbol) {
            this.upperOffset = upperOffset;
            this.lowerOffset = lowerOffset;
            this.flags = flags;
            this.variant = variant;
            this.symbol = symbol;
            this.hasSymbol = hasSymbol;
        }
    }
}
