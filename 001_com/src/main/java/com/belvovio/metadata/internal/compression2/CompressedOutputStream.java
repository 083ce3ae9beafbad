/*
 * Compresses bytes written to it with a deflate engine and writes the compressed output to an
 * underlying stream; it is write-only and not seekable. Each write hands the caller's array to the
 * lazily created DeflateStream and drains it, one reusable output buffer at a time, into the base
 * stream. Closing runs finish, which pushes out the remaining compressed data with the final flag
 * and then, when CRC tracking is on, appends the CRC-32 of the uncompressed input and its length.
 * The engine is then ended and the base stream closed unless it was to be left open; the base
 * stream reference is dropped, so the stream cannot be used afterwards.
 */
package com.belvovio.metadata.internal.compression2;

import com.belvovio.metadata.internal.core.shared.base.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shared.base.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.shared.base.internal.zlib.ZlibException;
import com.belvovio.metadata.internal.core.shared.base.ms.System.BitConverter;
import com.belvovio.metadata.internal.core.shared.base.ms.System.StringHelper;

public class CompressedOutputStream extends SeekableStream {

    /**
     * Set to null by close; close and dispose treat null as the already-closed marker.
     */
    protected SeekableStream baseStream;
    private final boolean leaveOpen;
    /**
     * Size of each output chunk; it must be set before the first write, because getBuffer
     * allocates the buffer only once.
     */
    protected int bufferSize = 8192;
    protected byte[] buffer;
    private final int compressionLevel;
    private final boolean computeCrc;
    private boolean disposed;
    private DeflateStream deflateStream;
    private Crc32 crc;

    public CompressedOutputStream(SeekableStream output, int level, boolean calculateCrc, boolean keepOpen) {
        this.baseStream = output;
        this.leaveOpen = keepOpen;
        this.compressionLevel = level;
        this.computeCrc = calculateCrc;
        if (this.computeCrc) {
            this.crc = new Crc32();
        }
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
        throw new NotSupportedException();
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException();
    }

    /**
     * Created on first use, so a stream that is never written to builds no engine; the CRC flag is
     * passed as the engine's noHeader argument, so CRC mode asks the engine to skip its own
     * header.
     */
    private DeflateStream getDeflateStream() {
        if (deflateStream == null) {
            deflateStream = new DeflateStream();
            deflateStream.flags = 0;
            deflateStream.initialize(this.compressionLevel, this.computeCrc);
        }

        return deflateStream;
    }

    private byte[] getBuffer() {
        if (buffer == null) {
            buffer = new byte[bufferSize];
        }
        return buffer;
    }

    /**
     * Returns at once when already closed; ending the engine and releasing the base stream sit in
     * finally, so they still run if finish throws.
     */
    @Override
    public void close() {
        if (baseStream == null) {
            return;
        }
        try {
            finish();
        } finally {
            if (getDeflateStream() != null) {
                deflateStream.end();
            }
            if (!leaveOpen) {
                baseStream.close();
            }

            baseStream = null;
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
        baseStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The CRC covers the uncompressed input and is updated before the zero-count check, which
        // is harmless because an empty write adds nothing to it.
        if (crc != null) {
            crc.update(buffer, offset, count);
        }

        if (count == 0)
            return;

        getDeflateStream().inputBuffer = buffer;
        deflateStream.inputOffset = offset;
        deflateStream.availableIn = count;

        // Each round gives the engine an empty output buffer; the loop stops only once all input
        // is consumed and the engine left output space unused, since a completely filled buffer
        // means more compressed data may still be waiting. Return codes 0 and 1 are accepted and
        // any other code throws.
        do {
            deflateStream.outputBuffer = this.getBuffer();
            deflateStream.outputOffset = 0;
            deflateStream.availableOut = this.buffer.length;
            int rc = this.deflateStream.deflate(false);
            if (rc != 0 && rc != 1) {
                throw new ZlibException("deflating error ");
            }

            // Only the bytes the engine produced are written: the buffer length minus the space it
            // left available.
            this.baseStream.write(this.buffer, 0, this.buffer.length - deflateStream.availableOut);

        } while (!(this.deflateStream.availableIn == 0 && this.deflateStream.availableOut != 0));
    }

    /**
     * Only the first call acts; with disposing set it closes the stream if close has not already
     * run.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                if (baseStream != null) {
                    close();
                }
            }

            disposed = true;
        }
    }

    private void finish() {
        if (deflateStream == null) {
            return;
        }

        // Same draining loop as write, but with the final flag so the engine emits everything it
        // still holds; rounds that produce no bytes write nothing.
        while (true) {
            deflateStream.outputBuffer = getBuffer();
            deflateStream.outputOffset = 0;
            deflateStream.availableOut = buffer.length;
            int rc = this.deflateStream.deflate(true);

            if (rc != 1 && rc != 0) {
                throw new ZlibException(StringHelper.format("deflating error."));
            }

            if ((this.buffer.length - this.deflateStream.availableOut) > 0) {
                this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflateStream.availableOut);
            }

            if (this.deflateStream.availableIn == 0 && this.deflateStream.availableOut != 0) {
                break;
            }
        }

        this.flush();

        // Trailer: CRC-32 of the input followed by its length.
        if (this.computeCrc) {
            int crcValue = this.crc.getValue();
            this.baseStream.write(BitConverter.getBytes(crcValue), 0, 4);
            // The length field keeps only the low 32 bits of the byte count: for example
            // 5,000,000,000 input bytes are recorded as 705,032,704.
            int lengthValue = (int) (this.crc.getTotalBytes() & 0xffffffffL);
            this.baseStream.write(BitConverter.getBytes(lengthValue), 0, 4);
        }
    }
}
