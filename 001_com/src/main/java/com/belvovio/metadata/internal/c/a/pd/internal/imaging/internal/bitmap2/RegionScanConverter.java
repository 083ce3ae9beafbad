/*
 * Splits a clip region into axis-aligned rectangles by testing each pixel of its rounded integer
 * bounds with the region's point test, one scan line at a time. getRegionScans handles null and
 * fully rectangular regions directly. Otherwise it makes two passes through scanRects. countScans
 * runs it without merging to get an upper bound, the array is sized to that bound and fillScans
 * runs it again, joining runs that repeat on successive rows into taller rectangles. The array is
 * then trimmed to the merged count. The nested RegionBitmap wraps the region, supplies the scan
 * bounds and can also rasterize a path into a one-bit-per-pixel mask.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathData;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and constants, so no state survives between calls to getRegionScans.
 */
final class RegionScanConverter {

    /**
     * These two constants are read only as the initial values of the scratch rectangle in
     * scanRects, and every field of it is set before it is read.
     */
    private static final int MIN_COORD = -4194304;
    private static final int MAX_COORD = 8388608;


    /**
     * Finds the next run of region pixels along a scan line.
     *
     * @param startPtr Start scanning position; receives the run start, or -1 if no run was found
     * @param len Receives the found run length, or -1 if no run was found
     */
    private static Boolean findRun(RegionBitmap source, int posY, Holder<Integer> startPtr, Holder<Integer> len)
    {
        // The holder carries both the starting column in and the run start out, so it is read
        // before being reset to -1.
        int start = startPtr.value;
        startPtr.value = -1;
        len.value = -1;

        int posX;
        for (posX = start; posX < (source.getX() + source.getWidth()); ++posX)
        {
            boolean areaHit = source.region.containsPoint((float) posX, (float) posY);

            if (startPtr.value == -1)   // looking for region start
            {
                if (areaHit)
                {
                    // startPtr is -1 here, so adding posX + 1 stores posX itself. For a first hit
                    // at column 3 it becomes 3.
                    startPtr.value += posX + 1;
                }
            }
            else
            {
                if (!areaHit)
                {
                    // The run ends at the first pixel outside the region. With start 3 and a miss
                    // at column 6, len is 3.
                    len.value = posX - startPtr.value;
                    return true;
                }
            }
        }

        // A run still open at the end touches the right edge, and posX then equals getX() +
        // getWidth(), so the length runs to that edge.
        if (startPtr.value != -1)
        {
            len.value = posX - startPtr.value;
            return true;
        }

        // Returning false with both outputs at -1 tells the caller's loop that the row has no more
        // runs.
        return false;
    }


