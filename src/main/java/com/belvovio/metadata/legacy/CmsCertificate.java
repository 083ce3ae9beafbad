package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

// Encapsulates certificate object data.

@Deprecated
public class CmsCertificate extends MetadataContainer {
    CmsCertificate() {
        super(29);
    }

    // Gets the date after which the certificate is no longer valid.
    public final Date getNotAfter() {
        return DateTime.toDate(this.getNotAfterValue());
    }

    // Gets the value of NotAfter property.
    final DateTime getNotAfterValue() {
        // A missing item falls back to the default ticks of DateTime.MIN_VALUE.
        return this.getPropertyValue("NotAfter").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    final void setNotAfter(DateTime value) {
        this.setProperty("NotAfter", value.copy());
    }

    // Gets the date on which the certificate is valid from.
    public final Date getNotBefore() {
        return DateTime.toDate(this.getNotBeforeValue());
    }

    // Gets the value of NotBefore property.
    final DateTime getNotBeforeValue() {
        // The key "NotBefore " has a trailing space, and the setter uses the same key, so the two
        // match.
        return this.getPropertyValue("NotBefore ").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    final void setNotBefore(DateTime value) {
        this.setProperty("NotBefore ", value.copy());
    }

    // Gets the raw certificate data.
    public final byte[] getRawData() {
        return this.getPropertyValue("RawData").toByteArray();
    }

    final void setRawData(byte[] value) {
        this.setBytes("RawData", value);
    }
}
