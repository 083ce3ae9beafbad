/*
 * Base of the image-cache keys, which can be chained through an optional parent key. Equality,
 * hash and text here look only at the parent chain, so subclasses compare their own fields and
 * combine the result with these base results. Root keys with no parent all compare equal and hash
 * to 0 at this level.
 */
package com.belvovio.metadata.internal.imagecache.internal.keys;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.text.ByteStringBuilder;

public abstract class CacheKey
{
    private final CacheKey parent;

    protected CacheKey()
    {
        super();
        parent = null;
    }

    protected CacheKey( CacheKey parent )
    {
        this.parent = parent;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }

        CacheKey otherKey = TypeConverter.castTo( obj, CacheKey.class );
        if ( otherKey == null )
        {
            return false;
        }

        // Two root keys are equal here whatever their subclass, so each subclass must check its
        // own type and fields as well.
        if ( parent == null && otherKey.parent == null )
        {
            return true;
        }

        // Exactly one side has a parent, so the chains differ.
        if ( parent == null | otherKey.parent == null )
        {
            return false;
        }

        return parent.equals( otherKey.parent );
    }

    @Override
    public int hashCode()
    {
        int hashCode = -324743029;
        if ( parent == null )
        {
            // A root returns 0, not the seed, so a root key adds nothing to the combined hashes in
            // subclasses.
            return 0;
        }

        return hashCode + parent.hashCode();
    }

    @Override
    public String toString()
    {
        // A root gives an empty prefix, so subclass strings start directly with their own label.
        if ( parent == null )
        {
            return "";
        }

        ByteStringBuilder builder = new ByteStringBuilder();
        appendKeys( parent, builder );
        return builder.toString();
    }

    /**
     * Recurses first, so ancestors come out root-first, each followed by " :: ". The key whose
     * toString was called is not itself appended.
     */
    private void appendKeys( CacheKey key, ByteStringBuilder builder )
    {
        if ( key.parent != null )
        {
            appendKeys( key.parent, builder );
        }

        builder
            .append( key )
            .appendString( " :: " );
    }
}
