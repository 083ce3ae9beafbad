package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.ValueHolder;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;

/// <summary>
/// Wraps item with <see cref="System.Object.Equals(Object)"/> and <see cref="System.Object.GetHashCode()"/> implementation.
/// </summary>
/// <typeparam name="T">Item type.</typeparam>
public class Encoding<T> extends ValueHolder
{
    private final int hash;

    /// <summary>
    /// Initializes a new instance of the <see cref="Encoding"/> class.
    /// </summary>
    public Encoding()
    {
        // This wraps null, with the same hash of 0 the other constructor gives a null item.
        super( null );
        this.hash = 0;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Encoding"/> class.
    /// </summary>
    /// <param name="item">The item.</param>
    public Encoding( T item )
    {
        super( item );
        // The hash is the item's own hash code, so a wrapper and its bare item hash alike, as
        // equals needs when it accepts the bare item. It is fixed here, so an item whose hash
        // changes later leaves the wrapper with the old value.
        this.hash = item == null ? 0 : item.hashCode();
    }

    /// <summary>
    /// Gets wrapped item.
    /// </summary>
    /// <value>
    /// Wrapped item.
    /// </value>
    public final T getItem()
    {
        return (T) super.getValue();
    }

    /// <summary>
    /// Determines whether the specified <see cref="System.Object" /> is equal to this instance.
    /// </summary>
    /// <param name="obj">The <see cref="System.Object" /> to compare with this instance.</param>
    /// <returns>
    ///   <c>true</c> if the specified <see cref="System.Object" /> is equal to this instance; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean equals( Object obj )
    {
        // A wrapper equals another wrapper holding an equal item, and also any object equal to its
        // item.
        return obj == this ||
                TypeUtils.isOfType( obj, Encoding.class ) && ObjectUtils.areEqual( ( (Encoding) obj ).getItem(), getItem() ) ||
                ObjectUtils.areEqual( obj, getItem() );
    }

    /// <summary>
    /// Returns a hash code for this instance.
    /// </summary>
    /// <returns>
    /// A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
    /// </returns>
    @Override
    public int hashCode()
    {
        return this.hash;
    }
}
