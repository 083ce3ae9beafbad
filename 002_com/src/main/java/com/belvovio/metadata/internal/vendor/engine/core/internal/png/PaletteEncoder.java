/*
 * Serialises a ColorPalette for PaletteBase: a fixed 32-bit value written by
 * ByteWriter.writeUInt32 fills the first four bytes, then one red, green, blue triple follows per
 * entry in entry order.
 */
package com.belvovio.metadata.internal.vendor.engine.core.internal.png;

import com.belvovio.metadata.internal.vendor.engine.core.internal.lang.ObjectConverter;
import com.belvovio.metadata.internal.vendor.engine.core.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.vendor.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

public class PaletteEncoder extends PaletteBase {
    private ColorPalette colors;
    public PaletteEncoder(ColorPalette colors) { this.colors = colors; }
    @Override
    protected byte[] toPaletteBytes() {
        // 4-byte header followed by one RGB triple per palette entry
        byte[] bytes = new byte[4 + (colors.getEntryCount() * 3)];
        ByteWriter.writeUInt32(1347179589L, bytes, 0);
        int offset = 4;
        for (int index = 0; index < colors.getEntryCount(); ++index) {
            // Each entry is a packed int: bits 16-23, 8-15 and 0-7 give red, green and blue, and
            // the top byte is dropped, so 0xFF336699 yields 0x33, 0x66, 0x99.
            int color = colors.getEntries()[index];
            byte red = ObjectConverter.toByte(((color >> 16) & 0xFF), 9);
            byte green = ObjectConverter.toByte(((color >> 8) & 0xFF), 9);
            byte blue = ObjectConverter.toByte((color & 0xFF), 9);
            bytes[offset++] = red;
            bytes[offset++] = green;
            bytes[offset++] = blue;
        }
        return bytes;
    }
}
