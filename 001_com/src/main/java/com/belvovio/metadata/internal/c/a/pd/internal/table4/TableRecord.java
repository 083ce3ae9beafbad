package com.belvovio.metadata.internal.c.a.pd.internal.table4;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts4.OpenTypeTags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.Comparator;

/**
 * This is one entry of a font's table directory: a tag plus an optional checksum, offset and
 * length. The has* flags tell a real zero apart from a field that was never set.
 */
public class TableRecord {

    private int tag;

    private int offset;

    private boolean hasOffset;

    private int length;

    private boolean hasLength;

    private long checksum;

    private boolean hasChecksum;

    /**
     * These shared comparators hold no state, so one instance serves every sort.
     */
    public static OffsetComparator byOffset = new OffsetComparator();

    public static TagComparator byTag = new TagComparator();

    /**
     * Initializes a new instance of the <see cref="TableRecord" /> class.

     *  @param tag      The tag value. See {@link OpenTypeTags}.

     *  @param cs       The record checksum.

     *  @param offset   The data offset.

     *  @param length   The data length.
     */
    public TableRecord(int tag, long cs, int offset, int length) {
        this.tag = tag;
        this.checksum = cs;
        this.hasChecksum = true;
        this.offset = offset;
        this.hasOffset = true;
        this.length = length;
        this.hasLength = true;
    }

    /**
     * Initializes a new instance of the <see cref="TableRecord" /> class.

     *  @param tag      The tag value. See {@link OpenTypeTags}.

     *  @param length   The data length.
     */
    public TableRecord(int tag, int length) {
        // No offset or checksum is known yet. This form is used when a rebuilt table's length is
        // all that is set.
        this.tag = tag;
        this.checksum = 0;
        this.hasChecksum = false;
        this.offset = 0;
        this.hasOffset = false;
        this.length = length;
        this.hasLength = true;
    }

    /**
     * Initializes a new instance of the <see cref="TableRecord" /> class.

     *  @param tag The tag value. See {@link OpenTypeTags}.
     */
    public TableRecord(int tag) {
        this.tag = tag;
        this.checksum = 0;
        this.hasChecksum = false;
        this.offset = 0;
        this.hasOffset = false;
        this.length = 0;
        // The length is flagged as present even though it is only the default 0.
        this.hasLength = true;
    }

    /**
     * Checks for equality with another <see cref="TableRecord"/> instance.

     *  @param other The <see cref="TableRecord"/> to compare against.

     *  @return
     *   true if the objects are equal, otherwise false.
     */
    public boolean equalsEntry(TableRecord other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Equality looks only at the tag. Records for the same table with different offsets,
        // lengths or checksums compare equal, and this matches hashCode.
        return other.tag == this.tag;
    }

    /**
     * Checks for equality with another object.

     *  @param obj The object to compare against.

     *  @return
     *   true if the objects are equal, otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Only objects whose type is exactly TableRecord can compare equal.
        if (ObjectUtils.getType(obj) != ValueConverter.getTypeInfo(TableRecord.class)) {
            return false;
        }

        return equalsEntry((TableRecord) obj);
    }

    @Override
    public int hashCode() {
        // This uses the tag alone, which keeps it consistent with equals.
        return tag;
    }

    /**
     * Checks for equality between two instances.

     *  @param left     The left operand.

     *  @param right    The right operand.

     *  @return
     *   true if the operands have equal values, otherwise false.
     */
    public static boolean areEqual(TableRecord left, TableRecord right) {
        return ObjectUtils.equals(left, right);
    }

    /**
     * Checks for inequality between two instances.

     *  @param left     The left operand.

     *  @param right    The right operand.

     *  @return
     *   true if the operands have inequal values, otherwise false.
     */
    public static boolean areNotEqual(TableRecord left, TableRecord right) {
        return !(ObjectUtils.equals(left, right));
    }

    /**
     * Gets the table's identifying tag. See {@link OpenTypeTags}.
     */
    public int getTag() {
        return tag;
    }

    /**
     * Gets the file offset of the table's data.
     */
    public int getOffset() {
        return offset;
    }

    public boolean hasOffset() {
        return hasOffset;
    }

    /**
     * Gets the table's data length.
     */
    public int getLength() {
        return length;
    }

    public boolean hasLength() {
        return hasLength;
    }

    /**
     * Gets the table's checksum.
     */
    public long getChecksum() {
        return checksum;
    }

    public boolean hasChecksum() {
        return hasChecksum;
    }

    /**
     * Gets a string representation of the table record.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.append("[");
        sb.append(OpenTypeTags.tagToString(tag));
        sb.append(", ");
        // Checksum, offset and length are printed in hexadecimal after the tag name.
        sb.append(StringHelper.format("{0:x}", new Object[] { checksum }));
        sb.append(", ");
        sb.append(StringHelper.format("{0:x}", new Object[] { offset }));
        sb.append(", ");
        sb.append(StringHelper.format("{0:x}", new Object[] { length }));
        sb.append("]");
        return sb.toString();
    }


    /**
     * Compares two TableRecords by their offsets so they can be sorted.
     */
    public static class OffsetComparator implements Comparator {

        /**
         * Compares by offset.
         *
         *  @param x The first <see cref="TableRecord"/>.
         *  @param y The second <see cref="TableRecord"/>.
         *
         *  @return The difference between the x offset and the y offset.
         */
        public int compareByOffset(TableRecord x, TableRecord y) {
            // A negative result means x lies earlier in the file.
            return x.offset - y.offset;
        }

        /**
         * Compares by offset.
         *
         * @param rec1 The first <see cref="TableRecord"/>.
         * @param rec2 The second <see cref="TableRecord"/>.
         * @return The difference between the first offset and the second offset.
         */
        @Override
        public int compare(Object rec1, Object rec2) {
            return compareByOffset((TableRecord) rec1, (TableRecord) rec2);
        }
    }

    /**
     * Compares two TableRecords by their tags so they can be sorted
     */
    public static class TagComparator implements Comparator {

        /**
         * Compares by tag.
         *
         *  @param x The first <see cref="TableRecord"/>.
         *  @param y The second <see cref="TableRecord"/>.
         *
         *  @return The difference between the x tag and the y tag.
         */
        public int compareByTag(TableRecord x, TableRecord y) {
            // A negative result means x's tag value is lower.
            return x.tag - y.tag;
        }

        /**
         * Compares by tag.
         *
         * @param rec1 The first <see cref="TableRecord"/>.
         * @param rec2 The second <see cref="TableRecord"/>.
         * @return The difference between the first tag and the second tag.
         */
        @Override
        public int compare(Object rec1, Object rec2) {
            return compareByTag((TableRecord) rec1, (TableRecord) rec2);
        }
    }
}
