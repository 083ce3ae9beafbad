/*
 * Carries one laid-out line of text. Font, transform and sizing values are fixed at construction,
 * and layout results (character range, position, scale, glyph indices and glyph runs) are filled
 * in later through setters. The second constructor copies only the fixed values from another line
 * under a new index and label, so every layout result starts at zero or null again. The display
 * width comes either from fixedWidth or from the font size times fontSize, chosen by fixedFlag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class TextLine {
    private int index;
    private String label;
    private final ColorRecord font;
    private final Color2 transform;
    private final int blockWidth;
    private final double spacing;
    private final int fixedFlag;
    private final int fixedWidth;
    private final int lineHeight;
    private final float fontSize;
    private final double baseOffset;
    private int charCount;
    private double leftX;
    private double topY;
    private int startIndex;
    private int endIndex;
    private double scaleFactor;
    private int[] glyphIndices;
    private ObjectList<GlyphRun> glyphs;

    public TextLine(String label, int index, ColorRecord font, Color2 transform, int blockWidth, double blockHeight, int width, int height, float baseline, double charSpacing, int underlineIndex) {
        this.label = label;
        this.font = font;
        // The transform is cloned here and on every getTransform call, while the font record is
        // shared by reference, including across copies.
        this.transform = transform.Clone();
        this.blockWidth = blockWidth;
        this.spacing = blockHeight;
        this.index = index;
        this.fixedFlag = width;
        // A nonzero height is taken as fixedWidth. Otherwise it is the rounded product of the font
        // size and the baseline argument; for example, size 12 and baseline 1.5 give 18.
        if (height != 0) {
            this.fixedWidth = height;
        } else {
            this.fixedWidth = NumberConverter.doubleToInt(MathUtils.round(font.getSize() * baseline));
        }
        this.fontSize = baseline;
        this.baseOffset = charSpacing;
        this.lineHeight = underlineIndex;
    }

    public TextLine(TextLine sourceLine, int index, String label) {
        // Passing the source's resolved fixedWidth as the height keeps it unchanged. Only a zero
        // width is recomputed, from the shared font and the same fontSize.
        this(label, index, sourceLine.font, sourceLine.getTransform(), sourceLine.blockWidth, sourceLine.spacing, sourceLine.fixedFlag, sourceLine.fixedWidth, sourceLine.fontSize, sourceLine.baseOffset, sourceLine.lineHeight);
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final ColorRecord getFont() {
        return this.font;
    }

    public final Color2 getTransform() {
        return this.transform.Clone();
    }

    public final int getBlockWidth() {
        return this.blockWidth;
    }

    public final double getSpacing() {
        return this.spacing;
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final int getFixedFlag() {
        return this.fixedFlag;
    }

    public final int getFixedWidth() {
        return this.fixedWidth;
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    public final int getComputedSize() {
        // Computed from the font's size on each call, unlike fixedWidth, which is settled once in
        // the constructor.
        return TypeConverter.toInt32(Float.valueOf(this.font.getSize() * this.fontSize));
    }

    public final int getDisplayWidth() {
        // A fixedFlag of 0 selects the computed size; any other value selects fixedWidth.
        return this.fixedFlag == 0 ? getComputedSize() : this.fixedWidth;
    }

    public final double getBaseOffset() {
        return this.baseOffset;
    }

    public final int getCharCount() {
        return this.charCount;
    }

    public final void setCharCount(int value) {
        this.charCount = value;
    }

    public final double getLeftX() {
        return this.leftX;
    }

    public final void setLeftX(double value) {
        this.leftX = value;
    }

    public final double getTopY() {
        return this.topY;
    }

    public final void setTopY(double value) {
        this.topY = value;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final void setStartIndex(int value) {
        this.startIndex = value;
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final void setEndIndex(int i) {
        this.endIndex = i;
    }

    public final int[] getGlyphIndices() {
        // The glyph index array and the glyph list are stored and returned by reference, and both
        // are null until set.
        return this.glyphIndices;
    }

    public final void setGlyphIndices(int[] value) {
        this.glyphIndices = value;
    }

    public final double getScaleFactor() {
        return this.scaleFactor;
    }

    public final void setScaleFactor(double value) {
        this.scaleFactor = value;
    }

    public final ObjectList<GlyphRun> getGlyphs() {
        return this.glyphs;
    }

    public final void setGlyphs(ObjectList<GlyphRun> value) {
        this.glyphs = value;
    }
}
