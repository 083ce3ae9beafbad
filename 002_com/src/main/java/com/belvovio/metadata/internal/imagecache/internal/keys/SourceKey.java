/*
 * Identifies a cached source by a digest of its bytes, optionally paired with a CacheKey that
 * describes a variant derived from it. fromBytes computes the digest once. derive reuses that
 * digest and attaches a derived key without hashing again, so every variant of one source shares
 * the digest. Equality and hash use both the digest and the derived key.
 */
package com.belvovio.metadata.internal.imagecache.internal.keys;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.cryptography.Report;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;

public final class SourceKey
{
    private String digest;
    private CacheKey derived;

    private SourceKey( byte[] bytes )
    {
        super();

        if ( bytes == null )
        {
            // Null bytes throw here, before any hashing.
            throw new ArgumentNullException( "bytes" );
        }

        this.digest = computeDigest( bytes );
    }

    /**
     * origins must not be null. Its derived key is not carried over, so deriving twice keeps only
     * the last derived key, and longer chains have to be built through the CacheKey parents.
     */
    private SourceKey( SourceKey origins, CacheKey derived )
    {
        this.digest = origins.digest;
        this.derived = derived;
    }

    /**
     * The hash provider is disposed in the finally block even if hashing throws, and the hash
     * bytes are turned into text by ValueConverter.
     */
    private String computeDigest( byte[] bytes )
    {
        Report hashProvider = new Report();
        try
        {
            return ValueConverter.bytesToString( hashProvider.computeHash( bytes ) );
        }
        finally
        {
            if ( hashProvider != null )
            {
                hashProvider.dispose();
            }
        }
    }

    @Override
    public int hashCode()
    {
        int hashCode = -324743029 + digest.hashCode();
        // A source without a derived key adds 0, the same as a derived key whose hash is 0.
        return hashCode * 486187739 + ( this.derived == null ? 0 : this.derived.hashCode() );
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }

        SourceKey otherKey = TypeConverter.castTo( obj, SourceKey.class );
        if ( otherKey == null )
        {
            return false;
        }

        boolean derivedEquals;
        // Both keys without a derived key count as equal here. When only one side has one, they
        // differ. Otherwise the derived keys decide.
        if ( derived == null && otherKey.derived == null )
        {
            derivedEquals = true;
        }
        else if ( derived == null | otherKey.derived == null )
        {
            derivedEquals = false;
        }
        else
        {
            derivedEquals = derived.equals( otherKey.derived );
        }

        return StringHelper.stringEquals( digest, otherKey.digest ) && derivedEquals;
    }

    @Override
    public String toString()
    {
        // A plain source prints just its digest, and a derived one prints both parts.
        return derived == null ? digest : StringHelper.format( "base: {0} [derived: {1}]", digest, derived );
    }

    public static SourceKey fromBytes(byte[] bytes)
    {
        return new SourceKey(bytes);
    }

    /**
     * Builds a new key and leaves origin unchanged.
     */
    public static SourceKey derive(SourceKey origin, CacheKey derived)
    {
        return new SourceKey( origin, derived);
    }
}
