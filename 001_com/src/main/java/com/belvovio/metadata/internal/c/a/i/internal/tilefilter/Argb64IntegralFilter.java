/*
 * Computes, for each pixel of an ARGB64 tile, scaled totals of its four 16-bit channels without
 * summing every window from scratch. transfer first builds column totals over the top radiusY rows
 * and row totals over the left radiusX columns. It then sums the top-left block and walks the tile
 * row by row. A four-entry running total is updated through the sum table vertically and the row
 * filter horizontally, and each scaled result is packed into the destination.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

import com.belvovio.metadata.internal.imaging.raster2.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.imagefilters.filteroptions.DefaultFilterOptions;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.LongPixelAccess;

/**
 * Implements integral image filter for ARGB64 images.
 *
 */
public class Argb64IntegralFilter extends LongTileReader {

	/**
	 * Width of the initial left block; it also bounds where column updates stop, since j + radiusX
	 * must stay below width - 1.
	 */
	private final int radiusX;
	private final int radiusY;
	/**
	 * Multiplies each channel total before the right shift; it is used only when shift > 0.
	 */
	private final int amount;
	private final int shift;

	/**
	 * Initializes a new instance of the {@link Argb64IntegralFilter} class.
	 *
	 * @param radiusX The X-axis radius of the blur area.
	 * @param radiusY The Y-axis radius of the blur area.
	 * @param amount  The kernel scale factor.
	 * @param shift   The right shift applied to the scaled sums.
	 */
	public Argb64IntegralFilter(int radiusX, int radiusY, int amount, int shift) {
		super(new DefaultFilterOptions());
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.amount = amount;
		this.shift = shift;
	}

	/**
	 * Applies the filter.
	 *
	 * @param src  The source pixel access.
	 * @param dest The destination pixel access.
	 */
	@Override
	protected void transfer(LongPixelAccess src, LongPixelAccess dest) {
		Rectangle2 buffer = this.getBuffer();

		// One-element arrays act as out parameters: accumulateSums stores the row filter and the
		// sum table in slot 0.
		LongRowFilter[] rows = {null};
		LongSumTable[] sums = {null};
		ByteRange area = this.accumulateSums(src, buffer, rows, sums);

		// Calculate sums within rectangle
		long[] sums2 = Argb64IntegralFilter.computeRegionSums(src, buffer, area);

		// The region totals are the starting vertical total for row 0, and processRows updates
		// that same array in place as rows advance.
		this.processRows(dest, src, buffer, rows[0], sums[0], sums2);
	}

	private ByteRange accumulateSums(LongPixelAccess src, Rectangle2 buffer, LongRowFilter[] rows, LongSumTable[] sums) {
		// Per-column totals, four longs per column at index column*4 + channel, highest 16 bits
		// first.
		long[] sums1 = new long[buffer.getWidth() << 2];
		// Per-row totals over the left block, four longs per row at index row*4 + channel.
		long[] sums2 = new long[buffer.getHeight() << 2];
		int pid;
		int kRow, kCol;
		long value;

		// Calculate left and top sums
		int topCount = Math.min(radiusY, buffer.getHeight());
		// Both counts are clamped to the tile, so a radius larger than the tile (radiusY 5, height
		// 3 gives topCount 3) reads only existing rows.
		int leftCount = Math.min(radiusX, buffer.getWidth());
		int width = buffer.getWidth();
		for (int i = 0; i < topCount; i++) {
			kRow = i * width;
			for (int j = 0; j < width; j++) {
				pid = (j << 2);

				value = src.getPixel(j + kRow);
				// Each channel is taken as an unsigned 16-bit value, 0..65535.
				sums1[pid++] += (int) (value >> 48 & 0xFFFF) & 0xFFFF;
				sums1[pid++] += (int) (value >> 32 & 0xFFFF) & 0xFFFF;
				sums1[pid++] += (int) (value >> 16 & 0xFFFF) & 0xFFFF;
				sums1[pid++] += (int) (value & 0xFFFF) & 0xFFFF;

				// Top-left corner pixels also feed the row totals, so the next loop starts at row
				// topCount.
				if (j < leftCount) {
					kCol = (i << 2);

					sums2[kCol++] += (int) (value >> 48 & 0xFFFF) & 0xFFFF;
					sums2[kCol++] += (int) (value >> 32 & 0xFFFF) & 0xFFFF;
					sums2[kCol++] += (int) (value >> 16 & 0xFFFF) & 0xFFFF;
					sums2[kCol++] += (int) (value & 0xFFFF) & 0xFFFF;
				}
			}
		}

		// Calculate left sums
		int height = buffer.getHeight();
		for (int i = topCount; i < height; i++) {
			kRow = i * width;
			for (int j = 0; j < leftCount; j++) {
				kCol = (i << 2);

				value = src.getPixel(j + kRow);
				sums2[kCol++] += (int) (value >> 48 & 0xFFFF) & 0xFFFF;
				sums2[kCol++] += (int) (value >> 32 & 0xFFFF) & 0xFFFF;
				sums2[kCol++] += (int) (value >> 16 & 0xFFFF) & 0xFFFF;
				sums2[kCol++] += (int) (value & 0xFFFF) & 0xFFFF;
			}
		}

		// Column totals go to the row filter used for horizontal updates; row totals go to the sum
		// table used for vertical updates.
		rows[0] = new LongRowFilter(sums1, buffer.copy(), src, radiusY);
		sums[0] = new LongSumTable(sums2);
		return new ByteRange(leftCount, topCount);
	}

