package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ImageHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageformats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Provides utility functions for moving between image instances and byte buffers.
 */
public final class ImageBytesHelper {

    /**
     * Serializes a bitmap into a BMP payload.
     *
     * @param image Bitmap to encode.
     * @return BMP encoded byte array.
     */
    public static byte[] renderToBytes(Bitmap image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        MemoryStream2 stream = new MemoryStream2();
        try {
            // The bitmap is always encoded as BMP, whatever format it was loaded from.
            image.save(stream, ImageFormat2.getBmp());
            return stream.toArray();
        } finally {
            // The stream is disposed even when saving fails; toArray runs before this, so the
            // returned bytes are unaffected.
            stream.dispose();
        }
    }

    /**
     * Decodes image bytes, retrying with a second loader when the first one fails.
     *
     * @param imageBytes Encoded image payload.
     * @return Typed image instance.
     */
    public static ImageBase decodeImage(byte[] imageBytes) {
        if (imageBytes == null) {
            throw new ArgumentNullException("imageBytes");
        }

        MemoryStream2 sourceStream = new MemoryStream2(imageBytes);
        try {
            return ImageBase.load(sourceStream);
        } catch (Exception e) {
            sourceStream.setPosition(0L);
            return ImageHelper.loadImage(sourceStream);
        } finally {
            // The stream is closed on every path, so the returned image must not depend on reading
            // from it later.
            sourceStream.close();
        }
    }

    /**
     * Builds a BMP data URI from the bytes as given; the MIME type is fixed and the payload is not
     * checked to be BMP.
     */
    public static String toBmpDataUri(byte[] imageBytes)
    {
        if (imageBytes == null) {
            throw new ArgumentNullException("imageBytes");
        }
        return StringHelper.concatAll(new String[]{"data:image/bmp;base64,", TypeConverter.toBase64String(imageBytes)});
    }
    /**
     * Hides the helper constructor.
     */
    private ImageBytesHelper() {
    }
}
