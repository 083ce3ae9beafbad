/*
 * Holds the graphics state parameters that GraphicsStateWriter tracks, so it can skip operators
 * whose value is already in effect. The defaults are a new Matrix2, DeviceGray for both color
 * spaces, opaque alphas, line width 1 and miter limit 10. Text values start at zero and the font
 * starts at null. copy makes a shallow field-by-field clone, but gives the clone its own matrix.
 * Color spaces, colors and the font stay shared references between copies.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.shared.engine.net.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.Color2;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.Matrix2;

public class GraphicsState implements Cloneable {
    /**
     * Current transformation matrix. GraphicsStateWriter multiplies into this object in place,
     * which is why copy must duplicate it.
     */
    private Matrix2 ctm = new Matrix2();
    private ColorSpace2 strokeColorSpace = ColorSpace2.getDeviceGray();
    private ColorSpace2 fillColorSpace = ColorSpace2.getDeviceGray();
    private Color2 strokeColor = Color2.EMPTY;
    private Color2 fillColor = Color2.EMPTY;
    private float strokeAlpha = 1.0F;
    private float fillAlpha = 1.0F;
    /**
     * With the font null at the start, the first setFont call with a non-null font always differs
     * from the tracked value and writes Tf.
     */
    private float textLeading;
    private PdfFont font;
    private float fontSize;
    private int textRenderingMode;
    private float charSpacing;
    private float lineWidth = 1.0F;
    private int lineCap;
    private int lineJoin;
    /**
     * Matches the PDF default miter limit, so setting 10 on a fresh state writes nothing.
     */
    private float miterLimit = 10.0F;

    /**
     * save pushes the result of this method. Without the separate matrix, later cm operators would
     * also change the saved snapshot, and restore would bring back the wrong transform.
     */
    public GraphicsState copy() {
        GraphicsState result = (GraphicsState) cloneState();
        // The matrix is mutable, so the copy gets its own instance
        result.setCtm(getCtm().copy());
        return result;
    }

    public Matrix2 getCtm() {
        return ctm;
    }

    public void setCtm(Matrix2 ctm) {
        this.ctm = ctm;
    }

    public ColorSpace2 getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 strokeColorSpace) {
        this.strokeColorSpace = strokeColorSpace;
    }

    public ColorSpace2 getFillColorSpace() {
        return fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 fillColorSpace) {
        this.fillColorSpace = fillColorSpace;
    }

    public Color2 getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color2 strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public Color2 getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color2 fillColor) {
        this.fillColor = fillColor;
    }

    public float getTextLeading() {
        return textLeading;
    }

    public void setTextLeading(float textLeading) {
        this.textLeading = textLeading;
    }

    public PdfFont getFont() {
        return font;
    }

    public void setFont(PdfFont font) {
        this.font = font;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getTextRenderingMode() {
        return textRenderingMode;
    }

    public void setTextRenderingMode(int textRenderingMode) {
        this.textRenderingMode = textRenderingMode;
    }

    public float getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * Object.clone copies every field shallowly. The class implements Cloneable, so the checked
     * exception is not expected here; it is rethrown unchecked so that copy needs no throws
     * clause.
     */
    protected Object cloneState() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
