package com.belvovio.metadata.internal.c.a.e;

/**
 * Stand-in for the mail engine's recipient of an Outlook message.
 */
public class MapiRecipient {
    private final String emailAddress;

    MapiRecipient(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
