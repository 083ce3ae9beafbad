package com.belvovio.metadata.internal.ms.System.IO;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.EnumUtil;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ExceptionDetail;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ObjectDisposedException;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.StringHelper;
import com.belvovio.metadata.internal.compat.dotnet.ms.core.System.IO.BufferedRandomAccessFile;

import java.io.File;

/**
 * Exposes a Stream around a file, supporting reading, writing, and seeking.
 */
public class LocalFileStream extends OutputTarget {
    private boolean isClosed = false;
    private boolean readable;
    private boolean writable;
    private boolean seekable;
    private BufferedRandomAccessFile stream;
    private final String path;

    /**
     * Initializes a new instance of the LocalFileStream class with the specified path
     * and creation mode.
     *
     * @param path The path, as an absolute or relative path, to the file that
     *             the current FileStream object will encapsulate
     * @param mode One of the enumeration values that determines how to open or
     *             create the file
     */
    public LocalFileStream(String path, int mode) {
        // Append defaults to write-only access because the constructor below rejects APPEND
        // combined with READWRITE or READ.
        this(path, mode, mode == FileMode.APPEND ? FileAccess.WRITE : FileAccess.READWRITE);
    }

    /**
     * A bufferSize of -2 selects an unbuffered stream, and any other value up to zero is rejected.
     * Argument checks run before the file is touched, so a bad argument never creates or deletes
     * anything.
     */
    private LocalFileStream(int bufferSize, String path, int mode, int access) {
        boolean useBuffer;
        if (bufferSize == -2) {
            useBuffer = false;
        } else if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException2("bufferSize", "Positive number required.");
        } else {
            useBuffer = true;
        }

        this.path = path;

        if (path == null) {
            throw new ArgumentNullException2("path", "Path cannot be null.");
        }

        if (StringHelper.trim(path).length() == 0) {
            throw new ArgumentException2("Empty path name is not legal.");
        }

        // The mode and access ranges are checked numerically, 1 to 6 and 1 to 3, before any
        // mode-specific rule below is applied.
        if (mode < 1 || mode > 6) {
            throw new ArgumentOutOfRangeException2("mode", "Enum value was out of legal range.");
        }

        if (access < 1 || access > 3) {
            throw new ArgumentOutOfRangeException2("access", "Enum value was out of legal range.");
        }

        // Only "r" and "rw" are used as open modes, so write-only access still opens the file as
        // "rw". The readable flag is what makes read() and readByte() refuse to read.
        String openMode;
        if (access == FileAccess.READ) {
            this.writable = false;
            this.readable = true;
            openMode = "r";
        } else if (access == FileAccess.WRITE) {
            this.writable = true;
            this.readable = false;
            openMode = "rw";
        } else {
            this.writable = true;
            this.readable = true;
            openMode = "rw";
        }

        File file = new File(path);

        // These invalid mode and access combinations are caught before File.exists() and before
        // any open, so the disk stays untouched.
        if (mode == FileMode.APPEND && access == FileAccess.READWRITE) {
            throw new ArgumentException2("Append access can be requested only in write-only mode.");
        }

