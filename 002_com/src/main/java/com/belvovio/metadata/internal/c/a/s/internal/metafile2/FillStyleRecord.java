package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

/// <summary>
/// Fill style record.
/// </summary>
public class FillStyleRecord extends RecordBase
{
    /// <summary>
    /// Initializes a new instance of the <see cref="FillStyleRecord"/> class.
    /// </summary>
    /// <param name="parent">The parent record.</param>
    public FillStyleRecord(EmfRecord parent)
    {
        // Only the parent link is set. source, first and second stay null until their setters run.
        super(parent);
    }

    /// <summary>
    /// Gets or sets the source.
    /// </summary>
    /// <value>
    /// The source.
    /// </value>
    private IntRect source;

    public final IntRect getSource()
    {
        return source;
    }

    public final void setSource(IntRect value)
    {
        source = value;
    }

    /// <summary>
    /// Gets or sets the first.
    /// </summary>
    /// <value>
    /// The first.
    /// </value>
    private IntPoint first;

    public final IntPoint getFirst()
    {
        return first;
    }

    /**
     * The object passed in is stored as is. No copy is made here.
     */
    public final void setFirst(IntPoint value)
    {
        first = value;
    }

    /// <summary>
    /// Gets or sets the second.
    /// </summary>
    /// <value>
    /// The second.
    /// </value>
    private IntPoint second;

    public final IntPoint getSecond()
    {
        return second;
    }

    public final void setSecond(IntPoint value)
    {
        second = value;
    }

    /// <summary>
    /// / Gets the hash code of the object.
    /// </summary>
    /// <returns>
    /// Hash code of the object
    /// </returns>
    @Override
    public int hashCode()
    {
        // The fold order is parent, source, first, second, each step being hash*397 XOR field. A
        // null field adds 0, so with a parent hash of 0 and all three fields null the result is 0.
        return ((super.hashCode() * 397 ^ (source != null ? source.hashCode() : 0)) * 397
                ^ (first != null ? first.hashCode() : 0)) * 397 ^ (second != null ? second.hashCode() : 0);
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(FillStyleRecord other)
    {
        // other must be non-null; equals checks this first. All three fields go through
        // ObjectUtil.areEqual, compared in the same order they are hashed.
        return super.equalsFields(other) && ObjectUtil.areEqual(source, other.source)
                && ObjectUtil.areEqual(first, other.first) && ObjectUtil.areEqual(second, other.second);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }

        // The exact types must match, so a subclass holding the same fields is still unequal.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((FillStyleRecord)obj);
    }
}
