/*
 * Frame source that feeds pixels decoded by a JpegDecoder to a PixelLoader or PixelWriter.
 * writeRaster chooses an adapter and color model from the decoder's image header and hands them to
 * encodeRaster. encodeRaster builds a JpegReader over the decoder, the sink and the optional
 * JpegImage, then decodes the requested area.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegDecoder;

public class JpegWriter implements IFrameSource {
    private final JpegDecoder source;
    private JpegImage jpegImage;

    public JpegWriter(JpegDecoder source) {
        this.source = source;
    }

    @Override
    public boolean isColorTypeSupported() {
        // Reports false only for a decoder whose restart interval is 5.
        return this.getSource().getRestartInterval() != 5;
    }

    @Override
    public PixelRowSource getPixelInfo() {
        // The decoder's header doubles as the pixel info; writeRaster allows it to be null.
        return getSource().getImageHeader();
    }

    public JpegDecoder getSource() {
        return source;
    }

    public JpegImage getJpegImage() {
        return jpegImage;
    }

    public void setJpegImage(JpegImage value) {
        jpegImage = value;
    }

    @Override
    public void writeRaster(ImageRectangle area, PixelLoader loader) {
        Object placeholder = null;
        PixelRowSource colorType2 = new PixelRowSource();
        PixelWriter sink = null;
        // Pass-through data goes to the loader unchanged through DirectLoaderAdapter. Any other
        // header color, or a missing header, is delivered as RGB through RgbLoaderAdapter.
        if (this.getSource().getImageHeader() != null && ColorModel2.areEqual(ColorModel2.getPassThroughFormat(),
                this.getSource().getImageHeader().getColorType())) {
            sink = new DirectLoaderAdapter(loader);
            colorType2.setColorType(ColorModel2.getPassThroughFormat());
        } else {
            sink = new RgbLoaderAdapter(loader);
            colorType2.setColorType(ColorModel2.getRgb());
        }
        this.encodeRaster(area.copy(), colorType2, sink);
    }

    @Override
    public void encodeRaster(ImageRectangle area, PixelRowSource colorType, PixelWriter sink) {
        // jpegImage is passed even when never set, in which case it is null.
        JpegReader pixelWriter = new JpegReader(this.getSource(), sink, colorType, this.getJpegImage());
        pixelWriter.decode(area.copy());
    }
}
