/*
 * Copies a Character[] to and from a PageHandle one char at a time, unboxing on save and boxing on
 * load, after a seek and under handle.lock.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;

class BoxedCharacterArrayStorage extends ArrayStorage {
    @Override
    public void save(Object data, PageHandle handle) {
        synchronized (handle.lock) {
            handle.seek();
            for (Character c : (Character[]) data) {
                // A null element fails on unboxing with NullPointerException before anything is
                // written for it.
                handle.writeChar(c);
            }
        }
    }

    @Override
    public void load(Object data, PageHandle handle) {
        synchronized (handle.lock) {
            handle.seek();
            Character[] arr = ((Character[]) data);
            for (int i = 0; i < arr.length; i++) {
                arr[i] = handle.readChar();
            }
        }
    }
}
