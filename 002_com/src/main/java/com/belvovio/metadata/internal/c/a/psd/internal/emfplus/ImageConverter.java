/*
 * Converts an image record into a render2 ImageBase, taking the bitmap path or the metafile path
 * according to the class of the record's image source. Raw pixel data is copied into a newly
 * allocated RasterImage between a lockBits and an unlockBits call. Encoded image files and
 * metafiles are instead wrapped in a ByteStream and passed to RasterImage or MetafileImage to
 * decode.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.emfplus;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.LockedBitmap;
import com.belvovio.metadata.internal.c.a.psd.internal.records.BitmapImageRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.ImageFileRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.ImageRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.PixelDataRecord;

public class ImageConverter {
    /**
     * A source of an unknown class, or a null source, ends in IllegalArgumentException.
     */
    public static ImageBase convertImage(ImageRecord image) {
        if (image.getImageSource() instanceof BitmapImageRecord) {
            return convertBitmap((BitmapImageRecord) image.getImageSource());
        }
        if (image.getImageSource() instanceof MetafileRecord) {
            return convertMetafile((MetafileRecord) image.getImageSource());
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static RasterImage convertBitmap(BitmapImageRecord bitmap) {
        if (bitmap.getPixelSource() instanceof PixelDataRecord) {
            byte[] pixels = ((PixelDataRecord) bitmap.getPixelSource()).getPixels();
            RasterImage raster = new RasterImage(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixelFormat());
            // The lock covers the whole raster at the raster's own pixel format. unlockBits is
            // called with the same locked object after the copy and before the raster is returned.
            // System.arraycopy copies pixels.length bytes, so a source array longer than the
            // locked buffer raises IndexOutOfBoundsException.
            LockedBitmap locked = raster.lockBits(new IntRect(0, 0, raster.getWidth(), raster.getHeight()), 3,
                    raster.getPixelFormat());
            System.arraycopy(pixels, 0, (byte[]) locked.getData().getBuffer().getBytes(), 0, pixels.length);
            raster.unlockBits(locked);
            return raster;
        }
        if (bitmap.getPixelSource() instanceof ImageFileRecord) {
            ImageFileRecord file = (ImageFileRecord) bitmap.getPixelSource();
            // The file bytes are passed on unparsed; the RasterImage stream constructor does the
            // decoding.
            return new RasterImage(new com.belvovio.metadata.internal.c.a.psd.system.io.ByteStream(
                    file.getFile().getData()));
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    /**
     * Wraps the embedded metafile bytes in a ByteStream for MetafileImage; nothing is parsed here.
     */
    private static com.belvovio.metadata.internal.c.a.psd.internal.raster.MetafileImage convertMetafile(
            MetafileRecord metafile) {
        return new com.belvovio.metadata.internal.c.a.psd.internal.raster.MetafileImage(
                new com.belvovio.metadata.internal.c.a.psd.system.io.ByteStream(metafile.getFile().getData()));
    }
}
