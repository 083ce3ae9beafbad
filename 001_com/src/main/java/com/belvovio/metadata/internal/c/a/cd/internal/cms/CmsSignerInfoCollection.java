/*
 * Keeps CmsSignerInfo objects in insertion order in an ObjectList. It exposes them by index, by
 * copying into an array, and through a CmsSignerInfoEnumerator. It reports itself as
 * unsynchronized and hands out the list's sync root to callers that lock.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.lib.core.framework.internal.collections.ListItem;
import com.belvovio.metadata.internal.lib.core.framework.internal.collections.ObjectList;
import com.belvovio.metadata.internal.lib.core.framework.internal.system.Holder;

public final class CmsSignerInfoCollection implements ListItem {
    private ObjectList signerInfoList = new ObjectList();

    @Override
    public int size() {
        return this.signerInfoList.size();
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * The cast holds because add accepts only CmsSignerInfo.
     */
    public CmsSignerInfo get(int index) {
        return (CmsSignerInfo) this.signerInfoList.get_Item(index);
    }

    @Override
    public Object getSyncRoot() {
        return this.signerInfoList.getSyncRoot();
    }

    public void add(CmsSignerInfo signerInfo) {
        this.signerInfoList.addItem(signerInfo);
    }

    @Override
    public void copyTo(Holder array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // The start index must lie inside the array, so a zero-length array is always rejected,
        // even when the collection is empty. Whether the items fit after that index is left to
        // ObjectList.copyTo.
        if (index < 0 || index >= array.getLength()) {
            throw new ArgumentOutOfRangeException("index");
        }

        this.signerInfoList.copyTo(array, index);
    }

    public void copyToArray(CmsSignerInfo[] array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || index >= array.length) {
            throw new ArgumentOutOfRangeException("index");
        }

        // Wraps the typed array in a Holder, so both copy methods share the same ObjectList copy.
        Holder holder = Holder.wrap((Object) array);
        this.signerInfoList.copyTo(holder, index);
    }

    @Override
    public CmsSignerInfoEnumerator iterator() {
        return new CmsSignerInfoEnumerator(this.signerInfoList);
    }
}
