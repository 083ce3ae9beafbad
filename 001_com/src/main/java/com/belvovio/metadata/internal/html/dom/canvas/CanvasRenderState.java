/*
 * Extends the shared GraphicContext with canvas 2D state such as shadows, fill colour, text
 * settings, compositing mode, global alpha, a transformation matrix and a clip renderer. Setters
 * store values as given, apart from the fill colour, which is copied both ways. The matrix is kept
 * in step with the clip's rasterizer whenever it changes. createCompositeOperator turns the stored
 * compositing constant into a pixel blender.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.pdf.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.PixelBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.BlendContext;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.SourceAtopBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.SourceInBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.SourceOutBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.DestinationAtopBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.DestinationInBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.DestinationOutBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.DestinationOverBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.LighterBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.CopyBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.compositing.XorBlender;

public class CanvasRenderState extends GraphicContext
{
    private float shadowOffsetX;
    private float shadowOffsetY;
    private float shadowBlur;
    private Color2 fillColor = new Color2();
    private String font;
    private int textBaseline;
    private int lineCap;
    private float miterLimit;
    private boolean imageSmoothing;
    private int compositeOperation;
    /**
     * Not touched by reset, so a fresh state reads 0 until it is set.
     */
    private float globalAlpha;
    private String fontFamily;
    private Matrix2 transformationMatrix;
    /**
     * Must be set before the transformation matrix is changed, since setTransformationMatrix and
     * transform read its rasterizer without a null check.
     */
    private CanvasImageRenderer clip;

    public float getShadowOffsetX() {
        return this.shadowOffsetX;
    }

    public void setShadowOffsetX(float value) {
        this.shadowOffsetX = value;
    }

    public float getShadowOffsetY()
    {
        return this.shadowOffsetY;
    }

    public void setShadowOffsetY(float value) {
        this.shadowOffsetY = value;
    }

    public float getShadowBlur() {
        return this.shadowBlur;
    }

    public void setShadowBlur(float value) {
        this.shadowBlur = value;
    }

    /**
     * Copying on read and on write means callers cannot change the stored colour through a
     * reference they hold.
     */
    public Color2 getFillColor() {
        return this.fillColor.copy();
    }

    public void setFillColor(Color2 value) {
        this.fillColor = value.copy();
    }

    public String getFont() {
        return this.font;
    }

    public void setFont(String value) {
        this.font = value;
    }

    public int getTextBaseline() {
        return this.textBaseline;
    }

    public void setTextBaseline(int value) {
        this.textBaseline = value;
    }

    public int getLineCap() {
        return this.lineCap;
    }

    public void setLineCap(int value) {
        this.lineCap = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public boolean isImageSmoothingEnabled() {
        return this.imageSmoothing;
    }

    public void setImageSmoothingEnabled(boolean value) {
        this.imageSmoothing = value;
    }

    public int getCompositeOperation() {
        return this.compositeOperation;
    }

    public void setCompositeOperation(int value) {
        this.compositeOperation = value;
    }

    public float getGlobalAlpha() {
        return this.globalAlpha;
    }

    public void setGlobalAlpha(float value) {
        this.globalAlpha = value;
    }

    /**
     * Maps each CompositeOperation constant to its blender; SOURCE_OVER and any value without a
     * case, such as VENDOR_OPERATION, get a plain BlendContext.
     */
    public PixelBlender createCompositeOperator()
    {
        switch (getCompositeOperation())
        {
            default:
            case CompositeOperation.SOURCE_OVER:
                return new BlendContext();
            case CompositeOperation.SOURCE_ATOP:
                return new SourceAtopBlender();
            case CompositeOperation.SOURCE_IN:
                return new SourceInBlender();
            case CompositeOperation.SOURCE_OUT:
                return new SourceOutBlender();
            case CompositeOperation.DESTINATION_ATOP:
                return new DestinationAtopBlender();
            case CompositeOperation.DESTINATION_OVER:
                return new DestinationOverBlender();
            case CompositeOperation.DESTINATION_IN:
                return new DestinationInBlender();
            case CompositeOperation.DESTINATION_OUT:
                return new DestinationOutBlender();
            case CompositeOperation.COPY:
                return new CopyBlender();
            case CompositeOperation.LIGHTER:
                return new LighterBlender();
            case CompositeOperation.XOR:
                return new XorBlender();
        }
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public void setFontFamily(String value) {
        this.fontFamily = value;
    }

    @Override
    public Matrix2 getTransformationMatrix()
    {
        return transformationMatrix;
    }

    /**
     * The matrix is stored by reference, not copied, so later transform calls change the caller's
     * object too. It is also pushed to the clip's rasterizer when one exists.
     */
    @Override
    public void setTransformationMatrix(Matrix2 value)
    {
        transformationMatrix = value;
        if (getClip().getRasterizer() != null)
            getClip().getRasterizer().setTransform(value);
    }

    /**
     * With a matrix present, it is multiplied in place and re-sent to the rasterizer. With none, a
     * copy of the argument becomes the matrix through the setter, which also updates the
     * rasterizer.
     */
    @Override
    public void transform(Matrix2 matrix)
    {
        if (getTransformationMatrix() != null)
        {
            getTransformationMatrix().multiply(matrix);
            if (getClip().getRasterizer() != null)
                getClip().getRasterizer().setTransform(this.transformationMatrix);
        }
        else
            setTransformationMatrix(matrix.copy());
    }

    public CanvasImageRenderer getClip()
    {
        return this.clip;
    }

    public void setClip(CanvasImageRenderer value)
    {
        this.clip = value;
    }

    /**
     * Restores only the shadows, fill colour (all channels 0), baseline TOP, line cap, miter limit
     * 1 and SOURCE_OVER. Font, font family, smoothing, global alpha, matrix and clip keep their
     * values.
     */
    public void reset()
    {
        setShadowOffsetX(0);
        setShadowOffsetY(0);
        setShadowBlur(0);
        setFillColor(Color2.fromArgb(0, 0, 0, 0).copy());
        setTextBaseline(TextBaseline.TOP);
        setLineCap(3);
        setMiterLimit(1);
        setCompositeOperation(CompositeOperation.SOURCE_OVER);
    }

    @Override
    public GraphicContext deepClone()
    {
        // The matrix gets its own copy so that in-place multiplication by transform on the clone
        // does not reach the original.
        CanvasRenderState clone = (CanvasRenderState)super.deepClone();
        if (this.transformationMatrix != null)
            clone.transformationMatrix = this.transformationMatrix.copy();
        return clone;
    }
}
