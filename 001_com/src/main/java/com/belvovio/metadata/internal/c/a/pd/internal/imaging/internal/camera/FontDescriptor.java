/*
 * Holds one mutable record of a glyph id, two vertical metrics, four color bytes, outline, shadow
 * and blend bytes, a font name, a description and a rank. The three constructors chain into the
 * fullest one, so the shorter forms only fill in defaults: rank 0, and for the shortest form also
 * StringHelper.Empty as the description. Every field can be read and replaced through its own
 * getter and setter, and nothing checks ranges or nulls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

public class FontDescriptor {
    private long glyphId;
    private int ascent;
    private int descent;
    /**
     * Color and effect values are Java bytes and therefore signed, so a value of 200 cast to byte
     * is stored and read back as -56; callers wanting 0 to 255 must mask with 0xFF.
     */
    private byte colorR;
    private byte colorG;
    private byte colorB;
    private byte colorA;
    private byte outlineWidth;
    private byte shadowOffset;
    private byte shadowAlpha;
    private byte blendMode;
    /**
     * Stored as given, null included; no constructor or setter checks it.
     */
    private String fontName;
    private String description;
    /**
     * Zero unless the fourteen-argument constructor or setRank supplies a value.
     */
    private int rank;

    /**
     * Assigns all fourteen fields in parameter order with no validation; both shorter constructors
     * end here.
     */
    public FontDescriptor(
            long glyphId,
            int ascent, int descent,
            byte colorR, byte colorG, byte colorB, byte colorA,
            byte outlineWidth, byte shadowOffset, byte shadowAlpha,
            byte blendMode, String fontName,
            String description, int rank) {
        this.glyphId = glyphId;
        this.ascent = ascent;
        this.descent = descent;
        this.colorR = colorR;
        this.colorG = colorG;
        this.colorB = colorB;
        this.colorA = colorA;
        this.outlineWidth = outlineWidth;
        this.shadowOffset = shadowOffset;
        this.shadowAlpha = shadowAlpha;
        this.blendMode = blendMode;
        this.fontName = fontName;
        this.description = description;
        this.rank = rank;
    }

    public FontDescriptor(
            long glyphId,
            int ascent, int descent,
            byte colorR, byte colorG, byte colorB, byte colorA,
            byte outlineWidth, byte shadowOffset, byte shadowAlpha,
            byte blendMode, String fontName,
            String description) {
        // Same arguments as the full constructor, with 0 filled in for rank.
        this(glyphId,
                ascent, descent,
                colorR, colorG, colorB, colorA,
                outlineWidth, shadowOffset, shadowAlpha,
                blendMode, fontName,
                description, 0);
    }

    public FontDescriptor(
            long glyphId,
            int ascent, int descent,
            byte colorR, byte colorG, byte colorB, byte colorA,
            byte outlineWidth, byte shadowOffset, byte shadowAlpha,
            byte blendMode, String fontName) {
        // Fills in StringHelper.Empty for the description and 0 for the rank.
        this(glyphId,
                ascent, descent,
                colorR, colorG, colorB, colorA,
                outlineWidth, shadowOffset, shadowAlpha,
                blendMode, fontName,
                StringHelper.Empty, 0);
    }

    public long getGlyphId() {
        return glyphId;
    }

    public void setGlyphId(long glyphId) {
        this.glyphId = glyphId;
    }

    public int getAscent() {
        return ascent;
    }

    public void setAscent(int ascent) {
        this.ascent = ascent;
    }

    public int getDescent() {
        return descent;
    }

    public void setDescent(int descent) {
        this.descent = descent;
    }

    /**
     * Returns the signed byte as stored, for example -1 for a channel set from 255, so mask with
     * 0xFF before doing arithmetic.
     */
    public byte getColorR() {
        return colorR;
    }

    public void setColorR(byte colorR) {
        this.colorR = colorR;
    }

    public byte getColorG() {
        return colorG;
    }

    public void setColorG(byte colorG) {
        this.colorG = colorG;
    }

    public byte getColorB() {
        return colorB;
    }

    public void setColorB(byte ColorB) {
        this.colorB = ColorB;
    }

    public byte getColorA() {
        return colorA;
    }

    public void setColorA(byte colorA) {
        this.colorA = colorA;
    }

    public byte getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(byte outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public byte getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(byte shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public byte getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowAlpha(byte shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public byte getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(byte blendMode) {
        this.blendMode = blendMode;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Any int is accepted, including zero and negative values.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }
}
