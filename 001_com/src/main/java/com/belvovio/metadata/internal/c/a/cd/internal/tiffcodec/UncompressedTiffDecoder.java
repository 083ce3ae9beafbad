/*
 * Passes raster rows through without compression. The first decodeInts call builds a
 * RasterDataWriter. Every call with non-null samples hands them to it, along with a new
 * UncompressedStripSource that forwards each write and advance straight to that call's sink. So,
 * unlike the writer, the sink is taken per call. decodeBytes is not supported and throws.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RowDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.lifecycle.Resettable;

public class UncompressedTiffDecoder extends TiffPixelLoader {
    private TiffPixelLoader.RasterDataWriter rasterWriter;
    private UncompressedTiffDecoder.UncompressedStripSource stripSource;

    public UncompressedTiffDecoder(ImageInfo imageInfo, int width, int height) {
        super(imageInfo, width, height);
    }

    @Override
    public void decodeInts(int[] samples, Rectangle rectangle, RowDataSink sink) {
        if(this.rasterWriter == null) {
            this.rasterWriter = TiffPixelLoader.createLoader(this.getImageInfo(), this.getWidth(), this.getHeight(), this.getRowsPerStrip(), this.getLoadOptions());
        }

        // Null samples only make sure the writer exists; nothing is written.
        if(samples != null) {
            this.stripSource = new UncompressedTiffDecoder.UncompressedStripSource(sink);
            this.rasterWriter.writeSamples(samples, this.stripSource);
        }
    }

    @Override
    public void decodeBytes(byte[] samples, Rectangle rectangle, RowDataSink sink, ImagePalette palette) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources() {
        // Nulling lets the next decodeInts call build a new writer.
        if(this.rasterWriter != null) {
            this.rasterWriter.dispose();
            this.rasterWriter = null;
        }

        super.releaseResources();
    }

    /**
     * Holds no row state of its own, so reset has nothing to restore.
     */
    private static class UncompressedStripSource implements RowDataSink, Resettable {
        private final RowDataSink sink;

        public UncompressedStripSource(RowDataSink sink) {
            this.sink = sink;
            this.reset();
        }

        @Override
        public void advance() {
            this.sink.advance();
        }

        @Override
        public void advance(int rows) {
            this.sink.advance(rows);
        }

        @Override
        public void write(byte[] data, int length) {
            this.sink.write(data, length);
        }

        @Override
        public void reset() {
        }
    }
}
