/*
 * Byte sink that feeds every data block it receives into an AxisElement compressor writing to the
 * given stream, while keeping two running checksum sums of the uncompressed bytes. Rectangles and
 * points are ignored, only the bytes matter, and the five-argument process is unsupported.
 * saveState and restoreState snapshot the compressor, and the stream too when it is Restorable, so
 * a caller can return both to an earlier state. finish and dispose both end use by releasing the
 * compressor and the stream.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.compression.AxisElement;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.snapshots.StreamSnapshot;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.state.Restorable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ZlibWriter implements ByteSink, Restorable, Disposable {
    private final AxisElement compressor;
    private final Stream2 output;
    /**
     * checksumA starts at 1 and checksumB at 0, the Adler-32 starting values.
     */
    private int checksumA = 1, checksumB = 0;

    public ZlibWriter(Stream2 source, int compressionLevel) {
        compressor = new AxisElement(source, 0, compressionLevel, true);
        output = source;
    }

    public void finish() {
        // The compressor is flushed before the stream, so its pending output has reached the
        // stream when the stream flushes.
        compressor.flush();
        output.flush();
        compressor.dispose();
        output.dispose();
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPixel, Point2 dstPixel) {
        compressor.write(data, 0, data.length);
        // running Adler-32 sums
        for (byte b : data) {
            // Both sums are reduced modulo 65521 after each byte. For example, bytes 1 and 2 from
            // the start give A = 2 then 4, and B = 2 then 6.
            checksumA = (checksumA + (b & 255)) % 65521;
            checksumB = (checksumB + checksumA) % 65521;
        }
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPixel, Point2 dstPixel, LoadOptions2 options) {
        throw new NotSupportedException2();
    }

    @Override
    public final Object saveState() {
        WriterState writerState = new WriterState();
        // A stream that is not Restorable contributes null.
        writerState.setOutputState(output instanceof Restorable ? ((Restorable) output).saveState() : null);
        writerState.setCompressorState(StreamSnapshot.capture(compressor));

        return writerState;
    }

    @Override
    public final void restoreState(Object state) {
        WriterState writerState = ObjectConverter.castTo(state, WriterState.class);
        if (writerState == null) {
            return;
        }

        // Without a Restorable stream, only the compressor is restored.
        if (output instanceof Restorable) {
            ((Restorable) output).restoreState(writerState.getOutputState());
        }
        writerState.getCompressorState().restore(compressor);
    }

    @Override
    public void dispose() {
        // Unlike finish, the compressor is disposed without its own flush call; the stream is
        // flushed before it is disposed.
        compressor.dispose();
        output.flush();
        output.dispose();
    }

    private static class WriterState {
        private Object outputState;
        private StreamSnapshot compressorState;

        public final Object getOutputState() {
            return outputState;
        }

        public final void setOutputState(Object value) {
            outputState = value;
        }

        public final StreamSnapshot getCompressorState() {
            return compressorState;
        }

        public final void setCompressorState(StreamSnapshot value) {
            compressorState = value;
        }
    }
}
