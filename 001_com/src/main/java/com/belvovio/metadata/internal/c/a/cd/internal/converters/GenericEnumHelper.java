/*
 * Adapts any class registered with the shared Enum registry to EnumHelper by forwarding parsing to
 * Enum.parse and formatting to Enum.toString for the class given at construction.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.converters;

import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.conversion.EnumHelper;
import com.belvovio.metadata.internal.vendor.shaded.runtime.system.Enum;

public class GenericEnumHelper<T> extends EnumHelper {
    private Class enumType;

    public GenericEnumHelper(Class<T> enumType) {
        this.enumType = enumType;
    }

    @Override
    protected int parseName(String name) {
        // Passes true as the third argument and narrows the returned value to int.
        return (int) Enum.parse(enumType, name, true);
    }

    @Override
    protected String formatName(int value) {
        return Enum.toString(enumType, value);
    }
}
