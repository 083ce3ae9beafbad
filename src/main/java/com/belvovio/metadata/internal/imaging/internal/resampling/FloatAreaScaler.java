/*
 * Area-averages a source image into a destination whose byte buffer holds four bytes per pixel.
 * buildRowMap and buildColumnMap first split each axis into runs, each pairing a source index, a
 * destination index and their overlap weight. resample crosses every row run with every column
 * run. It premultiplies color by alpha and adds weighted floats into per-destination-column sums.
 * When a destination row is complete it writes the row as alpha, blue, green, red bytes and clears
 * the sums. Both maps are rebuilt on each resample call.
 */
package com.belvovio.metadata.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.imaging.pixels3.PixelConverter;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.List;

public class FloatAreaScaler {

    private BufferedImage srcImage;

    private BufferedImage dstImage;

    private int srcWidth;
    private int srcHeight;
    private int dstWidth;
    private int dstHeight;

    /**
     * Parallel lists filled by buildRowMap: entry i gives a run's weight, source row and
     * destination row, with destination rows rising by at most one per entry.
     */
    List<Integer> rowSpans;
    List<Integer> srcRowIndices;
    List<Integer> dstRowIndices;

    /**
     * Parallel lists filled by buildColumnMap, in the same form along the horizontal axis.
     */
    List<Integer> colSpans;
    List<Integer> srcColIndices;
    List<Integer> dstColIndices;

    public FloatAreaScaler(BufferedImage src, BufferedImage dst)
    {
        srcImage = src;
        dstImage = dst;

        srcWidth = src.getWidth();
        srcHeight = src.getHeight();

        dstWidth = dst.getWidth();
        dstHeight = dst.getHeight();

    }

    public void resample() {
        buildRowMap();
        buildColumnMap();

        int dstRow = 0;
        int lastDstRow = 0;
        int dstCol;
        int weightH = 0;
        int weightV = 0;
        int weight;
        // Every destination pixel collects srcWidth*srcHeight units of weight in total, so this is
        // the divisor for alpha.
        int div = srcWidth * srcHeight;
        float[] redSum = new float[dstWidth];
        float[] greenSum = new float[dstWidth];
        float[] blueSum = new float[dstWidth];
        float[] alphaSum = new float[dstWidth];



        int totalRows = rowSpans.size();
        int totalCols = colSpans.size();

        int[] srcRowPixels = null;
        // The cast requires a byte-backed raster, and rows are written at dstRow*dstWidth*4, so
        // the buffer is taken as tightly packed four-byte pixels.
        byte[] dstData = ((DataBufferByte)dstImage.getRaster().getDataBuffer()).getData();



        for (int row = 0; row < totalRows; row++) {
            weightV = rowSpans.get(row);
            int srcRow = srcRowIndices.get(row);
            dstRow = dstRowIndices.get(row);

            // The last map entry compares against -1, so the final destination row always flushes.
            if (row < totalRows - 1) {
                lastDstRow = dstRowIndices.get(row + 1);
            } else {
                lastDstRow = -1;
            }

            // When upscaling, consecutive runs share a source row, so the row is fetched only when
            // its index changes.
            if ((row < 1) || (srcRow != srcRowIndices.get(row - 1))) {
                srcRowPixels = PixelConverter.getPixelRow(srcImage, srcRow);
            }

            for (int col = 0; col < totalCols; col++) {
                weightH = colSpans.get(col);
                int srcCol = srcColIndices.get(col);

                weight = weightH * weightV;
                dstCol = dstColIndices.get(col);

                int pix = srcRowPixels[srcCol];
                float alpha = (pix >> 24) & 0xFF;
                float red = (pix >> 16) & 0xFF;
                float green = (pix >> 8) & 0xFF;
                float blue = pix & 0xFF;

                // Premultiplying makes a pixel's color count in proportion to its alpha, so a
                // fully transparent pixel adds no color.
                if (alpha != 255){
                    float normAlpha = alpha / 255f;
                    red *= normAlpha;
                    green *= normAlpha;
                    blue *= normAlpha;
                }

                alphaSum[dstCol] += alpha * weight;
                redSum[dstCol] += red * weight;
                greenSum[dstCol] += green * weight;
                blueSum[dstCol] += blue * weight;
            }

            // Since the next entry's destination row differs, this row has received all its weight
            // and can be written.
            if (dstRow != lastDstRow) {
                int byteOffset = dstRow * dstWidth * 4;

                for (int dc = 0; dc < dstWidth; dc++) {

                    float divisor = div;
                    int a = Math.round(alphaSum[dc] / divisor);

                    // partially transparent: undo the alpha premultiplication
                    if (a <= 0){
                        a = 0;
                    } else if (a >= 255) {
                        a = 255;
                    } else {
                        // Dividing by alphaSum/255 gives an alpha-weighted color average: an
                        // opaque red-200 pixel and a transparent one of equal weight w give
                        // alphaSum 255w, a = 128, divisor w and r = 200, not 100.
                        divisor = alphaSum[dc] / 255f;
                    }

                    int r = Math.round(redSum[dc] / divisor);
                    int g = Math.round(greenSum[dc] / divisor);
                    int b = Math.round(blueSum[dc] / divisor);

                    // Float rounding can land just outside 0..255, so each channel is clamped.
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

                    // Bytes go out as alpha, blue, green, red, matching a four-byte ABGR layout.
                    dstData[byteOffset++] = (byte) a;
                    dstData[byteOffset++] = (byte) b;
                    dstData[byteOffset++] = (byte) g;
                    dstData[byteOffset++] = (byte) r;
                }

                for (int dc = 0; dc < dstWidth; dc++) {
                    alphaSum[dc] = 0;
                    blueSum[dc] = 0;
                    greenSum[dc] = 0;
                    redSum[dc] = 0;
                }
            }
        }
    }

