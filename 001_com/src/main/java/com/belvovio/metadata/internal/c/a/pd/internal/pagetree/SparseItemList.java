/*
 * Stores IndexedEntry objects in a list of slots addressed by each entry's bucket number, padding
 * the slot list with nulls so that any bucket can be reached directly. A slot holds nothing, one
 * entry, or a GenericList once a second distinct entry lands in the same bucket. Entries that the
 * shared comparer rates equal are stored only once. Lookup, removal and find go straight to one
 * slot, while size, toArray, copyTo and iteration walk the slots in ascending bucket order through
 * the nested Enumerator, whose hasNext does the advancing. pruneBuckets thins multi-entry slots by
 * reference count and key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagetree;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.entries.IndexedEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;

/**
 * Collection view over the bucket slots; the ICollection2 bridge methods near the end cast their
 * Object argument to IndexedEntry, so any other type throws ClassCastException.
 */
public class SparseItemList implements ICollection2 {
    // each slot holds either null, a single IndexedEntry or a GenericList of entries sharing that bucket
    private GenericList<Object> buckets;
    /**
     * Highest bucket number ever passed to add; neither clear nor removals lower it.
     */
    private int maxIndex;
    /**
     * One comparer shared by every instance, used to decide whether two entries are the same for
     * add, contains and removeEntry.
     */
    private static IndexedEntry.Comparer comparer;

    /**
     * Creates the comparer lazily on first use; after resetComparer the next call builds a fresh
     * one.
     */
    private static IndexedEntry.Comparer getComparer() {
        if (comparer == null) {
            comparer = new IndexedEntry.Comparer();
        }
        return comparer;
    }

    public SparseItemList() {
        this.buckets = new GenericList<Object>();
        this.maxIndex = 0;
    }

    public void addAll(ICollection2<IndexedEntry> items) {
        for (IndexedEntry item : items) {
            if (item != null) {
                this.add(item);
            }
        }
    }

    public void addAll(GenericList<IndexedEntry> list) {
        // Items that ValueConverter.as does not yield as an IndexedEntry come back null and are
        // skipped, so mixed lists are tolerated.
        for (Object iterObject_item : list) {
            IndexedEntry item = ValueConverter.as(iterObject_item, IndexedEntry.class);
            if (null == item) {
                continue;
            }
            this.add(item);
        }
    }

    public void add(IndexedEntry entry) {
        if (entry == null) {
            return;
        }

        final int index = entry.getBucket();
        if (this.maxIndex < index) {
            this.maxIndex = index;
        }

        // Pads until the slot list is strictly longer than index: with 0 slots and index 3,
        // spaceNeeded starts at 3 and four nulls are added (slots 0..3); with 4 slots and index 2
        // it is -2 and nothing is added.
        int spaceNeeded = index - this.buckets.size();
        while (spaceNeeded >= 0) {
            this.buckets.addItem(null);
            spaceNeeded--;
        }

        // An empty slot takes the entry directly, without wrapping it in a list.
        if (null == this.buckets.get_Item(index)) {
            this.buckets.set_Item(index, entry);
        } else {
            GenericList list = null;
            try {
                if (this.buckets.get_Item(index) instanceof GenericList) {
                    list = (GenericList)this.buckets.get_Item(index);
                }
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }

            // The slot holds a single entry, so it is promoted to a list holding the old entry,
            // and the new one is appended below, unless the comparer calls the two equal.
            if (list == null) {

                IndexedEntry otherEntry = ValueConverter.as(this.buckets.get_Item(index), IndexedEntry.class);
                if (getComparer().compare(otherEntry, entry) == 0) {
                    return;
                }

                list = new GenericList<IndexedEntry>();
                list.addItem(otherEntry);
                this.buckets.set_Item(index, list);
            } else {

                // Scans the existing list so that a duplicate is dropped rather than appended a
                // second time.
                for (Object iterObject_existingEntry : list) {
                    IndexedEntry existingEntry = ((IndexedEntry) (iterObject_existingEntry));
                    if (getComparer().compare(existingEntry, entry) == 0) {
                        return;
                    }
                }
            }
            list.addItem(entry);
        }
    }

