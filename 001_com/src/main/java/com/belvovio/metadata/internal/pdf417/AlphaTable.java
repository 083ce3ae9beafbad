/*
 * Holds the same value-to-text table as AlphaLookupTable in a final list: codewords 0 to 26 each
 * have one entry, and 26 maps to a single space.
 */
package com.belvovio.metadata.internal.pdf417;

import java.util.ArrayList;
import java.util.List;

public class AlphaTable {
    /**
     * Final, so the reference stays fixed after the constructor fills the list in ascending order;
     * a value's list index equals the value.
     */
    private final List<TableEntry> entries;

    public AlphaTable() {
        entries = new ArrayList<>();
        entries.add(new TableEntry(0, ""));
        entries.add(new TableEntry(1, ""));
        entries.add(new TableEntry(2, ""));
        entries.add(new TableEntry(3, ""));
        entries.add(new TableEntry(4, ""));
        entries.add(new TableEntry(5, ""));
        entries.add(new TableEntry(6, ""));
        entries.add(new TableEntry(7, ""));
        entries.add(new TableEntry(8, ""));
        entries.add(new TableEntry(9, ""));
        entries.add(new TableEntry(10, ""));
        entries.add(new TableEntry(11, ""));
        entries.add(new TableEntry(12, ""));
        entries.add(new TableEntry(13, ""));
        entries.add(new TableEntry(14, ""));
        entries.add(new TableEntry(15, ""));
        entries.add(new TableEntry(16, ""));
        entries.add(new TableEntry(17, ""));
        entries.add(new TableEntry(18, ""));
        entries.add(new TableEntry(19, ""));
        entries.add(new TableEntry(20, ""));
        entries.add(new TableEntry(21, ""));
        entries.add(new TableEntry(22, ""));
        entries.add(new TableEntry(23, ""));
        entries.add(new TableEntry(24, ""));
        entries.add(new TableEntry(25, ""));
        entries.add(new TableEntry(26, " "));
    }

    /**
     * Linear search that returns the first matching entry's text, or null for a value with no
     * entry, for example a negative number or anything above 26.
     */
    public String lookup(int value) {
        for (TableEntry tableEntry : entries)
            if (tableEntry.value == value) return tableEntry.text;

        return null;
    }
}
