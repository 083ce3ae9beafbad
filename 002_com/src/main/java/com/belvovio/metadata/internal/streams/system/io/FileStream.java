/*
 * Opens a file through a RandomAccessFile according to a mode and an access pair, and exposes it
 * as a ByteStream that checks arguments, closed state and capability before each operation. Every
 * public constructor funnels into the private one. That constructor validates path, mode and
 * access, maps access to "r" or "rw" flags plus readable and writable flags, and then creates,
 * truncates, appends to or opens the file depending on whether it exists. Dispose closes the file,
 * clears the capability flags and sets closed. After that, each operation that checks closed
 * throws ObjectDisposedException.
 */
package com.belvovio.metadata.internal.streams.system.io;

import com.belvovio.metadata.internal.core.common.runtime.system.EnumNames;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.CultureNotFoundException;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.IOException2;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.common.runtime.internal.util.StringHelper;
import com.belvovio.metadata.internal.core.common.runtime.internal.streams.RandomAccessFile;

import java.io.File;

public class FileStream extends ByteStream
{	
	private boolean closed = false;
	private boolean readable;
	private boolean writable;
	private boolean seekable;

	private RandomAccessFile file;
	private final String path;
	
	public FileStream(String path, int mode)
	{
		// Append defaults to write-only, because the private constructor rejects Append combined
		// with Read or ReadWrite; every other mode defaults to ReadWrite.
		this(path, mode, mode == FileMode.Append ? FileAccess.Write : FileAccess.ReadWrite);
	}
	
	// bufferSize -2 means that no explicit buffer size was requested
	private FileStream(int bufferSize, String path, int mode, int access)
	{
		// -2 is the only non-positive size accepted and selects the RandomAccessFile constructor
		// without a size; 0 or -1, for example, throws, while 4096 opens with that buffer size.
		if (bufferSize != -2 && bufferSize <= 0)
			throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");
		boolean bufferAllocated = bufferSize > 0;
		
		this.path = path;
		if (path == null)
		{
			throw new ArgumentNullException("path", "Path cannot be null.");
		}
		if (StringHelper.trim(path).length() == 0)
		{
			throw new ArgumentException("Empty path name is not legal.");
		}
		
		// Mode must lie between FileMode.CreateNew and FileMode.Append inclusive, and access
		// between FileAccess.Read and FileAccess.ReadWrite, before any combination is checked.
		if (mode < FileMode.CreateNew || mode > FileMode.Append) 
			throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");
		if (access < FileAccess.Read || access > FileAccess.ReadWrite)
			throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");
		
		String flags;
		// Write-only access still opens with "rw" flags; reads are refused by readable being
		// false, not by the file mode.
		if (access == FileAccess.Read)
		{
			writable = false;
			readable = true;
			flags = "r";
		}
		else if (access == FileAccess.Write)
		{
			writable = true;
			readable = false;
			flags = "rw";
		}
		else
		{
			writable = true;
			readable = true;
			flags = "rw";
		}
		
		File javaFileInfo = new File(path);
		
		// Append accepts exactly FileAccess.Write; ReadWrite and Read each throw, with different
		// messages.
		if (mode == FileMode.Append)
		{
			if (access == FileAccess.ReadWrite)
				throw new ArgumentException("Append access can be requested only in write-only mode.");
			if (access == FileAccess.Read)
				throw new ArgumentException(
						StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
								new Object[]{
										EnumNames.getName(FileMode.class, mode),
										EnumNames.getName(FileAccess.class, access)
								}));
		}
		
