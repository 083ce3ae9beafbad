/*
 * Holds one mail message and serializes it: a header model, plain and HTML bodies, a list of body
 * parts, two attachment collections and an optional kept source stream. Saving starts at save,
 * which wraps the output stream and calls saveTo; saveTo picks a branch from the format in the
 * options and either writes the raw message through writeContent, re-saves a prepared copy,
 * renders through TagBuilder, or writes MIME. A progress callback is stored in a field only while
 * a save runs and is cleared in a finally block, so notifyProgress reports only during saves. The
 * copy methods duplicate bodies, source bytes and every part, while dispose releases the
 * collections once, guarded by a flag.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.mail.mime.internal.streams.OutputStreamAction;
import com.belvovio.metadata.internal.core.mail.mime.internal.streams.StreamRunner;
import com.belvovio.metadata.internal.core.mail.mime.internal.strings.StringHelper;
import com.belvovio.metadata.internal.core.mail.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.core.mail.mime.system.Disposable;
import com.belvovio.metadata.internal.core.mail.mime.system.FormatInfo;
import com.belvovio.metadata.internal.core.mail.mime.system.SystemArray;
import com.belvovio.metadata.internal.core.mail.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.core.mail.mime.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.mail.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.mail.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.core.mail.mime.system.io.MemoryStream;

import java.io.Closeable;
import java.io.OutputStream;

/**
 * Represents a mail message.
 */
public class ResultRecord extends MessageBase implements IEnumerable<ResultRecord>, Disposable, Closeable {
    /**
     * Starts as a fresh LockHandle; copy shares this same reference with the new message, and
     * setPayload replaces it and fires a change notification.
     */
    private Object payload = new LockHandle();
    BodyPartCollection bodyParts = new BodyPartCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    AttachmentList attachments2 = new AttachmentList();
    String body;
    String htmlBody;
    Encoding bodyEncoding;
    boolean bodyHtml;
    boolean bodyParsed;
    /**
     * Header model behind getRoot, setRoot, isPlainEmpty and writeTo; setDocumentRoot calls assign
     * on the existing instance, so it must already be set, while readRoot replaces it outright.
     */
    RequestContext mailHeaders;
    int nestingLevel = 0;
    Encoding encoding;
    private AngleRange bodyPart;
    boolean closed;

    private RecordContainer encryption;

    List2<String> headerNames = new List2<>();
    /**
     * When present, copy and cloneAsBase duplicate its bytes into a new MemoryStream, and
     * writeContent can emit it verbatim; every reader rewinds it to position 0 first.
     */
    ByteStream sourceStream;
    private boolean charsetForced;
    boolean closed2 = false;

    private MailAddress addressState;

    /**
     * Progress callback, non-null only while saveTo or writeContent runs; both clear it in finally
     * so a failed save cannot leave a stale handler for notifyProgress.
     */
    private ProgressCallback options;


    /**
     * Enumerator over a single item: hasNext itself flips the consumed flag, so it answers true
     * exactly once until reset, and next returns the owner without checking that flag.
     */
    private static class SingleItemIterator implements IEnumerator {
        private final ResultRecord owner;
        private boolean consumed;

        public SingleItemIterator(ResultRecord owner) {
            this.owner = owner;
            this.consumed = false;
        }

        public final ResultRecord getOwner() {
            return owner;
        }

        @Override
        public final boolean hasNext() {
            if (this.consumed) {
                return false;
            } else {
                this.consumed = true;
                return true;
            }
        }

        @Override
        public final void reset() {
            this.consumed = false;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return this.getOwner();
        }
    }

