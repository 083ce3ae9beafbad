/*
 * Writes an XML document through an XmlWriter over a seekable stream, with namespaces off and
 * optional tab indentation. writeStartElement starts the document and opens the root, writeText
 * and closeStartTag open and close elements, and flushAndClose closes one element, ends the
 * document and flushes, so opens and closes must pair up. Text from writeEscaped and attribute
 * values from writeAttribute first pass through removeInvalidChars, which drops code points XML
 * 1.0 does not allow. Element names are not filtered. Rebuilt strings go through one buffer held
 * by the instance and shared by all its calls.
 */
package com.belvovio.metadata.internal.xmlio;

import com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.formatting.ValueFormatter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.util.ByteArrayAdapter;
import com.belvovio.metadata.internal.c.a.s.internal.xml.XmlFactory;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlWriter;

public class XmlTextWriter {
    private final XmlWriter writer;
    private final ByteStringBuilder buffer;

    public XmlTextWriter(SeekableStream stream, CodePageEncoding encoding, boolean format) {
        // When the code page is 65000 and the encoding supplies no preamble, the UTF-7 byte order
        // mark is written by hand before the writer is created, so it comes ahead of all XML
        // output.
        if (encoding.getCodePage() == 65000 && encoding.getPreambleBytes().length == 0) {
            byte[] bytes = EncodingHelper.getUtf7Bom();
            stream.write(bytes, 0, bytes.length);
        }
        writer = XmlFactory.createWriter(stream, encoding);
        // Scratch space that replaceInvalidChars clears and refills on each call that finds an
        // invalid character.
        buffer = new ByteStringBuilder(2048);
        writer.setNamespaces(false);
        if (format) {
            // With format set, nested content is indented with one tab character per level.
            writer.setFormatting(1);
            writer.setIndentation(1);
            writer.setIndentChar('\t');
        }
    }

    public XmlTextWriter(SeekableStream stream, boolean format) {
        this(stream, CodePageEncoding.getUtf8(), format);
    }

    public final XmlWriter getWriter() {
        return writer;
    }

    /**
     * Starts the document and opens the root element.
     */
    public final void writeStartElement(String name) {
        // True is passed as the standalone flag of the XML declaration.
        writer.writeStartDocument(true);
        writeText(name);
    }

    public final void flushAndClose() {
        // Closes only one element, so this finishes the root only when every element opened inside
        // it has already been closed.
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
    }

    /**
     * Opens an element with the given name.
     */
    public final void writeText(String text) {
        writer.writeStartElement(text);
    }

    /**
     * Closes the current element.
     */
    public final void closeStartTag() {
        writer.writeEndElement();
    }

    public final void writeName(String name) {
        writer.writeName(name);
    }

    public final void writeElement(String name, String value) {
        writeText(name);
        writeEscaped(value);
        closeStartTag();
    }

    public final void writeElementIfNotEmpty(String name, String value) {
        // Writes nothing at all, not even an empty element, when isNotEmpty is false for the
        // value.
        if (ByteArrayAdapter.isNotEmpty(value)) {
            writeElement(name, value);
        }
    }

    public final void writeElementIfMultiple(String name, DateTime dateTime) {
        // Writes only when the count is above 1; a count of 0 or 1 produces no element.
        if (dateTime.getCount() > 1) {
            writeElement(name, ValueFormatter.format(dateTime.getValue()));
        }
    }

    public final void writeEscaped(String text) {
        writer.writeString(removeInvalidChars(text));
    }

    public final void writeAttribute(String name, String value) {
        writer.writeAttributeString(name, removeInvalidChars(value));
    }

    public final void writeStream(SeekableStream stream) {
        // A MemoryStream2 hands over its contents through toArray, and any other stream is read
        // with readAllBytes. In both cases the length used is getLength cast to int.
        MemoryStream2 walker = TypeConverter.castTo(stream, MemoryStream2.class);
        if (walker != null) {
            writeLines(walker.toArray(), 0, (int)stream.getLength());
        } else {
            writeLines(ByteArrayAdapter.readAllBytes(stream), 0, (int)stream.getLength());
        }
    }

    public final void writeLines(byte[] bytes, int off, int len) {
        // Strings are pulled from TableReader with nextLine until isDone. Each one is filtered and
        // written as text, followed by a CRLF written raw, including after the last line.
        TableReader reader = new TableReader(bytes, off, len);
        while (!reader.isDone()) {
            writeEscaped(reader.nextLine());
            writer.writeRaw("\r\n");
        }
    }

    public final String replaceInvalidChars(String text, boolean replaceWithSpace) {
        // Returns the same instance when nothing is invalid, so the buffer is not touched.
        if (!hasInvalidChars(text)) {
            return text;
        }
        buffer.setLength(0);
        for (int i = 0; i < text.length(); i++) {
            // Only a high surrogate directly followed by a low surrogate forms a pair. A lone
            // surrogate keeps its own value, which lies between 55296 and 57343 and so fails
            // isValidXmlChar.
            boolean isCodePoint = CharHelper.isHighSurrogate(text.charAt(i)) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1));
            int codepoint = text.charAt(i);
            // a lone high surrogate at the end stays a single (invalid) char
            if (isCodePoint && i + 1 < text.length()) {
                codepoint = CharHelper.toCodePoint(text.charAt(i), text.charAt(i + 1));
            }
            // Example: "a", U+0001, "b" becomes "ab", or "a b" when replaceWithSpace is true; a
            // valid pair such as U+1F600 is kept whole.
            if (isValidXmlChar(codepoint)) {
                buffer.appendChar(text.charAt(i));
                if (isCodePoint) {
                    // The low half of a valid pair is appended right after the high half, and i
                    // moves past it so it is not checked again.
                    buffer.appendChar(text.charAt(++i));
                }
            } else if (replaceWithSpace) {
                buffer.appendString(" ");
            }
        }
        return buffer.toString();
    }

    public final String removeInvalidChars(String text) {
        return replaceInvalidChars(text, false);
    }

    private static boolean hasInvalidChars(String text) {
        // Text for which isNotEmpty is false counts as having nothing invalid, so
        // replaceInvalidChars returns it unchanged.
        if (!ByteArrayAdapter.isNotEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            int codepoint = text.charAt(i);
            if (CharHelper.isHighSurrogate(text.charAt(i)) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                codepoint = CharHelper.toCodePoint(text.charAt(i), text.charAt(i + 1));
            }
            if (!isValidXmlChar(codepoint)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidXmlChar(int codePoint) {
        // Accepts tab, line feed, carriage return and the ranges 0x20 to 0xD7FF, 0xE000 to 0xFFFD
        // and 0x10000 to 0x10FFFF, the Char production of XML 1.0. Other control characters,
        // surrogate values, 0xFFFE and 0xFFFF are rejected.
        return codePoint == 9 || codePoint == 10 || codePoint == 13 || codePoint >= 32 && codePoint <= 55295 || codePoint >= 57344 && codePoint <= 65533 || codePoint >= 65536 && codePoint <= 1114111;
    }
}
