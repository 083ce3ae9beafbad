/*
 * Holds string constants for namespace and relationship URIs used in the package format, so
 * writers and readers share one spelling of each URI.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

class XpsNamespaces {
    /**
     * This one comes from the Open Packaging Conventions relationship schema, while the remaining
     * constants are XPS 2005/06 namespaces.
     */
    public static final String corePropertiesNamespace = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    public static final String signatureDefinitionsNamespace = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    public static final String discardControlNamespace = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String documentStructureNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    public static final String printTicketNamespace = "http://schemas.microsoft.com/xps/2005/06/printticket";
    public static final String requiredResourceNamespace = "http://schemas.microsoft.com/xps/2005/06/required-resource";
    public static final String restrictedFontNamespace = "http://schemas.microsoft.com/xps/2005/06/restricted-font";
    public static final String fixedRepresentationNamespace = "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";
    public static final String storyFragmentsNamespace = "http://schemas.microsoft.com/xps/2005/06/storyfragments";
}
