/*
 * Describes a value type whose text is read as a DateTimeValue with the "yyyy" pattern and ordered
 * by its underlying date-time value. parse delegates to parseCore, which applies the inherited
 * single-argument parse before DateTimeValue.parseDateTime.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

class DateTimeYyyyTypeInfo extends TypeInfo {
    DateTimeYyyyTypeInfo() {
        this.rank = 2;
    }

    @Override
    int getTypeCode() {
        return commonTypeCode;
    }

    @Override
    public int getTypeId() {
        return 22;
    }

    @Override
    public TypeDescriptor getTypeDescriptor() {
        return ValueConverter.getTypeDescriptor(DateTimeValue.class);
    }

    @Override
    public Object parse(String s, ConverterContext converterContext, ConvertOptions convertOptions) {
        return parseCore(s, converterContext, convertOptions);
    }

    @Override
    CloneableObject parseCore(String s, ConverterContext converterContext, ConvertOptions convertOptions) {
        // The converter context and options never reach parseDateTime. The third argument is
        // always null here.
        return DateTimeValue.parseDateTime(parse(s), "yyyy", null);
    }

    @Override
    int compare(Object x, Object y) {
        if ((x instanceof DateTimeValue) && (y instanceof DateTimeValue)) {
            int r = DateTimeValue.compareValues(((DateTimeValue) x).getValue(), ((DateTimeValue) y).getValue());
            // Narrows the comparison result to -1, 0 or 1, so a raw -2 becomes -1. When either
            // operand is not a DateTimeValue, including null, the method returns 2.
            return r < 0 ? -1 : (r > 0 ? 1 : 0);
        }
        return 2;
    }
}
