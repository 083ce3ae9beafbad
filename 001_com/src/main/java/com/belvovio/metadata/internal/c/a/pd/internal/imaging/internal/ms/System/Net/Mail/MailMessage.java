package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ms.System.Net.Mail;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DisposeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.MailHeaderCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mime.ContentTypeHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;

/**
 * Represents an e-mail message.
 */
public class MailMessage implements Disposable {
    private AlternateViewCollection alternateViews;
    private AttachmentCollection attachments;
    private MailAddressCollection bcc;
    private MailAddressCollection replyToList;
    private String body;
    private int priority;
    private MailAddress sender;
    private int deliveryNotificationOptions;
    private MailAddressCollection cc;
    private MailAddress from;
    private MailHeaderCollection headers;
    private MailAddressCollection to;
    private String subject;
    private CodePageEncoding subjectEncoding;
    private CodePageEncoding bodyEncoding;
    /**
     * Header values default to UTF-8, unlike the subject and body encodings, which stay null until
     * a value is set or one is detected.
     */
    private CodePageEncoding headersEncoding = CodePageEncoding.getUtf8();
    private boolean bodyHtml;

    /**
     * Initializes a new instance of the MailMessage class.
     */
    public MailMessage() {
        this.to = new MailAddressCollection();
        this.alternateViews = new AlternateViewCollection();
        this.attachments = new AttachmentCollection();
        this.bcc = new MailAddressCollection();
        this.cc = new MailAddressCollection();
        this.replyToList = new MailAddressCollection();
        this.headers = new MailHeaderCollection();

        // Every message starts with this header, so a caller's own header collection is never
        // empty. Removing it here drops it from all messages.
        this.headers.add("MIME-Version", "1.0");
    }

    /**
     * Initializes a new instance of the MailMessage class by using the specified MailAddress class objects.
     *
     * @param from The address of the sender.
     * @param to The address of the recipient.
     */
    public MailMessage(MailAddress from, MailAddress to) {
        this();

        // Both addresses are required. A null for either throws before anything is stored, leaving
        // only the default collections and header.
        if ((from != null) && (to != null)) {
            this.setFrom(from);
            this.to.addItem(to);
        } else {
            throw new ArgumentNullException();
        }
    }

    /**
     * Initializes a new instance of the MailMessage class by using the specified String class values used to create MailAddress objects.
     *
     * @param from The address of the sender.
     * @param to The address of the recipient.
     */
    public MailMessage(String from, String to) {
        this();

        // A null or empty sender is rejected. A string of only spaces passes this check and goes
        // on to the address constructor.
        if ((from == null) || StringHelper.equalsNullSafe(from, StringHelper.EMPTY)) {
            throw new ArgumentNullException("from");
        }

        if ((to == null) || StringHelper.equalsNullSafe(to, StringHelper.EMPTY)) {
            throw new ArgumentNullException("to");
        }

        // The sender is assigned directly, bypassing setFrom, so any logic later added to setFrom
        // will not run here.
        this.from = new MailAddress(from);
        {
            for (String token : StringHelper.splitByChars(to, new char[]{','})) {
                this.to.addItem(new MailAddress(StringHelper.trim(token)));
            }
        }
    }

    /**
     * Initializes a new instance of the MailMessage class by using the specified String class values used to create MailAddress objects.
     * 
     * @param from The address of the sender.
     * @param to The address of the recipient.
     * @param subject The subject line of the email message.
     * @param body The body of the email.
     */
    public MailMessage(String from, String to, String subject, String body) {
        this();

        if ((from == null) || StringHelper.equalsNullSafe(from, StringHelper.EMPTY)) {
            throw new ArgumentNullException("from");
        }

        if ((to == null) || StringHelper.equalsNullSafe(to, StringHelper.EMPTY)) {
            throw new ArgumentNullException("to");
        }

        this.from = new MailAddress(from);
        // This is the same comma split and trim as the two-argument string constructor. Keep the
        // two in step.
        for (String token : StringHelper.splitByChars(to, new char[]{','})) {
            this.to.addItem(new MailAddress(StringHelper.trim(token)));
        }

        // The body is set before the subject, and each setter detects its own encoding
        // independently. The order does not affect the result.
        this.setBody(body);
        this.setSubject(subject);
    }

