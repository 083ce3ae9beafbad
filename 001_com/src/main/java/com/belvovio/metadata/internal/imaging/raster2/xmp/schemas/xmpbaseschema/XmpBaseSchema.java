package com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.xmpbaseschema;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.Matrix2;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.xmpbasic.XmpBasicNames;
import com.belvovio.metadata.internal.imaging.raster2.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.xmp.XmpArray2;
import com.belvovio.metadata.internal.imaging.raster2.xmp.XmpSchema;
import com.belvovio.metadata.internal.imaging.raster2.xmp.types.basic.XmpBasicTypes;

/**
 * <p>Represents the base xmp schema ("http://ns.adobe.com/xap/1.0/").
 */
public class XmpBaseSchema extends XmpSchema {
    /**
     * The position of each key is significant. addValue's switch maps indexes 0-2 to dates, 3 to
     * an identifier array and 4 to an integer rating, so reordering changes how values are stored.
     */
    private static final StringEnumMap dateKeys = new StringEnumMap(
            new String[]{"xmp:createdate", "xmp:metadatadate", "xmp:modifydate", "xmp:identifier", "xmp:rating"});

    /**
     * Initializes a new instance of the {@link XmpBaseSchema} class with default namespace and prefix.
     */
    public XmpBaseSchema() {
        super("xmp", "http://ns.adobe.com/xap/1.0/");
    }

    /**
     * Initializes a new instance of the {@link XmpBaseSchema} class with
     * the specified prefix and namespace.
     *
     * @param prefix       The prefix.
     * @param namespaceUri The namespace URI.
     */
    public XmpBaseSchema(String prefix, String namespaceUri) {
        // Lets subclasses reuse the base key handling under another prefix and namespace.
        super(prefix, namespaceUri);
    }

    /**
     * Adds metadata entry into the current xmp package.
     *
     * @param key The metadata key.
     * @param value The metadata value.
     */
    @Override
    public void addValue(String key, String value) {
        if (StringConcat.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Metadata key is not provided");
        }
        // Lookup is on the lowercased key, while values are stored under the key exactly as given.
        switch (dateKeys.indexOf(StringConcat.toLowerCase(key))) {
            case 0:
            case 1:
            case 2:
                this.setXmpDate(key, value);
                break;
            case 3:
                // The identifier is wrapped in a new one-item array, so a later call replaces
                // earlier identifiers rather than adding to them.
                XmpArray2 identifiers = new XmpArray2(0);
                identifiers.addItem(value);
                this.setArray(key, identifiers);
                break;
            case 4:
                this.setXmpInteger(key, value);
                break;
            default:
                // Keys outside the table are stored by XmpSchema's plain handling.
                super.addValue(key, value);
        }
    }

    public void setCreateDate(Matrix2 date) {
        // Stores the converted date directly with setProperty, without going through addValue's
        // key dispatch.
        this.setProperty(XmpBasicNames.createDate, XmpBasicTypes.toXmlDate(date));
    }

    public void setModifyDate(Matrix2 date) {
        this.setProperty(XmpBasicNames.modifyDate, XmpBasicTypes.toXmlDate(date));
    }
}
