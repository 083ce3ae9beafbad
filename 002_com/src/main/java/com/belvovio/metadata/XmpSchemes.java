package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;

/**
 * Represents scheme properties container repository
 * 
 */
public final class XmpSchemes
{
    /**
     * Initializes a new instance of the {@link XmpSchemes} class.
     * 
     * @param collection
     *            The collection.
     */
	XmpSchemes(XmpPackageBaseCollection collection) {
        // A null collection is rejected so every getter can use the collection without checking.
        if (collection == null) {
            throw new f_2("collection");
        }
        this.packages = collection;
    }

    /**
     * Collection of XmpPackage derived classes
     */
    private final XmpPackageBaseCollection packages;

    /**
     * Adobe Camera Raw settings.
     * 
     * @return The collection of properties.
     */
    public final CameraRawPackage getCameraRaw() {
        // Each getter passes a new default package along with the URI; packages.a decides whether
        // it is used, and a fresh package is built on every call even if unused.
        return (CameraRawPackage) packages.a("http://ns.adobe.com/camera-raw-settings/1.0/", new CameraRawPackage());
    }

    /**
     * Dublin Core schema.
     * 
     * @return The collection of properties.
     */
    public final DublinCorePackage getDublinCore() {
        return (DublinCorePackage) packages.a("http://purl.org/dc/elements/1.1/", new DublinCorePackage());
    }

    /**
     * Paged-Text type.
     * 
     * @return The collection of properties.
     */
    public final PagedTextPackage getPagedText() {
        return (PagedTextPackage) packages.a("http://ns.adobe.com/xap/1.0/t/pg/", new PagedTextPackage());
    }

    /**
     * Adobe PDF schema.
     * 
     * @return The collection of properties.
     */
    public final PdfPackage getPdf() {
        return (PdfPackage) packages.a("http://ns.adobe.com/pdf/1.3/", new PdfPackage());
    }

    /**
     * Adobe custom photoshop properties.
     * 
     * @return The collection of properties.
     */
    public final PhotoshopPackage getPhotoshop() {
        return (PhotoshopPackage) packages.a("http://ns.adobe.com/photoshop/1.0/", new PhotoshopPackage());
    }

    /**
     * Basic XMP Schema properties.
     * 
     * @return The collection of properties.
     */
    public final XmpBasicPackage getXmpBasic() {
        // This URI is a prefix of the Paged-Text, Media Management and Rights URIs, so packages.a
        // must compare full URIs for the lookups to stay distinct.
        return (XmpBasicPackage) packages.a("http://ns.adobe.com/xap/1.0/", new XmpBasicPackage());
    }

    /**
     * Xmp Dynamic media.
     * 
     * @return The collection of properties.
     */
    public final XmpDynamicMediaPackage getXmpDynamicMedia() {
        return (XmpDynamicMediaPackage) packages.a("http://ns.adobe.com/xmp/1.0/dynamicmedia/", new XmpDynamicMediaPackage());
    }

    /**
     * XMP Media Management Schema.
     * 
     * @return The collection of properties.
     */
    public final XmpMediaManagementPackage getXmpMediaManagement() {
        return (XmpMediaManagementPackage) packages.a("http://ns.adobe.com/xap/1.0/mm/", new XmpMediaManagementPackage());
    }

    /**
     * Xmp Rights Management.
     * 
     * @return The collection of properties.
     */
    public final XmpRightsManagementPackage getXmpRightsManagement() {
        // The URI matches the one set in the XmpRightsManagementPackage constructor.
        return (XmpRightsManagementPackage) packages.a("http://ns.adobe.com/xap/1.0/rights/", new XmpRightsManagementPackage());
    }
}