    /**
     * Gets a collection of views that this message contains.
     *
     * @return AlternateViewCollection
     */
    public AlternateViewCollection getAlternateViews() {
        return this.alternateViews;
    }

    /**
     * Gets the attachment collection used to store alternate forms of the message body.
     *
     * @return AttachmentCollection
     */
    public AttachmentCollection getAttachments() {
        return this.attachments;
    }

    /**
     * Gets the collection of blind carbon copy (BCC) recipients.
     *
     * @return MailAddressCollection
     */
    public MailAddressCollection getBcc() {
        return this.bcc;
    }

    /**
     * Gets or sets the message body.
     *
     * @return The message body.
     */
    public String getBody() {
        return this.body;
    }

    /**
     * Gets or sets the message body.
     *
     * @param value The message body.
     */
    public void setBody(String value) {
        // The encoding is detected only once, from the first non-null body. Later bodies keep that
        // encoding unless setBodyEncoding replaces it. Setting a null body leaves the encoding
        // untouched.
        if ((value != null) && (bodyEncoding == null)) {
            CodePageEncoding encoding = this.toEncoding(value);
            // When detection finds nothing, the body falls back to ASCII, so bodyEncoding is never
            // null after a non-null body is set.
            if (encoding == null) {
                encoding = CodePageEncoding.getAscii();
            }

            bodyEncoding = encoding;
        }

        this.body = value;
    }

    /**
     * Get body Content-Type
     * 
     * @return body Content-Type
     */
    ContentTypeHeader getBodyContentType() {
        // The media type follows isBodyHtml at the time of the call, not when the body was set.
        ContentTypeHeader contentType = new ContentTypeHeader((this.bodyHtml ? "text/html" : "text/plain"));

        CodePageEncoding codingType = getBodyEncoding();
        // An encoding set to null explicitly is still reported as ASCII in the charset parameter.
        if (codingType == null) {
            codingType = CodePageEncoding.getAscii();
        }

        contentType.setCharset(codingType.getBodyName());
        return contentType;
    }

    /**
     * Get body Content-Transfer-Encoding
     * 
     * @return body Content-Transfer-Encoding
     */
    int getContentTransferEncoding() {
        // The raw body encoding is passed on, so null reaches transferEncodingOf unchanged here,
        // unlike in getBodyContentType.
        return ContentTypeHeader.transferEncodingOf(this.getBodyEncoding());
    }

    /**
     * Gets or sets the encoding used to encode the message body.
     *
     * @return CodePageEncoding class value that specifies the encoding used to encode the message body.
     */
    public CodePageEncoding getBodyEncoding() {
        return this.bodyEncoding;
    }

    /**
     * Gets or sets the encoding used to encode the message body.
     *
     * @param value CodePageEncoding class value that specifies the encoding used to encode the message body.
     */
    public void setBodyEncoding(CodePageEncoding value) {
        this.bodyEncoding = value;
    }

    /**
     * Gets the collection of carbon copy (CC) recipients.
     *
     * @return MailAddressCollection
     */
    public MailAddressCollection getCC() {
        return this.cc;
    }

    /**
     * Specifies whether delivery notification is sent.
     *
     * @return One of the DeliveryNotificationOptions values.
     */
    public int getDeliveryNotificationOptions() {
        return this.deliveryNotificationOptions;
    }

    /**
     * Specifies whether delivery notification is sent.
     *
     * @param value One of the DeliveryNotificationOptions values.
     */
    public void setDeliveryNotificationOptions(int value) {
        this.deliveryNotificationOptions = value;
    }

    /**
     * Gets or sets sender's address.
     *
     * @return The address of the sender.
     */
    public MailAddress getFrom() {
        return this.from;
    }

    /**
     * Gets or sets sender's address.
     *
     * @param value The address of the sender.
     */
    public void setFrom(MailAddress value) {
        this.from = value;
    }

