/*
 * Rebuilds images from EMF+ image objects: bitmap data becomes a Bitmap and embedded metafile data
 * becomes a Drawable, both returned as AbstractImage. Raw bitmaps are sized from the record and
 * filled by copying pixel bytes into a locked pixel buffer. Compressed bitmaps and metafiles are
 * decoded from a stream over their stored bytes. Any other image or bitmap kind is rejected with
 * an IllegalArgumentException.
 */
package com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters;

import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.CompressedBitmapData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.MetafileImageData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.ImageObject;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.BitmapImageData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.RawBitmapData;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.AbstractImage;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.images.BitmapData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.images.Drawable;

/**
 * <p> Helper class for converting EMF+ object definitions into the corresponding graphics objects.
 * </p>
 */
public class ImageConverter
{
	/**
	 * <p> Converts EMF+ image data into the {@link AbstractImage}.
	 * </p>
	 *
	 * @param imageData
	 * 		- the image data.
	 * @return Graphics image object.
	 */
	public static AbstractImage convertImage(final ImageObject imageData)
	{
		if (imageData.getImageData() instanceof BitmapImageData)
		{
			return convertBitmap((BitmapImageData)imageData.getImageData());
		}
		else if (imageData.getImageData() instanceof MetafileImageData)
		{
			return convertMetafile((MetafileImageData)imageData.getImageData());
		}
		else
		{
			throw new IllegalArgumentException("Unknown type of EMF+ Image");
		}
	}

	private static Bitmap convertBitmap(final BitmapImageData bitmap)
	{
		if (bitmap.getBitmapData() instanceof RawBitmapData)
		{
			// The raw bytes are copied as they are, so their layout has to match the pixel format
			// that sizes the new bitmap below.
			final byte[] bmpBitmapData = 
				
				((RawBitmapData)bitmap.getBitmapData()).getPixels();
            final Bitmap сcBitmap = new Bitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixelFormat());
            // The lock covers the whole bitmap, from (0, 0) to its full width and height. The
            // value 3 and the frame count are passed to lockBits as given.
            final BitmapData data = сcBitmap.lockBits(new IntRect(0, 0, сcBitmap.getWidth2(), сcBitmap.getHeight2()), 3, сcBitmap.getFrameCount());
			// Copies exactly the source length from offset 0. If the locked buffer is shorter than
			// the source bytes, arraycopy throws IndexOutOfBoundsException.
			System.arraycopy(
				bmpBitmapData, 0,
				(byte[]) (byte[]) 
					data.getPixelBuffer().getStorage().getArray(), 0,
				bmpBitmapData.length);
            // The copy has to happen between lockBits and unlockBits; unlocking hands the filled
            // buffer back to the bitmap before it is returned.
            сcBitmap.unlockBits(data);
			return сcBitmap;
		}
		else if (bitmap.getBitmapData() instanceof CompressedBitmapData)
		{
			final CompressedBitmapData photoBitmap = (CompressedBitmapData)bitmap.getBitmapData();
            // Compressed data is decoded by the Bitmap stream constructor, which reads the stored
            // image bytes.
            return new Bitmap(new MemorySegmentStream(
				photoBitmap.getImage().getData()));
		}
		throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
	}

	private static Drawable convertMetafile(final MetafileImageData emfBitmap)
	{
        return new Drawable(new MemorySegmentStream(
			emfBitmap.getMetafile().getData()));
	}
}
