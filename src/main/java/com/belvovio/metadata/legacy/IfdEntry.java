package com.belvovio.metadata.legacy;

/**
 * An entry of an IFD: the tag id, its field type, the number of values, where it stands, and
 * the value read into a {@link TiffTag}.
 */
final class IfdEntry {
    private final int id;
    private final int type;
    private final long count;
    private final long offset;
    private final long valueOffset;
    private final TiffTag tag;

    IfdEntry(int id, int type, long count, long offset, long valueOffset, TiffTag tag) {
        this.id = id;
        this.type = type;
        this.count = count;
        this.offset = offset;
        this.valueOffset = valueOffset;
        this.tag = tag;
    }

    int getId() {
        return id;
    }

    int getType() {
        return type;
    }

    long getCount() {
        return count;
    }

    /**
     * Gets the offset of the entry in the TIFF structure.
     */
    long getOffset() {
        return offset;
    }

    /**
     * Gets the offset of the value in the TIFF structure, -1 when it stands in the entry.
     */
    long getValueOffset() {
        return valueOffset;
    }

    /**
     * Gets the value, or null for a field type that TIFF does not define.
     */
    TiffTag getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IfdEntry)) {
            return false;
        }
        IfdEntry other = (IfdEntry) obj;
        return id == other.id && type == other.type && count == other.count
                && (tag == null ? other.tag == null : tag.equals(other.tag));
    }

    @Override
    public int hashCode() {
        return id * 397 ^ type;
    }
}
