/*
 * Holds a mutable set of stroke, text, transparency and transform parameters for drawing, each
 * behind a plain getter and setter. None of the setters validates its argument, so negative
 * widths, arbitrary int codes or null arrays are stored as given. The matrix is the only value
 * passed through copy() on both the way in and the way out. The dash array and the LongState array
 * are stored and returned as the same array objects the callers hold.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicsstate;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.Matrix;

// Container of graphics state values.
public class GraphicsState
{
    /**
     * Returns 0.0 until a value is set, since the field has no initializer; every other scalar
     * here is an int.
     */
    public double getLineWidth()
    {
        return this.lineWidth;
    }

    public void setLineWidth(double value)
    {
        this.lineWidth = value;
    }

    public int getLineCap()
    {
        return this.lineCap;
    }

    public void setLineCap(int value)
    {
        this.lineCap = value;
    }

    public int getLineJoin()
    {
        return this.lineJoin;
    }

    public void setLineJoin(int value)
    {
        this.lineJoin = value;
    }

    public int getMiterLimit()
    {
        return this.miterLimit;
    }

    public void setMiterLimit(int value)
    {
        this.miterLimit = value;
    }

    public int getDashPhase()
    {
        return this.dashPhase;
    }

    public void setDashPhase(int value)
    {
        this.dashPhase = value;
    }

    public int getRenderingIntent()
    {
        return this.renderingIntent;
    }

    public void setRenderingIntent(int value)
    {
        this.renderingIntent = value;
    }

    public int getBlendMode()
    {
        return this.blendMode;
    }

    public void setBlendMode(int value)
    {
        this.blendMode = value;
    }

    public int getFontSize()
    {
        return this.fontSize;
    }

    public void setFontSize(int value)
    {
        this.fontSize = value;
    }

    public int getHorizontalScaling()
    {
        return this.horizontalScaling;
    }

    public void setHorizontalScaling(int value)
    {
        this.horizontalScaling = value;
    }

    public int getLeading()
    {
        return this.leading;
    }

    public void setLeading(int value)
    {
        this.leading = value;
    }

    public int getRise()
    {
        return this.rise;
    }

    public void setRise(int value)
    {
        this.rise = value;
    }

    public int getTextRenderingMode()
    {
        return this.textRenderingMode;
    }

    public void setTextRenderingMode(int value)
    {
        this.textRenderingMode = value;
    }

    /**
     * Hands back the stored array itself, so a caller writing into it changes this state's dash
     * pattern; null until set.
     */
    public int[] getDashArray()
    {
        return this.dashArray;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show through getDashArray.
     */
    public void setDashArray(int[] value)
    {
        this.dashArray = value;
    }

    public int getFlatness()
    {
        return this.flatness;
    }

    public void setFlatness(int value)
    {
        this.flatness = value;
    }

    /**
     * Same sharing as the dash array: the returned array is the stored one, and it is null until
     * setStates runs.
     */
    public StateTypes.LongState[] getStates()
    {
        return this.states;
    }

    public void setStates(StateTypes.LongState[] value)
    {
        this.states = value;
    }

    public int getStrokeAlpha()
    {
        return this.strokeAlpha;
    }

    public void setStrokeAlpha(int value)
    {
        this.strokeAlpha = value;
    }

    public int getFillAlpha()
    {
        return this.fillAlpha;
    }

    public void setFillAlpha(int value)
    {
        this.fillAlpha = value;
    }

    public int getSoftMask()
    {
        return this.softMask;
    }

    public void setSoftMask(int value)
    {
        this.softMask = value;
    }

    public int getTextKnockout()
    {
        return this.textKnockout;
    }

    public void setTextKnockout(int value)
    {
        this.textKnockout = value;
    }

    /**
     * Returns the result of matrix.copy() rather than the field, so callers cannot reach the
     * stored Matrix through this getter.
     */
    public Matrix getMatrix()
    {
        return this.matrix.copy();
    }

    /**
     * Stores value.copy() instead of value; a null argument throws NullPointerException when
     * copy() is called on it.
     */
    public void setMatrix(Matrix value)
    {
        this.matrix = value.copy();
    }

    /**
     * Numeric fields start at zero and array fields at null until their setters run.
     */
    private double lineWidth;
    private int lineCap;
    private int lineJoin;
    private int miterLimit;
    private int dashPhase;
    private int renderingIntent;
    private int blendMode;
    private int fontSize;
    private int horizontalScaling;
    private int leading;
    private int rise;
    private int textRenderingMode;
    private int[] dashArray;
    private int flatness;
    private StateTypes.LongState[] states;
    private int strokeAlpha;
    private int fillAlpha;
    private int softMask;
    private int textKnockout;
    /**
     * The only field with an initializer, so getMatrix can be called on a fresh instance before
     * setMatrix.
     */
    private Matrix matrix = new Matrix();
}
