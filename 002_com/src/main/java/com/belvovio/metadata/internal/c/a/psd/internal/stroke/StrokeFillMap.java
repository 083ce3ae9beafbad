/*
 * Builds a per-pixel stroke coverage map from the alpha channel of an ARGB pixel buffer. The
 * constructor fixes the stroke radius and side (0 inside, 2 outside) and precomputes a circular
 * kernel. process then scans the pixels and stamps the kernel around each pixel that contributes.
 * It records a 0–255 coverage per pixel in fillMap, along with the bounds of the visible pixels
 * grown by the kernel radius. The getters for fillMap, bounds and expandedBounds return null until
 * process has run.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stroke;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.system.Delegate;

public class StrokeFillMap implements ChangeListener {
    /**
     * Can be fractional, such as 2.5 when StrokeEffect splits a center stroke.
     */
    private final double radius;
    private final double offset;
    private final short position;
    private int[][] kernel;
    private PartialLoader partialLoader;
    private byte[] fillMap;
    private Rectangle2 bounds;
    private Rectangle2 expandedBounds;

    public StrokeFillMap(double size, short fillType) {
        radius = size;
        position = fillType;
        offset = 0.0D;

        switch (position) {
            case 0:
                partialLoader = new PartialLoader() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(StrokeFillMap.this) + "Aspose.PSD.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeFillMapPartialLoader.InsideProcess(System.Int32[],int)";
                    }

                    @Override
                    public boolean processPixel(int[] colors, int index) {
                        return StrokeFillMap.this.processInside(colors, index);
                    }
                };
                break;
            case 1:
                // A center stroke is refused here. StrokeEffect.applyCenter builds it from an
                // inside pass and an outside pass instead.
                throw new PsdFormatException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                partialLoader = new PartialLoader() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + "Aspose.PSD.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeFillMapPartialLoader.OutsideProcess(System.Int32[],int)";
                    }

                    @Override
                    public boolean processPixel(int[] colors, int index) {
                        return StrokeFillMap.this.processOutside(colors, index);
                    }
                };
                break;
        }

        buildKernel();
    }

    public final byte[] getFillMap() {
        return fillMap;
    }

    private void setFillMap(byte[] value) {
        fillMap = value;
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    public final void setBounds(Rectangle2 value) {
        bounds = value;
    }

    public final Rectangle2 getExpandedBounds() {
        return expandedBounds;
    }

    private void setExpandedBounds(Rectangle2 value) {
        expandedBounds = value;
    }

    @Override
    public final void process(Rectangle2 rect, int[] colors, ChangeSource alphaSource, ChangeSource opacitySource) {
        // Precondition: width and height must both be at least 3, or this throws.
        if (rect.getWidth() < 3 || rect.getHeight() < 3) {
            throw new PsdFormatException("Can not process bounds where width or height is less than 3");
        }

        setBounds(rect);
        // Each call starts a new all-zero map the same length as colors, so coverage never carries
        // over between calls.
        setFillMap(new byte[colors.length]);

        // For a 5x4 rect the scan runs over i = 6..13. This skips the first and last rows, the
        // first pixel of row 1 (index 5) and the last pixel of row 2 (index 14).
        int firstIndex = rect.getWidth() + 1;
        int lastIndex = rect.getWidth() * (rect.getHeight() - 1) - 1;

        int minx = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxy = Integer.MIN_VALUE;

        for (int i = firstIndex; i < lastIndex; i++) {
            boolean hasColor = partialLoader.processPixel(colors, i);
            if (hasColor) {
                int y = i / rect.getWidth();
                int x = i - y * rect.getWidth();

                minx = x < minx ? x : minx;
                maxx = x > maxx ? x : maxx;

                miny = y < miny ? y : miny;
                maxy = y > maxy ? y : maxy;
            }
        }

        // When no pixel contributed, minx is still MAX_VALUE and exceeds maxx, so the expanded
        // bounds become an empty rectangle at the origin.
        if (minx > maxx) {
            setExpandedBounds(new Rectangle2(0, 0, 0, 0));
            return;
        }

        Rectangle2 fillRectangle = new Rectangle2(minx, miny, maxx - minx + 1, maxy - miny + 1);
        // With radius 2 the kernelRadius is 3, so the box grows by 3 on every side and by 6 in
        // width and height. X and Y may become negative.
        int kernelRadius = TypeUtils.toInt(MathUtil.ceiling(radius + 0.01D));
        int expandedBy = kernelRadius * 2;
        setExpandedBounds(new Rectangle2(fillRectangle.getX() - kernelRadius, fillRectangle.getY() - kernelRadius, fillRectangle.getWidth() + expandedBy, fillRectangle.getHeight() + expandedBy));
    }

    // Builds a circular kernel whose values fade out at the edge of the stroke radius.
    private void buildKernel() {
        // Adding 0.01 before the ceiling gives whole radii one extra ring: 2 gives 3, while 2.5
        // also gives 3.
        int rad = TypeUtils.toInt(MathUtil.ceiling(radius + 0.01D));
        int kernelSize = TypeUtils.toInt(MathUtil.ceiling(2.0D * rad + 1.0D));
        kernel = new int[kernelSize][];

        for (int i = 0; i < kernel.length; i++) {
            kernel[i] = new int[kernelSize];
        }

        // Cells within radius + 1 get 255 * (radius + 1 - distance). With radius 2 that is 765 at
        // the center, 510 at distance 1, 255 at distance 2 and 0 at distance 3. Values above 255
        // are clamped in applyKernel.
        double sqradius = (radius + 1.0D) * (radius + 1.0D);
        for (int row = -rad; row <= rad; row++) {
            for (int col = -rad; col <= rad; col++) {
                if (col * col + row * row <= sqradius) {
                    kernel[row + rad][col + rad] = TypeUtils.toInt(255.0D * (radius + 1.0D - MathUtil.sqrt(col * col + row * row + offset)));
                }
            }
        }
    }

    private void applyKernel(int index, byte value) {
        int rad = TypeUtils.toInt(MathUtil.ceiling(radius + 0.01D));
        for (int row = -rad; row <= rad; row++) {
            for (int col = -rad; col <= rad; col++) {
                // Neighbors are found by offsetting the row-major index, and only indices outside
                // the array are skipped.
                int testIndex = index + row * getBounds().getWidth() + col;
                if (testIndex < 0 || testIndex >= getFillMap().length) {
                    continue;
                }

                int kernelVal = kernel[row + rad][col + rad];

                if (kernelVal != 0) {
                    byte fillVal = getFillMap()[testIndex];
                    // Cells already at full coverage are left alone.
                    if (((int) fillVal & 255) < 255) {
                        // The source strength weakens the kernel: value 255 keeps kernelVal, while
                        // value 128 subtracts 127 before clamping to 0–255.
                        int newValue = kernelVal - (255 - ((int) value & 255));
                        newValue = newValue < 0 ? 0 : newValue > 255 ? 255 : newValue;
                        // Existing nonzero coverage keeps the larger of the two values, so
                        // overlapping stamps never lower a cell.
                        newValue = (int) fillVal != 0 ? MathUtil.max((int) fillVal & 255, newValue) : newValue;
                        getFillMap()[testIndex] = (byte) newValue;
                    }
                }
            }
        }
    }

    private boolean processOutside(int[] colors, int index) {
        // Alpha is the top byte of the ARGB int.
        int value = colors[index] >> 24 & 255;
        if (value != 0) {
            applyKernel(index, (byte) value);
        }

        return value > 0;
    }

    private boolean processInside(int[] colors, int index) {
        int value = colors[index] >> 24 & 255;
        // Stamps with inverse alpha, so transparent and semi-transparent pixels spread coverage
        // into the opaque shape. Fully opaque pixels stamp nothing.
        if (value < 255) {
            applyKernel(index, (byte) (255 - value));
        }

        // Both sides report alpha > 0, so the bounds in process always enclose the visible shape
        // rather than the stamped area.
        return value > 0;
    }

    /**
     * Per-pixel callback chosen by the constructor according to the stroke side. It returns
     * whether the pixel counts toward the bounds.
     */
    private abstract static class PartialLoader extends Delegate {
        public abstract boolean processPixel(int[] colors, int index);
    }
}
