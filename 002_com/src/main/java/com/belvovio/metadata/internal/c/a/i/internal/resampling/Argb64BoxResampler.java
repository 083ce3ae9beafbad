/*
 * Box-averages a 64-bit ARGB image (four 16-bit channels, alpha in the top 16 bits) to a new size
 * and passes each finished destination row to the output processor. buildWeights turns the size
 * ratio into a count of source columns per destination column and source rows per destination row.
 * A band shorter than the source goes through accumulateRow, which adds each pixel into per-column
 * sums, and flushRow, which averages those sums into a destination row once the band crosses that
 * row's last source row. A buffer as tall as the source goes instead to emitBlendedRows, which
 * averages each block in one pass. The running sums and row position live in one accumulator,
 * which saveState and restoreState copy out and back so a pass can be resumed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.core.api.imaging.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.state.IStateful;

/**
 * Internal class.
 * <p>
 * Supports 64bpp with alpha channel.
 */
public class Argb64BoxResampler extends ResamplerBase implements LongPixelProcessor, IStateful
{
	private final LongPixelProcessor output;
	/**
	 * Destination row reused across flushes; only resetAccumulator clears it, so a destination row
	 * with zero weight sends out the previous row's pixels again.
	 */
	private final long[] outRow;
	/**
	 * Per-source-column channel sums for the rows gathered so far, plus the destination row index,
	 * the absolute source row where that destination row ends and the column at which to resume a
	 * partial row.
	 */
	private final Argb64RowAccumulator accum;
	/**
	 * One reusable copy handed out by saveState; each call overwrites it, so an earlier returned
	 * state changes too.
	 */
	private final Argb64RowAccumulator snapshot;
	/**
	 * Source columns per destination column; a zero entry marks a column that copies its left
	 * neighbour.
	 */
	private int[] hWeights;
	/**
	 * Source rows per destination row; buildWeights makes entry 0 at least 1.
	 */
	private int[] vWeights;
	private final int destHeight;
	private final int destWidth;
	private final int srcWidth;
	private final int srcHeight;

	public Argb64BoxResampler(
			int srcWidth,
			int srcHeight,
			int destWidth,
			int destHeight,
			LongPixelProcessor output,
			ImageOptions options) {
		super(srcWidth, srcHeight, destWidth, destHeight, output, options);
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
		this.destWidth = destWidth;
		this.destHeight = destHeight;
		buildWeights(this.destWidth, this.destHeight, this.srcWidth, this.srcHeight);
		this.output = output;
		outRow = new long[this.destWidth];
		accum = new Argb64RowAccumulator(this.srcWidth);
		snapshot = new Argb64RowAccumulator(this.srcWidth);
	}

	@Override
	public final Object saveState() {
		snapshot.copyFrom(accum);
		return snapshot;
	}

	@Override
	public final void restoreState(Object state) {
		// Any other kind of state object is ignored and the accumulator keeps its current
		// contents.
		if (state instanceof Argb64RowAccumulator) {
			accum.copyFrom((Argb64RowAccumulator) state);
		}
	}

	@Override
	public void resample(Rectangle2 rect, int[] buffer, Point2 from, Point2 to) {
		// Int buffers are refused; this resampler works on long pixels.
		throw new NotSupportedException2();
	}

	@Override
	public final void resample(Rectangle2 rect, long[] buffer, Point2 from, Point2 to) {
		final int dstHeight = destHeight;
		final int[] vW = vWeights;
		// A band shorter than the source is streamed through the accumulator; a buffer holding
		// every source row is averaged in one pass instead.
		if (rect.getHeight() < srcHeight) {
			// A band starting at source row 0 begins a new pass, with the first boundary at the
			// first weight, e.g. 2 when 8 rows shrink to 4.
			if (from.getY() == 0) {
				resetAccumulator();
				accum.setRowIndex(0);
				accum.setColumnIndex(0);
				accum.setRowOffset(vW[0]);
			}

			int offset = 0;
			final int pixelsPerRow = srcWidth;
			// dy counts absolute source rows, while offset indexes the band buffer, whose first
			// row is source row from.getY().
			for (int dy = from.getY(); dy < to.getY(); ++dy) {
				// Reaching the boundary means every source row of the current destination row is
				// summed, so that row is sent out before this row starts the next one; weights
				// 2,2,2,2 flush at dy 2, 4 and 6.
				if (dy >= accum.getRowOffset()) {
					flushRow();
					if (dstHeight <= accum.getRowIndex()) {
						return;
					}

					accum.setRowOffset(accum.getRowOffset() + vW[accum.getRowIndex()]);
				}

				accumulateRow(buffer, offset);
				offset += pixelsPerRow;
			}

			// The last destination row has no later source row to trigger it, so it is flushed
			// when the band ends at the bottom of the source.
			if (to.getY() == srcHeight && accum.getRowIndex() < destHeight) {
				flushRow();
			}
		}
		else {
			emitBlendedRows(buffer);
		}

		getBufferFactory().purgeCaches();
	}

