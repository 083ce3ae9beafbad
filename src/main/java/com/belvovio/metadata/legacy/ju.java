package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * The content types that a vCard property can hold, in the order they are tried, and the value
 * stored for a property.
 */
final class ju
{
    private ju()
    {
    }

    private static final String[] binaryProperties = new String[]{"PHOTO", "LOGO", "SOUND", "KEY"};
    private static final String[] dateTimeProperties = new String[]{"BDAY", "ANNIVERSARY", "REV"};

    static int[] getContentTypes(String propertyName)
    {
        if (jo.b(binaryProperties, propertyName))
            return new int[]{VCardContentType.Binary, VCardContentType.Text};

        if (jo.b(dateTimeProperties, propertyName))
            return new int[]{VCardContentType.DateTime, VCardContentType.Text};

        if (au.equals(propertyName, "AGENT"))
            return new int[]{VCardContentType.Agent, VCardContentType.Text};

        return new int[]{VCardContentType.Text};
    }

    /**
     * The records of one property, stored as they are: the record sets read them back as
     * VCardRecordMetadata[].
     */
    static Metadata[] b(String name, VCardRecordMetadata[] records)
    {
        return records;
    }
}
