/*
 * Exposes a file on disk as a seekable byte stream. The constructor checks the open mode and
 * access and fixes the canRead, canWrite and canSeek flags. Reads, writes, seeks and length
 * changes then go through those flags and the closed flag before reaching a FileAccessor. dispose
 * closes the accessor and clears every flag, so later calls that check the closed flag throw
 * ObjectDisposedException. The asynchronous begin and end methods only validate their arguments
 * here and hand the work to the base class.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.FileExistsException;
import com.aspose.tasks.exceptions.FileNotFoundException;
import com.aspose.tasks.exceptions.InvalidArgumentException;
import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.exceptions.ObjectDisposedException;
import com.aspose.tasks.private_.convert.AsyncCallback2;
import com.aspose.tasks.private_.convert.AsyncResult;
import com.aspose.tasks.private_.convert.EnumBase;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.files.FileAccessor;

import java.io.File;

public class ColorProfileFile extends ColorProfile {
    /**
     * Set by the constructor and set back to null by dispose.
     */
    private FileAccessor file;
    private boolean canRead;
    private boolean canWrite;
    private boolean canSeek;
    /**
     * Set only by dispose. Operations test it before the capability flags: dispose clears those
     * flags too, so testing them first would report a closed file as merely unsupported.
     */
    private boolean closed = false;
    /**
     * Absolute form of the path given to the constructor.
     */
    private final String path;

    @Override
    public boolean canRead() {
        return canRead;
    }

    @Override
    public boolean canSeek() {
        return canSeek;
    }

    @Override
    public boolean canWrite() {
        return canWrite;
    }

    @Override
    public long getLength() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        return file.length();
    }

    @Override
    public long getPosition() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        return file.getPosition();
    }

    @Override
    public void setPosition(long value) {
        // Arguments are checked before the closed state, so a negative position is refused even on
        // a closed file.
        if (value < 0) {
            throw new ArgumentException2("value", "Non-negative number required.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        file.seek(value);
    }

    @Override
    public void flush() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        file.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        if (origin < 0 || origin > 2) {
            throw new InvalidArgumentException("Invalid seek origin.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        // Origin 0 counts from the start, 1 from the current position and 2 from the end. For a
        // 100-byte file at position 40, seek(-10, 1) gives 30 and seek(-10, 2) gives 90; the
        // result is read back from the accessor after the move.
        switch (origin) {
            case 0:
                file.seek(offset);
                break;
            case 1:
                file.seek(file.getPosition() + offset);
                break;
            case 2:
                file.seek(file.length() + offset);
                break;
        }
        return file.getPosition();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The accessor is closed only while still open. The finally block clears the flags and
        // marks the stream closed even when close throws.
        try {
            if (this.file != null && !file.isClosed())
                this.file.close();
        } finally {
            this.file = null;
            this.canRead = false;
            this.canWrite = false;
            this.canSeek = false;
            super.dispose(disposing);
            this.closed = true;
        }
    }

    @Override
    public void setLength(long value) {
        if (value < 0) {
            throw new ArgumentException2("length", "Non-negative number required.");
        }
        // Long.MAX_VALUE is refused here, alongside negative lengths.
        if (value == Long.MAX_VALUE) {
            throw new ArgumentException2("length", "file length too big");
        }

        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        if (!canWrite) {
            throw new NotSupportedException("Stream does not support writing.");
        }

        file.setLength(value);
    }


    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException3("array", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentException2("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentException2("count", "Non-negative number required.");
        }
        // Written as a subtraction so that offset plus count cannot overflow. For example, a
        // 10-byte buffer with offset 4 accepts a count of at most 6.
        if (buffer.length - offset < count) {
            throw new InvalidArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canRead) {
            throw new NotSupportedException("Stream does not support reading.");
        }

        int ret = file.read(buffer, offset, count);

        // The accessor's end-of-file result of -1 is reported to callers as 0 bytes read.
        return ret == -1 ? 0 : ret;
    }

    @Override
    public int readByte() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canRead) {
            throw new NotSupportedException("Stream does not support reading.");
        }

        // The accessor's value is passed through unchanged, with no end-of-file mapping here.
        return file.readByte();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException3("array", "Buffer cannot be null.");
        }
        if (count < 0) {
            throw new ArgumentException2("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentException2("offset", "Non-negative number required.");
        }
        if (buffer.length - offset < count) {
            throw new InvalidArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canWrite) {
            throw new NotSupportedException("Stream does not support writing.");
        }

        // For an append-mode file, the constructor has already moved the position to the end.
        file.write(buffer, offset, count);
    }

    @Override
    public void writeByte(byte value) {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canWrite) {
            throw new NotSupportedException("Stream does not support writing.");
        }

        file.write(value);
    }

    public String getPath() {
        return path;
    }


    public ColorProfileFile(String path, int mode) {
        // append mode (6) opens write-only, every other mode read-write
        this(path, mode, mode == 6 ? 2 : 3);
    }

    private ColorProfileFile(int bufferSize, String path, int mode, int access) {
        // -2 means no explicit buffer size
        if (bufferSize != -2 && bufferSize <= 0) {
            throw new ArgumentException2("bufferSize", "Positive number required.");
        }

        // isOpen records that an explicit buffer size was given; it picks which FileAccessor
        // constructor runs.
        boolean isOpen = bufferSize > 0;

        // A null path stores null here and is refused by the next check.
        this.path = path == null ? null : new java.io.File(path).getAbsolutePath();

        if (path == null) {
            throw new ArgumentNullException3("path", "Path cannot be null.");
        }
        if (StringFormatter.trim(path).length() == 0) {
            throw new InvalidArgumentException("Empty path name is not legal.");
        }
        // mode 1 fails on an existing file, 2 and 5 replace one, 3 and 5 require one,
        // 4 may create it, 6 appends; access 1 reads, 2 writes, 3 does both
        if (mode < 1 || mode > 6) {
            throw new ArgumentException2("mode", "Enum value was out of legal range.");
        }
        if (access < 1 || access > 3) {
            throw new ArgumentException2("access", "Enum value was out of legal range.");
        }

        // Access 1 opens "r". Accesses 2 and 3 both open "rw" and differ only in canRead.
        String accessString;
        if (access == 1) {
            this.canRead = true;
            this.canWrite = false;
            accessString = "r";
        } else if (access == 2) {
            this.canRead = false;
            this.canWrite = true;
            accessString = "rw";
        } else {
            this.canRead = true;
            this.canWrite = true;
            accessString = "rw";
        }

        File wrappedFile = new File(path);

        // In append mode only write-only access 2 gets past this block; the two-argument
        // constructor chooses that access for mode 6.
        if (mode == 6) {
            if (access == 3) {
                throw new InvalidArgumentException("Append access can be requested only in write-only mode.");
            }
            if (access == 1)
                throw new InvalidArgumentException(StringFormatter.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                        new Object[]{EnumBase.getName(FileMode.class, mode), EnumBase.getName(FileAccess.class, access)}));
        }

        // Read-only access with modes 1, 2 or 5 skips this branch and is refused by the final
        // else.
        if (!((mode == 1 || mode == 2 || mode == 5) && access == 1)) {
            // For an existing file: mode 1 fails; modes 2 and 5 delete it, reopen it and truncate
            // it; mode 6 opens it and moves to the end; modes 3 and 4 open it as it stands.
            if (wrappedFile.exists()) {
                if (mode == 1)
                    throw new FileExistsException("Can't create new file. File '" + path + "' already exist.");
                if (mode == 2 || mode == 5)
                    //noinspection ResultOfMethodCallIgnored
                    wrappedFile.delete();
                if (isOpen)
                    this.file = new FileAccessor(wrappedFile, accessString, bufferSize);
                else
                    this.file = new FileAccessor(wrappedFile, accessString);
                // a failed delete is made up for by cutting the opened file to zero length
                if (mode == 2 || mode == 5)
                    this.file.setLength(0);
                if (mode == 6) {
                    this.file.seek(this.file.length());
                }
            } else {
                // For a missing file, modes 3 and 5 fail, and every other mode opens it through
                // the accessor.
                if (mode == 3 || mode == 5) {
                    throw new FileNotFoundException("Can't find file: " + path + ".", path);
                } else {
                    if (isOpen) {
                        this.file = new FileAccessor(wrappedFile, accessString.equals("r") && mode == 4 ? "rw" : accessString, bufferSize);
                        if (accessString.equals("r") && mode == 4)
                            this.file.setReadOnly(true);
                    } else {
                        // Mode 4 with read-only access opens the accessor with "rw" (above, too, with a
                        // buffer size) and then marks it read-only. canWrite stays false, so write calls
                        // are still refused.
                        if (accessString.equals("r") && mode == 4) {
                            this.file = new FileAccessor(wrappedFile, "rw");
                            this.file.setReadOnly(true);
                        } else {
                            this.file = new FileAccessor(wrappedFile, accessString);
                        }
                    }
                }
            }
        } else {
            throw new InvalidArgumentException(StringFormatter.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                    new Object[]{EnumBase.getName(FileMode.class, mode), EnumBase.getName(FileAccess.class, access)}));
        }
        // Reached only when no check above threw, so a constructed stream reports seeking as
        // supported until it is disposed.
        this.canSeek = true;
    }

    public ColorProfileFile(String path, int mode, int access) {
        this(-2, path, mode, access);
    }

    public ColorProfileFile(String path, int mode, int access, int share) {
        this(path, mode, access);
    }

    /**
     * The worker accepts any positive bufferSize here, and also -2.
     */
    public ColorProfileFile(String path, int mode, int access, int share, int bufferSize) {
        this(bufferSize, path, mode, access);
    }

    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int numBytes, AsyncCallback2 callback, Object state) {
        // Repeats the argument and closed checks of read before the base class starts the request.
        if (buffer == null)
            throw new ArgumentNullException3("buffer");
        if (offset < 0)
            throw new ArgumentException2("offset", "Non-negative number required.");
        if (numBytes < 0)
            throw new ArgumentException2("numBytes", "Non-negative number required.");
        if (buffer.length - offset < numBytes)
            throw new InvalidArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        return super.beginRead(buffer, offset, numBytes, callback, state);
    }

    @Override
    public int endRead(AsyncResult iar) {
        // Only a null result is refused here before the base class completes the read.
        if (iar == null)
            throw new ArgumentNullException3("asyncResult");

        return super.endRead(iar);
    }

    @Override
    public AsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback2 callback, Object state) {
        // Applies the same argument and closed checks as write before the base class starts the
        // request.
        if (buffer == null)
            throw new ArgumentNullException3("array");
        if (offset < 0)
            throw new ArgumentException2("offset", "Non-negative number required.");
        if (count < 0)
            throw new ArgumentException2("numBytes", "Non-negative number required.");
        if (buffer.length - offset < count)
            throw new InvalidArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        return super.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        if (asyncResult == null)
            throw new ArgumentNullException3("asyncResult");

        super.endWrite(asyncResult);
    }
}