    /**
     * Creates a deep copy of this message.
     */
    public ResultRecord copy() {
        // Listeners are detached while the new message is filled in and attached again only after
        // every field and part is set.
        final ResultRecord copy = new ResultRecord(false);
        copy.detachListeners();
        copy.setDocumentRoot(this.mailHeaders);
        if (this.body != null) {
            copy.body = StringHelper.copy(this.body);
        }
        if (this.htmlBody != null) {
            copy.htmlBody = StringHelper.copy(this.htmlBody);
        }
        // Rewinding first makes the copy start from the beginning whatever earlier reads left
        // behind; the original stream is left at the position the copy stops at.
        if (this.sourceStream != null) {
            this.sourceStream.setPosition(0);
            copy.sourceStream = new MemoryStream();
            StreamUtils.copy(this.sourceStream, copy.sourceStream);
        }
        copy.bodyHtml = this.bodyHtml;
        copy.bodyEncoding = this.bodyEncoding;
        copy.nestingLevel = this.nestingLevel;
        copy.setOwnsResources(this.getOwnsResources());
        copy.setEncoding(this.getEncoding());
        // Payload, address state and encryption are shared by reference, while keys are
        // deep-cloned and bodies and parts are copied.
        copy.payload = this.payload;
        copy.addressState = this.addressState;
        if (this.getKeys() != null) {
            copy.setKeys(NumberUtil.cast(SystemArray.wrap(this.getKeys()).deepClone(), String[].class));
        }
        // Each part's own copy method is used, so the new message never shares a part object with
        // this one.
        if (bodyParts.size() > 0) {
            for (int i = 0; i < bodyParts.size(); i++) {
                copy.bodyParts.addItem(this.bodyParts.get_Item(i).copy());
            }
        }
        if (attachments2.size() > 0) {
            for (int i = 0; i < attachments2.size(); i++) {
                copy.attachments2.addItem(this.attachments2.get_Item(i).copy());
            }
        }
        if (attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                copy.attachments.addItem(this.attachments.get_Item(i).copy());
            }
        }

