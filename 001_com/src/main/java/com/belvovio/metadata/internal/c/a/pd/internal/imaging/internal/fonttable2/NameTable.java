/*
 * Stores a font's name strings in four maps, one for each supported platformId (1, 2, 4 and 6),
 * each keyed by language id. addName drops any other platformId, and the getters return null for
 * one. getName and getNameEntries prefer language 1033, then fall back to the first value in map
 * order. getNameEntries also pairs each id-4 string with the id-1 string of the same language.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class NameTable {
    private final ObjectMap platform1Records = new ObjectMap();
    private final ObjectMap platform2Records = new ObjectMap();
    private final ObjectMap platform4Records = new ObjectMap();
    private final ObjectMap platform6Records = new ObjectMap();

    /**
     * Values rejected by DataDecoder.isValid are skipped, as are unknown ids. Adding again under
     * the same language id targets the same map key.
     */
    public void addName(int platformId, int languageId, String value) {
        if (!DataDecoder.isValid(value)) {
            return;
        }

        ObjectMap records = getRecords(platformId);
        if (records != null) {
            records.put(languageId, value);
        }
    }

    public String getRequiredName(int platformId) {
        String s = getName(platformId);
        if (s == null) {
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        }
        return s;
    }

    public String getName(int platformId) {
        ObjectMap records = getRecords(platformId);
        if (records == null) return null;

        if (records.size() <= 0) {
            return null;
        }

        String s = (String) records.get(1033);
        if (s == null) {
            s = (String) getFirstValue(records);
        }
        return s;
    }


    /**
     * Matches the exact language only, with no fallback; tryCast yields null for a missing entry.
     */
    public String getLocalizedName(int platformId, int languageId) {
        ObjectMap records = getRecords(platformId);
        if (records == null) return null;

        if (records.size() <= 0) {
            return null;
        }

        return ValueConverter.tryCast(records.get(languageId), String.class);
    }


    /**
     * The array follows the map's value order. It is empty, not null, for a known id with no
     * records; only an unknown id gives null.
     */
    public String[] getAllNames(int platformId) {
        ObjectMap records = getRecords(platformId);
        if (records == null) return null;

        String[] names = new String[records.size()];
        int i = 0;
        for (Object value : records.getValues()) {
            names[i] = (String) value;
            i++;
        }
        return names;
    }

    /**
     * Returns null unless both id 4 and id 1 have records. Each id-4 entry gets the id-1 name for
     * its own language, then falls back to language 1033, then to the first id-1 value.
     */
    NameEntry[] getNameEntries() {
        ObjectMap records4 = getRecords(4);
        ObjectMap records1 = getRecords(1);
        if (records4 == null || records1 == null) return null;

        if (records4.size() == 0 || records1.size() == 0) return null;

        NameEntry[] entries = new NameEntry[records4.size()];
        int i = 0;

        Iterator enumerator = records4.iterator();
        try {
            while (enumerator.hasNext()) {
                AttributeEntry kvp = (AttributeEntry) enumerator.next();
                String s = (String) records1.get(kvp.getKey());
                if (s == null) {
                    s = (String) records1.get(1033);
                }
                if (s == null) {
                    s = (String) getFirstValue(records1);
                }
                entries[i++] = new NameEntry(s, (String) kvp.getValue());
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if a cast
            // inside the loop throws.
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return entries;
    }

    private ObjectMap getRecords(int platformId) {
        switch (platformId) {
            case 1:
                return platform1Records;
            case 2:
                return platform2Records;
            case 4:
                return platform4Records;
            case 6:
                return platform6Records;
            default:
                return null;
        }
    }

    /**
     * Returns the first value in iteration order, or null for an empty map.
     */
    private static Object getFirstValue(ObjectMap records) {
        for (Object value : records.getValues()) {
            return value;
        }
        return null;
    }
}
