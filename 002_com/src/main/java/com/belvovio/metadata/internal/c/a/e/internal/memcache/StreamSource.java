package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.IntegerText;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

/**
 * Indicates a portion of the stream which will be used for all stream operations.
 */
public class StreamSource extends DisposableResource {
    private final ByteStream stream;
    private final boolean ownsStream;
    private final long origin;

    public StreamSource(ByteStream stream) {
        // Does not take ownership, so disposing this source leaves the stream open.
        this(stream, false);
    }

    /**
     * Initializes a new instance of the StreamSource class.
     *
     * @param stream The stream.
     */
    public StreamSource(ByteStream stream, boolean ownsStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.stream = stream;
        this.ownsStream = ownsStream;
        // The base position is captured once. All positions and lengths below are relative to it:
        // with origin 100, relative position 0 is base position 100.
        this.origin = this.stream.getPosition();
    }

    /**
     * Gets the position from the beginning of the stream.
     */
    public long getPosition() {
        this.verifyNotDisposed();

        // Moving the base stream through getBaseStream shifts this value, but never origin.
        return this.stream.getPosition() - this.origin;
    }

    /**
     * Sets the position from the beginning of the stream.
     *
     * @param value The value.
     */
    public void setPosition(long value) {
        this.verifyNotDisposed();

        this.stream.setPosition(value + this.origin);
    }

    /**
     * Gets the base stream.
     *
     * @return The base stream.
     */
    public ByteStream getBaseStream() {
        this.verifyNotDisposed();

        return this.stream;
    }

    /**
     * Gets the length.
     *
     * @return The length.
     */
    public long getLength() {
        this.verifyNotDisposed();

        // Base length minus origin. For example, length 1000 and origin 100 give 900.
        return this.stream.getLength() - this.origin;
    }

    /**
     * Sets the length.
     *
     * @param value The length.
     */
    public void setLength(long value) {
        this.verifyNotDisposed();

        // The value is relative: setLength(50) with origin 100 sets the base length to 150.
        this.stream.setLength(value + this.origin);
    }

    /**
     * Gets the underlying stream of the given source.
     *
     * @return The underlying stream, or null if the source is null.
     */
    public static ByteStream streamOf(StreamSource streamSource) {
        // Reads the field directly, without the disposed check, so it also works on a disposed
        // source and returns null for null.
        ByteStream result = null;
        if (streamSource != null) {
            result = streamSource.stream;
        }
        return result;
    }

    /**
     * Writes bytes to the stream.
     *
     * @param bytes Bytes.
     */
    public void writeBytes(byte[] bytes) {
        this.verifyNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        this.stream.write(bytes, 0, bytes.length);
    }

    /**
     * Writes one byte to the stream.
     *
     * @param oneByte One byte to write to the stream.
     */
    public void writeByte(byte oneByte) {
        this.verifyNotDisposed();

        this.stream.writeByte(oneByte);
    }

    /**
     * Reads bytes from the stream.
     *
     * @param bytes Bytes.
     * @return The number of bytes read.
     */
    public int readBytes(byte[] bytes) {
        this.verifyNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // May read fewer bytes than the array holds. The return value is the count actually read.
        return this.stream.read(bytes, 0, bytes.length);
    }

    /**
     * Converts stream source to array.
     *
     * @return The byte array.
     */
    public byte[] toByteArray() {
        this.verifyNotDisposed();

        return this.getLength() == 0 ? new byte[0] : this.readRange(0, this.getLength());
    }

