package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/// <summary>
/// A stream with an offset.
/// </summary>
public class OffsetStream extends DisposableBase {
    public static final int DEFAULT_BUFFER_SIZE = 4 * 1024;

    /// <summary>
    /// The base stream.
    /// </summary>
    private final DataStream baseStream;
    /// <summary>
    /// Base stream offset. This offset is taken into account in such operations as <see cref="readBytes"/> seek operations etc.
    /// </summary>
    private final long baseOffset;
    /// <summary>
    /// Information whether this stream owns base stream. If so, the stream must be disposed when the current stream is disposed.
    /// </summary>
    private final boolean ownsStream;

    /// <summary>
    /// Initializes a new instance of the <see cref="OffsetStream" /> class.
    /// </summary>
    /// <param name="stream">The base stream.</param>
    /// <exception cref="ArgumentNullException">Occurs when stream is <c>null</c>.</exception>
    public OffsetStream(DataStream stream) {
        this(stream, false);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OffsetStream" /> class.
    /// </summary>
    /// <param name="baseStream">The base stream.</param>
    /// <param name="ownsStream">if this stream owns base stream.</param>
    /// <exception cref="ArgumentNullException">Occurs when stream is <c>null</c>.</exception>
    /// <remarks>Owning the base stream causes the base stream to be disposed when the current stream is disposed.</remarks>
    public OffsetStream(DataStream baseStream, boolean ownsStream) {
        if (baseStream == null)
            throw new ArgumentNullException("stream");
        this.baseStream = baseStream;
        this.ownsStream = ownsStream;
        // The base offset is captured once from the stream's position at construction, so every
        // later position and length in this class is relative to that point; moving the base
        // stream before wrapping it changes where offset zero lies.
        this.baseOffset = this.baseStream.getPosition();
    }

    /// <summary>
    /// Gets or sets the stream position.
    /// </summary>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public long getPosition() {
        checkNotDisposed();
        // Position is reported relative to the base offset, so it is negative whenever the base
        // stream has been moved before the offset.
        return baseStream.getPosition() - baseOffset;
    }

    public void setPosition(long position) {
        checkNotDisposed();
        // A position of 0 maps to the base offset; for example, with a base offset of 100,
        // setPosition(20) moves the base stream to 120.
        baseStream.setPosition(position + baseOffset);
    }

