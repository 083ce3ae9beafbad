/*
 * Base XMP schema, under the prefix "xmp" by default, whose addValue picks a typed setter from the
 * normalized key. The three date keys are stored as dates, identifier becomes an array holding the
 * one value, rating becomes an integer, and other keys fall through to XmpSchema. putValue,
 * containsKey and set_Item share isStandardKey: a short key that begins with a colon gets the
 * schema prefix put in front of it. The public setters build the full key themselves and store
 * typed values.
 */
package com.belvovio.metadata.internal.core.imaging.psd.xmp.schemas.xmpbaseschema;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.DateTime;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.MessageFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpArray;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpPacketPart;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpSchema;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.types.basic.XmpDateValue;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.types.derived.XmpCreatorToolValue;

// XMP Base
public class XmpBaseSchema extends XmpSchema {

    /**
     * Allows another prefix and namespace; the key comparisons below build their full keys from
     * namespacePrefix.
     */
    public XmpBaseSchema(String prefix, String namespaceUri) {
        super(prefix, namespaceUri);
    }

    public XmpBaseSchema() {
        super("xmp", "http://ns.adobe.com/xap/1.0/");
    }

    @Override
    public void addValue(String key, String value) {
        if (MessageFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key", "Metadata key is not provided");
        }

        String name = MessageFormatter.normalize(key);

        // Each test joins the prefix and a suffix; with the prefix "xmp", for example, the name
        // must equal "xmp:createdate".
        if (MessageFormatter.areEqual(name, MessageFormatter.concat(new String[]{namespacePrefix, ":modifyDate"}))
                || MessageFormatter.areEqual(name, MessageFormatter.concat(new String[]{namespacePrefix, ":createdate"}))
                || MessageFormatter.areEqual(name, MessageFormatter.concat(new String[]{namespacePrefix, ":metadatadate"}))) {
            this.setXmpDate(key, value);
        } else if (MessageFormatter.areEqual(name, MessageFormatter.concat(new String[]{namespacePrefix, ":identifier"}))) {
            // The identifier is kept as an array that holds the single given value.
            XmpArray array = new XmpArray(0);
            array.addItem(value);
            this.putValue(key, array);
        } else if (MessageFormatter.areEqual(name, MessageFormatter.concat(new String[]{namespacePrefix, ":rating"}))) {
            this.setXmpInteger(key, value);
        } else if (MessageFormatter.areEqual(name, MessageFormatter.concat(new String[]{namespacePrefix, ":rating"}))) {
            this.setXmpInteger(key, value);
        } else {
            super.addValue(key, value);
        }
    }

    @Override
    public void putValue(String key, XmpPacketPart part) {
        // A short key such as ":label" becomes "xmp:label" under the default prefix before it is
        // stored, so the short and full spellings land on the same entry.
        if (this.isStandardKey(key)) {
            super.putValue(MessageFormatter.concat(new String[]{namespacePrefix, key}), part);
        } else {
            super.putValue(key, part);
        }
    }

    @Override
    public boolean containsKey(String key) {
        // Uses the same expansion as putValue, so a lookup by short key finds what putValue stored
        // under the full key.
        if (this.isStandardKey(key)) {
            return super.containsKey(MessageFormatter.concat(new String[]{namespacePrefix, key}));
        } else {
            return super.containsKey(key);
        }
    }

    @Override
    public void set_Item(String key, Object value) {
        // Writes straight to the values map rather than through putValue, but applies the same
        // short-key expansion.
        if (this.isStandardKey(key)) {
            this.values.set_Item(MessageFormatter.concat(new String[]{namespacePrefix, key}), value);
        } else {
            this.values.set_Item(key, value);
        }
    }

    /**
     * Matches only these exact colon-led suffixes; a key that already carries the prefix returns
     * false and is used unchanged.
     */
    private boolean isStandardKey(String key) {
        if (":createdate".equals(key)) {
            return true;
        } else if (":creatortool".equals(key)) {
            return true;
        } else if (":identifier".equals(key)) {
            return true;
        } else if (":label".equals(key)) {
            return true;
        } else if (":metadatadate".equals(key)) {
            return true;
        } else if (":modifyDate".equals(key)) {
            return true;
        } else {
            return ":rating".equals(key);
        }
    }

    /**
     * Converts the date through XmpDateValue and stores it under the full create-date key.
     */
    public void setCreateDate(DateTime date) {
        this.putValue(MessageFormatter.concat(new String[]{namespacePrefix, ":createdate"}),
                XmpDateValue.fromDateTime(date));
    }

    private void setCreatorToolValue(XmpCreatorToolValue value) {
        this.putValue(MessageFormatter.concat(new String[]{namespacePrefix, ":creatortool"}), value);
    }

    /**
     * Wraps the text in an XmpCreatorToolValue and stores it under the full creator-tool key
     * through the private helper.
     */
    public void setCreatorTool(String creatorTool) {
        this.setCreatorToolValue(new XmpCreatorToolValue(creatorTool));
    }

    public void setModifyDate(DateTime date) {
        this.putValue(MessageFormatter.concat(new String[]{namespacePrefix, ":modifyDate"}),
                XmpDateValue.fromDateTime(date));
    }
}
