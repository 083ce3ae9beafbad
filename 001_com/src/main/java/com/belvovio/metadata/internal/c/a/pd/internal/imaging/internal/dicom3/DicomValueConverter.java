/*
 * Gives DicomImageWriter the byte count and byte form of an element value: getValueLength sizes
 * the group length and getValueBytes supplies what is written. Both test the value as String
 * (ASCII encoded), then byte array, then Short, Long and Integer in that order, and throw for null
 * or any other type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

final class DicomValueConverter {
    /**
     * One ASCII encoding is shared by both methods, so string lengths and bytes come from the same
     * conversion.
     */
    private static final CodePageEncoding encoding = CodePageEncoding.getAscii();

    private DicomValueConverter() {
    }

    public static int getValueLength(Object value) {
        if (value == null) throw new ArgumentNullException("value");

        String stringValue =  ValueConverter.tryCast(value, String.class);
        // The count comes from the encoding, not from the number of chars in the string.
        if (stringValue != null) return encoding.getByteCount(stringValue);

        byte[] bytesValue = ValueConverter.tryCast(value, byte[].class);
        if (bytesValue != null) return bytesValue.length;

        // Numbers count as fixed sizes here: 2 for Short and 4 for Long or Integer.
        if (ValueConverter.isInstanceOf(value, Short.class)) return 2;
        if (ValueConverter.isInstanceOf(value, Long.class)) return 4;
        if (ValueConverter.isInstanceOf(value, Integer.class)) return 4;

        // The message names the runtime type of the rejected value.
        throw new NotSupportedException(StringHelper.format("Value type {0} is not supported", new Object[]{ObjectUtils.getTypeDescriptor(value).getName()}));
    }

    public static byte[] getValueBytes(Object value) {
        if (value == null) throw new ArgumentNullException("value");

        String stringValue = ValueConverter.tryCast(value, String.class);
        if (stringValue != null) return encoding.getBytes(stringValue);

        byte[] bytesValue = ValueConverter.tryCast(value, byte[].class);
        // The caller's array is returned itself, so later changes to it show up in whatever holds
        // this result.
        if (bytesValue != null) return bytesValue;

        // Each boxed number is unboxed through requireNotNull before conversion to bytes.
        if (ValueConverter.isInstanceOf(value, Short.class)) return ByteConverter.getBytesShort(ValueConverter.requireNotNull(value, Short.TYPE));
        if (ValueConverter.isInstanceOf(value, Long.class)) return ByteConverter.getBytesLong(ValueConverter.requireNotNull(value, Long.TYPE));
        if (ValueConverter.isInstanceOf(value, Integer.class)) return ByteConverter.getBytesInt(ValueConverter.requireNotNull(value, Integer.TYPE));

        throw new NotSupportedException(StringHelper.format("Value type {0} is not supported", new Object[]{ObjectUtils.getTypeDescriptor(value).getName()}));
    }
}
