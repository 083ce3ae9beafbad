/*
 * Holds the content-type strings that label parts of an Open Packaging Conventions package. They
 * cover relationship parts, plain XML, raw font data, the presentation main part, slide masters,
 * layouts and slides, the theme, property parts and table styles. A reading application matches
 * these values exactly against each part, so changing one changes how that part is read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pptxexport;

class ContentTypes {

    static final String relationshipsContentType = "application/vnd.openxmlformats-package.relationships+xml";
    static final String xmlContentType = "application/xml";
    static final String fontDataContentType = "application/x-fontdata";

    static final String presentationContentType = "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml";
    static final String slideMasterContentType = "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml";

    static final String extendedPropertiesContentType = "application/vnd.openxmlformats-officedocument.extended-properties+xml";
    static final String corePropertiesContentType = "application/vnd.openxmlformats-package.core-properties+xml";
    static final String themeContentType = "application/vnd.openxmlformats-officedocument.theme+xml";
    static final String presPropsContentType = "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml";
    static final String viewPropsContentType = "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml";
    static final String tableStylesContentType = "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml";

    static final String slideLayoutContentType = "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml";
    static final String slideContentType = "application/vnd.openxmlformats-officedocument.presentationml.slide+xml";
    static final String customPropertiesContentType = "application/vnd.openxmlformats-officedocument.custom-properties+xml";

    static final String obfuscatedFontContentType = "application/vnd.openxmlformats-officedocument.obfuscatedFont";
    static final String fontTableContentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml";
}
