/*
 * Exposes a file as a Stream by wrapping a LineLinker opened on its path, so callers can read,
 * write, seek and resize the file through one object. The constructors validate arguments and use
 * the mode and access codes to decide whether the file must exist, is deleted, truncated or
 * positioned at its end. They then open the LineLinker in "r" or "rw" and set the canRead,
 * canWrite and canSeek flags. Each later operation checks its arguments, then isClosed, then the
 * relevant flag, before forwarding to the LineLinker. dispose closes the LineLinker and clears
 * every flag, and the begin/end methods only validate before deferring to the Stream base class.
 */
package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.fileio.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

import java.io.File;

public class FileStream2 extends Stream {

    /**
     * Kept exactly as the caller passed it; getPath returns it unchanged and it is never
     * normalised.
     */
    private final String path;
    /**
     * The only handle to the file, opened once in a constructor; dispose tests it for null and for
     * being already closed before closing it.
     */
    private LineLinker randomAccessFile;
    /**
     * Set only by dispose; most members test it before the capability flags, so a closed stream
     * reports disposal rather than "not supported".
     */
    private boolean isClosed = false;
    /**
     * The three capability flags are fixed by the constructor and change only when dispose clears
     * them.
     */
    private boolean canRead;
    private boolean canWrite;
    private boolean canSeek;

