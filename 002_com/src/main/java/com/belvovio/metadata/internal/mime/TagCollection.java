/*
 * Stores tag entries in a dictionary keyed by long ids and exposes them through typed methods and
 * through untyped IDictionary members, which cast their arguments and forward to the typed ones.
 * Most writes go through setItemIgnoringErrors, which drops an entry silently when the dictionary
 * throws ArgumentException, while setItem calls the dictionary without that catch. Lookups by
 * descriptor, by IfdEntry offset or by IfdEntry name scan the values in iteration order and stop
 * at the first match. Entries built from some descriptors are IfdEntry objects holding a reference
 * to this collection.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Iterator;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.strings.StringHelper;

public class TagCollection implements chartSettings, com.belvovio.metadata.internal.mime.system.collections.generic.IDictionary {
    /**
     * Guards only nextKey inside createKey; no other member takes this lock.
     */
    private final Object lockObject = new Object();
    /**
     * Counter for generated keys, advanced once per createKey call.
     */
    private long nextKey = 0;
    private final com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary<Long, TagEntry> items = new com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary<>();

    @Override
    public final long createKey(long id) {
        long index;
        synchronized (lockObject) {
            // generated keys carry 0x8000 in the high word
            index = id | ((0x8000 | nextKey++) << 16);
        }

        return index & 0xFFFFFFFFL;
    }

    @Override
    public final long findValueById(long propertyId) {
        long result = 1L;
        for (TagEntry item : (com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<TagEntry>) this.getItems()) {
            boolean checkIfdEntry = NumberUtil.isInstance3(item, IfdEntry.class);
            IfdEntry entry = (checkIfdEntry ? NumberUtil.cast(item, IfdEntry.class) : (IfdEntry)null);
            if (!checkIfdEntry) {
                continue;
            }

            if ((entry.offset & 0xFFFFFFFFL) == propertyId) {
                result = entry.getRawType();
                break;
            }
        }

        return result;
    }

    @Override
    public final long findValueByName(String name) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        long result = 1L;
        for (TagEntry item : (com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<TagEntry>) this.getItems()) {
            boolean checkIfdEntry = NumberUtil.isInstance3(item, IfdEntry.class);
            IfdEntry entry = (checkIfdEntry ? NumberUtil.cast(item, IfdEntry.class) : (IfdEntry)null);
            if (!checkIfdEntry) {
                continue;
            }

            if (entry.getEntryName() != null && StringHelper.equalsComparison(name, entry.getEntryName(), (short) 5)) {
                result = entry.getRawType();
                break;
            }
        }

        return result;
    }

    /**
     * Serves the encoded form of entry 0x10090102. A stored CachedData with bytes is returned
     * directly; otherwise the data is run through ResourceEncoder and the entry is replaced by a
     * CachedData holding both the encoded and the original bytes, so the next call reuses it. The
     * result is null when the entry is absent or its data is null.
     */
    final byte[] getCachedData() {
        TagEntry item = this.containsId(0x10090102L) ? this.getItem(0x10090102L) : null;
        CachedData imageData = NumberUtil.cast(item, CachedData.class);
        if (imageData != null && imageData.getBytes() != null) {
            return imageData.getBytes();
        }

        if (item != null && item.getData() != null) {
            byte[] data = new ResourceEncoder().encode(item.getData());
            this.setItem(0x10090102L, new CachedData(data, item.getData()));
            return data;
        }
        return null;
    }

    public final com.belvovio.metadata.internal.mime.system.collections.generic.ICollection getKeys() {
        return this.items.keys();
    }

    /**
     * Copies the keys into a new array at call time, so later changes to the collection do not
     * show in it.
     */
    final Long[] getKeyArray() {
        com.belvovio.metadata.internal.mime.system.collections.generic.ICollection keys = this.items.keys();
        Long[] keyArray = new Long[keys.size()];
        keys.copyToTArray(keyArray, 0);
        return keyArray;
    }

    public final com.belvovio.metadata.internal.mime.system.collections.generic.ICollection getItems() {
        return this.items.values();
    }

    public final com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<? extends TagEntry> getTypedItems() {
        return this.items.values();
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final boolean isReadOnly() {
        return this.items.isReadOnly();
    }

    /**
     * Returns null for an absent key instead of asking the dictionary for it.
     */
    public final TagEntry getItem(long key) {
        return !this.items.containsKey(key) ? null : this.items.get_Item(key);
    }

    public final void setItem(long key, TagEntry value) {
        this.items.set_Item(key, value);
    }

    /**
     * Returns the first entry, in iterator order, whose descriptor OleVariantType.areEqual matches
     * type, or null when none does.
     */
    public TagEntry findItem(OleVariantType type) {
        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry> entry = (com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry>) iterator.next();
            if (OleVariantType.areEqual(entry.getValue().getDescriptor(), type)) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * The value is encoded through the descriptor first. A MapiProperty becomes a byte entry under
     * its id; a RecordSpec or RecordSpecAlt becomes an IfdEntry bound to this collection. Any
     * other descriptor yields null, which addValue then ignores.
     */
    private TagEntry createItem(OleVariantType descriptor, Object value) {
        MessageChecks.check(descriptor, "");
        byte[] data = ((OleVariantType) descriptor).encode(value);
        MapiProperty mapiDescriptor = (descriptor instanceof MapiProperty ? (MapiProperty) descriptor : (MapiProperty) null);
        if (mapiDescriptor != null) {
            return TagEntry.createBytes(mapiDescriptor.getId(), data);
        }
        RecordSpec descr = descriptor instanceof RecordSpec ? (RecordSpec) descriptor : (RecordSpec) null;
        if (descr != null) {
            return new IfdEntry(this, descr, value);
        }
        RecordSpecAlt altDescr = descriptor instanceof RecordSpecAlt ? (RecordSpecAlt) descriptor : (RecordSpecAlt) null;
        return altDescr != null ? new IfdEntry(this, altDescr, value) : null;
    }

    protected void addValue(OleVariantType descriptor, Object value) {
        TagEntry entry = createItem(descriptor, value);
        if (entry != null) {
            addOrUpdate(entry);
        }
    }

    /**
     * Throws on a null entry or null data. A new raw type is stored as given; for a raw type
     * already present, the existing entry keeps its identity and only receives the new bytes, so
     * references held elsewhere see the update.
     */
    void addOrUpdate(TagEntry entry) {
        if (entry == null) {
            throw new com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        if (entry.getData() == null) {
            throw new com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        if (!containsId(entry.getRawType())) {
            setItemIgnoringErrors(entry.getRawType(), entry);
        } else {
            getItem(entry.getRawType()).setBytes(entry.getData());
        }
    }

    /**
     * An ArgumentException from the dictionary is swallowed, so a rejected store leaves the
     * collection unchanged with no signal to the caller.
     */
    public void setItemIgnoringErrors(long key, TagEntry value) {
        try {
            this.items.set_Item(key, value);
        } catch (com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException ex) {

        }
    }

    /**
     * Sum of getElementSize over all entries; 0 when the collection is empty.
     */
    final int getTotalSize() {
        int result = 0;
        for (TagEntry valueRecordBase : (com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<TagEntry>) this.getItems())
            result += valueRecordBase.getElementSize();
        return result;
    }

    /**
     * Returns an empty collection when this one is empty or mapping is null. Otherwise it keeps
     * only user-defined entries that mapping converts to a non-null IfdEntry, keyed by the
     * converted entry's raw type.
     */
    final TagCollection copyMatching(DataSource2 mapping) {
        TagCollection committedSetter = new TagCollection();
        if (this.getItems().size() == 0 || mapping == null)
            return committedSetter;

        for (TagEntry valueRecordBase : (com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<TagEntry>) this.getItems()) {
            if (valueRecordBase.isUserDefined()) {
                IfdEntry[] commitedValueRecordBase = {null};
                if (mapping.tryConvertItem(valueRecordBase, commitedValueRecordBase) &&
                        commitedValueRecordBase[0] != null) {
                    committedSetter.setItemIgnoringErrors(commitedValueRecordBase[0].getRawType(), commitedValueRecordBase[0]);
                }
            }
        }
        return committedSetter;
    }

    public final boolean containsId(long id) {
        return this.items.containsKey(id);
    }

    public final boolean removeById(long id) {
        return this.items.removeItemByKey(id);
    }

    public final boolean tryGetItem(long id, TagEntry[] value) {
        return this.items.tryGetValue(id, value);
    }

    /**
     * Stores under the pair's key, not the entry's raw type, and uses the error-swallowing store.
     */
    public final void addEntry(com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry> item) {
        setItemIgnoringErrors(item.getKey(), item.getValue());
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    /**
     * Membership and removal by pair compare both key and value, not just the key.
     */
    public final boolean containsEntry(com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry> item) {
        return this.items.containsPair(item.toPair());
    }

    public final void copyEntriesTo(com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry>[] tArray, int arrayIndex) {
        this.items.copyTo(tArray, arrayIndex);
    }

    public final boolean removeEntry(com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry> entry) {
        return this.items.removePair(entry.toPair());
    }

    @Override
    public final com.belvovio.metadata.internal.mime.system.collections.generic.IGenericEnumerator<com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry>> getTypedEnumerator() {
        return this.items.entryIterator();
    }

    public void insertEntry(com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry> item) {
        this.addEntry(item);
    }

    public boolean hasEntry(com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry> item) {
        return this.containsEntry(item);
    }

    public void copyEntriesOut(com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry>[] array, int arrayIndex) {
        this.copyEntriesTo(array, arrayIndex);
    }

    public boolean removeEntryChecked(com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry> item) {
        return this.removeEntry(item);
    }

    public void setItemByKey(Long key, TagEntry value) {
        this.setItemIgnoringErrors(key, value);
    }

    public boolean containsKeyValue(Long key) {
        return this.containsId(key);
    }

    public TagEntry getItemByKey(Long key) {
        return this.getItem(key);
    }

    /**
     * Each entry is copied and stored in target under its raw type, not under the key it has here;
     * target keeps any entries it already had.
     */
    final void copyTo(TagCollection target) {
        for (TagEntry entry : (com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<TagEntry>) this.getItems()) {
            target.setItemIgnoringErrors(entry.getRawType(), entry.copy());
        }
    }

    /**
     * The untyped IDictionary members below cast their arguments to Long, TagEntry or KeyValuePair
     * and forward to the typed methods, so an argument of another type raises ClassCastException.
     */
    @Override
    public Object get_Item(Object key) {
        return getItemByKey((Long)key);
    }

    @Override
    public boolean containsKey(Object key) {
        return containsKeyValue((Long)key);
    }

    @Override
    public void addItem(Object key, Object value){
        setItemByKey((Long)key, (TagEntry)value);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeEntryChecked((com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry>)item);
    }

    @Override
    public void copyToTArray(Object[] tArray, int arrayIndex) {
        copyEntriesOut((com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry>[]) tArray, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return hasEntry((com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry>)item);
    }

    @Override
    public void addItem(Object item) {
        insertEntry((com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair<Long, TagEntry>)item);
    }

    @Override
    public com.belvovio.metadata.internal.mime.system.collections.IEnumerator getEnumerator() {
        return this.getTypedEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getTypedEnumerator();
    }
}
