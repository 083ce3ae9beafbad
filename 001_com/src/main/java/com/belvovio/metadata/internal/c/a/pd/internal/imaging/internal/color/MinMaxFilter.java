/*
 * Applies a per-channel minimum or maximum filter to ARGB bitmaps. Each output channel is the
 * smallest or largest value of that channel inside a (2*halfWidth+1) by (2*halfHeight+1) window,
 * clipped at the image edges. filter runs a horizontal pass from source into target, then a
 * vertical pass that reads and rewrites target in place, so the two one-dimensional passes add up
 * to the rectangular window. Each pass keeps per-channel buffers of the values in the window plus
 * the position of each channel's current extreme, and rescans only when that extreme leaves.
 * configure sets the radii and the direction used by every later filter call, and channels are
 * handled independently, so one output pixel may mix channels from different source pixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;

/**
 * Holds the settings from configure; one instance can filter several images in turn, and filter
 * may write windowWidth and windowHeight itself when they are still 0, which then carries over to
 * later calls.
 */
public class MinMaxFilter {
    /**
     * Horizontal radius: an output pixel looks this many pixels to its left and right; halfHeight
     * is the vertical radius.
     */
    private int halfWidth;
    private int halfHeight;
    /**
     * True picks the largest channel value, false the smallest; every comparison goes through
     * preferred with this flag.
     */
    private boolean preferLarger;
    /**
     * Length of the circular per-channel queues in filter, 2*halfWidth+1 after configure;
     * windowHeight is the vertical counterpart.
     */
    private int windowWidth;
    private int windowHeight;

    /**
     * Finds the extreme of source[start+1 .. end-1] for the position-indexed buffers of filterRows
     * and filterColumns. The caller seeds bestValue and bestIndex with element start+1, which is
     * why the loop begins at start+2. Results return through the one-element arrays; value[0] ends
     * as the last element read, or stays as passed when only start+1 lies in range. Example: start
     * 0, end 5 seeds with source[1], then compares source[2], source[3] and source[4].
     */
    private void rescanRange(int start, int end, int[] value, int[] source, int[] bestValue, int[] bestIndex) {
        for (int k = start + 2; k < end; k++) {
            value[0] = source[k];
            if (preferred(value[0], bestValue[0], preferLarger)) {
                bestValue[0] = value[0];
                bestIndex[0] = k;
            }
        }
    }

    /**
     * Walks count-1 slots of the ring buffer[0], starting at head[0] and wrapping modulo size,
     * keeping the preferred value and its slot. The caller seeds bestValue with one more slot, so
     * the seed plus count-1 reads cover count slots. Example: size 5, head 3, count 4 reads slots
     * 3, 4 and 0, and leaves head[0] at 1.
     */
    private void rescanCircular(int count, int[] value, int[][] buffer, int[] head, int[] bestValue, int[] bestIndex, int size) {
        for (int k = 1; k < count; k++) {
            value[0] = buffer[0][head[0]];
            if (preferred(value[0], bestValue[0], preferLarger)) {
                bestValue[0] = value[0];
                bestIndex[0] = head[0];
            }

            // The wrap lets the scan start anywhere in the ring and still visit consecutive slots.
            head[0] = (head[0] + 1) % size;
        }
    }

    /**
     * The arguments are radii, not full sizes: configure(2, 3, true) gives a 5-by-7 window that
     * keeps the maximum. A non-positive width or height returns before any field changes, so the
     * previous settings, or the zero defaults, stay in force.
     */
    public void configure(int width, int height, boolean preferLarger) {
        if (width <= 0 || height <= 0) {
            return;
        }

        halfWidth = width;
        halfHeight = height;

        windowWidth = 2 * width + 1;
        windowHeight = 2 * height + 1;

        this.preferLarger = preferLarger;
    }

    /**
     * Builds the full-image rectangle at origin 0,0 from the bitmap's size; it reads no filter
     * state, and the ImageBase overload below does the same.
     */
    public static Rectangle2 getBounds(Bitmap source) {
        return new Rectangle2(0, 0, source.getWidth(), source.getHeight());
    }

    public static Rectangle2 getBounds(ImageBase source) {
        return new Rectangle2(0, 0, source.getWidth(), source.getHeight());
    }

    /**
     * Returns true when value should replace other as the running extreme: when it is larger in
     * max mode, smaller in min mode, and on ties in both modes. Because ties win, a later equal
     * value takes over the stored index, so the tracked extreme always sits at the newest copy and
     * leaves a sliding window as late as possible. Example: preferred(7, 7, false) is true;
     * preferred(3, 9, true) is false.
     */
    static boolean preferred(int value, int other, boolean preferLarger) {
        if (value > other) {
            return preferLarger;
        }

        if (value < other) {
            return !preferLarger;
        }

        return true;
    }

