package com.belvovio.metadata.core;

import java.util.Iterator;

/**
 * Represents EXIF ifd metadata properties dictionary
 */
public final class ExifIfdPackage extends ExifDictionaryBasePackage {
    /**
     * Package-private, so instances are created inside this package only.
     */
    ExifIfdPackage()
    {
        this(new TiffTag[0]);
    }
    
    ExifIfdPackage(TiffTag[] tags)
    {
        super(tags);
    }
    
    /**
     * Indicates the name of the camera owner, stored as an ASCII string.
     */
    public final String getCameraOwnerName()
    {
        return getAsciiValue(TiffTagID.CameraOwnerName);
    }
    
    public final void setCameraOwnerName(String value)
    {
        setAsciiTag(TiffTagID.CameraOwnerName, value);
    }
    
    /**
     * Indicates the serial number of the body of the camera that was used to take the picture,
     * stored as an ASCII string.
     */
    public final String getBodySerialNumber()
    {
        return getAsciiValue(TiffTagID.BodySerialNumber);
    }
    
    public final void setBodySerialNumber(String value)
    {
        setAsciiTag(TiffTagID.BodySerialNumber, value);
    }
    
    /**
     * Indicates the color filter array (CFA) geometric pattern of the image sensor when a
     * one-chip color area sensor is used, and indicates a two-dimensional array
     * of width * height pixels indicating one pattern.
     *  The CFA pattern is indicated by repeating the smallest units of the geometric
     * pattern (cycles) of the color filter array. Code 0 indicates a red filter, and
     * Codes 1, 2, and 3 indicate green, blue, and white filters, respectively.  The structure
     * of CFAPattern is indicated as follows:
     * {a1, a2, a3, ... , an, b1, b2, ... , bm, c1, c2, ... , cw, d1, d2, ... dh} where {a, b, c, and d}
     * are unsigned short integers, and n * m + w * h equals the number of pixels in the array.
     */
    public final byte[] getCfaPattern()
    {
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, TiffTagID.CfaPattern));
    }
    
    public final void setCfaPattern(byte[] value)
    {
        setArrayTag(TiffTagID.CfaPattern, TiffTagType.Undefined, org.apache.commons.lang3.ArrayUtils.toObject(value));
    }
    
    /**
     * Indicates keywords or comments on the image. This is distinguished from the ImageDescription
     * tag in that this can include the information of a user component manipulating
     * the [RD File Specification] in order to include other elements defined in the specification.
     * For comments, the user component writes the three types (Unicode, JIS X 208-1 1996, and
     * ASCII) following &quot;LITERAL character string&quot; of Spec. 5.2.13-b,
     * without appending a null character string.
     */
    public final String getUserComment()
    {
        TiffTag tag = getByTiffTagID(TiffTagID.UserComment);
        // When the tag or its interpreted value is missing, a fixed default string is returned
        // instead of null.
        return tag != null && tag.getInterpretedValue() != null ? tag.getInterpretedValue().toClass(String.class) : com.belvovio.metadata.internal.c.a.ms.e.au.sFI;
    }
    
    /**
     * Sets property named UserComment. Note that if null is provided, then the property
     * will be removed from metadata collection.
     * 
     * @param value The value to set.
     */
    public final void setUserComment(String value)
    {
        if (value == null)
        {
            removeTagValue(TiffTagID.UserComment);
        }
        else
        {
            // The descriptor's interpreter is needed to encode the string into the raw bytes the
            // tag stores.
            Iterator enumerator = getPropertyDescriptors().iterator();
            try {
                while (enumerator.hasNext()) {
                    PropertyDescriptor pd = (PropertyDescriptor)enumerator.next();
                    TiffTagProperty tagProp = com.belvovio.metadata.internal.c.a.ms.lang.c.k(pd, TiffTagProperty.class);
                    if (tagProp != null && tagProp.getTagID() == TiffTagID.UserComment)
                    {
                        PropertyValue result = tagProp.getInterpreter().toSourceValue(new PropertyValue(value));
                        // If the interpreter cannot encode the value, nothing is written and the
                        // old value stays.
                        if (result != null)
                        {
                            setArrayTag(TiffTagID.UserComment, TiffTagType.Undefined, org.apache.commons.lang3.ArrayUtils.toObject(com.belvovio.metadata.internal.c.a.ms.lang.c.o(result.getRawValue(), byte[].class)));
                        }
                        // Only the first UserComment descriptor is used.
                        break;
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(enumerator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                    ((com.belvovio.metadata.internal.c.a.ms.e.R) enumerator).dispose();
                }
            }
        }
    }
    
    @Override
    Iterable<PropertyDescriptor> createPropertyDescriptors()
    {
        // Supplies the IFD tag descriptors this dictionary starts with.
        return new IfdPropertyDescriptors().getDescriptors();
    }
}
