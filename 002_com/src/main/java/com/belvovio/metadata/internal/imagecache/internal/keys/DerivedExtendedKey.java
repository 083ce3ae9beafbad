/*
 * Cache key for an image variant identified by a target width and height. It always has no parent,
 * so the base comparison is true for any two instances and equality comes down to the two floats
 * compared through FloatChecks. The hash mixes both floats with the base hash the same way the
 * other key types do.
 */
package com.belvovio.metadata.internal.imagecache.internal.keys;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class DerivedExtendedKey extends CacheKey
{
    private final float width, height;

    public DerivedExtendedKey( float width, float height )
    {
        super();
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }

        DerivedExtendedKey otherKey = TypeConverter.castTo( obj, DerivedExtendedKey.class );
        if ( otherKey == null )
        {
            return false;
        }

        // The type check above keeps a key of another subtype from matching, since the base
        // comparison alone would accept any two roots.
        return super.equals( obj ) && FloatChecks.areEqual( width, otherKey.width ) && FloatChecks.areEqual( height, otherKey.height );
    }

    @Override
    public int hashCode()
    {
        int hashCode = -324743029 + FloatChecks.hashCodeOf( this.width );
        hashCode = hashCode * 486187739 + FloatChecks.hashCodeOf( this.height );
        // The base hash is 0 for a root, so only the two floats affect the result.
        return hashCode * 486187739 + super.hashCode();
    }

    @Override
    public String toString()
    {
        // The base text is empty for a root, so the string starts with the label.
        return StringHelper.format( "{0}ImageCacheDerivedExtendedKey, width: {1}, height: {2}", super.toString(), width, height );
    }
}
