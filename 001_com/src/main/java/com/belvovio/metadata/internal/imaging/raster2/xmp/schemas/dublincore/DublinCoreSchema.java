/*
 * Stores Dublin Core properties: two keys go to typed setters and all others to the inherited
 * handling. The key is matched exactly as given, without the lowercasing that the sibling schemas
 * apply.
 */
package com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.dublincore;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.xmp.XmpArray2;
import com.belvovio.metadata.internal.imaging.raster2.xmp.XmpSchema;

public final class DublinCoreSchema extends XmpSchema {
    /**
     * The lookup order sets the switch cases: index 0 is dc:contributor and index 1 is dc:date.
     */
    private static final StringEnumMap dateKeys = new StringEnumMap("dc:contributor", "dc:date");

    public DublinCoreSchema() {
        super("dc", "http://purl.org/dc/elements/1.1/");
    }

    @Override
    public void addValue(String key, String value) {
        if (StringConcat.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DublinCore property could not be null");
        }
        switch (dateKeys.indexOf(key)) {
            case 0:
                // A contributor is kept as a one-item array that holds just this value.
                this.setArray(key, new XmpArray2(0, new String[]{value}));
                break;
            case 1:
                this.setXmpDate(key, value);
                break;
            default:
                super.addValue(key, value);
        }
    }
}
