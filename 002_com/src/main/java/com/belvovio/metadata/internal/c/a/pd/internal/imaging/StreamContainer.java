package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ManagedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sync.SyncRootProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fileio.FileStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adapters.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.actions.StreamAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.actions.StreamActionRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides common ancestor between {@link Stream} decorators.
 **/
public class StreamContainer extends DisposableObject implements SyncRootProvider {

    /**
     * Size of the block with which data are read and written.
     */
    public static final int READ_WRITE_BYTES_COUNT = 4096;
    /**
     * Offset in the base stream that this container treats as position zero; positions and lengths
     * exposed here are relative to it.
     */
    protected final long startPosition;

/**
 * The managed stream.
 **/
    private Stream stream;

/**
 * <code> true </code> if the stream container disposes underlying stream.
 **/
    private boolean disposeStream;

    /**
     * An object that can be used to synchronize access to the {@link StreamContainer}.
     **/
    private final Object syncRoot;

    ///
/// Initializes a new instance of the {@link StreamContainer} class.
/// <param name="baseStream">The base stream.</param>
    ///
    public StreamContainer(InputStream baseStream) {
        this(com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream.fromJava(baseStream));
    }

    ///
/// Initializes a new instance of the {@link StreamContainer} class.
/// <param name="baseStream">The base stream.</param>
/// <exception cref="ArgumentNullException">The base stream is <code>null</code>.</exception>
    ///
    public StreamContainer(Stream baseStream) {
        this(baseStream, false);
    }

    ///
/// Initializes a new instance of the {@link StreamContainer} class.
/// <param name="baseStream">The base stream.</param>
/// <param name="disposeBaseStream">If set to <c>true</c> the base stream will be disposed on disposing the stream container.</param>
    ///
    public StreamContainer(InputStream baseStream, boolean disposeBaseStream) {
        this(com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream.fromJava(baseStream), disposeBaseStream, false);
    }

    ///
/// Initializes a new instance of the {@link StreamContainer} class.
/// <param name="baseStream">The base stream.</param>
/// <param name="disposeBaseStream">If set to <c>true</c> the base stream will be disposed on disposing the stream container.</param>
/// <exception cref="ArgumentNullException">The base stream is <code>null</code>.</exception>
    ///
    public StreamContainer(Stream baseStream, boolean disposeBaseStream) {
        this(baseStream, disposeBaseStream, false);
    }

    ///
/// Initializes a new instance of the {@link StreamContainer} class.
/// <param name="baseStream">The base stream.</param>
/// <param name="disposeBaseStream">If set to <c>true</c> the base stream will be disposed on disposing the stream container.</param>
/// <exception cref="ArgumentNullException">The base stream is <code>null</code>.</exception>
    ///
    StreamContainer(Stream baseStream, boolean disposeBaseStream,  boolean handlingInternal) {
        if (baseStream == null) throw new ArgumentNullException("stream");
        this.disposeStream = disposeBaseStream;
        // Without an explicit start, the base stream's current position at construction becomes
        // the container's zero, so a stream already advanced hides its leading bytes.
        this.startPosition = baseStream.getPosition();
        // Streams that already provide a sync root are kept as they are; any other stream is
        // wrapped, and the wrapper is given the dispose flag as well.
        this.stream = baseStream instanceof SyncRootProvider ? baseStream : StreamDisposer.getInstance().wrap(baseStream, handlingInternal, disposeBaseStream);
        // The lock object is resolved from both the stored and the original stream, so containers
        // over the same stream can share one lock.
        this.syncRoot = ManagedStream.resolveSyncRoot(this.stream, baseStream);
    }


    ///
/// Initializes a new instance of the {@link StreamContainer} class.
/// <param name="baseStream">The base stream.</param>
/// <param name="startPosition">The new zero position of the container.</param>
/// <param name="disposeBaseStream">If set to <c>true</c> the base stream will be disposed on disposing the stream container.</param>
/// <exception cref="ArgumentNullException">The base stream is <code>null</code>.</exception>
/// <exception cref="ArgumentOutOfRangeException">The <code>startPosition</code> out of the valid range.</exception>
    ///
    StreamContainer(Stream baseStream, long startPosition, boolean disposeBaseStream) {
        this(baseStream, startPosition, disposeBaseStream, false);
    }

