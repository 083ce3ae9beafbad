/*
 * Decodes 4-byte pixels stored as r, g, b, a into packed ints with a in the top byte, then b, g
 * and r. readPixel does this for single reads, and the PixelWriter it creates does the same for
 * region writes.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.colormodel.ColorModelInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.locking.EncodeOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.ByteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.PixelRegion.PixelWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;

public class ByteOrderPixelReader extends ComponentRowBase {

    public ByteOrderPixelReader(RasterImage image, EncodeOptions options, ColorModelInfo colorInfo) {
        super(image, options, colorInfo);
    }

    @Override
    protected int readPixel(final ByteSource byteSource) {
        int r = byteSource.readByte() & 0xff;
        int g = byteSource.readByte() & 0xff;
        int b = byteSource.readByte() & 0xff;
        int a = byteSource.readByte() & 0xff;

        // the stored alpha byte is ignored for this format
        if (getFormat() == 139273) {
            a = 0xff;
        }
        // Example: bytes 0x11 0x22 0x33 0x44 give 0x44332211; for format 139273 the result is
        // 0xFF332211.
        return (a << 24) | (b << 16) | (g << 8) | (r);
    }

    @Override
    protected PixelWriter createPixelWriter() {
        return new PixelWriter() {
            @Override
            public void write(PixelSink pixelSink, ByteSource byteSource) {
                int r = byteSource.readByte() & 0xff;
                int g = byteSource.readByte() & 0xff;
                int b = byteSource.readByte() & 0xff;
                int a = byteSource.readByte() & 0xff;
                // Same packing as readPixel, except the stored alpha byte is always kept; one int
                // goes to the sink for every 4 bytes read.
                int pixelValue = (a << 24) | (b << 16) | (g << 8) | (r);
                pixelSink.writeInt(pixelValue);
            }
        };
    }
}
