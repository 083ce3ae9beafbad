/*
 * Converts single values and array slices to a requested class, mainly by delegating to
 * Convert.changeType with the class mapped through ColorMath.typeOf. Byte targets get special
 * narrowing first. convertArray builds a fresh array, converting each element and mapping nulls to
 * the element type's default, and convertAll applies it to a whole array. The numeric checks
 * recognise only byte, int, float and double, in primitive or boxed form.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.lib.internal.interop.ColorMath;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.Convert;

import java.lang.reflect.Array;

/**
 * <p>
 * Implements conversion of values and arrays between various primitive and object types.
 */
public final class ValueConverter
{

    public static <T> T convertValue(Class<T> targetType, Object value)
    {
        if (value == null) throw new ArgumentNullException2("value");

        // An Object target needs no conversion, so the value is returned unchanged.
        if (targetType == Object.class)
        {
            return (T)value;
        }

        // Values above the signed byte range are narrowed to byte before conversion.
        if (value instanceof Number)
        {
            Number n = (Number)value;
            int nValue = n.intValue();
            // Only byte targets are affected: 200 is cast to (byte)-56 before conversion, while
            // values up to 127 take the general path below.
            if ((targetType == Byte.class || targetType == byte.class) && nValue > 127)
            {
                return (T)Convert.changeType((byte)nValue, ColorMath.typeOf(targetType));
            }
        }
        else if (value instanceof Character)
        {
            Character c = (Character)value;
            if ((targetType == Byte.class || targetType == byte.class))
            {
                // A char is cut to its low 8 bits for byte targets, so 'A' (65) stays 65.
                return (T)Convert.changeType((byte)c.charValue(), ColorMath.typeOf(targetType));
            }
        }

        return (T)Convert.changeType(value, ColorMath.typeOf(targetType));
    }

    public static <T> T convertArray(Class<?> elementType, Object originalArray, int index, int length)
    {
        if (originalArray == null) throw new ArgumentNullException2("array");

        // The result always has exactly length slots, whatever the source's size.
        Object result = ColorMath.createArray(elementType, new int[]{length});
        for (int i = 0; i < length; i++)
        {
            // Source positions run from index to index+length-1; a position past the source's end
            // makes Array.get throw.
            Object original = Array.get(originalArray, index + i);
            // Null elements become the element type's default value instead of being passed to
            // convertValue, which rejects null.
            Object resultObj = (original == null
                ? ColorMath.defaultValue(elementType)
                : convertValue(elementType, original));
            Array.set(result, i, resultObj);
        }
        return (T)result;
    }

    public static <T> T convertAll(Class<?> arrayType, Object originalArray)
    {
        // arrayType is used as the element type of the result, and the whole source, from position
        // 0, is converted.
        return (T)convertArray(arrayType, originalArray, 0, Array.getLength(originalArray));
    }

    /**
     * Checks if operand is number (integer or floating numeral). Supports either raw numerals or their boxed values.
     * 
     * @param value
     *            Value to check.
     * @return True of value is numeral.
     */
    public static boolean isNumeric(Object value)
    {
        if (value == null) throw new ArgumentNullException2("value");

        // The runtime class is tested, so a boxed Integer counts as numeric.
        return isNumericType(value.getClass());
    }

    public static boolean isNumericType(Class<?> type)
    {
        if (type == null) throw new ArgumentNullException2("type");

        return isIntegerType(type) || isFloatingType(type);
    }

    public static boolean isIntegerType(Class<?> integerType)
    {
        // short, long and their boxed forms are not in this list, so they are not treated as
        // integers.
        return (
            integerType == byte.class ||
                integerType == int.class ||
                integerType == Byte.class ||
                integerType == Integer.class);
    }

    public static boolean isFloatingType(Class<?> integerType)
    {
        return (
            integerType == float.class ||
                integerType == double.class ||
                integerType == Float.class ||
                integerType == Double.class);
    }

}