    private void buildRowMap() {

        rowSpans = new ArrayList<Integer>();
        srcRowIndices = new ArrayList<Integer>();
        dstRowIndices = new ArrayList<Integer>();

        // Each source row counts as dstHeight units and each destination row as srcHeight units;
        // srcPos holds what remains of the current destination row and destPos what remains of the
        // current source row. Both heights must be positive for the span to advance.
        int srcPos = srcHeight;
        int destPos = dstHeight;
        int srcRow = 0;
        int destRow = 0;

        while (srcRow < srcHeight) {
            int span;

            // With srcHeight 3 and dstHeight 2 the runs (weight, src, dst) are (2,0,0), (1,1,0),
            // (1,1,1), (2,2,1), so each destination row totals 3 units.
            if (destPos < srcPos) {
                span = destPos;
            } else {
                span = srcPos;
            }

            rowSpans.add(span);
            srcRowIndices.add(srcRow);
            dstRowIndices.add(destRow);

            destPos -= span;
            srcPos -= span;

            // next source row
            if (destPos == 0) {
                destPos = dstHeight;
                srcRow++;
            }

            // next destination row
            if (srcPos == 0) {
                destRow++;
                srcPos = srcHeight;
            }
        }
    }

    private void buildColumnMap() {
        colSpans = new ArrayList<Integer>();
        srcColIndices = new ArrayList<Integer>();
        dstColIndices = new ArrayList<Integer>();

        // Here srcPos is what remains of the current source column (dstWidth units each) and
        // destPos what remains of the current destination column (srcWidth units each).
        int srcPos = dstWidth;
        int destPos = srcWidth;
        int srcCol = 0;
        int dstCol = 0;

        while (srcCol < srcWidth) {
            int span;

            if (srcPos < destPos) {
                span = srcPos;
            } else {
                span = destPos;
            }

            colSpans.add(span);
            srcColIndices.add(srcCol);
            dstColIndices.add(dstCol);

            srcPos -= span;
            destPos -= span;

            // next column in target src
            if (srcPos == 0) {
                srcPos = dstWidth;
                srcCol++;
            }

            // next column in target dst
            if (destPos == 0) {
                destPos = srcWidth;
                dstCol++;
            }
        }
    }
}
