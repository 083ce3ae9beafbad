/*
 * Wraps a MarkupWriter made by MarkupWriterFactory. It adds a preamble for one code page, optional
 * tab indentation, and a filter that drops characters outside the XML character ranges from text
 * and from most attribute values. Start tags and qualified attributes add entries to a names list,
 * which each of the four end-element methods clears, so getNames shows only what was written since
 * the last close. Binary data is written as base64 in lines of up to 76 characters through
 * Base64LineReader, each followed by CRLF. The static makeNamesValid maps invalid XML names to
 * underscore-substituted, deduplicated replacements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.MarkupWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.DictionaryFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MarkupWriterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;

import static com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo;

/**
 * Writes XML through a MarkupWriter and drops characters that are not valid in XML.
 */
public class XmlWriter {
    private final MarkupWriter writer;
    /**
     * Scratch space reused by filterInvalidChars and cleared on each call, so it is shared by
     * every filtering call on this instance.
     */
    private final TextBuilder buffer;
    private final GenericList2<String> names = new GenericList2<String>();

    public XmlWriter(Stream output, CodePageEncoding encoding, boolean indent) {
        // When the encoding has code page 65000 and no preamble of its own, the bytes from
        // getUtf7Preamble go to the stream before the markup writer writes anything.
        if (encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0) {
            byte[] utf7Encoding = EncodingDetector.getUtf7Preamble();
            output.write(utf7Encoding, 0, utf7Encoding.length);
        }

        writer = MarkupWriterFactory.create(output, encoding);
        buffer = new TextBuilder(2048);
        writer.setIndent(false);
        // Indent settings are applied only when indent is true: level 1, width 1, tab character.
        if (indent) {
            writer.setIndentLevel(1);
            writer.setIndentWidth(1);
            writer.setIndentChar('\t');
        }
    }

    public XmlWriter(Stream output, boolean indent) {
        this(output, CodePageEncoding.getUtf8(), indent);
    }

    public MarkupWriter getWriter() {
        return writer;
    }

    public void beginElement(String localName) {
        writer.openElement(true);
        writeStartElement(localName);
    }

    public void endDocument() {
        // Closes the open tag before closing the document, then flushes so buffered output reaches
        // the stream.
        writer.closeTag();
        writer.closeDocument();
        writer.flush();
    }

    public void writeStartElement(String localName) {
        writer.writeStartTagName(localName);
        trackName(localName);
    }

    public void writeQualifiedAttribute(String name, String namespaceUri, String value) {
        writer.writeQualifiedAttr(name, namespaceUri, value);
        trackName(namespaceUri);
    }

    public void endElement() {
        // Clears the tracked names before the tag closes; the same happens in the other three end
        // methods.
        resetNames(null);
        writer.closeTag();
    }

    public void endNamedElement(String name) {
        resetNames(name);
        writer.closeTag();
    }

    public void endEmptyElement() {
        resetNames(null);
        writer.closeEmptyTag();
    }

    public void endNamedEmptyElement(String name) {
        resetNames(name);
        writer.closeEmptyTag();
    }

    public void writeRaw(String xml) {
        writer.writeRaw(xml);
    }

    public void writeValue(String value) {
        writeElement(value, null);
    }

    public void writeElement(String value, String content) {
        writeStartElement(value);
        writeText(content);
        endElement();
    }

    public void writeElementWithNamespace(String name, String namespaceUri, String value, String text) {
        writeQualifiedAttribute(name, namespaceUri, value);
        writeText(text);
        endElement();
    }

    public void writeAttribute(String key, String value) {
        String safeValue = sanitize(value);
        writer.writeAttr(key, safeValue);
    }

    public void writeNamedAttribute(String name, String value) {
        writer.writeAttributePair(name, value);
    }

    public void writeNamespacedAttribute(String localName, String namespaceUri, String prefix, String value) {
        writer.writeAttrNs(localName, namespaceUri, prefix, sanitize(value));
    }

    public void writeQuotedAttribute(String name, String value) {
        writer.beginAttribute(name);

        // The value goes out raw, so quotes are escaped here by hand; this method does not escape
        // & or <.
        String safeValue = sanitize(value).replace("\"", "&quot;");

        writer.writeRaw(safeValue);
        writer.endAttribute();
    }

    public void writeOptionalAttribute(String name, String value, String defaultValue) {
        writeAttributeUnlessDefault(name, value, defaultValue, false);
    }

    public void writeAttributeUnlessDefault(String key, String value, String defaultValue, boolean alwaysWrite) {
        // A null value throws NullPointerException here; when alwaysWrite is true, the attribute
        // is written even if it equals the default.
        if (value.equals(defaultValue) && !alwaysWrite) {
            return;
        }
        writeAttribute(key, value);
    }

    public void writeElementIfNotEmpty(String tagName, String value) {
        if (!AlignmentHelper.hasValue(value)) {
            return;
        }

        writeElement(tagName, value);
    }

    public void writeElementIfSet(String tagName, ByteArrayBox bytes) {
        // Only arrays longer than one byte are written; a length of 0 or 1 produces no element.
        if (bytes.getLength() > 1) {
            String formattedValue = ValueFormatter.formatIso8601Zoned(bytes.getValue());
            writeElement(tagName, formattedValue);
        }
    }

