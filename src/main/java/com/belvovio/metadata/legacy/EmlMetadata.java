/*
 * Holds the metadata of one mail message. Subject, sender, CC list and attachment names are stored
 * as keyed properties in the base container. Headers are kept in a separate key-value collection,
 * which toPropertyArray appends after the base properties.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class EmlMetadata extends MetadataContainer {
    
    private b<String, String> headers;

    
    public EmlMetadata() {
        super(13);

        // Starting with an empty collection lets getHeaders and toPropertyArray work before
        // setHeaders is called.
        setHeaders(new b<String, String>());
    }

    
    public final String[] getAttachments() {
        return getPropertyValue("attachments").toStringArrayOrEmpty();
    }

    final void setAttachments(String[] value) {
        setStringArray("attachments", value);
    }

    
    public final String[] getCC() {
        return getPropertyValue("carbon-copy").toStringArrayOrEmpty();
    }

    final void setCarbonCopy(String[] value) {
        setStringArray("carbon-copy", value);
    }

    
    /**
     * Returns a new HashMap on each call, so edits to it do not change the stored headers.
     */
    public final Map<String, String> getHeaders() {
        return toHeaderMap(headers);
    }

    final void setHeaders(b<String, String> value) {
        headers = value;
    }

    
    public final String getMailAddressFrom() {
        return getPropertyValue("mail-address-from").toStringOrNull();
    }

    final void setMailAddressFrom(String value) {
        set("mail-address-from", value);
    }

    
    public final String getSubject() {
        return getPropertyValue("subject").toStringOrNull();
    }

    final void setSubject(String value) {
        set("subject", value);
    }

    /**
     * The property list is the base properties followed by one entry per header from
     * MessageHeaders.toProperties.
     */
    @Override
    IMetadataProperty[] toPropertyArray() {
        IMetadataProperty[] properties = super.toPropertyArray();
        ItemList<IMetadataProperty> list = new ItemList<IMetadataProperty>(properties);
        list.addRange(MessageHeaders.toProperties(headers));
        return list.toArrayOf(new IMetadataProperty[0]);
    }

    private Map<String, String> toHeaderMap(b<String, String> pairs) {
        Map<String, String> result = new HashMap<String, String>();
        // On duplicate keys the later pair overwrites the earlier one in the map.
        for (KeyValuePair<String, String> pair : pairs) {
            result.put(pair.getKey(), pair.getValue());
        }

        return result;
    }
}
