package com.belvovio.metadata.internal.c.a.cd.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.StreamBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.state.StatefulObject;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.streamstate.StreamBufferState;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Writer of raw pixel data to output stream.
 */
public class StreamPixelWriter implements StatefulObject, ImageDecodeOptions {
    private final StreamBuffer pixelStream;
    private final Stream baseStream;

    /**
     * Initializes a new instance of the {@link StreamPixelWriter} class.
     *
     * @param stream Output stream.
     * @param bufferSize Size of the buffer.
     */
    public StreamPixelWriter(Stream stream, int bufferSize) {
        // The buffered pixel stream writes through to the same stream that is flushed and disposed
        // in close().
        this.pixelStream = new StreamBuffer(stream, 0, bufferSize, true);
        this.baseStream = stream;
    }

    /**
     * Closes stream.
     */
    public void close() {
        // The pixel buffer is disposed first so that its pending bytes reach the base stream
        // before that stream is flushed and disposed.
        this.pixelStream.dispose();
        this.baseStream.flush();
        this.baseStream.dispose();
    }

    /**
     * Reports a rectangular area of an image that has been decoded.
     *
     * @param displayRect A rectangle specifying the area of the image that has been decoded.
     * @param pixels The pixel colors that have been decoded.
     * @param startPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[0] goes.
     * @param endPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[{@code pixels}.Length - 1] goes.
     */
    @Override
    public void writePixels(Rectangle displayRect, byte[] pixels, Point startPoint, Point endPoint) {
        // Pixels are written as raw bytes in the order they arrive; the rectangle and points are
        // ignored.
        pixelStream.write(pixels, 0, pixels.length);
    }

    /**
     * Reports a rectangular area of an image that has been decoded.
     *
     * @param displayRect A rectangle specifying the area of the image that has been decoded.
     * @param pixels The pixel indexes that have been decoded.
     * @param startPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[0] goes.
     * @param endPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[{@code pixels}.Length - 1] goes.
     * @param colorMap Color map corresponding to {@code pixels}.
     * @throws NotSupportedException Always thrown, indexed pixels are not supported.
     */
    @Override
    public void writeIndexedPixels(Rectangle displayRect, byte[] pixels, Point startPoint, Point endPoint, ColorMap colorMap) {
        // Only pre-encoded byte rows are accepted, so indexed data must be converted before it
        // reaches this writer.
        throw new NotSupportedException();
    }

    /**
     * Saves current writer state and returns it as object.
     *
     * @return Returns saved writer state.
     */
    @Override
    public final Object saveState() {
        SavedWriterState state = new SavedWriterState();
        // A base stream that cannot save state is recorded as null, and the restore then skips it.
        state.setState((this.baseStream instanceof StatefulObject) ? (((StatefulObject) this.baseStream).saveState()) : null);
        state.setPixelState(StreamBufferState.capture(this.pixelStream));

        return state;
    }

    /**
     * Restores writer state from object.
     *
     * @param obj State to restore from.
     */
    @Override
    public final void restoreState(Object obj) {
        // A null state or a state of another type is a no-op.
        SavedWriterState state = com.belvovio.metadata.internal.conversion2.TypeConverter.<SavedWriterState>cast(obj, SavedWriterState.class);

        if (state == null) {
            return;
        }

        // The base stream is restored first and the pixel buffer afterwards, the reverse of how
        // they were captured.
        if (this.baseStream instanceof StatefulObject) {
            ((StatefulObject) this.baseStream).restoreState(state.getState());
        }

        state.getPixelState().restore(this.pixelStream);
    }

    /**
     * Saved state of the writer.
     */
    private static class SavedWriterState {
        private Object state;

        public final Object getState() {
            return this.state;
        }

        public final void setState(Object value) {
            this.state = value;
        }

        private StreamBufferState pixelState;

        public final StreamBufferState getPixelState() {
            return this.pixelState;
        }

        public final void setPixelState(StreamBufferState value) {
            this.pixelState = value;
        }
    }
}
