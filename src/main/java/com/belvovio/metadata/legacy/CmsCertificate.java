package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

// Encapsulates certificate object data.

@Deprecated
public class CmsCertificate extends MetadataContainer {
    CmsCertificate() {
        super(29);
    }

    // Gets the date after which the certificate is no longer valid.
    public final Date getNotAfter() {
        return v.C(this.getNotAfterValue());
    }

    // Gets the value of NotAfter property.
    final v getNotAfterValue() {
        // A missing item falls back to the default ticks of v.iLF.
        return this.getPropertyValue("NotAfter").dateTimeOrDefault(v.iLF.cER());
    }

    final void setNotAfter(v value) {
        this.setProperty("NotAfter", value.cER());
    }

    // Gets the date on which the certificate is valid from.
    public final Date getNotBefore() {
        return v.C(this.getNotBeforeValue());
    }

    // Gets the value of NotBefore property.
    final v getNotBeforeValue() {
        // The key "NotBefore " has a trailing space, and the setter uses the same key, so the two
        // match.
        return this.getPropertyValue("NotBefore ").dateTimeOrDefault(v.iLF.cER());
    }

    final void setNotBefore(v value) {
        this.setProperty("NotBefore ", value.cER());
    }

    // Gets the raw certificate data.
    public final byte[] getRawData() {
        return this.getPropertyValue("RawData").toByteArray();
    }

    final void setRawData(byte[] value) {
        this.setBytes("RawData", value);
    }
}
