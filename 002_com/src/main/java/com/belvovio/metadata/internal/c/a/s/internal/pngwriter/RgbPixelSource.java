/*
 * Exposes a three-byte-per-pixel BufferedImage as a PixelSource whose header declares rgb8
 * storage. providePixels reorders the raster's own bytes in place, hands them to the sink and
 * restores them; PngImageWriter uses it for TYPE_3BYTE_BGR images.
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

class RgbPixelSource implements PixelSource {
    private final BufferedImage image;
    private final RawDataSettings imageHeader;

    public RgbPixelSource(BufferedImage image, ImageHeader formatData) {
        this.image = image;
        imageHeader = new RawDataSettings();
        imageHeader.setDataSource(formatData.getDataSource());
        imageHeader.setStorageFormat(CodecTypes.rgb8());
    }

    @Override
    public void loadPixels(IntRect rectangle, LoadCallback callback) {
        // Only the push path through providePixels is supported; callback loading always throws.
        throw new NotSupportedException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean tryReadHeader() {
        // The header is complete once the constructor has run, so this always reports success.
        return true;
    }

    @Override
    public RawDataSettings getHeader() {
        return imageHeader;
    }

    @Override
    public void providePixels(IntRect rectangle, RawDataSettings options, PixelSink sink) {
        DataBufferByte dataBuffer = (DataBufferByte) image.getRaster().getDataBuffer();
        // The live backing array is edited, not a copy, so the image differs from its original
        // until the finally block runs.
        byte[] bytes = dataBuffer.getData();
        // Swaps the first and third byte of each group, turning the raster's B,G,R into the R,G,B
        // order rgb8 declares; for example 0x01,0x02,0x03 becomes 0x03,0x02,0x01.
        for (int i = 0; i < bytes.length; i += 3) {
            byte b = bytes[i];
            byte r = bytes[i + 1];
            byte g = bytes[i + 2];
            bytes[i] = g;
            bytes[i + 1] = r;
            bytes[i + 2] = b;
        }
        try {
            sink.write(rectangle, bytes, new Point2(), new Point2());
        } finally {
            for (int i = 0; i < bytes.length; i += 3) {
                byte g = bytes[i];
                byte r = bytes[i + 1];
                byte b = bytes[i + 2];
                bytes[i] = b;
                bytes[i + 1] = r;
                bytes[i + 2] = g;
            }
        }
    }
}
