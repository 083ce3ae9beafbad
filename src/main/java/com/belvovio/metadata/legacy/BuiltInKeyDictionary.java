package com.belvovio.metadata.legacy;

import java.util.Set;
import java.util.TreeSet;

/**
 * The built-in property names of a document format and those of them that are read-only (names
 * compared ignoring case, as the document metadata keys are).
 */
final class BuiltInKeyDictionary {
    private final Set<String> builtInKeys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    private final Set<String> readOnlyKeys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    BuiltInKeyDictionary(String[] builtInKeys, String[] readOnlyKeys) {
        java.util.Collections.addAll(this.builtInKeys, builtInKeys);
        java.util.Collections.addAll(this.readOnlyKeys, readOnlyKeys);
    }

    boolean contains(String key) {
        return builtInKeys.contains(key);
    }

    boolean isReadOnly(String key) {
        return readOnlyKeys.contains(key);
    }
}