    /**
     * When both flags are true, an existing file is deleted before opening. When both are false,
     * the file must already exist and is opened read-only. Mixed values skip both checks.
     * useDocumentReader picks "rw" over "r" and sets canWrite, while canRead is set true in every
     * case.
     */
    public FileStream2(String filePath, boolean useDocumentReader, boolean tiff) {
        this.path = filePath;
        if (useDocumentReader && tiff) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } else if (!useDocumentReader && !tiff) {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new FileNotFoundException2("Can't find read-only file: " + filePath);
            }
        }
        randomAccessFile = new LineLinker(filePath, useDocumentReader ? "rw" : "r");
        this.canWrite = useDocumentReader;
        this.canRead = true;
        this.canSeek = true;
    }

    public FileStream2(String path, int mode) {
        // Mode 6 is given access 2, the only access the private constructor accepts with mode 6;
        // any other mode gets access 3, read and write, so mode 1 with access 3 passes the create
        // checks.
        this(path, mode, mode == 6 ? 2 : 3);
    }

    /**
     * Opens the file with the given mode and access.
     * A buffer size of -2 means no buffer size was given.
     */
    private FileStream2(int bufferSize, String path, int mode, int access) {
        // -2 is the marker for "no buffer size"; any other value must be positive, so 0 or -1
        // throw here before the path is even examined.
        boolean flag = bufferSize != -2;
        if (flag && bufferSize <= 0) {
            throw new ArgumentOutOfRangeException2("bufferSize", "Positive number required.");
        }
        // After the check above, this is true exactly when a buffer size was passed.
        boolean useBuffer = bufferSize > 0;
        this.path = path;
        if (path == null) {
            throw new ArgumentNullException3("path", "Path cannot be null.");
        }
        // A path made only of whitespace counts as empty and is rejected.
        if (StringHelper.trim(path).length() == 0) {
            throw new ArgumentException2("Empty path name is not legal.");
        }
        if (mode < 1 || mode > 6) {
            throw new ArgumentOutOfRangeException2("mode", "Enum value was out of legal range.");
        }
        if (access < 1 || access > 3) {
            throw new ArgumentOutOfRangeException2("access", "Enum value was out of legal range.");
        }
        String rightsMode;
        // Access 2 and 3 both open "rw"; only the canRead flag tells them apart.
        if (access == 1) {
            this.canWrite = false;
            this.canRead = true;
            rightsMode = "r";
        } else if (access == 2) {
            this.canWrite = true;
            this.canRead = false;
            rightsMode = "rw";
        } else {
            this.canWrite = true;
            this.canRead = true;
            rightsMode = "rw";
        }
        File file = new File(path);
        // Mode 6 accepts only access 2: access 3 and access 1 each throw, with different messages.
        if (mode == 6) {
            if (access == 3) {
                throw new ArgumentException2("Append access can be requested only in write-only mode.");
            }
            if (access == 1) {
                throw new ArgumentException2(StringHelper.format(
                        "Combining FileMode: {0} with FileAccess: {1} is invalid.",
                        new Object[]{EnumUtils.getName(FileMode.class, mode),
                                EnumUtils.getName(Access.class, access)}));
            }
        }
        // Modes that create or truncate the file cannot be combined with read-only access.
        if (mode == 2 || mode == 1 || mode == 5) {
            if (access == 1) {
                throw new ArgumentException2(StringHelper.format(
                        "Combining FileMode: {0} with FileAccess: {1} is invalid.",
                        new Object[]{EnumUtils.getName(FileMode.class, mode),
                                EnumUtils.getName(Access.class, access)}));
            }
        }
        // For an existing file: mode 1 fails, modes 2 and 5 discard the contents, mode 6 moves to
        // the end, and the other modes open it as it is.
        if (file.exists()) {
            if (mode == 1) {
                // Mode 1 insists on a new file, so an existing one is an error rather than being
                // overwritten.
                throw new ImageIOException("Can't create new file. File '" + path + "' already exist.");
            }
            if ((mode == 2) || (mode == 5)) {
                file.delete();
            }
            // A buffer size is forwarded only when one was given; otherwise the LineLinker's own
            // default applies.
            if (useBuffer) {
                randomAccessFile = new LineLinker(file, rightsMode, bufferSize);
            } else {
                randomAccessFile = new LineLinker(file, rightsMode);
            }
            // A failed delete is made up for by cutting the opened file to zero length.
            if ((mode == 2) || (mode == 5)) {
                randomAccessFile.setLength(0);
            }
            if (mode == 6) {
                // Starts at the end so writes append; for a 500-byte file the position becomes
                // 500.
                randomAccessFile.setPosition(randomAccessFile.length());
            }
        } else {
            // A missing file is an error in modes 3 and 5; the other modes go on to open it.
            if (mode != 3 && mode != 5) {
                if (useBuffer) {
                    // Mode 4 with access 1 opens "rw" and then marks the LineLinker read-only,
                    // while canWrite stays false.
                    randomAccessFile = new LineLinker(file, rightsMode.equals("r") && mode == 4 ? "rw" : rightsMode, bufferSize);
                    if (rightsMode.equals("r") && mode == 4) {
                        randomAccessFile.setReadOnly(true);
                    }
                } else {
                    // With a buffer size, a missing file in mode 4 with read-only access is
                    // handled the same way above.
                    if (rightsMode.equals("r") && mode == 4) {
                        // A missing file can't be created in read-only mode, so it is opened for read-write first.
                        randomAccessFile = new LineLinker(file, "rw");
                        randomAccessFile.setReadOnly(true);
                    } else {
                        randomAccessFile = new LineLinker(file, rightsMode);
                    }
                }
            } else {
                throw new FileNotFoundException2("Can't find file: " + path + ".", path);
            }
        }
        // Every successful open is seekable, whatever the mode and access.
        this.canSeek = true;
    }

    public FileStream2(java.lang.String path, int mode, int access) {
        this(-2, path, mode, access);
    }

    public FileStream2(java.lang.String path, int mode, int access, int share) {
        this(path, mode, access);
    }

    public FileStream2(java.lang.String path, int mode, int access, int share, int bufferSize) {
        // The buffer size moves to the front to select the private constructor; passing -2 here
        // means no buffer size.
        this(bufferSize, path, mode, access);
    }

    @Override
    public boolean canRead() {
        return this.canRead;
    }

    @Override
    public boolean canSeek() {
        return this.canSeek;
    }

    @Override
    public boolean canWrite() {
        return this.canWrite;
    }

    @Override
    public long getLength() {
        // Disposal is checked before seekability, since dispose also clears canSeek.
        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        } else {
            return randomAccessFile.length();
        }
    }

    @Override
    public long getPosition() {
        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        } else {
            return randomAccessFile.position();
        }
    }

    @Override
    public void setPosition(long pos) {
        // The sign is checked before the stream state, so a negative value on a closed stream
        // still throws ArgumentOutOfRangeException2.
        if (pos < 0) {
            throw new ArgumentOutOfRangeException2("value", "Non-negative number required.");
        } else if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        } else {
            randomAccessFile.setPosition(pos);
        }
    }

    @Override
    public void flush() {
        // Only disposal is checked here; the capability flags play no part in flushing.
        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            randomAccessFile.flush();
        }
    }

    @Override
    public long seek(long offset, int origin) {

        // The origin is checked before the stream state, so a bad origin is reported even on a
        // closed stream.
        if (origin < 0 || origin > 2) {
            throw new ArgumentException2("Invalid seek origin.");
        }
        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        } else {
            // Origin 0 is absolute, 1 is relative to the current position, and 2 is relative to
            // the length. For a 100-byte file, seek(-10, 2) moves to 90.
            switch (origin) {
                case 0: {
                    randomAccessFile.setPosition(offset);
                }
                break;
                case 1: {
                    randomAccessFile.setPosition(randomAccessFile.position() + offset);
                }
                break;
                case 2: {
                    randomAccessFile.setPosition(randomAccessFile.length() + offset);
                }
                break;
            }
            // The new position is read back from the LineLinker rather than computed here.
            return randomAccessFile.position();
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        // The finally block makes sure the flags are cleared and isClosed is set even if closing
        // the LineLinker throws.
        try {
            // Skipping an already closed handle lets dispose run more than once without closing
            // twice.
            if ((randomAccessFile != null) && !randomAccessFile.isClosed()) {
                randomAccessFile.close();
            }
        } finally {
            this.canRead = false;
            this.canWrite = false;
            this.canSeek = false;
            super.dispose(disposing);
            // isClosed is set last, after the base class has run its own dispose.
            isClosed = true;
        }
    }

    @Override
    public void setLength(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        // Long.MAX_VALUE is refused outright even though it is non-negative.
        if (value == Long.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("length", "file length too big");
        }
        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        // Resizing needs both seekability and write access; a stream opened with access 1 fails
        // here.
        if (!canWrite) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        randomAccessFile.setLength(value);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException3("array", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        // Written as a subtraction so that offset + count cannot overflow. With a 10-byte buffer,
        // offset 4 and count 7, we get 10 - 4 = 6, which is less than 7, so it throws.
        if (buffer.length - offset < count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (this.canRead) {
            int b = randomAccessFile.read(buffer, offset, count);
            // The LineLinker's end-of-data -1 is turned into 0, so callers detect the end by a
            // zero count.
            if (b == -1) {
                return 0;
            }
            return b;
        } else {
            throw new NotSupportedException2("Stream does not support reading.");
        }
    }

    @Override
    public int readByte() {
        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canRead) {
            // The LineLinker's value is returned as is, with no end-of-data mapping of its own.
            return randomAccessFile.readByte();
        } else {
            throw new NotSupportedException2("Stream does not support reading.");
        }
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException3("array", "Buffer cannot be null.");
        }
        // Same bounds rule as read, though count is checked before offset here.
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }
        if (array.length - offset < count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else {
            if (isClosed) {
                throw new ObjectDisposedException("Cannot access a closed file.");
            } else {
                if (canWrite) {
                    randomAccessFile.write(array, offset, count);
                } else {
                    throw new NotSupportedException2("Stream does not support writing.");
                }
            }
        }
    }

    @Override
    public void writeByte(byte value) {
        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            if (canWrite) {
                // The single byte goes straight to the LineLinker at the current position.
                randomAccessFile.write(value);
            } else {
                throw new NotSupportedException2("Stream does not support writing.");
            }
        }
    }

    public String getPath() {
        return path;
    }


    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int numBytes, AsyncCallback2 callback, Object state) {
        // Applies the same argument and disposal checks as read before the base class starts the
        // asynchronous read.
        if (buffer == null) {
            throw new ArgumentNullException3("buffer");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        } else if (numBytes < 0) {
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
        } else if (buffer.length - offset < numBytes) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            return super.beginRead(buffer, offset, numBytes, callback, state);
        }
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        // Only null is checked; matching the result to its request is left to the base class.
        if (asyncResult == null) {
            throw new ArgumentNullException3("asyncResult");
        } else {
            return super.endRead(asyncResult);
        }
    }

    @Override
    public AsyncResult beginWrite(byte[] array, int offset, int numBytes, AsyncCallback2 userCallback, Object stateObject) {
        // Mirrors beginRead's checks, in the same order, before the base class starts the
        // asynchronous write.
        if (array == null) {
            throw new ArgumentNullException3("array");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        } else if (numBytes < 0) {
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
        } else if (array.length - offset < numBytes) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            return super.beginWrite(array, offset, numBytes, userCallback, stateObject);
        }
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("asyncResult");
        } else {
            super.endWrite(asyncResult);
        }
    }
}