    /**
     * Reads range from the stream into the byte array.
     *
     * @param start      The start.
     * @param bytesCount The bytes count.
     * @return The range.
     */
    public byte[] readRange(long start, long bytesCount) {
        this.verifyNotDisposed();

        // Start must satisfy 0 <= start < length, and start + bytesCount must not pass the end.
        if (start >= this.getLength() || start < 0) {
            throw new ArgumentOutOfRangeException(
                    "position", "The starting position is out of stream bounds.");
        } else if (bytesCount > this.getLength()) {
            throw new ArgumentOutOfRangeException(
                    "bytesCount", "The stream does not contain so many bytes.");
        } else if (bytesCount + start > this.getLength() && bytesCount > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // A stream that cannot seek is accepted only if it already sits at start.
        if (this.stream.canSeek()) {
            this.setPosition(start);
        } else if (this.getPosition() != start) {
            throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        byte[] res = new byte[(int) bytesCount];

        int idx = 0;
        // Copies in chunks of at most 4096 bytes. For example, 10000 bytes are read as 4096, 4096
        // and 1808.
        byte[] buf = new byte[4096];
        while (bytesCount > 0) {
            long step = MathHelper.min(
                    buf.length, bytesCount);
            // A short read throws instead of retrying, leaving the position past the bytes already
            // consumed.
            if (this.stream.read(buf, 0, (int) step) == step) {
                System.arraycopy(buf, 0, res, idx, (int) step);
                idx += step;
                bytesCount -= step;
            } else {
                throw new IllegalStateException(
                        StringHelper.concatStrings(new String[]{"Copy operation cannot complete. Cannot read ", IntegerText.toString((int) step), " bytes."}));
            }
        }

        return res;
    }

    /**
     * Reads bytes.
     *
     * @param bytes  The bytes array.
     * @param start  Start index of the sequence.
     * @param length Length of the sequence.
     * @return Number of bytes read.
     */
    public int read(byte[] bytes, int start, int length) {
        this.verifyNotDisposed();

        return this.stream.read(bytes, start, length);
    }

    /**
     * Reads one byte.
     *
     * @return Read byte.
     */
    public int readByte() {
        this.verifyNotDisposed();

        return this.stream.readByte();
    }

    /**
     * Sets the position within the stream.
     *
     * @param offset The offset amount.
     * @param origin The origin.
     * @return The seek position
     */
    public long seek(long offset, int origin) {
        this.verifyNotDisposed();

        // Offsets from the beginning are relative to the start of this portion.
        if (origin == 0) {
            // The base stream is told the absolute offset, for example offset 10 with origin 100
            // becomes 110.
            this.stream.seek(offset + this.origin, origin);
        } else {
            // Offsets from the current position or the end need no adjustment, since both points
            // are shared with the base stream.
            this.stream.seek(offset, origin);
        }

        // Returns the position relative to origin, not the base stream's value.
        return this.getPosition();
    }

    /**
     * Resets the position.
     */
    public void reset() {
        this.verifyNotDisposed();

        // Back to origin, which is relative position 0.
        this.stream.seek(this.origin, 0);
    }

    /**
     * Writes whole sequence to the stream.
     *
     * @param bytes  The bytes array.
     * @param start  Start index of the sequence.
     * @param length Length of the sequence.
     */
    public void write(byte[] bytes, int start, int length) {
        this.verifyNotDisposed();

        this.stream.write(bytes, start, length);
    }

    /**
     * Called after the owned stream has been disposed.
     */
    protected void onDisposed(){
        // Empty hook for subclasses. It runs even if disposing the stream throws.
        ;
    }

    /**
     * Called before the owned stream is disposed.
     */
    protected void onDisposing(){
        // Empty hook for subclasses. It runs only for owned streams, before they are disposed.
        ;
    }

    /**
     * Disposes of object resources.
     */
    @Override
    protected void dispose() {
        // The finally block makes base disposal run even if releasing the stream throws.
        try {
            this.releaseStream();
        } finally {
            super.dispose();
        }
    }

    /**
     * Releases the stream.
     */
    private void releaseStream() {
        // Streams not owned are left open.
        if (this.ownsStream) {
            this.onDisposing();
            try {
                this.stream.dispose();
            } finally {
                this.onDisposed();
            }
        }
    }

}
