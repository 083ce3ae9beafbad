/*
 * Resamples a source BufferedImage into a target by area-weighted averaging and writes the result
 * into the target's byte buffer, four bytes per pixel in alpha, blue, green, red order. convert
 * picks a RowReader by source type. Four readers index the raw data buffers directly, and one
 * extracts whole rows through BufferSampleExtractor. Each reader fills a sample as alpha, red,
 * green, blue. RowReader precomputes how source rows and columns overlap destination rows and
 * columns, and process sums premultiplied samples for each destination row and normalises them
 * once that row is complete. The target must be backed by a DataBufferByte with four bytes per
 * pixel and no row padding.
 */
package com.belvovio.metadata.internal.imaging.engine.lib.internal.resampling;

import com.belvovio.metadata.internal.imaging.engine.lib.internal.rasters.BufferSampleExtractor;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

public class ImageConverter {
    public void convert(BufferedImage source, BufferedImage target) {
        createReader(source, target).process();
    }

    private RowReader createReader(BufferedImage source, BufferedImage target) {
        // The fast paths cast the data buffer to the type implied by source.getType(); every other
        // type goes through per-row extraction.
        switch (source.getType()) {
            case BufferedImage.TYPE_INT_RGB:
                return new RgbIntReader(source, target);
            case BufferedImage.TYPE_INT_ARGB:
                return new ArgbIntReader(source, target);
            case BufferedImage.TYPE_3BYTE_BGR:
                return new Bgr24Reader(source, target);
            case BufferedImage.TYPE_4BYTE_ABGR:
                return new Abgr8Reader(source, target);
            default:
                return new GenericReader(source, target);
        }
    }

    private static class Abgr8Reader extends RowReader {
        private final byte[] pixelData;

        Abgr8Reader(BufferedImage source, BufferedImage target) {
            super(source, target);
            pixelData = ((DataBufferByte) source.getRaster().getDataBuffer()).getData();
        }

        @Override
        protected void prepareRow(int row) {
        }

        @Override
        protected void readPixel(int x, int y, float[] out) {
            // Bytes are A, B, G, R for each pixel, so offsets 0, 3, 2 and 1 give alpha, red, green
            // and blue; the index assumes rows packed back to back with sourceWidth pixels each.
            int index = 4 * (y * sourceWidth + x);
            out[0] = pixelData[index] & 255;
            out[1] = pixelData[index + 3] & 255;
            out[2] = pixelData[index + 2] & 255;
            out[3] = pixelData[index + 1] & 255;
        }
    }

    private static class Bgr24Reader extends RowReader {
        private final byte[] pixelData;

        Bgr24Reader(BufferedImage source, BufferedImage target) {
            super(source, target);
            pixelData = ((DataBufferByte) source.getRaster().getDataBuffer()).getData();
        }

        @Override
        protected void prepareRow(int row) {
        }

        @Override
        protected void readPixel(int x, int y, float[] out) {
            int index = 3 * (y * sourceWidth + x);
            // No alpha byte exists, so alpha is fixed at opaque and the B, G, R bytes are
            // reordered to red, green, blue.
            out[0] = 255;
            out[1] = pixelData[index + 2] & 255;
            out[2] = pixelData[index + 1] & 255;
            out[3] = pixelData[index] & 255;
        }
    }

    private static class ArgbIntReader extends RowReader {
        private final int[] pixelInts;

        protected ArgbIntReader(BufferedImage source, BufferedImage target) {
            super(source, target);
            pixelInts = ((DataBufferInt) source.getRaster().getDataBuffer()).getData();
        }

        @Override
        protected void prepareRow(int row) {
        }

        @Override
        protected void readPixel(int x, int y, float[] out) {
            // The shifts split the packed int into alpha, red, green and blue.
            int argb = pixelInts[y * sourceWidth + x];
            out[0] = ((argb >> 24) & 255);
            out[1] = ((argb >> 16) & 255);
            out[2] = ((argb >> 8) & 255);
            out[3] = (argb & 255);
        }
    }

    private static class RgbIntReader extends RowReader {
        private final int[] pixelInts;

        protected RgbIntReader(BufferedImage source, BufferedImage target) {
            super(source, target);
            pixelInts = ((DataBufferInt) source.getRaster().getDataBuffer()).getData();
        }

        @Override
        protected void prepareRow(int row) {
        }

