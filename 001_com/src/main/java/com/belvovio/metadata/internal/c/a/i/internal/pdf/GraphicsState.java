/*
 * Records the state last written to a PDF content stream: the CTM, the fill and stroke colour
 * spaces, colours and alphas, and the text and line parameters. The field defaults match the PDF
 * initial graphics state, such as DeviceGray black, line width 1 and miter limit 10, so a fresh
 * object agrees with what a viewer assumes before any operator runs. copy makes the snapshot that
 * ContentWriter pushes when it saves state.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.graphics.Color2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.graphics.Matrix;

class GraphicsState {
    /**
     * Changed in place when cm operators are written, which is why copy must not leave it shared.
     */
    private Matrix ctm = new Matrix();
    private ColorSpaceKind fillColorSpace = ColorSpaceKind.getDeviceGray();
    private ColorSpaceKind strokeColorSpace = ColorSpaceKind.getDeviceGray();
    private Color2 fillColor = Color2.BLACK;
    private Color2 strokeColor = Color2.BLACK;
    /**
     * ContentWriter sets these to colour alpha divided by 255, so 1 means opaque and values below
     * 1 mean translucent.
     */
    private float fillAlpha = 1.0F;
    private float strokeAlpha = 1.0F;
    private float leading;
    /**
     * Null until a font is set; font size starts at 0.
     */
    private FontBase font;
    private float fontSize;
    private int renderMode;
    private float charSpacing;
    private float lineWidth = 1.0F;
    private int lineCap;
    private int lineJoin;
    private float miterLimit = 10.0F;

    GraphicsState copy() {
        // copyFields leaves ctm shared with this state, so copy replaces it with ctm.getMatrix();
        // a shared matrix would take in later cm operators and spoil the snapshot.
        GraphicsState s = (GraphicsState)copyFields();
        s.ctm = ctm.getMatrix();
        return s;
    }

    Matrix getCtm() {
        return ctm;
    }

    ColorSpaceKind getFillColorSpace() {
        return fillColorSpace;
    }

    void setFillColorSpace(ColorSpaceKind value) {
        fillColorSpace = value;
    }

    ColorSpaceKind getStrokeColorSpace() {
        return strokeColorSpace;
    }

    void setStrokeColorSpace(ColorSpaceKind value) {
        strokeColorSpace = value;
    }

    Color2 getFillColor() {
        return fillColor;
    }

    void setFillColor(Color2 value) {
        fillColor = value;
    }

    float getFillAlpha() {
        return fillAlpha;
    }

    void setFillAlpha(float value) {
        fillAlpha = value;
    }

    float getStrokeAlpha() {
        return strokeAlpha;
    }

    void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }

    Color2 getStrokeColor() {
        return strokeColor;
    }

    void setStrokeColor(Color2 value) {
        strokeColor = value;
    }

    float getLeading() {
        return leading;
    }

    void setLeading(float value) {
        leading = value;
    }

    FontBase getFont() {
        return font;
    }

    void setFont(FontBase value) {
        font = value;
    }

    float getFontSize() {
        return fontSize;
    }

    void setFontSize(float value) {
        fontSize = value;
    }

    int getRenderMode() {
        return renderMode;
    }

    void setRenderMode(int value) {
        renderMode = value;
    }

    float getCharSpacing() {
        return charSpacing;
    }

    void setCharSpacing(float value) {
        charSpacing = value;
    }

    float getLineWidth() {
        return lineWidth;
    }

    void setLineWidth(float value) {
        lineWidth = value;
    }

    int getLineCap() {
        return lineCap;
    }

    void setLineCap(int value) {
        lineCap = value;
    }

    int getLineJoin() {
        return lineJoin;
    }

    void setLineJoin(int value) {
        lineJoin = value;
    }

    float getMiterLimit() {
        return miterLimit;
    }

    void setMiterLimit(float value) {
        miterLimit = value;
    }

    protected Object copyFields() {
        // Shallow copy: numbers are copied, while colours, colour spaces, font and ctm are shared
        // references.
        GraphicsState result = new GraphicsState();
        result.lineCap = lineCap;
        result.lineJoin = lineJoin;
        result.lineWidth = lineWidth;
        result.miterLimit = miterLimit;
        result.strokeAlpha = strokeAlpha;
        result.strokeColor = strokeColor;
        result.strokeColorSpace = strokeColorSpace;
        result.fillAlpha = fillAlpha;
        result.fillColor = fillColor;
        result.fillColorSpace = fillColorSpace;
        result.charSpacing = charSpacing;
        result.font = font;
        result.fontSize = fontSize;
        result.leading = leading;
        result.renderMode = renderMode;
        result.ctm = ctm;
        return result;
    }
    
}
