/*
 * Turns a parsed tagged message source (a TagBuilder) into a ResultRecord with headers, addresses,
 * body, inline resources and attachments. buildSimpleMessage runs the steps in a fixed order:
 * fillMessage, then recipient fields, alternate body views, the text body, and finally one
 * addAttachment call per entry. The order matters because addInlineParts must put inline resources
 * into the resource collection before setBody rewrites body links to them, and addAttachment then
 * skips entries already present as resources. Embedded messages are either packed into a storage
 * archive by encodeEmbedded or converted again through a converter chosen by message class. Four
 * option fields and an optional handler, set before conversion, steer these choices.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.binary.CfbReader;
import com.belvovio.metadata.internal.mime.internal.core.CharArrayCopy;
import com.belvovio.metadata.internal.mime.internal.core.Guid;
import com.belvovio.metadata.internal.mime.internal.core.IntegerText;
import com.belvovio.metadata.internal.mime.internal.core.StringHelper;
import com.belvovio.metadata.internal.mime.internal.core.StringValue;
import com.belvovio.metadata.internal.mime.internal.core.ValueConverter;
import com.belvovio.metadata.internal.mime.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.mime.internal.drawing.Dimensions;
import com.belvovio.metadata.internal.mime.internal.drawing.PixelBitmap;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.imaging.ImageFormat;
import com.belvovio.metadata.internal.mime.internal.logging.Log;
import com.belvovio.metadata.internal.mime.internal.regex.Match;
import com.belvovio.metadata.internal.mime.internal.regex.MatchCollection;
import com.belvovio.metadata.internal.mime.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.EncodingInfo;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.collections.generic.IndexMap;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Abstract base for message converters; subclasses supply cloneConverter, and the option fields
 * below are per instance, so each converter carries its own settings through a conversion.
 */
abstract class ItemProcessorBase {
    /**
     * Marker strings shared by the scanners: extractInlineContent searches the lower-cased raw
     * body for the start, end, content and name markers and builds content ids from cidPrefix;
     * addAttachment compares a transfer-encoding value against noCharset; replaceInlineLinks looks
     * for objectPlaceholder.
     */
    private static final String noCharset = EncodedStrings.decode(new byte[]{});
    private static final String startMarkerA = EncodedStrings.decode(new byte[]{});
    private static final String endMarker = EncodedStrings.decode(new byte[]{});
    private static final String endMarkerAlt = EncodedStrings.decode(new byte[]{});
    private static final String contentMarker = EncodedStrings.decode(new byte[]{});
    private static final String nameMarker = EncodedStrings.decode(new byte[]{});
    private static final String defaultContentType = EncodedStrings.decode(new byte[]{});
    private static final String cidPrefix = EncodedStrings.decode(new byte[]{});
    private static final String objectPlaceholder = EncodedStrings.decode(new byte[]{});
    /**
     * When true, embedded-message entries are repacked by encodeEmbedded into a storage archive
     * rather than converted with buildSimpleMessage.
     */
    private boolean inlineObjects;
    /**
     * When false, fillMessage passes true to addRecipients, which lets setAddresses overwrite From
     * and Sender and rebuilds the Cc, ReplyTo and Bcc lists.
     */
    private boolean keepBody;
    /**
     * When true and the source has a non-empty alternate body, addBodyParts adds it as a second
     * alternate view.
     */
    private boolean includeAltBody;
    /**
     * Milliseconds for the content-id substitution in setBodyWithTimeout; setBody turns any value
     * of zero or below into -1, which means wait without a limit.
     */
    private int timeout;
    /**
     * Resolves a lower-cased string to an index; setAddresses branches on indexes 0 and 1, and
     * isCharsetAllowed rejects index 2.
     */
    private static final KindResolver kindResolver = new KindResolver(EncodedStrings.decode(new byte[]{}), "", EncodedStrings.decode(new byte[]{}));
    /**
     * Split character used by getDisplayFileName to break a type string into segments.
     */
    private static final char[] pathSeparator = new char[] { '/' };
    /**
     * Optional callback; only notifyHandler uses it, when the timed body substitution is
     * abandoned.
     */
    MessageHandler handler;

    protected ItemProcessorBase() {
    }

    abstract ItemProcessorBase cloneConverter();

    public final boolean getInlineObjects() {
        return this.inlineObjects;
    }

    public final void setInlineObjects(boolean value) {
        this.inlineObjects = value;
    }

    public final boolean getKeepBody() {
        return this.keepBody;
    }

    public final void setKeepBody(boolean value) {
        this.keepBody = value;
    }

    public final boolean getIncludeAltBody() {
        return this.includeAltBody;
    }