    ///
/// Initializes a new instance of the {@link StreamContainer} class.
/// <param name="baseStream">The base stream.</param>
/// <param name="startPosition">The new zero position of the container.</param>
/// <param name="disposeBaseStream">If set to <c>true</c> the base stream will be disposed on disposing the stream container.</param>
/// <exception cref="ArgumentNullException">The base stream is <code>null</code>.</exception>
/// <exception cref="ArgumentOutOfRangeException">The <code>startPosition</code> out of the valid range.</exception>
    ///
    StreamContainer(Stream baseStream, long startPosition, boolean disposeBaseStream,  boolean handlingInternal) {
        if (baseStream == null) throw new ArgumentNullException("stream");
        // A start of zero is accepted even for an empty stream; any other start must fall strictly
        // inside the current length.
        if (startPosition < 0 || (startPosition != 0 && startPosition >= baseStream.getLength()))
            throw new ArgumentOutOfRangeException("startPosition");
        this.disposeStream = disposeBaseStream;
        this.startPosition = startPosition;
        this.stream = baseStream instanceof SyncRootProvider ? baseStream : StreamDisposer.getInstance().wrap(baseStream, handlingInternal, disposeBaseStream);
        this.syncRoot = ManagedStream.resolveSyncRoot(this.stream, baseStream);
    }


    ///
/// Converts the specified stream container to the {@link Stream}.
/// <param name="container">The container.</param>
/// <returns>The result of conversion.</returns>
    ///
    public static Stream to_Stream(StreamContainer container) 
    {
        Stream stream = null;
        if (container != null)
            stream = container.stream;

        return stream;
    }

/**
 * Gets an object that can be used to synchronize access to the {@link StreamContainer}.
 * @return An object that can be used to synchronize access to the {@link StreamContainer}.
**/
    @Override
    public Object getSyncRoot() {
        checkNotDisposed();
        // Resolved again on each call because the base stream may supply its own lock in
        // preference to the one stored at construction.
        return ManagedStream.resolveSyncRoot(getBaseStream(), syncRoot);
    }

    ///
/// Gets or sets position in the stream, relative to the start position of the container.
    ///
    public long getPosition() {
        checkNotDisposed();
        // Relative position, for example base position 150 with start 100 gives 50.
        return stream.getPosition() - startPosition;
    }

    public void setPosition(long value) {
        checkNotDisposed();
        // The value is shifted by the start offset, so setting 0 moves the base stream to the
        // container's zero.
        stream.setPosition(value + startPosition);
    }

    ///
/// Gets the base stream as a standard stream.
/// <returns>The base stream.</returns>
    ///
    public InputStream getStream() {
        return Stream.toJava(getBaseStream());
    }

    ///
/// Gets the base stream.
/// <returns>The base stream.</returns>
    ///
    public Stream getBaseStream() {
        checkNotDisposed();
        return stream;
    }

    ///
/// Transfers the stream ownership (disposing control) to the new {@link StreamContainer} instance.
/// <param name="container">The container.</param>
/// <returns>The new container.</returns>
    ///
    public static StreamContainer transferOwnership(StreamContainer container) 
    {
        // Ownership moves to a new container over the same stream, and the old container will no
        // longer dispose it; the new container takes its start from the stream's current position.
        if (container == null) return null;
        boolean disposeStream = container.disposeStream;
        container.disposeStream = false;
        return new StreamContainer(container.stream, disposeStream);
    }

    ///
/// Determines whether base stream will be disposed on disposing the stream container.
/// <returns><c>true</c> if the stream will be disposed; otherwise, <c>false</c>.</returns>
    ///
    public boolean isStreamDisposedOnClose() {
        checkNotDisposed();
        return disposeStream;
    }

    ///
/// Gets the length of the available data in the stream.
    ///
    public long getLength() {
        checkNotDisposed();
        // Only the bytes after the start offset are counted, for example base length 1000 with
        // start 100 gives 900.
        return stream.getLength() - startPosition;
    }

    public void setLength(long value) {
        checkNotDisposed();
        // The base stream length becomes the value plus the start offset, so the bytes before the
        // start are kept.
        stream.setLength(value + startPosition);
    }

