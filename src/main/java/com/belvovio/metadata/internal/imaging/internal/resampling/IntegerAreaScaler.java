/*
 * Area-averages a source image into a four-byte-per-pixel destination buffer using integer weights
 * and long sums, with no alpha premultiplication. It loads the whole source as one int array read
 * as packed ARGB at srcRow*srcWidth+srcCol. Row and column maps of (weight, source index,
 * destination index) runs come first. Then each row run adds every column run's weighted channels
 * into per-destination-column sums. When the next run moves to another destination row, the sums
 * are divided by srcWidth*srcHeight, written as alpha, blue, green, red bytes, and cleared.
 */
package com.belvovio.metadata.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.imaging.pixels3.PixelConverter;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.List;

public class IntegerAreaScaler {
    private BufferedImage srcImage;

    private BufferedImage dstImage;

    private int srcWidth;
    private int srcHeight;
    private int dstWidth;
    private int dstHeight;

    /**
     * Parallel lists from buildRowMap: entry i is one run's weight, source row and destination
     * row; destination rows rise by at most one per entry.
     */
    List<Integer> rowSpans;
    List<Integer> srcRowIndices;
    List<Integer> dstRowIndices;

    /**
     * Parallel lists from buildColumnMap, with the same layout along the horizontal axis.
     */
    List<Integer> colSpans;
    List<Integer> srcColIndices;
    List<Integer> dstColIndices;

    public IntegerAreaScaler(BufferedImage src, BufferedImage dst)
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
        int span_h = 0;
        int span_v = 0;
        int pix;
        int alpha;
        int red;
        int green;
        int blue;
        // Each destination pixel's row and column weights multiply to exactly srcWidth*srcHeight,
        // so this divisor yields a plain average.
        int div = srcWidth * srcHeight;
        long[] redSum = new long[dstWidth];
        long[] greenSum = new long[dstWidth];
        long[] blueSum = new long[dstWidth];
        long[] alphaSum = new long[dstWidth];

        int[] pixels = PixelConverter.getPixels(srcImage);
        // The cast requires a byte-backed raster; rows are written at dstRow*dstWidth*4, so they
        // are taken as tightly packed four-byte pixels.
        byte[] dstData = ((DataBufferByte)dstImage.getRaster().getDataBuffer()).getData();

        int byteOffset;

        int TOTAL_ROWS = rowSpans.size();
        int TOTAL_COLS = colSpans.size();

        for (int row = 0; row < TOTAL_ROWS; row++) {
            span_v = rowSpans.get(row);
            int srcRow = srcRowIndices.get(row);
            dstRow = dstRowIndices.get(row);

            // An accumulated row is flushed only when the next map entry moves to another
            // destination row; the last entry compares against -1, so it always flushes.
            if (row < TOTAL_ROWS - 1) {
                lastDstRow = dstRowIndices.get(row + 1);
            } else {
                lastDstRow = -1;
            }

            for (int col = 0; col < TOTAL_COLS; col++) {
                span_h = colSpans.get(col);
                int srcCol = srcColIndices.get(col);

                // The weight of this source pixel in this destination pixel is the product of its
                // horizontal and vertical overlaps.
                int span = span_h * span_v;
                dstCol = dstColIndices.get(col);

                pix = pixels[srcRow * srcWidth + srcCol];
                alpha = (pix >> 24) & 0xFF;

                red = (pix >> 16) & 0xFF;
                green = (pix >> 8) & 0xFF;
                blue = pix & 0xFF;

                // The sums are longs, so large images do not wrap.
                alphaSum[dstCol] += alpha * (long) span;
                redSum[dstCol] += red * (long) span;
                greenSum[dstCol] += green * (long) span;
                blueSum[dstCol] += blue * (long) span;
            }

            if (dstRow != lastDstRow) {
                byteOffset = dstRow * dstWidth * 4;

                for (int dc = 0; dc < dstWidth; dc++) {
                    // Integer division truncates, so an average of 127.5 becomes 127; color
                    // channels are averaged by area alone, independent of alpha.
                    int a = (int) (alphaSum[dc] / div) & 0xFF;
                    int r = (int) (redSum[dc] / div) & 0xFF;
                    int g = (int) (greenSum[dc] / div) & 0xFF;
                    int b = (int) (blueSum[dc] / div) & 0xFF;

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

        // srcPos holds what remains of the current destination row (srcHeight units each) and
        // destPos what remains of the current source row (dstHeight units each); both heights must
        // be positive for the loop to advance.
        int srcPos = srcHeight;
        int destPos = dstHeight;
        int srcRow = 0;
        int destRow = 0;

        while (srcRow < srcHeight) {
            int span;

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

        // srcPos holds what remains of the current source column (dstWidth units each) and destPos
        // what remains of the current destination column (srcWidth units each).
        int srcPos = dstWidth;
        int destPos = srcWidth;
        int srcCol = 0;
        int dstCol = 0;

        while (srcCol < srcWidth) {
            int span;

            // With srcWidth 5 and dstWidth 2 the runs (weight, src, dst) are (2,0,0), (2,1,0),
            // (1,2,0), (1,2,1), (2,3,1), (2,4,1): source column 2 is split, and each destination
            // column totals 5 units.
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
