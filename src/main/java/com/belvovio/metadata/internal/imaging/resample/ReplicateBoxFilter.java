/*
 * Scales images arriving through the ImageConsumer protocol by box averaging instead of its
 * ReplicateScaleFilter parent's pixel replication, falling back to the parent when hints do not
 * promise top-down complete scanlines. Incoming rows are folded into per-column long sums on a
 * common grid, and each finished destination row goes to the consumer as default ARGB ints.
 * Buffers are allocated on the first pixel call; the destination row and its remaining units carry
 * over between calls.
 */
package com.belvovio.metadata.internal.imaging.resample;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ReplicateScaleFilter;
import java.util.Arrays;

public class ReplicateBoxFilter extends ReplicateScaleFilter {
	private static final ColorModel RGB_MODEL = ColorModel.getRGBdefault();

    private static final int HINTS_MASK =
        ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES;

    /**
     * Set when the hints do not promise top-down complete scanlines;
     * pixels are then handed to the plain replicating filter.
     */
    private boolean passThrough = false;

    private boolean initialized = false;

    private long[] redSums = null;
    private long[] greenSums = null;
    private long[] blueSums = null;
    private long[] alphaSums = null;

    private int[] outPixels = null;

    private int srcArea;

    private int pendingDestRow;
    private int pendingSrcRows;

    /**
     * Constructs a ReplicateBoxFilter object.
     */
    public ReplicateBoxFilter(int width, int height)
    {
    	super (width, height);
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          int pixels[], int off, int scansize)
    {
	if (passThrough) {
	    super.setPixels(x, y, w, h, model, pixels, off, scansize);
	} else {
	    accumulateRows(x, y, w, h, model, pixels, off, scansize);
	}
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          byte pixels[], int off, int scansize)
    {
	if (passThrough) {
	    super.setPixels(x, y, w, h, model, pixels, off, scansize);
	} else {
	    accumulateRows(x, y, w, h, model, pixels, off, scansize);
	}
    }

    @Override
    public void setHints(int hints)
    {
	super.setHints(hints);
	// Both flags must be present; until hints arrive passThrough stays false.
	passThrough = ((hints & HINTS_MASK) != HINTS_MASK);
    }

    private void accumulateRows(int x, int y, int w, int h, ColorModel model,
                                Object pixels, int off, int scansize)
    {
       	if (!initialized)
        {
       		allocateBuffers();
        }
                
        int destRow;
		int dr1, dr2;

        // Row 0 starts a fresh image; later deliveries resume the destination row the previous
        // call left unfinished.
        if (y == 0)
        {
	    	destRow = 0;
	    	dr1 = srcHeight;
		}
        else
        {
	    	destRow = pendingDestRow;
	    	dr1 = pendingSrcRows;
		}

		// Scanlines arrive whole, so each call starts on a source row boundary and this counter is
		// reset.
		dr2 = destHeight;

        int destCol;
		int ds1, ds2;

        int row = y;
        while (row < y + h)
        {
            int rowSpan = dr2 < dr1 ? dr2 : dr1;
            ds2 = destWidth;
            ds1 = srcWidth;
	    	destCol = 0;
	    	
            int col = 0;
            // Reads w pixels from off onward regardless of x, treating each delivered row as a
            // full source row.
            while (col < w)
            {
                int colSpan = ds2 < ds1 ? ds2 : ds1;
                int weight = colSpan * rowSpan;

                int rgb;
                
				if (pixels instanceof int[])
                {
                    rgb = ((int[])pixels)[off + col];
                }
                else
                {
                    rgb = (((byte[])pixels)[off + col]) & 0xFF;
                }

				// Converts any model to default non-premultiplied ARGB, so alpha and colour are
				// averaged independently.
				rgb = model.getRGB(rgb);
				int alpha = rgb >>> 24;
		    	int red = (rgb >> 16) & 0xFF;
		    	int green = (rgb >> 8) & 0xFF;
		    	int blue = rgb & 0xFF;				

				alphaSums[destCol] += (long) alpha * weight;
				redSums[destCol] += (long) red * weight;
				greenSums[destCol] += (long) green * weight;
		        blueSums[destCol] += (long) blue * weight;								

                ds2 -= colSpan;
	            ds1 -= colSpan;

                if (ds2 == 0)
				{
					col++;
					ds2 = destWidth;
				}

                if (ds1 == 0)
                {
					destCol++;
					ds1 = srcWidth;
                }
            }

	        dr2 -= rowSpan;
			dr1 -= rowSpan;

            if (dr2 == 0)
			{
				dr2 = destHeight;
				row++;
				off += scansize;
			}

            // A destination row is done once it gathers srcHeight units; for 4 source rows onto 3
            // this happens while processing source rows 1, 2 and 3.
            if (dr1 == 0)
            {
		        for (int i = 0; i < destWidth; i++)
		        {
					alphaSums[i] /= srcArea;
					int alpha = (int) (alphaSums[i] & 0xFF);
	
					redSums[i] /= srcArea;
					int red = (int) (redSums[i] & 0xFF);
	
					greenSums[i] /= srcArea;
					int green = (int) (greenSums[i] & 0xFF);
	
					blueSums[i] /= srcArea;
					int blue = (int) (blueSums[i] & 0xFF);
	
					// The row is written as one default ARGB int per pixel.
					outPixels[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
		        }

		        consumer.setPixels(0, destRow, destWidth, 1, RGB_MODEL, outPixels, 0, destWidth);

				destRow++;
				dr1 = srcHeight;
				
       	        Arrays.fill(alphaSums, 0);
				Arrays.fill(redSums, 0);
       	        Arrays.fill(greenSums, 0);
       	        Arrays.fill(blueSums, 0);
            }
        }

		// Saved so the next delivery continues the same destination row; the column sums are kept
		// as they are.
		pendingDestRow = destRow;
		pendingSrcRows = dr1;
    }

	private void allocateBuffers()
	{
		alphaSums = new long[destWidth];
		redSums = new long[destWidth];
		greenSums = new long[destWidth];
		blueSums = new long[destWidth];

		outPixels = new int[destWidth];
		outpixbuf = outPixels;		
		
		// Allocation waits for the first pixels because these inherited dimensions are set when
		// the dimensions arrive.
		srcArea = srcWidth * srcHeight;
		initialized = true;
	}
}
