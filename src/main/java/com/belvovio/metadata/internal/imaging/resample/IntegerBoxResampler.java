package com.belvovio.metadata.internal.imaging.resample;

import com.belvovio.metadata.internal.imaging.pixels2.RasterPixels;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.List;

/**
 * Area-averaging resampler that sums weighted source pixels in integers
 * and writes 4-byte ABGR pixels into the target raster.
 */
public class IntegerBoxResampler {
	private BufferedImage source;
	private BufferedImage target;

	private int srcWidth;
	private int srcHeight;
	private int destWidth;
	private int destHeight;

	/**
	 * Parallel lists with one entry per row span: its length in grid units, its source row and its
	 * destination row. Filled by buildRowMap before each pass.
	 */
	List<Integer> rowSpans;
	List<Integer> srcRows;
	List<Integer> dstRows;

	List<Integer> colSpans;
	List<Integer> srcCols;
	List<Integer> dstCols;

	/**
	 * Sizes are read once here. Changing either image's size afterwards leaves the span maps and
	 * buffers out of step with the images.
	 */
	public IntegerBoxResampler(BufferedImage source, BufferedImage target)
    {
		this.source = source;
		this.target = target;

		this.srcWidth = source.getWidth();
		this.srcHeight = source.getHeight();
		this.destWidth = target.getWidth();
		this.destHeight = target.getHeight();
    }

    public void resample()
    {
		buildRowMap();
		buildColumnMap();

		// Every destination pixel gathers exactly srcWidth * srcHeight weight units, so dividing
		// by this gives the area average. For example, 3 source rows onto 2 give row spans 2+1 and
		// 1+2, which is 3 per destination row. Sums reach at most 255 * srcArea per channel and
		// are kept in longs.
		int srcArea = srcWidth * srcHeight;

		long[] redSums = new long[destWidth];
		long[] greenSums = new long[destWidth];
		long[] blueSums = new long[destWidth];
		long[] alphaSums = new long[destWidth];

		int[] srcPixels = RasterPixels.getPixels(source);

		byte[] data = ((DataBufferByte)target.getRaster().getDataBuffer()).getData();

		int rowCount = srcRows.size();
		int colCount = srcCols.size();

		int rowIdx, colIdx;

		// Spans arrive in increasing destination-row order, so a row is complete once the next
		// span maps to a different destination row.
		for (rowIdx = 0; rowIdx < rowCount; rowIdx++)
		{
			int rowSpan = rowSpans.get(rowIdx);
			int srcRow = srcRows.get(rowIdx);
			int dstRow = dstRows.get(rowIdx);
			// -1 after the last span so the final destination row is always flushed
			int nextDstRow = rowIdx < rowCount - 1 ? dstRows.get(rowIdx + 1) : -1;

			for (colIdx = 0; colIdx < colCount; colIdx++)
			{
				int colSpan = colSpans.get(colIdx);
				int srcCol = srcCols.get(colIdx);
				int dstCol = dstCols.get(colIdx);
				long weight = (long)colSpan * rowSpan;

				int pixel = srcPixels[srcRow * srcWidth + srcCol];
				int alpha = (pixel >> 24) & 0xFF;
				int red = (pixel >> 16) & 0xFF;
				int green = (pixel >> 8) & 0xFF;
				int blue = pixel & 0xFF;

				alphaSums[dstCol] += alpha * weight;
				redSums[dstCol] += red * weight;
				greenSums[dstCol] += green * weight;
				blueSums[dstCol] += blue * weight;
			}

			if (dstRow != nextDstRow)
			{
				// The output buffer is read as 4 bytes per pixel with no row padding. Bytes are
				// written as alpha, blue, green, red.
				int outIdx = dstRow * destWidth * 4;

				for (colIdx = 0; colIdx < destWidth; colIdx++)
				{
					int alpha = (int)(alphaSums[colIdx] / srcArea) & 0xFF;
					int red = (int)(redSums[colIdx] / srcArea) & 0xFF;
					int green = (int)(greenSums[colIdx] / srcArea) & 0xFF;
					int blue = (int)(blueSums[colIdx] / srcArea) & 0xFF;

					data[outIdx++] = (byte)alpha;
					data[outIdx++] = (byte)blue;
					data[outIdx++] = (byte)green;
					data[outIdx++] = (byte)red;
				}

				// Clearing the sums is required because the arrays are reused for the next
				// destination row.
				for (colIdx = 0; colIdx < destWidth; colIdx++)
				{
					blueSums[colIdx] = 0;
					greenSums[colIdx] = 0;
					redSums[colIdx] = 0;
					alphaSums[colIdx] = 0;
				}
			}
		}
    }

    /**
     * Splits the rows into spans on a common grid of srcHeight * destHeight units,
     * recording each span's length with its source and destination row.
     */
    private void buildRowMap()
    {
		rowSpans = new ArrayList<Integer>();
		srcRows = new ArrayList<Integer>();
		dstRows = new ArrayList<Integer>();

		int dr1 = srcHeight;
		int dr2 = destHeight;
		int sRow = 0;
		int dRow = 0;

		while (sRow < srcHeight)
		{
	        // A span always ends on a source-row boundary or a destination-row boundary, whichever
	        // comes first. dr2 counts the units left in the current source row, and dr1 counts
	        // those left in the current destination row.
	        int rowSpan = dr2 < dr1 ? dr2 : dr1;
	        
            rowSpans.add(rowSpan);
            srcRows.add(sRow);
            dstRows.add(dRow);

            dr2 -= rowSpan;
            dr1 -= rowSpan;

	        if (dr2 == 0)
	        {
				dr2 = destHeight;
				sRow++;
	        }

	        // When both counters reach zero on the same step, both rows advance. The loop stops
	        // once every source row has been consumed.
	        if (dr1 == 0)
            {
            	dRow++;
				dr1 = srcHeight;
            }
		}
    }

    /**
     * Splits the columns into spans on a common grid of srcWidth * destWidth units,
     * recording each span's length with its source and destination column.
     */
    private void buildColumnMap()
    {
		colSpans = new ArrayList<Integer>();
		srcCols = new ArrayList<Integer>();
		dstCols = new ArrayList<Integer>();

		int dc1 = destWidth;
		int dc2 = srcWidth;
		int sCol = 0;
		int dCol = 0;

		while (sCol < srcWidth)
		{
	        // This follows the same scheme as rows. dc1 is the units left in the current source
	        // column, and dc2 is those left in the current destination column.
	        int colSpan = dc1 < dc2 ? dc1 : dc2;
            colSpans.add(colSpan);
            srcCols.add(sCol);
            dstCols.add(dCol);

            dc1 -= colSpan;
            dc2 -= colSpan;

			if (dc1 == 0)
			{
				sCol++;
				dc1 = destWidth;
			}

			if (dc2 == 0)
			{
				dCol++;
				dc2 = srcWidth;
			}
		}
    }
}
