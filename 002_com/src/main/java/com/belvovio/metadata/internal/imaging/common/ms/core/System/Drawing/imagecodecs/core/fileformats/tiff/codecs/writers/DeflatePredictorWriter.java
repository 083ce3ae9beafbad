/*
 * Deflate-compresses TIFF rows strip by strip. On the first encodeRows call, a strip encoder from
 * RowWriter turns pixels into row bytes, which PredictorRowSink feeds into a single
 * StripCompressor. The sink counts finished rows, closes a compressed block at each strip end and
 * opens the next one while rows remain. The compression level is read only at that first call, so
 * setCompressionLevel has to be called before it.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.metadata.internal.imaging.common.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.compressors.StripCompressor;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;

public class DeflatePredictorWriter extends RowWriter {
    private PredictorRowSink rowSink;
    private int bitsPerSample;
    private int compressionLevel;
    private int predictor;
    private int photometric;
    private int samplesPerPixel;
    private StripEncoder stripEncoder;

    public DeflatePredictorWriter(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public void setCompressionLevel(int compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    public void setPredictor(int value) {
        this.predictor = value;
    }

    public void setPhotometric(int photometric) {
        this.photometric = photometric;
    }

    public void setSamplesPerPixel(int value) {
        this.samplesPerPixel = value;
    }

    @Override
    public void encodeRows(int[] pixels, FrameContext frameContext, RowSink sink) {
        // Built once; the first call's sink and the compression level at that moment are used for
        // the whole image.
        if (stripEncoder == null) {
            stripEncoder = RowWriter.createStripEncoder(getOptions(), getWidth(), getHeight(), getRowsPerStrip());
            StripCompressor compressor = new StripCompressor(sink, compressionLevel);
            compressor.startBlock();
            rowSink = new PredictorRowSink(compressor, getHeight(), getRowsPerStrip());
        }

        stripEncoder.encodeRows(pixels, rowSink);
    }

    /**
     * Counts finished rows to mark strip boundaries in the compressor.
     */
    private static class PredictorRowSink implements RowSink {
        private final StripCompressor compressor;
        private final int rowsPerStrip;
        private int remainingRows;
        private int rowsLeftInStrip;

        public PredictorRowSink(StripCompressor compressor, int remainingRows, int rowsPerStrip) {
            this.rowsPerStrip = rowsPerStrip;
            this.compressor = compressor;
            this.remainingRows = remainingRows;
            // The last strip may be shorter: height 10 with 4 rows per strip gives strips of 4, 4
            // and 2 rows.
            rowsLeftInStrip = MathHelper.min(rowsPerStrip, remainingRows);
        }

        @Override
        public void finishRow() {
            finishRows(1);
        }

        @Override
        public void finishRows(int rowsCount) {
            // Counts must land exactly on the strip's end, since only an exact zero closes the
            // block.
            rowsLeftInStrip -= rowsCount;
            if (rowsLeftInStrip == 0) {
                compressor.finishBlock(MathHelper.min(rowsPerStrip, remainingRows));
                // A full strip is subtracted even for the short last one, so the value drops to
                // zero or below and no new block starts: height 10 with 4 rows per strip goes 10,
                // 6, 2, then -2.
                remainingRows -= rowsPerStrip;
                if (remainingRows > 0) {
                    rowsLeftInStrip = MathHelper.min(rowsPerStrip, remainingRows);
                    compressor.startBlock();
                }
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int bufferLength) {
            compressor.processBuffer(buffer, bufferLength);
        }
    }
}
