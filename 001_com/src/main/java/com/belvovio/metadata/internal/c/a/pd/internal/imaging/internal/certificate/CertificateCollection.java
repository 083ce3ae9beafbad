package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.collections.IIterable;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.collections.ItemList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.collections.ObjectCollection;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.SystemArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.util.ValueConverter;

/**
 * Certificate collection.
 */
/// <summary>
/// Certificate collection.
/// </summary>
public final class CertificateCollection implements ObjectCollection, IIterable {
    /**
     * Holds only CertificateElement wrappers, because add is the only method here that inserts.
     * The casts in get_Item and contains rely on that.
     */
    private ItemList items = new ItemList();

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public final CertificateElement get_Item(int index) {
        return (CertificateElement) this.items.getItem(index);
    }

    @Override
    public Object getSyncRoot() {
        return items.getSyncRoot();
    }

    public void copyTo(CertificateElement[] array, int index) {
        items.copyTo(ValueConverter.toTypedObject(array, SystemArray.class), index);
    }

    @Override
    public void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public CertificateCollectionEnumerator iterator() {
        return new CertificateCollectionEnumerator(items);
    }

    /**
     * Adds CertificateEntry to the collection.
     *
     * @param entry the entry.
     */
    /// <summary>
    /// Adds CertificateEntry to the collection.
    /// </summary>
    /// <param name="entry">The entry.</param>
    public void add(CertificateEntry entry) {
        // There is no duplicate check. Adding an entry that already matches a stored one stores a
        // second element.
        this.items.add(new CertificateElement(entry));
    }

    /**
     * Clears collection.
     */
    /// <summary>
    /// Clears collection.
    /// </summary>
    public void clear() {
        items.clear();
    }

    /**
     * Checks if certificate entry is contained in a collection.
     *
     * @param entry the entry.
     * @return result.
     */
    /// <summary>
    /// Checks if certificate entry is contained in a collection.
    /// </summary>
    /// <param name="entry">The entry.</param>
    /// <returns>Result.</returns>
    public boolean contains(CertificateEntry entry) {
        // This is a linear scan, so cost grows with size. Equality is decided by
        // CertificateEntry.matches, not by reference. An empty collection returns false without
        // touching entry; otherwise entry must be non-null.
        for (int i = 0; i < this.items.size(); i++) {
            if (entry.matches((ValueConverter.tryCast(this.items.getItem(i), CertificateElement.class)).getEntry())) {
                return true;
            }

        }
        return false;
    }
}
