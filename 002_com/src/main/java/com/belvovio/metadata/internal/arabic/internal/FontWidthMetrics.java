/*
 * Measures the width of each character for a font face at a given size, optionally adding a fixed
 * extra spacing looked up by font name. A static table maps some font names to spacing factors,
 * and the constructor picks the factor once. getSpacedWidth adds that factor, scaled, to
 * getGlyphWidth. getGlyphWidth maps the code point to a glyph index, then reads either the face's
 * width table or its advance width.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class FontWidthMetrics extends FontMetricsBase {
    private static DoubleValueMap<String> spacingFactors;
    private boolean isCourierNew;
    private float spacingFactor;

    FontWidthMetrics(FontFace fontFace, float size, boolean applySpacing, boolean hinting, boolean kerning) {
        super(fontFace, size, hinting, kerning);
        this.isCourierNew = StringUtils.areEqual(getFontFace().getName(), "Courier New");
        // When applySpacing is false or the name is not in the table, the factor is 0, so
        // getSpacedWidth returns exactly getGlyphWidth.
        this.spacingFactor = applySpacing ? getSpacingFactor(fontFace.getName()) : 0.0f;
    }

    @Override
    public final float getSpacedWidth(int codePoint, float scaleMultiple) {
        // The extra spacing grows with scaleMultiple: for SimSun at scaleMultiple 10 this adds 10
        // * 0.004 = 0.04.
        return getGlyphWidth(codePoint, scaleMultiple) + (scaleMultiple * this.spacingFactor);
    }

    @Override
    public final float getGlyphWidth(int codePoint, float scaleMultiple) {
        // Only for Courier New are code points that CharUtils reports as zero-width given width 0,
        // before any glyph lookup.
        if (this.isCourierNew && CharUtils.isZeroWidth(codePoint)) {
            return 0.0f;
        }
        // from here on the value is the glyph index, not the character
        codePoint = getFontFace().getGlyphIndex(codePoint);
        // hasCustomWidths selects between the face's width table, read through computeWidth, and
        // the face's own advance width; both take the glyph index.
        return hasCustomWidths() ? computeWidth(codePoint, getFontFace().getWidthTable(), scaleMultiple) : getFontFace().getAdvanceWidth(codePoint, scaleMultiple);
    }

    static {
        spacingFactors = new DoubleValueMap<>();
        spacingFactors.put("FangSong", 0.004d);
        spacingFactors.put("KaiTi", 0.004d);
        spacingFactors.put("MS Gothic", 0.004d);
        spacingFactors.put("MS Mincho", 0.004d);
        spacingFactors.put("MS PGothic", 0.004d);
        spacingFactors.put("MS PMincho", 0.004d);
        spacingFactors.put("MS UI Gothic", 0.004d);
        spacingFactors.put("NSimSun", 0.004d);
        spacingFactors.put("SimHei", 0.004d);
        spacingFactors.put("SimSun", 0.004d);
        spacingFactors.put("SimSun-ExtB", 0.004d);
        spacingFactors.put("Lucida Console", 8.0E-4d);
    }

    public static float getSpacingFactor(String fontName) {
        // Names must match a table key to get a factor, otherwise 0 is returned; stored doubles
        // are narrowed to float.
        return !spacingFactors.containsKey(fontName) ? 0.0f : (float) spacingFactors.get(fontName);
    }
}