    /**
     * Scans a bitmap for rectangles.
     *
     * @param parent Bitmap to scan
     * @param rects Array for receiving found rectangles, or null to only count them
     * @param max Maximum number of rectangles in rects
     * @return Number of rectangles created
     */
    private static int scanRects(RegionBitmap parent, RectangleF2[] rects, int max)
    {
        // Maps "x:width:nextRow" to the index of the rectangle whose bottom edge lies at nextRow.
        // A run on that row with the same x and width is then found by key lookup and extends that
        // rectangle.
        Map<String, Integer> hashing = new HashMap<String, Integer>();
        Rectangle2 rect = new Rectangle2(MIN_COORD, 0, MAX_COORD, 0);
        Holder<Integer> start = new Holder<Integer>(0);
        Holder<Integer> len = new Holder<Integer>(0);

        int count = 0;
        for (int posY = parent.getY(); posY < parent.getY() + parent.getHeight(); posY++)
        {
            String hashKey;
            Integer index;

            // The next search starts at start + len + 1 because the pixel at start + len was
            // already found outside the region. After a run reaching the right edge, this start is
            // past the bounds and findRun returns false.
            for (start.value = parent.getX(); findRun(parent, posY, start, len);
                    start.value += len.value + 1)
            {
                // For a run at x 2, width 3 on row 1, the key is "2:3:1". It matches a rectangle
                // at x 2, width 3 whose bottom edge is row 1.
                hashKey = start.value + ":" + len.value + ":" + posY;
                if (hashing.containsKey(hashKey))
                {
                    index = hashing.get(hashKey);
                    // Entries are only added when rects is non-null, so in counting mode this
                    // branch is never taken and every run is counted. That makes the count an
                    // upper bound on the merged count.
                    if (rects != null && index >= 0)
                    {
                        rects[index].setHeight(rects[index].getHeight() + 1.0f);
                        // The rectangle grows by one row, so its key is moved to the new bottom
                        // edge. A rectangle at (2, 0) of width 3 and height 2 is re-keyed from
                        // "2:3:1" to "2:3:2".
                        hashing.remove(hashKey);
                        hashKey = (int) rects[index].getX() + ":" + (int) rects[index].getWidth() + ":"
                                + (int) (rects[index].getY() + rects[index].getHeight());
                        hashing.put(hashKey, index);
                    }
                }
                else
                {
                    // A run with no rectangle ending just above it starts a new rectangle one row
                    // high.
                    rect.setX(start.value);
                    rect.setY(posY);
                    rect.setWidth(len.value);
                    rect.setHeight(1);

                    // Once count reaches max the copying and key registration stop, but count
                    // still increases, so the return value can exceed max.
                    if (rects != null && count < max)
                    {
                        rects[count].setX(rect.getX());
                        rects[count].setY(rect.getY());
                        rects[count].setWidth(rect.getWidth());
                        rects[count].setHeight(rect.getHeight());
                        hashKey = rect.getX() + ":" + rect.getWidth() + ":" + (rect.getY() + rect.getHeight());
                        hashing.put(hashKey, count);
                    }

                    count++;
                }
            }
        }

        return count;
    }


    /**
     * Always returns true and sets count.value to the unmerged run count. It sets 0 when
     * canConvertPath rejects the region's path. A null region or a null value in the holder throws
     * ArgumentException.
     */
    private static boolean countScans(final ClipRegion region, Holder<Integer> count)
    {
        if (region == null || count.value == null)
        {
            throw new ArgumentException("count or region");
        }

        PathData path = new PathData();
        path.setData(region.getPathData());

        if (!RegionBitmap.canConvertPath(path))
        {
            count.value = 0;
        }
        else
        {
            RegionBitmap parent = new RegionBitmap(region.getClip());
            // Passing null rects selects counting mode, in which no runs are merged and max is
            // ignored.
            count.value = scanRects(parent, null, -1);
        }

        return true;
    }


    /**
     * On entry count.value is the capacity of rects. On exit it holds the merged rectangle count
     * written by scanRects. Always returns true.
     */
    private static boolean fillScans(final ClipRegion region, RectangleF2[] rects, Holder<Integer> count)
    {
        if (region == null || rects == null || count == null)
        {
            throw new ArgumentException("region or rects or count");
        }

        RegionBitmap parent = new RegionBitmap(region.getClip());
        count.value = scanRects(parent, rects, count.value);

        return true;
    }


