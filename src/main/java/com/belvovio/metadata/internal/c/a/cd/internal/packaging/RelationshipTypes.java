/*
 * String constants for the relationship type URIs of core properties, digital signature parts and
 * thumbnails, in a non-instantiable package-private holder.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

/**
 * Relationship type URIs compared as exact strings.
 */
final class RelationshipTypes {

    public static final String coreProperties = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    /**
     * The signature, certificate and origin types share one digital-signature prefix and differ
     * only in their last path segment.
     */
    public static final String digitalSignatureRel = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/signature";
    public static final String certificateRel = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/certificate";
    public static final String originRel = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin";
    public static final String thumbnailRel = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";

    private RelationshipTypes() {
    }
}
