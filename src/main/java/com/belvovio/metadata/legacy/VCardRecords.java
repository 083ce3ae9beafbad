package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

import java.lang.reflect.Array;
import java.util.Date;

/**
 * Helpers for vCard records: the key a record set stores a property under, and the values of
 * records.
 */
final class VCardRecords
{
    private VCardRecords()
    {
    }

    /**
     * The key of a property: its name without a group prefix.
     */
    static String getKey(String name)
    {
        int dot = StringHelper.indexOf(name, '.');
        return dot == -1 ? name : StringHelper.substring(name, dot + 1);
    }

    /**
     * The value of a record, or null when there is no record.
     */
    static <T> T getValue(er<T> record)
    {
        return record == null ? null : record.getValue();
    }

    static Date getDate(VCardDateTimeRecordMetadata record)
    {
        return getValue(record);
    }

    /**
     * The values of the records as an array of valueType, or null when there are no records.
     */
    static <T> T[] getValues(er<T>[] records, Class<T> valueType)
    {
        if (records == null)
            return null;

        T[] values = (T[]) Array.newInstance(valueType, records.length);
        for (int i = 0; i < records.length; i++)
            values[i] = getValue(records[i]);

        return values;
    }
}
