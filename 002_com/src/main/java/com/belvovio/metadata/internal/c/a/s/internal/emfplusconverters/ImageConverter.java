/*
 * Turns an EMF+ image record into a drawable image. convertImage sends bitmap records to
 * convertBitmap and metafile records to convertMetafile, and any other kind throws. Bitmaps come
 * either from raw pixel bytes copied into a new bitmap of the record's size and format, or from
 * encoded bytes decoded through a memory stream.
 */
package com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters;

import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.BitmapImageData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.BitmapPixels;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.EncodedBitmapData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.ImageSource;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.MetafileImageData;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Metafile;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;

public class ImageConverter {
    
    /**
     * getImage is called once per check. A null image matches neither branch and reaches the
     * exception.
     */
    public static AbstractImageWriter convertImage(ImageSource data) {
        if (data.getImage() instanceof BitmapImageData)
            return convertBitmap((BitmapImageData) data.getImage());
        if (data.getImage() instanceof MetafileImageData)
            return convertMetafile((MetafileImageData) data.getImage());
        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static Bitmap convertBitmap(BitmapImageData image) {
        // Raw pixels need a bitmap of the declared width, height and format to be created first,
        // so the bytes have somewhere to go.
        if (image.getSource() instanceof BitmapPixels) {
            final byte[] pixels = ((BitmapPixels) image.getSource()).getBytes();
            final Bitmap bitmap = new Bitmap(image.getWidth(), image.getHeight(), image.getPixelFormat());
            final PixelRegion locked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    3, bitmap.getPixelFormat());
            // The bytes are copied from offset 0 into the locked buffer. If pixels.length exceeds
            // the buffer, arraycopy throws IndexOutOfBoundsException before unlockRegion runs.
            System.arraycopy(pixels, 0, (byte[])locked.getData().getBuffer().getArray(), 0, pixels.length);
            bitmap.unlockRegion(locked);
            return bitmap;
        } else if (image.getSource() instanceof EncodedBitmapData) {
            final EncodedBitmapData bData = (EncodedBitmapData) image.getSource();
            return new Bitmap(new MemoryStream2(bData.getStream().getBytes()));
        } else
            throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }
    
    private static Metafile convertMetafile(MetafileImageData image) {
        return new Metafile(new MemoryStream2(image.getSource().getBytes()));
    }
}
