/*
 * Preprocesses and analyzes XML-style markup that uses Office markup-compatibility (mc)
 * constructs. normalizeDeclarations copies a stream character by character into a new in-memory
 * stream. Along the way it turns non-CDATA "<![" declarations and "<!-" comments into comments
 * whose body is the Base64 of their original text. parseCore only reads its input: it walks it
 * once, keeping a stack of open elements with their namespaces. It records removals, insertions
 * and replacements by input offset in an EditList, which it returns at end of input.
 * restoreElement and findAlternateContentDepth help parseCore undo earlier removals when certain
 * drawing elements turn up inside AlternateContent.
 */
package com.belvovio.metadata.internal.c.a.s.internal.css;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.Utf8Encoder;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.io.AutoFlushWriter;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.io.SyncWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;

public final class MarkupCompatibilityParser {
    /**
     * One table serves two lookups. Against an element's local name, indexes 0 and 1 pick Choice
     * and Fallback. Against its prefix, indexes 2 and 3 pick "p" and "a". The indexes follow the
     * order given here.
     */
    private static final AttributeNameTable alternateKeywords = new AttributeNameTable("Choice", "Fallback", "p", "a");

    // Rewrites non-CDATA "<![" declarations and "<!-" comments as comments holding their Base64-encoded text.
    public static SeekableStream normalizeDeclarations(SeekableStream input) {
        // The reader's encoding is reused for the writer, so copied text goes back out in the same
        // encoding it came in.
        SyncWriter reader = new SyncWriter(input);
        CodePageEncoding encoding = reader.getEncoding();
        MemoryStream2 output = new MemoryStream2();
        AutoFlushWriter writer = new AutoFlushWriter(output, encoding);

        int current;
        // Every character is echoed before it is examined, so plain text and tags pass through
        // unchanged. Only what follows "<!" can be rewritten.
        while ((current = reader.read()) >= 0) {
            writer.writeChar((char) current);
            if (current != '<') {
                continue;
            }
            int afterBracket = reader.read();
            writer.writeChar((char) afterBracket);
            if (afterBracket != '!') {
                continue;
            }
            int first = reader.read();
            if (first < 0) {
                break;
            }
            // After "<![" the second character decides: 'C' is taken as a CDATA section, and
            // anything else as a declaration such as a conditional block.
            if (first == 91) {
                int second = reader.read();
                if (second >= 0) {
                    if (second == 67) {
                        // CDATA section: copied unchanged up to "]]"
                        writer.writeChar((char) first);
                        writer.writeChar((char) second);
                        // The flag records whether the previous character was ']'. Copying stops
                        // at the second ']' in a row, as in "x]]", and the '>' after it is then
                        // copied by the outer loop as plain text.
                        boolean lastWasBracket = true;
                        int ch;
                        while ((ch = reader.read()) >= 0) {
                            writer.writeChar((char) ch);
                            if (ch == 93) {
                                if (lastWasBracket) {
                                    break;
                                }
                                lastWasBracket = true;
                                continue;
                            }
                            lastWasBracket = false;
                        }
                        continue;
                    }

                    // Worked example: for "<![if !mso]>" the builder collects "[if !mso]". The
                    // output becomes "<!-- " plus the Base64 of that text plus " --", and the
                    // outer loop then copies the '>'.
                    ByteStringBuilder builder = new ByteStringBuilder();
                    builder.append((char) first);
                    builder.append((char) second);
                    int ch;
                    // The check on last runs before each read, so the first ']' is appended and
                    // reading stops right after it, or at end of input.
                    for (char last = ' '; last != ']' && (ch = reader.read()) >= 0; last = (char) ch) {
                        builder.append((char) ch);
                    }
                    int peeked;
                    // Whitespace and dashes after the closing bracket go into the encoded text, so
                    // they do not sit between the new comment body and its '>'.
                    while ((peeked = reader.peek()) >= 0 && (peeked <= 32 || peeked == 45)) {
                        reader.read();
                        builder.append((char) peeked);
                    }
                    // "<!" was already written, so these writes complete "<!-- ... --". The
                    // original closing '>' is copied later by the outer loop.
                    writer.writeString("-- ");
                    writer.writeString(ValueConverter.toBase64String(Utf8Encoder.getUtf8().encodeString(builder.toString())));
                    writer.writeString(" --");
                    continue;
                }
                // Reached only when '[' is followed by end of input: the '[' is kept and the break
                // below ends copying.
                writer.writeChar((char) first);
            } else {
                // Any character after "<!" other than '[' or '-', such as the 'D' of a DOCTYPE, is
                // copied and scanning resumes.
                if (first != 45) {
                    writer.writeChar((char) first);
                    continue;
                }
                // The builder holds the raw text after "<!", starting with the first dash; this is
                // the text that gets encoded.
                ByteStringBuilder builder = new ByteStringBuilder();
                builder.append((char) first);
                int second;
                if ((second = reader.read()) >= 0) {
                    builder.append((char) second);
                    int ch;
                    // Whitespace after the second character is gathered together with the first
                    // non-blank character. That character decides between a conditional comment
                    // starting with '[' and an ordinary comment.
                    while ((ch = reader.read()) >= 0) {
                        builder.append((char) ch);
                        if (ch > 32) {
                            break;
                        }
                    }

                    // Example: "<!--[if gte mso 9]>" collects "--[if gte mso 9]" and is written as
                    // "<!-- " plus Base64 plus " --", after which the outer loop copies the '>'.
                    if (ch == 91) {
                        int next;
                        // Reading stops once a ']' or '-' has been appended, or at end of input.
                        for (char last = ' '; last != ']' && last != '-' && (next = reader.read()) >= 0; last = (char) next) {
                            builder.append((char) next);
                        }
                        int peeked;
                        while ((peeked = reader.peek()) >= 0 && (peeked <= 32 || peeked == 45)) {
                            reader.read();
                            builder.append((char) peeked);
                        }
                        writer.writeString("-- ");
                        writer.writeString(ValueConverter.toBase64String(Utf8Encoder.getUtf8().encodeString(builder.toString())));
                        writer.writeString(" --");
                        continue;
                    }

                    // Comment body runs up to a '>' preceded by at least two dashes
                    int dashCount = 0;
                    int next;
                    // The closing '>' is not stored. Any other character resets the dash count, so
                    // "--x>" does not end the comment. Example: "<!-- a -->" stores "-- a --" and
                    // stops on the '>'.
                    while ((next = reader.read()) >= 0 && (next != 62 || dashCount < 2)) {
                        builder.append((char) next);
                        if (next == 45) {
                            dashCount++;
                            continue;
                        }
                        dashCount = 0;
                    }
                    writer.writeString("-- ");
                    writer.writeString(ValueConverter.toBase64String(Utf8Encoder.getUtf8().encodeString(builder.toString())));
                    writer.writeString(" --");
                    // The '>' is written after the encoded body so the comment is closed. At end
                    // of input nothing is added, and the outer loop then ends.
                    if (next >= 0) {
                        writer.writeChar((char) next);
                    }
                    continue;
                }
            }
            // Reached when input ends right after "<!-" or "<![", which stops the copy.
            break;
        }

        // The buffered output is flushed before the memory stream is rewound to offset 0, so the
        // caller reads it from the start.
        writer.flush();
        output.seek(0L, 0);
        return output;
    }

