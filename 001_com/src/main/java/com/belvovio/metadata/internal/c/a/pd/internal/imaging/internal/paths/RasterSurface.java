/*
 * Collects pixel rows into a bitmap sized at construction and, when disposed, encodes that bitmap
 * and passes the bytes to the RasterImage2 encoder. Callers write every row through writeRow
 * first. Dispose then saves the bitmap in raw format, stores the result as the encoder's pixel
 * data and frees the bitmap, so no row may be written after dispose.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.DoubleByteEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.IntArray2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class RasterSurface implements Disposable {
    private final RasterImage2 encoder;
    private final Bitmap raster;

    public RasterSurface(SizeI size, RasterImage2 encoder) {
        this.encoder = encoder;
        raster = new Bitmap(size.getWidth(), size.getHeight());
    }

    public final void writeRow(int[] previousRow, DoubleByteEncoder row) {
        RasterImage2.writePixels(raster, previousRow, row);
    }

    @Override
    public final void dispose() {
        // The bitmap must still be alive while it is saved, so it is disposed only after
        // writeSegment has run.
        writeSegment(0, ImageFormat2.getRawFormat());
        raster.dispose();
    }

    /**
     * Saves the raster in the given format and hands the bytes to the encoder.
     */
    private void writeSegment(int colorCount, ImageFormat2 imageFormat) {
        encoder.setMode(colorCount);
        MemoryStream2 stream = new MemoryStream2();
        try {
            raster.writeTo(stream, imageFormat);

            encoder.setPixelData(stream.toArray());
            // For the indexed format, the stored pixel data is passed once more through
            // IntArray2.asBytes and replaced by the result.
            if (imageFormat.equals(ImageFormat2.getIndexedFormat()))
                encoder.setPixelData(IntArray2.asBytes(encoder.getPixelData()));
        } finally {
            stream.dispose();
        }
    }
}
