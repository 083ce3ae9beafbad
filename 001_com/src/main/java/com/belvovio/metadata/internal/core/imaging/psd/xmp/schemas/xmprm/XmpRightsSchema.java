/*
 * Rights management schema under the prefix "xmpRights": addValue stores the marked key as an
 * XmpText value and hands every other key, usage terms included, to the base schema.
 */
package com.belvovio.metadata.internal.core.imaging.psd.xmp.schemas.xmprm;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.MessageFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpSchema;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.types.basic.XmpText;

// XMP Rights Management
public final class XmpRightsSchema extends XmpSchema {
    /**
     * Only index 0 has its own case in addValue; index 1 reaches the default branch.
     */
    private static final StringSwitchMap rightsKeys = new StringSwitchMap("xmpRights:marked", "xmpRights:usageterms");

    public XmpRightsSchema() {
        super("xmpRights", "http://ns.adobe.com/xap/1.0/rights/");
    }

    @Override
    public void addValue(String key, String value) {
        if (MessageFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key", "Key should be provided for XMP Rights Management namespace");
        }

        switch (rightsKeys.indexOf(MessageFormatter.normalize(key))) {
            case 0:
                // The value is stored under the caller's original key, not under the normalized
                // one used for matching.
                this.putValue(key, new XmpText(value));
                break;
            default:
                super.addValue(key, value);
                break;
        }
    }
}
