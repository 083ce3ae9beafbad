package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/**
 * The collection of schemes
 */
@Deprecated
@SuppressWarnings("unused")
public final class XmpSchemes {

    private final XmpPackageBaseCollection collection;

    /**
     * Initializes a new instance of the {@link com.belvovio.metadata.legacy.XmpSchemes} class
     *
     * @param collection The internal collection
     */
    XmpSchemes(XmpPackageBaseCollection collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        this.collection = collection;
    }

    /**
     * Gets XMP CameraRaw schema, crs, namespace URL "http://ns.adobe.com/camera-raw-settings/1.0/"
     *
     * @return XMP CameraRaw schema
     */
    public final CameraRawPackage getCameraRaw() {
        // Each getter passes a new package together with its namespace URI; the collection decides
        // whether that package or an existing one for the URI is returned.
        return collection.getOrAddPackage("http://ns.adobe.com/camera-raw-settings/1.0/", new CameraRawPackage());
    }

    /**
     * Gets Dublin Core schema, dc, namespace URL "http://purl.org/dc/elements/1.1/"
     *
     * @return Dublin Core schema
     */
    public final DublinCorePackage getDublinCore() {
        // The URI string here must equal the one the package registers for itself, or the lookup
        // would not match.
        return collection.getOrAddPackage("http://purl.org/dc/elements/1.1/", new DublinCorePackage());
    }

    /**
     * Gets XMP PagedText schema, xmpTPg, namespace URL "http://ns.adobe.com/xap/1.0/t/pg/"
     *
     * @return XMP PagedText schema
     */
    public final PagedTextPackage getPagedText() {
        return collection.getOrAddPackage("http://ns.adobe.com/xap/1.0/t/pg/", new PagedTextPackage());
    }

    /**
     * Gets XMP PDF schema, pdf, namespace URL "http://ns.adobe.com/pdf/1.3/"
     *
     * @return XMP PDF schema
     */
    public final PdfPackage getPdf() {
        return collection.getOrAddPackage("http://ns.adobe.com/pdf/1.3/", new PdfPackage());
    }

    /**
     * Gets XMP Photoshop schema, photoshop, namespace URL "http://ns.adobe.com/photoshop/1.0/"
     *
     * @return XMP Photoshop schema
     */
    public final PhotoshopPackage getPhotoshop() {
        return collection.getOrAddPackage("http://ns.adobe.com/photoshop/1.0/", new PhotoshopPackage());
    }

    /**
     * Gets XMP Basic schema, xmp, namespace URL "http://ns.adobe.com/xap/1.0/"
     *
     * @return XMP Basic schema
     */
    public final XmpBasicPackage getXmpBasic() {
        return collection.getOrAddPackage("http://ns.adobe.com/xap/1.0/", new XmpBasicPackage());
    }

    /**
     * Gets XMP Dynamic Media schema, xmpDM, namespace URL "http://ns.adobe.com/xmp/1.0/dynamicmedia/"
     *
     * @return XMP Dynamic Media schema
     */
    public final XmpDynamicMediaPackage getXmpDynamicMedia() {
        return collection.getOrAddPackage("http://ns.adobe.com/xmp/1.0/dynamicmedia/", new XmpDynamicMediaPackage());
    }

    /**
     * Gets XMP Media Management schema, xmpMM, namespace URL "http://ns.adobe.com/xap/1.0/mm/"
     *
     * @return XMP Media Management schema
     */
    public final XmpMediaManagementPackage getXmpMediaManagement() {
        return collection.getOrAddPackage("http://ns.adobe.com/xap/1.0/mm/", new XmpMediaManagementPackage());
    }

    /**
     * Gets XMP Rights schema, xmpRights, namespace URL "http://ns.adobe.com/xap/1.0/rights/"
     *
     * @return XMP Rights schema
     */
    public final XmpRightsManagementPackage getXmpRightsManagement() {
        // Same URI as XmpRightsManagementPackage.URI; keep both in step.
        return collection.getOrAddPackage("http://ns.adobe.com/xap/1.0/rights/", new XmpRightsManagementPackage());
    }
}
