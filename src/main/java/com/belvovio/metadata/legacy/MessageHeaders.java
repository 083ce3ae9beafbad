package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;

/**
 * Turns message headers into metadata properties.
 */
final class MessageHeaders {
    private MessageHeaders() {
    }

    /**
     * One string property per header, named after it; none when there are no headers.
     */
    static IMetadataProperty[] toProperties(b<String, String> headers) {
        ItemList<IMetadataProperty> properties = new ItemList<IMetadataProperty>();
        if (headers != null) {
            for (KeyValuePair<String, String> header : headers) {
                properties.add(new MetadataProperty(header.getKey(), new PropertyValue(header.getValue())));
            }
        }
        return properties.toArrayOf(new IMetadataProperty[0]);
    }
}
