/*
 * Turns a Region into a list of FloatRectangle scans. getRegionScans wraps a copy of the region in
 * a RegionMask, collectSpans walks it row by row, and findSpan returns each run of covered pixels
 * on a row as a start and a length. Runs with the same x and width on consecutive rows are merged
 * into one taller rectangle, so a filled block becomes one scan rather than one per row.
 * RegionMask snaps the region's float bounds to whole pixels and answers point tests. It can also
 * rasterize a PathInfo into a packed one-bit-per-pixel mask, aligned to 8-pixel columns, by way of
 * a temporary bitmap.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.c.a.n.internal.common.Holder;
import com.belvovio.metadata.internal.diagnostics.Assertions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PathInfo;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RegionScanner {
        private final static int MinBound = -4194304;
        private final static int MaxBound = 8388608;

        /**
         * Finds the next run of covered pixels on row y at or after start.value. On success start
         * holds the run's first x and length its pixel count; on failure both are -1 and false is
         * returned. For a rectangular region it strides ahead by up to width-2 pixels, and when a
         * stride lands outside it backs up and rescans one pixel at a time; other regions are
         * tested at every pixel. Example, a 10-pixel rectangle at x=0: hit at 0, jump to 9, clamp
         * the stride to 0, step to 10 and stop with start 0, length 10, after only two point
         * tests.
         */
        private static Boolean findSpan(RegionMask mask, int y, Holder<Integer> start, Holder<Integer> length)
        {
            int next = start.value;
            // Both outputs are reset to -1 first; -1 in start.value is how the loop knows that no
            // run has begun yet.
            start.value = -1;
            length.value = -1;

            // number of pixels skipped per step
            int zeroLength = 0;

            // The rectangular test is made once per call and decides both the point test used and
            // whether striding is allowed.
            boolean isRectangle = mask.region.getArea().isRectangular();
            if (isRectangle)
            {
                // attempt to short-circuit regions that bound the extreme edges
                next = Math.max(next, mask.getX());
                // The first stride covers all but the two edge columns, e.g. width 10 gives 8, so
                // one jump from the left edge lands exactly on the last column.
                zeroLength = Math.max(0, mask.getWidth() - 2);
            }

            while (next < (mask.getX() + mask.getWidth()))
            {
                // Rectangles are tested against their integer bounds directly; anything else goes
                // through containsPoint.
                boolean contains = isRectangle
                		? mask.region.getBounds().contains(next, y)
                		: mask.containsPoint(next, y);
                // start.value is still -1, so this pixel may open a run.
                if (start.value == -1)
                {
                    if (contains)
                    {
                        // start.value is -1 here, so adding next+1 sets it to exactly next.
                        start.value += (next + 1);

                        // After the first hit on a rectangle the stride becomes at least one
                        // pixel; other regions are scanned pixel by pixel so no gap is jumped over.
                        if (isRectangle && zeroLength < 1)
                        {
                            zeroLength = 1;
                        }
                    }
                }
                else
                {
                    if (!contains)
                    {
                        // With no stride in effect every pixel since start was tested, so next is
                        // the first uncovered column and the run is complete.
                        if (zeroLength < 1)
                        {
                            // end of the scan for sure
                            length.value = (next - start.value);
                            return true;
                        }
                        else
                        {
                            // step back over the skipped pixels and scan them one by one
                            next -= zeroLength + 1;
                            // Dropping the stride to 0 makes the rescan advance one pixel at a
                            // time from the last covered pixel until the run's true end is found.
                            zeroLength = 0;
                        }
                    }
                }

                // When a jump would reach or pass x+width the step falls back to one pixel, so no
                // column before the right edge is skipped.
                if (next + zeroLength + 1 >= (mask.getX() + mask.getWidth()))
                {
                    zeroLength = 0;
                }

                next += zeroLength + 1;
            }

            // The row ended inside a run, so next equals x+width here and the run reaches the
            // right edge.
            if (start.value != -1)
            {
                length.value = (next - start.value);
                return true;
            }

            return false;
        }

        /// <summary>
        /// Default implementation of GetRegionScans.
        /// </summary>
        /// <param name="region">Specifies the region to convert.</param>
        /// <returns>Returns an array of scan entries that represent the region.</returns>
        protected static FloatRectangle[] getRegionScans(Region region)
        {
        	// -1 means no limit; collectSpans stops early only for a positive maxCount, so 0 also
        	// means no limit.
        	return getRegionScans(region, -1);
        }

        /// <summary>
        /// Internal version of the GetRegionScans interface method, passing the max
        /// number of return scans.
        /// </summary>
        /// <param name="region">Specifies the region to convert.</param>
        /// <param name="maxCount">
        /// Specifies the maximum number of scans to return. Passing -1 for this parameter
        /// means there's no limit.
        /// </param>
        /// <returns>Returns an array of scan entries that represent the region.</returns>
        //can throw
        protected static FloatRectangle[] getRegionScans(Region region, int maxCount)
        {
            Holder<Integer> numRects = new Holder<Integer>(0);
            List<FloatRectangle> rects = new ArrayList<FloatRectangle>();
            if (!collectScans(region, rects, numRects, maxCount))
            {
                throw new RuntimeException("unknown error in gdiGetRegionScans");
            }
            else
            {
                FloatRectangle[] result = rects.toArray(new FloatRectangle[]{});

                // rects can hold more entries than numRects: collectSpans appends a placeholder
                // for every run it finds, including runs merged into an earlier rectangle, and
                // fills only the first numRects entries. Example: a solid 3-row block gives 3
                // placeholders but a count of 1, so the array is cut to that count.
                if (numRects.value < rects.size()) {
                	result = new FloatRectangle[numRects.value];
                	
	                for (int i = 0; i < numRects.value; ++i) {
	                	result[i] = rects.get(i);
	                }
                }

                return result;
            }
        }

        //can throw
        private static boolean collectScans(Region region, List<FloatRectangle> rects, Holder<Integer> numRects, int maxCount)
        {
            // All three arguments must be non-null; numRects receives the number of filled
            // rectangles.
            if (region == null || rects == null || numRects == null)
            {
            	throw new ArgumentException("region or rects or count");
            }
            else
            {
		        // The mask is built from region.copy(), not from region itself.
		        numRects.value = collectSpans(new RegionMask(region.copy()), rects, maxCount);
		        return true;
            }
        }

        /**
         * Scans every row of the mask top to bottom, asks findSpan for each run in turn, and
         * returns the number of distinct rectangles. A new run becomes a 1-pixel-high rectangle
         * keyed by its x, width and the row below it; a later run on that row with the same x and
         * width finds the key and grows the rectangle instead. Example: x=2, width 5 on rows 10
         * and 11 gives one rectangle of height 2, keyed 2:5:11 and then 2:5:12.
         */
        private static int collectSpans(RegionMask mask, List<FloatRectangle> rects, int maxCount)
        {
            // Joins each span with an identical span on the next row; keys are "x:width:bottom".
            Map<String, Integer> spanByXYLookup = new HashMap<String, Integer>();
            IntRectangle lastEmit = new IntRectangle(MinBound, 0, MaxBound, 0);

            int numSpans = 0;

            Holder<Integer> x = new Holder<Integer>(0);
            Holder<Integer> length = new Holder<Integer>(0);

            // Rows run from getY up to, but not including, getY+getHeight.
            for (int y = mask.getY(); y < (mask.getY() + mask.getHeight()); y++)
            {
                // Each row's search starts at the mask's left edge.
                x.value = mask.getX();

                while (findSpan(mask, y, x, length)) {
                    // Appended even when the run is merged below; getRegionScans later drops the
                    // unfilled tail.
                    rects.add(FloatRectangle.EMPTY.copy());
                    // The current row y equals the bottom edge of any rectangle that ended on the
                    // row above, so a match means a vertical continuation.
                    String key = x.value + ":" + length.value + ":" + y;

                    if (spanByXYLookup.containsKey(key)) {
                    	int index = spanByXYLookup.get(key);

                        if (index >= 0) {
                            rects.get(index).setHeight(rects.get(index).getHeight() + 1.0F);
                            // The old key is replaced by one carrying the new bottom, so an
                            // identical run on the next row keeps extending the same rectangle.
                            spanByXYLookup.remove(key);
                            spanByXYLookup.put("" + (int)rects.get(index).getX() + ":" + (int)rects.get(index).getWidth() + ":" + (int)(rects.get(index).getY() + rects.get(index).getHeight()), index);
                        }
                    } else {
                        // A new run is recorded as a 1-pixel-high rectangle in slot numSpans; the
                        // placeholder just appended guarantees that slot exists.
                        lastEmit.setX(x.value);
                        lastEmit.setY(y);
                        lastEmit.setWidth(length.value);
                        lastEmit.setHeight(1);
                        rects.get(numSpans).setX(lastEmit.getX());
                        rects.get(numSpans).setY(lastEmit.getY());
                        rects.get(numSpans).setWidth(lastEmit.getWidth());
                        rects.get(numSpans).setHeight(lastEmit.getHeight());
                        spanByXYLookup.put("" + lastEmit.getX() + ":" + lastEmit.getWidth() + ":" + (lastEmit.getY() + lastEmit.getHeight()), numSpans);
                        numSpans++;
                    }

                    // The column right after a run is either uncovered or past the right edge, so
                    // the search resumes one column further.
                    x.value += length.value + 1;

                    // With a positive limit the scan stops once that many distinct rectangles
                    // exist, so the last ones can be one row high even though the region continues
                    // below.
                    if (maxCount > 0 && numSpans >= maxCount) {
                        return numSpans;
                    }
                }
            }

            return numSpans;
        }

        /**
         * Wraps a Region with its bounds snapped to whole pixels and, for masks built by fromPath,
         * a packed one-bit-per-pixel data buffer. getX and getY round a coordinate up only when
         * its fractional part is at least 1/32; getWidth and getHeight round up unless the clip
         * extent computed at construction is negative.
         */
        static class RegionMask
        {
            // Caps the buffer allocated when converting paths into region masks
            private static int MaxBufferSize = 256 * 1024;

			private final Region region;
            private byte[] data;
            /**
             * Computed once in the constructor from the bounds at that time; getWidth and
             * getHeight use only their sign.
             */
            private float clipHeight, clipWidth;

            public RegionMask(Region region)
            {
                this.region = region;
                this.data = null;

                this.clipHeight = computeClipHeight();
                this.clipWidth = computeClipWidth();
            }

            /**
             * Builds a rectangular region over the given pixel box and attaches data, which may be
             * null.
             */
            public RegionMask(int x, int y, int width, int height, byte[] data) {
                this(new Region(new FloatRectangle(x, y, width, height)));
                this.setData(data);
            }

            public int getX()
            {
            	// fractional bounds past 1/32 of a pixel round up
                if ((float) region.getBounds2D().getX() >= (float) Math.floor(region.getBounds2D().getX()) + 0.03125F)
                {
                    // Example: 3.5 gives 4 and 3.02 gives 3; for -2.5 the floor is -3, so it also
                    // rounds up, to -2.
                    return (int) Math.ceil(region.getBounds2D().getX());
                }

                return (int) region.getBounds2D().getX();
            }

            public int getY()
            {
                // Same rule as getX, applied to the y coordinate.
                if ((float) region.getBounds2D().getY() >= (float) Math.floor(region.getBounds2D().getY()) + 0.03125F)
                {
                    return (int) Math.ceil(region.getBounds2D().getY());
                }

                return (int) region.getBounds2D().getY();
            }

            public int getWidth()
            {
                // A non-negative clip rounds the width up, e.g. x=0, width 10 gives a clip of
                // 9.96875 and a width of 10; a zero width gives a clip of -0.03125 and truncates
                // to 0.
                if (clipWidth >= 0)
                {
                    return (int) Math.ceil(region.getBounds2D().getWidth());
                }

                return (int) region.getBounds2D().getWidth();
            }

            public int getHeight()
            {
                // Same rule as getWidth, for the vertical extent.
                if (clipHeight >= 0)
                {
                    return (int) Math.ceil(region.getBounds2D().getHeight());
                }

                return (int) region.getBounds2D().getHeight();
            }

            /**
             * Height left after moving the top edge to the row getY picks, less 1/32. When y
             * rounds up the gap ceil(y)-y is subtracted; otherwise floor(y)-y, zero or negative,
             * is subtracted, so the height grows by the dropped fraction. Example: y=2.5, height
             * 0.3 gives 0.3-0.5-0.03125 < 0, so getHeight truncates to 0.
             */
            private float computeClipHeight()
            {
            	float r;
                if ((float) region.getBounds2D().getY() >= (float) Math.floor(region.getBounds2D().getY()) + 0.03125F)
                {
                	r = (float) (region.getBounds2D().getHeight() - (((float) Math.ceil(region.getBounds2D().getY())) - region.getBounds2D().getY()) - 0.03125);
                }
                else
                {
                	r = (float) (region.getBounds2D().getHeight() - (((float) Math.floor(region.getBounds2D().getY())) - region.getBounds2D().getY()) - 0.03125);
                }

                return r;
            }

            /**
             * Horizontal counterpart of computeClipHeight, using x and width.
             */
            private float computeClipWidth()
            {
            	float r;
                if ((float) region.getBounds2D().getX() >= (float) Math.floor(region.getBounds2D().getX()) + 0.03125F)
                {
                	r = (float) (region.getBounds2D().getWidth() - (((float) Math.ceil(region.getBounds2D().getX())) - region.getBounds2D().getX()) - 0.03125);
                }
                else
                {
                	r = (float) (region.getBounds2D().getWidth() - (((float) Math.floor(region.getBounds2D().getX())) - region.getBounds2D().getX()) - 0.03125);
                }

                return r;
            }

            public boolean containsPoint(int x, int y)
            {
                    if (region.getArea().isRectangular())
                    {
                        return region.getBounds().contains(x, y);
                    }

                    return region.isVisible(x, y);
            }

			public byte[] getData() {
				return data;
			}

			public void setData(byte[] data) {
				this.data = data;
			}

            /// <summary>
            /// Packs 32 bits per pixel data down to a 1BPP mask; a pixel is set when any of its bytes is non-zero.
            /// </summary>
            /// <param name="input">32 bits per pixel input pixel data</param>
            /// <param name="width">Width of input and consequently output data</param>
            /// <param name="height">Height of input and consequently output data</param>
            /// <param name="output">1BPP output pixels</param>
            static void packAlphaMask(byte[] input, int width, int height, byte[] output)
            {
                int _accum = 0, _bits = 0, _offset = 0;

                for (int i = 0; i < height; i++)
                {
                    for (int j = 0; j < width; j++)
                    {
                        // Four bytes per input pixel and rows packed without padding, so input
                        // needs at least width*height*4 bytes.
                        int offset = (i * width + j) * 4;

                        if ((input[offset] | input[offset + 1] | input[offset + 2] | input[offset + 3]) != 0)
                        {
                            // Each new pixel enters at bit 7 and is shifted right by the later
                            // ones, so the first pixel of a group ends in bit 0 and the eighth in
                            // bit 7; e.g. only the first pixel set gives 0x01.
                            _accum |= 0x80;
                        }

                        // One output byte per 8 pixels; a last group of fewer than 8 is never
                        // written, and fromPath aligns the width to 8 so none is left over.
                        if ((++_bits) == 8)
                        {
                            output[_offset++] = (byte)_accum;
                            _bits = 0;
                            _accum = 0;
                        }
                        else
                        {
                            _accum >>= 1;
                        }
                    }
                }
            }

            /**
             * Widens the span outward to 8-pixel boundaries: start moves down to a multiple of 8,
             * and length grows by that amount and then up to a multiple of 8. Example: start 13,
             * length 10 gives start 8, length 16, covering 8..23, which holds 13..22. A negative
             * start also moves down, e.g. -3 becomes -8.
             */
            private static void alignSpan(Holder<Integer> start, Holder<Integer> length) {
                int diff = start.value & 7;

                if (diff > 0)
                {
                	start.value -= diff;
                	length.value += diff;
                }

                diff = (length.value & 7);

                if (diff > 0) {
                	length.value += (8 - diff);
                }
            }

            /// <summary>
            /// Creates a fake mask region to use as a backing store.
            /// </summary>
            /// <param name="x">Bounding x value</param>
            /// <param name="y">Bounding y value</param>
            /// <param name="width">Bounding width value</param>
            /// <param name="height">Bounding height value</param>
            /// <returns>A fake mask region</returns>
            private static RegionMask createMask(int x, int y, int width, int height)
            {
            	// Aligns again, which leaves already aligned bounds from fromPath unchanged, then
            	// allocates one bit per pixel, width*height/8 zeroed bytes.
            	Holder<Integer> xHolder = new Holder<Integer>(x);
            	Holder<Integer> widthHolder = new Holder<Integer>(width);
                // align the span to 8 pixel boundaries
                alignSpan(xHolder, widthHolder);
                int newX = xHolder.value;
                width = widthHolder.value;
                int size = (width * height) >> 3;
                byte[] bytes = new byte[size];
                return new RegionMask(newX, y, width, height, bytes);
            }

            /// <summary>
            /// Converts a path to a region data mask
            /// </summary>
            /// <param name="path">A path object to convert to a region data mask</param>
            static RegionMask fromPath(PathInfo path)
            {
                // Returns a zero-size mask for a path with no points, null when the bounds can't
                // be found or the bitmap would exceed the size cap, a mask with null data for zero
                // width or height, and otherwise a mask filled from a rasterized copy of the path.
                IntRectangle bounds = new IntRectangle();
                int count = path.getPointCount();

                if (count == 0) {
                    return new RegionMask(new Region(new FloatRectangle(0.0F, 0.0F, 0.0F, 0.0F)));
                }

                if (!path.tryGetBounds(new Holder<IntRectangle>(bounds), null, null)) {
                	return null;
                }

                // widen the bounds
                Holder<Integer> xBoundsHolder = new Holder<Integer>(bounds.getX());
                Holder<Integer> widthBoundsHolder = new Holder<Integer>(bounds.getWidth());
                // Alignment makes the bitmap width a multiple of 8, so packAlphaMask fills whole
                // bytes.
                alignSpan(xBoundsHolder, widthBoundsHolder);
                bounds.setX(xBoundsHolder.value);
                bounds.setWidth(widthBoundsHolder.value);

                if (bounds.getWidth() == 0 || bounds.getHeight() == 0)
                {
                	// Empty bounds - the region is a virtual line
                    return new RegionMask(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), null);
                }

                long bufferSize = bounds.getWidth() * 4 * bounds.getHeight();

                // The cap is MaxBufferSize<<5 = 262144*32 = 8,388,608 bytes at four bytes per
                // pixel; e.g. 2048x1024 is exactly allowed, while 2056x1024 is refused with a
                // diagnostic and a null result.
                if (bufferSize < 1 || bufferSize > (MaxBufferSize << 5)) {
                    Assertions.writeRaw("Path conversion requested " + bufferSize + " bytes (" + bounds.getWidth() + " x " + bounds.getHeight() + "). Maximum size is " + (MaxBufferSize << 5) + " bytes.");
                    return null;
                }

                GraphicsPath p = new GraphicsPath();

				int textPoint = 0;
                byte[] types = path.getPathTypes();
                float[] values = path.getPathPoints();
                // control points of the current bezier segment
                PointF2[] pointsF = new PointF2[3];

                for (int i = 0; i < count; i++)
                {
                    PointF2 p2 = new PointF2(values[i * 2], values[i * 2 + 1]);
                    byte type = types[i];

                    // figure start
                    switch (type & 7)
                    {
                    case 0:
                    	// Every point is shifted by the bounds origin, so the path lands in bitmap
                    	// coordinates starting at 0,0.
                    	p.getNativePath().moveTo(p2.getX() - bounds.getX(), p2.getY() - bounds.getY());
                        break;

                    case 1:
                    	p.getNativePath().lineTo(p2.getX() - bounds.getX(), p2.getY() - bounds.getY());
                        break;

                    case 3:
                        // Type-3 points are buffered until three have arrived and are then emitted
                        // as one cubicTo, after which the counter restarts.
                        if (textPoint < 3)
						{
                            pointsF[textPoint++] = p2;
						}

                        if (textPoint == 3) {
                        	p.getNativePath().cubicTo(pointsF[0].getX() - bounds.getX(), pointsF[0].getY() - bounds.getY(), pointsF[1].getX() - bounds.getX(), pointsF[1].getY() - bounds.getY(), pointsF[2].getX() - bounds.getX(), pointsF[2].getY() - bounds.getY());
                        	textPoint = 0;
                        }

                        break;

                    // Other values of the low three bits add no segment, but the close flag below
                    // is still honored.
                    default:
                        break;
                    }

                    // figure end
                    if ((type & 0x80) != 0) {
                    	p.getNativePath().closePath();
                    }
                }

                // The bitmap has the aligned bounds' size, and the same format code is passed to
                // lockRegion below.
                RasterBitmap bmp = new RasterBitmap(bounds.getWidth(), bounds.getHeight(), 0x0026200A);

                GraphicsContext assist = GraphicsContext.fromBitmap(bmp);
                // The fill and the opaque white outline are both drawn through a clip set to the
                // same path.
                assist.getGraphics2().clip(p);
                assist.getGraphics2().fill(p);

                assist.drawOutline(new Canvas2(Color2.fromRgba(0xFF, 0xFF, 0xFF, 0xFF)), p);

                // Built at the same origin and size as the bitmap, so the packed bits line up with
                // the bitmap's pixels.
                RegionMask mask = createMask(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

                // lock mode 1 is read-only
				byte[] bmpBytes = (byte[]) bmp.lockRegion(new IntRectangle(0, 0, bmp.getWidth(), bmp.getHeight()), 1, 0x0026200A).getScan0().getBuffer().getValue();
				packAlphaMask(bmpBytes, bounds.getWidth(), bounds.getHeight(), mask.getData());

                return mask;
            }

            /// <summary>
            /// Returns whether the path has non-empty bounds small enough for a mask buffer.
            /// </summary>
            private static boolean hasPixels(PathInfo path)
            {
                // Applies fromPath's rejection tests without widening the bounds: false for no
                // points, unknown bounds, zero width or height, or a buffer outside 1..8,388,608
                // bytes. It also allocates a buffer of that size before returning true.
                IntRectangle bounds = IntRectangle.EMPTY.copy();
                Object bitmapData = null;
                if (path.getPointCount() == 0)
                {
                    return false;
                }

                if (!path.tryGetBounds(new Holder<IntRectangle>(bounds), null, null)) {
                	return false;
                }

                if (bounds.getWidth() == 0 || bounds.getHeight() == 0)
                {
                    return false;
                }

                long bufferSize = bounds.getWidth() * 4 * bounds.getHeight();

                if (bufferSize < 1 || bufferSize > (MaxBufferSize << 5)) {
                    return false;
                }

                if (new byte[(int) bufferSize].length == 0) {
                    return false;
                }

                return true;
            }
        }
}
