package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.markup.render.internal.conversion2.Keyword;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

/// <summary>
/// Converts an enumeration value into and from corresponding keyword.
/// </summary>
/// <typeparam name="T">Enumeration type.</typeparam>
public abstract class KeywordConverter<T extends Keyword> implements Converter<T>
{
    /// <summary>
    /// Converts a string into an enumeration value.
    /// </summary>
    /// <param name="value">String representation of the value to be converted.</param>
    /// <returns>Enumeration value represented by the specified string
    ///     representation.</returns>
    @Override
    public T parse(String value) {
        // The element type is read from the generic superclass, so this needs a subclass that
        // names T directly, like the converters here.
        T[] result = newArray(getClass(), 1);
        // The subclasses shown throw on an unknown keyword, so the !success branch is reached only
        // by implementations that return false.
        boolean success = tryParse(value, result);
        T tResult = result[0];
        if (!success)
            throw new ArgumentException("value");
        return tResult;
    }

    /// <summary>
    /// Converts an enumeration value into a string.
    /// </summary>
    /// <param name="value">Enumeration value to be converted.</param>
    /// <returns>String corresponding to the specified enumeration value.</returns>
    public String format(Object value) {
        // An unchecked cast; an object of the wrong type fails with ClassCastException inside
        // toKeyword's parameter binding.
        return toKeyword((T)value);
    }

    /// <summary>
    /// Resolves the enumeration type from the converter's generic superclass.
    /// </summary>
    public static Class<? extends Keyword> getValueType(Class converterClass) {
        // Fails with ClassCastException if the class extends KeywordConverter without a type
        // argument, or extends it through another level.
        ParameterizedType type = (ParameterizedType)converterClass.getGenericSuperclass();
        return (Class<? extends Keyword>)type.getActualTypeArguments()[0];
    }

    public T[] newArray(Class converterClass, int length) {
        // Creates a T[] of the real runtime type, since a generic array cannot be created
        // directly.
        return (T[])Array.newInstance(getValueType(converterClass), length);
    }
}
