package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

/**
 * Truevision TGA® 2.0 descriptor. This field is a general purpose descriptor providing pixel and image interleaving
 * order information. The bit designation of the DESCRIPTOR field is :
 *
 * Bits       Description
 * ---------------------------------------------------------------------------
 * 0 - 3                            Pixel level attribute bit.
 * 4 - 5                            Interleaving order.
 */
public class PixelDescriptor implements DeepCloneable
{
    public static final int FLAG_VALUE = 1;

    /**
     * Interleaving uses bits 4-5 and the attribute uses bits 0-3; bits 6-7 are dropped.
     */
    private static final int INTERLEAVING_MASK = 0x30;
    private static final int ATTRIBUTE_MASK = 0xF;
    private static final int INTERLEAVING_SHIFT = 4;

    private byte attributeBits = 0;

    private byte interleaving = 0;

    public PixelDescriptor()
    {
    }

    public PixelDescriptor(byte value)
    {
        // Example: 0x28 gives interleaving (0x28 & 0x30) >> 4 = 2 and attribute bits 0x28 & 0xF =
        // 8.
        this.interleaving = (byte)((value & 0xFF & INTERLEAVING_MASK) >> INTERLEAVING_SHIFT);
        this.attributeBits = (byte)(value & 0xFF & ATTRIBUTE_MASK);
    }

    /**
     * Gets and sets the Pixel level attribute bit value. Bits 0 - 3
     * @Prop
     */
    public final byte getAttributeBits()
    {
        return attributeBits;
    }

    public final void setAttributeBits(byte value)
    {
        // Setters do not mask, so values wider than their bit field are kept as they are.
        attributeBits = value;
    }

    /**
     * Gets and sets the Interleaving order code definition (0-3). Bits 4 - 5
     * The {@link PixelDescriptor} sets the interleaving order
     * of image data components.
     * @Prop
     */
    public final byte getInterleaving()
    {
        return interleaving;
    }

    public final void setInterleaving(byte value)
    {
        interleaving = value;
    }

    /**
     * Indicates whether values of two instances of PixelDescriptor are equal.
     *
     * @param first  The first instance of {@link PixelDescriptor}.
     * @param second The second instance of {@link PixelDescriptor}.
     * @return {@code true} if values of parameters are equal; otherwise, {@code false}.
     */
    public static boolean equalNullable(PixelDescriptor first, PixelDescriptor second)
    {
        if (ObjectUtils.referenceEquals(first, null))
        {
            return ObjectUtils.referenceEquals(second, null);
        }

        if (ObjectUtils.referenceEquals(second, null))
        {
            return ObjectUtils.referenceEquals(first, null);
        }

        return first.equalsContent(second);
    }

    /**
     * Indicates whether values of two instances of PixelDescriptor are not equal.
     *
     * @param first  The first instance of {@link PixelDescriptor}.
     * @param second The second instance of {@link PixelDescriptor}.
     * @return {@code true} if values of parameters are not equal; otherwise, {@code false}.
     */
    public static boolean notEqualNullable(PixelDescriptor first, PixelDescriptor second)
    {
        return !equalNullable(first, second);
    }

    @Override
    public boolean equals(Object obj)
    {
        return this == obj || obj instanceof PixelDescriptor && this.equalsContent((PixelDescriptor)obj);
    }

    public final boolean equalsContent(PixelDescriptor obj)
    {
        return interleaving == obj.interleaving
            && attributeBits == obj.attributeBits;
    }

    @Override
    public int hashCode()
    {
        int result = 17;

        result = result * 23 + EnumHelper.getHashCode(interleaving);
        result = result * 23 + ByteHash.getHashCode(attributeBits);

        return result;
    }

    /**
     * Creates a copy of this PixelDescriptor instance.
     *
     * @return A copy of this PixelDescriptor instance.
     */
    public final PixelDescriptor copy()
    {
        return new PixelDescriptor(toByte());
    }

    /**
     * A round trip through this method and the byte constructor rebuilds the same fields only when
     * interleaving is 0-3 and attribute bits are 0-15.
     */
    public final byte toByte()
    {
        // Attribute bits are not masked here, so a value above 15 spills into the interleaving
        // bits.
        return (byte)(((interleaving & 0xFF) << INTERLEAVING_SHIFT) | (attributeBits & 0xFF));
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
