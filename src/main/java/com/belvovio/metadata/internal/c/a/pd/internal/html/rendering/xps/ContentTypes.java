/*
 * Holds the content-type strings that label parts of an Open Packaging Conventions package, such
 * as signature and relationships parts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

public class ContentTypes {
    public static final String CorePropertiesContentType = "application/vnd.openxmlformats-package.core-properties+xml";

    /**
     * The three signature types differ only in their suffix, and only the XML signature type
     * carries +xml.
     */
    public static final String DigitalSignatureCertificateContentType = "application/vnd.openxmlformats-package.digital-signature-certificate";
    public static final String DigitalSignatureOriginContentType = "application/vnd.openxmlformats-package.digital-signature-origin";
    public static final String DigitalSignatureXmlSignatureContentType = "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";

    /*
        /// Generic part content type for Relationships parts.
    */
    public static final String RelationshipsContentType = "application/vnd.openxmlformats-package.relationships+xml";
}
