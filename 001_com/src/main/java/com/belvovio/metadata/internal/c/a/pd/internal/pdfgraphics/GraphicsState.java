/*
 * Holds mutable PDF graphics state values behind plain getters and setters. Defaults start at
 * DeviceGray with black for both fill and stroke, full opacity, flatness 1 and miter limit 10,
 * while line width, dash values, cap and join start at zero. copy produces a new state by cloning
 * all fields and then duplicating the matrix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdftext.PdfFont;

public class GraphicsState implements Cloneable
{
    /**
     * ctm is the only field that copy replaces with a duplicate, so changing this matrix in place
     * on a copy leaves the original's matrix untouched.
     */
    private Matrix2 ctm = new Matrix2();
    /**
     * Colors, color spaces and the soft mask are shared by reference between a state and its
     * copies. Replacing one through a setter on one state does not affect the other.
     */
    private ColorSpace2 fillColorSpace = ColorSpace2.getDeviceGray();
    private ColorSpace2 strokeColorSpace = ColorSpace2.getDeviceGray();
    private Color2 fillColor = Color2.BLACK;
    private Color2 strokeColor = Color2.BLACK;
    private float fillAlpha = 1f;
    private float strokeAlpha = 1f;
    private float lineWidth;
    private PdfFont softMask;
    private float dashPhase;
    private int dashStyle;
    private float dashOffset;
    private float flatness = 1f;
    private int lineCap;
    private int lineJoin;
    private float miterLimit = 10f;

    /**
     * Starts from a field-by-field clone, then swaps in a duplicate of ctm so in-place matrix
     * changes on either state stay separate.
     */
    public GraphicsState copy()
    {
        final GraphicsState copy = (GraphicsState) cloneState();
        copy.ctm = ctm.duplicate();
        return copy;
    }

    public Matrix2 getCtm()
    {
        return ctm;
    }

    public void setCtm(Matrix2 ctm)
    {
        this.ctm = ctm;
    }

    public ColorSpace2 getFillColorSpace()
    {
        return fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 fillColorSpace)
    {
        this.fillColorSpace = fillColorSpace;
    }

    public ColorSpace2 getStrokeColorSpace()
    {
        return strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 strokeColorSpace)
    {
        this.strokeColorSpace = strokeColorSpace;
    }

    public Color2 getFillColor()
    {
        return fillColor;
    }

    public void setFillColor(Color2 fillColor)
    {
        this.fillColor = fillColor;
    }

    public Color2 getStrokeColor()
    {
        return strokeColor;
    }

    public void setStrokeColor(Color2 strokeColor)
    {
        this.strokeColor = strokeColor;
    }

    public float getFillAlpha()
    {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha)
    {
        this.fillAlpha = fillAlpha;
    }

    public float getStrokeAlpha()
    {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha)
    {
        this.strokeAlpha = strokeAlpha;
    }

    public float getLineWidth()
    {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    public PdfFont getSoftMask()
    {
        return softMask;
    }

    public void setSoftMask(PdfFont softMask)
    {
        this.softMask = softMask;
    }

    public float getDashPhase()
    {
        return dashPhase;
    }

    public void setDashPhase(float dashPhase)
    {
        this.dashPhase = dashPhase;
    }

    public int getDashStyle()
    {
        return dashStyle;
    }

    public void setDashStyle(int dashStyle)
    {
        this.dashStyle = dashStyle;
    }

    public float getDashOffset()
    {
        return dashOffset;
    }

    public void setDashOffset(float dashOffset)
    {
        this.dashOffset = dashOffset;
    }

    public float getFlatness()
    {
        return flatness;
    }

    public void setFlatness(float flatness)
    {
        this.flatness = flatness;
    }

    public int getLineCap()
    {
        return lineCap;
    }

    public void setLineCap(int lineCap)
    {
        this.lineCap = lineCap;
    }

    public int getLineJoin()
    {
        return lineJoin;
    }

    public void setLineJoin(int lineJoin)
    {
        this.lineJoin = lineJoin;
    }

    public float getMiterLimit()
    {
        return miterLimit;
    }

    public void setMiterLimit(float miterLimit)
    {
        this.miterLimit = miterLimit;
    }

    /**
     * Wraps Object.clone. The class implements Cloneable, and the CloneNotSupportedException
     * branch exists only to turn the checked exception into an unchecked IllegalStateException.
     */
    protected Object cloneState()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
