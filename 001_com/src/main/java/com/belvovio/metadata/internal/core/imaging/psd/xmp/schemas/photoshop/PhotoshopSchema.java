/*
 * Photoshop metadata schema under the prefix "photoshop". Its addValue stores the urgency key as
 * an integer, refuses the color mode key by throwing, and passes any other key to the base schema.
 */
package com.belvovio.metadata.internal.core.imaging.psd.xmp.schemas.photoshop;

import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.CoreException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.MessageFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpSchema;

// XMP Photoshop
public final class PhotoshopSchema extends XmpSchema {
    /**
     * Entry order fixes the case numbers in addValue: 0 is urgency and 1 is color mode.
     */
    private static final StringSwitchMap photoshopKeys = new StringSwitchMap("photoshop:urgency", "photoshop:colorMode");

    public PhotoshopSchema() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void addValue(String key, String value) {
        if (MessageFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key", "Photoshop property could not be null");
        }

        switch (photoshopKeys.indexOf(MessageFormatter.normalize(key))) {
            case 0:
                this.setXmpInteger(key, value);
                break;
            case 1:
                // Color mode is rejected here with a CoreException whose message says it should
                // already have been recognized, so this key never reaches the base schema.
                throw new CoreException("Color mode should be recognized before");
            default:
                super.addValue(key, value);
        }
    }
}
