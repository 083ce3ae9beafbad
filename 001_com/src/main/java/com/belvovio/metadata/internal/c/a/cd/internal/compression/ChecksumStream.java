package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * The checksum class.
 */
public class ChecksumStream extends Stream {
    /**
     * -99 is a marker meaning no limit was given. The public constructors that take a length
     * reject negatives, so the marker cannot clash with a real limit.
     */
    private static final long UNKNOWN_LENGTH = -99L;
    private final Stream baseStream;
    private final Crc32 checksum;
    /**
     * The length limit of the stream, or {@code UNKNOWN_LENGTH}.
     */
    private long length = UNKNOWN_LENGTH;
    private boolean leaveOpen;

    /**
     * Initializes a new instance of the {@code ChecksumStream} class.
     *
     * @param baseStream the underlying stream.
     */
    public ChecksumStream(Stream baseStream) {
        // By default the base stream is left open when this stream closes.
        this(true, UNKNOWN_LENGTH, baseStream);
    }

    /**
     * Initializes a new instance of the {@code ChecksumStream} class.
     *
     * @param baseStream the underlying stream.
     * @param leaveOpen  {@code leaveOpen}.
     */
    public ChecksumStream(Stream baseStream, boolean leaveOpen) {
        this(leaveOpen, UNKNOWN_LENGTH, baseStream);
    }

    /**
     * Initializes a new instance of the {@code ChecksumStream} class.
     *
     * @param baseStream the underlying stream.
     * @param length     {@code length}.
     */
    public ChecksumStream(Stream baseStream, long length) {
        this(true, length, baseStream);
        // The check runs after the delegating call because Java requires this(...) to be the first
        // statement. A negative length still raises an exception.
        if (length < 0) {
            throw new ArgumentException("length");
        }
    }

    /**
     * Initializes a new instance of the {@code ChecksumStream} class.
     *
     * @param baseStream the underlying stream.
     * @param length     {@code length}.
     * @param leaveOpen  {@code leaveOpen}.
     */
    public ChecksumStream(Stream baseStream, long length, boolean leaveOpen) {
        this(leaveOpen, length, baseStream);
        if (length < 0) {
            throw new ArgumentException("length");
        }
    }


    /**
     * Only this constructor accepts UNKNOWN_LENGTH, which is what lets the public overloads
     * without a length pass the marker.
     */
    private ChecksumStream(boolean leaveOpen, long length, Stream baseStream) {
        super();
        this.baseStream = baseStream;
        this.checksum = new Crc32();
        this.length = length;
        this.leaveOpen = leaveOpen;
    }

    /**
     * Gets a value indicating whether the stream supports reading.
     *
     * @return whether the stream supports reading.
     */
    public boolean canRead() {
        return baseStream.canRead();
    }

    /**
     * Gets a value indicating whether the stream supports seeking.
     *
     * @return whether the stream supports seeking.
     */
    public boolean canSeek() {
        return baseStream.canSeek();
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
     * Gets the checksum.
     *
     * @return int
     */
    public int getChecksum() {
        return this.checksum.getValue();
    }

    /**
     * Gets a value indicating the leave open status.
     */
    public boolean isLeaveOpen() {
        return leaveOpen;
    }

    /**
     * Sets a value indicating the leave open status.
     */
    public void setLeaveOpen(boolean leaveOpen) {
        this.leaveOpen = leaveOpen;
    }

    /**
     * Gets a value that indicates the length of the stream in bytes.
     *
     * @return the length of the stream in bytes.
     */
    public long getLength() {
        // Without an explicit limit, the length is taken from the underlying stream.
        if (length == ChecksumStream.UNKNOWN_LENGTH) {
            return baseStream.getLength();
        } else {
            return length;
        }
    }

    /**
     * Gets a value that indicates position in the stream in bytes.
     *
     * @return a value that indicates position in the stream in bytes.
     */
    public long getPosition() {
        // The position is the number of bytes passed through the checksum, counting both reads and
        // writes, and not the base stream's own position.
        return checksum.getTotalBytes();
    }

    /**
     * Setting the position is not supported.
     */
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    /**
     * Gets the bytes transferred.
     *
     * @return long
     */
    public long getBytesTransferred() {
        return checksum.getTotalBytes();
    }

    /**
     * Closes the current stream and, unless leave open is set,
     * the underlying stream.
     */
    public void close() {
        // The underlying stream is closed only when leaveOpen is false.
        super.close();
        if (!leaveOpen) {
            baseStream.close();
        }
    }

    /**
     * Clears buffers for this stream and causes any buffered
     * data to be written to the file.
     */
    public void flush() {
        baseStream.flush();
    }

    /**
     * Reads a block of bytes from the stream and writes the
     * data in a given buffer.
     *
     * @param buffer The destination buffer.
     * @param offset The offset into the destination buffer at which to begin writing.
     * @param count  The maximum number of bytes to read.
     * @return The number of bytes read.
     */
    public int read(byte[] buffer, int offset, int count) {
        int real_count = count;
        // With a limit set, reads stop at the limit. The request is cut down to the bytes
        // remaining, and once the limit is reached the method returns 0 without touching the base
        // stream.
        if (length != UNKNOWN_LENGTH) {
            if (checksum.getTotalBytes() >= length) {
                return 0;
            }

            long real_left = length - checksum.getTotalBytes();
            if (real_left < count) {
                // The cast is safe here because real_left is below count, which is an int.
                real_count = (int) real_left;
            }
        }

        int bytes_read = baseStream.read(buffer, offset, real_count);
        // Only bytes actually returned are hashed, so a negative or zero result leaves the
        // checksum and the position unchanged.
        if (bytes_read > 0) {
            checksum.update(buffer, offset, bytes_read);
        }

        return bytes_read;
    }

    /**
     * Sets the current position of this stream to the given value.
     *
     * @param offset The point relative to {@code origin} from
     *               which to begin seeking.
     * @param origin Specifies the beginning,
     *               the end, or the current position as a reference
     *               point for {@code offset}, using a value of type
     *               {@code SeekOrigin}.
     * @return The new position in the stream.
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
        throw new NotImplementedException();
    }

    /**
     * Writes a block of bytes to this stream using data from
     * a buffer.
     *
     * @param buffer The buffer containing data to write to the stream.
     * @param offset The zero-based byte offset in {@code buffer} at which to begin copying bytes to the current stream.
     * @param count  The maximum number of bytes to write.
     */
    public void write(byte[] buffer, int offset, int count) {
        if (count > 0) {
            // The data is hashed before it is written, so the checksum covers the bytes even if
            // the base write then fails.
            checksum.update(buffer, offset, count);
        }

        baseStream.write(buffer, offset, count);
    }
}