    ///
/// Gets a value indicating whether to the base stream supports reading.
/// <returns><c>true</c> if the stream supports reading; otherwise, <c>false</c>.</returns>
    ///
    public boolean canRead() {
        checkNotDisposed();
        return stream.canRead();
    }

    ///
/// Gets a value indicating whether to the base stream supports seeking.
/// <returns><c>true</c> if the stream supports seeking; otherwise, <c>false</c>.</returns>
    ///
    public boolean canSeek() {
        checkNotDisposed();
        return stream.canSeek();
    }

    ///
/// Gets a value indicating whether the base stream supports writing.
    ///
    public boolean canWrite() {
        checkNotDisposed();
        return stream.canWrite();
    }

    ///
/// Flushes this instance.
    ///
    public void flush() {
        checkNotDisposed();
        stream.flush();
    }


    public void write(byte[] buffer) {
        checkNotDisposed();
        if (buffer == null)
            throw new ArgumentNullException("bytes");

        stream.write(buffer, 0, buffer.length);
    }

    ///
/// Writes a byte to the current position in the stream and advances the position within the stream by one byte.
/// <param name="value">The byte to write to the stream.</param>
    ///
    public void writeByte(byte value) {
        checkNotDisposed();
        stream.writeByte(value);
    }

    ///
/// Reads a sequence of bytes from the stream.
/// <param name="buffer">An array of bytes which receives the bytes read from the current stream.</param>
/// <returns>The total number of bytes read into the buffer. This can be less than the
/// number of bytes requested if that many bytes are not available, or zero (0)
/// if the end of the stream has been reached.</returns>
/// <exception cref="ArgumentNullException">buffer is null.</exception>
    ///
    public int read(byte[] buffer) {
        checkNotDisposed();
                if (buffer == null)
                    throw new ArgumentNullException("bytes");
        return stream.read(buffer, 0, buffer.length);
    }

    ///
/// Reads all bytes of the stream.
/// <returns>The array of bytes read.</returns>
    ///
    public byte[] toBytes() {
        checkNotDisposed();
        // Reads the whole relative range and moves the position to the end of it.
        return toBytes(0, getLength());
    }

    ///
/// Gets the array of bytes from the current stream.
/// <param name="offset">The offset of the first byte.</param>
/// <param name="count">The count of bytes.</param>
/// <exception cref="ArgumentOutOfRangeException">if the desired position is beyond the available range.</exception>
/// <exception cref="ArgumentException">if the desired position is in the available range, but the bytes amount makes the limit beyond the available range.</exception>
/// <exception cref="FrameworkException">if the bytes cannot be read or the desired position cannot be reached.</exception>
    ///
    public byte[] toBytes(long offset, long count) {
        checkNotDisposed();
        // Bounds are relative to the start offset; an offset of zero on an empty container is
        // rejected, so toBytes() throws for an empty stream.
        if (offset >= getLength() || offset < 0)
            throw new ArgumentOutOfRangeException("position",
                    "The starting position is out of stream bounds.");
        if (count > getLength())
            throw new ArgumentOutOfRangeException("bytesCount",
                    "The stream does not contain so many bytes.");
        if ((offset + count > getLength()) && (count > 0))
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        // Without seeking, the read can only proceed if the stream already sits exactly at the
        // requested offset.
        if (stream.canSeek())
            setPosition(offset);
        else if (getPosition() != offset)
            throw new FrameworkException("Cannot seek to the desired position. The stream does not support seeking.");
        int pos = 0;
        // The result is allocated in full up front, so count must fit in an int.
        byte[] retData = new byte[(int) count];
        byte[] tmpBuf = new byte[READ_WRITE_BYTES_COUNT];
        long remain = count;
        while (remain > 0) {
            int count2 = (int) BitUtils.min(tmpBuf.length, remain);
            // Each chunk must be filled completely; a short read is treated as an error rather
            // than retried.
            if (stream.read(tmpBuf, 0, count2) == count2)
                System.arraycopy(tmpBuf,0, retData,pos, count2);
            else
                throw new FrameworkException(StringUtils.concat(new String[]{
                        "Copy operation cannot complete. Cannot read ", IntFormatter.format(count2),
                    " bytes."}));
            pos += count2;
            remain -= count2;
        }
        return retData;
    }

