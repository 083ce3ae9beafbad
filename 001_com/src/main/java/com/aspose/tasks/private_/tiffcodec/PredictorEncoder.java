/*
 * Compresses TIFF pixel data with LZW strip by strip. The first encodeSamples or encodeBytes call
 * builds the sample processor (encodeBytes via createEncoderWithLookup with the image properties)
 * and an LzwEncoder wrapped in a PredictorRowWriter; later calls reuse both, whichever method is
 * called, and ignore their out argument. The writer counts committed rows and finishes an LZW
 * strip whenever a strip's rows are done.
 */
package com.aspose.tasks.private_.tiffcodec;

import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.deflate.LzwEncoder;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.writers.PartialDataWriter;
import com.aspose.tasks.private_.writers.PlanarDataWriter;

public class PredictorEncoder extends TiffPixelEncoder {
    private PredictorRowWriter sink;
    private int width;
    private int stride;
    private int samplesPerPixel;
    private int bitsPerSample;
    private int rows;
    private SampleEncoder processor;

    public PredictorEncoder(TiffImageOptions options, int width, int height) {
        super(options, width, height);
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setStride(int stride) {
        this.stride = stride;
    }

    public final void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    public final void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public final void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Encodes the image samples and writes the output.
     *
     * @param samples Samples to write.
     * @param area    The area to be written.
     * @param out     The output.
     */
    @Override
    public void encodeSamples(int[] samples, Rectangle2 area, PartialDataWriter out) {
        if (processor == null) {
            processor = createEncoder(getOptions(), getWidth(), getHeight(), getRowsPerStrip());
            // setStride must be called before the first encode call, because the LZW encoder takes
            // the stride value current at that moment.
            LzwEncoder lzwEncoder = new LzwEncoder(out, this.stride);
            lzwEncoder.reset();
            sink = new PredictorRowWriter(lzwEncoder, getHeight(), getRowsPerStrip());
        }

        processor.encode(samples, sink);
    }

    @Override
    public void encodeBytes(byte[] bytes, Rectangle2 area, PartialDataWriter out, ImageProperties properties) {
        if (processor == null) {
            processor = createEncoderWithLookup(getOptions(), getWidth(), getHeight(), getRowsPerStrip(), properties);
            LzwEncoder lzwEncoder = new LzwEncoder(out, this.stride);
            lzwEncoder.reset();
            sink = new PredictorRowWriter(lzwEncoder, getHeight(), getRowsPerStrip());
        }

        processor.encode(bytes, sink);
    }

    /**
     * runLeft counts rows left in the current strip; bytesLeft, filled with the image height by
     * the constructor call, counts rows not yet finished.
     */
    private static class PredictorRowWriter implements PartialDataWriter, PlanarDataWriter {
        private final LzwEncoder rowSink;
        private int rowCount;
        private int bytesLeft;
        private int runLeft;
        private final int initialRuns;
        private final int initialBytes;

        public PredictorRowWriter(LzwEncoder rowSink, int initialBytes, int initialRuns) {
            this.initialRuns = initialRuns;
            this.rowSink = rowSink;
            this.initialBytes = initialBytes;
            reset();
        }

        @Override
        public final void flush() {
            // Each flush counts as one committed row.
            commitRows(1);
        }

        @Override
        public final void commitRows(int consumed) {
            this.runLeft -= consumed;
            if (this.runLeft == 0) {
                // Finishes the strip with its actual row count: height 10 and 4 rows per strip
                // give strips of 4, 4 and 2, after which bytesLeft is -2 and no strip is
                // restarted.
                this.rowSink.finishStrip(MathUtil.min(this.rowCount, this.bytesLeft));

                this.bytesLeft -= this.rowCount;
                if (this.bytesLeft > 0) {
                    this.runLeft = MathUtil.min(this.rowCount, this.bytesLeft);
                    this.rowSink.reset();
                }
            }
        }

        @Override
        public final void write(byte[] bytes, int length) {
            this.rowSink.write(bytes, length);
        }

        @Override
        public final void reset() {
            this.rowCount = this.initialRuns;
            this.bytesLeft = this.initialBytes;
            // min keeps the first strip no taller than an image shorter than the rows per strip.
            this.runLeft = MathUtil.min(this.rowCount, this.bytesLeft);
            this.rowSink.reset();
        }
    }
}
