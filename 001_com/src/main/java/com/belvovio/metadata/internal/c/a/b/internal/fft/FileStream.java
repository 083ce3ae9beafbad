/*
 * Wraps a NativeFile as a DataStream. The constructor checks the mode and access codes and rejects
 * invalid pairs, then opens, creates, truncates or appends to the file and sets the canRead,
 * canWrite and canSeek flags. Each later operation checks the closed flag and the matching
 * capability flag before it calls nativeFile. dispose closes the handle, clears those flags and
 * then sets closed, so a closed stream reports ObjectDisposedException instead of a capability
 * error. The begin/end async methods only check their arguments here and pass the work on to the
 * DataStream base class.
 */
package com.belvovio.metadata.internal.c.a.b.internal.fft;

import com.belvovio.metadata.internal.c.a.b.internal.aal.NativeFile;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.IOException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.IccException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.AsyncResult;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.DateValueFunction;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.Pen;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.StringFormatter;

import java.io.File;

/// <summary>
/// Exposes a Stream around a file, supporting both synchronous and asynchronous read and write
/// operations.
/// </summary>
public class FileStream extends DataStream {
    private boolean closed = false;
    private NativeFile nativeFile;
    private boolean canRead;
    private boolean canWrite;
    private boolean canSeek;
    private final String path;

    public FileStream(String path, int mode) {
        // Append (6) opens write-only, every other mode read-write
        this(path, mode, mode == 6 ? 2 : 3);
    }

    // mode: 1 CreateNew, 2 Create, 3 Open, 4 OpenOrCreate, 5 Truncate, 6 Append
    // access: 1 Read, 2 Write, 3 ReadWrite
    private FileStream(int bufferSize, String path, int mode, int access) {
        // -2 means no buffer size was given
        if (bufferSize != -2 &&
                bufferSize <= 0) {
            // -2 is the sentinel used by the public constructors that take no size, so it skips
            // this check. Any other zero or negative size throws, for example 0 or -1.
            throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");

        }
        // This is false for the -2 sentinel, which selects the NativeFile constructors that take
        // no buffer size.
        boolean bufferRequested = bufferSize > 0;

        // The null guard lets a null path reach the ArgumentNullException below instead of failing
        // inside new File. The stored value is the absolute form that getPath returns.
        this.path = path == null ? null : new File(path).getAbsolutePath();

        if (path == null) {
            throw new ArgumentNullException("path", "Path cannot be null.");
        } else if (StringFormatter.trim(path).length() == 0) {
            throw new ArgumentException("Empty path name is not legal.");
        }
        if (mode < 1 || mode > 6) {
            throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");
        }

        if (access < 1 ||
                access > 3) {
            throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");
        }

        // Write-only access (2) still opens with "rw". canRead=false is what blocks reads later,
        // in read and readByte.
        String modeStr;
        if (access == 1) {
            canWrite = false;
            canRead = true;
            modeStr = "r";
        } else if (access == 2) {
            canWrite = true;
            canRead = false;
            modeStr = "rw";
        } else {
            canWrite = canRead = true;
            modeStr = "rw";
        }
        File fullPath = new File(path);
        // Append (6) is accepted only with Write (2). ReadWrite and Read are each rejected, with
        // different messages.
        if (mode == 6) {
            if (access == 3) {
                throw new ArgumentException("Append access can be requested only in write-only mode.");
            } else if (access == 1) {
                throw new ArgumentException(StringFormatter.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{Pen.getName(FileMode.class, mode), Pen.getName(FileAccess.class, access)}));
            }
        }

