/*
 * Decodes the image inside an EMF+ image object. Raw pixel bitmaps are copied into a new raster,
 * compressed bitmaps are decoded from their byte buffer, and metafiles are read from theirs.
 * convertImage is the entry point, used for texture brushes, and it picks the branch by the
 * runtime type of the image data. Any other type of image or bitmap data throws
 * IllegalArgumentException.
 */
package com.aspose.tasks.private_.emfplusconverters;

import com.aspose.tasks.private_.emfplus.EmfPlusBitmap;
import com.aspose.tasks.private_.emfplus.EmfPlusBitmapPixels;
import com.aspose.tasks.private_.emfplus.EmfPlusCompressedImage;
import com.aspose.tasks.private_.emfplus.EmfPlusImage;
import com.aspose.tasks.private_.emfplus.EmfPlusMetafile;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.imagedata.BitmapImage2;
import com.aspose.tasks.private_.imagedata.LockedBitmapData;
import com.aspose.tasks.private_.io.ByteStream;

public class EmfPlusImageConverter
{
	public static BitmapImageEncoder convertImage(EmfPlusImage obj)
	{
		if (obj.getImageData() instanceof EmfPlusBitmap)
		{
			return convertBitmapImage((EmfPlusBitmap)obj.getImageData());
		}
		else if (obj.getImageData() instanceof EmfPlusMetafile)
		{
			return convertMetafileImage((EmfPlusMetafile)obj.getImageData());
		}

		throw new IllegalArgumentException("Unknown type of EMF+ Image");
	}

	private static RasterImage2 convertBitmapImage(EmfPlusBitmap obj)
	{
		if (obj.getBitmapData() instanceof EmfPlusBitmapPixels)
		{
			byte[] data = ((EmfPlusBitmapPixels)obj.getBitmapData()).getPixels();
			RasterImage2 bitmap = new RasterImage2(
				obj.getWidth(),
				obj.getHeight(),
				obj.getPixelFormat());

			// Locks the whole bitmap, from (0,0) to its full width and height, in the bitmap's own
			// pixel format, so that the record's bytes can be copied straight into the buffer.
			LockedBitmapData bmpData = bitmap.lockPixels(
				new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				3,
				bitmap.getPixelFormat());

			byte[] rgbValues = (byte[])bmpData.getScan0().getBuffer().getData();

			// Copies data.length raw bytes with no conversion. The record's bytes must therefore
			// already follow the locked buffer's layout, row stride included, and must not be
			// longer than that buffer.
			System.arraycopy(data, 0, rgbValues, 0, data.length);

			bitmap.unlockPixels(bmpData);

			return bitmap;
		}
		else if (obj.getBitmapData() instanceof EmfPlusCompressedImage)
		{
			EmfPlusCompressedImage compressedBitmap = (EmfPlusCompressedImage)obj.getBitmapData();
			// The compressed buffer is copied to a byte array, and RasterImage2 reads it as an
			// encoded image stream.
			return new RasterImage2(new ByteStream(compressedBitmap.getImageBuffer().toByteArray()));
		}

		throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
	}

	private static BitmapImage2 convertMetafileImage(EmfPlusMetafile record)
	{
		// The metafile bytes are wrapped in a stream and given to BitmapImage2 unchanged.
		return new BitmapImage2(new ByteStream(record.getMetafileBuffer().toByteArray()));
	}
}
