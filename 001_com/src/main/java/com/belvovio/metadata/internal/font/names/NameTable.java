/*
 * Keeps font name strings in four dictionaries keyed by language id, each chosen by a table id of
 * 1, 2, 4 or 6; any other id has no dictionary, so adds to it are dropped and lookups on it return
 * null. Names are filled with addName, then read back for one language, as an array, or as records
 * that pair table 4 values with table 1 names.
 */
package com.belvovio.metadata.internal.font.names;

import com.belvovio.metadata.internal.external.lib.core.internal.collections.DictionaryEntry;
import com.belvovio.metadata.internal.external.lib.core.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.external.lib.core.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.external.lib.core.internal.util.Disposable;

import java.util.Iterator;

public class NameTable {
    private final com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary macNames = new com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary();
    private final com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary isoNames = new com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary();
    private final com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary customNames = new com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary();
    private final com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary reservedNames = new com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary();

    /**
     * Empty names and table ids without a dictionary are silently ignored, so nothing is stored
     * and no error is raised.
     */
    public final void addName(int tableId, int languageId, String name) {
        if (!com.belvovio.metadata.internal.external.lib.core.internal.system.Strings.isNotEmpty(name)) {
            return;
        }

        com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary table = this.getTable(tableId);
        if (table == null) {
            return;
        }

        table.add(languageId, name);
    }

    /**
     * Uses the same fallback as findName but turns a missing table, an empty table or a missing
     * value into an InvalidOperationException instead of null.
     */
    public final String getRequiredName(int tableId) {
        String name = this.findName(tableId);
        if (name == null) {
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        } else {
            return name;
        }
    }

    public final String findName(int tableId) {
        com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary table = this.getTable(tableId);
        if (table == null) {
            return null;
        } else if (table.size() <= 0) {
            return null;
        } else {
            // 1033 is the en-US language id; otherwise the first stored name is used
            String name = (String) table.get(Integer.valueOf(1033));
            if (name == null) {
                name = (String) firstValue(table);
            }

            return name;
        }
    }

    /**
     * Unlike findName, only the exact language id is looked up, with no en-US or first-entry
     * fallback.
     */
    public final String getStringValue(int tableId, int languageId) {
        com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary table = this.getTable(tableId);
        if (table == null) {
            return null;
        } else if (table.size() <= 0) {
            return null;
        } else {
            Object value = table.get(Integer.valueOf(languageId));
            return TypeUtils.asType(value, String.class);
        }
    }

    /**
     * Returns null for an unknown table id but an empty array for a known, empty table; the array
     * length equals the dictionary size and is filled in iteration order.
     */
    public final String[] getAllNames(int tableId) {
        com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary table = this.getTable(tableId);
        if (table == null) {
            return null;
        } else {
            String[] names = new String[table.size()];
            int index = 0;
            Iterator iterator = table.getValues().getIterator();

            try {
                while (iterator.hasNext()) {
                    names[index] = (String) iterator.next();
                    ++index;
                }
            } finally {
                // Done in finally so a disposable iterator is released even if the loop throws.
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return names;
        }
    }

    public final LayoutBase[] getNameRecords() {
        // Both ids map to fields, so these dictionaries are never null; table 4 supplies the
        // record values and table 1 the names.
        com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary valueTable = this.getTable(4);
        com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary keyTable = this.getTable(1);
        // If either table is empty there is nothing to pair, so null is returned rather than an
        // empty array.
        if (valueTable.size() != 0 && keyTable.size() != 0) {
            LayoutBase[] records = new LayoutBase[valueTable.size()];
            int index = 0;
            Iterator iterator = valueTable.getEntryIterator();

            try {
                while (iterator.hasNext()) {
                    DictionaryEntry entry = (DictionaryEntry) iterator.next();
                    // The name falls back from the entry's own language id to 1033 and then to the
                    // first name; e.g. a table 4 entry 1036 to "Bold" with table 1 holding only
                    // 1033 to "Arial" yields a record of "Arial" and "Bold".
                    String name = (String) keyTable.get(entry.getKey());
                    if (name == null) {
                        name = (String) keyTable.get(Integer.valueOf(1033));
                    }

                    if (name == null) {
                        name = (String) firstValue(keyTable);
                    }

                    records[index++] = new LayoutBase(name, (String) entry.getValue());
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return records;
        } else {
            return null;
        }
    }

    /**
     * Ids 3, 5 and any unlisted value map to no dictionary, which every caller except
     * getNameRecords checks for.
     */
    private com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary getTable(int tableId) {
        switch (tableId) {
            case 1:
                return this.macNames;
            case 2:
                return this.isoNames;
            case 3:
            case 5:
            default:
                return null;
            case 4:
                return this.customNames;
            case 6:
                return this.reservedNames;
        }
    }

    /**
     * Returns null for an empty dictionary, otherwise the first value in the dictionary's
     * iteration order, disposing the iterator either way.
     */
    private static Object firstValue(com.belvovio.metadata.internal.external.lib.core.internal.collections.Dictionary table) {
        Iterator iterator = table.getValues().getIterator();

        try {
            return !iterator.hasNext() ? null : iterator.next();
        } finally {
            if (TypeUtils.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }
}
