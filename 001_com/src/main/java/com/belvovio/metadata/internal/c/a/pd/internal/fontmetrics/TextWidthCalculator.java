/*
 * Measures text for one font at one size. Ascent and the other metrics come from FontMetrics2,
 * whose thousand-fold values are divided by 1000 here. getCharWidth works out a width for each
 * char and memoizes every result in widthCache. For space characters without a usable glyph it
 * falls back to fixed fractions of the size. measureString reuses that cache for each char of a
 * string. Kerning reads a per-pair table from the metrics only when they report vertical.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class TextWidthCalculator {

    private FontMetrics2 metrics;
    private final int size;
    private final int lineSpacing;
    /**
     * Memo of getCharWidth results keyed by char. It only grows, and it stores fallback and zero
     * widths too.
     */
    private final Dictionary2<Character, Integer> widthCache;


    public TextWidthCalculator(FontMetrics2 metrics, int size, int lineSpacing) {
        setMetrics(metrics);
        this.size = size;
        this.lineSpacing = lineSpacing;
        this.widthCache = new Dictionary2<Character, Integer>();
    }

    public FontMetrics2 getMetrics() {
        return metrics;
    }

    private void setMetrics(FontMetrics2 value) {
        metrics = value;
    }

    public FontDescriptor getFont() {
        return getMetrics().getFont();
    }

    public int getAscent() {
        return getMetrics().scaleAscender(size)/1000;
    }

    public int getDescent() {
        return getMetrics().scaleDescender(size)/1000;
    }

    public int getUnderlinePosition() {
        return getMetrics().scaleUnderlinePosition(size)/1000;
    }

    public int getSpacing() {
        return getMetrics().scaleSpacing(size)/1000;
    }

    public int getSmallCapsSize() {
        return getMetrics().scaleSmallCaps(size)/1000;
    }

    public int getSize() {
        return size;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getCapHeight() {
        return getMetrics().scaleCapHeight(size)/1000;
    }

    public boolean isVertical() {
        return getMetrics().isVertical();
    }

    public int getKerning(char a, char b) {
        // Entries are design-unit values scaled by size / 1000 with integer division: an entry of
        // -100 at size 20 gives -2, while -50 at size 12 truncates to 0.
        Dictionary2<Integer, Integer> row = getKerningTable().get_Item((int) a);
        if (row != null && row.containsKey((int) b)) {
            return row.get_Item((int) b) * size / 1000;
        }
        return 0;
    }

    // Code points outside the basic plane or in the surrogate range get no kerning.
    public int getKerning(int a, int b) {
        // Values above 65536, or from 55296 to 57344 inclusive, return 0 before the cast to char,
        // which would otherwise keep only the low 16 bits.
        if (a > 65536 || a >= 55296 && a <= 57344 || b > 65536 || b >= 55296 && b <= 57344) {
            return 0;
        } else {
            return getKerning((char) a, (char) b);
        }
    }

    public int getGlyphAdvance(int ch) {
        // The metrics value is divided by 1000 as a float before clamping; for example, an advance
        // of 500 in a 1000-unit font at size 12 gives 6000, then 6.
        return ValueConverter.toIntClamped((float) getMetrics().scaleGlyphAdvance(ch, size)/1000, 13);
    }

    public char mapChar(char ch) {
        return getMetrics().mapChar(ch);
    }

    public boolean hasGlyph(char ch) {
        return getMetrics().hasGlyph(ch);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.append('{');
        // Prints only the size in braces, for example {12}.
        sb.appendNumber(size);
        sb.append('}');
        return sb.toString();
    }

    // Widths are cached per character; whitespace and special spaces fall back to fractions of the size.
    public int getCharWidth(char ch) {
        Integer[] width = new Integer[]{0};
        // tryGetValue writes into width[0]. On a miss, the value read here is overwritten by every
        // branch of the switch below.
        boolean hasWidth = widthCache.tryGetValue((char)ch, width);
        int charWidth = width[0];
        if (hasWidth) {
            return charWidth;
        }
        switch (ch) {
            case '\t':
            case '\n':
            case '\r':
            case '\u00a0':
                // These chars take the width of a space, which this recursive call also caches.
                charWidth = getCharWidth(' ');
                break;
            default:
                if (ch >= '\u202a' && ch <= '\u202e') {
                    charWidth = 0;
                } else {
                    charWidth = hasGlyph(ch)
                            ? getGlyphAdvance(mapChar(ch))
                            : -1;
                    // A missing glyph (-1), or a zero or negative advance, falls through to the
                    // table below. Example at size 12: U+2004 gives 4, U+2005 gives 3, U+2006
                    // gives 2, U+2009 gives 2, U+200A gives 1, and U+3000 gives twice the space
                    // width.
                    if (charWidth <= 0) {
                        int size = getSize();
                        int size2 = size / 2;
                        if (ch == ' ') {
                            charWidth = size;
                        } else if (ch == '\u2000') {
                            charWidth = size2;
                        } else if (ch == '\u2001') {
                            charWidth = size;
                        } else if (ch == '\u2002') {
                            charWidth = size / 2;
                        } else if (ch == '\u2003') {
                            charWidth = getSize();
                        } else if (ch == '\u2004') {
                            charWidth = size / 3;
                        } else if (ch == '\u2005') {
                            charWidth = size / 4;
                        } else if (ch == '\u2006') {
                            charWidth = size / 6;
                        } else if (ch == '\u2007') {
                            charWidth = getCharWidth('0');
                        } else if (ch == '\u2008') {
                            charWidth = getCharWidth('.');
                        } else if (ch == '\u2009') {
                            charWidth = size / 5;
                        } else if (ch == '\u200a') {
                            charWidth = size / 10;
                        } else if (ch == '\u200b') {
                            charWidth = 0;
                        } else if (ch == '\u202f') {
                            charWidth = getCharWidth(' ') / 2;
                        } else if (ch == '\u2060') {
                            charWidth = 0;
                        } else if (ch == '\u3000') {
                            charWidth = getCharWidth(' ') * 2;
                        } else if (ch == '\ufeff') {
                            charWidth = 0;
                        } else {
                            // Other chars keep the advance of their mapped glyph, which may be
                            // zero or negative here.
                            charWidth = getGlyphAdvance(mapChar(ch));
                        }
                    }
                }
                break;
        }
        // The result is cached whatever its sign, so later calls return it without recomputing.
        widthCache.set_Item(ch, charWidth);
        return charWidth;
    }

    public int getCodePointWidth(int ch) {
        // Supplementary code points (65536 and above) get -1 instead of a width.
        if (ch < 65536) {
            return getCharWidth((char) ch);
        } else {
            return -1;
        }
    }

    public int measureString(String str) {
        if (str == null) {
            return 0;
        }
        int count = str.length();
        int width = 0;
        char[] chars = StringHelper.toCharArray(str, 0, count);
        // Each UTF-16 unit is measured alone, so a surrogate pair contributes two char widths; no
        // kerning is applied.
        for (int i = 0; i < count; i++) {
            width += getCharWidth(chars[i]);
        }
        return width;
    }

    /**
     * Horizontal metrics get a new, empty table on each call, which holds no kerning pairs.
     */
    private Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable() {
        if (getMetrics().isVertical()) {
            return getMetrics().getKerningTable();
        } else {
            return new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
        }
    }
}
