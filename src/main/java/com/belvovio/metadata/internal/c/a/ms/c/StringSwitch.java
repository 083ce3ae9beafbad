package com.belvovio.metadata.internal.c.a.ms.c;

import java.util.HashMap;
import java.util.Map;

/**
 * The case labels of a C# switch on strings: {@link #of} gives the index of a string among the
 * labels, for a Java switch on ints.
 */
public final class StringSwitch {
    private final Map<String, Integer> indexes = new HashMap<String, Integer>();

    public StringSwitch(String... labels) {
        for (int i = 0; i < labels.length; i++) {
            if (!indexes.containsKey(labels[i])) {
                indexes.put(labels[i], i);
            }
        }
    }

    /** The index of the label equal to the value (case-sensitive), or -1 (also for null). */
    public int of(String value) {
        Integer index = value == null ? null : indexes.get(value);
        return index == null ? -1 : index;
    }
}
