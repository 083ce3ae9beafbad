/*
 * Stores Photoshop namespace properties: urgency is kept as an integer, color mode cannot be set
 * through addValue, and other keys use the inherited handling. The lookup uses the lowercased key,
 * while the original key is stored.
 */
package com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.photoshop;

import com.belvovio.metadata.internal.imaging.raster2.coreexceptions.ColorModeException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.xmp.XmpSchema;

public final class PhotoshopSchema extends XmpSchema {
    /**
     * Index 0 is photoshop:urgency and index 1 is photoshop:colorMode, and these positions are the
     * switch cases below.
     */
    private static final StringEnumMap photoshopKeys = new StringEnumMap("photoshop:urgency", "photoshop:colorMode");

    public PhotoshopSchema() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void addValue(String key, String value) {
        if (StringConcat.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Photoshop property could not be null");
        }
        switch (photoshopKeys.indexOf(StringConcat.toLowerCase(key))) {
            case 0:
                this.setXmpInteger(key, value);
                break;
            case 1:
                // Color mode is refused here with a ColorModeException, so it has to reach the
                // schema by some other route.
                throw new ColorModeException("Color mode should be recognized before");
            default:
                super.addValue(key, value);
        }
    }
}
