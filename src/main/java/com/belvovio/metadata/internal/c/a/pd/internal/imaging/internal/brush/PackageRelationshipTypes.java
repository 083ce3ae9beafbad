package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

/**
 * Relationship type URIs used in the package's relationship parts; the strings are compared as
 * identifiers, so their exact text must be kept.
 */
final class PackageRelationshipTypes {
    private PackageRelationshipTypes() {
    }

    /**
     * Each value is matched verbatim, so any edit to a string changes what is recognised.
     */
    static public final String corePropertiesType = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";

    static public final String signatureType = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/signature";
    static public final String certificateType = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/certificate";
    static public final String signatureOriginType = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin";
    static public final String thumbnailType = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";
}
