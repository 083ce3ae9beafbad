package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 Provides access to Outlook message metadata.
*/
@Deprecated
@SuppressWarnings("unchecked")
public final class OutlookMessageMetadata extends MetadataContainer {
    /**
     * Headers are kept in a field rather than in the property store; jZt appends them to the
     * listed properties.
     */
    private b<String, String> headers;

    /**
     Initializes a new instance of the {@link OutlookMessageMetadata} class.
    */
    public OutlookMessageMetadata() {
        super(14);
        // Starts with an empty dictionary, so getHeaders and jZt see an empty collection until
        // setHeaders replaces it.
        setHeaders(new b<String, String>());
    }

    /**
     Gets list of message attachments display names.
    */
    public final String[] getAttachments() {
        return getPropertyValue("attachments").toStringArrayOrEmpty();
    }
    public final void setAttachments(String[] value) {
        setStringArray("attachments", value);
    }

    /**
     Gets plain text message body.
    */
    public final String getBody() {
        return getPropertyValue("body").toStringOrNull();
    }
    final void setBody(String value) {
        set("body", value);
    }

    /**
     Gets message categories list.
    */
    public final String[] getCategories() {
        return getPropertyValue("categories").toStringArrayOrEmpty();
    }
    public final void setCategories(String[] value) {
        setStringArray("categories", value);
    }

    /**
     Gets message delivery date/time.
    */
    public final Date getDeliveryTime() {
        return DateTime.toDate(getDeliveryTimeValue());
    }
    final DateTime getDeliveryTimeValue() {
        // A missing delivery time falls back to DateTime.MIN_VALUE rather than null.
        return getPropertyValue("delivery-time").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }
    final void setDeliveryTime(DateTime value) {
        // A null value throws NullPointerException because copy() is called on it.
        setProperty("delivery-time", value.copy());
    }

    /**
     Gets message headers.
    */
    public final Map<String, String> getHeaders() {
        // Builds a new HashMap on each call; changing the returned map does not change the stored
        // headers.
        return toMap(headers);
    }
    final void setHeaders(b<String, String> value) {
        headers = value;
    }
    
    /**
     Gets list of message recipients email addresses.
    */
    public final String[] getRecipients() {
        return getPropertyValue("recipients").toStringArrayOrEmpty();
    }
    public final void setRecipients(String[] value) {
        setStringArray("recipients", value);
    }
    
    /**
     Gets message subject text.
    */
    public final String getSubject() {
        return getPropertyValue("subject").toStringOrNull();
    }
    final void setSubject(String value) {
        set("subject", value);
    }

    @Override
    IMetadataProperty[] toPropertyArray() {
        // Base properties come first, followed by one entry per header.
        IMetadataProperty[] baseMetadata = super.toPropertyArray();
        ItemList metadata = new ItemList<>(baseMetadata);
        metadata.addRange(MessageHeaders.toProperties(headers));
        return (IMetadataProperty[]) metadata.toArrayOf(new IMetadataProperty[0]);
    }

    /**
     * HashMap keeps no entry order, and a repeated key keeps the last value seen.
     */
    private Map<String, String> toMap(b<String, String> dictionary) {
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator iterator = dictionary.iterator(); iterator.hasNext(); ) {
            KeyValuePair<String, String> entry = (KeyValuePair<String, String>) iterator.next();
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
