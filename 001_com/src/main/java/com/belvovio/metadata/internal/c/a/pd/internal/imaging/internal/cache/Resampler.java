/*
 * Base for resize strategies that take in source pixels as a PixelDestination and pass results to
 * a parent destination. It stores the source and target sizes and computes the per-axis scale
 * factors once, in the constructor. A static factory maps ResizeType2 values to subclasses, and
 * transformRectangle turns a source rectangle into the matching range of target pixels using those
 * factors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelDestination;

abstract class Resampler extends DisposableBase implements PixelDestination {
    /**
     * Parent destination for the output; AnchoredResampler sends each finished piece here.
     */
    private final PixelDestination source;
    private final int sourceWidth;
    private final int sourceHeight;
    private final int targetWidth;
    private final int targetHeight;
    /**
     * Target size divided by source size on each axis: a 100-wide source and a 50-wide target give
     * 0.5, with an inverse of 2.0.
     */
    private final double scaleX;
    private final double scaleY;
    private final double inverseScaleX;
    private final double inverseScaleY;

    protected Resampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelDestination parentDestination) {
        this.source = parentDestination;
        this.sourceHeight = sourceHeight;
        this.sourceWidth = sourceWidth;
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
        // This is double division, so a zero source size gives an infinite scale, not an
        // exception.
        this.scaleX = targetWidth / (double)sourceWidth;
        this.scaleY = targetHeight / (double)sourceHeight;
        this.inverseScaleX = 1.0D / scaleX;
        this.inverseScaleY = 1.0D / scaleY;
    }

    public double getInverseScaleX() {
        return inverseScaleX;
    }
    public double getInverseScaleY() {
        return inverseScaleY;
    }
    public PixelDestination getSource() {
        return source;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    /**
     * Types 1 to 5 choose the anchored crop, 6 and 7 choose two other subclasses, and None (0) or
     * any other value throws ArgumentOutOfRangeException.
     */
    public static Resampler create(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelDestination destination) {
        switch (resizeType) {
            case ResizeType2.LeftTopToLeftTop:
            case ResizeType2.RightTopToRightTop:
            case ResizeType2.RightBottomToRightBottom:
            case ResizeType2.LeftBottomToLeftBottom:
            case ResizeType2.CenterToCenter:
                return new AnchoredResampler(resizeType, sourceWidth, sourceHeight, targetWidth, targetHeight, destination);
            case ResizeType2.NearestNeighbourResample:
                return new TiledRenderer(sourceWidth, sourceHeight, targetWidth, targetHeight, destination);
            case ResizeType2.LanczosResample:
                return new ErrorDiffusionDitherer(sourceWidth, sourceHeight, targetWidth, targetHeight, destination);
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
    }

    /**
     * AnchoredResampler reads the pixel array row-major, with the rectangle's width as stride.
     */
    @Override
    public abstract void resample(Rectangle2 sourceRectangle, int[] sourcePixels, Point2 destinationPoint, Point2 dimensions);

    // Maps a source rectangle onto the target grid, nudging each edge so that
    // the covered target pixel centres fall inside the source rectangle.
    public Rectangle2 transformRectangle(Rectangle2 sourceRectangle) {
        int sourceRight = sourceRectangle.getRight();
        int sourceBottom = sourceRectangle.getBottom();
        int sourceLeft = sourceRectangle.getLeft();
        int sourceTop = sourceRectangle.getTop();

        // Adding 0.5 before the int cast rounds non-negative products to the nearest integer, with
        // halves going up.
        int targetRight = (int)(sourceRight * scaleX + 0.5D);
        int targetLeft = (int)(sourceLeft * scaleX + 0.5D);

        // Target pixel t is centred at t + 0.5, which maps back to source column (t + 0.5) *
        // inverseScaleX, truncated. The left edge rises when its own centre falls left of the
        // source rectangle.
        if ((int)((targetLeft + 0.5D) * inverseScaleX) < sourceLeft) {
            targetLeft++;
        }

        // The left edge drops by one when the previous pixel's centre falls exactly on sourceLeft.
        // With scale 0.5 and source columns 3 to 9, targetLeft goes from 2 to 1, because (1 + 0.5)
        // * 2 = 3.
        if ((targetLeft > 0) && ((int)((targetLeft - 0.5D) * inverseScaleX) == sourceLeft)) {
            targetLeft--;
        }

        // The last pixel is dropped when its centre reaches sourceRight. In the example,
        // targetRight goes from 5 to 4, since (4 + 0.5) * 2 = 9, leaving target pixels 1 to 3 with
        // centres 3, 5 and 7.
        if (((int)((targetRight - 0.5D) * inverseScaleX) >= sourceRight)) {
            targetRight--;
        }

        // One more pixel is added when the next centre still falls inside, but never past
        // targetWidth.
        if ((targetRight < targetWidth) && ((int)((targetRight + 0.5D) * inverseScaleX) < sourceRight)) {
            targetRight++;
        }

        // Rows use the same four adjustments with the vertical factors.
        int targetBottom = (int)(sourceBottom * scaleY + 0.5D);
        int targetTop = (int)(sourceTop * scaleY + 0.5D);

        if ((int)((targetTop + 0.5D) * inverseScaleY) < sourceTop) {
            targetTop++;
        }

        if ((targetTop > 0) && ((int)((targetTop - 0.5D) * inverseScaleY) == sourceTop)) {
            targetTop--;
        }

        if (((int)((targetBottom - 0.5D) * inverseScaleY) >= sourceBottom)) {
            targetBottom--;
        }

        if ((targetBottom < targetHeight) && ((int)((targetBottom + 0.5D) * inverseScaleY) < sourceBottom)) {
            targetBottom++;
        }

        return new Rectangle2(targetLeft, targetTop, targetRight - targetLeft, targetBottom - targetTop);
    }
}
