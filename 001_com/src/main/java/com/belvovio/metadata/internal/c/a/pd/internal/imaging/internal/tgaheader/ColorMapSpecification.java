package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

/**
 * The color map specification of a Truevision TGA® file header.
 *
 * If your file uses a color map, these values are defined as follows:
 *
 * Location                       Description
 * ---------------------------------------------------------------------------
 * Bytes 3-4				        The integer index of the first color map entry
 * Bytes 5-6				        The integer number of color map entries
 * Byte 7					        The number of bits in each color map entry.
 *
 */
public class ColorMapSpecification implements DeepCloneable
{
    /**
     * Two 2-byte integers plus one entry-size byte: 2 + 2 + 1 = 5.
     */
    public static final int LENGTH = 5;

    private static final int firstEntryIndexOffset = 0;
    private static final int colorMapLengthOffset = 2;

    private byte entrySize = 0x0;

    private int colorMapLength;

    private int firstEntryIndex;

    public ColorMapSpecification()
    {
    }

    public ColorMapSpecification(byte[] colorMapSpecificationBytes)
    {
        if (colorMapSpecificationBytes == null)
        {
            throw new ArgumentNullException("colorMapSpecificationBytes");
        }
        // Only an exact 5-byte buffer is accepted.
        if (colorMapSpecificationBytes.length != LENGTH)
        {
            throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"colorMapSpecificationBytes Length must be equal ", IntFormatter.FormatString(LENGTH), "."})) ;
        }

        // Index is read with toInt32 at offset 0; length is read as a little-endian 2-byte value at offset 2.
        this.firstEntryIndex = ByteConverter.toInt32(colorMapSpecificationBytes, firstEntryIndexOffset);
        this.colorMapLength = (colorMapSpecificationBytes[colorMapLengthOffset] & 0xFF)
                | ((colorMapSpecificationBytes[colorMapLengthOffset + 1] & 0xFF) << 8);
        // Byte 4 holds the entry size in bits.
        this.entrySize = colorMapSpecificationBytes[4];
    }

    /**
     * Gets and sets the number of bits in each color map entry.
     * @Prop
     */
    public final byte getEntrySize()
    {
        return entrySize;
    }

    public final void setEntrySize(byte value)
    {
        entrySize = value;
    }

    /**
     * Gets and sets the length of the color map.
     * @Prop
     */
    public final int getColorMapLength()
    {
        return colorMapLength;
    }

    public final void setColorMapLength(int value)
    {
        colorMapLength = value;
    }

    

    /**
     * Gets and sets the index of the color map's first entry.
     * @Prop
     */
    public final int getFirstEntryIndex()
    {
        return firstEntryIndex;
    }

    public final void setFirstEntryIndex(int value)
    {
        firstEntryIndex = value;
    }

    /**
     * Indicates whether values of two instances of ColorMapSpecification are equal.
     *
     * @param first  The first instance of {@link ColorMapSpecification}.
     * @param second The second instance of {@link ColorMapSpecification}.
     * @return {@code true} if values of parameters are equal; otherwise, {@code false}.
     */
    public static boolean equalNullable(ColorMapSpecification first, ColorMapSpecification second)
    {
        // Two nulls are equal; one null and one instance are not.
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
     * Indicates whether values of two instances of ColorMapSpecification are not equal.
     *
     * @param first  The first instance of {@link ColorMapSpecification}.
     * @param second The second instance of {@link ColorMapSpecification}.
     * @return {@code true} if values of parameters are not equal; otherwise, {@code false}.
     */
    public static boolean notEqualNullable(ColorMapSpecification first, ColorMapSpecification second)
    {
        return !equalNullable(first, second);
    }

    @Override
    public boolean equals(Object obj)
    {
        return this == obj || obj instanceof ColorMapSpecification && this.equalsContent((ColorMapSpecification)obj);
    }

    /**
     * obj must not be null; all three fields are compared.
     */
    public final boolean equalsContent(ColorMapSpecification obj)
    {
        return firstEntryIndex == obj.firstEntryIndex &&
                colorMapLength == obj.colorMapLength &&
                entrySize == obj.entrySize;
    }

    /**
     * Mixes the same three fields that equalsContent compares.
     */
    @Override
    public int hashCode()
    {
        int result = 17;

        result = result * 23 + CharParser.getHashCode(firstEntryIndex);
        result = result * 23 + CharParser.getHashCode(colorMapLength);
        result = result * 23 + EnumHelper.getHashCode(entrySize);

        return result;
    }

    /**
     * Creates a copy of this ColorMapSpecification instance.
     *
     * @return A copy of this ColorMapSpecification instance.
     */
    public final ColorMapSpecification copy()
    {
        return new ColorMapSpecification(toBytes());
    }

    public final byte[] toBytes()
    {
        // writeValues with 8 writes the two integers; entrySize follows as one byte, giving the
        // 5-byte layout.
        return new BufferWriter()
            .writeValues(8, new Object[]{Integer.valueOf(firstEntryIndex), Integer.valueOf(colorMapLength)})
            .writeObjects(new Object[]{Byte.valueOf(entrySize)})
            .toBytes();
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
