/*
 * JPEG-compresses one strip: pixel areas are added to a JpegEncoder, and once they total columns ×
 * rows pixels the strip is saved, written to the sink as one block and committed as rows rows.
 * Encoder settings come from the TIFF options, and disposal releases the JPEG encoder.
 */
package com.aspose.tasks.private_.tiffcodec;

import com.aspose.tasks.private_.imaging.codec.ColorTables;
import com.aspose.tasks.private_.imaging.codec.Disposable;
import com.aspose.tasks.private_.conversion.SubsamplingConverter;
import com.aspose.tasks.private_.tifftags.ShortTagValue;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.jpeg4.JpegEncoder;
import com.aspose.tasks.private_.jpegsettings.JpegOptions;
import com.aspose.tasks.private_.streams.ByteStream;
import com.aspose.tasks.private_.writers.PartialDataWriter;

class DeflateStripEncoder extends Disposable {
    private PartialDataWriter sink;
    private int rows;
    private int columns;
    private int remaining;
    private JpegEncoder encoder;

    public DeflateStripEncoder(int columns, int rows, PartialDataWriter sink, TiffImageOptions options) {
        this.columns = columns;
        this.rows = rows;
        this.sink = sink;
        this.remaining = this.rows * this.columns;

        JpegOptions encoderOptions = new JpegOptions();
        encoderOptions.setColorType(ColorTables.toColorType(options.getPhotometric()));

        // Photometric 6 is YCbCr; its subsampling factors come from tag 530 (YCbCrSubSampling),
        // read here as a ShortTagValue.
        if (options.getPhotometric() == 6) { // YCbCr
            encoderOptions.setSubsampling(SubsamplingConverter.convert(((ShortTagValue) options.getTag(530)).getValues()));
        }

        encoderOptions.setBitsPerChannel((byte) options.getBitsPerSample()[0]);
        // Compression mode 0 for 8-bit channels, 2 for any other depth.
        encoderOptions.setCompressionMode(encoderOptions.getBitsPerChannel() == 8 ? 0 : 2);
        this.encoder = new JpegEncoder(encoderOptions, columns, rows);
    }

    public final void writeRows(int[] samples, Rectangle2 area) {
        this.encoder.addPixels(area.copy(), samples);

        remaining -= (area.getWidth() * area.getHeight());
        // Output happens only when the count lands exactly on zero; areas that overshoot skip past
        // it and nothing is written.
        if (remaining == 0) {
            ByteStream stream = new ByteStream();
            try {
                this.encoder.save(stream);
                byte[] bytes = stream.toArray();
                this.sink.write(bytes, bytes.length);
                this.sink.commitRows(this.rows);
            } finally {
                if (stream!=null) stream.dispose();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Nulling the encoder makes a repeated release skip the dispose.
        if (this.encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }

        super.releaseManagedResources();
    }
}
