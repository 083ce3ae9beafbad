/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

/**
 * Stand-in for the mail engine's MailAddress.
 */
public class MailAddress {
    private final String address;

    MailAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
