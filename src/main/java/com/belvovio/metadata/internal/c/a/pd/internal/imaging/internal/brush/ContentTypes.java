/*
 * Content-type strings for package parts: core properties, digital signature certificate, origin
 * and XML signature, and relationships. The private constructor prevents instances, and because
 * the class is package-private, the public constants are reachable only inside this package.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

final class ContentTypes {
    public static final String corePropertiesContentType = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String digitalSignatureCertificateContentType = "application/vnd.openxmlformats-package.digital-signature-certificate";
    public static final String digitalSignatureOriginContentType = "application/vnd.openxmlformats-package.digital-signature-origin";
    public static final String digitalSignatureXmlSignatureContentType = "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";
    public static final String relationshipsContentType = "application/vnd.openxmlformats-package.relationships+xml";


    private ContentTypes() {
    }
}
