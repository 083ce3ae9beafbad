/*
 * Base for streaming resizers. It holds the source and target sizes, their scale factors and the
 * downstream sink, and builds the concrete resizer for a ResizeType2 value. Subclasses receive
 * source pixel rectangles through write and pass their output to getSink(). mapRegion finds the
 * block of target pixels whose centers fall inside a source rectangle.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.external.imaging.core.internal.pixels.PixelSink;

abstract class Resizer extends ImageBase implements PixelSink {
    /**
     * Source pixels per target pixel; e.g. 2.0 when a width of 200 is resized to 100.
     */
    private final double inverseScaleX;
    private final double inverseScaleY;
    private final double scaleX;
    private final double scaleY;
    private final PixelSink sink;
    private final int sourceWidth;
    private final int sourceHeight;
    private final int targetWidth;
    private final int targetHeight;

    protected Resizer(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelSink sink) {
        this.sink = sink;

        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;

        // Division is done in double, so e.g. 200x100 to 100x50 gives scales of 0.5 and inverses
        // of 2.0.
        this.scaleX = targetWidth / (double) sourceWidth;
        this.scaleY = targetHeight / (double) sourceHeight;

        this.inverseScaleX = 1 / scaleX;
        this.inverseScaleY = 1 / scaleY;
    }

    public double getInverseScaleX() {
        return inverseScaleX;
    }

    public double getInverseScaleY() {
        return inverseScaleY;
    }

    public PixelSink getSink() {
        return sink;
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
     * The five anchor modes share AlignedResizer; NONE and unknown values fall to the default and
     * throw.
     */
    public static Resizer create(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelSink sink) {
        switch (resizeType) {
            case ResizeType2.LEFT_TOP_TO_LEFT_TOP:
            case ResizeType2.RIGHT_TOP_TO_RIGHT_TOP:
            case ResizeType2.RIGHT_BOTTOM_TO_RIGHT_BOTTOM:
            case ResizeType2.LEFT_BOTTOM_TO_LEFT_BOTTOM:
            case ResizeType2.CENTER_TO_CENTER:
                return new AlignedResizer(resizeType, sourceWidth, sourceHeight, targetWidth, targetHeight, sink);
            case ResizeType2.LANCZOS_RESAMPLE:
                return new LanczosResizer(sourceWidth, sourceHeight, targetWidth, targetHeight, sink);
            case ResizeType2.NEAREST_NEIGHBOUR_RESAMPLE:
                return new NearestResizer(sourceWidth, sourceHeight, targetWidth, targetHeight, sink);
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
    }

    @Override
    public abstract void write(Rectangle2 rect, int[] pixels, ImageBounds source, ImageBounds target);

    /**
     * Starts from the rounded scaled edges, then adjusts each by one when needed, so the result
     * holds the target columns whose centers, mapped back through inverseScaleX, land in [left,
     * right). Example with scale 0.5 and source columns 3 to 7: x0 starts at 2 and drops to 1
     * because column 1's center maps to 3. x1 starts at 4 and drops to 3 because column 3's center
     * maps to 7, which leaves columns 1 and 2.
     */
    public Rectangle2 mapRegion(Rectangle2 rect) {
        int x1 = (int) (rect.getRight() * scaleX + 0.5);
        int x0 = (int) (rect.getLeft() * scaleX + 0.5);

        if ((int) ((x0 + 0.5) * inverseScaleX) < rect.getLeft()) {
            x0 = x0 + 1;
        }
        if (x0 > 0 && (int) ((x0 - 0.5) * inverseScaleX) == rect.getLeft()) {
            x0 = x0 - 1;
        }
        if ((int) ((x1 - 0.5) * inverseScaleX) >= rect.getRight()) {
            x1 = x1 - 1;
        }
        // The x1 < targetWidth guard keeps the end inside the target.
        if (x1 < targetWidth && (int) ((x1 + 0.5) * inverseScaleX) < rect.getRight()) {
            x1 = x1 + 1;
        }

        // Rows follow the same rules as columns, using scaleY and targetHeight.
        int y1 = (int) (rect.getBottom() * scaleY + 0.5);
        int y0 = (int) (rect.getTop() * scaleY + 0.5);
        if ((int) ((y0 + 0.5) * inverseScaleY) < rect.getTop()) {
            y0 = y0 + 1;
        }
        if (y0 > 0 && (int) ((y0 - 0.5) * inverseScaleY) == rect.getTop()) {
            y0 = y0 - 1;
        }
        if ((int) ((y1 - 0.5) * inverseScaleY) >= rect.getBottom()) {
            y1 = y1 - 1;
        }
        if (y1 < targetHeight && (int) ((y1 + 0.5) * inverseScaleY) < rect.getBottom()) {
            y1 = y1 + 1;
        }
        return new Rectangle2(x0, y0, x1 - x0, y1 - y0);
    }
}
