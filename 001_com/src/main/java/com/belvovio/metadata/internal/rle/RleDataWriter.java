/*
 * Collects RLE-compressed PSD/PSB rows and writes them out once all input has arrived.
 * createRowWriters builds one RleRowWriter per index up to the header height, each owning a
 * primary and a secondary RowBuffer. writeRow feeds bytes to the writer chosen by channel and
 * counts down remainingBytes. When that count reaches zero, every secondary buffer and then every
 * primary buffer is copied to the stream from the stream offset, and the end position becomes the
 * data length. releaseRowWriters disposes all buffers.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RowSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.RleRowWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.PsdHeader;

public final class RleDataWriter extends RleWriterBase {
    /**
     * Row buffer backed by a stream, used when an array of the requested size cannot be allocated.
     */
    private static class StreamRowBuffer extends RleDataWriter.RowBuffer {
        private final StreamContainer stream;
        /**
         * Counts bytes written, because writeTo copies only that many from the start.
         */
        private long length;

        StreamRowBuffer(StreamContainer stream) {
            this.stream = stream;
        }

        @Override
        public void write(byte[] data, int count) {
            stream.write(data, 0, count);
            length += count;
        }

        @Override
        public void writeTo(StreamContainer stream) {
            // Rewinds first since writes leave the backing stream positioned at its end.
            this.stream.seekBegin();
            this.stream.writeTo(stream, length);
        }

        @Override
        protected void releaseManagedResources() {
            stream.dispose();
            super.releaseManagedResources();
        }
    }

    private static class ArrayRowBuffer extends RleDataWriter.RowBuffer {
        private final byte[] buffer;
        private int position;

        /**
         * Capacity is fixed by the given array; a write past its end makes System.arraycopy throw.
         */
        ArrayRowBuffer(byte[] buffer) {
            this.buffer = buffer;
        }

        @Override
        public void write(byte[] data, int count) {
            System.arraycopy(data, 0, buffer, position, count);
            position += count;
        }

        @Override
        public void writeTo(StreamContainer stream) {
            stream.write(buffer, 0, position);
        }
    }

    /**
     * Sink for one writer's output that can later copy everything written to it into another
     * stream.
     */
    public static abstract class RowBuffer extends DisposableObject implements RowSink {
        public abstract void writeTo(StreamContainer stream);

        @Override
        public abstract void write(byte[] data, int count);
    }

    private RleRowWriter[] rowWriters;
    private int remainingBytes;
    private long dataLength;

    public RleDataWriter(StreamContainer stream, long streamOffset, PsdHeader header, Holder holder) {
        super(stream, streamOffset, header, holder);
        // Total input expected across all rows; the flush in writeRow fires only when this reaches
        // exactly zero.
        remainingBytes = getRowBytes() * header.getWidth() * header.getHeight();
    }

    @Override
    public long getDataLength() {
        return dataLength;
    }

    // Prefers in-memory arrays and falls back to stream-backed buffers when an array cannot be allocated.
    public static void allocateBuffers(int primarySizeHint, int secondarySizeHint, RleDataWriter.RowBuffer[] primary, RleDataWriter.RowBuffer[] secondary) {
        // Results come back in the one-element arrays, cleared first.
        primary[0] = null;
        secondary[0] = null;
        boolean flag = true;
        try {
            try {
                // An OutOfMemoryError from the array is swallowed so the stream-backed buffer is
                // tried next; only if that also fails is a PsdImageException thrown.
                primary[0] = new RleDataWriter.ArrayRowBuffer(new byte[primarySizeHint]);
            } catch (OutOfMemoryError ignore) {
            }
            if (primary[0] == null) {
                try {
                    primary[0] = new RleDataWriter.StreamRowBuffer(StreamFactory.create((long) primarySizeHint));
                } catch (OutOfMemoryError ex) {
                    throw new PsdImageException("Fatal error. Cannot allocate data buffer to continue execution", ex);
                }
            }
            try {
                secondary[0] = new RleDataWriter.ArrayRowBuffer(new byte[secondarySizeHint]);
            } catch (OutOfMemoryError ignore) {
            }
            if (secondary[0] == null) {
                try {
                    secondary[0] = new RleDataWriter.StreamRowBuffer(StreamFactory.create((long) secondarySizeHint));
                } catch (OutOfMemoryError ex) {
                    throw new PsdImageException("Fatal error. Cannot allocate data buffer to continue execution", ex);
                }
            }
            // Reached only when both buffers exist; on any exception flag stays true and the
            // finally block disposes whatever was already allocated.
            flag = false;
        } finally {
            if (flag) {
                if (primary[0] != null) {
                    primary[0].dispose();
                }
                if (secondary[0] != null) {
                    secondary[0].dispose();
                }
            }
        }
    }

    @Override
    protected void createRowWriters() {
        PsdHeader header = getHeader();
        int width = header.getWidth();
        // Secondary buffers get the scratch size from RleRowWriter; primary buffers hold 2 bytes
        // per column, 4 for version 2, so width 100 gives 200 or 400 bytes.
        int scratchBufferSize = RleRowWriter.calculateBufferSize(getRowBytes(), width);
        int rawRowBytes = width * 2;
        if (getHeader().getVersion() == 2) {
            rawRowBytes *= 2;
        }

        short height = header.getHeight();
        rowWriters = new RleRowWriter[height];
        for (int i = 0; i < height; i++) {
            RleDataWriter.RowBuffer[] _primary = new RleDataWriter.RowBuffer[]{null};
            RleDataWriter.RowBuffer[] _secondary = new RleDataWriter.RowBuffer[]{null};
            allocateBuffers(rawRowBytes, scratchBufferSize, _primary, _secondary);
            RleDataWriter.RowBuffer primary = _primary[0], secondary = _secondary[0];
            rowWriters[i] = new RleRowWriter(scratchBufferSize, getRowBytes(), width, width, secondary, primary, header.getVersion() == 2);
        }
    }

    @Override
    protected void writeRow(int channel, long offset, byte[] data, int count) {
        StreamContainer stream = getContainer();
        final Object syncRoot =stream.getSyncRoot();
        // Every write and the final flush hold the container's sync root, so row data and the
        // remaining count change together.
        synchronized (syncRoot)
        {
            rowWriters[channel].write(data, 0, count);
            remainingBytes -= count;
            // Once every row has been received, flush all buffered output to the stream.
            if (remainingBytes == 0) {
                // Output starts at the stream offset, with all secondary buffers in index order
                // before all primary buffers.
                stream.seek(getStreamOffset(), 0);
                short height = getHeader().getHeight();
                {
                    for (int i = 0; i < height; i++) {
                        ((RleDataWriter.RowBuffer) rowWriters[i].getSecondaryBuffer()).writeTo(stream);
                    }
                }

                for (int i = 0; i < height; i++) {
                    ((RleDataWriter.RowBuffer) rowWriters[i].getPrimaryBuffer()).writeTo(stream);
                }

                // Data length is taken as the stream position after the last buffer is written.
                dataLength = stream.getPosition();
            }
        }
    }

    @Override
    protected void releaseRowWriters() {
        // Each buffer is disposed in its own try, so a failure is reported through Assert.report
        // and the remaining buffers are still released before the base class cleanup.
        for (int i = 0; i < getHeader().getHeight(); i++) {
            try {
                ((Disposable) rowWriters[i].getPrimaryBuffer()).dispose();
            } catch (RuntimeException ex) {
                Assert.report(StringHelper.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ", ex.toString()}));
            }

            try {
                ((Disposable) rowWriters[i].getSecondaryBuffer()).dispose();
            } catch (RuntimeException ex2) {
                Assert.report(StringHelper.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ", ex2.toString()}));
            }
        }

        super.releaseRowWriters();
    }
}
