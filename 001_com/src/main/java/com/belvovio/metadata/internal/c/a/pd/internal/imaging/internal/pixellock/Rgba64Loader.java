/*
 * Reads 64-bit pixels as four little-endian 16-bit channels in blue, green, red, alpha order and
 * packs them into one ARGB int. Colour channels are reduced with CodecSupport.to8Bit, and alpha
 * goes through the inherited combineChannels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

public class Rgba64Loader extends AbstractRgba64Locker {

    public Rgba64Loader(Bitmap source, ImageRegion region, ColorPalette2 palette) {
        super(source, region, palette);
    }    

    @Override
    protected int readPixel(PixelReader reader) {
        // Java evaluates the left operand first, so the low byte is read before the high one. For
        // example, bytes 0x34, 0x12 give 0x1234.
        int blue = CodecSupport.to8Bit(reader.readByte() & 0xff | reader.readByte() << 8 & 0xffff) & 0xFF;
        int green = CodecSupport.to8Bit(reader.readByte() & 0xff | reader.readByte() << 8 & 0xffff) & 0xFF;
        int red = CodecSupport.to8Bit(reader.readByte() & 0xff | reader.readByte() << 8 & 0xffff) & 0xFF;
        int alpha = combineChannels(reader.readByte() & 0xFF, reader.readByte() & 0xFF);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
