package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

/**
 * Represents vCard date time record.
 */
@Deprecated
public class VCardDateTimeRecordMetadata extends VCardRecordMetadata implements er<Date> {

    /**
     * Initializes a new instance of the VCardDateTimeRecordMetadata class.
     *
     * @param typeName The type name.
     * @param value    The value.
     */
    VCardDateTimeRecordMetadata(String typeName, DateTime value) {
        // The base must be initialized before setValue, which stores the converted value under
        // getTypeName().
        super(typeName);
        setValue(value.copy());
    }

    /**
     * Gets the content type.
     *
     * @return The content type.
     */
    @Override
    public int getContentType() {
        return VCardContentType.DateTime;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final Date getValue() {
        // The raw stored value is converted to a java.util.Date.
        return DateTime.toDate(getRawValue());
    }

    final DateTime getRawValue() {
        // DateTime.MIN_VALUE.copy() is passed as the fallback when the entry is read.
        return getPropertyValue(getTypeName()).dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    private void setValue(DateTime value) {
        setProperty(getTypeName(), value.copy());
    }
}
