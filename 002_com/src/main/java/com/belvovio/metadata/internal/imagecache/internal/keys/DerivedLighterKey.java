/*
 * Cache key for an image variant identified by one integer multiplier, always with no parent.
 * Equality therefore depends only on the type and on the multiplier compared through
 * IntegerFormatter, and the hash mixes the multiplier with the base hash, which is 0.
 */
package com.belvovio.metadata.internal.imagecache.internal.keys;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class DerivedLighterKey extends CacheKey
{
    private final int multiplier;

    public DerivedLighterKey( int multiplier )
    {
        super();
        this.multiplier = multiplier;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }

        DerivedLighterKey otherKey = TypeConverter.castTo( obj, DerivedLighterKey.class );
        if ( otherKey == null )
        {
            return false;
        }

        // The cast check rejects other key types, which the base comparison of two roots would
        // accept.
        return super.equals( obj ) && IntegerFormatter.areEqual( multiplier, otherKey.multiplier );
    }

    @Override
    public int hashCode()
    {
        // The base hash is 0 because this key never has a parent.
        int hashCode = -324743029 + IntegerFormatter.hashCodeOf( multiplier );
        return hashCode * 486187739 + super.hashCode();
    }

    @Override
    public String toString()
    {
        // The base text is empty here because this key never has a parent.
        return StringHelper.format( "{0}ImageCacheDerivedDarkerLighterKey, multiplier: {1}", super.toString(), multiplier );
    }
}
