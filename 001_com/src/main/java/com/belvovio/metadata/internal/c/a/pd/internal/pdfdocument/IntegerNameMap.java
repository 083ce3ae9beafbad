/*
 * Case-insensitive map from names to ints, kept as a list of NameEntry items searched linearly.
 * Lookups compare the hash of the upper-cased key with the hash each entry computed when it was
 * built. add appends without checking. set updates the first match or appends a new entry, and
 * remove drops only the first match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.util.Toggle;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class IntegerNameMap {
    /**
     * Insertion order is kept, and findEntry returns the earliest match.
     */
    private GenericList<IntegerNameMap.NameEntry> entries = new GenericList<>();

    /**
     * Calling add with "a" and then with "A" keeps two entries, but lookups reach only the first
     * of them until it is removed.
     */
    public void add(String key, int value) {
        this.addEntry(new IntegerNameMap.NameEntry(key, value));
    }

    public void remove(String name) {
        IntegerNameMap.NameEntry item = this.findEntry(name);
        if (item != null) {
            this.entries.removeItem(item);
        }

    }

    public boolean contains(String key) {
        return this.findEntry(key) != null;
    }

    private void addEntry(IntegerNameMap.NameEntry item) {
        this.entries.addItem(item);
    }

    /**
     * set("Width", 5) on an existing "WIDTH" entry changes its value to 5; with a missing key it
     * appends a new entry.
     */
    private void put(String key, int value) {
        IntegerNameMap.NameEntry record = this.findEntry(key);
        if (record == null) {
            this.add(key, value);
        } else {
            record.setValue(value);
        }

    }

    private IntegerNameMap.NameEntry findEntry(String key) {
        for (IntegerNameMap.NameEntry entry : this.entries) {
            if (entry.matches(key)) {
                return entry;
            }
        }

        return null;
    }

    public int getValue(String key) {
        // The key must be present: for a missing key findEntry returns null, and this call throws
        // NullPointerException.
        return this.findEntry(key).getValue();
    }

    public void set(String key, int value) {
        this.put(key, value);
    }

    @Toggle
    public void copyTo(ManagedArray array, int arrayIndex) {
        this.entries.copyTo(array, arrayIndex);
    }

    public int size() {
        return this.entries.size();
    }

    private static class NameEntry {
        private int value;
        private final String name;
        private int hash = -1;

        public NameEntry(String name, int value) {
            this.value = value;
            this.name = name;
            // Names are compared case-insensitively through the hash of their upper-case form
            this.hash = StringHelper.toUpperCurrent(name).hashCode();
        }

        public String getName() {
            return this.name;
        }

        public int getValue() {
            return this.value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public boolean matches(String name) {
            // Only the hashes of the upper-cased names are compared; the stored name itself is
            // never consulted.
            return this.hash == StringHelper.toUpperCurrent(name).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            IntegerNameMap.NameEntry other = ValueConverter.castTo(obj, IntegerNameMap.NameEntry.class);
            if (ObjectUtils.referenceEquals(null, other)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, other)) {
                return true;
            } else {
                // Equality follows matches: entries with the same hash are equal, which keeps
                // equals consistent with hashCode.
                return this.hash == other.hashCode();
            }
        }

        @Override
        public int hashCode() {
            return this.hash;
        }
    }
}
