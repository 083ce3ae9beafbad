/*
 * Stores font name strings in four maps and answers lookups with fallbacks. The id given to
 * setName and to the lookup methods picks the map: 4, 1, 2 and 6 select the windows, mac, iso and
 * custom maps, and any other id is ignored on write and yields null on read. Within a map, the
 * second argument of setName is the key, and a repeated key replaces the earlier string. Iteration
 * over map values disposes Disposable iterators in finally blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.maps.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.maps.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ConversionUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class NameTableReader {

    private final ObjectMap macRecords = new ObjectMap();

    private final ObjectMap isoRecords = new ObjectMap();

    private final ObjectMap windowsRecords = new ObjectMap();

    private final ObjectMap customRecords = new ObjectMap();

    public final void setName(int nameId, int platformId, String value) {
        // Values rejected by isNotNullOrEmpty are dropped before any map is touched.
        if (!ConversionUtils.isNotNullOrEmpty(value)) return;
        ObjectMap records = getRecords(nameId);
        if (records != null) {
            records.put(platformId, value);
        }
    }

    /**
     * Does the same lookup as findName, but a missing id or an empty map becomes an
     * InvalidOperationException instead of null.
     */
    public final String getRequiredName(int nameId) {
        String result = findName(nameId);
        if (result == null) {
            throw new InvalidOperationException(
                    "Requested a name string that is not present in the font.");
        }
        return result;
    }

    public final String findName(int nameId) {
        ObjectMap records = getRecords(nameId);
        if (records == null) return null;
        //look for microsoft english version, then fallback to the first entry.
        if (records.size() > 0) {
            // Key 1033 wins; otherwise the first value in the map's iteration order is returned.
            String result = (String) records.get(1033);
            if (result == null) {
                result = (String) getFirstValue(records);
            }

            return result;
        }

        return null;
    }

    public final String getNameForLanguage(int nameId, int languageId) {
        ObjectMap records = getRecords(nameId);
        if (records == null) return null;

        if (records.size() > 0) {
            // Matches the exact key only, with no fallback to 1033 or to the first entry.
            return ValueConverter.tryCast(records.get(languageId), String.class);
        }

        return null;
    }

    /**
     * Returns null for an unsupported id and an empty array for an empty map; values come in the
     * map's iteration order.
     */
    public final String[] getNameValues(int nameId) {
        ObjectMap records = getRecords(nameId);
        if (records == null) return null;

        String[] result = new String[records.size()];
        int i = 0;
        Iterator iterator = records.values().iterator();
        try {
            while (iterator.hasNext()) {
                result[i++] = (String) iterator.next();
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Returns null unless both the id 4 and id 1 maps hold entries, and then builds one FontEntry
     * per id 4 entry. The partner string is the id 1 value under the same key, else the one at key
     * 1033, else the first id 1 value. Example: id 4 holds {1033: "Arial"} and id 1 holds {0:
     * "Arial Mac"}; both key lookups miss, so "Arial Mac" is paired.
     */
    public final FontEntry[] getAllNames() {
        ObjectMap windowsPlatform = getRecords(4);
        ObjectMap macPlatform = getRecords(1);
        FontEntry[] result = null;
        if (windowsPlatform.size() != 0 && macPlatform.size() != 0) {
            result = new FontEntry[windowsPlatform.size()];
            int i = 0;
            Iterator iterator = windowsPlatform.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry entry = (AttributeEntry) iterator.next();
                    String macName = (String) macPlatform.get(entry.getKey());
                    if (macName == null)
                        macName = (String) macPlatform.get(1033);
                    if (macName == null) {
                        macName = (String) getFirstValue(macPlatform);
                    }

                    result[i++] = new FontEntry(macName, (String) entry.getValue());
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return result;
    }

    private ObjectMap getRecords(int taggedFontDataId) {
        switch (taggedFontDataId) {
            case 4:
                return windowsRecords;

            case 1:
                return macRecords;

            case 2:
                return isoRecords;

            case 6:
                return customRecords;
        }

        return null;
    }

    /**
     * Returns null for an empty map.
     */
    private static Object getFirstValue(ObjectMap objectMap) {
        Iterator iterator = objectMap.values().iterator();
        try {
            if (iterator.hasNext())
                return iterator.next();
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }
}
