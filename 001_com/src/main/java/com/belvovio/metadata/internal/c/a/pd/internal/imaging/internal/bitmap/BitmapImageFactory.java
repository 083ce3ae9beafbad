/*
 * Chooses the concrete BitmapImageBase subclass for a bitmap header. It first rejects any
 * compression code other than 0, 1, 2 or 3 unless the header reports DXT compression, then
 * dispatches on the bit count. The palette loaders for 1, 4 and 8 bits receive the color table;
 * the 16, 24 and 32 bit loaders take only the header, stream and options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2.Bit1PaletteLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2.Palette4Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2.Palette8Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2.Rgb16Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2.Bgr24Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2.Bgr32Loader;

public final class BitmapImageFactory {
    /**
     * Bit count and compression are not matched here; for example, compression 1 with 4 bits still
     * returns Palette4Loader, and readRawBytes raises the error later, when pixels are read. Bit
     * counts missing from the switch, such as 2 or 48, throw NotSupportedException.
     */
    public static BitmapImageBase create(DataStream imageStream, BitmapHeader info, Palette colorTable, LoadOptions2 imageOptions) {
        long compression = info.getCompression();
        if (compression != 0L && compression != 3L && compression != 1L && compression != 2L && !info.isDxtCompressed()) {
            throw new NotSupportedException("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        } else {
            switch (info.getBitCount()) {
                case 1:
                    return new Bit1PaletteLoader(info, imageStream, colorTable, imageOptions);
                case 4:
                    return new Palette4Loader(info, imageStream, colorTable, imageOptions);
                case 8:
                    return new Palette8Loader(info, imageStream, colorTable, imageOptions);
                // BitmapImageBase.getRawDataSettings casts a 16-bit loader to Rgb16Loader, which
                // holds because this branch is the only one creating 16-bit loaders here.
                case 16:
                    return new Rgb16Loader(info, imageStream, imageOptions);
                case 24:
                    return new Bgr24Loader(info, imageStream, imageOptions);
                case 32:
                    return new Bgr32Loader(info, imageStream, imageOptions);
                default:
                    throw new NotSupportedException(StringHelper.format("The requested {0} bits count is not supported.",
                            new Object[]{Integer.valueOf(info.getBitCount())}));
            }
        }
    }

    /**
     * Private constructor, so the class is used only through its static create method.
     */
    private BitmapImageFactory() {
    }
}
