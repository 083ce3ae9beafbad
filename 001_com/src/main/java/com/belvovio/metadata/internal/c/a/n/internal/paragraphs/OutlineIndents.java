/*
 * Models up to 255 float indent distances plus a 24-bit flag set, all read from one binary
 * property. fromProperty checks the property id, reads a count byte, then the 24 bits, then that
 * many floats, in that order. It builds the instance through the validating constructor and then
 * swaps in the bits it read. Equality compares only the indent values, element by element, and
 * ignores the bits.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.fileDataStore.Tag;
import com.belvovio.metadata.internal.c.a.n.system.collections.BitArray;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.exceptions.ArgumentOutOfRangeException;

public class OutlineIndents implements Equatable<OutlineIndents>
{
    private BitArray bits;
    private float[] indents;

    /**
     * Rejects null or more than 255 entries, then starts with a blank 24-bit set that fromProperty
     * may later replace.
     */
    public OutlineIndents(float[] rgIndents)
    {
        if (rgIndents == null)
            throw new ArgumentNullException("rgIndents");
        if (rgIndents.length > 255)
            throw new ArgumentOutOfRangeException("rgIndents", "rgIndents MUST NOT contain more than 255 items");

        setIndents(rgIndents);
        setBits(new BitArray(24));
    }

    public OutlineIndents(byte count, float[] rgIndents)
    {
        setIndents(rgIndents);
    }

    public byte getCount()
    {
        // The length is cast to byte, so 200 indents report as -56; mask the result with 0xFF to
        // get the unsigned count.
        return (byte) getIndents().length;
    }

    public BitArray getBits()
    {
        return bits;
    }

    private void setBits(BitArray value)
    {
        bits=value;
    }

    public float[] getIndents()
    {
        return indents;
    }

    private void setIndents(float[] value)
    {
        indents=value;
    }

    public static OutlineIndents defaults()
    {
        return new OutlineIndents(new float[] {0.5f, 0, 0.75f, 0.75f});
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // Requires the exact same runtime type, so an instance of a subclass never equals an
        // instance of this class.
        if (!ObjectUtils.getType(obj).isEqual(ObjectUtils.getType(this)))
            return false;
        return equalsIndents((OutlineIndents) obj);
    }

    @Override
    public int hashCode()
    {
        return getIndents().hashCode();
    }

    public boolean equalsIndents(OutlineIndents other)
    {
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        // Arrays of different lengths are unequal before any value is looked at.
        if (getIndents().length != other.getIndents().length)
            return false;

        for (int i = 0; i < getIndents().length; i++)
            if (MathUtils.abs(getIndents()[i] - other.getIndents()[i]) > Float.MIN_VALUE)
                return false;
        return true;
    }

    public static OutlineIndents fromProperty(Tag property)
    {
        if (property.getPropertyId().getValue() != 7186)
            throw new ArgumentException("Property of format RgOutlineIndentDistance is expected");

        PropertyReader reader = new PropertyReader(property.getData().getBytes());
        byte count = reader.readByte();
        BitArray bits = reader.readBits(24);
        // The count byte is masked to 0..255, so a stored 0xC8 gives 200 floats instead of a
        // negative size, and the constructor's 255 limit always holds.
        float[] indents = new float[count & 0xFF];
        for (int i = 0; i < indents.length; i++)
            indents[i] = reader.readFloat();
        OutlineIndents ret = new OutlineIndents(indents);
        // Replaces the blank 24-bit set made by the constructor with the bits read from the data.
        ret.setBits(bits);
        return ret;
    }
}