    /**
     * Splits a region into rectangles.
     *
     * @return The component rectangles of the region; an empty array if region is null.
     */
    protected static RectangleF2[] getRegionScans(final ClipRegion region)
    {
        Holder<Integer> count = new Holder<Integer>(0);

        if (region == null)
        {
            return new RectangleF2[0];
        }

        Rectangle2D bounds = region.getBounds2D();

        // A region that contains its whole bounding box is that rectangle, so it is returned
        // without scanning.
        if (region.contains(bounds))
        {
            return new RectangleF2[]{new RectangleF2((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight())};
        }

        boolean success = countScans(region, count);
        if (!success)
        {
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");
        }

        // A zero count comes from a path that canConvertPath rejects or from a scan finding no
        // runs. The bounds are then returned as one rectangle if their part at non-negative
        // coordinates is at least 1 by 1.
        if (count.value == 0)
        {
            bounds = region.getBounds2D();

            double tmpWidth = bounds.getWidth();
            double tmpHeight = bounds.getHeight();

            // if region is empty, then width and height = 0, and everything treated as zero bounds, and it is correct
            // if region has negative x (or y) coord and if it has real width (height) , then surface scan conversion should be used

            if (bounds.getX() < 0)
            {
                // For x -10 and width 15, only 5 units lie at x 0 or above, so tmpWidth becomes 5.
                tmpWidth += bounds.getX(); // real width of surface, which may be result of subtraction of sub-zero coordinate while perform intersection operation
            }
            if (bounds.getY() < 0)
            {
                tmpHeight += bounds.getY(); // real height of surface, which may be result of subtraction of sub-zero coordinate while perform intersection operation
            }

            if (tmpWidth >= 1 && tmpHeight >= 1)
            {
                return new RectangleF2[]{new RectangleF2((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight())};
            }
        }

        // The elements must exist beforehand because scanRects writes into them through setters
        // rather than storing new objects.
        RectangleF2[] rects = new RectangleF2[count.value];
        for (int i = 0; i < rects.length; i++)
        {
            rects[i] = RectangleF2.Empty.copy();
        }

        // it is correct in case of region is empty, count = 0, so success = true,
        // its really has no rectangles
        if (count.value > 0)
        {
            success = fillScans(region, rects, count);
            if (!success)
            {
                throw new RuntimeException("unknown error in gdiGetRegionScans");
            }
        }

        RectangleF2[] result = rects;

        // reduce rectangles array, if possible to match resulting count
        if (count.value < rects.length)
        {
            // The merged count never exceeds the run count used for sizing. For a 3-wide run
            // repeated on two rows, the count is 2 and the fill gives 1, so the result holds one
            // rectangle.
            result = new RectangleF2[count.value];
            System.arraycopy(rects, 0, result, 0, count.value);
        }

        return result;
    }


    /**
     * Wraps a clip region and takes its scan bounds from the rounded region bounds. It also holds
     * an optional packed one-bit mask.
     */
    static class RegionBitmap
    {
        private static final int MAX_BYTES = 256 * 1024;

        private final ClipRegion region;
        /**
         * Stays null until setBits is called; fromPath fills it with the packed mask.
         */
        private byte[] bits;

        public RegionBitmap(final ClipRegion source)
        {
            region = source;
            bits = null;
        }

        public RegionBitmap(int x, int y, int width, int height, byte[] bits)
        {
            this(new ClipRegion(new RectangleF2(x, y, width, height)));
            setBits(bits);
        }

        public int getX()
        {
            // Rounded to the nearest integer, so findRun tests integer pixel positions within
            // these bounds.
            return (int) Math.round(region.getBounds().getX());
        }

        public int getY()
        {
            return (int) Math.round(region.getBounds().getY());
        }

        public int getWidth()
        {
            return (int) Math.round(region.getBounds().getWidth());
        }

        public int getHeight()
        {
            return (int) Math.round(region.getBounds().getHeight());
        }

        public byte[] getBits()
        {
            return bits;
        }

        public void setBits(byte[] value)
        {
            bits = value;
        }

        /**
         * Packs a 4-bytes-per-pixel buffer into 1 bit per pixel; a pixel sets its bit when any of its bytes is non-zero.
         *
         * @param inbuf Source buffer, four bytes per pixel
         * @param width Source scanline length
         * @param height Number of scanlines
         * @param outbuf Destination buffer, one bit per pixel
         */
        static void packBits(byte[] inbuf, int width, int height, byte[] outbuf)
        {
            // j counts pixels in the current output byte, iByte is the next output index and byte_
            // accumulates bits. j is not reset per scan line, so bits pack continuously across
            // lines.
            int j, k;
            int iByte;
            int byte_;
            int nWidth;

            j = 0;
            iByte = 0;
            byte_ = 0;

            nWidth = width;

            for (int nLine = 0; nLine < height; nLine++)
            {
                for (int nColumn = 0; nColumn < nWidth; nColumn++)
                {
                    // Each pixel occupies four consecutive input bytes, row-major. Pixel (1, 2) in
                    // a width-8 line starts at (2 * 8 + 1) * 4 = 68.
                    k = ((nLine * nWidth) + nColumn) * 4;

                    byte _byte = (byte) (inbuf[k] | inbuf[k + 1] | inbuf[k + 2] | inbuf[k + 3]);
                    if ((_byte) != 0)
                    {
                        // Each new pixel enters at bit 7 and is then shifted right, so the first
                        // of eight pixels ends in bit 0 and the eighth stays in bit 7.
                        byte_ |= 0x80;
                    }

                    // rotate 1 bit
                    if (++j == 8)
                    {
                        // A byte is only written after eight pixels. A total pixel count that is
                        // not a multiple of 8 leaves the last bits unwritten.
                        outbuf[iByte++] = ((byte) (byte_));
                        byte_ = 0;
                        j = 0;
                    }
                    else
                    {
                        byte_ >>= 1;
                    }
                }
            }
        }


        /**
         * Alignes x-pos and width to bytes.
         */
        private static void alignToByte(Holder<Integer> x, Holder<Integer> width)
        {
            // Rounds x down to a multiple of 8 and widens width to keep the right edge, then
            // rounds width up to a multiple of 8. For x 13 and width 10, this gives x 8 and width
            // 16. For x -3, the mask gives 5, so x becomes -8.
            int a = x.value & 7;

            if (a > 0)
            {
                x.value -= a;
                width.value += a;
            }

            a = width.value & 7;
            if (a > 0)
            {
                width.value += 8 - a;
            }
        }


        private static RegionBitmap createBitmap(int x, int y, int width, int height)
        {
            Holder<Integer> tmpX = new Holder<Integer>(x);
            Holder<Integer> tmpWidth = new Holder<Integer>(width);

            alignToByte(tmpX, tmpWidth);

            x = tmpX.value;
            width = tmpWidth.value;

            // Multiplication binds tighter than the shift, so this is width * height / 8 bytes.
            // Width 16 and height 3 give 6 bytes.
            byte[] bits = new byte[width * height >> 3];

            return new RegionBitmap(x, y, width, height, bits);
        }


        /**
         * Returns null when the path bounds cannot be computed or the pixel buffer would fall
         * outside 1 to 8388608 bytes. An empty path gives a zero-size bitmap.
         */
        static RegionBitmap fromPath(PathData path)
        {
            Rectangle2 rect = new Rectangle2();
            int count = path.getPointCount();

            if (count == 0)
            {
                return new RegionBitmap(new ClipRegion(new RectangleF2(0f, 0f, 0f, 0f)));
            }

            if (!path.tryGetBounds(new Holder<Rectangle2>(rect), null, null))
            {
                return null;
            }

            Holder<Integer> tmpX = new Holder<Integer>((int) rect.getX());
            Holder<Integer> tmpWidth = new Holder<Integer>((int) rect.getWidth());

            alignToByte(tmpX, tmpWidth);

            rect.setX(tmpX.value);
            rect.setWidth(tmpWidth.value);

            if (rect.getWidth() == 0 || rect.getHeight() == 0)
            {
                // A zero width or height after alignment yields a bitmap with no bits, without
                // drawing.
                return new RegionBitmap((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight(), null);
            }

            // Four bytes per pixel. A 16 by 10 area needs 640 bytes.
            long size = rect.getWidth() * 4 * rect.getHeight();

            if (size < 1 || size > 8388608)
            {
                Trace.writeLine(new StringBuilder().append("Path conversion requested ").append(size).append(" bytes (").append(rect.getWidth()).append(" x ").append(rect.getHeight()).append("). ").append("Maximum size is ").append(8388608).append(" bytes.").toString());
                return null;
            }

            GraphicsPath buff = new GraphicsPath();
            // control points of the current Bezier segment, kept across path points
            FloatPoint[] pt = new FloatPoint[3];
            // Counts how many control points of the pending cubic segment are stored in pt.
            int ptIdx = 0;
            byte[] types = path.getTypes();
            float[] values = path.getPoints();

            for (int i = 0; i < count; i++)
            {
                FloatPoint first = new FloatPoint(values[i * 2], values[i * 2 + 1]);

                switch (types[i] & 0x07)
                {
                    case 0: // MoveTo
                        // Points are shifted by the aligned bounds origin, so the drawing starts
                        // at the bitmap's top-left corner.
                        buff.getPath().moveTo(first.getX() - rect.getX(), first.getY() - rect.getY());
                        break;

                    case 1: // LineTo
                        buff.getPath().lineTo(first.getX() - rect.getX(), first.getY() - rect.getY());
                        break;

                    case 3: // CurveTo
                        // Three successive type-3 points form one cubic segment. They are buffered
                        // and emitted together, and the counter then restarts.
                        if (ptIdx < 3)
                        {
                            pt[ptIdx++] = first;
                        }
                        if (ptIdx == 3)
                        {
                            buff.getPath().curveTo(pt[0].getX() - rect.getX(), pt[0].getY() - rect.getY(), pt[1].getX() - rect.getX(), pt[1].getY() - rect.getY(), pt[2].getX() - rect.getX(), pt[2].getY() - rect.getY());
                            ptIdx = 0;
                        }
                        break;

                    default: // other point types are ignored
                        break;
                }

                // The close flag is checked after the point's own segment is added, so the subpath
                // closes from that point.
                if ((types[i] & 0x80) != 0)
                { // close the subpath
                    buff.getPath().closePath();
                }
            }

            // The bitmap matches the aligned bounds, so pixel columns line up with the
            // byte-aligned mask.
            Bitmap bmp = new Bitmap((int) rect.getWidth(), (int) rect.getHeight(), 2498570);
            GraphicsCanvas canvas = GraphicsCanvas.forSurface(bmp);
            // The canvas is clipped to the path before the opaque white outline is drawn, so only
            // the part of the stroke inside the path is painted.
            canvas.getGraphics2D().clip(buff);
            StrokePen pen = new StrokePen(Color2.fromArgb(255, 255, 255, 255));
            canvas.drawPath(pen, buff);

            RegionBitmap output = createBitmap((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());

            // The pixels are read back through lockBits over the whole bitmap, then packed to one
            // bit per pixel in the output mask.
            byte[] bits = (byte[]) bmp.lockBits(new Rectangle2(0, 0, bmp.getWidth(), bmp.getHeight()), 1, 2498570).getData().getBuffer().getBytes();
            RegionBitmap.packBits(bits, (int) rect.getWidth(), (int) rect.getHeight(), output.getBits());

            return output;
        }


        /**
         * Applies the same empty-path, bounds, zero-size and byte-limit checks as fromPath, but to
         * the unaligned bounds.
         */
        private static boolean canConvertPath(PathData path)
        {
            Rectangle2 rect = Rectangle2.Empty.copy();

            int count = path.getPointCount();

            if (count == 0)
            {
                return false;
            }

            if (!path.tryGetBounds(new Holder<Rectangle2>(rect), null, null))
            {
                return false;
            }

            if (rect.getWidth() == 0 || rect.getHeight() == 0)
            {
                return false;
            }

            long size = rect.getWidth() * 4 * rect.getHeight();

            return (size >= 1 && size <= 8388608);
        }

    }
}
