/*
 * Applies a per-channel morphology filter to a bitmap. Each output pixel takes the largest alpha,
 * red, green and blue values found in a window of (2*radiusX+1) by (2*radiusY+1) pixels around it,
 * clipped at the image edges; when configured for minimum it takes the smallest instead. configure
 * sets the radii and the direction. applyMorphology then makes a horizontal pass from src into
 * dest, followed by a vertical pass that reads dest and rewrites it in place. Each pass slides a
 * window along a row or column and remembers where the current extreme lies, rescanning only when
 * that position leaves the window. Rows or columns too short for a full window go to
 * filterHorizontal or filterVertical, and isBetter decides every comparison.
 */
package com.belvovio.metadata.internal.imaging.morphology;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Only the configuration survives between calls; per-row and per-column buffers are local to each
 * call, although applyMorphology can update maskWidth and maskHeight.
 */
public class MorphologicalFilter {

	/**
	 * Horizontal half-size of the window: a pixel's window spans radiusX columns to each side. It
	 * is zero until configure accepts a value.
	 */
	private int       radiusX;

	/**
	 * Vertical half-size of the window, counted in rows.
	 */
	private int       radiusY;

	/**
	 * true selects the largest channel value in the window and false the smallest; it is passed to
	 * every isBetter call.
	 */
	private boolean   findMaxValue;

	/**
	 * Window width 2*radiusX+1, so radiusX 2 gives 5. It is also the length of the horizontal ring
	 * buffers in applyMorphology.
	 */
	private int       maskWidth;

	/**
	 * Window height 2*radiusY+1, which is also the length of the vertical ring buffers.
	 */
	private int       maskHeight;

	/**
	 * Sets both radii, the derived window sizes and the direction together. If either radius is
	 * zero or negative the call does nothing and earlier settings stay in force, so configure(3,
	 * 0, true) leaves the filter unchanged.
	 */
	public void configure(int radiusX, int radiusY, boolean findMaxValue)
	{
		if (radiusX > 0 && radiusY > 0)
		{
			this.radiusX = radiusX;
			this.radiusY = radiusY;
			maskWidth = 2 * radiusX + 1;
			maskHeight = 2 * radiusY + 1;
			this.findMaxValue = findMaxValue;
		}
	}

	/**
	 * Rectangle at the origin covering the whole source, sized from getWidth and getHeight; no
	 * filter state is involved.
	 */
	public Rectangle2 getRasterBounds(BitmapImage2 src)
	{
		return new Rectangle2(0, 0,  src.getWidth(), src.getHeight());
	}

	/**
	 * Works like getRasterBounds but for an ImageBase, taking its size from getWidth13 and
	 * getHeight13.
	 */
	public Rectangle2 getBitmapBounds( ImageBase src)
	{
		return new Rectangle2( 0, 0, src.getWidth13(), src.getHeight13());
	}


	/**
	 * Returns true when val should replace best: a larger value wins when findMax is set, a
	 * smaller one otherwise, and an equal value always wins. Because of the tie rule, the tracked
	 * position moves to the later of equal values in the column-indexed scans, where it stays in
	 * the window longer. With findMax true, isBetter(7, 7) is true and isBetter(6, 7) is false.
	 */
	static boolean isBetter(int val , int best, boolean findMax)
	{
		if (val > best)
			return findMax ;
		else if (val < best)
			return !findMax;
		else
			return true;
	}



