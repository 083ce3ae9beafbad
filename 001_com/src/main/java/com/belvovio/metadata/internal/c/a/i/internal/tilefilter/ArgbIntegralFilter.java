/*
 * Computes, for each pixel of an ARGB32 tile, scaled totals of its four 8-bit channels, keeping
 * running totals instead of re-adding each window. transfer builds column totals over the first
 * radiusY rows and row totals over the first radiusX columns, then sums the top-left block as the
 * starting total. processRows updates that total per row through the sum table and per column
 * through the row filter. It packs each scaled result into the destination, or copies the source
 * pixel when shift is not positive.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

import com.belvovio.metadata.internal.imaging.raster2.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.imagefilters.filteroptions.DefaultFilterOptions;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.RenderOptions;

/**
 * Implements integral image filter for ARGB32 images.
 *
 */
public class ArgbIntegralFilter extends IntTileReader {

	/**
	 * Limits the left block and the last column at which horizontal updates happen.
	 */
	private final int radiusX;
	private final int radiusY;
	/**
	 * Scales each channel total as (sum * amount) >> shift.
	 */
	private final int amount;
	private final int shift;

	/**
	 * Initializes a new instance of the {@link ArgbIntegralFilter} class.
	 *
	 * @param radiusX The X-axis radius of the blur area.
	 * @param radiusY The Y-axis radius of the blur area.
	 * @param amount  The kernel scale factor.
	 * @param shift   The right shift applied to the scaled sums.
	 */
	public ArgbIntegralFilter(int radiusX, int radiusY, int amount, int shift) {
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
	protected void transfer(RenderOptions src, RenderOptions dest) {
		Rectangle2 buffer = this.getBuffer();

		// Slot 0 of each array is filled by accumulateSums, returning two objects besides the
		// block size.
		IntRowFilter[] rows = {null};
		IntSumTable[] sums = {null};
		int[] sums2;
		ByteRange area = this.accumulateSums(src, buffer, rows, sums);

		// Calculate sums within rectangle
		sums2 = ArgbIntegralFilter.computeRegionSums(src, buffer, area);

		// The region totals array is passed on and modified in place as rows advance.
		this.processRows(dest, src, buffer, rows[0], sums[0], sums2);
	}

	private ByteRange accumulateSums(RenderOptions src, Rectangle2 buffer, IntRowFilter[] rows, IntSumTable[] sums) {
		// Column totals, four ints per column, indexed column*4 + channel, highest byte first.
		int[] sums1 = new int[buffer.getWidth() << 2];
		// Row totals, four ints per row, indexed row*4 + channel.
		int[] sums2 = new int[buffer.getHeight() << 2];
		int pid, value;
		int kRow, kCol;

		// Calculate left and top sums
		int topCount = Math.min(radiusY, buffer.getHeight());
		// Clamping means a tile narrower than radiusX (width 2, radiusX 4) uses only 2 columns.
		int leftCount = Math.min(radiusX, buffer.getWidth());
		int width = buffer.getWidth();
		for (int i = 0; i < topCount; i++) {
			kRow = i * width;
			for (int j = 0; j < width; j++) {
				pid = (j << 2);

				value = src.getPixel(j + kRow);
				// The byte cast and mask yield 0..255; for example 0xC8 becomes -56 as a byte and
				// 200 after masking.
				sums1[pid++] += (byte) (value >> 24 & 0xFF) & 0xFF;
				sums1[pid++] += (byte) (value >> 16 & 0xFF) & 0xFF;
				sums1[pid++] += (byte) (value >> 8 & 0xFF) & 0xFF;
				sums1[pid++] += (byte) (value & 0xFF) & 0xFF;

				// Corner pixels are added here too, so the left-only loop below begins at
				// topCount.
				if (j < leftCount) {
					kCol = (i << 2);

					sums2[kCol++] += (byte) (value >> 24 & 0xFF) & 0xFF;
					sums2[kCol++] += (byte) (value >> 16 & 0xFF) & 0xFF;
					sums2[kCol++] += (byte) (value >> 8 & 0xFF) & 0xFF;
					sums2[kCol++] += (byte) (value & 0xFF) & 0xFF;
				}
			}
		}

		// Calculate left sums
		int height = buffer.getHeight();
		// Below the top band only the first leftCount pixels of each row are read.
		for (int i = topCount; i < height; i++) {
			kRow = i * width;
			for (int j = 0; j < leftCount; j++) {
				kCol = (i << 2);

				value = src.getPixel(j + kRow);
				sums2[kCol++] += (byte) (value >> 24 & 0xFF) & 0xFF;
				sums2[kCol++] += (byte) (value >> 16 & 0xFF) & 0xFF;
				sums2[kCol++] += (byte) (value >> 8 & 0xFF) & 0xFF;
				sums2[kCol++] += (byte) (value & 0xFF) & 0xFF;
			}
		}

		// The row filter takes the column totals and radiusY; the table takes the row totals.
		rows[0] = new IntRowFilter(sums1, buffer, src, radiusY);
		sums[0] = new IntSumTable(sums2);
		return new ByteRange(leftCount, topCount);
	}

	/**
	 * Totals each channel over the top-left block of area.getHeight() rows and area.getWidth()
	 * columns.
	 */
	private static int[] computeRegionSums(RenderOptions src, Rectangle2 buffer, ByteRange area) {
		int[] sums = new int[4];
		int pid, nRow, value;

		int width = buffer.getWidth();
		int width1 = area.getWidth();
		int height = area.getHeight();
		for (int i = 0; i < height; i++) {
			nRow = i * width;

			for (int j = 0; j < width1; j++) {
				pid = 0;

				value = src.getPixel(j + nRow);
				sums[pid++] += (byte) (value >> 24 & 0xFF) & 0xFF;
				sums[pid++] += (byte) (value >> 16 & 0xFF) & 0xFF;
				sums[pid++] += (byte) (value >> 8 & 0xFF) & 0xFF;
				sums[pid++] += (byte) (value & 0xFF) & 0xFF;
			}
		}

		return sums;
	}

	private void processRows(RenderOptions dest, RenderOptions src, Rectangle2 buffer, IntRowFilter localSums,
							 IntSumTable topSums, int[] leftSums) {
		int pid, nRow;

		int[] sums = new int[4];
		int[] topSums2 = leftSums;

		int height = buffer.getHeight();
		int width = buffer.getWidth();
		for (int i = 0; i < height; i++) {
			// From row 1 until i + radiusY reaches height - 1, the table adds entry i-1+radiusY
			// minus entry i-1 to the vertical total.
			if (i > 0 && i + this.radiusY < height - 1) {
				// The wrapped array is the same object, so the update lands in topSums2.
				topSums2 = new int[][]{topSums2}[0];
				topSums.accumulateRange(i - 1, i - 1 + this.radiusY, new int[][]{topSums2});
			}

			// Offset of row i; the copy below restarts sums from the vertical total for every row.
			nRow = i * width;

			// Accumulate local sums
			System.arraycopy(topSums2, 0, sums, 0, topSums2.length);
			for (int j = 0; j < width; j++) {
				// With width 6 and radiusX 1, columns 1 to 3 update sums through the row filter.
				if (j > 0 && j + this.radiusX < width - 1) {
					sums = new int[][]{sums}[0];
					localSums.accumulateDiff(j - 1, j - 1 + this.radiusX, new int[][]{sums});
				}

				if (this.shift > 0) {
					// Example: sums[1] 500, amount 2, shift 3 gives 1000 >> 3 = 125 at bits 16 to
					// 23.
					pid = ((sums[0] * this.amount) >> this.shift) << 24 |
						  ((sums[1] * this.amount) >> this.shift) << 16 |
						  ((sums[2] * this.amount) >> this.shift) << 8 |
						  ((sums[3] * this.amount) >> this.shift);

					dest.setPixel(j + nRow, pid);
				} else {
					dest.setPixel(j + nRow, src.getPixel(j + i * width));
				}
			}

			// The row filter is advanced after each completed row.
			localSums.processRow();
		}
	}
}
