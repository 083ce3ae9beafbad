/*
 * Cache key for an image variant identified by a string tag, always with no parent. Equality
 * depends on the type and on the tag compared through StringHelper.stringEquals, and the hash uses
 * the tag's own hash.
 */
package com.belvovio.metadata.internal.imagecache.internal.keys;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class DerivedTransformationsKey extends CacheKey
{
    private final String tag;

    public DerivedTransformationsKey( String tag )
    {
        super();
        this.tag = tag;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }

        DerivedTransformationsKey otherKey = TypeConverter.castTo( obj, DerivedTransformationsKey.class );
        if ( otherKey == null )
        {
            return false;
        }

        // Two keys with null tags pass this comparison here, but hashCode needs a non-null tag.
        return super.equals( obj ) && StringHelper.stringEquals( tag, otherKey.tag );
    }

    @Override
    public int hashCode()
    {
        // Calls tag.hashCode directly, so a key built with a null tag throws here.
        int hashCode = -324743029 + tag.hashCode();
        return hashCode * 486187739 + super.hashCode();
    }

    @Override
    public String toString()
    {
        return StringHelper.format( "{0}ImageCacheDerivedTransformationsKey, tag: {1}", super.toString(), tag );
    }
}
