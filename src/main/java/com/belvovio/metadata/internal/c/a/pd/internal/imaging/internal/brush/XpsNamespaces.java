/*
 * Namespace URI constants for package content types, core properties, digital signatures and
 * relationships, plus the XPS document, structure, discard control, print schema, resource
 * dictionary key and signature definition namespaces. The private constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

final class XpsNamespaces {
    public static final String contentTypesNamespace = "http://schemas.openxmlformats.org/package/2006/content-types";
    public static final String corePropertiesNamespace = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
    public static final String digitalSignatureNamespace = "http://schemas.openxmlformats.org/package/2006/digital-signature";
    public static final String relationshipsNamespace = "http://schemas.openxmlformats.org/package/2006/relationships";
    public static final String discardControlNamespace = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String documentStructureNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    public static final String xpsNamespace = "http://schemas.microsoft.com/xps/2005/06";
    /**
     * xpsNamespace, xpsNamespace2 and xpsNamespace3 hold the same URI, so a comparison against any
     * of them matches the same text; the same holds for documentStructureNamespace and
     * documentStructureNamespace2.
     */
    public static final String xpsNamespace2 = "http://schemas.microsoft.com/xps/2005/06";
    public static final String xpsNamespace3 = "http://schemas.microsoft.com/xps/2005/06";
    public static final String printSchemaFrameworkNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printsche maframework";
    public static final String printSchemaKeywordsNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printsche makeywords";
    public static final String resourceDictionaryKeyNamespace = "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";
    public static final String signatureDefinitionsNamespace = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    public static final String documentStructureNamespace2 = "http://schemas.microsoft.com/xps/2005/06/documentstructure";


    private XpsNamespaces() {
    }
}
