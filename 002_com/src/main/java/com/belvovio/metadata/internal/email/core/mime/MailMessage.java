/*
 * Sorts the nodes of a parsed MIME tree into this message's text body, HTML body, body parts,
 * attachments and resources. processNode looks up the lowercased header value of a node in
 * defaultHeaders and branches on that position; processChildren, processPartList, processPart and
 * processNestedParts recurse the same way into multipart children. Every branch ends in
 * setTextBody, setHtmlBody, addPart or an attachment or resource collection, and only the first
 * text and HTML bodies are kept while later ones become ordinary parts. parseContent re-parses
 * embedded content and feeds it back into processNode, and headerKeys gathers distinct header keys
 * along the way.
 */
package com.belvovio.metadata.internal.email.core.mime;

import java.io.Closeable;
import com.belvovio.metadata.internal.email.core.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.email.core.mime.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.email.core.mime.system.Disposable;
import com.belvovio.metadata.internal.email.core.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.email.core.mime.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.email.core.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.email.core.mime.internal.streams.ByteReader;

public class MailMessage extends MimeBase implements IEnumerable<MailMessage>, Disposable, Closeable {
    /**
     * The first text body found; set by setTextBody, or by extractSubject when no text part yields
     * one.
     */
    String body;
    /**
     * The first HTML body read; once it is non-null, even as an empty string, later HTML parts go
     * to addPart instead.
     */
    String htmlBody;
    /**
     * Set only when the HTML body read is non-empty, so an empty HTML part leaves it false.
     */
    boolean bodyHtml;
    boolean closed;
    /**
     * Filled by parseContent only when a record container built from embedded content turns out to
     * be non-empty.
     */
    private RecordContainer encryption;
    // Keys of the part headers met while walking the message.
    List2<String> headerKeys = new List2<String>();

    /**
     * Enumerates the message as a one-item sequence: hasNext answers true once and then false
     * until reset, and next always returns the owner without moving, so all iteration state lives
     * in hasNext.
     */
    private static class __SingleItemIterator implements IEnumerator {
        private final MailMessage owner;
        private boolean complete;

        public __SingleItemIterator(MailMessage owner) {
            this.owner = owner;
            this.complete = false;
        }

        public final MailMessage getOwner() {
            return owner;
        }

        @Override
        public final boolean hasNext() {
            if (complete)
                return false;
            complete = true;
            return true;
        }

        @Override
        public final void reset() {
            complete = false;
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
            return getOwner();
        }
    }

    /**
     * Entry point for a node; a null node throws, and the node's header value picks which handler
     * takes it.
     */
    private void processNode(MultipartNode node) {
        if (node == null)
            throw new ArgumentNullException(Strings2.decodeString(new byte[]{}));

        // The key is collected before a missing header is replaced, so a synthesized default
        // header adds no key.
        collectHeaderKey(node);
        CellAddressFormatter header = node.getHeader();
        // A node without a header gets a default one and keeps it, so the lookup below and later
        // walks always find a value.
        if (header == null) {
            header = new CellAddressFormatter(Strings2.decodeString(new byte[]{}), true);
            node.setHeader(header);
        }

        CellAddressFormatter oz = header;
        // Lowercasing makes the lookup case-insensitive; a value not in defaultHeaders gives -1
        // and falls to the default branch.
        String categoryName = StringHelper.toLower(oz.getValue());
        switch (defaultHeaders.indexOf(categoryName)) {
            case 15:
            case 20:
                // A multipart node with an empty but non-null part list whose disposition type
                // matches a fixed value is kept whole as a part; any other node of these kinds is
                // walked child by child.
                if (((MultipartNode) node).getParts() != null && ((MultipartNode) node).getParts().size() == 0 && ((LinkItem) node).getContentType() != null && Strings2.decodeString(new byte[]{}).equals(((LinkItem) node).getContentType().getDispositionType())) {
                    addPart(node, true);
                } else {
                    processChildren((MimeNode) node, true);
                }

                break;
            case 18:
                setTextBody((LinkItem) node, true, null);
                break;
            case 16:
                parseChildren((MimeNode) node);
                break;
            case 21:
                parseContent(node);
                break;
            case 14:
                parseParts((MimeNode) node);
                break;
            case 19:
                setHtmlBody((LinkItem) node, true, null);
                break;
            case 22:
                // With children, the node is walked; without, its content stream is wrapped in a
                // new body part under the same header, and its transfer encoding is copied unless
                // it is -1.
                if (((MultipartNode) node).getParts().size() > 0) {
                    processChildren((MimeNode) node, true);
                } else {
                    MimePart bodyPart = new MimePart(((LinkItem) node).getContentStream(), oz);
                    if (((LinkItem) node).getTransferEncoding() != -1)
                        bodyPart.setTransferEncoding(((LinkItem) node).getTransferEncoding());
                    getBodyParts().addItem(bodyPart);
                }

                break;
            case 7:
                addPart(node, true);
                break;
            default:
                // Two prefix tests come before the fallback: the first walks the node's children,
                // the second reads it as the text body, and anything else is stored as a part.
                if (StringHelper.startsWithCulture(categoryName, Strings2.decodeString(new byte[]{}))) {
                    processChildren((MimeNode) node, true);
                } else if (StringHelper.startsWithCulture(categoryName, Strings2.decodeString(new byte[]{})))
                    setTextBody((LinkItem) node, true, null);
                else
                    addPart(node, true);

                break;
        }
        // If dispatch left no text body, the body parts are searched for one to derive it from.
        if (body == null) {
            extractSubject();
        }
    }

