/*
 * Collects the relationship type identifiers for the parts of a word-processing package: core and
 * extended properties, the main document, styles, numbering, fonts, notes, comments, settings, web
 * settings, customizations and images. Each constant is the full type string that a package
 * relationship carries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

/**
 * Defines constants for the relationship types that are relevant to OpenXML documents.
 */
public class OpenXmlDocumentRelationshipTypes {
	/**
	 * CoreProperties sits under the package relationships path, unlike Document and App, which sit
	 * under the officeDocument path.
	 */
	public static final String CoreProperties = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    public static final String Document = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    public static final String App = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
    /**
     * Customizations is the only type here outside the schema host shared by the rest, so matching
     * it needs its own exact string.
     */
    public static final String Customizations = "http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations";
    public static final String Styles = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
    public static final String Numbering = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering";
    public static final String FontTable = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable";
    public static final String Font = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font";
    public static final String Footnotes = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";
    public static final String Endnotes = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";
    public static final String Comments = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";
    public static final String Settings = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings";
    public static final String WebSettings = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings";
    /**
     * Image is the relationship type behind an r:id reference such as the one VimageData writes.
     */
    public static final String Image = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
}
