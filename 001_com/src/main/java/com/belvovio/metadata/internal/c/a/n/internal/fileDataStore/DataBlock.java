/*
 * Holds a block as a 32-bit item count, a DataBlockHeader and a list of DataBlockEntry items.
 * toBytes writes the count, then the header bytes, then the content bytes of the first count
 * items. computeSize predicts that length so toBytes can size its buffer. Equality covers count,
 * header and items, while the hash uses only count and header.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.ported.dotnet.core.internal.arrays2.IEquatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.ported.dotnet.core.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.ported.dotnet.core.system.collections.Generic.List;

import static com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList;
import static com.belvovio.metadata.internal.arrays2.SystemArray.wrap;
import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toInt32;
import static com.belvovio.metadata.internal.ported.dotnet.core.internal.numerics.Arithmetic.toUInt32;
import static com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.sequenceEqual;
import static com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.toByteArray;

public class DataBlock implements IEquatable<DataBlock>, BinaryStructure {
    /**
     * Both sizes are fixed at 4 bytes; computeSize counts the header as 4 bytes whatever
     * header.toBytes returns.
     */
    private static final long headerSize = 4;
    private static final long entrySize = 4;

    private long count;
    private DataBlockHeader header;
    /**
     * Only the first count entries are sized and written, so the list must hold at least count
     * items.
     */
    private IGenericList<DataBlockEntry> items;

    public DataBlock(long count, DataBlockHeader header, IGenericList<DataBlockEntry> items) {
        setCount(count);
        setHeader(header);
        setItems(items);
    }

    public long getCount() {
        return this.count;
    }

    private void setCount(long value) {
        this.count = value;
    }

    public DataBlockHeader getHeader() {
        return this.header;
    }

    private void setHeader(DataBlockHeader value) {
        this.header = value;
    }

    public IGenericList<DataBlockEntry> getItems() {
        return this.items;
    }

    private void setItems(IGenericList<DataBlockEntry> value) {
        this.items = value;
    }

    @Override
    public long computeSize() {
        // Example: count 2 with item contents of 16 and 32 bytes gives 4 + 4 + 16 + 32 = 56.
        long size = toUInt32(toUInt32(headerSize, 10) + toUInt32(entrySize, 10), 10);

        for (int i = 0; i < toUInt32(getCount(), 10); i++)
            size = toUInt32(toUInt32(size, 10) + toUInt32(getItems().get_Item(i).getContent().computeSize(), 10), 10);

        return size;
    }

    @Override
    public byte[] toBytes() {
        // The computed size only sets the starting capacity, so the result is not cut to that
        // size.
        List<Byte> result = new List<Byte>(toInt32(Long.valueOf(computeSize()), 10));

        // The count goes first as a 32-bit value, then the header, then the item contents, in the
        // same order computeSize sums them.
        result.addRange(toGenericList(wrap(BitConverter.getUInt32Bytes(getCount()))));
        result.addRange(toGenericList(wrap(getHeader().toBytes())));

        for (int i = 0; i < toUInt32(getCount(), 10); i++)
            result.addRange(toGenericList(wrap(getItems().get_Item(i).getContent().toBytes())));

        return toByteArray(result);
    }

    public boolean isEqualTo(DataBlock other) {
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (ObjectUtils.referenceEquals(null, other)) return false;

        // Counts are compared as unsigned 32-bit values. Items are compared element by element, so
        // order matters.
        return toUInt32(Long.valueOf(getCount()), 10) == toUInt32(Long.valueOf(other.getCount()), 10) &&
                ObjectUtils.areEqual(getHeader(), other.getHeader()) &&
                sequenceEqual(getItems(), other.getItems());
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        // An exact runtime type match is required before the cast, so objects of other classes
        // return false instead of failing.
        if (!ObjectUtils.getType(other).isSameAs(ObjectUtils.getType(this))) return false;

        return isEqualTo((DataBlock) other);
    }

    @Override
    public int hashCode() {
        int hash = toInt32(getCount(), 10);
        // Leaving items out of the hash still matches isEqualTo, because equal blocks share count
        // and header. Example: count 3 gives 3 * 397 = 1191, which is then XORed with the header
        // hash.
        return hash * 397 ^ (getHeader() != null ? getHeader().hashCode() : 0);
    }

    public static boolean areEqual(
            DataBlock first,
            DataBlock second) {
        // These static helpers stand in for == and != by delegating to ObjectUtils.areEqual.
        return ObjectUtils.areEqual(first, second);
    }

    public static boolean areNotEqual(
            DataBlock first,
            DataBlock second) {
        return !ObjectUtils.areEqual(first, second);
    }
}
