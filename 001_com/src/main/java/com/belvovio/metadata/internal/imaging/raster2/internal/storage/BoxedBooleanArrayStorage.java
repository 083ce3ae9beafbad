/*
 * Works like the primitive boolean storage but for Boolean[]. Values are unboxed on save and boxed
 * on load, after a seek and under handle.lock.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;

class BoxedBooleanArrayStorage extends ArrayStorage {
    @Override
    public void save(Object data, PageHandle handle) {
        synchronized (handle.lock) {
            handle.seek();
            for (Boolean b : (Boolean[]) data) {
                // Unboxing a null element throws NullPointerException, so every element must be
                // non-null.
                handle.writeBoolean(b);
            }
        }
    }

    @Override
    public void load(Object data, PageHandle handle) {
        synchronized (handle.lock) {
            handle.seek();
            Boolean[] arr = ((Boolean[]) data);
            for (int i = 0; i < arr.length; i++) {
                arr[i] = handle.readBoolean();
            }
        }
    }
}
