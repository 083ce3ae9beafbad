/*
 * Resizes an image by area averaging: each source pixel is spread over the target pixels it
 * overlaps, weighted by the overlap, and colours are premultiplied by alpha while summing. The
 * constructor only records the images and their sizes. resample builds the row and column overlap
 * lists, then walks the row pieces in source order. It accumulates one target row in float arrays
 * and writes that row into the target's byte buffer once the next piece moves to another target
 * row.
 */
package com.belvovio.metadata.internal.resample;

import com.belvovio.metadata.internal.elements.internal.pixels.RasterPixelConverter;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.List;

public class AreaResampler  {
    private BufferedImage source;
    private BufferedImage target;

    private int sourceWidth;
    private int sourceHeight;
    private int targetWidth;
    private int targetHeight;

    /**
     * Parallel lists filled by the build methods, where entry i holds an overlap length, its
     * source index and its target index; they are rebuilt on every resample call.
     */
    List<Integer> rowSpans;
    List<Integer> rowSourceIndexes;
    List<Integer> rowTargetIndexes;
    List<Integer> columnSpans;
    List<Integer> columnSourceIndexes;
    List<Integer> columnTargetIndexes;

    public AreaResampler(BufferedImage source, BufferedImage target) {
        this.source = source;
        this.target = target;

        this.sourceWidth = source.getWidth();
        this.sourceHeight = source.getHeight();
        this.targetWidth = target.getWidth();
        this.targetHeight = target.getHeight();
    }

    public void resample() {
        buildRowSpans();
        buildColumnSpans();

        // Each target pixel's row pieces sum to sourceHeight and its column pieces to sourceWidth,
        // so every target pixel receives this total weight.
        int filterArea = sourceWidth * sourceHeight;
        float[] as = new float[this.targetWidth];
        float[] rs = new float[this.targetWidth];
        float[] gs = new float[this.targetWidth];
        float[] bs = new float[this.targetWidth];
        float a;
        float r;
        float g;
        float b;
        float w;
        int argb = 0;
        int[] inPixels = null;
        // The cast requires a byte data buffer; the writes below assume 4 bytes per pixel and
        // packed rows of targetWidth*4 bytes starting at index 0.
        byte[] outPixelData = ( (DataBufferByte) this.target.getRaster().getDataBuffer()).getData();
        int yNums = rowSourceIndexes.size();
        int xNums = columnSourceIndexes.size();

        for (int sy = 0; sy < yNums; sy++) {
            int aFilterLength = rowSpans.get(sy).intValue();
            int syOrigin = rowSourceIndexes.get(sy).intValue();
            int ddy = rowTargetIndexes.get(sy).intValue();
            // -1 for the last piece forces the final target row to be written.
            int ddyNext = (sy < yNums - 1 ? rowTargetIndexes.get(sy + 1).intValue() : -1);

            // Consecutive pieces often share a source row, so the row is fetched only when it
            // changes; entries are read as packed ARGB with alpha in the top byte.
            if (sy < 1 || syOrigin != (rowSourceIndexes.get(sy - 1)).intValue()) {
                inPixels = RasterPixelConverter.getRowPixels(this.source, syOrigin);
            }

            for (int ddx = 0; ddx < xNums; ddx++) {
                int xFilterLength = columnSpans.get(ddx).intValue();
                int sx = columnSourceIndexes.get(ddx).intValue();
                int ddx1 = this.columnTargetIndexes.get(ddx).intValue();

                // Overlap area of this source pixel and target pixel, in units where a source
                // pixel has area targetWidth*targetHeight.
                int factor = aFilterLength * xFilterLength;
                argb = inPixels[sx];
                a = (argb >> 24) & 0xff;
                r = (argb >> 16) & 0xff;
                g = (argb >> 8) & 0xff;
                b = (argb) & 0xff;
                // premultiply the colour channels by alpha
                if (a != 255f) {
                    float factora = a / 255f;
                    r *= factora;
                    g *= factora;
                    b *= factora;
                }
                as[ddx1] += a * factor;
                rs[ddx1] += r * factor;
                gs[ddx1] += g * factor;
                bs[ddx1] += b * factor;
            }

            // the target row is complete, write it out and reset the accumulators
            if (ddy != ddyNext) {
                int t1 = ddy * this.targetWidth * 4;
                for (int ddx = 0; ddx < this.targetWidth; ddx++) {
                    w = filterArea;
                    // Example, 2x2 to 1x1 with two opaque red and two transparent pixels: each
                    // weight is 1, as=510 and rs=510, so aVal=round(127.5)=128, w becomes 2 and
                    // rVal=255, keeping full red rather than a darkened 128.
                    int aVal = Math.round(as[ddx] / w);
                    // When alpha clamps to 0 or 255, colours stay divided by filterArea.
                    if (aVal <= 0) {
                        aVal = 0;
                    } else if (aVal >= 0xff) {
                        aVal = 0xff;
                    } else {
                        // undo the premultiplication using the accumulated alpha
                        w = as[ddx] / 0xff;
                    }

                    int rVal = Math.round(rs[ddx] / w);
                    int gVal = Math.round(gs[ddx] / w);
                    int bVal = Math.round(bs[ddx] / w);
                    if (rVal < 0) {
                        rVal = 0;
                    } else if (rVal > 0xff) {
                        rVal = 0xff;
                    }
                    if (gVal < 0) {
                        gVal = 0;
                    } else if (gVal > 0xff) {
                        gVal = 0xff;
                    }
                    if (bVal < 0) {
                        bVal = 0;
                    } else if (bVal > 0xff) {
                        bVal = 0xff;
                    }

                    // Bytes are written in A, B, G, R order, the memory layout of TYPE_4BYTE_ABGR.
                    outPixelData[t1++] = (byte) aVal;
                    outPixelData[t1++] = (byte) bVal;
                    outPixelData[t1++] = (byte) gVal;
                    outPixelData[t1++] = (byte) rVal;
                }
                // Cleared only after a row is written, because one target row collects several
                // source row pieces.
                for (int ddx = 0; ddx < this.targetWidth; ddx++) {
                    bs[ddx] = gs[ddx] = rs[ddx] = as[ddx] = 0;
                }
            }
        }


    }

