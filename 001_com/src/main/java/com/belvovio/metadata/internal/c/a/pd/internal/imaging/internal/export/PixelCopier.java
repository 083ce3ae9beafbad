/*
 * Copies packed pixel values between a bitmap's frame and a caller's int array, using getRGB to
 * read and setRGB to write on the object returned by getFrameDimensions. Each region is packed row
 * by row with a stride equal to the region width and no leading offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.export;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;

public final class PixelCopier
{
	/**
	 * Hidden constructor.
	 */
	private PixelCopier()
	{
		// empty
	}
	
    public static void copyPixels(Bitmap bitmap, int[] pixels)
    {
        // The region is the whole bitmap, so pixels must hold at least width times height entries.
        copyPixels(bitmap, pixels, new com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    }

    public static void copyPixels(Bitmap bitmap, int[] pixels, com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 rectangle)
    {
        int width = rectangle.getWidth();
        // Passing width as the scanline stride packs the region tightly, so pixel (x, y) of the
        // region lands at index y * width + x.
        bitmap.getFrameDimensions().getRGB(rectangle.getX(), rectangle.getY(), width, rectangle.getHeight(), pixels, 0, width);
    }

    public static void writePixels(Bitmap bitmap, int[] pixels, com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 dimensions, com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette pal)
    {
        int width = dimensions.getWidth();
        // Uses the same tight packing as copyPixels, so an array filled by copyPixels can be
        // written back unchanged.
        bitmap.getFrameDimensions().setRGB(dimensions.getX(), dimensions.getY(), width, dimensions.getHeight(), pixels, 0, width);
    }
}
