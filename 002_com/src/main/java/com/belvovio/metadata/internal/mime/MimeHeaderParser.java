/*
 * Checks a MIME message stream for header and structure errors and returns them as a SegmentList
 * of Segment entries, each holding a code, a line number and a message. parseHeaders reads the
 * top-level headers and classifies each one through the headerKinds lookup on its lowercased name.
 * It checks the value for its kind, scans the body, and then calls parseBodyPart recursively for
 * each multipart part found by its boundary. The overrides readLine, checkNonAscii and
 * readHeaderName run during reading and share the errors, lineNumber and headerValid fields.
 * parseHeaders must run first, because it creates the errors list those methods write to.
 */
package com.belvovio.metadata.internal.mime;

import static com.belvovio.metadata.internal.mime.StringDecoder.decode;
import static com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.concatStrings;
import static com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.empty;
import static com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.format;
import static com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.isNullOrEmpty;
import static com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.replaceText;
import static com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.startsWithComparison;
import static com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.startsWithCulture;
import static com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper.toLower;
import static com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getASCII;
import static com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding.getUtf8;

import com.belvovio.metadata.internal.vendor.ported.mime.internal.convert.RandomSource;
import com.belvovio.metadata.internal.vendor.ported.mime.internal.lookup.KindResolver;
import com.belvovio.metadata.internal.vendor.ported.mime.internal.regex.Regex;
import com.belvovio.metadata.internal.vendor.ported.mime.system.collections.generic.IGenericList;
import com.belvovio.metadata.internal.vendor.ported.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.vendor.ported.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.ported.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.ported.mime.system.io.ByteStream;

final class MimeHeaderParser extends DocumentContext {
    /**
     * When false, checkNonAscii reports raw bytes above 0x7F; it is set back to true at the start
     * of every header block.
     */
    private boolean headerValid = true;
    /**
     * Counts lines for error locations; it only grows, and neither reset nor parseHeaders zeroes
     * it.
     */
    private int lineNumber;
    /**
     * Null until parseHeaders assigns it; checkNonAscii and readHeaderName add to it without a
     * null check.
     */
    private SegmentList errors;

