/*
 * Turns an EMF+ image record into a drawable image, either a Bitmap or a Metafile. convertImage
 * picks the branch from the runtime type of the record's payload. A Section becomes a Bitmap,
 * built in one of two ways: raw pixel bytes are copied into a freshly allocated bitmap, or encoded
 * image bytes are decoded through a memory stream. An ObjectReference becomes a Metafile read from
 * its data bytes. Every other payload type ends in an IllegalArgumentException, and the class
 * holds no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p569.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p569.ColorPalette2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ImageRecordRef;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ObjectReference;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Section;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PixelData;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BufferAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class EmfPlusImageConverter {

    /**
     * A null payload fails both instanceof tests, so it also reaches the exception instead of a
     * NullPointerException.
     */
    public static ImageBase convertImage(ImageRecordRef imageObject) {
        if (imageObject.getPayload() instanceof Section) {
            return convertBitmapImage((Section) imageObject.getPayload());
        } else if (imageObject.getPayload() instanceof ObjectReference) {
            return convertMetafileImage((ObjectReference) imageObject.getPayload());
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static Bitmap convertBitmapImage(Section bitmapRefData) {
        if (bitmapRefData.getPayload() instanceof PixelData) {
            PixelData pixelData = (PixelData) bitmapRefData.getPayload();
            byte[] pixels = pixelData.getPixels();
            // The bitmap takes its channel count, width and height from the section, so the pixel
            // array is expected to fit the buffer that this size and format produce.
            Bitmap bitmap = new Bitmap(bitmapRefData.getChannels(), bitmapRefData.getWidth(), bitmapRefData.getHeight());
            // Locks the whole bitmap, from origin 0,0 to its full width and height, in its own
            // pixel format, so the returned buffer covers every pixel.
            ColorPalette2 imageData = bitmap.lockBits(new Rectangle2(0, 0, bitmap.getWidth10(), bitmap.getHeight11()), 3, bitmap.getPixelFormat());
            // Copies exactly pixels.length bytes; a longer pixel array than the locked buffer
            // makes arraycopy throw IndexOutOfBoundsException, while a shorter one leaves the rest
            // of the buffer as allocated.
            System.arraycopy(pixels, 0, (byte[]) imageData.getPixelData().getBuffer().getBytes(), 0, pixels.length);
            // Releases the lock taken above before the bitmap is handed out.
            bitmap.unlockBits(imageData);
            return bitmap;
        } else if (bitmapRefData.getPayload() instanceof BufferAccessor) {
            BufferAccessor bufferAccessor = (BufferAccessor) bitmapRefData.getPayload();
            // Here the bytes are a complete encoded image rather than raw pixels, so the Bitmap
            // stream constructor decodes them and sets the size itself.
            return new Bitmap(new MemoryStream2(bufferAccessor.getBuffer().getBytes()));
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static Metafile convertMetafileImage(ObjectReference metafileRefData) {
        return new Metafile(new MemoryStream2(metafileRefData.getImageObject().getData()));
    }
}
