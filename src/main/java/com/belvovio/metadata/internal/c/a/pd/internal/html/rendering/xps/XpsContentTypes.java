/*
 * Holds the content-type strings used for the parts of an XPS package: core properties, the fixed
 * document sequence, documents and pages, resources, fonts, colour profiles, print settings,
 * document structure and images.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

public class XpsContentTypes {

    public static final String CORE_PROPERTIES_TYPE = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String FIXED_DOCUMENT_TYPE = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String FIXED_DOCUMENT_SEQUENCE_TYPE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
    public static final String FIXED_PAGE_TYPE = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String DISCARD_CONTROL_TYPE = "application/vnd.ms-package.xps-discard-control+xml";
    public static final String DOCUMENT_STRUCTURE_TYPE = "application/vnd.ms-package.xps-documentstructure+xml";
    public static final String OPENTYPE_FONT_TYPE = "application/vnd.ms-opentype";
    public static final String ICC_PROFILE_TYPE = "application/vnd.ms-color.iccprofile";
    public static final String JPEG_IMAGE_TYPE = "image/jpeg";
    public static final String OBFUSCATED_FONT_TYPE = "application/vnd.ms-package.obfuscated-opentype";
    public static final String PNG_IMAGE_TYPE = "image/png";
    public static final String PRINT_TICKET_TYPE = "application/vnd.ms-printing.printticket+xml";
    public static final String RESOURCE_DICTIONARY_TYPE = "application/vnd.ms-package.xps-resourcedictionary+xml";
    public static final String STORY_FRAGMENTS_TYPE = "application/vnd.ms-package.xps-storyfragments+xml";
    public static final String TIFF_IMAGE_TYPE = "image/tiff";
    /**
     * JPEG_PICTURE_TYPE is the same string as JPEG_IMAGE_TYPE, so either name gives image/jpeg.
     */
    public static final String JPEG_PICTURE_TYPE = JPEG_IMAGE_TYPE;
    /**
     * JPEG XR images have their own content type, separate from the JPEG one.
     */
    public static final String JPEG_XR_IMAGE_TYPE = "image/vnd.ms-photo";
}
