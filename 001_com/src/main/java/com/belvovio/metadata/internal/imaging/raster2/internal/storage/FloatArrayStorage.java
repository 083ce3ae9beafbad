/*
 * Copies a float[] to and from a PageHandle one value at a time. The seek and the transfer happen
 * together under handle.lock.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;

class FloatArrayStorage extends ArrayStorage {
    @Override
    public void save(Object data, PageHandle handle) {
        synchronized (handle.lock) {
            handle.seek();
            for (float t : (float[]) data) {
                handle.writeFloat(t);
            }
        }
    }

    @Override
    public void load(Object data, PageHandle handle) {
        synchronized (handle.lock) {
            handle.seek();
            float[] arr = ((float[]) data);
            for (int i = 0; i < arr.length; i++) {
                // Fills the caller's array in place; a zero-length array reads nothing.
                arr[i] = handle.readFloat();
            }
        }
    }
}
