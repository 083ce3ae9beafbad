/*
 * Gives typed access to a fixed set of XMP schema packages held in a shared Border collection,
 * each one keyed by its namespace URI. Every getter asks the collection for the package under one
 * hard-coded URI and casts the result to the matching package class. Every setter hands that same
 * URI and the new package to storePackage, which either removes the entry or stores the package.
 * The XmpSchemes object keeps no state of its own, so changes made through it land in the
 * collection passed to the constructor.
 */
package com.belvovio.metadata.core;

/**
 * Holds xmp schemes.
 */
public final class XmpSchemes {

    /**
     * The only state: every getter and setter reads or writes this collection, which other holders
     * of the same reference also see.
     */
    private final Border collection;

    /**
     * Package-private, so instances come from code in this package that already owns the Border
     * collection; the argument goes to Throw.ifNull before it is stored.
     */
    XmpSchemes(Border collection) {
        Throw.ifNull(collection, "collection");
        this.collection = collection;
    }

    /**
     * Camera raw settings schema.
     */
    public final XmpCameraRawPackage getCameraRaw() {
        // The cast assumes whatever is stored under this URI is an XmpCameraRawPackage; an entry
        // of another class under the same URI would make this line throw ClassCastException.
        return (XmpCameraRawPackage) collection.getByNamespaceUri(
                "http://ns.adobe.com/camera-raw-settings/1.0/");
    }

    /**
     * Camera raw settings schema.
     */
    public final void setCameraRaw(XmpCameraRawPackage value) {
        // The URI here is used only on the null path; a non-null package is passed to
        // collection.set without it.
        storePackage("http://ns.adobe.com/camera-raw-settings/1.0/", value);
    }

    /**
     * Dublin core schema.
     */
    public final XmpDublinCorePackage getDublinCore() {
        return (XmpDublinCorePackage) collection.getByNamespaceUri(
                "http://purl.org/dc/elements/1.1/");
    }

    /**
     * Dublin core schema.
     */
    public final void setDublinCore(XmpDublinCorePackage value) {
        storePackage("http://purl.org/dc/elements/1.1/", value);
    }

    /**
     * Paged-text schema.
     */
    public final XmpPagedTextPackage getPagedText() {
        return (XmpPagedTextPackage) collection.getByNamespaceUri(
                "http://ns.adobe.com/xap/1.0/t/pg/");
    }

    /**
     * Paged-text schema.
     */
    public final void setPagedText(XmpPagedTextPackage value) {
        storePackage("http://ns.adobe.com/xap/1.0/t/pg/", value);
    }

    /**
     * Adobe PDF schema.
     */
    public final XmpPdfPackage getPdf() {
        return (XmpPdfPackage) collection.getByNamespaceUri(
                "http://ns.adobe.com/pdf/1.3/");
    }

    /**
     * Adobe PDF schema.
     */
    public final void setPdf(XmpPdfPackage value) {
        storePackage("http://ns.adobe.com/pdf/1.3/", value);
    }

    /**
     * Adobe Photoshop schema.
     */
    public final XmpPhotoshopPackage getPhotoshop() {
        return (XmpPhotoshopPackage) collection.getByNamespaceUri(
                "http://ns.adobe.com/photoshop/1.0/");
    }

    /**
     * Adobe Photoshop schema.
     */
    public final void setPhotoshop(XmpPhotoshopPackage value) {
        storePackage("http://ns.adobe.com/photoshop/1.0/", value);
    }

    /**
     * Xmp basic schema.
     */
    public final XmpBasicPackage getXmpBasic() {
        // This URI is the XMP basic namespace, which other getters' URIs begin with but do not
        // equal, so each getter is an exact-key lookup.
        return (XmpBasicPackage) collection.getByNamespaceUri("http://ns.adobe.com/xap/1.0/");
    }

    /**
     * Xmp basic schema.
     */
    public final void setXmpBasic(XmpBasicPackage value) {
        storePackage("http://ns.adobe.com/xap/1.0/", value);
    }

    /**
     * Xmp dynamic media schema.
     */
    public final XmpDynamicMediaPackage getXmpDynamicMedia() {
        return (XmpDynamicMediaPackage) collection.getByNamespaceUri(
                "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    /**
     * Xmp dynamic media schema.
     */
    public final void setXmpDynamicMedia(XmpDynamicMediaPackage value) {
        storePackage("http://ns.adobe.com/xmp/1.0/DynamicMedia/", value);
    }

    /**
     * xmp media management schema.
     */
    public final XmpMediaManagementPackage getXmpMediaManagement() {
        return (XmpMediaManagementPackage) collection.getByNamespaceUri(
                "http://ns.adobe.com/xap/1.0/mm/");
    }

    /**
     * xmp media management schema.
     */
    public final void setXmpMediaManagement(XmpMediaManagementPackage value) {
        storePackage("http://ns.adobe.com/xap/1.0/mm/", value);
    }

    /**
     * xmp rights management schema.
     */
    public final XmpRightsManagementPackage getXmpRightsManagement() {
        // This URI is the same one XmpRightsManagementPackage passes to its super constructor, so
        // a package created by that constructor is found here.
        return (XmpRightsManagementPackage) collection.getByNamespaceUri(
                "http://ns.adobe.com/xap/1.0/rights/");
    }

    /**
     * xmp rights management schema.
     */
    public final void setXmpRightsManagement(XmpRightsManagementPackage value) {
        storePackage("http://ns.adobe.com/xap/1.0/rights/", value);
    }

    /**
     * Xmp basic job ticket schema.
     */
    public final XmpBasicJobTicketPackage getBasicJobTicket() {
        return (XmpBasicJobTicketPackage) collection.getByNamespaceUri(
                "http://ns.adobe.com/xap/1.0/bj/");
    }

    /**
     * Xmp basic job ticket schema.
     */
    public final void setBasicJobTicket(XmpBasicJobTicketPackage value) {
        storePackage("http://ns.adobe.com/xap/1.0/bj/", value);
    }

    // A null package removes the scheme registered under the namespace URI.
    private void storePackage(String uri, XmpPackage xmpPackage) {
        if (xmpPackage == null) {
            collection.removeByNamespaceUri(uri);
        } else {
            // The uri argument is not passed on, so the collection files the package under
            // whatever it reads from the package itself; passing a package whose namespace differs
            // from the setter's URI stores it under that other namespace.
            collection.set(xmpPackage);
        }
    }
}
