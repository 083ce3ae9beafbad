/*
 * Buffers characters written as arrays, single chars or strings, encodes them with a
 * CodePageEncoding and writes the bytes to a Disposable stream. That stream is either supplied by
 * the caller or a FileStream2 opened for writing on a path. Characters collect in charBuffer; when
 * it fills, flushChars encodes them into byteBuffer, and flushBytes writes those bytes out,
 * preceded once by the encoding's preamble. flush runs both steps and then flushes the stream, and
 * autoFlush makes every write do the same. close flushes, closes the stream and drops the buffers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l58f;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.ApiAttribute;

@ApiAttribute
public class StreamWriter2 extends TypeCast {
    private CodePageEncoding encoding;
    private Disposable stream;
    private static final int DefaultBufferSize = 1024;
    private static final int DefaultFileBufferSize = 4096;
    private static final int MinBufferSize = 256;
    private byte[] byteBuffer;
    private char[] charBuffer;
    /**
     * Count of encoded bytes in byteBuffer not yet written to the stream.
     */
    private int bytePos;
    /**
     * Count of characters in charBuffer not yet encoded.
     */
    private int charPos;
    private boolean autoFlush;
    private boolean disposed;
    /**
     * True once the preamble has been written, or from the start when the stream was already past
     * position 0.
     */
    private boolean preambleWritten;
    /**
     * Built with a buffer size of 1, which initBuffers raises to the 256 minimum.
     */
    public static StreamWriter2 Null = new StreamWriter2(Disposable.Null,
            CodePageEncoding.getUtf8WithoutBom(), 1);
    private static final boolean Enabled = false;

    public StreamWriter2(Disposable stream) {
        this(stream, CodePageEncoding.getUtf8WithoutBom(), DefaultBufferSize);
    }

    public StreamWriter2(Disposable stream, CodePageEncoding encoding) {
        this(stream, encoding, DefaultBufferSize);
    }

    void initBuffers(CodePageEncoding encoding, int bufferSize) {
        this.encoding = encoding;
        this.bytePos = 0;
        this.charPos = 0;
        // Sizes below 256 are raised to 256. The byte buffer is sized by the encoding's maximum
        // byte count for a full char buffer, so a full buffer can be encoded in one call once
        // flushChars has emptied the byte buffer.
        bufferSize = Math.max(bufferSize, MinBufferSize);
        this.charBuffer = new char[bufferSize];
        this.byteBuffer = new byte[encoding.getMaxByteCount(bufferSize)];
        // A seekable stream already positioned past 0 is treated as holding earlier output, so no
        // preamble is written in front of the new text.
        if (this.stream.canSeek() && this.stream.getPosition() > 0) {
            this.preambleWritten = true;
        }
    }

    public StreamWriter2(Disposable stream, CodePageEncoding encoding, int bufferSize) {
        if (null == stream) {
            throw new ArgumentNullException("stream");
        }
        if (null == encoding) {
            throw new ArgumentNullException("encoding");
        }
        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize");
        }
        // Read-only streams are refused before any buffer is allocated.
        if (!stream.canWrite()) {
            throw new ArgumentException("Can not write to stream");
        }
        this.stream = stream;
        initBuffers(encoding, bufferSize);
    }

    public StreamWriter2(String path) {
        this(path, false, CodePageEncoding.getUtf8WithoutBom(), DefaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append) {
        this(path, append, CodePageEncoding.getUtf8WithoutBom(), DefaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append, CodePageEncoding encoding) {
        this(path, append, encoding, DefaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append, CodePageEncoding encoding, int bufferSize) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (null == encoding) {
            throw new ArgumentNullException("encoding");
        }
        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize");
        }
        // Write is the only access that FileStream2 accepts with Append. FileStream2 ignores the
        // share value of 1.
        int mode = append ? FileMode.Append : FileMode.Create;
        this.stream = new FileStream2(path, mode, FileAccess.Write,
                1);
        // Positioning at the end makes initBuffers see a non-zero position for a non-empty file.
        // Appending to a 50-byte file therefore sets preambleWritten, while a created file starts
        // at 0 and gets the preamble on its first flush.
        if (append) {
            this.stream.setPosition(this.stream.getLength());
        } else {
            this.stream.setLength(0);
        }
        initBuffers(encoding, bufferSize);
    }

    public boolean isAutoFlush() {
        return this.autoFlush;
    }

    /**
     * Turning auto-flush on pushes out anything already buffered at once.
     */
    public void setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
        if (this.autoFlush) {
            flush();
        }
    }

    public Disposable getBaseStream() {
        return this.stream;
    }

    @Override
    public CodePageEncoding getEncoding() {
        return this.encoding;
    }

    @Override
    protected void dispose(boolean disposing) {
        RuntimeException e = null;
        if (!this.disposed && disposing && this.stream != null) {
            try {
                flush();
            }
            catch (RuntimeException e1) {
                e = e1;
            }
            this.disposed = true;
            try {
                this.stream.close();
            }
            catch (RuntimeException e1) {
                if (e == null) {
                    e = e1;
                }
            }
        }
        this.stream = null;
        this.byteBuffer = null;
        this.encoding = null;
        this.charBuffer = null;
        if (e != null) {
            throw e;
        }
    }

    /**
     * flushChars may itself write bytes that were already pending before it encodes. The stream is
     * flushed only when bytes remain afterwards, so a flush with nothing buffered writes nothing.
     */
    @Override
    public void flush() {
        checkNotDisposed();
        flushChars();
        if (this.bytePos > 0) {
            flushBytes();
            this.stream.flush();
        }
    }

    private void flushBytes() {
        // The preamble goes out at most once and only in front of real data, so a writer that
        // never writes anything never emits it.
        if (!this.preambleWritten && this.bytePos > 0) {
            byte[] bs = this.encoding.getPreamble();
            if (bs.length > 0) {
                this.stream.write(bs, 0, bs.length);
            }
            this.preambleWritten = true;
        }
        this.stream.write(this.byteBuffer, 0, this.bytePos);
        this.bytePos = 0;
    }

    private void flushChars() {
        // Pending bytes are written first so that the byte buffer is empty before new bytes are
        // encoded at bytePos.
        if (this.bytePos > 0) {
            flushBytes();
        }
        if (this.charPos > 0) {
            int byteCount = this.encoding.getBytes(this.charBuffer, 0,
                    this.charPos, this.byteBuffer, this.bytePos);
            this.bytePos += byteCount;
            this.charPos = 0;
        }
    }

    @Override
    public void write(char[] buffer, int index, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "< 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }
        // index and count are both non-negative here, so this cannot overflow. On a 10-char array,
        // index 8 with count 3 fails.
        if (index > (buffer.length - count)) {
            throw new ArgumentException("index + count > buffer.Length");
        }
        checkNotDisposed();
        writeChars(buffer, index, count);
        if (this.autoFlush) {
            flush();
        }
    }

    /**
     * Copies in chunks that fit the free char space, encoding a full buffer before continuing.
     * Example with a 256-char buffer holding 250: writing 10 chars copies 6, encodes all 256 into
     * byteBuffer, then copies the last 4. The encoded bytes wait until the next flushChars or
     * flush writes them.
     */
    private void writeChars(char[] buffer, int index, int count) {
        while (count > 0) {
            int chunk = this.charBuffer.length - this.charPos;
            if (chunk == 0) {
                flushChars();
                chunk = this.charBuffer.length;
            }
            if (chunk > count) {
                chunk = count;
            }
            System.arraycopy(buffer, index, this.charBuffer, this.charPos, chunk);
            count -= chunk;
            index += chunk;
            this.charPos += chunk;
        }
    }

    /**
     * Uses the same chunking as writeChars, but copies from the string one char at a time.
     */
    private void writeString(String value) {
        int remaining = value.length();
        int offset = 0;
        while (remaining > 0) {
            int chunk = this.charBuffer.length - this.charPos;
            if (chunk == 0) {
                flushChars();
                chunk = this.charBuffer.length;
            }
            if (chunk > remaining) {
                chunk = remaining;
            }
            for (int k = 0; k < chunk; ++k) {
                this.charBuffer[k + this.charPos] = value.charAt(k + offset);
            }
            remaining -= chunk;
            offset += chunk;
            this.charPos += chunk;
        }
    }

    @Override
    public void write(char value) {
        checkNotDisposed();
        // The buffer is encoded only when a new char arrives and no room is left, so a buffer that
        // has just filled waits for the next write or flush.
        if (this.charPos >= this.charBuffer.length) {
            flushChars();
        }
        this.charBuffer[this.charPos++] = value;
        if (this.autoFlush) {
            flush();
        }
    }

    @Override
    public void write(char[] buffer) {
        checkNotDisposed();
        if (buffer != null) {
            writeChars(buffer, 0, buffer.length);
        }
        if (this.autoFlush) {
            flush();
        }
    }

    @Override
    public void write(String value) {
        checkNotDisposed();
        // A null string writes nothing, but auto-flush still runs.
        if (value != null) {
            writeString(value);
        }
        if (this.autoFlush) {
            flush();
        }
    }

    @Override
    public void close() {
        dispose(true);
    }

    private void checkNotDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException("StreamWriter");
        }
    }
}
