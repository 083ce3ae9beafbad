/*
 * Represents an email message and its header-backed properties. Addresses, subject, priority,
 * comments and raw headers are read from and written to a RequestContext, while body text, body
 * parts, attachments and resources are held in fields of this class. Messages are built empty
 * through the public constructor, or loaded from a file or stream through fromFile, parse and
 * load, which pass a ByteStream and options to a load overload. The private constructors copy
 * options from an InputSource2 and then copy headers and header-derived attachments out of a
 * MimeContentReader. Flag and disposition state are numeric header values that the accessors find
 * by a trimmed, lower-cased key match.
 */
package com.belvovio.metadata.internal.c.a.e;

import com.belvovio.metadata.internal.c.a.e.internal.core.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.core.NumberConverter;
import com.belvovio.metadata.internal.c.a.e.internal.core.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.core.RandomGenerator;
import com.belvovio.metadata.internal.c.a.e.internal.core.StringBoolean;
import com.belvovio.metadata.internal.c.a.e.internal.core.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.core.UniqueId;
import com.belvovio.metadata.internal.c.a.e.internal.core.ValueConverter;
import com.belvovio.metadata.internal.c.a.e.internal.io.PathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.text.Encoding;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.arrays.system.EncodingInfo;
import com.belvovio.metadata.internal.arrays.system.FormatInfo;
import com.belvovio.metadata.internal.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.streams.system.io.FileStream;

import java.io.Closeable;
import java.io.InputStream;

public class MailMessage extends MailMessageBase implements IEnumerable<MailMessage>, Disposable, Closeable {
    /**
     * Joins a fresh unique id, the current format text and the text of a new random number, with
     * decoded pieces between them, so the value is built once per instance and differs between
     * instances.
     */
    private final String identity = StringHelper.concatStrings(new String[]{UniqueId.create().toString(), StringDecoder.decode(new byte[]{}), FormatInfo.getCurrent().getText(), StringDecoder.decode(new byte[]{}), NumberConverter.toText(new RandomGenerator().next())});
    private static final String defaultCharsetKey = StringDecoder.decode(new byte[]{});
    private static final String defaultTransferEncoding = StringDecoder.decode(new byte[]{});
    private static final String defaultContentType = StringDecoder.decode(new byte[]{});
    private static final String boundaryPrefix = StringDecoder.decode(new byte[]{});
    private static final String messageIdKey = StringDecoder.decode(new byte[]{});
    private static final String flagHeaderKey = StringDecoder.decode(new byte[]{});
    private static final String dispositionHeaderKey = StringDecoder.decode(new byte[]{});
    /**
     * Starts as a new LockHandle, but the InputSource2 constructor replaces it with the source's
     * payload.
     */
    private Object payload = new LockHandle();
    /**
     * Set together with encoding by setEncoding, and filled by setBody from getEncoding when it is
     * still null and the body is not valid header text.
     */
    Encoding bodyEncoding;
    boolean bodyHtml;
    /**
     * While true, getAttachments, getResourceCollection and getBodyParts throw
     * ObjectDisposedException instead of returning their collections.
     */
    boolean bodyParsed;
    private String[] keys;
    BodyPartCollection bodyParts = new BodyPartCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    AttachmentList attachments2 = new AttachmentList();
    String body;
    String htmlBody;
    Encoding encoding;
    /**
     * Backing store for From, Sender, To, Cc, Bcc, Ses, priority, importance, subject, comments
     * and the header collection; getStorage returns this same object.
     */
    RequestContext mailHeaders;
    List2<String> headerNames = new List2<>();
    private Annotation2 bodyPart;
    /**
     * Read and written only through getOwnsResources and setOwnsResources, which the InputSource2
     * constructor sets from isOwnsResources.
     */
    boolean closed;
    private RecordContainer encryption;
    ByteStream sourceStream;
    private final Dictionary2<MapiPropertyEntry, Object> extraProperties = new Dictionary2<>();
    private boolean keepHeaders;
    /**
     * Set to true only when the InputSource2 passed to the constructor supplies load options.
     */
    private boolean charsetForced;
    boolean closed2 = false;
    private MimeContentReader rootNode;
    private MailAddress addressState;
    private ProgressCallback options;
    int nestingLevel = 0;

    // Enumerates the owning message exactly once.
    private static class SingleItemIterator implements IEnumerator {

