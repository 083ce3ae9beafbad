/*
 * Deflate-compresses the byte arrays passed to process into a target stream through a
 * DeflateCompressor. finish ends the compressed stream and releases the target. saveState and
 * restoreState pair the compressor's captured state with the target's own state whenever the
 * target is also a RasterProcessor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.CompressorState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip.DeflateCompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.holders.RasterProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class ZlibCompressionStream implements RasterProcessor, BytePixelProcessor {
    private final DeflateCompressor deflater;
    /**
     * Kept next to the deflater so that finish can flush and dispose it and the state methods can
     * reach it.
     */
    private final DataStream target;

    public ZlibCompressionStream(DataStream target, int level) {
        this.deflater = new DeflateCompressor(target, 0, level, true);
        this.target = target;
    }

    public void finish() {
        // The deflater is disposed first, so any output it produces while closing reaches the
        // target before the target is flushed and disposed.
        this.deflater.dispose();

        this.target.flush();
        this.target.dispose();
    }

    @Override
    public void process(Rectangle2 rect, byte[] pixels, Point2 pos, Point2 size) {
        // The rectangle and positions are ignored; each whole array is compressed in call order.
        this.deflater.write(pixels, 0, pixels.length);
    }

    @Override
    public void process(Rectangle2 rect, byte[] pixels, Point2 pos, Point2 size, LoadOptions2 options) {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException();
    }

    @Override
    public final Object saveState() {
        CompressionState state = new CompressionState();
        // A target that is not a RasterProcessor contributes null.
        state.setTargetState(this.target instanceof RasterProcessor ? ((RasterProcessor) this.target).saveState() : null);
        state.setDeflaterState(CompressorState.capture(this.deflater));

        return state;
    }

    @Override
    public final void restoreState(Object state) {
        // A state of any other type leaves both the target and the deflater untouched.
        CompressionState compressionState = TypeCast.tryCast(state, CompressionState.class);
        if (compressionState == null)
            return;

        // The target is restored before the deflater is reset to its captured state.
        if (this.target instanceof RasterProcessor) {
            ((RasterProcessor) this.target).restoreState(compressionState.getTargetState());
        }
        compressionState.getDeflaterState().restore(this.deflater);
    }

    /**
     * Snapshot pairing the target's optional state with the deflater's captured state.
     */
    private static class CompressionState {
        private Object targetState;
        private CompressorState deflaterState;

        public final Object getTargetState() {
            return this.targetState;
        }

        public final void setTargetState(Object value) {
            this.targetState = value;
        }

        public final CompressorState getDeflaterState() {
            return this.deflaterState;
        }

        public final void setDeflaterState(CompressorState value) {
            this.deflaterState = value;
        }
    }
}