		// Modes that create or empty the file need write access, so pairing them with Read fails
		// before the file system is touched.
		if ((mode == FileMode.Create || mode == FileMode.CreateNew || mode == FileMode.Truncate) &&
				access == FileAccess.Read)
			throw new ArgumentException(
					StringHelper.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
							new Object[]{
									EnumNames.getName(FileMode.class, mode),
									EnumNames.getName(FileAccess.class, access)
							}));
		
		// For an existing file, CreateNew fails, while Create and Truncate delete the file before
		// it is reopened.
		if (javaFileInfo.exists())
		{
			if (mode == FileMode.CreateNew)
				throw new IOException2("Can't create new file. File '" + path + "' already exist.");
			
			if (mode == FileMode.Create || mode == FileMode.Truncate)
				javaFileInfo.delete();
			
			file = bufferAllocated 
					? new RandomAccessFile(javaFileInfo, flags, bufferSize)
					: new RandomAccessFile(javaFileInfo, flags);
			// A failed delete is made up for by cutting the opened file to zero length.
			if (mode == FileMode.Create || mode == FileMode.Truncate)
				file.setLength(0);

			// Append starts at the current length, so the first write lands at the end; a 100-byte
			// file starts at position 100.
			if (mode == FileMode.Append)
				file.seek(file.length());
		}
		else
		{
			// For a missing file, Open and Truncate throw; CreateNew, Create, OpenOrCreate and
			// Append go on to open the path with the chosen flags.
			if (mode == FileMode.Open || mode == FileMode.Truncate)
				throw new CultureNotFoundException("Can't find file: "+path+".", path);

			if (bufferAllocated)
			{
				file = new RandomAccessFile(javaFileInfo, flags.equals("r") && mode == FileMode.OpenOrCreate ? "rw" : flags, bufferSize);
				if (flags.equals("r") && mode == FileMode.OpenOrCreate)
					file.setReadOnly(true);
			}
			else 
			{
				// Read access with OpenOrCreate, with or without a buffer size, opens "rw" so that a
				// missing file can be created, then sets the RandomAccessFile read-only.
				if (flags.equals("r") && mode == FileMode.OpenOrCreate)
				{
					file = new RandomAccessFile(javaFileInfo, "rw");
					file.setReadOnly(true);
				}
				else
					file = new RandomAccessFile(javaFileInfo, flags);
			}
		}
		// Set only after every check and open has succeeded; dispose is the only place that clears
		// it.
		seekable = true;
	}
	public FileStream(String path, int mode, int access)
	{
		this(-2, path, mode, access);
	}
	
	public FileStream(String path, int mode, int access, int fileShare)
	{
		this(path, mode, access);
	}
	
	public FileStream(String path, int mode, int access, int fileShare, int bufferSize)
	{
		this(bufferSize, path, mode, access);
	}
	
	@Override
	public boolean canRead()
	{
		return this.readable;
	}
	
	@Override
	public boolean canSeek()
	{
		return this.seekable;
	}

	@Override
	public boolean canWrite()
	{
		return this.writable;
	}

	/**
	 * The closed check comes before the seek check, so a disposed stream reports
	 * ObjectDisposedException rather than NotSupportedException2.
	 */
	@Override
	public long getLength()
	{
		if (this.closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		} if (!canSeek()) {
			throw new NotSupportedException2("Stream does not support seeking.");
		}
		return this.file.length();
	}

	@Override
	public long getPosition()
	{
		if (this.closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		} if (!canSeek()) {
			throw new NotSupportedException2("Stream does not support seeking.");
		}
		return this.file.getFilePointer();
	}

	/**
	 * The value is validated before the closed state, so a negative position throws
	 * ArgumentOutOfRangeException even on a closed stream.
	 */
	@Override
	public void setPosition(long position)
	{
		if (position < 0L) {
			throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
		} if (this.closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		} if (!canSeek()) {
			throw new NotSupportedException2("Stream does not support seeking.");
		}
		this.file.seek(position);
	}
	
	@Override
	public void flush()
	{
		if (this.closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		file.flush();
	}

	/**
	 * Origin 0, 1 and 2 mean begin, current and end. The result is the file pointer after the
	 * move; for a 50-byte file, seek(-10, 2) returns 40. The target is passed on without a
	 * non-negative check.
	 */
	@Override
	public long seek(long offset, int origin)
	{
		if (origin < 0 || origin > 2) {
			throw new ArgumentException("Invalid seek origin.");
		}
		
		if (this.closed) {
			throw new ObjectDisposedException("Cannot access a closed file.");
		}
		
		if (!canSeek()) {
			throw new NotSupportedException2("Stream does not support seeking.");
		}
		
		switch (origin) 
		{
			case 0: // from the beginning
				file.seek(offset);
				break;
			case 1: // from the current position
				file.seek(file.getFilePointer() + offset);
				break;
			case 2: // from the end
				file.seek(file.length() + offset);
				break;
		}
		return file.getFilePointer();
	}
	
	/**
	 * The file is closed only if it is still open, so a repeated dispose does not close it twice.
	 * The finally block clears the flags, runs the base reference-count release and sets closed,
	 * even when close throws.
	 */
	@Override
	protected void dispose(boolean disposing) 
	{
		try
		{
			if (file != null && !file.isClosed()) {
				file.close();
			}
		}
		finally 
		{
			readable = false;
			writable = false;
			seekable = false;
			super.dispose(disposing);
			this.closed = true;
		}
	}
	
	/**
	 * Long.MAX_VALUE is refused on top of negatives, and truncation or extension needs write
	 * access as well as seeking.
	 */
	@Override
	public void setLength(long length)
	{
		if (length < 0L)
			throw new ArgumentOutOfRangeException("length", "Non-negative number required.");

		if (length == Long.MAX_VALUE)
			throw new ArgumentOutOfRangeException("length", "file length too big");

		if (this.closed)
			throw new ObjectDisposedException("Cannot access a closed file.");

		if (!canSeek())
			throw new NotSupportedException2("Stream does not support seeking.");

		if (!this.writable)
			throw new NotSupportedException2("Stream does not support writing.");

		file.setLength(length);
	}
	
	/**
	 * Arguments are checked before the closed state. For example, buffer length 10, offset 4 and
	 * count 7 leaves 6 free slots, fewer than 7, so it throws. A -1 from the file is turned into
	 * 0, so callers detect the end by a zero count.
	 */
	@Override
	public int read(byte[] buffer, int offset, int count)
	{	
		if (null == buffer)
			throw new ArgumentNullException("array", "Buffer cannot be null.");

		if (offset < 0)
			throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");

		if (count < 0)
			throw new ArgumentOutOfRangeException("count", "Non-negative number required.");

		if (buffer.length - offset < count)
			throw new ArgumentException(
					"Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

		if (closed)
			throw new ObjectDisposedException("Cannot access a closed file.");

		if (readable) 
		{
			int bytesCount = file.read(buffer, offset, count);
	
			// end of file is reported as 0 bytes read
			if (bytesCount == -1)
				bytesCount = 0;
	
			return bytesCount;
		}
		else
			throw new NotSupportedException2("Stream does not support reading.");

	}
	
	/**
	 * Overrides the base one-byte-array helper and returns file.readByte() unchanged, with only
	 * the closed and readable checks.
	 */
	@Override
	public int readByte() 
	{
		if (closed)
			throw new ObjectDisposedException("Cannot access a closed file.");
		
		if (readable)
			return file.readByte();
		else
			throw new NotSupportedException2("Stream does not support reading.");
	}
	
	/**
	 * Count is checked before offset, the reverse of read, which decides the exception when both
	 * are negative.
	 */
	@Override
	public void write(byte[] array, int offset, int count)
	{
		if (null == array)
			throw new ArgumentNullException("array", "Buffer cannot be null.");
		
		if (count < 0)
			throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
		
		if (offset < 0)
			throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
		
		if (array.length - offset < count)
			throw new ArgumentException(
					"Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		
		if (closed)
			throw new ObjectDisposedException("Cannot access a closed file.");
		
		if (writable) {
			file.write(array, offset, count);
		} else
			throw new NotSupportedException2("Stream does not support writing.");
	}

	/**
	 * Writes the single byte through file.write directly rather than through the base array
	 * helper.
	 */
	@Override
	public void writeByte(byte value)
	{
		if (closed)
			throw new ObjectDisposedException("Cannot access a closed file.");
		
		if (writable) {
			file.write(value);
		} else
			throw new NotSupportedException2("Stream does not support writing.");
	}
}
