/*
 * Turns palette indexes into ARGB pixels by looking up each byte in the palette. A second path,
 * driven by LoadOptions2, handles indexes beyond the palette's entry count by either stopping or
 * filling.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;

public class Indexed8Decoder extends PixelDecoderBase {
    /**
     * Supplies the ARGB colour for each index and is fixed at construction.
     */
    private final Palette palette;

    public Indexed8Decoder(PixelProcessor sink, Palette palette, PngImageHeader format) {
        super(sink, format);
        this.palette = palette;
    }

    @Override
    protected int[] decodeToInts(byte[] data) {
        int[] array = new int[data.length];
        for (int i = 0; i < array.length; i++) {
            // Masking with 0xFF keeps the index in 0..255, so byte -1 looks up entry 255 rather
            // than a negative index.
            array[i] = palette.getArgb32Color(data[i] & 0xFF);
        }
        
        return array;
    }

    @Override
    protected int[] decodeToInts(byte[] data, LoadOptions2 options) {
        final int[] array = new int[data.length];

        // When the options' background colour is empty, the fill falls back to palette entry 0, so
        // mode 2 then fills with the first palette colour.
        int fillColor = !options.getDataBackgroundColor().isEmpty() ? options.getDataBackgroundColor().toArgb() : palette.getArgb32Color(0);
        int maxColors = palette.getEntriesCount();
        // Modes 1 and 2 check each index against getEntriesCount, and any other mode returns the
        // plain lookup with no range check. With a 16-entry palette and index 20, mode 1 ends the
        // row there and mode 2 writes fillColor.
        switch (options.getDataRecoveryMode()) {
            case 1: {
                // Stops at the first index outside the palette; the rest stays zero.
                for (int i = 0; i < array.length; i++) {
                    int color = data[i] & 0xFF;
                    if (color >= maxColors) {
                        break;
                    } else {
                        array[i] = palette.getArgb32Color(color);
                    }
                }
                break;
            }
            case 2: {
                // Replaces indexes outside the palette with the fill color.
                for (int i = 0; i < array.length; i++) {
                    int color = data[i] & 0xFF;
                    if (color >= maxColors) {
                        array[i] = fillColor;
                    } else {
                        array[i] = palette.getArgb32Color(color);
                    }
                }
                break;
            }
            default:
                return decodeToInts(data);
        }

        return array;
    }

    @Override
    protected long[] decodeToLongs(byte[] data) {
        // Any call throws, so this decoder works only when PixelDecoderBase takes its int path:
        // either the sink is not a LongPixelProcessor or the header's bit depth is not 16.
        throw new NotImplementedException();
    }
}
