/*
 * Cache entry that carries an image, raw bytes or both, along with an identifier made fresh for
 * every instance. The has-checks tell callers which parts exist, and the getters throw instead of
 * returning null for a missing part. estimateSize gives the cache a size measure, preferring the
 * byte length over image dimensions.
 */
package com.belvovio.metadata.internal.imagecache.internal.keys;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.caching.CacheItem;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;

public final class CacheSource implements CacheItem
{
    private AbstractImageWriter image;
    private byte[] data;
    /**
     * Made anew by every constructor, so two sources with the same content still get different
     * ids.
     */
    private final String uniqueId;
    /**
     * Only the constructor that takes it sets this; every other constructor leaves it false.
     */
    private boolean shared;

    public CacheSource(final AbstractImageWriter image, final byte[] data)
    {
        this.image = image;
        this.data = data;
        this.uniqueId = this.newId();
    }

    public CacheSource(final byte[] data)
    {
        this.data = data;
        this.uniqueId = this.newId();
    }

    public CacheSource(final AbstractImageWriter image)
    {
        this.image = image;
        this.uniqueId = this.newId();
    }

    public CacheSource(final AbstractImageWriter image, boolean shared)
    {
        this.image = image;
        this.shared = shared;
        this.uniqueId = this.newId();
    }

    public final boolean getShared()
    {
        return this.shared;
    }

    public final boolean hasImage()
    {
        return image != null;
    }

    /**
     * Throws rather than returning null, so callers should check hasImage first.
     */
    public final AbstractImageWriter getImage()
    {
        if (!this.hasImage())
        {
            throw new InvalidOperationException2();
        }

        return image;
    }

    /**
     * Passing null clears the image, and hasImage then returns false.
     */
    public final void setImage(final AbstractImageWriter value)
    {
        this.image = value;
    }

    public final boolean hasData()
    {
        return data != null;
    }

    public final byte[] getData()
    {
        if (!this.hasData())
        {
            throw new InvalidOperationException2();
        }

        return data;
    }

    public final String getUniqueId()
    {
        return this.uniqueId;
    }

    private String newId()
    {
        // The "N" format gives the GUID as plain digits without separators.
        return Guid.newGuid().toString("N");
    }

    /**
     * Bytes take priority: 1000 bytes give 1000 even when an image is present. An image alone at
     * 20 by 30 gives 600, and neither part gives 0.
     */
    @Override
    public final long estimateSize()
    {
        if (this.hasData())
        {
            return TypeConverter.toInt64Clamped(this.data.length, 9);
        }

        if (this.hasImage())
        {
            return TypeConverter.toInt64Clamped(this.image.getHeight8() * this.image.getWidth10(), 9);
        }

        return 0;
    }
}
