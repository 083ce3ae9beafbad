/*
 * Turns the signer information of one PDF signature field into a DigitalSignature, reading
 * validity, signing time, comments and certificate details when signature data is present.
 */
package com.belvovio.metadata.core;

/**
 * Extracts a digital signature from signer information.
 */
class SignatureExtractor {
    public SignatureExtractor() {
    }

    /**
     * Extracts a digital signature from signer information.
     * @param signerInfo Indicates information about the signer.
     * @return Indicates the digital signature
     */
    public final DigitalSignature extract(com.belvovio.metadata.internal.c.a.pd.er signerInfo) {
        DigitalSignature signature = new DigitalSignature();
        // Starts as invalid, so a field without signature data is reported as not valid.
        signature.setValid(false);
        com.belvovio.metadata.internal.c.a.pd.eq signatureInfo = signerInfo.itB();
        if (signatureInfo != null) {
            signature.setValid(signatureInfo.verify());
            signature.setSignTime(signatureInfo.getDate());
            signature.setComments(signatureInfo.bpv());
            // The certificate stream may be null, in which case the subject falls back to the
            // signature's authority.
            com.belvovio.metadata.internal.c.a.ms.e.g.p certificate = com.belvovio.metadata.internal.c.a.ms.e.g.p.C(signerInfo.itC());
            try {
                if (certificate != null) {
                    // The same bytes both feed the X509 parse and are kept as the raw certificate
                    // data.
                    byte[] rawData = com.belvovio.metadata.core.BinaryStreamHelper.readAllBytes(certificate);
                    com.belvovio.metadata.internal.c.a.ms.System.Security.Cryptography.X509Certificates.c x509Certificate = new com.belvovio.metadata.internal.c.a.ms.System.Security.Cryptography.X509Certificates.c(rawData);
                    signature.setCertificateSubject(x509Certificate.getSubject());
                    signature.setCertificateRawData(rawData);
                } else {
                    signature.setCertificateSubject(signerInfo.itB().getAuthority());
                }
            } finally {
                // The stream is released even if reading or parsing the certificate throws.
                if (certificate != null) {
                    certificate.dispose();
                }
            }
        } else {
            // Without signature data, only the field's full name is recorded, in the comments.
            signature.setComments(signerInfo.getFullName());
        }
        return signature;
    }
}
