/*
 * Scales a source pixel block onto the target area by bilinear interpolation of packed ARGB ints,
 * after first passing the pixels through the optional filter pass inherited from TiledFilter.
 * Target pixels are produced one tile-sized block at a time in a shared buffer. Each block is
 * written to the sink at its absolute position as soon as it is filled. The layout is flushed once
 * the counter of written pixels reaches the target area.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.resampling;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation.AllocationFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Layout;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.TileBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.ByteRounder;

public class BilinearResampler extends TiledFilter {
    public BilinearResampler(int x, int y, int width, int height, IntImageSink sink, Layout layout) {
        super(x, y, width, height, sink, layout);
    }

    @Override
    public void resample(ImageCanvas source, int[] pixels, ImageRegion srcRegion, ImageRegion dstRegion) {
        pixels = applyFilter(source, pixels, srcRegion, dstRegion);

        ImageCanvas targetCanvas = toTargetBounds(source);
        // One tile-sized buffer is reused for every block, so a block can never be larger than the
        // tile width by tile height.
        TileBuffer target = AllocationFactory.getSharedAllocation(0).allocate(int.class, targetCanvas.getWidth(), targetCanvas.getHeight());
        // Source units per target pixel: a source width of 200 and a target width of 100 give 2.0.
        double xRatio = (double) getSourceWidth() / getTargetWidth();
        double yRatio = (double) getSourceHeight() / getTargetHeight();
        IntImageSink sink = getSink();

        // The counter i is compared against this area; each pass of the loop adds the pixel count
        // of the block it just wrote.
        int len = targetCanvas.getWidth() * targetCanvas.getHeight();
        int newX = target.getTileWidth();
        int newY = target.getTileHeight();

        int offsetX = targetCanvas.getLeft();
        int offsetY = targetCanvas.getTop();
        int x = 0;
        int y = 0;
        int i = 0;
        int width = target.getTileWidth();
        int sourceWidth = source.getWidth();
        int sourceLeft = source.getLeft();
        int sourceTop = source.getTop();
        while (i < len) {
            // Shrinks the last block in a row or column so it ends exactly at the target's right
            // or bottom edge instead of spilling past it.
            if (offsetX + x + newX > targetCanvas.getRight()) {
                int tmp = offsetX + x + newX;
                newX -= tmp - targetCanvas.getRight();
            }
            if (offsetY + y + newY > targetCanvas.getBottom()) {
                int tmp = offsetY + y + newY;
                newY -= tmp - targetCanvas.getBottom();
            }

            int[] targetBuffer = (int[]) target.getData();
            for (int j = 0; j < newY; j++) {
                for (int k = 0; k < newX; k++) {
                    // Maps the centre of the target pixel (hence +0.5) into source coordinates
                    // local to the source array. With xRatio 2, absolute target column 3 and
                    // sourceLeft 0, this gives 7.0.
                    double sourceXDbl = (xRatio * (k + offsetX + x + 0.5)) - sourceLeft;
                    double sourceYDbl = (yRatio * (j + offsetY + y + 0.5)) - sourceTop;
                    int sourceXInt = ByteRounder.toInt32(sourceXDbl);
                    int sourceYInt = ByteRounder.toInt32(sourceYDbl);
                    double sourceXFrac = sourceXDbl - sourceXInt;
                    double sourceYFrac = sourceYDbl - sourceYInt;
                    if (sourceXFrac == 0) sourceXFrac += 1;
                    if (sourceYFrac == 0) sourceYFrac += 1;

                    // Index of the top-left neighbour Q11; Q12 is one step right, Q21 one row
                    // down, and Q22 is diagonal.
                    int sourceIndex = sourceYInt * sourceWidth + sourceXInt;

                    // Near the end of the array the row-below neighbours do not exist, so the
                    // nearest sample is copied as is. Its index is clamped to the last pixel if it
                    // falls past the end.
                    if ((sourceIndex + sourceWidth + 1) >= pixels.length) {
                        if (sourceIndex >= pixels.length) {
                            sourceIndex = pixels.length - 1;
                        }

                        targetBuffer[k + j * width] = pixels[sourceIndex];
                        continue;
                    }

                    int Q11 = pixels[sourceIndex];
                    int Q12 = pixels[sourceIndex + 1];
                    int Q21 = pixels[sourceIndex + sourceWidth];
                    int Q22 = pixels[sourceIndex + sourceWidth + 1];

                    double a = interpolateChannel(Q11, Q12, Q21, Q22, sourceXFrac, sourceYFrac, 24); // A
                    double r = interpolateChannel(Q11, Q12, Q21, Q22, sourceXFrac, sourceYFrac, 16); // R
                    double g = interpolateChannel(Q11, Q12, Q21, Q22, sourceXFrac, sourceYFrac, 8);  // G
                    double b = interpolateChannel(Q11, Q12, Q21, Q22, sourceXFrac, sourceYFrac, 0);  // B

                    // Repacks the four interpolated channels into one ARGB int, alpha in the top
                    // byte.
                    int pixel =
                            ByteRounder.toInt32(a) << 24 |
                                    ByteRounder.toInt32(r) << 16 |
                                    ByteRounder.toInt32(g) << 8 |
                                    ByteRounder.toInt32(b);

                    targetBuffer[k + j * width] = pixel;
                }
            }

            ImageCanvas targetCanvasActual = new ImageCanvas(offsetX + x, offsetY + y, newX, newY);
            // The clip region is given as the block's right and bottom corner, in absolute target
            // coordinates.
            ImageRegion clipRegion = new ImageRegion(targetCanvasActual.getRight(), targetCanvasActual.getBottom());
            sink.writePixels(targetCanvasActual, targetBuffer, targetCanvasActual.getLocation(), clipRegion);

            // Row-advance rule: blocks taller than one row step y by their height, while
            // single-row blocks step x along the row and wrap to the next row at the target width.
            i += newX * newY;
            if (newY > 1)
                y += newY;
            else {
                x += newX;
                if (x >= targetCanvas.getWidth()) {
                    x = 0;
                    y += 1;
                    newX = target.getTileWidth();
                }
            }
        }

        getLayout().flush();
    }

    /**
     * Extracts one 8-bit channel at the given shift from each of the four neighbours, then blends
     * them. The blend weights Q11 and Q21 by (1 - tx) and Q12 and Q22 by tx, with ty splitting
     * each pair between the upper and lower row. With tx = ty = 0.5, each neighbour contributes a
     * quarter.
     */
    private static double interpolateChannel(int q11, int q12, int q21, int q22, double tx, double ty, int shift) {
        return (1 - tx) * (
                /* R1 */ (((byte) (q11 >> shift & 0xFF) & 0xFF) * (1.0 - ty)) +
                        /* R2 */ (((byte) (q21 >> shift & 0xFF) & 0xFF) * (ty))
        ) +
                tx * (
                        /* R1 */ (((byte) (q12 >> shift & 0xFF) & 0xFF) * (1.0 - ty)) +
                                /* R2 */ (((byte) (q22 >> shift & 0xFF) & 0xFF) * (ty))
                );
    }
}
