package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.platform.imaging.internal.util.Int32Formatter;
import com.belvovio.metadata.internal.core.platform.imaging.internal.util.IntConverter;
import com.belvovio.metadata.internal.core.platform.imaging.internal.util.StringFormatter;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.platform.imaging.system.io.Stream2;

/**
 * Provides functionality to limit reads and writes to a certain part of a {@link Stream2}.
 */
public class SubStream extends ManagedResource {
    /**
     * All positions and lengths seen through this class are relative to origin on this base
     * stream.
     */
    private final Stream2 baseStream;
    private final long origin;
    private final boolean disposeBase;

    /**
     * Initializes a new instance of the {@link SubStream} class.
     * Stream2 will not be disposed.
     *
     * @param stream The base stream.
     */
    public SubStream(Stream2 stream) {
        this(stream, false);
    }

    /**
     * Initializes a new instance of the {@link SubStream} class.
     *
     * @param stream The base stream.
     * @param disposeBase Whether the base stream is disposed together with this instance.
     */
    public SubStream(Stream2 stream, boolean disposeBase) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        baseStream = stream;
        this.disposeBase = disposeBase;

        // The base stream's position at construction becomes offset 0 of this view, so the base
        // stream must already be placed at the start of the part to expose.
        origin = baseStream.getPosition();
    }

    /**
     * Gets or sets the position.
     *
     * @return The position.
     */
    public long getPosition() {
        this.verifyNotDisposed();

        // Example: origin 100 and base position 130 give a relative position of 30.
        return baseStream.getPosition() - origin;
    }

    /**
     * Gets or sets the position.
     *
     * @param value The position to set.
     */
    public void setPosition(long value) {
        this.verifyNotDisposed();

        // The value is shifted by origin before reaching the base stream, so 0 means the start of
        // this view.
        baseStream.setPosition(value + origin);
    }

    /**
     * Gets the base stream.
     *
     * @return the base stream
     */
    public Stream2 getBaseStream() {
        verifyNotDisposed();

        return baseStream;
    }

    /**
     * Gets the length in bytes of the stream.
     *
     * @return A long value representing the length of the stream in bytes.
     */
    public long getLength() {
        this.verifyNotDisposed();

        // Everything after origin counts; the view has no upper bound of its own and reaches to
        // the end of the base stream.
        return baseStream.getLength() - origin;
    }

    /**
     * Sets the length of the current stream.
     *
     * @param value The desired length of the current stream in bytes.
     */
    public void setLength(long value) {
        this.verifyNotDisposed();

        // Setting a relative length of 10 with origin 100 makes the base stream 110 bytes long.
        baseStream.setLength(value + origin);
    }

    /**
     * Gets the base stream of the specified instance.
     *
     * @param stream The stream.
     * @return The base stream.
     */
    public static Stream2 baseStreamOf(SubStream stream) {
        // Reads the field directly, so no disposed check is made; a null argument gives null.
        Stream2 baseStream = null;
        if (stream != null)
            baseStream = stream.baseStream;
        return baseStream;
    }

    /**
     * Writes bytes to the current position in the stream.
     *
     * @param bytes An array of bytes. This method copies data from <b>bytes</b> to the current stream.
     */
    public void writeBytes(byte[] bytes) {
        verifyNotDisposed();

        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        baseStream.write(bytes, 0, bytes.length);
    }

    /**
     * Writes a byte to the current position in the stream.
     *
     * @param b The byte to write.
     */
    public void writeByte(byte b) {
        this.verifyNotDisposed();

        baseStream.writeByte(b);
    }

    /**
     * Reads a block of bytes from the stream and writes the data in a given buffer.
     *
     * @param bytes The buffer to receive the bytes.
     * @return The number of bytes read.
     */
    public int readInto(byte[] bytes) {
        this.verifyNotDisposed();

        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        return baseStream.read(bytes, 0, bytes.length);
    }

    /**
     * Reads all bytes of the stream.
     *
     * @return The buffer of bytes.
     */
    public byte[] readToEnd() {
        this.verifyNotDisposed();

        // Reads from relative position 0 up to the end, and moves the stream position.
        long length = getLength();
        if (length == 0) {
            return new byte[0];
        }
        return readRange(0, length);
    }

    /**
     * Reads the given number of bytes starting at the given position.
     *
     * @param position The starting position.
     * @param bytesCount The number of bytes to read.
     * @return The bytes read.
     */
    public byte[] readRange(long position, long bytesCount) {
        this.verifyNotDisposed();

        // The checks call getLength() and so depend on the base stream's current length.
        if (position >= getLength() || position < 0) {
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
        }
        if (bytesCount > getLength()) {
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
        }
        // Example: length 10, position 8 and count 4 pass the earlier checks but fail here, since
        // 8 + 4 > 10.
        if (bytesCount + position > getLength() && bytesCount > 0) {
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
        }

        // A stream without seeking is accepted only when it already sits at the requested
        // position.
        if (baseStream.canSeek()) {
            this.setPosition(position);
        } else if (this.getPosition() != position) {
            throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        // The cast to int limits a single read to what fits in a Java array.
        byte[] result = new byte[(int)bytesCount];
        long offset = 0;
        byte[] buffer = new byte[4096];
        while (bytesCount > 0) {
            long remainingCount = bytesCount;
            int blockSize = (int)IntConverter.min(buffer.length, remainingCount);
            int n = baseStream.read(buffer, 0, blockSize);

            // A short read from the base stream is treated as failure rather than retried, so
            // streams that return partial blocks cause an exception.
            if (n != blockSize) {
                throw new IllegalStateException(StringFormatter.concat(new String[]{"Copy operation cannot complete. Cannot read ", Int32Formatter.toString(blockSize), " bytes."}));
            }

            System.arraycopy(buffer, 0, result, (int)offset, n);

            offset += n;
            bytesCount -= n;
        }

        return result;
    }

    /**
     * Reads a block of bytes from the stream and writes the data in a given buffer.
     *
     * @param buffer The buffer to receive the bytes.
     * @param offset The offset in the buffer.
     * @param count The number of bytes to read.
     * @return The number of bytes read.
     */
    public int read(byte[] buffer, int offset, int count) {
        verifyNotDisposed();

        return baseStream.read(buffer, offset, count);
    }

    /**
     * Reads the byte from the stream.
     *
     * @return The byte.
     */
    public int readByte() {
        this.verifyNotDisposed();

        return baseStream.readByte();
    }

    /**
     * Sets the position within the current stream.
     *
     * @param offset A byte offset relative to the <b>origin</b> parameter.
     * @param origin The reference point; 0 means the start of this stream.
     * @return The new position within the current stream.
     */
    public long seek(long offset, int origin) {
        this.verifyNotDisposed();

        // Only origin 0 (start) is shifted by this view's origin; other reference points pass
        // through unchanged.
        if (origin == 0) {
            baseStream.seek(offset + this.origin, origin);
        } else {
            baseStream.seek(offset, origin);
        }

        return this.getPosition();
    }

    /**
     * Seeks the current stream start.
     */
    public void rewind() {
        this.verifyNotDisposed();

        // Goes to the base stream's absolute origin, the same as relative position 0.
        baseStream.seek(this.origin, 0);
    }

    /**
     * Writes an array of the bytes to the current position in the stream.
     *
     * @param bytes An array of bytes. This method copies data from <b>bytes</b> to the current stream starting from <b>offset</b>
     * @param offset The offset in the array.
     * @param count The number of bytes to write.
     */
    public void write(byte[] bytes, int offset, int count) {
        this.verifyNotDisposed();

        baseStream.write(bytes, offset, count);
    }

    /**
     * Called after the base stream has been disposed.
     */
    protected void onDisposed() {
    }

    /**
     * Called before the base stream is disposed.
     */
    protected void onDisposing() {
    }

    /**
     * Implementation of the dispose pattern.
     */
    @Override
    protected void releaseManagedResources() {
        try {
            // The finally makes the base class release run even when disposing the base stream
            // throws.
            releaseStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    /**
     * Releases the stream
     */
    private void releaseStream() {
        // The base stream is disposed only when this instance owns it; onDisposed runs even when
        // disposal throws.
        if (disposeBase) {
            onDisposing();

            try {
                baseStream.dispose();
            } finally {
                onDisposed();
            }
        }
    }
}
