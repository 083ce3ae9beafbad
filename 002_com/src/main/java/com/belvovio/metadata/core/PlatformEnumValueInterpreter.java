package com.belvovio.metadata.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/// Represents an interpreter that converts values based on the specified enumeration type.
class PlatformEnumValueInterpreter extends ValueInterpreter implements IEnumValueInterpreter {
    public enum PreferredConversionType { Undefined, Integer, Long }

    /// Initializes a new instance of the class.
    /// @param platformEnumType Platform enum type.
    @SuppressWarnings("WeakerAccess")
    PlatformEnumValueInterpreter(com.belvovio.metadata.internal.c.a.ms.e.ay platformEnumType)
    {
        // With one argument, the preferred conversion is Undefined.
        this(platformEnumType, PreferredConversionType.Undefined);
    }

    /// Initializes a new instance of the class.
    /// @param platformEnumType Platform enum type.
    @SuppressWarnings("WeakerAccess")
    PlatformEnumValueInterpreter(com.belvovio.metadata.internal.c.a.ms.e.ay platformEnumType, PreferredConversionType preferred) {
        // Any failure in looking up or calling a public static no-argument getFirst() on the enum
        // class ends in a RuntimeException naming the class.
        Class enumClass = platformEnumType.hJv();
        Method method = null;
        try {
            method = enumClass.getMethod("getFirst");
            if (method == null) {
                throwInvalidEnumClass(enumClass);
            }
        } catch (NoSuchMethodException | SecurityException e) {
            throwInvalidEnumClass(enumClass);
        }
        IEnumValue value = null;
        try {
            // invoke(null) works only if getFirst is static. throwInvalidEnumClass always throws,
            // so method is never null here. A result that is not an IEnumValue fails the cast, and
            // that failure is not caught.
            value = (IEnumValue) method.invoke(null);
            if (value == null) {
                throwInvalidEnumClass(enumClass);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throwInvalidEnumClass(enumClass);
        }
        delegate = new EnumValueConverter(value, preferred);
    }

    private final EnumValueConverter delegate;

    private void throwInvalidEnumClass(Class enumClass) {
        throw new RuntimeException("Invalid enum class: " + enumClass.getSimpleName());

    }

    /// Gets the type of the interpreted value.
    @Override
    public MetadataPropertyType getInterpretedValueType()
    {
        // The interpreted value is always reported as a String, whatever the enum.
        return MetadataPropertyType.String;
    }

    /// Gets the valid range of interpreted values. <value>null</value> if interpreted values are not restricted or unknown.
    @Override
    public final IReadOnlyList<String> getOutputValueRange() {
        return delegate.getOutputValueRange();
    }

    @Override
    PropertyValue toRawValue(PropertyValue value) {
        return delegate.toRawValue(value);
    }

    @Override
    PropertyValue toInterpretedValue(PropertyValue value) {
        return delegate.toInterpretedValue(value);
    }
}
