package com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders;

import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.imaging.codecs.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.tracking.Resettable;

/**
 * Passes the loaded rows directly to the sink without re-encoding them.
 */
public class PassThroughDecoder extends PixelLoader {

    //  The decompression interface object.

    private ScanlineLoader decompressor;

    ///  The delegating sink instance.
    private DelegatingSink delegatingSink;

    /**
     * Creates a new strip pixel loader with the specified parameters.

     * @param options The image options.

     * @param width The total source width.

     * @param height The total source height.
     */
    public PassThroughDecoder(TiffOptions options, int width, int height) {
        // This loader never re-encodes; rows go from the decompressor straight to the given sink.
        super(options, width, height);
    }

    /**
     * Loads the source pixels and passes them to the provided sink.

     * @param src The source pixels; nothing is loaded when null.

     * @param sourceRect The spatial region of the current source that will be loaded.

     * @param sink Allows direct access to the destination buffer.
     */
    @Override
    public void decodeStrip(int[] src, Rectangle2 sourceRect, RowSink sink) {
        // On the first call allocate the decompressor.
        if (decompressor == null) {
            // The decompressor is created even when src is null, so a null first call still
            // performs the set-up.
            decompressor = PixelLoader.create(getFormat(), getWidth(), getHeight(), getRowsPerStrip(), getContext());
        }

        // Kick off the decompression.
        if (src != null) {
            // A new wrapper is made on every call, so each strip goes to the sink passed with that
            // call, not to the one given first.
            delegatingSink = new DelegatingSink(sink);
            decompressor.process(src, delegatingSink);
        }
    }

    @Override
    public void decodeStrip(byte[] src, Rectangle2 sourceRect, RowSink sink, DitheringFilter ditheringFilter) {
        // Only the int pixel path is supported; raw byte strips are rejected.
        throw new UnsupportedFeatureException();
    }

    /**
     * Disposes all resources of the object.
     */
    @Override
    protected void releaseResources() {
        if (decompressor != null) {
            decompressor.dispose();
            decompressor = null;
        }
        super.releaseResources();
    }

    ///  Passes all rows directly to the target sink.

    private static class DelegatingSink implements Resettable, RowSink {

        ///  The sink that receives all rows and buffers.

        private final RowSink target;

        /**
         *  Creates and initializes a new delegating sink.

         * @param source The row sink that will receive the output buffers.
         */
        public DelegatingSink(RowSink source) {
            target = source;
            reset();
        }

        /**
         * Increments the current scanline position.
         */
        @Override
        public void finishRow() {
            target.finishRow();
        }

        /**
         * Increments the current scanline position.

         * @param rowCount The number of rows to increment.
         */
        @Override
        public void finishRows(int rowCount) {
            target.finishRows(rowCount);
        }

        /**
         * Passes the buffer to the data sink.

         * @param source The source data.

         * @param length The number of valid bytes in the buffer.
         */
        @Override
        public void processBuffer(byte[] source, int length) {
            target.processBuffer(source, length);
        }

        /**
         * Does nothing, as this sink keeps no state.
         */
        @Override
        public void reset() {
        }
    }
}
