/*
 * Holds one frame's position in the stream and, once loaded, its decoded data, and disposes that
 * data when released or disposed.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiles;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.DisposableCollection;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

class PageEntry extends DisposableObject {
    private long offset;

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    private long length;

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    private Object data;

    /**
     * data is whatever the decoder's loadPage stored, and its type is checked wherever it is used.
     */
    public final Object getData() {
        return data;
    }

    public final void setData(Object value) {
        data = value;
    }

    public final void releaseData() {
        // Returns at once when no data is held, so this can be called repeatedly.
        if (getData() == null) {
            return;
        }
        DisposableCollection disposableCollection;
        // A collection's Disposable elements are disposed first, then the data itself if it is
        // Disposable; the reference is cleared either way.
        if ((disposableCollection = TypeConverter.cast(getData(), DisposableCollection.class)) != null) {
            Iterator iterator = disposableCollection.iterator();
            while (iterator.hasNext()) {
                Disposable disposable;
                if ((disposable = TypeConverter.cast(iterator.next(), Disposable.class)) != null) {
                    disposable.dispose();
                }
            }
        }
        Disposable disposable;
        if ((disposable = TypeConverter.cast(getData(), Disposable.class)) != null) {
            disposable.dispose();
        }
        setData(null);
    }

    @Override
    protected void releaseManagedResources() {
        // Disposing the entry releases its data as well.
        releaseData();
        super.releaseManagedResources();
    }
}
