/*
 * Opens a file by path as a Stream2 backed by a RandomAccessStream, choosing the open flags from
 * two integer codes: a mode from 1 to 6 and an access from 1 to 3. Every public constructor
 * funnels into the private one, which validates the codes and their combinations. Depending on
 * whether the file already exists, it then fails, empties the file, moves to its end or opens it
 * as is. After construction the readable, writable and seekable flags decide which calls pass, and
 * every read, write and seek first checks the closed flag that dispose sets. Asynchronous calls
 * validate their arguments here and leave scheduling to the base class.
 */
package com.belvovio.metadata.internal.streams2.system.io;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.IO.CultureNotFoundException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.IO.FileAlreadyExistsException;
import com.belvovio.metadata.internal.streams2.internal.lang.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.streams.RandomAccessStream;
import com.belvovio.metadata.internal.streams2.system.AsyncCallback;
import com.belvovio.metadata.internal.streams2.system.AsyncResult;
import com.belvovio.metadata.internal.streams2.system.EnumHelper;

import java.io.File;

public class FileStream extends Stream2 {
    private final String path;
    private boolean closed = false;
    private boolean readable;
    private boolean writable;
    private boolean seekable;
    private RandomAccessStream stream;

    /**
     * Access is derived from the mode: mode 6 gets access 2 and every other mode gets access 3, so
     * mode 4, for example, opens with access 3 and an "rw" handle.
     */
    public FileStream(String path, int mode) {
        this(path, mode, mode == 6 ? 2 : 3);
    }

