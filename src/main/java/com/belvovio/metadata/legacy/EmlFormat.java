/*
 * Loads the source stream into a MailMessage on first use and keeps that one instance. From it,
 * getEmlInfo builds EmlMetadata with subject, sender, CC addresses, headers and attachment names.
 * removeAttachments and cleanMetadata change that same message, and the change reaches the output
 * only when onSave writes it. setMetadata always throws.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.e.EmlLoadOptions;
import com.belvovio.metadata.internal.c.a.e.EmlSaveOptions;
import com.belvovio.metadata.internal.c.a.e.MailMessage;
import com.belvovio.metadata.internal.c.a.e.SaveFormat;
import com.belvovio.metadata.internal.c.a.e.AttachmentCollection;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.InputStream;
import java.util.Iterator;

@Deprecated
public final class EmlFormat extends FormatBase {
    /**
     * UTF-8 encoding handed to the base class by both constructors.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.m.r EML_LOADER = new com.belvovio.metadata.internal.c.a.ms.e.m.Utf8Encoding();
    private MailMessage message;

    public EmlFormat(String sourceFileName) {
        super(sourceFileName, EML_LOADER);
    }

    public EmlFormat(InputStream input) {
        super(input, EML_LOADER);
    }

    @Override
    public int getType() {
        return 21;
    }

    @Override
    boolean isSourcePreserved() {
        return false;
    }

    /**
     * Builds a new snapshot on every call; later changes to the message are not reflected in a
     * metadata object already returned.
     */
    public final EmlMetadata getEmlInfo() {
        ensureMessageLoaded();

        ItemList<String> cc = new ItemList<String>();
        for (int i = 0; i < message.getCC().size(); i++) {
            cc.add(message.getCC().get_Item(i).getAddress());
        }
        b<String, String> headers = new b<String, String>();
        Iterator en = message.getHeaders().getNames();
        try {
            while (en.hasNext()) {
                String key = (String) en.next();
                headers.addItem(key, message.getHeaders().get(key));
            }
        } finally {
            // Runs in finally so the header iterator is released even when reading a header fails;
            // only iterators implementing R are disposed.
            if (c.is(en, R.class))
                ((R) en).dispose();
        }

        ItemList<String> attachments = new ItemList<String>();
        for (int i = 0; i < message.getAttachments().size(); i++) {
            attachments.add(message.getAttachments().get_Item(i).getName());
        }
        EmlMetadata metadata = new EmlMetadata();
        metadata.setSubject(message.getSubject());
        // A message without a sender leaves mail-address-from unset.
        if (message.getFrom() != null) {
            metadata.setMailAddressFrom(message.getFrom().getAddress());
        }
        metadata.setAttachments(attachments.toArrayOf(new String[0]));
        metadata.setCarbonCopy(cc.toArrayOf(new String[0]));
        metadata.setHeaders(headers);
        return getSession().d(metadata);
    }

    /**
     * The license check comes before loading, so unlicensed callers get an exception without the
     * message being parsed.
     */
    public final void removeAttachments() {
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();

        ensureMessageLoaded();
        AttachmentCollection attachments = message.getAttachments();
        if (attachments.size() > 0) {
            attachments.clear();
        }
    }

    @Override
    public void cleanMetadata() {
        // Checking here makes unlicensed callers get the remove exception rather than the update
        // exception from removeAttachments.
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();

        removeAttachments();
    }

    @Override
    String getMimeType() {
        return "message/rfc822";
    }

    @Override
    Metadata[] getMetadataItems() {
        return new Metadata[]{getEmlInfo()};
    }

    @Override
    void setMetadata(Metadata[] value) {
        throw createException();
    }

    @Override
    void onSave(p output) {
        // Truncating first stops bytes from longer earlier content surviving past the newly
        // written message.
        ensureMessageLoaded();

        output.setLength(0);
        EmlSaveOptions options = new EmlSaveOptions(SaveFormat.getEmlFormat());
        options.setPreserveEmbeddedMessageFormat(true);
        options.setPreserveOriginalBoundaries(true);
        options.setPreserveSignedContent(true);
        options.setCheckBodyContentEncoding(true);
        options.setFileCompatibilityMode(2);
        message.save(output.toOutputStream(), options);
    }

    @Override
    protected void dispose(boolean disposing) {
        // The message is disposed only if it was ever loaded.
        if (message != null)
            message.dispose();

        super.dispose(disposing);
    }

    /**
     * Lazy and idempotent: the first call parses, later calls reuse the same message. Any
     * RuntimeException is replaced by an InvalidFormatException with a fixed message, so the
     * original cause is not carried along.
     */
    private void ensureMessageLoaded() {
        if (message == null) {
            // The source stream is shared with the base class, so it is repositioned before
            // parsing instead of being read from wherever it was left.
            getSourceStream().seek(0L, 0);
            try {
                EmlLoadOptions options = new EmlLoadOptions();
                options.setPreserveEmbeddedMessageFormat(true);
                options.setPreserveTnefAttachments(true);
                message = MailMessage.load(StreamAdapter.toInputStream(getSourceStream()), options);
            } catch (RuntimeException ex) {
                throw new InvalidFormatException("Could not read EML file");
            }
        }
    }
}
