package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.export.ExportParams;

/**
 * Locker for images that consist of three 16-bit channels (6 bytes per pixel).
 */
public class Rgb48Locker extends WordLocker {
    /**
     * Initializes a new instance of the {@link Rgb48Locker} class.
     *
     * @param image The image to disassemble to bytes array.
     * @param params The export parameters for saving.
     */
    public Rgb48Locker(RasterImage image, ExportParams params) {
        super(image, params);
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        return new PixelWalker.PixelVisitor() {
            @Override
            public void visit(ByteWriter w, ByteReader writer) {
                // Three values are read per pixel in R, G, B order from the source stream.
                int r = w.readValue();
                int g = w.readValue();
                int b = w.readValue();

                // Each 16-bit channel is written low byte first and in B, G, R order, so r=0x1234
                // ends with bytes 0x34, 0x12.
                writer.writeByte((byte)(b & 0xFF));
                writer.writeByte((byte)((b >> 8) & 0xFF));
                writer.writeByte((byte)(g & 0xFF));
                writer.writeByte((byte)((g >> 8) & 0xFF));
                writer.writeByte((byte)(r & 0xFF));
                writer.writeByte((byte)((r >> 8) & 0xFF));
            }
        };
    }

    /**
     * This path serves 8-bit packed pixels, widening each channel through toBytes and keeping the
     * B, G, R output order.
     */
    @Override
    protected void writePixel(int pixel, ByteReader writer) {
        byte r = (byte) ((pixel >> 16) & 0xFF);
        byte g = (byte) ((pixel >> 8) & 0xFF);
        byte b = (byte) (pixel & 0xFF);

        for (byte bt : toBytes(b))
            writer.writeByte(bt);

        for (byte bt : toBytes(g))
            writer.writeByte(bt);

        for (byte bt : toBytes(r))
            writer.writeByte(bt);
    }
}
