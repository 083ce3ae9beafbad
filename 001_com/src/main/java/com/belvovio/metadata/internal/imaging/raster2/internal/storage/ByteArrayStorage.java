/*
 * Copies a byte[] to and from a PageHandle with one bulk call in each direction, after a seek and
 * inside handle.lock.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;

class ByteArrayStorage extends ArrayStorage {
    @Override
    public void save(Object data, PageHandle handle) {
        synchronized (handle.lock) {
            handle.seek();
            byte[] arr = (byte[]) data;
            handle.writeBytes(arr, 0, arr.length);
        }
    }

    @Override
    public void load(Object data, PageHandle handle) {
        synchronized (handle.lock) {
            handle.seek();
            byte[] arr = (byte[]) data;
            // Reads exactly arr.length bytes into the caller's array, starting at index 0.
            handle.readBytes(arr, 0, arr.length);
        }
    }
}
