/*
 * Turns EMF+ image objects into renderer images. Raw bitmaps are built by copying pixel bytes into
 * a locked buffer, compressed bitmaps are built from their stream bytes, and metafiles are wrapped
 * around their stream bytes. convertImage dispatches on the image payload class, and
 * convertBitmapImage then dispatches on the bitmap data class. Each unrecognized kind throws
 * IllegalArgumentException. BrushConverter reaches this class for texture brushes.
 */
package com.belvovio.metadata.internal.emfplus.convert;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.render.core.drawing.internal.brush.Image;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.BitmapImageData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.ImageObject;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.MetafileImageData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.CompressedBitmapData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.RawBitmapData;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.render.core.drawing.system.io.MemoryStream;

public class ImageConverter {
	public static Image convertImage(ImageObject imageObject) {
		// A null payload fails both instanceof tests and ends in the exception below.
		if (imageObject.getImage() instanceof BitmapImageData) {
			return convertBitmapImage((BitmapImageData) imageObject.getImage());
		} else if (imageObject.getImage() instanceof MetafileImageData) {
			return convertStreamImage((MetafileImageData) imageObject.getImage());
		}
		throw new IllegalArgumentException("Unknown type of EMF+ Image");
	}

    private static BitmapImage2 convertBitmapImage(BitmapImageData bitmapData) {
        if (bitmapData.getData() instanceof RawBitmapData) {
            byte bytes[] = ((RawBitmapData) bitmapData.getData()).getBytes();
            // The bitmap takes its width, height and pixel format from the record, and the lock
            // below reads them back from the bitmap.
            BitmapImage2 bitmap = new BitmapImage2(bitmapData.getWidth(), bitmapData.getHeight(), bitmapData.getPixelFormat());
            // lock the whole bitmap and copy the raw pixel bytes into its buffer
            RawImageData raw = bitmap.lockRegion(new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());
            // The lock's pixel buffer is cast to byte[] without a check.
            byte[] buffer = (byte[]) raw.getPixelData().getBuffer().getInfo();
            // Only the shorter length is copied. For example, 1000 raw bytes into an 800-byte
            // buffer copies 800 and drops the rest, while 600 raw bytes leave the last 200 buffer
            // bytes as the lock provided them.
            System.arraycopy(bytes, 0, buffer, 0, Math.min(bytes.length, buffer.length));
            // The filled lock is handed back to the bitmap only after the copy is done.
            bitmap.setLock(raw);

            return bitmap;
        } else if (bitmapData.getData() instanceof CompressedBitmapData) {
            CompressedBitmapData compressed = (CompressedBitmapData) bitmapData.getData();
            // Compressed data is not decoded here; its bytes are wrapped in a MemoryStream and
            // given to the BitmapImage2 stream constructor.
            return new BitmapImage2(new MemoryStream(compressed.getStreamData().getBytes()));
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

	private static MetafileImage convertStreamImage(MetafileImageData imageData) {
		// Metafile bytes are likewise wrapped in a MemoryStream for MetafileImage.
		return new MetafileImage(new MemoryStream(imageData.getStreamData().getBytes()));
	}
}
