/*
 * Write-only stream that compresses what is written to it with a deflate engine
 * (DxfTableCollection) and forwards the compressed bytes to baseStream. The engine and an
 * 8192-byte output buffer are created on first use. write feeds the caller's bytes in and drains
 * output until they are consumed. close finishes the stream, ends the engine and closes the base
 * stream unless leaveOpen was set. Reading, seeking and position calls throw.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class DeflateOutputStream extends DataStream {
    protected DataStream baseStream;
    protected int bufferSize = 8192;
    protected byte[] buffer;
    private final boolean leaveOpen;
    private ChecksumCalculator checksum;
    private final int compressionLevel;
    private final boolean rawDeflate;
    private DxfTableCollection zStream;
    private boolean disposed;


    /**
     * level and rawDeflate reach the engine only through initDeflate when it is first created, at
     * the first non-empty write or at close.
     */
    public DeflateOutputStream(DataStream stream, int level, boolean rawDeflate, boolean leaveOpen) {
        this.baseStream = stream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = level;
        this.rawDeflate = rawDeflate;
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        throw new NotImplementedException();
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    /**
     * Returns 0 when no checksum calculator is attached.
     */
    int checksumValue() {
        if (checksum == null)
            return 0;
        return checksum.getValue();
    }

    private DxfTableCollection ensureZStream() {
        if (zStream == null) {
            this.zStream = new DxfTableCollection();
            zStream.flags = 0;
            zStream.initDeflate(compressionLevel, rawDeflate);
        }
        return zStream;
    }

    private byte[] ensureBuffer() {
        if (buffer == null) {
            this.buffer = new byte[bufferSize];
        }
        return buffer;
    }

    // DataStream

    @Override
    public void close() {
        // A null baseStream marks the stream as already closed, so a second close does nothing.
        if (baseStream == null)
            return;

        try {
            finishStream();
        } finally {
            // ensureZStream creates the engine when none exists, so endDeflate runs and the base
            // stream is handled even if nothing was written or finishStream threw.
            if (ensureZStream() != null)
                this.zStream.endDeflate();

            if (!leaveOpen)
                baseStream.close();
            baseStream = null;
        }
    }

    @Override
    public void flush() {
        baseStream.flush();
    }


    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }


    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }


    @Override
    public void setLength(long value) {
        baseStream.setLength(value);
    }


    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The checksum covers the uncompressed input and is updated even for a zero-length write.
        if (checksum != null)
            checksum.update(buffer, offset, count);

        if (count == 0)
            return;

        ensureZStream().inputBuffer = buffer;
        zStream.inputOffset = offset;
        zStream.availableInput = count;

        boolean flushed = false;
        // Each pass hands the engine the whole output buffer and forwards what it produced. A pass
        // that used up all input without filling the buffer ends the loop; a full buffer means
        // more output may be pending, so another pass runs.
        do {
            zStream.outputBuffer = ensureBuffer();
            zStream.outputOffset = 0;
            zStream.availableOutput = this.buffer.length;

            int code = zStream.deflate(flushed);
            // Only results 0 and 1 count as success; any other engine result throws.
            if (code != 0/*Z_OK*/ && code != 1/*Z_STREAM_END*/)
                throw new InvalidOperationException(StringHelper.format("CompressorException: deflating error.", new Object[0]));

            baseStream.write(this.buffer, 0, this.buffer.length - zStream.availableOutput);

            flushed = (zStream.availableInput == 0) && (zStream.availableOutput != 0);
        }
        while (!flushed);
    }

    @Override
    protected void dispose(boolean disposing) {
        // disposed stops repeated disposal; close runs only for a managed dispose while baseStream
        // is still set.
        if (!disposed) {
            if (disposing) {
                if (baseStream != null)
                    close();
            }
            disposed = true;
        }
    }

    private void finishStream() {
        // No write ever created the engine, so there is nothing to finish.
        if (zStream == null)
            return;

        boolean flushed = false;
        do {
            zStream.outputBuffer = ensureBuffer();
            zStream.outputOffset = 0;
            zStream.availableOutput = this.buffer.length;

            // Passing true asks the engine to finish; passes repeat, skipping empty writes, until
            // the remaining output fits in one buffer. The base stream is then flushed.
            int code = zStream.deflate(true);
            if (code != 1/*Z_STREAM_END*/ && code != 0/*Z_OK*/)
                throw new InvalidOperationException(StringHelper.format("CompressorException: deflating error.", new Object[0]));

            if (this.buffer.length - zStream.availableOutput > 0)
                baseStream.write(this.buffer, 0, this.buffer.length - zStream.availableOutput);

            flushed = (zStream.availableInput == 0) && (zStream.availableOutput != 0);
        }
        while (!flushed);

        flush();
    }
}
