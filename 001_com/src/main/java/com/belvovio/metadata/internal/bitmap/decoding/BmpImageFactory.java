/*
 * Chooses the BmpImage subclass that reads a BMP's pixel data. create first rejects compression
 * codes other than 0, 3, 1 and 2, unless the header reports a compressed format. It then picks a
 * reader by bits per pixel, and only the indexed 1-, 4- and 8-bit readers receive the palette. Any
 * other bit depth raises NotSupportedException.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Bgr24Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Bgr32Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Indexed1BitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Indexed4BitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Indexed8BitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Rgb16Reader;

public final class BmpImageFactory {
    public static BmpImage create(StreamContainer stream, BmpHeader info, IColorPalette palette, ColorMap bufferPool) {
        // accepted compression values: 0 (RGB), 3 (bitfields), 1 (RLE8), 2 (RLE4)
        long compression = info.getCompression();
        if ((compression != 0L)
                && (compression != 3L)
                && (compression != 1L)
                && (compression != 2L)
                && !info.isCompressed()) {
            throw new NotSupportedException("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        }

        // create pixel data reader
        BmpImage rasterReader;
        // Bit depth alone decides the reader. Compression is dealt with later by the shared
        // reading code in BmpImage.
        switch (info.getBitsPerPixel()) {
            case 1:
                rasterReader = new Indexed1BitReader(info, stream, palette, bufferPool);
                break;

            case 4:
                rasterReader = new Indexed4BitReader(info, stream, palette, bufferPool);
                break;

            case 8:
                rasterReader = new Indexed8BitReader(info, stream, palette, bufferPool);
                break;

            case 16:
                rasterReader = new Rgb16Reader(info, stream, bufferPool);
                break;

            case 24:
                rasterReader = new Bgr24Reader(info, stream, bufferPool);
                break;

            case 32:
                rasterReader = new Bgr32Reader(info, stream, bufferPool);
                break;

            default:
                throw new NotSupportedException(
                        StringHelper.format("The requested {0} bits count is not supported.", new Object[]{Integer.valueOf(info.getBitsPerPixel())}));
        }

        return rasterReader;
    }

    /**
     * Private, so the factory is used only through its static method.
     */
    private BmpImageFactory() {

    }
}
