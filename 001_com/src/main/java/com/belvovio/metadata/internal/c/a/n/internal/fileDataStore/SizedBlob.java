/*
 * Represents a byte payload behind a 32-bit length prefix, written as the length field followed by
 * the raw data. The stored length is set apart from the array, and toBytes writes whatever both
 * hold. Equality requires both the length value and the bytes to match.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.ported.dotnet.core.internal.arrays2.IEquatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.ported.dotnet.core.system.collections.Generic.List;

import static com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList;
import static com.belvovio.metadata.internal.arrays2.SystemArray.wrap;
import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toInt32;
import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toUInt32;
import static com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.sequenceEqual;
import static com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.toByteArray;

public class SizedBlob implements IEquatable<SizedBlob>, BinaryStructure {
    /**
     * This is the size of the length prefix in bytes.
     */
    private static final long LENGTH_SIZE = 4;

    private long length;
    private byte[] data;

    public static final long MAX_SIZE = 1 << 30;

    public SizedBlob(long length, byte[] data) {
        setLength(length);
        setData(data);
    }

    public long getLength() {
        return this.length;
    }

    private void setLength(long value) {
        this.length = value;
    }

    public byte[] getData() {
        return this.data;
    }

    private void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public long computeSize() {
        // Example: a 3-byte array gives 4 + 3 = 7; the size comes from the array, not from the
        // stored length.
        return toUInt32(toUInt32(LENGTH_SIZE, 10) + toUInt32(toUInt32(wrap(getData()).getLongLength(), 11), 10), 10);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> result = new List<Byte>(toInt32(Long.valueOf(computeSize()), 10));

        // The length prefix goes first as 32 bits, then the data bytes unchanged.
        result.addRange(toGenericList(wrap(BitConverter.getUInt32Bytes(getLength()))));
        result.addRange(toGenericList(wrap(getData())));

        return toByteArray(result);
    }

    public boolean isEqualTo(SizedBlob other) {
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (ObjectUtils.referenceEquals(null, other)) return false;

        // Blobs with the same bytes but different length fields are not equal.
        return toUInt32(Long.valueOf(getLength()), 10) == toUInt32(Long.valueOf(other.getLength()), 10) &&
                sequenceEqual(toGenericList(wrap(getData())), toGenericList(wrap(other.getData())));
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (!ObjectUtils.getType(other).isSameAs(ObjectUtils.getType(this))) return false;

        return isEqualTo((SizedBlob) other);
    }

    public static boolean areEqual(
            SizedBlob first,
            SizedBlob second) {
        // Two nulls are equal, a null first is unequal to any non-null second, and otherwise
        // first.isEqualTo decides.
        return ObjectUtils.referenceEquals(first, null) ? ObjectUtils.referenceEquals(second, null) : first.isEqualTo(second);
    }

    public static boolean areNotEqual(
            SizedBlob first,
            SizedBlob second) {
        return ObjectUtils.referenceEquals(first, null) ? !ObjectUtils.referenceEquals(second, null) : !first.isEqualTo(second);
    }

    @Override
    public String toString() {
        // Example: a length of 7 prints "Size=7".
        return StringUtils.format(CultureData.getInvariantCulture(), "Size={0}", new Object[]{getLength()});
    }

    @Override
    public int hashCode() {
        int hash = toInt32(getLength(), 10);
        // The length times 397 is XORed with the data array's hashCode, or with 0 when the data is
        // null.
        return hash * 397 ^ (getData() != null ? getData().hashCode() : 0);
    }
}
