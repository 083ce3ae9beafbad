/*
 * Computes a per-channel rectangular maximum or minimum, as selected by useMax, over a window of
 * (2*radiusX+1) by (2*radiusY+1) pixels. filter first runs a horizontal pass that reads src rows
 * and writes dst. It then runs a vertical pass that reads and rewrites dst columns in place. When
 * a row or column is at most twice the radius long, filter hands that pass to filterHorizontal or
 * filterVertical, which use linear buffers; otherwise it keeps ring buffers inline. Each channel
 * stores the value and slot of its current extreme, and rescans its buffer only when that slot
 * leaves the window. configure must be called with positive radii before filter.
 */
package com.belvovio.metadata.internal.morphology;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;

/**
 * Separable rectangular max/min filter: a horizontal pass over the rows followed by
 * a vertical pass over the columns, tracking the extreme value of each channel.
 */
public class ExtremumFilter {
	// Rescans the buffer from rowIndex + 2 to rowCount for a new extreme value.
	private void scanRowExtreme(int rowIndex,
								int rowCount,
								int[] windowPixel,
								int[] pixels,
								int[] bufferPixel,
								int[] bestIndex) {
		// The caller seeds bufferPixel with pixels[rowIndex + 1] and bestIndex with rowIndex + 1,
		// so the scan starts one slot later and covers every remaining slot up to rowCount - 1.
		// Each visited value is also left in windowPixel[0], so the caller's running channel
		// variable ends up holding pixels[rowCount - 1]. On equal values the later slot wins,
		// because isPreferred returns true on ties.
		for (int x = rowIndex + 2; x < rowCount; x++) {
			windowPixel[0] = pixels[x];
			if (isPreferred(windowPixel[0], bufferPixel[0], useMax)) {
				bufferPixel[0] = windowPixel[0];
				bestIndex[0] = x;
			}
		}
	}

	// Walks tailCount - 1 entries of the ring buffer starting at headIndex for a new extreme value.
	private void updateRingExtreme(int tailCount,
								   int[] tailPixel,
								   int[][] tail,
								   int[] headIndex,
								   int[] currentBest,
								   int[] bestPosition,
								   int capacity) {
		// The caller seeds currentBest with the newest slot, so only tailCount - 1 other slots are
		// walked. headIndex wraps modulo capacity: with capacity 5 and a start of 3, a tailCount
		// of 5 visits slots 3, 4, 0 and 1. headIndex[0] is left one past the last slot visited,
		// and tailPixel[0] holds the last value read.
		for (int i = 1; i < tailCount; i++) {
			tailPixel[0] = tail[0][headIndex[0]];
			if (isPreferred(tailPixel[0], currentBest[0], useMax)) {
				currentBest[0] = tailPixel[0];
				bestPosition[0] = headIndex[0];
			}
			headIndex[0] = (headIndex[0] + 1) % capacity;
		}
	}

	/**
	 * Half-widths of the window. They stay 0 until configure accepts positive values.
	 */
	private int radiusX;
	private int radiusY;

	/**
	 * True selects the maximum (dilation), false the minimum (erosion). The flag is passed to
	 * every isPreferred call.
	 */
	private boolean useMax;

	/**
	 * Full window sizes, 2 * radius + 1. These are the ring-buffer capacities used in filter;
	 * filter replaces a value of 0 with the image width or height.
	 */
	private int windowWidth;
	private int windowHeight;

	/**
	 * Leaves every field at its default, so configure must run before filter gives a windowed
	 * result.
	 */
	public ExtremumFilter() {
	}

	/**
	 * The radii are given in pixels on each side of the centre, so radiusX = 2 gives windowWidth =
	 * 2 * 2 + 1 = 5.
	 */
	public void configure(int radiusX, int radiusY, boolean useMax) {
		// A zero or negative radius leaves all five fields unchanged, keeping any earlier
		// configuration, or the zero defaults.
		if (radiusX <= 0 || radiusY <= 0) {
			return;
		}
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.windowWidth = 2 * radiusX + 1;
		this.windowHeight = 2 * radiusY + 1;
		this.useMax = useMax;
	}

	/**
	 * The rectangle always starts at the origin and spans the whole image, so the filter has no
	 * sub-region.
	 */
	public IntRectangle getBounds(BitmapImage2 image) {
		return new IntRectangle(0, 0, image.getWidth(), image.getHeight());
	}

	public IntRectangle getBounds(ImageCodec image) {
		return new IntRectangle(0, 0, image.getWidth(), image.getHeight());
	}

	// True when candidate should replace current: larger for max, smaller for min, always on ties.
	static boolean isPreferred(int candidate, int current, boolean useMax) {
		// Ties return true for both modes. The extreme's index therefore moves to the newest equal
		// value, which stays in the window longest and delays the next full rescan.
		if (candidate > current) {
			return useMax;
		} else if (candidate < current) {
			return !useMax;
		} else {
			return true;
		}
	}

