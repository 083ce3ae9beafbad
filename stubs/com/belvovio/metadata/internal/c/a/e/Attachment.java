/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

import jakarta.mail.BodyPart;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeUtility;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the mail engine's Attachment: a body part of a MIME message (Jakarta Mail).
 */
public class Attachment {
    final BodyPart part;

    Attachment(BodyPart part) {
        this.part = part;
    }

    public String getName() {
        try {
            // An RFC 2047 encoded name is decoded; an RFC 2231 one comes decoded already.
            return part.getFileName() == null ? null : MimeUtility.decodeText(part.getFileName());
        } catch (MessagingException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