    /**
     * Attribute checking in AttributeList.add is switched on for every call through this entry
     * point.
     */
    public static EditList parse(SeekableStream seekableStream, boolean insertRootMarker) {
        return parseCore(seekableStream, insertRootMarker, true);
    }

    // Scans the markup and collects the edits that resolve markup-compatibility constructs.
    static EditList parseCore(SeekableStream seekableStream, boolean insertRootMarker, boolean checkAttributes) {
        // Offsets below come from getPosition(), which is used as the offset just past the last
        // character read; hence the frequent "- 1" for the current character. All edits refer to
        // positions in this input stream.
        CharReader charReader = new CharReader(seekableStream);
        EditList editList = new EditList();
        // getFromTop(0) is the innermost open element, 1 its parent and 2 its grandparent; the
        // code below relies on that order.
        ElementStack elementStack = new ElementStack();
        AttributeList attributeList = new AttributeList();
        ByteStringBuilder byteStringBuilder = new ByteStringBuilder();

        // Characters outside tags are skipped, and only '<' starts any work. End of input between
        // tags returns the edits gathered so far. Malformed markup throws
        // DuplicateElementException.
        mainLoop:
        while (true) {
            int ch = charReader.read();
            if (ch < 0) {
                return editList;
            }
            if (ch == 60) {
                // The offset of the '<' just read. It becomes the element's start, or the start of
                // a close tag's removal range.
                int tagStart = charReader.getPosition() - 1;
                byteStringBuilder.remove(0, byteStringBuilder.getLength());
                char current = (char) charReader.read();
                char previous = ' ';
                switch (current) {
                    case '!': {
                        char marker = (char) charReader.read();
                        // For "<![CDATA[x]]>" the loop first skips to the second '[', then reads
                        // until two consecutive ']'. The trailing '>' is later skipped as text by
                        // the main loop.
                        if (marker == '[') {
                            int skipped;
                            do {
                                skipped = charReader.read();
                            } while (skipped != 91 && skipped > 0);
                            int next;
                            // Reads on until the current and the previous character are both ']'. End
                            // of input throws.
                            for (; marker != ']' || previous != ']'; marker = (char) next) {
                                previous = marker;
                                next = charReader.read();
                                if (next < 0) {
                                    throw new DuplicateElementException("EOF in comment.");
                                }
                            }
                            continue;
                        }
                        // After "<!!" a '-' is required. Reading then goes on until the current or
                        // previous character is '-', and a '>' must follow directly.
                        if (marker == '!') {
                            if (charReader.read() != 45) {
                                throw new DuplicateElementException("Error in comment.");
                            }
                            int next;
                            for (; marker != '-' && previous != '-'; marker = (char) next) {
                                previous = marker;
                                next = charReader.read();
                                if (next < 0) {
                                    throw new DuplicateElementException("EOF in comment.");
                                }
                            }
                            if (charReader.read() != 62) {
                                throw new DuplicateElementException("Error in comment.");
                            }
                        }
                        // Other markers, such as the first '-' of "<!--", are left to the main
                        // loop, which skips characters up to the next '<'.
                        continue;
                    }
                    case '/': {
                        // A close tag must spell the innermost open element's prefix, a ':', and
                        // its local name exactly; any mismatch throws.
                        ElementInfo elementInfo = elementStack.peek();
                        if (elementInfo.prefix != null) {
                            for (int n = 0; n < elementInfo.prefix.length(); n++) {
                                if (charReader.read() != elementInfo.prefix.charAt(n)) {
                                    throw new DuplicateElementException(StringHelper.format("Non matching element close tag: expected </{0}:{1}>", new Object[]{elementInfo.prefix, elementInfo.localName}));
                                }
                            }
                            if (charReader.read() != 58) {
                                throw new DuplicateElementException(StringHelper.format("Non matching element close tag: expected </{0}:{1}>", new Object[]{elementInfo.prefix, elementInfo.localName}));
                            }
                        }
                        for (int n = 0; n < elementInfo.localName.length(); n++) {
                            if (charReader.read() != elementInfo.localName.charAt(n)) {
                                throw new DuplicateElementException(StringHelper.format("Non matching element close tag: expected </{0}>", elementInfo.localName));
                            }
                        }
                        char closing;
                        for (closing = (char) charReader.read(); closing <= ' '; closing = (char) charReader.read()) {}
                        if (closing != '>') {
                            throw new DuplicateElementException(StringHelper.format("Non matching element close tag: expected </{0}>", elementInfo.localName));
                        }
                        int tagEnd = charReader.getPosition();
                        // An mc:Choice or mc:Fallback that ends with choiceState 0 and was not
                        // restored was not selected. Everything from its start tag through this
                        // close tag is removed.
                        if (elementInfo.prefix != null && "http://schemas.openxmlformats.org/markup-compatibility/2006"
                                .equals(elementStack.resolveNamespace(elementInfo.prefix)) && ("Choice".equals(elementInfo.localName) || "Fallback".equals(elementInfo.localName))
                                && elementInfo.choiceState == 0 && !elementInfo.restored) {
                            editList.removeRange(elementInfo.start, tagEnd - elementInfo.start);
                        }
                        // An ignored element loses its whole range unless its namespace and name
                        // are listed for content processing. In that case only its start tag and
                        // this close tag are removed, and the children stay.
                        if (elementInfo.ignored) {
                            if (!elementStack.shouldProcessContent(elementInfo.prefix, elementInfo.localName)) {
                                editList.removeRange(elementInfo.start, tagEnd - elementInfo.start);
                            } else {
                                editList.removeRange(elementInfo.start, elementInfo.end - elementInfo.start);
                                editList.removeRange(tagStart, tagEnd - tagStart);
                            }
                        }
                        elementStack.pop();
                        continue;
                    }
                    case '?':
                        // The loop ends when '>' directly follows '?'. The opening '?' counts, so
                        // "<?>" ends at once, and "<?xml version="1.0"?>" ends at its final '>'.
                        while (true) {
                            if (current == '>' && previous == '?') {
                                continue mainLoop;
                            }
                            previous = current;
                            int next = charReader.read();
                            if (next < 0) {
                                throw new DuplicateElementException("EOF in processing directive.");
                            }
                            current = (char) next;
                        }
                    default: {
                        // The name runs up to whitespace, '/', '>' or ':'. If a ':' is found, the
                        // first part becomes the prefix and the rest the local name.
                        byteStringBuilder.remove(0, byteStringBuilder.getLength());
                        String elementPrefix = null;
                        int next;
                        for (; current > ' ' && current != '/' && current != '>' && current != ':'; current = (char) next) {
                            byteStringBuilder.append(current);
                            next = charReader.read();
                            if (next < 0) {
                                throw new DuplicateElementException("Error in element name.");
                            }
                        }
                        String elementLocalName = byteStringBuilder.toString();
                        boolean selfClosing = false;
                        if (current == ':') {
                            byteStringBuilder.remove(0, byteStringBuilder.getLength());
                            current = (char) charReader.read();
                            elementPrefix = elementLocalName;
                            int localChar;
                            for (; current > ' ' && current != '/' && current != '>'; current = (char) localChar) {
                                byteStringBuilder.append(current);
                                localChar = charReader.read();
                                if (localChar < 0) {
                                    throw new DuplicateElementException("Error in element name.");
                                }
                            }
                            elementLocalName = byteStringBuilder.toString();
                        }
                        // For the root element only, the declaration is inserted at the character
                        // that ended the name. In "<p:sld xmlns:p=...>" it lands just before the
                        // space.
                        if (insertRootMarker && elementStack.size() == 0) {
                            editList.insertAt(MarkupNamespaces.rootDeclaration, charReader.getPosition() - 1);
                        }
                        for (; current <= ' '; current = (char) charReader.read()) {}
                        ElementInfo elementInfo = new ElementInfo(elementPrefix, elementLocalName);
                        // The list is reused across tags and cleared per element, so it only ever
                        // holds the current tag's non-namespace attributes.
                        attributeList.clear();
                        while (current != '/' && current != '>') {
                            byteStringBuilder.remove(0, byteStringBuilder.getLength());
                            String attributePrefix = null;
                            // The offset of the attribute name's first character, which starts the
                            // attribute's removal range.
                            int attributeStart = charReader.getPosition() - 1;
                            int attributeChar;
                            for (; current > ' ' && current != '=' && current != ':'; current = (char) attributeChar) {
                                byteStringBuilder.append(current);
                                attributeChar = charReader.read();
                                if (attributeChar < 0) {
                                    throw new DuplicateElementException("Error in attribute name.");
                                }
                            }
                            String attributeName = byteStringBuilder.toString();
                            if (current == ':') {
                                byteStringBuilder.remove(0, byteStringBuilder.getLength());
                                current = (char) charReader.read();
                                attributePrefix = attributeName;
                                int attributeLocalChar;
                                for (; current > ' ' && current != '='; current = (char) attributeLocalChar) {
                                    byteStringBuilder.append(current);
                                    attributeLocalChar = charReader.read();
                                    if (attributeLocalChar < 0) {
                                        throw new DuplicateElementException("Error in attribute name.");
                                    }
                                }
                                attributeName = byteStringBuilder.toString();
                            }
                            for (; current <= ' '; current = (char) charReader.read()) {}
                            if (current != '=') {
                                throw new DuplicateElementException("Error in attribute syntax.");
                            }
                            char quote;
                            // Whitespace is allowed on both sides of '=', and the value may use
                            // either quote style.
                            for (quote = (char) charReader.read(); quote <= ' '; quote = (char) charReader.read()) {}
                            if (quote != '\'' && quote != '"') {
                                throw new DuplicateElementException("Error in attribute syntax.");
                            }
                            // Offset of the first value character, just past the opening quote;
                            // used when the namespace value is replaced.
                            int valueStart = charReader.getPosition();
                            byteStringBuilder.remove(0, byteStringBuilder.getLength());
                            int valueChar;
                            // Only the quote that opened the value closes it, so the other quote
                            // style may appear inside it.
                            for (valueChar = charReader.read(); valueChar >= 0 && valueChar != quote; valueChar = charReader.read()) {
                                if (valueChar > 31) {
                                    byteStringBuilder.append((char) valueChar);
                                } else {
                                    // control characters are dropped from the output
                                    editList.removeRange(charReader.getPosition() - 1, 1);
                                }
                            }
                            if (valueChar != quote) {
                                throw new DuplicateElementException("Unexpected EOF in attribute value.");
                            }
                            int valueEnd = charReader.getPosition() - 1;
                            String value = byteStringBuilder.toString();
                            // attributeEnd is the offset of the next non-blank character. Example:
                            // in `<a x="1" y="2">`, x spans offsets 3 to 9, i.e. `x="1" ` with its
                            // trailing space. Removing it therefore also drops the separating
                            // whitespace.
                            for (current = (char) charReader.read(); current <= ' '; current = (char) charReader.read()) {}
                            int attributeEnd = charReader.getPosition() - 1;
                            // For prefixed namespace declarations, one specific PowerPoint
                            // namespace URI has its value text swapped for
                            // MarkupNamespaces.replacementNamespace.
                            if ("xmlns".equals(attributePrefix)) {
                                if ("http://schemas.microsoft.com/office/powerpoint/2007/7/12/main".equals(value)) {
                                    editList.removeRange(valueStart, valueEnd - valueStart);
                                    editList.insertAt(MarkupNamespaces.replacementNamespace, valueStart);
                                }
                                // Prefixed declarations are stored on the element and skip
                                // attributeList, so the removal loop below never sees them. An
                                // unprefixed xmlns has a null prefix and goes into attributeList
                                // like any other attribute.
                                elementInfo.addNamespace(attributeName, value);
                                continue;
                            }
                            attributeList.add(attributePrefix, attributeName, value, attributeStart, attributeEnd, editList, checkAttributes);
                        }
                        if (current == '/') {
                            if (charReader.read() != 62) {
                                throw new DuplicateElementException("Error in element.");
                            }
                            selfClosing = true;
                        }
                        // The element is pushed before its prefix is resolved, so namespaces
                        // declared on this very tag are in scope for resolveNamespace.
                        int tagEnd = charReader.getPosition();
                        elementInfo.start = tagStart;
                        elementInfo.end = tagEnd;
                        elementStack.push(elementInfo);
                        if (elementInfo.prefix != null) {
                            if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(elementStack.resolveNamespace(elementInfo.prefix))) {
                                switch (alternateKeywords.indexOf(elementInfo.localName)) {
                                    case 0: {
                                        // getFromTop(1) is the parent, since the new element is
                                        // already on top.
                                        ElementInfo alternateContent = elementStack.getFromTop(1);
                                        if (!"AlternateContent".equals(alternateContent.localName)) {
                                            throw new DuplicateElementException("Choice element found not within AlternativeContent");
                                        }
                                        // A nonzero state on AlternateContent means an earlier
                                        // branch was already selected, so this Choice stays
                                        // unselected.
                                        if (alternateContent.choiceState != 0) {
                                            elementInfo.choiceState = 0;
                                            break;
                                        }
                                        for (int n = 0; n < attributeList.getCount(); n++) {
                                            AttributeInfo attributeInfo = attributeList.get(n);
                                            // The unprefixed Requires attribute lists prefixes
                                            // separated by whitespace. Each must be supported, or
                                            // the Choice is deselected and the scan stops.
                                            if (attributeInfo.prefix == null && "Requires".equals(attributeInfo.localName)) {
                                                elementInfo.choiceState = 1;
                                                int pos = 0;
                                                String required = null;
                                                while (pos < attributeInfo.value.length()) {
                                                    for (; pos < attributeInfo.value.length() && attributeInfo.value.charAt(pos) <= ' '; pos++) {}
                                                    int start = pos;
                                                    for (; pos < attributeInfo.value.length() && attributeInfo.value.charAt(pos) > ' '; pos++) {}
                                                    if (pos <= start) {
                                                        continue;
                                                    }
                                                    required = StringHelper.substring(attributeInfo.value, start, pos - start);
                                                    if (!elementStack.isPrefixSupported(required)) {
                                                        elementInfo.choiceState = 0;
                                                        break;
                                                    }
                                                }
                                                // The chosen Choice records where the last required
                                                // prefix is declared as Integer.MAX_VALUE minus its
                                                // namespace index. Example: index 2 on
                                                // AlternateContent gives 2147483645. Setting
                                                // AlternateContent's state to Integer.MAX_VALUE
                                                // instead means the index refers to the Choice's own
                                                // declarations.
                                                if (elementInfo.choiceState != 0) {
                                                    alternateContent.choiceState = 1;
                                                    int[] index = {0};
                                                    boolean foundOnAlternate = alternateContent.tryGetNamespaceIndex(required, index);
                                                    int alternateIndex = index[0];
                                                    if (foundOnAlternate) {
                                                        elementInfo.choiceState = Integer.MAX_VALUE - alternateIndex;
                                                        continue;
                                                    }
                                                    index[0] = alternateIndex;
                                                    boolean foundOnChoice = elementInfo.tryGetNamespaceIndex(required, index);
                                                    int choiceIndex = index[0];
                                                    if (foundOnChoice) {
                                                        alternateContent.choiceState = Integer.MAX_VALUE;
                                                        elementInfo.choiceState = Integer.MAX_VALUE - choiceIndex;
                                                        continue;
                                                    }
                                                    elementInfo.choiceState = 0;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case 1: {
                                        ElementInfo alternateContent = elementStack.getFromTop(1);
                                        if (!"AlternateContent".equals(alternateContent.localName)) {
                                            throw new DuplicateElementException("Fallback element found not within AlternativeContent");
                                        }
                                        // A Fallback is selected only when no Choice was selected,
                                        // or when the AlternateContent was restored. Selecting it
                                        // also marks the AlternateContent.
                                        if (alternateContent.choiceState != 0 && !alternateContent.restored) {
                                            elementInfo.choiceState = 0;
                                            break;
                                        }
                                        elementInfo.choiceState = 1;
                                        alternateContent.choiceState = 1;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            } else if (elementStack.size() > 2) {
                                ElementInfo alternateContent = elementStack.getFromTop(2);
                                if ("AlternateContent".equals(alternateContent.localName)) {
                                    ElementInfo choice = elementStack.getFromTop(1);
                                    if ("Choice".equals(choice.localName) && alternateContent.choiceState != 0 && choice.choiceState != 0) {
                                        String namespace = alternateContent.choiceState == Integer.MAX_VALUE ? choice.getNamespaceAt(Integer.MAX_VALUE - choice.choiceState)
                                                : alternateContent.getNamespaceAt(Integer.MAX_VALUE - choice.choiceState);
                                        // If a known namespace equal to that one has a non-empty
                                        // item set that lacks this element's local name, both the
                                        // Choice and its AlternateContent are deselected.
                                        for (int n = 0; n < MarkupNamespaces.knownNamespaces.getCount(); n++) {
                                            if (StringHelper.areEqual(namespace, MarkupNamespaces.knownNamespaces.get(n).getValue())
                                                    && MarkupNamespaces.knownNamespaces.get(n).getItems() != CssValue.empty()
                                                    && !MarkupNamespaces.knownNamespaces.get(n).getItems().containsItem(elementInfo.localName)) {
                                                alternateContent.choiceState = 0;
                                                choice.choiceState = 0;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        boolean isDrawingElement = false;
                        // The prefix is matched against "p" (index 2) and "a" (index 3) in the
                        // shared table.
                        switch (alternateKeywords.indexOf(elementInfo.prefix)) {
                            case 2:
                                isDrawingElement = "sp".equals(elementInfo.localName) || "graphicFrame".equals(elementInfo.localName)
                                        || "contentPart".equals(elementInfo.localName);
                                break;
                            case 3:
                                isDrawingElement = "tbl".equals(elementInfo.localName);
                                break;
                            default:
                                break;
                        }
                        if (isDrawingElement) {
                            // The search begins at the grandparent; a result not below the stack
                            // size means no AlternateContent ancestor exists.
                            int depth = findAlternateContentDepth(elementStack);
                            if (depth < elementStack.size()) {
                                ElementInfo alternateContent = elementStack.getFromTop(depth);
                                // Depth minus one is the child of that AlternateContent on the
                                // path to this element. The ancestor's removal is undone, and the
                                // child's too if it is an ignored Choice.
                                if (alternateContent.ignored && alternateContent.ignoredRange != null) {
                                    restoreElement(editList, alternateContent);
                                }
                                ElementInfo choice = elementStack.getFromTop(depth - 1);
                                if ("Choice".equals(choice.localName) && choice.ignored && choice.ignoredRange != null) {
                                    restoreElement(editList, choice);
                                }
                            }
                        }
                        // An element whose prefix is ignorable has its start tag removed now,
                        // unless its parent is a restored AlternateContent. The close-tag handling
                        // later decides about its content.
                        if (elementPrefix != null && elementStack.isIgnorablePrefix(elementPrefix)) {
                            boolean insideRestored = false;
                            if (elementStack.size() > 2) {
                                ElementInfo parent = elementStack.getFromTop(1);
                                if ("AlternateContent".equals(parent.localName) && parent.restored) {
                                    insideRestored = true;
                                }
                            }
                            if (!insideRestored) {
                                elementInfo.ignored = true;
                                // The start offset and start-tag span are kept so that
                                // restoreElement can undo exactly this removal.
                                elementInfo.ignoredRange = new IgnoredRange(elementInfo.start, new TextRange(elementInfo.start, elementInfo.end, null));
                                editList.removeRange(elementInfo.start, elementInfo.end - elementInfo.start);
                            }
                        }
                        // This loop runs after the ignorable check above, so an mc:Ignorable on
                        // this tag does not mark the tag itself as ignored.
                        for (int n = 0; n < attributeList.getCount(); n++) {
                            AttributeInfo attributeInfo = attributeList.get(n);
                            if (attributeInfo.prefix != null) {
                                String namespace = elementStack.resolveNamespace(attributeInfo.prefix);
                                if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(namespace)
                                        || elementStack.isIgnorableNamespace(namespace)) {
                                    // mc attributes and attributes in ignorable namespaces are
                                    // removed together with their trailing whitespace.
                                    editList.removeRange(attributeInfo.start, attributeInfo.end - attributeInfo.start);
                                }
                                if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(namespace)) {
                                    if ("Ignorable".equals(attributeInfo.localName)) {
                                        int pos = 0;
                                        while (pos < attributeInfo.value.length()) {
                                            for (; pos < attributeInfo.value.length() && attributeInfo.value.charAt(pos) <= ' '; pos++) {}
                                            int start = pos;
                                            for (; pos < attributeInfo.value.length() && attributeInfo.value.charAt(pos) > ' '; pos++) {}
                                            if (pos > start) {
                                                // Each whitespace-separated prefix is resolved and
                                                // stored as an ignorable namespace on this element.
                                                elementInfo.addIgnorableNamespace(elementStack.resolveNamespace(StringHelper.substring(attributeInfo.value,
                                                        start, pos - start)));
                                            }
                                        }
                                    } else if ("ProcessContent".equals(attributeInfo.localName)) {
                                        // entries have the form prefix:name, where name may be "*"
                                        int pos = 0;
                                        while (pos < attributeInfo.value.length()) {
                                            for (; pos < attributeInfo.value.length() && attributeInfo.value.charAt(pos) <= ' '; pos++) {}
                                            int start = pos;
                                            for (; pos < attributeInfo.value.length() && attributeInfo.value.charAt(pos) > ' '
                                                    && attributeInfo.value.charAt(pos) != ':'; pos++) {}
                                            // colon is the index of the ':' or of the token's end.
                                            // Example: "w:*" gives start 0 and colon 1 and stores
                                            // namespace of "w" with a null name. "abc" at the end
                                            // of the value gives colon 3 and pos 4, fails the
                                            // check and is skipped.
                                            int colon = pos++;
                                            for (; pos < attributeInfo.value.length() && attributeInfo.value.charAt(pos) > ' '; pos++) {}
                                            if (pos > colon + 1 && colon > start) {
                                                String name = StringHelper.substring(attributeInfo.value,
                                                        colon + 1, pos - colon - 1);
                                                elementInfo.addProcessContent(elementStack.resolveNamespace(StringHelper.substring(attributeInfo.value,
                                                        start, colon - start)), "*".equals(name) ? null : name);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A self-closing tag gets no close tag, so it is popped as soon as its
                        // attributes are handled.
                        if (selfClosing) {
                            elementStack.pop();
                        }
                        continue;
                    }
                }
            }
        }
    }

    // Clears the ignored flag of an element, marks it as restored and records the matching edit.
    private static void restoreElement(EditList editList, ElementInfo elementInfo) {
        // Restored elements are treated as kept: Choice and Fallback handling checks the restored
        // flag. The replacement spans the same start-offset-to-tag-end range that was removed when
        // the element was marked ignored.
        elementInfo.ignored = false;
        elementInfo.restored = true;
        int offset = elementInfo.ignoredRange.offset;
        editList.replaceRange(null, offset, elementInfo.ignoredRange.textRange.end, offset);
    }

    // Returns the depth of the nearest AlternateContent ancestor, or a depth not below the stack size if none exists.
    private static int findAlternateContentDepth(ElementStack elementStack) {
        // Depth 0 is the current element and 1 its parent, so the search starts at the
        // grandparent. If the stack has two or fewer elements, 2 is returned.
        int depth;
        for (depth = 2; depth < elementStack.size(); depth++) {
            if ("AlternateContent".equals(elementStack.getFromTop(depth).localName)) {
                return depth;
            }
        }
        return depth;
    }
}
