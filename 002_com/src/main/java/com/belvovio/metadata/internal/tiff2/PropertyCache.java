package com.belvovio.metadata.internal.tiff2;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.ifd.IfdEntry;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.ifd.Rational;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.tifftypes.TiffRationalArray;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.tifftypes.TiffUnsignedShortArray;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.Disposable;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.exceptions.ArgumentNullException;

import java.util.Iterator;

/**
 * The cache of the TIFF image IFD entries
 */
public class PropertyCache {

    /**
     * Keyed by tag id, so the cache holds at most one entry per tag and storing a tag again
     * replaces its entry.
     */
    private final Dictionary2<Integer, Entry> entries = new Dictionary2<>();

    /**
     * Gets a value indicating whether this instance has item.
     *
     * @param tagId The TagId.
     * @return true, if contains specified item, otherwise, false.
     */
    protected boolean hasEntry(int tagId) {
        return this.entries.containsKey(tagId);
    }

    /**
     * Gets items from the cache of specified category.
     *
     * @param category The category of items returned. If equals -1 returns all items.
     * @return array of IFD entries.
     */
    protected IfdEntry[] getItems(int category) {
        // Category -1 selects every entry. The result follows the dictionary's enumeration order
        // and is empty, not null, when nothing matches.
        List2<IfdEntry> items = new List2<IfdEntry>();
        Iterator<Entry> enumerator = this.entries.getValues().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Entry entry = enumerator.next();
                if (category == -1 || entry.getCategory() == category) {
                    items.addItem(entry.getItem());
                }
            }
        } finally {
            // The enumerator is disposed only when it implements Disposable, even if the loop
            // throws.
            if (NumberUtil.iterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return items.toArray(new IfdEntry[0]);
    }

    /**
     * Sets the array of items to the cache of the specified category.
     *
     * @param category The category for which items are set. If equals -1, clear all cache.
     * @param items    Array of IFD entries.
     */
    protected void setItems(int category, IfdEntry[] items) {
        // Only -1 clears the cache first. With any other category, entries of other tags remain,
        // and old entries of that category are kept unless the same tag is stored again.
        if (category == -1) {
            this.entries.clear();
        }
        // Null items stores nothing, so -1 with null just empties the cache. A null element makes
        // storeEntry throw, and elements before it stay stored.
        if (items != null) {
            for (IfdEntry item : items) {
                Entry.storeEntry(this.entries, item, category);
            }
        }
    }

    /**
     * Gets the object item.
     *
     * @param tagId TagId of the item.
     * @return Value of the Property.
     */
    protected Rational getObjectItem(int tagId) {
        Rational result = null;
        IfdEntry item = this.getItem(tagId);
        // Yields the first rational only when the tag holds a non-empty TiffRationalArray. A
        // missing tag, another entry type or an empty array gives null.
        if (NumberUtil.isInstance3(item, TiffRationalArray.class)) {
            TiffRationalArray rtas = (TiffRationalArray) ((item instanceof TiffRationalArray) ? item : null);
            if (rtas.getRationals().length > 0) {
                result = rtas.getRationals()[0];
            }
        }
        return result;
    }

    /**
     * Sets the object item.
     *
     * @param tagId    TagId of the item.
     * @param value    Value of the item.
     * @param category The category to which the item will be stored.
     */
    protected void setObjectItem(int tagId, Rational value, int category) {
        // Stored as a one-element array, replacing any entry with this tag whatever its type.
        TiffRationalArray rta = new TiffRationalArray(tagId);
        rta.setRationals(new Rational[]{value});
        Entry.storeEntry(this.entries, rta, category);
    }

    /**
     * Gets the int item.
     *
     * @param tagId        TagId of the item
     * @param defaultValue The default value.
     * @return Value of the item.
     */
    protected int getIntItem(int tagId, int defaultValue) {
        // The default comes back when the tag is missing, is not a TiffUnsignedShortArray, or has
        // no values.
        int result = defaultValue;
        IfdEntry item = this.getItem(tagId);
        if (NumberUtil.isInstance3(item, TiffUnsignedShortArray.class)) {
            TiffUnsignedShortArray usas = (TiffUnsignedShortArray) ((item instanceof TiffUnsignedShortArray) ? item : null);
            if (usas.getValues().length > 0) {
                result = usas.getValues()[0];
            }
        }
        return result;
    }

    /**
     * Sets the int item.
     *
     * @param tagId    TagId of the item
     * @param value    Value of the item.
     * @param category The category of the item to store.
     */
    protected void setIntItem(int tagId, int value, int category) {
        // Stored as a one-element array; replaces any earlier entry with this tag.
        TiffUnsignedShortArray usa = new TiffUnsignedShortArray(tagId);
        usa.setValues(new int[]{value});
        Entry.storeEntry(this.entries, usa, category);
    }

    /**
     * Gets an item by its TagId from the cache.
     *
     * @param tagId TagID of the item to get.
     * @return name ifdEntry Value if object contains the property; otherwise, returns null.
     */
    protected IfdEntry getItem(int tagId) {
        // Null when the tag is not cached.
        IfdEntry item = null;
        if (this.entries.containsKey(tagId)) {
            item = this.entries.get_Item(tagId).getItem();
        }
        return item;
    }

    /**
     * Stores information about the TIFF entry in the cache
     */
    private static class Entry {

        private int category;
        private IfdEntry item;

        /**
         * Gets the entry category
         *
         * @return Returns the category.
         */
        public int getCategory() {
            return this.category;
        }

        /**
         * Sets the entry category
         *
         * @param category The category to set.
         */
        private void setCategory(int category) {
            this.category = category;
        }

        /**
         * Gets the entry value.
         *
         * @return Returns the value.
         */
        public IfdEntry getItem() {
            return this.item;
        }

        /**
         * Sets the entry value.
         *
         * @param item The value to set.
         */
        private void setItem(IfdEntry item) {
            this.item = item;
        }

        /**
         * Gets the entry value.
         *
         * @return Returns the value.
         */
        public Object getValue() {
            Object value = null;
            if (this.getItem() != null) {
                value = this.getItem().getValue();
            }
            return value;
        }

        /**
         * Add a TagEntry to the cache
         *
         * @param entries  The cache
         * @param category The category to which the TIFF entry will be classified.
         * @param item     The value of the TIFF entry.
         */
        public static void storeEntry(Dictionary2<Integer, Entry> entries, IfdEntry item, int category) {
            if (item == null) {
                // The item is checked before the cache is touched, so a null item leaves the cache
                // unchanged.
                throw new ArgumentNullException("value");
            }

            int tagId = item.getTagId();

            // An explicit category is used as given. For -1, the tag's existing category is kept
            // first, then the tag group table is used, then 0.
            if (category == -1) {

                // The category hasn't specified yet, try to find out if the entry has already stored
                if (entries.containsKey(tagId)) {
                    category = entries.get_Item(tagId).getCategory();
                } else if (TiffTagTable.tagGroups.containsKey(tagId)) {
                    category = TiffTagTable.tagGroups.get_Item(tagId);
                } else {

                    // We haven't good starting point to set category value
                    category = 0;
                }
            }

            Entry entry = new Entry();
            entry.setItem(item);
            entry.setCategory(category);

            // Replaces any previous entry for the same tag id.
            entries.set_Item(item.getTagId(), entry);
        }

        /**
         * Returns a {@link String} that represents the entry.
         *
         * @return The {@link String} that represents the entry.
         */
        @Override
        public String toString() {
            return NumberUtil.cast(this.getValue(), String.class);
        }
    }
}