    /**
     * Horizontal pass for narrow images; filter calls it only when width <= 2*halfWidth. Its
     * buffers are plain arrays indexed by pixel position in the row. Under that condition the
     * window's left end x-halfWidth stays below 0 until x passes halfWidth, so no value needs to
     * expire before the last loop.
     */
    private void filterRows(Bitmap source, Bitmap target) {
        int width = source.getWidth();
        int height = source.getHeight();
        // These hold the last channel values loaded in the general case; the final loop passes
        // them to rescanRange as scratch and stores back whatever it returns.
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;

        // special case: the filter spans the whole width of the image
        if (width <= halfWidth) {
            // With width <= halfWidth every window covers the whole row, so one scan finds the row
            // extreme and every pixel of the row receives it.
            for (int y = 0; y < height; y++) {
                // Pixels are addressed by linear index; source and target each use their own width
                // to find the start of row y.
                int xSrc = y * source.getWidth();
                int xDst = y * target.getWidth();

                // find the extremes in each component
                int argb0 = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
                // Seed the four extremes with pixel 0 so the scan below can start at x = 1.
                int extrA = (int) (TypeConverter.toUInt32(argb0) >> 24);
                // Red and green are shifted down to 0..255, like alpha and blue.
                // Comparisons stay correct because each channel is compared only with itself.
                int extrR = (argb0 >> 16) & 0xFF;
                int extrG = (argb0 >> 8) & 0xFF;
                int extrB = argb0 & 0x000000FF;

                for (int x = 1; x < width; x++) {
                    int argb = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
                    int aU = (int) (TypeConverter.toUInt32(argb) >> 24);
                    int rU = (argb >> 16) & 0xFF;
                    int gU = (argb >> 8) & 0xFF;
                    int bU = argb & 0x000000FF;

                    if (preferred(aU, extrA, preferLarger)) {
                        extrA = aU;
                    }

                    if (preferred(rU, extrR, preferLarger)) {
                        extrR = rU;
                    }

                    if (preferred(gU, extrG, preferLarger)) {
                        extrG = gU;
                    }

                    if (preferred(bU, extrB, preferLarger)) {
                        extrB = bU;
                    }
                }

                // copy the value to the target image
                for (int x = 0; x < width; x++) {
                    // (byte) binds tighter than & 0xFF, so each channel is cast to a byte and
                    // masked back, which returns any 0..255 value unchanged: 200 becomes byte -56,
                    // and -56 & 0xFF is 200.
                    PixelHelper.setPixel(
                            target,
                            xDst++,
                            Color2.fromArgb(
                                    (byte) extrA & 0xFF,
                                    (byte) extrR & 0xFF,
                                    (byte) extrG & 0xFF,
                                    (byte) extrB & 0xFF));
                }
            }

            return;
        }

        // general case: the filter is smaller than the width of the image.
        // allocate the queue
        int[] alphas = new int[width];
        int[] reds = new int[width];
        int[] greens = new int[width];
        int[] blues = new int[width];
        int xa, xr, xg, xb;
        for (int y = 0; y < height; y++) {
            int xSrc = y * source.getWidth();
            int xDst = y * target.getWidth();
            // qHead is the position of the next value to drop out of the window; it stays 0 until
            // the last loop, since nothing expires before x = halfWidth+1.
            int qHead = 0;
            int extrA;
            int extrR;
            int extrG;
            int extrB;
            // Each row restarts with every extreme at position 0, the seed pixel.
            xa = xr = xg = xb = 0;

            // prefill the right part of the queue
            int argb = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
            extrA = (int) (TypeConverter.toUInt32(argb) >> 24);
            extrR = (argb >> 16) & 0xFF;
            extrG = (argb >> 8) & 0xFF;
            extrB = argb & 0x000000FF;
            alphas[0] = extrA;
            reds[0] = extrR;
            greens[0] = extrG;
            blues[0] = extrB;

            // This branch has width > halfWidth, so pixels 0..halfWidth exist; they form the
            // window of output 0, clipped at the left edge.
            for (int x = 1; x <= halfWidth; x++) {
                argb = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
                a = (int) (TypeConverter.toUInt32(argb) >> 24);
                r = (argb >> 16) & 0xFF;
                g = (argb >> 8) & 0xFF;
                b = argb & 0x000000FF;
                alphas[x] = a;
                reds[x] = r;
                greens[x] = g;
                blues[x] = b;

                if (preferred(a, extrA, preferLarger)) {
                    extrA = a;
                    xa = x;
                }

                if (preferred(r, extrR, preferLarger)) {
                    extrR = r;
                    xr = x;
                }

                if (preferred(g, extrG, preferLarger)) {
                    extrG = g;
                    xg = x;
                }

                if (preferred(b, extrB, preferLarger)) {
                    extrB = b;
                    xb = x;
                }
            }

            // process left border
            PixelHelper.setPixel(
                    target,
                    xDst++,
                    Color2.fromArgb(
                            (byte) extrA & 0xFF,
                            (byte) extrR & 0xFF,
                            (byte) extrG & 0xFF,
                            (byte) extrB & 0xFF));

            // process main body but skip right border
            for (int x = 1; x <= width - halfWidth - 1; x++) {
                // Output x covers [x-halfWidth, x+halfWidth], whose left end is below 0 here, so
                // the pixel loaded at qTail = x+halfWidth only has to beat the current extreme and
                // nothing leaves. Example: width 5, halfWidth 3 runs this once, for x = 1, loading
                // pixel 4.
                int qTail = x + halfWidth;

                argb = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
                // The current extreme is read before the new value is stored; on a tie the new
                // value takes over the index.
                int qHeadA = alphas[xa];
                a = (int) (TypeConverter.toUInt32(argb) >> 24);
                alphas[qTail] = a;
                if (preferred(a, qHeadA, preferLarger)) {
                    qHeadA = a;
                    xa = qTail;
                }

                int qHeadR = reds[xr];
                r = (argb >> 16) & 0xFF;
                reds[qTail] = r;
                if (preferred(r, qHeadR, preferLarger)) {
                    qHeadR = r;
                    xr = qTail;
                }

                int qHeadG = greens[xg];
                g = (argb >> 8) & 0xFF;
                greens[qTail] = g;
                if (preferred(g, qHeadG, preferLarger)) {
                    qHeadG = g;
                    xg = qTail;
                }

                int qHeadB = blues[xb];
                b = argb & 0x000000FF;
                blues[qTail] = b;
                if (preferred(b, qHeadB, preferLarger)) {
                    qHeadB = b;
                    xb = qTail;
                }

                PixelHelper.setPixel(
                        target,
                        xDst++,
                        Color2.fromArgb(
                                (byte) qHeadA & 0xFF,
                                (byte) qHeadR & 0xFF,
                                (byte) qHeadG & 0xFF,
                                (byte) qHeadB & 0xFF));
            }

            // process right border by repeating the previous pixel
            for (int x = width - halfWidth; x <= halfWidth; x++) {
                // For x from width-halfWidth to halfWidth the window reaches past both ends of the
                // row, and so did the window of x-1, whose right end is width-1; copying the
                // previous output therefore gives the same full-row extreme. With width 5 and
                // halfWidth 3 this covers x = 2 and 3.
                PixelHelper.setPixel(
                        target,
                        xDst,
                        PixelHelper.getPixel(
                                target,
                                xDst - 1L));

                xDst++;
            }

            // process the remaining pixels (no more values to load)
            for (int x = halfWidth + 1; x < width; x++) {
                // For x from halfWidth+1 to width-1 the window is [x-halfWidth, width-1], so
                // position qHead = x-halfWidth-1 drops out at each step. Only a channel whose
                // extreme sat at qHead is rescanned over qHead+1 .. width-1; the others keep their
                // stored extreme. Example: width 5, halfWidth 3, x = 4 drops pixel 0 and rescans
                // pixels 1..4 when pixel 0 held the extreme.
                if (xa == qHead) {
                    // One-element arrays let rescanRange hand back the value, the best value and
                    // its index; the scratch value returns into a.
                    int[] value = {a};
                    int[] best = {alphas[qHead + 1]};
                    int[] bestIndex = {qHead + 1};
                    rescanRange(qHead, width, value, alphas, best, bestIndex);
                    a = value[0];
                    extrA = best[0];
                    xa = bestIndex[0];
                } else {
                    extrA = alphas[xa];
                }

                if (xr == qHead) {
                    int[] value = {r};
                    int[] best = {reds[qHead + 1]};
                    int[] bestIndex = {qHead + 1};
                    rescanRange(qHead, width, value, reds, best, bestIndex);
                    r = value[0];
                    extrR = best[0];
                    xr = bestIndex[0];
                } else {
                    extrR = reds[xr];
                }

                if (xg == qHead) {
                    int[] value = {g};
                    int[] best = {greens[qHead + 1]};
                    int[] bestIndex = {qHead + 1};
                    rescanRange(qHead, width, value, greens, best, bestIndex);
                    g = value[0];
                    extrG = best[0];
                    xg = bestIndex[0];
                } else {
                    extrG = greens[xg];
                }

                if (xb == qHead) {
                    int[] value = {b};
                    int[] best = {blues[qHead + 1]};
                    int[] bestIndex = {qHead + 1};
                    rescanRange(qHead, width, value, blues, best, bestIndex);
                    b = value[0];
                    extrB = best[0];
                    xb = bestIndex[0];
                } else {
                    extrB = blues[xb];
                }

                // qHead moves only after all four channels are checked, so each tests the same
                // departing position.
                qHead++;
                PixelHelper.setPixel(
                        target,
                        xDst++,
                        Color2.fromArgb(
                                (byte) extrA & 0xFF,
                                (byte) extrR & 0xFF,
                                (byte) extrG & 0xFF,
                                (byte) extrB & 0xFF));
            }
        }
    }

