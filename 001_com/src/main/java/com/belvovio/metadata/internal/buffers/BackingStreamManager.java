/*
 * Hands out temporary streams held in memory or in a temp file, chosen by a static mode and
 * optional byte limits for each tier, and keeps a running count of the bytes each tier holds. In
 * mode 0, create tries memory first and falls back to a uniquely named temp file when the memory
 * limit would be passed or the memory allocation throws; mode 2 uses only memory and mode 1 uses
 * only disk. Each stream is wrapped in a TieredStream that is registered in the shared list and
 * removed again on dispose, which also deletes its temp file. Every growth goes through reallocate
 * before bytes are written, so when reallocation is enabled a memory stream about to cross the
 * memory limit is copied onto disk while in use. All state is static and shared by every caller.
 */
package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.shared.vendor.imaging.internal.Exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.files.FileStreams;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.files.PathUtils;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.Guid;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.shared.vendor.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.shared.vendor.imaging.system.io.MemoryStream2;
import com.belvovio.metadata.internal.shared.vendor.imaging.system.io.Stream2;

/// Manages allocation and reallocation of Streams.
public class BackingStreamManager {
	/**
	 * Source of memoryUsed and diskUsed; create adds each new wrapper, and untrack removes it when
	 * the wrapper is disposed.
	 */
	private static final ObjectList<TieredStream> streams = new ObjectList<TieredStream>();
	// Temporary file behind each live disk stream, deleted when that stream is disposed.
	private static final java.util.Map<Stream2, String> tempFiles = new java.util.IdentityHashMap<Stream2, String>();
	/**
	 * A zero limit means no limit, because every check tests for a non-zero value before
	 * comparing.
	 */
	private static int memoryLimit;
	private static int diskLimit;
	private static int mode;
	private static String tempDirectory;
	/**
	 * When false, reallocate skips all limit checks and never moves a stream to disk.
	 */
	private static boolean reallocateEnabled;

	static {
		tempDirectory = PathUtils.getTempPath();
	}

	// Gets actual memory used by streams.
	public static long memoryUsed() {
		long memoryUsed = 0;
		// Sums trackedLength, the size last recorded through each wrapper, not the backing's
		// current length.
		for (TieredStream entry : streams) {
			if (entry.getKind() == 0) // Memory
				memoryUsed += entry.getTrackedLength();
		}
		return memoryUsed;
	}

	// Gets actual disk space used by streams.
	public static long diskUsed() {
		long diskUsed = 0;
		for (TieredStream entry : streams) {
			if (entry.getKind() == 1) // Disk
				diskUsed += entry.getTrackedLength();
		}
		return diskUsed;
	}

	// Gets limit for main memory (RAM) allocation.
	public static int getMemoryLimit() {
		return memoryLimit;
	}

	// Gets the allocation mode: 0 memory then disk, 1 disk only, 2 memory only.
	public static int getMode() {
		return mode;
	}

	/// Create temporary stream with the corresponding memory and disk limits
	/// @param size Required size in bytes
	/// @return Temporary stream
	public static Canvas2 create(long size) {
		TieredStream result = null;

		if (mode == 2 || mode == 0) {
			// Example: limit 1000, used 700, size 400 gives 1100 > 1000, so mode 2 throws and mode
			// 0 leaves result null for the disk branch.
			if (memoryLimit != 0 && memoryUsed() + size > memoryLimit) {
				if (mode == 2) {
					String tmp = StringConcat.format(new StringBuilder().append("Cannot allocate {0} bytes in-memory as upper limit has reached.").toString(), new Object[]{size});
					throw new InvalidOperationException2(tmp);
				}
			} else {
				try {
					result = new TieredStream(new MemoryStream2(), 0);
					// The length is set before the stream is registered, so any reallocate check
					// inside setLength leaves this stream out of memoryUsed.
					result.setLength(size);
					streams.addItem(result);
				} catch (java.lang.RuntimeException err) {
					// A failed memory attempt is disposed and nulled; in mode 0 the disk branch
					// below then runs instead.
					if (result != null) {
						result.dispose();
						result = null;
					}
					if (mode == 2) {
						throw err;
					}
				}
			}
		}

		// Process temp file usage only if use ram is not specified or ram usage failed
		if (result == null && (mode == 1 || mode == 0)) {
			Stream2 temp = createTempFile(size);
			try {
				result = new TieredStream(temp, 1);
				streams.addItem(result);
			} catch (java.lang.RuntimeException err) {
				if (result != null) {
					result.dispose();
				}
				disposeTempFile(temp);
				throw err;
			}
		}
		return new Canvas2(result, true);
	}

