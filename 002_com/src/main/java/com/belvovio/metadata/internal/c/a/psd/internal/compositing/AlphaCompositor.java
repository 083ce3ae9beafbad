/*
 * Resamples the source image into the destination by area averaging. Each axis is cut into
 * segments that lie inside one source pixel and one destination pixel. The segments use a unit
 * grid where a source pixel spans the destination size and a destination pixel spans the source
 * size, so a segment's area is its weight. composite builds both segment lists first. It then
 * walks the vertical segments, adds each source pixel's premultiplied channels into per-column
 * sums for the current destination row, and writes the row once its last segment has been added.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.compositing;

import com.belvovio.metadata.internal.c.a.psd.internal.buffers.GrowableIntArray;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.ImageRows;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class AlphaCompositor {

    /**
     * Only the sizes are cached here; segment lists are rebuilt on each composite call.
     */
    public AlphaCompositor(BufferedImage src, BufferedImage dst) {
        _src = src;
        _dst = dst;

        _srcWidth = src.getWidth();
        _srcHeight = src.getHeight();
        _dstWidth = dst.getWidth();
        _dstHeight = dst.getHeight();
    }

    private final BufferedImage _src;
    private final BufferedImage _dst;
    private final int _srcWidth;
    private final int _srcHeight;
    private final int _dstWidth;
    private final int _dstHeight;

    /**
     * Averages the premultiplied ARGB values of the source area covered by each destination pixel
     * and writes the result into the destination's byte buffer in A, B, G, R order.
     */
    public void composite() {
        buildVerticalSegments();
        buildHorizontalSegments();

        // A destination pixel covers _srcWidth by _srcHeight grid units, so this is the total
        // weight of one fully covered destination pixel; a 4x2 source gives 8.
        int totalPixels = _srcWidth * _srcHeight;

        float[] dstr = new float[_dstWidth];
        float[] dstg = new float[_dstWidth];
        float[] dstb = new float[_dstWidth];
        float[] dsta = new float[_dstWidth];

        // The destination raster must be byte-backed, or this cast throws ClassCastException; four
        // bytes are written per pixel.
        DataBufferByte dstBuffer = (DataBufferByte) _dst.getRaster().getDataBuffer();
        byte[] dstData = dstBuffer.getData();
        int dstPos = 0;

        int yCount = _sourceYs.size();
        int xCount = _sourceXs.size();

        int[] srcRow = null;

        for (int segY = 0; segY < yCount; segY++) {
            //segment source row and destination rows
            int segH = _segmentHeights.get(segY);
            int sy = _sourceYs.get(segY);
            int dy = _destYs.get(segY);
            // Using -1 for the last segment makes the flush test below true, so the final
            // destination row is always written.
            int dyNext = (segY < yCount - 1) ? _destYs.get(segY + 1) : -1;


            int argb;
            // Consecutive segments often share a source row, so the row is fetched only when its
            // index changes; the first segment always fetches.
            if (segY < 1 || sy != _sourceYs.get(segY - 1))
                srcRow = ImageRows.getArgbRow(_src, sy);

            for (int segX = 0; segX < xCount; segX++) {
                int segW = _segmentWidths.get(segX);
                int sx = _sourceXs.get(segX);
                int dx = _destXs.get(segX);

                // The segment's area in grid units is the weight this source pixel gets in the
                // destination pixel's average.
                int alpha = segW * segH;

                argb = srcRow[sx];
                float a = (argb >> 24) & 0xff;
                float r = (argb >> 16) & 0xff;
                float g = (argb >> 8) & 0xff;
                float b = (argb) & 0xff;

                // Colour is premultiplied so transparent pixels add no colour; opaque pixels skip
                // the multiply because the factor would be 1.
                if (a != 255) {
                    float af = a / 255f;
                    r *= af;
                    g *= af;
                    b *= af;
                }

                dsta[dx] += a * alpha;
                dstr[dx] += r * alpha;
                dstg[dx] += g * alpha;
                dstb[dx] += b * alpha;
            }

            // The next segment belongs to another destination row, or none is left, so this row's
            // sums are complete.
            if (dy != dyNext) {
                dstPos = dy * _dstWidth * 4;
                for (int dx = 0; dx < _dstWidth; dx++) {
                    float total = totalPixels;
                    int ai = Math.round(dsta[dx] / total);

                    // For partial alpha, the colour sums are divided by the alpha sum over 255 to
                    // undo the premultiply. Example: opaque red half-covering transparent gives ai
                    // 128 and ri 255, not 128. At alpha 0 or 255 the pixel total stays the
                    // divisor.
                    if (ai <= 0)
                        ai = 0;
                    else if (ai >= 255) {
                        ai = 255;
                    } else
                        total = dsta[dx] / 255;

                    int ri = Math.round(dstr[dx] / total);
                    int gi = Math.round(dstg[dx] / total);
                    int bi = Math.round(dstb[dx] / total);
                    if (ri < 0) ri = 0;
                    else if (ri > 255) ri = 255;
                    if (gi < 0) gi = 0;
                    else if (gi > 255) gi = 255;
                    if (bi < 0) bi = 0;
                    else if (bi > 255) bi = 255;

                    dstData[dstPos++] = (byte)ai;
                    dstData[dstPos++] = (byte)bi;
                    dstData[dstPos++] = (byte)gi;
                    dstData[dstPos++] = (byte)ri;
                }

                // The sums are reused for the next destination row, so they must be zeroed after
                // every flush.
                for (int dx = 0; dx < _dstWidth; dx++) {
                    dsta[dx] = dstr[dx] = dstg[dx] = dstb[dx] = 0f;
                }
            }
        }
    }

    /**
     * These are parallel lists: index i holds one vertical segment's height, its source row and
     * its destination row.
     */
    GrowableIntArray _segmentHeights;
    GrowableIntArray _sourceYs;
    GrowableIntArray _destYs;

    // Splits the rows into segments that each lie within one source row and one destination row;
    // a source row spans _dstHeight units and a destination row spans _srcHeight units.
    private void buildVerticalSegments() {
        _segmentHeights = new GrowableIntArray();
        _sourceYs = new GrowableIntArray();
        _destYs = new GrowableIntArray();

        // With source height 3 and destination height 2 the segments are (2, src 0, dst 0), (1, 1,
        // 0), (1, 1, 1) and (2, 2, 1). The heights in each destination row add up to 3.
        int destRemaining =_dstHeight;
        int srcRemaining = _srcHeight;
        int sy = 0;
        int y = 0;

        // Both axes total _srcHeight * _dstHeight units, so both counters run out together on the
        // last segment.
        while (y < _srcHeight) {
            int h = Math.min(destRemaining, srcRemaining);
            _segmentHeights.add(h);
            _sourceYs.add(y);
            _destYs.add(sy);

            destRemaining -= h;
            srcRemaining -= h;

            // destRemaining counts down the current source row, so running it out advances y, the
            // source row. srcRemaining counts down the destination row and advances sy.
            if (destRemaining == 0) {
                destRemaining = _dstHeight;
                y++;
            }

            if (srcRemaining == 0) {
                sy++;
                srcRemaining = _srcHeight;
            }
        }
    }

    /**
     * These are the horizontal counterparts of the vertical lists, with index i giving a segment's
     * width, source column and destination column.
     */
    GrowableIntArray _segmentWidths;
    GrowableIntArray _sourceXs;
    GrowableIntArray _destXs;

    /**
     * Uses the same counter pairing as buildVerticalSegments: running out destRemaining moves to
     * the next source column, and running out srcRemaining moves to the next destination column.
     */
    private void buildHorizontalSegments() {
        _segmentWidths = new GrowableIntArray();
        _sourceXs = new GrowableIntArray();
        _destXs = new GrowableIntArray();

        int destRemaining =_dstWidth;
        int srcRemaining = _srcWidth;
        int sx = 0;
        int dx = 0;

        while (sx < _srcWidth) {
            int w = Math.min(destRemaining, srcRemaining);
            _segmentWidths.add(w);
            _sourceXs.add(sx);
            _destXs.add(dx);

            destRemaining -= w;
            srcRemaining -= w;

            if (destRemaining == 0) {
                sx++;
                destRemaining = _dstWidth;
            }

            if (srcRemaining == 0) {
                dx++;
                srcRemaining = _srcWidth;
            }
        }
    }
}
