/*
 * Writes XML through an XmlTextWriter made by WriterFactory, adding element-name tracking, text
 * cleaning and name repair. Every start method pushes the element name on elementStack, and every
 * end method pops it before closing the element on the writer. Most text and attribute values pass
 * through sanitizeText, which removes characters not allowed in XML and reuses one shared buffer.
 * makeUniqueNames separately maps dictionary keys that are not usable element names to repaired
 * ones that avoid existing keys.
 */
package com.belvovio.metadata.internal.text.foundation;

import com.belvovio.metadata.internal.core.platform.net.internal.arrays2.PointF2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.platform.net.internal.bitmap3.LayoutBase;
import com.belvovio.metadata.internal.core.platform.net.internal.bitmap3.ValueFormatter;
import com.belvovio.metadata.internal.bitmap3.WriterFactory;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.core.platform.net.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.core.platform.net.internal.parsing.XmlTextWriter;
import com.belvovio.metadata.internal.core.platform.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.platform.net.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.core.platform.net.system.collections.Generic.Stack;

import java.util.Iterator;

public class XmlWriter {
    private final XmlTextWriter writer;
    /**
     * Scratch space for sanitizeXml; each call resets its length, so a result is turned into a
     * string before the next use.
     */
    private final TextBuilder buffer;
    /**
     * Names of open elements, with the innermost on top; kept alongside the writer's own state and
     * exposed by getElementStack.
     */
    private final Stack<String> elementStack = new Stack<>();

    public XmlWriter(ImageOutput output, Encoding encoding, boolean indent) {
        // Code page 65000 without a preamble: the marker bytes are written by hand.
        if ((encoding.getCodePage() == 65000) && (encoding.getPreamble().length == 0)) {
            // Written to output before the writer is created, so these bytes come ahead of
            // everything the writer emits.
            byte[] bom = EncodingDetector.getUtf7Bom();
            output.write(bom, 0, bom.length);
        }

        this.writer = WriterFactory.createLineWriter(output, encoding);
        this.buffer = new TextBuilder(2048);
        this.writer.setNamespaces(false);

        // Without indent the writer keeps its default formatting; with it, nesting is indented
        // with tab characters.
        if (indent) {
            this.writer.setFormatting(1);
            this.writer.setIndentation(1);
            this.writer.setIndentChar('\t');
        }
    }

    public XmlWriter(ImageOutput output, boolean indent) {
        this(output, Encoding.getDefault(), indent);
    }

    public XmlTextWriter getWriter() {
        return this.writer;
    }

    public void startElementInline(String name) {
        // The inline flag is set on the writer and is not cleared anywhere in this class.
        this.writer.setInline(true);
        this.startElement(name);
    }

    public void flushAll() {
        // Closes the innermost element on the writer without popping elementStack, then ends the
        // document and flushes.
        this.writer.writeEndElement();
        this.writer.writeEndDocument();
        this.writer.flush();
    }

    public void startElement(String name) {
        this.writer.writeStartElement(name);
        this.pushElement(name);
    }

    public void startNamespacedElement(String prefix, String localName, String ns) {
        this.writer.writeStartElement(prefix, localName, ns);
        this.pushElement(localName);
    }

    public void endElement() {
        // The tracked name is popped before the writer closes the element; endTag differs only in
        // using writeFullEndElement.
        this.popElement(null);
        this.writer.writeEndElement();
    }

    public void closeElement(String expectedName) {
        // expectedName reaches popElement, which ignores it, so whichever element is open gets
        // closed.
        this.popElement(expectedName);
        this.writer.writeEndElement();
    }

    public void endTag() {
        this.popElement(null);
        this.writer.writeFullEndElement();
    }

    public void endTagNamed(String expectedName) {
        this.popElement(expectedName);
        this.writer.writeFullEndElement();
    }

    public void writeText(String text) {
        // Goes straight to writeRaw without sanitizeText, so the text reaches the output as given.
        this.writer.writeRaw(text);
    }

    public void writeEmptyElement(String name) {
        this.writeElementWithText(name, null);
    }

    public void writeElementWithText(String name, String text) {
        this.startElement(name);
        this.writeSanitizedText(text);
        this.endElement();
    }

