/*
 * Opens a file through a FileHandle and exposes it as an ImageOutput stream with read, write,
 * seek, length and async entry points. Constructors take either a writable/overwrite pair or
 * numeric mode and access codes; the codes are checked against each other before the handle is
 * opened. They also decide whether an existing file is refused, deleted, truncated or required,
 * and where the position starts. Every later operation checks the closed flag and the capability
 * flags set at construction before delegating to the handle. dispose closes the handle and clears
 * all four flags.
 */
package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.core.port.net.internal.arrays2.AsyncCallback;
import com.belvovio.metadata.internal.core.port.net.internal.arrays2.AsyncResult;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.port.net.internal.io.FileHandle;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.IO.IOException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ObjectDisposedException;

import java.io.File;

public class FileStream2 extends ImageOutput {
    /**
     * Set only at the end of dispose, and tested before the capability flags in most methods, so
     * calls on a closed stream fail with ObjectDisposedException rather than
     * NotSupportedException.
     */
    private boolean closed = false;
    private boolean canRead;
    private boolean canWrite;
    private boolean canSeek;
    private FileHandle stream;
    private final String path;

    /**
     * When both flags are true an existing file is deleted first. A read-only call without
     * overwrite requires the file to exist. A read-only call with overwrite skips both checks.
     * canRead is set true even for writable streams.
     */
    public FileStream2(String filePath, boolean writable, boolean overwrite) {
        this.path = filePath;
        if (writable && overwrite) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } else if (!writable && !overwrite && !new File(filePath).exists()) {
            throw new FileNotFoundException("Can't find read-only file: " + filePath);
        }
        this.stream = new FileHandle(filePath, writable ? "rw" : "r");
        this.canWrite = writable;
        this.canRead = true;
        this.canSeek = true;
    }

    public FileStream2(String filePath, int mode) {
        // Picks the access code from the mode: mode 6 gets access 2, so it passes the mode 6
        // checks below. Any other mode gets access 3, for example mode 3 becomes (3, 3).
        this(filePath, mode, mode == 6 ? 2 : 3);
    }

    // A bufferSize of -2 means "use the default buffer".
    private FileStream2(int bufferSize, String filePath, int mode, int access) {
        String accessMode;
        // Besides the -2 default, zero and every other negative value are rejected. Only a
        // positive size is passed on to the FileHandle.
        if (bufferSize != -2 && bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");
        } else {
            boolean useBufferSize = bufferSize > 0;
            this.path = filePath;
            if (filePath == null) {
                throw new ArgumentNullException("path", "Path cannot be null.");
            } else if (StringUtils.trim(filePath).length() == 0) {
                throw new ArgumentException("Empty path name is not legal.");
            } else if (mode >= 1 && mode <= 6) {
                if (access >= 1 && access <= 3) {
                    // Access 1 opens "r" and is read-only; access 2 and 3 both open "rw",
                    // differing only in whether canRead is reported.
                    if (access == 1) {
                        this.canWrite = false;
                        this.canRead = true;
                        accessMode = "r";
                    } else if (access == 2) {
                        this.canWrite = true;
                        this.canRead = false;
                        accessMode = "rw";
                    } else {
                        this.canWrite = true;
                        this.canRead = true;
                        accessMode = "rw";
                    }

                    File file = new File(filePath);
                    // Mode 6 accepts only access 2: access 3 and access 1 are both rejected here.
                    if (mode == 6) {
                        if (access == 3) {
                            throw new ArgumentException("Append access can be requested only in write-only mode.");
                        }

                        if (access == 1) {
                            throw new ArgumentException(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumUtils.getName(FileMode.class, mode), EnumUtils.getName(BlobFunction.class, access)}));
                        }
                    }

                    // Together with the mode 6 check, read-only access is allowed only with modes
                    // 3 and 4.
                    if ((mode == 2 || mode == 1 || mode == 5) && access == 1) {
                        throw new ArgumentException(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumUtils.getName(FileMode.class, mode), EnumUtils.getName(BlobFunction.class, access)}));
                    } else {
                        // For an existing file: mode 1 fails, modes 2 and 5 discard the content,
                        // and mode 6 starts at the end. Modes 3 and 4 open it unchanged at the
                        // handle's initial position.
                        if (file.exists()) {
                            if (mode == 1) {
                                throw new IOException("Can't create new file. File '" + filePath + "' already exist.");
                            }

                            if (mode == 2 || mode == 5) {
                                file.delete();
                            }

                            if (useBufferSize) {
                                this.stream = new FileHandle(file, accessMode, bufferSize);
                            } else {
                                this.stream = new FileHandle(file, accessMode);
                            }
                            // A failed delete is made up for by cutting the opened file to zero length.
                            if (mode == 2 || mode == 5) {
                                this.stream.setLength(0);
                            }

                            if (mode == 6) {
                                // Starting at the current length makes the first write land after
                                // the existing content.
                                this.stream.setPosition(this.stream.getLength());
                            }
                        } else {
                            // For a missing file, modes 3 and 5 fail, while modes 1, 2, 4 and 6
                            // open a new handle on the path.
                            if (mode == 3 || mode == 5) {
                                throw new FileNotFoundException("Can't find file: " + filePath + ".", filePath);
                            }

                            // A read-only mode 4 create with a buffer size opens "rw" as the path
                            // below does.
                            if (useBufferSize) {
                                this.stream = new FileHandle(file, accessMode.equals("r") && mode == 4 ? "rw" : accessMode, bufferSize);
                                if (accessMode.equals("r") && mode == 4) {
                                    this.stream.setReadOnly(true);
                                }
                            } else if (accessMode.equals("r") && mode == 4) {
                                // The file has to be created, so open it writable and mark it read-only.
                                this.stream = new FileHandle(file, "rw");
                                this.stream.setReadOnly(true);
                            } else {
                                this.stream = new FileHandle(file, accessMode);
                            }
                        }

                        // Every path that reaches here leaves the stream seekable; only dispose
                        // clears this flag.
                        this.canSeek = true;
                    }
                } else {
                    throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");
                }
            } else {
                throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");
            }
        }
    }

    public FileStream2(String filePath, int mode, int access) {
        this(-2, filePath, mode, access);
    }

    /**
     * The share argument is not used; the call is the same as the three-argument constructor.
     */
    public FileStream2(String filePath, int mode, int access, int share) {
        this(filePath, mode, access);
    }

    /**
     * The share argument is not used; bufferSize goes through the private constructor's
     * validation, so 0 throws while -2 selects the default.
     */
    public FileStream2(String filePath, int mode, int access, int share, int bufferSize) {
        this(bufferSize, filePath, mode, access);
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
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }
        return this.stream.getLength();
    }

    @Override
    public long getPosition() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        }

        return this.stream.getPosition();
    }

    @Override
    public void setPosition(long position) {
        // The sign of the position is checked before the closed state, so a negative value on a
        // closed stream reports the argument error.
        if (position < 0L) {
            throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        } else {
            this.stream.setPosition(position);
        }
    }

    @Override
    public void flush() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        this.stream.flushBuffers();
    }

    @Override
    public long seek(long offset, int switcher) {
        // The origin is validated before the closed state. 0 sets the position absolutely, 1 adds
        // to the current position, and 2 adds to the length. For example, with length 100,
        // seek(-10, 2) moves to 90 and returns 90.
        if (switcher >= 0 && switcher <= 2) {
            if (this.closed) {
                throw new ObjectDisposedException("Cannot access a closed file.");
            } else if (!this.canSeek()) {
                throw new NotSupportedException("Stream does not support seeking.");
            } else {
                switch (switcher) {
                    case 0:
                        this.stream.setPosition(offset);
                        break;
                    case 1:
                        this.stream.setPosition(this.stream.getPosition() + offset);
                        break;
                    case 2:
                        this.stream.setPosition(this.stream.getLength() + offset);
                }

                // The returned value is read back from the handle after the move rather than
                // computed here.
                return this.stream.getPosition();
            }
        } else {
            throw new ArgumentException("Invalid seek origin.");
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            // The handle is closed only if it exists and is still open, so a second dispose does
            // not close it again.
            if (this.stream != null && !this.stream.isClosed()) {
                this.stream.closeHandle();
            }
        } finally {
            // Clearing the capability flags in finally means read, write and seek checks fail
            // afterwards even if closing the handle threw.
            this.canRead = false;
            this.canWrite = false;
            this.canSeek = false;
            super.dispose(disposing);
            this.closed = true;
        }

    }

    @Override
    public void setLength(long length) {
        if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        } else if (length == 9223372036854775807L) {
            throw new ArgumentOutOfRangeException("length", "file length too big");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canSeek()) {
            throw new NotSupportedException("Stream does not support seeking.");
        } else if (!this.canWrite) {
            throw new NotSupportedException("Stream does not support writing.");
        } else {
            this.stream.setLength(length);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Validation runs in a fixed order: buffer, offset, count, bounds, closed, readable. The
        // bounds check rejects a buffer of length 10 with offset 8 and count 3, since 10 - 8 = 2
        // is less than 3.
        if (buffer == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        } else if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canRead) {
            throw new NotSupportedException("Stream does not support reading.");
        } else {
            int bytesRead = this.stream.readBytes(buffer, offset, count);
            // A -1 from the handle is turned into 0, so callers see end of data as a zero-length
            // read.
            return bytesRead == -1 ? 0 : bytesRead;
        }
    }

    @Override
    public int readByte() {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canRead) {
            throw new NotSupportedException("Stream does not support reading.");
        } else {
            // The handle's result is returned unchanged, unlike read, which maps -1 to 0.
            return this.stream.readByte();
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Checks count before offset, the reverse of read, so a call with both negative reports a
        // different parameter name.
        if (buffer == null) {
            throw new ArgumentNullException("array", "Buffer cannot be null.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        } else if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canWrite) {
            throw new NotSupportedException("Stream does not support writing.");
        } else {
            this.stream.write(buffer, offset, count);
        }
    }

    @Override
    public void writeByte(byte value) {
        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else if (!this.canWrite) {
            throw new NotSupportedException("Stream does not support writing.");
        } else {
            this.stream.write(value);
        }
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
        // Only arguments and the closed state are checked here; readability is not tested before
        // the superclass takes over.
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        } else if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            return super.beginRead(buffer, offset, count, callback, state);
        }
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        } else {
            return super.endRead(asyncResult);
        }
    }

    @Override
    public AsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
        // Mirrors beginRead's checks, without a writability test, before the superclass handles
        // the asynchronous write.
        if (buffer == null) {
            throw new ArgumentNullException("array");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        } else if (buffer.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        } else if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        } else {
            return super.beginWrite(buffer, offset, count, callback, state);
        }
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        } else {
            super.endWrite(asyncResult);
        }
    }


}
