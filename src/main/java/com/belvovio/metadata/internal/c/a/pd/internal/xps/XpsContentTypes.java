/*
 * Collects the MIME content-type strings that an XPS package declares for its parts: document
 * structure, fixed pages, fonts, images, colour profiles, print tickets and core properties, as
 * compile-time constants for comparing against declared part types.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

class XpsContentTypes {

    public static final String CorePropertiesType = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String DiscardControlType = "application/vnd.ms-package.xps-discard-control+xml";
    public static final String DocumentStructureType = "application/vnd.ms-package.xps-documentstructure+xml";
    public static final String FixedDocumentType = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String FixedDocumentSequenceType = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
    public static final String FixedPageType = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String IccProfile = "application/vnd.ms-color.iccprofile";
    /**
     * JpegImageAlt and JpegImage hold the identical string, so a content type equal to one always
     * equals the other and either name matches the same parts.
     */
    public static final String JpegImageAlt = "image/jpeg";
    public static final String JpegImage = "image/jpeg";
    public static final String ObfuscatedOpenTypeFont = "application/vnd.ms-package.obfuscated-opentype";
    public static final String OpenTypeFont = "application/vnd.ms-opentype";
    public static final String PngImage = "image/png";
    public static final String PrintTicketType = "application/vnd.ms-printing.printticket+xml";
    public static final String ResourceDictionaryType = "application/vnd.ms-package.xps-resourcedictionary+xml";
    public static final String StoryFragmentsType = "application/vnd.ms-package.xps-storyfragments+xml";
    public static final String TiffImage = "image/tiff";
    public static final String WdpImage = "image/vnd.ms-photo";

    /**
     * Package-private, so instances can be made only within this package; every member is static,
     * so no instance is needed to use it.
     */
    XpsContentTypes() {
    }
}
