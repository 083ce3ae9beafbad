/*
 * Stores font name strings grouped by name ID, with each group keyed by language ID. Only IDs 1,
 * 2, 4 and 6 have storage: other IDs are dropped by setName and return null from the lookups.
 * Lookups prefer language 1033 and otherwise take an entry from the map's unordered HashMap
 * iteration. getNameRecords pairs each ID 4 entry with the ID 1 entry of the same language.
 */
package com.belvovio.metadata.internal.pdf.content;

import java.util.HashMap;
import java.util.Iterator;

public class NameTable {

    private final HashMap familyNames;
    private final HashMap subfamilyNames;
    private final HashMap fullNames;
    private final HashMap postScriptNames;

    public NameTable() {
        this.familyNames = new HashMap();
        this.subfamilyNames = new HashMap();
        this.fullNames = new HashMap();
        this.postScriptNames = new HashMap();
    }

    public void setName(int id, int languageId, String value) {
        // Values rejected by the hasText check are dropped, so they are never stored.
        if (!StringUtils.hasText(value))
            return;
        HashMap names = getNameMap(id);
        // Unsupported IDs are ignored, and a repeated languageId replaces the earlier value.
        if (names != null)
            names.put(languageId, value);
    }

    public String getName(int id) {
        String name = findName(id);
        // Unlike findName, this turns a missing name into an exception instead of returning null.
        if (name == null)
            throw new IllegalStateException("Requested a name string that is not present in the font.");
        return name;
    }

    public String findName(int id) {
        HashMap names = getNameMap(id);
        if (names == null)
            return null;
        if (names.size() <= 0)
            return null;
        // Language 1033 wins when present; otherwise the first value in HashMap iteration order is
        // used, and that order is not defined.
        String name = (String) names.get(1033);
        if (name != null)
            return name;
        return (String) firstValue(names);
    }

    public String[] getAllNames(int id) {
        HashMap names = getNameMap(id);
        // An unsupported ID gives null, while a supported but empty ID gives an empty array.
        if (names == null)
            return null;
        String[] items = new String[names.size()];
        int index = 0;
        Iterator iterator = names.values().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            items[index] = name;
            index++;
        }
        return items;
    }

    public BlobFunction[] getNameRecords() {
        HashMap postScriptNameMap = getNameMap(4);
        HashMap iterator = getNameMap(1);
        // Returns null unless both ID 4 and ID 1 hold at least one name.
        if (postScriptNameMap.size() == 0 || iterator.size() == 0)
            return null;
        BlobFunction[] nameRecords = new BlobFunction[postScriptNameMap.size()];
        int nameRecordIndex = 0;
        Iterator i = postScriptNameMap.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            // Example: ID 4 holds {1033:"A Bold", 1031:"A Fett"} and ID 1 holds only {1033:"A"}.
            // The result is two records, both paired with "A", because 1031 is missing from ID 1
            // and falls back to 1033.
            String name = (String) iterator.get(key);
            if (name == null) {
                name = (String) iterator.get(1033);
            }
            if (name == null)
                name = (String) firstValue(iterator);
            nameRecords[nameRecordIndex++] = new BlobFunction(name, (String) postScriptNameMap.get(key));
        }
        return nameRecords;
    }

    private HashMap getNameMap(int id) {
        switch (id) {
            case 1:
                return familyNames;
            case 2:
                return subfamilyNames;
            case 4:
                return fullNames;
            case 6:
                return postScriptNames;
            default:
                return null;
        }
    }

    /**
     * Returns null for an empty map; otherwise returns whichever value the HashMap iterates first.
     */
    private static Object firstValue(HashMap dic) {
        Iterator enumerator = dic.values().iterator();
        if (enumerator.hasNext()) {
            return enumerator.next();
        } else {
            return null;
        }
    }
}
