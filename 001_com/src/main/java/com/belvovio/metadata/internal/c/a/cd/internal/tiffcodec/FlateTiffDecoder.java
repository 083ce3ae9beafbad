/*
 * Decodes TIFF pixel rows through a RasterDataWriter and a FlateStripSource, both built on the
 * first decode call. The writer comes from the inherited image settings, and the FlateStripSource
 * wraps a StripInflater created over the caller's sink. Each decode call hands its samples to the
 * writer, with the strip source as its RowDataSink. The strip source forwards bytes to the
 * inflater and counts rows against rows-per-strip, so it can tell the inflater where each strip
 * ends and reset it for the next.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RowDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.StripInflater;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.lifecycle.Resettable;

public class FlateTiffDecoder extends TiffPixelLoader {
    private FlateStripSource stripSource;
    private int stripWidth;
    /**
     * Passed to the StripInflater when the first decode call builds it, so it must be set before
     * that call.
     */
    private int bitsPerSample;
    private boolean reversed;
    private int sampleCount;
    private int rowCount;
    private int columnCount;
    /**
     * Stays null until the first decode call; the null check also tells whether the strip source
     * still has to be built.
     */
    private TiffPixelLoader.RasterDataWriter rasterWriter;

    public FlateTiffDecoder(ImageInfo imageInfo, int width, int height) {
        super(imageInfo, width, height);
    }

    public int getStripWidth() {
        return this.stripWidth;
    }

    public void setStripWidth(int stripWidth) {
        this.stripWidth = stripWidth;
    }

    public int getBitsPerSample() {
        return this.bitsPerSample;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public void decodeInts(int[] samples, Rectangle rectangle, RowDataSink sink) {
        // Runs only once, so the sink of the first call is kept and later sinks are ignored. Both
        // decode methods share this writer, so whichever runs first decides between createLoader
        // and createRawLoader.
        if(this.rasterWriter == null) {
            this.rasterWriter = TiffPixelLoader.createLoader(this.getImageInfo(), this.getWidth(), this.getHeight(), this.getRowsPerStrip(), this.getLoadOptions());
            StripInflater inflater = new StripInflater(sink, this.bitsPerSample);
            inflater.reset();
            this.stripSource = new FlateTiffDecoder.FlateStripSource(inflater, this.getHeight(), this.getRowsPerStrip());
        }

        this.rasterWriter.writeSamples(samples, this.stripSource);
    }

    @Override
    public void decodeBytes(byte[] samples, Rectangle rectangle, RowDataSink sink, ImagePalette palette) {
        if(this.rasterWriter == null) {
            this.rasterWriter = TiffPixelLoader.createRawLoader(this.getImageInfo(), this.getWidth(), this.getHeight(), this.getRowsPerStrip(), palette, this.getLoadOptions());
            StripInflater inflater = new StripInflater(sink, this.bitsPerSample);
            inflater.reset();
            this.stripSource = new FlateTiffDecoder.FlateStripSource(inflater, this.getHeight(), this.getRowsPerStrip());
        }

        this.rasterWriter.writeSamples(samples, this.stripSource);
    }

    /**
     * Nulling the writer makes the next decode call rebuild the writer and the strip source, which
     * restarts row counting at the first strip.
     */
    @Override
    protected void releaseResources() {
        if(this.rasterWriter != null) {
            this.rasterWriter.dispose();
            this.rasterWriter = null;
        }

        super.releaseResources();
    }

    /**
     * totalLength is the image height and baseLength the rows per strip, as both decode methods
     * pass them.
     */
    private static class FlateStripSource implements RowDataSink, Resettable {
        private final StripInflater inflater;
        private int segmentLength;
        private int remaining;
        private int countdown;
        private final int baseLength;
        private final int totalLength;

        public FlateStripSource(StripInflater inflater, int totalLength, int baseLength) {
            this.baseLength = baseLength;
            this.inflater = inflater;
            this.totalLength = totalLength;
            this.reset();
        }

        @Override
        public void advance() {
            this.advance(1);
        }

        @Override
        public void advance(int rows) {
            this.countdown -= rows;
            // When the current strip is used up, flush it and start the next one
            if(this.countdown == 0) {
                // With height 10 and 4 rows per strip, the inflater is advanced by 4, then 4, then
                // min(4, 2) = 2 rows.
                this.inflater.advance(MathUtils.min(this.segmentLength, this.remaining));
                // Drops by the full strip length, so after the last, shorter strip it goes below
                // zero (10 - 12 = -2) and the reset is skipped.
                this.remaining -= this.segmentLength;
                if(this.remaining > 0) {
                    // The final countdown is capped at the rows left (2 in the example), so it
                    // reaches zero exactly at the last row.
                    this.countdown = MathUtils.min(this.segmentLength, this.remaining);
                    this.inflater.reset();
                }
            }

        }

        @Override
        public void write(byte[] data, int length) {
            this.inflater.write(data, length);
        }

        @Override
        public void reset() {
            this.segmentLength = this.baseLength;
            this.remaining = this.totalLength;
            this.countdown = this.segmentLength;
            this.inflater.reset();
        }
    }
}
