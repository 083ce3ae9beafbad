package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.KeywordEnum;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

/**
 * Base for converters that map one keyword enumeration to and from its text. Each subclass must
 * directly extend this class with a concrete type argument, because the element type for parsing
 * is read from that argument.
 */
public abstract class KeywordConverter<T extends KeywordEnum> implements TypeHandler {
    /**
     * Parses the specified enumeration value.
     *
     * @param text The enumeration value text.
     * @return The parsed enumeration value.
     */
    public T parseValue(String text) {
        // The one-element array is an out slot for tryParse. Its runtime element type is the
        // converter's type argument, so a subclass can cast it to its own array type.
        T[] result = createArray(getClass(), 1);
        boolean parseFailed = !tryParse(text, result);
        T value = result[0];
        // Text that matches no keyword ends here with an exception instead of returning an unset
        // slot.
        if (parseFailed) {
            throw new ArgumentException("value");
        }

        return value;
    }

    /**
     * Gets the value of the specified enumeration.
     *
     * @param value The value to format.
     * @return The formatted value.
     */
    public String format(T value) {
        return format(value);
    }

    /**
     * Gets the type argument of the converter.
     *
     * @param type The converter type.
     * @return The type argument of the converter.
     */
    public static Class<? extends KeywordEnum> getValueClass(Class type) {
        // Works only if the given class directly extends KeywordConverter with a concrete type
        // argument. A raw subclass or a deeper subclass makes the cast to ParameterizedType fail.
        ParameterizedType pType = (ParameterizedType) type.getGenericSuperclass();
        return (Class<? extends KeywordEnum>) pType.getActualTypeArguments()[0];
    }

    /**
     * Creates an array of elements of the specified type.
     *
     * @param type The element type.
     * @param length The number of elements in the array.
     * @return A new array of elements of the specified type.
     */
    public T[] createArray(Class type, int length) {
        return (T[])Array.newInstance(getValueClass(type), length);
    }

    @Override
    public Object parseObject(String s) {
        return parseValue(s);
    }

    /**
     * The cast to T is unchecked here. An argument of the wrong type fails only when the typed
     * overload is reached.
     */
    @Override
    public String format(Object value) {
        return format((T) value);
    }
}
