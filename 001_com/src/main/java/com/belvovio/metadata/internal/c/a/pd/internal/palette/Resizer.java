package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PaletteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

/**
 * Base for the concrete resizers. Sizes and scale factors are fixed at construction and never
 * change.
 */
abstract class Resizer extends skipComments implements PaletteBuilder {

    private final double inverseScaleX;
    private final double inverseScaleY;
    private final double scaleX;
    private final double scaleY;
    private final int destWidth;
    private final int destHeight;
    private final int sourceWidth;
    private final int sourceHeight;
    private final PaletteBuilder source;

    /**
     * Initializes a new instance of the {@link Resizer}
     * class.
     *
     * @param sourceWidth  Width of the source.
     * @param sourceHeight Height of the source.
     * @param destWidth    Width of the destination.
     * @param destHeight   Height of the destination.
     * @param source       The source.
     */
    protected Resizer(int sourceWidth, int sourceHeight, int destWidth, int destHeight, PaletteBuilder source) {
        this.source = source;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        // The scale is destination over source. 200 to 100 gives 0.5 with inverse 2.0. A zero
        // source size gives an infinite or NaN scale here, not an exception.
        scaleX = (double) destWidth / (double) sourceWidth;
        scaleY = (double) destHeight / (double) sourceHeight;
        inverseScaleX = 1.0D / scaleX;
        inverseScaleY = 1.0D / scaleY;
    }

    /**
     * Gets the inverse scale x.
     *
     * @return The inverse scale x.
     */
    public double getInverseScaleX() {
        return inverseScaleX;
    }

    /**
     * Gets the inverse scale y.
     *
     * @return The inverse scale y.
     */
    public double getInverseScaleY() {
        return inverseScaleY;
    }

    /**
     * The source.
     *
     * @return The source.
     */
    public PaletteBuilder getSource() {
        return source;
    }

    /**
     * Gets the scale x.
     *
     * @return The scale x.
     */
    public double getScaleX() {
        return scaleX;
    }

    /**
     * Gets the scale y.
     *
     * @return The scale y.
     */
    public double getScaleY() {
        return scaleY;
    }

    /**
     * Gets Width of the source.
     *
     * @return Width of the source.
     */
    public int getSourceWidth() {
        return sourceWidth;
    }

    /**
     * Gets Height of the source.
     *
     * @return Height of the source.
     */
    public int getSourceHeight() {
        return sourceHeight;
    }

    /**
     * Gets Width of the dest.
     *
     * @return Width of the dest.
     */
    public int getDestWidth() {
        return destWidth;
    }

    /**
     * Gets Height of the dest.
     *
     * @return Height of the dest.
     */
    public int getDestHeight() {
        return destHeight;
    }

    /**
     * Creates the specified resize type.
     *
     * @param resizeType Type of the resize.
     * @param sourceWidth Width of the source.
     * @param sourceHeight Height of the source.
     * @param destWidth Width of the destination.
     * @param destHeight Height of the destination.
     * @param source The source.
     * @return The created resizer.
     * @throws ArgumentOutOfRangeException2 Throws
     *         if the Resize Type is not recognised.
     */
    public static Resizer create(int resizeType, int sourceWidth, int sourceHeight, int destWidth, int destHeight, PaletteBuilder source) {
        Resizer resizer;
        // Only values 1 to 7 are accepted; NONE and anything else reach the default branch and
        // throw.
        switch (resizeType) {
            case ResizeType2.LANCZOS_RESAMPLE:
                resizer = new LanczosResizer(sourceWidth, sourceHeight, destWidth, destHeight, source);
                break;
            case ResizeType2.NEAREST_NEIGHBOUR_RESAMPLE:
                resizer = new NearestNeighbourResizer(sourceWidth, sourceHeight, destWidth, destHeight, source);
                break;
            case ResizeType2.LEFT_TOP_TO_LEFT_TOP:
            case ResizeType2.RIGHT_TOP_TO_RIGHT_TOP:
            case ResizeType2.RIGHT_BOTTOM_TO_RIGHT_BOTTOM:
            case ResizeType2.LEFT_BOTTOM_TO_LEFT_BOTTOM:
            case ResizeType2.CENTER_TO_CENTER:
                resizer = new AnchoredResizer(resizeType, sourceWidth, sourceHeight, destWidth, destHeight, source);
                break;
            default:
                throw new ArgumentOutOfRangeException2(
                        "resizeType", "The resize type is not supported.");
        }
        return resizer;
    }

    /**
     * A resize mechanism that resamples the source image for the supplied region and scale.
     *
     * @param rectangle The ImageRectangle to resample.
     * @param destination The pixels of the resized image.
     * @param origin The point of the origin.
     * @param scale The scale we want to resample.
     */
    @Override
    public abstract void resample(ImageRectangle rectangle, int[] destination, PointF origin, PointF scale);

    /**
     * Scales the ImageRectangle so that it bounds a set of "destination" pixels that contain
     * the same visible portion of the ImageRectangle.
     *
     * @param r The rectangle to scale.
     * @return The scaled rectangle.
     */
    public ImageRectangle scaleRectangle(ImageRectangle r) {
        // Each source edge is first rounded to the nearest destination column. The checks then
        // move each edge by one so that the destination columns kept are exactly those whose
        // centers, mapped back through the inverse scale and truncated, land inside [left, right)
        // of r. With scaleX 0.5 and r from 3 to 7: left starts at 2 and drops to 1 because 1.5 * 2
        // truncates to 3. Right starts at 4 and drops to 3 because 3.5 * 2 = 7 is not below 7.
        // This leaves destination columns 1 and 2.
        int right = (int) (r.getRight() * scaleX + 0.5D);
        int left = (int) (r.getLeft() * scaleX + 0.5D);
        if ((int) ((left + 0.5D) * inverseScaleX) < r.getLeft()) {
            left++;
        }
        if (left > 0 && (int) ((left - 0.5D) * inverseScaleX) == r.getLeft()) {
            left--;
        }
        if ((int) ((right - 0.5D) * inverseScaleX) >= r.getRight()) {
            right--;
        }
        // Growing the right edge is capped at destWidth so the result stays inside the destination
        // image.
        if (right < destWidth && (int) ((right + 0.5D) * inverseScaleX) < r.getRight()) {
            right++;
        }
        // Rows use the same rounding and one-step adjustments as columns, with scaleY,
        // inverseScaleY and destHeight.
        int bottom = (int) (r.getBottom() * scaleY + 0.5D);
        int top = (int) (r.getTop() * scaleY + 0.5D);
        if ((int) ((top + 0.5D) * inverseScaleY) < r.getTop()) {
            top++;
        }
        if (top > 0 && (int) ((top - 0.5D) * inverseScaleY) == r.getTop()) {
            top--;
        }
        if ((int) ((bottom - 0.5D) * inverseScaleY) >= r.getBottom()) {
            bottom--;
        }
        if (bottom < destHeight && (int) ((bottom + 0.5D) * inverseScaleY) < r.getBottom()) {
            bottom++;
        }
        return new ImageRectangle(left, top, right - left, bottom - top);
    }
}
