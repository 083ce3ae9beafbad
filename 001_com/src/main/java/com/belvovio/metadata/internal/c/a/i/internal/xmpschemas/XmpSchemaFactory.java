/*
 * Builds the XMP schema object for a prefix and namespace URI. After argument checks, the URI is
 * looked up in a fixed list of known namespaces, and its position picks a dedicated schema class;
 * any URI not in the list gets a generic XmpSchema. Only the last known entry and the generic
 * fallback receive the prefix and URI; the other known schemas are built with no arguments.
 */
package com.belvovio.metadata.internal.c.a.i.internal.xmpschemas;

import com.belvovio.metadata.internal.vendor.core.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.imagingschema.ImagingSchema;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.StringConcat;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.UriUtils;
import com.belvovio.metadata.internal.vendor.core.imaging.xmp.XmpSchema;
import com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.dicom.DicomSchema;
import com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.dublincore.DublinCoreSchema;
import com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.pdf.PdfSchema;
import com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.photoshop.PhotoshopSchema;
import com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.xmpbaseschema.XmpBaseSchema;
import com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.xmpdm.XmpDynamicMediaSchema;
import com.belvovio.metadata.internal.vendor.core.imaging.xmp.schemas.xmpmm.XmpMediaManagementSchema;
import com.belvovio.metadata.internal.vendor.core.imaging.xmp.schemas.xmprm.XmpRightsManagementSchema;

public final class XmpSchemaFactory {
    /**
     * Positions in this list are the case labels in createSchema, so reordering or inserting
     * entries requires updating the switch to match. The entry at index 8 is the only known one
     * whose schema takes the caller's prefix and URI.
     */
    private static final StringEnumMap knownNamespaces = new StringEnumMap(
            "http://purl.org/dc/elements/1.1/",
            "http://ns.adobe.com/pdf/1.3/",
            "http://ns.adobe.com/photoshop/1.0/",
            "https://dicom.nema.org/medical/dicom/",
            "https://products.aspose.com/imaging/",
            "http://ns.adobe.com/xmp/1.0/DynamicMedia/",
            "http://ns.adobe.com/xap/1.0/mm/",
            "http://ns.adobe.com/xap/1.0/rights/",
            "http://ns.adobe.com/xap/1.0/"
    );

    /**
     * Static factory method for creating new object xmp schema
     * @param prefix prefix
     * @param namespaceUriString namespaceUriString
     * @param validate validate
     * @return object of XmpSchema
     */
    public static XmpSchema createSchema(String prefix, String namespaceUriString, boolean validate) {
        // Both arguments are checked before any lookup, prefix first, so a call with both empty
        // reports the prefix.
        if (StringConcat.isNullOrEmpty(prefix))
            throw new ArgumentNullException2("prefix", "Prefix could not be null or empty");

        if (StringConcat.isNullOrEmpty(namespaceUriString))
            throw new ArgumentNullException2("namespaceUri", "NamespaceURI could not be null or empty");

        // URI syntax is checked only when validate is true. Without it, any non-empty string is
        // accepted and, if unknown, ends up in a generic schema.
        if (validate && !UriUtils.isValidUri(namespaceUriString, 1))
            throw new RecordException("NamespaceURI is not valid", "namespaceUri");

        // If there's an existing schema type for the namespace, use it.
        // Otherwise, create a generic schema.

        switch (XmpSchemaFactory.knownNamespaces.indexOf(namespaceUriString)) {
            // The schemas for indexes 0 to 7 ignore the caller's prefix and URI. Any lookup result
            // outside 0 to 8 falls to the default branch.
            case 0:
                return new DublinCoreSchema();
            case 1:
                return new PdfSchema();
            case 2:
                return new PhotoshopSchema();
            case 3:
                return new DicomSchema();
            case 4:
                return new ImagingSchema();
            case 5:
                return new XmpDynamicMediaSchema();
            case 6:
                return new XmpMediaManagementSchema();
            case 7:
                return new XmpRightsManagementSchema();
            case 8:
                // Index 8 keeps the caller's prefix along with the URI.
                return new XmpBaseSchema(prefix, namespaceUriString);
            default:
                // An unrecognised URI still yields a schema object rather than an error.
                return new XmpSchema(prefix, namespaceUriString);
        }
    }
}
