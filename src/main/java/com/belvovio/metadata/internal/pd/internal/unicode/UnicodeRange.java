/*
 * Value object for one Unicode block, holding its id, name and inclusive first and last code
 * points, with fields set only through the constructor and as built by UnicodeBlocks.getRange; it
 * adds length and membership tests over those bounds.
 */
package com.belvovio.metadata.internal.pd.internal.unicode;

public class UnicodeRange {
    private int blockId;

    public final int getBlockId() {
        return this.blockId;
    }

    private String name;

    public final String getName() {
        return this.name;
    }

    private int first;

    public final int getFirst() {
        return this.first;
    }

    private int last;

    public final int getLast() {
        return this.last;
    }

    /**
     * Both bounds are inclusive, hence the + 1: Basic Latin, 0 to 127, has length 128.
     */
    public final int getLength() {
        return this.last - this.first + 1;
    }

    public UnicodeRange(int blockId, String name, int first, int last) {
        this.setValues(blockId, name, first, last);
    }

    private void setValues(int blockId, String name, int first, int last) {
        this.blockId = blockId;
        this.name = name;
        this.first = first;
        this.last = last;
    }

    /**
     * Both ends are included, so 127 is in Basic Latin and 128 is not.
     */
    public final boolean contains(int symbol) {
        return symbol >= this.getFirst() && symbol <= this.getLast();
    }

    /**
     * Narrows the long to int before the bounds test.
     */
    public final boolean contains(long symbol) {
        return this.contains((int) symbol);
    }

    /**
     * A char holds only 0 to 65535, so a block above that range never matches a char.
     */
    public final boolean contains(char symbol) {
        return this.contains((int) symbol);
    }
}
