/*
 * Holds digital signature header values as named properties, written through package-private
 * setters and read by public getters that fall back to null, false, an empty array or the minimum
 * date when a property is absent.
 */
package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Digital signature header information
 */
@Deprecated
public class DigitalSignature extends MetadataContainer {

    public DigitalSignature() {
        super(29);
    }

    /**
     * Signature comments
     */
    public final String getComments() {
        return getPropertyValue("comments").toStringOrNull();
    }

    final void setComments(String value) {
        set("comments", value);
    }

    /**
     * Signature is valid
     */
    public boolean isValid() {
        return getPropertyValue("valid").boolOrDefault(false);
    }

    final void setValid(boolean value) {
        set("valid", value);
    }

    /**
     * Signature sign time
     */
    public Date getSignTime() {
        // Converts the stored sign time to a java.util.Date, so an absent property yields the Date
        // for DateTime.MIN_VALUE.
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getSignTimeValue());
    }

    com.belvovio.metadata.internal.c.a.ms.e.DateTime getSignTimeValue() {
        return getPropertyValue("sign-time").dateTimeOrDefault(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
    }

    final void setSignTime(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        // Stores value.copy() rather than the caller's object; a null value throws
        // NullPointerException at that call.
        setProperty("sign-time", value.copy());
    }

    /**
     * Signature certificate subject
     */
    public final String getCertificateSubject() {
        return getPropertyValue("certificate-subject").toStringOrNull();
    }

    final void setCertificateSubject(String value) {
        set("certificate-subject", value);
    }

    /**
     * Signature certificate raw data
     */
    public final byte[] getCertificateRawData() {
        return getPropertyValue("certificate-raw-data").toByteArrayOrEmpty();
    }

    final void setCertificateRawData(byte[] value) {
        setBytes("certificate-raw-data", value);
    }
}
