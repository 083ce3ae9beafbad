/*
 * Adapts a java.io.RandomAccessFile to the Stream2 interface, validating arguments before each
 * read and write and turning IOException into PsdIOException. Positions are reported relative to
 * basePosition, which the constructor fixes at zero, so they equal plain file offsets. Once
 * dispose runs, the file is closed and dropped, and the closed flag makes read, write, seek and
 * setPosition throw ObjectDisposedException2.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.files;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.IO.PsdIOException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ObjectDisposedException2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.MessageFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.logging.ErrorLogger;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileStream extends Stream2 {
    private RandomAccessFile file;
    protected String path = MessageFormatter.EMPTY;
    private final long basePosition;
    private boolean closed = false;
    /**
     * Nothing in this class changes this value, so dispose closes the underlying file.
     */
    private boolean closeOnDispose = true;

    /**
     * fileAccess is the RandomAccessFile mode string, such as "r" or "rw"; if the file cannot be
     * opened, the FileNotFoundException is rethrown as PsdIOException.
     */
    public RandomAccessFileStream(String fileName, String fileAccess) {
        try {
            this.file = new RandomAccessFile(fileName, fileAccess);
            this.basePosition = 0;
            this.path = fileName;
        } catch (FileNotFoundException e) {
            throw new PsdIOException(e.getMessage(), e);
        }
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
            return file.length();
        } catch (IOException e) {
            throw new PsdIOException(e.getMessage(), e);
        }
    }

    @Override
    public void setLength(long value) {
        if (value < 0) {
            throw new ArgumentException2("length", "Non-negative number required.");
        }

        if (value == Long.MAX_VALUE) {
            throw new ArgumentException2("length", "file length too big");
        }

        try {
            file.setLength(value);
        } catch (IOException e) {
            throw new PsdIOException(e.getMessage(), e);
        }
    }

    @Override
    public long getPosition() {
        try {
            // The raw file pointer minus the base gives a stream-relative position; with a base of
            // zero it is the file offset itself.
            return file.getFilePointer() - basePosition;
        } catch (IOException e) {
            throw new PsdIOException(e.getMessage(), e);
        }
    }

    @Override
    public void setPosition(long value) {
        if (basePosition < 0) {
            throw new ArgumentException2("newLength", "Non-negative number required.");
        }

        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }

        try {
            // RandomAccessFile allows seeking past the end; the file grows only when something is
            // written there.
            file.seek(basePosition + value);
        } catch (IOException e) {
            throw new PsdIOException(e.getMessage(), e);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (closed) throw new ObjectDisposedException2("Cannot access a closed file.");
        if (buffer == null) throw new ArgumentNullException2("buffer", "Buffer cannot be null.");
        if (offset < 0) throw new ArgumentException2("offset", "Non-negative number required.");
        if (count < 0) throw new ArgumentException2("count", "Non-negative number required.");
        // Compares the remaining room with count instead of adding offset and count, so large
        // values cannot overflow; for example, length 10 and offset 8 allow a count of at most 2.
        if (buffer.length - offset < count)
            throw new InvalidParameterException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        try {
            int result = file.read(buffer, offset, count);
            // End of file is mapped from -1 to 0, so a return of 0 means either no more data or a
            // requested count of 0.
            if (result == -1) result = 0;
            return result;
        } catch (IOException e) {
            throw new PsdIOException(e.getMessage(), e);
        }
    }

    @Override
    public long seek(long offset, int origin) {
        try {
            // The origin is validated before the closed check, so a bad origin on a closed stream
            // reports the origin error.
            if (origin < 0 || origin > 2) {
                throw new InvalidParameterException2("Invalid seek origin.");
            }

            if (closed) {
                throw new ObjectDisposedException2("Cannot access a closed file.");
            }

            // origin: 0 = begin, 1 = current, 2 = end
            switch (origin) {
                case 0:
                    file.seek(basePosition + offset);
                    break;

                case 1:
                    // A relative seek adds to the raw file pointer, which already includes
                    // basePosition.
                    file.seek(file.getFilePointer() + offset);
                    break;

                case 2:
                    // The offset is added to the full file length; a negative target makes
                    // RandomAccessFile.seek throw IOException, which surfaces as PsdIOException.
                    file.seek(file.length() + offset);
                    break;
            }

            // The returned position is relative to basePosition, matching getPosition.
            return file.getFilePointer() - this.basePosition;
        } catch (IOException e) {
            throw new PsdIOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (closed) throw new ObjectDisposedException2("Cannot access a closed file.");
        if (buffer == null) throw new ArgumentNullException2("buffer", "Buffer cannot be null.");
        if (count < 0) throw new ArgumentException2("count", "Non-negative number required.");
        if (offset < 0) throw new ArgumentException2("offset", "Non-negative number required.");
        // Uses the same overflow-free bounds check as read.
        if (buffer.length - offset < count)
            throw new InvalidParameterException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        try {
            file.write(buffer, offset, count);
        } catch (IOException e) {
            throw new PsdIOException(e.getMessage(), e);
        }
    }

    @Override
    protected void dispose(boolean isDisposing) {
        try {
            // The closed flag keeps a second dispose call from touching the file again.
            if (!closed && file != null) {
                if (closeOnDispose) file.close();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            file = null;
            super.dispose(isDisposing);
            closed = true;
        }
    }
}
