/*
 * Adapts a java.io.RandomAccessFile to the Stream interface, reading, writing and seeking through
 * it and rethrowing checked IOExceptions as the library's unchecked IOException. Positions are
 * relative to basePosition, the file pointer captured by the constructor, so a file handed over at
 * byte 100 reports position 0 there. The stream owns the file: dispose closes it, clears the
 * reference and marks the stream closed, after which reads, writes and seeks throw
 * ObjectDisposedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stream2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;

public class RandomAccessFileStream extends Stream {
    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        try {
            // Total file length, not measured from basePosition.
            return file.length();
        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    public void setLength(long value) {
        try {
            // Resizes the whole file, truncating or extending it; the value is not offset by
            // basePosition.
            file.setLength(value);
        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    public long getPosition() {
        try {
            // Subtracting basePosition makes position 0 mean the pointer the constructor saw; base
            // 100 and pointer 140 give 40.
            return file.getFilePointer() - basePosition;
        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    public void setPosition(long value) {
        if (this.basePosition < 0) {
            throw new ArgumentOutOfRangeException("value", nonNegativeMessage);
        }

        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        try {
            // Adds basePosition, so setPosition(40) with base 100 moves the file pointer to 140.
            file.seek(basePosition + value);
        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (buffer == null) {
            throw new ArgumentNullException("buffer", "Buffer cannot be null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", nonNegativeMessage);
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", nonNegativeMessage);
        }

        // The subtraction form avoids int overflow of offset + count; with a 10-byte buffer and
        // offset 8, count 3 is rejected because 2 < 3.
        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        try {
            int result = file.read(buffer, offset, count);
            // RandomAccessFile reports end of file as -1, which is mapped to 0 so callers treat a
            // 0 return as end of data.
            return (result == -1) ? 0 : result;

        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    public long seek(long offset, int origin) {
        try {
            // origin: 0 = begin, 1 = current, 2 = end
            if ((origin < 0) || (origin > 2)) {
                throw new ArgumentException("Invalid seek origin.");
            }

            if (this.closed) {
                throw new ObjectDisposedException("Cannot access a closed file.");
            }

            // Begin is measured from basePosition, current from the live pointer, and end from the
            // file length; the result is the new pointer minus basePosition, e.g. base 100,
            // pointer 120, origin current and offset 5 give 25.
            switch (origin) {
                case 0:
                    file.seek(this.basePosition + offset);
                    break;

                case 1:
                    file.seek(file.getFilePointer() + offset);
                    break;

                case 2:
                    file.seek(file.length() + offset);
                    break;
            }

            return file.getFilePointer() - basePosition;

        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (buffer == null) {
            throw new ArgumentNullException("buffer", "Buffer cannot be null.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", nonNegativeMessage);
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", nonNegativeMessage);
        }

        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        try {
            // Writes at the current pointer, extending the file when the write passes its end.
            file.write(buffer, offset, count);
        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            // Close is skipped once closed is set, so a second dispose does not close the file
            // again.
            if (!this.closed) {
                if (file != null) {
                    file.close();
                }
            }
        } catch (java.io.IOException ex) {
            // A failing close is only logged; the finally block still clears file, runs the base
            // dispose and sets closed.
            Trace.logException(ex);
        } finally {
            file = null;
            super.dispose(disposing);
            this.closed = true;
        }
    }

    private java.io.RandomAccessFile file;
    private final long basePosition;
    private static final String nonNegativeMessage = "Non-negative number required.";
    private boolean closed = false;

    public RandomAccessFileStream(java.io.RandomAccessFile file) {
        this.file = file;
        try {
            // Captured once; every position and begin-relative seek is measured from this pointer.
            this.basePosition = file.getFilePointer();
        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }
}
