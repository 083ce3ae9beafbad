/*
 * Exposes a four-byte-per-pixel BufferedImage as a PixelSource whose header, built once in the
 * constructor, declares rgba8 storage. providePixels reorders the raster's own bytes in place,
 * hands them to the sink and then puts them back; PngImageWriter uses it for TYPE_4BYTE_ABGR
 * images.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pngwriter;

import com.belvovio.metadata.internal.core.api.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.system.internal.pixels.LoadCallback;
import com.belvovio.metadata.internal.core.api.system.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.core.api.system.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.core.api.system.internal.rawdata.Point2;
import com.belvovio.metadata.internal.core.api.system.internal.rawdata.CodecTypes;
import com.belvovio.metadata.internal.c.a.s.internal.streams.RawDataSettings;
import com.belvovio.metadata.internal.core.api.system.internal.rawdata.IntRect;
import com.belvovio.metadata.internal.core.api.system.internal.pngheader.ImageHeader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class AlphaPixelSource implements PixelSource {
    private final BufferedImage image;
    private final RawDataSettings imageHeader;

    public AlphaPixelSource(BufferedImage image, ImageHeader formatData) {
        this.image = image;
        imageHeader = new RawDataSettings();
        imageHeader.setDataSource(formatData.getDataSource());
        imageHeader.setStorageFormat(CodecTypes.rgba8());
    }

    @Override
    public void loadPixels(IntRect rectangle, LoadCallback callback) {
        // Pixels are only pushed to a sink through providePixels; loading through a callback
        // always throws.
        throw new NotSupportedException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean tryReadHeader() {
        // The header is complete once the constructor has run, so there is nothing to read and
        // this always succeeds.
        return true;
    }

    @Override
    public RawDataSettings getHeader() {
        return imageHeader;
    }

    @Override
    public void providePixels(IntRect rectangle, RawDataSettings options, PixelSink sink) {
        DataBufferByte dataBuffer = (DataBufferByte) image.getRaster().getDataBuffer();
        // This is the raster's live backing array, not a copy, so the swaps below change the image
        // itself until the finally block undoes them.
        byte[] bytes = dataBuffer.getData();
        // Reverses each four-byte group, turning stored A,B,G,R into the R,G,B,A order the rgba8
        // header declares; for example 0xFF,0x10,0x20,0x30 becomes 0x30,0x20,0x10,0xFF.
        for (int i = 0; i < bytes.length; i += 4) {
            byte a = bytes[i];
            byte b = bytes[i + 1];
            byte g = bytes[i + 2];
            byte r = bytes[i + 3];
            bytes[i] = r;
            bytes[i + 1] = g;
            bytes[i + 2] = b;
            bytes[i + 3] = a;
        }
        try {
            sink.write(rectangle, bytes, new Point2(), new Point2());
        } finally {
            for (int i = 0; i < bytes.length; i += 4) {
                byte r = bytes[i];
                byte g = bytes[i + 1];
                byte b = bytes[i + 2];
                byte a = bytes[i + 3];
                bytes[i] = a;
                bytes[i + 1] = b;
                bytes[i + 2] = g;
                bytes[i + 3] = r;
            }
        }
    }
}
