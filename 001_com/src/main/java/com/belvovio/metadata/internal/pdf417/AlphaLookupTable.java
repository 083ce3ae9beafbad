/*
 * Holds a fixed table that maps each codeword value from 0 to 26 to a text and answers lookups by
 * a linear scan; value 26 maps to a single space.
 */
package com.belvovio.metadata.internal.pdf417;

import java.util.ArrayList;
import java.util.List;

public class AlphaLookupTable {
    /**
     * Filled once by the constructor in ascending value order, so each value appears once and a
     * value's list index equals the value itself.
     */
    private List<TableEntry> entries;

    public AlphaLookupTable() {
        entries = new ArrayList<>();
        this.entries.add(new TableEntry(0, ""));
        this.entries.add(new TableEntry(1, ""));
        this.entries.add(new TableEntry(2, ""));
        this.entries.add(new TableEntry(3, ""));
        this.entries.add(new TableEntry(4, ""));
        this.entries.add(new TableEntry(5, ""));
        this.entries.add(new TableEntry(6, ""));
        this.entries.add(new TableEntry(7, ""));
        this.entries.add(new TableEntry(8, ""));
        this.entries.add(new TableEntry(9, ""));
        this.entries.add(new TableEntry(10, ""));
        this.entries.add(new TableEntry(11, ""));
        this.entries.add(new TableEntry(12, ""));
        this.entries.add(new TableEntry(13, ""));
        this.entries.add(new TableEntry(14, ""));
        this.entries.add(new TableEntry(15, ""));
        this.entries.add(new TableEntry(16, ""));
        this.entries.add(new TableEntry(17, ""));
        this.entries.add(new TableEntry(18, ""));
        this.entries.add(new TableEntry(19, ""));
        this.entries.add(new TableEntry(20, ""));
        this.entries.add(new TableEntry(21, ""));
        this.entries.add(new TableEntry(22, ""));
        this.entries.add(new TableEntry(23, ""));
        this.entries.add(new TableEntry(24, ""));
        this.entries.add(new TableEntry(25, ""));
        this.entries.add(new TableEntry(26, " "));
    }

    /**
     * Scans from the start and returns the text of the first entry whose value matches; any value
     * with no entry, such as 27 or -1, falls through to null.
     */
    public String lookup(int value) {
        for (TableEntry e : this.entries) {
            if (e.value == value) {
                return e.text;
            }
        }
        return null;
    }
}
