/*
 * Encodes each ARGB pixel as eight bytes. The first six are three pairs taken from the shared
 * CodecSupport lookup table, keyed by channel and alpha, for blue, green and red in that order.
 * The last two bytes are derived from alpha alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.region.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;

public class TableEncodedWriter extends WidePixelLock {
    public TableEncodedWriter(Bitmap image, ImageRegion region) {
        super(image, region);
    }

    // Each color channel is expanded through the lookup table keyed by channel and alpha;
    // the alpha, scaled by 32, follows as remainder and quotient of 255.
    @Override
    protected void writePixel(int value, PixelReader writer) {
        int r = value >> 16 & 255;
        int g = value >> 8 & 255;
        int a = value >> 24 & 255;
        this.writeLookupPair(writer, value & 255, a);
        this.writeLookupPair(writer, g, a);
        this.writeLookupPair(writer, r, a);
        int alphaRange = a & 255;
        // For alpha 255, expanded is 8160, giving the bytes 0 and 32. For alpha 128, expanded is
        // 4096, giving 16 and 16.
        int expanded = alphaRange << 5;
        writer.writeByte((byte) (expanded % 255));
        writer.writeByte((byte) (expanded / 255 & 255));
    }

    private void writeLookupPair(PixelReader writer, int channel, int alpha) {
        // The key puts the channel in the high byte and alpha in the low byte, giving 0 to 65535,
        // so the table needs at least 65536 entries. For example, channel 0x12 with alpha 0xFF
        // reads entry 0x12FF.
        int key = (channel << 8 | alpha) & '\uffff';
        int entry = CodecSupport.getLookupTable()[key];
        // Bits 8 to 15 of the entry are written first, then bits 0 to 7.
        writer.writeByte((byte) (entry >> 8 & 255));
        writer.writeByte((byte) (entry & 255));
    }
}
