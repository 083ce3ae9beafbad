/*
 * Chooses the pixel writer for a bitmap header. It first rejects compression modes other than RGB,
 * bitfields, RLE and DXT, then picks a PackedPixelReader subclass by bit count. Only the indexed
 * depths 1, 4 and 8 are given the palette.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder.Argb32Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder.Indexed4Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder.Indexed8Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder.Mono1Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder.Rgb24Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder.Rgb555Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;

public final class PixelReaderFactory {
    /**
     * Each call builds a new reader over the given stream.
     */
    public static PackedPixelReader create(DataStream stream, BitmapHeader info, Palette palette) {
        long compression = info.getCompression();
        // 0 = RGB, 3 = bitfields
        if (compression != 0L && !info.isRle() && compression != 3L && !info.isDxt()) {
            throw new NotSupportedException("Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        }

        PackedPixelReader ret;
        // Bit counts other than 1, 4, 8, 16, 24 and 32 fall to the default and throw.
        switch (info.getBitCount()) {
            case 1:
                ret = new Mono1Encoder(info, stream, palette);
                break;
            case 4:
                ret = new Indexed4Encoder(info, stream, palette);
                break;
            case 8:
                ret = new Indexed8Encoder(info, stream, palette);
                break;
            // 16 bits always maps to Rgb555Encoder whatever the compression, and the direct-colour
            // depths take no palette.
            case 16:
                ret = new Rgb555Encoder(info, stream);
                break;
            case 24:
                ret = new Rgb24Encoder(info, stream);
                break;
            case 32:
                ret = new Argb32Encoder(info, stream);
                break;

            default:
                throw new NotSupportedException(StringHelper.format("The requested {0} bits count is not supported.",
                        new Object[]{Integer.valueOf(info.getBitCount())}));
        }

        return ret;
    }

    /**
     * The private constructor leaves the static create method as the only entry point.
     */
    private PixelReaderFactory() {
    }
}
