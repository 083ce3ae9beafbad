/*
 * Writes TIFF pixel data as one JPEG through ImageRowEncoder. The encoder is created on the first
 * decodeIntRows call with that call's sink and this raster's memory scope, then reused by every
 * later call, which only forwards its pixels and rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RowSink;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class StripEncoder extends TiffRasterBase {
    private final int width;
    private final int height;
    private ImageRowEncoder encoder;

    public StripEncoder(ImageOptions options, int width, int height) {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void decodeIntRows(int[] samples, Rectangle2 scanlineRectangle, RowSink sink) {
        if (encoder == null) {
            encoder = new ImageRowEncoder(width, height, sink, this.getOptions(), this.getSink());
        }

        encoder.writePixels(samples, scanlineRectangle);
    }

    @Override
    public void decodeByteRows(byte[] samples, Rectangle2 scanlineRectangle, RowSink sink, RawDataSettings2 rawData) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources() {
        // Disposing the encoder releases its JpegImage; clearing the field makes a repeated
        // release do nothing here.
        if (encoder != null) {
            encoder.dispose();
            encoder = null;
        }
        super.releaseResources();
    }
}
