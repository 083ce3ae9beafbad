/*
 * Adds a read-ahead and write-behind byte buffer in front of another DataStream. The single buffer
 * holds either unread input, tracked by readPos and readLen, or pending output, counted by
 * writePos. Before switching direction the buffer is drained: pending bytes are written through,
 * and unread bytes are given back by seeking the underlying stream backwards. Because of this, the
 * logical position differs from the underlying one by the buffered amount. Disposing flushes,
 * closes the underlying stream and clears the reference, so every later operation reports the
 * stream as closed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.pdf.action2.internal.streams.DataStream;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.annotations.ParameterFlag;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.annotations.ParameterTag;

public final class BufferedStream extends DataStream {
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    private DataStream baseStream;
    /**
     * Shared by reads and writes. It is created lazily at bufferSize bytes by the first operation
     * that needs it, never in the constructor.
     */
    private byte[] buffer;
    /**
     * Index of the next unread byte in buffer. The bytes from readPos up to readLen have already
     * been taken from the underlying stream but not yet handed out.
     */
    private int readPos;
    private int readLen;
    /**
     * Number of bytes waiting in buffer to be written. The write paths clear the read state before
     * they buffer anything, so pending output and unread input are not held together.
     */
    private int writePos;
    /**
     * Also the threshold above which reads and writes bypass the buffer entirely.
     */
    private int bufferSize;

    @Override
    public boolean canRead() {
        // After disposal baseStream is null, so all three capability checks report false.
        if (baseStream != null)
            return baseStream.canRead();
        return false;
    }

    @Override
    public boolean canWrite() {
        if (baseStream != null)
            return baseStream.canWrite();
        return false;
    }

    @Override
    public boolean canSeek() {
        if (baseStream != null)
            return baseStream.canSeek();
        return false;
    }

    @Override
    public long getLength() {
        if (baseStream == null)
            throwClosed();
        // Pending bytes are written out first so the reported length includes them.
        if (writePos > 0)
            flushWriteBuffer();
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        if (baseStream == null)
            throwClosed();
        if (!baseStream.canSeek())
            throwSeekNotSupported();
        // The underlying stream is ahead by the unread bytes and behind by the pending ones. For
        // example, with the underlying stream at 100, readLen 10 and readPos 3, the result is 100
        // + (3 - 10) = 93; with 5 pending bytes and no read data it is 105.
        return baseStream.getPosition() + (readPos - readLen + writePos);
    }

    @Override
    public void setPosition(long value) {
        if (value < 0)
            throw new ArgumentOutOfRangeException("value", "value must be positive");
        if (baseStream == null)
            throwClosed();
        if (!baseStream.canSeek())
            throwSeekNotSupported();
        if (writePos > 0) {
            flushWriteBuffer();
        }
        // Any read-ahead no longer matches the new position, so it is discarded without seeking
        // back.
        readPos = readLen = 0;
        // origin 0: from the beginning of the stream
        baseStream.seek(value, 0);
    }

    private BufferedStream() {
    }

    public BufferedStream(DataStream stream) {
        this(stream, DEFAULT_BUFFER_SIZE);
    }

    public BufferedStream(DataStream baseStream, int bufferSize) {
        if (baseStream == null) {
            throw new ArgumentNullException("stream");
        }
        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "value must be positive");
        }
        this.baseStream = baseStream;
        this.bufferSize = bufferSize;
        // A stream that can neither read nor write is treated as already closed.
        if (!this.baseStream.canRead() && !this.baseStream.canWrite()) {
            throwClosed();
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        // The nested finally blocks make sure the underlying stream is closed even when flush
        // throws, and that the fields are cleared and the base class disposed even when close
        // throws.
        try {
            // When disposing is false, nothing is flushed or closed, but the fields are still
            // cleared below.
            if (!disposing) {
                return;
            }
            if (baseStream == null) {
                return;
            }
            try {
                flush();
            } finally {
                baseStream.close();
            }
        } finally {
            baseStream = null;
            buffer = null;
            super.dispose(disposing);
        }
    }

    @Override
    public void flush() {
        if (baseStream == null) {
            throwClosed();
        }
        if (writePos > 0) {
            flushWriteBuffer();
        } else if (readPos < readLen && baseStream.canSeek()) {
            flushReadBuffer();
        }
        readPos = readLen = 0;
    }

    private void flushReadBuffer() {
        // readPos - readLen is zero or negative. With readPos 3 and readLen 10, the underlying
        // stream seeks back 7 bytes to the logical position.
        if (readPos - readLen != 0) {
            // origin 1: relative to the current position
            baseStream.seek(readPos - readLen, 1);
        }
        readPos = readLen = 0;
    }

    private void flushWriteBuffer() {
        // Callers only reach this with writePos > 0, which implies buffer has already been
        // allocated.
        baseStream.write(buffer, 0, writePos);
        writePos = 0;
        baseStream.flush();
    }

    @Override
    public int read(@ParameterFlag @ParameterTag byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "value must be positive");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "value must be positive");
        }
        if (array.length - offset < count) {
            throw new ArgumentException("array.Length - offset < count");
        }
        if (baseStream == null) {
            throwClosed();
        }
        // Number of buffered bytes still unread. Only when it is zero does the method touch the
        // underlying stream before copying.
        int n = readLen - readPos;
        if (n == 0) {
            if (!baseStream.canRead())
                throwReadNotSupported();
            if (writePos > 0) {
                flushWriteBuffer();
            }
            // A request at least as large as the buffer is read straight into the caller's array,
            // which avoids a second copy.
            if (count >= bufferSize) {
                n = baseStream.read(array, offset, count);
                readPos = readLen = 0;
                return n;
            }
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
            n = baseStream.read(buffer, 0, bufferSize);
            // A zero-length fill is returned as end of input, and the read state is left empty.
            if (n == 0) {
                return 0;
            }
            readPos = 0;
            readLen = n;
        }
        if (n > count) {
            n = count;
        }
        System.arraycopy(buffer, readPos, array, offset, n);
        readPos += n;
        // The request outgrew the buffer, so the rest is read directly. For example, with 10 bytes
        // buffered and count 25, 10 are copied and up to 15 more come from the underlying stream,
        // after which the buffer counts as empty.
        if (n < count) {
            n += baseStream.read(array, offset + n, count - n);
            readPos = readLen = 0;
        }
        return n;
    }

    @Override
    public int readByte() {
        if (baseStream == null)
            throwClosed();
        if (readLen == 0 && !baseStream.canRead())
            throwReadNotSupported();
        // The buffer is refilled only when it is exhausted. The second check below then detects
        // end of input, because the refill left readPos equal to readLen.
        if (readPos == readLen) {
            if (writePos > 0) {
                flushWriteBuffer();
            }
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
            readLen = baseStream.read(buffer, 0, bufferSize);
            readPos = 0;
        }
        if (readPos == readLen) {
            return -1;
        }
        // Masking gives 0..255, so -1 can only mean end of input.
        return buffer[readPos++] & 0xFF;
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "value must be positive");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "value must be positive");
        }
        if (array.length - offset < count) {
            throw new ArgumentException("array.Length - offset < count");
        }
        if (baseStream == null) {
            throwClosed();
        }
        // This branch runs only for the first write after reading or after a flush. It checks
        // writability once and hands back unread bytes so the write lands at the logical position.
        if (writePos == 0) {
            if (!baseStream.canWrite()) {
                throwWriteNotSupported();
            }
            if (readPos < readLen) {
                flushReadBuffer();
            } else
                readPos = readLen = 0;
        }
        int freeSpace;
        // The pending buffer is topped up first. For example, with bufferSize 4096, writePos 4000
        // and count 200, 96 bytes fill the buffer, all 4096 are written out, and the other 104
        // become the new pending content.
        if (writePos > 0) {
            freeSpace = bufferSize - writePos;
            if (freeSpace > 0) {
                if (freeSpace > count) {
                    freeSpace = count;
                }
                System.arraycopy(array, offset, buffer, writePos, freeSpace);
                writePos += freeSpace;
                if (count == freeSpace)
                    return;
                offset += freeSpace;
                count -= freeSpace;
            }
            // This writes to the underlying stream without flushing it, unlike flushWriteBuffer.
            baseStream.write(buffer, 0, writePos);
            writePos = 0;
        }
        // A remainder at least as large as the buffer goes straight through. A smaller one starts
        // a fresh pending buffer at index 0.
        if (count >= bufferSize) {
            baseStream.write(array, offset, count);
        } else if (count != 0) {
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
            System.arraycopy(array, offset, buffer, 0, count);
            writePos = count;
        }
    }

    @Override
    public void writeByte(byte value) {
        if (baseStream == null) {
            throwClosed();
        }
        if (writePos == 0) {
            if (!baseStream.canWrite()) {
                throwWriteNotSupported();
            }
            if (readPos < readLen) {
                flushReadBuffer();
            } else
                readPos = readLen = 0;
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
        }
        // A full buffer is written out before the byte is stored, so writePos never exceeds
        // bufferSize.
        if (writePos == bufferSize) {
            flushWriteBuffer();
        }
        buffer[writePos++] = value;
    }

    @Override
    public long seek(long offset, int origin) {
        if (baseStream == null) {
            throwClosed();
        }
        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }
        if (writePos > 0) {
            flushWriteBuffer();
        } else if (origin == 1) {
            offset -= readLen - readPos;
        }
        // The logical position is captured before seeking, so the code can decide whether buffered
        // data is still usable afterwards.
        long logicalPos = baseStream.getPosition() + (readPos - readLen);
        long newPos = baseStream.seek(offset, origin);
        if (readLen > 0) {
            // When the target equals the old logical position, the unread bytes are moved to the
            // front. The underlying stream is then seeked forward past them again so it stays
            // readLen bytes ahead.
            if (logicalPos == newPos) {
                if (readPos > 0) {
                    System.arraycopy(buffer, readPos, buffer, 0, readLen - readPos);
                    readLen -= readPos;
                    readPos = 0;
                }
                if (readLen > 0) {
                    baseStream.seek(readLen, 1);
                }
            } else if (logicalPos - readPos < newPos && newPos < logicalPos + readLen - readPos) {
                // new position still lies inside the buffered data: keep the remainder
                int skip = (int) (newPos - logicalPos);
                System.arraycopy(buffer, readPos + skip, buffer, 0, readLen - (readPos + skip));
                readLen -= readPos + skip;
                readPos = 0;
                if (readLen > 0) {
                    baseStream.seek(readLen, 1);
                }
            } else
                readPos = readLen = 0;
        }
        return newPos;
    }

    @Override
    public void setLength(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", "value must be positive");
        }
        if (baseStream == null) {
            throwClosed();
        }
        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }
        if (!baseStream.canWrite()) {
            throwWriteNotSupported();
        }
        // Buffered data refers to the old length, so it is drained before the length changes.
        if (writePos > 0) {
            flushWriteBuffer();
        } else if (readPos < readLen) {
            flushReadBuffer();
        }
        readPos = readLen = 0;
        baseStream.setLength(value);
    }

    private void throwClosed() {
        throw new ObjectDisposedException("stream", "Stream is closed");
    }

    private void throwSeekNotSupported() {
        throw new NotSupportedException("Seek not supported");
    }

    private void throwReadNotSupported() {
        throw new NotSupportedException("Read not supported");
    }

    private void throwWriteNotSupported() {
        throw new NotSupportedException("Write not supported");
    }
}
