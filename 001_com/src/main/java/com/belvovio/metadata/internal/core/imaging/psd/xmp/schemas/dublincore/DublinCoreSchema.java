/*
 * Dublin Core metadata schema bound to the prefix "dc" and its namespace URI. Its addValue stores
 * the contributor key as an array holding the single value and sends the date key through date
 * parsing, and every other key is handled by the base schema.
 */
package com.belvovio.metadata.internal.core.imaging.psd.xmp.schemas.dublincore;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.MessageFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpArray;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpSchema;

// XMP DublinCore
public final class DublinCoreSchema extends XmpSchema {
    /**
     * Index 0 and index 1 of this map select the two switch cases in addValue, so the order of
     * these names must stay in step with the case numbers.
     */
    private static final StringSwitchMap specialKeys = new StringSwitchMap("dc:contributor", "dc:date");

    public DublinCoreSchema() {
        super("dc", "http://purl.org/dc/elements/1.1/");
    }

    @Override
    public void addValue(String key, String value) {
        if (MessageFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key", "DublinCore property could not be null");
        }

        switch (specialKeys.indexOf(key)) {
            case 0:
                this.putValue(key, new XmpArray(0, new String[]{value}));
                break;
            case 1:
                this.setXmpDate(key, value);
                break;
            default:
                super.addValue(key, value);
                break;
        }
    }
}
