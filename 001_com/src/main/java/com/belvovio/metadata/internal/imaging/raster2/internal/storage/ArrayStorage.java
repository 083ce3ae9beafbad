package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;

// Writes an array to a page handle and reads it back.
public abstract class ArrayStorage {
	/**
	 * A package-private constructor keeps every implementation inside this package.
	 */
	ArrayStorage() {}

	public abstract void save(Object data, PageHandle handle);

	public abstract void load(Object data, PageHandle handle);
}