        @Override
        protected void readPixel(int x, int y, float[] out) {
            int argb = pixelInts[y * sourceWidth + x];
            // The top byte is not read for this type, and alpha is set to opaque.
            out[0] = 255;
            out[1] = ((argb >> 16) & 255);
            out[2] = ((argb >> 8) & 255);
            out[3] = (argb & 255);
        }
    }

    private static class GenericReader extends RowReader {
        private int[] rowBuffer;

        public GenericReader(BufferedImage source, BufferedImage target) {
            super(source, target);
        }

        @Override
        protected void prepareRow(int row) {
            // Loads a whole source row as ARGB ints, passing the previous array back in; readPixel
            // ignores y and relies on process having prepared row y first.
            rowBuffer = BufferSampleExtractor.extractRow(source, row, rowBuffer);
        }

        @Override
        protected void readPixel(int x, int y, float[] out) {
            int argb = rowBuffer[x];
            // Alpha is taken from the packed value only when the color model has alpha; otherwise
            // it is opaque.
            out[0] = hasAlpha ? ((argb >> 24) & 255) : 255;
            out[1] = ((argb >> 16) & 255);
            out[2] = ((argb >> 8) & 255);
            out[3] = (argb & 255);
        }
    }

    /**
     * Walks the source and destination grids in a common unit, where a source row spans
     * targetHeight units and a destination row spans sourceHeight units (columns likewise), so
     * every overlap gets an integer weight.
     */
    private static abstract class RowReader {
        protected final BufferedImage source;
        protected final boolean hasAlpha;
        protected final int sourceWidth;
        private final int sourceHeight;
        private final int targetWidth;
        private final int targetHeight;
        private final BufferedImage target;
        /**
         * Parallel lists with one entry per overlap segment: its length in units, its source row
         * and its destination row; colSpans, srcCols and dstCols do the same for columns.
         */
        List<Integer> rowSpans;
        List<Integer> srcRows;
        List<Integer> dstRows;
        List<Integer> colSpans;
        List<Integer> srcCols;
        List<Integer> dstCols;

        protected RowReader(BufferedImage source, BufferedImage target) {
            hasAlpha = source.getColorModel().hasAlpha();
            this.source = source;
            this.target = target;
            sourceWidth = source.getWidth();
            sourceHeight = source.getHeight();
            targetWidth = target.getWidth();
            targetHeight = target.getHeight();
            buildRowSpans();
            buildColSpans();
        }

        protected abstract void prepareRow(int row);

        protected abstract void readPixel(int x, int y, float[] out);

        /**
         * Color channels are scaled by alpha/255 so that transparent pixels add little color to
         * the averages; fully opaque samples skip the multiply.
         */
        protected final void readPremultiplied(int x, int y, float[] out) {
            readPixel(x, y, out);
            if (hasAlpha && out[0] != 255) {
                float alpha = out[0] / 255.0F;
                out[1] *= alpha;
                out[2] *= alpha;
                out[3] *= alpha;

            }
        }

