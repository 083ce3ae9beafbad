/*
 * Cache key for an image variant identified by two dividers. It is the only key type here that can
 * take a parent, so it can extend another key's chain. Equality needs matching parent chains and
 * matching dividers compared through DoubleChecks. The hash and the text both include the parent's
 * contribution.
 */
package com.belvovio.metadata.internal.imagecache.internal.keys;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class DerivedShrinkedKey extends CacheKey
{
    private final double widthDivider, heightDivider;

    public DerivedShrinkedKey( double widthDivider, double heightDivider )
    {
        super();
        this.widthDivider = widthDivider;
        this.heightDivider = heightDivider;
    }

    /**
     * Keys made here compare equal only to keys whose parent chain is equal as well.
     */
    public DerivedShrinkedKey( CacheKey parent, double widthDivider, double heightDivider )
    {
        super( parent );
        this.widthDivider = widthDivider;
        this.heightDivider = heightDivider;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }

        DerivedShrinkedKey otherKey = TypeConverter.castTo( obj, DerivedShrinkedKey.class );
        if ( otherKey == null )
        {
            return false;
        }

        // The parent chain is compared first, through CacheKey.equals, and the dividers after
        // that.
        return super.equals( obj ) && DoubleChecks.areEqual( widthDivider, otherKey.widthDivider ) && DoubleChecks.areEqual( heightDivider, otherKey.heightDivider );
    }

    @Override
    public int hashCode()
    {
        // The same seed and multiplier as the other key types, with the parent's hash added last.
        int hashCode = -324743029 + DoubleChecks.hashCodeOf( this.widthDivider );
        hashCode = hashCode * 486187739 + DoubleChecks.hashCodeOf( this.heightDivider );
        return hashCode * 486187739 + super.hashCode();
    }

    @Override
    public String toString()
    {
        // With a parent, the base text puts the ancestor keys in front of the label, separated by
        // " :: ".
        return StringHelper.format( "{0}ImageCacheDerivedShrinkedKey, widthDivider: {1}, heightDivider: {2}", super.toString(), widthDivider, heightDivider );
    }
}