        // CreateNew, Create and Truncate all create or empty the file, so Read-only access cannot
        // be combined with them.
        if ((mode == 2 || mode == 1 || mode == 5) && access == 1) {
            throw new ArgumentException(StringFormatter.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{Pen.getName(FileMode.class, mode), Pen.getName(FileAccess.class, access)}));
        }

        if (fullPath.exists()) {
            // For an existing file, CreateNew fails before any delete or open takes place.
            if (mode == 1) {
                throw new IOException("Can't create new file. File '" + path + "' already exist.");
            }
            // Create and Truncate empty the file by deleting it; the open below recreates it at
            // zero length, and if the delete fails the opened file is cut to zero length.
            if (mode == 2 || mode == 5) {
                fullPath.delete();
            }
            // Both branches give the same mode string. Only the buffer size argument differs.
            if (bufferRequested) {
                nativeFile = new NativeFile(fullPath, modeStr, bufferSize);
            } else {
                nativeFile = new NativeFile(fullPath, modeStr);
            }
            if (mode == 2 || mode == 5) {
                nativeFile.setLength(0);
            }
            if (mode == 6) {
                // Append moves the position to the current end, so the first write follows the
                // existing content. With a 40-byte file, writing starts at offset 40.
                nativeFile.seek(nativeFile.length());
            }
        } else {
            // Open and Truncate need the file to exist. CreateNew, Create, OpenOrCreate and Append
            // go on to create it.
            if (mode == 3 || mode == 5) {
                throw new FileNotFoundException("Can't find file: " + path + ".", path);
            } else {
                if (bufferRequested) {
                    nativeFile = new NativeFile(fullPath, modeStr.equals("r") && mode == 4 ? "rw" : modeStr, bufferSize);
                    if (modeStr.equals("r") && mode == 4) {
                        nativeFile.setReadOnly(true);
                    }
                } else {
                    // OpenOrCreate with Read on a missing file creates it read-write and then
                    // marks it read-only. A given buffer size is handled the same way above.
                    if (modeStr.equals("r") && mode == 4) {
                        // a missing file can only be created in "rw" mode
                        nativeFile = new NativeFile(fullPath, "rw");
                        nativeFile.setReadOnly(true);
                    } else {
                        nativeFile = new NativeFile(fullPath, modeStr);
                    }
                }
            }
        }
        // This is reached only when the file opened without an exception. Every successfully built
        // stream can seek until dispose clears the flag.
        canSeek = true;
    }

    /**
     * Passes the -2 sentinel, so no buffer size is used.
     */
    public FileStream(String path, int mode, int access) {
        this(-2, path, mode, access);
    }


    public FileStream(String path, int fileMode, int fileAccess, int shareMode) {
        this(path, fileMode, fileAccess);
    }

    /**
     * The bufferSize goes through the positivity check in the private constructor.
     */
    public FileStream(String path, int fileMode, int fileAccess, int shareMode, int bufferSize) {
        this(bufferSize, path, fileMode, fileAccess);
    }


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
        // The closed check comes before the canSeek check because dispose also clears canSeek.
        // Without this order, a closed stream would report "does not support seeking".
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new IccException("Stream does not support seeking.");
        }
        return nativeFile.length();
    }

    @Override
    public long getPosition() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new IccException("Stream does not support seeking.");
        }
        return nativeFile.getPosition();
    }

    @Override
    public void setPosition(long value) {
        // The argument is checked before the closed state, so a negative value on a closed stream
        // throws ArgumentOutOfRangeException.
        if (value < 0L) {
            throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new IccException("Stream does not support seeking.");
        }
        nativeFile.seek(value);
    }

    @Override
    public void flush() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        nativeFile.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // Valid origins are 0 (begin), 1 (current) and 2 (end). Any other value throws before the
        // state checks.
        if (origin < 0 || origin > 2) {
            throw new ArgumentException("Invalid seek origin.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new IccException("Stream does not support seeking.");
        }
        switch (origin) {
            case 0: // from the beginning
                nativeFile.seek(offset);
                break;
            case 1: // from the current position
                nativeFile.seek(nativeFile.getPosition() + offset);
                break;
            case 2: // from the end
                // The offset is added to the length, so for a 100-byte file, seek(-10, 2) moves to
                // 90 and returns 90.
                nativeFile.seek(nativeFile.length() + offset);
                break;
        }
        // Returns the position read back from nativeFile after the move.
        return nativeFile.getPosition();
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            // The early return still runs the finally block. Disposing twice, or disposing a
            // stream whose file was closed elsewhere, still clears the fields, calls the base
            // dispose and sets closed.
            if (nativeFile == null || nativeFile.isClosed()) {
                return;
            }
            nativeFile.close();
        } finally {
            nativeFile = null;
            // Clearing the flags makes the capability getters report false after disposal.
            canRead = canWrite = canSeek = false;
            super.dispose(disposing);
            closed = true;
        }
    }

    @Override
    public void setLength(long length) {
        if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        // Long.MAX_VALUE is rejected on its own. Every other non-negative length goes to
        // nativeFile.
        if (length == Long.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "file length too big");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new IccException("Stream does not support seeking.");
        }
        // The file must allow both seeking and writing before it can be resized.
        if (!canWrite) {
            throw new IccException("Stream does not support writing.");
        }
        nativeFile.setLength(length);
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
        // The subtraction checks that the range fits. With a length of 10, offset 8 and count 3,
        // the value is 2 < 3 and the call throws. An offset past the end gives a negative value,
        // which also throws.
        if ((buffer.length - offset) < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canRead) {
            int result = nativeFile.read(buffer, offset, count);
            // A -1 from nativeFile.read is reported to callers as 0 bytes read. Any other result
            // is passed through as is.
            return result == -1 ? 0 : result;
        } else {
            throw new IccException("Stream does not support reading.");
        }
    }

    @Override
    public int readByte() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canRead) {
            // The value is returned exactly as nativeFile.readByte gives it, with no mapping of
            // -1.
            return nativeFile.readByte();
        } else {
            throw new IccException("Stream does not support reading.");
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        // Uses the same range rule as read. Here count is checked before offset, so when both are
        // negative the count error is thrown.
        if ((buffer.length - offset) < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canWrite) {
            nativeFile.write(buffer, offset, count);
            return;
        } else {
            throw new IccException("Stream does not support writing.");
        }
    }

    @Override
    public void writeByte(byte value) {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canWrite) {
            // Writes one byte at the current position, with none of the range checks that the
            // array overload does.
            nativeFile.write(value);
        } else {
            throw new IccException("Stream does not support writing.");
        }
    }

    public String getPath() {
        // This is the absolute path fixed at construction, and it is still available after
        // disposal.
        return path;
    }

    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int numBytes, DateValueFunction callback, Object state) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (numBytes < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        }
        if ((buffer.length - offset) < numBytes) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        return super.beginRead(buffer, offset, numBytes, callback, state);
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        // Only null is rejected here. Matching the result to its begin call is left to the base
        // class.
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }

        return super.endRead(asyncResult);
    }

    @Override
    public AsyncResult beginWrite(byte[] buffer, int offset, int numBytes, DateValueFunction callback, Object state) {
        // The null-buffer error names the parameter "array", matching read and write rather than
        // beginRead.
        if (buffer == null) {
            throw new ArgumentNullException("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (numBytes < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        }
        if ((buffer.length - offset) < numBytes) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        return super.beginWrite(buffer, offset, numBytes, callback, state);
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        // Like endRead, this checks only for null before it hands the result to the base class.
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        super.endWrite(asyncResult);
    }
}