    /**
     * Vertical pass for short images; filter calls it only when height <= 2*halfHeight. It reads
     * and writes target alone, in place over the horizontal result, stepping one row at a time.
     * The same reasoning as filterRows holds with rows and columns swapped.
     */
    private void filterColumns(Bitmap source, Bitmap target) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The pass always starts at the top-left pixel, so column x begins at linear index x.
        int xStart = 0;
        // stride is the row length of target, so the reads and writes step down one row at a time.
        int stride = target.getWidth();
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        // With height <= halfHeight every window spans the whole column: the column extreme is
        // found before any write, so overwriting the column in place cannot affect the scan.
        if (height <= halfHeight) {
            for (int x = 0; x < width; x++) {
                int xDst = xStart + x;
                int xSrc = xStart + x;

                // find the extremes in each component
                int argb0 = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
                xSrc += stride;
                int extrA = (int) (TypeConverter.toUInt32(argb0) >> 24);
                int extrR = (argb0 >> 16) & 0xFF;
                int extrG = (argb0 >> 8) & 0xFF;
                int extrB = argb0 & 0x000000FF;

                for (int y = 1; y < height; y++) {
                    int argb = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
                    xSrc += stride;
                    int aU = (int) (TypeConverter.toUInt32(argb) >> 24);
                    int rU = (argb >> 16) & 0xFF;
                    int gU = (argb >> 8) & 0xFF;
                    int bU = argb & 0x000000FF;

                    if (preferred(aU, extrA, preferLarger)) {
                        extrA = aU;
                    }

                    if (preferred(rU, extrR, preferLarger)) {
                        extrR = rU;
                    }

                    if (preferred(gU, extrG, preferLarger)) {
                        extrG = gU;
                    }

                    if (preferred(bU, extrB, preferLarger)) {
                        extrB = bU;
                    }
                }

                // copy the value to the target image
                for (int y = 0; y < height; y++) {
                    PixelHelper.setPixel(
                            target,
                            xDst,
                            Color2.fromArgb(
                                    (byte) extrA & 0xFF,
                                    (byte) extrR & 0xFF,
                                    (byte) extrG & 0xFF,
                                    (byte) extrB & 0xFF));

                    xDst += target.getWidth();
                }
            }

            return;
        }

