/*
 * Photoshop XMP package that checks property writes for two keys before falling back to the
 * generic setter. A null or empty key is rejected first. The normalized key is then looked up in a
 * fixed switch map: urgency is stored directly through putProperty, color mode is refused with an
 * exception, and every other key goes to the base setProperty.
 */
package com.belvovio.metadata.internal.xmp.photoshop;

import com.belvovio.metadata.internal.core.bundled.lib.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.bundled.lib.internal.xmp.XmpPackage;
import com.belvovio.metadata.internal.core.bundled.lib.internal.collections.StringSwitchMap;
import com.belvovio.metadata.internal.core.bundled.lib.internal.errors.XmpMetadataException;
import com.belvovio.metadata.internal.core.bundled.lib.ms.System.IntegerConverter;

public final class PhotoshopSchema extends XmpPackage
{
    private static final StringSwitchMap specialProperties;

    static {
        specialProperties = new StringSwitchMap("photoshop:urgency", "photoshop:colorMode");
    }

    public PhotoshopSchema() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void setProperty(final String key, final String value) {
        if (IntegerConverter.isNullOrEmpty(key)) {
            throw new ArgumentException2("key", "Photoshop property could not be null");
        }

        // The index follows the order of names given to StringSwitchMap, so 0 is urgency and 1 is
        // color mode; any key not in the map takes the default branch.
        switch (specialProperties.indexOf(IntegerConverter.normalize(key))) {
            case 0:
                putProperty(key, value);
                break;
            case 1:
                throw new XmpMetadataException("Color mode should be recognized before");
            default:
                super.setProperty(key, value);
                break;
        }
    }
}
