/*
 * Opens a file on disk as a Stream2 backed by a RandomFile, and checks arguments, closed state and
 * capability before passing each read, write, seek and length call to that native stream. The
 * private constructor does the setup work. It validates the buffer size, path, mode and access
 * numbers and rejects invalid mode/access pairs. It then opens, truncates, creates or positions
 * the file depending on whether the file exists. The readable, writable and seekable flags it sets
 * are what later calls test. Dispose clears those flags and the native stream, so guarded calls
 * then fail with ObjectDisposedException once their argument checks pass.
 */
package com.belvovio.metadata.internal.file.psd.system.io;

import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.IO.FileAlreadyExistsException;
import com.belvovio.metadata.internal.core.shared.psd.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.core.shared.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.core.shared.psd.internal.streams.RandomFile;
import com.belvovio.metadata.internal.core.shared.psd.system.AngleRange;
import com.belvovio.metadata.internal.core.shared.psd.system.ClutBase;
import com.belvovio.metadata.internal.core.shared.psd.system.EnumNames;

public class FileStream extends Stream2 {
    /**
     * Set only at the very end of dispose; the public methods test it before touching
     * nativeStream, which dispose has already set to null by then.
     */
    private boolean closed = false;
    private boolean readable;
    private boolean writable;
    private boolean seekable;
    /**
     * Every byte, position and length operation is passed to this object; it is null after
     * dispose.
     */
    private RandomFile nativeStream;
    /**
     * Kept exactly as the caller passed it and returned unchanged by getName.
     */
    private final String path;

    public FileStream(String filePath, int mode) {
        // With no access given, mode 6 defaults to access 2 and every other mode to access 3; mode
        // 6 needs 2 because the private constructor rejects mode 6 with access 1 or 3.
        this(filePath, mode, mode == 6 ? 2 : 3);
    }

    public FileStream(String filePath, int mode, int access) {
        // -2 is the marker for no buffer size given, which makes the private constructor open the
        // RandomFile without a buffer argument.
        this(-2, filePath, mode, access);
    }

    public FileStream(String filePath, int mode, int access, int share) {
        this(filePath, mode, access);
    }

    public FileStream(String filePath, int mode, int access, int share, int bufferSize) {
        // A caller passing -2 here gets the unbuffered path rather than an error; any other value
        // below 1 is rejected by the private constructor.
        this(bufferSize, filePath, mode, access);
    }    
    
