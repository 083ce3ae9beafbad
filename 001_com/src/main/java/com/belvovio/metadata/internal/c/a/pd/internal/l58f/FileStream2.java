/*
 * Wraps a RandomAccessFileStream opened on a path and exposes it through the Disposable stream
 * interface. It turns a FileMode and FileAccess pair into a native open mode, existence checks,
 * deletion, truncation or a seek to the end. The private constructor does all of that validation
 * for the mode-based public constructors, and the boolean constructor is a separate, shorter path.
 * Data and position operations check their arguments, then the closed flag, then for most of them
 * the readable, writable or seekable flag, before delegating to the native stream. dispose closes
 * the native stream and clears those flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l58f;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nativeio.RandomAccessFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

import java.io.File;

public class FileStream2 extends Disposable {
    /**
     * Set only at the end of dispose. It is checked before the capability flags, so a disposed
     * stream reports ObjectDisposedException rather than NotSupportedException, even though
     * dispose also clears those flags.
     */
    private boolean closed = false;
    private boolean readable;
    private boolean writable;
    private boolean seekable;
    private RandomAccessFileStream nativeStream;
    private final String path;

    /**
     * With writable and truncate both true, an existing file is deleted so the rw open starts
     * empty. With both false, a missing file is an error. On this path readable and seekable are
     * always true.
     */
    public FileStream2(String path, boolean writable, boolean truncate) {
        this.path = path;
        if (writable && truncate) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } else if (!writable && !truncate && !new File(path).exists()) {
            throw new FileNotFoundException("Can't find read-only file: " + path);
        }
        this.nativeStream = new RandomAccessFileStream(path, writable ? "rw" : "r");
        this.writable = writable;
        this.readable = true;
        this.seekable = true;
    }

    /**
     * Append defaults to write-only access because the private constructor rejects Append with any
     * other access. Every other mode gets ReadWrite.
     */
    public FileStream2(String path, int mode) {
        this(path, mode, mode == FileMode.Append ? FileAccess.Write : FileAccess.ReadWrite);
    }

    /**
     * A bufferSize of -2 is what the buffer-less public constructors pass, and it means open
     * without an explicit buffer size. Any other zero or negative size is rejected. Checks run in
     * this order: buffer size, path, mode range, access range, mode/access combinations, then the
     * file system.
     */
    private FileStream2(int bufferSize, String path, int mode, int access) {
        if (bufferSize != -2 && bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");
        }
        boolean hasBuffer = bufferSize > 0;

        this.path = path;

        if (path == null)
            throw new ArgumentNullException("path", "Path cannot be null.");
        if (StringHelper.trim(path).length() == 0)
            throw new ArgumentException("Empty path name is not legal.");
        // Mode must lie in 1..6 and access in 1..3, so FileAccess.None, Delete and Inheritable are
        // all refused below.
        if (mode < FileMode.CreateNew || mode > FileMode.Append)
            throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");
        if (access < FileAccess.Read || access > FileAccess.ReadWrite)
            throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");

        String javaMode;

        // Write-only access still opens with rw and reports readable as true, the same as
        // ReadWrite. Only Read maps to r.
        if (access == FileAccess.Read) {
            writable = false;
            readable = true;
            javaMode = "r";
        } else if (access == FileAccess.Write) {
            writable = true;
            readable = true;
            javaMode = "rw";
        } else {
            writable = true;
            readable = true;
            javaMode = "rw";
        }
        File file = new File(path);

        // Append is allowed only with Write, and ReadWrite and Read each get their own message.
        if (mode == FileMode.Append) {
            if (access == FileAccess.ReadWrite)
                throw new ArgumentException("Append access can be requested only in write-only mode.");
            else if (access == FileAccess.Read)
                throw new ArgumentException(StringHelper
                        .format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                                new Object[]{EnumBase.getName(FileMode.class, mode),
                                        EnumBase.getName(FileAccessMode.class, access)}));
        }

        // Modes that create or empty a file cannot be paired with read-only access. Together with
        // the Append check, this means an r open of a missing file can only come from
        // OpenOrCreate, because Open throws below.
        if (((mode == FileMode.Create) || (mode == FileMode.CreateNew) || (mode == FileMode.Truncate))
                && (access == FileAccess.Read)) {
            throw new ArgumentException(StringHelper
                    .format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                            new Object[]{EnumBase.getName(FileMode.class, mode),
                                    EnumBase.getName(FileAccessMode.class, access)}));
        }

        // For an existing file, CreateNew fails, Create and Truncate remove the file before the
        // open, and Append moves the position to the current length so that writes land after the
        // old content.
        if ((file.exists())) {
            if (mode == FileMode.CreateNew)
                throw new IOException("Can't create new file. File '" + path + "' already exist.");
            if ((mode == FileMode.Create) || (mode == FileMode.Truncate))
                file.delete();

            if (hasBuffer) {
                this.nativeStream = new RandomAccessFileStream(file, javaMode, bufferSize);
            } else {
                this.nativeStream = new RandomAccessFileStream(file, javaMode);
            }
            // A failed delete is made up for by cutting the opened file to zero length.
            if ((mode == FileMode.Create) || (mode == FileMode.Truncate))
                this.nativeStream.setLength(0);

            if (mode == FileMode.Append)
                this.nativeStream.seek(this.nativeStream.getLength());
        } else {
            // For a missing file, Open and Truncate fail, while Create, CreateNew, OpenOrCreate
            // and Append go on to open the path.
            if (mode == FileMode.Open || mode == FileMode.Truncate)
                throw new FileNotFoundException("Can't find file: " + path + ".", path);

            if (hasBuffer) {
                // In both the buffered and unbuffered branches, the instance's own writable flag
                // stays false from the Read branch above, even though the native open uses rw.
                nativeStream = new RandomAccessFileStream(file, javaMode.equals("r") && mode == FileMode.OpenOrCreate ? "rw" : javaMode, bufferSize);
                if (javaMode.equals("r") && mode == FileMode.OpenOrCreate)
                    nativeStream.setReadOnly(true);
            } else {
                if (javaMode.equals("r") && mode == FileMode.OpenOrCreate) {
                    // the file has to be created, so it is opened writable and then marked read-only
                    nativeStream = new RandomAccessFileStream(file, "rw");
                    nativeStream.setReadOnly(true);
                } else {
                    this.nativeStream = new RandomAccessFileStream(file, javaMode);
                }
            }
        }

        // seekable is true on every path that returns normally. Only dispose clears it.
        this.seekable = true;
    }

    public FileStream2(String path, int mode, int access) {
        this(-2, path, mode, access);
    }

    /**
     * The share argument is accepted but not passed on.
     */
    public FileStream2(String path, int mode, int access, int share) {
        this(path, mode, access);
    }

    /**
     * bufferSize reaches the private constructor unchanged, so passing -2 here also selects the
     * unbuffered open.
     */
    public FileStream2(String path, int mode, int access, int share, int bufferSize) {
        this(bufferSize, path, mode, access);
    }

    @Override
    public boolean canRead() {
        return this.readable;
    }

    @Override
    public boolean canSeek() {
        return this.seekable;
    }

    @Override
    public boolean canWrite() {
        return this.writable;
    }

    @Override
    public long getLength() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        return this.nativeStream.getLength();
    }

    @Override
    public long getPosition() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        return this.nativeStream.getPosition();
    }

    @Override
    public void setPosition(long position) {
        // The sign check comes before the closed check, so a negative position on a closed stream
        // raises ArgumentOutOfRangeException.
        if (position < 0) {
            throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        this.nativeStream.seek(position);
    }

    @Override
    public void flush() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        this.nativeStream.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // Origin 0 counts from the start, 1 from the current position and 2 from the end. Other
        // values are refused here, before the closed check. Example: with length 100, seek(-10, 2)
        // moves to 90 and returns 90, read back from the native stream.
        if (origin < 0 || origin > 2) {
            throw new ArgumentException("Invalid seek origin.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }

        switch (origin) {
            case 0:
                this.nativeStream.seek(offset);
                break;
            case 1:
                this.nativeStream.seek(this.nativeStream.getPosition() + offset);
                break;
            case 2:
                this.nativeStream.seek(this.nativeStream.getLength() + offset);
                break;
            default:
                break;
        }
        return this.nativeStream.getPosition();
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            if (this.nativeStream != null) {
                if (!this.nativeStream.isClosed()) {
                    this.nativeStream.close();
                }
            }
        } finally {
            this.nativeStream = null;
            this.readable = false;
            this.writable = false;
            this.seekable = false;

            super.dispose(disposing);

            this.closed = true;
        }
    }

    @Override
    public void setLength(long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        // Long.MAX_VALUE is refused as a length, in addition to negative values. The writable
        // check comes last, after the seekable check.
        if (length == Long.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "file length too big");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        if (!this.writable) {
            throw new NotSupportedException("Stream does not support writing.");
        }

        this.nativeStream.setLength(length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        // offset and count are already known to be non-negative, so the subtraction cannot
        // overflow. For a 10-byte buffer, offset 8 with count 3 fails because only 2 elements
        // remain.
        if (buffer.length - offset < count) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!this.readable) {
            throw new NotSupportedException("Stream does not support reading.");
        }
        int res = this.nativeStream.read(buffer, offset, count);
        // A native result of -1 is reported as 0 bytes read, so callers see the end of the file as
        // a zero-length read.
        if (res == -1) {
            res = 0;
        }

        return res;
    }

    @Override
    public int readByte() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!this.readable) {
            throw new NotSupportedException("Stream does not support reading.");
        }
        // Unlike read, the native result is returned unchanged.
        return this.nativeStream.readByte();
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }
        // Unlike read, count is checked before offset. This only changes which exception is raised
        // when both are negative.
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (array.length - offset < count) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!this.writable) {
            throw new NotSupportedException("Stream does not support writing.");
        }
        this.nativeStream.write(array, offset, count);
    }

    @Override
    public void writeByte(byte value) {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!this.writable) {
            throw new NotSupportedException("Stream does not support writing.");
        }
        this.nativeStream.write(value);
    }

    public String getPath() {
        return path;
    }

    /**
     * The argument checks and the closed check run here, before the base class's beginRead. The
     * count is named numBytes in its exception.
     */
    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback2 callback, Object state) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        }
        if (buffer.length - offset < count) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        return super.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        return super.endRead(asyncResult);
    }

    @Override
    public AsyncResult beginWrite(byte[] array, int offset, int numBytes, AsyncCallback2 userCallback,
                                  Object stateObject) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (numBytes < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        }
        if (array.length - offset < numBytes) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        return super.beginWrite(array, offset, numBytes, userCallback, stateObject);
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        super.endWrite(asyncResult);
    }
}
