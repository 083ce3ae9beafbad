/*
 * Holds an image identifier, a color map and pixel data for a TGA image, each behind its own lock
 * object, so access to one field never waits on the other two. The identifier is stored as a
 * FixedLengthString and can be set and read either as text or as raw bytes. Equality and hashing
 * work on contents, and copy (also used by deepClone) builds a new instance with cloned arrays.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tgaextra;

import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.ArrayCopy;
import com.belvovio.metadata.internal.common.image.core.internal.tgastrings.FixedLengthString;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ByteFormatter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.MathHelper;

public class TgaExtraData implements DeepCloneable
{
    /**
     * There is one lock per field. Each accessor takes only the lock of the field it touches, and
     * hashCode and copy take the three locks one after another, never nested.
     */
    private final Object idLock = new Object();
    private final Object colorMapLock = new Object();
    private final Object imageDataLock = new Object();

    private FixedLengthString imageId;
    private byte[] colorMap;
    private byte[] imageData;

    public TgaExtraData()
    {
    }

    /**
     * The identifier goes through setImageIdText, so the same 0xFF length cap applies as for later
     * updates; both arrays are stored as passed, without copying.
     */
    public TgaExtraData(String imageId, byte[] colorMap, byte[] imageData)
    {
        this.setImageIdText(imageId);
        this.colorMap = colorMap;
        this.imageData = imageData;
    }

    /**
     * Returns the stored array itself, as getImageData does, so changes the caller makes to it are
     * seen by this object.
     */
    public final byte[] getColorMap()
    {
        synchronized (this.colorMapLock)
        {
            return this.colorMap;
        }
    }

    public final void setColorMap(byte[] colorMap)
    {
        synchronized (this.colorMapLock)
        {
            this.colorMap = colorMap;
        }
    }

    public final byte[] getImageData()
    {
        synchronized (this.imageDataLock)
        {
            return this.imageData;
        }
    }

    public final void setImageData(byte[] imageData)
    {
        synchronized (this.imageDataLock)
        {
            this.imageData = imageData;
        }
    }

    public final String getImageIdText()
    {
        synchronized (this.idLock)
        {
            return this.imageId == null ? null : this.imageId.toString();
        }
    }

    public final void setImageIdText(String value)
    {
        synchronized (this.idLock)
        {
            if (value == null)
            {
                this.imageId = null;
            }
            else
            {
                // The length handed to FixedLengthString is the text length capped at 255: a
                // 300-character value gets 255, a 10-character value gets 10.
                this.imageId = new FixedLengthString(value, MathHelper.min(0xFF, value.length()));
            }
        }
    }

    public final byte[] getImageId()
    {
        synchronized (this.idLock)
        {
            return this.imageId == null ? null : this.imageId.toByteArray();
        }
    }

    /**
     * Unlike setImageIdText, the byte form applies no length cap; in both setters null clears the
     * identifier.
     */
    public final void setImageId(byte[] array)
    {
        synchronized (this.idLock)
        {
            if (array == null)
            {
                this.imageId = null;
            }
            else
            {
                this.imageId = new FixedLengthString(array);
            }
        }
    }

    public final boolean hasImageId()
    {
        synchronized (this.idLock)
        {
            // False when no identifier is set; otherwise the answer comes entirely from isPadded,
            // so a set identifier alone does not make this true.
            return this.imageId == null ? false : this.imageId.isPadded();
        }
    }

    /**
     * Arrays are compared by content, so distinct arrays holding the same bytes count as equal.
     */
    @Override
	public boolean equals(Object obj)
    {
        return (this == obj || (obj instanceof TgaExtraData && this.contentEquals((TgaExtraData)obj)));
    }

    public final boolean contentEquals(TgaExtraData obj)
    {
        return FixedLengthString.equalsNullable(this.imageId, obj.imageId)
                && ArrayCopy.areEqual(this.colorMap, obj.colorMap)
                && ArrayCopy.areEqual(this.imageData, obj.imageData);
    }

    @Override
	public int hashCode()
    {
        // Starts at 17 and folds in the identifier's hash, then every byte of the color map and
        // then of the image data, each step as 23 * hash + value. Null fields are skipped, so an
        // empty array and null give the same hash.
        int hash = 17;

        synchronized (this.idLock)
        {
            if (this.imageId != null)
            {
                hash = (23 * hash + this.imageId.hashCode());
            }
        }

        synchronized (this.colorMapLock)
        {
            if (this.colorMap != null)
            {
                for (byte currentValue : this.colorMap)
                {
                    hash = 23 * hash + ByteFormatter.getHashCode(currentValue);
                }
            }
        }

        synchronized (this.imageDataLock)
        {
            if (this.imageData != null)
            {
                for (byte currentValue : this.imageData)
                {
                    hash = 23 * hash + ByteFormatter.getHashCode(currentValue);
                }
            }
        }

        return hash;
    }

    public final TgaExtraData copy()
    {
        String imgId = null;

        synchronized (this.idLock)
        {
            if (this.imageId != null)
            {
                // The identifier is carried over as text and passes through the constructor again,
                // where the 0xFF cap is applied anew.
                imgId = this.imageId.toString();
            }
        }

        byte[] colorMapCopy = null;

        synchronized (this.colorMapLock)
        {
            if (this.colorMap != null)
            {
                // Cloning gives the copy its own arrays, so later changes to either instance's
                // arrays do not reach the other.
                colorMapCopy = this.colorMap.clone();
            }
        }

        byte[] imageDataCopy = null;

        synchronized (this.imageDataLock)
        {
            if (this.imageData != null)
            {
                imageDataCopy = this.imageData.clone();
            }
        }

        return new TgaExtraData(imgId, colorMapCopy, imageDataCopy);
    }

    @Override
    public Object deepClone()
    {
        return this.copy();
    }
}
