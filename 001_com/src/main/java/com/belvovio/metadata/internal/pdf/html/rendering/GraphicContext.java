/*
 * Holds mutable drawing state: line style, fill and stroke brushes, font settings, character
 * spacing and a transformation matrix. transform folds further matrices into the stored one.
 * deepClone gives a copy whose matrix is independent of the original, while brushes, font and dash
 * array stay shared.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ITrueTypeFont;
import com.belvovio.metadata.internal.external.lib.pdf.internal.geometry.Matrix2;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.DeepCloneable;

public class GraphicContext implements DeepCloneable, Cloneable {
    private int lineCap;
    private float lineDashOffset;
    /**
     * The array is stored and returned by reference, and memberwiseClone copies only the
     * reference, so changing its elements affects every context that shares it.
     */
    private float[] lineDashPattern;
    private int lineDashStyle;
    private int lineJoin;
    private float lineWidth;
    private float miterLimit;
    private IBrush fillBrush;
    private IBrush strokeBrush;
    private ITrueTypeFont font;
    private float fontSize;
    private int fontStyle;
    private float characterSpacing;
    private Matrix2 transformationMatrix;

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int value) {
        lineCap = value;
    }

    public float getLineDashOffset() {
        return lineDashOffset;
    }

    public void setLineDashOffset(float value) {
        lineDashOffset = value;
    }

    public float[] getLineDashPattern() {
        return lineDashPattern;
    }

    public void setLineDashPattern(float[] value) {
        lineDashPattern = value;
    }

    public int getLineDashStyle() {
        return lineDashStyle;
    }

    public void setLineDashStyle(int value) {
        lineDashStyle = value;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        lineJoin = value;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float value) {
        lineWidth = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    public IBrush getFillBrush() {
        return fillBrush;
    }

    public void setFillBrush(IBrush value) {
        fillBrush = value;
    }

    public IBrush getStrokeBrush() {
        return strokeBrush;
    }

    public void setStrokeBrush(IBrush value) {
        strokeBrush = value;
    }

    public ITrueTypeFont getFont() {
        return font;
    }

    public void setFont(ITrueTypeFont value) {
        font = value;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        fontSize = value;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int value) {
        fontStyle = value;
    }

    public float getCharacterSpacing() {
        return characterSpacing;
    }

    public void setCharacterSpacing(float value) {
        characterSpacing = value;
    }

    public Matrix2 getTransformationMatrix() {
        return transformationMatrix;
    }

    public void setTransformationMatrix(Matrix2 value) {
        transformationMatrix = value;
    }

    /**
     * This field is declared apart from the others but is copied by memberwiseClone like every
     * other field.
     */
    private int lineDashCap;

    public int getLineDashCap() {
        return lineDashCap;
    }

    public void setLineDashCap(int value) {
        lineDashCap = value;
    }

    /**
     * The first call stores a copy of the argument, so later in-place multiplications never change
     * the caller's matrix. Subsequent calls multiply the stored matrix in place by the argument.
     */
    public void transform(Matrix2 matrix2) {
        if (getTransformationMatrix() != null)
            getTransformationMatrix().multiply(matrix2);
        else
            setTransformationMatrix(matrix2.copy());
    }

    @Override
    public GraphicContext deepClone() {
        // memberwiseClone copies field values only, so object fields still point at the same
        // instances as the original.
        GraphicContext clone = (GraphicContext) memberwiseClone();

        // Cloning matrix is required
        if (getTransformationMatrix() != null)
            clone.setTransformationMatrix(getTransformationMatrix().copy());

        return clone;
    }

    protected Object memberwiseClone() {
        try {
            // The class implements Cloneable, so the checked exception is wrapped only to satisfy
            // the compiler's signature.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
