/*
 * Turns header values into bytes, using ASCII for strings and returning byte arrays as they are.
 * getLength reports the byte count that DicomWriter uses for the group length, while toBytes
 * produces the bytes that are actually written, so the two must agree for each value type. Short
 * values take 2 bytes; Long and Integer values each take 4, with Long written as unsigned 32-bit
 * and Integer as signed 32-bit.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicomencoding;

import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.tables.TableReader;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.text.Encoding;

public final class ValueConverter {
    private static final Encoding textEncoding = Encoding.getAscii();

    public static int getLength(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Strings are tested before byte arrays, and both before the boxed numbers.
        String text = ObjectConverter.tryCast(value, String.class);
        if (text != null) {
            return textEncoding.getByteCount(text);
        } else {
            byte[] bytes = ObjectConverter.tryCast(value, byte[].class);
            if (bytes != null) {
                return bytes.length;
            } else if (ObjectConverter.isInstance(value, Short.class)) {
                return 2;
            } else if (ObjectConverter.isInstance(value, Long.class)) {
                return 4;
            } else if (ObjectConverter.isInstance(value, Integer.class)) {
                return 4;
            } else {
                throw new NotSupportedException2(StringHelper.format("Value type {0} is not supported", AnnotationTypeMatcher.typeOf(value).getName()));
            }
        }
    }

    public static byte[] toBytes(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        String text = ObjectConverter.tryCast(value, String.class);
        if (text != null) {
            return textEncoding.getBytes(text);
        }

        byte[] bytes = ObjectConverter.tryCast(value, byte[].class);
        if (bytes != null) {
            // The caller's array is returned itself, not a new one.
            return bytes;
        }

        // Each int becomes 2 bytes, so an array of 3 ints yields 6 bytes, filled by TableReader.
        int[] ints = ObjectConverter.tryCast(value, int[].class);
        if (ints != null) {
            byte[] result = new byte[ints.length * 2];
            TableReader.defaultReader.searchRange(ints, result);
            return result;
        }

        if (ObjectConverter.isInstance(value, Short.class)) {
            // The short is widened to int before conversion, so a negative short is passed as a
            // negative int.
            return ByteConverter.toUInt16Bytes((int) ObjectConverter.unbox(value, short.class).shortValue());
        }
        if (ObjectConverter.isInstance(value, Long.class)) {
            return ByteConverter.toUInt32Bytes(ObjectConverter.unbox(value, long.class).longValue());
        }
        if (ObjectConverter.isInstance(value, Integer.class)) {
            return ByteConverter.toInt32Bytes(ObjectConverter.unbox(value, int.class).intValue());
        }
        throw new NotSupportedException2(StringHelper.format("Value type {0} is not supported", AnnotationTypeMatcher.typeOf(value).getName()));
    }
}
