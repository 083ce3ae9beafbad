/*
 * Stores arrays of struct-like elements by passing each element, in array order, to the shared
 * ObjectGraphSerializer together with the handle, after a seek and under handle.lock.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;
import com.belvovio.metadata.internal.refs.ObjectGraphSerializer;

class ValueTypeArrayStorage<T> extends ArrayStorage {
	private final ObjectGraphSerializer copier;

	/**
	 * Initializes a new instance of the {@link ValueTypeArrayStorage} class.
	 *
	 * @param copier Sets the copier property.
	 */
	ValueTypeArrayStorage(ObjectGraphSerializer copier) {
		if (copier == null) {
			throw new NullPointerException("ValueTypeCopier must not be null!");
		}
		this.copier = copier;
	}

	@Override
	public void save(Object data, PageHandle handle) {
		synchronized (handle.lock) {
			handle.seek();
			for (Object t : (Object[]) data) {
				copier.save(t, handle);
			}
		}
	}

	@Override
	public void load(Object data, PageHandle handle) {
		synchronized (handle.lock) {
			handle.seek();
			for (Object t : (Object[]) data) {
				// No slot is assigned here. Each existing element is passed to copier.load, so the
				// array must already hold the objects being read into.
				copier.load(t, handle);
			}
		}
	}
}
