package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.codec.imaging.psd.coreexceptions.PsdException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.ByteArrayConverter;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.StringFormatter;
import com.belvovio.metadata.internal.codec.imaging.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.codec.imaging.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * Base class for Deflater stream.
 * The written data is compressed with a zlib deflater into the base stream.
 *
 */
public class DeflaterOutputStream2 extends Stream2 {
    /**
     * Size of buffer.
     */
    protected int bufferSize = 8192;
    /**
     * Buffer field.
     */
    protected byte[] buffer;
    /**
     * Base stream.
     */
    protected Stream2 baseStream;
    /**
     * This is created only when useChecksum is true. write updates it with the uncompressed bytes,
     * and finishStream appends its value and length after the compressed data.
     */
    private Crc32Checksum crc;
    private final boolean leaveOpen;
    private final int level;
    private final boolean useChecksum;
    private boolean disposed;
    private ZlibDeflater deflater;

    /**
     * Initializes a new instance of the DeflaterOutputStream2,
     * specifying whether to leave the base stream open.
     *
     * @param baseStream  The base stream.
     * @param level       The deflate compression to use.
     * @param useChecksum if true to store checksum; otherwise false.
     * @param leaveOpen   true to leave the base stream open; otherwise, false.
     */
    public DeflaterOutputStream2(Stream2 baseStream, int level, boolean useChecksum, boolean leaveOpen) {
        this.baseStream = baseStream;
        this.leaveOpen = leaveOpen;
        this.level = level;
        this.useChecksum = useChecksum;
        if (this.useChecksum) {
            this.crc = new Crc32Checksum();
        }
    }

    /**
     * Gets a value indicating whether the current stream supports reading.
     *
     * @return true if the stream supports reading; otherwise, false.
     */
    @Override
    public boolean canRead() {
        return false;
    }

    /**
     * Gets a value indicating whether the current stream supports seeking.
     *
     * @return true if the stream supports seeking; otherwise, false.
     */
    @Override
    public boolean canSeek() {
        return false;
    }

    /**
     * Gets a value indicating whether the current stream supports writing.
     *
     * @return true if the stream supports writing; otherwise, false.
     */
    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    /**
     * Gets the length of the stream in bytes.
     *
     * @return A long value representing the length of the stream in bytes.
     */
    @Override
    public long getLength() {
        return this.baseStream.getLength();
    }

    /**
     * Getting the position is not supported; always throws.
     *
     * @return never returns normally.
     */
    @Override
    public long getPosition() {
        throw new UnsupportedFeatureException();
    }

    /**
     * Setting the position is not supported; always throws.
     *
     * @param val Position within the current stream.
     */
    @Override
    public void setPosition(long val) {
        throw new UnsupportedFeatureException();
    }

    /**
     * The deflater is created on the first write with count > 0. If the stream is closed without
     * such a write, finishStream returns at once and writes nothing, not even the checksum
     * trailer.
     */
    private ZlibDeflater getDeflater() {
        if (this.deflater == null) {
            this.deflater = new ZlibDeflater();
            this.deflater.totalIn = 0;
            this.deflater.init(level, useChecksum);
        }

        return this.deflater;
    }

