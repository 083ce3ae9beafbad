/*
 * Holds values keyed by integer tag, each kept in a small Object array of slots, and can serialize
 * itself to bytes. Typed getters read one slot and fall back to 0 when the tag or slot is missing.
 * Setters create the array on the first write, sized 2 for tag 18 and 1 otherwise, and the clear
 * methods drop the whole entry. The map passed to the constructor is kept and returned as is, so
 * callers share it and see each other's changes.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.HashMap;

final class TagTable {
    private HashMap<Integer, Object[]> entries;

    public TagTable(HashMap<Integer, Object[]> entries) {
        this.entries = entries;
    }

    /**
     * Serializes this table through a BinaryWriter over an in-memory stream. The finally block
     * closes the stream whether or not serialization throws.
     */
    public final byte[] toBytes() throws Exception {
        ByteStream stream = new ByteStream();
        try {
            CryptoHelper.serialize(new BinaryWriter(stream), this);
            return stream.toByteArray();
        } finally {
            stream.close();
        }
    }

    public final HashMap<Integer, Object[]> getEntries() {
        return entries;
    }

    public final int getSequenceValue() {
        return readSlot(16, 0, 0);
    }

    public final void setSequenceValue(int value) {
        storeValue(16, value);
    }

    public final void clearSequenceValue() {
        removeEntry(16);
    }

    public final int getTag15() {
        return readSlot(15, 0, 0);
    }

    public final void setTag15(int value) {
        storeValue(15, value);
    }

    public final void clearTag15() {
        removeEntry(15);
    }

    public final int getSetValue() {
        return readSlot(17, 0, 0);
    }

    public final void setSetValue(int value) {
        storeValue(17, value);
    }

    public final int getTag18Length() {
        // Tag 18 uses two slots: index 0 holds the value and index 1 the length. Each setter
        // writes only its own slot, so setting one keeps the other.
        return readSlot(18, 1, 0);
    }

    public final void setTag18Length(int value) {
        storeSlot(18, value, 1, 2);
    }

    public final int getTag18() {
        return readSlot(18, 0, 0);
    }

    public final void setTag18(int value) {
        storeSlot(18, value, 0, 2);
    }

    public final void clearTag18() {
        removeEntry(18);
    }

    /**
     * Checks only that the key is present, so an entry whose slots are all null still counts.
     */
    public final boolean hasTag1230() {
        return entries.containsKey(1230);
    }

    public final int getTag19() {
        return readSlot(19, 0, 0);
    }

    public final void setTag19(int value) {
        storeValue(19, value);
    }

    public final void clearTag19() {
        removeEntry(19);
    }

    public final int getTag1236() {
        return readSlot(1236, 0, 0);
    }

    public final void setTag1236(int value) {
        storeValue(1236, value);
    }

    public final int getTag1237() {
        return readSlot(1237, 0, 0);
    }

    public final void setTag1237(int value) {
        storeValue(1237, value);
    }

    /**
     * Returns 0 when the tag has no entry or the chosen slot is null, and the third argument is
     * never read. A slot holding anything other than an Integer fails the cast.
     */
    private int readSlot(int tag, int index, int ignored) {
        Object[] slots;
        if ((slots = TypeCaster.getValue(entries, Integer.valueOf(tag))) == null) {
            return 0;
        }
        return slots[index] == null ? 0 : (Integer) slots[index];
    }

    private void allocateSlot(int tag, int size) {
        entries.put(tag, new Object[size]);
    }

    private void removeEntry(int tag) {
        TypeCaster.removeKey(entries, Integer.valueOf(tag));
    }

    /**
     * An existing array is reused as is, so its length must be greater than index. A new array has
     * size slots, and each stays null until written.
     */
    private void storeSlot(int tag, int value, int index, int size) {
        if (!entries.containsKey(tag)) {
            allocateSlot(tag, size);
        }
        Object[] slots;
        (slots = entries.get(tag))[index] = value;
    }

    private void storeValue(int tag, int value) {
        storeSlot(tag, value, 0, 1);
    }
}