	private static Stream2 createTempFile(long size) {
		Stream2 file = null;
		String path;
		// The full requested size is checked against the disk limit before any file is created.
		if (diskLimit != 0 && diskUsed() + size > diskLimit) {
			String tmp = StringConcat.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{size});
			throw new InvalidOperationException2(tmp);
		}
		Object tmp0 = null;
		try {
			// Draws new GUID names until one is unused, so an existing file is never opened or
			// overwritten.
			do {
				path = PathUtils.combine(tempDirectory, StringConcat.concat(
						new String[]{
								Guid.newGuid().toString(),
								".tmp"
						}));
			} while (FileStreams.exists(path));

			file = FileStreams.create(path);
			// The file is registered before setLength, so a failing setLength still deletes it
			// through disposeTempFile.
			tempFiles.put(file, path);
			file.setLength(size);
		} catch (java.lang.RuntimeException err) {
			if (file != null) {
				disposeTempFile(file);
			}
			throw err;
		}
		return file;
	}

	private static void disposeTempFile(Stream2 file) {
		try {
			file.dispose();
		} finally {
			// Runs in finally, so the file is deleted even if dispose throws; memory streams have
			// no entry, so for them only dispose runs.
			String path = tempFiles.remove(file);
			if (path != null) {
				new java.io.File(path).delete();
			}
		}
	}

	private static void untrack(TieredStream stream) {
		streams.removeItem(stream);
	}

	private static void reallocate(TieredStream stream, long newSize) {
		// Example: trackedLength 100 and newSize 250 give 150; shrinking or equal sizes give zero
		// or less and skip every check.
		long additionalSize = newSize - stream.getTrackedLength();
		if (reallocateEnabled && additionalSize > 0) {
			if (stream.getKind() == 0) { // Memory
				if (getMemoryLimit() != 0 && memoryUsed() + additionalSize > getMemoryLimit()) {
					// The disk check uses newSize, not additionalSize, because the whole content
					// moves to disk.
					if (diskLimit != 0 && diskUsed() + newSize > diskLimit) {
						throw new InvalidOperationException2(StringConcat.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{additionalSize}));
					}
					// The file matches the current length; the caller's write or setLength extends
					// it afterwards.
					Stream2 temp = createTempFile(stream.getLength());
					try {
						// The copy reads from offset 0, so the position is saved and restored; the
						// copy must come before swapBacking, which disposes the memory backing.
						long pos = stream.getPosition();
						stream.seek(0, 0);
						copyStream(stream, temp);
						temp.setPosition(0L);
						stream.swapBacking(temp, 1);
						temp.setPosition(pos);
					} catch (java.lang.RuntimeException err) {
						disposeTempFile(temp);
						throw err;
					}
				}

			} else if (diskLimit != 0 && diskUsed() + additionalSize > diskLimit) { // Disk
				String tmp = StringConcat.format(new StringBuilder().append("Cannot perform reallocate for additional {0} bytes on disk as upper limit has ").append("reached.").toString(), new Object[]{
						additionalSize
				});
				throw new InvalidOperationException2(tmp);
			}
		}
	}

	private static void copyStream(Stream2 input, Stream2 output) {
		copyStreamChunked(input, output, 4096, input.getLength());
	}

	private static void copyStreamChunked(Stream2 input, Stream2 output, int chunkSize, long totalSize) {
		int count;
		// With a total of 0 the buffer is empty and the loop runs no passes; 10000 bytes copy as
		// 4096, 4096 and 1808.
		byte[] buffer = new byte[(int) Math.min(chunkSize, totalSize)];
		// Stops early once read returns 0, so a shorter input ends the copy without error.
		for (long internalSize = totalSize; internalSize > 0 && (count = input.read(buffer, 0, (int) MathUtils.min(buffer.length, internalSize))) > 0; internalSize -= count) {
			output.write(buffer, 0, count);
		}
	}

	/**
	 * Forwards all I/O to a replaceable backing stream while tracking its tier (0 memory, 1 disk)
	 * and recorded size for the manager's accounting.
	 */
	private static final class TieredStream extends Stream2 {
		private int kind;
		/**
		 * Updated only after a write or setLength succeeds, so a failed operation leaves the
		 * accounting unchanged.
		 */
		private long trackedLength;
		private Stream2 backing;

		public TieredStream(Stream2 stream, int kind) {
			this.backing = stream;
			this.kind = kind;
			this.trackedLength = backing.getLength();
		}

		public int getKind() {
			return kind;
		}

		public long getTrackedLength() {
			return trackedLength;
		}

		@Override
		public long getLength() {
			return backing.getLength();
		}

		@Override
		public boolean canRead() {
			return backing.canRead();
		}

		@Override
		public boolean canSeek() {
			return backing.canSeek();
		}

		@Override
		public boolean canWrite() {
			return backing.canWrite();
		}

		@Override
		public long getPosition() {
			return backing.getPosition();
		}

		@Override
		public void setPosition(long value) {
			backing.setPosition(value);
		}

		public void swapBacking(Stream2 newBacking, int newType) {
			// The old backing is disposed first; if it was a disk backing, its temp file is
			// deleted.
			disposeBacking();
			backing = newBacking;
			kind = newType;
		}

		@Override
		public void write(byte[] buffer, int offset, int count) {
			// Invalid arguments count as zero bytes, so reallocate is not asked to grow for a
			// write the backing will reject.
			int validCount = buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length ? count : 0;
			// Example: position 90, length 100, count 20 gives 110; position 10 gives 100, so no
			// growth.
			long newLength = MathUtils.max(getPosition() + validCount, getLength());
			reallocate(this, newLength);
			backing.write(buffer, offset, count);
			trackedLength = newLength;
		}

		@Override
		public void writeByte(byte value) {
			long newLength = MathUtils.max(getPosition() + (long) 1, getLength());
			reallocate(this, newLength);
			backing.writeByte(value);
			trackedLength = newLength;
		}

		@Override
		public void flush() {
			backing.flush();
		}

		@Override
		public int read(byte[] buffer, int offset, int count) {
			return backing.read(buffer, offset, count);
		}

		@Override
		public long seek(long offset, int origin) {
			return backing.seek(offset, origin);
		}

		@Override
		public void setLength(long value) {
			// An unchanged length does nothing; a shrink passes through reallocate without a check
			// because the extra size is negative.
			if (value != backing.getLength()) {
				reallocate(this, value);
				backing.setLength(value);
				trackedLength = value;
			}
		}

		@Override
		protected void dispose(boolean disposing) {
			if (disposing) {
				// untrack sits in finally, so the stream leaves the accounting even if disposing
				// its backing throws.
				try {
					disposeBacking();
				} finally {
					BackingStreamManager.untrack(this);
				}
			}
			super.dispose(disposing);
		}

		private void disposeBacking() {
			BackingStreamManager.disposeTempFile(backing);
		}
	}
}
