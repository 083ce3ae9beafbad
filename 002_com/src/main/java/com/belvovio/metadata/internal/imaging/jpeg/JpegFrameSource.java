/*
 * Exposes a decoded JPEG scan to the pixel pipeline as a FrameSource. Each load request builds a
 * new TiledJpegWriter over the shared decoder, which decodes the requested rectangle and pushes
 * pixels to the given sink. ARGB requests are served by decoding to 24-bit BGR and widening it
 * through RgbToArgbSink. The optional thumbnail supplies the colour profiles the writer uses when
 * it converts colours.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.internal.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.internal.core.PixelFormat;
import com.belvovio.metadata.internal.imaging.internal.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.internal.pipeline.FrameSource;
import com.belvovio.metadata.internal.imaging.internal.pipeline.IntPixelSink;
import com.belvovio.metadata.internal.imaging.internal.pipeline.PixelSink;

public class JpegFrameSource implements FrameSource {
    private final JpegScanDecoder context;
    private Thumbnail thumbnail;

    public JpegFrameSource(JpegScanDecoder context) {
        this.context = context;
    }

    @Override
    public boolean supportsRawData() {
        return getContext().getColorType() != 5;
    }

    @Override
    public ColorModel2 getColorModel() {
        return getContext().getImageSource();
    }

    public JpegScanDecoder getContext() {
        return context;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void loadArgb32Pixels(Rectangle2 frame, IntPixelSink sink) {
        RgbToArgbSink argbSink = new RgbToArgbSink(sink);
        ColorModel2 colorModel = new ColorModel2();
        // BGR24 matches the byte order RgbToArgbSink expects, with blue first.
        colorModel.setPixelFormat(PixelFormat.getBgr24());
        loadPixels(frame.copy(), colorModel, argbSink);
    }

    @Override
    public void loadPixels(Rectangle2 frame, ColorModel2 colorModel, PixelSink sink) {
        // The writer clips the rectangle it receives in place, so it gets a copy and the caller's
        // frame stays unchanged.
        new TiledJpegWriter(getContext(), sink, colorModel, getThumbnail()).writeFrame(frame.copy());
    }

}
