/*
 * Wraps a DataStream and forwards the stream operations to it, so a group of wrappers can share
 * one lock object and one reference count. When a synchronous forwarded call throws
 * ObjectDisposedException, recoverStream looks for a SynchronizedStream by unwrapping
 * StreamWrapper layers, starting from this object. If that wrapper's inner stream is a
 * FileStream2, it reopens the file by path, replaces the inner stream, and the call is retried.
 * acquire and release adjust a count that starts at 1, and dispose only releases the inner stream
 * and marks the wrapper disposed once that count is at or below 0. wrap reuses a
 * SynchronizedStream found beneath StreamWrapper layers, or registers a new one with
 * StreamDisposer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interfaces.IWrappingStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interfaces.ISynchronized;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncResult;

import java.util.concurrent.atomic.AtomicInteger;

public final class SynchronizedStream extends DataStream
		implements IWrappingStream, ISynchronized {
	private static final int defaultBufferSize = 4096;

	/**
	 * Key that identifies a stream: by file path when the stream is a FileStream2, otherwise by
	 * the stream object itself.
	 */
	public static class StreamKey {
		public final DataStream stream;
		String name;
		final int hash;

		StreamKey(DataStream stream) {
			if (stream == null) {
				throw new ArgumentNullException("stream");
			}

			this.stream = stream;

			if (stream instanceof FileStream2) {
				name = ((FileStream2) stream).getPath();
				hash = name.hashCode();
			} else {
				hash = stream.hashCode();
			}
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof StreamKey))
				return false;

			StreamKey other = (StreamKey) obj;
			// Two keys are equal if this key has a path and both paths match, or else if the inner
			// streams are equal.
			return (name != null && name.equals(other.name)) ||
					stream.equals(other.stream);
		}

		@Override
		public int hashCode() {
			return hash;
		}
	}

	private final Object syncRoot;
	/**
	 * Starts at 1 for the creating reference; acquire and release move it, and releaseResources
	 * and dispose act only when it is 0 or below.
	 */
	private final AtomicInteger refCount = new AtomicInteger(1);
	/**
	 * When true, releaseResources also disposes the inner stream; the single-argument constructor
	 * sets it to false.
	 */
	private final boolean ownsStream;
	/**
	 * Not final: recoverStream replaces it with a reopened stream, and releaseResources sets it to
	 * null.
	 */
	private DataStream stream;
	private boolean disposed;

	public SynchronizedStream(DataStream stream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		this.stream = stream;
		// Adopts the inner stream's lock when that stream implements ISynchronized, so wrapper and
		// inner stream lock on the same object; otherwise a private Object is used.
		syncRoot = syncRootOf(stream, new Object());
		ownsStream = false;
	}

	public SynchronizedStream(DataStream stream, boolean ownsStream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		this.stream = stream;
		syncRoot = syncRootOf(stream, new Object());
		this.ownsStream = ownsStream;
	}

	public static Object syncRootOf(DataStream stream) {
		return syncRootOf(stream, new Object());
	}

	/**
	 * Returns the stream's own sync root if it implements ISynchronized, else the given fallback.
	 */
	public static Object syncRootOf(DataStream stream, Object syncRoot) {
		ISynchronized synchronizedStream = ValueConverter.tryCast(stream, ISynchronized.class);
		return (synchronizedStream != null) ? synchronizedStream.getSyncRoot()
				: syncRoot;
	}

	public int getRefCount() {
		return refCount.get();
	}

	@Override
	public Object getSyncRoot() {
		// Evaluated against the current inner stream, which recoverStream may have replaced, and
		// falls back to the lock chosen at construction.
		return syncRootOf(stream, syncRoot);
	}

	@Override
	public long getPosition() {
		// Like the other synchronous forwarders, this checks the disposed flag, calls the inner
		// stream and, on ObjectDisposedException, recovers and calls itself again; it rethrows if
		// recovery is not possible.
		checkNotDisposed();
		try {
			return stream.getPosition();
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return getPosition();
		}
	}

	@Override
	public void setPosition(long value) {
		checkNotDisposed();
		try {
			stream.setPosition(value);
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			setPosition(value);
		}
	}

	@Override
	public long getLength() {
		checkNotDisposed();

		try {
			return stream.getLength();
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return getLength();
		}
	}

	@Override
	public void setLength(long value) {
		checkNotDisposed();

		try {
			stream.setLength(value);
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			setLength(value);
		}
	}

	@Override
	public boolean canRead() {
		checkNotDisposed();

		try {
			return stream.canRead();
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return canRead();
		}
	}

	@Override
	public boolean canSeek() {
		checkNotDisposed();

		try {
			return stream.canSeek();
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return canSeek();
		}
	}

	@Override
	public boolean canWrite() {
		checkNotDisposed();

		try {
			return stream.canWrite();
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return canWrite();
		}
	}

	@Override
	public DataStream getWrappedStream() {
		return stream;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public int acquire() {
		return this.refCount.incrementAndGet();
	}

	public int release() {
		return this.refCount.decrementAndGet();
	}

	@Override
	public void dispose() {
		dispose(true);
	}

	@Override
	public void flush() {
		checkNotDisposed();

		try {
			stream.flush();
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			flush();
		}
	}

	public void writeBytes(byte[] bytes) {
		checkNotDisposed();

		try {
			// The null check sits inside the try, but ArgumentNullException is not caught there,
			// so it reaches the caller unchanged.
			if (bytes == null) {
				throw new ArgumentNullException("bytes");
			}

			stream.write(bytes, 0, bytes.length);
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			writeBytes(bytes);
		}
	}

	@Override
	public void writeByte(byte value) {
		checkNotDisposed();

		try {
			stream.writeByte(value);
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			writeByte(value);
		}
	}

	public int readBytes(byte[] bytes) {
		checkNotDisposed();

		try {
			if (bytes == null) {
				throw new ArgumentNullException("bytes");
			}

			return stream.read(bytes, 0, bytes.length);
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return readBytes(bytes);
		}
	}

	public byte[] readToEnd() {
		checkNotDisposed();
		// On an empty stream, position 0 is not below length 0, so readRange throws
		// ArgumentOutOfRangeException.
		return readRange(0, (int) getLength());
	}

	public byte[] readRange(int position, int bytesCount) {
		checkNotDisposed();
		// Keeps the requested count, because the loop below counts bytesCount down.
		final int requestedCount = bytesCount;

		try {
			if (position >= getLength() || position < 0) {
				throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
			}

			if (bytesCount > getLength()) {
				throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
			}

			// Example: with length 10, position 8 and count 3, the sum 11 exceeds 10 and this
			// throws; a count of 0 skips this check.
			if ((bytesCount + position) > getLength() && bytesCount > 0) {
				throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
			}

			// Without seeking, the read can only go ahead if the stream already sits at the
			// requested position.
			if (stream.canSeek()) {
				setPosition(position);
			} else if (getPosition() != position) {
				throw new InvalidDataException2("Cannot seek to the desired position. The stream does not support seeking.");
			}

			byte[] data = new byte[bytesCount];
			int start = 0;
			byte[] buffer = new byte[defaultBufferSize];
			int read;

			// Reads in chunks of at most 4096 bytes; for 10000 bytes the chunks are 4096, 4096 and
			// 1808. Any short read aborts with InvalidDataException2 instead of looping for the
			// rest.
			while (bytesCount > 0) {
				read = Math.min(buffer.length, bytesCount);
				if (stream.read(buffer, 0, read) != read) {
					throw new InvalidDataException2("Copy operation cannot complete. Cannot read " + read + " bytes.");
				}

				System.arraycopy(buffer, 0, data, start, read);
				bytesCount -= read;
				start += read;
			}

			return data;
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			// Retries with the originally requested count from the original position, so a partial
			// read is repeated in full.
			return readRange(position, requestedCount);
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		checkNotDisposed();

		try {
			return stream.read(buffer, offset, length);
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return read(buffer, offset, length);
		}
	}

	@Override
	public int readByte() {
		checkNotDisposed();

		try {
			return stream.readByte();
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return readByte();
		}
	}

	@Override
	public long seek(long offset, int origin) {
		checkNotDisposed();

		try {
			return stream.seek(offset, origin);
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			return seek(offset, origin);
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length) {
		checkNotDisposed();

		try {
			stream.write(buffer, offset, length);
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			write(buffer, offset, length);
		}
	}

	public void copyTo(DataStream destination) {
		copyTo(destination, defaultBufferSize, (int) getLength());
	}

	@Override
	public AsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback2 callback, Object state) {
		// The asynchronous members only check the disposed flag and forward the call; they do not
		// attempt recovery.
		checkNotDisposed();
		return stream.beginRead(buffer, offset, count, callback, state);
	}

	@Override
	public AsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback2 callback, Object state) {
		checkNotDisposed();
		return stream.beginWrite(buffer, offset, count, callback, state);
	}

	@Override
	public int endRead(AsyncResult asyncResult) {
		checkNotDisposed();
		return stream.endRead(asyncResult);
	}

	@Override
	public void endWrite(AsyncResult asyncResult) {
		checkNotDisposed();
		stream.endWrite(asyncResult);
	}

	@Override
	public void close() {
		dispose();
	}

	/**
	 * result works as an out parameter and needs at least one slot. It receives the first
	 * SynchronizedStream met while following getBaseStream through StreamWrapper layers, or null
	 * when the chain ends at some other object or at null.
	 */
	public static boolean findWrapper(Object obj, SynchronizedStream[] result) {
		Object stream = obj;
		while (stream != null) {
			if (ValueConverter.isInstanceOf(stream, StreamWrapper.class)) {
				stream = ValueConverter.tryCast(stream, StreamWrapper.class).getBaseStream();
			} else if (ValueConverter.isInstanceOf(stream, SynchronizedStream.class)) {
				result[0] = (SynchronizedStream)stream;
				return true;
			} else {
				stream = null;
			}
		}

		result[0] = null;
		return false;
	}

	public static SynchronizedStream wrap(DataStream stream) {
		SynchronizedStream wrappedStream = null;
		DataStream innerStream = stream;

		while (innerStream != null) {
			if (ValueConverter.isInstanceOf(innerStream, StreamWrapper.class)) {
				innerStream = ValueConverter.tryCast(innerStream, StreamWrapper.class).getBaseStream();
			} else if (ValueConverter.isInstanceOf(innerStream, SynchronizedStream.class)) {
				wrappedStream = (SynchronizedStream)innerStream;
				break;
			} else {
				innerStream = null;
			}
		}

		if (wrappedStream == null) {
			// Registers the stream as passed in, not the innermost one reached by the loop.
			wrappedStream = StreamDisposer.getInstance().register(stream);
		}

		return wrappedStream;
	}

	// Reopens the underlying file when the wrapped file stream has been disposed.
	private boolean recoverStream() {
		// Locks on the lock chosen at construction, so concurrent recoveries on this wrapper
		// replace the stream one at a time.
		synchronized (syncRoot) {
			boolean result = false;

			SynchronizedStream[] container = new SynchronizedStream[1];
			if (findWrapper(this, container)) {
				// The inner stream is read from the found wrapper, so a wrapper whose inner stream
				// is not a FileStream2 cannot recover, and false is returned.
				FileStream2 fileStream = ValueConverter.tryCast(container[0].stream, FileStream2.class);
				if (fileStream != null) {
					stream = FileUtils.openStream(fileStream.getPath(), 3, 1, 1);
					result = true;
				}
			}

			return result;
		}
	}

	private void copyTo(DataStream destinationStream, int bufferSize, int count) {
		checkNotDisposed();

		if (destinationStream == null) {
			throw new ArgumentNullException("destinationStream");
		}

		try
		{
			// Refuses a destination that is the inner stream itself, or that is another
			// SynchronizedStream over the same inner stream.
			if (destinationStream == stream ||
					(ValueConverter.isInstanceOf(destinationStream, SynchronizedStream.class) && ((SynchronizedStream)destinationStream).stream == stream)) {
				throw new InvalidDataException2("Saving to the same stream is not allowed.");
			}


			if (bufferSize <= 0) {
				throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
			}


			// The buffer is never larger than the byte count; with a count of 0 it is empty and
			// the loop does not run.
			int readBuffer = MathUtils.min(bufferSize, count);
			byte[] buffer = new byte[readBuffer];

			int read;
			// Stops when count reaches 0 or when a read returns 0 or less, so a stream shorter
			// than count ends the copy early without an error.
			while (count > 0 && (read = stream.read(buffer, 0, MathUtils.min(buffer.length, count))) > 0) {
				destinationStream.write(buffer, 0, read);
				count -= read;
			}
		} catch (ObjectDisposedException e) {
			if (!recoverStream()) {
				throw e;
			}
			// Retries with the count still remaining, not the original count.
			copyTo(destinationStream, bufferSize, count);
		}
	}

	protected void releaseResources() {
		synchronized (getSyncRoot()) {
			// Unregisters from StreamDisposer on every call, even while other references keep the
			// inner stream alive.
			StreamDisposer.getInstance().unregister(this);

			// The inner stream is only released when the count is 0 or below. It is disposed only
			// if this wrapper owns it, and the field is cleared either way.
			if (stream != null && !disposed && refCount.get() <= 0) {
				if (ownsStream) {
					stream.dispose();
				}
				stream = null;
			}
		}
	}

	protected void checkNotDisposed() {
		if (disposed) {
			throw new ObjectDisposedException(ObjectUtils.getType(this).getName());
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		synchronized (getSyncRoot()) {
			if (!disposed) {
				try {
					if (disposing) {
						releaseResources();
					}
				} finally {
					// Set in finally, so the flag depends only on the count, even if releasing
					// fails. Example: a fresh wrapper has count 1, so dispose leaves it usable
					// until release brings the count to 0.
					disposed = refCount.get() <= 0;
				}
			}
		}
	}

	@Override
	protected void finalize() {
		// With the count forced to 1, a wrapper that is not yet disposed still unregisters from
		// StreamDisposer, but it keeps its inner stream and its disposed flag stays false.
		refCount.set(1);
		dispose(!disposed);
	}
}
