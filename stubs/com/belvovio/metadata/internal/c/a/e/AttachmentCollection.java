/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import jakarta.mail.MessagingException;

/**
 * Stand-in for the mail engine's AttachmentCollection of a message: clearing it removes the
 * attachments from the message.
 */
public class AttachmentCollection {
    private final MailMessage message;
    private final GenericList<Attachment> items;

    AttachmentCollection(MailMessage message, GenericList<Attachment> items) {
        this.message = message;
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public Attachment get_Item(int index) {
        return items.get_Item(index);
    }

    public void clear() {
        try {
            for (Attachment attachment : items) {
                message.remove(attachment.part);
            }
        } catch (MessagingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        items.clear();
    }
}
