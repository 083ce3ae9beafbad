/*
 * Write-only stream that compresses everything written to it with a lazily created DeflateStream
 * and sends the compressed bytes to an underlying stream through one reusable output buffer. write
 * feeds the caller's array to the deflater and drains output until the input is consumed. close
 * calls finish, which drains the deflater with its final flag set, then ends the deflater and
 * closes the base stream unless leaveOpen is set. Reading, seeking and position are unsupported,
 * while length and setLength pass through to the base stream.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.shaded.runtime.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.shaded.runtime.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.runtime.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.shaded.runtime.ms.System.StringHelper;

public class DeflateOutputStream extends Stream2 {
    /**
     * When true, close leaves the base stream open for the caller.
     */
    private final boolean leaveOpen;
    private final int compressionLevel2;
    private final boolean rawDeflate;
    /**
     * Only read when the buffer is first allocated, so changing it after the first write or close
     * has no effect.
     */
    protected int bufferSize = 8192;
    /**
     * Set to null by close; a null value marks the stream as closed.
     */
    protected Stream2 baseStream;
    protected byte[] buffer;
    private Crc32 crc;
    private boolean disposed;
    private DeflateStream deflater;

    public DeflateOutputStream(Stream2 baseStream, int compressionLevel2, boolean rawDeflate, boolean leaveOpen) {
        this.baseStream = baseStream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel2 = compressionLevel2;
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
        return this.baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return this.baseStream.getLength();
    }

    @Override
    public long getPosition() {
        throw new NotSupportedException();
    }

    @Override
    public void setPosition(long position) {
        throw new NotSupportedException();
    }

    /**
     * The deflater is configured with the level and raw flag on first use, so no deflate state
     * exists until something is written or the stream is closed.
     */
    private DeflateStream getDeflater() {
        if (deflater == null) {
            deflater = new DeflateStream();
            deflater.strategy = 0;
            deflater.deflate(this.compressionLevel2, this.rawDeflate);
        }

        return deflater;
    }

    private byte[] getBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[this.bufferSize];
        }

        return this.buffer;
    }

    @Override
    public void close() {
        // A second close returns here, so close can be called more than once.
        if (this.baseStream == null) {
            return;
        }

        try {
            finish();
        } finally {
            // getDeflater creates a deflater here if nothing was ever written, so end is always
            // called on an initialized deflater.
            if (getDeflater() != null) {
                this.deflater.end();
            }

            if (this.leaveOpen == false) {
                this.baseStream.close();
            }

            this.baseStream = null;
        }
    }

    @Override
    public void flush() {
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException();
    }

    @Override
    public void setLength(long value) {
        this.baseStream.setLength(value);
    }

    @Override
    public void write(byte[] b, int offset, int count) {
        if (this.crc != null) {
            this.crc.update(b, offset, count);
        }

        // An empty write still passes through the checksum step above but never reaches the
        // deflater.
        if (count == 0) {
            return;
        }

        getDeflater().inputBuffer = b;
        this.deflater.inputOffset = offset;
        this.deflater.inputCount = count;
        while (true) {
            this.deflater.outputBuffer = getBuffer();
            this.deflater.outputOffset = 0;
            this.deflater.outputCount = this.buffer.length;
            int i = this.deflater.deflateFlush(false);
            // Results 0 and 1 are accepted; anything else ends in an exception.
            if (i == 0 || i == 1) {
                // outputCount is the space left after the call, so buffer length minus it is the
                // number of compressed bytes produced; for example, 8192 minus 8000 left gives 192
                // bytes.
                this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflater.outputCount);
                // The loop ends only when all input is consumed and the last call left free space,
                // meaning the deflater had nothing more to emit; a full buffer means more output
                // may be waiting.
                if (!(this.deflater.inputCount == 0 && this.deflater.outputCount != 0)) {
                    continue;
                }

                break;
            }

            throw new InvalidOperationException(StringHelper.format("CompressorException: deflating error."));
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            // Only an explicit dispose on an open stream closes it, and the flag makes repeated
            // calls do nothing.
            if (disposing && this.baseStream != null) {
                close();
            }

            this.disposed = true;
        }
    }

    private void finish() {
        // If write was never called there is no deflater and no compressed data, so nothing is
        // written to the base stream.
        if (this.deflater == null) {
            return;
        }

        while (true) {
            this.deflater.outputBuffer = getBuffer();
            this.deflater.outputOffset = 0;
            this.deflater.outputCount = this.buffer.length;

            // The true flag asks the deflater to finish the stream, and the loop drains all the
            // output it still holds.
            int i = this.deflater.deflateFlush(true);

            if (i != 1 && i != 0) {
                throw new InvalidOperationException(StringHelper.format("CompressorException: deflating error."));
            }

            // Unlike write, an empty result is not passed to the base stream.
            if (this.buffer.length - this.deflater.outputCount > 0) {
                this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflater.outputCount);
            }

            if (this.deflater.inputCount == 0 && this.deflater.outputCount != 0) {
                break;
            }
        }

        // Flushes the base stream once the final bytes are written.
        flush();
    }
}
