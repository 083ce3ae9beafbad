package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.external.imaging.core.internal.codec2.BlockSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.InvertTable;
import com.belvovio.metadata.internal.external.imaging.core.internal.conversion.ShortArrayConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.imageinfo.ImageInfo;
import com.belvovio.metadata.internal.external.imaging.core.internal.imageinfo.JpegImageInfo;
import com.belvovio.metadata.internal.external.imaging.core.internal.jpeg.JpegEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.external.imaging.core.system.io.MemoryStream;

/**
 * Encodes a strip or tile as JPEG once all of its pixels have been written.
 */
class TiffStripEncoder extends DisposableObject {
    private final BlockSink sink;
    private final int height;
    private final int width;
    private int remainingPixels;
    private JpegEncoder encoder;

    /**
     * Initializes a new instance of the {@code TiffStripEncoder} class.
     *
     * @param width  Width of tile/strip
     * @param height Height of tile/strip
     * @param sink   Where to write
     * @param info   Image colorspace, etc
     * @param pool   Array allocator
     */
    TiffStripEncoder(int width, int height, BlockSink sink, ImageInfo info, ArrayPool pool) {
        this.width = width;
        this.height = height;
        this.sink = sink;
        // The countdown assumes the writes tile the strip exactly; any overlap or overshoot makes
        // it skip zero and the strip is never emitted.
        this.remainingPixels = this.height * this.width;

        JpegImageInfo jpegInfo = new JpegImageInfo();
        jpegInfo.setColorType(InvertTable.fromPhotometric(info.getPhotometric()));
        jpegInfo.setSamplesPerPixel(info.getSamplesPerPixel());
        // Photometric 6 is YCbCr; tag 530 is ReferenceBlackWhite
        if (info.getPhotometric() == 6) {
            jpegInfo.setReferenceBlackWhite(ShortArrayConverter.convert(((TiffShortType) info.getTag(530)).getValues()));
        }

        // Only the first channel's depth is used, so all samples are assumed to share it.
        jpegInfo.setBitsPerSample((byte) info.getBitsPerSample()[0]);
        // Eight-bit samples use color mode 0, any other depth uses mode 2.
        jpegInfo.setColorMode((jpegInfo.getBitsPerSample() & 0xFF) == 8 ? 0 : 2);

        this.encoder = new JpegEncoder(jpegInfo, width, height);
        // The pool supplies the encoder's working arrays, so it must stay usable for the encoder's
        // lifetime.
        this.encoder.initialize(pool, false);
    }

    /**
     * Writes number of rows to sink
     *
     * @param values    Sample values
     * @param rectangle Rectangle
     */
    public void writeRows(int[] values, Rectangle rectangle) {
        this.encoder.writePixels(rectangle, values);
        this.remainingPixels -= rectangle.getWidth() * rectangle.getHeight();
        // Nothing reaches the sink until the last pixel arrives; the whole strip is then saved in
        // one pass and reported as its full height.
        if (this.remainingPixels == 0) {
            MemoryStream stream = new MemoryStream();
            try {
                this.encoder.save(stream);
                byte[] bytes = stream.toArray();
                this.sink.writeData(bytes, bytes.length);
                this.sink.onRowsWritten(this.height);
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Releases the JPEG encoder.
     */
    @Override
    protected void releaseManagedResources() {
        if (this.encoder != null) {
            // Nulling the field makes a repeated release a no-op.
            this.encoder.dispose();
            this.encoder = null;
        }
        super.releaseManagedResources();
    }
}
