/*
 * Describes an array value type whose text is split into names by readNames, with each name
 * checked by XmlNames.isValidName. parse returns the checked String[] directly, while parseCore
 * wraps the same array in a StringArrayValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

class StringArrayTypeInfo extends ArrayTypeInfo {
    @Override
    public int getElementKind() {
        return 5;
    }

    @Override
    @Marker
    public int getTypeId() {
        return 1;
    }

    @Override
    public TypeDescriptor getTypeDescriptor() {
        return ValueConverter.getTypeDescriptor(String[].class);
    }

    @Override
    public Object parse(String text, ConverterContext converterContext, ConvertOptions convertOptions) {
        // The convert options are ignored; only the converter context reaches readNames.
        return validateNames(text, converterContext);
    }

    @Override
    CloneableObject parseCore(String text, ConverterContext converterContext, ConvertOptions convertOptions) {
        return new StringArrayValue(validateNames(text, converterContext));
    }

    /**
     * Throws ArgumentException at the first name that fails the check, so no partial array is ever
     * returned. An empty array from readNames passes through unchanged.
     */
    private String[] validateNames(String s, ConverterContext cxt) {
        String[] names = readNames(s, cxt);
        for (int i = 0; i < names.length; i++) {
            if (!XmlNames.isValidName(names[i])) {
                throw new ArgumentException("Invalid entitiy name.");
            }
        }
        return names;
    }
}
