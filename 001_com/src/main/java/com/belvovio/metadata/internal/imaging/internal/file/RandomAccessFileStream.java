/*
 * Adapts a java.io.RandomAccessFile to the Stream2 read, write and seek contract, and rethrows
 * checked IOExceptions as the unchecked IOException2. Positions are measured from basePosition,
 * which is the file pointer at the moment the stream was built, so a file wrapped part-way through
 * presents that point as position 0. The dispose flag decides whether disposal closes the
 * underlying file: a stream opened from a path owns its file, while wrap() leaves closing to the
 * caller. Once disposed, read, write, seek and setPosition throw ObjectDisposedException.
 */
package com.belvovio.metadata.internal.imaging.internal.file;

import com.belvovio.metadata.internal.imaging.raster2.internal.Conversions.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Guards.Preconditions;
import com.belvovio.metadata.internal.imaging.raster2.system.io.Stream2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileStream extends Stream2 {

    /**
     * Set to null when the stream is disposed.
     */
    private RandomAccessFile file;
    /**
     * Only the path constructor sets this; streams built from an open RandomAccessFile keep the
     * initial StringConcat.EMPTY.
     */
    protected String path = StringConcat.EMPTY;
    /**
     * File offset that maps to stream position 0. It is 0 for a file opened from a path; otherwise
     * it is the pointer at wrap time. Example: wrapping a file whose pointer is 100 makes
     * getPosition() return 0, and seek(10, 0) moves the pointer to 110.
     */
    private final long basePosition;
    /**
     * Set once dispose runs, even if closing failed, and checked by the I/O methods.
     */
    private boolean disposed = false;
    /**
     * Whether dispose closes the file; true means this stream owns it.
     */
    private boolean dispose = true;

    /**
     * Opens the file itself, so the stream owns it and the base is 0; a FileNotFoundException from
     * opening is rethrown as IOException2.
     */
    public RandomAccessFileStream(String path, String accessMode) {
        try {
            this.file = new RandomAccessFile(path, accessMode);
            this.basePosition = 0;
            this.path = path;
        } catch (FileNotFoundException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    /**
     * Takes the current file pointer as the base, so positions are relative to it. dispose stays
     * true, so disposing this stream still closes the given file.
     */
    public RandomAccessFileStream(RandomAccessFile file) {
        this.file = file;
        try {
            this.basePosition = file.getFilePointer();
        } catch (IOException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    /**
     * Same as the RandomAccessFile constructor but clears dispose, so the caller keeps ownership
     * and the file stays open after this stream is disposed.
     */
    public static RandomAccessFileStream wrap(RandomAccessFile file){
        RandomAccessFileStream stream = new RandomAccessFileStream(file);
        stream.dispose = false;
        return stream;
    }

    public String getPath() {
        return path;
    }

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
            // Reports the length of the whole file, without subtracting basePosition.
            return file.length();
        } catch (IOException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    @Override
    public void setLength(long newLength) {
        if (newLength < 0) {
            throw new ArgumentException2("length", "Non-negative number required.");
        }

        // Long.MAX_VALUE is rejected along with negatives, so the accepted range is 0 to
        // Long.MAX_VALUE - 1.
        if (newLength == Long.MAX_VALUE) {
            throw new ArgumentException2("length", "file length too big");
        }

        try {
            file.setLength(newLength);
        } catch (IOException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    @Override
    public long getPosition() {
        try {
            // Subtracting the base turns the absolute file pointer into a stream position.
            return file.getFilePointer() - basePosition;
        } catch (IOException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    @Override
    public void setPosition(long value) {
        if (basePosition < 0) {
            throw new ArgumentException2("newLength", "Non-negative number required.");
        }

        if (disposed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        try {
            // The value is offset by the base, so 0 lands on the pointer captured at construction.
            file.seek(basePosition + value);
        } catch (IOException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    /**
     * RandomAccessFile does not buffer writes, so each write has already reached the file and
     * there is nothing to flush.
     */
    @Override
    public void flush() {
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int count) {
        if (disposed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (buffer == null) {
            throw new ArgumentNullException2("buffer", "Buffer cannot be null.");
        }

        if (offset < 0) {
            throw new ArgumentException2("offset", "Non-negative number required.");
        }

        if (count < 0) {
            throw new ArgumentException2("count", "Non-negative number required.");
        }

        // Written as a subtraction rather than offset + count > length, so the int sum cannot
        // overflow. For example, a 10-byte buffer with offset 4 accepts a count of up to 6.
        if (buffer.length - offset < count) {
            throw new RecordException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        try {
            int i = file.read(buffer, offset, count);
            // RandomAccessFile signals end of file with -1, but this stream returns 0, so a 0
            // result means either no more data or a count of 0.
            if (i == -1) {
                return 0;
            }
            return i;
        } catch (IOException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    @Override
    public long seek(long offset, final int startIndex) {
        try {
            // The origin is checked before the disposed flag, so a bad origin on a disposed stream
            // reports the origin error.
            if (startIndex < 0 || startIndex > 2) {
                throw new RecordException("Invalid seek origin.");
            }
            if (disposed) {
                throw new ObjectDisposedException("Cannot access a closed file.");
            }
            // origin: 0 = begin, 1 = current position, 2 = end
            switch (startIndex) {
                case 0:
                    file.seek(basePosition + offset);
                    break;
                case 1:
                    file.seek(file.getFilePointer() + offset);
                    break;
                case 2:
                    // Origin 2 is relative to the full file length. Example: with length 500 and
                    // offset -20 the pointer moves to 480, and with base 100 the method returns
                    // 380.
                    file.seek(file.length() + offset);
                    break;
            }
            // Returns the new position in stream terms, that is, the pointer minus the base.
            return file.getFilePointer() - basePosition;
        } catch (IOException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    @Override
    public void write(final byte[] buffer, final int offset, final int count) {
        if (disposed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (buffer == null) {
            throw new ArgumentNullException2("buffer", "Buffer cannot be null.");
        }

        if (count < 0) {
            throw new ArgumentException2("count", "Non-negative number required.");
        }

        if (offset < 0) {
            throw new ArgumentException2("offset", "Non-negative number required.");
        }

        // Same overflow-free bounds check as in read.
        if (buffer.length - offset < count) {
            throw new RecordException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        try {
            // Writing past the current end extends the file.
            file.write(buffer, offset, count);
        } catch (IOException e) {
            throw new IOException2(e.getMessage(), e);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            if (!disposed) {
                if (file != null) {
                    // Only an owned file is closed; a file passed to wrap stays open.
                    if(dispose) {
                        file.close();
                    }
                }
            }
        } catch (IOException ex) {
            // A failure to close goes to Preconditions.handleException instead of propagating from
            // here.
            Preconditions.handleException(ex);
        } finally {
            // Runs even when close failed, so the reference is dropped, the base class is disposed
            // and the stream is marked disposed.
            file = null;
            super.dispose(disposing);
            disposed = true;
        }
    }
}
