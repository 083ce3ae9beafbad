/*
 * Image data source backed by a JpegCodec. Each pixel request builds a fresh ScanDecoder from the
 * codec, the target sink, the pixel settings and the stored scan header, then decodes the
 * requested rectangle. loadPixels serves int-pixel consumers by wrapping the transform in a
 * SinkAdapter and asking for RGB24 bytes.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.codec.JpegCodec;
import com.belvovio.metadata.internal.core.support.PixelFormat2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.PixelSettings;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pipeline.IPixelTransform;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pipeline.ImageDataSource;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pipeline.PixelSink;

public class JpegImageSource implements ImageDataSource {

    private final JpegCodec codec;
    private ThumbnailWriter scanHeader;

    public JpegImageSource(JpegCodec codec) {
        this.codec = codec;
    }


    @Override
    public boolean isSupported() {
        // Colour mode 5 is the only value reported as unsupported.
        return getCodec().getColorMode() != 5;
    }

    @Override
    public PixelSettings getPixelSettings() {
        return getCodec().getPixelSettings();
    }

    public JpegCodec getCodec() {
        return codec;
    }

    public ThumbnailWriter getScanHeader() {
        return scanHeader;
    }

    public void setScanHeader(ThumbnailWriter scanHeader) {
        this.scanHeader = scanHeader;
    }

    @Override
    public void loadPixels(Rectangle2 rectangle2, IPixelTransform pixelTransform) {
        SinkAdapter sink = new SinkAdapter(pixelTransform);
        PixelSettings ps = new PixelSettings();
        ps.setPixelFormat(PixelFormat2.createRgb24());
        loadRawData(rectangle2.copy(), ps, sink);
    }

    @Override
    public void loadRawData(Rectangle2 rectangle2, PixelSettings pixelData, PixelSink pixelSink) {
        // The scan header is null until setScanHeader is called, and it is passed on as it is.
        ThumbnailWriter header = getScanHeader();
        // A new decoder is built on every call.
        ScanDecoder scanDecoder = new ScanDecoder(getCodec(), pixelSink, pixelData, header);
        scanDecoder.decode(rectangle2.copy());
    }
}
