/*
 * Resizes a source image into a destination image by area averaging. The constructor only records
 * the two images and their sizes. resample first splits rows and columns into overlap segments,
 * then walks the row segments in order, adding alpha-premultiplied channel values, weighted by
 * each segment's overlap area, into per-column sum buffers. When the destination row changes, the
 * sums are divided out, clamped, written into the destination bytes and zeroed for the next row.
 */
package com.belvovio.metadata.internal.imaging.awt.engine.internal.resampling;

import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.pixels.ImageRowPalette;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Area average resampling filter that writes alpha, blue, green and red bytes into the destination image.
 */
public class AreaAverageResampler {
    private final BufferedImage srcImage;
    private final BufferedImage dstImage;

    private final int srcWidth;
    private final int srcHeight;
    private final int dstWidth;
    private final int dstHeight;

    /**
     * Parallel lists built by buildRowSegments: entry k says source row srcRowIndex[k] overlaps
     * destination row dstRowIndex[k] by segLengths[k] units, where a source row spans dstHeight
     * units and a destination row spans srcHeight units.
     */
    IntList segLengths;
    IntList srcRowIndex;
    IntList dstRowIndex;

    /**
     * Same layout for columns, built by buildColSegments from srcWidth and dstWidth.
     */
    IntList colSegLengths;
    IntList srcColIndex;
    IntList dstColIndex;

    public AreaAverageResampler(BufferedImage srcImage, BufferedImage dstImage) {
        this.srcImage = srcImage;
        this.dstImage = dstImage;
        this.srcWidth = srcImage.getWidth();
        this.srcHeight = srcImage.getHeight();
        this.dstWidth = dstImage.getWidth();
        this.dstHeight = dstImage.getHeight();
    }

    public void resample() {
        buildRowSegments();
        buildColSegments();

        // The weights colLen*rowLen reaching one destination pixel add up to srcWidth*srcHeight,
        // so dividing a sum by this area gives the average.
        int area = srcWidth * srcHeight;

        float[] sumA = new float[dstWidth];
        float[] sumR = new float[dstWidth];
        float[] sumG = new float[dstWidth];
        float[] sumB = new float[dstWidth];

        // The cast requires a byte-backed raster, and rows are addressed as j*dstWidth*4, so four
        // bytes per pixel with no row padding are assumed.
        byte[] data = ((DataBufferByte) dstImage.getRaster().getDataBuffer()).getData();

        // segment counts
        int rowSegCount = srcRowIndex.getSize();
        int colSegCount = srcColIndex.getSize();

        int[] basePred = null;

        for (int k = 0; k < rowSegCount; k++) {
            int rowLen = segLengths.get(k);

            int i = srcRowIndex.get(k);
            int j = dstRowIndex.get(k);
            int jNext = k < rowSegCount - 1 ? dstRowIndex.get(k + 1) : -1;

            // Consecutive segments often share a source row, so the row is read again only when
            // its index changes.
            if ((k < 1) || (i != srcRowIndex.get(k - 1))) {
                basePred = ImageRowPalette.readRow(srcImage, i);
            }
            for (int l = 0; l < colSegCount; l++) {
                int colLen = colSegLengths.get(l);

                int ci = srcColIndex.get(l);
                int cj = dstColIndex.get(l);

                int seg = colLen * rowLen;

                int pred = basePred[ci];

                // The row value is taken apart as packed alpha, red, green and blue bytes from the
                // top byte down.
                float alpha = (pred >> 24) & 0xff;
                float red = (pred >> 16) & 0xff;
                float green = (pred >> 8) & 0xff;
                float blue = (pred) & 0xff;

                // Colors are premultiplied by alpha so that transparent pixels add nothing to the
                // color sums.
                if (alpha != 255.0F) {
                    float multiplier = alpha / 255.0F;
                    red *= multiplier;
                    green *= multiplier;
                    blue *= multiplier;
                }

                sumA[cj] += alpha * seg;
                sumR[cj] += red * seg;
                sumG[cj] += green * seg;
                sumB[cj] += blue * seg;
            }

            // jNext is -1 for the last segment, so the final destination row is always flushed;
            // any other row is written once its last contributing segment has been added.
            if (j != jNext) {
                int destIndex = j * dstWidth * 4;

                for (int ci = 0; ci < dstWidth; ci++) {
                    float divisor = area;
                    int a = Math.round(sumA[ci] / divisor);

                    if (a <= 0) {
                        a = 0;
                    } else if (a >= 255) {
                        a = 255;
                    } else {
                        // partially transparent: divide by the accumulated alpha weight
                        divisor = sumA[ci] / 255.0F;
                    }

                    // For partial alpha the divisor undoes the premultiplication: one opaque red
                    // pixel and one fully transparent pixel averaged into one (area 2) give sumA
                    // 255, a 128 and divisor 1, so red stays 255 instead of darkening to 128.
                    int r = Math.round(sumR[ci] / divisor);
                    int g = Math.round(sumG[ci] / divisor);
                    int b = Math.round(sumB[ci] / divisor);

                    if (r < 0) {
                        r = 0;
                    } else if (r > 255) {
                        r = 255;
                    }
                    if (g < 0) {
                        g = 0;
                    } else if (g > 255) {
                        g = 255;
                    }
                    if (b < 0) {
                        b = 0;
                    } else if (b > 255) {
                        b = 255;
                    }

                    data[destIndex++] = (byte) a;
                    data[destIndex++] = (byte) b;
                    data[destIndex++] = (byte) g;
                    data[destIndex++] = (byte) r;
                }

                // Clear array
                for (int ci = 0; ci < dstWidth; ci++) {
                    // Without this reset the next destination row would start from this row's
                    // totals.
                    sumB[ci] = 0;
                    sumG[ci] = 0;
                    sumR[ci] = 0;
                    sumA[ci] = 0;
                }
            }
        }
    }

