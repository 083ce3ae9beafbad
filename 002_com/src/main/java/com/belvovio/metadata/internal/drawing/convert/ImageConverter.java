/*
 * Turns an EMF+ image record into a drawable image. Bitmaps become RasterImage objects, and
 * embedded metafiles become RenderDevice objects read from their bytes. Any other image or bitmap
 * data type throws IllegalArgumentException.
 */
package com.belvovio.metadata.internal.drawing.convert;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.BitmapRecord;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.CompressedBitmapData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.ImageRecord;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.MetafileRecord;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PixelBytes;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.RenderDevice;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

public class ImageConverter {

	public static BaseImage convertImage(ImageRecord image) {
		if (image.getImageData() instanceof BitmapRecord)
			return convertBitmap((BitmapRecord) image.getImageData());

		if (image.getImageData() instanceof MetafileRecord)
			return convertMetafile((MetafileRecord) image.getImageData());

		throw new IllegalArgumentException("Unknown type of EMF+ Image");
	}


	private static RasterImage convertBitmap(BitmapRecord bitmap) {
		if (bitmap.getPixelSource() instanceof PixelBytes) {
			byte[] pixels = ((PixelBytes) bitmap.getPixelSource()).getPixelBytes();

			RasterImage image = new RasterImage(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixelFormat());
			// Locks the whole image, from (0,0) to its full width and height, so the raw pixel
			// bytes can be copied straight into its buffer. unlockPixels is called once the copy
			// is done.
			ImageData imageData = image.lockPixels(
					new Rectangle2(0, 0, image.getWidth(), image.getHeight()),
					3, image.getPixelFormat());

			// Copies pixels.length bytes from the start of the buffer. If the record holds more
			// bytes than the buffer, System.arraycopy throws IndexOutOfBoundsException.
			System.arraycopy(
					pixels, 0,
					(byte[]) imageData.getBitmapData().getPixelBuffer().getArray(), 0,
					pixels.length);

			image.unlockPixels(imageData);

			return image;
		} else if (bitmap.getPixelSource() instanceof CompressedBitmapData) {
			CompressedBitmapData source = (CompressedBitmapData) bitmap.getPixelSource();
			// Compressed data is not decoded here. Its bytes are wrapped in a ByteStream, and the
			// RasterImage constructor reads them.
			ByteStream byteStream = new ByteStream(source.getStreamData().getBytes());

			return new RasterImage(byteStream);
		} else
			throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
	}


	private static RenderDevice convertMetafile(MetafileRecord metafile) {
		ByteStream byteStream = new ByteStream(metafile.getStreamData().getBytes());
		return new RenderDevice(byteStream);
	}
}
