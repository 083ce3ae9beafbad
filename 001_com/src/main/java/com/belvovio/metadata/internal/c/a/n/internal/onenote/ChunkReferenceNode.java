package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.ObjectExtensions;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.api.notes.internal.numeric.Operator;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.List;

/// <summary>
/// A chunk reference node
/// </summary>
public final class ChunkReferenceNode extends FileNodeBase<ChunkReferenceNode>
{
    private long first;
    private long second;

    ///<summary>
    /// Creates a chunk reference node
    ///</summary>
    ///<param name="context">Context</param>
    ///<param name="first">First value</param>
    ///<param name="second">Second value</param>
    public ChunkReferenceNode(Context context, long first, long second)
    {
        super(context);
        setFirst(first);
        setSecond(second);
    }

    /// <summary>
    /// Gets the first value
    /// </summary>
    public long getFirst()
    {
        return first;
    }

    private void setFirst(long value)
    {
        first = value;
    }

    /// <summary>
    /// Gets the second value
    /// </summary>
    public long getSecond()
    {
        return second;
    }

    private void setSecond(long value)
    {
        second = value;
    }

/**
     * Gets the node's size
     */
    /// <summary>
    /// Gets a node's size
    /// </summary>
    @Override
    public long encodedSize()
    {
        // The eight extra bytes are the two values written after the payload; changing toBytes
        // requires changing this number too.
        return (Operator.truncate(Operator.truncate(getPayload().encodedSize(), 10) + 8, 10));
    }

/**
     * Accepts a visitor
     */
    /// <summary>
    /// Accepts a visitor
    /// </summary>
    @Override
    public void accept(DeclarationVisitor visitor)
    {
        visitor.visit(this);
    }

/**
     * Serializes a node to a byte array
     */
    /// <summary>
    /// Serializes a node to a byte array
    /// </summary>
    @Override
    public byte[] toBytes()
    {
        List<Byte> data = new List<>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(getPayload().toBytes())));
        // The first value is written before the second, directly after the payload.
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getFirst()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getSecond()))));
        return EnumerableHelper.toByteArray(data);
    }

/**
     * Determines whether the specified object is equal to the current object.
     */
    /// <summary>
    /// Determines whether the specified object is equal to the current object.
    /// </summary>
    /// <param name="o">object</param>
    /// <returns>true if the specified object is equal to the current object; otherwise, false</returns>
    public boolean isEqualTo(ChunkReferenceNode o)
    {
        //Check whether the compared object is null.
        if (ObjectExtensions.referenceEquals(o, null))
        {
            return false;
        }

        //Check whether the compared object references the same data.
        if (ObjectExtensions.referenceEquals(this, o))
        {
            return true;
        }

        //Check whether the compared object is of the same type.
        if (!ObjectExtensions.getType(this).isEqualTo(ObjectExtensions.getType(o)))
        {
            return false;
        }

        //Check whether the structures are the same
        return getPayload().isEqualTo(o.getPayload()) &&
                UInt32Helper.equals(getFirst(), o.getFirst()) &&
                UInt32Helper.equals(getSecond(), o.getSecond());
    }

/**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object  is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ChunkReferenceNode)
        {
            return isEqualTo((ChunkReferenceNode) obj);
        }
        // For other types this falls back to the base class equality.
        return super.equals(obj);
    }
}