        private final MailMessage owner;
        private boolean consumed;

        public SingleItemIterator(MailMessage owner) {
            this.owner = owner;
            this.consumed = false;
        }

        public final MailMessage getOwner() {
            return this.owner;
        }

        @Override
        public final boolean hasNext() {
            // hasNext both tests and consumes. The first call returns true and marks the item
            // used, so a second hasNext returns false even if next was never called; reset makes
            // the single item available again.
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
            // Does not check consumed, so every call returns the same owner.
            return this.getOwner();
        }
    }

    /**
     * Built once, during class initialization, by the static block at the end of the class from a
     * fixed list of decoded strings.
     */
    private static final KindResolver defaultHeaders;

    /**
     * Passes true, so a new message may record diagnostics when LicenseManager.isLicensed() is
     * true.
     */
    public MailMessage() {
        this(true);
    }

    MailMessage(boolean flag) {
        // Must run first, because getHeaders and every address and subject accessor read through
        // mailHeaders.
        this.mailHeaders = new RequestContext(this);
        // A new message starts with the flag header set to "1", which isFlagged parses as the
        // integer 1 and passes to ValueConverter.toBoolean.
        this.getHeaders().add(flagHeaderKey, "1");
        this.getHeaders().set_Item(HeaderKeys.get(16), StringDecoder.decode(new byte[]{}));
        this.attachListeners();
        // The package-private overload with false skips the diagnostics call even when licensed.
        if (flag && LicenseManager.isLicensed()) {
            Diagnostics.record();
        }
    }

    private MailMessage(MimeContentReader mimeContentReader) {
        this(mimeContentReader, new InputSource2());
    }

    /**
     * Load options are copied before initFrom reads the reader. A non-null value also sets
     * charsetForced. Keep-headers, ownership and payload are taken from the source
     * unconditionally.
     */
    private MailMessage(MimeContentReader mimeContentReader, InputSource2 inputSource) {
        if (inputSource.getLoadOptions() != null) {
            this.setLoadOptions(inputSource.getLoadOptions());
            this.charsetForced = true;
        }
        this.keepHeaders = inputSource.isKeepHeaders();
        this.setOwnsResources(inputSource.isOwnsResources());
        this.payload = inputSource.getPayload();
        this.initFrom(mimeContentReader);
    }

    private void initFrom(MimeContentReader mimeContentReader) {
        // Headers are applied first because the loop below derives attachments from the header
        // collection they fill.
        this.applyHeaders(mimeContentReader, true);

        for (HeaderAttachment attachment : HeaderAttachment.fromHeaders(this.getHeaders())) {
            // Adds through getAttachments, so this throws ObjectDisposedException if bodyParsed is
            // already set.
            this.getAttachments().addItem(attachment);
        }

        this.attachListeners();
    }

    final boolean getOwnsResources() {
        return this.closed;
    }

    final void setOwnsResources(boolean value) {
        this.closed = value;
    }

    @Override
    Encoding getEncoding() {
        // Falls back to UTF-8 without storing it, so the encoding field stays null and callers
        // that read the field directly still see null.
        Encoding encoding = this.encoding;
        if (encoding == null) {
            encoding = Encoding.getUtf8();
        }

        return encoding;
    }

    @Override
    void setEncoding(Encoding encoding) {
        this.encoding = encoding;
        if (this.mailHeaders != null) {
            this.mailHeaders.getNoteList().setEncoding(encoding);
            this.mailHeaders.getTagList().setEncoding(encoding);
            this.mailHeaders.getLabelList().setEncoding(encoding);
        }
        this.bodyEncoding = encoding;
    }

    final String[] getKeys() {
        return this.keys;
    }

    final void setKeys(String[] keys) {
        this.keys = keys;
    }

    public MailAddress getFrom() {
        return this.mailHeaders.getAuthInfo();
    }

