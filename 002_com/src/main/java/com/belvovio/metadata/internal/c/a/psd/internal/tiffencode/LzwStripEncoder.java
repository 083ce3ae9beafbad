/*
 * Compresses TIFF strips with LZW. The first encode call builds a sample packer, starts a
 * BitWriterLzwEncoder on that call's output with bufferSize, and wraps it in LzwBlockProcessor;
 * each call then packs pixels through that processor. The processor counts rows, calls finish with
 * the strip's row count when a strip fills, and calls start again while rows remain.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffencode;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.lzw.BitWriterLzwEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.BufferProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;

/**
 * The LZW encoder.
 */
public class LzwStripEncoder extends TiffPixelPacker {
    private LzwBlockProcessor processor;
    private int predictor;
    private int stripMode;
    private int bufferSize;
    private int tableLimit;
    private int codeWidth;
    private SamplePacker packer;

    public LzwStripEncoder(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setTableLimit(int tableLimit) {
        this.tableLimit = tableLimit;
    }

    public void setCodeWidth(int codeWidth) {
        this.codeWidth = codeWidth;
    }

    public void setStripMode(int stripMode) {
        this.stripMode = stripMode;
    }

    @Override
    public void encode(int[] pixels, PixelFormat format, BufferProcessor output) {
        if (this.packer == null) {
            this.packer = createSamplePacker(getOptions(), getWidth(), getHeight(), getRowsPerStrip());
            // bufferSize must be set before the first encode, since only that call reads it.
            BitWriterLzwEncoder encoder = new BitWriterLzwEncoder(output, this.bufferSize);
            encoder.start();
            this.processor = new LzwBlockProcessor(encoder, getHeight(), getRowsPerStrip());
        }

        this.packer.pack(pixels, this.processor);
    }

    private static class LzwBlockProcessor implements BufferProcessor {
        private final BitWriterLzwEncoder encoder;
        private final int rowsPerStrip;
        private int rowsLeft;
        private int stripRowsLeft;

        public LzwBlockProcessor(BitWriterLzwEncoder encoder, int rowsLeft, int rowsPerStrip) {
            this.rowsPerStrip = rowsPerStrip;
            this.encoder = encoder;
            this.rowsLeft = rowsLeft;
            // Starts at the first strip's real size, min(rowsPerStrip, height).
            this.stripRowsLeft = MathUtil.min(rowsPerStrip, rowsLeft);
        }

        @Override
        public void begin() {
            // begin counts as a single row.
            advance(1);
        }

        @Override
        public void advance(int rows) {
            this.stripRowsLeft -= rows;
            if (this.stripRowsLeft == 0) {
                this.encoder.finish(MathUtil.min(this.rowsPerStrip, this.rowsLeft));
                // rowsLeft drops by a full rowsPerStrip even after a short last strip; height 10
                // with 4 rows per strip goes 6, 2, -2 and then stops.
                this.rowsLeft -= this.rowsPerStrip;
                if (this.rowsLeft > 0) {
                    this.stripRowsLeft = MathUtil.min(this.rowsPerStrip, this.rowsLeft);
                    this.encoder.start();
                }
            }
        }

        @Override
        public void write(byte[] data, int length) {
            this.encoder.write(data, length);
        }
    }
}
