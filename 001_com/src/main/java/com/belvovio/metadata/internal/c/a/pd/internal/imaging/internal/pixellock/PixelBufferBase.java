/*
 * Handles 32-bit pixels whose stored value is already the ARGB color, so mapColor returns its
 * input unchanged. The writer action reads one element per pixel from the cursor and serializes it
 * through writePixel as four bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.region.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.RegionWalker;

public class PixelBufferBase extends ElementPixelLock {
    public PixelBufferBase(Bitmap image, ImageRegion region) {
        super(image, region);
    }

    @Override
    protected RegionWalker.PixelAction createWriterFactory() {
        return new RegionWalker.PixelAction() {
            @Override
            public void visit(PixelCursor cursor, PixelReader writer) {
                int value = cursor.readElement();
                // The call goes through the enclosing instance, so a subclass that overrides
                // writePixel has its own version used here.
                PixelBufferBase.this.writePixel(value, writer);
            }
        };
    }

    // Writes the ARGB value in B, G, R, A byte order.
    @Override
    protected void writePixel(int value, PixelReader writer) {
        byte a = (byte) (value >> 24 & 255);
        byte r = (byte) (value >> 16 & 255);
        byte g = (byte) (value >> 8 & 255);
        byte b = (byte) (value & 255);
        // For example, 0x80FF0000 goes out as the bytes 0x00, 0x00, 0xFF, 0x80.
        writer.writeByte(b);
        writer.writeByte(g);
        writer.writeByte(r);
        writer.writeByte(a);
    }

    @Override
    protected int mapColor(int value) {
        return value;
    }
}