    /**
     * For each body part whose header value matches a fixed string, takes a subject from the
     * header set of its content and stores it as the body; when several parts match, the last one
     * with a subject wins.
     */
    private void extractSubject() {
        for (MimePart part : getBodyParts()) {
            if (part.getHeader() != null && Strings2.decodeString(new byte[]{}).equals(part.getHeader().getValue())) {
                part.release();
                final PathFactory headerProperties = PathFactory.forStream(part.getLink().getContentStream());
                if (headerProperties != null) {
                    ExtendedHeaderSet headers = (ExtendedHeaderSet) headerProperties.getProperty(PartHeaders.HEADER_SET);
                    if (headers != null && headers.getSubjectValue() != null && !StringHelper.isNullOrEmpty(headers.getSubjectValue().getText())) {
                        String subject = (String) (headers.getSubjectValue().getText().trim());
                        // A trimmed subject ending in the fixed suffix loses its last two
                        // characters, so a subject of length 9 becomes its first 7 characters.
                        if (subject.endsWith(Strings2.decodeString(new byte[]{}))) {
                            this.body = subject.substring(0, subject.length() - 2);
                        } else {
                            this.body = subject;
                        }
                    }
                } else {
                    // Without a path factory the part is only read, not included and with no
                    // parent; the returned text is not kept, so body stays as it was.
                    readPart(part.getLink(), false, (MimePart) null);
                }
            }
        }
    }

    /**
     * Null links are ignored; the first link becomes the HTML body and, if it reads non-empty,
     * sets the HTML flag and adds a flag to the link's headers.
     */
    private void setHtmlBody(LinkItem link, boolean isInclude, MimePart parent) {
        if (link == null)
            return;

        if (htmlBody == null) {
            this.htmlBody = readPart(link, isInclude, parent);
            if (!StringHelper.isNullOrEmpty(this.htmlBody)) {
                bodyHtml = true;
                link.getHeaders().addFlag(Strings2.decodeString(new byte[]{}));
            }

        } else {
            addPart(link, isInclude);
        }

    }

    /**
     * Null links are ignored; while no text body exists the link is read, and otherwise it becomes
     * an ordinary part.
     */
    private void setTextBody(LinkItem link, boolean isInclude, MimePart parent) {
        if (link == null)
            return;

        if (body == null) {
            // A stream that the path factory supports is read but its text is not stored, so body
            // stays null and a later text part can still become the body.
            if (PathFactory.isSupported(link.getContentStream())) {
                readPart(link, isInclude, parent);
            } else {
                this.body = readPart(link, isInclude, parent);
            }
        } else {
            addPart(link, isInclude);
        }

    }

