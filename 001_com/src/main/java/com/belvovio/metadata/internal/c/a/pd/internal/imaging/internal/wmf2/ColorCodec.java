package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

/**
 * Reads and writes a colour as four bytes: red, green, blue and an unused
 * byte. The unused byte is skipped on read (colours come back fully opaque)
 * and written as zero.
 */
public final class ColorCodec {
    private ColorCodec() {
    }

    public static int readColor(BinaryReader reader) {
        int r = (int) reader.readByte() & 255;
        int g = (int) reader.readByte() & 255;
        int b = (int) reader.readByte() & 255;

        reader.readByte();

        // Alpha is always set to 255, because the fourth byte on disk carries no alpha.
        return (0xFF << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * The alpha bits of color are discarded; only the RGB bytes are written, followed by a zero
     * byte.
     */
    public static void writeColor(BinaryWriter writer, int color) {
        writer.writeByte((byte) ((color >> 16) & 255));
        writer.writeByte((byte) ((color >> 8) & 255));
        writer.writeByte((byte) (color & 255));
        writer.writeByte((byte) 0);
    }
}
