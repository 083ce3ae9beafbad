/*
 * Decodes 32-bit pixels stored as blue, green, red, alpha bytes into packed ARGB ints, both
 * through the per-pixel writer and through readPixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.exporting.ExportParams;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.imagedata.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;

public class ScalingAwareElement extends BaseDecoder {

    public ScalingAwareElement(RasterImage raster, ExportParams exportParams, ImageData dataSource) {
        super(raster, exportParams, dataSource);
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        return new PixelWalker.PixelVisitor() {
            @Override
            public void visit(ByteWriter writer, ByteReader reader) {
                int b = reader.read() & 0xff; // blue
                int g = reader.read() & 0xff; // green
                int r = reader.read() & 0xff; // red
                int a = reader.read() & 0xff; // alpha
                // Bytes 0x10, 0x20, 0x30, 0x80 pack to 0x80302010; alpha is kept here even for the
                // format that readPixel treats as opaque.
                int argb = a << 24 | r << 16 | g << 8 | b;
                writer.write(argb);
            }
        };
    }

    @Override
    protected int readPixel(ByteReader reader) {
        // All four bytes are read even when alpha is then dropped, so the reader stays aligned on
        // the start of the next pixel.
        final int b = reader.read() & 0xff; // blue
        final int g = reader.read() & 0xff; // green
        final int r = reader.read() & 0xff; // red
        final int a = reader.read() & 0xff; // alpha
        // pixel format 139273 is always treated as opaque
        return (getPixelFormat() != 139273 ? a : 0xff) << 24 | r << 16 | g << 8 | b;
    }
}
