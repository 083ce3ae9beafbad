/*
 * Turns a row of int pixels into one byte per pixel by passing each value through a ModuleMapper
 * built from the given palette; the base class then writes those bytes to its sink.
 */
package com.belvovio.metadata.internal.c.a.b.internal.raster;

import com.belvovio.metadata.internal.core.imaging.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ModuleMapper;
import com.belvovio.metadata.internal.core.imaging.base.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.core.imaging.base.internal.pixels.PixelStoreOptions;

/**
 * <p>
 * // Converts pixels of <see cref="int"/> color type to <see cref="byte"/> values.
 */
public class ByteRowWriter extends RowWriter {
    private final ColorPalette source;
    private final ModuleMapper converter;

    public ByteRowWriter(PixelStoreOptions sink, ColorPalette source) {
        super(sink);
        this.source = source;
        converter = new ModuleMapper(source);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length];

        for (int i = 0;  i < pixels.length; i++) {
            // The cast keeps only the low 8 bits of the mapped value, so a mapped 300 is stored as
            // 44.
            bytes[i] = (byte) this.converter.map(pixels[i]);
        }

        return bytes;
    }
}
