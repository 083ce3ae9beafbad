/*
 * Splits a clip region into rectangles that cover it, found by scanning pixel rows. RegionMask
 * gives the region integer bounds. collectRuns walks those bounds row by row, and findRun returns
 * each horizontal run of covered pixels through shared Ref objects. A run with the same x and
 * width as a rectangle ending on the row above makes that rectangle taller. RegionMask can also
 * rasterize a MarkedPath into a buffer with one bit per pixel, its width aligned to eight pixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.MarkedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Ref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RegionScanner
{
	/**
	 * Together with SPAN_WIDTH this sets the first span of the working rectangle in collectRuns,
	 * from -4194304 to +4194304; all four of its values are set before any is read.
	 */
	private static final int ORIGIN_X = -4194304;

	private static final int SPAN_WIDTH = 8388608;

	/**
	 * Scans row y from start.value for the next run of covered pixels. On success start holds the
	 * run's first x and runLength its width; otherwise both stay -1 and false is returned. For a
	 * rectangular shape only sample pixels are tested: with left 10 and width 5, skip is 3, so x
	 * 10 and 14 are tested, the loop leaves at 15 and the run length is 5.
	 */
	private static Boolean findRun(RegionMask rm, int y, Ref<Integer> start, Ref<Integer> runLength)
	{
		int x = start.value;
		// Both outputs are reset first, so -1 in start.value marks that no run has begun yet.
		start.value = -1;
		runLength.value = -1;

		int skip = 0;

		boolean simple = rm.region.getClipShape().isRectangular();
		if (simple)
		{
			x = Math.max(x, rm.getLeft());
			skip = Math.max(0, rm.getWidth() - 2);
		}

		for (; x < rm.getLeft() + rm.getWidth(); x += skip + 1)
		{
			boolean test = simple ? rm.region.getBounds().contains(x, y) : rm.contains(x, y);
			if (start.value == -1)
			{
				if (test)
				{
					// start.value is -1 here, so adding x + 1 stores exactly x.
					start.value = start.value.intValue() + ((x + 1));
					// Inside a rectangle's run pixels are tested edge to edge; other runs are
					// tested one pixel at a time so that no gap is stepped over.
					skip = simple ? Math.max(1, skip) : skip;
				}
			}
			else
			{
				if (!test)
				{
					if (skip < 1)
					{
						runLength.value = x - (start.value.intValue());
						return true;
					}

					// An outside sample means the jump passed the run's end. Stepping back and
					// setting skip to 0 makes the loop resume one pixel past the last inside
					// sample and walk pixel by pixel to the exact edge.
					x -= skip + 1;
					skip = 0;
				}
			}

			// The next jump would pass the right edge, so the remaining pixels are tested one at a
			// time.
			if (x + skip + 1 >= rm.getLeft() + rm.getWidth())
			{
				skip = 0;
			}
		}

		// A run still open at the right edge ends there, measured up to the first x beyond the
		// mask.
		if (start.value != -1)
		{
			runLength.value = x - (start.value.intValue());
			return true;
		}


		return false;
	}

	/**
	 * A limit of -1 disables the early stop in collectRuns, which only applies to a positive
	 * maxCount.
	 */
	protected static RectangleF2[] getScans(ClipRegion region)
	{
		return getScansLimited(region, -1);
	}

	protected static RectangleF2[] getScansLimited(ClipRegion region, int maxCount)
	{
		Ref<Integer> count = new Ref<Integer>(0);
		List<RectangleF2> rects = new ArrayList<RectangleF2>();

		if (!collectScans(region, rects, count, maxCount))
		{
			throw new RuntimeException("unknown error in gdiGetRegionScans");
		}

		RectangleF2[] result = rects.toArray(new RectangleF2[0]);

		// rects gets a placeholder for every run found, including runs merged into an earlier
		// rectangle, so entries from count onward are unused and only the first count are kept.
		if (count.value < rects.size())
		{
			result = new RectangleF2[count.value];
			for (int i = 0; i < count.value; i++)
			{
				result[i] = rects.get(i);
			}
		}

		return result;
	}

	private static boolean collectScans(ClipRegion region, List<RectangleF2> rects, Ref<Integer> count, int maxCount)
	{
		if ((region == null) || (rects == null) || (count == null))
		{
			throw new ArgumentException("region or rects or count");
		}

		// count takes the number of distinct rectangles, which can be less than rects.size().
		count.value = collectRuns(new RegionMask(region.getRegion()), rects, maxCount);

		return true;
	}

	// Collects the horizontal runs of the mask row by row; a run that continues
	// a rectangle from the row above grows that rectangle instead of adding a new one.
	private static int collectRuns(RegionMask m_regionMask, List<RectangleF2> rects, int maxCount)
	{
		// Keys have the form x:width:bottom, where bottom is the first row below a rectangle, and
		// map to its index in rects; a run on row y matches only a rectangle with the same x and
		// width whose bottom is y.
		Map<String, Integer> loops = new HashMap<String, Integer>();

		Rectangle2 run = new Rectangle2(ORIGIN_X, 0, SPAN_WIDTH, 0);
		Ref<Integer> start = new Ref<Integer>(0);
		Ref<Integer> runLength = new Ref<Integer>(0);

		int count = 0;
		for (int y = m_regionMask.getTop(); y < m_regionMask.getTop() + m_regionMask.getHeight(); y++)
		{
			start.value = m_regionMask.getLeft();
			while (findRun(m_regionMask, y, start, runLength))
			{
				// Added before the lookup so that rects.get(count) below always exists; a merged
				// run leaves this entry unused.
				rects.add(RectangleF2.EMPTY.copy());
				String key = start.value + ":" + runLength.value + ":" + y;
				// Yêu cầu Input Key xem có trên bất kỳ Khóa nào trong Từ điển không
				if (loops.containsKey(key))
				{
					int index = loops.get(key);
					if (index >= 0)
					{
						// A run at x 10 with width 5 on row 3 creates rectangle 10,3,5,1 under key
						// 10:5:4. The same run on row 4 finds that key, grows the height to 2 and
						// is filed again under 10:5:5, so only a run on the next row can extend
						// it.
						rects.get(index).setHeight(rects.get(index).getHeight() + 1);
						loops.remove(key);
						loops.put(((int) rects.get(index).getX()) + ":"
								+ ((int) rects.get(index).getWidth()) + ":" + ((int) (rects.get(index).getY() + rects.get(index).getHeight())), index);
					}
				}
				else
				{
					run.setX((start.value));
					run.setY((y));
					run.setWidth((runLength.value));
					run.setHeight((1));

					rects.get(count).setX(run.getX());
					rects.get(count).setY(run.getY());
					rects.get(count).setWidth(run.getWidth());
					rects.get(count).setHeight(run.getHeight());

					String newKey = run.getX() + ":" + run.getWidth() + ":" + ((run.getY() + run.getHeight()));

					loops.put(newKey, count);
					count++;
				}

				// The pixel right after a run has been tested as outside or lies past the right
				// edge, so scanning resumes one pixel beyond it.
				start.value = start.value + runLength.value + 1;

				// With a positive maxCount the scan stops once that many rectangles exist, even
				// mid-row, so later runs neither add nor extend rectangles.
				if (maxCount > 0 && count >= maxCount)
				{
					return count;
				}
			}
		}

		return count;
	}

	/**
	 * Ảnh bitmap
	 */
	static class RegionMask {
		private final ClipRegion region;
		//Giá trị byte [] chứa giá trị điểm ảnh
		private byte[] bits;
		/**
		 * Height measured from the integer top edge chosen by getTop, less a 1/32 tolerance;
		 * getHeight uses only its sign.
		 */
		private float fracHeight;
		private float fracWidth;

		public RegionMask(ClipRegion region2) {
			region = region2;
			bits = null;
			fracHeight = computeFracHeight();
			fracWidth = computeFracWidth();
		}

		/**
		 * Wraps the integer rectangle in a rectangular ClipRegion and stores bits as given;
		 * fromPath passes null bits for empty bounds.
		 */
		public RegionMask(int left, int top, int width, int height, byte[] bits) {
			this(new ClipRegion(new RectangleF2(left, top, width, height)));
			this.setBits(bits);
		}
//vi tri point x
		public int getLeft() {
			// A left edge at least 1/32 past a whole pixel rounds up and any nearer edge is cast
			// to int: x 2.5 gives 3, x 2.01 gives 2.
			return (float) region.getBounds2D().getX() >= (float)Math.floor(region.getBounds2D().getX()) + (1 / 32f) ? (int)Math.ceil(region.getBounds2D().getX()) : (int)region.getBounds2D().getX();
		}
//vi tri point y
		public int getTop() {
			return (float) region.getBounds2D().getY() >= (float) Math.floor(region.getBounds2D().getY()) + 1 / 32f ?(int) Math.ceil(region.getBounds2D().getY()) : (int)(region.getBounds2D().getY());
		}

		public int getWidth()
		{
			// With x 1.0 and width 3.5, fracWidth is 3.46875, so the width rounds up to 4. With
			// width 0.01, fracWidth is negative and the cast gives 0.
			return fracWidth >= 0 ? (int)Math.ceil(region.getBounds2D().getWidth()) : (int)(region.getBounds2D().getWidth());
		}

		public  int getHeight()
		{
			return fracHeight >= 0 ? (int)Math.ceil(region.getBounds2D().getHeight()) : (int)(region.getBounds2D().getHeight());
		}

		private  float computeFracHeight()
		{

			return (float) region.getBounds2D().getY() >= (float) Math.floor(region.getBounds2D().getY()) + (1 / 32f)
					? (float) (region.getBounds2D().getHeight()
					- ((float) Math.ceil(region.getBounds2D().getY()) - region.getBounds2D().getY()) - 1 / 32f)
					: (float) (region.getBounds2D().getHeight() - ((float) Math.floor(region.getBounds2D().getY()) - region.getBounds2D().getY()) - 1 / 32f);
		}

		/**
		 * Mirrors computeFracHeight on the x axis; its two branches follow the rounding chosen in
		 * getLeft.
		 */
		private float computeFracWidth()
		{
			return (float) region.getBounds2D().getX() >= (float) Math.floor(region.getBounds2D().getX()) + (1 / 32f)
					? (float) (region.getBounds2D().getWidth()
					- ((float) Math.ceil(region.getBounds2D().getX()) - region.getBounds2D().getX()) - (1 / 32f))
					: (float) (region.getBounds2D().getWidth() - ((float) Math.floor(region.getBounds2D().getX()) - region.getBounds2D().getX()) - (1 / 32f));
		}

		public  byte getBits()[]
		{
			return bits;
		}

		public  void setBits(byte[] bits)
		{
			this.bits = bits;
		}

		// Packs a 32bpp mask into 1 bit per pixel; the first pixel of each group of eight ends up in the lowest bit
		 static void packBits(byte[] src, int w, int h, byte[] out) {
			int eightSrcIndex = 0;
			int eightCounter = 0;
			int packedByte = 0;
			// Pixels are read as four bytes each in rows of w. The bit counter is not reset per
			// row, so groups of eight run across row ends, and pixels after the last full group
			// are not written.
			int byteWidth = w;
			for (int i = 0; i < (h); ++i) {
				for (int j = 0; j < (byteWidth); ++j) {
					int sIndex = 4 * (i * byteWidth + j);

					byte a = src[sIndex + 0];
					byte r = src[sIndex + 1];
					byte g = src[sIndex + 2];
					byte b = src[sIndex + 3];

					// Any nonzero channel byte marks the pixel as covered.
					byte hasData = (byte) (a | r | g | b);

					if (hasData != 0) {
						// A group whose only covered pixel is the first sets 0x80 here, and the
						// seven following right shifts move it to 0x01.
						packedByte = packedByte | 0x80;
					}
					if (++eightCounter == 8)
					{
						out[eightSrcIndex++] = (byte) packedByte;
						eightCounter = 0;
						packedByte = 0;
					}
					else
					{
						packedByte >>= 1;
					}
				}
			}

			return;
		}

		/**
		 * Moves x down to a multiple of eight and widens n by the same amount so the right edge
		 * stays put, then rounds n up to a multiple of eight: x 13, n 10 become x 8, n 16. Because
		 * & 7 works on two's complement, x -3 becomes -8.
		 */
		private static void alignBounds(Ref<Integer> x, Ref<Integer> n)
		{
			int mod = x.value & 7;
			if (mod > 0)
			{
				x.value = x.value - mod;
				n.value = n.value + mod;
			}
			mod = n.value & 7;
			if (mod > 0)
			{
				n.value = n.value + 8 - mod;
			}
		}

		private static RegionMask create( int x, int y, int w, int h)
		{
			// Align bounds to nearest byte
			Ref<Integer> refX = new Ref<Integer>(x);
			Ref<Integer> refW = new Ref<Integer>(w);
			alignBounds(refX, refW);
			x = refX.value;
			w = refW.value;

			// The aligned width is a multiple of eight, so w*h >> 3 gives exactly one bit per
			// pixel.
			byte[] bits = new byte[w*h >> 3];
			return new RegionMask(x, y, w, h, bits);
		}

		/**
		 * Shifted left by 5, this is the byte limit for a rasterized buffer of four bytes per
		 * pixel.
		 */
		private static int MAX_SIZE_UNIT =  1<<18; // bytes

		/**
		 * Returns a zero-size mask for an empty path, a mask with null bits for zero-area bounds,
		 * and null when the bounds cannot be computed or exceed the size limit.
		 */
		static RegionMask fromPath(MarkedPath path)
		{
			Rectangle2 bounds = new Rectangle2();
			int count = path.getPairCount();
			if (count == 0)
			{
				return new RegionMask(new ClipRegion(new RectangleF2(0.0f, 0.0f, 0.0f, 0.0f)));
			}

			if (!path.computeIntBounds(new Ref<Rectangle2>(bounds), null, null))
				return null;

			Ref<Integer> refX = new Ref<Integer>((int) bounds.getX());
			Ref<Integer> refW = new Ref<Integer>(bounds.getWidth());
			alignBounds(refX, refW);  // Align bounds to nearest byte;
			bounds.setX( refX.value);
			bounds.setWidth( refW.value);

			if ((bounds.getWidth() == 0) || (bounds.getHeight() == 0))
			{
				return new RegionMask(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), null);
			}

			// Kiểm tra kích thước kết cấu mong đợi
			long bits =  bounds.getWidth()
					*  4
					*  bounds.getHeight();

			if (bits < 1 || bits > 1L * (MAX_SIZE_UNIT << 5))
			{
				DebugLog.log("Path conversion requested " + bits + " bytes ("
								+ bounds.getWidth() + " x " + bounds.getHeight() + "). Maximum size is " + (MAX_SIZE_UNIT << 5) + " bytes.");
				return null;
			}

			GraphicsPath graphicsPath = new GraphicsPath();

			byte[] type = path.getPointTypes();
			int curveIndex = 0;
			float[] points = path.getCoordinates();
			PointF2[] spline = new PointF2[3];
			// Points are shifted by the bounds' corner so they draw into a bitmap whose origin is
			// that corner. The low three bits of the type choose move, line or curve, and other
			// values add no segment. Curve points are buffered until three arrive, which then form
			// one cubic segment.
			for (int pIndex = 0; pIndex < count; pIndex++)
			{
				PointF2 curr = new PointF2(points[pIndex*2],points[pIndex*2 +1]);
				byte pType = type[pIndex];
				switch (pType & 0x07)
				{
					case 1: // line
						graphicsPath.getPath().lineTo(curr.getX() - bounds.getX(), curr.getY() - bounds.getY());
						break;

					case 3:
						if (curveIndex < 3)
							spline[curveIndex++] = curr;
						if (curveIndex == 3)
						{
							graphicsPath.getPath().curveTo(spline[0].getX() - bounds.getX(), spline[0].getY() - bounds.getY(), spline[1].getX() - bounds.getX(), spline[1].getY() - bounds.getY(), spline[2].getX() - bounds.getX(), spline[2].getY() - bounds.getY());
							curveIndex = 0;
						}
						break;

					case 0:
						graphicsPath.getPath().moveTo(curr.getX() - bounds.getX(), curr.getY() - bounds.getY());
						break;
				}

				// Bit 0x80 closes the current figure after this point's segment.
				if ((pType & 0x80) != 0)
				{
					graphicsPath.getPath().closePath();           // close the figure
				}
			}

			// 2498570: 32bpp ARGB pixel format
			BitmapImage2 bitmap = new BitmapImage2(bounds.getWidth(), bounds.getHeight(), 2498570);
			GraphicsContext bitmapContext = GraphicsContext.fromBitmap(bitmap);
			bitmapContext.getGraphics2D().clip(graphicsPath);
			// The path is filled and then outlined with an opaque white pen, so each pixel it
			// paints is nonzero for packBits.
			bitmapContext.getGraphics2D().fill(graphicsPath);
			bitmapContext.drawPen(new Pen(Color2.fromArgb(255, 255, 255, 255)),graphicsPath);

			// Ghi dữ liệu điểm ảnh thành cấu trúc
			RegionMask mask = create(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

			// pack bitmap image into 1 bit per pixel
			packBits((byte[]) bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, 2498570).getData().getBuffer().getPixelsRGBA(),
					bounds.getWidth(), bounds.getHeight(), mask.getBits());


			return mask;
		}

		/**
		 * Checks whether the path's bounds fit the size limit and the pixel buffer can be allocated.
		 */
		private static boolean canRasterize(MarkedPath path)
		{
			Rectangle2 bounds = Rectangle2.EMPTY.copy();
			Object newRegion = null;
			int count = path.getPairCount();
			if (count == 0)
				return false;

			if (!path.computeIntBounds(new Ref<Rectangle2>(bounds), null, null))
				return false;

			if ((bounds.getWidth() == 0) || (bounds.getHeight() == 0))
			{
				return false;
			}

			// Check for reasonable texture size
			long bits = bounds.getWidth() * 4 * bounds.getHeight();


			// Uses the same byte limit as fromPath, but on bounds not aligned to eight pixels.
			if (bits < 1 || bits > 1L * (MAX_SIZE_UNIT << 5))
			{
				return false;
			}

			// Allocating the full buffer tests available memory; a failed allocation throws
			// OutOfMemoryError instead of returning false.
			if (new byte[(int) bits].length == 0)
			{
				return false;
			}

			return true;
		}

		/**
		 * Tests the region, not bits: a rectangular clip shape checks the integer bounds, and any
		 * other shape uses the region's own test.
		 */
		public boolean contains(int x, int y)
		{
			if (region.getClipShape().isRectangular())
			{
				return region.getBounds().contains(x, y);
			}
			return region.contains(x, y);
		}
	}
}
