package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringUtils;

/**
 * Defines a TextObject object that specifies text output.
 * It contains information about character spacing, font color properties, and text strings.
 */
public final class EmfText extends EmfObject {

    private Point reference = new Point();
    private int chars;
    private int options;
    private Rectangle rectangle = new Rectangle();
    private String stringBuffer;
    private int[] glyphIndexBuffer;
    private int[] dxBuffer;
    private RectangleF floatRectangle = RectangleF.getEmpty();

    /**
     * Gets the X- and Y-coordinates of the reference point used to position the string.
     */
    public Point getReference() {
        return reference;
    }

    public void setReference(Point reference) {
        // Copies into the held point, so the argument is not shared; a null argument throws.
        reference.CloneTo(this.reference);
    }

    /**
     * Gets the number of characters in the string.
     */
    public int getChars() {
        return chars;
    }

    public void setChars(int chars) {
        this.chars = chars;
    }

    /**
     * Gets a flag that indicates the graphics mode to use for the ExtTextOut-W operations and how to clip or opaque the
     * text.
     */
    public int getOptions() {
        return options;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    /**
     * Gets the left, right, top, and bottom of the clipping rectangle, in logical units.
     * This clipping rectangle can be used for both clipping and opaquing.
     */
    public Rectangle getRectangle() {
        return rectangle;
    }

    public void setRectangle(Rectangle rectangle) {
        // Copies the edges into the held rectangle rather than keeping the caller's object.
        rectangle.CloneTo(this.rectangle);
    }

    /**
     * Gets the Unicode string that specifies the characters to be drawn.
     */
    public String getStringBuffer() {
        return stringBuffer;
    }

    public void setStringBuffer(String stringBuffer) {
        // A different string invalidates the spacing values and the character count.
        if (this.stringBuffer != null && stringBuffer != null && !StringUtils.equals(this.stringBuffer, stringBuffer, (short) 3)) {
            // Spacing values and count belong to the old string, so they are dropped; callers must
            // set them again after changing text.
            this.dxBuffer = null;
            this.chars = 0;
        }

        this.stringBuffer = stringBuffer;
    }

    /**
     * Gets an array of indexes of sequential glyphs in a logical font.
     * The Reference field specifies the upper-left corner of the first glyph.
     */
    public final int[] getGlyphIndexBuffer() {
        return this.glyphIndexBuffer;
    }

    public final void setGlyphIndexBuffer(int[] value) {
        this.glyphIndexBuffer = value;
    }

    /**
     * Gets an array of intercharacter spacing values.
     * The Reference field specifies the left side of the cell for the first character.
     */
    public int[] getDxBuffer() {
        return dxBuffer;
    }

    public void setDxBuffer(int[] dxBuffer) {
        this.dxBuffer = dxBuffer;
    }

    /**
     * Gets the left, right, top, and bottom of the clipping rectangle, in logical units.
     * This clipping rectangle can be used for both clipping and opaquing.
     */
    public final RectangleF getFloatRectangle() {
        return floatRectangle;
    }

    public final void setFloatRectangle(RectangleF value) {
        // Copies into the held rectangle; the starting value is the empty rectangle, not null.
        value.CloneTo(this.floatRectangle);
    }
}