	/**
	 * Averages each vcount-by-hcount block directly from a buffer holding the whole image,
	 * counting transparent pixels one by one rather than by column.
	 */
	private void emitBlendedRows(long[] buffer) {
		final int pixelsPerRow = srcWidth;
		final int outputWidth = destWidth;
		final int outputHeight = destHeight;
		final int[] hW = hWeights;
		final int[] vW = vWeights;
		final long[] pixels = buffer;
		int offset = 0;
		int rowOffset = offset;
		final long[] dst = new long[outputWidth];

		for (int dy = 0; dy < outputHeight; dy++) {
			final int vcount = vW[dy];
			for (int dx = 0, sx = 0; dx < outputWidth; dx++) {
				int hcount = hW[dx];
				long ta = 0L, tr = 0L, tg = 0L, tb = 0L;
				int removed = 0;
				rowOffset = offset;

				for (int vy = 1; vy <= vcount; vy++, rowOffset += pixelsPerRow) {
					for (int ty = sx, tx = 1; tx <= hcount; tx++, ty++) {
						long argb = pixels[rowOffset + ty];
						// Alpha
						final long alpha = ((argb >> 48) & 0xffffl);
						ta += alpha;
						// A totally transparent pixel will bring down all
						// channels when summed together.
						if (alpha == 0l) {
							++removed;
						}

						if (alpha > 0) {
							tr += (argb >> 32) & 0xffffl;
							tg += (argb >> 16) & 0xffffl;
							tb += argb & 0xffffl;
						}
					}
				}

				// Gather the bits together.
				if (vcount > 0 && hcount > 0) {
					int total = hcount * vcount;
					ta = (((int) (ta / total)) & 0xffff);

					// Colour sums skip transparent pixels, so their divisor drops them unless all
					// were transparent, which keeps it above zero: a 2x2 block with one
					// transparent pixel divides alpha by 4 and colour by 3.
					if (removed > 0 && removed < total) {
						total -= removed;
					}

					tr = (((int) (tr / total)) & 0xffff);
					tg = (((int) (tg / total)) & 0xffff);
					tb = (((int) (tb / total)) & 0xffff);

					dst[dx] = (ta << 48) | (tr << 32) | (tg << 16) | tb;
				} else if (hcount <= 0 && dx > 0) {
					dst[dx] = dst[dx - 1];
				}

				sx += hcount;
			}

			output.resample(new Rectangle2(0, dy, outputWidth, 1), dst, new Point2(0, dy), new Point2(outputWidth, dy + 1));
			// After the last column, rowOffset sits vcount rows past offset, so the next
			// destination row starts below this block.
			offset = rowOffset;
		}
	}

	/**
	 * Adds one source row into the per-column sums. If the buffer ends before a full row, only the
	 * pixels present are added and the column index is kept so the next call continues that row;
	 * otherwise the index returns to 0.
	 */
	private void accumulateRow(long[] buffer, int offset) {
		final int width = srcWidth;
		int count = offset + width;
		boolean wrapIndex = true;
		if (count > buffer.length) {
			count = buffer.length;
			wrapIndex = false;
		}

		int sourceIndex = accum.getColumnIndex();
		final int w = width;
		final int[] alphaSum = accum.alphaSum;
		final int[] rSum = accum.redSum;
		final int[] gSum = accum.greenSum;
		final int[] bSum = accum.blueSum;
		for (int i = offset; i < count; i++) {
			long argb = buffer[i];
			alphaSum[sourceIndex] += (int) ((argb >> 48) & 0xffffl);
			rSum[sourceIndex] += (int) ((argb >> 32) & 0xffffl);
			gSum[sourceIndex] += (int) ((argb >> 16) & 0xffffl);
			bSum[sourceIndex] += (int) (argb & 0xffffl);

			sourceIndex = (sourceIndex + 1) % w;
		}

		if (wrapIndex) {
			sourceIndex = 0;
		}

		accum.setColumnIndex(sourceIndex);
	}