        // general case: the filter is smaller than the height of the image.
        // allocate the queue
        int[] alphas = new int[height];
        int[] reds = new int[height];
        int[] greens = new int[height];
        int[] blues = new int[height];
        int ya, yr, yg, yb;
        for (int x = 0; x < width; x++) {
            int xDst = xStart + x;
            int xSrc = xStart + x;
            int qHead;
            int extrA;
            int extrR;
            int extrG;
            int extrB;

            qHead = 0;
            ya = yr = yg = yb = 0;

            // prefill the right part of the queue
            int argb = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
            xSrc += stride;
            extrA = (int) (TypeConverter.toUInt32(argb) >> 24);
            extrR = (argb >> 16) & 0xFF;
            extrG = (argb >> 8) & 0xFF;
            extrB = argb & 0x000000FF;
            alphas[0] = extrA;
            reds[0] = extrR;
            greens[0] = extrG;
            blues[0] = extrB;

            // This branch has height > halfHeight, so rows 0..halfHeight exist for the window of
            // row 0.
            for (int y = 1; y <= halfHeight; y++) {
                argb = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
                xSrc += stride;
                a = (int) (TypeConverter.toUInt32(argb) >> 24);
                r = (argb >> 16) & 0xFF;
                g = (argb >> 8) & 0xFF;
                b = argb & 0x000000FF;
                alphas[y] = a;
                reds[y] = r;
                greens[y] = g;
                blues[y] = b;
                if (preferred(a, extrA, preferLarger)) {
                    extrA = a;
                    ya = y;
                }

                if (preferred(r, extrR, preferLarger)) {
                    extrR = r;
                    yr = y;
                }

                if (preferred(g, extrG, preferLarger)) {
                    extrG = g;
                    yg = y;
                }

                if (preferred(b, extrB, preferLarger)) {
                    extrB = b;
                    yb = y;
                }
            }

            // process top border
            PixelHelper.setPixel(target, xDst, Color2.fromArgb((byte) extrA & 0xFF, (byte) extrR & 0xFF, (byte) extrG & 0xFF, (byte) extrB & 0xFF));
            xDst += stride;

            // process main body but skip bottom border
            for (int y = 1; y <= height - halfHeight - 1; y++) {
                // Reads run halfHeight rows ahead of writes (read row y+halfHeight, write row y),
                // and every row still in the window is kept in the arrays, so rewriting rows above
                // in target does not change any later read.
                int qTail = y + halfHeight;

                argb = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
                xSrc += stride;
                int qHeadA = alphas[ya];
                a = (int) (TypeConverter.toUInt32(argb) >> 24);
                alphas[qTail] = a;
                if (preferred(a, qHeadA, preferLarger)) {
                    qHeadA = a;
                    ya = qTail;
                }

                int qHeadR = reds[yr];
                r = (argb >> 16) & 0xFF;
                reds[qTail] = r;
                if (preferred(r, qHeadR, preferLarger)) {
                    qHeadR = r;
                    yr = qTail;
                }

                int qHeadG = greens[yg];
                g = (argb >> 8) & 0xFF;
                greens[qTail] = g;
                if (preferred(g, qHeadG, preferLarger)) {
                    qHeadG = g;
                    yg = qTail;
                }

                int qHeadB = blues[yb];
                b = argb & 0x000000FF;
                blues[qTail] = b;
                if (preferred(b, qHeadB, preferLarger)) {
                    qHeadB = b;
                    yb = qTail;
                }

                PixelHelper.setPixel(target, xDst, Color2.fromArgb((byte) qHeadA & 0xFF, (byte) qHeadR & 0xFF, (byte) qHeadG & 0xFF, (byte) qHeadB & 0xFF));
                xDst += stride;
            }

            // process bottom border by repeating the pixel above
            for (int y = height - halfHeight; y <= halfHeight; y++) {
                // The row above holds the full-column extreme, for the same reason as the right
                // border in filterRows; the long cast matches the index type of the row-by-row
                // copy.
                PixelHelper.setPixel(target, xDst, PixelHelper.getPixel(target, (long) xDst - target.getWidth()));
                xDst += stride;
            }

            // process the remaining pixels (no more values to load)
            for (int y = halfHeight + 1; y < height; y++) {
                // Row qHead = y-halfHeight-1 leaves the window; only channels whose extreme was on
                // that row are rescanned over rows qHead+1 .. height-1.
                if (ya == qHead) {
                    int[] value = {a};
                    int[] best = {alphas[qHead + 1]};
                    int[] bestIndex = {qHead + 1};
                    rescanRange(qHead, height, value, alphas, best, bestIndex);
                    a = value[0];
                    extrA = best[0];
                    ya = bestIndex[0];
                } else {
                    extrA = alphas[ya];
                }

                if (yr == qHead) {
                    int[] value = {r};
                    int[] best = {reds[qHead + 1]};
                    int[] bestIndex = {qHead + 1};
                    rescanRange(qHead, height, value, reds, best, bestIndex);
                    r = value[0];
                    extrR = best[0];
                    yr = bestIndex[0];
                } else {
                    extrR = reds[yr];
                }

                if (yg == qHead) {
                    int[] value = {g};
                    int[] best = {greens[qHead + 1]};
                    int[] bestIndex = {qHead + 1};
                    rescanRange(qHead, height, value, greens, best, bestIndex);
                    g = value[0];
                    extrG = best[0];
                    yg = bestIndex[0];
                } else {
                    extrG = greens[yg];
                }

                if (yb == qHead) {
                    int[] value = {b};
                    int[] best = {blues[qHead + 1]};
                    int[] bestIndex = {qHead + 1};
                    rescanRange(qHead, height, value, blues, best, bestIndex);
                    b = value[0];
                    extrB = best[0];
                    yb = bestIndex[0];
                } else {
                    extrB = blues[yb];
                }

                qHead++;
                PixelHelper.setPixel(target, xDst, Color2.fromArgb((byte) extrA & 0xFF, (byte) extrR & 0xFF, (byte) extrG & 0xFF, (byte) extrB & 0xFF));
                // Same step as stride, one row down in target.
                xDst += target.getWidth();
            }
        }
    }

    /**
     * Runs the horizontal pass from source into target, then the vertical pass over target in
     * place, and returns target. In each direction the image goes to filterRows or filterColumns
     * when it is no larger than twice the radius, and to the circular queues here otherwise.
     * srcStart and dstStart are 0, so row y starts at y times that bitmap's own width.
     */
    public Bitmap filter(Bitmap source, Bitmap target) {
        int srcStart = 0;
        int dstStart = 0;
        int width = source.getWidth();
        int height = source.getHeight();
        int xSrcStride = source.getWidth();
        int xDstStride = target.getWidth();
        // windowWidth is 0 only when configure never succeeded; the window then falls back to the
        // image size and keeps that value for later calls, while halfWidth stays 0.
        if (windowWidth == 0) {
            windowWidth = source.getWidth();
        }

        if (windowHeight == 0) {
            windowHeight = source.getHeight();
        }

        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        // Images no wider than twice the radius go to filterRows; wider ones use a ring of
        // windowWidth slots per channel.
        if (width <= 2 * halfWidth) {
            // special case: the filter spans the whole width of the image
            filterRows(source, target);
        } else {
            // general case: the filter is smaller than the width of the image
            // allocate the queue (circular)
            int[] alphas = new int[windowWidth];
            int[] reds = new int[windowWidth];
            int[] greens = new int[windowWidth];
            int[] blues = new int[windowWidth];
            // qHead is the slot of the oldest value, the one the next loaded pixel replaces; xa,
            // xr, xg and xb are slot numbers in the ring, not pixel positions.
            int qHead;
            int xa;
            int xr;
            int xg;
            int xb;
            int extrA;
            int extrR;
            int extrG;
            int extrB;

            for (int y = 0; y < height; y++) {
                int xSrc = srcStart + y * xSrcStride;
                int xDst = dstStart + y * xDstStride;

                // Each row starts with an empty ring at slot 0 and every extreme at the seed
                // pixel.
                qHead = 0;
                xa = xr = xg = xb = 0;

                // prefill the right part of the queue
                int argb = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
                extrA = (int) (TypeConverter.toUInt32(argb) >> 24);
                extrR = (argb >> 16) & 0xFF;
                extrG = (argb >> 8) & 0xFF;
                extrB = argb & 0x000000FF;
                alphas[0] = extrA;
                reds[0] = extrR;
                greens[0] = extrG;
                blues[0] = extrB;

                // Slot k holds pixel k; width > 2*halfWidth here, so pixels 0..halfWidth all
                // exist.
                for (int k = 1; k <= halfWidth; k++) {
                    argb = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
                    a = (int) (TypeConverter.toUInt32(argb) >> 24);
                    r = (argb >> 16) & 0xFF;
                    g = (argb >> 8) & 0xFF;
                    b = argb & 0x000000FF;
                    alphas[k] = a;
                    reds[k] = r;
                    greens[k] = g;
                    blues[k] = b;

                    if (preferred(a, extrA, preferLarger)) {
                        extrA = a;
                        xa = k;
                    }

                    if (preferred(r, extrR, preferLarger)) {
                        extrR = r;
                        xr = k;
                    }

                    if (preferred(g, extrG, preferLarger)) {
                        extrG = g;
                        xg = k;
                    }

                    if (preferred(b, extrB, preferLarger)) {
                        extrB = b;
                        xb = k;
                    }
                }

                // process left border
                if (extrA <= 0xFF && extrR <= 0xFF && extrG <= 0xFF && extrB <= 0xFF) {
                    PixelHelper.setPixel(target, xDst, Color2.fromArgb(extrA, extrR, extrG, extrB));
                }

                xDst++;

                // fill the rest of the queue while the kernel grows
                for (int k = 1; k <= halfWidth; k++) {
                    // Output k uses pixels 0..k+halfWidth, so pixel k+halfWidth goes into slot
                    // k+halfWidth and nothing leaves yet; after k = halfWidth all windowWidth
                    // slots are full. Example: halfWidth 2 fills slots 3 and 4 of 5 while writing
                    // outputs 1 and 2.
                    int qTail = k + halfWidth;

                    argb = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
                    extrA = alphas[xa];
                    a = (int) (TypeConverter.toUInt32(argb) >> 24);
                    alphas[qTail] = a;
                    if (preferred(a, extrA, preferLarger)) {
                        extrA = a;
                        xa = qTail;
                    }

                    extrR = reds[xr];
                    r = (argb >> 16) & 0xFF;
                    reds[qTail] = r;
                    if (preferred(r, extrR, preferLarger)) {
                        extrR = r;
                        xr = qTail;
                    }

                    extrG = greens[xg];
                    g = (argb >> 8) & 0xFF;
                    greens[qTail] = g;
                    if (preferred(g, extrG, preferLarger)) {
                        extrG = g;
                        xg = qTail;
                    }

                    extrB = blues[xb];
                    b = argb & 0x000000FF;
                    blues[qTail] = b;
                    if (preferred(b, extrB, preferLarger)) {
                        extrB = b;
                        xb = qTail;
                    }

                    PixelHelper.setPixel(
                            target,
                            xDst++,
                            Color2.fromArgb(
                                    (byte) extrA & 0xFF,
                                    (byte) extrR & 0xFF,
                                    (byte) extrG & 0xFF,
                                    (byte) extrB & 0xFF));
                }

                // process main body; qHead is the oldest slot, overwritten by the new value
                for (int k = halfWidth + 1; k <= width - 1 - halfWidth; k++) {
                    // Output k uses pixels k-halfWidth .. k+halfWidth. Loading pixel k+halfWidth
                    // into slot qHead drops pixel k-halfWidth-1, the oldest. Example: halfWidth 2,
                    // k = 3 loads pixel 5 into slot 0 and drops pixel 0.
                    argb = PixelHelper.encodeColor(PixelHelper.getPixel(source, xSrc++));
                    a = (int) (TypeConverter.toUInt32(argb) >> 24);
                    r = (argb >> 16) & 0xFF;
                    g = (argb >> 8) & 0xFF;
                    b = argb & 0x000000FF;
                    alphas[qHead] = a;
                    reds[qHead] = r;
                    greens[qHead] = g;
                    blues[qHead] = b;

                    // find the extreme inside the kernel
                    if (xa == qHead) {
                        extrA = alphas[0];
                        xa = 0;

                        for (int m = 1; m < windowWidth; m++) {
                            a = alphas[m];
                            if (preferred(a, extrA, preferLarger)) {
                                extrA = a;
                                xa = m;
                            }
                        }
                    } else {
                        extrA = alphas[xa];
                        if (preferred(a, extrA, preferLarger)) {
                            extrA = a;
                            xa = qHead;
                        }
                    }

                    if (xr == qHead) {
                        extrR = reds[0];
                        xr = 0;
                        for (int m = 1; m < windowWidth; m++) {
                            r = reds[m];
                            if (preferred(r, extrR, preferLarger)) {
                                extrR = r;
                                xr = m;
                            }
                        }
                    } else {
                        extrR = reds[xr];
                        if (preferred(r, extrR, preferLarger)) {
                            extrR = r;
                            xr = qHead;
                        }
                    }

                    if (xg == qHead) {
                        extrG = greens[0];
                        xg = 0;
                        for (int m = 1; m < windowWidth; m++) {
                            g = greens[m];
                            if (preferred(g, extrG, preferLarger)) {
                                extrG = g;
                                xg = m;
                            }
                        }
                    } else {
                        extrG = greens[xg];
                        if (preferred(g, extrG, preferLarger)) {
                            extrG = g;
                            xg = qHead;
                        }
                    }

                    if (xb == qHead) {
                        extrB = blues[0];
                        xb = 0;
                        for (int m = 1; m < windowWidth; m++) {
                            b = blues[m];
                            if (preferred(b, extrB, preferLarger)) {
                                extrB = b;
                                xb = m;
                            }
                        }
                    } else {
                        extrB = blues[xb];
                        if (preferred(b, extrB, preferLarger)) {
                            extrB = b;
                            xb = qHead;
                        }
                    }

                    // The mask alone keeps each channel in 0..255 here, without the byte cast used
                    // elsewhere.
                    PixelHelper.setPixel(
                            target,
                            xDst++,
                            Color2.fromArgb(
                                    extrA & 0xFF,
                                    extrR & 0xFF,
                                    extrG & 0xFF,
                                    extrB & 0xFF));

                    // The next oldest slot follows, wrapping at windowWidth.
                    qHead = (qHead + 1) % windowWidth;
                }

                // process right border (no more values can be loaded)
                int qOldest = (qHead == 0 ? windowWidth - 1 : qHead - 1);
                // The window shrinks by one at each border step: 2*halfWidth values remain at the
                // first step, one fewer at each later step.
                int scanSize = windowWidth - 1;
                // No pixel is loaded here; each step drops the value at qHead. A channel whose
                // extreme was there is rescanned over the scanSize slots still in the window, from
                // qNext around to qOldest. Channels with their extreme elsewhere keep it, since
                // nothing new can beat it.
                for (int k = width - halfWidth; k < width; k++) {
                    int qNext = (qHead + 1) % windowWidth;

                    // find the extreme inside the shrinking kernel
                    if (xa == qHead) {
                        int[] value = {a};
                        int[] best = {alphas[qOldest]};
                        int[] bestIndex = {xa};
                        rescanCircular(scanSize, value, new int[][] {alphas}, new int[] {qNext}, best, bestIndex, windowWidth);
                        a = value[0];
                        extrA = best[0];
                        xa = bestIndex[0];
                    }

                    if (xr == qHead) {
                        int[] value = {r};
                        int[] best = {reds[qOldest]};
                        int[] bestIndex = {xr};
                        rescanCircular(scanSize, value, new int[][] {reds}, new int[] {qNext}, best, bestIndex, windowWidth);
                        r = value[0];
                        extrR = best[0];
                        xr = bestIndex[0];
                    }

                    if (xg == qHead) {
                        int[] value = {g};
                        int[] best = {greens[qOldest]};
                        int[] bestIndex = {xg};
                        rescanCircular(scanSize, value, new int[][] {greens}, new int[] {qNext}, best, bestIndex, windowWidth);
                        g = value[0];
                        extrG = best[0];
                        xg = bestIndex[0];
                    }

                    if (xb == qHead) {
                        int[] value = {b};
                        int[] best = {blues[qOldest]};
                        int[] bestIndex = {xb};
                        rescanCircular(scanSize, value, new int[][] {blues}, new int[] {qNext}, best, bestIndex, windowWidth);
                        b = value[0];
                        extrB = best[0];
                        xb = bestIndex[0];
                    }

                    PixelHelper.setPixel(
                            target,
                            xDst++,
                            Color2.fromArgb(
                                    (byte) extrA & 0xFF,
                                    (byte) extrR & 0xFF,
                                    (byte) extrG & 0xFF,
                                    (byte) extrB & 0xFF));
                    // qHead and scanSize move together so the next rescan covers only slots still
                    // inside the shrinking window.
                    qHead = (qHead + 1) % windowWidth;
                    scanSize--;
                }
            }
        }

        // Images no taller than twice the radius go to filterColumns; otherwise the ring below
        // mirrors the horizontal one with rows in place of columns, working on target.
        if (height <= 2 * halfHeight) {
            filterColumns(source, target);
        } else {

            // general case: the filter is smaller than the height of the image
            // allocate the queue (circular)
            int[] alphas = new int[windowHeight];
            int[] reds = new int[windowHeight];
            int[] greens = new int[windowHeight];
            int[] blues = new int[windowHeight];
            int qHead;
            int ya;
            int yr;
            int yg;
            int yb;
            int extrA;
            int extrR;
            int extrG;
            int extrB;

            for (int x = 0; x < width; x++) {
                int xDst = dstStart + x;
                // Both indexes walk target by its width: reads stay halfHeight rows ahead of
                // writes, and the ring keeps every row still in the window, so rewriting target in
                // place never changes a row before it is read.
                int xSrc = dstStart + x;

                qHead = 0;
                ya = yr = yg = yb = 0;

                // prefill the right part of the queue
                int argb = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
                xSrc += xDstStride;
                extrA = (int) (TypeConverter.toUInt32(argb) >> 24);
                extrR = (argb >> 16) & 0xFF;
                extrG = (argb >> 8) & 0xFF;
                extrB = argb & 0x000000FF;
                alphas[0] = extrA;
                reds[0] = extrR;
                greens[0] = extrG;
                blues[0] = extrB;

                // Rows 0..halfHeight fill slots 0..halfHeight; height > 2*halfHeight here, so they
                // exist.
                for (int k = 1; k <= halfHeight; k++) {
                    argb = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
                    xSrc += xDstStride;
                    a = (int) (TypeConverter.toUInt32(argb) >> 24);
                    r = (argb >> 16) & 0xFF;
                    g = (argb >> 8) & 0xFF;
                    b = argb & 0x000000FF;
                    alphas[k] = a;
                    reds[k] = r;
                    greens[k] = g;
                    blues[k] = b;

                    // find the extreme inside the kernel
                    if (preferred(a, extrA, preferLarger)) {
                        extrA = a;
                        ya = k;
                    }

                    if (preferred(r, extrR, preferLarger)) {
                        extrR = r;
                        yr = k;
                    }

                    if (preferred(g, extrG, preferLarger)) {
                        extrG = g;
                        yg = k;
                    }

                    if (preferred(b, extrB, preferLarger)) {
                        extrB = b;
                        yb = k;
                    }
                }

                // process top border
                if (extrA <= 0xFF && extrR <= 0xFF && extrG <= 0xFF && extrB <= 0xFF) {
                    PixelHelper.setPixel(target, xDst, Color2.fromArgb(extrA, extrR, extrG, extrB));
                }

                xDst += target.getWidth();

                // fill the rest of the queue while the kernel grows
                for (int k = 1; k <= halfHeight; k++) {
                    // Rows halfHeight+1 .. 2*halfHeight fill the remaining slots while rows
                    // 1..halfHeight are written; no row leaves the window yet.
                    int qTail = k + halfHeight;

                    argb = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
                    xSrc += xDstStride;
                    extrA = alphas[ya];
                    a = (int) (TypeConverter.toUInt32(argb) >> 24);
                    alphas[qTail] = a;
                    if (preferred(a, extrA, preferLarger)) {
                        extrA = a;
                        ya = qTail;
                    }

                    extrR = reds[yr];
                    r = (argb >> 16) & 0xFF;
                    reds[qTail] = r;
                    if (preferred(r, extrR, preferLarger)) {
                        extrR = r;
                        yr = qTail;
                    }

                    extrG = greens[yg];
                    g = (argb >> 8) & 0xFF;
                    greens[qTail] = g;
                    if (preferred(g, extrG, preferLarger)) {
                        extrG = g;
                        yg = qTail;
                    }

                    extrB = blues[yb];
                    b = argb & 0x000000FF;
                    blues[qTail] = b;
                    if (preferred(b, extrB, preferLarger)) {
                        extrB = b;
                        yb = qTail;
                    }

                    PixelHelper.setPixel(
                            target,
                            xDst,
                            Color2.fromArgb(
                                    (byte) extrA & 0xFF,
                                    (byte) extrR & 0xFF,
                                    (byte) extrG & 0xFF,
                                    (byte) extrB & 0xFF));

                    xDst += xDstStride;
                }

                // process main body; qHead is the oldest slot, overwritten by the new value
                for (int k = halfHeight + 1; k <= height - 1 - halfHeight; k++) {
                    // Row k+halfHeight replaces slot qHead, dropping row k-halfHeight-1, the
                    // oldest in the window.
                    argb = PixelHelper.encodeColor(PixelHelper.getPixel(target, xSrc));
                    xSrc += xDstStride;
                    a = (int) (TypeConverter.toUInt32(argb) >> 24);
                    r = (argb >> 16) & 0xFF;
                    g = (argb >> 8) & 0xFF;
                    b = argb & 0x000000FF;
                    alphas[qHead] = a;
                    reds[qHead] = r;
                    greens[qHead] = g;
                    blues[qHead] = b;

                    // find the extreme inside the kernel
                    if (ya == qHead) {
                        extrA = alphas[0];
                        ya = 0;
                        // When the departing row held the extreme, slots 0..2*halfHeight are
                        // rescanned, the new value included; otherwise only the new value is
                        // compared.
                        for (int m = 1; m <= 2 * halfHeight; m++) {
                            a = alphas[m];
                            if (preferred(a, extrA, preferLarger)) {
                                extrA = a;
                                ya = m;
                            }
                        }
                    } else {
                        extrA = alphas[ya];
                        if (preferred(a, extrA, preferLarger)) {
                            extrA = a;
                            ya = qHead;
                        }
                    }

                    if (yr == qHead) {
                        extrR = reds[0];
                        yr = 0;
                        for (int m = 1; m <= 2 * halfHeight; m++) {
                            r = reds[m];
                            if (preferred(r, extrR, preferLarger)) {
                                extrR = r;
                                yr = m;
                            }
                        }
                    } else {
                        extrR = reds[yr];
                        if (preferred(r, extrR, preferLarger)) {
                            extrR = r;
                            yr = qHead;
                        }
                    }

                    if (yg == qHead) {
                        extrG = greens[0];
                        yg = 0;
                        for (int m = 1; m <= 2 * halfHeight; m++) {
                            g = greens[m];
                            if (preferred(g, extrG, preferLarger)) {
                                extrG = g;
                                yg = m;
                            }
                        }
                    } else {
                        extrG = greens[yg];
                        if (preferred(g, extrG, preferLarger)) {
                            extrG = g;
                            yg = qHead;
                        }
                    }

                    if (yb == qHead) {
                        extrB = blues[0];
                        yb = 0;
                        for (int m = 1; m <= 2 * halfHeight; m++) {
                            b = blues[m];
                            if (preferred(b, extrB, preferLarger)) {
                                extrB = b;
                                yb = m;
                            }
                        }
                    } else {
                        extrB = blues[yb];
                        if (preferred(b, extrB, preferLarger)) {
                            extrB = b;
                            yb = qHead;
                        }
                    }

                    PixelHelper.setPixel(
                            target,
                            xDst,
                            Color2.fromArgb(
                                    (byte) extrA & 0xFF,
                                    (byte) extrR & 0xFF,
                                    (byte) extrG & 0xFF,
                                    (byte) extrB & 0xFF));

                    xDst += xDstStride;
                    // The oldest slot wraps at windowHeight.
                    qHead = (qHead + 1) % windowHeight;
                }

                // process bottom border (no more values can be loaded)
                int qOldest = (qHead == 0 ? 2 * halfHeight : qHead - 1);
                // As at the right border, 2*halfHeight rows remain at the first bottom step and
                // one fewer at each later step.
                int scanSize = windowHeight - 1;
                // This loop runs to height, like the horizontal right-border loop, which runs to
                // width.
                for (int k = height - halfHeight; k < height; k++) {
                    // Each rescan starts just after the departing slot and wraps around to
                    // qOldest.
                    int qNext = (qHead + 1) % windowHeight;

                    // find the extreme inside the shrinking kernel
                    if (ya == qHead) {
                        int[] value = {a};
                        int[] best = {alphas[qOldest]};
                        int[] bestIndex = {ya};
                        rescanCircular(scanSize, value, new int[][] {alphas}, new int[] {qNext}, best, bestIndex, windowHeight);
                        a = value[0];
                        extrA = best[0];
                        ya = bestIndex[0];
                    }

                    if (yr == qHead) {
                        int[] value = {r};
                        int[] best = {reds[qOldest]};
                        int[] bestIndex = {yr};
                        rescanCircular(scanSize, value, new int[][] {reds}, new int[] {qNext}, best, bestIndex, windowHeight);
                        r = value[0];
                        extrR = best[0];
                        yr = bestIndex[0];
                    }

                    if (yg == qHead) {
                        int[] value = {g};
                        int[] best = {greens[qOldest]};
                        int[] bestIndex = {yg};
                        rescanCircular(scanSize, value, new int[][] {greens}, new int[] {qNext}, best, bestIndex, windowHeight);
                        g = value[0];
                        extrG = best[0];
                        yg = bestIndex[0];
                    }

                    if (yb == qHead) {
                        int[] value = {b};
                        int[] best = {blues[qOldest]};
                        int[] bestIndex = {yb};
                        rescanCircular(scanSize, value, new int[][] {blues}, new int[] {qNext}, best, bestIndex, windowHeight);
                        b = value[0];
                        extrB = best[0];
                        yb = bestIndex[0];
                    }

                    PixelHelper.setPixel(
                            target,
                            xDst,
                            Color2.fromArgb(
                                    (byte) extrA & 0xFF,
                                    (byte) extrR & 0xFF,
                                    (byte) extrG & 0xFF,
                                    (byte) extrB & 0xFF));
                    // Move down one row of target, then advance qHead and shrink the scan so the
                    // next step drops the next oldest row.
                    xDst += xDstStride;
                    qHead = (qHead + 1) % windowHeight;
                    scanSize--;
                }
            }
        }

        // target now holds both passes; the same object passed in is returned.
        return target;
    }
}
