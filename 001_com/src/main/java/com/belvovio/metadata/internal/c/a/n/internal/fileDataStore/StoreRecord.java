/*
 * Represents one record as a position, a BlobFunction type and a list of StoreEntry items, and
 * serializes them in that order. getSize adds a fixed 16 bytes to the sum of the entry sizes and
 * is used to set the starting capacity in toBytes. The constructor builds a new List from the
 * given entries, but getEntries returns that list itself, so callers can add or remove entries
 * after construction. isSameAs compares position, type and entries in order.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.shared.runtime.net.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.shared.runtime.net.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.shared.runtime.net.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.shared.runtime.net.system.collections.Generic.List;

public class StoreRecord implements Equatable<StoreRecord>, BinaryRecord {
    /**
     * Together with fixedSize, this gives the 16-byte base that getSize starts from before adding
     * entries.
     */
    private static final long countSize = 4;
    private static final long fixedSize = 12;
    private long position;
    private BlobFunction type;
    private List<StoreEntry> entries;

    public StoreRecord(long position, BlobFunction type, IGenericEnumerable<StoreEntry> entries)
    {
        setPosition(position);
        setType(type);
        setEntries(new List<>(entries));
    }

    public long getPosition()
    {
        return position;
    }

    private void setPosition(long value)
    {
        position = value;
    }

    @Override
    public BlobFunction getType()
    {
        return type;
    }

    private void setType(BlobFunction value)
    {
        type = value;
    }

    public List<StoreEntry> getEntries()
    {
        return entries;
    }

    private void setEntries(List<StoreEntry> value)
    {
        entries = value;
    }

    public boolean isSameAs(StoreRecord other)
    {
        if (ObjectUtils.referenceEquals(other, null)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        // Positions are compared as long values, the types with ObjectUtils.areEqual, and the
        // entries as ordered sequences, so the same entries in another order do not match.
        return Arithmetic.castToLong(Long.valueOf(getPosition()), 0xA) == Arithmetic.castToLong(Long.valueOf(other.getPosition()), 0xA)
                && ObjectUtils.areEqual(getType(), other.getType())
                && EnumerableHelper.sequenceEqual(getEntries(), other.getEntries());
    }

    @Override
    public long getSize()
    {
        // Starts at 4 + 12 = 16; e.g. two entries of 8 bytes each make the record size 32.
        long result = Arithmetic.castToLong(Arithmetic.castToLong(countSize, 0xA) + Arithmetic.castToLong(fixedSize, 0xA), 0xA);
        for (StoreEntry entry : getEntries())
        {
            result = Arithmetic.castToLong(Arithmetic.castToLong(result, 0xA) + Arithmetic.castToLong(entry.getSize(), 0xA), 0xA);
        }
        return result;
    }

    @Override
    public byte[] toBytes()
    {
        // The size only presets the list capacity; the output length comes from the bytes actually
        // added.
        List<Byte> result = new List<>(Arithmetic.castToInt(Long.valueOf(getSize()), 0xA));
        // The position is held as a long but written through getUInt32Bytes as four bytes.
        result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(BitConverter.getUInt32Bytes(getPosition()))));
        result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(getType().toBytes())));
        // Entries are written in list order, the same order that isSameAs compares.
        for (StoreEntry entry : getEntries())
        {
            result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(entry.toBytes())));
        }
        return EnumerableHelper.toArray(result);
    }
}
