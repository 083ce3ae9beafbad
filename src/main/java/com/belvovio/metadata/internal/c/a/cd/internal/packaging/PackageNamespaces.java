/*
 * Holds XML namespace URIs for package parts, core properties, signatures, XPS markup and print
 * schema as string constants; the class is package-private with a private constructor, so it is
 * only read, never instantiated.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

final class PackageNamespaces {

    public static final String contentTypesNamespace = "http://schemas.openxmlformats.org/package/2006/content-types";
    public static final String corePropertiesNamespace = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
    public static final String digitalSignatureNamespace = "http://schemas.openxmlformats.org/package/2006/digital-signature";
    public static final String relationshipsNamespace = "http://schemas.openxmlformats.org/package/2006/relationships";
    public static final String discardControlNamespace = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String documentStructureNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    /**
     * xpsNamespace, xpsNamespaceAlt and xpsNamespaceAlt2 hold identical text, so comparing against
     * any one of them gives the same result.
     */
    public static final String xpsNamespace = "http://schemas.microsoft.com/xps/2005/06";
    public static final String xpsNamespaceAlt = "http://schemas.microsoft.com/xps/2005/06";
    public static final String xpsNamespaceAlt2 = "http://schemas.microsoft.com/xps/2005/06";
    public static final String printSchemaFrameworkNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printsche maframework";
    public static final String printSchemaKeywordsNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printsche makeywords";
    public static final String resourceDictionaryKeyNamespace = "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";
    public static final String signatureDefinitionsNamespace = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    /**
     * Same text as documentStructureNamespace, so matching against either constant accepts exactly
     * the same strings.
     */
    public static final String documentStructureAltNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";

    private PackageNamespaces() {
    }
}
