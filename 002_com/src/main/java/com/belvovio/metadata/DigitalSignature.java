package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

/**
 * Represents digital signature or watermark info
 *
 */
public class DigitalSignature extends MetadataContainer {

    /**
     * A signature or watermark record whose values are set only inside the package.
     */
    public DigitalSignature() {
        super(29);
    }

    /**
     * Gets the comments.
     */
    public final String getComments() {
        return N("comments").mm();
    }

    /**
     * Sets the comments.
     *
     * @param value the value
     */
    final void setComments(String value) {
        set("comments", value);
    }

    /**
     * Get is Valid
     * @return true if signature/watermark is valid
     */
    public boolean isValid() {
        // Returns false when validity was never set.
        return N("valid").I(false);
    }

    /**
     * Set is Valid
     *
     * @param value true if signature/watermark is valid
     */
    final void setValid(boolean value) {
        set("valid", value);
    }

    /**
     * Gets the sign time.
     *
     * @return the sign time
     */
    public Date getSignTime() {
        // Converts the stored time to a Date; when no time was stored, the default from
        // getSignTimeValue is used.
        return v.C(getSignTimeValue());
    }

    v getSignTimeValue() {
        // A missing sign time yields the default value instead of null.
        return N("sign-time").u(v.iLF.cER());
    }

    /**
     * Sets the sign time.
     *
     * @param signTime the sign time
     */
    final void setSignTime(v signTime) {
        // The time is stored in converted form, which getSignTimeValue reads back.
        b("sign-time", signTime.cER());
    }

    /**
     * Gets certificate's subject
     */
    public final String getCertificateSubject() {
        return N("certificate-subject").mm();
    }

    /**
     * Sets the certificate's subject
     *
     * @param value the value
     */
    final void setCertificateSubject(String value) {
        set("certificate-subject", value);
    }

    /**
     * Gets certificate's raw data
     */
    public final byte[] getCertificateRawData() {
        return (N("certificate-raw-data")).mo();
    }

    /**
     * Sets certificate's raw data
     *
     * @param value the value
     */
    final void setCertificateRawData(byte[] value) {
        e("certificate-raw-data", value);
    }

}
