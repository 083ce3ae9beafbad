/*
 * Holds a font's family, subfamily, full and PostScript names, one map each, keyed by the id
 * passed to addRecord. The maps keep insertion order, so the first value is always the earliest
 * kept record. Lookups prefer key 1033 and otherwise take the first record. getName adds a family
 * fallback built from the full name and never returns null. getNameRecords pairs each full name
 * with a family for the same key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded OpenType name table.
 */
public class NameTable {
    private final Map<Integer, String> familyNames;
    private final Map<Integer, String> subfamilyNames;
    private final Map<Integer, String> fullNames;
    private final Map<Integer, String> postScriptNames;

    public NameTable() {
        this.familyNames = new LinkedHashMap<Integer, String>();
        this.subfamilyNames = new LinkedHashMap<Integer, String>();
        this.fullNames = new LinkedHashMap<Integer, String>();
        this.postScriptNames = new LinkedHashMap<Integer, String>();
    }

    /**
     * Values rejected by isValidName and ids other than 1, 2, 4 and 6 are dropped; a second value
     * for the same key replaces the first but keeps its position.
     */
    public void addRecord(int nameId, int platformId, String value) {
        if (!com.belvovio.metadata.internal.c.a.pd.internal.binary.AlignmentHelper.isValidName(value))
            return;
        Map<Integer, String> target = selectNameMap(nameId);
        if (target != null)
            target.put(platformId, value);
    }

    public String getName(int nameId) {
        String value = getLocalizedName(nameId);
        // Example: no family record, full name "Sample Sans Bold" and subfamily "Bold" give
        // "Sample Sans"; if removing the subfamily leaves nothing, the full name itself is kept.
        if (value == null && nameId == 1) {
            value = getLocalizedName(4);
            if (!StringHelper.isNullOrEmpty(value)) {
                String subfamily = getLocalizedName(2);
                if (!StringHelper.isNullOrEmpty(subfamily)) {
                    String fallback = value.replace(subfamily, "").trim();
                    if (!StringHelper.isNullOrEmpty(fallback))
                        value = fallback;
                }
            }
        }
        // Missing names come back as an empty string.
        return value == null ? "" : value;
    }

    public String getLocalizedName(int nameId) {
        Map<Integer, String> target = selectNameMap(nameId);
        if (target == null)
            return null;
        if (target.size() <= 0)
            return null;
        // Key 1033 wins when present; otherwise the earliest record is used.
        String value = target.get(1033);
        if (value == null)
            value = firstValue(target);
        return value;
    }

    public String getNameForLocale(int nameId, int languageId) {
        Map<Integer, String> target = selectNameMap(nameId);
        if (target == null)
            return null;
        if (target.size() <= 0)
            return null;
        // Exact key only, with no fallback; null when absent.
        return target.get(languageId);
    }

    public String[] getAllNames(int nameId) {
        Map<Integer, String> target = selectNameMap(nameId);
        if (target == null)
            return null;
        // An empty map gives an empty array; an unknown id gives null.
        String[] result = new String[target.size()];
        int index = 0;
        for (Iterator<String> iterator = target.values().iterator(); iterator.hasNext(); ) {
            String value = iterator.next();
            result[index++] = value;
        }
        return result;
    }

    public FontSourceEntry[] getNameRecords() {
        Map<Integer, String> fullNames = selectNameMap(4);
        Map<Integer, String> families = selectNameMap(1);
        // Returns null unless both full names and families exist; each full name's family is found
        // by the same key, then 1033, then the first family.
        if (fullNames.size() != 0 && families.size() != 0) {
            FontSourceEntry[] records = new FontSourceEntry[fullNames.size()];
            int index = 0;
            for (Iterator<Map.Entry<Integer, String>> iterator = fullNames.entrySet()
                    .iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, String> entry = iterator.next();
                String family = families.get(entry.getKey());
                if (family == null)
                    family = families.get(1033);
                if (family == null)
                    family = firstValue(families);

                records[index++] = new FontSourceEntry(family, entry
                        .getValue());
            }
            return records;
        }
        return null;
    }

    private Map<Integer, String> selectNameMap(int nameId) {
        switch (nameId) {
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
     * Earliest inserted value, or null for an empty map.
     */
    private static String firstValue(Map<Integer, String> map) {
        for (Iterator<String> iterator = map.values()
                .iterator(); iterator.hasNext(); ) {
            String next = iterator.next();
            return next;
        }
        return null;
    }
}
