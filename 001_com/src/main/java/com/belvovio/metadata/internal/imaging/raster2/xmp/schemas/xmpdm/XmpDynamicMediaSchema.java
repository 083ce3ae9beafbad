/*
 * Stores Dynamic Media properties: audio sample rate is kept as an integer, the good flag as a
 * boolean, and other keys go to the inherited handling.
 */
package com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.xmpdm;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.xmp.XmpSchema;

public final class XmpDynamicMediaSchema extends XmpSchema {
    /**
     * Positions matter here: 0 is xmpdm:audiosamplerate and 1 is xmpdm:good, and both are matched
     * against the lowercased key.
     */
    private static final StringEnumMap dynamicMediaKeys = new StringEnumMap("xmpdm:audiosamplerate", "xmpdm:good");

    public XmpDynamicMediaSchema() {
        super("xmpDM", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    @Override
    public void addValue(String key, String value) {
        // A null or empty key is rejected with ArgumentNullException before the lookup.
        if (StringConcat.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DynamicMedia property could not be null");
        }
        switch (dynamicMediaKeys.indexOf(StringConcat.toLowerCase(key))) {
            case 0:
                this.setXmpInteger(key, value);
                break;
            case 1:
                this.setXmpBoolean(key, value);
                break;
            default:
                super.addValue(key, value);
        }
    }
}
