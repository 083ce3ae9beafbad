/*
 * Exposes an indexed BufferedImage as a PixelSource whose storage format is the gray format
 * matching the header's bit depth. The header is fixed at construction, which also rejects
 * unsupported depths, and providePixels sends the raster's bytes to the sink without any
 * reordering.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pngwriter;

import com.belvovio.metadata.internal.core.api.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.system.exceptions.ArgumentException2;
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

class IndexedPixelSource implements PixelSource {
    private final BufferedImage image;
    private final RawDataSettings imageHeader;

    IndexedPixelSource(BufferedImage image, ImageHeader formatData) {
        this.image = image;
        imageHeader = new RawDataSettings();
        imageHeader.setDataSource(formatData.getDataSource());
        imageHeader.setStorageFormat(toPixelFormat(formatData));
    }

    private CodecTypes toPixelFormat(ImageHeader formatData) {
        // Masking with 0x00FF keeps only the low eight bits, read as unsigned; for example depth 4
        // selects gray4, while 3 or 16 falls to the default and makes the constructor throw.
        switch (formatData.getBitDepth() & 0x00FF) {
            case 1:
                return CodecTypes.gray1();
            case 2:
                return CodecTypes.gray2();
            case 4:
                return CodecTypes.gray4();
            case 8:
                return CodecTypes.gray8();
            default:
                throw new ArgumentException2("bitDepth", "Must be one of (1, 2, 4, 8)"); //$NON-NLS-1$ //$NON-NLS-2$

        }
    }

    @Override
    public void loadPixels(IntRect rectangle, LoadCallback callback) {
        // Only the push path through providePixels is supported; callback loading always throws.
        throw new NotSupportedException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean tryReadHeader() {
        // The header was completed in the constructor, so there is nothing to parse.
        return true;
    }

    @Override
    public RawDataSettings getHeader() {
        return imageHeader;
    }

    @Override
    public void providePixels(IntRect rectangle, RawDataSettings options, PixelSink sink) {
        DataBufferByte dataBuffer = (DataBufferByte) image.getRaster().getDataBuffer();
        byte[] bytes = dataBuffer.getData();
        // The whole backing array is passed with default Point2 offsets; unlike the RGB and alpha
        // sources, no bytes are swapped or restored.
        sink.write(rectangle, bytes, new Point2(), new Point2());
    }
}