	/**
	 * Horizontal pass for rows of at most 2*radiusX pixels, where the ring-buffer path cannot load
	 * a full window. For each column x it writes to dest the channel extremes of src over columns
	 * max(0, x-radiusX) to min(width-1, x+radiusX) of the same row. Here the per-channel arrays
	 * are indexed by column, so no index wraps.
	 */
	private void filterHorizontal(BitmapImage2 src, BitmapImage2 dest)
	{
		int right = src.getWidth();
		int bottom = src.getHeight();
		int iPosTgt;
		int iPosSrc;
		int p, a = 0, r = 0, g = 0, b = 0;
		int aMax, rMax, gMax, bMax;
		int i;
		// When the row is no wider than radiusX, every window covers the whole row, so one extreme
		// per row is written to all its pixels. For width 3 and radiusX 3, the window of column 0
		// spans columns 0 to 3, clipped to 0..2.
		if (right <= radiusX)
		{
			for (int y = 0; y < bottom; y++)
			{
				iPosSrc = y * src.getWidth();
				iPosTgt = y * dest.getWidth();
				//get boundary starting pixel,  set central
				p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());
				// The pixel is shifted as an unsigned 32-bit value so alpha lands in 0..255
				// instead of a sign-extended negative. Red and green are shifted down and masked
				// so they also land in 0..255.
				aMax = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
				rMax = (p >> 16) & 0xFF;
				gMax = (p >> 8) & 0xFF;
				bMax = p & 0xFF;
				// process the remaining pixels of the row
				for (i = 1; i < right; i++)
				{
					p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					r = (p >> 16) & 0xFF;
					g = (p >> 8) & 0xFF;
					b = p & 0xFF;

					if (isBetter(a, aMax, findMaxValue)) aMax = a;
					if (isBetter(r, rMax, findMaxValue)) rMax = r;
					if (isBetter(g, gMax, findMaxValue)) gMax = g;
					if (isBetter(b, bMax, findMaxValue)) bMax = b;
				}

				// write the row extreme to every pixel of the row
				for (i = 0; i < right; i++)
				{
					// setPixel receives the image through a one-element array and the reference is
					// read back afterwards, so any image set there is carried into the later
					// calls.
					BitmapImage2[] destRef = { dest };
					// The cast binds tighter than the mask, so each channel becomes ((byte) value)
					// & 0xff, an int back in 0..255. For example, 200 casts to -56 and masks back
					// to 200.
					PixelAccess.setPixel(destRef, iPosTgt++, Color2.fromArgb((byte) aMax & 0xff, (byte) rMax & 0xff, (byte) gMax & 0xff, (byte) bMax & 0xff).getValue());
					dest = destRef[0];
				}
			}
		}
		else
		{
			// array declarations

			int[] pa = new int[right];
			// Channel values of the current row, indexed by column. Each row rewrites all right
			// entries (positions 0 to radiusX, then radiusX+1 to right-1) before the later loops
			// read them.
			int[] pr = new int[right];
			int[] pg = new int[right];
			int[] pb = new int[right];

			int iCurrentMaxA, iCurrentMaxR, iCurrentMaxG, iCurrentMaxB;
			int iLatestMaxA, iLatestMaxR, iLatestMaxG, iLatestMaxB;
			int j;
			for (int y = 0; y < bottom; y++)
			{
				iPosSrc = y * src.getWidth();
				iPosTgt = y * dest.getWidth();

				j = 0;
				// Column of the current extreme per channel; reset for each row because the arrays
				// are reused.
				iLatestMaxA = 0;
				iLatestMaxR = 0;
				iLatestMaxG = 0;
				iLatestMaxB = 0;
				//get boundary starting pixel, set central and fill part under left aperture value
				p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());
				iCurrentMaxA = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
				iCurrentMaxR = (p >> 16) & 0xFF;
				iCurrentMaxG = (p >> 8) & 0xFF;
				iCurrentMaxB = p & 0xFF;

				pa[0] = iCurrentMaxA; pr[0] = iCurrentMaxR; pg[0] = iCurrentMaxG; pb[0] = iCurrentMaxB;
				// unroll loop to compare remaining value to left aperture value
				for (i = 1; i <= radiusX; i++)
				{
					p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					r = (p >> 16) & 0xFF;
					g = (p >> 8) & 0xFF;
					b = p & 0xFF;

					pa[i] = a; pr[i] = r; pg[i] = g; pb[i] = b;
					if (isBetter(a, iCurrentMaxA, findMaxValue))
					{
						iCurrentMaxA = a;
						iLatestMaxA = i;
					}
					if (isBetter(r, iCurrentMaxR, findMaxValue))
					{
						iCurrentMaxR = r;
						iLatestMaxR = i;
					}
					if (isBetter(g, iCurrentMaxG, findMaxValue))
					{
						iCurrentMaxG = g;
						iLatestMaxG = i;
					}
					if (isBetter(b, iCurrentMaxB, findMaxValue))
					{
						iCurrentMaxB = b;
						iLatestMaxB = i;
					}
				}

				BitmapImage2[] destRef = { dest };
				// Target column 0 gets the extreme of columns 0 to radiusX, the part of its window
				// that lies inside the row.
				PixelAccess.setPixel(destRef, iPosTgt++, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
				dest = destRef[0];

				// process remaining pixel triplets until reach right boundary
				for (i = 1; i <= right - radiusX - 1; i++)
				{
					// For columns 1 to right-radiusX-1 the left edge stays clipped at 0, since
					// right <= 2*radiusX makes i-radiusX negative. No value leaves the window, so
					// only the newly read column i+radiusX is compared. With width 5 and radiusX
					// 3, column 1 reads column 4 and covers columns 0 to 4.
					p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());
					iCurrentMaxA = pa[iLatestMaxA];
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					pa[i + radiusX] = a;
					if (isBetter(a, iCurrentMaxA, findMaxValue))
					{
						iCurrentMaxA = a;
						iLatestMaxA = i + radiusX;
					}
					iCurrentMaxR = pr[iLatestMaxR];
					r = (p >> 16) & 0xFF;
					pr[i + radiusX] = r;
					if (isBetter(r, iCurrentMaxR, findMaxValue))
					{
						iCurrentMaxR = r;
						iLatestMaxR = i + radiusX;
					}
					iCurrentMaxG = pg[iLatestMaxG];
					g = (p >> 8) & 0xFF;
					pg[i + radiusX] = g;
					if (isBetter(g, iCurrentMaxG, findMaxValue))
					{
						iCurrentMaxG = g;
						iLatestMaxG = i + radiusX;
					}
					iCurrentMaxB = pb[iLatestMaxB];
					b = p & 0xFF;
					pb[i + radiusX] = b;
					if (isBetter(b, iCurrentMaxB, findMaxValue))
					{
						iCurrentMaxB = b;
						iLatestMaxB = i + radiusX;
					}
					// The holder from this row's first write is reused for every later write in
					// the row.
					destRef[0] = dest;
					PixelAccess.setPixel(destRef, iPosTgt++, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
				}
				// right boundary
				for (i = right - radiusX; i <= radiusX; i++)
				{
					// copy the previous target pixel
					destRef[0] = dest;
					// Here the window is clipped on both sides and covers the whole row, the same
					// as for the previous column, so the pixel just written is copied. With width
					// 5 and radiusX 3, columns 2 and 3 copy column 1. Neither this loop nor the
					// next reads src.
					PixelAccess.setPixel(destRef, iPosTgt, PixelAccess.getPixel(destRef[0], iPosTgt - 1).getValue());
					dest = destRef[0];
					iPosTgt++;
				}
				// aperture compare until right aperture value
				for (i = radiusX + 1; i < right; i++)
				{
					//compare remaining value from value for aperture
					if (iLatestMaxA == j)
					{
						// From column radiusX+1 on, column j = i-radiusX-1 drops off the left
						// edge. If a channel's extreme sat there, it is found again over columns
						// j+1 to right-1, seeded with column j+1; otherwise the stored extreme is
						// still inside the window.
						int[] current = { a };
						int[] best = { pa[j + 1] };
						int[] bestIndex = { j + 1 };
						scanWindowExtreme(j, right, current, pa, best, bestIndex);
						a = current[0];
						iCurrentMaxA = best[0];
						iLatestMaxA = bestIndex[0];
					}
					else
						iCurrentMaxA = pa[iLatestMaxA];

					if (iLatestMaxR == j)
					{
						int[] current = { r };
						int[] best = { pr[j + 1] };
						int[] bestIndex = { j + 1 };
						scanWindowExtreme(j, right, current, pr, best, bestIndex);
						r = current[0];
						iCurrentMaxR = best[0]; //detected current extreme
						iLatestMaxR = bestIndex[0]; //detected aperture index
					}
					else
						iCurrentMaxR = pr[iLatestMaxR];

					if (iLatestMaxG == j)
					{
						int[] current = { g };
						int[] best = { pg[j + 1] };
						int[] bestIndex = { j + 1 };
						scanWindowExtreme(j, right, current, pg, best, bestIndex);
						g = current[0];
						iCurrentMaxG = best[0];
						iLatestMaxG = bestIndex[0];
					}
					else
						iCurrentMaxG = pg[iLatestMaxG];

					if (iLatestMaxB == j)
					{
						int[] current = { b };
						int[] best = { pb[j + 1] };
						int[] bestIndex = { j + 1 };
						scanWindowExtreme(j, right, current, pb, best, bestIndex);
						b = current[0];
						iCurrentMaxB = best[0];
						iLatestMaxB = bestIndex[0];
					}
					else
						iCurrentMaxB = pb[iLatestMaxB];

					// j names the column that leaves the window for the next target column.
					j++;

					destRef[0] = dest;
					PixelAccess.setPixel(destRef, iPosTgt++, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
				}
			}
		}
	}

