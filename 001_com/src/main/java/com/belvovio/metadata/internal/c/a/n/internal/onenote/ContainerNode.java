package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.ObjectExtensions;

/// <summary>
/// A container entity for nested declarations
/// </summary>
public final class ContainerNode extends FileNodeBase<ContainerNode>
{
    public ContainerNode(Context context)
    {
        super(context);
    }

    ///<summary>
    /// Gets the node's size
    ///</summary>
    @Override
    public long encodedSize()
    {
        // A container's size is exactly its payload, with no extra fields written.
        return getPayload().encodedSize();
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

    ///<summary>
    /// Serializes a node into a byte-array
    ///</summary>
    @Override
    public byte[] toBytes()
    {
        // Serialization writes only the payload, matching encodedSize.
        return getPayload().toBytes();
    }

/**
     * Determines whether the specified object is equal to the current object.
     */
    /// <summary>
    /// Determines whether the specified object is equal to the current object.
    /// </summary>
    /// <param name="o">object</param>
    /// <returns>true if the specified object is equal to the current object; otherwise, false</returns>
    public boolean isEqualTo(ContainerNode o)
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
        return getPayload().isEqualTo(o.getPayload());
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
        if (obj instanceof ContainerNode)
        {
            return isEqualTo((ContainerNode) obj);
        }
        // For other types this falls back to the base class equality.
        return super.equals(obj);
    }
}
