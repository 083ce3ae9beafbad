/*
 * Reads 48-bit pixels stored as three little-endian 16-bit channels in blue, green, red order. The
 * action from needsConversion keeps full 16-bit precision and writes three elements per pixel.
 * readPixel instead reduces each channel to 8 bits with CodecSupport.to8Bit and returns an opaque
 * packed ARGB int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

/**
 * Pixel loader for 48 bpp (3 channel) raster.
 */
public class Rgb48Loader extends AbstractRemapLocker {

    public Rgb48Loader(Bitmap source, ImageRegion region, ColorPalette2 palette) {
        super(source, region, palette);
    }       
    
    @Override
    protected PixelProcessor.PixelAction needsConversion() {
        return new PixelProcessor.PixelAction() {
            @Override
            public void visit(PixelCursor cursor, PixelReader reader) {
                // Each channel arrives low byte first, so bytes 0x34, 0x12 form 0x1234.
                int blueLow = reader.readByte() & 0xFF;
                int blueHigh = reader.readByte() & 0xFF;
                int greenLow = reader.readByte() & 0xFF;
                int greenHigh = reader.readByte() & 0xFF;
                int redLow = reader.readByte() & 0xFF;
                int redHigh = reader.readByte() & 0xFF;
                int blue = (blueHigh << 8) | blueLow;
                int green = (greenHigh << 8) | greenLow;
                // 16-bit channels are written in reverse order
                cursor.writeElement((redHigh << 8) | redLow);
                cursor.writeElement(green);
                cursor.writeElement(blue);
            }
        };
    }

    @Override
    protected int readPixel(PixelReader reader) {
        int blueLow = reader.readByte() & 0xFF;
        int blueHigh = reader.readByte() & 0xFF;
        int greenLow = reader.readByte() & 0xFF;
        int greenHigh = reader.readByte() & 0xFF;
        int redLow = reader.readByte() & 0xFF;
        int redHigh = reader.readByte() & 0xFF;
        // The to8Bit result is masked to 0–255 so that it fits its 8-bit slot in the packed int.
        int blue = CodecSupport.to8Bit((blueHigh << 8) | blueLow) & 0xFF;
        int green = CodecSupport.to8Bit((greenHigh << 8) | greenLow) & 0xFF;
        int red = CodecSupport.to8Bit((redHigh << 8) | redLow) & 0xFF;
        // The source carries no alpha channel, so every pixel comes back fully opaque.
        int alpha = 0xFF;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }    
}
