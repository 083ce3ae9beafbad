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
