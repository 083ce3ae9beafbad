/*
 * Wraps a TrueTypeFont with a size and a flags word and answers metric questions from them.
 * Ascent, descent and lineGap are scaled to the size once, in the constructor. Character and
 * string widths are scaled with the current size on each call, so setSize affects only the widths.
 * Bold and italic are plain switches that change how getStringWidth scales.
 */
package com.belvovio.metadata.internal.pdf.content;

public class FontMetrics2 {

    private final TrueTypeFont trueTypeFont;
    private float size;
    private com.belvovio.metadata.internal.thirdparty.imaging.digest.Outline outline;
    /**
     * Bit 1 means fixed pitch, 2 serif, 4 script and 8 symbolic, as tested by the has...Flag
     * methods; HeadTable.getFontFlags produces values in the same layout.
     */
    private final int flags;
    private final float ascent;
    private final float descent;
    private final float lineGap;
    private float strikeThickness;
    private boolean bold;
    private boolean italic;
    private boolean fixedPitch;

    public FontMetrics2(float size, int flags, TrueTypeFont font) {
        // A null font fails here, before any field is set.
        if (font == null) {
            throw new IllegalArgumentException("trueTypeFont");
        }

        this.trueTypeFont = font;
        this.size = size;
        this.flags = flags;

        ascent = this.trueTypeFont.scaleToSize(this.trueTypeFont.getAscender(), this.size);
        descent = this.trueTypeFont.scaleToSize(this.trueTypeFont.getDescender(), this.size);
        lineGap = this.trueTypeFont.scaleToSize(this.trueTypeFont.getLineGap(), this.size);
        // Taken from the font and independent of bit 1 of flags, so getFixedPitch and
        // hasFixedPitchFlag can disagree.
        fixedPitch = this.trueTypeFont.isFixedPitch();
    }

    public TrueTypeFont getTrueTypeFont() {
        return this.trueTypeFont;
    }

    public int getFlags() {
        return this.flags;
    }

    public boolean hasFixedPitchFlag() {
        return (this.flags & 1) != 0;
    }

    public boolean hasSerifFlag() {
        return (this.flags & 2) != 0;
    }

    public com.belvovio.metadata.internal.thirdparty.imaging.digest.Outline getOutline() {
        return this.outline;
    }

    public void setOutline(com.belvovio.metadata.internal.thirdparty.imaging.digest.Outline outline) {
        this.outline = outline;
    }

    public boolean getFixedPitch() {
        return fixedPitch;
    }

    public boolean hasSymbolicFlag() {
        return (this.flags & 8) != 0;
    }

    public boolean hasScriptFlag() {
        return (this.flags & 4) != 0;
    }

    public String getFontName() {
        return this.trueTypeFont.getFontName();
    }

    public float getSize() {
        return this.size;
    }

    public void setSize(float value) {
        this.size = value;
    }

    public float getAscent() {
        return this.ascent;
    }

    public float getDescent() {
        return this.descent;
    }

    public float getLineHeight() {
        // The sum of scaled ascent and descent; lineGap is not included. Whether descent adds or
        // subtracts depends on the sign getDescender returns.
        return this.ascent + this.descent;
    }

    public float getStrikeThickness() {
        return this.strikeThickness;
    }

    public void setStrikeThickness(float value) {
        this.strikeThickness = value;
    }

    public float getCharWidth(char ch) {
        return this.trueTypeFont.getCharWidth(ch, this.size);
    }

    public float getStringWidth(String str) {

        if (!this.isBold() && !this.isItalic())
            return this.trueTypeFont.getStringWidth(str, this.size);

        // Bold or italic text is measured at 0.68 of the size, so at size 10 it uses 6.8.
        return this.trueTypeFont.getStringWidth(str, this.size * 0.68F);
    }

    public com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatVector measureString(String str) {
        // The width follows the bold and italic scaling, while the height is the line height fixed
        // at construction.
        return new com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatVector(this.getStringWidth(str), this.getLineHeight());
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }
}
