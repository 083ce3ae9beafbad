/*
 * Exposes a certificate's validity bounds and raw bytes, stored as named nodes of a metadata
 * container; the bounds are written as ticks and read back through v, then converted to Date.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

/**
 * Represents cms certificate.
 */
public class CmsCertificate extends MetadataContainer {

    CmsCertificate() {
        super(29);
    }

    public final Date getNotAfter() {
        return v.C(getNotAfterValue());
    }

    final v getNotAfterValue() {
        return getNode("NotAfter").u(v.iLF.cER());
    }

    final void setNotAfter(v value) {
        setTicks("NotAfter", value.cER());
    }

    public final Date getNotBefore() {
        return v.C(getNotBeforeValue());
    }

    final v getNotBeforeValue() {
        // This key ends with a space, and setNotBefore uses the same spelling, so both must change
        // together.
        return getNode("NotBefore ").u(v.iLF.cER());
    }

    final void setNotBefore(v value) {
        setTicks("NotBefore ", value.cER());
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
