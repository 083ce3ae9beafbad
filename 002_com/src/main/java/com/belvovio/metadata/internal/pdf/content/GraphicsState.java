/*
 * Tracks the graphics parameters that the content writer has already emitted: the transform, the
 * stroke and fill colour spaces and colours, the alphas, and the text and line settings. A setter
 * can then skip writing an operator whose value is already in effect. The defaults are device gray
 * colour spaces, alpha 1, line width 1 and miter limit 10. copy() gives a snapshot for the save
 * stack. It clones every field by reference and gives the snapshot its own copy of the matrix.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.c.a.s.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Paint2;

public class GraphicsState implements Cloneable {

    /**
     * The only field that copy() duplicates. The writer multiplies it in place, so a shared
     * instance would let later cm operators leak into saved snapshots.
     */
    private Paint2 ctm = new Paint2();

    private ColorSpace2 strokeColorSpace = ColorSpace2.getDeviceGray();
    private ColorSpace2 fillColorSpace = ColorSpace2.getDeviceGray();

    private ColorFactory strokeColor = ColorFactory.DEFAULT;
    private ColorFactory fillColor = ColorFactory.DEFAULT;
    private float fillAlpha = 1;
    private float strokeAlpha = 1;

    private float leading;

    private PdfFont font;
    private float fontSize;

    private int textRenderMode;
    private float charSpacing;

    private float lineWidth = 1;
    private int lineCap;
    private int lineJoin;
    private float miterLimit = 10;

    /**
     * cloneState makes a shallow field-by-field clone, so font, colours and colour spaces stay
     * shared. The matrix is then replaced with a fresh copy, so changes to this state's CTM never
     * reach the snapshot.
     */
    public final GraphicsState copy() {

        GraphicsState result = (GraphicsState) cloneState();
        result.ctm = ctm.copy();
        return result;
    }


    /**
     * Returns the live matrix rather than a copy. Callers that multiply or transform through it
     * change this state directly.
     */
    public final Paint2 getCtm() {
        return ctm;
    }


    public final ColorSpace2 getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public final void setStrokeColorSpace(ColorSpace2 value) {
        strokeColorSpace = value;
    }


    public final ColorSpace2 getFillColorSpace() {
        return fillColorSpace;
    }

    public final void setFillColorSpace(ColorSpace2 value) {
        fillColorSpace = value;
    }


    public final ColorFactory getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(ColorFactory value) {
        strokeColor = value;
    }


    public final float getFillAlpha() {
        return fillAlpha;
    }

    public final void setFillAlpha(float value) {
        fillAlpha = value;
    }


    public final float getStrokeAlpha() {
        return strokeAlpha;
    }

    public final void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }


    public final ColorFactory getFillColor() {
        return fillColor;
    }

    public final void setFillColor(ColorFactory value) {
        fillColor = value;
    }


    public final float getLeading() {
        return leading;
    }

    public final void setLeading(float value) {
        leading = value;
    }


    public final PdfFont getFont() {
        return font;
    }

    public final void setFont(PdfFont value) {
        font = value;
    }


    public final float getFontSize() {
        return fontSize;
    }

    public final void setFontSize(float value) {
        fontSize = value;
    }


    public final int getTextRenderMode() {
        return textRenderMode;
    }

    public final void setTextRenderMode(int value) {
        textRenderMode = value;
    }


    public final float getCharSpacing() {
        return charSpacing;
    }

    public final void setCharSpacing(float value) {
        charSpacing = value;
    }


    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float value) {
        lineWidth = value;
    }


    public final int getLineCap() {
        return lineCap;
    }

    public final void setLineCap(int value) {
        lineCap = value;
    }


    public final int getLineJoin() {
        return lineJoin;
    }

    public final void setLineJoin(int value) {
        lineJoin = value;
    }


    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float value) {
        miterLimit = value;
    }

    /**
     * Kept separate from copy() so that copy() can post-process the clone. Because this class
     * implements Cloneable, clone() does not throw here, and the checked exception is only
     * rewrapped to satisfy the compiler.
     */
    protected Object cloneState() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