	/**
	 * Averages the summed columns into the current destination row and sends it out. If the next
	 * row has zero weight, it loops and sends the unchanged outRow again, continuing until a row
	 * with weight at least 1, whose sums then start fresh, or until the last row.
	 */
	private void flushRow() {
		final int dstWidth = destWidth;
		int vcount;
		int hcount;
		final int[] alphaSum = accum.alphaSum;
		final int[] rSum = accum.redSum;
		final int[] gSum = accum.greenSum;
		final int[] bSum = accum.blueSum;
		final long[] row = outRow;
		final int[] vW = vWeights;

		while (true) {
			vcount = vW[accum.getRowIndex()];
			if (vcount > 0) {
				int destIndex = 0;

				int index = 0;
				for (int x = 0; x < dstWidth; ++x, ++destIndex) {
					hcount = hWeights[x];
					long rtotal = 0;
					long gtotal = 0;
					long btotal = 0;

					int j = index;
					long atotal = 0;
					int z;
					int remove = 0;
					// Add the bytes.
					for (int i = 1; i <= hcount; ++i) {
						z = alphaSum[j];
						// A zero alpha sum means the column was transparent in every summed row,
						// so its colour is left out.
						if (z == 0) {
							++remove;
						}

						// Block totals over hcount columns are long, so only the per-column
						// limit applies.
						atotal += z;
						if (z > 0) {
							rtotal += rSum[j];
							gtotal += gSum[j];
							btotal += bSum[j];
						}

						++j;
					}

					// Normalize them.
					if (hcount > 0) {
						int total = hcount * vcount;
						atotal = atotal / total;
						// keep the divisor above zero
						if (remove > 0 && remove < total) {
							total -= remove;
						}

						rtotal = rtotal / total;
						gtotal = gtotal / total;
						btotal = btotal / total;

						// Set the colors to the output longs.
						row[destIndex] = ((long) atotal << 48) | ((long) rtotal << 32) | ((long) gtotal << 16) | btotal;
					} else if (destIndex > 0) { // A column without width repeats the previous pixel.
						row[destIndex] = row[destIndex - 1];
					}

					// Shift to the next pixel.
					index += hcount;
				}
			}

			output.resample(new Rectangle2(0, accum.getRowIndex(), dstWidth, 1), row, new Point2(0, accum.getRowIndex()), new Point2(dstWidth, accum.getRowIndex() + 1));
			accum.setRowIndex(accum.getRowIndex() + 1);
			if (vW.length <= accum.getRowIndex()) {
				return;
			}

			if (vW[accum.getRowIndex()] >= 1) {
				resetAccumulator();
				return;
			}
		}
	}

	/**
	 * Weight i is doubleToInt(f*(i+1)) minus doubleToInt(f*i), with f the source size over the
	 * destination size, so the weights add up to doubleToInt(f*size); shrinking 8 to 4 gives
	 * 2,2,2,2.
	 */
	private void buildWeights(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
		double wFactor = dstWidth / (double) srcWidth;

		wFactor = 1 / wFactor;

		double hFactor = dstHeight / (double) srcHeight;

		hFactor = 1 / hFactor;

		int last = 0;

		int[] hWeights = new int[dstWidth];

		int e = ObjectConverter.doubleToInt(wFactor);

		for (int i = 0; i < dstWidth; i++) {
			hWeights[i] = e - last;
			last = e;
			e = ObjectConverter.doubleToInt(wFactor * (i + 2));
		}

		// A leading zero would leave the first destination pixel with nothing to average, so it is
		// raised to 1 and the last 1 found from the end drops to 0, keeping the total.
		if (hWeights[0] == 0) {
			hWeights[0] = 1;
			for (int i = dstWidth - 1; i > 0; i--) {
				if (hWeights[i] == 1) {
					hWeights[i] = 0;
					break;
				}
			}
		}

		last = 0;

		int[] vWeights = new int[dstHeight];
		e = ObjectConverter.doubleToInt(hFactor);
		for (int i = 0; i < dstHeight; i++) {
			vWeights[i] = e - last;
			last = e;
			e = ObjectConverter.doubleToInt(hFactor * (i + 2));
		}

		if (vWeights[0] == 0) {
			vWeights[0] = 1;
			for (int i = dstHeight - 1; i > 0; i--) {
				if (vWeights[i] == 1) {
					vWeights[i] = 0;
					break;
				}
			}
		}

		this.hWeights = hWeights;
		this.vWeights = vWeights;
	}

	/**
	 * Clears only the sums and the output row; the row index, boundary and column index stay as
	 * they are.
	 */
	private void resetAccumulator() {
		accum.clear();

		for (int j = 0; j < destWidth; j++) {
			outRow[j] = 0l;
		}
	}

	/**
	 * Running totals per source column for the destination row being built, with the position
	 * fields that let a pass continue across bands.
	 */
	private static class Argb64RowAccumulator {
		public final int[] alphaSum;
		public final int[] redSum;
		public final int[] greenSum;
		public final int[] blueSum;
		private final int size;
		private int rowIndex;
		private int rowOffset;
		private int columnIndex;

		public Argb64RowAccumulator(int size) {
			this.size = size;
			alphaSum = new int[size];
			redSum = new int[size];
			greenSum = new int[size];
			blueSum = new int[size];
		}

		public final int getRowIndex() {
			return rowIndex;
		}

		public final void setRowIndex(int value) {
			rowIndex = value;
		}

		public final int getRowOffset() {
			return rowOffset;
		}

		public final void setRowOffset(int value) {
			rowOffset = value;
		}

		public final int getColumnIndex() {
			return columnIndex;
		}

		public final void setColumnIndex(int value) {
			columnIndex = value;
		}

		public final void clear() {
			for (int i = 0; i < size; i++) {
				alphaSum[i] = redSum[i] = greenSum[i] = blueSum[i] = 0;
			}
		}

		public final void copyFrom(Argb64RowAccumulator other) {
			rowIndex = other.rowIndex;
			rowOffset = other.rowOffset;
			columnIndex = other.columnIndex;
			System.arraycopy(other.alphaSum, 0, alphaSum, 0, size);
			System.arraycopy(other.redSum, 0, redSum, 0, size);
			System.arraycopy(other.greenSum, 0, greenSum, 0, size);
			System.arraycopy(other.blueSum, 0, blueSum, 0, size);
		}
	}
}