    public void writeIntElement(String name, int value) {
        writeElement(name, ValueFormatter.formatInt32(value));
    }

    public void writeText(String text) {
        writer.writeContent(sanitize(text));
    }

    public void writeBinary(Stream input) {
        // A MemoryStream2 supplies its array directly, while any other stream goes through
        // AlignmentHelper.toByteArray; both paths take the stream's length as the count.
        MemoryStream2 ms = castTo(input, MemoryStream2.class);
        if (ms != null) {
            writeBase64(ms.toArray(), 0, (int) input.getLength());
            return;
        }

        writeBase64(AlignmentHelper.toByteArray(input), 0, (int) input.getLength());
    }

    public void writeBase64(byte[] bytes, int index, int count) {
        Base64LineReader lines = new Base64LineReader(bytes, index, count);

        // Every base64 line is followed by CRLF, including the last; an empty range writes
        // nothing.
        while (!lines.isAtEnd()) {
            String line = lines.nextLine();
            writeText(line);
            writer.writeLine("\r\n");
        }
    }

    public String filterInvalidChars(String text, boolean useSubstitution) {
        // When nothing needs removing, the same string is returned and the buffer is not touched.
        if (!hasInvalidChars(text)) {
            return text;
        }

        buffer.setLength(0);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isValidXmlChar(c)) {
                buffer.append(c);
            } else if (useSubstitution) {
                buffer.append("");
            }
        }
        return buffer.toString();
    }

    public String sanitize(String text) {
        return filterInvalidChars(text, false);
    }

    /**
     * Check text for invalid xml characters using isValidXmlChar method.
     */
    private static boolean hasInvalidChars(String text) {
        if (!AlignmentHelper.hasValue(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isValidXmlChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidXmlChar(char c) {
        // XML 1.0 Char ranges for a single UTF-16 unit: surrogates D800–DFFF and FFFE/FFFF fail,
        // so surrogate pairs are removed as well.
        return c == '\t' || c == '\n' || c == '\r'
                || c >= '\u0020' && c <= '\uD7FF'
                || c >= '\uE000' && c <= '\uFFFD';
    }

    public static GlyphEntryList<String, String> makeNamesValid(GlyphEntryList<String, String> names) {
        // Stays null when every name is already valid, so callers get null rather than an empty
        // map.
        GlyphEntryList<String, String> newNames = null;
        TextBuilder sb = new TextBuilder(1024);

        for (String oldName : names.getKeys()) {
            if (isValidName(oldName)) {
                continue;
            }

            if (newNames == null) {
                newNames = DictionaryFactory.<String, String>create();
            }

            toValidName(oldName, sb);

            String validName = sb.toString();
            String newName = validName;
            // Tries the base name, then base_1 up to base_999, against both the original keys and
            // the replacements already assigned. If all of them collide, the name gets no mapping.
            // For example, "1a" becomes "_a", or "_a_1" if "_a" is taken.
            for (int i = 1; i < 1000; i++) {
                if (!names.containsKey(newName) && !newNames.containsKey(newName)) {
                    newNames.addItem(oldName, newName);
                    break;
                }

                newName = StringHelper.format("{0}_{1}", new Object[]{validName, i});
            }
        }

        return newNames;
    }

    private static boolean isValidName(String name) {
        // An empty name is invalid; toValidName leaves the builder empty, the empty base collides
        // with the key itself, and the name becomes "_1".
        if (name.length() == 0 || !isNameStartChar(name.charAt(0))) {
            return false;
        }

        for (int i = 1; i < name.length(); i++) {
            if (!isNameChar(name.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    private static void toValidName(String name, TextBuilder sb) {
        sb.setLength(0);

        if (name.length() == 0) {
            return;
        }

        sb.append(isNameStartChar(name.charAt(0))
                ? name.charAt(0)
                : '_');

        for (int i = 1; i < name.length(); i++) {
            sb.append(isNameChar(name.charAt(i))
                    ? name.charAt(i)
                    : '_');
        }
    }

    private static boolean isNameStartChar(char c) {
        // The numeric ranges follow the XML NameStartChar production within the BMP, except that
        // ':' is not accepted.
        return c >= 65 && c <= 90 || c == '_' || c >= 97 && c <= 122 || c >= 192 && c <= 214 ||
                c >= 216 && c <= 246 || c >= 248 && c <= 767 || c >= 880 && c <= 893 ||
                c >= 895 && c <= 8191 || c >= 8204 && c <= 8205 || c >= 8304 && c <= 8591 ||
                c >= 11264 && c <= 12271 || c >= 12289 && c <= 55295 || c >= 63744 && c <= 64975 ||
                c >= 65008 && c <= 65533;
    }

    private static boolean isNameChar(char c) {
        // Adds the NameChar extras: '-', '.', digits, U+00B7, U+0300–U+036F and U+203F–U+2040.
        return isNameStartChar(c) || c == '-' || c == '.' || c >= 48 && c <= 57 || c == 183 ||
                c >= 768 && c <= 879 || c >= 8255 && c <= 8256;
    }

    public GenericList2<String> getNames() {
        // Returns the field itself, so later writes and end calls change what the caller holds.
        return names;
    }

    private void trackName(String name) {
        names.add(name);
    }

    private void resetNames(String name) {
        names.clear();
    }
}