	// Horizontal pass for rows that are not wider than the full window.
	private void filterHorizontal(BitmapImage2 src, BitmapImage2 dst) {
		// filter calls this only when width <= 2 * radiusX, so the window can never slide fully
		// inside the row. That is why linear buffers indexed by column are used here, and no ring
		// buffer.
		int width = src.getWidth();
		int height = src.getHeight();
		int a0 = 0;
		int r0 = 0;
		int g0 = 0;
		int b0 = 0;
		// If the row is no wider than radiusX, every window centred in it covers the whole row.
		// One extreme per channel is computed and written to all pixels; for example, width 3 and
		// radius 4 give three equal outputs.
		if (width <= radiusX) {
			for (int y = 0; y < height; y++) {
				int longPixelColumn = y * src.getWidth();
				int offsetX = y * dst.getWidth();
				int argb = PixelAccess.toArgb(PixelAccess.getPixel(src, longPixelColumn++));
				// Red and green stay at their original bit positions, since masking keeps the
				// ordering between values without shifting. They are shifted down only when a
				// pixel is written.
				int a = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
				int r = argb & 0xFF0000;
				int g = argb & 0x00FF00;
				int b = argb & 0x0000FF;
				for (int x = 1; x < width; x++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(src, longPixelColumn++));
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					r0 = argb & 0xFF0000;
					g0 = argb & 0x00FF00;
					b0 = argb & 0x0000FF;
					if (isPreferred(a0, a, useMax)) {
						a = a0;
					}
					if (isPreferred(r0, r, useMax)) {
						r = r0;
					}
					if (isPreferred(g0, g, useMax)) {
						g = g0;
					}
					if (isPreferred(b0, b, useMax)) {
						b = b0;
					}
				}
				// Every column receives the same row extreme, so the loop only repeats the write.
				for (int x = 0; x < width; x++) {
					// setPixel takes the image in a one-element array. Reading dstRef[0] back
					// after each call means that later writes, and the image filter returns, use
					// whatever image the array then holds.
					BitmapImage2[] dstRef = {dst};
					// The byte cast takes the low 8 bits of each channel value.
					PixelAccess.setPixel(dstRef, offsetX++, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
				}
			}
		} else {
			// Each buffer holds one value per column of the current row at its own column index.
			// Buffers are reused across rows because every slot that is read is rewritten first.
			int[] bufferA = new int[width];
			int[] bufferR = new int[width];
			int[] bufferG = new int[width];
			int[] bufferB = new int[width];
			for (int y = 0; y < height; y++) {
				int longPixelColumn = y * src.getWidth();
				int offsetX = y * dst.getWidth();
				// This is the column that leaves the window at the next tail step. It starts at 0
				// because column 0 leaves first.
				int precedingColIndex = 0;
				int ia, ir, ig, ib;
				ia = ir = ig = ib = 0;
				int argb = PixelAccess.toArgb(PixelAccess.getPixel(src, longPixelColumn++));
				int a = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
				int r = argb & 0xFF0000;
				int g = argb & 0x00FF00;
				int b = argb & 0x0000FF;
				bufferA[0] = a;
				bufferR[0] = r;
				bufferG[0] = g;
				bufferB[0] = b;
				// This fills columns 0..radiusX, the window of output column 0, while tracking
				// each channel's extreme and its column.
				for (int xx = 1; xx <= radiusX; xx++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(src, longPixelColumn++));
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					r0 = argb & 0xFF0000;
					g0 = argb & 0x00FF00;
					b0 = argb & 0x0000FF;
					bufferA[xx] = a0;
					bufferR[xx] = r0;
					bufferG[xx] = g0;
					bufferB[xx] = b0;
					if (isPreferred(a0, a, useMax)) {
						a = a0;
						ia = xx;
					}
					if (isPreferred(r0, r, useMax)) {
						r = r0;
						ir = xx;
					}
					if (isPreferred(g0, g, useMax)) {
						g = g0;
						ig = xx;
					}
					if (isPreferred(b0, b, useMax)) {
						b = b0;
						ib = xx;
					}
				}
				// Output column 0 is written from the window over columns 0..radiusX.
				BitmapImage2[] dstRef = {dst};
				PixelAccess.setPixel(dstRef, offsetX++, Color2.fromArgb((byte) a & 0xFF,
						(byte) (r >> 16) & 0xFF,
						(byte) (g >> 8) & 0xFF,
						(byte) b & 0xFF));
				dst = dstRef[0];
				// Here x <= width - radiusX - 1 <= radiusX - 1, so the window's left edge x -
				// radiusX is still negative. No column leaves, and only the new column x + radiusX
				// is compared with the held extreme.
				for (int x = 1; x <= width - radiusX - 1; x++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(src, longPixelColumn++));
					int preA = bufferA[ia];
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					bufferA[x + radiusX] = a0;
					if (isPreferred(a0, preA, useMax)) {
						a = a0;
						ia = x + radiusX;
					} else {
						a = preA;
					}
					int preR = bufferR[ir];
					r0 = argb & 0xFF0000;
					bufferR[x + radiusX] = r0;
					if (isPreferred(r0, preR, useMax)) {
						r = r0;
						ir = x + radiusX;
					} else {
						r = preR;
					}
					int preG = bufferG[ig];
					g0 = argb & 0x00FF00;
					bufferG[x + radiusX] = g0;
					if (isPreferred(g0, preG, useMax)) {
						g = g0;
						ig = x + radiusX;
					} else {
						g = preG;
					}
					int preB = bufferB[ib];
					b0 = argb & 0x0000FF;
					bufferB[x + radiusX] = b0;
					if (isPreferred(b0, preB, useMax)) {
						b = b0;
						ib = x + radiusX;
					} else {
						b = preB;
					}
					dstRef[0] = dst;
					PixelAccess.setPixel(dstRef, offsetX++, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
				}
				// Repeats the previous pixel where the row is shorter than the window.
				for (int x = width - radiusX; x <= radiusX; x++) {
					dstRef[0] = dst;
					PixelAccess.setPixel(dstRef, offsetX, PixelAccess.getPixel(dstRef[0], offsetX - 1));
					dst = dstRef[0];
					offsetX++;
				}
				// No new columns are read from here on; each step drops column precedingColIndex
				// from the left of the window.
				for (int x = radiusX + 1; x < width; x++) {
					// When the extreme sits in the dropped column, scanRowExtreme finds a new one
					// among the remaining columns. Otherwise the stored extreme is still in the
					// window and is only re-read.
					if (ia == precedingColIndex) {
						int[] nextWindowA = new int[] {a0};
						int[] nextCurrentA = new int[] {bufferA[precedingColIndex + 1]};
						int[] nextBestIndexA = new int[] {precedingColIndex + 1};
						scanRowExtreme(precedingColIndex, width, nextWindowA, bufferA, nextCurrentA, nextBestIndexA);
						// a0 now holds the last buffered value rather than a newly read pixel. It
						// is read only as the next seed value if another rescan is needed.
						a0 = nextWindowA[0];
						a = nextCurrentA[0];
						ia = nextBestIndexA[0];
					} else {
						a = bufferA[ia];
					}
					if (ir == precedingColIndex) {
						int[] nextWindowR = new int[] {r0};
						int[] nextCurrentR = new int[] {bufferR[precedingColIndex + 1]};
						int[] nextBestIndexR = new int[] {precedingColIndex + 1};
						scanRowExtreme(precedingColIndex, width, nextWindowR, bufferR, nextCurrentR, nextBestIndexR);
						r0 = nextWindowR[0];
						r = nextCurrentR[0];
						ir = nextBestIndexR[0];
					} else {
						r = bufferR[ir];
					}
					if (ig == precedingColIndex) {
						int[] nextWindowG = new int[] {g0};
						int[] nextCurrentG = new int[] {bufferG[precedingColIndex + 1]};
						int[] nextBestIndexG = new int[] {precedingColIndex + 1};
						scanRowExtreme(precedingColIndex, width, nextWindowG, bufferG, nextCurrentG, nextBestIndexG);
						g0 = nextWindowG[0];
						g = nextCurrentG[0];
						ig = nextBestIndexG[0];
					} else {
						g = bufferG[ig];
					}
					if (ib == precedingColIndex) {
						int[] nextWindowB = new int[] {b0};
						int[] nextCurrentB = new int[] {bufferB[precedingColIndex + 1]};
						int[] nextBestIndexB = new int[] {precedingColIndex + 1};
						scanRowExtreme(precedingColIndex, width, nextWindowB, bufferB, nextCurrentB, nextBestIndexB);
						b0 = nextWindowB[0];
						b = nextCurrentB[0];
						ib = nextBestIndexB[0];
					} else {
						b = bufferB[ib];
					}
					// Advancing here makes the next step drop the following column.
					precedingColIndex++;
					dstRef[0] = dst;
					PixelAccess.setPixel(dstRef, offsetX++, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
				}
			}
		}
	}