    /**
     * Re-parses a node's raw content: first as a nested part list, then as a record container, and
     * only when both fail is it kept as a plain part.
     */
    private void parseContent(LinkItem link) {
        if (link == null)
            throw new ArgumentNullException(Strings2.decodeString(new byte[]{}));

        // Content that is absent or of length 0 adds nothing to the message.
        if (link.getContentStream() == null || link.getContentStream().getLength() == 0)
            return;

        // A lone CRLF counts as empty content.
        if (link.getContentStream().getLength() == 2 && link.getContentStream().readByte() == 13 && link.getContentStream().readByte() == 10)
            return;

        // The lone CRLF test above reads bytes from the stream, so it is rewound before parsing
        // starts from the first byte.
        link.rewind();
        // Any parts found get a header set on the link and go back through processNode inside a
        // content reader, so embedded multipart content is sorted like the outer message.
        List2<MimeNode> list = MultipartReader.buildPartList(link.getContentStream(), null);
        if (list != null && list.size() > 0) {
            link.getHeaders().set_Item(Strings2.decodeString(new byte[]{}), Strings2.decodeString(new byte[]{}));
            MimeContentReader reader = new MimeContentReader(link.getHeaders(), list);
            processNode((MultipartNode) reader);
            return;
        }

        // buildPartList has read the stream, so it is rewound again before the container test and
        // the full copy below.
        link.rewind();
        // Taken only when getOwnsResources reports false; otherwise supported content falls
        // through to addPart.
        if (RecordContainer.isSupported(link) && !getOwnsResources()) {
            ByteReader bytes = new ByteReader(link.getContentStream());
            try {
                // The whole stream is copied into a byte array of the stream's length, so the
                // container gets its own in-memory stream.
                byte[] array = new byte[(int) bytes.getStream().getLength()];
                bytes.read(array, 0, array.length);
                RecordContainer encryptionInfo = new RecordContainer(new MemoryStream(array));
                // An empty container yields nothing and leaves encryption unset.
                if (encryptionInfo.isEmpty())
                    return;

                // The body is parsed from the container before the field is set, so an exception
                // while parsing leaves encryption unchanged.
                parseBody(encryptionInfo);
                this.encryption = encryptionInfo;
            } finally {
                // The reader is disposed in the finally block both after parsing and when parsing
                // throws.
                if (bytes != null)
                    bytes.dispose();
            }
            return;
        }

        addPart(link, true);
    }

    /**
     * Keeps each non-empty header key once, in the order it was first met; a node with no header,
     * or a key already held, changes nothing.
     */
    private void collectHeaderKey(MimeNode node) {
        if (node.getHeader() == null || StringHelper.isNullOrEmpty(node.getHeader().getKey()) || headerKeys.containsItem(node.getHeader().getKey()))
            return;

        headerKeys.addItem(node.getHeader().getKey());
    }

    /**
     * Handles a list whose first entry is a multipart node: its children are processed first, then
     * the list's other entries from index 1 on.
     */
    private void processPartList(List2<MimeNode> partList) {
        if (partList == null || partList.size() == 0)
            return;

        MimeNode part = partList.get_Item(0);
        // If the first entry is missing, not multipart or has no children, the whole list is
        // skipped, the other entries included.
        if (part == null || NumberUtil.cast(part, MultipartNode.class) == null)
            return;

        collectHeaderKey(part);
        List2<MimeNode> parts = ((MultipartNode) part).getParts();
        if (parts == null || parts.size() < 1)
            return;

        for (MimeNode nestedPart : parts) {
            processPart(nestedPart);
        }

        for (int partIndex = 1; partIndex < partList.size(); partIndex++) {
            processPart(partList.get_Item(partIndex));
        }
    }

    /**
     * Sorts one part with isInclude false: text and HTML values go to their body setters,
     * multipart nodes are walked depth first, and every other part is stored through addPart.
     */
    private void processPart(MimeNode part) {
        CellAddressFormatter header = part.getHeader();
        if (header == null) {
            header = new CellAddressFormatter(Strings2.decodeString(new byte[]{}));
            part.setHeader(header);
        }


        String categoryName = StringHelper.toLower(header.getValue());
        switch (defaultHeaders.indexOf(categoryName)) {
            case 19:
                setHtmlBody(NumberUtil.cast(part, LinkItem.class), false, null);
                break;
            case 18:
                setTextBody(NumberUtil.cast(part, LinkItem.class), false, null);
                break;
            default:
                if (NumberUtil.isInstance3(part, MultipartNode.class)) {
                    for (MimeNode nestedPart : ((MultipartNode) part).getParts()) {
                        processPart(nestedPart);
                    }
                } else {
                    addPart(NumberUtil.cast(part, LinkItem.class), false);
                }

                break;
        }
    }

