/*
 * Builds a mail message from a byte stream in one of several formats and exposes that message as
 * an enumerable that yields only itself. load passes the stream and options through validateInput,
 * which can swap in default options via a one-element holder array. It then picks a
 * format-specific loader by the options' kind: a MIME reader, a storage tree converted by a format
 * processor, or text with resource files folded in. When a signed message comes from a seekable
 * stream, the loaders that handle it keep a copy of the source bytes in sourceStream. loadFrom
 * refills an existing instance from a stream instead.
 */
package com.belvovio.metadata.internal.c.a.e;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.c.a.e.internal.io.Directory;
import com.belvovio.metadata.internal.c.a.e.internal.io.File;
import com.belvovio.metadata.internal.c.a.e.internal.io.Path;
import com.belvovio.metadata.internal.c.a.e.internal.regex.Match;
import com.belvovio.metadata.internal.c.a.e.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.e.internal.util.Base64Util;
import com.belvovio.metadata.internal.c.a.e.internal.util.Guid;
import com.belvovio.metadata.internal.c.a.e.internal.util.IntParser;
import com.belvovio.metadata.internal.c.a.e.internal.util.StringUtil;
import com.belvovio.metadata.internal.arrays.system.EventArgs;
import com.belvovio.metadata.internal.arrays.system.IDisposable;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.system.collections.generic.IGenericEnumerable;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.DataFormatException;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.streams.system.io.MemoryStream;
import com.belvovio.metadata.internal.streams.system.io.StreamReader;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

public class MailMessage extends MessageBase implements IGenericEnumerable<MailMessage>, IDisposable, Closeable {
    /**
     * Starts as a DefaultPayload, and load replaces it with the payload carried by the parse
     * options once the message is built.
     */
    private Object payload = new DefaultPayload();
    boolean bodyHtml;
    boolean bodyParsed;
    RequestContext mailHeaders;
    boolean modified;
    /**
     * Copy of the raw input bytes. loadBinary and loadLineSignature fill it only when the input
     * stream can seek and the parsed message reports itself as signed; otherwise it stays null.
     */
    ByteStream sourceStream;
    boolean disposed = false;

    /**
     * Enumerator over exactly one element, the owning message. reset lets the same message be
     * enumerated again.
     */
    private static class SingleItemIterator implements IEnumerator
    {
        private final MailMessage owner;
        private boolean consumed;

        public SingleItemIterator(final MailMessage owner) {
            this.owner = owner;
            this.consumed = false;
        }

        public final MailMessage getOwner() {
            return this.owner;
        }