        if (mode == FileMode.APPEND && access == FileAccess.READ) {
            throw new ArgumentException2(
                    StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                            new Object[]{EnumUtil.getName(FileMode.class, mode), EnumUtil.getName(FileAccess.class, access)}));
        }

        if ((mode == FileMode.CREATE || mode == FileMode.CREATE_NEW || mode == FileMode.TRUNCATE) &&
                access == FileAccess.READ) {
            throw new ArgumentException2(
                    StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                            new Object[]{EnumUtil.getName(FileMode.class, mode), EnumUtil.getName(FileAccess.class, access)}));
        }

        // OPEN and TRUNCATE need an existing file. Every other mode reaching this branch creates
        // the file by opening it.
        if (!file.exists()) {
            if (mode == FileMode.OPEN || mode == FileMode.TRUNCATE) {
                throw new FileNotFoundException("Can't find file: " + path + ".", path);
            } else {
                if (useBuffer) {
                    this.stream = new BufferedRandomAccessFile(file, openMode.equals("r") && mode == FileMode.OPEN_OR_CREATE ? "rw" : openMode, bufferSize);
                    if (openMode.equals("r") && mode == FileMode.OPEN_OR_CREATE) {
                        this.stream.setTemporary(true);
                    }
                } else {
                    // A read-only OPEN_OR_CREATE on a missing file is opened as "rw" so that the
                    // file can come into being. The flags still mark the stream read-only, so
                    // write() keeps refusing. The buffered path above does the same.
                    if (openMode.equals("r") && mode == FileMode.OPEN_OR_CREATE) {
                        this.stream = new BufferedRandomAccessFile(file, "rw");
                        this.stream.setTemporary(true);
                    } else {
                        this.stream = new BufferedRandomAccessFile(file, openMode);
                    }
                }
            }
        } else {
            if (mode == FileMode.CREATE_NEW) {
                throw new ImageIOException("Can't create new file. File '" + path + "' already exist.");
            }

            // CREATE and TRUNCATE remove an existing file so that the stream opened next starts at
            // length 0.
            if (mode == FileMode.CREATE || mode == FileMode.TRUNCATE) {
                file.delete();
            }

            if (useBuffer) {
                this.stream = new BufferedRandomAccessFile(file, openMode, bufferSize);
            } else {
                this.stream = new BufferedRandomAccessFile(file, openMode);
            }
            // A failed delete is made up for by cutting the opened file to zero length.
            if (mode == FileMode.CREATE || mode == FileMode.TRUNCATE) {
                this.stream.setLength(0);
            }

            // APPEND positions at the end only for an existing file, because a newly created file
            // already starts at 0.
            if (mode == FileMode.APPEND) {
                this.stream.seek(this.stream.length());
            }
        }

        // A successfully constructed stream is always seekable. The flag only turns false in
        // dispose().
        this.seekable = true;
    }

    /**
     * Initializes a new instance of the LocalFileStream class with the specified path,
     * creation mode, and read/write permission.
     *
     * @param path   The path, as an absolute or relative path, to the file that the
     *               current FileStream object will encapsulate
     * @param mode   One of the enumeration values that determines how to open or
     *               create the file.
     * @param access One of the enumeration values that determines how the file can
     *               be accessed by the object.
     */
    public LocalFileStream(String path, int mode, int access) {
        // -2 is the unbuffered sentinel accepted by the private constructor.
        this(-2, path, mode, access);
    }

    /**
     * Initializes a new instance of the LocalFileStream class with the specified path,
     * creation mode, read/write permission, and sharing permission.
     *
     * @param path   The path, as an absolute or relative path, to the file that the
     *               current FileStream object will encapsulate.
     * @param mode   One of the enumeration values that determines how to open or
     *               create the file.
     * @param access One of the enumeration values that determines how the file can
     *               be accessed by the object.
     * @param share  One of the enumeration values that determines how the file will
     *               be shared by processes.
     */
    public LocalFileStream(String path, int mode, int access, int share) {
        this(path, mode, access);
    }

    /**
     * Initializes a new instance of the LocalFileStream class with the specified path,
     * creation mode, read/write permission, sharing permission, and buffer size.
     *
     * @param path       The path, as an absolute or relative path, to the file that the
     *                   current FileStream object will encapsulate
     * @param mode       One of the enumeration values that determines how to open or
     *                   create the file.
     * @param access     One of the enumeration values that determines how the file can
     *                   be accessed by the object.
     * @param share      One of the enumeration values that determines how the file will
     *                   be shared by processes.
     * @param bufferSize A positive number greater than zero that determines the size
     *                   of the buffer.
     */
    public LocalFileStream(String path, int mode, int access, int share, int bufferSize) {
        // A caller passing -2 here also gets the unbuffered stream. Any other non-positive value
        // throws.
        this(bufferSize, path, mode, access);
    }

    /// <summary>
    ///  When overridden in a derived class, gets a value indicating whether the current stream supports reading.
    /// </summary>
    @Override
    public boolean canRead() {
        return readable;
    }

    /// <summary>
    ///  When overridden in a derived class, gets a value indicating whether the current stream supports seeking.
    /// </summary>
    @Override
    public boolean canSeek() {
        return seekable;
    }

    /// <summary>
    ///  When overridden in a derived class, gets a value indicating whether the current stream supports writing.
    /// </summary>
    @Override
    public boolean canWrite() {
        return writable;
    }

    /**
     * When overridden in a derived class, gets the length in bytes of the stream.
     */
    @Override
    public long getLength() {
        // Each accessor checks the closed state first, then seekability, so a disposed stream
        // reports ObjectDisposedException.
        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        if (!canSeek())
            throw new ExceptionDetail("Stream does not support seeking.");

        return stream.length();
    }

    /**
     * When overridden in a derived class, gets or sets the position within the current stream.
     */
    @Override
    public long getPosition() {
        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!canSeek())
            throw new ExceptionDetail("Stream does not support seeking.");

        return stream.getFilePointer();
    }

    /**
     * When overridden in a derived class, gets or sets the position within the current stream.
     */
    @Override
    public void setPosition(long value) {
        // The argument is checked before the closed state, so a negative value reports an argument
        // error even on a closed stream.
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value", "Non-negative number required.");
        }

        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!canSeek())
            throw new ExceptionDetail("Stream does not support seeking.");

        stream.seek(value);
    }

    /// <summary>
    ///  When overridden in a derived class, clears all buffers for this stream and causes any buffered data to be written to the underlying device.
    /// </summary>
    @Override
    public void flush() {
        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        stream.flush();
    }

    /**
     * When overridden in a derived class, sets the position within the current stream.
     */
    @Override
    public long seek(long offset, int origin) {
        // Origin must be 0 to 2 (BEGIN, CURRENT, END). The result is the new absolute position,
        // e.g. END with offset -4 on a 100-byte file gives 96.
        if (origin < 0 || origin > 2) {
            throw new ArgumentException2("Invalid seek origin.");
        }

        if (isClosed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (!canSeek()) {
            throw new ExceptionDetail("Stream does not support seeking.");
        }

        switch (origin) {
            case SeekOrigin.BEGIN:
                stream.seek(offset);
                break;
            case SeekOrigin.CURRENT:
                stream.seek(stream.getFilePointer() + offset);
                break;
            case SeekOrigin.END:
                stream.seek(stream.length() + offset);
                break;
        }

        return stream.getFilePointer();
    }

    /**
     * Releases the unmanaged resources used by the Stream and optionally releases the managed resources.
     */
    @Override
    protected void dispose(boolean disposing) {
        // The finally block clears the flags and sets isClosed even if close() throws. The null
        // and isClosed guard makes a repeated dispose skip the close.
        try {
            if (stream != null && !stream.isClosed()) {
                stream.close();
            }
        } finally {
            this.readable = false;
            this.writable = false;
            this.seekable = false;

            super.dispose(disposing);

            // isClosed is set last, after super.dispose(), so every later call fails with
            // ObjectDisposedException.
            isClosed = true;
        }
    }

    /**
     * When overridden in a derived class, sets the length of the current stream.
     */
    @Override
    public void setLength(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }

        // Long.MAX_VALUE is refused as a length, along with any negative value. Both checks run
        // before the closed-state check.
        if (value == Long.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("length", "file length too big");
        }

        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        if (!canSeek())
            throw new ExceptionDetail("Stream does not support seeking.");

        // Both seekability and write access are required, so a read-only stream cannot be
        // truncated or extended.
        if (!writable)
            throw new ExceptionDetail("Stream does not support writing.");

        stream.setLength(value);
    }

    /**
     * When overridden in a derived class, reads a sequence of bytes from the current stream.
     */
    @Override
    public int read(byte[] buf, int off, int len) {
        int count;

        if (buf == null) {
            throw new ArgumentNullException2("array", "Buffer cannot be null.");
        }

        if (off < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }

        if (len < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }

        // The check is written as a subtraction so that off plus len cannot overflow. For example,
        // length 10, off 8 and len 3 gives 2 < 3, which is rejected.
        if (buf.length - off < len) {
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count"
                            + " is greater than the number of elements from index"
                            + " to the end of the source collection.");
        }

        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        if (readable) {
            count = stream.read(buf, off, len);

            // End of stream is reported as 0 rather than -1. A zero result is therefore also what
            // a len of 0 returns.
            if (count == -1) {
                return 0;
            }
        } else {
            throw new ExceptionDetail("Stream does not support reading.");
        }

        return count;
    }

    /// <summary>
    ///  Reads a byte from the stream and advances the position within the stream by one byte, or returns -1 if at the end of the stream.
    /// </summary>
    @Override
    public int readByte() {
        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        if (readable) {
            // Unlike read(), this passes -1 through unchanged at the end of the stream.
            return stream.read();
        } else {
            throw new ExceptionDetail("Stream does not support reading.");
        }
    }

    /**
     * When overridden in a derived class, writes a sequence of bytes to the current stream
     * and advances the current position within this stream by the number of bytes written.
     */
    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array", "Buffer cannot be null.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }

        // This is the same bounds rule as read(), with count and offset checked in the opposite
        // order.
        if (array.length - offset < count) {
            throw new ArgumentException2(
                    "Offset and length were out of bounds for the array or count"
                            + " is greater than the number of elements from index"
                            + " to the end of the source collection."
            );
        }

        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        if (writable) {
            stream.write(array, offset, count);
        } else {
            throw new ExceptionDetail("Stream does not support writing.");
        }

    }

    @Override
    public void writeByte(byte value) {
        if (isClosed)
            throw new ObjectDisposedException("Cannot access a closed file.");

        if (writable) {
            stream.write(value);
        } else {
            throw new ExceptionDetail("Stream does not support writing.");
        }
    }

    public String getName() {
        // Returns the path exactly as passed to the constructor, neither trimmed nor resolved.
        return path;
    }
}