        public void process() {
            // Each destination pixel collects weights totalling sourceWidth times sourceHeight, so
            // dividing by this product yields the mean.
            int sourceSize = sourceWidth * sourceHeight;
            // a, r, g and b accumulate one destination row at a time, indexed by destination
            // column, and are cleared after that row is written.
            float[] r = new float[targetWidth];
            float[] g = new float[targetWidth];
            float[] b = new float[targetWidth];
            float[] a = new float[targetWidth];

            byte[] targetData = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
            int p = 0;
            int sizeY = srcRows.size();
            int sizeX = srcCols.size();
            float[] sample = new float[4];
            for (int i = 0; i < sizeY; i++) {
                int spanY = rowSpans.get(i);
                int sY = srcRows.get(i);
                int dY = dstRows.get(i);
                int nextDstY = (i < sizeY - 1) ? dstRows.get(i + 1) : -1;
                // Consecutive segments can share a source row, so a row is prepared only when it
                // differs from the previous segment's row.
                if (i < 1 || sY != srcRows.get(i - 1)) {
                    prepareRow(sY);
                }

                for (int j = 0; j < sizeX; j++) {
                    int spanX = colSpans.get(j);
                    int sX = srcCols.get(j);
                    int dX = dstCols.get(j);
                    // The weight of this source pixel in its destination pixel is their overlap
                    // area, column span times row span.
                    int colorWeightAvg = spanX * spanY;
                    readPremultiplied(sX, sY, sample);
                    a[dX] += sample[0] * colorWeightAvg;
                    r[dX] += sample[1] * colorWeightAvg;
                    g[dX] += sample[2] * colorWeightAvg;
                    b[dX] += sample[3] * colorWeightAvg;
                }

                // A destination row is complete when the next segment targets another row, or when
                // this is the last segment (nextDstY is -1).
                if (dY != nextDstY) {
                    p = dY * targetWidth * 4;
                    for (int j = 0; j < targetWidth; j++) {
                        float div = sourceSize;
                        int alpha = Math.round(a[j] / div);
                        if (hasAlpha) {
                            if (alpha <= 0) {
                                alpha = 0;
                            } else if (alpha >= 255) {
                                alpha = 255;
                            } else {
                                // For a partly transparent result, dividing the premultiplied sums
                                // by the alpha sum over 255 undoes the premultiplication: an alpha
                                // sum of 2550 and a red sum of 1275 give div 10, and red becomes
                                // 128 after rounding. When alpha clamps to 0 or 255, the plain
                                // mean is kept.
                                div = a[j] / 255.0F;
                            }
                        }
                        int red = Math.round(r[j] / div);
                        int green = Math.round(g[j] / div);
                        int blue = Math.round(b[j] / div);
                        // Rounding and un-premultiplying can push a channel outside 0..255, so
                        // each channel is clamped before the byte cast.
                        if (red < 0) {
                            red = 0;
                        } else if (red > 255) {
                            red = 255;
                        }
                        if (green < 0) {
                            green = 0;
                        } else if (green > 255) {
                            green = 255;
                        }
                        if (blue < 0) {
                            blue = 0;
                        } else if (blue > 255) {
                            blue = 255;
                        }
                        // Bytes are written as alpha, blue, green, red, the byte order of
                        // TYPE_4BYTE_ABGR.
                        targetData[p++] = (byte) alpha; // a
                        targetData[p++] = (byte) blue; // b
                        targetData[p++] = (byte) green; // g
                        targetData[p++] = (byte) red; // r
                    }
                    for (int j = 0; j < targetWidth; j++) {
                        a[j] = r[j] = g[j] = b[j] = 0.0F;
                    }
                }
            }
        }

        /**
         * Example for height 3 to 2: tail 3 and tailDst 2 give the segments (span 2, src 0, dst
         * 0), (1, 1, 0), (1, 1, 1) and (2, 2, 1). The spans of each destination row add up to 3,
         * and those of each source row add up to 2.
         */
        private void buildRowSpans() {
            rowSpans = new ArrayList<>();
            srcRows = new ArrayList<>();
            dstRows = new ArrayList<>();
            int tail = sourceHeight;
            int tailDst = targetHeight;
            int srcY = 0;
            int dstY = 0;
            while (srcY < sourceHeight) {
                int span;
                // A segment ends at whichever boundary comes first, the end of the current source
                // row or the end of the current destination row.
                if (tailDst < tail) {
                    span = tailDst;
                } else {
                    span = tail;
                }
                rowSpans.add(span);
                srcRows.add(srcY);
                dstRows.add(dstY);
                tailDst -= span;
                tail -= span;
                if (tailDst == 0) {
                    tailDst = targetHeight;
                    srcY++;
                }
                if (tail == 0) {
                    dstY++;
                    tail = sourceHeight;
                }
            }
        }

        /**
         * Same walk as buildRowSpans, over widths: tail counts the units left in the current
         * source column and tailSrc the units left in the current destination column.
         */
        private void buildColSpans() {
            colSpans = new ArrayList<>();
            srcCols = new ArrayList<>();
            dstCols = new ArrayList<>();
            int tail = targetWidth;
            int tailSrc = sourceWidth;
            int srcX = 0;
            int dstX = 0;
            while (srcX < sourceWidth) {
                int span;
                if (tail < tailSrc) {
                    span = tail;
                } else {
                    span = tailSrc;
                }
                colSpans.add(span);
                srcCols.add(srcX);
                dstCols.add(dstX);
                tail -= span;
                tailSrc -= span;
                if (tail == 0) {
                    srcX++;
                    tail = targetWidth;
                }
                if (tailSrc == 0) {
                    dstX++;
                    tailSrc = sourceWidth;
                }
            }
        }
    }
}