    // mode and access are FileMode and FileAccess values
    private FileStream(int bufferSize, String path, int mode, int access) {
        // Only the marker -2 or a positive size passes: 0 and -1 throw, while 4096 passes and sets
        // hasBuffer.
        if ((bufferSize != -2) && (bufferSize <= 0))
            throw new ArgumentException("bufferSize", "Positive number required.");

        final boolean hasBuffer = bufferSize > 0;

        this.path = path;

        if (path == null) {
            throw new ArgumentNullException("path", "Path cannot be null.");
        }

        if (StringFormatter.trim(path).length() == 0) {
            throw new InvalidValueException("Empty path name is not legal.");
        }

        // Valid mode numbers are 1 to 6 and access numbers 1 to 3; what each number does shows
        // only in how the branches below treat it.
        if (mode < 1 || mode > 6) {
            throw new ArgumentException("mode", "Enum value was out of legal range.");
        }

        if (access < 1 || access > 3) {
            throw new ArgumentException("access", "Enum value was out of legal range.");
        }

        String file_access = null;

        // Access 1 is read-only and opens in "r"; access 2 and 3 both open "rw" and set both
        // flags, so they differ only in the mode 6 check below.
        if (access == 1) {
            writable = false;
            readable = true;
            file_access = "r";
        } else if (access == 2) {
            writable = true;
            readable = true;
            file_access = "rw";
        } else {
            writable = true;
            readable = true;
            file_access = "rw";
        }

        java.io.File file = new java.io.File(path);

        // Mode 6 accepts only access 2: access 3 gets the append message and access 1 the generic
        // invalid-combination message.
        if (mode == 6) {
            if (access == 3)
                throw new InvalidValueException("Append access can be requested only in write-only mode.");
            else if (access == 1)
                throw new InvalidValueException(StringFormatter.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumNames.getName(FileMode.class, mode), EnumNames.getName(FileAccess.class, access)}));
        }

        // Together with the mode 6 check, this leaves read-only access 1 usable only with modes 3
        // and 4.
        if (((mode == 2) || (mode == 1) || (mode == 5)) && access == 1) {
            throw new InvalidValueException(StringFormatter.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumNames.getName(FileMode.class, mode), EnumNames.getName(FileAccess.class, access)}));
        }

        // Existing file: mode 1 fails, modes 2 and 5 empty it, mode 6 moves to its end, and modes
        // 3 and 4 open it unchanged.
        if (file.exists()) {
            if (mode == 1)
                throw new FileAlreadyExistsException("Can't create new file. File '" + path + "' already exist.");

            if ((mode == 2) || (mode == 5))
                file.delete();

            // The buffered RandomFile constructor is used only when the caller gave a positive
            // size.
            if (hasBuffer) {
                nativeStream = new RandomFile(file, file_access, bufferSize);
            } else {
                nativeStream = new RandomFile(file, file_access);
            }
            // A failed delete is made up for by cutting the opened file to zero length.
            if ((mode == 2) || (mode == 5))
                nativeStream.setLength(0);

            // Mode 6 starts at the current end, so with a 500-byte file the first write lands at
            // offset 500.
            if (mode == 6)
                nativeStream.setPosition(this.nativeStream.getLength());
        } else {
            // Missing file: modes 3 and 5 require an existing file. Only modes 1, 2, 4 and 6 get
            // past here, and the earlier checks refuse access 1 for 1, 2 and 6, so mode 4 is the
            // only read-only case left.
            if ((mode == 3) || (mode == 5)) {
                throw new FileNotFoundException("Can't find file: " + path + ".", path);
            }

            // The buffered and unbuffered branches treat mode 4 with "r" the same way and differ
            // only in which RandomFile constructor they call.
            if (hasBuffer) {
                nativeStream = new RandomFile(file, file_access.equals("r") && mode == 4 ? "rw" : file_access, bufferSize);
                if (file_access.equals("r") && mode == 4)
                    nativeStream.setCreateOnOpen(true);
            } else {
                // Mode 4 with read access on a missing file opens "rw" with create-on-open set,
                // with or without a buffer size. The readable and writable flags stay as access 1
                // set them.
                if (file_access.equals("r") && mode == 4) {
                    nativeStream = new RandomFile(file, "rw");
                    nativeStream.setCreateOnOpen(true);
                } else
                    nativeStream = new RandomFile(file, file_access);
            }
        }
        // Every successfully constructed stream is seekable; only dispose sets this back to false.
        seekable = true;
    }

    public boolean canRead() {
        return readable;
    }

    public boolean canSeek() {
        return this.seekable;
    }

    public boolean canWrite() {
        return writable;
    }

    public long getLength() {
        // The closed check comes before canSeek, so after dispose callers see
        // ObjectDisposedException rather than NotSupportedException.
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }

        return nativeStream.getLength();
    }

    public long getPosition() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }

        return nativeStream.getPosition();
    }

    public void setPosition(long value) {
        // The value is checked before the closed state, so a negative position throws
        // ArgumentException even on a closed stream.
        if (value < 0L) {
            throw new ArgumentException("value", "Non-negative number required.");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }

        this.nativeStream.setPosition(value);
    }

    /**
     * Only the closed state is checked; a flush on a read-only stream is still passed to
     * RandomFile.
     */
    public void flush() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        this.nativeStream.flush();
    }

    /**
     * Origin 0 counts from the start, 1 from the current position and 2 from the end. For example,
     * on a 100-byte file seek(-10, 2) sets and returns 90, and seek(5, 1) from position 20 returns
     * 25.
     */
    public long seek(long offset, int origin) {
        if (origin < 0 || origin > 2) {
            throw new InvalidValueException("Invalid seek origin.");
        }

        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }

        switch (origin) {
            case 0: {
                nativeStream.setPosition(offset);
                break;
            }
            case 1: {
                nativeStream.setPosition(nativeStream.getPosition() + offset);
                break;
            }
            case 2: {
                nativeStream.setPosition(nativeStream.getLength() + offset);
                break;
            }
            default:
                break;
        }

        // The new position is read back from the native stream rather than computed here, so it
        // reports what RandomFile actually holds.
        return nativeStream.getPosition();
    }

    /**
     * The finally block runs even if closing the native stream throws, so the flags are cleared,
     * the base class gets its dispose call and closed is set either way. Stream2.close calls this
     * and then releases the stream from StreamRegistrar.
     */
    protected void dispose(boolean disposing) {
        try {
            // A second close finds nativeStream null and goes straight to the finally block.
            if (this.nativeStream != null) {
                if (!this.nativeStream.isClosed()) {
                    this.nativeStream.close();
                }
            }
        } finally {
            this.nativeStream = null;
            readable = false;
            writable = false;
            seekable = false;
            super.dispose(disposing);
            closed = true;
        }
    }

    public void setLength(long value) {
        if (value < 0L) {
            throw new ArgumentException("length", "Non-negative number required.");
        }

        // Long.MAX_VALUE is refused on top of the negative check; every other non-negative value
        // reaches RandomFile if the stream is open and writable, which access 1 never is.
        if (value == Long.MAX_VALUE) {
            throw new ArgumentException("length", "file length too big");
        }

        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }

        if (!writable) {
            throw new NotSupportedException("Stream does not support writing.");
        }

        this.nativeStream.setLength(value);
    }

    /**
     * Checks run in a fixed order: null array, negative offset, negative count, range, closed
     * state, then readable.
     */
    public int read(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }

        if (offset < 0) {
            throw new ArgumentException("offset", "Non-negative number required.");
        }

        if (count < 0) {
            throw new ArgumentException("count", "Non-negative number required.");
        }

        // Range check by subtraction: with a 10-byte array, offset 8 and count 3 give 2 < 3 and
        // throw; offset 12 with count 0 gives -2 < 0 and throws too.
        if (array.length - offset < count) {
            throw new InvalidValueException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (!readable) {
            throw new NotSupportedException("Stream does not support reading.");
        }

        int read = nativeStream.read(array, offset, count);
        // End of data comes back as 0 instead of -1, so this method never returns a negative
        // count; 0 also results when count is 0.
        if (read == -1) {
            read = 0;
        }

        return read;
    }

    /**
     * Overrides the base version, which goes through read and the shared one-byte buffer, and asks
     * RandomFile for the byte directly, so its end-of-data value is whatever RandomFile returns.
     */
    public int readByte() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (!readable) {
            throw new NotSupportedException("Stream does not support reading.");
        }

        return nativeStream.readByte();
    }

    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        }

        // Unlike read, count is checked before offset, so when both are negative the exception
        // names count.
        if (count < 0) {
            throw new ArgumentException("count", "Non-negative number required.");
        }

        if (offset < 0) {
            throw new ArgumentException("offset", "Non-negative number required.");
        }

        if (array.length - offset < count) {
            throw new InvalidValueException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (writable) {
            this.nativeStream.write(array, offset, count);
        } else {
            throw new NotSupportedException("Stream does not support writing.");
        }
    }

    /**
     * Writes the byte straight to RandomFile rather than through the base class's buffer and
     * write.
     */
    public void writeByte(byte value) {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (writable) {
            this.nativeStream.write(value);
        } else {
            throw new NotSupportedException("Stream does not support writing.");
        }
    }

    public String getName() {
        return this.path;
    }

    @Override
    public ClutBase beginRead(byte[] buffer, int offset, int count, AngleRange callback, Object object) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        if (offset < 0) {
            throw new ArgumentException("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentException("numBytes", "Non-negative number required.");
        }
        if (buffer.length - offset < count) {
            throw new InvalidValueException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        return super.beginRead(buffer, offset, count, callback, object);
    }

    @Override
    public int endRead(ClutBase result) {
        if (result == null) {
            throw new ArgumentNullException("asyncResult");
        }

        return super.endRead(result);
    }

    @Override
    public ClutBase beginWrite(byte[] buffer, int offset, int count, AngleRange callback, Object object) {
        if (buffer == null) {
            throw new ArgumentNullException("array");
        }
        if (offset < 0) {
            throw new ArgumentException("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentException("numBytes", "Non-negative number required.");
        }
        if (buffer.length - offset < count) {
            throw new InvalidValueException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        return super.beginWrite(buffer, offset, count, callback, object);
    }

    @Override
    public void endWrite(ClutBase result) {
        if (result == null) {
            throw new ArgumentNullException("asyncResult");
        }

        super.endWrite(result);
    }
}
