/*
 * Scales a FontDescriptor's design-unit metrics to a font size. Each scale method multiplies a
 * metric by the size, divides by units-per-em over 1000 and clamps the result through
 * ValueConverter.toIntClamped. The results therefore come out 1000 times larger than the size's
 * units, and TextWidthCalculator divides them back by 1000.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class FontMetrics2 {
    /**
     * Units per em divided by 1000, for example 2.048 for a 2048-unit font; fixed at construction.
     */
    private final float unitsPerEm;
    private FontDescriptor font;

    public FontMetrics2(FontDescriptor font) {
        // setFont must run first, because the next line reads the font through getFont.
        setFont(font);
        unitsPerEm = (float) getFont().getMetrics().getUnitsPerEm() / 1000;
    }

    public FontDescriptor getFont() {
        return font;
    }

    private void setFont(FontDescriptor value) {
        font = value;
    }

    public String getName() {
        return null;
    }

    public char mapChar(char ch) {
        return getFont().getMetrics().getCharMap().getGlyph(ch).getCode();
    }

    public boolean hasGlyph(char ch) {
        return getFont().getMetrics().getCharMap().findGlyph(ch) != null;
    }

    /**
     * Example: an ascender of 1000 in a 2000-unit font (unitsPerEm 2.0) at size 12 gives 1000 * 12
     * / 2.0 = 6000, which is 6 after the caller's division by 1000.
     */
    public int scaleAscender(int layoutFontSize) {
        return ValueConverter.toIntClamped(
                getFont().getMetrics().getAscender() * layoutFontSize / unitsPerEm,
                13);
    }

    public int scaleDescender(int layoutFontSize) {
        return ValueConverter.toIntClamped(
                getFont().getMetrics().getDescender() * layoutFontSize / unitsPerEm,
                13);
    }

    /**
     * The small-caps height is also scaled by 0.75, and spacing (below) by 1.5, before the
     * division.
     */
    public int scaleSmallCaps(int layoutFontSize) {
        return ValueConverter.toIntClamped(
                getFont().getMetrics().getSmallCapsHeight() * layoutFontSize * 0.75 / unitsPerEm,
                14);
    }

    public int scaleSpacing(int layoutFontSize) {
        return ValueConverter.toIntClamped(
                getFont().getMetrics().getSpacing() * layoutFontSize * 1.5 / unitsPerEm,
                14);
    }

    /**
     * The metric is negated, so a negative underline position gives a positive result.
     */
    public int scaleUnderlinePosition(int layoutFontSize) {
        return ValueConverter.toIntClamped(
                -getFont().getMetrics().getUnderlinePosition() * layoutFontSize / unitsPerEm,
                13);
    }

    public int scaleCapHeight(int layoutFontSize) {
        return ValueConverter.toIntClamped(
                getFont().getMetrics().getCapHeight() * layoutFontSize / unitsPerEm,
                13);
    }

    /**
     * ch is cast to char before the charmap lookup, so only its low 16 bits select the glyph.
     */
    public int scaleGlyphAdvance(int ch, int layoutGlyphSize) {
        return ValueConverter.toIntClamped(
                getFont().getMetrics().getCharMap().getGlyph((char) ch).getAdvance() *
                layoutGlyphSize / unitsPerEm,
                13);
    }

    public boolean isVertical() {
        return false;
    }

    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable() {
        return null;
    }
}
