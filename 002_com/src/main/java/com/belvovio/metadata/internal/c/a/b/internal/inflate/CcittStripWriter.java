/*
 * Collects the pixel rectangles of one strip in a JpegImage sized columns by rowsPerStrip. Once
 * exactly columns*rowsPerStrip samples have been fed, it serializes the image to memory, writes
 * the bytes to the sink and advances the sink by rowsPerStrip rows.
 */
package com.belvovio.metadata.internal.c.a.b.internal.inflate;

import com.belvovio.metadata.internal.c.a.b.internal.ddh.JpegOptions;
import com.belvovio.metadata.internal.c.a.b.internal.ffh.IPartialDataWriter;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.c.a.b.internal.mmg.LookupTable;
import com.belvovio.metadata.internal.c.a.b.internal.streams.AxisElement;
import com.belvovio.metadata.internal.c.a.b.internal.streams.FilterBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.ShortArrayValue;

/**
 **Encodes strips of rows and writes each completed strip to the sink.
 **/
class CcittStripWriter extends FilterBase {
    private int columns;
    private int rowsPerStrip;
    private IPartialDataWriter sink;
    private int remainingSamples;
    private JpegImage encoder;

    /**
     * Initializes a new instance of the {@link CcittStripWriter} class.
     *
     * @param columns The columns.
     * @param rowsPerStrip The rows per strip.
     * @param sink The sink.
     * @param imageInfo The image info.
     */
    public CcittStripWriter(int columns, int rowsPerStrip, IPartialDataWriter sink, ImageInfo imageInfo) {
        this.columns = columns;
        this.rowsPerStrip = rowsPerStrip;
        this.sink = sink;
        // Samples still expected before the strip is written. It is never reset, so the write
        // happens only when the count lands exactly on zero.
        this.remainingSamples = this.rowsPerStrip * columns;
        JpegOptions opt = new JpegOptions();
        opt.setColorType(AxisElement.fromPhotometric(imageInfo.getPhotometricInterpretation()));
        // For photometric interpretation 6, the lookup table comes from tag 530, read as short
        // values.
        if (imageInfo.getPhotometricInterpretation() == 6) {
            opt.setLookupTable(LookupTable.fromValues(((ShortArrayValue)imageInfo.getTag(530)).getValues()));
        }

        opt.setPrecision((byte)imageInfo.getBitsPerSample()[0]);
        // Precision is the first bits-per-sample value. Predictor 0 is used only for 8-bit
        // precision; any other precision gets 2.
        opt.setPredictor(opt.getPrecision() == 8 ? 0 : 2);
        this.encoder = new JpegImage(opt, columns, rowsPerStrip);
    }

    /**
     * Encodes the rows in the buffer.
     *
     * @param buffer The source buffer.
     * @param rect The rectangle.
     */
    public final void encodeRows(int[] buffer, IntRect rect) {
        this.encoder.encodeSamples(rect.copy(), buffer);
        this.remainingSamples -= rect.getWidth() * rect.getHeight();
        // A count that skips past zero without hitting it triggers no output.
        if (this.remainingSamples == 0) {
            MemorySegmentStream ms = new MemorySegmentStream();
            try {
                this.encoder.writeTo(ms);
                byte[] data = ms.toByteArray();
                this.sink.write(data, data.length);
                this.sink.advance(rowsPerStrip);
            } finally {
                // The memory stream is closed even if serializing or writing throws.
                if (ms != null) {
                    ms.close();
                }
            }
        }
    }

    @Override
    protected void release() {
        // Nulling the encoder makes a repeated release skip dispose; the base class release always
        // runs afterwards.
        if (this.encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }

        super.release();
    }
}
