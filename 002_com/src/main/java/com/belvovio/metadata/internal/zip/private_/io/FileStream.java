/*
 * Wraps a RandomAccessFile as a BaseStream, turning integer open-mode and access codes into a file
 * mode string. The private constructor does all validation: it rejects bad codes and invalid
 * combinations, then creates, deletes, opens or positions the file, and sets the readable,
 * writable and seekable flags. Read, write and positioning calls first check the closed flag and,
 * for reading, writing and seeking, the matching capability flag, then delegate to the wrapped
 * file. releaseResources closes the file, clears the flags and sets closed, so later calls that
 * check closed throw ObjectDisposedException.
 */
package com.belvovio.metadata.internal.zip.private_.io;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.zip.exceptions.FileNotFoundException;
import com.belvovio.metadata.internal.zip.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.zip.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.zip.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.z.private_.array.EnumHelper;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.zip.private_.files.RandomAccessFile;

import java.io.File;

/**
 * Exposes a Stream around a file, supporting read and write operations.
 */
public class FileStream extends BaseStream
{
    /**
     * Set only by releaseResources; methods test it before using file, which is null after
     * release.
     */
    private boolean closed = false;
    /**
     * Fixed by the constructor from the access code; all three are cleared on release.
     */
    private boolean readable;
    private boolean writable;
    private boolean seekable;
    private RandomAccessFile file;
    /**
     * Absolute form of the constructor's path, computed before validation and returned by getPath.
     */
    private final String path;

