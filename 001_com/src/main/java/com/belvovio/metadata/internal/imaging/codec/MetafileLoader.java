/*
 * Prepares a stream for later decoding. The stream is probed with ImageFormatDecoder. When it
 * decodes as a BitmapImage whose size calculator has kind 5 and no palette, its pixels are copied
 * into a new bitmap laid out with SizeCalculator(12) and written to a MemoryStream. Otherwise the
 * original stream is returned unchanged. Either way, the returned stream is rewound to position 0.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.IO.InvalidDataException;
import com.belvovio.metadata.internal.common.graphics.core.internal.bitmap.BitmapImage;
import com.belvovio.metadata.internal.common.graphics.core.internal.bitmap.Holder;
import com.belvovio.metadata.internal.common.graphics.core.internal.db.SizeCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Image2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.common.graphics.core.system.io.FileStream;
import com.belvovio.metadata.internal.common.graphics.core.system.io.MemoryStream;
import com.belvovio.metadata.internal.common.graphics.core.system.io.Stream;

public class MetafileLoader {
    /**
     * If the content was converted, the file stream is closed here and a memory stream is
     * returned. Otherwise the open file stream itself is returned, and the caller must close it.
     */
    public static Stream openFile(String path) {
        Stream stream = new FileStream(path, 3);
        Stream result = normalizeStream(stream);
        if (result != stream) {
            stream.close();
        }
        return result;
    }

    public static Stream fromJavaStream(java.io.InputStream inputStream) {
        Stream stream = Stream.fromJava(inputStream);
        // The wrapping stream is returned as-is when no conversion happens. It is never closed
        // here, even when the content is converted.
        return normalizeStream(stream);
    }

    public static Stream normalizeStream(Stream stream) {
        // The probe reads from the stream, so both paths rewind it before use.
        if (isSupportedFormat(stream)) {
            stream.setPosition(0L);
            return decodeToBitmap(stream);
        }
        stream.setPosition(0L);
        return stream;
    }

    private static Stream decodeToBitmap(Stream stream) {
        BlockConverter blockConverter = new BlockConverter(stream);
        ImageFormatDecoder decoder = new ImageFormatDecoder();
        Image2 loadResult = decoder.decode(blockConverter, new PixelOptions());
        // Anything other than a BitmapImage throws InvalidDataException.
        if (!(loadResult instanceof BitmapImage)) {
            throw new InvalidDataException();
        }
        BitmapImage inputImage = (BitmapImage) loadResult;
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        Holder colorPicker = new Holder(new SizeCalculator(12), width, height);
        BitmapImage resultImage = new BitmapImage(colorPicker);
        int[] pixels = inputImage.readPixels(inputImage.getBounds());
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row, so with width 4 the pixel at x=1, y=2 is
                // pixels[9].
                colorPicker.setPixel(x, y, pixels[x + y * width]);
            }
        }
        Stream resultStream = new MemoryStream();
        resultImage.writeTo(resultStream);
        // The stream is rewound so the caller reads the encoded bitmap from its start.
        resultStream.setPosition(0L);
        return resultStream;
    }

    private static boolean isSupportedFormat(Stream stream) {
        // Any exception while probing, including a decode failure, counts as unsupported. In that
        // case normalizeStream returns the stream unchanged.
        try {
            ImageFormatDecoder decoder = new ImageFormatDecoder();
            Image2 loadResult = decoder.decode(stream);
            try {
                if (!(loadResult instanceof BitmapImage)) {
                    return false;
                }
                SizeCalculator sizeCalculator = ((BitmapImage) loadResult).getDataSettings().getSizeCalculator();
                if (sizeCalculator.getKind() != 5 || sizeCalculator.getPalette() != null) {
                    return false;
                }
                return true;
            } finally {
                // The decoded probe image is disposed whatever the outcome; decodeToBitmap later
                // decodes the stream again from position 0.
                loadResult.dispose();
            }
        } catch (Exception ignored) {
            return false;
        }
    }
}
