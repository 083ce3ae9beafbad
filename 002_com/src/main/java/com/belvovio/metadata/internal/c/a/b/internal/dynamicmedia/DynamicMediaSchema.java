/*
 * Extends the XMP schema base for the xmpDM prefix and routes setProperty by key: the first key in
 * audioSampleRateKeys goes through the integer setter, the second through the boolean setter, and
 * every other key through the base setter.
 */
package com.belvovio.metadata.internal.c.a.b.internal.dynamicmedia;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.PropertyKeys;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.xmp.XmpSchema;

public final class DynamicMediaSchema extends XmpSchema {
    private static final PropertyKeys audioSampleRateKeys = new PropertyKeys("xmpDM:audioSampleRate", "xmpDM:good");


    public DynamicMediaSchema() {
        super("xmpDM", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    @Override
    public void setProperty(String key, String value) {
        if (StringUtils.isNullOrEmpty(key))
            throw new ArgumentNullException("key", "DynamicMedia property could not be null");

        // The key is normalized only for this lookup; each setter still receives the key exactly
        // as passed, and any index other than 0 or 1 takes the base path.
        switch (audioSampleRateKeys.indexOf(StringUtils.normalize(key))) {
            case 0:
                setIntegerProperty(key, value);
                return;
            case 1:
                setBooleanProperty(key, value);
                return;
            default:
                super.setProperty(key, value);
                return;
        }
    }
}
