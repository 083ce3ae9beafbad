package com.belvovio.metadata.internal.c.a.psd.internal.pngexport;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.TagEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.snapshot.StreamSnapshot;
import com.belvovio.metadata.internal.c.a.psd.internal.state.StateSavable;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.BitStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * Writes the row data to the stream through a wrapping writer.
 */
public class PrefixedWriter implements TagEntry, StateSavable {

    private final BitStream writer;
    private final Stream2 stream;

    /**
     * Initializes a new instance of the {@code PrefixedWriter} class.
     *
     * @param stream      The stream.
     * @param bufferSize  Size of the buffer.
     */
    public PrefixedWriter(Stream2 stream, int bufferSize) {
        this.writer = new BitStream(stream, 0, bufferSize, true);
        this.stream = stream;
    }

    /**
     * The writer is built on the stream, so it is disposed before the stream is flushed and
     * closed.
     */
    public void close() {
        this.writer.dispose();
        this.stream.flush();
        this.stream.dispose();
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle) {
        // Only the bytes are written; rect, mask and planeHandle are ignored.
        this.writer.write(data, 0, data.length);
    }

    /**
     * Not supported.
     *
     * @param rect        The area of the target image that corresponds to this data.
     * @param data        The data.
     * @param mask        The mask.
     * @param planeHandle The plane handle.
     * @param options     The load options.
     * @throws NotSupportedException always.
     */
    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle, LoadOptions2 options) {
        throw new NotSupportedException();
    }

    @Override
    public final Object saveState() {
        WriterState writerState = new WriterState();
        // The stream's own state is kept only when it is StateSavable, otherwise null. The writer
        // snapshot is always taken.
        writerState.setValue(stream instanceof StateSavable ? ((StateSavable) stream).saveState() : null);
        writerState.setWriterState(StreamSnapshot.capture(this.writer));
        return writerState;
    }


    @Override
    public final void restoreState(Object value) {
        WriterState writerState = TypeUtils.castTo(value, WriterState.class);
        if (writerState == null) {
            return;
        }

        // The stream is restored first, then the writer's snapshot is applied on top of it.
        if (stream instanceof StateSavable) {
            ((StateSavable) stream).restoreState(writerState.getValue());
        }

        writerState.getWriterState().restore(writer);
    }

    /**
     * Pairs the stream state (null when the stream is not StateSavable) with the writer snapshot.
     */
    private static class WriterState {
        private Object value;
        private StreamSnapshot writerState;



        public final Object getValue() {
            return value;
        }

        public final void setValue(Object value) {
            this.value = value;
        }

        public final StreamSnapshot getWriterState() {
            return writerState;
        }

        public final void setWriterState(StreamSnapshot value) {
            this.writerState = value;
        }
    }
}
