/*
 * Moves images between raster objects, byte arrays, streams and data URIs. Saving encodes into an
 * in-memory stream in ImageFormat's default format; reading wraps the bytes in a stream and hands
 * it to ImageReader2.loadImage; toDataUri Base64-encodes bytes behind a fixed prefix.
 */
package com.belvovio.metadata.internal.drawing.util;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.graphics.BaseImage;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.graphics.RasterImage;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.imageformats.ImageFormat;
import com.belvovio.metadata.internal.raster.ImageReader2;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.Base64Converter;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.io.DataStream;

public final class ImageBytesHelper
{
    public static byte[] saveImageBytes(RasterImage image)
    {
        if (image == null)
            throw new ArgumentNullException("image");

        final ByteStream stream = new com.belvovio.metadata.internal.shaded.engine.imaging.system.io.ByteStream();
        try
        {
            image.saveWithFormat(stream, ImageFormat.getDefault());
            // The array is taken before the finally block disposes the stream, and the stream is
            // disposed even when saving throws.
            return stream.toArray();
        }
        finally
        {
            stream.dispose();
        }
    }

    public static BaseImage readImageBytes(byte[] imageBytes)
    {
        if (imageBytes == null)
            throw new ArgumentNullException("imageBytes");

        final ByteStream stream = new com.belvovio.metadata.internal.shaded.engine.imaging.system.io.ByteStream(imageBytes);

        try
        {
            // The stream is created and owned here, and is closed once loadImage returns or
            // throws.
            return ImageReader2.loadImage(stream);
        }
        finally
        {
            stream.close();
        }
    }

    public static BaseImage readImageStream(DataStream stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        // The caller owns this stream; it is neither closed nor disposed here.
        return ImageReader2.loadImage(stream);
    }

    public static String toDataUri(byte[] imageBytes)
    {
        if (imageBytes == null)
            throw new ArgumentNullException("imageBytes");

        // The media type in the prefix is fixed and not read from the bytes; an empty array gives
        // the prefix followed by an empty Base64 string.
        return StringHelper.concatAll(new String[]{"data:image/bmp;base64,", Base64Converter.toBase64String(imageBytes)});
    }
}