    /// <summary>
    /// Gets the underlying stream.
    /// </summary>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public DataStream getBaseStream() {
        checkNotDisposed();
        return baseStream;
    }

    /// <summary>
    /// Gets a value indicating whether this stream owns base stream.
    /// </summary>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    /// <remarks>Owning the base stream causes the base stream to be disposed when the current stream is disposed.</remarks>
    public boolean getOwnsStream() {
        checkNotDisposed();
        return ownsStream;
    }

    /// <summary>
    /// Gets the length of the underlying stream excluding the starting offset
    /// </summary>
    /// <value>
    /// The length.
    /// </value>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public long getLength() {
        checkNotDisposed();
        // Length excludes the bytes before the base offset; a base stream of 1000 bytes wrapped at
        // 100 reports 900.
        return baseStream.getLength() - baseOffset;
    }

    public void setLength(long value) {
        checkNotDisposed();
        // The requested length is translated back to absolute base-stream terms by adding the base
        // offset.
        baseStream.setLength(value + baseOffset);
    }

    /// <summary>
    /// Gets a value indicating whether this stream is readable.
    /// </summary>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public boolean isReadable() {
        checkNotDisposed();
        return baseStream.canRead();
    }

    /// <summary>
    /// Gets a value indicating whether this stream is seekable.
    /// </summary>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public boolean isSeekable() {
        checkNotDisposed();
        return baseStream.canSeek();
    }

    /// <summary>
    /// Gets a value indicating whether this stream is writeable.
    /// </summary>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public boolean isWritable() {
        checkNotDisposed();
        return baseStream.canWrite();
    }

    /// <summary>
    /// Unwraps the specified byte stream returning the base stream.
    /// </summary>
    /// <param name="stream">The stream to unwrap.</param>
    /// <returns>The underlying stream or <c>null</c>.</returns>
    public static DataStream unwrap(OffsetStream stream) {
        // Null input gives null rather than an exception.
        DataStream result = null;
        if (stream != null)
            result = stream.baseStream;
        return result;
    }

    /// <summary>
    /// Clears all buffers for this stream and causes any buffered data to be written to the underlying stream.
    /// </summary>
    public void flush() {
        checkNotDisposed();
        baseStream.flush();
    }

    /// <summary>
    /// Writes the entire buffer to the stream at the current position.
    /// </summary>
    /// <param name="bytes">The array to write down to the stream.</param>
    public void write(byte[] bytes) {
        checkNotDisposed();
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        baseStream.write(bytes, 0, bytes.length);
    }

    /// <summary>
    /// Writes a single byte to the underlying stream.
    /// </summary>
    /// <param name="value">The value.</param>
    public void writeByte(byte value) {
        checkNotDisposed();
        baseStream.writeByte(value);
    }

    /// <summary>
    /// Reads the bytes from the stream and write it down to the <paramref name="bytes" /> array.
    /// </summary>
    /// <param name="bytes">The array to fill with data.</param>
    /// <returns>The number of bytes <b>written</b> to the <paramref name="bytes" /> array. May be lower than the <paramref name="bytes" /> length eg. if the stream contain fewer bytes.</returns>
    public int read(byte[] bytes) {
        checkNotDisposed();
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        return baseStream.read(bytes, 0, bytes.length);
    }

    /// <summary>
    /// Converts current stream to the byte array.
    /// </summary>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public byte[] toArray() {
        checkNotDisposed();
        // The read starts at relative position 0, so it moves the stream position and copies only
        // the bytes after the base offset.
        return this.getLength() == 0 ? new byte[0] : readBytes(0, this.getLength());
    }

    /// <summary>
    /// Shifts the stream data by the given number of bytes.
    /// </summary>
    /// <param name="shift">The signed shift argument.</param>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public void shiftData(long shift) {
        // The shift starts from the current position, which must lie inside the data; shifting at
        // or past the end is rejected even when there is nothing to move.
        if (this.getPosition() >= this.getLength() || this.getPosition() < 0) {
            throw new IllegalStateException("FrameworkException: Cannot perform shift as position is out of stream bounds.");
        } else if (shift != 0) {
            long lengthBytes = this.getLength();
            if (shift > 0) // extend stream if necessary
            {
                // A forward shift grows the stream first, so the last block can be written past
                // the old end.
                this.setLength(lengthBytes + shift);
            }

            // This check runs after a forward shift has already extended the stream, but it can
            // only fail for a backward shift.
            if (this.getPosition() + shift < 0) {
                throw new ArgumentOutOfRangeException("shift", "The backward shift causes data to pass stream beginning. Cannot proceed.");
            }

            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            long startPos = this.getPosition();
            // Blocks are at most 4096 bytes; for example, with a length of 10000 and a start of
            // 1000, the first block is 4096 bytes.
            int read = (int) MathUtils.min(buffer.length, lengthBytes - startPos);
            long fromPos = startPos;
            // A forward shift copies blocks from the end backwards and a backward shift copies
            // them from the start forwards, so no block is overwritten before it has been read.
            if (shift > 0) {
                // start from the last block
                fromPos = lengthBytes - read;
            }
            // The loop ends when no bytes remain between the start position and the end (backward
            // shift) or before the current block (forward shift).
            while (read > 0) {
                this.setPosition(fromPos);
                // perform read
                if (this.baseStream.read(buffer, 0, read) != read) {
                    // A short read stops the shift partway, and bytes that have already moved are
                    // not restored.
                    throw new IllegalStateException("FrameworkException: Shift error occured. Cannot proceed. The data may be corrupted.");
                }

                // perform write
                this.setPosition(fromPos + shift);
                this.baseStream.write(buffer, 0, read);

                // determine next block position
                if (shift < 0) {
                    fromPos = (fromPos + read);
                    read = (int) MathUtils.min(buffer.length, lengthBytes - fromPos);
                } else {
                    // Going backwards, the next block is whatever remains before fromPos, up to
                    // the buffer size, and it ends exactly where the previous block began.
                    read = (int) MathUtils.min(buffer.length, fromPos - startPos);
                    fromPos -= read;
                }
            }

            if (shift < 0) // shrink stream if necessary
            {
                // A backward shift leaves stale bytes at the tail, so the stream is cut short by
                // the size of the shift.
                this.setLength(this.getLength() + shift);
            }
        }
    }

    /// <summary>
    /// Reads a specified number of bytes starting from the given position.
    /// </summary>
    /// <param name="position">The starting position.</param>
    /// <param name="bytesCount">The desired number of bytes.</param>
    /// <returns>An array with specified data.</returns>
    public byte[] readBytes(long position, long bytesCount) {
        checkNotDisposed();
        // Position must lie inside the data, so a read at position 0 of an empty stream throws
        // even when the count is 0.
        if (position >= this.getLength() || position < 0) {
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
        }
        if (bytesCount > this.getLength()) {
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
        }
        // The count is checked both on its own and together with the position; a count of 0 never
        // fails this check.
        if (bytesCount + position > this.getLength() && bytesCount > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // A stream that cannot seek is accepted only if it already sits at the requested position.
        if (this.baseStream.canSeek()) {
            this.setPosition(position);
        } else if (this.getPosition() != position) {
            throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        // The output array is sized from a long and cast to int, so counts above Integer.MAX_VALUE
        // are not supported.
        byte[] output = new byte[(int) bytesCount];
        long writeOffset = 0;

        int read;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        while (bytesCount > 0) {
            int bytesToRead = (int) MathUtils.min(buffer.length, bytesCount);
            read = this.baseStream.read(buffer, 0, bytesToRead);
            // Any short read is treated as fatal rather than retried.
            if (read != bytesToRead) {
                throw new IllegalStateException("Copy operation cannot complete. Cannot read " + IntegerFormatter.toText(bytesToRead) + " bytes.");
            }

            System.arraycopy(buffer, 0, output, (int) writeOffset, bytesToRead);
            writeOffset += read;
            bytesCount -= read;
        }

        return output;
    }

    /// <summary>
    /// Reads a bytes from the stream using the current position of the stream.
    /// </summary>
    /// <param name="buffer">The buffer for the copied bytes.</param>
    /// <param name="offset">The zero-based byte offset in <paramref name="buffer" /> at which to begin storing the data read from the current stream.</param>
    /// <param name="count">The maximum number of bytes to be read from the current stream.</param>
    /// <returns>The total number of bytes read into the buffer. This can be less than the number of bytes requested if that many bytes are not currently available, or zero (0) if the end of the stream has been reached.</returns>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public int readRange(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        return baseStream.read(buffer, offset, count);
    }

    /// <summary>
    /// Reads a single byte from the stream (advances current position).
    /// </summary>
    /// <returns>A single byte read from the stream or <c>-1</c> when the end of the stream was encountered.</returns>
    public int readSingleByte() {
        checkNotDisposed();
        return baseStream.readByte();
    }

    /// <summary>
    /// Seeks data in the stream.
    /// </summary>
    /// <param name="offset">The offset (relative to <paramref name="origin"/>).</param>
    /// <param name="origin">The origin.</param>
    /// <returns>The current stream position (relative to <see cref="baseOffset"/>).</returns>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public long seek(long offset, int origin) {
        checkNotDisposed();
        if (origin == 0) // seeking from the beginning takes the base offset into account
            baseStream.seek(offset + baseOffset, origin);
        else
            baseStream.seek(offset, origin);
        return this.getPosition();
    }

    /// <summary>
    /// Moves the stream position so it points to the beginning of the stream.
    /// </summary>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public void rewind() {
        checkNotDisposed();
        this.baseStream.seek(this.baseOffset, 0);
    }

    /// <summary>
    /// Writes the data into the stream using the current position of the stream.
    /// </summary>
    /// <param name="buffer">The buffer containing bytes to write.</param>
    /// <param name="offset">The zero-based byte offset in <paramref name="buffer" /> copy data from.</param>
    /// <param name="count">The maximum number of bytes to copy into the stream.</param>
    /// <exception cref="ObjectDisposedException">Occurs when the stream is disposed.</exception>
    public void writeRange(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        baseStream.write(buffer, offset, count);
    }

    /// <summary>
    /// Copies the data to the specified stream up to the current stream length.
    /// </summary>
    /// <param name="destinationStream">The destination stream.</param>
    public void copyTo(DataStream destinationStream) {
        copyTo(destinationStream, DEFAULT_BUFFER_SIZE, this.getLength());
    }

    /// <summary>
    /// Copies the data to the specified stream up to the current stream length.
    /// </summary>
    /// <param name="destinationStream">The destination stream.</param>
    /// <param name="bufferSize">Size of the buffer. The buffer size must be positive.</param>
    void copyTo(DataStream destinationStream, int bufferSize) {
        copyTo(destinationStream, bufferSize, this.getLength());
    }

    /// <summary>
    /// Copies the data to the specified stream up to the current stream length.
    /// </summary>
    /// <param name="destinationStream">The destination stream.</param>
    /// <param name="bufferSize">Size of the buffer. The buffer size must be positive.</param>
    /// <param name="length">The length of the data to copy, in bytes.</param>
    public void copyTo(DataStream destinationStream, int bufferSize, long length) {
        checkNotDisposed();

        if (destinationStream == null) {
            throw new ArgumentNullException("destinationStream");
        }

        // Comparing the references only catches the identical base stream; subclasses add further
        // checks in validateDestination.
        if (destinationStream == baseStream) {
            throw new IllegalStateException("Saving to the same stream is not allowed.");
        }

        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
        }

        validateDestination(destinationStream);

        // The buffer is never larger than the requested length, so small copies allocate small
        // buffers; a length of 0 allocates an empty buffer and copies nothing.
        byte[] buffer = new byte[(int) (MathUtils.min(bufferSize, length))];

        while (length > 0) {
            // The copy reads from the current base-stream position, not from the base offset.
            int bytesRead = baseStream.read(buffer, 0, (int) MathUtils.min(buffer.length, length));
            // The copy stops quietly at end of stream, so fewer than the requested length bytes
            // may be written.
            if (bytesRead <= 0)
                break;
            destinationStream.write(buffer, 0, bytesRead);
            length -= bytesRead;
        }
    }

    /// <summary>
    /// Copies the data to the file\stream up to the current stream length.
    /// </summary>
    /// <param name="filePath">The full path to the file.</param>
    public void saveTo(String filePath) {
        saveTo(filePath, DEFAULT_BUFFER_SIZE, this.getLength());
    }

    /// <summary>
    /// Copies the data to the file\stream up to the current stream length.
    /// </summary>
    /// <param name="filePath">The full path to the file.</param>
    /// <param name="bufferSize">Size of the buffer to perform read operation.</param>
    public void saveTo(String filePath, int bufferSize) {
        saveTo(filePath, bufferSize, this.getLength());
    }

    /// <summary>
    /// Copies the data to the file\stream.
    /// </summary>
    /// <param name="filePath">The full path to the file.</param>
    /// <param name="bufferSize">Size of the buffer to perform read operation.</param>
    /// <param name="length">The length of the data to copy, in bytes.</param>
    public void saveTo(String filePath, int bufferSize, long length) {
        checkNotDisposed();

        if (filePath == null)
            throw new ArgumentNullException("filePath");

        // Moves to the stream's zero, so the copy begins at the base offset.
        this.setPosition(0);

        FileStream2 outputStream = FileUtils.openStream(filePath);
        try {
            copyTo(outputStream, bufferSize, length);
        } finally {
            if (outputStream != null)
                outputStream.dispose();
        }
    }

    /// <summary>
    /// Copies all the data, from the beginning of the stream data, to the secondary stream.
    /// </summary>
    /// <param name="destinationStream">The destination.</param>
    public void copyRemainingTo(OffsetStream destinationStream) {
        // The whole length, matching copyBytesTo, which always copies from the start of the data.
        copyBytesTo(destinationStream, this.getLength());
    }

    /// <summary>
    /// Copies a number of bytes from the beginning of the stream data into destination stream.
    /// </summary>
    /// <param name="destinationStream">The destination stream.</param>
    /// <param name="bytesToCopy">The desired number of bytes to copy.</param>
    public void copyBytesTo(OffsetStream destinationStream, long bytesToCopy) {
        // The whole stream is read into memory first, so memory use is the full stream length no
        // matter how few bytes are copied.
        MemoryStream2 sourceStream = new MemoryStream2(this.toArray());
        try {
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

            int read;
            while (bytesToCopy > 0) {
                int bytesToRead = (int) MathUtils.min(buffer.length, bytesToCopy);
                read = sourceStream.read(buffer, 0, bytesToRead);
                if (read != bytesToRead)
                    throw new ImageException2("Copy operation cannot complete. Cannot read " + IntegerFormatter.toText(bytesToRead) + " bytes.");

                bytesToCopy -= read;
                destinationStream.writeRange(buffer, 0, bytesToRead);
            }
        } finally {
            if (sourceStream != null)
                sourceStream.dispose();
        }
    }

    /// <summary>
    /// Occurs after the the base stream is disposed.
    /// </summary>
    protected void onDisposed() {
    }

    /// <summary>
    /// Occurs before the base stream is disposed.
    /// </summary>
    /// <remarks>Occurs when the base stream is going to be disposed. The base stream will be disposed only if the current stream owns the base stream (see <see cref="getOwnsStream" />).</remarks>
    protected void onDisposing() {
    }

    /// <summary>
    /// Validates the destination stream during copy.
    /// </summary>
    /// <param name="destinationStream">The destination stream.</param>
    /// <exception cref="System.ArgumentException">Occurs when the stream is invalid.</exception>
    public void validateDestination(DataStream destinationStream) {
    }

    /// <summary>
    /// Releases managed resources.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        try {
            // The owned base stream is released before the base-class cleanup, and the finally
            // block makes sure that cleanup still runs if releasing the stream throws.
            releaseStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    /// <summary>
    /// Disposes base stream if it is owned by the current stream (see <see cref="getOwnsStream" />).
    /// </summary>
    private void releaseStream() {
        // onDisposing and onDisposed run only when this stream owns the base stream.
        if (ownsStream) {
            onDisposing();
            try {
                this.baseStream.dispose();
            } finally {
                onDisposed();
            }
        }
    }
}