	/**
	 * Adds each channel over the block of area.getHeight() rows by area.getWidth() columns at the
	 * tile's top-left, with stride width, giving one total per channel.
	 */
	private static long[] computeRegionSums(LongPixelAccess src, Rectangle2 buffer, ByteRange area) {
		long[] sums = new long[4];
		int pid;
		int nRow;
		long value;

		int width = buffer.getWidth();
		for (int i = 0; i < area.getHeight(); i++) {
			nRow = i * width;

			for (int j = 0; j < area.getWidth(); j++) {
				pid = 0;

				value = src.getPixel(j + nRow);
				sums[pid++] += (int) (value >> 48 & 0xFFFF) & 0xFFFF;
				sums[pid++] += (int) (value >> 32 & 0xFFFF) & 0xFFFF;
				sums[pid++] += (int) (value >> 16 & 0xFFFF) & 0xFFFF;
				sums[pid++] += (int) (value & 0xFFFF) & 0xFFFF;
			}
		}

		return sums;
	}

	private void processRows(LongPixelAccess dest, LongPixelAccess src, Rectangle2 buffer, LongRowFilter localSums,
							 LongSumTable topSums, long[] leftSums) {
		long pid;
		int nRow;

		long[] sums = new long[4];
		long[] topSums2 = leftSums;
		int height = buffer.getHeight();
		int width = buffer.getWidth();
		for (int i = 0; i < height; i++) {
			// From row 1 the table adds its entry i-1+radiusY minus entry i-1; with height 10 and
			// radiusY 3 this runs for rows 1 to 5.
			if (i > 0 && i + this.radiusY < height - 1) {
				// Wrapping and unwrapping yields the same array, so accumulateRange changes
				// topSums2 in place.
				topSums2 = new long[][]{topSums2}[0];
				topSums.accumulateRange(i - 1, i - 1 + this.radiusY, new long[][]{topSums2});
			}

			// Pixels are row-major with stride width; sums is then reset from topSums2, so column
			// updates from the previous row are dropped.
			nRow = i * width;

			// Accumulate local sums
			System.arraycopy(topSums2, 0, sums, 0, topSums2.length);

			for (int j = 0; j < width; j++) {
				// With width 8 and radiusX 2, columns 1 to 4 call accumulateDiff; the one-element
				// wrapper lets it update sums.
				if (j > 0 && j + this.radiusX < width - 1) {
					sums = new long[][]{sums}[0];
					localSums.accumulateDiff(j - 1, j - 1 + this.radiusX, new long[][]{sums});
				}

				if (this.shift > 0) {
					// Example: sum 1000, amount 3, shift 4 gives 3000 >> 4 = 187, placed at bits
					// 48, 32, 16 and 0.
					pid = (((sums[0] * amount) >> shift) << 48) |
						  (((sums[1] * amount) >> shift) << 32) |
						  (((sums[2] * amount) >> shift) << 16) |
						  (( sums[3] * amount) >> shift);

					dest.setPixel(j + nRow, pid);
				} else {
					// A shift of zero or less bypasses the totals and copies the source pixel to
					// the same index.
					dest.setPixel(j + nRow, src.getPixel(j + i * width));
				}
			}

			// The row filter is advanced once per row, after all of that row's columns are
			// written.
			localSums.processRow();
		}
	}
}