    ///
/// Reads a sequence of bytes from the current stream and advances the position within the stream by the number of bytes read.
/// <param name="buffer">An array of bytes. When this method returns, the buffer contains the specified byte array with the values between <code>offset </code> and (<code>offset + count - 1</code>) replaced by the bytes read from the current source.</param>
/// <param name="offset">The zero-based byte offset in <code>buffer</code> at which to begin storing the data read from the current stream.</param>
/// <param name="count">The maximum number of bytes to be read from the current stream.</param>
/// <returns>The total number of bytes read into the buffer. This can be less than the number of bytes requested if that many bytes are not currently available, or zero (0) if the end of the stream has been reached.</returns>
    ///
    public int read(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        return stream.read(buffer, offset, count);
    }

    ///
/// Reads a byte from the stream and advances the position within the stream by one byte, or returns -1 if at the end of the stream.
/// <returns>The unsigned byte cast to an Int32, or -1 if at the end of the stream.</returns>
    ///
    public int readByte() {
        checkNotDisposed();
        return stream.readByte();
    }

    ///
/// Sets the position within the current stream.
/// <param name="offset">A byte offset relative to the origin parameter.</param>
/// <param name="origin">The reference point used to obtain the new position: 0 for the beginning, 1 for the current position, 2 for the end.</param>
/// <returns>The new position within the current stream.</returns>
    ///
    public long seek(long offset, int origin) {
        checkNotDisposed();
        switch (origin)
        {
            case 0:
                // Only absolute seeks are shifted by the start offset; seeks from the current
                // position or the end pass through unchanged, and any other origin leaves the
                // position as it is.
                stream.seek(offset + startPosition, 0);
                break;
            case 1:
                stream.seek(offset, 1);
                break;
            case 2:
                stream.seek(offset, 2);
                break;
        }

        // The returned position is relative to the container's zero, not the base stream's.
        return getPosition();
    }

    ///
/// Sets the position of the base stream to the zero position of the container.
    ///
    public void seekBegin() {
        checkNotDisposed();
        stream.seek(startPosition, 0);
    }

    ///
/// Writes a sequence of bytes to the current stream and advances
/// the current position by the number of bytes written.
/// <param name="buffer">An array of bytes. This method copies <code>Count</code> bytes from <code>Buffer</code> to the current stream.</param>
/// <param name="offset">The zero-based byte offset in buffer at which to begin copying bytes to the current stream.</param>
/// <param name="count">The number of bytes to be written to the current stream.</param>
    ///
    public void write(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        stream.write(buffer, offset, count);
    }

    ///
/// Saves the stream data to a specified stream using a buffer of 4096 bytes.
/// <param name="stream">The destination stream.</param>
/// <exception cref="FrameworkException">attempt to write to the same stream.</exception>
/// <remarks>The {@link #save(java.io.OutputStream, int, long)} method does <b>not</b> set the destination stream pointer to initial position after writing..</remarks>
    ///
    public void save(java.io.OutputStream stream) {
        // Adapters expose their underlying Stream directly; any other output stream is run through
        // a StreamAction, which hands a Stream to the copy.
        if (stream instanceof StreamAdapter)
            saveTo(((StreamAdapter)stream).getStream());
        else {
            StreamActionRunner.run(new StreamAction(stream) {
                @Override
                public void execute(Stream destination) {
                     StreamContainer.this.saveTo(destination);
                }});
        }
    }

    void saveTo(Stream destinationStream) {
        // Copying starts from the current position, not from the start offset, and getLength() is
        // only an upper limit on the bytes copied.
        saveTo(destinationStream, READ_WRITE_BYTES_COUNT, getLength());
    }

