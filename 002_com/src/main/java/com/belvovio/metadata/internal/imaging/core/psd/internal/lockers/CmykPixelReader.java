/*
 * Decodes pixels made of three 16-bit little-endian channels. readPixel narrows each channel
 * through ImageConverter.scaleToByte and packs the three into an opaque int. The PixelWriter
 * instead copies the three full 16-bit values to the sink as separate ints.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.colormodel.ColorModelInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ImageConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.locking.EncodeOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.ByteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.PixelRegion.PixelWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;

public class CmykPixelReader extends ComponentRowBase {

    public CmykPixelReader(RasterImage image, EncodeOptions options, ColorModelInfo colorInfo) {
        super(image, options, colorInfo);
    }

    @Override
    protected int readPixel(final ByteSource byteSource) {
        // reading 6 source bytes
        int c0 = (byteSource.readByte() & 0xff) | ((byteSource.readByte() & 0xff) << 8);
        int c1 = (byteSource.readByte() & 0xff) | ((byteSource.readByte() & 0xff) << 8);
        int c2 = (byteSource.readByte() & 0xff) | ((byteSource.readByte() & 0xff) << 8);

        // converting 16bit channels to 8bit channels
        c0 = ImageConverter.scaleToByte(c0) & 0xff;
        c1 = ImageConverter.scaleToByte(c1) & 0xff;
        c2 = ImageConverter.scaleToByte(c2) & 0xff;

        // Alpha is always 0xff; the third channel lands in bits 16 to 23 and the first in the low
        // byte.
        return 0xff000000 | (c2 << 16) | (c1 << 8) | (c0);
    }

    @Override
    protected PixelWriter createPixelWriter() {
        return new PixelWriter() {
            @Override
            public void write(PixelSink pixelSink, ByteSource byteSource) {
                // reading 6 source bytes
                int c = (byteSource.readByte() & 0xff) | ((byteSource.readByte() & 0xff) << 8);
                int m = (byteSource.readByte() & 0xff) | ((byteSource.readByte() & 0xff) << 8);
                int y = (byteSource.readByte() & 0xff) | ((byteSource.readByte() & 0xff) << 8);

                // writing the channels in reverse order
                pixelSink.writeInt(y);
                pixelSink.writeInt(m);
                pixelSink.writeInt(c);
            }
        };
    }
}