    // mode: 1 CreateNew, 2 Create, 3 Open, 4 OpenOrCreate, 5 Truncate, 6 Append
    // access: 1 Read, 2 Write, 3 ReadWrite
    private FileStream(int bufferSize, String path, int mode, int access) {
        // -2 is the value the public constructors pass to mean no buffer size; any other value of
        // zero or less throws, so 0 fails while -2 passes with am_buffered false.
        if (bufferSize != -2 && bufferSize <= 0)
            throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");

        boolean am_buffered = bufferSize > 0;
        // A null path gets a null here instead of a failure, so the null check just below can
        // throw ArgumentNullException.
        this.path = path == null ? null : new File(path).getAbsolutePath();

        if (path == null)
            throw new ArgumentNullException("path", "Path cannot be null.");

        // Whitespace-only paths are rejected as well, since "   " trims to length 0.
        if (StringHelper.trim(path).length() == 0)
            throw new ArgumentException("Empty path name is not legal.");

        if (mode < 1 || mode > 6)
            throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");

        if (access < 1 || access > 3)
            throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");

        // Write and ReadWrite both open "rw", so the mode string alone does not tell them apart;
        // the readable and writable flags do.
        String mode_str;
        if (access == 1) {
            writable = false;
            readable = true;
            mode_str = "r";
        } else if (access == 2) {
            writable = true;
            readable = false;
            mode_str = "rw";
        } else {
            writable = true;
            readable = true;
            mode_str = "rw";
        }

        File javaFile = new File(path);

        // Append is accepted only with Write access (2); with ReadWrite or Read it throws.
        // CreateNew, Create and Truncate cannot be combined with Read access.
        if (mode == 6) {
            if (access == 3)
                throw new ArgumentException("Append access can be requested only in write-only mode.");
            else if (access == 1) {
                throw new ArgumentException(StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumHelper.getName(FileMode.class, mode), EnumHelper.getName(FileAccess.class, access)}));
            }
        } else if ((mode == 2 || mode == 1 || mode == 5) && access == 1) {
            throw new ArgumentException(StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumHelper.getName(FileMode.class, mode), EnumHelper.getName(FileAccess.class, access)}));
        }

        // For an existing file, CreateNew fails, Create and Truncate delete the file before
        // reopening it, and Append then moves the position to the current length so writes go to
        // the end.
        if (javaFile.exists()) {
            if (mode == 1)
                throw new InvalidOperationException("Can't create new file. File '" + path + "' already exist.");

            if (mode == 2 || mode == 5)
                javaFile.delete();

            // The buffer size reaches the file only when positive; with -2 the constructor without
            // a size is used.
            if (am_buffered)
                file = new RandomAccessFile(javaFile, mode_str, bufferSize);
            else
                file = new RandomAccessFile(javaFile, mode_str);

            if (mode == 6)
                file.setPosition(file.getLength());

        } else {
            // For a missing file, Open and Truncate throw FileNotFoundException; CreateNew,
            // Create, OpenOrCreate and Append go on to open it.
            if (mode == 3 || mode == 5)
                throw new FileNotFoundException("Can't find file: " + path + ".", path);

            if (am_buffered) {
                file = new RandomAccessFile(javaFile, mode_str.equals("r") && mode == 4 ? "rw" : mode_str, bufferSize);
                if (mode_str.equals("r") && mode == 4) {
                    file.setReadOnly(true);
                }
            } else {
                // OpenOrCreate with read access must open "rw" to create the file, then
                // marks it read-only; the buffered path above does the same.
                if (mode_str.equals("r") && mode == 4) {
                    file = new RandomAccessFile(javaFile, "rw");
                    file.setReadOnly(true);
                } else {
                    file = new RandomAccessFile(javaFile, mode_str);
                }
            }
        }

        // Reached only after the file is open, so any earlier throw leaves the stream not
        // seekable.
        seekable = true;
    }

    /**
     * @param store string path
     * @param mode  of opening specified path: Open, Create, CreateNew, OpenOrCreate etc.
     * @param fa    file access read/write/readwrite
     */
    public FileStream(String store, int mode, int fa) {
        // Passes -2, so a stream built here opens the file without a buffer size.
        this(-2, store, mode, fa);
    }

    /**
     * Initializes a new instance of the FileStream class with the specified path, creation mode and access.
     *
     * @param path   A relative or absolute path for the file that the current FileStream object will encapsulate.
     * @param mode   A constant that determines how to open or create the file.
     * @param access A constant that determines how the file can be accessed by the FileStream object.
     * @param buffer Not used.
     */
    public FileStream(String path, int mode, int access, int buffer) {
        // The buffer argument is dropped, so this also ends in the -2, unbuffered path.
        this(path, mode, access);
    }

    @Override
    public boolean canRead() {
        return readable;
    }

    @Override
    public boolean canSeek() {
        return seekable;
    }

    @Override
    public boolean canWrite() {
        return writable;
    }

    @Override
    public long getLength() {
        // getLength and getPosition share this order: closed is checked first, then seekable.
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");
        return file.getLength();
    }

    @Override
    public long getPosition() {
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");
        return file.getPosition();
    }

    @Override
    public void setPosition(long value) {
        // A negative value is rejected before the closed check, so a closed stream given -1
        // reports the argument error.
        if (value < 0)
            throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");
        file.setPosition(value);
    }

    @Override
    public void flush() {
        // Checks only closed, not writable, before delegating.
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        file.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // Origin 0 counts from the start, 1 from the current position, 2 from the length; for
        // example origin 2 with offset -4 on a 100-byte file gives 96. The result is the position
        // read back from the file.
        if (origin < 0 || origin > 2)
            throw new ArgumentException("Invalid seek origin.");
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!canSeek())
            throw new NotSupportedException2("Stream does not support seeking.");

        switch (origin) {
            case 0:
                file.setPosition(offset);
                break;
            case 1:
                file.setPosition(file.getPosition() + offset);
                break;
            case 2:
                file.setPosition(file.getLength() + offset);
                break;
            // Never runs, because origin is range-checked above.
            default:
                break;
        }
        return file.getPosition();
    }

    @Override
    protected void releaseResources(boolean disposing) {
        // The finally block clears the file reference and flags and sets closed even if closeFile
        // throws; the isClosed test avoids closing an already closed file.
        try {
            if (file != null && !file.isClosed()) {
                file.closeFile();
            }
        } finally {
            file = null;
            readable = false;
            writable = false;
            seekable = false;
            super.releaseResources(disposing);
            closed = true;
        }
    }

    @Override
    public int read(byte[] array, int offset, int count) {
        if (array == null)
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        // Checked by subtraction: with length 10, offset 8 and count 3, 2 < 3 throws.
        if (array.length - offset < count)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!this.readable)
            throw new NotSupportedException2("Stream does not support reading.");

        // readBlock's -1 at end of file is mapped to 0, the value BinaryReader's read loops stop
        // on.
        int num = file.readBlock(array, offset, count);
        return num == -1 ? 0 : num;
    }

    @Override
    public int readByte() {
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!readable)
            throw new NotSupportedException2("Stream does not support reading.");

        return file.readSingleByte();
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null)
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        // Same bounds rule as read, though count is checked before offset here.
        if (array.length - offset < count)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed)
            throw new ObjectDisposedException("Cannot access a closed file.");
        if (!writable)
            throw new NotSupportedException2("Stream does not support writing.");

        file.write(array, offset, count);
    }

    public String getPath() {
        return path;
    }
}
