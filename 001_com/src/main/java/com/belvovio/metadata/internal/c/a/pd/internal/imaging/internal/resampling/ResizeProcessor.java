/*
 * Base for resize steps in a chain of pixel processors: it stores source and destination sizes,
 * the next processor and a memory scope, and precomputes per-axis scale factors (destination over
 * source) and their inverses. A static factory picks a subclass from an integer resize type.
 * Subclasses implement process, receive source strips and push their output to the next processor.
 * alignRegion turns a source-space rectangle into the destination pixels that sample it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

/**
 Base class for image resize algorithms.
 */
public abstract class  ResizeProcessor extends com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase implements com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor {
    /**
     * Destination size over source size per axis, e.g. 200 to 100 gives 0.5; the inverse fields
     * map destination coordinates back to source (2.0 in that case).
     */
    private final double scaleX;
    private final double scaleY;
    private final double inverseScaleX;
    private final double inverseScaleY;

    private final com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor nextProcessor;
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope context;
    private final int sourceWidth;
    private final int sourceHeight;
    private final int destWidth;
    private final int destHeight;

    protected ResizeProcessor(
            int sourceWidth,
            int sourceHeight,
            int destWidth,
            int destHeight,
            com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor nextProcessor,
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope context) {
        this.nextProcessor = nextProcessor;
        this.context = context;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.destWidth = destWidth;
        this.destHeight = destHeight;

        // Computed in double, so a zero source width or height gives an infinite scale and a zero
        // inverse instead of an exception.
        this.scaleX = destWidth / (double) sourceWidth;
        this.scaleY = destHeight / (double) sourceHeight;
        this.inverseScaleX = 1 / this.scaleX;
        this.inverseScaleY = 1 / this.scaleY;
    }

    public double getInverseScaleX() {
        return this.inverseScaleX;
    }

    public double getInverseScaleY() {
        return this.inverseScaleY;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor getNextProcessor() {
        return nextProcessor;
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

    public int getDestWidth() {
        return destWidth;
    }

    public int getDestHeight() {
        return destHeight;
    }

    protected final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope getContext() {
        return this.context;
    }

    public static ResizeProcessor create(
            int resizeType,
            int sourceWidth,
            int sourceHeight,
            int destWidth,
            int destHeight,
            com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor nextProcessor,
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope context) {
        ResizeProcessor resizer;
        // Types 1-5 share TiledResizeProcessor, which reads the type again to place its window.
        // Type 6 is Lanczos, 7 nearest neighbour, 8 direct, 9 bilinear and 10 box. Types 11-16
        // share KernelResampler, which also receives the type, and any other value throws
        // ArgumentOutOfRangeException.
        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                resizer = new TiledResizeProcessor(resizeType, sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);
                break;
            case 6:
                resizer = new LanczosResampler(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);
                break;
            case 7:
                resizer = new NearestNeighborResizer(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);
                break;
            case 8:
                resizer = new DirectResizeProcessor(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);
                break;
            case 9:
                resizer = new BilinearResampler(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);
                break;
            case 10:
                resizer = new BoxResampler(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                resizer = new KernelResampler(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, resizeType, context);
                break;
            default:
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        return resizer;
    }

    @Override
    public abstract void process(
            com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 targetBounds,
            int[] sourcePixels,
            com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2 sourceOffset,
            com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2 sourceStride);

    /**
     * With source width 40 and destination width 10 (scale 0.25, inverse 4), source range 2..6
     * first rounds to 1..2. left drops to 0 because column 0's centre maps to source 2, which is
     * inside the range. right drops to 1 because column 1's centre maps to 6, the excluded edge,
     * so the result is destination column 0 only.
     */
    protected final com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 alignRegion(com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 region) {
        // Maps the source region to the destination pixels whose centres fall inside it.
        int right = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt((region.getRight() * this.scaleX) + 0.5);
        int left = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt((region.getLeft() * this.scaleX) + 0.5);

        // Rounding can land on a destination pixel whose centre lies left of the region; step
        // right past it.
        if ((int) ((left + 0.5) * this.inverseScaleX) < region.getLeft()) {
            left++;
        }

        // Include the pixel before left when its centre truncates to the region's first column;
        // left > 0 keeps the edge non-negative.
        if (left > 0 && (int) ((left - 0.5) * this.inverseScaleX) == region.getLeft()) {
            left--;
        }

        // Drop the last pixel when its centre falls at or beyond the region's exclusive right
        // edge.
        if ((int) ((right - 0.5) * this.inverseScaleX) >= region.getRight()) {
            right--;
        }

        // Extend by one pixel when the next centre still falls inside the region, but never past
        // destWidth.
        if (right < this.destWidth && (int) ((right + 0.5) * this.inverseScaleX) < region.getRight()) {
            right++;
        }

        // Vertical edges get the same four corrections using scaleY, inverseScaleY and destHeight.
        int bottom = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt((region.getBottom() * this.scaleY) + 0.5);
        int top = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt((region.getTop() * this.scaleY) + 0.5);

        if ((int) ((top + 0.5) * this.inverseScaleY) < region.getTop()) {
            top++;
        }

        if (top > 0 && (int) ((top - 0.5) * this.inverseScaleY) == region.getTop()) {
            top--;
        }

        if ((int) ((bottom - 0.5) * this.inverseScaleY) >= region.getBottom()) {
            bottom--;
        }

        if (bottom < this.destHeight && (int) ((bottom + 0.5) * this.inverseScaleY) < region.getBottom()) {
            bottom++;
        }

        // Size is right minus left; the direct and nearest-neighbour process methods test for a
        // positive width and height before using it.
        return new com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2(left, top, right - left, bottom - top);
    }
}
