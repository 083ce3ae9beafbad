/*
 * Converts EMF+ image records into bitmap objects. convertImage chooses between bitmap content and
 * metafile content. A bitmap either has raw pixel bytes copied into a newly sized PixelBitmap, or
 * is built from a stream over its compressed bytes. Metafile content becomes an EmfPlusImage read
 * from a stream over its bytes. Any other content type, at either level, ends in
 * IllegalArgumentException.
 */
package com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters;

import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.BitmapData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.BitmapPixels;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.BitmapReference;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.ImageData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.MetafileImageData;
import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.awt.colors.IntRect;
import com.belvovio.metadata.internal.graphics.library.core.internal.imaging.RegionAccessor;
import com.belvovio.metadata.internal.graphics.library.core.internal.imaging.EmfPlusImage;
import com.belvovio.metadata.internal.graphics.library.core.system.io.MemoryStream;

public class ImageConverter {

    public static com.belvovio.metadata.internal.awt.colors.Bitmap convertImage(final ImageData image) {
        if (image.getContent() instanceof BitmapData)
            return convertBitmap(((BitmapData)image.getContent()));

        else if (image.getContent() instanceof MetafileImageData)
            return convertMetafile(((MetafileImageData)image.getContent()));

        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static PixelBitmap convertBitmap(final BitmapData data) {
        if (data.getContent() instanceof BitmapPixels) {
            final byte[] pixels = ((BitmapPixels)data.getContent()).getPixels();

            // Width, height and pixel format all come from the record, so the buffer locked below
            // matches the record's declared layout.
            final PixelBitmap pixelBitmap = new PixelBitmap(data.getWidth(), data.getHeight(), data.getPixelFormat());

            // The lock covers the whole bitmap, from (0,0) to its width and height, in the
            // bitmap's own pixel format. The mode value 3 is passed as is.
            final RegionAccessor lockedData = pixelBitmap.lockBits(
                    new IntRect(0, 0, pixelBitmap.getWidth(), pixelBitmap.getHeight()), 3, pixelBitmap.getPixelFormat());

            // Copies exactly pixels.length bytes into the locked buffer's byte array. If the
            // record holds more bytes than that array, System.arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(pixels, 0, (byte[]) lockedData.getScan0().getTarget().getValue(), 0, pixels.length);

            // The lock is released with the same RegionAccessor that lockBits returned, and only
            // after the copy has finished.
            pixelBitmap.releaseLock(lockedData);

            return pixelBitmap;
        } else if (data.getContent() instanceof BitmapReference) {
            final BitmapReference bmref = (BitmapReference)data.getContent();

            // The compressed bytes are wrapped in a MemoryStream, and PixelBitmap builds itself
            // from that stream.
            return new PixelBitmap(new MemoryStream(bmref.getCompressedData().getBytes()));
        }

        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static EmfPlusImage convertMetafile(final MetafileImageData data) {
        return new EmfPlusImage(new MemoryStream(data.getMetafileData().getBytes()));
    }
}