	// Vertical pass for columns that are not taller than the full window.
	private void filterVertical(BitmapImage2 src, BitmapImage2 dst) {
		// Mirrors filterHorizontal down the columns of dst, which already holds the horizontal
		// result, and rewrites them in place. filter calls it only when height <= 2 * radiusY.
		int width = src.getWidth();
		int height = src.getHeight();
		int yOffset = 0;
		// One row down in dst is dst.getWidth() pixels further on. The vertical pass moves by this
		// stride.
		int yIncrement = dst.getWidth();
		int a0 = 0;
		int r0 = 0;
		int g0 = 0;
		int b0 = 0;
		// A column no taller than radiusY gets its single column extreme written to every row.
		if (height <= radiusY) {
			for (int x = 0; x < width; x++) {
				int offsetY = yOffset + x;
				int startPixel = yOffset + x;
				// The vertical pass reads dst, not src, so it combines the row extremes produced
				// by the horizontal pass.
				int argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, startPixel));
				int position = startPixel + yIncrement;
				int a = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
				int r = argb & 0xFF0000;
				int g = argb & 0x00FF00;
				int b = argb & 0x0000FF;
				for (int y = 1; y < height; y++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, position));
					position += yIncrement;
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					r0 = argb & 0xFF0000;
					g0 = argb & 0x00FF00;
					b0 = argb & 0x0000FF;
					if (isPreferred(a0, a, useMax)) {
						a = a0;
					}
					if (isPreferred(r0, r, useMax)) {
						r = r0;
					}
					if (isPreferred(g0, g, useMax)) {
						g = g0;
					}
					if (isPreferred(b0, b, useMax)) {
						b = b0;
					}
				}
				for (int y = 0; y < height; y++) {
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, offsetY, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
					offsetY += dst.getWidth();
				}
			}
		} else {
			// One slot per row of the current column. The buffers are reused for every column.
			int[] bufferA = new int[height];
			int[] bufferR = new int[height];
			int[] bufferG = new int[height];
			int[] bufferB = new int[height];
			for (int x = 0; x < width; x++) {
				int offsetY = yOffset + x;
				int startPixel = yOffset + x;
				int tStart = 0;
				int ia, ir, ig, ib;
				ia = ir = ig = ib = 0;
				int argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, startPixel));
				// position runs ahead of offsetY, so each value is read from dst before that row
				// is overwritten.
				int position = startPixel + yIncrement;
				int a = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
				int r = argb & 0xFF0000;
				int g = argb & 0x00FF00;
				int b = argb & 0x0000FF;
				bufferA[0] = a;
				bufferR[0] = r;
				bufferG[0] = g;
				bufferB[0] = b;
				for (int y = 1; y <= radiusY; y++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, position));
					position += yIncrement;
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					r0 = argb & 0xFF0000;
					g0 = argb & 0x00FF00;
					b0 = argb & 0x0000FF;
					bufferA[y] = a0;
					bufferR[y] = r0;
					bufferG[y] = g0;
					bufferB[y] = b0;
					if (isPreferred(a0, a, useMax)) {
						a = a0;
						ia = y;
					}
					if (isPreferred(r0, r, useMax)) {
						r = r0;
						ir = y;
					}
					if (isPreferred(g0, g, useMax)) {
						g = g0;
						ig = y;
					}
					if (isPreferred(b0, b, useMax)) {
						b = b0;
						ib = y;
					}
				}
				BitmapImage2[] dstRef = {dst};
				PixelAccess.setPixel(dstRef, offsetY, Color2.fromArgb((byte) a & 0xFF,
						(byte) (r >> 16) & 0xFF,
						(byte) (g >> 8) & 0xFF,
						(byte) b & 0xFF));
				dst = dstRef[0];
				offsetY += yIncrement;
				// Reads stay radiusY rows below the row being written. Row y + radiusY is
				// therefore still the horizontal result when it is read, and the buffered copies
				// keep the values needed after writes.
				for (int y = 1; y <= height - radiusY - 1; y++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, position));
					position += yIncrement;
					int preA = bufferA[ia];
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					bufferA[y + radiusY] = a0;
					if (isPreferred(a0, preA, useMax)) {
						a = a0;
						ia = y + radiusY;
					} else {
						a = preA;
					}
					int preR = bufferR[ir];
					r0 = argb & 0xFF0000;
					bufferR[y + radiusY] = r0;
					if (isPreferred(r0, preR, useMax)) {
						r = r0;
						ir = y + radiusY;
					} else {
						r = preR;
					}
					int preG = bufferG[ig];
					g0 = argb & 0x00FF00;
					bufferG[y + radiusY] = g0;
					if (isPreferred(g0, preG, useMax)) {
						g = g0;
						ig = y + radiusY;
					} else {
						g = preG;
					}
					int preB = bufferB[ib];
					b0 = argb & 0x0000FF;
					bufferB[y + radiusY] = b0;
					if (isPreferred(b0, preB, useMax)) {
						b = b0;
						ib = y + radiusY;
					} else {
						b = preB;
					}
					dstRef[0] = dst;
					PixelAccess.setPixel(dstRef, offsetY, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
					offsetY += yIncrement;
				}
				// Repeats the pixel above where the column is shorter than the window.
				for (int y = height - radiusY; y <= radiusY; y++) {
					dstRef[0] = dst;
					// This reads the pixel one dst row above, which was written in the previous
					// step.
					PixelAccess.setPixel(dstRef, offsetY, PixelAccess.getPixel(dstRef[0], offsetY - dstRef[0].getWidth()));
					dst = dstRef[0];
					offsetY += yIncrement;
				}
				// No further rows are read from dst. The tail is computed from the buffers alone,
				// whose values come from before the overwrites.
				for (int y = radiusY + 1; y < height; y++) {
					if (ia == tStart) {
						int[] nextTStartA = new int[] {a0};
						int[] nextIndexA = new int[] {bufferA[tStart + 1]};
						int[] nextCurrentIndexA = new int[] {tStart + 1};
						// scanRowExtreme works on any linear buffer, so here it scans rows tStart
						// + 2 .. height - 1 of the column buffer.
						scanRowExtreme(tStart, height, nextTStartA, bufferA, nextIndexA, nextCurrentIndexA);
						a0 = nextTStartA[0];
						a = nextIndexA[0];
						ia = nextCurrentIndexA[0];
					} else {
						a = bufferA[ia];
					}
					if (ir == tStart) {
						int[] nextTStartR = new int[] {r0};
						int[] nextIndexR = new int[] {bufferR[tStart + 1]};
						int[] nextCurrentIndexR = new int[] {tStart + 1};
						scanRowExtreme(tStart, height, nextTStartR, bufferR, nextIndexR, nextCurrentIndexR);
						r0 = nextTStartR[0];
						r = nextIndexR[0];
						ir = nextCurrentIndexR[0];
					} else {
						r = bufferR[ir];
					}
					if (ig == tStart) {
						int[] nextTStartG = new int[] {g0};
						int[] nextIndexG = new int[] {bufferG[tStart + 1]};
						int[] nextCurrentIndexG = new int[] {tStart + 1};
						scanRowExtreme(tStart, height, nextTStartG, bufferG, nextIndexG, nextCurrentIndexG);
						g0 = nextTStartG[0];
						g = nextIndexG[0];
						ig = nextCurrentIndexG[0];
					} else {
						g = bufferG[ig];
					}
					if (ib == tStart) {
						int[] nextTStartB = new int[] {b0};
						int[] nextIndexB = new int[] {bufferB[tStart + 1]};
						int[] nextCurrentIndexB = new int[] {tStart + 1};
						scanRowExtreme(tStart, height, nextTStartB, bufferB, nextIndexB, nextCurrentIndexB);
						b0 = nextTStartB[0];
						b = nextIndexB[0];
						ib = nextCurrentIndexB[0];
					} else {
						b = bufferB[ib];
					}
					tStart++;
					dstRef[0] = dst;
					PixelAccess.setPixel(dstRef, offsetY, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
					// This moves down one row using the width of the image just written.
					offsetY += dst.getWidth();
				}
			}
		}
	}

	/**
	 * src is only read. dst receives the horizontal result and is then rewritten by the vertical
	 * pass. Both images are indexed as width-strided arrays, so dst is expected to be at least as
	 * large as src.
	 */
	public BitmapImage2 filter(BitmapImage2 src, BitmapImage2 dst) {
		int srcOffset = 0;
		int dstOffset = 0;
		int width = src.getWidth();
		int height = src.getHeight();
		int srcStride = src.getWidth();
		int dstStride = dst.getWidth();
		// A zero window means configure never accepted radii. The width and height then size the
		// buffers so that they can still be allocated.
		if (this.windowWidth == 0) {
			this.windowWidth = src.getWidth();
		}
		if (this.windowHeight == 0) {
			this.windowHeight = src.getHeight();
		}
		int a0 = 0;
		int r0 = 0;
		int g0 = 0;
		int b0 = 0;
		// If the row is at most 2 * radiusX wide, the window never fits inside it, and the
		// linear-buffer routine handles every row.
		if (width <= 2 * radiusX) {
			filterHorizontal(src, dst);
		} else {
			// Ring buffers holding the last windowWidth values of each channel.
			int[] bufferA = new int[windowWidth];
			int[] bufferR = new int[windowWidth];
			int[] bufferG = new int[windowWidth];
			int[] bufferB = new int[windowWidth];
			for (int y = 0; y < height; y++) {
				// Both start indexes come from the row number times each image's own width, so src
				// and dst may differ in stride.
				int srcIndex = srcOffset + y * srcStride;
				int dstIndex = dstOffset + y * dstStride;
				// head is the slot of the oldest value, the next to leave. It starts at 0 because
				// slot 0 holds pixel 0 once the window is full.
				int head = 0;
				int ia, ir, ig, ib;
				ia = ir = ig = ib = 0;
				int argb = PixelAccess.toArgb(PixelAccess.getPixel(src, srcIndex++));
				int a = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
				int r = argb & 0xFF0000;
				int g = argb & 0x00FF00;
				int b = argb & 0x0000FF;
				bufferA[0] = a;
				bufferR[0] = r;
				bufferG[0] = g;
				bufferB[0] = b;
				// Pixels 0..radiusX go into slots 0..radiusX, giving the window of output pixel 0.
				for (int x = 1; x <= radiusX; x++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(src, srcIndex++));
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					r0 = argb & 0xFF0000;
					g0 = argb & 0x00FF00;
					b0 = argb & 0x0000FF;
					bufferA[x] = a0;
					bufferR[x] = r0;
					bufferG[x] = g0;
					bufferB[x] = b0;
					if (isPreferred(a0, a, useMax)) {
						a = a0;
						ia = x;
					}
					if (isPreferred(r0, r, useMax)) {
						r = r0;
						ir = x;
					}
					if (isPreferred(g0, g, useMax)) {
						g = g0;
						ig = x;
					}
					if (isPreferred(b0, b, useMax)) {
						b = b0;
						ib = x;
					}
				}
				// This first write passes the channel values to fromArgb directly, without the
				// byte masking used by the other writes. It happens only when each channel,
				// shifted down, is at most 255.
				if (a <= 255 && (r >> 16) <= 255 && (g >> 8) <= 255 && b <= 255) {
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, dstIndex++, Color2.fromArgb(a, r >> 16, g >> 8, b));
					dst = dstRef[0];
				}
				// The left edge is still at or before pixel 0, so nothing leaves. Slots
				// radiusX+1..2*radiusX fill up, and after this loop the buffer holds windowWidth
				// consecutive pixels.
				for (int x = 1; x <= radiusX; x++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(src, srcIndex++));
					a = bufferA[ia];
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					bufferA[x + radiusX] = a0;
					if (isPreferred(a0, a, useMax)) {
						a = a0;
						ia = x + radiusX;
					}
					r = bufferR[ir];
					r0 = argb & 0xFF0000;
					bufferR[x + radiusX] = r0;
					if (isPreferred(r0, r, useMax)) {
						r = r0;
						ir = x + radiusX;
					}
					g = bufferG[ig];
					g0 = argb & 0x00FF00;
					bufferG[x + radiusX] = g0;
					if (isPreferred(g0, g, useMax)) {
						g = g0;
						ig = x + radiusX;
					}
					b = bufferB[ib];
					b0 = argb & 0x0000FF;
					bufferB[x + radiusX] = b0;
					if (isPreferred(b0, b, useMax)) {
						b = b0;
						ib = x + radiusX;
					}
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, dstIndex++, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
				}
				// This is the sliding part. For radiusX = 1 and windowWidth = 3, slots hold pixels
				// 0..2; at x = 2, pixel 3 overwrites slot 0 (pixel 0), leaving pixels 1..3.
				for (int x = radiusX + 1; x <= width - 1 - radiusX; x++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(src, srcIndex++));
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					r0 = argb & 0xFF0000;
					g0 = argb & 0x00FF00;
					b0 = argb & 0x0000FF;
					// The new pixel x + radiusX replaces the oldest value, pixel x - radiusX - 1,
					// which is just leaving the window.
					bufferA[head] = a0;
					bufferR[head] = r0;
					bufferG[head] = g0;
					bufferB[head] = b0;
					// When the current extreme was just overwritten, rescan the whole window.
					if (ia == head) {
						a = bufferA[0];
						ia = 0;
						for (int k = 1; k < windowWidth; k++) {
							a0 = bufferA[k];
							if (isPreferred(a0, a, useMax)) {
								a = a0;
								ia = k;
							}
						}
					} else {
						// The extreme is still in the window, so only the new value has to be
						// compared with it.
						a = bufferA[ia];
						if (isPreferred(a0, a, useMax)) {
							a = a0;
							ia = head;
						}
					}
					if (ir == head) {
						r = bufferR[0];
						ir = 0;
						for (int k = 1; k < windowWidth; k++) {
							r0 = bufferR[k];
							if (isPreferred(r0, r, useMax)) {
								r = r0;
								ir = k;
							}
						}
					} else {
						r = bufferR[ir];
						if (isPreferred(r0, r, useMax)) {
							r = r0;
							ir = head;
						}
					}
					if (ig == head) {
						g = bufferG[0];
						ig = 0;
						for (int k = 1; k < windowWidth; k++) {
							g0 = bufferG[k];
							if (isPreferred(g0, g, useMax)) {
								g = g0;
								ig = k;
							}
						}
					} else {
						g = bufferG[ig];
						if (isPreferred(g0, g, useMax)) {
							g = g0;
							ig = head;
						}
					}
					if (ib == head) {
						b = bufferB[0];
						ib = 0;
						for (int k = 1; k < windowWidth; k++) {
							b0 = bufferB[k];
							if (isPreferred(b0, b, useMax)) {
								b = b0;
								ib = k;
							}
						}
					} else {
						b = bufferB[ib];
						if (isPreferred(b0, b, useMax)) {
							b = b0;
							ib = head;
						}
					}
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, dstIndex++, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
					// The slot after head now holds the oldest value in the window.
					head = (head + 1) % windowWidth;
				}
				// previous is the slot of the newest value. It seeds the search when the extreme
				// leaves during the shrinking tail.
				int previous = head == 0 ? windowWidth - 1 : head - 1;
				// This counts the slots still in the window after the next drop. It falls by one
				// per tail step because no values are added.
				int remaining = windowWidth - 1;
				// Trailing pixels: the window shrinks, no new values are read.
				for (int x = width - radiusX; x < width; x++) {
					// next is the oldest slot that remains once head is dropped, and is where the
					// walk of the survivors begins.
					int next = (head + 1) % windowWidth;
					// A rescan happens only when the value leaving at head was the extreme.
					// Otherwise the held value and slot stay valid.
					if (ia == head) {
						int[] tailPixel = {a0};
						int[][] tail = {bufferA};
						int[] headIndex = {next};
						int[] best = {bufferA[previous]};
						int[] bestPosition = {ia};
						updateRingExtreme(remaining, tailPixel, tail, headIndex, best, bestPosition, windowWidth);
						a0 = tailPixel[0];
						// The array passed in is read back into the buffer variable; the walk
						// itself only reads the buffer.
						bufferA = tail[0];
						a = best[0];
						ia = bestPosition[0];
					}
					if (ir == head) {
						int[] tailPixel = {r0};
						int[][] tail = {bufferR};
						int[] headIndex = {next};
						int[] best = {bufferR[previous]};
						int[] bestPosition = {ir};
						updateRingExtreme(remaining, tailPixel, tail, headIndex, best, bestPosition, windowWidth);
						r0 = tailPixel[0];
						bufferR = tail[0];
						r = best[0];
						ir = bestPosition[0];
					}
					if (ig == head) {
						int[] tailPixel = {g0};
						int[][] tail = {bufferG};
						int[] headIndex = {next};
						int[] best = {bufferG[previous]};
						int[] bestPosition = {ig};
						updateRingExtreme(remaining, tailPixel, tail, headIndex, best, bestPosition, windowWidth);
						g0 = tailPixel[0];
						bufferG = tail[0];
						g = best[0];
						ig = bestPosition[0];
					}
					if (ib == head) {
						int[] tailPixel = {b0};
						int[][] tail = {bufferB};
						int[] headIndex = {next};
						int[] best = {bufferB[previous]};
						int[] bestPosition = {ib};
						updateRingExtreme(remaining, tailPixel, tail, headIndex, best, bestPosition, windowWidth);
						b0 = tailPixel[0];
						bufferB = tail[0];
						b = best[0];
						ib = bestPosition[0];
					}
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, dstIndex++, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
					head = (head + 1) % windowWidth;
					// One fewer surviving slot remains for the next step's walk.
					remaining--;
				}
			}
		}
		// The vertical pass always runs after the horizontal pass and works on dst.
		if (height <= 2 * radiusY) {
			filterVertical(src, dst);
		} else {
			// Ring buffers holding the last windowHeight values of each channel.
			int[] bufferA = new int[windowHeight];
			int[] bufferR = new int[windowHeight];
			int[] bufferG = new int[windowHeight];
			int[] bufferB = new int[windowHeight];
			for (int x = 0; x < width; x++) {
				// Column x is both read and written in dst, starting at its top pixel.
				int dstIndex = dstOffset + x;
				int readStart = dstOffset + x;
				int head = 0;
				int ia, ir, ig, ib;
				ia = ir = ig = ib = 0;
				// This reads the horizontal result for the top row of the column.
				int argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, readStart));
				// readIndex already points one row down, and from here on it stays radiusY rows
				// ahead of the write position. Rows still to be read are therefore not yet
				// overwritten.
				int readIndex = readStart + dstStride;
				int a = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
				int r = argb & 0xFF0000;
				int g = argb & 0x00FF00;
				int b = argb & 0x0000FF;
				bufferA[0] = a;
				bufferR[0] = r;
				bufferG[0] = g;
				bufferB[0] = b;
				for (int y = 1; y <= radiusY; y++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, readIndex));
					readIndex += dstStride;
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					r0 = argb & 0xFF0000;
					g0 = argb & 0x00FF00;
					b0 = argb & 0x0000FF;
					bufferA[y] = a0;
					bufferR[y] = r0;
					bufferG[y] = g0;
					bufferB[y] = b0;
					if (isPreferred(a0, a, useMax)) {
						a = a0;
						ia = y;
					}
					if (isPreferred(r0, r, useMax)) {
						r = r0;
						ir = y;
					}
					if (isPreferred(g0, g, useMax)) {
						g = g0;
						ig = y;
					}
					if (isPreferred(b0, b, useMax)) {
						b = b0;
						ib = y;
					}
				}
				// As in the horizontal pass, the top pixel is written unmasked, and only when all
				// four channel values are at most 255.
				if (a <= 255 && (r >> 16) <= 255 && (g >> 8) <= 255 && b <= 255) {
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, dstIndex, Color2.fromArgb(a, r >> 16, g >> 8, b));
					dst = dstRef[0];
				}
				// Output row 0 has just been written, so the next output goes one row below it.
				int writeIndex = dstIndex + dst.getWidth();
				// The window grows down to row 2 * radiusY while its top stays at row 0. Slots
				// radiusY+1..2*radiusY are filled, one per step.
				for (int y = 1; y <= radiusY; y++) {
					int slot = y + radiusY;
					argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, readIndex));
					readIndex += dstStride;
					a = bufferA[ia];
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					bufferA[slot] = a0;
					if (isPreferred(a0, a, useMax)) {
						a = a0;
						ia = slot;
					}
					r = bufferR[ir];
					r0 = argb & 0xFF0000;
					bufferR[slot] = r0;
					if (isPreferred(r0, r, useMax)) {
						r = r0;
						ir = slot;
					}
					g = bufferG[ig];
					g0 = argb & 0x00FF00;
					bufferG[slot] = g0;
					if (isPreferred(g0, g, useMax)) {
						g = g0;
						ig = slot;
					}
					b = bufferB[ib];
					b0 = argb & 0x0000FF;
					bufferB[slot] = b0;
					if (isPreferred(b0, b, useMax)) {
						b = b0;
						ib = slot;
					}
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, writeIndex, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
					writeIndex += dstStride;
				}
				// Each step reads row y + radiusY, which has not been written yet, into the oldest
				// slot and writes row y.
				for (int y = radiusY + 1; y <= height - 1 - radiusY; y++) {
					argb = PixelAccess.toArgb(PixelAccess.getPixel(dst, readIndex));
					readIndex += dstStride;
					a0 = (int) (NumericConverter.toLong(Integer.valueOf(argb)) >> 24);
					r0 = argb & 0xFF0000;
					g0 = argb & 0x00FF00;
					b0 = argb & 0x0000FF;
					bufferA[head] = a0;
					bufferR[head] = r0;
					bufferG[head] = g0;
					bufferB[head] = b0;
					// When the current extreme was just overwritten, rescan the whole window.
					if (ia == head) {
						a = bufferA[0];
						ia = 0;
						// 2 * radiusY equals windowHeight - 1, so this loop rescans every slot of
						// the ring.
						for (int k = 1; k <= 2 * radiusY; k++) {
							a0 = bufferA[k];
							if (isPreferred(a0, a, useMax)) {
								a = a0;
								ia = k;
							}
						}
					} else {
						a = bufferA[ia];
						if (isPreferred(a0, a, useMax)) {
							a = a0;
							ia = head;
						}
					}
					if (ir == head) {
						r = bufferR[0];
						ir = 0;
						for (int k = 1; k <= 2 * radiusY; k++) {
							r0 = bufferR[k];
							if (isPreferred(r0, r, useMax)) {
								r = r0;
								ir = k;
							}
						}
					} else {
						r = bufferR[ir];
						if (isPreferred(r0, r, useMax)) {
							r = r0;
							ir = head;
						}
					}
					if (ig == head) {
						g = bufferG[0];
						ig = 0;
						for (int k = 1; k <= 2 * radiusY; k++) {
							g0 = bufferG[k];
							if (isPreferred(g0, g, useMax)) {
								g = g0;
								ig = k;
							}
						}
					} else {
						g = bufferG[ig];
						if (isPreferred(g0, g, useMax)) {
							g = g0;
							ig = head;
						}
					}
					if (ib == head) {
						b = bufferB[0];
						ib = 0;
						for (int k = 1; k <= 2 * radiusY; k++) {
							b0 = bufferB[k];
							if (isPreferred(b0, b, useMax)) {
								b = b0;
								ib = k;
							}
						}
					} else {
						b = bufferB[ib];
						if (isPreferred(b0, b, useMax)) {
							b = b0;
							ib = head;
						}
					}
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, writeIndex, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
					writeIndex += dstStride;
					// The ring index wraps at windowHeight, matching the buffer length.
					head = (head + 1) % windowHeight;
				}
				// previous is the slot of the newest row; head == 0 wraps back to the last slot,
				// index 2 * radiusY.
				int previous = head == 0 ? 2 * radiusY : head - 1;
				int remaining = windowHeight - 1;
				// Trailing rows: the window shrinks, no new values are read.
				for (int y = height - radiusY; y < height; y++) {
					int next = (head + 1) % windowHeight;
					if (ia == head) {
						int[] tailPixel = {a0};
						int[][] tail = {bufferA};
						int[] headIndex = {next};
						int[] best = {bufferA[previous]};
						int[] bestPosition = {ia};
						updateRingExtreme(remaining, tailPixel, tail, headIndex, best, bestPosition, windowHeight);
						a0 = tailPixel[0];
						bufferA = tail[0];
						a = best[0];
						ia = bestPosition[0];
					}
					if (ir == head) {
						int[] tailPixel = {r0};
						int[][] tail = {bufferR};
						int[] headIndex = {next};
						int[] best = {bufferR[previous]};
						int[] bestPosition = {ir};
						updateRingExtreme(remaining, tailPixel, tail, headIndex, best, bestPosition, windowHeight);
						r0 = tailPixel[0];
						bufferR = tail[0];
						r = best[0];
						ir = bestPosition[0];
					}
					if (ig == head) {
						int[] tailPixel = {g0};
						int[][] tail = {bufferG};
						int[] headIndex = {next};
						int[] best = {bufferG[previous]};
						int[] bestPosition = {ig};
						updateRingExtreme(remaining, tailPixel, tail, headIndex, best, bestPosition, windowHeight);
						g0 = tailPixel[0];
						bufferG = tail[0];
						g = best[0];
						ig = bestPosition[0];
					}
					if (ib == head) {
						int[] tailPixel = {b0};
						int[][] tail = {bufferB};
						int[] headIndex = {next};
						int[] best = {bufferB[previous]};
						int[] bestPosition = {ib};
						updateRingExtreme(remaining, tailPixel, tail, headIndex, best, bestPosition, windowHeight);
						b0 = tailPixel[0];
						bufferB = tail[0];
						b = best[0];
						ib = bestPosition[0];
					}
					BitmapImage2[] dstRef = {dst};
					PixelAccess.setPixel(dstRef, writeIndex, Color2.fromArgb((byte) a & 0xFF,
							(byte) (r >> 16) & 0xFF,
							(byte) (g >> 8) & 0xFF,
							(byte) b & 0xFF));
					dst = dstRef[0];
					writeIndex += dstStride;
					head = (head + 1) % windowHeight;
					remaining--;
				}
			}
		}
		// The returned image is the one left by the last setPixel call, which later code should
		// use in place of the dst argument.
		return dst;
	}
}
