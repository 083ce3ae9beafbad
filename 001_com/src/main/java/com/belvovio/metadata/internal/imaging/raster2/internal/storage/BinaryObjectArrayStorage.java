/*
 * Writes each element of an Object array through a BinarySerializer onto the handle's stream and
 * reads the same count back into the array's slots, all under handle.lock.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;
import com.belvovio.metadata.internal.imaging.raster2.internal.serialization.BinarySerializer;
import com.belvovio.metadata.internal.imaging.raster2.system.io.Stream2;

public class BinaryObjectArrayStorage<T> extends ArrayStorage {
	@Override
	public void save(Object data, PageHandle handle) {
		Object[] saver = (Object[]) data;
		synchronized (handle.lock) {
			handle.seek();
			Stream2 stream = handle.getStream();
			BinarySerializer binarySerializer = new BinarySerializer();
			for (Object t : saver) {
				binarySerializer.serialize(stream, t);
			}
		}
	}

	@Override
	public void load(Object data, PageHandle handle) {
		Object[] loader = (Object[]) data;
		BinarySerializer binarySerializer = new BinarySerializer();
		synchronized (handle.lock) {
			handle.seek();
			Stream2 stream = handle.getStream();
			for (int i = 0; i < loader.length; i++) {
				// Each slot is replaced by a newly deserialized object, so the array length alone
				// decides how many objects are read.
				loader[i] = binarySerializer.deserialize(stream);
			}
		}
	}
}