	/**
	 * Finds the extreme of data from leftPadIndex+1 to windowLength-1. The caller places
	 * data[leftPadIndex+1] and its index in the two holders, and the method updates them in place.
	 * parameters is scratch: it is set before each comparison and ends holding the last value
	 * scanned. Ties move the index to the later element.
	 */
	private void scanWindowExtreme(int leftPadIndex, int windowLength, int[] parameters, int[] data, int[] indexptrBestData, int[] indexptrBestDataIndex)
	{
		 // The scan starts two past leftPadIndex because the first surviving element is already
		 // the seed. With windowLength 5 and leftPadIndex 3 the loop is empty and the seed at
		 // index 4 is the result.
		 for (int i = leftPadIndex + 2; i < windowLength ; i++)
		 {
			 parameters[0] = data[i];
			 if (isBetter(parameters[0], indexptrBestData[0], findMaxValue))
			 {
				 indexptrBestData[0] = parameters[0];
				 indexptrBestDataIndex[0] = i;
			 }
		 }
	}


	/**
	 * Rescans a ring buffer after its extreme slot has left the window. Starting at endIndex it
	 * visits scanLength-1 consecutive slots, wrapping modulo maskLength, and keeps the best value
	 * and slot in the holders the caller seeded. It leaves endIndex one past the last slot visited
	 * and only reads data.
	 */
	private void rollWindowExtreme(int scanLength, int[] parameters, int[][] data, int[] endIndex, int[] indexptrBestData, int[] indexptrBestDataIndex, int maskLength)
	{
		for (int i =1; i < scanLength ; i++)
		 {
			 parameters[0] = data[0][endIndex[0]];
			 if (isBetter(parameters[0], indexptrBestData[0], findMaxValue))
			 {
				 indexptrBestData[0] = parameters[0];
				 indexptrBestDataIndex[0] = endIndex[0];
			 }
			 // advance around the ring buffer
			 endIndex[0] = (endIndex[0] + 1) % maskLength;
		 }
	}


