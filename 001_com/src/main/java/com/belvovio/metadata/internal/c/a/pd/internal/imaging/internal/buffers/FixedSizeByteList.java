/*
 * Keeps a fixed number of bytes at a given offset in a DataStream, so element i is the byte at
 * stream position offset + i. Every read, write and range copy goes through the nested ByteIO
 * helper. ByteIO sets the stream position and performs the transfer as one step, under the
 * stream's sync root when the stream is ISynchronized. Index and range arguments are checked
 * against count before the stream is touched. Range copies to or from other streams move data in
 * chunks of up to 8192 bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.functional.Delegates.Action0;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.ISynchronized;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class FixedSizeByteList implements ByteStreamCollection {
	private final DataStream				 stream;
	private final ByteIO					 io;
	private final long						 offset;

	/**
	 * Claims count bytes starting at offset and zeroes them one byte at a time, each write
	 * positioning the stream again.
	 */
	public FixedSizeByteList(long count, final DataStream stream, long offset) {
		this(stream, offset);
		if (count < 0)
			throw new ArgumentOutOfRangeException("count", "count value must be positive");

		this.count = count;
		for (long i = offset; count-- > 0; i += 1) {
			io.writeByte((byte)0, stream, i);
		}
	}


	/**
	 * Copies length bytes of src, starting at its startIndex, into this stream at offset: the
	 * stream is positioned first and src then writes at that current position.
	 */
	public FixedSizeByteList(final ByteStreamCollection src, long startIndex, long length,
									  final DataStream stream, final long offset) {
		this(stream, offset);

		if (src == null)
			throw new ArgumentNullException("collection", "source collection is null.");

		if (startIndex < 0)
			throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

		if (length < 0)
			throw new ArgumentOutOfRangeException("count", "count is less than zero.");

		this.count = length;
		io.copyRangeTo(src, startIndex, length, stream, offset);
	}

	/**
	 * Number of bytes in the list; fixed after construction and the upper bound for every index
	 * check.
	 */
	private long count;

	private FixedSizeByteList(final DataStream stream, long offset) {
		this.stream = stream;
		this.io = new ByteIO();
		this.offset = offset;
	}

	/**
	 * Narrowed to int; longSize returns the full count.
	 */
	@Override
	public final int size() {
		return (int) count;
	}

	@Override
	public final long longSize() {
		return count;
	}

	@Override
	public final byte readByte(int i) {
		checkIndex(i);
		return io.readByte(stream, offset + i);
	}

	@Override
	public final byte readByteAt(long i) {
		checkIndex(i);
		return io.readByte(stream, offset + i);
	}

	@Override
	public Byte getElement(int i) {
		return readByte(i);
	}

	@Override
	public void setElement(int i, Byte value) {
		// A null value throws NullPointerException on unboxing, before any index check.
		writeByte(i, value.byteValue());
	}

	@Override
	public Byte getElement(long i) {
		return readByteAt(i);
	}

	@Override
	public void setElement(long i, Byte value) {
		writeByteAt(i, value.byteValue());
	}

	/**
	 * The bytes exist only in the stream, so there is no backing array or flat view to hand out.
	 */
	@Override
	public boolean isArrayBacked() {
		return false;
	}

	@Override
	public <ArrayType> ArrayType getArray() {
		return null;
	}

	@Override
	public ArrayBase getFlatView() {
		return null;
	}

	@Override
	public final void writeByte(int i, byte value) {
		checkIndex(i);
		io.writeByte(value, stream, offset + i);
	}

	@Override
	public final void writeByteAt(long i, byte value) {
		checkIndex(i);
		io.writeByte(value, stream, offset + i);
	}

	@Override
	public final void copyTo(DataStream stream) {
		copyRangeTo(stream, 0, (int)count);
	}

	@Override
	public final void copyRangeTo(final DataStream dstStream, long offset, long numItems) {
		if (dstStream == null)
			throw new ArgumentNullException("dstStream");
		else if (offset < 0)
			throw new ArgumentOutOfRangeException("offset", "offset is negative.");
		else if (numItems < 0)
			throw new ArgumentOutOfRangeException("numItems", "count is negative.");
		else if (offset + numItems > count)
			throw new ArgumentOutOfRangeException("numItems", "The sum of offset and numItems is greater than the buffer length.");
		else if (numItems == 0) return;

		// Positions and copies under the stream's sync root, like single-byte access.
		final long count = numItems;
		ByteIO.runAtPosition(stream, this.offset + offset, new Action0() {
			@Override
			public void invoke() {
				ByteIO.copyStream(stream, dstStream, count);
			}
		});
	}

	@Override
	public final int  readRangeFrom(final DataStream srcStream, long offset, long numItems) {
		if (srcStream == null) {
			throw new ArgumentNullException("srcStream");
		}
		else if (offset < 0) {
			throw new ArgumentOutOfRangeException("offset", "offset is negative.");
		}
		else if (numItems < 0) {
			throw new ArgumentOutOfRangeException("numItems", "count is negative.");
		}
		else if (offset + numItems > count) {
			throw new ArgumentOutOfRangeException("numItems", "The sum of offset and numItems is greater than the buffer length.");
		}
		else if (numItems == 0) {
			return 0;
		}

		final long count = numItems;
		// A one-element array lets the anonymous action hand the copied count back out.
		final int[] copied = {0};
		ByteIO.runAtPosition(stream, this.offset + offset, new Action0() {
			@Override
			public void invoke() {
				copied[0] = ByteIO.copyStream(srcStream, stream, count);
			}
		});
		return copied[0];
	}

	/**
	 * Valid indices run from 0 to count - 1; the int and long accessors both use this check.
	 */
	private void checkIndex(long index) {
		if (index < 0)
			throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
		else if (index >= count)
			throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
	}

	/**
	 * Per-list helper that pairs each stream transfer with positioning; defaultValue is the byte
	 * returned when a read yields nothing.
	 */
	private static class ByteIO {
		private final byte defaultValue;

		public ByteIO() {
			defaultValue = (byte)0;
		}

		/**
		 * Positions dstStream at streamOffset under its lock, then lets source.copyRangeTo write
		 * its range at that position.
		 */
		public final void copyRangeTo(final ByteStreamCollection source, final long offset,
									  final long count, final DataStream dstStream, final long streamOffset) {
			runAtPosition(dstStream, streamOffset, new Action0() {
				@Override
				public void invoke() {
					source.copyRangeTo(dstStream, offset, count);
				}
			});
		}

		public final void writeByte(final byte value, final DataStream stream, final long offset) {
			runAtPosition(stream, offset, new Action0() {
				@Override
				public void invoke() {
					stream.writeByte(value);
				}
			});
		}

		public final byte readByte(final DataStream stream, final long offset) {
			final int[] result = {0};
			runAtPosition(stream, offset, new Action0() {
				@Override
				public void invoke() {
					result[0] = stream.readByte();
				}
			});
			// a negative result means nothing could be read
			return result[0] < 0 ? defaultValue : (byte)result[0];
		}

		/**
		 * Moves up to length bytes through a buffer of at most 8192 bytes and stops early at the
		 * first empty read; for length 20000 it reads 8192, 8192 and 3616 bytes and returns 20000.
		 */
		public static int copyStream(final DataStream from, final DataStream to, long length) {
			final byte[] buffer = new byte[(int)MathUtils.min(length, 8192)];
			int total = 0;
			while (length > 0) {
				final int readCount = from.read(buffer, 0, (int)MathUtils.min(length, 8192));
				if (readCount <= 0) break;

				to.write(buffer, 0, readCount);
				total += readCount;
				length -= readCount;
			}
			return total;
		}

		// positions the stream and runs the action, holding the stream's lock when it has one
		private static void runAtPosition(final DataStream stream, final long offset, final Action0 action) {
			// Holding the sync root around both setPosition and the action keeps another user of
			// the stream from moving its position between them.
			if (stream instanceof ISynchronized) {
				synchronized (((ISynchronized)stream).getSyncRoot()) {
					stream.setPosition(offset);
					action.invoke();
				}
			}
			else {
				stream.setPosition(offset);
				action.invoke();
			}
		}
	}
}
