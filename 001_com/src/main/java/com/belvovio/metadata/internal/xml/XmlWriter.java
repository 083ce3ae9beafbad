/*
 * Writes XML through a MarkupWriter while keeping its own stack of open element names, so each end
 * call can check the tag it closes. Starting an element pushes its name and ending one pops it.
 * The pop throws when the stack is empty or when a given name does not fit the popped one. finish
 * closes the last element and the document without touching the stack. Text and attribute values
 * go through escapeXml, which drops characters outside the allowed XML ranges, and binary data
 * goes out as Base64 lines. makeValidNames is a separate static helper that maps invalid names to
 * sanitized, unique ones.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.MarkupWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CollectionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.LocaleFormatter;

import java.util.Iterator;

public class XmlWriter
{

    public XmlWriter(Stream baseStream, CodePageEncoding encoding, boolean formatted)
    {
        // code page 65000 without its own preamble: write the preamble explicitly
        if(encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0)
        {
            // The preamble bytes go straight to the base stream before the markup writer is
            // created, so they come before everything it writes.
            byte preamble[] = EncodingPreamble.getBytes();
            baseStream.write(preamble, 0, preamble.length);
        }
        writer = com.belvovio.metadata.internal.c.a.pd.internal.util.XmlFactory.createWriter(baseStream, encoding);
        // One builder, with an initial capacity of 2048, is reused by every escapeXml call and
        // cleared at the start of each.
        buffer = new TextBuilder(2048);
        initNameStack();
        // Namespace handling is switched off; the name checks below never accept a colon either.
        writer.setNamespaces(false);
        if(formatted)
        {
            // Each nesting level is indented by one tab; when formatted is false, the writer's
            // default settings stay.
            writer.setFormatting(1);
            writer.setIndentation(1);
            writer.setIndentChar('\t');
        }
    }

    public XmlWriter(Stream baseStream, boolean formatted)
    {
        this(baseStream, CodePageEncoding.getUtf8(), formatted);
    }

    private static boolean containsInvalidChars(String value)
    {
        // Values that MathUtil.isNotEmpty rejects are reported as having no invalid characters, so
        // escapeXml returns them unchanged.
        if(!MathUtil.isNotEmpty(value))
            return false;
        for(int i = 0; i < value.length(); i++)
        {
            char ss = value.charAt(i);
            if(!isXmlChar(ss))
                return true;
        }

        return false;
    }

    private static boolean isXmlChar(char ch)
    {
        // Accepts tab, line feed, carriage return, U+0020 to U+D7FF and U+E000 to U+FFFD. Rejects
        // other control characters, every char in U+D800 to U+DFFF, and U+FFFE and U+FFFF.
        return ch == '\t' || ch == '\n' || ch == '\r' || ch >= ' ' && ch <= '\ud7ff' || ch >= '\ue000' && ch <= '\ufffd';
    }

    /**
     * Returns null when every key is valid. Otherwise it returns a map from each invalid key to a
     * replacement built by appendSanitized that is neither a key of names nor already used as a
     * replacement. Example: with keys "1a" and "_a", "1a" sanitizes to "_a", which is taken, so
     * "1a" maps to "_a_1".
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public static GlyphEntryList<String, String> makeValidNames(GlyphEntryList<String, String> names)
    {
    	GlyphEntryList renameMap = null;
    	TextBuilder validTagNameBuilder = new TextBuilder(1024);
         Iterator iterator = names.getKeys().iterator();
         try
        {
        while(iterator.hasNext())
        {
            String name = (String)iterator.next();
            if(! isValidName(name))
            {
                if(renameMap == null)
                {
                    renameMap = CollectionFactory.newDictionary();
                }
                appendSanitized(name, validTagNameBuilder);
                String validTagName = validTagNameBuilder.toString();
                String currentCandidate = validTagName;
                // Each pass tests the current candidate before building the next one, so i=1 tests
                // the bare base and i=999 tests base_998. If all 999 candidates are taken, the
                // name gets no entry.
                for(int i = 1; i < 1000; i++)
                {
                    if(!names.containsKey(currentCandidate) && !renameMap.containsKey(currentCandidate))
                    {
                        renameMap.addItem(name, currentCandidate);
                        break;
                    }
                    currentCandidate = StringHelper.format("{0}_{1}", new Object[] {
                        validTagName, Integer.valueOf(i)
                    });
                }

            }
        }
         }   finally
        {
            // An iterator that implements Disposable is disposed even when the loop throws.
            if(ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return renameMap;
    }

    private static boolean isValidName(String name)
    {
        // A name is invalid if it is empty or its first char is not a start char. Later chars may
        // also be digits, '-', '.', U+00B7 or chars in the two combining ranges.
        if(name.length() == 0 || !isNameStartChar(name.charAt(0)))
            return false;
        for(int i = 1; i < name.length(); i++)
            if(!isNameChar(name.charAt(i)))
                return false;

        return true;
    }

    private static void appendSanitized(String name, TextBuilder builder)
    {
        // Clears the shared builder first, so an empty name leaves it empty. Every disallowed char
        // becomes '_'; for example, "my tag!" gives "my_tag_".
        builder.setLength(0);
        if(name.length() == 0)
            return;
        if(isNameStartChar(name.charAt(0)))
            builder.append(name.charAt(0));
        else
            builder.append('_');
        for(int i = 1; i < name.length(); i++)
            if(isNameChar(name.charAt(i)))
                builder.append(name.charAt(i));
            else
                builder.append('_');

    }

    private static boolean isNameStartChar(char ch)
    {
        // Accepts A to Z, a to z, '_' and the listed non-ASCII ranges. Digits, '-' and '.' are not
        // allowed as a first char, and ':' is accepted nowhere.
        return ch >= 'A' && ch <= 'Z' || ch == '_' || ch >= 'a' && ch <= 'z' || ch >= '\300' && ch <= '\326' || ch >= '\330' && ch <= '\366' || ch >= '\370' && ch <= '\u02FF' || ch >= '\u0370' && ch <= '\u037D' || ch >= '\u037F' && ch <= '\u1FFF' || ch >= '\u200C' && ch <= '\u200D' || ch >= '\u2070' && ch <= '\u218F' || ch >= '\u2C00' && ch <= '\u2FEF' || ch >= '\u3001' && ch <= '\uD7FF' || ch >= '\uF900' && ch <= '\uFDCF' || ch >= '\uFDF0' && ch <= '\uFFFD';
    }

    private static boolean isNameChar(char ch)
    {
        return isNameStartChar(ch) || ch == '-' || ch == '.' || ch >= '0' && ch <= '9' || ch == '\267' || ch >= '\u0300' && ch <= '\u036F' || ch >= '\u203F' && ch <= '\u2040';
    }

    private static boolean isParagraphNode(String nodeName)
    {
        return "".equals(nodeName) || "".equals(nodeName) || "".equals(nodeName) || "".equals(nodeName) || "".equals(nodeName) || "".equals(nodeName) || "".equals(nodeName) || "".equals(nodeName);
    }

    private static boolean isListNode(String nodeName)
    {
        return "".equals(nodeName) || "".equals(nodeName);
    }

    public MarkupWriter getWriter()
    {
        return writer;
    }

    /**
     * Sets the writer's new-line-on-start flag before opening; writeElementName alone opens with
     * whatever the flag currently is.
     */
    public void writeStartElement(String name)
    {
        writer.setNewLineOnStart(true);
        writeElementName(name);
    }

    /**
     * Closes the innermost element still open in the writer, ends the document and closes the
     * writer. The name stack is neither popped nor checked here.
     */
    public void finish()
    {
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.close();
    }

    public void writeElementName(String name)
    {
        writer.writeStartElement(name);
        pushName(name);
    }

    public void writeEndElement()
    {
        // A null name pops without any comparison, so whichever element is innermost gets closed.
        popName(null);
        writer.writeEndElement();
    }

    public void writeEndElement(String name)
    {
        popName(name);
        writer.writeEndElement();
    }

    /**
     * Pops like writeEndElement, but closes with writeFullEndElement.
     */
    public void writeEmptyElement()
    {
        popName(null);
        writer.writeFullEndElement();
    }

    public void writeEmptyElement(String name)
    {
        popName(name);
        writer.writeFullEndElement();
    }

    public void writeRawText(String text)
    {
        writer.writeRaw(text);
    }

    public void writeElement(String name)
    {
        writeElement(name, (String)null);
    }

    public void writeElement(String name, String value)
    {
        writeElementName(name);
        writeText(value);
        writeEndElement();
    }

    public void writeElementIfNotEmpty(String name, String value)
    {
        if(MathUtil.isNotEmpty(value))
            writeElement(name, value);
    }

    public void writeListElement(String name, ByteArrayBox values)
    {
        // Writes only when the box holds more than one value; the element text is getValue
        // formatted as an int.
        if(values.getCount() > 1)
            writeElement(name, LocaleFormatter.formatInt(values.getValue()));
    }

    public void writeElement(String name, int value)
    {
        writeElement(name, LocaleFormatter.formatInt(value));
    }

    public void writeText(String text)
    {
        writer.writeString(escapeXml(text));
    }

    public void writeAttribute(String name, String value)
    {
        writer.writeAttributeString(name, escapeXml(value));
    }

    public void writeBinary(Stream stream)
    {
        // A MemoryStream2 hands over its internal buffer, avoiding a copy. In both branches only
        // the first getLength() bytes are encoded.
        MemoryStream2 ms = ValueConverter.castTo(stream, MemoryStream2.class);
        if(ms != null)
        {
            writeBase64(ms.getBuffer(), 0, (int)stream.getLength());
        } else
        {
            byte data[] = MathUtil.readAllBytes(stream);
            writeBase64(data, 0, (int)stream.getLength());
        }
    }

    public void writeBase64(byte buffer[], int index, int count)
    {
        // Each slice of up to 76 Base64 characters is written as text followed by a CRLF
        // whitespace node, including after the last slice. For example, 114 bytes give 152
        // characters, written as two lines. A count of 0 writes nothing.
        Base64Encoder encoder = new Base64Encoder(buffer, index, count);
        while(!encoder.hasMore())
        {
            writeText(encoder.nextChunk());
            writer.writeWhitespace("\r\n");
        }
    }

    public String escapeXml(String attrValue, boolean replace)
    {
        if(!containsInvalidChars(attrValue))
            return attrValue;
        buffer.setLength(0);
        for(int i = 0; i < attrValue.length(); i++)
        {
            char ch = attrValue.charAt(i);
            if(isXmlChar(ch))
                buffer.append(ch);
            else
            if(replace)
                buffer.append("");
        }

        return buffer.toString();
    }

    public String escapeXml(String attrValue)
    {
        return escapeXml(attrValue, false);
    }

	private void initNameStack()
    {
		elementNames = new GenericList<>();
    }

    private void pushName(String name)
    {
        elementNames.push(name);
    }

    private void popName(String name)
    {
        // Every end method calls popName before the writer, so an empty stack or a mismatch throws
        // before any tag is closed.
        if(elementNames.size() <= 0)
            throw new InvalidOperationException2("Stack of names empty.");
        Object top = elementNames.pop();
        // When a name is given, the popped name decides the rule. If it is a paragraph node, the
        // given name must also be one; if it is a list node, the given name must also be one;
        // otherwise the two must match exactly. The popped entry stays removed even when the check
        // throws.
        if(MathUtil.isNotEmpty(name))
        {
            String topName = (String)top;
            if(isParagraphNode(topName))
            {
                if(!isParagraphNode(name))
                    throw new InvalidOperationException2(StringHelper.concat5(new String[] {
                        "DebugOneOfParagraphMatchingNodes ", name
                    }));
            } else
            if(isListNode(topName))
            {
                if(!isListNode(name))
                    throw new InvalidOperationException2(StringHelper.concat5(new String[] {
                        "DebugOneOfListMatchingNodes ", name
                    }));
            } else
            if(! StringHelper.isEqualOrdinal(topName, name))
                throw new InvalidOperationException2(StringHelper.concat5(new String[] {
                    "Closing tag does not match expected ", topName, " ", name
                }));
        }
    }

    private final MarkupWriter writer;
    private final TextBuilder buffer;
	/**
	 * Names of the currently open elements, innermost on top.
	 */
	private GenericList<String> elementNames;
}