    private void buildRowSegments() {
        segLengths = new IntList();
        srcRowIndex = new IntList();
        dstRowIndex = new IntList();

        int srcAvailable = srcHeight;
        int dstAvailable = dstHeight;

        int i = 0; // source row index
        int j = 0; // destination row index

        // With srcHeight 3 and dstHeight 2 this yields (length, src, dst) segments (2,0,0),
        // (1,1,0), (1,1,1), (2,2,1): each source row totals 2 units and each destination row
        // totals 3.
        while (i < srcHeight) {
            int segLength = Math.min(dstAvailable, srcAvailable);

            segLengths.add(segLength);
            srcRowIndex.add(i);
            dstRowIndex.add(j);

            dstAvailable -= segLength;
            srcAvailable -= segLength;

            // Both counters can reach zero in the same step, which advances both indices together.
            if (dstAvailable == 0) {
                dstAvailable = dstHeight;
                i++;
            }

            if (srcAvailable == 0) {
                j++;
                srcAvailable = srcHeight;
            }
        }
    }

    private void buildColSegments() {
        colSegLengths = new IntList();
        srcColIndex = new IntList();
        dstColIndex = new IntList();

        int dstAvailable = dstWidth;
        int srcAvailable = srcWidth;

        int i = 0; // source column index
        int j = 0; // destination column index

        // Mirrors buildRowSegments; the loop ends once the last source column's dstWidth units are
        // used up.
        while (i < srcWidth) {
            int pixelCount = Math.min(dstAvailable, srcAvailable);

            colSegLengths.add(pixelCount);
            srcColIndex.add(i);
            dstColIndex.add(j);

            dstAvailable -= pixelCount;
            srcAvailable -= pixelCount;

            if (dstAvailable == 0) {
                i++;
                dstAvailable = dstWidth;
            }

            if (srcAvailable == 0) {
                j++;
                srcAvailable = srcWidth;
            }
        }
    }
}
