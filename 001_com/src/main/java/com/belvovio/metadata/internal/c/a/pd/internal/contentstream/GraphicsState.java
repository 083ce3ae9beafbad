/*
 * Mutable mirror of the PDF graphics-state values that ContentStreamWriter tracks: transformation,
 * color spaces, colors and alphas, text parameters and line style. The writer compares each new
 * value against these fields to skip redundant operators, multiplies the CTM in place on each cm,
 * and pushes a copy() on every save.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.PdfFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;

public class GraphicsState implements Cloneable {
    /**
     * Starts as identity and is multiplied in place on each cm.
     */
    private Matrix2 ctm = new Matrix2();
    /**
     * Initial values follow PDF's initial graphics state: DeviceGray black, full opacity, line
     * width 1, cap and join 0, miter limit 10. Text values start at 0 with no font.
     */
    private ColorSpace2 strokeColorSpace = ColorSpace2.deviceGray();
    private ColorSpace2 fillColorSpace = ColorSpace2.deviceGray();
    private DrColor strokeColor = DrColor.BLACK;
    private float strokeAlpha = 1.0f;
    private float fillAlpha = 1.0f;
    private DrColor fillColor = DrColor.BLACK;
    private float leading;
    private PdfFont font;
    private float fontSize;
    private int renderingMode;
    private float charSpacing;
    // Line styles
    private float lineWidth = 1.0f;
    private int lineCap;
    private int lineJoin;
    private float miterLimit = 10.0f;

    /// <summary>
    /// Creates a copy of the current state.
    /// </summary>
    public GraphicsState copy() {
        // clone copies every field shallowly. Only the CTM is changed in place, so it alone needs
        // a deep copy; without it a saved state would share the matrix and restore could not undo
        // a cm. Other references stay shared.
        GraphicsState result = (GraphicsState) this.cloneState();
        result.ctm = ctm.deepClone();
        return result;
    }

    /// <summary>
    /// Current transformation matrix.
    /// </summary>
    public Matrix2 getCtm() {
        return ctm;
    }

    /**
     * The matrix passed in is used directly, and later cm writes modify it.
     */
    public void setCtm(Matrix2 value) {
        ctm = value;
    }

    public ColorSpace2 getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 value) {
        strokeColorSpace = value;
    }

    public ColorSpace2 getFillColorSpace() {
        return fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 value) {
        fillColorSpace = value;
    }

    public DrColor getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(DrColor value) {
        strokeColor = value;
    }

    /// <summary>
    /// Gets or sets the alpha of the stroking color.
    /// </summary>
    public float getStrokeAlphaValue() {
        return strokeAlpha;
    }

    public void setStrokeAlphaValue(float value) {
        strokeAlpha = value;
    }

    /// <summary>
    /// Gets or sets the alpha of the non-stroking color.
    /// </summary>
    public float getFillAlphaValue() {
        return fillAlpha;
    }

    public void setFillAlphaValue(float value) {
        fillAlpha = value;
    }

    public DrColor getFillColor() {
        return fillColor;
    }

    public void setFillColor(DrColor value) {
        fillColor = value;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float value) {
        leading = value;
    }

    public PdfFont getFont() {
        return font;
    }

    public void setFont(PdfFont value) {
        font = value;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        fontSize = value;
    }

    public int getRenderingMode() {
        return renderingMode;
    }

    public void setRenderingMode(int value) {
        renderingMode = value;
    }

    public float getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(float value) {
        charSpacing = value;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float value) {
        lineWidth = value;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int value) {
        lineCap = value;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        lineJoin = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    /**
     * This cannot fail while the class implements Cloneable; the checked exception is wrapped as
     * unchecked so callers need not declare it.
     */
    protected Object cloneState() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
