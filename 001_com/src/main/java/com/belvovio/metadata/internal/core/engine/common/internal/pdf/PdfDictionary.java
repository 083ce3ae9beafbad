/*
 * Maps string keys to int values, holding them in an insertion-ordered list that is searched
 * linearly. Keys are compared by the hashCode of IntegerConverter.normalize applied to them, so
 * keys that normalize alike refer to the same entry. add always appends, even for a key already
 * present. setValue updates the first matching entry or appends one if none matches, and getValue
 * and containsKey use the same first-match search.
 */
package com.belvovio.metadata.internal.core.engine.common.internal.pdf;

import com.belvovio.metadata.internal.core.engine.common.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.engine.common.internal.casting.ByteConverter;
import com.belvovio.metadata.internal.core.engine.common.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.common.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.core.engine.common.ms.System.ObjectHelper;

import java.util.Iterator;

public class PdfDictionary {
    private GenericList<Entry> entries = new GenericList<>();

    public final void add(String str, int i) {
        addEntry(new Entry(str, i));
    }

    public final boolean containsKey(String str) {
        return findEntry(str) != null;
    }

    private void addEntry(Entry entry) {
        this.entries.addItem(entry);
    }

    private void addOrUpdate(String str, int i) {
        Entry entry = findEntry(str);
        if (entry == null) {
            add(str, i);
        } else {
            entry.setValue(i);
        }
    }

    private Entry findEntry(String str) {
        Iterator iterator = this.entries.getIterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                if (entry.matches(str)) {
                    return entry;
                }
            }
            return null;
        } finally {
            // Releases the iterator on every exit path, including the early return on a match,
            // when it implements Disposable.
            if (ByteConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final int getValue(String str) {
        return findEntry(str).getValue();
    }

    public final void setValue(String str, int i) {
        addOrUpdate(str, i);
    }

    private static class Entry {
        private final String key;
        private int value;
        /**
         * Caches the normalized key's hash; -1 marks it as not yet computed, and the constructor
         * fills it at once.
         */
        private int hash = -1;

        public Entry(String str, int i) {
            this.value = i;
            this.key = str;
            this.hash = IntegerConverter.normalize(this.key).hashCode();
        }

        public final String getKey() {
            return this.key;
        }

        public final int getValue() {
            return this.value;
        }

        public final void setValue(int i) {
            this.value = i;
        }

        public final boolean matches(String str) {
            // Compares only the cached hash with the hash of the normalized argument; the key text
            // itself is not compared.
            return hashCode() == IntegerConverter.normalize(str).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            Entry other = ByteConverter.asType(obj, Entry.class);
            if (ObjectHelper.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, other)) {
                return true;
            }
            // Two distinct entries are equal when their normalized keys hash alike, the same test
            // that matches uses; values are not compared.
            return hashCode() == other.hashCode();
        }

        @Override
        public int hashCode() {
            // Recomputes from the key when the cached value is -1, so the result always equals the
            // normalized key's hash.
            if (this.hash == -1) {
                this.hash = IntegerConverter.normalize(getKey()).hashCode();
            }
            return this.hash;
        }
    }
}
