/*
 * Namespace URIs for package content types, core properties, signatures and relationships, plus
 * the document-structure, discard-control, print-schema, resource-dictionary and
 * signature-definition vocabularies. The class is package-private, and each field is a
 * compile-time String constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

class XmlNamespaces
{
    public static final String contentTypes = "http://schemas.openxmlformats.org/package/2006/content-types";

    public static final String metadataCorePropertiesNamespace =
            "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";

    public static final String digitalSignatureNamespace =
            "http://schemas.openxmlformats.org/package/2006/digital-signature";

    public static final String relationshipsNamespace = "http://schemas.openxmlformats.org/package/2006/relationships";

    public static final String discardControlNamespace =
            "http://schemas.microsoft.com/xps/2005/06/discard-control";

    public static final String documentStructureNamespace =
            "http://schemas.microsoft.com/xps/2005/06/documentstructure";

    public static final String xpsNamespace = "http://schemas.microsoft.com/xps/2005/06";

    /**
     * Holds the same string as xpsNamespace and xpsNamespace3, so an equals comparison gives the
     * same answer whichever of the three is used.
     */
    public static final String xpsNamespace2 = "http://schemas.microsoft.com/xps/2005/06";

    public static final String xpsNamespace3 = "http://schemas.microsoft.com/xps/2005/06";

    /**
     * Joined from two pieces into one URI with no embedded space. Matching against namespaces
     * found in files compares the whole string.
     */
    public static final String printSchemaFrameworkNamespace =
            "http://schemas.microsoft.com/windows/2003/08/printing/printsche" +
            "maframework";

    /**
     * Built from two pieces like the framework namespace above.
     */
    public static final String printSchemaKeywordsNamespace =
            "http://schemas.microsoft.com/windows/2003/08/printing/printsche" +
            "makeywords";

    public static final String resourceDictionaryKeyNamespace =
            "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";

    public static final String signatureDefinitionsNamespace =
            "http://schemas.microsoft.com/xps/2005/06/signature-definitions";

    /**
     * Identical in value to documentStructureNamespace, so matching against either one accepts the
     * same namespace.
     */
    public static final String documentStructureNamespace2 =
            "http://schemas.microsoft.com/xps/2005/06/documentstructure";
}
