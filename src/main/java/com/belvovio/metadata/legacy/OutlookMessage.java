package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.m.Utf8Encoding;

import java.io.InputStream;
import java.util.Iterator;

/**
 Represents MSG file format metadata processor.
*/
@Deprecated
@SuppressWarnings("unchecked")
public final class OutlookMessage extends FormatBase {
    /**
     * One options instance is shared by every OutlookMessage and passed to the base class by both
     * constructors.
     */
    private static final r FORMAT_OPTIONS =
            new Utf8Encoding();

    private com.belvovio.metadata.internal.c.a.e.MapiMessage message;

    /**
     Initializes a new instance of the {@link OutlookMessage} class.
     @param filePath   The path to file.
    */
    public OutlookMessage(String filePath) {
        super(filePath, FORMAT_OPTIONS);
    }

    /**
     Initializes a new instance of the {@link OutlookMessage} class.
     @param inputStream   The input stream.
    */
    public OutlookMessage(InputStream inputStream) {
        super(inputStream, FORMAT_OPTIONS);
    }

    /**
     Gets the type of the file format.
     @return The file type.
    */
    @Override
    public int getType() {
        // Fixed type code reported for every MSG file, whatever the content.
        return 22;
    }

    @Override
    /*internal*/ boolean isSourcePreserved() {
        return false;
    }

    /**
     Gets the Outlook message metadata.
     @return The message metadata.
    */
    public final OutlookMessageMetadata getMsgInfo() {

        // load the message
        loadMessage();

        // prepare recipients list
        IList recipients = new ItemList();
        // One entry per recipient, in collection order, holding only the email address.
        for (int i = 0; i < message.getRecipients().size(); i++) {
            recipients.add(message.getRecipients().get_Item(i).getEmailAddress());
        }

        // prepare headers dictionary
        com.belvovio.metadata.internal.c.a.ms.e.a.a.b headers = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b();
        // The enumerator is disposed in the finally block when it implements R, so it is released
        // even if reading a header value throws.
        Iterator enumerator = message.getHeaders().getNames();
        try {
            while (enumerator.hasNext()) {
                String key = (String) enumerator.next();
                headers.addItem(key, message.getHeaders().get(key));
            }
        } finally {
            if (c.is(enumerator, R.class))
                ((R) enumerator).dispose();
        }

        // prepare attachments list
        IList attachments = new ItemList();
        // Only the display name of each attachment is kept; the attachment content is not copied
        // into the metadata.
        Iterator enumerator2 = message.getAttachments().iterator();
        while (enumerator2.hasNext()) {
            com.belvovio.metadata.internal.c.a.e.MapiAttachment attachment = (com.belvovio.metadata.internal.c.a.e.MapiAttachment) enumerator2.next();
            attachments.add(attachment.getDisplayName());
        }

        // prepare metadata
        OutlookMessageMetadata metadata = new OutlookMessageMetadata();
        metadata.setBody(message.getBody());
        metadata.setDeliveryTime(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(message.getDeliveryTime()));
        metadata.setHeaders(headers);
        metadata.setSubject(message.getSubject());
        metadata.setAttachments((String[]) attachments.toArrayOf(new String[0]));
        metadata.setCategories(message.getCategories());
        metadata.setRecipients((String[]) recipients.toArrayOf(new String[0]));

        // invoke metadata post actions
        return getSession().d(metadata);
    }

    /**
     Removes the message attachments.
    */
    public final void removeAttachments() {

        // check license
        if (!isLicensed()) throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();

        // load the message
        loadMessage();

        // clear the email attachments collection
        com.belvovio.metadata.internal.c.a.e.MapiAttachmentCollection mailAttachments = message.getAttachments();
        // An empty attachment collection is left untouched.
        if (mailAttachments.size() > 0) {
            mailAttachments.clear();
        }
    }

    /**
     Removes all metadata.
    */
    @Override
    public void cleanMetadata() {
        // This license check throws com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException() first, so an unlicensed caller never reaches the
        // com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException() check inside removeAttachments.
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();

        // common metadata cleaning
        removeAttachments();
    }

    @Override
    /*internal*/ String getMimeType() {
        return "application/vnd.ms-outlook";
    }

    @Override
    Metadata[] getMetadataItems() {
        return new Metadata[]{getMsgInfo()};
    }

    @Override
    void setMetadata(Metadata[] props) { throw createException(); }

    /**
     * The message is loaded even if it was never read, so saving an untouched file still writes a
     * re-serialised message.
     */
    @Override
    void onSave(p stream) {

        // load the message
        loadMessage();

        // save the message
        stream.setLength(0);
        // The stream is truncated to length 0 before saving, so a shorter output leaves no
        // trailing bytes of earlier content.
        message.save(stream.toOutputStream());
    }

    @Override
    protected void dispose(boolean disposing) {
        // message stays null when nothing ever triggered a load, so there is nothing to release.
        if (message != null)
            message.dispose();

        super.dispose(disposing);
    }

    /**
     * Lazy load that runs at most once per instance; later calls reuse the parsed message.
     */
    private void loadMessage() {
        if (message == null) {

            // read the message stream from its beginning
            getSourceStream().seek(0L, 0);
            try {
                message = com.belvovio.metadata.internal.c.a.e.MapiMessage.load(StreamAdapter.toInputStream(getSourceStream()));
            } catch (RuntimeException e) {
                // Any runtime parse failure becomes InvalidFormatException; the original exception
                // is not attached.
                throw new InvalidFormatException("Could not read MSG file");
            }
        }
    }
}
