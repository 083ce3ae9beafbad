/*
 * Passes raw image rows through the row encoder without compressing them. Each call wraps the
 * caller's sink in a writer that forwards every block, row-count and byte call unchanged. The
 * encoder is built once, on the first call, and kept for the life of the object. The writer is
 * rebuilt on every call, so output always goes to that call's sink.
 */
package com.belvovio.metadata.internal.tablestyles.internal.loaders;

import com.belvovio.metadata.internal.tablestyles.internal.tiffencoding.TiffPixelEncoder;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ProcessingState;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.sinks.BlockListener;
import com.belvovio.metadata.internal.tablestyles.internal.sinks.WriteSink;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;

public class RawLoader extends TiffPixelEncoder {
    public RawLoader(ImageFileDirectory meta, int width, int height) {
        super(meta, width, height);
    }

    private ForwardingWriter writer;
    private EncoderBase decoder;

    @Override
    public void encodePixels(int[] line, Rectangle2 bounds, WriteSink sink) {
        // A null line is ignored without creating the encoder or writing anything; encodeRawBytes
        // has no such check.
        if (line == null)
            return;

        this.writer = new ForwardingWriter(sink);

        if (this.decoder == null)
            this.decoder = create(this.getDirectory(), this.getDepth(),
                    this.getHeight(), this.getRowsPerStrip());

        this.decoder.processPixels(line, this.writer);
    }

    private static class ForwardingWriter implements BlockListener, WriteSink {
        private final WriteSink target;

        public ForwardingWriter(WriteSink sink) {
            this.target = sink;

            // start does nothing, so calling it from the constructor has no effect and all block
            // counting is left to the target sink.
            this.start();
        }

        @Override
        public final void completeBlock() {
            this.target.completeBlock();
        }

        @Override
        public final void markRows(int lines) {
            this.target.markRows(lines);
        }

        @Override
        public final void write(byte[] bytes, int count) {
            this.target.write(bytes, count);
        }

        @Override
        public final void start() {
            //NOP
        }
    }

    @Override
    public void encodeRawBytes(byte[] bytes, Rectangle2 bounds, WriteSink sink, ProcessingState state) {
        this.writer = new ForwardingWriter(sink);

        // The encoder from the first call is reused, so if encodePixels ran first, the state given
        // here is not used.
        if (this.decoder == null)
            this.decoder = createWithColorModel(this.getDirectory(), this.getDepth(), this.getHeight(), this.getRowsPerStrip(), state);

        this.decoder.processBytes(bytes, this.writer);
    }
}
