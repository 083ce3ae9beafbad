/*
 * Resizes images and pixel arrays of packed ARGB ints. renderResampled draws a cached image into a
 * new layer of the target size through a Resampler. resizePixels chooses by resizeType between a
 * blank array, an unscaled copy anchored at a corner or the centre, a kernel-weighted resample and
 * a nearest-neighbour pick. Both resampling paths map each destination pixel centre back to a
 * source pixel in the same way, and the weighted path reads the 7x7 table that the static block
 * fills once. The arrays are row-major, with pixel (x, y) at index x + y * width.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.c.a.n.internal.util.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.raster.Layer;
import com.belvovio.metadata.internal.c.a.n.internal.raster.PixelWriter;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class ImageResizer
{
	private static final int KernelRadius = 3;
	/**
	 * Indexed as [x + KernelRadius][y + KernelRadius]; each entry is one horizontal factor times
	 * one vertical factor.
	 */
	private static final double[][] KernelWeights = new double[7][7];
	
	// Lanczos kernel weights for offsets -KernelRadius..KernelRadius in both directions
	static {
	    for (int x = -KernelRadius; x <= KernelRadius; x++)
	    {
	        for (int y = -KernelRadius; y <= KernelRadius; y++)
	        {
	            double weightX = 1D;
	            // The formula divides by x squared, so the centre offset uses its limit value of 1
	            // instead.
	            if (x != 0)
	            {
	            	weightX = KernelRadius * MathUtils.sin(x * Math.PI) * MathUtils.sin(x * Math.PI / KernelRadius) / (Math.PI * Math.PI * x * x);
	            }
	            double weightY = 1D;
	            if (y != 0)
	            {
	            	weightY = KernelRadius * MathUtils.sin(y * Math.PI) * MathUtils.sin(y * Math.PI / KernelRadius) / (Math.PI * Math.PI * y * y);
	            }
	            KernelWeights[x + KernelRadius][y + KernelRadius] = weightX * weightY;
	        }
	    }
	}
	
	public static void renderResampled(CachedImage cached, int width, int height, int resampleMode)
    {
		// The layer is committed even when resampleMode is 0, and in that case nothing is rendered
		// into it first. The finally block disposes it whether or not rendering throws.
		Layer writer = cached.createLayer(width, height);
		
        try {
        	
        	if (resampleMode != 0)
        	{
        		ResizeSink sink = new ResizeSink(writer);
        		Resampler resampler = Resampler.create(resampleMode, cached.getWidth(), cached.getHeight(), width, height, sink);
            	// Renders the whole image, using a copy of its bounds, through the resampler that
            	// was created with sink above.
            	cached.render(cached.getBounds().duplicate(), resampler);
        	}

        	writer.commit();
        }
        finally
        {
        	if (writer != null)
        		writer.dispose();
        }
    }
    
	/**
	 * Adapts the layer to the PixelWriter interface by passing a copy of the rectangle and the
	 * points' getPoint values on to writePixels.
	 */
	private static class ResizeSink implements PixelWriter
    {
        private final Layer writer;
        public ResizeSink(Layer writer)
        {
            this.writer = writer;
        }
        @Override
        public void write(ByteSink rect, int[] pixels, PixelBuffer start, PixelBuffer end)
        {
            writer.writePixels(pixels, rect.duplicate(), start.getPoint(), end.getPoint());
        }
    }
    
    
	/**
	 * Accepts only types 0 to 7 and throws ArgumentOutOfRangeException for any other value. Types
	 * 0 to 5 do no scaling, so they give either a blank image or a cropped or padded copy.
	 */
	public static int[] resizePixels(int[] pixels, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int resizeType)
    {
        int[] resized = null;
        switch (resizeType)
        {
            case 0:
                // blank image of the new size
                resized = ArrayUtils.createIntArray(dstWidth * dstHeight);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                resized = alignPixels(pixels, srcWidth, srcHeight, dstWidth, dstHeight, resizeType);
                break;
            case 6:
                resized = resampleBicubic(pixels, srcWidth, srcHeight, dstWidth, dstHeight);
                break;
            case 7:
                resized = resampleNearest(pixels, srcWidth, srcHeight, dstWidth, dstHeight);
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
        return resized;
    }
	
	// Copies the overlapping part unscaled, anchored at the corner or centre chosen by resizeType
	private static int[] alignPixels(int[] pixels, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int resizeType)
    {
        int[] resized = null;
        // Copies only the region that both images share: length and copyHeight are the smaller of
        // the two widths and the smaller of the two heights.
        int length = MathUtils.min(srcWidth, dstWidth);
        int copyHeight = MathUtils.min(srcHeight, dstHeight);
        int rz1 = 0;
        int rz0 = 0;
        int rq1 = 0;
        int rq0 = 0;
        // rz1 and rz0 are the source column and row where copying starts, and rq1 and rq0 are the
        // destination ones. Type 1 anchors at the top-left, 2 at the top-right, 3 at the
        // bottom-right, 4 at the bottom-left and 5 at the centre.
        switch (resizeType)
        {
            case 1:
                rz1 = 0;
                rz0 = 0;
                rq1 = 0;
                rq0 = 0;
                break;
            case 2:
                rz1 = srcWidth - length;
                rz0 = 0;
                rq1 = dstWidth - length;
                rq0 = 0;
                break;
            case 3:
                rz1 = srcWidth - length;
                rz0 = srcHeight - copyHeight;
                rq1 = dstWidth - length;
                rq0 = dstHeight - copyHeight;
                break;
            case 4:
                rz1 = 0;
                rz0 = srcHeight - copyHeight;
                rq1 = 0;
                rq0 = dstHeight - copyHeight;
                break;
            case 5:
                // In the centre case, shrinking a row from 10 to 6 gives length 6, rz1 2 and rq1
                // 0, which keeps source columns 2 to 7. Growing a row from 4 to 10 gives rz1 0 and
                // rq1 3, which places it at destination columns 3 to 6.
                rz1 = (srcWidth - length) / 2;
                rz0 = (srcHeight - copyHeight) / 2;
                rq1 = (dstWidth - length) / 2;
                rq0 = (dstHeight - copyHeight) / 2;
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
        // Destination pixels outside the copied block keep whatever value createIntArray gives
        // them.
        resized = ArrayUtils.createIntArray(dstWidth * dstHeight);
        for (int y = 0; y < copyHeight; y++)
        {
            for (int x = 0; x < length; x++)
            {
                int ind1 = (rz1 + x) + ((rz0 + y) * srcWidth);
                int ind2 = (rq1 + x) + ((rq0 + y) * dstWidth);
                resized[ind2] = pixels[ind1];
            }
        }
        return resized;
    }
	
	private static int[] resampleBicubic(int[] pixels, int srcWidth, int srcHeight, int dstWidth, int dstHeight)
    {
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }
        // Checks that the array matches the stated size before any index is computed from
        // srcWidth.
        if (pixels.length != srcWidth * srcHeight)
        {
            throw new ArgumentOutOfRangeException("pixels", "The pixels length should be equal to the width*height");
        }
        double scaleX = (double)dstWidth / (double)srcWidth;
        double scaleY = (double)dstHeight / (double)srcHeight;
        double invScaleX = 1D / scaleX;
        double invScaleY = 1D / scaleY;
        // Keeps per-channel sums and the total kernel weight for each destination pixel, indexed
        // [y][x], so each colour can be divided by its weight afterwards.
        double[][] newR = new double[dstHeight][dstWidth];
        double[][] newG = new double[dstHeight][dstWidth];
        double[][] newB = new double[dstHeight][dstWidth];
        double[][] newA = new double[dstHeight][dstWidth];
        double[][] weight = new double[dstHeight][dstWidth];
        for (int x = 0; x < dstWidth; x++)
        {
            for (int y = 0; y < dstHeight; y++)
            {
                // Maps the destination pixel centre back to the source: going from 4 to 2 columns
                // makes invScaleX 2, so x=0 reads around column 1 and x=1 around column 3.
                int rx = (int)(invScaleX * (x + 0.5D));
                int ry = (int)(invScaleY * (y + 0.5D));
                for (int mx = -KernelRadius; mx <= KernelRadius; mx++)
                {
                    for (int my = -KernelRadius; my <= KernelRadius; my++)
                    {
                        int sx = rx + mx;
                        int sy = ry + my;
                        // Skips taps that fall outside the source and leaves their weight out of
                        // the sum, so edge pixels are averaged over fewer neighbours rather than
                        // over padding.
                        if (sx >= 0 && sx < srcWidth && sy >= 0 && sy < srcHeight)
                        {
                            double k = KernelWeights[mx + KernelRadius][my + KernelRadius];
                            weight[y][x] += k;
                            int argb = pixels[sx + (sy * srcWidth)];
                            // Unpacks ARGB with alpha in the top byte; masking with 0xff removes
                            // the sign extension that >> gives for alpha values of 128 or more.
                            int vA = argb >> 24 & 0xff;
                            int vR = argb >> 16 & 0xff;
                            int vG = argb >> 8 & 0xff;
                            int vB = argb & 0xff;
                            newR[y][x] += k * (double)vR;
                            newG[y][x] += k * (double)vG;
                            newB[y][x] += k * (double)vB;
                            newA[y][x] += k * (double)vA;
                        }
                    }
                }
            }
        }
        int[] pixelsResized = ArrayUtils.createIntArray(dstHeight * dstWidth);
        for (int x = 0; x < dstWidth; x++)
        {
            for (int y = 0; y < dstHeight; y++)
            {
                // Dividing by the summed weight normalizes the kernel, and adding 0.5 before the
                // int cast rounds non-negative values to the nearest integer. The checks below
                // then clamp each channel to 0..255.
                int r = (int)(newR[y][x] / weight[y][x] + 0.5D);
                int g = (int)(newG[y][x] / weight[y][x] + 0.5D);
                int b = (int)(newB[y][x] / weight[y][x] + 0.5D);
                int a = (int)(newA[y][x] / weight[y][x] + 0.5D);
                if (a > 255)
                {
                    a = 255;
                }
                if (a < 0)
                {
                    a = 0;
                }
                if (r > 255)
                {
                    r = 255;
                }
                if (g > 255)
                {
                    g = 255;
                }
                if (b > 255)
                {
                    b = 255;
                }
                if (r < 0)
                {
                    r = 0;
                }
                if (g < 0)
                {
                    g = 0;
                }
                if (b < 0)
                {
                    b = 0;
                }
                // Repacks the channels in A, R, G, B order and passes the result through
                // ColorUtils.normalize.
                pixelsResized[x + (y * dstWidth)] = ColorUtils.normalize(ColorUtils.packArgb(a, r, g, b));
            }
        }
        return pixelsResized;
    }

	private static int[] resampleNearest(int[] pixels, int srcWidth, int srcHeight, int dstWidth, int dstHeight)
    {
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }
        if (pixels.length != srcWidth * srcHeight)
        {
            throw new ArgumentOutOfRangeException("pixels", "The pixels length should be equal to the width*height");
        }
        double scaleX = (double)dstWidth / (double)srcWidth;
        double scaleY = (double)dstHeight / (double)srcHeight;
        double invScaleX = 1D / scaleX;
        double invScaleY = 1D / scaleY;
        int[] pixelsResized = ArrayUtils.createIntArray(dstWidth * dstHeight);
        for (int x = 0; x < dstWidth; x++)
        {
            for (int y = 0; y < dstHeight; y++)
            {
                // Uses the same centre mapping as the weighted path: going from 3 to 2 columns
                // makes invScaleX 1.5, so x=0 reads column 0 (0.75) and x=1 reads column 2 (2.25).
                int rx = (int)(invScaleX * (x + 0.5D));
                int ry = (int)(invScaleY * (y + 0.5D));
                int index = rx + (ry * srcWidth);
                pixelsResized[x + (y * dstWidth)] = pixels[index];
            }
        }
        return pixelsResized;
    }
}
