package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.u;

import java.util.Date;

/**
 * Represents cms certificate.
 */
public class CmsCertificate extends MetadataContainer {

    CmsCertificate() {
        super(29);
    }

    public final Date getNotAfter() {
        return u.e(getNotAfterValue());
    }

    final u getNotAfterValue() {
        // An unset NotAfter falls back to u.iAI through its cKP value.
        return getNode("NotAfter").u(u.iAI.cKP());
    }

    final void setNotAfter(u value) {
        setTicks("NotAfter", value.cKP());
    }

    public final Date getNotBefore() {
        return u.e(getNotBeforeValue());
    }

    final u getNotBeforeValue() {
        // The key is "NotBefore " with a trailing space; the getter and setter both use it and
        // must stay in step.
        return getNode("NotBefore ").u(u.iAI.cKP());
    }

    final void setNotBefore(u value) {
        // Writes the same space-suffixed key that getNotBeforeValue reads.
        setTicks("NotBefore ", value.cKP());
    }

    /**
     * Gets raw data of cms certificate.
     */
    public final byte[] getRawData() {
        return getNode("RawData").toByteArray();
    }

    final void setRawData(byte[] value) {
        setBytes("RawData", value);
    }

}
