package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

/**
 * The first 18 bytes of the Truevision TGA® data file stream header file.
 *
 * This header is defined as follows:
 *
 * Location                       Description
 * ---------------------------------------------------------------------------
 * Byte 1					        The length of the Image ID Field.
 * Byte 2					        The Color Map Type value.
 * Byte 3					        Image Type Codes.
 * Bytes 4-8				        Int, color map specification.
 * Bytes 9-18				        Int tuple, image specification.
 *
 */
public class TgaHeader implements DeepCloneable
{
    /**
     * 3 single-byte fields + 5 color map bytes + 10 image spec bytes = 18.
     */
    public static final int LENGTH = 18;

    private static final int colorMapSpecOffset = 3;
    /**
     * Image spec starts at 3 + 5 = 8.
     */
    private static final int imageSpecOffset = colorMapSpecOffset + ColorMapSpecification.LENGTH;

    private final Object colorMapSpecLock = new Object();
    private final Object imageSpecLock = new Object();

    /**
     * Defaults keep toBytes from seeing null unless a setter puts null in.
     */
    private ColorMapSpecification colorMapSpec = new ColorMapSpecification();

    private byte colorMapType = ColorMapType.NO_COLOR_MAP;

    private byte idLength;

    private TgaHeader2 imageSpec = new TgaHeader2();

    private byte imageType = 0;

    public TgaHeader()
    {
    }

    public TgaHeader(byte[] headerBytes)
    {
        if (headerBytes == null)
        {
            throw new ArgumentNullException("headerBytes");
        }
        // Only an exact 18-byte header is accepted.
        if (headerBytes.length != LENGTH)
        {
            throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"headerBytes Length must be equal ", IntFormatter.FormatString(LENGTH), "."})) ;
        }

        this.idLength = headerBytes[0];
        this.colorMapType = headerBytes[1];
        this.imageType = headerBytes[2];
        this.colorMapSpec = new ColorMapSpecification(ArrayUtils.copyRange(headerBytes, colorMapSpecOffset, ColorMapSpecification.LENGTH));
        // Image spec is the last 10 bytes, 8 through 17.
        this.imageSpec = new TgaHeader2(ArrayUtils.copyRange(headerBytes, imageSpecOffset, 10));
    }

    /**
     * Gets the color map specification contains information about the organization of the data in the color map field.
     * @Prop
     */
    public final ColorMapSpecification getColorMapSpec()
    {
        synchronized (colorMapSpecLock)
        {
            // Returns the stored object itself, so changes made through it affect this header.
            return colorMapSpec;
        }
    }

    public final void setColorMapSpec(ColorMapSpecification value)
    {
        synchronized (colorMapSpecLock)
        {
            this.colorMapSpec = value;
        }
    }

    /**
     * Indicates whether image file has Color map field (true) or not (false).
     * @Prop
     */
    public final boolean hasColorMap()
    {
        // Any color map type other than 1 reads as no color map.
        return colorMapType == ColorMapType.COLOR_MAP;
    }

    /**
     * Only 0 or 1 is ever stored here, while the byte constructor may store any byte read from the
     * file.
     */
    public final void setHasColorMap(boolean value)
    {
        byte result = ColorMapType.NO_COLOR_MAP;

        if (value)
        {
            result = ColorMapType.COLOR_MAP;
        }

        this.colorMapType = result;
    }

    /**
     * Gets the field which identifies the number of bytes contained in Field 6, the Image ID Field.
     * @Prop
     */
    public final byte getIdLength()
    {
        return idLength;
    }

    public final void setIdLength(byte value)
    {
        idLength = value;
    }

    /**
     * Gets the data which contains information for locating the image data within a data block.
     * @Prop
     */
    public final TgaHeader2 getImageSpec()
    {
        synchronized (imageSpecLock)
        {
            return imageSpec;
        }
    }

    public final void setImageSpec(TgaHeader2 value)
    {
        synchronized (imageSpecLock)
        {
            this.imageSpec = value;
        }
    }

    /**
     * Gets the field which is the integer type code for the image type.
     * @Prop
     */
    public final byte getImageType()
    {
        return imageType;
    }

    public final void setImageType(byte value)
    {
        imageType = value;
    }

    /**
     * Indicates whether values of two instances of TgaHeader are equal.
     *
     * @param first  The first instance of {@link TgaHeader}.
     * @param second The second instance of {@link TgaHeader}.
     * @return {@code true} if values of parameters are equal; otherwise, {@code false}.
     */
    public static boolean equalNullable(TgaHeader first, TgaHeader second)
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
     * Indicates whether values of two instances of TgaHeader are not equal.
     *
     * @param first  The first instance of {@link TgaHeader}.
     * @param second The second instance of {@link TgaHeader}.
     * @return {@code true} if values of parameters are not equal; otherwise, {@code false}.
     */
    public static boolean notEqualNullable(TgaHeader first, TgaHeader second)
    {
        return !equalNullable(first, second);
    }

    @Override
    public boolean equals(Object obj)
    {
        return this == obj || obj instanceof TgaHeader && this.equalsContent((TgaHeader)obj);
    }

    /**
     * obj must not be null; null sub-specs are compared through the null-aware helpers.
     */
    public final boolean equalsContent(TgaHeader obj)
    {
        return idLength == obj.idLength
            && colorMapType == obj.colorMapType
            && imageType == obj.imageType
            && ColorMapSpecification.equalNullable(colorMapSpec, obj.colorMapSpec)
            && TgaHeader2.areEqual(imageSpec, obj.imageSpec);
    }

    /**
     * Null sub-specs are skipped when mixing.
     */
    @Override
    public int hashCode()
    {

        int result = 17;

        result = result * 23 + ByteHash.getHashCode(idLength);
        result = result * 23 + EnumHelper.getHashCode(colorMapType);
        result = result * 23 + EnumHelper.getHashCode(imageType);

        synchronized (colorMapSpecLock)
        {
            if (colorMapSpec != null)
            {
                result = result * 23 + colorMapSpec.hashCode();
            }
        }

        synchronized (imageSpecLock)
        {
            if (imageSpec != null)
            {
                result = result * 23 + imageSpec.hashCode();
            }
        }

        return result;
    }

    /**
     * Creates a copy of this TgaHeader instance.
     *
     * @return A copy of this TgaHeader instance.
     */
    public final TgaHeader copy()
    {
        // The copy goes through toBytes and the byte constructor, so the sub-specs are new
        // objects, not shared references.
        return new TgaHeader(toBytes());
    }

    public final byte[] toBytes()
    {
        byte[] colorMapSpecBytes;
        synchronized (colorMapSpecLock)
        {
            // A null sub-spec is written as zero bytes of the same length, so the output stays 18
            // bytes.
            if (colorMapSpec == null)
            {
                colorMapSpecBytes = new byte[ColorMapSpecification.LENGTH];
            }
            else
            {
                colorMapSpecBytes = colorMapSpec.toBytes();
            }
        }

        byte[] imageSpecBytes;
        synchronized (imageSpecLock)
        {
            if (imageSpec == null)
            {
                imageSpecBytes = new byte[10];
            }
            else
            {
                imageSpecBytes = imageSpec.toByteArray();
            }
        }

        // Field order matches the byte constructor: id length, map type, image type, color map
        // spec, image spec.
        return new BufferWriter()
            .writeObjects(new Object[]{Byte.valueOf(idLength), Byte.valueOf(colorMapType), Byte.valueOf(imageType), colorMapSpecBytes, imageSpecBytes})
            .toBytes();
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