    public void setFrom(MailAddress address) {
        // From cannot be cleared. A non-null address is given the raw encoding field, not the
        // UTF-8 fallback of getEncoding.
        if (address == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else {
            address.setEncoding(this.encoding);
            this.mailHeaders.setAuthInfo(address);
        }
    }

    public MailAddress getSender() {
        return this.mailHeaders.getCredentials();
    }

    public void setSender(MailAddress sender) {
        // Unlike setFrom, a null sender is accepted and clears the stored value.
        if (sender != null) {
            sender.setEncoding(this.encoding);
        }

        this.mailHeaders.setCredentials(sender);
    }

    public MailAddressList getTo() {
        return this.mailHeaders.getNameList();
    }

    public void setTo(MailAddressList to) {
        if (to != null) {
            to.setEncoding(this.encoding);
        }

        this.mailHeaders.setNameList(to);
    }

    public MailAddressList getCc() {
        return this.mailHeaders.getNoteList();
    }

    public MailAddressList getBcc() {
        return this.mailHeaders.getLabelList();
    }

    public MailAddressList getSes() {
        return this.mailHeaders.getTagList();
    }

    public Priority getPriority() {
        return this.mailHeaders.getPriority();
    }

    public void setPriority(Priority priority) {
        this.mailHeaders.setPriority(priority);
    }

    public Sensitivity getImportance() {
        return this.mailHeaders.getVisibility();
    }

    public void setImportance(Sensitivity sensitivity) {
        this.mailHeaders.setVisibility(sensitivity);
    }

    public String getSubject() {
        // Reads the context's provider-name value and maps null to the empty string, so callers
        // never get null.
        String providerName = this.mailHeaders.getProviderName();
        if (providerName == null) {
            providerName = StringHelper.empty;
        }

        return providerName;
    }

    public void setSubject(String subject) {
        this.mailHeaders.setProviderName(subject);
    }

    EncodingInfo getDate() {
        return this.mailHeaders.getCultureInfo();
    }

    FormatInfo getMessageId() {
        return this.mailHeaders.getCultureKind();
    }

    void setMessageId(FormatInfo messageId) {
        // Stores only messageId.getValue(); a null argument throws NullPointerException before the
        // context is touched.
        this.mailHeaders.setCulture(messageId.getValue());
    }

    public String getComments() {
        // Comments come from the context's subject value, with null mapped to the empty string.
        String subject = this.mailHeaders.getSubject();
        if (subject == null) {
            subject = StringHelper.empty;
        }

        return subject;
    }

    public void setComments(String comments) {
        this.mailHeaders.setSubject(comments);
    }

    Encoding getHeaderEncoding() {
        return this.mailHeaders.getValidatorPolicy();
    }

    void setHeaderEncoding(Encoding encoding) {
        this.mailHeaders.setValidatorPolicy(encoding);
    }

    public HeaderCollection getHeaders() {
        return this.mailHeaders.getSyncedProperties();
    }

    public String getTextBody() {
        // Returns the htmlBody field, with null mapped to the empty string.
        String htmlBody = this.htmlBody;
        if (htmlBody == null) {
            htmlBody = StringHelper.empty;
        }

        return htmlBody;
    }

    public void setTextBody(String value) {
        // Delegates to the two-argument overload with false.
        this.setTextBody(value, false);
    }

    public String getBody() {
        String body = this.body;
        if (body == null) {
            // When no body was set, the text is recomputed by encodeSubject(true) on every call
            // and is not cached.
            body = this.encodeSubject(true);
        }
        return body;
    }

    public void setBody(String body) {
        // The order matters: the field is stored and onBodyChanged runs before the encoding is
        // chosen and the plain-text part is updated.
        this.body = body;
        this.onBodyChanged();
        // Chooses an encoding only if none is set yet and the text fails
        // EncodedWords.isValidHeaderText, so an explicit bodyEncoding is never replaced here.
        if (this.bodyEncoding == null && this.body != null && !EncodedWords.isValidHeaderText(this.body, true)) {
            this.bodyEncoding = this.getEncoding();
        }
        // An existing related part is rewritten in place as plain text. Otherwise a new plain-text
        // part is appended straight to the bodyParts field, without the bodyParsed check in
        // getBodyParts.
        Annotation2 part = this.getRelatedPart();
        if (part != null) {
            part.setContent(this.body, this.bodyEncoding, new CellAddressFormatter(MediaTypes.Text.PLAIN), 0);
        } else {
            Annotation2 p = Annotation2.create(this.body, this.bodyEncoding, MediaTypes.Text.PLAIN);
            this.bodyParts.addItem(p);
        }
    }

    Encoding getBodyEncoding() {
        return this.bodyEncoding;
    }

    void setBodyEncoding(Encoding bodyEncoding) {
        this.bodyEncoding = bodyEncoding;
    }

    public boolean isBodyHtml() {
        return this.bodyHtml;
    }

    public void setBodyHtml(boolean value) {
        bodyHtml = value;
    }

    public boolean isSigned() {
        // The header at HeaderKeys.get(8) is cast to CellAddressFormatter and becomes null if it
        // is missing or of another type.
        CellAddressFormatter mailHeader = NumberUtil.cast(
            mailHeaders.getSyncedProperties().get(HeaderKeys.get(8)), CellAddressFormatter.class);
        // Signed when the media type matches one of three decoded names (equalsComparison mode 5)
        // and either the named parameter has the expected value or hasRootPart is true. With no
        // such header, the result depends on hasRootPart alone.
        if (mailHeader != null && (
            StringHelper.equalsComparison(mailHeader.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) ||
            StringHelper.equalsComparison(mailHeader.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) ||
            StringHelper.equalsComparison(mailHeader.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)) &&
                (mailHeader.getParameters().contains(StringDecoder.decode(new byte[]{})) &&
                StringHelper.equalsComparison(mailHeader.getParameters().get(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short) 5)
                || this.hasRootPart())) {
            return true;
        } else {
            return mailHeader == null && this.hasRootPart();
        }
    }

    public boolean isEncrypted() {
        CellAddressFormatter mailHeader = NumberUtil.cast(
            mailHeaders.getSyncedProperties().get(HeaderKeys.get(8)), CellAddressFormatter.class);
        // Because && binds tighter than ||, hasInlineParts alone makes the result true, whatever
        // the header holds. Otherwise the header must exist, match one of three media types, and
        // carry the named parameter with the expected value.
        if (mailHeader != null && (
                StringHelper.equalsComparison(mailHeader.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) ||
                StringHelper.equalsComparison(mailHeader.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) ||
                StringHelper.equalsComparison(mailHeader.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)) && (
                        mailHeader.getParameters().contains(StringDecoder.decode(new byte[]{}))
                        && StringHelper.equalsComparison(
                                mailHeader.getParameters().get(StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), (short) 5)) ||
                        this.hasInlineParts()
        ) {
            return true;
        } else {
            return false;
        }
    }

    // True unless the disposition header parses as a number whose lowest bit is clear.
    final boolean isDefaultEncoding() {
        boolean result = true;

        // Only the first key whose trimmed, lower-cased form matches is examined, because of the
        // break. A missing header or an unparseable value leaves true. For example, "3" has bit 0
        // set and gives true, while "2" gives false.
        for (String key : this.getHeaders().getAllKeys()) {
            String name = key;
            if (name == null) {
                name = "";
            }

            if (StringHelper.equalsOrdinal(StringHelper.trim(StringHelper.toLower(name)),
                    StringHelper.toLower(dispositionHeaderKey))) {
                String value = NumberUtil.cast(this.getHeaders().get(key), String.class);
                if (value == null) {
                    value = "";
                }

                String text = value;
                int defaultValue = 0;
                int[] flagsOut = new int[]{0};
                boolean parseSuccess = IntegerText.tryParse(text, flagsOut);
                int flagBits = flagsOut[0];
                if (parseSuccess && (flagBits & 1) == 0) {
                    result = false;
                }
                break;
            }
        }

        return result;
    }

    public boolean isFlagged() {
        boolean result = false;

        // Missing header gives false. For the first matching key, an integer value goes through
        // ValueConverter.toBoolean. Any other text goes through StringBoolean.tryParse, whose
        // output starts as false, so unparseable text also yields false.
        for (String key : this.getHeaders().getAllKeys()) {
            String name = key;
            if (name == null) {
                name = "";
            }

            if (StringHelper.equalsOrdinal(StringHelper.trim(StringHelper.toLower(name)), StringHelper.toLower(flagHeaderKey))) {
                String value = NumberUtil.cast(this.getHeaders().get(key), String.class);
                if (value == null) {
                    value = "";
                }

                String text = value;
                int defaultValue = 0;
                int[] flagsOut = new int[]{0};
                boolean parseSuccess = IntegerText.tryParse(text, flagsOut);
                int flagBits = flagsOut[0];
                if (parseSuccess) {
                    result = ValueConverter.toBoolean(Integer.valueOf(flagBits));
                } else {
                    boolean[] boolValue = new boolean[]{false};
                    StringBoolean.tryParse(text, boolValue);
                    result = boolValue[0];
                }
                break;
            }
        }
        return result;
    }

    public void setFlagged(boolean flag) {
        String match = null;

        // The key is found with the same trimmed, lower-cased comparison as isFlagged, so a header
        // spelled with different case or spacing is the one removed. Only the first match is
        // removed.
        for (String key : this.getHeaders().getAllKeys()) {
            String name = key;
            if (name == null) {
                name = "";
            }

            if (StringHelper.equalsOrdinal(StringHelper.trim(StringHelper.toLower(name)), StringHelper.toLower(flagHeaderKey))) {
                match = key;
                break;
            }
        }

        if (match != null) {
            this.getHeaders().remove(match);
        }

        // Re-adds the header under the canonical key with "1" or "0", which isFlagged parses as an
        // integer.
        this.getHeaders().add(flagHeaderKey, flag ? "1" : "0");
    }

    public AttachmentCollection getAttachments() {
        if (this.bodyParsed) {
            throw new ObjectDisposedException(ObjectEquality.getType(this).getName());
        } else {
            // A null collection is replaced by a new empty one and kept, so repeated calls return
            // the same instance.
            AttachmentCollection innerAttachments = this.attachments;
            if (innerAttachments == null) {
                innerAttachments = new AttachmentCollection();
                this.attachments = innerAttachments;
            }

            return innerAttachments;
        }
    }

    public AttachmentList getResourceCollection() {
        if (this.bodyParsed) {
            throw new ObjectDisposedException(ObjectEquality.getType(this).getName());
        } else {
            AttachmentList innerResources = this.attachments2;
            if (innerResources == null) {
                innerResources = new AttachmentList();
                this.attachments2 = innerResources;
            }

            return innerResources;
        }
    }

    public BodyPartCollection getBodyParts() {
        if (this.bodyParsed) {
            throw new ObjectDisposedException(ObjectEquality.getType(this).getName());
        } else {
            BodyPartCollection p = this.bodyParts;
            if (p == null) {
                p = new BodyPartCollection();
                this.bodyParts = p;
            }

            return p;
        }
    }

    public final int getBodyHtmlFlag() {
        // Maps isBodyHtml to 1 or 0.
        return this.isBodyHtml() ? 1 : 0;
    }

    public boolean hasLoadOptions() {
        // Tests the same field that getLoadOptions and setLoadOptions use.
        return this.encryption != null;
    }

    final RequestContext getStorage() {
        return this.mailHeaders;
    }

    final RecordContainer getLoadOptions() {
        return this.encryption;
    }

    final void setLoadOptions(RecordContainer loadOptions) {
        this.encryption = loadOptions;
    }

    public static MailMessage fromFile(String fileName) {
        // Null or empty names are rejected before any file is opened.
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else {
            MailMessage message;
            FileStream stream = PathHelper.openRead(fileName);
            try {
                // When licensed, parse records diagnostics once and this method records again with
                // the stream, before the finally block disposes it. Disposal also happens when
                // parsing throws.
                message = parse(stream);
                if (LicenseManager.isLicensed()) {
                    Diagnostics.record(stream);
                }
                return message;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    static MailMessage parse(ByteStream stream) {
        // Passes null options; parseSimple does the same but never records diagnostics.
        MailMessage message = load(stream, null);
        if (LicenseManager.isLicensed()) {
            Diagnostics.record();
        }
        return message;
    }

    static MailMessage parseSimple(ByteStream stream) {
        return load(stream, null);
    }

    public static MailMessage load(InputStream stream, ParseOptions inputSource) {
        // Wraps the InputStream as a ByteStream and routes it through parseWithFlag, so the
        // options are marked as coming from a stream.
        return parseWithFlag(ByteStream.fromInputStream(stream), inputSource);
    }

    static MailMessage parseWithFlag(ByteStream stream, ParseOptions inputSource) {
        // Writes to the options object, so a null inputSource throws NullPointerException here;
        // callers must pass non-null options.
        inputSource.fromStream = true;
        return load(stream, inputSource);
    }

    static MailMessage parseWithOptions(ByteStream stream, ParseOptions options) {
        return load(stream, options);
    }

    static {
        // Runs after the static string fields above are initialized, since static initializers run
        // in textual order.
        defaultHeaders = new KindResolver(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
    }

}