	/**
	 * Vertical pass for columns of at most 2*radiusY pixels. It reads and writes dest, so it
	 * filters the horizontal result in place; positions step down a column by the width of dest.
	 */
	private void filterVertical(BitmapImage2 src, BitmapImage2 dest)
	{
		int right = src.getWidth();
		int bottom = src.getHeight();
		int rowSrc = 0;
		int rowStep = dest.getWidth();
		int iPosTgt;
		int iPosSrc;
		int p;
		int a = 0, r = 0, g = 0, b = 0;
		int aMax, rMax, gMax, bMax;
		int i;


		// If the column has no more than radiusY rows, each window spans the whole column. All
		// rows are read before any is written, so the in-place update sees only values from the
		// horizontal pass.
		if (bottom <= radiusY)
		{
			for (int x = 0; x < right; x++)
			{
				iPosTgt = rowSrc + x;
				iPosSrc = rowSrc + x;

				// get boundary starting pixel, set central

				p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
				iPosSrc += rowStep;
				aMax = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
				rMax = (p >> 16) & 0xFF;
				gMax = (p >> 8) & 0xFF;
				bMax = p & 0xFF;

				// process the remaining pixels of the column
				for (i = 1; i < bottom; i++)
				{
					p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
					iPosSrc += rowStep;
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					r = (p >> 16) & 0xFF;
					g = (p >> 8) & 0xFF;
					b = p & 0xFF;

					if (isBetter(a, aMax, findMaxValue)) aMax = a;
					if (isBetter(r, rMax, findMaxValue)) rMax = r;
					if (isBetter(g, gMax, findMaxValue)) gMax = g;
					if (isBetter(b, bMax, findMaxValue)) bMax = b;
				}
				// The write loop starts at row 0 again; iPosTgt was set to the top of the column
				// before reading.
				for (i = 0; i < bottom; i++)
				{
					// write the column extreme
					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iPosTgt, Color2.fromArgb((byte) aMax & 0xff, (byte) rMax & 0xff, (byte) gMax & 0xff, (byte) bMax & 0xff).getValue());
					dest = destRef[0];
					iPosTgt += dest.getWidth();
				}
			} 
		}
		else
		{
			// Channel values of the current column, indexed by row. They keep the values from
			// before the writes, which the last loop still compares after those rows of dest have
			// been overwritten.
			int[] pa = new int[bottom];
			int[] pr = new int[bottom];
			int[] pg = new int[bottom];
			int[] pb = new int[bottom];
			int iCurrentMaxA, iCurrentMaxR, iCurrentMaxG, iCurrentMaxB;
			int iLatestMaxA, iLatestMaxR, iLatestMaxG, iLatestMaxB;
			int j;



			for (int x = 0; x < right; x++)
			{
				iPosTgt = rowSrc + x;
				iPosSrc = rowSrc + x;

				j = 0;
				iLatestMaxA = 0;
				iLatestMaxR = 0;
				iLatestMaxG = 0;
				iLatestMaxB = 0;

				// get boundary starting pixel, set central and fill part
				// under left aperture value
				p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
				iPosSrc += rowStep;
				iCurrentMaxA = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
				iCurrentMaxR = (p >> 16) & 0xFF;
				iCurrentMaxG = (p >> 8) & 0xFF;
				iCurrentMaxB = p & 0xFF;

				pa[0] = iCurrentMaxA;
				pr[0] = iCurrentMaxR;
				pg[0] = iCurrentMaxG;
				pb[0] = iCurrentMaxB;

				// unroll loop to compare remaining value to left aperture value
				for (i = 1; i <= radiusY; i++)
				{
					p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
					iPosSrc += rowStep;
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					r = (p >> 16) & 0xFF;
					g = (p >> 8) & 0xFF;
					b = p & 0xFF;

					pa[i] = a;
					pr[i] = r;
					pg[i] = g;
					pb[i] = b;
					if (isBetter(a, iCurrentMaxA, findMaxValue))
					{
						iCurrentMaxA = a;
						iLatestMaxA = i;
					}
					if (isBetter(r, iCurrentMaxR, findMaxValue))
					{
						iCurrentMaxR = r;
						iLatestMaxR = i;
					}
					if (isBetter(g,iCurrentMaxG, findMaxValue))
					{
						iCurrentMaxG = g;
						iLatestMaxG = i;
					}
					if (isBetter(b,iCurrentMaxB, findMaxValue))
					{
						iCurrentMaxB = b;
						iLatestMaxB = i;
					}
				}

				BitmapImage2[] destRef = { dest };
				// Row 0 takes the extreme of rows 0 to radiusY, all of which were read before this
				// write.
				PixelAccess.setPixel(destRef, iPosTgt, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
				dest = destRef[0];
				iPosTgt += rowStep;

				// process remaining pixel triplets until reach bottom boundary
				for (i = 1; i <= bottom - radiusY - 1; i++)
				{
					// Row i+radiusY is read while row i is written, which keeps reads radiusY rows
					// ahead of writes, so each row is read before it is overwritten.
					p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
					iPosSrc += rowStep;

					iCurrentMaxA = pa[iLatestMaxA];
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					pa[i + radiusY] = a;
					if (isBetter(a, iCurrentMaxA, findMaxValue))
					{
						iCurrentMaxA = a;
						iLatestMaxA = i + radiusY;
					}
					iCurrentMaxR = pr[iLatestMaxR];
					r = (p >> 16) & 0xFF;
					pr[i + radiusY] = r;
					if (isBetter(r, iCurrentMaxR, findMaxValue))
					{
						iCurrentMaxR = r;
						iLatestMaxR = i + radiusY;
					}
					iCurrentMaxG = pg[iLatestMaxG];
					g = (p >> 8) & 0xFF;
					pg[i + radiusY] = g;
					if (isBetter(g, iCurrentMaxG, findMaxValue))
					{
						iCurrentMaxG = g;
						iLatestMaxG = i + radiusY;
					}
					iCurrentMaxB = pb[iLatestMaxB];
					b = p & 0xFF;
					pb[i + radiusY] = b;
					if (isBetter(b, iCurrentMaxB, findMaxValue))
					{
						iCurrentMaxB = b;
						iLatestMaxB = i + radiusY;
					}
					destRef[0] = dest;
					PixelAccess.setPixel(destRef, iPosTgt, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
					iPosTgt += rowStep;
				}

				// bottom boundary
				for (i = bottom - radiusY; i <= radiusY; i++)
				{
					// copy the target pixel one row above
					destRef[0] = dest;
					// The window covers the whole column again, so the row above, already written,
					// is copied.
					PixelAccess.setPixel(destRef, iPosTgt, PixelAccess.getPixel(destRef[0], iPosTgt - destRef[0].getWidth()).getValue());
					dest = destRef[0];
					iPosTgt += rowStep;
				}

				// aperture compare until bottom aperture value
				for (i = radiusY + 1; i < bottom; i++)
				{
					// compare remaining value from value for aperture

					if (iLatestMaxA == j)
					{
						// Row j = i-radiusY-1 leaves the window. On a match, the extreme is found
						// again over rows j+1 to bottom-1 using the stored values, since dest no
						// longer holds the originals there.
						int[] current = { a };
						int[] best = { pa[j + 1] };
						int[] bestIndex = { j + 1 };
						scanWindowExtreme(j, bottom, current, pa, best, bestIndex);
						a = current[0];
						iCurrentMaxA = best[0];
						iLatestMaxA = bestIndex[0];
					}
					else
						iCurrentMaxA = pa[iLatestMaxA];
					if (iLatestMaxR == j)
					{
						int[] current = { r };
						int[] best = { pr[j + 1] };
						int[] bestIndex = { j + 1 };
						scanWindowExtreme(j, bottom, current, pr, best, bestIndex);
						r = current[0];
						iCurrentMaxR = best[0]; //detected current extreme
						iLatestMaxR = bestIndex[0]; //detected aperture index
					}
					else
						iCurrentMaxR = pr[iLatestMaxR];

					if (iLatestMaxG == j)
					{
						int[] current = { g };
						int[] best = { pg[j + 1] };
						int[] bestIndex = { j + 1 };
						scanWindowExtreme(j, bottom, current, pg, best, bestIndex);
						g = current[0];
						iCurrentMaxG = best[0]; //detected current extreme
						iLatestMaxG = bestIndex[0]; //detected aperture index
					}
					else
						iCurrentMaxG = pg[iLatestMaxG];

					if (iLatestMaxB == j)
					{
						int[] current = { b };
						int[] best = { pb[j + 1] };
						int[] bestIndex = { j + 1 };
						scanWindowExtreme(j, bottom, current, pb, best, bestIndex);
						b = current[0];
						iCurrentMaxB = best[0]; //detected current extreme
						iLatestMaxB = bestIndex[0]; //detected aperture index
					}
					else
						iCurrentMaxB = pb[iLatestMaxB];

					j++;
				
					destRef[0] = dest;
					PixelAccess.setPixel(destRef, iPosTgt, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
					// Moves the write position down one row of dest.
					iPosTgt += dest.getWidth();
				}
			}
		}
	}


	/**
	 * Runs both passes and returns dest, the reference carried through the setPixel holders. The
	 * horizontal pass reads only src; the vertical pass takes extremes of those horizontal
	 * extremes, giving the extreme over the whole clipped rectangle. Loops run over src's width
	 * and height while dest positions use dest's width, so dest needs at least src's size.
	 */
	public BitmapImage2 applyMorphology(BitmapImage2 src, BitmapImage2 dest)
	{
		int rowSrc = 0, rowTgt = 0;
		int right = src.getWidth();
		int bottom = src.getHeight();
		int incSrc = src.getWidth();
		int incTgt = dest.getWidth();

		// If configure never set a mask, the sizes fall back to the source dimensions. The
		// fallback is stored in the fields, so it remains for later calls.
		if (maskWidth == 0)
			maskWidth = src.getWidth();
		if (maskHeight == 0)
			maskHeight = src.getHeight();

		int iPosTgt, iPosSrc;
		int p, a = 0, r = 0, g = 0, b = 0;

		// variable declarations for middle segment algorithm
		int j, k;

		int iCurrentMaxA, iCurrentMaxR, iCurrentMaxG, iCurrentMaxB;
		int iLatestMaxA, iLatestMaxR, iLatestMaxG, iLatestMaxB;
		// The ring-buffer path first loads 2*radiusX+1 pixels, so it needs a row longer than
		// 2*radiusX; narrower rows go to filterHorizontal. For example, width 6 with radiusX 3
		// would need 7 pixels.
		if (right <= 2 * radiusX)
		{
			filterHorizontal(src, dest);
		}
		else
		{

			// One ring buffer per channel, maskWidth long, holding the columns of the current
			// window; column c sits in slot c % maskWidth.
			int[] pa = new int[maskWidth];
			int[] pr = new int[maskWidth];
			int[] pg = new int[maskWidth];
			int[] pb = new int[maskWidth];

			for (int y = 0; y < bottom; y++)
			{
				// rowSrc and rowTgt stay 0, so each row starts at y times the width of its image.
				iPosSrc = rowSrc + y * incSrc;
				iPosTgt = rowTgt + y * incTgt;
				j = 0;
				iLatestMaxA = 0;
				iLatestMaxR = 0;
				iLatestMaxG = 0;
				iLatestMaxB = 0;
				// get boundary starting pixel, set central and fill part under left aperture value
				p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());
				iCurrentMaxA = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
				iCurrentMaxR = (p >> 16) & 0xFF;
				iCurrentMaxG = (p >> 8) & 0xFF;
				iCurrentMaxB = p & 0xFF;

				// Columns 0 to radiusX go into slots 0 to radiusX; together they are target column
				// 0's window.
				pa[0] = iCurrentMaxA;
				pr[0] = iCurrentMaxR;
				pg[0] = iCurrentMaxG;
				pb[0] = iCurrentMaxB;

				// unroll loop to compare remaining value to left aperture value
				for (k = 1; k <= radiusX; k++)
				{
					p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					r = (p >> 16) & 0xFF;
					g = (p >> 8) & 0xFF;
					b = p & 0xFF;

					pa[k] = a;
					pr[k] = r;
					pg[k] = g;
					pb[k] = b;

					if (isBetter(a, iCurrentMaxA, findMaxValue))
					{
						iCurrentMaxA = a;
						iLatestMaxA = k;
					}

					if (isBetter(r,iCurrentMaxR, findMaxValue))
					{
						iCurrentMaxR = r;
						iLatestMaxR = k;
					}

					if (isBetter(g,iCurrentMaxG, findMaxValue))
					{
						iCurrentMaxG = g;
						iLatestMaxG = k;
					}

					if (isBetter(b,iCurrentMaxB, findMaxValue))
					{
						iCurrentMaxB = b;
						iLatestMaxB = k;
					}
				}

				// Channel values come from 8-bit extractions and lie in 0..255, so they go to
				// fromArgb without the byte mask used elsewhere.
				if (iCurrentMaxA <= 255 && iCurrentMaxR <= 255 && iCurrentMaxG <= 255 && iCurrentMaxB <= 255)
				{
					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iPosTgt++, Color2.fromArgb(iCurrentMaxA, iCurrentMaxR, iCurrentMaxG, iCurrentMaxB).getValue());
					dest = destRef[0];
				}

				// process remaining pixel triplets of the left aperture
				for (k = 1; k <= radiusX; k++)
				{

					// For columns 1 to radiusX the left edge is still clipped at 0, so nothing
					// leaves. Column k+radiusX is read into slot k+radiusX, which fills the buffer
					// through column 2*radiusX, and is compared with the stored extreme.
					p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());

					iCurrentMaxA = pa[iLatestMaxA];
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);

					pa[k + radiusX] = a;

					if (isBetter(a, iCurrentMaxA, findMaxValue))
					{
						iCurrentMaxA = a;
						iLatestMaxA = k + radiusX;
					}

					iCurrentMaxR = pr[iLatestMaxR];
					r = (p >> 16) & 0xFF;
					pr[k + radiusX] = r;

					if (isBetter(r, iCurrentMaxR, findMaxValue))
					{
						iCurrentMaxR = r;
						iLatestMaxR = k + radiusX;
					}

					iCurrentMaxG = pg[iLatestMaxG];
					g = (p >> 8) & 0xFF;
					pg[k + radiusX] = g;

					if ( isBetter(g, iCurrentMaxG, findMaxValue))
					{
						iCurrentMaxG = g;
						iLatestMaxG = k + radiusX;
					}

					iCurrentMaxB = pb[iLatestMaxB];
					b = p & 0xFF;
					pb[k + radiusX] = b;

					if (isBetter(b, iCurrentMaxB, findMaxValue))
					{
						iCurrentMaxB = b;
						iLatestMaxB = k + radiusX;
					}

					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iPosTgt++, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
				}

				// middle segment: the arrays are used as a ring buffer of the mask width
				for (k = radiusX + 1; k <= right - 1 - radiusX; k++)
				{
					// Middle columns have a full window. Column k+radiusX is read into slot j,
					// replacing column k-radiusX-1, which has just left. With radiusX 2 and
					// maskWidth 5, at k 3 column 5 goes into slot 0 in place of column 0, and the
					// window becomes columns 1 to 5.
					p = PixelAccess.toArgb(PixelAccess.getPixel(src, iPosSrc++).getValue());
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					r = (p >> 16) & 0xFF;
					g = (p >> 8) & 0xFF;
					b = p & 0xFF;

					pa[j] = a;
					pr[j] = r;
					pg[j] = g;
					pb[j] = b;

					// the extreme was overwritten: rescan the whole buffer
					if (iLatestMaxA == j)
					{
						// The replaced slot held the extreme, so the whole buffer, which now holds
						// exactly the window, is rescanned; a serves as scratch.
						iCurrentMaxA = pa[0];
						iLatestMaxA = 0;
						for (int m = 1; m < maskWidth; m++)
						{
							a = pa[m];
							if (isBetter(a, iCurrentMaxA, findMaxValue))
							{
								iCurrentMaxA = a;
								iLatestMaxA = m;
							}
						}
					}
					else
					{
						// Otherwise the old extreme is still inside the window, and only the new
						// value can beat it.
						iCurrentMaxA = pa[iLatestMaxA];
						if (isBetter(a, iCurrentMaxA, findMaxValue))
						{
							iCurrentMaxA = a;
							iLatestMaxA = j;
						}
					}

					if (iLatestMaxR == j)
					{
						iCurrentMaxR = pr[0];
						iLatestMaxR = 0;
						for (int m = 1; m < maskWidth; m++)
						{
							r = pr[m];
							if (isBetter(r, iCurrentMaxR, findMaxValue))
							{
								iCurrentMaxR = r;
								iLatestMaxR = m;
							}
						}
					}
					else
					{
						iCurrentMaxR = pr[iLatestMaxR];
						if (isBetter(r, iCurrentMaxR, findMaxValue))
						{
							iCurrentMaxR = r;
							iLatestMaxR = j;
						}
					}

					if (iLatestMaxG == j)
					{
						iCurrentMaxG = pg[0];
						iLatestMaxG = 0;
						for (int m = 1; m < maskWidth; m++)
						{
							g = pg[m];
							if (isBetter(g, iCurrentMaxG, findMaxValue))
							{
								iCurrentMaxG = g;
								iLatestMaxG = m;
							}
						}
					}
					else
					{
						iCurrentMaxG = pg[iLatestMaxG];
						if (isBetter(g, iCurrentMaxG, findMaxValue))
						{
							iCurrentMaxG = g;
							iLatestMaxG = j;
						}
					}

					if (iLatestMaxB == j)
					{
						iCurrentMaxB = pb[0];
						iLatestMaxB = 0;
						for (int m = 1; m < maskWidth; m++)
						{
							b = pb[m];
							if (isBetter(b, iCurrentMaxB, findMaxValue))
							{
								iCurrentMaxB = b;
								iLatestMaxB = m;
							}
						}
					}
					else
					{
						iCurrentMaxB = pb[iLatestMaxB];
						if (isBetter(b, iCurrentMaxB, findMaxValue))
						{
							iCurrentMaxB = b;
							iLatestMaxB = j;
						}
					}

					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iPosTgt++, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
					// j now names the slot holding the oldest column of the window.
					j = (j + 1) % maskWidth;
				}

				// right boundary
				int prevIndex = j == 0 ? maskWidth - 1 : j - 1;
				// The first boundary column drops one column and gains none, leaving maskWidth-1
				// values; the count shrinks by one per later column.
				int scanLength = maskWidth - 1;

				// No pixels are read here: for column k the window is k-radiusX to right-1, and
				// only the column in slot j drops out.
				for (k = right - radiusX; k < right; k++)
				{
					int nextIndex = (j + 1) % maskWidth;

					// If the departing slot held the extreme, the survivors are rescanned. The
					// seed is the newest slot, and rollWindowExtreme walks the scanLength-1 slots
					// from j+1, so scanLength values are compared in all. With radiusX 2 at the
					// first boundary column, that is slot j-1 plus slots j+1 to j+3, modulo 5.
					if (iLatestMaxA == j)
					{
						int[] current = { a };
						int[][] data = { pa };
						int[] endIndex = { nextIndex };
						int[] best = { pa[prevIndex] };
						int[] bestIndex = { iLatestMaxA };
						rollWindowExtreme(scanLength, current, data, endIndex, best, bestIndex, maskWidth);
						a = current[0];
						pa = data[0];
						iCurrentMaxA = best[0];
						iLatestMaxA = bestIndex[0];
					}

					if (iLatestMaxR == j)
					{
						int[] current = { r };
						int[][] data = { pr };
						int[] endIndex = { nextIndex };
						int[] best = { pr[prevIndex] };
						int[] bestIndex = { iLatestMaxR };
						rollWindowExtreme(scanLength, current, data, endIndex, best, bestIndex, maskWidth);
						r = current[0];
						pr = data[0];
						iCurrentMaxR = best[0];
						iLatestMaxR = bestIndex[0];
					}

					if (iLatestMaxG == j)
					{
						int[] current = { g };
						int[][] data = { pg };
						int[] endIndex = { nextIndex };
						int[] best = { pg[prevIndex] };
						int[] bestIndex = { iLatestMaxG };
						rollWindowExtreme(scanLength, current, data, endIndex, best, bestIndex, maskWidth);
						g = current[0];
						pg = data[0];
						iCurrentMaxG = best[0];
						iLatestMaxG = bestIndex[0];
					}

					if (iLatestMaxB == j)
					{
						int[] current = { b };
						int[][] data = { pb };
						int[] endIndex = { nextIndex };
						int[] best = { pb[prevIndex] };
						int[] bestIndex = { iLatestMaxB };
						rollWindowExtreme(scanLength, current, data, endIndex, best, bestIndex, maskWidth);
						b = current[0];
						pb = data[0];
						iCurrentMaxB = best[0];
						iLatestMaxB = bestIndex[0];
					}

					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iPosTgt++, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
					j = (j + 1) % maskWidth;
					scanLength--;
				} 
			}
		}
		// column segments
		if (bottom <= 2 * radiusY)
			filterVertical(src, dest);
		else
		{
			// Taller columns use ring buffers maskHeight long. Reads come from dest, the output of
			// the row pass, and writes go back into it.
			int[] pa = new int[maskHeight];
			int[] pr = new int[maskHeight];
			int[] pg = new int[maskHeight];
			int[] pb = new int[maskHeight];

			for (int x = 0; x < right; x++)
			{
				// Both positions start at row 0 of column x; iPosSrc advances one row per read.
				iPosTgt = rowTgt + x;
				iPosSrc = rowTgt + x;
				j = 0;
				iLatestMaxA = 0;
				iLatestMaxR = 0;
				iLatestMaxG = 0;
				iLatestMaxB = 0;
				// get boundary starting pixel, set central and fill part under left aperture value
				p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
				iPosSrc += incTgt;
				iCurrentMaxA = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
				iCurrentMaxR = (p >> 16) & 0xFF;
				iCurrentMaxG = (p >> 8) & 0xFF;
				iCurrentMaxB = p & 0xFF;

				pa[0] = iCurrentMaxA;
				pr[0] = iCurrentMaxR;
				pg[0] = iCurrentMaxG;
				pb[0] = iCurrentMaxB;

				// unroll loop to compare remaining value to left aperture value
				for (k = 1; k <= radiusY; k++)
				{
					p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
					iPosSrc += incTgt;

					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					r = (p >> 16) & 0xFF;
					g = (p >> 8) & 0xFF;
					b = p & 0xFF;

					pa[k] = a;
					pr[k] = r;
					pg[k] = g;
					pb[k] = b;

					if (isBetter(a, iCurrentMaxA,findMaxValue))
					{
						iCurrentMaxA = a;
						iLatestMaxA = k;
					}

					if ( isBetter(r,iCurrentMaxR, findMaxValue) )
					{
						iCurrentMaxR = r;
						iLatestMaxR = k;
					}

					if ( isBetter(g,iCurrentMaxG, findMaxValue))
					{
						iCurrentMaxG = g;
						iLatestMaxG = k;
					}

					if ( isBetter(b,iCurrentMaxB, findMaxValue))
					{
						iCurrentMaxB = b;
						iLatestMaxB = k;
					}
				}

				if (iCurrentMaxA <= 255 && iCurrentMaxR <= 255 && iCurrentMaxG <= 255 && iCurrentMaxB <= 255)
				{
					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iPosTgt, Color2.fromArgb(iCurrentMaxA, iCurrentMaxR, iCurrentMaxG, iCurrentMaxB).getValue());
					dest = destRef[0];
				}

				// Writes continue from row 1 while reads are already at row radiusY+1. Reads
				// therefore stay radiusY rows ahead of writes, and every row is read before it is
				// overwritten.
				int iWriteTgt = iPosTgt + dest.getWidth();

				// process remaining pixel triplets of the top aperture
				for (k = 1; k <= radiusY; k++)
				{
					// For rows 1 to radiusY the top of the window is clipped at row 0, so the row
					// read goes into slot k+radiusY and nothing leaves.
					int index = k + radiusY;
					p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
					iPosSrc += incTgt;

					iCurrentMaxA = pa[iLatestMaxA];
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					pa[index] = a;

					if (isBetter(a,iCurrentMaxA, findMaxValue))
					{
						iCurrentMaxA = a;
						iLatestMaxA = index;
					}

					iCurrentMaxR = pr[iLatestMaxR];
					r = (p >> 16) & 0xFF;
					pr[index] = r;

					if (isBetter(r,iCurrentMaxR, findMaxValue))
					{
						iCurrentMaxR = r;
						iLatestMaxR = index;
					}

					iCurrentMaxG = pg[iLatestMaxG];
					g = (p >> 8) & 0xFF;
					pg[index] = g;

					if (isBetter(g,iCurrentMaxG,findMaxValue))
					{
						iCurrentMaxG = g;
						iLatestMaxG = index;
					}

					iCurrentMaxB = pb[iLatestMaxB];
					b = p & 0xFF;
					pb[index] = b;

					if (isBetter(b,iCurrentMaxB,findMaxValue))
					{
						iCurrentMaxB = b;
						iLatestMaxB = index;
					}

					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iWriteTgt, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];

					iWriteTgt +=  (incTgt);
				} 

				// middle segment: the arrays are used as a ring buffer of the mask height
				for (k = radiusY + 1; k <= bottom - 1 - radiusY; k++)
				{
					// Full window: row k+radiusY replaces row k-radiusY-1 in slot j.
					p = PixelAccess.toArgb(PixelAccess.getPixel(dest, iPosSrc).getValue());
					iPosSrc += incTgt;
					a = (int) (ObjectConverter.toUInt32(Integer.valueOf(p)) >> 24);
					r = (p >> 16) & 0xFF;
					g = (p >> 8) & 0xFF;
					b = p & 0xFF;

					pa[j] = a;
					pr[j] = r;
					pg[j] = g;
					pb[j] = b;

					// the extreme was overwritten: rescan the whole buffer
					if (iLatestMaxA == j)
					{
						iCurrentMaxA = pa[0];
						iLatestMaxA = 0;
						// 2*radiusY equals maskHeight-1, so the rescan covers every slot.
						for (int m = 1; m <= 2 * radiusY; m++)
						{
							a = pa[m];
							if (isBetter(a, iCurrentMaxA, findMaxValue))
							{
								iCurrentMaxA = a;
								iLatestMaxA = m;
							}
						}
					}
					else
					{
						iCurrentMaxA = pa[iLatestMaxA];
						if (isBetter(a, iCurrentMaxA, findMaxValue))
						{
							iCurrentMaxA = a;
							iLatestMaxA = j;
						}
					}

					if (iLatestMaxR == j)
					{
						iCurrentMaxR = pr[0];
						iLatestMaxR = 0;
						for (int m = 1; m <= 2 * radiusY; m++)
						{
							r = pr[m];
							if (isBetter(r,iCurrentMaxR, findMaxValue))
							{
								iCurrentMaxR = r;
								iLatestMaxR = m;
							}
						}
					}
					else
					{
						iCurrentMaxR = pr[iLatestMaxR];
						if (isBetter(r,iCurrentMaxR, findMaxValue))
						{
							iCurrentMaxR = r;
							iLatestMaxR = j;
						}
					}

					if (iLatestMaxG == j)
					{
						iCurrentMaxG = pg[0];
						iLatestMaxG = 0;
						for (int m = 1; m <= 2 * radiusY; m++)
						{
							g = pg[m];
							if (isBetter(g,iCurrentMaxG, findMaxValue))
							{
								iCurrentMaxG = g;
								iLatestMaxG = m;
							}
						}
					}
					else
					{
						iCurrentMaxG = pg[iLatestMaxG];
						if (isBetter(g,iCurrentMaxG, findMaxValue))
						{
							iCurrentMaxG = g;
							iLatestMaxG = j;
						}
					}

					if (iLatestMaxB == j)
					{
						iCurrentMaxB = pb[0];
						iLatestMaxB = 0;
						for (int m = 1; m <= 2 * radiusY; m++)
						{
							b = pb[m];
							if (isBetter(b,iCurrentMaxB, findMaxValue))
							{
								iCurrentMaxB = b;
								iLatestMaxB = m;
							}
						}
					}
					else
					{
						iCurrentMaxB = pb[iLatestMaxB];
						if (isBetter(b,iCurrentMaxB, findMaxValue))
						{
							iCurrentMaxB = b;
							iLatestMaxB = j;
						}
					}

					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iWriteTgt, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
					iWriteTgt +=  incTgt;
					// j names the slot holding the oldest row of the window.
					j = (j + 1) % maskHeight;
				}

				// bottom boundary
				int prevIndex = j == 0 ? 2 * radiusY : j - 1;
				int scanLength = maskHeight - 1;

				// The same shrinking-window step as the row pass's right boundary, over rows
				// bottom-radiusY to bottom-1, with no reads.
				for (k = bottom - radiusY; k < bottom; k++)
				{
					int nextIndex = (j + 1) % maskHeight;

					if (iLatestMaxA == j)
					{
						int[] current = { a };
						int[][] data = { pa };
						int[] endIndex = { nextIndex };
						int[] best = { pa[prevIndex] };
						int[] bestIndex = { iLatestMaxA };
						rollWindowExtreme(scanLength, current, data, endIndex, best, bestIndex, maskHeight);
						a = current[0];
						pa = data[0];
						iCurrentMaxA = best[0];
						iLatestMaxA = bestIndex[0];
					}

					if (iLatestMaxR == j)
					{
						int[] current = { r };
						int[][] data = { pr };
						int[] endIndex = { nextIndex };
						int[] best = { pr[prevIndex] };
						int[] bestIndex = { iLatestMaxR };
						rollWindowExtreme(scanLength, current, data, endIndex, best, bestIndex, maskHeight);
						r = current[0];
						pr = data[0];
						iCurrentMaxR = best[0];
						iLatestMaxR = bestIndex[0];
					}

					if (iLatestMaxG == j)
					{
						int[] current = { g };
						int[][] data = { pg };
						int[] endIndex = { nextIndex };
						int[] best = { pg[prevIndex] };
						int[] bestIndex = { iLatestMaxG };
						rollWindowExtreme(scanLength, current, data, endIndex, best, bestIndex, maskHeight);
						g = current[0];
						pg = data[0];
						iCurrentMaxG = best[0];
						iLatestMaxG = bestIndex[0];
					}

					if (iLatestMaxB == j)
					{
						int[] current = { b };
						int[][] data = { pb };
						int[] endIndex = { nextIndex };
						int[] best = { pb[prevIndex] };
						int[] bestIndex = { iLatestMaxB };
						rollWindowExtreme(scanLength, current, data, endIndex, best, bestIndex, maskHeight);
						b = current[0];
						pb = data[0];
						iCurrentMaxB = best[0];
						iLatestMaxB = bestIndex[0];
					}

					BitmapImage2[] destRef = { dest };
					PixelAccess.setPixel(destRef, iWriteTgt, Color2.fromArgb((byte) iCurrentMaxA & 0xff, (byte) iCurrentMaxR & 0xff, (byte) iCurrentMaxG & 0xff, (byte) iCurrentMaxB & 0xff).getValue());
					dest = destRef[0];
					iWriteTgt +=  incTgt;
					j = (j + 1) % maskHeight;
					scanLength--;
				}
			} // end column segments
		}

		// Returns the reference from the last setPixel holder, so any image set there reaches the
		// caller.
		return dest;
	}
}
