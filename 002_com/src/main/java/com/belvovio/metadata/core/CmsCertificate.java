package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.v;
import java.util.Date;

/**
 * Provides access to metadata of the certificate contained in CMS digital signature.
 */
public class CmsCertificate extends CustomPackage {
    CmsCertificate() {
        // A certificate is its own package, with the DigitalSignature metadata type.
        super(MetadataType.DigitalSignature);
    }

    /**
     * Gets end date of the validity period of the certificate.
     *
     * @return the end date of the validity period of the certificate.
     */
    public final Date getNotAfter() {
        // Returns the minimum date value as a Date when NotAfter was never set.
        return this.getProperty("NotAfter").getValueOrDefault(v.toDate(v.MIN_VALUE));
    }

    final void setNotAfter(v value) {
        // Converted to java.util.Date on storage, so the getter returns a Date.
        this.setProperty("NotAfter", v.toDate(value));
    }

    /**
     * Gets Start date of the validity period of the certificate.
     *
     * @return the start date of the validity period of the certificate.
     */
    public final Date getNotBefore() {
        return this.getProperty("NotBefore ").getValueOrDefault(v.toDate(v.MIN_VALUE));
    }

    final void setNotBefore(v value) {
        this.setProperty("NotBefore ", v.toDate(value));
    }

    /**
     * Gets the raw data of the certificate.
     *
     * @return the raw data of the certificate.
     */
    public final byte[] getRawData() {
        // The property is read back as boxed Byte values and unboxed into a byte array.
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(this.getProperty("RawData").toArray(Byte.class));
    }

    final void setRawData(byte[] value) {
        this.setProperty("RawData", value);
    }
}
