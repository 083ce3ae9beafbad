/*
 * Base for resize filters that sit in front of a downstream loader: a subclass receives chunks of
 * source pixels through process and passes the results on to the stored loader. The constructor
 * fixes the forward scale (target over source) and its inverse for each axis. create picks the
 * subclass for a resize type. calcTargetRectangle turns a source chunk into the target area whose
 * pixel centres land inside it.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.ResizeType;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.TypeConverter;

public abstract class PixelFilter extends DisposableObject implements IPartialArgb32PixelLoader {
    private final double inverseScaleX;
    private final double inverseScaleY;
    private final IPartialArgb32PixelLoader loader;
    private final double scaleX;
    private final double scaleY;
    private final int sourceWidth;
    private final int sourceHeight;
    private final int targetWidth;
    private final int targetHeight;

    protected PixelFilter(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, IPartialArgb32PixelLoader loader) {
        this.loader = loader;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        // Example: source 100 and target 50 give scale 0.5 and inverse scale 2. A zero source size
        // gives an infinite scale rather than an exception, because the division is done in
        // double.
        this.scaleX = ((double) targetWidth) / sourceWidth;
        this.scaleY = ((double) targetHeight) / sourceHeight;
        this.inverseScaleX = 1.0d / this.scaleX;
        this.inverseScaleY = 1.0d / this.scaleY;
    }

    public double getInverseScaleX() {
        return this.inverseScaleX;
    }

    public double getInverseScaleY() {
        return this.inverseScaleY;
    }

    public IPartialArgb32PixelLoader getLoader() {
        return this.loader;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public int getSourceWidth() {
        return this.sourceWidth;
    }

    public int getSourceHeight() {
        return this.sourceHeight;
    }

    public int getTargetWidth() {
        return this.targetWidth;
    }

    public int getTargetHeight() {
        return this.targetHeight;
    }

    /**
     * The five anchor types share one class that crops without scaling; AdaptiveResample maps to
     * NearestNeighborFilter, a class other than NearestNeighbourResampler.
     */
    public static PixelFilter create(ResizeType resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, IPartialArgb32PixelLoader loader) {
        switch (resizeType) {
            case AdaptiveResample:
                return new NearestNeighborFilter(sourceWidth, sourceHeight, targetWidth, targetHeight, loader);
            case NearestNeighbourResample:
                return new NearestNeighbourResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, loader);
            case BilinearResample:
                return new BilinearFilter(sourceWidth, sourceHeight, targetWidth, targetHeight, loader);
            case LanczosResample:
                return new LanczosFilter(sourceWidth, sourceHeight, targetWidth, targetHeight, loader);
            case LeftTopToLeftTop:
            case CenterToCenter:
            case LeftBottomToLeftBottom:
            case RightTopToRightTop:
            case RightBottomToRightBottom:
                return new AnchoredResampler(resizeType, sourceWidth, sourceHeight, targetWidth, targetHeight, loader);
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
    }

    @Override
    public abstract void process(Rectangle rectangle, int[] padClr, Point padStart, Point end);

    // Maps a source-space rectangle onto the target-space rectangle it covers.
    public Rectangle calcTargetRectangle(Rectangle rectangle) {
        // Here y holds the right edge and x the left. Each is first rounded from the scaled source
        // edge, then nudged so that a target column is kept exactly when its centre, mapped back
        // through the inverse scale, lands in [left, right).
        int y = TypeConverter.toInt32((rectangle.getRight() * this.scaleX) + 0.5d);
        int x = TypeConverter.toInt32((rectangle.getLeft() * this.scaleX) + 0.5d);
        if (TypeConverter.toInt32(((double) (x + 0.5d)) * this.inverseScaleX) < rectangle.getLeft()) {
            x++;
        }
        // Example with scale 0.5: left 15 gives x 8, and since column 7's centre 7.5 maps back to
        // 15, that column is kept and x becomes 7.
        if (x > 0 && TypeConverter.toInt32(((double) (x - 0.5d)) * this.inverseScaleX) == rectangle.getLeft()) {
            x--;
        }
        // Right 31 gives y 16, but column 15's centre maps back to 31, which is outside, so y
        // drops to 15 and the result spans columns 7 to 14; the next check keeps y from growing
        // past targetWidth.
        if (TypeConverter.toInt32(((double) (y - 0.5d)) * this.inverseScaleX) >= rectangle.getRight()) {
            y--;
        }
        if (y < this.targetWidth && TypeConverter.toInt32(((double) (y + 0.5d)) * this.inverseScaleX) < rectangle.getRight()) {
            y++;
        }
        // The same steps run vertically, with height holding the bottom edge and top the top edge.
        int height = TypeConverter.toInt32((rectangle.getBottom() * this.scaleY) + 0.5d);
        int top = TypeConverter.toInt32((rectangle.getTop() * this.scaleY) + 0.5d);
        if (TypeConverter.toInt32(((double) (top + 0.5d)) * this.inverseScaleY) < rectangle.getTop()) {
            top++;
        }
        if (top > 0 && TypeConverter.toInt32(((double) (top - 0.5d)) * this.inverseScaleY) == rectangle.getTop()) {
            top--;
        }
        if (TypeConverter.toInt32(((double) (height - 0.5d)) * this.inverseScaleY) >= rectangle.getBottom()) {
            height--;
        }
        if (height < this.targetHeight && TypeConverter.toInt32(((double) (height + 0.5d)) * this.inverseScaleY) < rectangle.getBottom()) {
            height++;
        }
        // Width and height are edge differences, so they are zero when no pixel centre falls
        // inside the chunk.
        return new Rectangle(x, top, y - x, height - top);
    }
}
