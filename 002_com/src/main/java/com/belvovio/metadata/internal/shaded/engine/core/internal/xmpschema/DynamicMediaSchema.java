/*
 * XMP node for the xmpDM prefix that type-checks two known properties when they are set. The
 * sample rate is stored as an integer and the good flag as a boolean, and every other key goes to
 * the base node unchanged.
 */
package com.belvovio.metadata.internal.shaded.engine.core.internal.xmpschema;

import com.belvovio.metadata.internal.shaded.engine.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.engine.core.internal.xmp.XmpNode;
import com.belvovio.metadata.internal.shaded.engine.core.ms.System.StringHelper;

/**
 * Defines the properties of the XMP Dynamic Media schema.
 */
public final class DynamicMediaSchema extends XmpNode {
    /**
     * A name's position in this table is its case label in setValue: 0 for the sample rate and 1
     * for the good flag.
     */
    private static final AttributeNameTable propertyIndex = new AttributeNameTable("xmpDM:audioSampleRate", "xmpDM:good");

    public DynamicMediaSchema() {
        super("xmpDM", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    @Override
    public void setValue(String key, String value) {
        // A null or empty key throws before any lookup.
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DynamicMedia property could not be null");
        }

        // The key is normalised before lookup, and any index other than 0 or 1 goes to the base
        // setter.
        switch (propertyIndex.indexOf(StringHelper.normalize(key))) {
            default:
                super.setValue(key, value);
                break;
            case 0:
                setIntegerValue(key, value);
                break;
            case 1:
                setBooleanValue(key, value);
                break;
        }
    }
}
