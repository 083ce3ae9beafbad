package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * The content types that a vCard property can hold, in the order they are tried, and the value
 * stored for a property.
 */
final class VCardContentTypes
{
    private VCardContentTypes()
    {
    }

    private static final String[] binaryProperties = new String[]{"PHOTO", "LOGO", "SOUND", "KEY"};
    private static final String[] dateTimeProperties = new String[]{"BDAY", "ANNIVERSARY", "REV"};

    static int[] getContentTypes(String propertyName)
    {
        if (VCardStrings.containsIgnoreCase(binaryProperties, propertyName))
            return new int[]{VCardContentType.Binary, VCardContentType.Text};

        if (VCardStrings.containsIgnoreCase(dateTimeProperties, propertyName))
            return new int[]{VCardContentType.DateTime, VCardContentType.Text};

        if (StringHelper.equals(propertyName, "AGENT"))
            return new int[]{VCardContentType.Agent, VCardContentType.Text};

        return new int[]{VCardContentType.Text};
    }

    /**
     * The records of one property, stored as an array of their own type where they share one
     * (the record sets hand out text records as VCardTextRecordMetadata[]), else as they are.
     */
    static Metadata[] toTypedArray(String name, VCardRecordMetadata[] records)
    {
        for (VCardRecordMetadata record : records)
            if (record.getClass() != records[0].getClass())
                return records;
        return Arrays.copyOf(records, records.length, (Class<Metadata[]>) Array.newInstance(records[0].getClass(), 0).getClass());
    }
}
