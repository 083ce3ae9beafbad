/*
 * Base for per-type readers and writers of elements at byte positions in a DataStream, with
 * elementSize giving the bytes per element. syncRootOf picks the lock object: an ISynchronized
 * stream's sync root, otherwise the stream itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.ISynchronized;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

abstract class ValueAccessor<T> {
	public abstract T readValue(DataStream stream, long index);

	public abstract void readArray(DataStream stream, long streamIndex, Object destination, int index, int count);

	public abstract void writeValue(T value, DataStream stream, long index);


	public abstract void writeArray(Object source, long streamIndex, long count, DataStream stream, long index);

	public abstract int elementSize();

	static Object syncRootOf(final DataStream stream) {
		Object sync = stream;
		if (stream instanceof ISynchronized) {
			sync = ((ISynchronized)stream).getSyncRoot();
		}
		return sync;
	}
}