    public void writeNamespacedElement(String prefix, String localName, String ns, String value) {
        this.startNamespacedElement(prefix, localName, ns);
        this.writeSanitizedText(value);
        this.endElement();
    }

    public void writeAttribute(String name, String value) {
        this.writer.writeAttributeString(name, value);
    }

    public void writeAttributeIfNotEmpty(String name, String value) {
        // Writes a child element holding value, not an attribute, and only when
        // BinaryHelper.hasText accepts value.
        if (BinaryHelper.hasText(value)) {
            this.writeElementWithText(name, value);
        }
    }

    public void writeAttributeIfAny(String name, PointF2 point) {
        // Writes a child element only when the point reports more than one dimension, with the
        // value formatted by ValueFormatter.
        if (point.getDimensionLength() > 1) {
            this.writeElementWithText(name, ValueFormatter.format(point.getValue()));
        }
    }

    public void writeIntAttribute(String name, int value) {
        // Also writes a child element, with the number formatted by ValueFormatter.
        this.writeElementWithText(name, ValueFormatter.format(value));
    }

    public void writeSanitizedText(String value) {
        this.writer.writeString(this.sanitizeText(value));
    }

    public void writeSanitizedAttribute(String name, String value) {
        this.writer.writeAttribute(name, this.sanitizeText(value));
    }

    public void writeNamespacedAttribute(String prefix, String localName, String ns, String value) {
        this.writer.writeAttributeString(prefix, localName, ns, this.sanitizeText(value));
    }

    public void writeQuotedAttribute(String name, String value) {
        this.writer.writeStartAttribute(name);
        // The value is sanitized and only double quotes are escaped; everything else, including &
        // and <, is written raw into the attribute.
        this.writer.writeRaw(this.sanitizeText(value).replace(
                "\"",
                "&quot;"
        ));
        this.writer.writeEndAttribute();
    }

    public void writeAttributeIfChanged(String name, String oldValue, String newValue) {
        this.writeAttributeIfDifferent(name, oldValue, newValue, false);
    }

    public void writeAttributeIfDifferent(String name, String oldValue, String newValue, boolean omitIfMissing) {
        // oldValue must not be null. Nothing is written when the values match and omitIfMissing is
        // false; otherwise oldValue, not newValue, is written. Example: ("a","a",false) writes
        // nothing, while ("a","a",true) writes a="a".
        if (oldValue.equals(newValue) && !omitIfMissing) {
            return;
        }

        this.writeSanitizedAttribute(name, oldValue);
    }

    public void writeStream(ImageOutput output) {
        // asType yields null when output is not a ByteStream. A ByteStream's backing buffer is
        // used directly, while other outputs are read in full first, and either way getLength()
        // bounds the bytes written.
        ByteStream byteStream = Arithmetic.asType(output, ByteStream.class);
        if (byteStream != null) {
            this.writeBytes(byteStream.getBuffer(), 0, (int) output.getLength());
            return;
        }

        this.writeBytes(BinaryHelper.readAllBytes(output), 0, (int) output.getLength());
    }

    public void writeBytes(byte[] data, int offset, int length) {
        // Each chunk from LineChunker is cleaned and followed by a CRLF, including the last one.
        LineChunker chunker = new LineChunker(data, offset, length);
        while (!chunker.atEnd()) {
            this.writeSanitizedText(chunker.nextChunk());
            this.writer.writeWhitespace("\r\n");
        }
    }

