package com.belvovio.metadata.internal.c.a.psd.internal.encoding5;

import com.belvovio.metadata.internal.imaging.core.psd.internal.lang.CloneableValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.ObjectUtils;

/**
 * Holds a lookup table in either byte or short form, plus its level. LookupBufferFactory fills
 * exactly one of the two arrays and sets the other to null.
 */
public class LookupBuffer extends CloneableValue
{
    /** The level. **/
    private int level;

    /** Gets the level. **/
    public int getLevel()
    {
        return level;
    }

    /** Sets the level. **/
    public void setLevel(int value)
    {
        level = value;
    }

    /** The byte table. **/
    private byte[] bytes;

    /** Gets the byte table. **/
    public byte[] getBytes()
    {
        return bytes;
    }

    /** Sets the byte table. **/
    public void setBytes(byte[] value)
    {
        bytes = value;
    }

    private short[] shorts;

    public short[] getShorts()
    {
        return shorts;
    }

    public void setShorts(short[] value)
    {
        shorts = value;
    }

    // <summary>
    // Copies to. Internal use only.
    // </summary>

    public void copyTo(LookupBuffer target)
    {
        // The arrays are shared by reference, not duplicated. A copy and its source therefore see
        // each other's writes to table entries.
        target.level = level;
        target.bytes = bytes;
        target.shorts = shorts;
    }

    // <summary>
    // Copies current instance. Internal use only.
    // </summary>
    // <returns>The copy.</returns>
    public LookupBuffer copy()
    {
        LookupBuffer result = new LookupBuffer();
        copyTo(result);
        return result;
    }

    // <summary>
    // Equalses the state.
    // </summary>
    // <param name="other">The other.</param>
    // <returns>
    // <value>true</value> if [equals state] [the specified other]; otherwise, <value>false</value>.
    // </returns>
    private boolean equalsState(LookupBuffer other)
    {
        if (other.level != level ||
            !ObjectUtils.arrayEquals(other.bytes, bytes) ||
            !ObjectUtils.arrayEquals(other.shorts, shorts))
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof LookupBuffer))
        {
            return false;
        }

        return equalsState((LookupBuffer)obj);
    }

    @Override
    public int hashCode()
    {
        // Hashes on level alone. This agrees with equals, because equalsState requires equal
        // levels.
        return level;
    }

    @Override
    public Object Clone()
    {
        // Clone goes through copy, so the clone shares the same arrays.
        LookupBuffer cc = copy();
        return cc;
    }
}
