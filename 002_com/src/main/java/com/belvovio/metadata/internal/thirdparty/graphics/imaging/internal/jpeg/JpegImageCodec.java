/*
 * Adapts a JpegScanDecoder to the PixelLoader interface by decoding a requested area, either as
 * raw data into an ImageTarget or as ARGB pixels through a BlockSink wrapper. Each load builds a
 * fresh ScanDecoder over the source, the target, the format and the optional scan buffer.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.loading.ArgbPixelProcessor;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.loading.ImageTarget;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.loading.PixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;

public class JpegImageCodec
        implements PixelLoader {
    private final JpegScanDecoder source;
    private ImageOptions scanBuffer;

    public JpegImageCodec(JpegScanDecoder source) {
        this.source = source;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Raw data is reported available for every progress index except 5.
        return getSource().getProgressIndex() != 5;
    }

    @Override
    public PixelFormat getRawPixelFormat() {
        return getSource().getDecoderSink();
    }

    public JpegScanDecoder getSource() {
        return source;
    }

    public ImageOptions getScanBuffer() {
        return scanBuffer;
    }

    public void setScanBuffer(ImageOptions value) {
        scanBuffer = value;
    }

    @Override
    public void loadPartialArgbPixels(ArrayEntry area, ArgbPixelProcessor target) {
        final BlockSink sink = new BlockSink(target);
        // ARGB loading reuses the raw path, with the processor wrapped in a BlockSink and a
        // PixelFormat set to the default color model.
        final PixelFormat format = new PixelFormat();
        format.setColorModel(ColorModel2.getDefault());
        this.loadRawData(area.copy(), format, sink);
    }

    @Override
    public void loadRawData(ArrayEntry area, PixelFormat fmt, ImageTarget target) {
        // scanBuffer is still null here if setScanBuffer was never called, and it is passed on as
        // it is.
        new ScanDecoder(getSource(), target, fmt, getScanBuffer()).decode(area.copy());
    }
}