    /**
     * Walks a multipart node's children: the first child is sorted by its own rules, then each
     * later child is sorted by the loop below.
     */
    private void processChildren(MimeNode node, boolean isInclude) {
        if (node == null || NumberUtil.cast(node, MultipartNode.class) == null)
            return;

        collectHeaderKey(node);
        List2<MimeNode> ny = ((MultipartNode) node).getParts();
        if (ny == null || ny.size() < 1)
            return;

        // A headerless first part followed by a typed second part is read as the text body.
        if (ny.size() == 2 && ny.get_Item(0).getHeader() == null && ny.get_Item(1).getHeader() != null && Strings2.decodeString(new byte[]{}).equals(ny.get_Item(1).getHeader().getValue())) {
            // The headerless first child gets a default header, and transfer encoding 3 when it is
            // a link item, before it is read as the text body.
            ny.get_Item(0).setHeader(new CellAddressFormatter(Strings2.decodeString(new byte[]{})));
            if (NumberUtil.cast(ny.get_Item(0), LinkItem.class) != null)
                ((LinkItem) ny.get_Item(0)).setTransferEncoding(3);

            setTextBody(NumberUtil.cast(ny.get_Item(0), LinkItem.class), false, null);
        } else {
            CellAddressFormatter z7 = ny.get_Item(0).getHeader();
            if (z7 == null) {
                z7 = new CellAddressFormatter(Strings2.decodeString(new byte[]{}));
                ny.get_Item(0).setHeader(z7);
            }
            String categoryName2 = StringHelper.toLower(z7.getValue());

            switch (defaultHeaders.indexOf(categoryName2)) {
                case 18:
                    setTextBody(NumberUtil.cast(ny.get_Item(0), LinkItem.class), false, null);
                    break;
                case 19:
                    setHtmlBody(NumberUtil.cast(ny.get_Item(0), LinkItem.class), false, null);
                    break;
                case 16:
                    parseChildren((MimeNode) ny.get_Item(0));
                    break;
                case 14:
                    parseParts((MimeNode) ny.get_Item(0));
                    break;
                case 8:
                case 15:
                    processChildren(ny.get_Item(0), false);
                    break;
                case 23:
                    processPartList(ny);
                    // processPartList has already handled the children from index 1, so this
                    // return keeps the loop below from processing them twice.
                    return;
                case 24:
                    // The first child's own children are stored as parts, except those whose
                    // header value matches a fixed string.
                    List2<MimeNode> nestedParts = ((MultipartNode) ny.get_Item(0)).getParts();
                    if (nestedParts != null && nestedParts.size() >= 1) {
                        for (MimeNode nestedPart : nestedParts) {
                            LinkItem midPart = (LinkItem) nestedPart;
                            if (Strings2.decodeString(new byte[]{}).equals(midPart.getHeader().getValue()))
                                continue;

                            addPart(midPart, false);
                        }
                    }
                    break;
                default:
                    if (StringHelper.startsWithCulture(categoryName2, Strings2.decodeString(new byte[]{})))
                        setTextBody(NumberUtil.cast(ny.get_Item(0), LinkItem.class), false, null);
                    else
                        addPart(NumberUtil.cast(ny.get_Item(0), LinkItem.class), isInclude);

                    break;
            }

        }

        // Children after the first are each sorted on their own lowercased header value.
        for (int index = 1; index < ny.size(); index++) {
            CellAddressFormatter z7 = ny.get_Item(index).getHeader();
            if (z7 == null) {
                z7 = new CellAddressFormatter(Strings2.decodeString(new byte[]{}));
                ny.get_Item(index).setHeader(z7);
            }

            String categoryName3 = StringHelper.toLower(z7.getValue());
            switch (defaultHeaders.indexOf(categoryName3)) {
                case 19:
                    setHtmlBody(NumberUtil.cast(ny.get_Item(index), LinkItem.class), false, null);
                    break;
                case 18: {
                    LinkItem midPart = NumberUtil.cast(ny.get_Item(index), LinkItem.class);
                    // A text-typed child becomes an attachment when a given header has a given
                    // value, when its header has a disposition, or when its content type has a
                    // non-empty file name; otherwise it may become the text body.
                    if (ny.get_Item(index).getHeaders().hasHeader(Strings2.decodeString(new byte[]{})) && Strings2.decodeString(new byte[]{}).equals(ny.get_Item(index).getHeaders().getHeaderValue(Strings2.decodeString(new byte[]{}))) || !StringHelper.isNullOrEmpty(ny.get_Item(index).getHeader().getDisposition()) || (midPart.getContentType() != null && midPart.getContentType().isFilenameSet() && !StringHelper.isNullOrEmpty(midPart.getContentType().getFilename()))) {
                        getAttachments().addItem(new StreamEntry(NumberUtil.cast(ny.get_Item(index), LinkItem.class)));
                    } else {
                        setTextBody(NumberUtil.cast(ny.get_Item(index), LinkItem.class), false, null);
                    }
                    break;
                }
                case 16:
                    parseChildren((MimeNode) ny.get_Item(index));
                    break;
                case 14:
                    parseParts((MultipartNode) ny.get_Item(index));
                    break;
                case 15:
                    processChildren(ny.get_Item(index), false);
                    break;
                case 20:
                case 24:
                    List2<MimeNode> parts;
                    // A multipart child contributes its own children, and a single child is
                    // wrapped in a one-item list, so both pass through the same loop.
                    if (NumberUtil.isInstance3(ny.get_Item(index), MultipartNode.class))
                        parts = ((MultipartNode) ny.get_Item(index)).getParts();
                    else {
                        parts = new List2<MimeNode>();
                        parts.addItem(ny.get_Item(index));
                    }

                    if (parts == null || parts.size() < 1)
                        break;

                    for (MimeNode nestedPart : parts) {
                        LinkItem midPart = (LinkItem) nestedPart;
                        // When the child's header and the nested part's value both match fixed
                        // strings, the nested part is given a new content type before the skip
                        // test below runs.
                        if (ny.get_Item(index).getHeaders().hasHeader(Strings2.decodeString(new byte[]{})) && Strings2.decodeString(new byte[]{}).equals(ny.get_Item(index).getHeaders().getHeaderText(Strings2.decodeString(new byte[]{}))) && Strings2.decodeString(new byte[]{}).equals(midPart.getHeader().getValue())) {
                            midPart.setContentType(new ContentTypeHeader(Strings2.decodeString(new byte[]{})));
                        }

                        if (Strings2.decodeString(new byte[]{}).equals(midPart.getHeader().getValue()))
                            continue;

                        addPart(midPart, false);
                    }
                    break;
                // Other children that are link items go to the resource collection when
                // isNamedAttachment reports true, and are stored as parts otherwise.
                default: {
                    LinkItem attachPart = NumberUtil.cast(ny.get_Item(index), LinkItem.class);
                    if (attachPart != null) {
                        boolean isNamedAttachment = isNamedAttachment(attachPart);
                        if (isNamedAttachment || (attachPart.getCharset() != null && attachPart.getContentType() != null && attachPart.getContentType().isFilenameSet() && isNamedAttachment)) {
                            getResourceCollection().addItem(new Attachment(attachPart));
                        } else {
                            addPart(NumberUtil.cast(ny.get_Item(index), LinkItem.class), false);
                        }
                    }
                    break;
                }
            }

        }
    }