    ///
/// Saves the stream data to a specified stream using the buffer of the given size.
/// <param name="stream">The destination stream.</param>
/// <param name="bufferSize">The size of the buffer that will be used to write data.</param>
/// <remarks>The {@link #save(java.io.OutputStream, int, long)} method does <b>not</b> set the destination stream pointer to initial position after writing..</remarks>
/// <exception cref="FrameworkException">attempt to write to the same stream.</exception>
/// <exception cref="ArgumentOutOfRangeException">if the <code>bufferSize</code> is not positive.</exception>
    ///
    public void save(java.io.OutputStream stream, int bufferSize) {
        if (stream instanceof StreamAdapter)
            saveTo(((StreamAdapter)stream).getStream(), bufferSize);
        else {
            StreamActionRunner.run(new StreamAction(stream) {
                @Override
                public void execute(Stream destination) {
                     StreamContainer.this.saveTo(destination, bufferSize);
                }});
        }
    }

    void saveTo(Stream destinationStream, int bufferSize) {
        saveTo(destinationStream, bufferSize, getLength());
    }

    ///
/// Saves the stream data to a specified stream using the buffer of the given size.
/// <param name="stream">The destination stream.</param>
/// <param name="bufferSize">The size of the buffer that will be used to write data.</param>
/// <param name="bytesCount">The upper limit of the block being written.</param>
/// <remarks>The {@link #save(java.io.OutputStream, int, long)} method does <b>not</b> set the destination stream pointer to initial position after writing..</remarks>
/// <exception cref="FrameworkException">attempt to write to the same stream.</exception>
/// <exception cref="ArgumentOutOfRangeException">if the <code>bufferSize</code> is not positive.</exception>
    ///
    public void save(java.io.OutputStream stream, int bufferSize, long bytesCount) {
        if (stream instanceof StreamAdapter)
            saveTo(((StreamAdapter)stream).getStream(), bufferSize, bytesCount);
        else {
            StreamActionRunner.run(new StreamAction(stream) {
                @Override
                public void execute(Stream destination) {
                     StreamContainer.this.saveTo(destination, bufferSize, bytesCount);
                }});
        }
    }

    void saveTo(Stream destinationStream, int bufferSize, long bytesCount) {
        checkNotDisposed();
        if (destinationStream == null)
            throw new ArgumentNullException("destinationStream");
        // Reading and writing through the same stream would move one shared position under both
        // sides of the copy.
        if (destinationStream == this.stream)
            throw new FrameworkException("Saving to the same stream is not allowed.");
        if (bufferSize <= 0)
            throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
        // 1. Prepare the destination
        prepareDestination(destinationStream.toOutputStream());
        // 2. Copy the data
        byte[] buffer = new byte[(int) BitUtils.min(bufferSize, bytesCount)];
        int bytesRead;
        // Stops when bytesCount is used up or at the first read that returns no bytes, so a
        // shorter source ends the copy without an error.
        while (bytesCount > 0
                && (bytesRead = this.stream.read(buffer, 0, (int) BitUtils.min(
                buffer.length, bytesCount))) > 0) {
            destinationStream.write(buffer, 0, bytesRead);
            bytesCount -= bytesRead;
        }
    }

    ///
/// Saves the stream data to a file using a buffer of 4096 bytes.
/// <param name="filePath">The path of destination file.</param>
/// <exception cref="ArgumentNullException">filePath is a null reference.</exception>
    ///
    public void save(String filePath) {
        save(filePath, READ_WRITE_BYTES_COUNT, getLength());
    }

    ///
/// Saves the stream data to a file using the buffer of the given size.
/// <param name="filePath">The path of destination file.</param>
/// <param name="bufferSize">The size of the buffer that will be used to write data.</param>
/// <exception cref="ArgumentNullException">filePath is a null reference.</exception>
/// <exception cref="ArgumentOutOfRangeException">if the <code>bufferSize</code> is not positive.</exception>
    ///
    public void save(String filePath, int bufferSize) {
        save(filePath, bufferSize, getLength());
    }

    ///
/// Saves the stream data to a file using the buffer of the given size.
/// The container is rewound to its zero position before copying.
/// <param name="filePath">The path of destination file.</param>
/// <param name="bufferSize">The size of the buffer that will be used to write data.</param>
/// <param name="bytesCount">The upper limit of the block being written.</param>
/// <exception cref="ArgumentNullException">filePath is a null reference.</exception>
/// <exception cref="ArgumentOutOfRangeException">if the <code>bufferSize</code> is not positive.</exception>
    ///
    public void save(String filePath, int bufferSize, long bytesCount) {
        checkNotDisposed();
        if (filePath == null)
            throw new ArgumentNullException("filePath");
        // Moves to the container's zero, so the copy begins at the start offset.
        setPosition(0);
        
        FileStream destinationFile = FileStreamFactory.create(filePath);
        try {
            saveTo(destinationFile, bufferSize, bytesCount);
        } finally {
            // The file stream is disposed even if the copy fails.
            destinationFile.dispose();
        }
    }

