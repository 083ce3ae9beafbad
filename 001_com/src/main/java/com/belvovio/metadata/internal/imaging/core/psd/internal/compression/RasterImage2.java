package com.belvovio.metadata.internal.imaging.core.psd.internal.compression;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.GC;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

/**
 * Provides methods and properties for compressing and decompressing streams by
 * using the Deflate algorithm.
 *
 */
public class RasterImage2 extends Stream2 {
    /**
     * Holds the underlying stream, mode, codec and raw length; every stream operation here
     * delegates to it.
     */
    DeflateStreamCore inner;

    /**
     * Set once by disposeInternal and never cleared, so after close every guarded member throws
     * ObjectDisposedException.
     */
    private boolean disposed;

    /**
     * Initializes a new instance of the DeflateStream class by using the
     * specified stream and compression mode.
     *
     * @param stream The stream to compress, or decompress
     * @param mode The compression mode value to indicate whether to compress,
     * or decompress the stream.
     */
    public RasterImage2(Stream2 stream, int mode) {
        // Uses 6 as the third core setting and closes the wrapped stream on dispose.
        this(stream, mode, 6, false);
    }

    /**
     * Initializes a new instance of the DeflateStream class by using the
     * specified stream and compression mode, and optionally leaves the stream
     * open.
     *
     * @param stream The stream to compress, or decompress
     * @param mode The compression mode value to indicate whether to compress,
     * or decompress the stream.
     * @param leaveOpen <c>true</c> to leave the stream object open after
     * disposing the DeflateStream object; otherwise, <c>false</c>.
     */
    public RasterImage2(Stream2 stream, int mode, boolean leaveOpen) {
        this(stream, mode, 6, leaveOpen);
    }

    /**
     * Internal constructor used by the public constructors.
     *
     * @param stream the underlying stream
     * @param mode the compression mode
     * @param windowBits the third setting passed to the deflate core
     * @param leaveOpen whether the underlying stream stays open
     */
    public RasterImage2(Stream2 stream, int mode, int windowBits, boolean leaveOpen) {
        // 1951 is passed to the core unchanged; the other three arguments come straight from the
        // caller.
        this.inner = new DeflateStreamCore(stream, mode, windowBits, 1951, leaveOpen);
    }

    /**
     * Gets the raw length kept by the deflate core.
     *
     * @return Int32
     */
    public final int getRawLength() {
        // Reads the core field directly, so the value reflects whatever the core has recorded so
        // far.
        return this.inner.rawLength;
    }

    /**
     * Closes the current stream and releases all the resources used by the
     * current instance.
     */
    @Override
    public void close() {
        // Disposing is idempotent: a second close or dispose finds disposed set and does nothing.
        disposeInternal(true);
        // Finalization is suppressed only after the core has been closed.
        GC.SuppressFinalize(this);
    }

    /**
     * Releases the unmanaged resources used by the stream and
     * optionally releases the managed resources.
     *
     * @param disposing
     * true to release both managed and unmanaged resources; false to release
     * only unmanaged resources.
     */
    protected void disposeInternal(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                // Guards against a core that was never assigned, so disposal cannot fail on null.
                if (inner != null) {
                    inner.close();
                }
            }
            // Marked disposed even when disposing is false, so later calls throw rather than touch
            // the core.
            disposed = true;
        }
    }

    /**
     * Gets a value that indicates whether the current stream supports reading.
     *
     * @return true if the stream supports reading; otherwise, false.
     */
    @Override
    public boolean canRead() {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }

        // Reflects the wrapped stream, not the compression mode.
        return inner.stream.canRead();
    }

    /**
     * Gets a value that indicates whether the current stream supports seeking.
     *
     * @return always false.
     */
    @Override
    public boolean canSeek() {
        // Returns false even after disposal, unlike canRead and canWrite, which throw.
        return false;
    }

    /**
     * Gets a value that indicates whether the current stream supports writing.
     *
     * @return true if the stream supports writing; otherwise, false.
     */
    @Override
    public boolean canWrite() {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }

        return inner.stream.canWrite();
    }

    /**
     * Clears all buffers for this stream and causes any buffered data to be
     * written to the underlying device.
     */
    @Override
    public void flush() {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }
        inner.flush();
    }

    /**
     * Gets the length; it is only known in mode 1, otherwise 0 is returned.
     */
    @Override
    public long getLength() {
        // Length is only available in mode 1, from the codec's output count; no disposed check is
        // made here.
        if (inner.mode == 1) {
            return inner.codec.getOutputLength();
        }

        return 0;
    }

    /**
     * Not supported; always throws.
     *
     * @param value The value.
     */
    @Override
    public void setLength(long value) {
        // Any attempt to resize throws; callers must check canSeek first.
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Gets the position reported by the codec for the current mode, or 0.
     */
    @Override
    public long getPosition() {
        // A core without a codec reports position 0 instead of failing.
        if (inner.codec == null) {
            return 0;
        }

        // Mode 0 reports bytes consumed from input; mode 1 reports bytes produced; any other mode
        // gives 0.
        if (inner.mode == 0) {
            return inner.codec.getInputPosition();
        }

        if (inner.mode == 1) {
            return inner.codec.getOutputPosition();
        }

        return 0;
    }

    /**
     * Not supported; always throws.
     *
     * @param value The value.
     */
    @Override
    public void setPosition(long value) {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Reads a number of decompressed bytes into the specified byte array.
     *
     * @param array The array used to store decompressed bytes.
     * @param offset The byte offset in array at which the read bytes will be
     * placed.
     * @param count The maximum number of decompressed bytes to read.
     * @return The number of bytes that were read into the byte array.
     */
    @Override
    public int read(byte[] array, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }

        // Bounds checking of array, offset and count is left to the core.
        return inner.read(array, offset, count);
    }

    /**
     * This operation is not supported and always throws.
     *
     * @param offset
     * @param origin
     * @return
     */
    @Override
    public long seek(long offset, int origin) {
        // Seeking always throws, matching canSeek returning false.
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Writes a sequence of bytes to the current stream.
     *
     * @param array An array of bytes. This method copies count bytes from array
     * to the current stream.
     * @param offset
     * @param count
     */
    @Override
    public void write(byte[] array, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException("DeflateStream");
        }

        // Whether writing is allowed in the current mode is decided by the core.
        inner.write(array, offset, count);
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing,
     * or resetting unmanaged resources.
     */
    @Override
    public final void dispose() {
        // Same path as close, so either may be called, and calling both is harmless.
        disposeInternal(true);
        GC.SuppressFinalize(this);
    }
}
