/*
 * Holds one decoded tile's components and buffer fields and performs the inverse YCbCr-to-RGB
 * transform on its first three components. inverseColorTransform picks a routine from the
 * components' subsampling factors. transformTile checks sizes, allocates full-size output buffers
 * from a ResampleContext and runs one of three conversion loops, all built on convertYccPixel. It
 * then disposes the input buffers and installs the outputs in place. colorTransform records the
 * outcome: 2 when skipped, 1 after a conversion.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

import com.belvovio.metadata.internal.imaging.raster.engine.fileformats.jpeg2000.CodecException;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.buffers.SampleBuffer;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.math.MathUtils;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.memory.ResampleContext;

public class Tile {
    private long origin;
    private long pitch;
    private long stride;
    private long rowCount;
    private long dataLength;
    private int colorTransform;
    private TileComponent[] components;
    private byte[] buffer;
    private long sampleCount;

    public final long getOrigin() {
        return origin;
    }

    public final void setOrigin(long value) {
        origin = value;
    }

    public final long getPitch() {
        return pitch;
    }

    public final void setPitch(long value) {
        pitch = value;
    }

    public final long getStride() {
        return stride;
    }

    public final void setStride(long value) {
        stride = value;
    }

    public final long getRowCount() {
        return rowCount;
    }

    public final void setRowCount(long value) {
        rowCount = value;
    }

    public final long getDataLength() {
        return dataLength;
    }

    public final void setDataLength(long value) {
        dataLength = value;
    }

    public final int getColorTransform() {
        return colorTransform;
    }

    public final void setColorTransform(int value) {
        colorTransform = value;
    }

    public final TileComponent[] getComponents() {
        return components;
    }

    public final void setComponents(TileComponent[] value) {
        components = value;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    public final void setBuffer(byte[] value) {
        buffer = value;
    }

    public final long getSampleCount() {
        return sampleCount;
    }

    public final void setSampleCount(long value) {
        sampleCount = value;
    }

    // Converts the three YCC components to RGB, choosing the routine by the components' subsampling.
    public final void inverseColorTransform(ResampleContext resampleContext) {
        // The unsigned value of dataLength, not the length of components, decides whether a
        // conversion runs; below 3 the tile is marked 2 and its samples are left as they are.
        if ((dataLength & 0xFFFFFFFFL) < 3L) {
            colorTransform = 2;
            return;
        }

        // Factors are compared as unsigned 32-bit values. Luma at 1x1 with chroma at 2x2 selects
        // routine 0, chroma 2 wide by 1 high selects 1, and all three at 1x1 selects 2. Any other
        // mix throws and leaves colorTransform unchanged. At least three components must be
        // present.
        if ((components[0].getSubsamplingX() & 0xFFFFFFFFL) == 1
                && (components[1].getSubsamplingX() & 0xFFFFFFFFL) == 2
                && (components[2].getSubsamplingX() & 0xFFFFFFFFL) == 2
                && (components[0].getSubsamplingY() & 0xFFFFFFFFL) == 1
                && (components[1].getSubsamplingY() & 0xFFFFFFFFL) == 2
                && (components[2].getSubsamplingY() & 0xFFFFFFFFL) == 2) {
            transformTile(0, resampleContext);
        } else {
            if ((components[0].getSubsamplingX() & 0xFFFFFFFFL) == 1
                    && (components[1].getSubsamplingX() & 0xFFFFFFFFL) == 2
                    && (components[2].getSubsamplingX() & 0xFFFFFFFFL) == 2
                    && (components[0].getSubsamplingY() & 0xFFFFFFFFL) == 1
                    && (components[1].getSubsamplingY() & 0xFFFFFFFFL) == 1
                    && (components[2].getSubsamplingY() & 0xFFFFFFFFL) == 1) {
                transformTile(1, resampleContext);
            } else {
                if ((components[0].getSubsamplingX() & 0xFFFFFFFFL) == 1
                        && (components[1].getSubsamplingX() & 0xFFFFFFFFL) == 1
                        && (components[2].getSubsamplingX() & 0xFFFFFFFFL) == 1
                        && (components[0].getSubsamplingY() & 0xFFFFFFFFL) == 1
                        && (components[1].getSubsamplingY() & 0xFFFFFFFFL) == 1
                        && (components[2].getSubsamplingY() & 0xFFFFFFFFL) == 1) {
                    transformTile(2, resampleContext);
                } else {
                    throw new CodecException("Colors from sycc to rgb convertion error");
                }
            }
        }

        // Reached only after a successful conversion, so 1 means the first three components now
        // hold RGB samples.
        colorTransform = 1;
    }

    /**
     * Subtracts levelShift from the two chroma samples only, using luma as stored, then rounds
     * each weighted sum and clamps it to 0..maxValue. Results come back through one-element
     * arrays, because Java has no out parameters. Example at 8 bits: y 250 with cr 228 gives a cr
     * offset of 100 and a red sum near 390, which is clamped to 255.
     */
    private static void convertYccPixel(int levelShift, int maxValue, int y, int cb, int cr,
                                        int[] r, int[] g, int[] b) {
        cb -= levelShift;
        cr -= levelShift;

        r[0] = y + MathUtils.round(1.402 * cr);
        if (r[0] < 0) {
            r[0] = 0;
        } else if (r[0] > maxValue) {
            r[0] = maxValue;
        }

        g[0] = y - MathUtils.round(0.344 * cb + 0.714 * cr);
        if (g[0] < 0) {
            g[0] = 0;
        } else if (g[0] > maxValue) {
            g[0] = maxValue;
        }

        b[0] = y + MathUtils.round(1.772 * cb);
        if (b[0] < 0) {
            b[0] = 0;
        } else if (b[0] > maxValue) {
            b[0] = maxValue;
        }
    }

    // srcType: 0 = chroma subsampled in both directions, 1 = horizontally only, 2 = not subsampled
    private void transformTile(int srcType, ResampleContext resampleContext) {
        // Precision, width and height come from component 0 only; the chroma buffers are indexed
        // from these luma dimensions.
        long componentPrecision = components[0].getPrecision();
        long componentWidth = components[0].getWidth();
        long componentHeight = components[0].getHeight();
        // Precision must fit an int shift: 1..31 keeps 1 << (precision - 1) positive.
        if (componentPrecision < 1 || componentPrecision > 31) {
            throw new CodecException("Colors from sycc to rgb convertion error");
        }
        // Each side is at most Integer.MAX_VALUE, so their long product cannot overflow before the
        // pixel-count check; together these keep totalPixels a valid int.
        if (componentWidth < 0 || componentHeight < 0
                || componentWidth > Integer.MAX_VALUE || componentHeight > Integer.MAX_VALUE
                || componentWidth * componentHeight > Integer.MAX_VALUE) {
            throw new CodecException("Colors from sycc to rgb convertion error");
        }

        int precision = (int) componentPrecision;
        int levelShift = 1 << (precision - 1);
        // Computed in long so that precision 31 yields Integer.MAX_VALUE instead of overflowing;
        // at 8 bits levelShift is 128 and maxPixel is 255.
        int maxPixel = (int) ((1L << precision) - 1);
        int totalPixels;
        int width = (int) componentWidth;
        int height = (int) componentHeight;
        totalPixels = width * height;

        SampleBuffer yInp = components[0].getSampleBuffer();
        SampleBuffer cbInp = components[1].getSampleBuffer();
        SampleBuffer crInp = components[2].getSampleBuffer();
        // Each output gets one sample per luma pixel, since chroma is brought to full resolution.
        SampleBuffer rOut = resampleContext.createSampleBuffer(totalPixels);
        SampleBuffer gOut = resampleContext.createSampleBuffer(totalPixels);
        SampleBuffer bOut = resampleContext.createSampleBuffer(totalPixels);

        if (srcType == 0) {
            convertSubsampled(height, width, levelShift, maxPixel, yInp, cbInp, crInp, rOut, gOut, bOut);
        } else if (srcType == 1) {
            convertInterleaved(height, width, levelShift, maxPixel, yInp, cbInp, crInp, rOut, gOut, bOut);
        } else {
            convertComponents(totalPixels, levelShift, maxPixel, yInp, cbInp, crInp, rOut, gOut, bOut);
        }

        // Inputs are disposed only after the conversion has finished reading them; the outputs
        // then take their places, with component 0 becoming red, 1 green and 2 blue.
        for (int i = 0; i < 3; i++) {
            components[i].getSampleBuffer().dispose();
        }
        components[0].setSampleBuffer(rOut);
        components[1].setSampleBuffer(gOut);
        components[2].setSampleBuffer(bOut);

        // For subsampled sources the chroma components now hold full-size data, so their size and
        // factors are copied from component 0 to match the new buffers.
        if (srcType != 2) {
            components[1].setWidth((long) width & 0xFFFFFFFFL);
            components[1].setHeight((long) height & 0xFFFFFFFFL);
            components[2].setWidth((long) width & 0xFFFFFFFFL);
            components[2].setHeight((long) height & 0xFFFFFFFFL);
            components[1].setSubsamplingX(components[0].getSubsamplingX());
            components[2].setSubsamplingX(components[0].getSubsamplingX());
            components[1].setSubsamplingY(components[0].getSubsamplingY());
            components[2].setSubsamplingY(components[0].getSubsamplingY());
        }
    }

    /**
     * Walks the luma plane in 2x2 blocks and applies one chroma sample to up to four pixels: yIdx
     * and yIdx + 1 on this row and the same two on the next. Odd widths drop the right pixel of
     * the last block, and odd heights drop the lower row. Example: width 3, height 2 writes luma
     * 0, 3, 1 and 4 from the first chroma sample and 2 and 5 from the second.
     */
    private static void convertSubsampled(int height, int width, int levelShift, int maxPixel,
                                          SampleBuffer yInp, SampleBuffer cbInp, SampleBuffer crInp,
                                          SampleBuffer rOut, SampleBuffer gOut, SampleBuffer bOut) {
        int yIdx = 0;
        int invIdx = 0;
        int[] r = {0}, g = {0}, b = {0};

        for (int padY = 0; padY < height; padY += 2) {
            for (int padX = 0; padX < width; padX += 2) {
                convertYccPixel(levelShift, maxPixel, yInp.get(yIdx), cbInp.get(invIdx), crInp.get(invIdx), r, g, b);
                rOut.set(yIdx, r[0]);
                gOut.set(yIdx, g[0]);
                bOut.set(yIdx, b[0]);

                if (padY < height - 1) {
                    int cacheIdx = yIdx + width;
                    convertYccPixel(levelShift, maxPixel, yInp.get(cacheIdx), cbInp.get(invIdx), crInp.get(invIdx), r, g, b);
                    rOut.set(cacheIdx, r[0]);
                    gOut.set(cacheIdx, g[0]);
                    bOut.set(cacheIdx, b[0]);
                }

                yIdx++;
                if (padX < width - 1) {
                    convertYccPixel(levelShift, maxPixel, yInp.get(yIdx), cbInp.get(invIdx), crInp.get(invIdx), r, g, b);
                    rOut.set(yIdx, r[0]);
                    gOut.set(yIdx, g[0]);
                    bOut.set(yIdx, b[0]);

                    if (padY < height - 1) {
                        int cacheIdx = yIdx + width;
                        convertYccPixel(levelShift, maxPixel, yInp.get(cacheIdx), cbInp.get(invIdx), crInp.get(invIdx), r, g, b);
                        rOut.set(cacheIdx, r[0]);
                        gOut.set(cacheIdx, g[0]);
                        bOut.set(cacheIdx, b[0]);
                    }

                    yIdx++;
                }

                invIdx++;
            }

            // yIdx has crossed one row; adding width skips the row below, which was already
            // written through cacheIdx.
            yIdx += width;
        }
    }

    /**
     * Each chroma sample covers two neighbouring pixels of one row, and invIdx carries over
     * between rows, so a row uses width / 2 rounded up chroma samples; with width 5 the second row
     * starts at chroma index 3.
     */
    private static void convertInterleaved(int height, int width, int levelShift, int maxPixel,
                                           SampleBuffer yInp, SampleBuffer cbInp, SampleBuffer crInp,
                                           SampleBuffer rOut, SampleBuffer gOut, SampleBuffer bOut) {
        int yIdx = 0;
        int invIdx = 0;
        int[] r = {0}, g = {0}, b = {0};

        for (int padY = 0; padY < height; padY++) {
            for (int padX = 0; padX < width; ) {
                convertYccPixel(levelShift, maxPixel, yInp.get(yIdx), cbInp.get(invIdx), crInp.get(invIdx), r, g, b);
                rOut.set(yIdx, r[0]);
                gOut.set(yIdx, g[0]);
                bOut.set(yIdx++, b[0]);

                padX++;

                // An odd-width row has no second pixel for its last chroma sample
                if (padX < width) {
                    convertYccPixel(levelShift, maxPixel, yInp.get(yIdx), cbInp.get(invIdx), crInp.get(invIdx), r, g, b);
                    rOut.set(yIdx, r[0]);
                    gOut.set(yIdx, g[0]);
                    bOut.set(yIdx++, b[0]);
                }

                padX++;
                invIdx++;
            }
        }
    }

    /**
     * With no subsampling, the luma and chroma indexes move together, one sample of each per
     * output pixel.
     */
    private static void convertComponents(int totalPixels, int levelShift, int maxPixel,
                                          SampleBuffer yInp, SampleBuffer cbInp, SampleBuffer crInp,
                                          SampleBuffer rOut, SampleBuffer gOut, SampleBuffer bOut) {
        int yIdx = 0;
        int invIdx = 0;
        int[] r = {0}, g = {0}, b = {0};

        for (int i = 0; i < totalPixels; i++) {
            convertYccPixel(levelShift, maxPixel, yInp.get(yIdx), cbInp.get(invIdx), crInp.get(invIdx), r, g, b);
            rOut.set(yIdx, r[0]);
            gOut.set(yIdx, g[0]);
            bOut.set(yIdx++, b[0]);
            invIdx++;
        }
    }
}