    /**
     * The buffer size is checked before path, mode and access, so a bad size is reported even when
     * the path is also null. A size of 0 or -5 fails, while -2 selects the RandomAccessStream
     * constructor without a size.
     */
    private FileStream(int bufferSize, String path, int mode, int access) {
        // -2 stands for "no explicit buffer size"
        if (bufferSize != -2 && bufferSize <= 0) {
            throw new ArgumentException2("bufferSize", "Positive number required.");
        }

        // Only a positive size is passed on to RandomAccessStream; the -2 sentinel leaves this
        // false.
        boolean bufferSizeFlag = bufferSize > 0;
        this.path = path;

        if (path == null) {
            throw new ArgumentNullException("path", "Path cannot be null.");
        }
        // The length is checked after StringHelper.trim, so a path made only of blanks is refused
        // like an empty one.
        if (StringHelper.trim(path).length() == 0) {
            throw new ArgumentException("Empty path name is not legal.");
        }
        if (mode < 1 || mode > 6) {
            throw new ArgumentException2("mode", "Enum value was out of legal range.");
        }
        if (access < 1 || access > 3) {
            throw new ArgumentException2("access", "Enum value was out of legal range.");
        }

        // Access 1 opens with "r" and leaves the stream read-only; access 2 and 3 both open with
        // "rw" and mark it readable and writable.
        String openMode;
        if (access == 1) {
            this.writable = false;
            this.readable = true;
            openMode = "r";
        } else if (access == 2) {
            this.writable = true;
            this.readable = true;
            openMode = "rw";
        } else {
            this.writable = true;
            this.readable = true;
            openMode = "rw";
        }

        File file = new File(path);

        // Mode 6 accepts only access 2: access 3 fails with the append message and access 1 with
        // the combination message.
        if (mode == 6) {
            if (access == 3) {
                throw new ArgumentException("Append access can be requested only in write-only mode.");
            } else if (access == 1) {
                throw new ArgumentException(StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumHelper.getName(FileMode.class, mode), EnumHelper.getName(FileAccess.class, access)}));
            }

        }
        // Modes 1, 2 and 5 are refused with read-only access 1. All combination checks finish
        // before the file system is touched, since new File(path) does not open anything.
        if ((mode == 2) || (mode == 1) || (mode == 5)) {
            if (access == 1) {
                throw new ArgumentException(StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumHelper.getName(FileMode.class, mode), EnumHelper.getName(FileAccess.class, access)}));
            }
        }

        // When the file exists, mode 1 fails, modes 2 and 5 empty it, mode 6 moves to its end, and
        // modes 3 and 4 open it unchanged.
        if (file.exists()) {
            if (mode == 1) {
                throw new FileAlreadyExistsException("Can't create new file. File '" + path + "' already exist.");
            }
            if (mode == 2 || mode == 5) {
                // The result of delete is not checked; the setLength(0) after opening covers the
                // case where the file is still there.
                file.delete();
            }

            if (bufferSizeFlag) {
                this.stream = new RandomAccessStream(file, openMode, bufferSize);
            } else {
                this.stream = new RandomAccessStream(file, openMode);
            }
            // A failed delete is made up for by cutting the opened file to zero length.
            if (mode == 2 || mode == 5) {
                this.stream.setLength(0);
            }

            if (mode == 6) {
                // Setting the position to the current length makes the first write append; a
                // 120-byte file, for example, starts at position 120.
                this.stream.setPosition(this.stream.getLength());
            }
        } else {
            // When the file is missing, modes 3 and 5 throw CultureNotFoundException carrying the
            // path; the other modes go on to open it.
            if (mode == 3 || mode == 5) {
                throw new CultureNotFoundException("Can't find file: " + path + ".", path);
            }

            if (bufferSizeFlag) {
                // This is the same read-only mode 4 switch as in the unbuffered branch below, here
                // with the buffer size passed through.
                this.stream = new RandomAccessStream(file, openMode.equals("r") && (mode == 4) ? "rw" : openMode, bufferSize);
                if (openMode.equals("r") && (mode == 4)) {
                    this.stream.setCreateIfMissing(true);
                }
            } else {
                // Read-only mode 4 opens "rw" with create-if-missing (above, too, with a buffer
                // size), so a missing file can be created. The writable flag set above stays false,
                // so writes are still refused by this class.
                if (openMode.equals("r") && (mode == 4)) {
                    this.stream = new RandomAccessStream(file, "rw");
                    this.stream.setCreateIfMissing(true);
                } else {
                    this.stream = new RandomAccessStream(file, openMode);
                }
            }
        }
        // Every opened file is seekable; dispose is the only place that clears this flag.
        this.seekable = true;
    }

    /**
     * Passing -2 means no buffer size reaches RandomAccessStream.
     */
    public FileStream(String path, int mode, int access) {
        this(-2, path, mode, access);
    }

    public FileStream(String path, int mode, int access, int options) {
        this(path, mode, access);
    }

    /**
     * bufferSize must be positive here. A 0, or any negative value other than -2, throws
     * ArgumentException2 before any other argument is checked.
     */
    public FileStream(String path, int mode, int access, int options, int bufferSize) {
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
        // The closed check comes before the seek check, so a disposed stream reports
        // ObjectDisposedException rather than NotSupportedException2.
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        return this.stream.getLength();
    }

    @Override
    public long getPosition() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        return this.stream.getPosition();
    }

    @Override
    public void setPosition(long position) {
        // The sign check comes before the closed check, so a negative position throws
        // ArgumentException2 even on a closed stream.
        if (position < 0L) {
            throw new ArgumentException2("value", "Non-negative number required.");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        this.stream.setPosition(position);
    }

    @Override
    public void flush() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        // flush has no writable check and delegates to RandomAccessStream even with access 1.
        this.stream.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // Only origins 0, 1 and 2 are accepted, and this is checked before the closed state.
        if (origin < 0 || origin > 2) {
           throw new ArgumentException("Invalid seek origin.");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }

        // Origin 0 is absolute, 1 is relative to the current position and 2 is relative to the
        // length. For example, with length 100, seek(-10, 2) moves to 90; the return value is read
        // back from the underlying stream after the move.
        switch (origin) {
            case 0:
                this.stream.setPosition(offset);
                break;
            case 1:
                this.stream.setPosition(this.stream.getPosition() + offset);
                break;
            case 2:
                this.stream.setPosition(this.stream.getLength() + offset);
        }
        return this.stream.getPosition();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The finally block resets the flags, lets the base class release its wait handle and
        // marks the stream closed even if closing the RandomAccessStream throws. closed is set
        // last, after super.dispose.
        try {
            // A null or already closed stream is skipped, so a second dispose does not close the
            // file again.
            if (this.stream != null && !this.stream.isClosed()) {
                this.stream.close();
            }
        } finally {
            this.stream = null;
            this.readable = false;
            this.writable = false;
            this.seekable = false;
            super.dispose(disposing);
            this.closed = true;
        }
    }

    @Override
    public void setLength(long length) {
        if (length < 0L) {
            throw new ArgumentException2("length", "Non-negative number required.");
        }
        // Long.MAX_VALUE is refused as well as negative lengths. Both argument checks run before
        // the closed, seek and write checks.
        if (length == Long.MAX_VALUE) {
            throw new ArgumentException2("length", "file length too big");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        if (!this.writable) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        this.stream.setLength(length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }
        if (offset < 0) {
            throw new ArgumentException2("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentException2("count", "Non-negative number required.");
        }
        // Subtracting offset from the length keeps offset + count out of the check, so the sum
        // cannot overflow. A 10-byte buffer with offset 8 allows a count of at most 2, so count 3
        // throws; offset 12 with count 0 gives -2 < 0 and throws too.
        if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!this.readable) {
            throw new NotSupportedException2("Stream does not support reading.");
        }

        int bytesRead = this.stream.read(buffer, offset, count);
        // A -1 from RandomAccessStream is reported as 0, so callers of this class never see a
        // negative count.
        return bytesRead == -1 ? 0 : bytesRead;
    }

    @Override
    public int readByte() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!this.readable) {
            throw new NotSupportedException2("Stream does not support reading.");
        }
        // This goes to RandomAccessStream directly rather than through the base class one-byte
        // buffer.
        return this.stream.readByte();
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }
        // The checks match read, except that count is checked before offset, so when both are
        // negative the count error is raised.
        if (count < 0) {
            throw new ArgumentException2("count", "Non-negative number required.");
        }
        if (offset < 0) {
            throw new ArgumentException2("offset", "Non-negative number required.");
        }
        if (array.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!this.writable) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        this.stream.write(array, offset, count);
    }

    @Override
    public void writeByte(byte value) {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!this.writable) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        // Like readByte, this bypasses the base class one-byte buffer and writes straight to
        // RandomAccessStream.
        this.stream.write(value);
    }

    public String getName() {
        // Returns the path string exactly as it was passed to the constructor.
        return this.path;
    }

    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int numBytes, AsyncCallback userCallback, Object stateObject) {
        // Arguments and the closed state are checked here; the canRead check and the scheduling
        // happen in Stream2.beginRead.
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        if (offset < 0) {
            throw new ArgumentException2("offset", "Non-negative number required.");
        }
        if (numBytes < 0) {
            throw new ArgumentException2("numBytes", "Non-negative number required.");
        }
        if (buffer.length - offset < numBytes) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        return super.beginRead(buffer, offset, numBytes, userCallback, stateObject);
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        if (asyncResult == null) {
            // Only the null check is added here; the base class checks that a read is outstanding.
            throw new ArgumentNullException("asyncResult");
        }
        return super.endRead(asyncResult);
    }

    @Override
    public AsyncResult beginWrite(byte[] array, int offset, int numBytes, AsyncCallback userCallback, Object stateObject) {
        // Mirrors beginRead. Stream2.beginWrite checks canWrite, which is false for access 1.
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (offset < 0) {
            throw new ArgumentException2("offset", "Non-negative number required.");
        }
        if (numBytes < 0) {
            throw new ArgumentException2("numBytes", "Non-negative number required.");
        }
        if (array.length - offset < numBytes) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (this.closed) {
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
