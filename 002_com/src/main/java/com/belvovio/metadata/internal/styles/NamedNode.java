/*
 * A document node of type 9 that holds a non-null name, a flags word and a category that starts at
 * 2. Flags pack an optional index: bit 0x8000 marks it as set, the low 7 bits hold the index, and
 * bits 8 to 14 hold the parent index plus one.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

public class NamedNode extends DocNode implements Indexable, Marker {

    private String name = "";
    private int flags;
    private int category = 2;

    public NamedNode(ChartType chart, String name) {
        this(chart, name, 0);
    }

    /**
     * Leaves the name empty and the flags zero, so the node is not indexed.
     */
    NamedNode(ChartType chart) {
        super(chart);
    }

    NamedNode(ChartType chart, String name, int flags) {
        super(chart);
        TypeCaster.requireNonNull(name, "name");
        this.name = name;
        this.flags = flags;
    }

    @Override
    public int getNodeType() {
        return 9;
    }

    public NamedRef createReference() {
        return new NamedRef(this);
    }

    final int getFlags() {
        return flags;
    }

    final boolean isIndexed() {
        if ((flags & 0x8000) == 32768) {
            return true;
        }
        return false;
    }

    final int getIndex() {
        if (isIndexed()) {
            // For flags 0x8305 the index is 5, and getParentIndex gives 3 - 1 = 2.
            return flags & 0x7f;
        }
        return -1;
    }

    final void setIndex(int i) {
        int current;
        int cleared;
        int combined;
        // Keeps all other bits, replaces the low 7 bits and sets the indexed bit; values above 127
        // are masked, so 130 is stored as 2.
        flags = (combined = (cleared = (current = flags) & ~0x7f) | i & 0x7f) | 0x8000;
    }

    final int getParentIndex() {
        if (isIndexed()) {
            return ((flags & 0x7f00) >> 8) - 1;
        }
        return -1;
    }

    final void setParentIndex(int i) {
        int current;
        int cleared;
        int combined;
        // Stores i + 1, so a parent of -1 is stored as 0 and reads back as -1; a parent of 2
        // stores 3 in bits 8 to 14.
        flags = (combined = (cleared = (current = flags) & ~0x7f00) | (i + 1 & 0x7f) << 8) | 0x8000;
    }

    final void setCategory(int i) {
        category = i;
    }

    @Override
    @Deprecated
    public int getCategory() {
        return category;
    }

    @Override
    @Deprecated
    public void setCategoryValue(int i) {
        category = i;
    }

    @Override
    public boolean accept(NodeVisitor2 visitor) throws Exception {
        return acceptResult(visitor.visit(this));
    }

    @Override
    public String getText() {
        return "";
    }

    /**
     * A null name is rejected; setName and the three-argument constructor enforce the same rule.
     */
    final void assignName(String s) {
        TypeCaster.requireNonNull(s, "name");
        name = s;
    }

    @Override
    public String getName() {
        NamedNode self = this;
        return name;
    }

    @Override
    public void setName(String value) {
        assignName(value);
    }
}