    public final void setIncludeAltBody(boolean includeAltBody1) {
        this.includeAltBody = includeAltBody1;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(int value) {
        this.timeout = value;
    }

    public final void setHandler(MessageHandler value) {
        this.handler = value;
    }

    /**
     * Builds one string from an address list: each entry contributes its address, or its toString
     * form when the address is empty, through a fixed format. The last character of the joined
     * text is dropped and the whole string goes through Escaper.escape. A null or empty list
     * returns the empty string without formatting anything.
     */
    protected static String joinAddresses(MailAddressList addresses) {
        if ((addresses != null) && (addresses.size() != 0)) {
            MutableString sb = new MutableString(50);
            for (Iterator iterator = addresses.iterator(); iterator.hasNext();) {
                MailAddress q = (MailAddress) iterator.next();
                String value = !StringHelper.isNullOrEmpty(q.getAddress()) ? q.getAddress() : q.toString();
                sb.appendFormat(EncodedStrings.decode(new byte[]{}), new Object[]{value});
            }

            // Guards the trim so a builder that stayed empty never calls remove with a negative
            // start.
            if (sb.length() > 0) {
                sb.remove(sb.length() - 1, 1);
            }
            return Escaper.escape(sb.toString());
        }

        return StringHelper.empty;
    }

    /**
     * Builds a complete record from a source in the order this converter needs: fill headers and
     * addresses, add recipient fields, add alternate views, set the text body, then attachments.
     * The header read after fillMessage is saved before the later steps run and written back at
     * the end, so those steps cannot leave it changed.
     */
    ResultRecord buildSimpleMessage(TagBuilder root) {
        MessageChecks.validate(root, EncodedStrings.decode(new byte[]{}));
        Separators.validate(EncodedStrings.decode(new byte[]{}));

        ResultRecord processedMessage = new ResultRecord(false);
        processedMessage.setPayload(root.getPayload());
        // Copies the recipient array into a new keys array of the same length; a null or empty
        // array leaves the keys as the record created them.
        if ((root.getRecipientsArray() != null) && (root.getRecipientsArray().length > 0)) {
            processedMessage.setKeys(new String[root.getRecipientsArray().length]);
            SystemArray.wrap(root.getRecipientsArray()).copy(SystemArray.wrap(processedMessage.getKeys()), 0);
        }

        fillMessage(processedMessage, root);

        // Captured here, after fillMessage has rebuilt the headers but before addRecipientFields
        // and the body steps can put a new value under the same key.
        CellAddressFormatter savedCc = (CellAddressFormatter) processedMessage.getHeaders().get(EncodedStrings.decode(new byte[]{}));

        addRecipientFields(processedMessage, root);
        addBodyParts(processedMessage, root);
        // setBody is skipped only when the message class equals one fixed value and the body mode
        // is 0; every other combination sets a text body.
        if ((!EncodedStrings.decode(new byte[]{}).equals(root.getMessageClass())) || (root.getBodyMode() != 0)) {
            setBody(processedMessage, root);
        }
        addAttachments(processedMessage, root);

        // Restoring: when the saved value matches either of two fixed values and the message class
        // lacks a fixed substring, a fixed replacement value is stored instead of the saved one.
        if (savedCc != null) {
            if ((EncodedStrings.decode(new byte[]{}).equals(savedCc.getValue()) || EncodedStrings.decode(new byte[]{}).equals(savedCc.getValue())) && !StringHelper.containsString(root.getMessageClass(), EncodedStrings.decode(new byte[]{}))) {
                processedMessage.getHeaders().put(EncodedStrings.decode(new byte[]{}), new CellAddressFormatter(EncodedStrings.decode(new byte[]{})));
            } else {
                processedMessage.getHeaders().put(EncodedStrings.decode(new byte[]{}), savedCc);
            }
        }

        return processedMessage;
    }

    /**
     * Copies six named fields from the source into headers; copyField decides for each whether
     * anything is written.
     */
    private void addRecipientFields(ResultRecord processedMessage, TagBuilder root) {
        copyField(EncodedStrings.decode(new byte[]{}), processedMessage, root);
        copyField(EncodedStrings.decode(new byte[]{}), processedMessage, root);
        copyField(EncodedStrings.decode(new byte[]{}), processedMessage, root);
        copyField(EncodedStrings.decode(new byte[]{}), processedMessage, root);
        copyField(EncodedStrings.decode(new byte[]{}), processedMessage, root);
        copyField(EncodedStrings.decode(new byte[]{}), processedMessage, root);
    }

    /**
     * Maps the field name to a tag id and copies its string into the headers only when the
     * resources hold that id and the string is non-empty, so a missing or empty field leaves any
     * existing header alone. One field name is stored wrapped in a CellAddressFormatter instead of
     * as a plain string.
     */
    private void copyField(String name, ResultRecord message, TagBuilder root) {
        long id = root.getTagIdFor(name);
        if (root.getResources().containsKey(id)) {
            String value = root.getResources().get(id).getString();
            if (!StringHelper.isNullOrEmpty(value)) {
                Object headerValue = value;

                if (StringHelper.equalsOrdinal(name, EncodedStrings.decode(new byte[]{}))) {
                    headerValue = new CellAddressFormatter(value);
                }

                message.getHeaders().put(name, headerValue);
            }
        }
    }

    /**
     * Builds a record for an embedded message: it is filled like a simple one, then the whole
     * source is serialized through a RecordContainer and stored as the single file attachment, so
     * the bytes travel intact rather than being taken apart.
     */
    final ResultRecord buildEmbeddedMessage(TagBuilder root) {
        MessageChecks.validate(root, EncodedStrings.decode(new byte[]{}));

        // For one message class, each tag with a fixed label and integer value 1 gets a companion
        // tag of the same raw type holding the long 2 as bytes.
        if (EncodedStrings.decode(new byte[]{}).equals(root.getMessageClass())) {
            for (Iterator iterator = root.getStructure().getTagList().iterator(); iterator.hasNext();) {
                TagEntry e = (TagEntry) iterator.next();
                TagItem p = (TagItem) e;
                if (EncodedStrings.decode(new byte[]{}).equals(p.getLabel()) && (p.getInt() == 1)) {
                    root.addTag(new TagEntry(p.getRawType(), BitConverter.toBytes(2L)));
                }
            }
        }

        ResultRecord processedMessage = new ResultRecord(false);
        processedMessage.setPayload(root.getPayload());
        fillMessage(processedMessage, root);

        // A fixed storage property is removed only when the resources hold no entry under that tag
        // id; otherwise it is kept.
        if (!root.getResources().containsKey(8323330L)) {
            if (processedMessage.getStorage().getProps().containsKey(EncodedStrings.decode(new byte[]{}))) {
                processedMessage.getStorage().getProps().remove(EncodedStrings.decode(new byte[]{}));
            }
        }

        // The container wraps the same source; its serialized bytes become the attachment
        // contents, and the finally block disposes the memory stream even when write throws.
        processedMessage.setLoadOptions(new RecordContainer(root));
        FilePart entry = new FilePart();
        MemoryStream embStm = new MemoryStream();
        try {
            processedMessage.getLoadOptions().write(embStm);
            byte[] data = embStm.toArray();
            entry.setContents(data);
        } finally {
            if (embStm != null) {
                embStm.dispose();
            }
        }

        processedMessage.attachments.addItem(entry);
        return processedMessage;
    }

    /**
     * Chooses the header encoding. Code page 20127 with big-endian text always yields code page
     * 65001. Otherwise the code page is read from the source and, for 20127, tag 1071513603 may
     * supply a different one; only when 20127 stands and that tag is absent is the body text fed
     * to a CodePageDetector. Example: code page 1252 goes straight to getEncodingByCodePage(1252);
     * code page 20127 with the tag holding 1251 gives the value tryGetInt leaves in the slot.
     */
    protected final Encoding getCharset(TagBuilder root) {
        int codePage = root.getCodePage();
        if ((codePage == 20127) && root.usesBigEndian()) {
            return Separators.getEncodingByCodePage(65001);
        }
        // One-element array used as an out slot for tryGetInt; its first element is read back
        // after the call.
        int[] sourceCodePage = new int[]{codePage};
        boolean allowAutodetection = ((sourceCodePage[0] == 20127) && !root.tryGetInt(1071513603L, sourceCodePage));
        int targetCodePage = sourceCodePage[0];

        if (allowAutodetection) {
            String body = root.getBodyString();
            // An empty or null body leaves the 20127 code page in place rather than running
            // detection on nothing.
            if (!StringHelper.isNullOrEmpty(body)) {
                CodePageDetector detector = new CodePageDetector();
                detector.feed(body);
                targetCodePage = detector.getCodePage();
                detector.reset();
            }
        }
        return Separators.getEncodingByCodePage(targetCodePage);
    }

    /**
     * Sets From and Sender first, then, when allowed and the source has recipients, clears and
     * rebuilds the Cc, ReplyTo and Bcc lists from the recipient kinds 1, 2 and 3. Recipients of
     * any other kind are dropped, and an empty recipient list keeps the existing lists untouched.
     */
    protected void addRecipients(ResultRecord processedMessage, TagBuilder root, Encoding encoding, boolean addReplyTo) {
        setAddresses(processedMessage, root, encoding, addReplyTo);

        if (addReplyTo && (root.getRecipientList() != null) && (root.getRecipientList().size() > 0)) {
            processedMessage.getCc().clear();
            processedMessage.getReplyTo().clear();
            processedMessage.getBcc().clear();

            for (Object obj : root.getRecipientList()) {
                RecipientSpec r = (RecipientSpec) obj;
                switch (r.getKind()) {
                    case 1:
                        processedMessage.getCc().add(MailAddress.create(r.getName(), r.getAddress(), encoding));
                        break;
                    case 2:
                        processedMessage.getReplyTo().add(MailAddress.create(r.getName(), r.getAddress(), encoding));
                        break;
                    case 3:
                        processedMessage.getBcc().add(MailAddress.create(r.getName(), r.getAddress(), encoding));
                        break;
                }
            }
        }
    }

    /**
     * Derives From from the title and category and Sender from the recipient and from fields, but
     * only when From is still null or addFrom is true. The lower-cased comment picks the form:
     * index 0 keeps name and address, index 1 keeps only the address, and any other index keeps
     * the name only when it differs from the address and passes a further test. The fallbacks
     * below then fill a missing From and repair its address and display name.
     */
    protected void setAddresses(ResultRecord processedMessage, TagBuilder root, Encoding encoding, boolean addFrom) {
        if ((processedMessage.getFrom() == null) || addFrom) {
            if ((root.getTitle() != null) || (root.getCategory() != null)) {
                String comment = root.getComments();
                if (comment == null) {
                    comment = "";
                }

                // A null comment is treated as empty so toLower and indexOf always receive a
                // string.
                switch (kindResolver.indexOf(StringHelper.toLower(comment))) {
                    case 0:
                    {
                        processedMessage.setFrom(MailAddress.create(root.getTitle(), root.getCategory(), encoding));
                        break;
                    }
                    case 1:
                    {
                        if (root.getCategory() != null) {
                            processedMessage.setFrom(MailAddress.create(null, root.getCategory(), encoding));
                        }
                        break;
                    }
                    default:
                    {
                        // The From default also keeps the name when the source has no properties
                        // at all; the Sender default below lacks that property test and needs
                        // UrlChecks.isUrl to pass.
                        processedMessage.setFrom(!StringHelper.equalsOrdinal(root.getTitle(), root.getCategory()) && (UrlChecks.isUrl(root.getTitle()) || ((root.getProperties() == null) || (root.getProperties().size() <= 0))) ? MailAddress.create(root.getTitle(), root.getCategory(), encoding) : MailAddress.create(null, root.getCategory(), encoding));
                        break;
                    }
                }
            }

            if ((root.getRecipient() != null) || (root.getFrom() != null)) {
                String comment = root.getRecipientName();
                if (comment == null) {
                    comment = "";
                }

                switch (kindResolver.indexOf(StringHelper.toLower(comment))) {
                    case 0:
                    {
                        processedMessage.setSender(MailAddress.create(root.getRecipient(), root.getFrom(), encoding));
                        break;
                    }
                    case 1:
                    {
                        if (root.getFrom() != null) {
                            processedMessage.setSender(MailAddress.create(null, root.getFrom(), encoding));
                        }
                        break;
                    }
                    default:
                    {
                        processedMessage.setSender(!StringHelper.equalsOrdinal(root.getRecipient(), root.getFrom()) && UrlChecks.isUrl(root.getRecipient()) ? MailAddress.create(root.getRecipient(), root.getFrom(), encoding) : MailAddress.create(null, root.getFrom(), encoding));
                        break;
                    }
                }
            }
        }

        // With no From but a Sender, From becomes a new address built from the Sender's display
        // name and address.
        if ((processedMessage.getFrom() == null) && (processedMessage.getSender() != null)) {
            processedMessage.setFrom(MailAddress.create(processedMessage.getSender().getDisplayName(), processedMessage.getSender().getAddress(), encoding));
        }

        // Strips a raw display name that was glued onto the end of the address; for example, an
        // address "abcXYZ" with raw name "XYZ" becomes "abc". An empty address instead takes the
        // source's from field when that is non-empty.
        if ((processedMessage.getFrom() != null) && !StringHelper.isNullOrEmpty(processedMessage.getFrom().getAddress()) && StringHelper.endsWithCulture(processedMessage.getFrom().getAddress(), processedMessage.getFrom().getDisplayNameRaw())) {
            processedMessage.getFrom().setAddress(StringHelper.substringRange(processedMessage.getFrom().getAddress(), 0, processedMessage.getFrom().getAddress().length() - processedMessage.getFrom().getDisplayNameRaw().length()));
        } else if ((processedMessage.getFrom() != null) && StringHelper.isNullOrEmpty(processedMessage.getFrom().getAddress()) && !StringHelper.isNullOrEmpty(root.getFrom())) {
            processedMessage.getFrom().setAddress(root.getFrom());
        }

        // The display name falls back to the title, then the recipient, and is applied only when
        // both the display name and the original name are empty.
        String display = !StringHelper.isNullOrEmpty(root.getTitle()) ? root.getTitle() : root.getRecipient();
        if ((processedMessage.getFrom() != null) && StringHelper.isNullOrEmpty(processedMessage.getFrom().getDisplayName()) && StringHelper.isNullOrEmpty(processedMessage.getFrom().getOriginalName()) && !StringHelper.isNullOrEmpty(display)) {
            processedMessage.getFrom().setDisplayName(display);
        }
    }

    /**
     * Fills a record's headers and addressing from the source in sequence: encoding, copied
     * properties, addresses, validation flags, subject, comments from the raw id, two FormatInfo
     * values read from tags or parsed from a property, priority, sensitivity, flag state, root
     * list, To fallback and keyword names. Later steps read what earlier ones wrote, for example
     * the flag check uses the From and Sender set just before.
     */
    protected void fillMessage(ResultRecord processedMessage, TagBuilder root) {
        Encoding headerEncoding = getCharset(root);
        processedMessage.setEncoding(headerEncoding);

        // Every later step reads root.getResources(), so the check runs before any of them.
        Diagnostics.check(root.getResources() != null);

        // Replaces all headers, so values from a previous fill never survive into this one.
        copyHeaders(processedMessage, root);

        // Recipient lists are rebuilt unless keepBody is set, and always when the source has no
        // properties.
        boolean addReplyTo = !getKeepBody();
        if (root.getProperties().size() == 0) {
            addReplyTo = true;
        }

        addRecipients(processedMessage, root, headerEncoding, addReplyTo);

        applyFlags(processedMessage, root);

        // The subject falls back to the To text; the record is only rewritten when its subject is
        // empty or differs.
        String subject = root.getSubject();
        if (subject == null) {
            subject = root.getTo();
        }
        if (StringHelper.isNullOrEmpty(processedMessage.getSubject()) || !StringHelper.equalsOrdinal(processedMessage.getSubject(), subject)) {
            if (root.getSubject() != null) {
                // CR and LF are removed from the subject; for example "Re:\r\n Hi" becomes "Re:
                // Hi".
                processedMessage.setSubject(StringHelper.replaceText(StringHelper.replaceText(root.getSubject(), "\n", StringHelper.empty), "\r", StringHelper.empty));
                processedMessage.setHeaderEncoding(headerEncoding);
            } else if (root.getTo() != null) {
                processedMessage.setSubject(root.getTo());
                processedMessage.setHeaderEncoding(headerEncoding);
            }
        }

        // A raw id wrapped in angle brackets loses them: "<a@b>" becomes "a@b" and "<>" becomes
        // the empty string; a one-character id is left as is.
        String messageId = root.getMessageIdRaw();
        if (messageId != null) {
            if ((messageId.length() > 1) && (messageId.charAt(0) == 60) && (messageId.charAt(messageId.length() - 1) == 62)) {
                messageId = StringHelper.substringRange(messageId, 1, (messageId.length() - 2));
            }

            // When a content-id header already exists, the comments are set only if that header is
            // null, no longer than the id, or does not start with it; a longer header that begins
            // with the id keeps the comments unchanged.
            if (processedMessage.getHeaders().containsKey(ContentIdKeys.get().toString())) {
                String existingContentId = processedMessage.getHeaders().getValue(ContentIdKeys.get().toString());
                if ((existingContentId == null) || (existingContentId.length() <= messageId.length()) || !StringHelper.startsWithCulture(existingContentId, messageId)) {
                    processedMessage.setComments(messageId);
                }
            } else {
                processedMessage.setComments(messageId);
            }
        }

        // FormatInfo values are copied in and out through one-element slots; the tag value reaches
        // messageIdInfo only when tryGetValue reports success.
        FormatInfo messageIdInfo = FormatInfo.empty.copy();
        FormatInfo[] sourceMessageIdInfo = new FormatInfo[]{messageIdInfo};
        boolean hasMcl = root.tryGetValue(3735616L, sourceMessageIdInfo);
        if (hasMcl) {
            sourceMessageIdInfo[0].copyTo(messageIdInfo);
        }

        // The tag value is applied only when the record's value is empty or different and
        // updateSharedFlags returns false for it.
        if ((hasMcl && (FormatInfo.areEqual(processedMessage.getMessageId(), FormatInfo.empty) || !processedMessage.getMessageId().equals(messageIdInfo))) && !root.updateSharedFlags(messageIdInfo.copy())) {
            processedMessage.setMessageId(messageIdInfo.copy());
        }

        // A CultureData property found under HeaderKeys.lookup(9) is stored as a header directly;
        // only without it, and only when no tag value was found, is a string property parsed into
        // date and offset parts.
        CultureData sourceMessageId = NumberUtil.cast(root.getProperties().get(HeaderKeys.lookup(9)), CultureData.class);
        if (sourceMessageId != null) {
            processedMessage.getHeaders().put(EncodedStrings.decode(new byte[]{}), sourceMessageId);
        } else {
            if (FormatInfo.areEqual(messageIdInfo, FormatInfo.empty)) {
                String value = NumberUtil.cast(root.getProperties().get(EncodedStrings.decode(new byte[]{})), String.class);
                FormatInfo localMessageInfo = FormatInfo.empty.copy();
                EncodingInfo encodingInfo = EncodingInfo.zero.copy();
                FormatInfo[] sourceLocalMessageInfo = new FormatInfo[]{localMessageInfo};
                EncodingInfo[] sourceEncodingInfo = new EncodingInfo[]{encodingInfo};
                boolean parsed = FormatParser.tryParse(value, sourceLocalMessageInfo, sourceEncodingInfo);
                // Both slots are copied back whether or not parsing succeeded; only a successful
                // parse writes the header and the record's value.
                sourceLocalMessageInfo[0].copyTo(localMessageInfo);
                sourceEncodingInfo[0].copyTo(encodingInfo);
                if (parsed) {
                    CultureData messageIdCultureData = new CultureData();
                    messageIdCultureData.setDateTime(localMessageInfo.copy());
                    messageIdCultureData.setOffset(encodingInfo.copy());
                    processedMessage.getHeaders().put(EncodedStrings.decode(new byte[]{}), messageIdCultureData);
                    processedMessage.setMessageId(messageIdCultureData.getDateTime().copy());
                }
            }
        }

        // The slot is reset to the current value, and the fallback tag is read only when the
        // record still holds the empty value, since the && skips tryGetValue otherwise.
        sourceMessageIdInfo[0] = messageIdInfo;
        boolean hasFallbackId = FormatInfo.areEqual(processedMessage.getMessageId(), FormatInfo.empty) && root.tryGetValue(805765184L, sourceMessageIdInfo);
        sourceMessageIdInfo[0].copyTo(messageIdInfo);

        if (hasFallbackId && !root.updateSharedFlags(messageIdInfo.copy())) {
            processedMessage.setMessageId(messageIdInfo.copy());
        }

        // Tag value 0 maps to Low and 2 to High; any other value, 1 included, leaves the record's
        // priority unchanged.
        int sourcePriority = -1;
        int[] sourcePriorityTag = new int[]{sourcePriority};
        boolean hasPriority = root.tryGetInt(1507331L, sourcePriorityTag);
        sourcePriority = sourcePriorityTag[0];
        if (hasPriority) {
            switch (sourcePriority) {
                case 0:
                {
                    processedMessage.setPriority(Priority.Low);
                    break;
                }
                case 2:
                {
                    processedMessage.setPriority(Priority.High);
                    break;
                }
            }
        }

        // Values 1, 2 and 3 map to Personal, Private and CompanyConfidential; 0 or any other value
        // keeps the current setting.
        int obsolete = 0;
        int[] sourceSensitivity = new int[]{obsolete};
        boolean hasSensitivity = root.tryGetInt(3538947L, sourceSensitivity);

        obsolete = sourceSensitivity[0];

        if (hasSensitivity) {
            switch (obsolete) {
                case 1:
                {
                    processedMessage.setImportance(Sensitivity.Personal);
                    break;
                }
                case 2:
                {
                    processedMessage.setImportance(Sensitivity.Private);
                    break;
                }
                case 3:
                {
                    processedMessage.setImportance(Sensitivity.CompanyConfidential);
                    break;
                }
            }
        }

        // Bit 8 of the flags turns the record's flag on and copies the marker's value and
        // formatted date into headers when present; without the bit an already flagged record is
        // cleared.
        if ((root.getFlags() & 8L) == 8L) {
            processedMessage.setFlagged(true);

            MarkerRegistry marker = MarkerHandler.fromMessage(root);

            if (marker != null) {
                if (!StringHelper.isNullOrEmpty(marker.getValue())) {
                    // add is used for the value while set is used for the date, so the date header
                    // replaces any earlier one under its key.
                    processedMessage.getHeaders().add(EncodedStrings.decode(new byte[]{}), marker.getValue());
                }

                if (FormatInfo.notEqual(marker.getFormat(), FormatInfo.empty)) {
                    processedMessage.getHeaders().set(EncodedStrings.decode(new byte[]{}), MailHeaderParser.formatDate(marker.getFormat().copy(), null));
                }
            }
        } else if (processedMessage.isFlagged()) {
            processedMessage.setFlagged(false);
        }

        // The root list is replaced only for redacted sources with a non-empty reply-to string.
        if (root.isRedacted() && !StringHelper.isNullOrEmpty(root.getReplyTo())) {
            processedMessage.setRoot(MailAddressList.parse(root.getReplyTo()));
        }

        // The annotation supplies To only when the record has no To addresses yet.
        if ((processedMessage.getTo() == null) || (processedMessage.getTo().size() == 0)) {
            String annotationRecipient = root.getAnnotation();
            if (!StringHelper.isNullOrEmpty(annotationRecipient)) {
                processedMessage.setTo(MailAddressList.parse(annotationRecipient));
            }
        }

        processedMessage.headerNames.addAll(root.keywords);
    }

    /**
     * Substitutes content-id references into the RTF text and stores the result as the text body,
     * with an upper bound on how long the caller waits. The substitution only happens when the
     * resource collection is non-empty and the number of regex matches equals the size of
     * attachments2, because match i is paired with attachment i by position. With a positive
     * timeout the wait is bounded; on expiry the unmodified text is stored and the handler is
     * notified.
     */
    private void setBodyWithTimeout(final ResultRecord processedMessage, final String rtf, int timeoutMs) {
        // The content-id substitution runs on a worker thread so it can be abandoned once the timeout expires.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MutableString sb = new MutableString(rtf);
                if (processedMessage.getResourceCollection() != null && processedMessage.getResourceCollection().size() != 0) {
                    MatchCollection matches = null;
                    if (!StringHelper.isNullOrEmpty(rtf)) {
                        matches = RegexHelper.matchesWithOptions(rtf, EncodedStrings.decode(new byte[]{}), 66);
                    }
                    // Any count mismatch skips the pairing and stores the RTF text unchanged.
                    if (matches != null && matches.getCount() != 0 && matches.getCount() == processedMessage.attachments2.size()) {
                        for (int i = 0; i < processedMessage.attachments2.size(); i++) {
                            // Only attachments whose content id starts with a fixed prefix get
                            // their matching text replaced; others leave their match as it was.
                            if (StringHelper.startsWithCulture(((Attachment) processedMessage.attachments2.get_Item(i)).getContentId(), EncodedStrings.decode(new byte[]{}))) {
                                String replacement = StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{((Attachment) processedMessage.attachments2.get_Item(i)).getContentId()});
                                sb.replace(matches.get(i).getValue(), replacement);
                            }
                        }
                    }
                }
                processedMessage.setTextBody(sb.toString());
            }
        };
        // A new single-thread executor per call; the finally block shuts it down so no worker
        // thread outlives the call.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future future = service.submit(task);
        try {
            // Zero or a negative value waits without limit; setBody passes -1 for that case.
            if (timeoutMs <= 0) {
                future.get();
                return;
            }
            future.get(timeoutMs, TimeUnit.MILLISECONDS);
            return;
        } catch (TimeoutException ex) {
            future.cancel(true);
            processedMessage.setTextBody(rtf);
            notifyHandler(processedMessage);
            return;
        } catch (InterruptedException ex) {
        } catch (ExecutionException ex) {
            // A failure inside the task is rethrown as a ProcessingException around its cause; a
            // failure with no cause returns quietly.
            if (ex.getCause() != null) {
                throw new ProcessingException(ex.getCause());
            }
            return;
        } finally {
            // Runs on every exit; cancelling a finished future has no effect, and shutdownNow
            // interrupts a still-running task.
            future.cancel(true);
            service.shutdownNow();
        }
    }

    /**
     * Sets the text body by one of three paths. First, when tag 269680898 is present and the body
     * mode is 1 or the decoded raw data is empty, the RTF text goes through the timed
     * substitution. Second, when tag 269680670 is present but there is no raw data, a string
     * property is decoded with a chosen code page. Otherwise the raw bytes are cleaned of fixed
     * markers, decoded, and their inline links and placeholders are rewritten to content ids.
     */
    protected void setBody(ResultRecord processedMessage, TagBuilder root) {
        byte[] bodyBin = root.getResources().getRawData();
        String body = StringHelper.empty;
        if (bodyBin != null) {
            // The raw data is decoded with the source code page and passed through
            // AddressFormatter.toText; the result is only used to test for emptiness.
            body = AddressFormatter.toText(Separators.getEncodingByCodePage(root.codePage).getString(bodyBin));
        }
        // The second half of the test also requires that hasHtmlMarkup returns false for the body
        // string unless the decoded data is empty.
        if (root.getResources().containsKey(269680898L) && ((root.getBodyMode() == 1) || StringHelper.isNullOrEmpty(body)) && (!hasHtmlMarkup(root.getBodyString()) || StringHelper.isNullOrEmpty(body))) {
            String rtf = root.getBodyString();
            // Inline parts are collected before substitution so the resource collection is
            // populated when the worker checks its size.
            addInlineParts(root, processedMessage);
            setBodyWithTimeout(processedMessage, rtf, (getTimeout() <= 0 ? -1 : getTimeout()));
            processedMessage.body2 = shouldUseRtf(processedMessage, root);
            return;
        }

        // Code page from tag 1071513603, else the source code page; a value of 0 or below, or
        // above 65535, falls back to the undecoded string value. For example, code page 0 uses
        // getStringValue, code page 1252 uses getEncodedString.
        if (root.getResources().containsKey(269680670L) && (root.getResources().getRawData() == null)) {
            int codePage = 0;
            int[] codePageTag = new int[]{codePage};
            boolean hasCodePage = root.tryGetInt(1071513603L, codePageTag);
            codePage = codePageTag[0];
            if (!hasCodePage) {
                codePage = root.getCodePage();
            }
            String resultBody = (codePage <= 0) || (codePage > 65535) ? root.getStringValue(269680670L) : root.getEncodedString(269680670L, codePage);
            processedMessage.setTextBody(resultBody);
            processedMessage.body2 = shouldUseRtf(processedMessage, root);
            return;
        }

        // Inline parts must be in the resource collection before the link rewriting below reads
        // it.
        addInlineParts(root, processedMessage);

        // Raw-text scanning for embedded data runs only when the source has no entries.
        if (root.getEntries().size() == 0) {
            extractInlineContent(bodyBin, processedMessage);
        }

        if (bodyBin != null) {
            try {
                String convertedBody = StringHelper.empty;
                String buffer = StringHelper.empty;

                try {
                    // The string under tag 269680670 names an encoding; an unknown name leaves the
                    // record's encoding as it was.
                    if (root.getResources().containsKey(269680670L)) {
                        String encoding = root.getStringValue(269680670L);
                        if (!StringHelper.isNullOrEmpty(encoding)) {
                            Encoding encodingObj = ResultRecord.findEncoding(encoding);
                            if (encodingObj != null) {
                                processedMessage.setEncoding(encodingObj);
                            }
                        }
                    }
                    boolean needsReconversion = false;
                    // Each marker removal sets needsReconversion so the edited text is encoded
                    // back into bytes afterwards.
                    buffer = Separators.getEncodingByCodePage(root.codePage).getString(bodyBin);

                    if (StringHelper.containsOrdinal(buffer, EncodedStrings.decode(new byte[]{}))) {
                        buffer = StringHelper.replaceText(buffer, EncodedStrings.decode(new byte[]{}), StringHelper.empty);
                        needsReconversion = true;
                    }
                    if (StringHelper.containsOrdinal(buffer, EncodedStrings.decode(new byte[]{}))) {
                        buffer = StringHelper.replaceText(buffer, EncodedStrings.decode(new byte[]{}), StringHelper.empty);
                        needsReconversion = true;
                    }
                    // The third marker is removed with a regex only when a second fixed marker is
                    // absent from the text.
                    if (StringHelper.containsOrdinal(buffer, EncodedStrings.decode(new byte[]{}))) {
                        if (!StringHelper.containsOrdinal(buffer, EncodedStrings.decode(new byte[]{}))) {
                            RegexHelper cReg = new RegexHelper(EncodedStrings.decode(new byte[]{}));
                            buffer = cReg.replace(buffer, StringHelper.empty);
                            needsReconversion = true;
                        }
                    }

                    // The pair of markers is removed only when all three positions are above 0 and
                    // the inner marker lies strictly between the outer two; a marker at position 0
                    // disables this step.
                    int startOth = StringHelper.indexOfCharFrom(buffer, EncodedStrings.decode(new byte[]{}));
                    int endOth = StringHelper.indexOfCharFrom(buffer, EncodedStrings.decode(new byte[]{}));
                    int startP = StringHelper.indexOfCharFrom(buffer, EncodedStrings.decode(new byte[]{}));
                    if ((startOth > 0) && (endOth > 0) && (startP > 0) && ((startOth < startP) && (startP < endOth))) {
                        buffer = StringHelper.replaceText(StringHelper.replaceText(buffer, EncodedStrings.decode(new byte[]{}), StringHelper.empty), EncodedStrings.decode(new byte[]{}), StringHelper.empty);
                        needsReconversion = true;
                    }

                    // The edited text is encoded with the same code page; for code page 20127 the
                    // bytes also pass through AddressFormatter.fromText.
                    if (needsReconversion) {
                        byte[] buffer2 = Separators.getEncodingByCodePage(root.codePage).getBytes(buffer);
                        bodyBin = root.codePage == 20127 ? AddressFormatter.fromText(buffer2) : buffer2;
                    }

                    MemoryStream stream = new MemoryStream(bodyBin);

                    try {
                        // In body mode 0 the body comes from root.getBody() and the stream is not
                        // read; other modes read the cleaned bytes with the record's encoding and
                        // drop a fixed substring.
                        if (root.getBodyMode() == 0) {
                            convertedBody = AddressFormatter.decodeBody(root.getBody(), processedMessage.getEncoding());
                        } else {
                            convertedBody = AddressFormatter.readStream(stream, processedMessage.getEncoding());
                            convertedBody = StringHelper.replaceText(convertedBody, EncodedStrings.decode(new byte[]{}), StringHelper.empty);
                        }
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                } catch (RuntimeException ex) {
                    convertedBody = StringHelper.empty;
                }

                convertedBody = replaceInlineLinks(root, convertedBody);

                // Index into attachments2, advanced only for map keys that reach the attachment
                // step, so keys skipped by the placeholder branch do not consume an attachment.
                int hasEntries = 0;
                // Keys are rendering positions taken from the entries, values are entry positions;
                // see buildIndexMap.
                IndexMap<Integer, Integer> entriesMap = buildIndexMap(root.getEntries());
                if (entriesMap.getKeys().size() > 0) {
                    for (Iterator iterator = entriesMap.getKeys().iterator(); iterator.hasNext();) {
                        int key = (Integer) iterator.next();
                        if ((root.getEntries().get_Item((entriesMap.get_Item(key))).getDataEntry() == null)) {
                            // Entries with no data entry whose contents decode to nothing, or any
                            // such entry in body mode 2, have the placeholder replaced by a fixed
                            // prefix followed by the key number.
                            if ((root.getBodyMode() == 2) || StringHelper.isNullOrEmpty(UrlChecks.decodeText(root.getEntries().get_Item((entriesMap.get_Item(key))).getContents()))) {
                                convertedBody = UrlChecks.replace(convertedBody, EncodedStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), IntegerText.toText(key)}));
                                continue;
                            }
                        }

                        if (processedMessage.attachments2.size() > hasEntries) {
                            if (StringHelper.startsWithCulture(((Attachment) processedMessage.attachments2.get_Item(hasEntries)).getContentId(), EncodedStrings.decode(new byte[]{}))) {
                                convertedBody = UrlChecks.replace(convertedBody, EncodedStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), ((Attachment) processedMessage.attachments2.get_Item(hasEntries)).getContentId()}));
                            } else if (StringHelper.startsWithCulture(((Attachment) processedMessage.attachments2.get_Item(hasEntries)).getContentId(), EncodedStrings.decode(new byte[]{})) && StringHelper.containsOrdinal(convertedBody, EncodedStrings.decode(new byte[]{}))) {
                                convertedBody = UrlChecks.replace(convertedBody, EncodedStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), ((Attachment) processedMessage.attachments2.get_Item(hasEntries)).getContentId()}));
                            } else if (StringHelper.containsOrdinal(convertedBody, EncodedStrings.decode(new byte[]{})) && (StringHelper.startsWithCulture(((Attachment) processedMessage.attachments2.get_Item(hasEntries)).getContentId(), EncodedStrings.decode(new byte[]{})) || StringHelper.equalsOrdinal(((Attachment) processedMessage.attachments2.get_Item(hasEntries)).getContentId(), root.getEntries().get_Item((entriesMap.get_Item(key))).getSafeName()))) {
                                // For the third case, start is the first unused match; the text
                                // between the end of the fixed marker and the last quote before it
                                // is replaced. Example: start 10, marker length 5, quote at 30
                                // replaces 15 characters from position 15 up to 30.
                                int start = findAttachmentIndex(convertedBody, entriesMap, processedMessage.attachments2);
                                // findAttachmentIndex returns -1 when nothing is found, and a
                                // match at position 0 is also ignored here.
                                if (start > 0) {
                                    int pos = StringHelper.lastIndexOfRange(convertedBody, "\"", (start + EncodedStrings.decode(new byte[]{}).length()), Separators.getComparison());
                                    convertedBody = UrlChecks.replace(convertedBody, StringHelper.substringRange(convertedBody, (start + EncodedStrings.decode(new byte[]{}).length()), ((pos - start) - EncodedStrings.decode(new byte[]{}).length())), StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), ((Attachment) processedMessage.attachments2.get_Item(hasEntries)).getContentId()}));
                                }
                            }
                            hasEntries++;
                        }
                    }
                } else {
                    for (Iterator iterator = processedMessage.getResourceCollection().iterator(); iterator.hasNext();) {
                        Attachment attachment = (Attachment) iterator.next();
                        convertedBody = UrlChecks.replace(convertedBody, EncodedStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), attachment.getContentId()}));
                    }
                }

                processedMessage.setTextBody(convertedBody);
                processedMessage.body2 = shouldUseRtf(processedMessage, root);
            } catch (RuntimeException ex) {
                processedMessage.prepareForSave();
            }
        }
    }

    /**
     * Adds the source body as an alternate view, with UTF-8 for big-endian text or the source code
     * page otherwise; an unsupported code page is logged and the view gets a null encoding. The
     * raw body is also kept on the record, and with includeAltBody a non-empty alternate body
     * follows with the default encoding.
     */
    protected final void addBodyParts(ResultRecord processedMessage, TagBuilder root) {
        if (root.getBody() != null) {
            Encoding encoding = null;
            try {
                encoding = root.usesBigEndian() ? Encoding.getUtf8() : Separators.getEncodingByCodePage(root.getCodePage());
            } catch (ArgumentException ex) {
                Log.debug(ex.getMessage());
            }
            processedMessage.rawBody = root.getBody();
            processedMessage.getAlternateViews().addItem(AlternateView.create(root.getBody(), encoding, EncodedStrings.decode(new byte[]{})));
            if (getIncludeAltBody() && !StringHelper.isNullOrEmpty(root.getAltBody())) {
                processedMessage.getAlternateViews().addItem(AlternateView.create(root.getAltBody(), Encoding.getDefault(), EncodedStrings.decode(new byte[]{})));
            }
        }
    }

    /**
     * Processes every entry in source order; each addAttachment call sees the resources and
     * attachments added by earlier calls.
     */
    protected final void addAttachments(ResultRecord processedMessage, TagBuilder root) {
        if (root.getEntries().size() > 0) {
            for (int i = 0; i < root.getEntries().size(); i++) {
                addAttachment(processedMessage, root, i);
            }
        }
    }

    /**
     * Clears first so the record's headers become exactly the source's properties.
     */
    protected final void copyHeaders(ResultRecord processedMessage, TagBuilder root) {
        processedMessage.getHeaders().clear();
        processedMessage.getHeaders().addAll(root.getProperties());
    }

    /**
     * Marks From and Sender as not validated unless the lower-cased comment, or the recipient name
     * when the comment is null, equals a fixed kind and one of two tag pairs is fully present
     * (4260098 with 3866882, or 202965250 with 203227394). It never sets validation to true, so an
     * earlier true or false stays when validated holds.
     */
    private static void applyFlags(ResultRecord processedMessage, TagBuilder root) {
        boolean validated = true;
        String comment = root.getComments();
        if (comment == null) {
            comment = root.getRecipientName();
        }
        String kind = comment;
        if (kind == null) {
            kind = StringHelper.empty;
        }
        if (!EncodedStrings.decode(new byte[]{}).equals(StringHelper.toLower(kind))) {
            validated = false;
        } else if ((!root.getResources().containsKey(4260098L) || !root.getResources().containsKey(3866882L))
                && (!root.getResources().containsKey(202965250L) || !root.getResources().containsKey(203227394L))) {
            validated = false;
        }
        if (!validated) {
            if (processedMessage.getFrom() != null) {
                processedMessage.getFrom().setValidated(false);
            }
            if (processedMessage.getSender() != null) {
                processedMessage.getSender().setValidated(false);
            }
        }
    }

    /**
     * Scans regex matches in the body text and returns the position of the first match that
     * neither contains a prefix-plus-key reference from the map nor contains any existing content
     * id; -1 when every match is already used or none exists.
     */
    private static int findAttachmentIndex(String fileName, IndexMap<Integer, Integer> entriesMap, AttachmentList resourceCollection) {
        for (Match match : RegexHelper.matchesWithOptions(fileName, EncodedStrings.decode(new byte[]{}), 66)) {
            if (isUnusedContentId(match.getValue(), entriesMap) && isAttachmentIdUnused(match.getValue(), resourceCollection)) {
                return StringHelper.indexOfComparison(fileName, match.getValue(), (short) 5);
            }
        }

        return -1;
    }

    /**
     * Uses containment, not equality: the text for key 1 is contained in the text for key 12, so a
     * match carrying key 12 is also treated as used by key 1.
     */
    private static boolean isUnusedContentId(String matchValue, IndexMap<Integer, Integer> entriesMap) {
        for (Iterator iterator = entriesMap.getKeys().iterator(); iterator.hasNext();) {
            int intIndex = (Integer) iterator.next();
            if (StringHelper.containsString(matchValue, StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), IntegerText.toText(intIndex)}))) {
                return false;
            }
        }

        return true;
    }

    /**
     * A match is used when it contains the content id of any attachment in the collection.
     */
    private static boolean isAttachmentIdUnused(String matchValue, AttachmentList resourceCollection) {
        for (Iterator iterator = resourceCollection.iterator(); iterator.hasNext();) {
            if (StringHelper.containsString(matchValue, ((Attachment) iterator.next()).getContentId())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Maps the integer under tag 923467779 of each entry to that entry's position. Entries without
     * the tag or with value -1 are skipped, and a duplicate value keeps the first entry: entries 0
     * and 2 both holding 5 give the single pair 5 to 0.
     */
    private IndexMap<Integer, Integer> buildIndexMap(InlinePartList tagEntries) {
        IndexMap<Integer, Integer> entriesMap = new IndexMap<Integer, Integer>();
        for (int i = 0; i < tagEntries.size(); i++) {
            if (tagEntries.get_Item(i).getResources().containsKey(923467779L)) {
                int intIndex = tagEntries.get_Item(i).getResources().get(923467779L).getInt();
                if ((intIndex != -1) && !entriesMap.containsKey(intIndex)) {
                    entriesMap.addItem(intIndex, i);
                }
            }
        }

        return entriesMap;
    }

    /**
     * Adds one entry as a resource or file attachment. It returns early when a resource already
     * has the entry's safe name as content id and a matching name, so inline parts collected
     * earlier are not added twice. Entries with contents but no data entry are placed by content
     * type and id; entries with a data entry become files, repacked archives or converted embedded
     * messages; entries with only a description tag become header-only attachments; any other
     * entry adds nothing.
     */
    private void addAttachment(ResultRecord processedMessage, TagBuilder root, int cont) {
        TiffStrip entry = root.getEntries().get_Item(cont);
        for (Iterator iterator = processedMessage.getResourceCollection().iterator(); iterator.hasNext();) {
            Attachment resource = (Attachment) iterator.next();
            if (StringHelper.equalsOrdinal(resource.getContentId(), entry.getSafeName()) && ((StringHelper.isNullOrEmpty(resource.getName()) && StringHelper.isNullOrEmpty(entry.getFileName()) && StringHelper.isNullOrEmpty(entry.getName6())) || (!StringHelper.isNullOrEmpty(resource.getName()) && (StringHelper.startsWithComparison(resource.getName(), entry.getFileName(), (short) 5) || StringHelper.startsWithComparison(resource.getName(), entry.getName6(), (short) 5))))) {
                return;
            }
        }

        String default_charset = EncodedStrings.decode(new byte[]{});
        String fileName = null;
        // File name preference is FileName, then Name6, then ShortName; with none of them it stays
        // null.
        if (!StringHelper.isNullOrEmpty(entry.getFileName())) {
            fileName = entry.getFileName();
        } else if (!StringHelper.isNullOrEmpty(entry.getName6())) {
            fileName = entry.getName6();
        } else if (!StringHelper.isNullOrEmpty(entry.getShortName())) {
            fileName = entry.getShortName();
        }

        if ((entry.getContents() != null) && (entry.getDataEntry() == null)) {
            // The returned value is used as the content type for every attachment built in this
            // branch.
            String contentType = getDisplayFileName(entry);

            // The id comes from one of a tag pair, and otherwise from the file name when the body
            // contains a formatted reference to it.
            String id = entry.getStringProperty(923926558L);
            if (id == null) {
                id = entry.getStringProperty(923926559L);
            }

            if ((id == null) && StringHelper.containsString(processedMessage.getTextBody(), StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{entry.getFileName()}))) {
                id = entry.getFileName();
            }

            String contentTransferEncoding = entry.getStringProperty(924188702L);
            if (contentTransferEncoding == null) {
                contentTransferEncoding = entry.getStringProperty(924188703L);
            }

            // A null transfer-encoding value becomes the empty string so the equality tests below
            // always compare strings.
            String charset = NumberUtil.coalesce(contentTransferEncoding, StringHelper.empty);

            // Becomes an inline resource only when the content type passes isCharsetAllowed, an id
            // exists, and the body references the id in one of three formatted shapes, the last
            // with "@" replaced.
            if (isCharsetAllowed(contentType) && ((id != null) && ((processedMessage.getTextBody() != null) && ((StringMatcher.matches(processedMessage.getTextBody(), StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEnd(StringHelper.trimStart(id, new char[]{}), new char[]{})})) || StringMatcher.matches(processedMessage.getTextBody(), StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEnd(StringHelper.trimStart(id, new char[]{}), new char[]{})})) || StringHelper.containsString(processedMessage.getTextBody(), StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{StringHelper.replaceText(id, "@", EncodedStrings.decode(new byte[]{}))}))))))) {
                CellAddressFormatter headerInfo = new CellAddressFormatter(contentType);
                if (!StringHelper.isNullOrEmpty(fileName)) {
                    headerInfo.setDisplayName(fileName);
                }

                Attachment attachment = new Attachment(new MemoryStream(entry.getContents()), headerInfo);
                attachment.setContentId(id);
                attachment.setPackage(entry.isPackage());
                processedMessage.getResourceCollection().addItem(attachment);
            } else if (((id != null) && !UrlChecks.isEmptyId(id)) && !(noCharset.equals(charset))) {
                if (StringHelper.equalsOrdinal(charset, StringHelper.empty) && !StringHelper.isNullOrEmpty(entry.getDisplayName()) && StringHelper.startsWithCulture(entry.getDisplayName(), EncodedStrings.decode(new byte[]{}))) {
                    FilePart file = new FilePart(new MemoryStream(entry.getContents()), fileName, contentType);
                    file.setPackage(entry.isPackage());
                    processedMessage.getAttachments().addItem(file);
                } else {
                    // A named entry whose id the body does not reference becomes a file with a
                    // fixed header collection; otherwise it becomes an inline resource.
                    if (!StringHelper.isNullOrEmpty(fileName) && !StringHelper.containsString(processedMessage.getTextBody(), StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEnd(StringHelper.trimStart(id, new char[]{}), new char[]{})}))) {
                        FilePart file = new FilePart(new MemoryStream(entry.getContents()), fileName, contentType);
                        file.getHeaders().set(new HeaderCollection(EncodedStrings.decode(new byte[]{})));
                        processedMessage.getAttachments().addItem(file);
                    } else {
                        Attachment attachment = new Attachment(new MemoryStream(entry.getContents()), contentType);
                        attachment.setContentId(id);
                        attachment.setPackage(entry.isPackage());
                        if (!StringHelper.isNullOrEmpty(fileName)) {
                            attachment.getHeaders().entries.put(EncodedStrings.decode(new byte[]{}), StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{fileName}));
                        }
                        processedMessage.getResourceCollection().addItem(attachment);
                        // Each quoted id in the body is rewritten: the opening quote becomes the
                        // fixed prefix, so "\"x\"" turns into prefix + "x\"".
                        processedMessage.setTextBody(StringHelper.replaceText(processedMessage.getTextBody(), StringHelper.concatStrings(new String[]{"\"", attachment.getContentId(), "\""}), StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), attachment.getContentId(), "\""})));
                    }
                }
            } else {
                // Plain file attachment; when there is no id, the content type equals a fixed
                // value and the disposition differs from a fixed value, its headers are replaced.
                FilePart file = new FilePart(new MemoryStream(entry.getContents()), fileName, contentType);
                file.setPackage(entry.isPackage());
                String disposition = file.getDisposition().getDispositionType();
                if ((id == null) && EncodedStrings.decode(new byte[]{}).equals(contentType) && !EncodedStrings.decode(new byte[]{}).equals(disposition)) {
                    file.getHeaders().set(new HeaderCollection(EncodedStrings.decode(new byte[]{})));
                }
                processedMessage.getAttachments().addItem(file);
            }
        } else if (entry.getDataEntry() != null) {
            // Entries whose data entry is a package, or whose type tag 923074563 is 5, go to the
            // embedded-message branch below.
            if (!entry.getDataEntry().isPackageEntry() && !(entry.getResources().containsKey(923074563L) && (entry.getResources().get(923074563L).getInt() == 5))) {
                // A present type tag other than 6 names the file from detectCharset on resource 2;
                // entries with no type tag or type 6 go to the following else-if instead.
                if (entry.getResources().containsKey(923074563L) && (entry.getResources().get(923074563L).getInt() != 6)) {
                    if (entry.getDataEntry().getResources().containsKey(2L)) {
                        fileName = detectCharset(entry.getDataEntry().getResources().get(2L).getData());
                    }
                    // Only an empty result from detectCharset triggers these fallbacks; when
                    // resource 2 is absent the earlier file name stays.
                    if (StringHelper.equalsOrdinal(fileName, StringHelper.empty)) {
                        if (!StringHelper.isNullOrEmpty(entry.getShortName())) {
                            fileName = entry.getShortName();
                        }

                        if (entry.getDataEntry().getFileNameValue() != null) {
                            fileName = entry.getDataEntry().getFileNameValue();
                        }
                    }
                    if (entry.getDataEntry().getResources().containsKey(2L)) {
                        // The presence test is on resource 2 but the attachment bytes come from
                        // resource 3.
                        FilePart file = new FilePart(new MemoryStream(entry.getDataEntry().getResources().get(3L).getData()), fileName, default_charset);
                        file.setPackage(entry.isPackage());
                        processedMessage.getAttachments().addItem(file);
                    }
                } else if (entry.getDataEntry().getResources().containsKey(2L) && EncodedStrings.decode(new byte[]{}).equals(entry.getDataEntry().getResources().get(2L).getName())) {
                    FilePart file = new FilePart(new MemoryStream(entry.getDataEntry().getResources().get(2L).getData()), entry.getShortName(), default_charset);
                    file.setPackage(entry.isPackage());
                    processedMessage.getAttachments().addItem(file);
                }
            } else {
                // Embedded name preference is ShortName, then FileName, then Name6.
                String emdeddedFileName = !StringHelper.isNullOrEmpty(entry.getShortName()) ? entry.getShortName() : !StringHelper.isNullOrEmpty(entry.getFileName()) ? entry.getFileName() : entry.getName6();
                if (getInlineObjects()) {
                    // With inlineObjects set, the entry's storage is repacked and written into the
                    // file; a fixed suffix is appended to the name when missing.
                    byte[] archive = encodeEmbedded(entry, root);
                    FilePart file = new FilePart(new MemoryStream(), emdeddedFileName, default_charset);
                    file.getStream().write(archive, 0, archive.length);
                    if (!StringHelper.endsWithCulture(file.getFileNameRaw(), EncodedStrings.decode(new byte[]{}))) {
                        file.setFileName(StringHelper.concatStrings(new String[]{file.getFileNameRaw(), EncodedStrings.decode(new byte[]{})}));
                    }
                    file.setPackage(entry.isPackage());
                    processedMessage.getAttachments().addItem(file);
                } else {
                    // Otherwise the data entry is read as its own source and converted by the
                    // converter MessageLoaders returns for its message class, then saved with
                    // embedded items preserved.
                    TagBuilder embeddedRoot = TagBuilder.fromEntry(entry.getDataEntry(), root.getPayload());
                    embeddedRoot.setOptions(root.getOptions());
                    if (StringHelper.isNullOrEmpty(emdeddedFileName)) {
                        emdeddedFileName = embeddedRoot.getSubject();
                    }

                    String emdeddedContentType = EncodedStrings.decode(new byte[]{});
                    TagBuilder embeddedBuilder = embeddedRoot;
                    ResultRecord embeddedMessage = MessageLoaders.getInstance().getConverter(embeddedBuilder.getMessageClass()).buildSimpleMessage(embeddedBuilder);
                    embeddedMessage.setPayload(embeddedRoot.getPayload());

                    MemoryStream stream = new MemoryStream();
                    ResultRecord msgdata = embeddedMessage;
                    CodeBlock saveOptions = new CodeBlock(AccessFlags.getEmpty());
                    saveOptions.setPreserveEmbedded(true);
                    msgdata.save(stream, saveOptions);
                    // Rewinds after save so the file part reads the saved message from its first
                    // byte.
                    stream.setPosition(0L);
                    FilePart file = new FilePart(stream, emdeddedFileName, emdeddedContentType);
                    file.setTransferEncoding(3);
                    file.setPackage(entry.isPackage());
                    processedMessage.getAttachments().addItem(file);
                }
            }
        } else if (entry.getResources().containsKey(923598878L) || entry.getResources().containsKey(923598879L)) {
            // Header-only attachment built from a description tag pair and a path and size looked
            // up by fixed field names; it is always marked as a package.
            HeaderAttachment file = new HeaderAttachment();

            String description = entry.getStringProperty(923598878L);
            if (description == null) {
                description = entry.getStringProperty(923598879L);
            }

            if (!StringHelper.isNullOrEmpty(description)) {
                file.setDescription(new StringValue(description));
            }

            String path = entry.getStringProperty(root.getTagIdFor(EncodedStrings.decode(new byte[]{})));
            if (!StringHelper.isNullOrEmpty(path)) {
                file.setPath(path);
            }
            Long size = entry.getLongProperty(root.getTagIdFor(EncodedStrings.decode(new byte[]{})));

            if (size != null) {
                // The long size is narrowed with intValue, so only its low 32 bits are kept.
                file.setSize(size.intValue());
            }

            file.setFileName(fileName);
            file.setPackage(true);
            processedMessage.getAttachments().addItem(file);
        }
    }

    /**
     * Repacks an embedded entry into a storage archive created from a GUID's bytes. It loads the
     * entry's data, adds a fixed stream from the source options when missing, and rewrites a
     * second fixed stream when its header bytes 24 to 31 are not all zero. The rewrite keeps
     * header bytes 0 to 23, inserts 8 zero bytes, and appends everything from byte 24 on, so a
     * 100-byte stream becomes 108 bytes.
     */
    private byte[] encodeEmbedded(TiffStrip entry, TagBuilder root) {
        String streamName = EncodedStrings.decode(new byte[]{});
        String oleName = EncodedStrings.decode(new byte[]{});
        Guid st_msg = new Guid(EncodedStrings.decode(new byte[]{}));

        MemoryStream ms_ole = new MemoryStream();
        try {
            PropertyStore ole = new PropertyStore(st_msg.toByteArray());

            ole.load(new MemoryStream(entry.getDataEntry().getData()));
            if (!ole.getStreams().containsKey(streamName)) {
                ole.getStreams().addItem(streamName, root.getOptions().getDataStream());
            }
            if (ole.getStreams().containsKey(oleName)) {
                ByteStream one_ole_field = (ByteStream) ole.getStreams().get(oleName);
                // Reads the first 32 bytes of the stream; only bytes 24 to 31 are tested for zero.
                byte[] one_ole_header = new byte[8 + 24];
                one_ole_field.read(one_ole_header, 0, one_ole_header.length);
                boolean zero_checksum = true;
                for (int i = 24; i < one_ole_header.length; i++) {
                    if (one_ole_header[i] != 0) {
                        zero_checksum = false;
                        break;
                    }
                }
                if (!zero_checksum) {
                    MemoryStream ms = new MemoryStream(new byte[(int) (one_ole_field.getLength() + 8)]);
                    ms.write(one_ole_header, 0, one_ole_header.length - 8);
                    ms.write(new byte[8], 0, 8);
                    // After the 32-byte read the position is 32; moving back 8 bytes makes the
                    // tail read start at byte 24, so the original eight bytes follow the inserted
                    // zeros.
                    one_ole_field.seek(-8, 1);
                    byte[] bytetail = new byte[(int) (one_ole_field.getLength() - 24)];
                    one_ole_field.read(bytetail, 0, bytetail.length);
                    ms.write(bytetail, 0, bytetail.length);
                    ole.getStreams().remove(oleName);
                    ole.getStreams().put(oleName, ms);
                }
            }
            // The archive bytes are copied out before the finally block disposes the memory
            // stream.
            ole.save(ms_ole);
            return ms_ole.toArray();
        } finally {
            if (ms_ole != null) {
                ms_ole.dispose();
            }
        }
    }

    /**
     * Only an index of 2 from kindResolver for the lower-cased value rejects it; every other
     * value, unknown ones included, is accepted.
     */
    private boolean isCharsetAllowed(String value) {
        int i = kindResolver.indexOf(StringHelper.toLower(value));
        switch (i) {
            case 2: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * Maps two fixed display names to fixed replacements, then keeps only the first and last
     * '/'-separated segments. For example "a/b/c" becomes "a/c"; a value without '/' or an empty
     * value yields a fixed default.
     */
    private static String getDisplayFileName(TiffStrip entry) {
        String name = EncodedStrings.decode(new byte[]{}).equals(entry.getDisplayName()) ? EncodedStrings.decode(new byte[]{}) : EncodedStrings.decode(new byte[]{}).equals(entry.getDisplayName()) ? EncodedStrings.decode(new byte[]{}) : entry.getDisplayName();
        String contentType;

        if (!StringHelper.isNullOrEmpty(name)) {
            String[] parts = StringHelper.splitChars(name, pathSeparator);
            if (parts.length > 1) {
                contentType = StringHelper.concatObjects(new Object[]{parts[0], '/', parts[parts.length - 1]});
            } else {
                contentType = EncodedStrings.decode(new byte[]{});
            }
        } else {
            contentType = EncodedStrings.decode(new byte[]{});
        }
        return contentType;
    }

    /**
     * Looks for a structure tag with a fixed entry name: a string starting with a fixed text
     * returns false, one not containing that text returns true, and one containing it later keeps
     * scanning. Without a deciding tag, the result is true exactly when the record has a non-empty
     * text body.
     */
    private static boolean shouldUseRtf(ResultRecord processedMessage, TagBuilder root) {
        if (root.getStructure() != null) {
            for (Iterator iterator = root.getStructure().getTagList().iterator(); iterator.hasNext();) {
                TagItem p = (TagItem) (TagEntry) iterator.next();
                if (EncodedStrings.decode(new byte[]{}).equals(p.getEntryName())) {
                    if (StringHelper.indexOfComparison(p.getString(), EncodedStrings.decode(new byte[]{}), (short) 4) == 0) {
                        return false;
                    }
                    if (StringHelper.indexOfComparison(p.getString(), EncodedStrings.decode(new byte[]{}), (short) 4) < 0) {
                        return true;
                    }
                }
            }
        }

        if (!StringHelper.isNullOrEmpty(processedMessage.getTextBody())) {
            return true;
        }

        return false;
    }

    /**
     * Reads from byte 28 of the data: a 32-bit length and that many bytes decoded as code page
     * 1252 give a name, then a second 32-bit value. Only when that value is 0xFFFFFFFE or
     * 0xFFFFFFFF is a third value read, and 2 or 8, 3 and 14 each select a fixed suffix. The
     * result is the name with trailing NULs removed plus the suffix, but only when both are
     * non-empty; otherwise, and on any runtime failure, the empty string.
     */
    private static String detectCharset(byte[] data) {
        String charset = StringHelper.empty;
        try {
            MemoryStream str = new MemoryStream(data);
            try {
                CfbReader storage = new CfbReader(str);
                try {
                    storage.getBaseStream().seek(28L, 0);
                    long prop = storage.readUInt32();
                    String name = StringHelper.empty;
                    String box = StringHelper.empty;
                    // The masks treat each read value as unsigned; a zero length leaves the name
                    // empty.
                    if ((prop & 0xffffffffL) != 0L) {
                        name = Separators.getEncodingByCodePage(1252).getString(storage.readBytes((int) (prop & 0xffffffffL)));
                    }
                    long charsetProp = storage.readUInt32();
                    if ((charsetProp & 0xffffffffL) != 0L) {
                        if (((charsetProp & 0xffffffffL) == 4294967294L) || ((charsetProp & 0xffffffffL) == 4294967295L)) {
                            switch ((int) storage.readUInt32()) {
                                case 2:
                                case 8:
                                    box = EncodedStrings.decode(new byte[]{});
                                    break;
                                case 3:
                                    box = EncodedStrings.decode(new byte[]{});
                                    break;
                                case 14:
                                    box = EncodedStrings.decode(new byte[]{});
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (!StringHelper.equalsOrdinal(name, StringHelper.empty) && !StringHelper.equalsOrdinal(box, StringHelper.empty)) {
                            charset = StringHelper.concatStrings(new String[]{StringHelper.trimEnd(name, new char[]{'\0'}), box});
                        }
                    }
                } finally {
                    if (storage != null) {
                        storage.dispose();
                    }
                }
            } finally {
                if (str != null) {
                    str.dispose();
                }
            }
            return charset;
        } catch (RuntimeException ex) {
            return StringHelper.empty;
        }
    }

    /**
     * Builds inline resources from the entries before the body is set. In body mode 2 entries
     * without a data entry are skipped. Entries of type 6 with a non-package data entry yield a
     * scaled picture, an attachment read from tag data, or a resource from stored bytes; other
     * entries need a content-id reference in the body text and non-empty contents. Only non-null
     * resources are added to the collection.
     */
    private void addInlineParts(TagBuilder root, ResultRecord processedMessage) {
        for (TiffStrip entry : root.getEntries()) {
            if ((root.getBodyMode() == 2) && (entry.getDataEntry() == null)) {
                continue;
            }

            Attachment resource = null;
            // True when the body string contains a fixed prefix followed by the entry's safe name;
            // only the default case uses it.
            boolean isContentId = StringHelper.containsOrdinal(root.getBodyString(), StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), entry.getSafeName()}));

            int resType = 0;
            if (entry.getResources().containsKey(923074563L)) {
                resType = entry.getResources().get(923074563L).getInt();
            }
            switch (resType) {
                case 6: {
                    if ((entry.getDataEntry() != null) && (!entry.getDataEntry().isPackageEntry())) {
                        // When resource 3 is missing or decodes empty, the data entry's tags are
                        // scanned for picture data instead.
                        if (!entry.getDataEntry().getResources().containsKey(3L) || StringHelper.isNullOrEmpty(UrlChecks.decodeText(entry.getDataEntry().getResources().get(3L).getData()))) {
                            for (Iterator iterator = entry.getDataEntry().getResources().getTagList().iterator(); iterator.hasNext();) {
                                TagEntry e = (TagEntry) iterator.next();
                                if ((e.getRawType() == 7) && ((e.getData() != null) && (e.getData().length > 0))) {
                                    int cx = 0;
                                    int cy = 0;
                                    String imgTp = StringHelper.empty;
                                    int[] sourceCx = new int[]{cx};
                                    int[] sourceCy = new int[]{cy};
                                    String[] sourceImgTp = new String[]{imgTp};
                                    byte[] picBits = UrlChecks.extractPart(new MemoryStream(e.getData()), sourceCx, sourceCy, sourceImgTp);
                                    cx = sourceCx[0];
                                    cy = sourceCy[0];
                                    imgTp = sourceImgTp[0];

                                    if (picBits != null) {
                                        MemoryStream bps = new MemoryStream();
                                        MemoryStream ins = new MemoryStream(picBits);
                                        try {
                                            Bitmap bitmap = Bitmap.fromStream(ins);
                                            try {
                                                // Target size is the extracted dimensions divided by
                                                // 22 with integer division, so cx 2200 and cy 1100
                                                // give 100 by 50, and values below 22 give 0.
                                                PixelBitmap graph = new PixelBitmap(bitmap, new Dimensions(cx / 22, cy / 22));
                                                graph.save(bps, ImageFormat.getDefault());
                                            } catch (ArgumentException ex) {
                                            } finally {
                                                if (bitmap != null) {
                                                    bitmap.dispose();
                                                }
                                            }
                                        } finally {
                                            if (ins != null) {
                                                ins.dispose();
                                            }
                                        }
                                        resource = new Attachment(bps, new CellAddressFormatter(EncodedStrings.decode(new byte[]{})));
                                        // A new GUID behind a fixed prefix gives each generated
                                        // resource its own content id.
                                        resource.setContentId(StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), Guid.newGuid().format("")}));
                                    }
                                    // The scan stops after the first type-7 tag with data, even
                                    // when no picture bits came out of it.
                                    break;
                                } else if (e.getRawType() == 8L) {
                                    if ((e.getData() != null) && (e.getData().length > 0)) {
                                        resource = new Attachment(new MemoryStream(), new CellAddressFormatter());
                                        resource.setContentId(StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), Guid.newGuid().format("")}));
                                        UrlChecks.readAttachment(new MemoryStream(e.getData()), resource);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // The decoded resource 3 text is both the content type and the
                            // selector: one fixed value takes the data entry's bytes, anything
                            // else takes resource 3's bytes.
                            String wmfType = UrlChecks.decodeText(entry.getDataEntry().getResources().get(3L).getData());
                            if (EncodedStrings.decode(new byte[]{}).equals(wmfType)) {
                                resource = new Attachment(new MemoryStream(entry.getDataEntry().getData()));
                            } else {
                                resource = new Attachment(new MemoryStream(entry.getDataEntry().getResources().get(3L).getData()));
                            }
                            resource.setContentId(StringHelper.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), Guid.newGuid().format("")}));
                            resource.setHeaderInfo(new CellAddressFormatter(wmfType));
                            String fileName = entry.getFileName();
                            if (fileName == null) {
                                fileName = entry.getName6();
                            }
                            resource.getHeaderInfo().setDisplayName(fileName);
                        }
                    }
                    break;
                }
                default: {
                    if (isContentId && ((entry.getContents() != null) && (entry.getContents().length > 0))) {
                        // The content type is the display name, or the decoded contents when that
                        // is empty; an empty result or one fixed value skips the entry.
                        String contentType = !StringHelper.isNullOrEmpty(entry.getDisplayName()) ? entry.getDisplayName() : UrlChecks.decodeText(entry.getContents());
                        if (!StringHelper.isNullOrEmpty(contentType) && !StringHelper.equalsOrdinal(contentType, EncodedStrings.decode(new byte[]{}))) {
                            resource = new Attachment(new MemoryStream(entry.getContents()));
                            resource.setContentId(entry.getSafeName());
                            CellAddressFormatter header = new CellAddressFormatter(contentType);
                            String fileName = entry.getFileName();
                            if (fileName == null) {
                                fileName = entry.getName6();
                            }
                            header.setDisplayName(fileName);
                            resource.setHeaderInfo(header);
                            resource.setPackage(entry.isPackage());
                        }
                    }
                }
            }
            if (resource != null) {
                processedMessage.getResourceCollection().addItem(resource);
            }
        }
    }

    /**
     * Scans raw body bytes for inline data, only when the data is non-empty and no resources were
     * found yet. Two layouts are handled: with the content marker present, each name marker is
     * followed by a length-prefixed byte run copied straight from data; otherwise each start
     * marker is followed by hex text up to "}" that hexToBytes decodes. Searches run on a
     * lower-cased copy while names and values are cut from the original text.
     */
    private void extractInlineContent(byte[] data, ResultRecord processedMessage) {
        if (!((data == null) || (data.length == 0))) {
            if (processedMessage.getResourceCollection().size() <= 0) {
                String content = Encoding.getDefault().getString(data);
                String contentLower = content.toLowerCase();
                if (!(StringHelper.indexOfSubstring(contentLower, contentMarker) == -1)) {
                    int cont = 0;
                    int start = 0;
                    int end = 0;
                    while (cont != (-1)) {
                        int startA = StringHelper.indexOfStringFromIndex(contentLower, startMarkerA, end);
                        cont = StringHelper.indexOfStringFromIndex(contentLower, nameMarker, end);
                        start = cont;
                        if ((startA == (-1)) || (start == (-1))) {
                            break;
                        }

                        // The file name runs from the name marker to the next "}", minus its first
                        // 11 characters.
                        int startFinish = StringHelper.indexOfStringFromIndex(contentLower, "}", start) - start;
                        String fileName = StringHelper.substringFrom(StringHelper.substringRange(content, start, startFinish), 11);

                        start = StringHelper.indexOfStringFromIndex(contentLower, contentMarker, start);
                        // The length field ends at the next space; end is moved one past it so it
                        // points at the first data byte.
                        end = StringHelper.indexOfStringFromIndex(contentLower, " ", start);
                        int contentLength = end - start;
                        end++;

                        // A content id already present skips the copy; end has already advanced,
                        // so the next search starts further on.
                        if (processedMessage.attachments2.containsKey(StringHelper.concatStrings(new String[]{cidPrefix, fileName}))) {
                            continue;
                        }
                        if (cont > startA) {
                            // The number after the first four characters of the field is the byte
                            // count; a negative count or one exceeding the bytes after end skips
                            // the block.
                            int length = IntegerText.parse(StringHelper.substringFrom(StringHelper.substringRange(content, start, contentLength), 4));
                            if ((length < 0) || (end < 0) || (length > (data.length - end))) {
                                continue;
                            }
                            byte[] stream = new byte[length];
                            // The character offset end is used as the byte offset into data for
                            // the copy.
                            CharArrayCopy.copy(SystemArray.wrap(data), end, SystemArray.wrap(stream), 0, length);
                            Attachment attachment = new Attachment(new MemoryStream(stream));
                            attachment.setHeaderInfo(new CellAddressFormatter(defaultContentType));
                            attachment.setContentId(StringHelper.concatStrings(new String[]{cidPrefix, fileName}));
                            processedMessage.attachments2.addItem(attachment);
                        }
                    }
                } else if (!(StringHelper.indexOfSubstring(contentLower, startMarkerA) == -1)) {
                    int cont = 0;
                    int start = 0;
                    int finish = 0;
                    while (cont != (-1)) {
                        start = StringHelper.indexOfStringFromIndex(contentLower, startMarkerA, cont);
                        cont = start;
                        if (start == (-1)) {
                            break;
                        }

                        // The end of a block is the first end marker, or the alternate end marker
                        // when the first is missing; with neither, cont becomes -1 and the loop
                        // stops.
                        finish = StringHelper.indexOfStringFromIndex(contentLower, endMarker, start);
                        cont = finish;
                        if (finish == (-1)) {
                            cont = StringHelper.indexOfStringFromIndex(contentLower, endMarkerAlt, start);
                        }

                        if (cont != (-1)) {
                            // Hex text starts one character after the space following the end
                            // marker and stops before the next "}"; an empty or reversed range
                            // skips the block.
                            start = StringHelper.indexOfStringFromIndex(contentLower, " ", cont) + 1;
                            finish = StringHelper.indexOfStringFromIndex(contentLower, "}", cont);

                            if ((start == (-1)) || ((finish == (-1)) || (finish <= start))) {
                                continue;
                            }

                            byte[] stream = hexToBytes(StringHelper.substringRange(content, start, finish - start));
                            Attachment attachment = new Attachment(new MemoryStream(stream));
                            attachment.setHeaderInfo(new CellAddressFormatter(defaultContentType));
                            processedMessage.attachments2.addItem(attachment);
                        }
                    }
                }
            }

        }
    }

    /**
     * Decodes hex text two characters at a time into half as many bytes; for example "0aFF" gives
     * the bytes 10 and -1.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits becomes one byte
            bytes[i / 2] = ValueConverter.toByte(StringHelper.substringRange(hex, i, 2), 16);
        }
        return bytes;
    }

    /**
     * Replaces each object placeholder in the body, in order, with the escaped formatted file name
     * of the matching entry that has a data entry. A list entry with no file name keeps its
     * placeholder, and placeholders beyond the list are copied unchanged: three placeholders and
     * two entries replace only the first two. The body is returned as given when no entry has a
     * data entry, when a non-empty source body has no regex match, or when any runtime failure
     * occurs.
     */
    private String replaceInlineLinks(TagBuilder root, String body) {
        InlinePartList ip = new InlinePartList(root);
        if (root.getEntries().size() > 0) {
            for (TiffStrip entry : root.getEntries()) {
                if (entry.getDataEntry() != null) {
                    ip.add(entry);
                }
            }
        }
        if (ip.size() > 0) {
            try {
                String rtfBody = root.getBody();
                if (!StringHelper.isNullOrEmpty(rtfBody) && RegexHelper.matches(rtfBody, EncodedStrings.decode(new byte[]{})).getCount() == 0) {
                    return body;
                }
                // The extra 50 characters of capacity leave room for names longer than the
                // placeholder.
                MutableString sb = new MutableString((body.length() + 50));
                int start = 0;
                int i = 0;
                int index = StringHelper.indexOfString(body, objectPlaceholder, start);
                for (; (index >= 0) && (i < ip.size()); index = StringHelper.indexOfString(body, objectPlaceholder, start)) {
                    sb.append(StringHelper.substringRange(body, start, index - start));
                    if ((ip.get_Item(i) != null) && ip.get_Item(i).getDataEntry().getFileNameValue() != null) {
                        sb.append(Escaper.escape(StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{ip.get_Item(i).getDataEntry().getFileNameValue()})));
                    } else {
                        sb.append(objectPlaceholder);
                    }
                    i++;
                    // The next search starts after the placeholder just handled, so text already
                    // copied is never searched again.
                    start = index + objectPlaceholder.length();
                }
                sb.append(StringHelper.substringFrom(body, start));
                return sb.toString();
            } catch (RuntimeException ex) {
                return body;
            }
        }
        return body;
    }

    /**
     * Returns true when the text is missing any of "<", ">" or "</"; when the regex matches, only
     * group 1 of the first match is tested. So "a < b" gives true and "<b>x</b>" gives false.
     */
    private boolean hasHtmlMarkup(String html) {
        MatchCollection mc = RegexHelper.matchesWithOptions(html, EncodedStrings.decode(new byte[]{}), 66);
        if (mc.getCount() == 0) {
            return !StringHelper.containsString(html, "<") || (!StringHelper.containsString(html, ">") || !StringHelper.containsString(html, "</"));
        }

        String fbr = mc.get(0).getGroups().get(1).getValue();
        return !StringHelper.containsString(fbr, "<") || (!StringHelper.containsString(fbr, ">") || !StringHelper.containsString(fbr, "</"));
    }

    /**
     * Passes the record and a null second argument to the handler; does nothing when no handler is
     * set.
     */
    final void notifyHandler(ResultRecord u) {
        if (handler != null) {
            handler.onMessage(u, null);
        }
    }
}
