package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.CompressorException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class DeflateStream extends Stream {
    protected Stream baseStream;
    protected byte[] buffer;
    private final boolean leaveOpen;
    private final int level;
    private final boolean writeChecksum;
    protected int bufferSize = 8192;
    private DeflateState deflateState;
    private Crc32 checksum;
    private boolean disposed;

    /**
     * The checksum is kept only when writeChecksum is set. Without it, getChecksum() returns 0.
     */
    public DeflateStream(Stream stream, int compressionLevel, boolean writeChecksum, boolean leaveOpen) {
        super();

        this.baseStream = stream;
        this.leaveOpen = leaveOpen;
        this.level = compressionLevel;
        this.writeChecksum = writeChecksum;
        if (this.writeChecksum)
            this.checksum = new Crc32();
    }

    /**
     * Gets a value indicating whether the stream supports reading.
     *
     * @return whether the stream supports reading.
     */
    public boolean canRead() {
        return false;
    }

    /**
     * Gets a value indicating whether the stream supports seeking.
     *
     * @return whether the stream supports seeking.
     */
    public boolean canSeek() {
        return false;
    }

    /**
     * Gets a value indicating whether the stream supports writing.
     *
     * @return whether the stream supports writing.
     */
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    /**
     * Gets a value that indicates the length of the stream in bytes.
     *
     * @return the length of the stream in bytes.
     */
    public long getLength() {
        return baseStream.getLength();
    }

    /**
     * Getting the position is not supported.
     *
     * @return never returns.
     */
    public long getPosition() {
        throw new NotImplementedException();
    }

    /**
     * Setting the position is not supported.
     */
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    int getChecksum() {
        return checksum == null ? 0 : this.checksum.getValue();
    }

    /**
     * The deflater is created lazily on first use, so a stream that is never written holds no
     * deflate state.
     */
    private DeflateState getDeflateState() {

        if (this.deflateState == null) {
            this.deflateState = new DeflateState();
            this.deflateState.strategy = 0;
            this.deflateState.initDeflate(this.level, this.writeChecksum);
        }

        return this.deflateState;
    }

    private byte[] getBuffer() {

        if (this.buffer == null) {
            this.buffer = new byte[this.bufferSize];
        }

        return this.buffer;
    }

    /**
     * Closes a current stream.
     */
    public void close() {
        // A null baseStream marks a stream that is already closed, which makes repeated close
        // calls harmless.
        if (this.baseStream == null) {
            return;
        }
        try {
            // Finishing writes the trailing compressed data. The finally block still releases the
            // deflater and drops baseStream even if finishing fails.
            this.finish();
        } finally {
            // getDeflateState() creates the state if it is missing, so the check is always true. A
            // stream that was never written allocates a deflater here just to end it.
            if (this.getDeflateState() != null) {
                this.deflateState.endDeflate();
            }

            if (!leaveOpen) {
                this.baseStream.close();
            }

            this.baseStream = null;
        }
    }


    /**
     * Clears buffers for this stream
     */
    public void flush() {
        baseStream.flush();
    }

    /**
     * Reading is not supported.
     *
     * @param buffer The destination buffer.
     * @param offset The offset into the destination buffer at which to begin writing.
     * @param count  The maximum number of bytes to read.
     * @return never returns.
     */
    public int read(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }

    /**
     * Seeking is not supported.
     *
     * @param offset The point relative to {@code origin} from
     *               which to begin seeking.
     * @param origin Specifies the beginning,
     *               the end, or the current position as a reference
     *               point for {@code offset}, using a value of type
     *               {@code SeekOrigin}.
     * @return never returns.
     */
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    /**
     * Sets the length of this stream to the given value.
     *
     * @param value The new length of the stream.
     */
    public void setLength(long value) {
        this.baseStream.setLength(value);
    }

    /**
     * Writes a block of bytes to this stream using data from
     * a buffer.
     *
     * @param buffer The buffer containing data.
     * @param offset The zero-based byte offset in {@code buffer} at which to begin copying bytes to the current stream.
     * @param count  The maximum number of bytes to write.
     */
    public void write(byte[] buffer, int offset, int count) {
        // The checksum is updated before the zero-count check, but a count of zero adds nothing
        // anyway.
        if (this.checksum != null) {
            this.checksum.update(buffer, offset, count);
        }

        if (count == 0) {
            return;
        }

        DeflateState deflateState = this.getDeflateState();

        deflateState.inputBuffer = buffer;
        deflateState.nextIn = offset;
        deflateState.availableBytesIn = count;

        // Each pass refills the output buffer. The loop repeats while input remains or the buffer
        // came back completely full, since a full buffer may mean more output is pending.
        do {
            deflateState.outputBuffer = this.getBuffer();
            deflateState.nextOut = 0;
            deflateState.availableBytesOut = this.buffer.length;

            int writeStatus = deflateState.deflate(false);

            // 0 and 1 are the only success codes of the deflater.
            if (writeStatus != 0 &&
                    writeStatus != 1) {
                throw new CompressorException("deflating error ");
            }

            // Only the bytes the deflater produced are written: the buffer length minus the space
            // it left unused.
            this.baseStream.write(this.buffer, 0, this.buffer.length - deflateState.availableBytesOut);
        } while (deflateState.availableBytesIn != 0 || deflateState.availableBytesOut == 0);
    }


    /**
     * Releases the resources used by this stream.
     *
     * @param disposing true to release both managed and unmanaged resources; false to release only unmanaged resources.
     */
    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                if (this.baseStream != null) {
                    this.close();
                }
            }
            this.disposed = true;
        }
    }


    /**
     * Without a deflater, nothing was written, so there is nothing to finish and no checksum
     * trailer is written.
     */
    private void finish() {
        if (this.deflateState == null)
            return;

        do {
            this.deflateState.outputBuffer = this.getBuffer();
            this.deflateState.nextOut = 0;
            this.deflateState.availableBytesOut = this.buffer.length;
            int writeStatus = this.deflateState.deflate(true);

            if ((writeStatus != 1 && writeStatus != 0))
                throw new CompressorException(StringHelper.format("deflating error.", new Object[0]));

            if ((buffer.length - this.deflateState.availableBytesOut) > 0) {
                this.baseStream.write(this.buffer, 0, (buffer.length - this.deflateState.availableBytesOut));
            }
        } while (this.deflateState.availableBytesIn != 0 || this.deflateState.availableBytesOut == 0);

        flush();

        // The trailer is the CRC followed by the input byte count, each as 4 bytes in the byte
        // order ByteConverter uses.
        if (this.writeChecksum) {
            int checksumValue = this.checksum.getValue();
            this.baseStream.write(ByteConverter.getBytes(checksumValue), 0, 4);
            // The mask 0xFFFFFFFF is the int -1, so the long is not truncated by it. The int cast
            // keeps the low 32 bits, so the count wraps for inputs of 4 GiB or more.
            int totalBytesIn = (int) (this.checksum.getTotalBytes() & 0xFFFFFFFF);
            this.baseStream.write(ByteConverter.getBytes(totalBytesIn), 0, 4);
        }
    }
}
