/*
 * Collects a whole image's channel rows through per-channel RleEncoder instances. It writes
 * nothing to the output until the last expected byte has arrived. Each encoder writes into two
 * DataBuffer2 sinks, which are heap arrays when memory allows and cache-backed streams otherwise.
 * Once the countdown of uncompressed bytes reaches zero, every channel's RLE-buffer sink and then
 * every channel's data-buffer sink is copied in order to the stream at the data offset. Disposal
 * releases each sink separately, so one failure does not skip the others.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codecs;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.RleEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.headers.PsdHeader;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.CacheManager;
import com.belvovio.metadata.internal.imaging.core.psd.BufferSink;
import com.belvovio.metadata.internal.imaging.core.psd.DisposableBase;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;

public final class ImageRleDataWriter extends ImageDataBase {
    /**
     * Static, so it applies to every instance. When set, allocateBuffers throws
     * OutOfMemoryException at each in-memory allocation attempt.
     */
    private static boolean forceAllocationFailure;
    private RleEncoder[] rowWriters;
    /**
     * Uncompressed bytes still expected across all channels. The flush happens when this reaches
     * exactly zero.
     */
    private int pendingBytes;
    /**
     * Stays 0 until the flush has written every buffer.
     */
    private long endPosition;

    public ImageRleDataWriter(RandomAccessStream stream, long position, PsdHeader header, ClutBase colorMap) {
        super(stream, position, header, colorMap);
        // Total uncompressed size: for example, 100 row bytes × 50 rows × 3 channels = 15000.
        pendingBytes = getRowBytes() * header.getHeight() * header.getChannels();
    }

    @Override
    public long getEndPosition() {
        return endPosition;
    }

    /**
     * Fills both one-element holders or throws. It never returns with only one of them set. Each
     * buffer is first tried as a heap array and falls back to a CacheManager stream when the heap
     * allocation fails.
     */
    public static void allocateBuffers(int rowDataLength, int rleDataLength, DataBuffer2[] dataBuffer, DataBuffer2[] rleBuffer) {
        // Cleared first, so the cleanup below never disposes values the caller left in the
        // holders.
        rleBuffer[0] = null;
        dataBuffer[0] = null;
        try {
            try {
                if (forceAllocationFailure) {
                    throw new OutOfMemoryException();
                }
                dataBuffer[0] = new MemoryDataBuffer(new byte[rowDataLength]);
            } catch (OutOfMemoryError err) // Not enough memory
            {
            }

            // The heap attempt failed, so a cache-backed buffer is used. A second memory failure
            // is fatal and is wrapped in PsdException.
            if (dataBuffer[0] == null) {
                try {
                    dataBuffer[0] = new StreamDataBuffer(CacheManager.allocate(rowDataLength));
                } catch (OutOfMemoryError oom) {
                    throw PsdException.withInnerException("Fatal error. Cannot allocate data buffer to continue execution", oom);
                }
            }

            try {
                if (forceAllocationFailure) {
                    throw new OutOfMemoryException();
                }
                rleBuffer[0] = new MemoryDataBuffer(new byte[rleDataLength]);
            } catch (OutOfMemoryError err) // Not enough memory
            {
            }

            if (rleBuffer[0] == null) {
                try {
                    rleBuffer[0] = new StreamDataBuffer(CacheManager.allocate(rleDataLength));
                } catch (OutOfMemoryError oom2) {
                    throw PsdException.withInnerException("Fatal error. Cannot allocate data buffer to continue execution", oom2);
                }
            }
        } catch (RuntimeException e) {
            // Whatever was already allocated is disposed before rethrowing, so a partial
            // allocation does not leak.
            if (dataBuffer[0] != null) {
                dataBuffer[0].dispose();
            }

            if (rleBuffer[0] != null) {
                rleBuffer[0].dispose();
            }

            throw e;
        }
    }

    @Override
    protected void createRowWriters() {
        // Worst-case compressed size for one channel, sized by RleEncoder.maxRleSize.
        int rleDataLength = RleEncoder.maxRleSize(getRowBytes(), getHeader().getHeight());
        // Two bytes for each row of height, or four when the header version is 2.
        int rowDataLength = getHeader().getHeight() * 2;

        if (getHeader().getVersion() == 2) {
            rowDataLength *= 2;
        }

        // Each channel gets its own encoder and its own pair of buffers, so channels can be
        // written independently until the flush.
        rowWriters = new RleEncoder[getHeader().getChannels()];
        for (int channelIndex = 0; channelIndex < getHeader().getChannels(); channelIndex++) {
            DataBuffer2 dataBuffer = null;
            DataBuffer2 rleBuffer = null;

            // One-element arrays act as out-parameters for allocateBuffers.
            DataBuffer2[] dataBufferHolder = new DataBuffer2[]{dataBuffer};
            DataBuffer2[] rleBufferHolder = new DataBuffer2[]{rleBuffer};
            allocateBuffers(rowDataLength, rleDataLength, dataBufferHolder, rleBufferHolder);
            dataBuffer = dataBufferHolder[0];
            rleBuffer = rleBufferHolder[0];

            rowWriters[channelIndex] = new RleEncoder(rleDataLength, getRowBytes(), getHeader().getHeight(), getHeader().getHeight(), rleBuffer, dataBuffer, getHeader().getVersion() == 2);
        }
    }

    @Override
    protected void writeRowData(int channelIndex, long position, byte[] data, int length) {
        // The lock covers both the encoder write and the flush, which seeks and writes the shared
        // stream.
        synchronized (getStream().getSyncRoot()) {
            rowWriters[channelIndex].write(data, 0, length);
            pendingBytes -= length;

            if (pendingBytes == 0) {
                // The flush starts at the data offset. All RLE-buffer contents go first, in
                // channel order, followed by all data-buffer contents, so each group is
                // contiguous.
                getStream().seek(getDataOffset(), 0);
                for (int index = 0; index < getHeader().getChannels(); index++) {
                    ((DataBuffer2) rowWriters[index].getRleBufferProcessor()).copyTo(getStream());
                }

                for (int i = 0; i < getHeader().getChannels(); i++) {
                    ((DataBuffer2) rowWriters[i].getDataBufferProcessor()).copyTo(getStream());

                }

                // Recorded only after the last buffer is copied, so getEndPosition stays 0 until
                // every row has been written.
                endPosition = getStream().getPosition();
            }
        }
    }

    @Override
    protected void releaseManagedResources2() {
        // Each disposal is in its own try block, so an exception is traced and the remaining
        // buffers are still released before the base cleanup runs.
        for (int channelIndex = 0; channelIndex < getHeader().getChannels(); channelIndex++) {
            try {
                ((Disposable) rowWriters[channelIndex].getDataBufferProcessor()).dispose();
            } catch (RuntimeException e)
            {
                String eventDescription = StringFormatter.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ", e.toString()});
                AssertionHelper.trace(eventDescription);
            }
            try {
                ((Disposable) rowWriters[channelIndex].getRleBufferProcessor()).dispose();
            } catch (RuntimeException e2)
            {
                String eventDescription = StringFormatter.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ", e2.toString()});
                AssertionHelper.trace(eventDescription);
            }
        }

        super.releaseManagedResources2();
    }

    /**
     * Fallback sink that appends to a cache stream and counts what it has written.
     */
    private static class StreamDataBuffer extends DataBuffer2 {
        private final RandomAccessStream stream;
        private long writtenBytes;

        public StreamDataBuffer(RandomAccessStream buffer) {
            stream = buffer;
        }

        @Override
        public void processBuffer(byte[] data, int count) {
            stream.write(data, 0, count);
            writtenBytes += count;
        }

        @Override
        public void copyTo(RandomAccessStream output) {
            // Rewinds and copies exactly writtenBytes, so the copy is bounded by what was written
            // rather than by the length of the cache stream.
            stream.seekBegin();
            stream.copyTo(output, writtenBytes);
        }

        @Override
        protected void releaseManagedResources() {
            this.stream.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Heap sink that appends into a fixed array sized by allocateBuffers. Writing past its
     * capacity makes System.arraycopy throw.
     */
    private static class MemoryDataBuffer extends DataBuffer2 {
        private final byte[] buffer;
        private int position;

        public MemoryDataBuffer(byte[] buffer) {
            this.buffer = buffer;
        }

        @Override
        public void processBuffer(byte[] data, int count) {
            System.arraycopy(data, 0, buffer, position, count);
            position += count;
        }

        @Override
        public void copyTo(RandomAccessStream output) {
            // Only the filled prefix is written.
            output.write(buffer, 0, position);
        }
    }

    /**
     * Common type for both sinks: a BufferSink that can also replay its contents and be disposed.
     */
    public static abstract class DataBuffer2 extends DisposableBase implements BufferSink {
        public abstract void copyTo(RandomAccessStream output);
    }
}
