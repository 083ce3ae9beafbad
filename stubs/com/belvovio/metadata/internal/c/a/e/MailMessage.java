/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import jakarta.mail.Address;
import jakarta.mail.BodyPart;
import jakarta.mail.Header;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Stand-in for the mail engine's MailMessage (an EML message), handing on to Jakarta Mail.
 */
public class MailMessage {
    private final MimeMessage message;
    private boolean changed;

    private MailMessage(MimeMessage message) {
        this.message = message;
    }

    /** Loads a message. */
    public static MailMessage load(InputStream stream, EmlLoadOptions options) {
        try {
            return new MailMessage(new MimeMessage(Session.getInstance(new Properties()), stream) {
                @Override
                protected void updateMessageID() throws MessagingException {
                    // the message keeps its own ID when it is written back
                    if (getHeader("Message-ID") == null) {
                        super.updateMessageID();
                    }
                }
            });
        } catch (MessagingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getSubject() {
        try {
            return message.getSubject();
        } catch (MessagingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The sender. */
    public MailAddress getFrom() {
        try {
            Address[] from = message.getFrom();
            return from == null || from.length == 0 ? null : toAddress(from[0]);
        } catch (MessagingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The carbon-copy recipients. */
    public GenericList<MailAddress> getCC() {
        GenericList<MailAddress> result = new GenericList<MailAddress>();
        try {
            Address[] cc = message.getRecipients(Message.RecipientType.CC);
            if (cc != null) {
                for (Address address : cc) {
                    result.addItem(toAddress(address));
                }
            }
        } catch (MessagingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return result;
    }

    /** The headers. */
    public HeaderCollection getHeaders() {
        HeaderCollection headers = new HeaderCollection();
        try {
            Enumeration<Header> all = message.getAllHeaders();
            while (all.hasMoreElements()) {
                Header header = all.nextElement();
                headers.add(header.getName(), header.getValue());
            }
        } catch (MessagingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return headers;
    }

    /** The attachments: the parts that are marked as attachments or carry a file name. */
    public AttachmentCollection getAttachments() {
        GenericList<Attachment> attachments = new GenericList<Attachment>();
        try {
            collect(message, attachments);
        } catch (MessagingException | IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return new AttachmentCollection(this, attachments);
    }

    /** Writes the message. */
    public void save(OutputStream stream, EmlSaveOptions options) {
        try {
            if (changed) {
                message.saveChanges();
            }
            message.writeTo(stream);
        } catch (MessagingException | IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void dispose() {
    }

    void remove(BodyPart part) throws MessagingException {
        part.getParent().removeBodyPart(part);
        changed = true;
    }

    private static void collect(Part part, GenericList<Attachment> attachments) throws MessagingException, IOException {
        if (!part.isMimeType("multipart/*")) {
            return;
        }
        Multipart multipart = (Multipart) part.getContent();
        for (int i = 0; i < multipart.getCount(); i++) {
            BodyPart child = multipart.getBodyPart(i);
            if (Part.ATTACHMENT.equalsIgnoreCase(child.getDisposition()) || child.getFileName() != null) {
                attachments.addItem(new Attachment(child));
            } else {
                collect(child, attachments);
            }
        }
    }

    private static MailAddress toAddress(Address address) {
        return new MailAddress(address instanceof InternetAddress ? ((InternetAddress) address).getAddress() : address.toString());
    }
}
