package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.common.api.base.internal.guid.Encoder;

public class Guid2 {

    private final Encoder value;

    public boolean isEmpty() {
        return Encoder.empty.equals(this.value);
    }

    public Guid2(long guid) {
        value = Encoder.fromLong(guid);
    }

    public Guid2(Encoder value) {
        // A null value becomes the empty value, so isEmpty, equals and toLong never see a null
        // field.
        if (value == null)
            value = Encoder.empty;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Guid2) {
            Guid2 guid = (Guid2) obj;
            return equalTo(this, guid);
        } else
            return false;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    /**
     * Convert GUID to 64-bit integer value
     *
     * @return GUID as long value
     */
    public long toLong() {
        // The low half is masked to its 32 bits, so a negative low half cannot sign-extend and
        // overwrite the high half in the OR.
        return ((long) value.getHigh() << 32) | (value.getLow() & 0xFFFFFFFFL);
    }

    @Override
    public String toString() {
        return Segment.format(this.toLong(), CultureInfo2.getInvariantCulture());
    }

    /**
     * Equality checking method
     *
     * @param left  To compare.
     * @param right To compare.
     * @return If equal, returns {@code true}. Otherwise, returns {@code false}.
     */
    public static boolean equalTo(Guid2 left, Guid2 right) {
        // Both arguments must be non-null; equalTo(null, x) throws instead of returning false.
        return left.value.equals(right.value);
    }

    public Encoder getValue() {
        return value;
    }

    /**
     * Represents an empty Guid.
     */
    public static final Guid2 Empty = new Guid2(Encoder.empty);
}