    public boolean contains(IndexedEntry entry) {
        if (entry == null) {
            return false;
        }

        // A bucket at or beyond the slot count was never filled, so the method falls through to
        // false.
        final int index = entry.getBucket();
        if (this.buckets.size() > index) {
            if (ValueConverter.isAssignableFrom(this.buckets.get_Item(index), GenericList.class)) {

                for (Object iterObject_item : ValueConverter.as(this.buckets.get_Item(index), GenericList.class)) {
                    IndexedEntry item = ((IndexedEntry) (iterObject_item));
                    if (getComparer().compare(item, entry) == 0) {
                        return true;
                    }
                }
            } else {
                if (null != this.buckets.get_Item(index)) {
                    return getComparer().compare(((IndexedEntry) this.buckets.get_Item(index)), entry) == 0;
                }
            }
        }

        return false;
    }

    @Override
    public int size() {
        // Counts by walking every slot, so the cost grows with the highest bucket used, not with
        // the number of entries.
        int count = 0;
        for (Object iterObject_bucket : this.buckets) {
            GenericList list = ValueConverter.as(iterObject_bucket, GenericList.class);
            if (null != list) {
                count += list.size();
            } else if (null != iterObject_bucket) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public IEnumerator2<IndexedEntry> iterator() {
        return new Enumerator(this);
    }

    public EnumerableSource enumerate() {
        return this.iterator();
    }


    /**
     * Returns true whenever the bucket lies within the slot list, even if nothing matched; false
     * means only that the bucket is out of range.
     */
    public boolean removeEntry(IndexedEntry entry) {
        final int index = entry.getBucket();
        if (index < this.buckets.size()) {
            if (this.buckets.get_Item(index) instanceof GenericList) {
                GenericList list = ValueConverter.as(this.buckets.get_Item(index), GenericList.class);
                for (int i = 0; i < list.size(); i++) {
                    IndexedEntry removeEntry = ((IndexedEntry) (list.get_Item(i)));
                    if (getComparer().compare(removeEntry, entry) == 0) {
                        list.removeAt(i);
                        // Collapses a list that shrank to one element back into a bare entry,
                        // restoring the single-entry slot form that add and find expect.
                        if (list.size() == 1) {
                            this.buckets.set_Item(index, list.get_Item(0));
                        }
                        return true;
                    }
                }
                return true;
            }
            if ((null != this.buckets.get_Item(index)) &&
                    (getComparer().compare(((IndexedEntry) this.buckets.get_Item(index)), entry) == 0)) {
                // The slot is cleared to null rather than removed, so later bucket numbers keep
                // their positions.
                this.buckets.set_Item(index, null);
            }
            return true;
        }
        return false;
    }

    public IndexedEntry[] toArray() {
        // Sized from size() and filled in iteration order: ascending bucket, then insertion order
        // within a bucket.
        IndexedEntry[] result = new IndexedEntry[this.size()];
        int pos = 0;

        for (Object obj : this) {
            result[pos++] = ((IndexedEntry) (obj));
        }
        return result;
    }

    /**
     * Removes each filtered entry from input one at a time through removeItem.
     */
    private void removeRange(GenericList<IndexedEntry> input, GenericList<IndexedEntry> filtered) {
        for (IndexedEntry obj : filtered) {
            input.removeItem(obj);
        }
    }

    /**
     * Only slots holding a list are touched; single-entry slots stay as they are, and a list
     * thinned to one entry remains a list.
     */
    public void pruneBuckets() {
        for (Object iterObject_bucket : this.buckets) {
            GenericList list;
            if (ValueConverter.isAssignableFrom(iterObject_bucket, GenericList.class)) {
                list = ValueConverter.as(iterObject_bucket, GenericList.class);
                GenericList<IndexedEntry> filtered = new GenericList<IndexedEntry>();
                for (Object iterObject_entry : list) {
                    IndexedEntry obj = (IndexedEntry) iterObject_entry;
                    // First pass marks entries whose reference count is exactly 1 for removal.
                    if (obj.getRefCount() == 1) {
                        filtered.addItem(obj);
                    }
                }

                // keep at least one entry in the bucket
                if (list.size() == filtered.size()) {
                    filtered.removeAt(0);
                }

                removeRange(list, filtered);
                // Second pass, only while more than one entry remains, also removes entries whose
                // key is 0; filtered still holds the first-pass entries, which are asked to be
                // removed again.
                if (list.size() > 1) {
                    for (Object iterObject_entry : list) {
                        IndexedEntry obj = (IndexedEntry) iterObject_entry;
                        if (obj.getKey() == 0) {
                            filtered.addItem(obj);
                        }
                    }
                    removeRange(list, filtered);
                }
            }
        }
    }

    /**
     * Matches on the entry's own bucket and item index fields rather than on the comparer, and
     * returns null for an out-of-range bucket, an empty slot or no match.
     */
    public IndexedEntry find(int bucket, int itemIndex) {
        if (bucket < this.buckets.size()) {

            Object obj = this.buckets.get_Item(bucket);
            if (obj == null) {
                return null;
            }

            IndexedEntry entry = ValueConverter.as(obj, IndexedEntry.class);
            if (entry != null) {
                if ((entry.getBucket() == bucket) && (entry.getItemIndex() == itemIndex)) {
                    return entry;
                }
                return null;
            }

            // Any non-null slot that is not a single entry is taken to be a list.
            GenericList list = (GenericList<Object>) obj;
            if (list != null) {
                for (int i = 0, count = list.size(); i < count; i++) {
                    IndexedEntry result = ((IndexedEntry) list.get_Item(i));
                    if ((result != null) && (result.getBucket() == bucket) && (result.getItemIndex() == itemIndex)) {
                        return result;
                    }
                }

            }
        }
        return null;
    }

    @Override
    public void clear() {
        this.buckets.clear();
    }


    /**
     * Writes entries in iteration order into consecutive positions starting at arrayIndex; the
     * caller must supply enough room.
     */
    public void copyTo(IndexedEntry[] array, int arrayIndex) {
        for (Object obj : this) {
            ManagedArray.wrap((Object) array).setValue((IndexedEntry) obj, arrayIndex++);
        }
    }

    public int getMaxIndex() {
        return this.maxIndex;
    }


    /**
     * Checks the slot layout: adding buckets 1 to 3 gives four slots because slot 0 is padded too,
     * and removing bucket 2 leaves slot 2 null.
     */
    static void selfTest() {
        SparseItemList list = new SparseItemList();
        list.add(new IndexedEntry(1, 0, 0));
        list.add(new IndexedEntry(2, 0, 0));
        list.add(new IndexedEntry(3, 0, 0));

        if (list.buckets.size() != 4) {
            throw new InvalidDataException2("Invalid data");
        }

        GenericList<IndexedEntry> traversed = new GenericList<IndexedEntry>();
        for (Object item : list) {
            traversed.addItem((IndexedEntry) item);
        }
        if (traversed.size() != 3) {
            throw new InvalidDataException2("Invalid data");
        }
        if (traversed.get_Item(0).getBucket() != 1) {
            throw new InvalidDataException2("Invalid data");
        }
        if (traversed.get_Item(1).getBucket() != 2) {
            throw new InvalidDataException2("Invalid data");
        }
        if (traversed.get_Item(2).getBucket() != 3) {
            throw new InvalidDataException2("Invalid data");
        }

        list.removeEntry(traversed.get_Item(1));
        if (list.buckets.size() != 4) {
            throw new InvalidDataException2("Invalid data");
        }
        if (list.buckets.get_Item(2) != null) {
            throw new InvalidDataException2("Invalid data");
        }

        traversed.clear();
        for (Object item : list) {
            traversed.addItem((IndexedEntry) item);
        }

        if (traversed.size() != 2) {
            throw new InvalidDataException2("Invalid data");
        }
        if (traversed.get_Item(0).getBucket() != 1) {
            throw new InvalidDataException2("Invalid data");
        }
        if (traversed.get_Item(1).getBucket() != 3) {
            throw new InvalidDataException2("Invalid data");
        }

        // The repeated (2,0,0) is dropped as a duplicate, so slot 2 becomes a three-entry list and
        // iteration yields 5 entries in total.
        list.add(new IndexedEntry(2, 0, 0));
        list.add(new IndexedEntry(2, 0, 0));
        list.add(new IndexedEntry(2, 1, 0));
        list.add(new IndexedEntry(2, 2, 0));

        if (list.buckets.size() != 4) {
            throw new InvalidDataException2("Invalid data");
        }
        if (!(list.buckets.get_Item(2) instanceof GenericList)) {
            throw new InvalidDataException2("Invalid data");
        }
        if (((GenericList)list.buckets.get_Item(2)).size() != 3) {
            throw new InvalidDataException2("Invalid data");
        }
        if (ValueConverter.as(ValueConverter.as(list.buckets.get_Item(2), GenericList.class).get_Item(2), IndexedEntry.class).getItemIndex() != 2) {
            throw new InvalidDataException2("Invalid data");
        }

        traversed = new GenericList<IndexedEntry>();
        for (Object item : list) {
            traversed.addItem((IndexedEntry) item);
        }

        if (traversed.size() != 5) {
            throw new InvalidDataException2("Invalid data");
        }

        // Removing two of the three entries must collapse slot 2 back to the single entry with
        // item index 1.
        list.removeEntry(new IndexedEntry(2, 2, 0));
        list.removeEntry(new IndexedEntry(2, 0, 0));

        if (list.buckets.get_Item(2) instanceof ElementList) {
            throw new InvalidDataException2("Invalid data");
        }
        if (((IndexedEntry)ValueConverter.as(list.buckets.get_Item(2), IndexedEntry.class)).getBucket() != 2) {
            throw new InvalidDataException2("Invalid data");
        }
        if (((IndexedEntry)ValueConverter.as(list.buckets.get_Item(2), IndexedEntry.class)).getItemIndex() != 1) {
            throw new InvalidDataException2("Invalid data");
        }
    }

    /**
     * Position state: bucketIndex is the current slot, and itemIndex is the position inside a list
     * slot or -1 when the slot holds a single entry. hasNext must run before each next, since next
     * only reads the current position.
     */
    private static class Enumerator implements IEnumerator2 {
        private SparseItemList owner;
        private int bucketIndex;
        private int itemIndex;

        public Enumerator(SparseItemList owner) {
            // Both start at -1, so the first hasNext begins scanning at slot 0.
            this.bucketIndex = -1;
            this.itemIndex = -1;
            this.owner = owner;
        }

        public IndexedEntry getItem() {
            return this.getCurrent();
        }


        @Override
        public void reset() {
            this.bucketIndex = -1;
        }

        public IndexedEntry getCurrent() {
            // A list slot is read at itemIndex; a single-entry slot ignores itemIndex.
            if (ValueConverter.isAssignableFrom(this.owner.buckets.get_Item(this.bucketIndex), GenericList.class)) {
                return ((IndexedEntry)ValueConverter.as(this.owner.buckets.get_Item(this.bucketIndex), GenericList.class).get_Item(this.itemIndex));
            }
            return ValueConverter.as(this.owner.buckets.get_Item(this.bucketIndex), IndexedEntry.class);
        }

        @Override
        public boolean hasNext() {
            // Once past the last slot, every further call returns false without moving.
            if (this.bucketIndex >= this.owner.buckets.size()) {
                return false;
            }

            final boolean result = true;
            // Inside a list, steps to the next element first and leaves the slot only after the
            // last one, resetting itemIndex to -1.
            if (this.itemIndex >= 0) {
                this.itemIndex++;

                if (this.itemIndex < ValueConverter.as(this.owner.buckets.get_Item(this.bucketIndex), GenericList.class).size()) {
                    return result;
                }
                this.itemIndex = -1;
            }

            this.bucketIndex++;
            // Skips null slots and empty lists. For slots [null, e1, [a, b], e3], successive calls
            // stop at e1, at a (itemIndex 0), at b (itemIndex 1), at e3, and then return false
            // with bucketIndex equal to the slot count.
            for (int globalIndex = this.owner.buckets.size(); this.bucketIndex < globalIndex; this.bucketIndex++) {
                if (null != this.owner.buckets.get_Item(this.bucketIndex)) {
                    GenericList list = ValueConverter.as(this.owner.buckets.get_Item(this.bucketIndex), GenericList.class);
                    if (list == null) {
                        return result;
                    }
                    if (list.size() > 0) {
                        this.itemIndex = 0;
                        return result;
                    }
                }
            }

            return false;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
        @Override
        public void dispose()
        {
            // Drops the owner reference, so this enumerator cannot be used after dispose.
            this.owner = null;
        }
        @Override
        public Object next()
        {
            return this.getItem();
        }
    }

    @Override
    public boolean removeItem(Object item) {
        return this.removeEntry((IndexedEntry) item);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        this.copyTo((IndexedEntry[]) array, index);
    }

    @Override
    public boolean containsItem(Object item) {
        return this.contains((IndexedEntry) item);
    }

    @Override
    public void addItem(Object item) {
        this.add((IndexedEntry) item);
    }

    /**
     * Forgets the shared comparer for every instance; the next comparison creates a new one
     * through getComparer.
     */
    public static void resetComparer() {
        comparer = null;
    }
}
