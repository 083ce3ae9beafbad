/*
 * Resizes a BufferedImage into a target of its own size by box averaging. Each source pixel adds
 * to every destination pixel it overlaps, weighted by the overlap area on a grid where a source
 * pixel is destWidth by destHeight units and a destination pixel is srcWidth by srcHeight units.
 * resample builds the row and column span lists, then walks the row spans source row by source
 * row, summing one destination row in floats and writing it as ABGR bytes once its last span is
 * consumed.
 */
package com.belvovio.metadata.internal.imaging.resample;

import com.belvovio.metadata.internal.imaging.pixels2.RasterPixels;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.List;

/**
 * Area-averaging resampler that sums alpha-premultiplied source pixels in floats,
 * reading one source row at a time, and writes 4-byte ABGR pixels into the target raster.
 */
public class FloatBoxResampler {
	private BufferedImage source;
	private BufferedImage target;

	private int srcWidth;
	private int srcHeight;
	private int destWidth;
	private int destHeight;

	/**
	 * Parallel lists with one entry per row span: its length in grid units, the source row it
	 * reads and the destination row it adds to; both row lists never decrease from one entry to
	 * the next.
	 */
	List<Integer> rowSpans;
	List<Integer> srcRows;
	List<Integer> dstRows;

	List<Integer> colSpans;
	List<Integer> srcCols;
	List<Integer> dstCols;

	public FloatBoxResampler(BufferedImage source, BufferedImage target)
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

		// Each destination pixel collects exactly srcWidth * srcHeight weight units, so this is
		// the divisor for an area average.
		int srcArea = srcWidth * srcHeight;

		float[] redSums = new float[destWidth];
		float[] greenSums = new float[destWidth];
		float[] blueSums = new float[destWidth];
		float[] alphaSums = new float[destWidth];
		
		// The target must be byte-backed with rows of destWidth * 4 bytes starting at index 0, as
		// the write offsets below expect.
		byte[] data = ((DataBufferByte)target.getRaster().getDataBuffer()).getData();

		int rowCount = srcRows.size();
		int colCount = srcCols.size();

		int rowIdx, colIdx;

		float alpha;
		float green;
        float blue;
        float red;
        int[] rowPixels = null;
		
		for (rowIdx = 0; rowIdx < rowCount; rowIdx++)
		{
			int rowSpan = rowSpans.get(rowIdx);
			int srcRow = srcRows.get(rowIdx);
			int dstRow = dstRows.get(rowIdx);
			// -1 after the last span so the final destination row is always flushed
			int nextDstRow = rowIdx < rowCount - 1 ? dstRows.get(rowIdx + 1) : -1;

			// Consecutive spans often share a source row, most of all when enlarging, so the row
			// is fetched only when it changes.
			if (rowIdx < 1 || srcRow != srcRows.get(rowIdx - 1))
			{
				rowPixels = RasterPixels.getPixelRow(source, srcRow);
			}

			for (colIdx = 0; colIdx < colCount; colIdx++)
			{
				int colSpan = colSpans.get(colIdx);
				int srcCol = srcCols.get(colIdx);
				int dstCol = dstCols.get(colIdx);
				int weight = colSpan * rowSpan;

				int pixel = rowPixels[srcCol];
				alpha = (pixel >> 24) & 0xFF;
		        red = (pixel >> 16) & 0xFF;
		        green = (pixel >> 8) & 0xFF;
		        blue = pixel & 0xFF;

		        // Colour is premultiplied before summing so transparent pixels do not tint their
		        // neighbours.
		        if (alpha != 255)
		        {
		            float k = alpha / 255f;
		            red *= k;
		            green *= k;
		            blue *= k;
		        }

				alphaSums[dstCol] += alpha * weight;
				redSums[dstCol] += red * weight;
				greenSums[dstCol] += green * weight;
		        blueSums[dstCol] += blue * weight;								
			}

			// The destination row is complete once the next span belongs to another row.
			if (dstRow != nextDstRow)
			{
				int outIdx = dstRow * destWidth * 4;
																
				for (colIdx = 0; colIdx < destWidth; colIdx++)
				{
					float divisor = srcArea;
					int ai = Math.round(alphaSums[colIdx] / divisor);
					
					// For partial alpha, dividing by alphaSum / 255 gives an alpha-weighted colour
					// mean; for example half red 200 at alpha 255 and half alpha 0 gives alpha 128
					// and red 200.
					if (ai <= 0)
					{
						ai = 0;
					}
					else if (ai >= 255)
					{
						ai = 255;
					}
					else
					{
						// partially transparent: undo the alpha premultiplication
						divisor = alphaSums[colIdx] / 255f;						
					}
					
					// Rounding can land slightly outside 0..255, so each channel is clamped.
					int ri = Math.round(redSums[colIdx] / divisor);
					int gi = Math.round(greenSums[colIdx] / divisor);
	    	        int bi = Math.round(blueSums[colIdx] / divisor);
				
	    	        if (ri < 0 )
	    	        {
	    	        	ri = 0;
	    	        }
	    	        else if (ri > 255)
	    	        {
	    	        	ri = 255;
	    	        }
	
	    	        if (gi < 0 )
	    	        {
	    	        	gi = 0;
	    	        }
	    	        else if (gi > 255)
	    	        {
	    	        	gi = 255;
	    	        }
	
	    	        if (bi < 0 )
	    	        {
	    	        	bi = 0;
	    	        }
	    	        else if (bi > 255)
	    	        {
	    	        	bi = 255;
	    	        }

					data[outIdx++] = (byte)ai;
					data[outIdx++] = (byte)bi;
					data[outIdx++] = (byte)gi;
					data[outIdx++] = (byte)ri;
				}

				for (colIdx = 0; colIdx < destWidth; colIdx++)
				{
					redSums[colIdx] = 0;					
					greenSums[colIdx] = 0;
					blueSums[colIdx] = 0;					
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
	        // dr2 is what is left of the current source row and dr1 of the current destination
	        // row; for 3 source rows onto 2 this yields spans 2, 1, 1, 2 with source rows 0, 1, 1,
	        // 2 and destination rows 0, 0, 1, 1.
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
	        // Here dc1 tracks the current source column and dc2 the current destination column,
	        // the reverse of the row map's naming.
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
