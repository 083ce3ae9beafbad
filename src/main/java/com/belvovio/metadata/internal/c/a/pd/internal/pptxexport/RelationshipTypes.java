/*
 * Holds the relationship type identifiers that link parts of an Open Packaging Conventions
 * package. They cover the main document, the core, extended and custom properties, fonts, slide
 * masters, layouts and slides, the theme, view and presentation properties, table styles, images
 * and hyperlinks. Readers compare these strings exactly, so they must go into relationship entries
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pptxexport;

class RelationshipTypes {

    static final String officeDocumentRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    static final String extendedPropertiesRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
    /**
     * Unlike the others, the core-properties type sits under the package schema path rather than
     * the officeDocument one.
     */
    static final String corePropertiesRelationship = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    static final String customPropertiesRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
    static final String fontRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font";
    static final String slideMasterRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster";
    static final String slideLayoutRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout";
    static final String themeRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
    static final String viewPropsRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps";
    static final String presPropsRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps";
    static final String tableStylesRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles";
    static final String slideRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide";
    static final String imageRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
    static final String hyperlinkRelationship = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink";
}
