/*
 * Represents one glyph index with two small optional counts that default to 1. It parses and
 * formats the text forms "index", "(p)index" and "(p:s)index". The counts are stored as bytes, so
 * values outside the byte range wrap when cast.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class GlyphIndex {
    public GlyphIndex(int primaryValue, int index) {
        this(index);
        // Runs after the one-argument constructor has set both counts to 1, then replaces only the
        // primary count.
        this.primaryValue = (byte) primaryValue;
    }

    public GlyphIndex(int index) {
        this.primaryValue = 1;
        this.secondaryValue = 1;
        this.index = index;
    }

    public GlyphIndex(int primaryValue, int secondaryValue, int index) {
        this(primaryValue, index);
        this.secondaryValue = (byte) secondaryValue;
    }

    private byte primaryValue;

    public int getPrimaryValue() {
        return primaryValue;
    }

    private byte secondaryValue;

    public int getSecondaryValue() {
        return secondaryValue;
    }

    private int index;

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        // A parenthesized prefix appears only when a count exceeds 1. For example, (2,1,17) gives
        // "(2)17", (1,3,17) gives "(1:3)17", and (1,1,17) gives "17".
        final boolean hasBitCount = this.primaryValue > 1;
        final boolean twoTier = this.secondaryValue > 1;
        final boolean hasComplexValue = hasBitCount || twoTier;
        if (hasComplexValue) {
            result.append('(').append(this.primaryValue);
        }
        if (twoTier) {
            result.append(':').append(this.secondaryValue);
        }
        if (hasComplexValue) {
            result.append(')');
        }
        result.append(this.index);
        return result.toString();
    }

    public GlyphIndex copy() {
        return new GlyphIndex(this.primaryValue, this.secondaryValue, this.index);
    }


    static GlyphIndex parse(String str) {
        // Null or empty input yields null instead of an index.
        if (StringHelper.isNullOrEmpty(str))
            return null;

        if (!str.contains("("))
            return new GlyphIndex(XpsGeometryParser.parseInt(str));

        int startPos = str.indexOf('(');
        int endPos = str.indexOf(')');
        // Missing parts keep the default 1. For example, "(2)17" sets only the primary count,
        // while "(2:3)17" sets both counts.
        final String[] numbers = StringHelper.split(str.substring(startPos + 1, endPos), ':');
        byte primaryNum = 1;
        byte secondaryNum = 1;
        if (numbers.length > 0) {
            primaryNum = (byte) XpsGeometryParser.parseInt(numbers[0]);
        }
        if (numbers.length > 1) {
            secondaryNum = (byte) XpsGeometryParser.parseInt(numbers[1]);
        }
        // Whitespace after ")" is trimmed, so "(2:3) 17" parses the same as "(2:3)17".
        final String restStr = str.substring(endPos + 1).trim();
        return new GlyphIndex(primaryNum, secondaryNum, XpsGeometryParser.parseInt(restStr));
    }
}