    /**
     * Gets the collection of headers for the mail message.
     *
     * @return MailHeaderCollection
     */
    public MailHeaderCollection getHeaders() {
        return this.headers;
    }

    /**
     * Specifies whether the mail message body is Html.
     *
     * @return true if the mail message body is Html; otherwise false. The default is false.
     */
    public boolean isBodyHtml() {
        return this.bodyHtml;
    }

    /**
     * Specifies whether the mail message body is Html.
     *
     * @param value true if the mail message body is Html; otherwise false. The default is false.
     */
    public void setBodyHtml(boolean value) {
        this.bodyHtml = value;
    }

    /**
     * Gets or sets the priority of this mail message.
     *
     * @return A MailPriority.
     */
    public int getPriority() {
        return this.priority;
    }

    /**
     * Gets or sets the priority of this mail message.
     *
     * @param value A MailPriority.
     */
    public void setPriority(int value) {
        this.priority = value;
    }

    /**
     * Get the encoding used for header values
     *
     * @return Encoding class value that specifies the encoding used to encode the header values.
     */
    CodePageEncoding getHeadersEncoding() {
        return this.headersEncoding;
    }

    /**
     * Set the encoding used for header values
     *
     * @param value Encoding class value that specifies the encoding used to encode the header values.
     */
    void setHeadersEncoding(CodePageEncoding value) {
        this.headersEncoding = value;
    }

    /**
     * Gets the collection of reply-to addresses.
     * @return MailAddressCollection
     */
    MailAddressCollection getReplyToList() {
        return this.replyToList;
    }

    /**
     * Gets the first reply-to address, or null if there is none.
     *
     * @return MailAddress
     */
    public MailAddress getReplyTo() {
        // An empty reply-to list yields null rather than an exception.
        if (replyToList.size() == 0) {
            return null;
        }

        return replyToList.get_Item(0);
    }

    /**
     * This replaces the whole reply-to list with the single address given. A null value is added
     * to the list as it stands, after the list is cleared.
     */
    public void setReplyTo(MailAddress value) {
        replyToList.clear();
        replyToList.addItem(value);
    }

    /**
     * Gets or sets the sender's address for this mail message.
     *
     * @return A MailAddress that contains the address information of the message sender.
     */
    public MailAddress getSender() {
        return this.sender;
    }

    /**
     * Gets or sets the sender's address for this mail message.
     *
     * @param value A MailAddress that contains the address information of the message sender.
     */
    public void setSender(MailAddress value) {
        this.sender = value;
    }

    /**
     * Gets or sets the subject line for this mail message.
     *
     * @return A String that contains the subject content.
     */
    public String getSubject() {
        return this.subject;
    }

    /**
     * Gets or sets the subject line for this mail message.
     *
     * @param value A String that contains the subject content.
     */
    public void setSubject(String value) {
        // Unlike the body, a subject whose encoding cannot be detected keeps a null encoding
        // rather than falling back to ASCII.
        if ((value != null) && (subjectEncoding == null)) {
            subjectEncoding = this.toEncoding(value);
        }

        this.subject = value;
    }

    /**
     * Get the subject line encoding use to transmit the subject in the mail message.
     *
     * @return Encoding used to transmit the subject that specifies the encoding used to transmit the subject line.
     */
    public CodePageEncoding getSubjectEncoding() {
        return this.subjectEncoding;
    }

    /**
     * Set the subject line encoding.
     *
     * @param value Encoding used to transmit the subject line.
     */
    public void setSubjectEncoding(CodePageEncoding value) {
        this.subjectEncoding = value;
    }

    /**
     * Gets the collection of recipient addresses.
     *
     * @return The "TO" recipient addresses.
     */
    public MailAddressCollection getTo() {
        return this.to;
    }

    @Override
    public void dispose() {
        // Disposal does nothing in this class. Subclasses release their resources by overriding
        // dispose(boolean).
        this.dispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * This is the override point for subclasses. disposing is true when called from dispose().
     */
    protected void dispose(boolean disposing) {
    }

    // Picks an encoding suited to the given text.
    private CodePageEncoding toEncoding(String value) {
        return ContentTypeHeader.detectEncoding(value);
    }
}
