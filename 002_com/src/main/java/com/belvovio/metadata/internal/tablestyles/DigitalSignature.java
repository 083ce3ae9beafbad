package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.internal.security.ByteStream;
import com.belvovio.metadata.internal.tablestyles.ms.System.DateTime;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;

/**
 Represents a file digital signature document properties.
 */
public class DigitalSignature implements DocumentProperties {
    private ByteStream certificate;
    private String comments;
    private DateTime timestamp = new DateTime();
    private NullableValue<Boolean> signedFlag = new NullableValue<Boolean>();

    DigitalSignature() {
    }

    /**
     Returns the bytes of the certificate.
     */
    public final byte[] getCertificateBytes() {
        // This throws NullPointerException if no certificate has been set.
        return certificate.toBytes();
    }

    final ByteStream getCertificate() {
        return certificate;
    }

    final void setCertificate(ByteStream value) {
        // The certificate can be assigned only once. A second call throws even if the value is
        // equal.
        if (certificate == null) {
            certificate = value;
        } else {
            throw new InvalidOperationException("Certificate is already set.");
        }
    }

    final void setSigned(boolean value) {
        // The flag starts as an empty NullableValue and holds a value only after setSigned is
        // called.
        signedFlag = new NullableValue<Boolean>(value);
    }

    /**
     Gets the date and time the signature was added.
     */
    DateTime getTimestamp() {
        return timestamp;
    }

    final void assignTimestamp(DateTime value) {
        // The value is copied into the existing timestamp object, not stored by reference.
        value.copyTo(timestamp);
    }

    /**
     Gets the comments of the signature, or an empty string if none are set.
     */
    @Override
    public final String getComments() {
        // A null comment is reported as an empty string.
        return comments != null ? comments : "";
    }

    /**
     Sets the comments of the signature.
     */
    public final void setComments(String value) {
        comments = value;
    }
}
