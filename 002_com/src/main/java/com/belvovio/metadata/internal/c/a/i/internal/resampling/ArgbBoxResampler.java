/*
 * Box-averages a 32-bit ARGB image with 8-bit channels to a new size and writes each destination
 * row to an int pixel sink. Like the 64-bit variant, it streams source bands through per-column
 * sums (accumulateRow, then flushRow) or averages a whole-image buffer at once (emitBlendedRows).
 * processRegion instead produces a chosen range of destination rows, pulling source rows from an
 * AlphaImage through a TileCache made on first use and kept for later calls. Each vertical weight
 * packs the row's source count and its first source row into one long through LongHalves, so
 * processRegion can begin at any destination row without walking the earlier ones.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.core.api.imaging.AlphaImage;
import com.belvovio.metadata.internal.core.api.imaging.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.state.IStateful;

public class ArgbBoxResampler extends ResamplerBase implements IStateful
{
    private final IntPixelSink output;
    /**
     * Destination row reused across flushes; only resetAccumulator clears it, so zero-weight rows
     * repeat the last row sent.
     */
    private final int[] outRow;
    /**
     * Per-source-column sums plus the destination row index, the absolute source row where it ends
     * and the resume column.
     */
    private final ArgbRowAccumulator accum;
    /**
     * One reusable copy returned by saveState; each call overwrites it.
     */
    private final ArgbRowAccumulator snapshot;
    private int[] hWeights;
    /**
     * Low half is the number of source rows in destination row i, high half the index of its first
     * source row.
     */
    private long[] vWeights;
    /**
     * Built by the first processRegion call and reused by later ones.
     */
    private TileCache rowCache;
	private final int destHeight;
	private final int destWidth;
    private final int srcWidth;
    private final int srcHeight;

    public ArgbBoxResampler(int srcWidth, int srcHeight, int destWidth, int destHeight, IntPixelSink output, ImageOptions options)
    {
        super(srcWidth, srcHeight, destWidth, destHeight, output, options);
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        buildWeights(destWidth, destHeight, srcWidth, srcHeight);
        this.output = output;
        outRow = new int[this.destWidth];
        accum = new ArgbRowAccumulator(srcWidth);
        snapshot = new ArgbRowAccumulator(srcWidth);
    }

    @Override
    public final Object saveState()
    {
        snapshot.copyFrom(accum);
        return snapshot;
    }

    @Override
    public final void restoreState(Object state)
    {
        // Any other kind of state object is ignored.
        if (state instanceof ArgbRowAccumulator)
        {
            accum.copyFrom((ArgbRowAccumulator)state);
        }
    }

    @Override
    public void resample(Rectangle2 rect, int[] buffer, Point2 from, Point2 to)
    {
        long[] vw = vWeights;
        // A band shorter than the source is streamed through the accumulator; a buffer holding
        // every source row is averaged in one pass.
        if(rect.getHeight() < srcHeight)
        {
            // A band starting at source row 0 clears the sums and places the first boundary at the
            // first row weight; the row and column indexes are left as they are.
            if (from.getY() == 0)
            {
                resetAccumulator();
				accum.setRowOffset(LongHalves.getLow(vw[0]));
            }

            int offset = 0;
            final int pixelsPerRow = srcWidth;
            int dy;
            for (dy = from.getY(); dy < to.getY(); ++dy)
            {
                // Reaching the boundary means the current destination row has all its source rows,
                // so it is sent out before this row is added; weights 2,2,2,2 flush at dy 2, 4 and
                // 6.
                if (dy >= accum.getRowOffset())
                {
                    flushRow();
                    if (this.destHeight <= accum.getRowIndex())
                    {
                        return;
                    }

                    accum.setRowOffset(accum.getRowOffset() + LongHalves.getLow( vw[accum.getRowIndex()]));
                }

                accumulateRow(buffer, offset);
                offset += pixelsPerRow;
            }

            // The last destination row has no later source row to trigger it, so it is flushed
            // when the band ends at the source bottom.
            if (to.getY() == srcHeight && accum.getRowIndex() < destHeight)
            {
                flushRow();
            }
        }
        else
        {
            emitBlendedRows(buffer);
        }

        getBufferFactory().purgeCaches();
    }

    /**
     * Computes destination rows from rect's top up to its bottom, with rect's width, reading
     * source rows from settings through the row cache rather than from a pushed buffer.
     */
    @Override
    public final void processRegion(Rectangle2 rect, AlphaImage settings)
    {
        int dstWidth = rect.getWidth();
        int dstHeight = rect.getBottom();
        int dstTop = rect.getTop();
        long[] vw = vWeights;
        int[] hw = hWeights;
        // Starting at the nearest earlier row that has weight fills data first, so zero-weight
        // rows at the top of the region can repeat a computed row.
        int sy = lastNonZeroRow(dstTop);
        int argb, alpha, tr, tg, tb, ta, i, j, k, m, hcount, srcRow, lastRow = -1;
        long p, lastBase = 0;
        int[] data = new int[destWidth];
        TileCache proc = rowCache;
        // The cache is sized once, from about 4 bytes per source pixel over the rows this region
        // covers scaled by getScaleY, capped at half the configured cache bytes when that figure
        // is positive.
        if (proc == null)
        {
            // give half the cache space to the rows
            int maxBytes = TileCache.readCacheBytes(settings) / 2;
            int ppk = ObjectConverter.doubleToInt(MathHelper.ceiling(4 * rect.getHeight() * settings.getWidth() / getScaleY()));
            if (maxBytes > 0)
            {
                ppk = MathHelper.min(maxBytes, ppk);
            }

            proc = new TileCache(settings, ppk);
            rowCache = proc;
        }

        int[] rgba = null;
        for (int ya = sy; ya < dstHeight; ya++)
        {
            // Past the last weighted row, the row held in data is sent out once more at ya and the
            // region ends.
            if (vw.length <= ya)
            {
                output.resample(new Rectangle2(0, ya, dstWidth, 1), data, new Point2(0, ya), new Point2(dstWidth, ya + 1));
                return;
            }

            int vcount = LongHalves.getLow(vw[ya]);
            // A zero-weight top row is read from one source row, its first, so the region does not
            // begin with an unfilled row.
            if (vcount == 0 && ya == dstTop)
            {
                vcount++;
            }

            // Run across each destination pixel in the row.
            for (j = 0, k = 0, i = 0; i < dstWidth; ++i)
            {
                ta = tr = tg = tb = m = 0;
                hcount = hw[i];
                // Reset the source row y.
                srcRow = LongHalves.getHigh(vw[ya]);
                // Add the bytes.
                for (int n = 1; n <= vcount; n++)
                {
                    // A source row is fetched only when it differs from the last one read, and
                    // lastRow survives across columns. Rows past the image bottom are clamped to
                    // the last row. ensureTile returns the base index of that row within
                    // getValues().
                    if (srcRow != lastRow)
                    {
                        if (srcRow >= settings.getHeight())
                        {
                            srcRow = settings.getHeight() - 1;
                        }

                        lastRow = srcRow;
                        lastBase = proc.ensureTile(lastRow);
                        rgba = proc.getValues();
                    }

                    if (rgba != null)
                    {
                        p = lastBase + j;
                        for (int x = 1; x <= hcount; ++x)
                        {
                            argb = rgba[(int)p];
                            // Alpha
                            alpha = (argb >> 24) & 0xff;
                            if (alpha == 0)
                            {
                                ++m;
                            }

                            ta += (byte)alpha & 0x000000ff;
                            if (alpha > 0)
                            {
                                // Red
                                tr += (byte)((argb >> 16) & 0xff) & 0x000000ff;
                                // Green
                                tg += (byte)((argb >> 8) & 0xff) & 0x000000ff;
                                // Blue
                                tb += (byte)(argb & 0xff) & 0x000000ff;
                            }

                            p++;
                        }
                    }

                    srcRow++;
                }

                // Gather the bits together.
                if (vcount > 0 && hcount > 0)
                {
                    // Alpha is averaged over every pixel, colour over the non-transparent ones
                    // unless all are transparent: a 2x2 block with one transparent pixel divides
                    // alpha by 4 and colour by 3. The byte casts are undone by the 0xff masks when
                    // packing.
                    ta = (byte)(ta / (hcount * vcount));

                    int len = hcount * vcount;
                    if (m > 0 && m < len)
                    {
                        len -= m;
                    }

                    tr = (byte)(tr / (len));
                    tg = (byte)(tg / (len));
                    tb = (byte)(tb / (len));
                    data[k] = ((ta & 0xff) << 24) | ((tr & 0xff) << 16) | ((tg & 0xff) << 8) | (tb & 0xff);
                } // A column without width repeats the previous pixel.
                else if (hcount <= 0 && k > 0)
                {
                    data[k] = data[k - 1];
                }

                j += hcount;
                k++;
            }

            // Rows before dstTop only fill data for later repeats and are not sent out.
            if (ya >= dstTop)
            {
                output.resample(new Rectangle2(0, ya, dstWidth, 1), data, new Point2(0, ya), new Point2(dstWidth, ya + 1));
            }
        }
    }

    /**
     * Steps back from maxRow to the nearest row with non-zero weight, stopping at 0; an index past
     * the weights is returned unchanged.
     */
    private int lastNonZeroRow(int maxRow)
    {
        long[] vw = vWeights;
        if (vw.length <= maxRow)
        {
            return maxRow;
        }

        // step back to the previous row with a non-zero weight
        while (maxRow > 0 && LongHalves.getLow(vw[maxRow]) == 0)
        {
            maxRow--;
        }

        return maxRow;
    }

    /**
     * Averages each vcount-by-hcount block directly from a buffer holding the whole image,
     * counting transparent pixels one at a time.
     */
    private void emitBlendedRows(int[] buffer)
    {
        final int pixelsPerRow = srcWidth;
        final int outputWidth = destWidth;
        final int outputHeight = destHeight;
        final int[] hW = hWeights;
        final long[] vW = vWeights;
        final int[] pixels = buffer;
        int offset = 0;
        int rowOffset = offset;
        final int[] dst = new int[outputWidth];

        for (int dy = 0; dy < outputHeight; dy++)
        {
            int vcount = LongHalves.getLow( vW[dy]);

            for (int dx = 0, sx = 0; dx < outputWidth; dx++)
            {
                int hcount = hW[dx];
                int ta = 0, tr = 0, tg = 0, tb = 0, removed = 0;
                rowOffset = offset;

                for (int sy = 1; sy <= vcount; sy++, rowOffset += pixelsPerRow)
                {
                    for (int ty = sx, tx = 1; tx <= hcount; tx++, ty++)
                    {
                        int argb = pixels[rowOffset + ty];
                        // Alpha
                        ta += (argb >>> 24) & 0xff;

                        // A totally transparent pixel will bring down all
                        // channels when summed together.
                        if (((argb >>> 24) & 0xff) == 0)
                        {
                            ++removed;
                        }
                        else
                        {
                            tr += (argb >> 16) & 0xff;
                            tg += (argb >> 8) & 0xff;
                            tb += argb & 0xff;
                        }
                    }
                }

                // Gather the bits together.
                if (vcount > 0 && hcount > 0)
                {
                    int total = hcount * vcount;
                    ta /= total;
                    ta &= 0xff;

                    // The colour divisor drops the transparent pixels unless every pixel was
                    // transparent, which keeps it above zero.
                    if (removed > 0 && removed < total)
                    {
                        total -= removed;
                    }

                    tr /= total;
                    tr &= 0xff;
                    tg /= total;
                    tg &= 0xff;
                    tb /= total;
                    tb &= 0xff;
                    dst[dx] = (ta << 24) | (tr << 16) | (tg << 8) | tb;
                }
                else if (hcount <= 0 && dx > 0)
                {
                    dst[dx] = dst[dx - 1];
                }

                sx += hcount;
            }

            output.resample(new Rectangle2(0, dy, outputWidth, 1), dst, new Point2(0, dy), new Point2(outputWidth, dy + 1));
            // After the last column, rowOffset is vcount rows past offset, so the next destination
            // row starts below this block.
            offset = rowOffset;
        }
    }

    /**
     * Adds one source row into the per-column sums. If the buffer ends before a full row, only the
     * pixels present are added and the column index is kept so the next call continues that row;
     * otherwise it returns to 0.
     */
    private void accumulateRow(int[] buffer, int offset)
    {
        int sourceWidth = srcWidth;
        int count = offset + sourceWidth;
        boolean wrapIndex = true;
        if (count > buffer.length)
        {
            count = buffer.length;
            wrapIndex = false;
        }

        int sourceIndex = accum.getColumnIndex();
        int w = sourceWidth;
        int[] alphaSum = accum.alphaSum;
        int[] rSum = accum.redSum;
        int[] gSum = accum.greenSum;
        int[] bSum = accum.blueSum;
        for (int i = offset; i < count; ++i)
        {
            int argb = buffer[i];
            alphaSum[sourceIndex] += (argb >>> 24) & 0xff;
            rSum[sourceIndex] += (argb >>> 16) & 0xff;
            gSum[sourceIndex] += (argb >>> 8) & 0xff;
            bSum[sourceIndex] += argb & 0xff;
            sourceIndex = (sourceIndex + 1) % w;
        }

        if (wrapIndex)
        {
            sourceIndex = 0;
        }

        accum.setColumnIndex(sourceIndex);
    }

    /**
     * Averages summed columns into the current destination row and sends it out, then sends the
     * same row again for each following zero-weight row. Sums are cleared when a row with weight
     * follows, but not after the last row.
     */
    private void flushRow()
    {
        int dstWidth = destWidth;
        int destIndex, vcount, hcount;
        int[] alphaSum = accum.alphaSum;
        int[] rSum = accum.redSum;
        int[] gSum = accum.greenSum;
        int[] bSum = accum.blueSum;
        int[] row = outRow;
        long[] vW = vWeights;
        while (true)
        {
            vcount = LongHalves.getLow(vW[accum.getRowIndex()]);
            destIndex = 0;
            if (vcount > 0)
            {
                // Run across each pixel in the current row of data.
                int index = 0;
                for (int x = 0; x < dstWidth; ++x, ++destIndex)
                {
                    hcount = hWeights[x];
                    int rtotal = 0, gtotal = 0, btotal = 0, j = index, atotal = 0, z;
                    int remove = 0;
                    // Add the bytes.
                    for (int i = 1; i <= hcount; ++i)
                    {
                        z = alphaSum[j];
                        // A zero alpha sum marks a column transparent in every summed row, so its
                        // colour is left out.
                        if (z == 0)
                        {
                            ++remove;
                        }

                        atotal += z;
                        if (z > 0)
                        {
                            rtotal += rSum[j];
                            gtotal += gSum[j];
                            btotal += bSum[j];
                        }
                        ++j;
                    }

                    // Normalize them.
                    if (hcount > 0)
                    {
                        int total = hcount * vcount;
                        atotal = (atotal / total) & 0xff;
                        // keep the divisor above zero
                        if (remove > 0 && remove < total)
                        {
                            total -= remove;
                        }

                        rtotal = (rtotal / total) & 0xff;
                        gtotal = (gtotal / total) & 0xff;
                        btotal = (btotal / total) & 0xff;

                        // Set the colors to the output bytes.
                        row[destIndex] = (atotal << 24) | (rtotal << 16) | (gtotal << 8) | btotal;
                    } // A column without width repeats the previous pixel.
                    else if (destIndex > 0)
                    {
                        row[destIndex] = row[destIndex - 1];
                    }

                    // Shift to the next pixel.
                    index += hcount;
                }
            }

            output.resample(new Rectangle2(0, accum.getRowIndex(), dstWidth, 1), row, new Point2(0, accum.getRowIndex()), new Point2(dstWidth, accum.getRowIndex() + 1));
            accum.setRowIndex(accum.getRowIndex() + 1);
            if (vW.length <= accum.getRowIndex())
            {
                return;
            }

            // A row with weight needs fresh sums, so the loop ends and the accumulator is cleared;
            // a zero-weight row loops to send the same pixels again.
            if (LongHalves.getLow(vW[accum.getRowIndex()]) >= 1)
            {
                break;
            }
        }

        resetAccumulator();
    }

    /**
     * Weight i is doubleToInt(f*(i+1)) minus doubleToInt(f*i), with f the source size over the
     * destination size, so shrinking 8 to 4 gives 2,2,2,2.
     */
    private void buildWeights(int dstWidth, int dstHeight, int srcWidth, int srcHeight)
    {
        double wFactor = dstWidth / (double)srcWidth;
        wFactor = 1 / wFactor;
        double hFactor = dstHeight / (double)srcHeight;
        hFactor = 1 / hFactor;

        int last = 0;
        int[] hWeights = new int[dstWidth];

        int e = ObjectConverter.doubleToInt(wFactor);
        for (int i = 0; i < dstWidth; i++)
        {
            hWeights[i] = e - last;
            last = e;
            e = ObjectConverter.doubleToInt(wFactor * (i + 2));
        }

        if (hWeights[0] == 0)
        {
            hWeights[0] = 1;
            for (int i = dstWidth - 1; i > 0; i--)
            {
                if (hWeights[i] == 1)
                {
                    hWeights[i] = 0;
                    break;
                }
            }
        }

        last = 0;
        long[] vWeights = new long[dstHeight];
        e = ObjectConverter.doubleToInt(hFactor);
        for (int i = 0; i < dstHeight; i++)
        {
            vWeights[i] = LongHalves.setLow( vWeights[i], (long)e - (long)last);
            last = e;
            e = ObjectConverter.doubleToInt(hFactor * (i + 2));
        }

        // A leading zero would leave the first destination row with nothing to average, so it
        // becomes 1 and the last 1 found from the end drops to 0, keeping the total.
        if (LongHalves.getLow( vWeights[0]) == 0)
        {
            vWeights[0] = LongHalves.setLow( vWeights[0], 1);
            for (int i = dstHeight - 1; i > 0; i--)
            {
                if (LongHalves.getLow(vWeights[i]) == 1)
                {
                    vWeights[i] = LongHalves.setLow(vWeights[i], 0);
                    break;
                }
            }
        }

        // The high half of entry i receives the sum of weights 0..i-1, so entry 0 gets 0. Weights
        // 2,2,2,2 give 0,2,4,6. processRegion reads this as the first source row.
        int offset = 0;
        for (int i = 0; i < vWeights.length; i++)
        {
            long pair = vWeights[i];
            int weight = LongHalves.getLow(pair);
            vWeights[i] = LongHalves.setHigh(pair, offset);
            offset += weight;
        }

        this.hWeights = hWeights;
        this.vWeights = vWeights;
    }

    /**
     * Clears only the sums and the output row; the row index, boundary and column index are kept.
     */
    private void resetAccumulator()
    {
        accum.clear();

        for (int j = 0; j < this.destWidth; j++)
        {
            outRow[j] = 0;
        }
    }

    // Low half holds a row weight, high half a running row offset.
    private static final class LongHalves
	{
		/**
		 * The arithmetic shift returns a negative int when the high half has its top bit set.
		 */
		public static int getHigh(long l) {
			return (int) (l >> 32);
		}

		/**
		 * Keeps the low 32 bits of l and places i above them.
		 */
		public static long setHigh(long l, long i) {
			return (i << 32) | (l & 0xffffffffl);
		}

		public static int getLow(long l) {
			return (int) (l & 0xffffffffl);
		}

		/**
		 * Keeps the high 32 bits of l and stores only the low 32 bits of i, so a larger i is cut.
		 */
		public static long setLow(long l, long i) {
			return (l & ~(0xffffffffl)) | (i & 0xffffffffl);
		}
	}

    /**
     * Running totals per source column for the destination row being built, with the position
     * fields that let a pass continue across bands.
     */
    private static class ArgbRowAccumulator
	{
		public final int[] alphaSum;
		public final int[] redSum;
		public final int[] greenSum;
		public final int[] blueSum;
		private final int size;
		private int rowIndex;
		private int rowOffset;
		private int columnIndex;

		public ArgbRowAccumulator(int size) {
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

		public final void copyFrom(ArgbRowAccumulator other) {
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
