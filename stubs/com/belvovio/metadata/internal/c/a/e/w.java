/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

import jakarta.mail.BodyPart;
import jakarta.mail.MessagingException;

/**
 * Stand-in for the mail engine's Attachment: a body part of a MIME message (Jakarta Mail).
 */
public class w {
    final BodyPart part;

    w(BodyPart part) {
        this.part = part;
    }

    public String getName() {
        try {
            return part.getFileName();
        } catch (MessagingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
