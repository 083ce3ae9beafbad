package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

final class XpsContentTypes {
    /**
     * The core properties type.
     */
    public static final String CORE_PROPERTIES_TYPE = "application/vnd.openxmlformats-package.core-properties+xml";
    /**
     * The fixed document type
     */
    public static final String FIXED_DOCUMENT_TYPE = "application/vnd.ms-package.xps-fixeddocument+xml";
    /**
     * The fixed document sequence type
     */
    public static final String FIXED_DOCUMENT_SEQUENCE_TYPE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
    /**
     * The fixed page type
     */
    public static final String FIXED_PAGE_TYPE = "application/vnd.ms-package.xps-fixedpage+xml";
    /**
     * Content type for the discard control part.
     */
    public static final String DISCARD_CONTROL_TYPE = "application/vnd.ms-package.xps-discard-control+xml";
    /**
     * The document structure type
     */
    public static final String DOCUMENT_STRUCTURE_TYPE = "application/vnd.ms-package.xps-documentstructure+xml";
    /**
     * The open type font
     */
    public static final String OPENTYPE_FONT_TYPE = "application/vnd.ms-opentype";
    /**
     * The icc profile type
     */
    public static final String ICC_PROFILE_TYPE = "application/vnd.ms-color.iccprofile";
    /**
     * The jpeg image type
     */
    public static final String JPEG_IMAGE_TYPE = "image/jpeg";
    /**
     * The obfuscated open type
     */
    public static final String OBFUSCATED_OPENTYPE_TYPE = "application/vnd.ms-package.obfuscated-opentype";
    /**
     * The png image type
     */
    public static final String PNG_IMAGE_TYPE = "image/png";
    /**
     * The print ticket type
     */
    public static final String PRINT_TICKET_TYPE = "application/vnd.ms-printing.printticket+xml";
    /**
     * The resource dictionary type
     */
    public static final String RESOURCE_DICTIONARY_TYPE = "application/vnd.ms-package.xps-resourcedictionary+xml";
    /**
     * The story fragments type
     */
    public static final String STORY_FRAGMENTS_TYPE = "application/vnd.ms-package.xps-storyfragments+xml";
    /**
     * The Tiff image type
     */
    public static final String TIFF_IMAGE_TYPE = "image/tiff";
    /**
     * Same value as JPEG_IMAGE_TYPE. It is kept as a separate name for lookups by alias.
     */
    public static final String JPEG_IMAGE_ALIAS_TYPE = "image/jpeg";
    /**
     * Content type for HD Photo images.
     */
    public static final String HD_PHOTO_TYPE = "image/vnd.ms-photo";

    private XpsContentTypes() {
    }
}
