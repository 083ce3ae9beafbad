/*
 * Renders an image, or a rectangle of it, into a BitmapRecord whose data holds the bytes
 * RasterHelper produces in the default image format. loadRaster is the full-bounds shortcut.
 * rasterize rejects anything that is not a RasterImage with NotSupportedException2. Both temporary
 * streams are disposed in finally blocks, even if rendering output cannot be copied.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.emfconverters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Image2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.RasterImage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.rendering.RasterHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.ByteStream;

/**
 * Helper class for conversion image format.
 * 
 */
public final class ImageConverter
{
	/**
	 * Convert the whole raster image to bitmap.
	 */
	public static BitmapRecord loadRaster(RasterImage image)
	{
		// The integer image bounds are widened to RectangleF here and converted back to integers
		// inside rasterize.
		return rasterize(image, RectangleF.fromRectangle(image.getBounds()));
	}

	/**
	 * Convert raster image to bitmap.
	 */
	public static BitmapRecord rasterize(Image2 image, RectangleF bounds)
	{
		RasterImage rasterImage = ObjectConverter.castTo(image, RasterImage.class);
		if (rasterImage == null) { throw new NotSupportedException2("Support only raster images."); }

		// Each float bound is converted on its own, so x, y, width and height are each rounded
		// independently.
		DoubleIntPair bmpBounds = new DoubleIntPair(ObjectConverter.floatToInt(bounds.getX()),
				ObjectConverter.floatToInt(bounds.getY()), ObjectConverter.floatToInt(bounds.getWidth()),
				ObjectConverter.floatToInt(bounds.getHeight()));
		BitmapRecord bmp = new BitmapRecord();
		ByteStream tempStream = RasterHelper.render(rasterImage, bmpBounds, ImageFormat.getDefaultFormat());
		try
		{
			// The rendered stream is rewound before copying so the copy starts at its first byte.
			tempStream.setPosition(0L);
			ByteStream bmpStream = new ByteStream((int)tempStream.getLength());
			try
			{
				RasterHelper.copyStream(tempStream, bmpStream, 137224);
				bmp.setData(bmpStream.toArray());
			}
			finally
			{
				bmpStream.dispose();
			}
		}
		finally
		{
			tempStream.dispose();
		}
		return bmp;
	}
}
