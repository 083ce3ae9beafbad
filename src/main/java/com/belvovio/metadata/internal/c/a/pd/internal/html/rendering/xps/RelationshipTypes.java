/*
 * Collects, as public string constants, the Open Packaging Conventions relationship-type URIs for
 * core properties, digital signatures and thumbnails.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

public class RelationshipTypes {

    /**
     * Each value is split over two literals only for width; the concatenation is a compile-time
     * constant, so it forms one unbroken URI.
     */
    public static final String CorePropertiesRelationship
            = "http://schemas.openxmlformats.org/package/2006/relationships/meta" +
            "data/core-properties";
    /**
     * The signature, certificate and origin types share a prefix and differ only in their final
     * segment.
     */
    public static final String DigitalSignatureRelationship
            = "http://schemas.openxmlformats.org/package/2006/relationships/digit" +
            "al-signature/signature";
    public static final String DigitalSignatureCertificateRelationship
            = "http://schemas.openxmlformats.org/package/2006/relationships/digit" +
            "al-signature/certificate";
    public static final String DigitalSignatureOriginRelationship
            = "http://schemas.openxmlformats.org/package/2006/relationships/digit" +
            "al-signature/origin";
    public static final String ThumbnailRelationship
            = "http://schemas.openxmlformats.org/package/2006/relationships/meta" +
            "data/thumbnail";
}