    ///
/// Writes the stream content from the startPosition of the {@link StreamContainer} object to the specified <code>StreamContainer</code>.
/// <param name="imgStream">The destination container.</param>
/// <remarks><p>The <code>startPosition</code> of the current <code>StreamContainer</code> object defines the beginning the data to be saved.</p></remarks>
    ///
    public void writeTo(StreamContainer imgStream) {
        // The whole length from the container's zero, matching where the copy begins.
        writeTo(imgStream, getLength());
    }

    ///
/// Writes <code>len</code> bytes of data from the startPosition of the {@link StreamContainer} object to the specified <code>StreamContainer</code>.
/// <param name="imgStream">The destination container.</param>
/// <param name="len">The number of bytes to be written to the stream.</param>
/// <exception cref="FrameworkException">if any data could not have been read.</exception>
    ///
    public void writeTo(StreamContainer imgStream, long len) {
        // The whole container is buffered in memory, and toBytes moves this stream's position; the
        // copy begins at the container's zero, not the current position.
        byte[] streamData = toBytes();
        Stream memStream = new MemoryStream(streamData);
        try {
            byte[] byteArray = new byte[READ_WRITE_BYTES_COUNT];
            long remain = len;
            while (remain > 0) {
                int count = (int) BitUtils.min(byteArray.length, remain);
                // A len larger than the buffered data fails here with a copy error.
                if (memStream.read(byteArray, 0, count) == count) {
                    imgStream.write(byteArray, 0, count);
                } else {
                    throw new FrameworkException(StringUtils.concat(new String[]{
                            "Copy operation cannot complete. Cannot read ",
                            IntFormatter.format(count), " bytes."}));
                }
                remain -= count;
            }
        } finally {
            memStream.dispose();
        }
    }

    ///
/// This method is called after the stream is disposed.
    ///
    protected void onDisposed() {
    }

    ///
/// Flushes the underlying stream if it supports writing.
    ///
    protected void flushWritable() {
        if (stream.canWrite())
            stream.flush();
    }

    ///
/// Prepares the destination stream before data is copied to it. Does nothing by default.
/// <param name="destinationStream">Destination stream.</param>
    ///
    void onPrepareDestination(Stream destinationStream) {
    }

    ///
/// Prepares the destination output stream before data is copied to it.
/// <param name="destinationStream">Destination stream.</param>
    ///
    protected void prepareDestination(java.io.OutputStream destinationStream) {
        if (destinationStream instanceof StreamAdapter)
            onPrepareDestination(((StreamAdapter)destinationStream).getStream());
        else {
            StreamActionRunner.run(new StreamAction(destinationStream) {
                @Override
                public void execute(Stream innerStream) {
                    onPrepareDestination(innerStream);
                }});
        }
    }

    ///
/// Disposes of the managed resources.
    ///
    @Override
    protected void disposeManaged() {
        try {
            // Dispose the managed stream
            disposeStream();
        } finally {
            // The base cleanup runs even if disposing the stream fails.
            super.disposeManaged();
        }
    }

    ///
/// Disposes the underlying managed stream if it has {@link #disposeStream} flag.
    ///
    protected void disposeStream() {
        // The stream is disposed only when this container owns it; otherwise it is left open.
        if (disposeStream) {
            ManagedStream managedStream = TypeHelper.castAs(stream, ManagedStream.class);
            // the managed stream may forbid disposing; then it stays open
            if (managedStream != null && managedStream.isDisposeSuppressed()) return;
            // Pending writes are flushed before the stream is disposed.
            flushWritable();
            try {
                stream.dispose();
            } finally {
                // The hook runs even if disposing the stream throws.
                onDisposed();
            }
        }
    }

}
