/*
 * Stores doubles in a DataStream as 8 bytes each, converted by ByteOrderSupport.defaultConverter,
 * either one element at a time or as runs of consecutive elements. Every stream transfer first
 * takes the instance lock, which guards the shared scratch buffer. It then takes the stream's sync
 * root, which keeps positioning and transfer together so no other thread moves the stream in
 * between.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Reads and writes doubles as 8 bytes each through the default byte-order converter, using one
 * scratch buffer per instance.
 */
class DoubleAccessor extends ValueAccessor {
	/**
	 * One per instance, so the instance lock of each method guards it.
	 */
	private final byte[] scratch = new byte[8];

	/**
	 * Returns a boxed Double; readDoubleValue does the same read but returns the primitive.
	 */
	public synchronized Double readDouble(final DataStream stream, final long index) {
		synchronized (syncRootOf(stream)) {
			stream.setPosition(index);
			stream.read(scratch, 0, 8);
			return ByteOrderSupport.defaultConverter.toDouble(scratch, 0);
		}
	}

	public synchronized double readDoubleValue(final DataStream stream, final long index) {
		synchronized (syncRootOf(stream)) {
			stream.setPosition(index);
			stream.read(scratch, 0, 8);
			return ByteOrderSupport.defaultConverter.toDouble(scratch, 0);
		}
	}

	@Override
	public synchronized void readArray(final DataStream stream, final long streamIndex, Object destination, int index,
														  int count) {
		// Positions once and reads count consecutive values, so with index 2 and count 3 the bytes
		// from streamIndex to streamIndex + 23 fill dest[2] to dest[4].
		double[] dest = (double[])destination;
		synchronized (syncRootOf(stream)) {
			stream.setPosition(streamIndex);
			for (int i = 0; i < count; i++) {
				stream.read(scratch, 0, 8);
				dest[index] = ByteOrderSupport.defaultConverter.toDouble(scratch, 0);
				index++;
			}
		}
	}

	public synchronized void writeDouble(Double value, final DataStream stream, final long index) {
		// Conversion into scratch happens before the stream lock but under the instance lock, so
		// no other call can overwrite scratch meanwhile.
		ByteOrderSupport.defaultConverter.fromDouble(value, scratch, 0);
		synchronized (syncRootOf(stream)) {
			stream.setPosition(index);
			stream.write(scratch, 0, 8);
		}
	}

	public synchronized void writeDoubleValue(double value, DataStream stream, long index) {
		ByteOrderSupport.defaultConverter.fromDouble(value, scratch, 0);
		synchronized (syncRootOf(stream)) {
			stream.setPosition(index);
			stream.write(scratch, 0, 8);
		}
	}

	@Override
	public synchronized void writeArray(Object source, long streamIndex, long count, final DataStream stream,
																 final long index) {
		// Here streamIndex indexes the source array and index is the stream position: source index
		// 5, count 2 and index 80 write buffer[5] and buffer[6] to bytes 80 to 95.
		final double[] buffer = (double[])source;
		if (buffer == null) {
			// without a source every element is written as zero
			scratch[0] = 0;
			scratch[1] = 0;
			scratch[2] = 0;
			scratch[3] = 0;
			scratch[4] = 0;
			scratch[5] = 0;
			scratch[6] = 0;
			scratch[7] = 0;
		}
		synchronized (syncRootOf(stream)) {
			stream.setPosition(index);
			for (long i = 0; i < count; ++i, ++streamIndex) {
				if (buffer != null)
					ByteOrderSupport.defaultConverter.fromDouble(buffer[(int)streamIndex], scratch, 0);
				stream.write(scratch, 0, 8);
			}
		}
	}

	@Override
	public int elementSize() {
		return 8;
	}

	@Override
	public void writeValue(Object value, DataStream stream, long index) {
		writeDouble((Double) value, stream, index);
	}

	@Override
	public Object readValue(DataStream stream, long index) {
		return readDouble(stream, index);
	}
}
