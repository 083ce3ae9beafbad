package com.belvovio.metadata.internal.core.platform.runtime.internal.io;

import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.MissingCultureException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.files.RandomAccessFile;
import com.belvovio.metadata.internal.core.platform.runtime.internal.system.AsyncCallback;
import com.belvovio.metadata.internal.core.platform.runtime.internal.system.AsyncResult;
import com.belvovio.metadata.internal.array.EnumHelper;
import com.belvovio.metadata.internal.array.StringUtils;

import java.io.File;

/**
 * Exposes a Stream around a file, supporting both synchronous and asynchronous
 * read and write operations.
 */
public class FileStream extends ByteArrayStream {
    private boolean closed = false;
    private boolean readable, writable, seekable;
    private RandomAccessFile stream;
	private final String path;

	/**
	 * Initializes a new instance of the FileStream class with the specified path and
	 * creation mode.
	 */
	public FileStream(String path, int mode) {
		// append mode (6) opens for writing (2), every other mode for reading and writing (3)
		this(path, mode, (mode == 6) ? 2 : 3);
	}

    /**
     * Shared by every public constructor; the checks run in a fixed order, so a bad buffer size is
     * reported before a null or empty path.
     */
    private FileStream(int bufferSize, String path, int mode, int access) {
        // -2 means that no buffer size was given
        if (bufferSize != -2 && bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");
        }
        boolean hasBuffer = (bufferSize > 0);
        // Compute the absolute name before the null check so the final field is assigned on every
        // path; getName returns this value, not the string as passed.
        this.path = path == null ? null : new File(path).getAbsolutePath();

        if (path == null) {
            throw new ArgumentNullException("path", "Path cannot be null.");
        }
        if (StringUtils.trim(path).length() == 0) {
            throw new ArgumentException("Empty path name is not legal.");
        }

        // mode: 1 CreateNew, 2 Create, 3 Open, 4 OpenOrCreate, 5 Truncate, 6 Append
        if (mode < 1 || mode > 6) {
            throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");
        }
        // access: 1 Read, 2 Write, 3 ReadWrite
		if (access < 1 || access > 3) {
			throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");
		}

        // Java's RandomAccessFile has no write-only mode, so Write (2) also opens with "rw"; only
        // the readable flag keeps reads out.
        String fd;
        if (access == 1) {
            writable = false;
            readable = true;
            fd = "r";
        } else if (access == 2) {
            writable = true;
            readable = false;
            fd = "rw";
        } else {
            writable = true;
            readable = true;
            fd = "rw";
        }

        File file = new File(path);

        // Append (6) accepts only Write (2): ReadWrite and Read are rejected here with different
        // messages.
        if (mode == 6) {
            if (access == 3) {
                throw new ArgumentException("Append access can be requested only in write-only mode.");
            }
            if (access == 1) {
                throw new ArgumentException(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumHelper.getName(FileMode.class, mode), EnumHelper.getName(FileAccess.class, access)}));
            }
        }

        // The combinations refused here are CreateNew, Create or Truncate with Read-only access,
        // since they all need to write the file.
        if ((mode != 2 && mode != 1 && mode != 5) || access != 1) {
            if (file.exists()) {
                if (mode == 1) {
					throw new ImageFormatException("Can't create new file. File '" + path + "' already exist.");
                } else if ((mode == 2) || (mode == 5)) {
                    // For Create and Truncate an existing file is deleted and then reopened, so it
                    // starts empty; after a failed delete the opened file is cut to zero length.
                    file.delete();
                }
				stream = hasBuffer ? new RandomAccessFile(file, fd, bufferSize) : new RandomAccessFile(file, fd);
				if ((mode == 2) || (mode == 5)) {
					stream.setLength(0);
				}

				// Append places the position at the current end, so the first write extends the
				// file, e.g. a 100-byte file starts writing at 100.
				if (mode == 6) {
					stream.seek(stream.length());
				}
            } else {
                // Open and Truncate require an existing file; CreateNew, Create, OpenOrCreate and
                // Append create it.
                if (mode == 3 || mode == 5) {
					throw new MissingCultureException("Can't find file: " + path + ".", path);
                }
				// a missing file opened read-only with OpenOrCreate has to be created for writing
				stream = hasBuffer ? new RandomAccessFile(file, fd.equals("r") && mode == 4 ? "rw" : fd, bufferSize) :
						( fd.equals("r") && mode == 4 ?
							new RandomAccessFile(file, "rw"):
							new RandomAccessFile(file, fd));

				// The file that was created just to satisfy a read-only OpenOrCreate is removed
				// again on close, leaving no trace.
				if (fd.equals("r") && mode == 4) {
					stream.setDeleteOnClose(true);
				}
			}
            // Every successfully opened file is seekable, so the canSeek branches in the other
            // methods only fail after dispose clears the flag.
            seekable = true;
			return;
        } else {
			throw new ArgumentException(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.", new Object[]{EnumHelper.getName(FileMode.class, mode), EnumHelper.getName(FileAccess.class, access)}));
        }
    }

	/**
	 * Initializes a new instance of the FileStream class with the specified path,
	 * creation mode, and read/write permission.
	 */
	public FileStream(String path, int mode, int access) {
		// -2 signals that no buffer size was given, which skips the positive-size check and opens
		// an unbuffered file.
		this(-2, path, mode, access);
	}

    /**
     * Initializes a new instance of the FileStream class with the specified path,
     * creation mode, read/write permission, and sharing permission.
     */
    @SuppressWarnings("unused")
    public FileStream(String path, int mode, int access, int share) {
        // The share argument is accepted but has no effect on how the file is opened.
        this(path, mode, access);
    }

    /**
     * Initializes a new instance of the FileStream class with the specified path,
     * creation mode, read/write permission, sharing permission, and buffer size.
     */
    public FileStream(String path, int mode, int access, int share, int bufferSize) {
        this(bufferSize, path, mode, access);
    }

	/**
	 * Gets a value indicating whether the current stream supports reading.
	 */
	@Override
	public boolean canRead() {
		return this.readable;
	}

	/**
	 * Gets a value indicating whether the current stream supports seeking.
	 */
	@Override
	public boolean canSeek() {
		return this.seekable;
	}

	/**
	 * Gets a value indicating whether the current stream supports writing.
	 */
	@Override
	public boolean canWrite() {
		return this.writable;
	}

	/**
	 * Gets the length of a stream in bytes.
	 */
	@Override
	public long getLength() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
		if (canSeek()) {
			return this.stream.length();
		} else {
			throw new ImageException("Stream does not support seeking.");
		}
	}

	/**
	 * Gets or sets the position in stream.
	 */
	@Override
	public long getPosition() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
		if (canSeek()) {
			return stream.getPosition();
		} else {
			throw new ImageException("Stream does not support seeking.");
		}
	}

	/**
	 * Gets or sets the position in stream.
	 */
	@Override
	public void setPosition(long value) {
		// The argument check comes before the closed check, so a negative value is reported even
		// on a closed stream.
		if (value < 0) {
			throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
		}
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
		if (canSeek()) {
			stream.seek(value);
		} else {
			throw new ImageException("Stream does not support seeking.");
		}
	}

	/**
	 * Clears all buffers for this stream and causes any buffered data to be
	 * written to the current file.
	 */
	@Override
	public void flush() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        this.stream.flush();
	}

	/**
	 * Sets the position in this stream to the specified value.
	 */
	@Override
	public long seek(long offset, int origin) {
		// origin: 0 from the beginning, 1 from the current position, 2 from the end
		if (origin < 0 || origin > 2) {
			throw new ArgumentException("Invalid seek origin.");
		}

        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (this.canSeek()) {
			switch (origin) {
				case 0:
					stream.seek(offset);
					break;
				case 1:
					// Relative seeks add the offset to the current position or length without a
					// range check here; any limit is left to the file's seek.
					stream.seek(stream.getPosition() + offset);
					break;
				case 2:
					stream.seek(stream.length() + offset);
					break;
				default:
					break;
			}
			// The position is read back after seeking, so the caller receives the absolute offset
			// that resulted.
			return stream.getPosition();
        } else {
			throw new ImageException("Stream does not support seeking.");
		}
	}

    @Override
    protected void dispose(boolean disposing) {
        try {
            // Close only once; a second dispose finds stream null and skips the close.
            if ((stream != null) && !stream.isClosed()) {
                stream.close();
            }
        } finally {
            // Reset in finally so the stream is marked closed and all capability flags read false
            // even if closing the file threw.
            stream = null;
            readable = false;
            writable = false;
            seekable = false;
			super.dispose(disposing);
            closed = true;
        }
    }

	/**
	 * Sets the length of this stream to the given value.
	 */
	@Override
	public void setLength(long value) {
		if (value < 0) {
			throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
		}

		// Long.MAX_VALUE is refused on its own, in addition to negative lengths.
		if (value == Long.MAX_VALUE) {
			throw new ArgumentOutOfRangeException("length", "file length too big");
		}

        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (this.canSeek()) {
            if (this.writable) {
                this.stream.setLength(value);
            } else {
				throw new ImageException("Stream does not support writing.");
            }
        } else {
			throw new ImageException("Stream does not support seeking.");
		}
	}

	/**
	 * Reads a block of bytes from the stream and writes the data in a given buffer.
	 */
	@Override
	public int read(byte[] array, int offset, int count) {
		int n;

		if (array == null) {
			throw new ArgumentNullException("array", "Buffer cannot be null.");
		}

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }

        if (array.length - offset < count) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (this.closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (readable) {
			n = this.stream.read(array, offset, count);
			// The file signals end of data with -1; this converts it to 0, so callers must treat 0
			// as end of stream.
			return (n == -1) ? 0 : n;
        } else {
			throw new ImageException("Stream does not support reading.");
		}
	}

	/**
	 * Reads a byte from the file and advances the read position one byte.
	 */
	@Override
	public int readByte() {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (readable) {
            return this.stream.readByte();
        } else {
            throw new ImageException("Stream does not support reading.");
        }
	}

	/**
	 * Writes a block of bytes to this stream using data from a buffer.
	 */
	@Override
	public void write(byte[] array, int offset, int count) {
		if (array == null) {
			throw new ArgumentNullException("array", "Buffer cannot be null.");
		}
		if (count < 0) {
			throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
		}
		if (offset < 0) {
			throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
		}
		if (array.length - offset < count) {
			throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (writable) {
			stream.write(array, offset, count);
        } else {
			throw new ImageException("Stream does not support writing.");
		}
	}

	/**
	 * Writes a byte to the current position in the file stream.
	 */
	@Override
	public void writeByte(byte value) {
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (writable) {
            this.stream.write(value);
        } else {
			throw new ImageException("Stream does not support writing.");
		}
	}

	/**
	 * Gets the name of the FileStream that was passed to the constructor.
	 */
	public String getName() {
		return this.path;
	}

	/**
	 * Begins an asynchronous read from a stream.
	 */
    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int numBytes, AsyncCallback userCallback, Object stateObject) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
        }
        if (numBytes < 0) {
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
        }
        if (buffer.length - offset < numBytes) {
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

		// Arguments are validated here so the caller gets the exception at once rather than when
		// the operation completes.
		return super.beginRead(buffer, offset, numBytes, userCallback, stateObject);
    }

	/**
	 * Waits for the pending asynchronous read to complete.
	 */
    @Override
    public int endRead(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        return super.endRead(asyncResult);
    }

	/**
	 * Begins an asynchronous write to a stream.
	 */
    @Override
    public AsyncResult beginWrite(byte[] buffer, int offset, int numBytes, AsyncCallback userCallback, Object stateObject) {
		if (buffer == null) {
			throw new ArgumentNullException("array");
		}
		if (offset < 0) {
			throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
		}
		if (numBytes < 0) {
			throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");
		}
		if (buffer.length - offset < numBytes) {
			throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		}
        if (closed) {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        return super.beginWrite(buffer, offset, numBytes, userCallback, stateObject);
    }

	/**
	 * Ends an asynchronous write, blocking until the I/O operation has completed.
	 */
    @Override
    public void endWrite(AsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }

        super.endWrite(asyncResult);
    }
}
