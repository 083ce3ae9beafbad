/*
 * Holds the MIME content-type strings for the parts of an XPS package: document sequence,
 * documents, pages, structure, resources, fonts, images, color profiles and print tickets. Every
 * member is a compile-time constant, so it is used without creating an instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

/*internal*/ final class ContentTypes2 {
    public static final String coreProperties = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String fixedDocument = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String fixedDocumentSequence = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
    public static final String fixedPage = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String discardControl = "application/vnd.ms-package.xps-discard-control+xml";
    public static final String documentStructure = "application/vnd.ms-package.xps-documentstructure+xml";
    public static final String openType = "application/vnd.ms-opentype";
    public static final String iccProfile = "application/vnd.ms-color.iccprofile";
    public static final String jpeg = "image/jpeg";
    public static final String obfuscatedOpenType = "application/vnd.ms-package.obfuscated-opentype";
    public static final String png = "image/png";
    public static final String printTicket = "application/vnd.ms-printing.printticket+xml";
    public static final String resourceDictionary = "application/vnd.ms-package.xps-resourcedictionary+xml";
    public static final String storyFragments = "application/vnd.ms-package.xps-storyfragments+xml";
    public static final String tiff = "image/tiff";
    /**
     * Same string as jpeg, so a comparison against content types cannot tell the two apart.
     */
    public static final String jpegAlternate = "image/jpeg";
    public static final String hdPhoto = "image/vnd.ms-photo";

    /**
     * Private and empty, so no instance can be created.
     */
    private ContentTypes2() {
    }
}
