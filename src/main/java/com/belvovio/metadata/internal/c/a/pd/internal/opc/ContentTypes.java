package com.belvovio.metadata.internal.c.a.pd.internal.opc;

public class ContentTypes {
    public static final String XML = "application/xml";
    /**
     * Type given to relationship parts, which list a part's links to other parts or to external
     * targets.
     */
    public static final String RELATIONSHIPS = "application/vnd.openxmlformats-package.relationships+xml";
    public static final String TIFF = "image/tiff";
    public static final String BMP = "image/bmp";
    public static final String PNG = "image/png";
    public static final String GIF = "image/gif";
    public static final String JPEG = "image/jpeg";
    public static final String EMPTY_FIRST = "";
    public static final String EMPTY_SECOND = "";
    public static final String EMPTY_THIRD = "";
    public static final String XPS_DOCUMENT = "application/vnd.ms-xpsdocument";
    public static final String PDF = "application/pdf";
    public static final String FLASH = "application/x-shockwave-flash";
    public static final String OBFUSCATED_FONT = "application/vnd.ms-package.obfuscated-opentype";
    /**
     * The three XPS types label the fixed document, fixed page and fixed document sequence parts
     * that make up a document's structure.
     */
    public static final String XPS_FIXED_DOCUMENT = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String XPS_FIXED_PAGE = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String XPS_FIXED_DOCUMENT_SEQUENCE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
}