        if (encryption != null) {
            copy.encryption = encryption;
        }
        copy.headerNames.addRange(this.headerNames);
        copy.attachListeners();
        return copy;
    }

    /**
     * Sets the HTML body of the message.
     *
     * @param htmlBody the HTML body of the message
     * @param safe     whether the whole body is used for charset detection instead of its first 5000 characters
     */
    public void setBodyText(String htmlBody, boolean safe) {
        // Sets how much text the code page detection below may read: with safe, the full length,
        // otherwise 5000. For an 8000-character body, safe false gives 5000 and the first 5000
        // characters are read, while safe true gives 8000 and the whole body is read.
        int totalChars = safe ? htmlBody.length() : 5000;

        this.htmlBody = htmlBody;
        this.bodyHtml = true;
        updateBodyState();
        // Charset resolution runs only for a body that EncodedWords does not class as plain text
        // and only when the body has no charset of its own, or only the default one.
        if (this.htmlBody != null && !EncodedWords.isPlainText(this.htmlBody, true)) {
            if (this.bodyEncoding == null || EncodingUtils.areEqual(this.bodyEncoding, Encoding.getDefault())) {    // if we got no charset from body
                // With the default message encoding, the header encoding is taken unless it is
                // null or default, in which case the encoding of DefaultOptions.DEFAULT is used.
                if (EncodingUtils.areEqual(this.getEncoding(), Encoding.getDefault())) {    // if we got no header encoding
                    if (this.getHeaderEncoding() == null || EncodingUtils.areEqual(this.getHeaderEncoding(), Encoding.getDefault()))
                        this.setEncoding(DefaultOptions.DEFAULT.getEncoding());
                    else
                        this.setEncoding(this.getHeaderEncoding());
                } else if (this.encoding == null && this.bodyEncoding == null) {
                    String text = (this.htmlBody.length() <= totalChars) ? this.htmlBody :
                            StringHelper.substring(this.htmlBody, 0, 5000);
                    CodePageDetector detector = new CodePageDetector();
                    detector.analyze(text);
                    int codePage = detector.getCodePage();
                    detector.reset();
                    this.encoding = EncodingUtils.getEncoding(codePage);
                }

                // Whatever branch ran, the body encoding then follows the message encoding.
                this.bodyEncoding = this.getEncoding();
            }
        }

        // An existing root part gets the new HTML content in the body encoding; without one a new
        // HTML part is created and added, so bodyParts always holds the HTML body after this call.
        AngleRange b = this.getRootPart();
        if (b != null) {
            b.setContent(this.htmlBody, this.bodyEncoding, new CellAddressFormatter(BodyKind.Text.HTML), 0);
        } else {
            b = AngleRange.create(this.htmlBody, this.bodyEncoding, BodyKind.Text.HTML);
            this.bodyParts.addItem(b);
        }

        ChangeNotifier.notifyChanged(this);
    }

    /**
     * Converts the HTML body to plain text.
     *
     * @param removeCarriageReturns Indicates whether to remove the carriage returns.
     * @return The plain text, or an empty string when there is no HTML body.
     */
    public String encodeSubject(boolean removeCarriageReturns) {
        return !StringHelper.isNullOrEmpty(this.htmlBody) ? new HtmlToTextConverter().toPlainText(this.htmlBody, removeCarriageReturns) : StringHelper.EMPTY;
    }

    /**
     * Saves the message to a stream.
     *
     * @param outputStream The stream to save the message content to.
     * @param options      The save options.
     */
    public void save(final OutputStream outputStream, final SaveOptions options) {
        // StreamRunner adapts the OutputStream to a ByteStream and hands that to execute, which
        // passes it on to saveTo with the caller's options.
        StreamRunner.run(new OutputStreamAction(outputStream) {
            @Override
            public void execute(ByteStream e) {
                ResultRecord.this.saveTo(e, options);
            }
        });
    }

    /**
     * Saves the message to a stream.
     *
     * @param istream The stream to save the message content to.
     * @param options The save options; the default options are used when null.
     */
    void saveTo(ByteStream istream, SaveOptions options) {
        if (istream == null) {
            throw new ArgumentNullException(Strings.decode(new byte[]{}));
        }

        if (options == null)
            options = SaveOptions.getDefault();

        // Listeners are notified before anything is written, and refreshSubject may then change
        // the message and body encodings, so the output uses the corrected charset.
        ChangeNotifier.notifyChanged(this);

        this.refreshSubject(options);

        if (options.getFormat() == AccessFlags.getEmpty() || options.getFormat() == AccessFlags.getHidden()) {
            // Both of these formats cast the options to CodeBlock, so options of another type with
            // these formats fail here.
            final CodeBlock opt = (CodeBlock) options;

            final TransferHandler writer = new TransferHandler(istream);
            // Writes a 10-byte length prefix ahead of the content: after writing the content the
            // prefix area is revisited, nine bytes of the formatted length are written, then byte
            // 10, the ASCII line feed. For 1234 content bytes, the end position minus the start
            // position minus 10 gives 1234.
            if (opt.getFormat().equals(AccessFlags.getHidden())) {
                final long lengthPosition = istream.getPosition();
                final int lengthPlaceholderSize = 10;
                writer.writeRaw(new byte[]{(byte) 10}); // room for the length, written once the content is known
                istream.setPosition(istream.getPosition() + lengthPlaceholderSize);

                writeContent(istream, opt, writer);

                final long length = istream.getPosition() - lengthPosition - lengthPlaceholderSize;
                final String lengthAsString = StringHelper.format(Strings.decode(new byte[]{}), length);
                istream.setPosition(lengthPosition);
                // Exactly nine bytes are taken from the encoded length string, so that string must
                // encode to at least nine bytes.
                istream.write(Encoding.getDefault().getBytes(lengthAsString), 0, lengthPlaceholderSize - 1);
                istream.writeByte((byte) 10);
                istream.seek(0, 2);
            } else {
                writeContent(istream, opt, writer);
            }
        } else if (options.getFormat() == AccessFlags.getReadOnly()) {
            // Converts a prepared copy and saves it again with a new Empty-format CodeBlock that
            // carries only the progress handler, so the recursive call goes through the first
            // branch exactly once.
            final ResultRecord clone = prepareMsgCopy(NumberUtil.as(options, DefaultSettings.class));

            final CodeBlock codeBlock = new CodeBlock(AccessFlags.getEmpty());
            codeBlock.setProgressHandler(options.getProgressHandler());

            clone.saveTo(istream, codeBlock);
        } else if (options.getFormat() == AccessFlags.getSystem() || options.getFormat() == AccessFlags.getTemporary() || options.getFormat() == AccessFlags.getDirectory()) {
            try {
                // Stores the handler so notifyProgress can reach it while TagBuilder writes, and
                // sends a final event of type 2 after writing; System uses the default render
                // options and the other two the alternate ones.
                this.options = options.getProgressHandler();
                final RenderOptions config = options.getFormat() == AccessFlags.getSystem() ? RenderOptions.createDefault() : RenderOptions.createAlternate();
                config.setProgressHandler(options.getProgressHandler());
                // Header and body options come from the save options viewed as ShapeCollection;
                // NumberUtil.as gives null for another type, so these formats expect that type.
                config.setHeaderOptions(NumberUtil.as(options, ShapeCollection.class).getHeaderOptions());
                config.setBodyOptions(NumberUtil.as(options, ShapeCollection.class).getBodyOptions());

                // Temporary writes an archive, System and Directory write a document.
                if (options.getFormat() == AccessFlags.getTemporary()) {
                    TagBuilder.create(this, config).writeArchive(istream);
                } else {
                    TagBuilder.create(this, config).writeDocument(istream);
                }
                config.getProgressInfo().setEventType(2);
                notifyProgress(config.getProgressInfo());
            } finally {
                this.options = null;
            }
        } else if (options.getFormat() == AccessFlags.getDeleted()) {
            saveMime(istream, NumberUtil.as(options, MimeSettings.class));
        } else {
            // Any format not matched above ends the save with an exception before anything is
            // written.
            throw new InvalidStateException(Strings.decode(new byte[]{}));
        }
    }

    @Override
    public String toString() {
        return this.getSubject();
    }


    @Override
    public int hashCode() {
        // Equality and hash both rest on identity, so they agree; hashCode needs identity to be
        // non-null.
        return this.identity.hashCode();
    }


    @Override
    public boolean equals(Object obj) {
        // NumberUtil.as yields null for objects that are not ResultRecord, so those compare
        // unequal.
        ResultRecord other = NumberUtil.as(obj, ResultRecord.class);
        return other != null && StringHelper.areEqual(this.identity, other.identity);
    }

    private void writeContent(ByteStream istream, final CodeBlock options, TransferHandler writer) {


        try {
            this.options = options.getProgressHandler();
            ProgressInfo e = new ProgressInfo();
            // With a kept source stream, only the headers missing or empty in the source are written,
            // followed by the source itself.
            if (options.isPreserveSource() && sourceStream != null) {
                ResultRecord src = parseSimple(sourceStream);

                for (final String key : getHeaders().getAllKeys()) {

                    // if we have a header, which isn't in original, we write it
                    if (!src.getHeaders().containsKey(key) || StringHelper.isNullOrEmpty(src.getHeaders().get(key))) {
                        writer.writeHeader(key, getHeaders().get(key), true);
                    }
                }

                writer.flush();

                // Reports a start event with a total of one item, then a finish event once the
                // source has been copied.
                e.setEventType(0);
                e.setTotalCount(1);
                notifyProgress(e);
                writeStream(istream);
                e.setEventType(2);
                e.setCurrentCount(1);
                notifyProgress(e);
            } else {
                // With bit 2 of the save flags set, a copy carrying getEncryption is refreshed and
                // written, so refreshBody does not alter this message.
                if ((options.getSaveFlags() & 2) == 2) {
                    ResultRecord ff =
                            this.copy();

                    ff.encryption = getEncryption();
                    ff.refreshBody();
                    ff.writeTo(writer, e);
                    writer.complete(true);
                } else {
                    writeTo(writer, e);
                    writer.complete(true);
                }
            }

            // A closing event of type 2 is sent after either branch.
            e.setEventType(2);
            notifyProgress(e);
        } finally {
            this.options = null;
        }
    }


    private void refreshSubject(SaveOptions options) {
        // Without an HTML body there is nothing to check, so the encodings stay as they are.
        if (this.htmlBody == null) {
            return;
        }

        boolean verifyBody = false;

        // Only these three formats carry a body-encoding check flag; every other format leaves
        // verifyBody false and skips the check.
        if (options.getFormat() == AccessFlags.getEmpty() || options.getFormat() == AccessFlags.getHidden()) {
            verifyBody = NumberUtil.as(options, CodeBlock.class).isCheckBodyEncoding();
        } else if (options.getFormat() == AccessFlags.getReadOnly()) {
            verifyBody = NumberUtil.as(options, DefaultSettings.class).isCheckBodyEncoding();
        } else if (options.getFormat() == AccessFlags.getDeleted()) {
            verifyBody = NumberUtil.as(options, MimeSettings.class).isCheckBodyEncoding();
        }

        if (verifyBody) {
            // The current body encoding is kept if the body survives a round trip through it;
            // otherwise a differing header encoding that round-trips is used, and failing that the
            // default encoding.
            if (isSubjectEncodedWith(this.htmlBody, this.bodyEncoding)) {
                return;
            }

            if (!EncodingUtils.areEqual(this.bodyEncoding, this.getHeaderEncoding()) && isSubjectEncodedWith(this.htmlBody, this.getHeaderEncoding())) {
                this.setEncoding(this.getHeaderEncoding());
            } else {
                this.setEncoding(DefaultOptions.DEFAULT.getEncoding());
            }

            this.bodyEncoding = this.getEncoding();
        }
    }

    private boolean isSubjectEncodedWith(final String body, Encoding encoding) {
        // A null encoding counts as unable to represent the body.
        if (encoding == null)
            return false;

        final int step = 100;
        // Encodes and decodes the body in chunks of 100 characters and fails on the first chunk
        // that comes back changed. A 250-character body gives chunks of 100, 100 and 50 characters
        // at offsets 0, 100 and 200; an empty body enters no chunk and counts as encodable.
        for (int i = 0, length = body.length(); i < length; i += step) {
            final int currentStep = ((i + step) > length) ? (length - i) : step;
            final String substring = StringHelper.substring(body, i, currentStep);
            final String enc = encoding.getString(encoding.getBytes(substring));
            if (!StringHelper.areEqual(substring, enc)) {
                return false;
            }
        }

        return true;
    }

    private void writeStream(ByteStream s2) {
        // Rewinds so the whole source is copied even after earlier reads moved the position.
        this.sourceStream.setPosition(0);
        StreamUtils.copy(this.sourceStream, s2);
    }

    void writeDefault(ByteStream istream) {
        // Save with the default options; stripEntry relies on it to serialize the whole message
        // before reparsing.
        saveTo(istream, SaveOptions.getDefault());
    }

    public final RootProperties getRoot() {
        return this.mailHeaders.getRoot();
    }

    public final void setRoot(RootProperties value) {
        this.mailHeaders.setRoot(value);
    }

    final Object getPayload() {
        return this.payload;
    }

    final boolean isPlainEmpty() {
        // True only for a bare text message: the header fetched by HeaderKeys.get(8) must be a
        // CellAddressFormatter reporting plain text, with no recipients, no reply-to, a minimal
        // date, no sender, no from, no read receipt and no attachments in either collection. A
        // missing header makes NumberUtil.as return null, so the result is false.
        CellAddressFormatter dxHeader =
                NumberUtil.as(this.getHeaders().getHeader(HeaderKeys.get(8)), CellAddressFormatter.class);

        return dxHeader != null && dxHeader.isTextPlain() &&
                this.mailHeaders.getToList().size() == 0 &&
                this.mailHeaders.getBccList().size() == 0 &&
                this.mailHeaders.getCcList().size() == 0 &&
                this.mailHeaders.getReplyToList().size() == 0 &&
                FormatInfo.areEqual(this.mailHeaders.getDate(), FormatInfo.MIN_VALUE) &&
                this.mailHeaders.getSender() == null &&
                this.mailHeaders.getFrom() == null &&
                this.mailHeaders.getReadReceiptTo() == null &&
                this.getAttachments().size() == 0 &&
                this.getAttachments2().size() == 0;
    }

    /**
     * Counts leaf parts recursively: a multipart contributes the sum of its children and any other
     * entity counts 1. A multipart holding a text leaf and a nested multipart of two leaves gives
     * 3, while an empty multipart gives 0; writeTo uses it as the progress total.
     */
    private static int countParts(EncodedWords root) {
        int count = 0;
        if (NumberUtil.is(root, MultipartEntity.class)) {
            for (EncodedWords child : ((MultipartEntity) root).getParts()) {
                count += countParts(child);
            }
            return count;
        }
        return 1;
    }

    final void setPayload(Object value) {
        this.payload = value;
        ChangeNotifier.notifyChanged(this);
    }

    protected void dispose(boolean disposing) {
        // Runs once: the flag is set before anything is released, so a repeated call does nothing;
        // the collections and the body part are disposed and the bodies and encodings are cleared,
        // while the headers are left untouched.
        if (disposing) {
            if (this.bodyParsed == false) {
                this.bodyParsed = true;

                if (this.bodyParts != null) {
                    this.bodyParts.dispose();
                }

                if (this.attachments != null) {
                    this.attachments.dispose();
                }
                if (this.bodyPart != null) {
                    this.bodyPart.dispose();
                }
                if (this.attachments2 != null) {
                    this.attachments2.dispose();
                }
                this.body = null;
                this.htmlBody = null;
                this.encoding = null;
                this.bodyEncoding = null;
            }
        }
    }

    /**
     * Builds a TableReader from this message's headers, bodies, source bytes and part copies;
     * unlike copy it sets the encoding and closed fields directly and takes its value from the
     * HTML body part, if one is found.
     */
    private TableReader cloneAsBase() {
        TableReader copy = new TableReader();
        copy.setDocumentRoot(this.mailHeaders);
        if (this.body != null) {
            copy.body = StringHelper.copy(this.body);
        }
        if (this.htmlBody != null) {
            copy.htmlBody = StringHelper.copy(this.htmlBody);
        }
        if (this.sourceStream != null) {
            this.sourceStream.setPosition(0);
            copy.sourceStream = new MemoryStream();
            StreamUtils.copy(this.sourceStream, copy.sourceStream);
        }
        copy.bodyHtml = this.bodyHtml;
        copy.bodyEncoding = this.bodyEncoding;
        copy.nestingLevel = this.nestingLevel;
        copy.closed = this.closed;
        copy.encoding = this.encoding;

        if (bodyParts.size() > 0) {
            for (int i = 0; i < bodyParts.size(); i++) {
                copy.bodyParts.addItem(this.bodyParts.get_Item(i).copy());
            }
        }
        if (attachments2.size() > 0) {
            for (int i = 0; i < attachments2.size(); i++) {
                copy.attachments2.addItem(this.attachments2.get_Item(i).copy());
            }
        }
        if (attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                copy.attachments.addItem(this.attachments.get_Item(i).copy());
            }
        }
        copy.headerNames.addRange(this.headerNames);

        final AngleRange htmlBodyPart = copy.getBodyParts().find(TableReader.HTML_CONTENT_TYPE);
        if (htmlBodyPart != null) {
            copy.value = htmlBodyPart.getEntity().getValue();
        }

        return copy;
    }

    /**
     * Releases all resources used by this message.
     */
    @Override
    public final void dispose() {
        // Listeners are detached before the parts are released; the flag test means a second call,
        // or close after dispose, has no effect.
        if (this.bodyParsed == false) {
            this.detachListeners();
            this.dispose(true);
        }
    }

    @Override
    public void close() {
        // Delegates to dispose, so try-with-resources releases the message.
        this.dispose();
    }


    /**
     * Extracts the message carried by the first matching attachment or body part.
     */
    public ResultRecord stripEntry() {
        final MemoryStream stream = new MemoryStream();
        try {
            {
                // Becomes true once a matching body part or attachment has been written to the
                // stream; without one the method throws.
                boolean specialAttachment = false;

                final CellAddressFormatter alternativeValues = (this.getHeaders().get(Strings.decode(new byte[]{})) != null) ? new CellAddressFormatter(this.getHeaders().get(Strings.decode(new byte[]{}))) : new CellAddressFormatter();

                // When the message's own media type matches, a matching attachment is handled by
                // reserializing the whole message, reparsing it, resetting one header and removing
                // the attachment at the same index, which relies on the reparsed message keeping
                // its attachment order.
                if (StringHelper.areEqual(alternativeValues.getMediaType(), Strings.decode(new byte[]{}), (short) 5) || StringHelper.areEqual(alternativeValues.getMediaType(), Strings.decode(new byte[]{}), (short) 5)) {
                    for (int i = 0; i < this.getAttachments().size(); i++) {
                        final StreamEntry attach = this.getAttachments().get_Item(i);
                        if ((StringHelper.areEqual(attach.getContentType().getMediaType(), Strings.decode(new byte[]{}), (short) 5) || StringHelper.areEqual(attach.getContentType().getMediaType(), Strings.decode(new byte[]{}), (short) 5)) && StringHelper.areEqual(attach.getFileName(), Strings.decode(new byte[]{}), (short) 5)) {
                            this.writeDefault(stream);

                            final ResultRecord record = parseSimple(stream);

                            record.getHeaders().set(Strings.decode(new byte[]{}), new CellAddressFormatter());
                            record.getAttachments().removeAt(i);
                            return record;
                        }
                    }
                }

                // Both scans run, so the first matching body part and the first matching
                // attachment are both written into the same stream, in that order.
                for (final AngleRange bodyPart : this.getBodyParts()) {
                    if ((Strings.decode(new byte[]{}).equals(bodyPart.getContentType().getMediaType()) || Strings.decode(new byte[]{}).equals(bodyPart.getContentType().getMediaType())) && (Strings.decode(new byte[]{}).equals(bodyPart.getContentType().getParameters().get(Strings.decode(new byte[]{})))
                            || Strings.decode(new byte[]{}).equals(bodyPart.getContentType().getName()))) {
                        bodyPart.save(stream);
                        specialAttachment = true;
                        break;
                    }
                }

                for (final StreamEntry attachment : this.getAttachments()) {
                    if ((Strings.decode(new byte[]{}).equals(attachment.getContentType().getMediaType()) || Strings.decode(new byte[]{}).equals(attachment.getContentType().getMediaType())) && (Strings.decode(new byte[]{}).equals(attachment.getContentType().getParameters().get(Strings.decode(new byte[]{})))
                            || Strings.decode(new byte[]{}).equals(attachment.getContentType().getName()))) {
                        attachment.save(stream);
                        specialAttachment = true;
                        break;
                    }
                }

                if (!specialAttachment) {
                    throw new InvalidOperationException(Strings.decode(new byte[]{}));
                }
            }

            // The gathered bytes are converted, then read back as a multipart entity that becomes
            // the MIME root of a new message sharing this message's headers; the cast requires the
            // content to parse as multipart.
            final byte[] buffer = GuideValue.convert(stream.toArray(), null);
            final ResultRecord remainder = new ResultRecord(false);
            remainder.setDocumentRoot(this.mailHeaders);
            remainder.getHeaders().set(Strings.decode(new byte[]{}), new CellAddressFormatter());

            {
                final MultipartReader ms = new MultipartReader(new MemoryStream(buffer));
                try {
                    remainder.setMimeRoot((MultipartEntity) ms.readMessage());
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            }

            return remainder;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Returns an enumerator that yields this message once.
     */
    @Override
    public final IEnumerator<ResultRecord> getEnumerator() {
        return new SingleItemIterator(this);
    }

    /**
     * Fires notifications about progress.
     */
    final void notifyProgress(ProgressInfo args) {
        // Reads the field once into a local, so the null check and the call use the same handler.
        final ProgressCallback options = this.options;
        if (options != null)
            options.onProgress(args);
    }

    /**
     * Copies the given header model into this message.
     */
    final void setDocumentRoot(RequestContext value) {
        // Rejects null, then uses assign on the existing model instead of keeping the caller's
        // object.
        MessageChecks.notNull(value, Strings.decode(new byte[]{}));
        this.mailHeaders.assign(value);
    }

    /**
     * Reads the header model from the stream.
     */
    final void readRoot(ByteStream stream) {
        MimeContentReader reader = new MultipartReader(stream).readMessage();
        // A stream that yields no message leaves an empty header model instead of null.
        this.mailHeaders = new RequestContext(reader != null ? reader.getHeaders() : new MimeContext());
    }

    /**
     * Converts current instance to xml string.
     */
    final String toXmlString() {
        final TextBuffer sw = new TextBuffer();
        try {
            // The writer is flushed and closed before the text is read, so all written content is
            // in the buffer; the buffer is disposed in finally on every path.
            final TransferHandler writer = new TransferHandler(sw);
            writer.write(this.mailHeaders.getContent());
            writer.flush();
            writer.close();
            return sw.toString();
        } finally {
            if (sw != null) {
                sw.dispose();
            }
        }
    }


    final void prepareForSave() {
    }

    /**
     * Writes the message headers and parts, reporting progress.
     *
     * @param wtx the writer
     * @param opt the progress information, or null
     */
    final void writeTo(SaveContext wtx, ProgressInfo opt) {
        // Parts are built before counting so the progress total reflects the MIME tree that is
        // actually written; with null progress information no start event is sent.
        this.buildParts();

        if (opt != null) {
            opt.setEventType(0);
            opt.setTotalCount(countParts(this.mailHeaders.getMimeRoot()));
            notifyProgress(opt);
        }

        // The writer takes the message encoding before the headers are written, and the header
        // model's progress events are forwarded to notifyProgress, which delivers them only during
        // a save.
        wtx.setEncoding(this.getEncoding());
        this.mailHeaders.write(wtx, opt, new ProgressCallback() {
            @Override
            public void onProgress(ProgressInfo args) {
                ResultRecord.this.notifyProgress(args);
            }
        });
    }
}
