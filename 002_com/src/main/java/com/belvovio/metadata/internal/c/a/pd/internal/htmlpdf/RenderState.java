package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.GraphicContext;

/**
 * Represents extended state of the HTML rendering engine.
 */
public class RenderState extends GraphicContext {
    /**
     * Every setter that writes to a content stream goes through this page, so it must be set
     * before any brush, line, or transform change.
     */
    private Page hasClip;
    private boolean clipEnabled;
    private ClipState clipState;
    private int lineStyleIndex;

    /**
     * Gets a value indicating whether clipping is enabled.
     */
    public boolean isClipEnabled() {
        return clipEnabled;
    }

    /**
     * Sets a value indicating whether clipping is enabled.
     */
    public void setClipEnabled(boolean value) {
        clipEnabled = value;
    }

    /**
     * Gets the clipping state.
     */
    public ClipState getClipState() {
        return clipState;
    }

    /**
     * Sets the clipping state.
     */
    public void setClipState(ClipState value) {
        clipState = value;
    }

    /**
     * Gets current line style index.
     */
    public int getLineStyleIndex() {
        return lineStyleIndex;
    }

    /**
     * Sets current line style index.
     */
    public void setLineStyleIndex(int value) {
        lineStyleIndex = value;
    }

    /**
     * Gets the related page.
     */
    public Page getHasClip() {
        return hasClip;
    }

    /**
     * Sets the related page.
     */
    public void setHasClip(Page value) {
        hasClip = value;
    }

    /**
     * Gets current fill brush.
     */
    @Override
    public IBrush getFillBrush() {
        return super.getFillBrush();
    }

    /**
     * Sets current fill brush.
     */
    @Override
    public void setFillBrush(IBrush value) {
        // The clip state is reset and the brush is written using the current transformation matrix
        // before the base state changes, so getClipState must already be non-null.
        getClipState().reset();
        BrushWriter.writeBrush(value, false, hasClip.getPageObject().getContentStream(), this.getTransformationMatrix(), getClipState());
        super.setFillBrush(value);
    }

    /**
     * Gets current line cap mode.
     */
    @Override
    public int getLineCap() {
        return super.getLineCap();
    }

    /**
     * Sets current line cap mode.
     */
    @Override
    public void setLineCap(int value) {
        super.setLineCap(value);
        // Values 1 and 2 are swapped when written to the content stream; any other value,
        // including 0, is written as 0.
        int capStyle = 0;
        switch (value) {
            case 1:
                capStyle = 2;
                break;
            case 2:
                capStyle = 1;
                break;
            default:
                break;
        }
        hasClip.getPageObject().getContentStream().getGraphicsState().setLineCapStyle(capStyle);
    }

    /**
     * Gets current line join mode.
     */
    @Override
    public int getLineJoin() {
        return super.getLineJoin();
    }

    /**
     * Sets current line join mode.
     */
    @Override
    public void setLineJoin(int value) {
        super.setLineJoin(value);
        // Same mapping as for line caps: 1 and 2 are swapped, and everything else becomes 0.
        int joinStyle = 0;
        switch (value) {
            case 1:
                joinStyle = 2;
                break;
            case 2:
                joinStyle = 1;
                break;
            default:
                break;
        }
        hasClip.getPageObject().getContentStream().getGraphicsState().setLineJoinStyle(joinStyle);
    }

    /**
     * Gets current line width.
     */
    @Override
    public float getLineWidth() {
        return super.getLineWidth();
    }

    /**
     * Sets current line width.
     */
    @Override
    public void setLineWidth(float value) {
        super.setLineWidth(value);
        hasClip.getPageObject().getContentStream().getGraphicsState().setLineWidthValue(value);
    }

    /**
     * Gets current miter limit value.
     */
    @Override
    public float getMiterLimit() {
        return super.getMiterLimit();
    }

    /**
     * Sets current miter limit value.
     */
    @Override
    public void setMiterLimit(float value) {
        super.setMiterLimit(value);
        hasClip.getPageObject().getContentStream().getGraphicsState().setMiterLimitValue(value);
    }

    /**
     * Gets current stroke brush.
     */
    @Override
    public IBrush getStrokeBrush() {
        return super.getStrokeBrush();
    }

    /**
     * Sets current stroke brush.
     */
    @Override
    public void setStrokeBrush(IBrush value) {
        getClipState().reset();
        BrushWriter.writeBrush(value, true, hasClip.getPageObject().getContentStream(), this.getTransformationMatrix(), getClipState());
        super.setStrokeBrush(value);
    }

    /**
     * Updates current transformation matrix by mapping another matrix into it
     * (applying transformations defined by the specified matrix to current matrix)
     * and writes the matrix to the page content stream.
     */
    @Override
    public void transform(Transform matrix) {
        float[] matrixElements = matrix.toArray();
        // The six elements are written in order as a, b, c, d, e, f of the content-stream matrix.
        hasClip.getPageObject().getContentStream().getGraphicsState().concatMatrix(matrixElements[0], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4], matrixElements[5]);
        // The stored matrix is multiplied in place, so when none exists a copy of the argument is
        // stored rather than the caller's instance.
        if (super.getTransformationMatrix() != null) {
            super.getTransformationMatrix().multiply(matrix);
        } else {
            super.setTransformationMatrix(matrix.copy());
        }
    }

    /**
     * Gets current transformation matrix.
     */
    @Override
    public Transform getTransformationMatrix() {
        return super.getTransformationMatrix();
    }

    /**
     * Sets current transformation matrix.
     */
    @Override
    public void setTransformationMatrix(Transform value) {
        // With clipping enabled, the value is only stored and nothing is written to the content
        // stream.
        if (isClipEnabled()) {
            super.setTransformationMatrix(value);
        } else {
            // A flipped, non-identity matrix is normalized and replaced by a vertical flip over the page height combined with the new value
            if (super.getTransformationMatrix() != null && !super.getTransformationMatrix().isIdentity()) {
                if (super.getTransformationMatrix().isFlipped()) {
                    super.getTransformationMatrix().normalize();
                    float[] matrixElements = super.getTransformationMatrix().toArray();
                    hasClip.getPageObject().getContentStream().getGraphicsState().concatMatrix(matrixElements[0], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4], matrixElements[5]);
                    Transform flipTransform = new Transform(1, 0, 0, -1, 0, (float) hasClip.getEffectivePageBox().getHeight());
                    flipTransform.multiply(value);
                    float[] flippedMatrixElements = flipTransform.toArray();
                    hasClip.getPageObject().getContentStream().getGraphicsState().concatMatrix(flippedMatrixElements[0], flippedMatrixElements[1], flippedMatrixElements[2], flippedMatrixElements[3], flippedMatrixElements[4], flippedMatrixElements[5]);
                    // The stored matrix becomes the combined flip, not the given value. For a page
                    // height of 792, the flip is (1, 0, 0, -1, 0, 792), which maps y to 792 - y
                    // before the value applies.
                    super.setTransformationMatrix(flipTransform);
                }
            }
        }
    }
}
