package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.BinaryStructure;
import com.belvovio.metadata.internal.core.api.notes.internal.numeric.Operator;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.List;

///<summary>
///Represents a signed header structure holding a low-order and a high-order value
///</summary>
public class Guid128 implements Equatable<Guid128>, BinaryStructure
{
    /**
     * Sixteen is the encoded size reported by encodedSize; toBytes writes a signature and both
     * values, so these must stay consistent.
     */
    public static final long size = 16;
    public static final long signature = -6604956898737785660L;
    private long low;
    private long high;

    ///<summary>
    /// Creates an entity with the low-order value
    ///</summary>
    ///<param name="low">Low-order value</param>
    public Guid128(long low)
    {
        setLow(low);
    }

/**
     * Creates an entity with the low-order and high-order values
     */
    /// <summary>
    /// Creates an entity with the low-order and high-order values
    /// </summary>
    public Guid128(long low, long high)
    {
        setLow(low);
        setHigh(high);
    }

    ///<summary>
    /// Gets the low-order value
    ///</summary>
    public long getLow()
    {
        return low;
    }

    private void setLow(long value)
    {
        low = value;
    }

    ///<summary>
    /// Gets the high-order value
    ///</summary>
    public long getHigh()
    {
        return high;
    }

    private void setHigh(long value)
    {
        high = value;
    }

/**
     * Gets the structure's size
     */
    /// <summary>
    /// Gets the structure's size
    /// </summary>
    @Override
    public long encodedSize()
    {
        return size;
    }

/**
     * Converts a header to a byte array
     */
    /// <summary>
    /// Converts a header to a byte array
    /// </summary>
    @Override
    public byte[] toBytes()
    {
        List<Byte> data = new List<>();
        // The signature comes first, then the low value, then the high value; readers depend on
        // this byte order.
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getSignatureBytes(signature))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getLow()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getHigh()))));
        return EnumerableHelper.toByteArray(data);
    }

/**
     * Determines whether the specified object is equal to the current object
     */
    /// <summary>
    /// Determines whether the specified object is equal to the current object.
    /// </summary>
    public boolean isEqualTo(Guid128 o)
    {
        // Only the truncated values are compared; the signature is constant and not part of
        // equality.
        return Operator.truncateBoxed(Long.valueOf(getLow()), 10) == Operator.truncateBoxed(Long.valueOf(o.getLow()), 10) &&
                Operator.truncateBoxed(Long.valueOf(getHigh()), 10) == Operator.truncateBoxed(Long.valueOf(o.getHigh()), 10);
    }
}
