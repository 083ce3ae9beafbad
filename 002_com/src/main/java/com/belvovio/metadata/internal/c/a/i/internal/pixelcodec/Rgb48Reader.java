/*
 * Decodes 48-bit pixels stored as three 16-bit little-endian channels in blue, green, red order.
 * createWriter hands the full 16-bit channel values to the writer in red, green, blue order, while
 * readPixel narrows each channel to 8 bits and packs an opaque ARGB int.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.i.internal.imageio.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.exporting.ExportParams;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.imagedata.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;

public class Rgb48Reader extends BaseDecoder {
    public Rgb48Reader(RasterImage raster, ExportParams exportParams, ImageData dataSource) {
        super(raster, exportParams, dataSource);
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        return new PixelWalker.PixelVisitor() {
            @Override
            public void visit(ByteWriter writer, ByteReader reader) {
                // reading 2 bytes
                int b1 = reader.read() & 0xff;
                int b2 = reader.read() & 0xff;
                // The second byte read is the high byte: bytes 0x34 then 0x12 give 0x1234.
                int b = b2 << 8 | b1;

                // reading 2 bytes
                int g1 = reader.read() & 0xff;
                int g2 = reader.read() & 0xff;
                int g = g2 << 8 | g1;

                // reading 2 bytes
                int r1 = reader.read() & 0xff;
                int r2 = reader.read() & 0xff;
                int r = r2 << 8 | r1;

                // writing red, green, blue
                writer.write(r);
                // Each write carries the whole 16-bit channel value rather than a single byte, so
                // the writer decides how it is stored.
                writer.write(g);
                writer.write(b);
            }
        };
    }

    @Override
    protected int readPixel(ByteReader reader) {
        // reading 2 bytes
        int b1 = reader.read() & 0xff;
        int b2 = reader.read() & 0xff;
        // ColorMath.to8Bit narrows the 16-bit value and the mask keeps the result in 0..255, so
        // shifting it cannot spill into the neighbouring channel.
        int b = ColorMath.to8Bit(b2 << 8 | b1) & 0xff;

        // reading 2 bytes
        int g1 = reader.read() & 0xff;
        int g2 = reader.read() & 0xff;
        int g = ColorMath.to8Bit(g2 << 8 | g1) & 0xff;

        // reading 2 bytes
        int r1 = reader.read() & 0xff;
        int r2 = reader.read() & 0xff;
        int r = ColorMath.to8Bit(r2 << 8 | r1) & 0xff;

        // Alpha is fixed at 0xff because the source pixel has no alpha channel to read.
        return 0xff << 24 | r << 16 | g << 8 | b;
    }
}