    public String sanitizeXml(String text, boolean keepDeleted) {
        // Input with no bad characters is returned unchanged and the buffer is not touched.
        if (!containsInvalidChars(text))
            return text;

        this.buffer.setLength(0);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Characters are tested one UTF-16 unit at a time, so both halves of a surrogate pair
            // fail and characters outside the basic plane are removed. Example: "a", U+0001, "b"
            // becomes "ab", or "a b" with keepDeleted.
            if (isXmlChar(ch))
                this.buffer.append(ch);
            else if (keepDeleted) {
                this.buffer.append(" ");
            }
        }
        return this.buffer.toString();
    }

    public String sanitizeText(String text) {
        return this.sanitizeXml(text, false);
    }

    private static boolean containsInvalidChars(String value) {
        // Text that hasText rejects is treated as clean, so sanitizeXml returns it as is.
        if (!BinaryHelper.hasText(value)) {
            return false;
        }
        else {
            for (int i = 0; i < value.length(); i++) {
                if (!isXmlChar(value.charAt(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean isXmlChar(char ch) {
        // Allowed are tab, LF, CR, U+0020 to U+D7FF and U+E000 to U+FFFD; all other control
        // characters, surrogates, U+FFFE and U+FFFF fail.
        return ch == '\t' || ch == '\n' || ch == '\r' || ch >= ' ' && ch <= '\ud7ff' || ch >= '\ue000' && ch <= '\ufffd';
    }

    public static IGenericDictionary<String, String> makeUniqueNames(IGenericDictionary<String, String> names) {
        // Stays null, and is returned as null, when every key is already a valid name; otherwise
        // only invalid keys get an entry, mapped to their repaired form.
        IGenericDictionary<String, String> result = null;
        TextBuilder buffer = new TextBuilder(1024);

        Iterator iterator = names.getKeys().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (isValidName(name)) {
                continue;
            }

            if (result == null) {
                result = LayoutBase.createDictionary();
            }

            appendSanitizedName(name, buffer);
            String baseName = buffer.toString();
            String candidate = baseName;
            // Tries the base name, then base_1 up to base_999, rejecting a candidate that is a key
            // of names or of result; if all fail, the key gets no entry. Example: with keys "1a"
            // and "_a", "1a" repairs to "_a", which is taken, so it maps to "_a_1".
            for (int i = 1; i < 1000; i++) {
                if (!names.containsKey(candidate) && !result.containsKey(candidate)) {
                    result.addItem(name, candidate);
                    break;
                }

                candidate = StringUtils.format(
                        "{0}_{1}",
                        new Object[]{baseName, i}
                );
            }
        }

        return result;
    }

    private static boolean isValidName(String value) {
        // Empty strings are invalid, and the colon is not accepted anywhere, so "a:b" is repaired
        // to "a_b".
        if (value.length() == 0 || !isNameStartChar(value.charAt(0))) {
            return false;
        }

        for (int i = 1; i < value.length(); i++) {
            if (!isNameChar(value.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    private static void appendSanitizedName(String value, TextBuilder buffer) {
        buffer.setLength(0);
        if (value.length() == 0) {
            return;
        }

        // Each character not allowed at its position becomes an underscore, so the length stays
        // the same, and an empty value leaves an empty buffer.
        buffer.append(isNameStartChar(value.charAt(0)) ? value.charAt(0) : '_');
        for (int i = 1; i < value.length(); i++) {
            buffer.append(isNameChar(value.charAt(i)) ? value.charAt(i) : '_');
        }
    }

    private static boolean isNameStartChar(char ch) {
        return ch >= 'A' && ch <= 'Z' || ch == '_' || ch >= 'a' && ch <= 'z' || ch >= '\u00c0' && ch <= '\u00d6' || ch >= '\u00d8' && ch <= '\u00f6' || ch >= '\u00f8' && ch <= '\u02ff' || ch >= '\u0370' && ch <= '\u037d' || ch >= '\u037f' && ch <= '\u1fff' || ch >= '\u200c' && ch <= '\u200d' || ch >= '\u2070' && ch <= '\u218f' || ch >= '\u2c00' && ch <= '\u2fef' || ch >= '\u3001' && ch <= '\ud7ff' || ch >= '\uf900' && ch <= '\ufdcf' || ch >= '\ufdf0' && ch <= '\ufffd';
    }

    private static boolean isNameChar(char ch) {
        // Adds hyphen, dot, digits, middle dot and the listed combining ranges, which may follow
        // but not begin a name.
        return isNameStartChar(ch) || ch == '-' || ch == '.' || ch >= '0' && ch <= '9' || ch == '\u00b7' || ch >= '\u0300' && ch <= '\u036f' || ch >= '\u203f' && ch <= '\u2040';
    }

    public Stack<String> getElementStack() {
        // Returns the live stack, so changes made by a caller affect later pops.
        return this.elementStack;
    }

    private void pushElement(String name) {
        this.elementStack.push(name);
    }

    private void popElement(String expectedName) {
        // expectedName is not checked; the top entry is removed whatever it holds.
        this.elementStack.pop();
    }
}
