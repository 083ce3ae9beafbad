/*
 * Holds one signature's certificate, name, reason, signing time and permissions value, all set by
 * the constructor through the setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.signature;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;

import java.security.cert.X509Certificate;

public class SignatureDetails {

    private X509Certificate certificate;
    private String name;
    private String reason;
    /**
     * Starts as a copy of DEFAULT and is never replaced; setSigningTime copies into this box
     * instead.
     */
    private ByteArrayBox signingTime = ByteArrayBox.DEFAULT.copy();
    private int permissions;

    public SignatureDetails(X509Certificate certificate, String name, String reason, ByteArrayBox signingTime, int permissions) {
        this.setCertificate(certificate);
        this.setName(name);
        this.setReason(reason);
        // The setter writes the given box's value into the field, so the caller's box is never
        // stored here.
        this.setSigningTime(signingTime.copy());
        this.setPermissions(permissions);
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns the stored box itself, so changes the caller makes to it change this object's time.
     */
    public ByteArrayBox getSigningTime() {
        return signingTime;
    }

    public void setSigningTime(ByteArrayBox time) {
        time.copyTo(this.signingTime);
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }
}