        @Override
        public final boolean hasNext() {
            // hasNext itself marks the element as consumed, so the first call returns true and
            // every later call returns false until reset. next does not check the flag and always
            // returns the owner.
            if (this.consumed) {
                return false;
            }
            this.consumed = true;
            return true;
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
     * The options go into a one-element array so validateInput can replace a null value with
     * defaults, which are then read back into loadOptions.
     */
    private static MailMessage load(final ByteStream stream, ParseOptions loadOptions) {
        final ParseOptions[] optionsHolder = new ParseOptions[] {loadOptions};
        validateInput(stream, optionsHolder);

        loadOptions = optionsHolder[0];
        final MailMessage newMessage;

        // The position of the kind's string in defaultHeaders selects the loader. Any position
        // outside 0 to 5 ends in a ParseException, so the order of that collection must match
        // these cases.
        switch (MailMessage.defaultHeaders.indexOf(loadOptions.getKind().toString())) {
            case 0: {
                newMessage = loadBinary(stream, NumberUtil.<InputSource2>cast(loadOptions, InputSource2.class));
                break;
            }
            case 1: {
                newMessage = loadCms(stream, NumberUtil.<CmsOptions>cast(loadOptions, CmsOptions.class));
                break;
            }
            case 2: {
                newMessage = loadWithCertificates(stream, NumberUtil.<ModelShape>cast(loadOptions, ModelShape.class));
                break;
            }
            case 3: {
                newMessage = loadLineSignature(stream);
                break;
            }
            case 4: {
                newMessage = loadPlainSignatures(stream, NumberUtil.<DoubleIntPair>cast(loadOptions, DoubleIntPair.class));
                break;
            }
            case 5: {
                newMessage = loadRaw(stream);
                break;
            }
            default: {
                throw new ParseException(StringDecoder.decodeString(new byte[] {}));
            }
        }

        newMessage.setPayload(loadOptions.getPayload());

        // The report fires only when the options' flag is set and LicenseState reports a
        // restricted state.
        if (loadOptions.flag && LicenseState.isRestricted()) {
            LicenseNotifier.report();
        }

        // When the body parts contain an entry under ExtendedMessage.partKey, the caller gets the
        // result of cloneAsBase rather than the instance built above.
        if (newMessage.getBodyParts().find(ExtendedMessage.partKey) != null) {
            return newMessage.cloneAsBase();
        }

        return newMessage;
    }

    /**
     * Preconditions: a null stream throws ArgumentNullException and an unreadable one throws
     * NotSupportedException2. Null options become CmsOptions when the stream is detected as msg,
     * and InputSource2 otherwise.
     */
    private static void validateInput(final ByteStream stream, final ParseOptions[] optionsHolder) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decodeString(new byte[] {}));
        }
        if (!stream.canRead()) {
            throw new NotSupportedException2(StringDecoder.decodeString(new byte[] {}));
        }
        final boolean isMsg = TagBuilder.isMsgFormat(stream);
        if (optionsHolder[0] == null && isMsg) {
            optionsHolder[0] = new CmsOptions();
        }
        else if (optionsHolder[0] == null) {
            optionsHolder[0] = new InputSource2();
        }
        // Only the eml, emlx, html, msg, mhtml and tnef kinds are accepted; any other kind throws
        // ParseException.
        if (optionsHolder[0].getKind() != MessageFormat.eml() && optionsHolder[0].getKind() != MessageFormat.emlx() && optionsHolder[0].getKind() != MessageFormat.html() && optionsHolder[0].getKind() != MessageFormat.msg() && optionsHolder[0].getKind() != MessageFormat.mhtml() && optionsHolder[0].getKind() != MessageFormat.tnef()) {
            throw new ParseException(StringDecoder.decodeString(new byte[] {}));
        }
        // Detected format and requested kind must agree both ways: a msg stream with a non-msg
        // kind fails, and so does a non-msg stream with the msg kind.
        if ((isMsg && optionsHolder[0].getKind() != MessageFormat.msg()) || (!isMsg && optionsHolder[0].getKind() == MessageFormat.msg())) {
            throw new InvalidOperationException(StringUtil.format(StringDecoder.decodeString(new byte[] {}), new Object[] { optionsHolder[0].getKind() }));
        }
    }

    private static MailMessage loadBinary(final ByteStream stream, final InputSource2 loadOptions) {
        final MimeContentReader mimeContentReader = readSignedData(stream, loadOptions);
        final MailMessage mailMessage = new MailMessage(mimeContentReader, loadOptions);
        // Parsing has already consumed the stream, so it is rewound to position 0 before the whole
        // input is copied into the new MemoryStream.
        if (stream.canSeek() && mailMessage.isSigned()) {
            mailMessage.sourceStream = new MemoryStream();
            stream.setPosition(0L);
            StreamUtil.copy(stream, mailMessage.sourceStream);
        }
        return mailMessage;
    }

    private static MimeContentReader readSignedData(final ByteStream baseStream, final InputSource2 loadOptions) {
        Tracer.report(StringDecoder.decodeString(new byte[] {}));
        // When options are absent, the reader gets null instead of inner options.
        return new MultipartReader(baseStream, (loadOptions != null) ? loadOptions.getOptions() : null).readMessage();
    }

    /**
     * The MsgReader is disposed in the finally block even if readNode throws. The storage node it
     * produced is converted afterwards and disposed only once conversion finishes.
     */
    private static MailMessage loadCms(final ByteStream stream, final CmsOptions opts) {
        final MsgReader msgReader = new MsgReader(stream);
        TagBuilder storage;
        try {
            msgReader.applyOptions(opts.getPayload());
            storage = msgReader.readNode();
            // For code page 20127 the headers are parsed with the code page read from the stream,
            // before any code page from the options overwrites it.
            if (storage.codePage == 20127) {
                storage.parseHeaders();
            }
            if (opts.getOptions() != null) {
                storage.codePage = opts.getOptions().getCodePage();
            }
        }
        finally {
            if (msgReader != null) {
                msgReader.dispose();
            }
        }
        // The processor is chosen by the storage's format and configured from the options. Its
        // handler passes each converted message back to opts.accept.
        final ItemProcessorBase forFormat = ProcessorFactory.getDefault().forFormat(storage.getFormat());
        forFormat.setInlineObjects(opts.isInlineObjects());
        forFormat.setKeepBody(opts.isKeepBody());
        forFormat.setIncludeAltBody(opts.isIncludeAltBody());
        forFormat.setTimeout(opts.getTimeout());
        forFormat.setHandler(new MessageHandler(){

            @Override
            public void handle(final Object o, final EventArgs args) {
                opts.accept((MailMessage)o);
            }
        });
        MailMessage mailMessage;
        if (opts.isRecursive()) {
            mailMessage = forFormat.convertRecursive(storage);
        }
        else {
            mailMessage = forFormat.convert(storage);
        }
        // Storage must not be used after this point.
        storage.dispose();

        if (!opts.shouldStrip()) {
            return mailMessage;
        }
        // When stripping is requested, the caller receives the result of stripEntry instead of the
        // converted message.
        return mailMessage.stripEntry();
    }

    /**
     * Copies the inner options and depth into an InputSource2 and reuses loadBinary.
     * validateStream receives a one-element array, and whatever it leaves in that slot is
     * returned.
     */
    private static MailMessage loadWithCertificates(final ByteStream stream, final ModelShape loadOptions) {
        final InputSource2 loadOptions2 = new InputSource2();
        loadOptions2.setOptions(loadOptions.getOptions());
        loadOptions2.setMode(loadOptions.getDepth());
        final MailMessage load = loadBinary(stream, loadOptions2);
        final MailMessage[] array = { load };
        validateStream(array);

        return array[0];
    }

    private static MailMessage loadPlainSignatures(final ByteStream stream, final DoubleIntPair loadOptions) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decodeString(new byte[] {}));
        }
        // The whole stream is read as text up front; every later step rewrites this string.
        String s = new StreamReader(stream).readToEnd();
        final MailMessage mailMessage = new MailMessage(false);
        String[] array = null;
        // Resource files are read only when the directory is non-empty and exists; otherwise only
        // processSignatureText runs on the text.
        if (!StringUtil.isNullOrEmpty(loadOptions.getResourceDirectory()) && Directory.exists(loadOptions.getResourceDirectory())) {
            array = Directory.getFiles(loadOptions.getResourceDirectory());
        }
        if (array != null) {
            for (final String s2 : array) {
                final String fileName = Path.getFileName(s2);
                // Files with any of these three extensions are skipped.
                if (StringDecoder.decodeString(new byte[] {}).equals(Path.getExtension(fileName)) || StringDecoder.decodeString(new byte[] {}).equals(Path.getExtension(fileName)) || StringDecoder.decodeString(new byte[] {}).equals(Path.getExtension(fileName))) {
                    continue;
                }
                // A matching file has its text substituted into the body through a formatted regex
                // built from the escaped file name. Every other file goes down the attachment
                // branch.
                if (StringDecoder.decodeString(new byte[] {}).equals(Path.getExtension(fileName)) || StringDecoder.decodeString(new byte[] {}).equals(fileName)) {
                    final String fileText = File.readAllText(s2);
                    final String escapedName = escapePattern(fileName);
                    s = Regex.replace(s, StringUtil.format(StringDecoder.decodeString(new byte[] {}), new Object[] { escapedName }), StringUtil.format(StringDecoder.decodeString(new byte[] {}), new Object[] { fileText }), 66);
                }
                else {
                    final Attachment attachment = new Attachment(s2);
                    final HeaderCollection header = new HeaderCollection(StringDecoder.decodeString(new byte[] {}));
                    header.setValue(fileName);
                    attachment.getEntity().headers.put(StringDecoder.decodeString(new byte[] {}), header);
                    // Each attachment gets a content id made from a prefix and a freshly generated
                    // Guid, so two files with the same name still get distinct ids.
                    attachment.setContentId(StringUtil.concat(new String[] { StringDecoder.decodeString(new byte[] {}), Guid.newGuid().format("") }));
                    // buildCidSource sets this one-element flag when it rewrote a reference. The
                    // attachment is added to the resources only then; otherwise it is dropped.
                    final boolean[] array2 = { false };
                    s = buildCidSource(s, fileName, attachment.getContentId(), array2);
                    if (!array2[0]) {
                        continue;
                    }
                    mailMessage.getResourceCollection().addItem(attachment);
                }
            }
        }
        // Embedded data is extracted from the text after the directory pass. The result becomes
        // the HTML body, which can then be rebuilt from encodeSubject(true).
        mailMessage.setBodyText(processSignatureText(s, mailMessage));
        mailMessage.setBodyHtml(true);
        if (loadOptions.shouldRebuildBody()) {
            mailMessage.setBody(mailMessage.encodeSubject(true));
        }
        return mailMessage;
    }

    private static MailMessage loadRaw(final ByteStream stream) {
        // RecordContainer turns the stream into a storage image, and the processor registered for
        // that image's format converts it.
        final TagBuilder image = new RecordContainer(stream).createImage();
        final ItemProcessorBase forFormat = ProcessorFactory.getDefault().forFormat(image.getFormat());
        return forFormat.convert(image);
    }

    /**
     * The first line must parse as a non-zero ASCII integer; the value is only checked against
     * zero. For example, a first line "512" followed by a newline leaves three bytes in list and
     * 512 in array[0]. An empty line or non-numeric text leaves 0 and throws DataFormatException.
     */
    private static MailMessage loadLineSignature(final ByteStream byteStream) {
        final List2<Byte> list = new List2<>();
        int n;
        // The loop stops at byte 10 without storing it, so list.size() counts the digits but not
        // the newline.
        while ((n = byteStream.readByte()) != -1 && n != 10) {
            list.addItem((byte)n);
        }
        final int[] array = { 0 };
        final byte[] array2 = new byte[list.size()];
        final Byte[] boxed = (Byte[])list.toArray(new Byte[0]);
        SystemArray.copy(SystemArray.wrap(boxed), 0, SystemArray.wrap(array2), 0, boxed.length);
        IntParser.tryParse(Encoding.getAscii().getString(array2), array);
        if (array[0] == 0) {
            throw new DataFormatException(StringDecoder.decodeString(new byte[] {}));
        }
        final MemoryStream memoryStream = StreamUtil.toMemoryStream(byteStream);
        final int indexOfSignatureInMemoryStream = findSignatureOffset(memoryStream);
        // The trailing block located by findSignatureOffset is cut off by shortening the stream.
        // An offset of 0 leaves the length unchanged.
        memoryStream.setLength(memoryStream.getLength() - indexOfSignatureInMemoryStream);
        // Parsing of the in-memory copy starts list.size() bytes in.
        memoryStream.seek(list.size(), 0);
        final MailMessage mailMessage = new MailMessage(readSignedData(memoryStream, null));
        if (byteStream.canSeek() && mailMessage.isSigned()) {
            mailMessage.sourceStream = new MemoryStream();
            // Seeking to list.size() + 1 skips the numeric line and its newline; with "512" that
            // is offset 4. The copy therefore holds only the content after the first line.
            byteStream.seek(list.size() + 1, 0);
            StreamUtil.copy(byteStream, mailMessage.sourceStream);
        }
        return mailMessage;
    }

    /**
     * Measures how many characters at the end of the stream belong to a closing block, by reading
     * the reversed bytes line by line.
     */
    private static int findSignatureOffset(final MemoryStream baseStream){
        int result = 0;

        final byte[] buffer = baseStream.toArray();
        // the buffer is reversed in place, so the stream's tail is read first
        SystemArray.reverse(SystemArray.wrap(buffer));
        final StreamReader streamReader = new StreamReader(new MemoryStream(buffer), Encoding.getUtf8());
        try {
            boolean found = false;
            String value;
            while ((value = streamReader.readLine()) != null) {

                // offset is the sum of the line lengths plus one new line char each
                result += value.length() + 1;
                // The marker test decides whether the accumulated length is kept, because result
                // is reset to 0 when no marker line was seen.
                if (StringUtil.areEqual(value, StringDecoder.decodeString(new byte[] {})))
                    found = true;

                // && binds tighter than ||, so a line that starts and ends with "--" breaks the
                // loop even before the marker is found. Reversal keeps such a line's ends
                // unchanged, so the test works on reversed text. For example, reversed lines of
                // length 5 and 3 with the marker present give 6 + 4 = 10.
                if (found && StringUtil.areEqual(value, StringDecoder.decodeString(new byte[] {}))
                        || StringUtil.startsWith(value, "--")
                        && StringUtil.endsWith(value, "--"))
                    break;
            }

            if (!found) {
                result = 0;
            }
            return result;
        }
        finally {
            if (streamReader != null) {
                streamReader.dispose();
            }
        }
    }

    /**
     * Acts only when the text contains the marker. A group-1 capture, when present, is saved and
     * removed first, then written back in formatted form after all data matches are processed.
     */
    private static String processSignatureText(String value, final MailMessage mailMessage) {

        if (StringUtil.contains(value, StringDecoder.decodeString(new byte[] {}))) {

            String value2 = null;
            final Match match = Regex.match(value, StringDecoder.decodeString(new byte[] {}));
            if (match.success()) {
                value2 = match.groups().get(1).getValue();
                value = Regex.replace(value, StringDecoder.decodeString(new byte[] {}), StringDecoder.decodeString(new byte[] {}));
            }
            for (final Match dataUrl : new Regex(StringDecoder.decodeString(new byte[] {}), 0).matches(value)){

                final String content = dataUrl.groups().get(2).getValue();
                final String name = dataUrl.groups().get(3).getValue();
                final String value3 = dataUrl.groups().get(4).getValue();
                final String base64Data = dataUrl.groups().get(5).getValue();
                // Data matches with an empty type, name, third field or payload are skipped. Each
                // complete match is Base64-decoded into an attachment, and its text is replaced by
                // a reference to the new content id.
                if (StringUtil.isNullOrEmpty(content) || StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(value3) || StringUtil.isNullOrEmpty(base64Data)) {
                    continue;
                }
                final byte[] array = Base64Util.decode(base64Data);
                final Attachment newItem = new Attachment(new MemoryStream(array), StringUtil.format(StringDecoder.decodeString(new byte[] {}), new Object[] { content, name }));
                newItem.setContentId(StringUtil.concat(new String[] { StringDecoder.decodeString(new byte[] {}), Guid.newGuid().format("") }));
                mailMessage.getResourceCollection().addItem(newItem);
                value = UrlChecks.replace(value, dataUrl.toString(), StringUtil.concat(new String[] { StringDecoder.decodeString(new byte[] {}), newItem.getContentId() }));
                int index = -1;
                // Looks for an existing attachment equal to the new one by media type, content
                // length and full byte content. The last such match wins, and at most one
                // attachment is removed per data match.
                for (Iterator iterator = mailMessage.getAttachments().iterator(); iterator.hasNext();) {
                    final MimePart mimePart = (MimePart) iterator.next();
                    if (mimePart.getContentType() != null && StringUtil.areEqual(mimePart.getContentType().getMediaType(), newItem.getContentType().getMediaType()) && mimePart.getEntity().getContentStream() != null && newItem.getEntity().getContentStream() != null && mimePart.getEntity().getContentStream().getLength() == newItem.getEntity().getContentStream().getLength() && Arrays.equals(NumberUtil.<MemoryStream>cast(mimePart.getEntity().getContentStream(), MemoryStream.class).toArray(), NumberUtil.<MemoryStream>cast(newItem.getEntity().getContentStream(), MemoryStream.class).toArray())) {
                        index = mailMessage.getAttachments().indexOfItem(mimePart);
                    }
                }
                if (index >= 0) {
                    mailMessage.getAttachments().removeAt(index);
                }
            }
            if (value2 != null) {
                value = Regex.replace(value, StringDecoder.decodeString(new byte[] {}), StringUtil.format(StringDecoder.decodeString(new byte[] {}), new Object[] { value2 }));
            }
        }
        return value;
    }

    /**
     * Parses only the header section. No message body is built on this path.
     */
    public static ParseResult read(final InputStream inputStream) {
        return readFrom(ByteStream.fromInputStream(inputStream));
    }

    static ParseResult readFrom(final ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decodeString(new byte[] {}));
        }
        return new MimeHeaderParser(stream).parseHeaders();
    }

    /**
     * Clears prior state with resetFields before parsing, then installs a new RequestContext
     * before applyHeaders runs, so old headers never mix with new ones. Registration with LinkItem
     * happens last, once the instance is fully filled.
     */
    void loadFrom(final ByteStream baseStream) {
        if (baseStream == null) {
            throw new ArgumentNullException(StringDecoder.decodeString(new byte[] {}));
        }
        resetFields();
        final MimeContentReader messageReader = readSignedData(baseStream, null);
        mailHeaders = new RequestContext();
        applyHeaders(messageReader, false);
        LinkItem.register(this);
    }
}