    /**
     * The buffer is allocated on first use. Changing bufferSize after that has no effect.
     */
    private byte[] getBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[this.bufferSize];
        }

        return this.buffer;
    }

    /**
     * Closes the current stream and releases any resources associated with the current stream.
     */
    @Override
    public void close() {
        // A null baseStream marks the stream as closed, so a second close does nothing.
        if (this.baseStream == null) {
            return;
        }

        // finishStream runs inside try, so the deflater is ended and the base stream released even
        // if finishing throws.
        try {
            this.finishStream();
        } finally {
            if (this.deflater != null) {
                this.deflater.end();
                this.deflater = null;
            }

            if (!this.leaveOpen) {
                this.baseStream.close();
            }

            this.baseStream = null;
        }
    }

    /**
     * Ensures that all buffers for the current stream are written to the base stream.
     */
    @Override
    public void flush() {
        this.baseStream.flush();
    }

    /**
     * Reading is not supported; always throws.
     *
     * @param buffer A buffer to hold the data read from the string.
     * @param offset The location in buffer to begin storing data to.
     * @param count  The maximum number of bytes to read from the stream.
     * @return never returns normally.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Seeking is not supported; always throws.
     *
     * @param offset The point relative to origin from which to begin seeking.
     * @param origin The reference point used to obtain the new position.
     * @return never returns normally.
     */
    @Override
    public long seek(long offset, int origin) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Sets the length of the current stream in bytes.
     *
     * @param val Length of the current stream in bytes.
     */
    @Override
    public void setLength(long val) {
        this.baseStream.setLength(val);
    }

    /**
     * Writes a number of bytes to the base stream.
     *
     * @param data   An array of bytes.
     * @param offset The location in buffer to begin writing data from.
     * @param count  The maximum number of bytes to write to the stream.
     */
    @Override
    public void write(byte[] data, int offset, int count) {
        // The checksum covers the uncompressed input and is updated before the empty-write return.
        // An update of 0 bytes adds nothing.
        if (this.crc != null) {
            this.crc.update(data, offset, count);
        }

        if (count == 0) {
            return;
        }

        // The cancellation token is checked only once more than 100 deflate rounds have run since
        // the last check, not on every round.
        CancellationToken ct = Cancellation.current();
        int cancellationCheck = 0;

        // The deflater reads straight from the caller's array. It must not be kept beyond this
        // call, because the next write replaces it.
        this.getDeflater().inputBuffer = data;
        this.deflater.inputOffset = offset;
        this.deflater.inputCount = count;

        int status;
        do {
            if (cancellationCheck++ > 100) {
                if (ct.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                } else {
                    cancellationCheck = 0;
                }
            }

            // Each round refills the same output buffer from offset 0. The bytes produced are
            // buffer.length minus the outputCount left over.
            this.deflater.outputBuffer = this.getBuffer();
            this.deflater.outputOffset = 0;
            this.deflater.outputCount = this.buffer.length;

            status = this.deflater.deflate(false);
            // Only statuses 0 and 1 count as success. Any other status aborts the write.
            if (!(status == 0 || status == 1)) {
                throw new PsdException("deflating error ");
            }

            // The loop repeats until all input is consumed and a round leaves free output space. A
            // completely full buffer may mean more output is pending.
            this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflater.outputCount);
        } while (!((this.deflater.inputCount == 0) && (this.deflater.outputCount != 0)));
    }

    /**
     * Releases all resources used by the current instance.
     *
     * @param disposing A value indicating whether to dispose managed resources or not.
     */
    @Override
    protected void dispose(boolean disposing) {
        // Repeated calls do nothing. Closing happens only when disposing and the stream is not
        // already closed.
        if (!this.disposed) {
            if (disposing && this.baseStream != null) {
                this.close();
            }

            this.disposed = true;
        }
    }

    private void finishStream() {
        if (this.deflater == null) {
            return;
        }

        do {
            this.deflater.outputBuffer = this.getBuffer();
            this.deflater.outputOffset = 0;
            this.deflater.outputCount = this.buffer.length;

            // Passing true asks the deflater to flush everything it holds. The loop stops on the
            // same condition as in write.
            int status = this.deflater.deflate(true);
            if (!(status == 1 || status == 0)) {
                throw new PsdException(StringFormatter.format("deflating error.", new Object[0]));
            }

            // Empty rounds are not written to the base stream.
            if (this.buffer.length - this.deflater.outputCount > 0) {
                this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflater.outputCount);
            }
        } while (!((this.deflater.inputCount == 0) && (this.deflater.outputCount != 0)));

        this.flush();

        // The trailer is 4 bytes of CRC-32 followed by 4 bytes of uncompressed length, both over
        // the bytes given to write.
        if (this.useChecksum) {
            int crc32 = this.crc.getValue();
            this.baseStream.write(ByteArrayConverter.int32ToBytes(crc32), 0, 4);

            // The length keeps only its low 32 bits. Example: 5,000,000,000 bytes are stored as
            // 705,032,704.
            int length = (int) (this.crc.getLength() & 4294967295L);
            this.baseStream.write(ByteArrayConverter.int32ToBytes(length), 0, 4);
        }
    }
}