    /**
     * Header names and, for kind 12, header values are matched here; the switches treat the result
     * as the argument's position, so "cc", the sixth argument, is case 5.
     */
    private static final KindResolver headerKinds = new KindResolver(
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }),
            "",
            "cc",
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }),
            decode(new byte[] { }));

    public MimeHeaderParser(ByteStream stream) {
        super(stream);
    }

    @Override
    protected void reset() {
        headerValid = true;
    }

    public final SegmentList parseHeaders() {
        // Each call starts a fresh list, so errors from an earlier call are not carried over.
        errors = new SegmentList();

        headerValid = true;
        boolean multipart = false;
        byte[] boundary = null;

        // Only headers with a non-null value are kept, and this list is used solely for the "no
        // headers" check after the loop.
        IGenericList<HeaderLine> headerLines = new List2<>();
        while (!isAtEnd()) {
            HeaderLine header = readSegment();
            if (header == null) {
                // no other headers will be read
                break;
            }

            // CR and LF are removed to unfold continuation lines, so "a,\r\n b" becomes "a, b"; a
            // null value becomes empty and is then reported as an empty header where the kind
            // requires a value.
            String value = header.getValue() == null ? empty : replaceText(replaceText(MultipartReader.defaultEncoding.getString(header.getValue()), "\r", empty), "\n", empty);

            if (header.getValue() != null) {
                headerLines.addItem(header);
            }

            switch (headerKinds.lookup(toLower(header.getName()))) { // kind
            case 0: {
                if (isNullOrEmpty(value)) {
                    String msg = format("{0} header is empty.", new Object[] { });
                    errors.addItem(new Segment(0, lineNumber, msg));
                    // continue skips the break below and goes straight to the next header, so an
                    // empty value leaves multipart and boundary unchanged.
                    continue;
                }

                try {
                    String mediaTypePattern = concatStrings(new String[] {
                            decode(new byte[] { }),
                            "((",
                            "",
                            "|",
                            "",
                            "",
                            "",
                            "",
                            decode(new byte[] { }),
                            "",
                            "(",
                            decode(new byte[] { }),
                            "|",
                            "",
                            "))*" });
                    Regex regex = new Regex(mediaTypePattern, 66);
                    // A value rejected by the pattern goes through the same catch as a MimeHeaders
                    // parse failure, so both yield one error with the exception message.
                    if (!regex.matches(value)) {
                        throw new ArgumentException("The specified content type is invalid.");
                    }

                    MimeHeaders contentType = new MimeHeaders(value);

                    // 5: ordinal comparison ignoring case
                    if (startsWithComparison(contentType.getMediaType(), decode(new byte[] { }), (short) 5)) {
                        multipart = true;

                        if (isNullOrEmpty(contentType.getBoundary())) {
                            errors.addItem(new Segment(0, lineNumber, "A multipart content type doesn't contain boundary parameter but should."));
                            // multipart stays true while boundary stays null, so the body below is
                            // scanned against the random boundary.
                            continue;
                        }

                        // A later content-type header overwrites this boundary, so the last valid
                        // one wins.
                        boundary = getASCII().getBytes(contentType.getBoundary());
                    }
                } catch (ArgumentException ex) {
                    errors.addItem(new Segment(0, lineNumber, ex.getMessage()));
                }

                break;
            }
            case 1: {
                if (isNullOrEmpty(value)) {
                    String msg = format(
                        "{0} header is empty.", new Object[] { });

                    errors.addItem(new Segment(0, lineNumber, msg));

                    continue;
                }

                try {
                    // The object is built only to validate the value; a parse failure surfaces as
                    // ArgumentException and the result is discarded.
                    new HeaderCollection(value);
                } catch (ArgumentException ex) {
                    errors.addItem(new Segment(0, lineNumber, ex.getMessage()));
                }

                break;
            }
            case 2:
            case 3: {
                String errorMessage;

                // An empty address header is accepted silently; the validator returns an empty
                // string when valid or a format pattern into which the header name is substituted.
                if (!isNullOrEmpty(value)) {
                    errorMessage = MailAddressParser.validateSingleAddress(value);

                    if (!isNullOrEmpty(errorMessage)) {
                        errorMessage = format(errorMessage,
                            new Object[] { header.getName() });

                        errors.addItem(new Segment(1, lineNumber, errorMessage));
                    }
                }

                break;
            }
            case 4:
            case 5: // cc
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                String errorMessage;

                if (!isNullOrEmpty(value)) {
                    // The same checks as the single-address kinds above, but the value may hold
                    // several addresses.
                    errorMessage = MailAddressParser.validateAddressList(value);

                    if (!isNullOrEmpty(errorMessage)) {
                        errorMessage = format(errorMessage,
                            new Object[] { header.getName() });

                        errors.addItem(new Segment(1, lineNumber, errorMessage));
                    }
                }

                break;
            }
            case 12: {
                if (isNullOrEmpty(value)) {
                    String msg = format("{0} header is empty.", new Object[] { });
                    errors.addItem(new Segment(0, lineNumber, msg));
                    continue;
                }

                // The value is looked up in the same table; only kinds 13 or 14 keep headerValid
                // true, and any other value turns on non-ASCII reporting for the lines that
                // follow.
                switch (headerKinds.lookup(toLower(value))) { // kind
                case 14:
                case 13:
                    headerValid = true;
                    break;
                default:
                    headerValid = false;
                    break;
                }

                break;
            }
            }
        }

        // Only index 0 is ever tested, so this adds the error when the first header's name begins
        // with "<"; an empty list adds it in the else branch.
        if ((headerLines.size() != 0)) {
            for (int i = 0; i < headerLines.size(); i++) {
                if (i == 0 && startsWithCulture(headerLines.get_Item(i).getName(), "<")) {
                    errors.addItem(new Segment(0, 0, "The message does't contain any headers"));
                    break;
                }
            }
        } else {
            errors.addItem(new Segment(0, 0, "The message does't contain any headers"));
        }

        if (boundary == null) {
            // random bytes stand in for a boundary that no line will match
            boundary = new byte[100];
            new RandomSource().fill(boundary);
        }

        // The body is consumed up to the boundary before any parts are read.
        scanBody(boundary);

        if (multipart) {
            // Each call handles one part; the loop ends when a part reports false at end of input
            // or when the closing boundary has been seen.
            while (parseBodyPart(boundary)) {
                if (isClosed()) {
                    break;
                }
            }

            if (!isClosed()) {
                // The boundary bytes are decoded as ASCII, so the message shows them as they
                // appeared in the header.
                String msg = format("Message doesn't contain the closing boundary line \"{0}\"", new Object[] { getASCII().getString(boundary) });
                errors.addItem(new Segment(0, lineNumber, msg));
            }
        }

        if (errors.size() == 0) {
            // Only an otherwise clean message is re-read from the start with MessageHeaderReader,
            // and an empty header result still yields the "no headers" error.
            stream.setPosition(0L);

            if (MessageHeaderReader.of(stream).isEmpty()) {
                errors.addItem(new Segment(0, 0, "The message does't contain any headers"));
            }
        }

        return errors;
    }

    @Override
    protected int readLine() {
        int result = super.readLine();
        // Only calls returning a positive value advance the counter.
        if (result > 0) {
            lineNumber++;
        }

        return result;
    }

    @Override
    void checkNonAscii() {
        super.checkNonAscii();

        // peek() & 0xFF turns the signed byte into 0–255; the last-error line check allows at most
        // one such error per line, and only when it is the most recently added one.
        if (!headerValid && (peek() & 0xFF) > 0x7F && (errors.size() == 0 || errors.get_Item(errors.size() - 1).getLine() != lineNumber)) {
            errors.addItem(new Segment(2, lineNumber, "Unexpected unencoded non-ASCII character was found."));
        }
    }

    @Override
    protected String readHeaderName() {
        // Reading stops before a name that would begin with a space, a control byte, a colon or a
        // byte above 0x7E; a peeked 0xFF returns null without an error.
        if (isAtEnd() || (peek() & 0xFF) < 0x21 || (peek() & 0xFF) > 0x7E || peek() == ':') {
            if ((peek() & 0xFF) == 0xFF) {
                return null;
            }
            if ((peek() & 0xFF) > 0x7E) {
                errors.addItem(new Segment(2, lineNumber, "The header name has an unexpected characters"));
            }

            return null;
        }

        // The name's first byte is recorded as the token start, and the token is cleared before
        // scanning.
        markStart(position());
        setToken(null);

        while (!isAtEnd()) {
            // A control byte or a space inside the name abandons it by returning null, without an
            // error.
            if ((peek() & 0xFF) <= 0x1F || peek() == 0x7F) {
                // control characters
                return null;
            }

            if (peek() == 0x20) {
                return null;
            }

            checkNonAscii();

            // The colon is left unconsumed, so the slices below end just before it.
            if (peek() == ':') {
                // A colon terminates the header name.
                break;
            }
        }

        byte[] name;

        if (buffer() != null) {
            // Buffered bytes from earlier are combined with the current run from tokenStart, for
            // example 5 bytes when tokenStart is 10 and position is 15; the buffer is closed once
            // its array has been taken.
            if (position() - 1 > tokenStart()) {
                buffer().write(data(), tokenStart(), position() - tokenStart());
            }

            name = buffer().toArray();
            buffer().close();

            return getUtf8().getString(name);
        } else {
            // A zero-length name returns null instead of an empty string.
            if (position() == tokenStart()) {
                return null;
            }

            return getUtf8().getString(data(), tokenStart(), position() - tokenStart());
        }
    }

    /**
     * Skips one boundary line, then reads this part's headers, scans its body and recurses into
     * nested multipart parts; it returns false only at end of input or once the closing boundary
     * is seen, and otherwise true.
     */
    private boolean parseBodyPart(byte[] parentBoundary) {
        if (parentBoundary == null) {
            throw new ArgumentNullException(decode(new byte[] { }));
        }

        if (isAtEnd()) {
            return false;
        }

        try {
            // A bad boundary line is recorded, and parsing goes on with the part.
            skipBoundary(parentBoundary);
        } catch (ArgumentException ex) {
            errors.addItem(new Segment(0, lineNumber, ex.getMessage()));
        }

        if (isClosed()) {
            return false;
        }

        // Each part starts with non-ASCII reporting off, so the parent's transfer setting does not
        // carry into its parts.
        headerValid = true;
        boolean multipart = false;
        byte[] boundary = null;

        while (!isAtEnd()) {
            HeaderLine header = readSegment();
            if (header == null) {
                break;
            }

            String value = header.getValue() == null ?
                    empty : replaceText(replaceText(MultipartReader.defaultEncoding.getString(header.getValue()), "\r", empty), "\n", empty);

            // Inside a part only kinds 0, 1 and 12 are checked; address headers are not validated,
            // and the content type is not matched against the pattern.
            switch (headerKinds.lookup(toLower(header.getName()))) { // kind
            case 0: {
                if (isNullOrEmpty(value)) {
                    String msg = format("{0} header is empty.", new Object[] { });
                    errors.addItem(new Segment(0, lineNumber, msg));
                    continue;
                }

                try {
                    MimeHeaders contentType = new MimeHeaders(value);

                    // 5: ordinal comparison ignoring case
                    if (startsWithComparison(contentType.getMediaType(), decode(new byte[] { }), (short) 5)) {
                        multipart = true;

                        if (isNullOrEmpty(contentType.getBoundary())) {
                            errors.addItem(new Segment(0, lineNumber, "A multipart content type doesn't contain boundary parameter but should."));
                            continue;
                        }

                        boundary = getASCII().getBytes(contentType.getBoundary());
                    }
                } catch (ArgumentException ex) {
                    errors.addItem(new Segment(0, lineNumber, ex.getMessage()));
                }
                break;
            }
            case 1: {
                if (isNullOrEmpty(value)) {
                    String msg = format("{0} header is empty.", new Object[] { });
                    errors.addItem(new Segment(0, lineNumber, msg));
                    continue;
                }

                try {
                    new HeaderCollection(value);
                } catch (ArgumentException ex) {
                    errors.addItem(new Segment(0, lineNumber, ex.getMessage()));
                }

                break;
            }
            case 12:  {
                if (isNullOrEmpty(value)) {
                    String msg = format("{0} header is empty.", new Object[] { });
                    errors.addItem(new Segment(0, lineNumber, msg));
                    continue;
                }

                switch (headerKinds.lookup(toLower(value))) { // kind
                case 14:
                case 13:
                    headerValid = true;
                    break;
                default:
                    headerValid = false;
                    break;
                }
                break;
            }
            }
        }

        // A multipart part scans to its own boundary, and any other part scans to the parent's.
        scanBody(multipart ? boundary : parentBoundary);

        if (multipart) {
            // Nested parts are handled by recursion with this part's boundary, in the same way as
            // the top-level loop.
            while (parseBodyPart(boundary)) {
                if (isClosed()) {
                    break;
                }
            }

            if (!isClosed()) {
                String msg = format("Message doesn't contain the closing boundary line \"{0}\"", new Object[] { getASCII().getString(boundary) });
                errors.addItem(new Segment(0, lineNumber, msg));
            }

            // This runs only after a nested multipart part, once its closing-boundary check above
            // is done.
            setFinished(false);
        }

        return true;
    }
}
