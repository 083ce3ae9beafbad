package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmssigning;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectCollection;

/**
 * Represents a collection of CMS/PKCS #7 signer info objects.
 */
public final class CmsSignerInfoCollection implements ObjectCollection {

    private ItemList items = new ItemList();

    /**
    * Gets the number of elements contained in the <see cref="CmsSignerInfoCollection"/> collection.
    *  
    * @return The number of elements contained in the <see cref="CmsSignerInfoCollection"/> collection.
    */
    @Override
    public int size() {
        return this.items.size();
    }

    /**
    * Gets a value indicating whether access to the <see cref="CmsSignerInfoCollection"/> collection is synchronized (thread safe).
    *  
    * @return Always false.
    */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Returns a typed object reference.
     * 
     * @param index Object index.
     * @return The object value.
     */ 
    public CmsSignerInfo get(int index) {
        return (CmsSignerInfo)this.items.get(index);
    }

    /**
    * Gets an object that can be used to synchronize access to the <see cref="CmsSignerInfoCollection"/> collection.
    *  
    * @return An object that can be used to synchronize access to the <see cref="CmsSignerInfoCollection"/> collection.
    */
    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    /**
    * Adds an item to the <see cref="CmsSignerInfoCollection"/> collection.
    *  
    * @param item The signer info to be added to the end of the <see cref="CmsSignerInfoCollection"/> collection.
    */
    public void add(CmsSignerInfo item) {
        this.items.add(item);
    }

    /**
    * Copies the elements of the <see cref="CmsSignerInfoCollection"/> collection to an array, starting at a particular index.
    *  
    * @param array The one-dimensional array that is the destination of the elements copied from <see cref="CmsSignerInfoCollection"/>.
    * @param index The zero-based index in <paramref name="array"/> at which copying begins.
    */
    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null)
            throw new ArgumentNullException("array");
        // An index equal to the array length is rejected even when the collection is empty.
        if (index < 0 || index >= array.getLength())
            throw new ArgumentOutOfRangeException("index");
        this.items.copyTo(array, index);
    }

    /**
    * Copies the elements of the <see cref="CmsSignerInfoCollection"/> collection to an array, starting at a particular index.
    *  
    * @param array The one-dimensional array that is the destination of the elements copied from <see cref="CmsSignerInfoCollection"/>.
    * @param index The zero-based index in <paramref name="array"/> at which copying begins.
    */
    public void copyTo(CmsSignerInfo[] array, int index) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (index < 0 || index >= array.length)
            throw new ArgumentOutOfRangeException("index");
        // The typed array is wrapped so the shared item list can copy into it.
        this.items.copyTo(SystemArray.fromObject((Object) array), index);
    }

    /**
    * Returns an enumerator that iterates through the collection.
    *  
    * @return An enumerator that iterates through the collection.
    */
    @Override
    public CmsSignerInfoIterator iterator() {
        return new CmsSignerInfoIterator(this.items);
    }
}
