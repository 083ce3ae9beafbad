package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

/**
 * Represents a CMS (PKCS#7) digital signature: its certificates.
 */
@Deprecated
public class Cms extends MetadataContainer {
    Cms(byte[] data) {
        super(29);
        setBytes("RawData", data);
        setMetadataArray("Certificates", readCertificates(data));
    }

    /**
     * Gets the signed data as stored in the file.
     */
    public final byte[] getRawData() {
        return getPropertyValue("RawData").toByteArray();
    }

    /**
     * Gets the certificates contained in the signature.
     */
    public final CmsCertificate[] getCertificates() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.cast(getPropertyValue("Certificates").toMetadataArray(), CmsCertificate[].class);
    }

    private static CmsCertificate[] readCertificates(byte[] data) {
        try {
            Collection<? extends Certificate> certificates = CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(data));
            CmsCertificate[] result = new CmsCertificate[certificates.size()];
            int index = 0;
            for (Certificate certificate : certificates) {
                CmsCertificate item = new CmsCertificate();
                item.setRawData(certificate.getEncoded());
                if (certificate instanceof X509Certificate) {
                    item.setNotBefore(DateTime.fromDate(((X509Certificate) certificate).getNotBefore()));
                    item.setNotAfter(DateTime.fromDate(((X509Certificate) certificate).getNotAfter()));
                }
                result[index++] = item;
            }
            return result;
        } catch (CertificateException ex) {
            // A signature whose certificates can't be read keeps its raw data only.
            return new CmsCertificate[0];
        }
    }
}