    /**
     * Walks every child of a multipart node the same way, unlike processChildren, and passes the
     * given parent on to the text and HTML setters.
     */
    private void processNestedParts(MimeNode node, MimePart parent) {
        if (node == null || NumberUtil.cast(node, MultipartNode.class) == null)
            return;

        collectHeaderKey(node);
        List2<MimeNode> ny = ((MultipartNode) node).getParts();
        if (ny == null || ny.size() < 1)
            return;

        for (MimeNode nestedPart : ny) {
            LinkItem childPart = (LinkItem) nestedPart;
            CellAddressFormatter header = childPart.getHeader();
            if (header == null) {
                header = new CellAddressFormatter(Strings2.decodeString(new byte[]{}));
                childPart.setHeader(header);
            }

            CellAddressFormatter oz = header;
            String categoryName = StringHelper.toLower(oz.getValue());
            switch (defaultHeaders.indexOf(categoryName)) {
                case 18:
                    setTextBody(childPart, false, parent);
                    break;
                case 19:
                    setHtmlBody(childPart, false, parent);
                    break;
                case 15:
                    processChildren((MimeNode) childPart, false);
                    break;
                case 14:
                    parseParts((MimeNode) childPart);
                    break;
                default:
                    // A part whose value and disposition both match fixed strings under comparison
                    // mode 5 is stored as a part; otherwise it becomes an attachment of the parent
                    // when the parent's stream is non-empty, and of this message when it is not.
                    if (StringHelper.equalsComparison(oz.getValue(), Strings2.decodeString(new byte[]{}), (short) 5) && StringHelper.endsWithComparison(oz.getDisposition(), Strings2.decodeString(new byte[]{}), (short) 5))
                        addPart(childPart, false);
                    else if (parent.getStream() != null && parent.getStream().getLength() > 0) {
                        parent.getResourceCollection().addItem(new Attachment(childPart));
                    } else {
                        getResourceCollection().addItem(new Attachment(childPart));
                    }
                    break;
            }
        }
    }

    /**
     * Removes the first body part whose header value compares equal to a fixed string under mode
     * 5; the removal happens after the loop, so the collection being iterated is never changed,
     * and later matches are left in place.
     */
    private void removeMatchingPart() {
        MimePart mimePart = null;
        for (MimePart part : getBodyParts()) {
            if (part != null && StringHelper.compareComparison(part.getHeader().getValue(), Strings2.decodeString(new byte[]{}), (short) 5) == 0) {
                mimePart = part;
                break;
            }
        }

        if (mimePart != null) {
            getBodyParts().removeItem(mimePart);
        }
    }

}