    // pairs each source row with its target row and the length of their overlap
    private void buildRowSpans() {
        // Splits sourceHeight*targetHeight units: each source row covers targetHeight of them and
        // each target row covers sourceHeight; each step takes the smaller remainder. Example, 3
        // rows to 2 gives spans 2,1,1,2, source rows 0,1,1,2 and target rows 0,0,1,1. When both
        // remainders reach zero together, both indexes advance.
        this.rowSpans = new ArrayList<>();
        this.rowSourceIndexes = new ArrayList<>();
        this.rowTargetIndexes = new ArrayList<>();
        int targetY = 0;
        int filterLength = this.targetHeight;
        int pixelNum = this.sourceHeight;
        int sourceY = 0;

        while (sourceY < this.sourceHeight) {
            int filterSpan = filterLength < pixelNum ? filterLength : pixelNum;
            this.rowSpans.add(filterSpan);
            this.rowSourceIndexes.add(sourceY);
            this.rowTargetIndexes.add(targetY);
            filterLength -= filterSpan;
            pixelNum -= filterSpan;
            if (filterLength == 0) {
                filterLength = this.targetHeight;
                ++sourceY;
            }

            if (pixelNum == 0) {
                ++targetY;
                pixelNum = this.sourceHeight;
            }
        }
    }

    // pairs each source column with its target column and the length of their overlap
    private void buildColumnSpans() {
        this.columnSpans = new ArrayList<>();
        this.columnSourceIndexes = new ArrayList<>();
        this.columnTargetIndexes = new ArrayList<>();
        int targetX = 0;
        int filterLength = this.targetWidth;
        int pixelnum = this.sourceWidth;
        int sourceX = 0;
        while (sourceX < this.sourceWidth) {
            int filterSpan = filterLength < pixelnum ? filterLength : pixelnum;
            this.columnSpans.add(filterSpan);
            this.columnSourceIndexes.add(sourceX);
            this.columnTargetIndexes.add(targetX);
            filterLength -= filterSpan;
            pixelnum -= filterSpan;
            if (filterLength == 0) {
                ++sourceX;
                filterLength = this.targetWidth;
            }

            if (pixelnum == 0) {
                ++targetX;
                pixelnum = this.sourceWidth;
            }
        }
    }
}
