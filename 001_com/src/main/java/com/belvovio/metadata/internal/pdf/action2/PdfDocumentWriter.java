/*
 * Rebuilds a PDF file from an XML description: a document element with a version, an objects list
 * of object elements with id and gen attributes and one value child each, and a trailer holding a
 * dictionary. Objects are written in document order while their byte offsets are recorded. A
 * cross-reference table is then built from those offsets, followed by the trailer, startxref and
 * end marker. Values are written recursively by element name, and stream data held as Base64 text
 * is decoded and written as raw bytes straight to the output stream.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

import java.util.Iterator;

/// <summary>
/// Writes a PDF file from its XML representation.
/// </summary>
class PdfDocumentWriter
{
    private StreamWriter2 writer;

    private Stream output;

    private Stream input;

    /**
     * Byte offset of each written object, keyed by object number; entry 0 is added only when the
     * xref is written.
     */
    private Dictionary2<Integer, Long> offsets;

    private Dictionary2<Integer, Integer> generations;

    /**
     * Highest object number seen, -1 before any object; it bounds the xref loop.
     */
    private int maxObjectNumber = -1;

    /**
     * Element names in the order matching the case numbers of writeValue, so the list and the
     * switch must change together.
     */
    private static final AttributeNameSet typeNames = new AttributeNameSet("num", "string", "name", "dict", "arr", "ref", "stream", "bool", "null");

    public PdfDocumentWriter(Stream input, Stream output)
    {
        this.input = input;
        this.output = output;
        this.writer = new StreamWriter2(output);
    }

    public final void write()
    {
        offsets = new Dictionary2<>();
        generations = new Dictionary2<>();

        PdfReader reader = new PdfReader();
        reader.load(this.input);
        XmlElement document = reader.selectSingleNode("document");

        // Header line, for example %PDF-1.7 when the version attribute is 1.7.
        writer.writeLine(StringHelper.concat(new String[]{"%PDF-", document.getAttributes().getItem("version").getNodeValue()}));

        Iterator iterator = reader.selectNodes("document/objects/object").iterator();
        try
        {
            while (iterator.hasNext())
            {
                XmlElement obj = (XmlElement) iterator.next();
                // Flushing before reading the output position makes buffered text count, so the
                // recorded offset is where this object's header line starts.
                writer.flush();

                int id = IntFormatter.parse(obj.getAttributes().getItem("id").getNodeValue());
                int gen = IntFormatter.parse(obj.getAttributes().getItem("gen").getNodeValue());

                if (maxObjectNumber < id)
                {
                    maxObjectNumber = id;
                }

                // A repeated id overwrites the earlier offset and generation, so only the last
                // copy is listed in the xref.
                offsets.set_Item(id, output.getPosition());
                generations.set_Item(id, gen);

                writeIndirectObject(obj);
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // The startxref value is the position taken before this line is written, so it is the
        // offset of the "xref" keyword.
        writer.flush();

        long position = output.getPosition();
        writer.writeLine("xref");

        writeXref();

        writer.writeLine("trailer");
        // The trailer element's first child is the dictionary element, whose entries become the
        // trailer dictionary.
        writeDictionary(reader.selectSingleNode("document/trailer").getFirstChild());

        writer.writeLine("startxref");
        writer.writeLine(position);

        writer.writeLine("%%EOF");
        writer.flush();
    }

    // Writes one xref subsection for each run of consecutive object numbers.
    private void writeXref()
    {
        // Object 0 heads the free list with offset 0 and generation 65535, and it is the only
        // entry marked f.
        offsets.set_Item(0, 0L);
        generations.set_Item(0, 65535);

        // Each pass writes one subsection starting at start. With objects 1, 2, 3 and 5 (max 5),
        // the first pass counts up to 4 and writes header 0 4 for entries 0 to 3. The gap skip
        // then moves num from 4 to 5, and the second pass writes 5 1.
        for (int num = 1, start = 0; num <= maxObjectNumber; )
        {
            while (offsets.containsKey(num) && num <= maxObjectNumber)
            {
                num++;
            }

            writer.writeLine(StringHelper.format("{0} {1}", new Object[]{start, num - start}));

            for (int i = start; i < num; i++)
            {
                // Offsets are zero-padded to ten digits and generations to five, giving lines such
                // as 0000000015 00000 n.
                writer.writeLine(StringHelper.format("{0,10:0000000000} {1,5:00000} {2}", new Object[]{offsets.get_Item(i), generations.get_Item(i), i == 0 ? "f" : "n"}));
            }

            // Skips numbers that have no object, stopping at maxObjectNumber so the outer loop
            // still ends.
            while (!offsets.containsKey(num) && num < maxObjectNumber)
            {
                num++;
            }

            start = num;
        }
    }

    private void writeIndirectObject(XmlElement element)
    {
        String id = element.getAttributes().getItem("id").getNodeValue();
        String number = element.getAttributes().getItem("gen").getNodeValue();

        writer.writeLine(StringHelper.format("{0} {1} obj", new Object[]{id, number}));

        // The object's first child element holds its value.
        writeValue(element.getFirstChild());

        writer.writeLine("endobj");
        writer.flush();
    }

    private void writeValue(XmlElement value)
    {
        // Dispatches on the element name; the case numbers are positions in typeNames.
        switch (typeNames.indexOf(value.getName())){
            case 0:
            {
                writeNumber(value);
            }break;
            case 1:
            {
                writeString(value);
            }break;
            case 2:
            {
                writeName(value);
            }break;
            case 3:
            {
                writeDictionary(value);
            }break;
            case 4:
            {
                writeArray(value);
            }break;
            case 5:
            {
                writeReference(value);
            }break;
            case 6:
            {
                writeStream(value);
            }break;
            case 7:
            {
                writeBoolean(value);
            } break;
            case 8:
            {
                writeNull(value);
            }break;
        }
    }

    private void writeBoolean(XmlElement element)
    {
        // The text is copied as it stands, so it must already be in PDF syntax such as true or
        // false.
        writer.write(element.getFirstChild().getInnerText());
    }

    private void writeNull(XmlElement element)
    {
        writer.write("null");
    }

    private void writeNumber(XmlElement element)
    {
        // Number text is also copied as it stands, for example 3.5.
        writer.write(element.getFirstChild().getInnerText());
    }

    private void writeName(XmlElement element)
    {
        // The name text follows a slash as it stands, giving for example /Type.
        writer.write(StringHelper.concat(new String[]{"/", element.getFirstChild().getInnerText()}));
    }

    /**
     * Writes the child text between parentheses as it stands. An element with no child writes
     * an empty string "()".
     */
    private void writeString(XmlElement element)
    {
        String s = "";
        if (element.getFirstChild() != null)
            s = element.getFirstChild().getInnerText();
        writer.write(StringHelper.concat(new String[]{"(", s, ")"}));
    }

    private void writeStream(XmlElement element)
    {
        // The stream's entry children become its dictionary, and writeDictionary skips the other
        // children such as the data text. Its line end puts the stream keyword on the next line.
        writeDictionary(element);

        writer.writeLine("stream");
        // The last child's text holds the data in Base64 and is decoded back to raw bytes.
        byte[] bytes = ObjectConverter.decodeBase64(element.getLastChild().getInnerText());
        // Flushing first keeps the buffered dictionary text ahead of the bytes written directly to
        // output.
        writer.flush();
        output.write(bytes, 0, bytes.length);
        writer.writeLine("endstream");
    }

    private void writeDictionary(XmlElement element)
    {
        writer.write("<<");

        Iterator iterator = element.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                XmlElement entry = (XmlElement) iterator.next();
                // Only children named entry are written; each becomes its key attribute as a name,
                // followed by its value.
                if ("entry".equals(entry.getName()))
                {
                    writer.write(StringHelper.concat(new String[]{" /", entry.getAttributes().getItem("key").getNodeValue(), " "}));
                    writeValue(entry.getFirstChild());
                }
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        writer.write(">>");
        writer.endLine();
    }

    private void writeArray(XmlElement element)
    {
        writer.write("[");

        Iterator iterator = element.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                XmlElement entry = (XmlElement) iterator.next();
                // Items follow document order, each value followed by a space.
                writeValue(entry.getFirstChild());
                writer.write(" ");
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        writer.write("]");
        writer.endLine();
    }

    private void writeReference(XmlElement element)
    {
        String id = element.getAttributes().getItem("id").getNodeValue();
        String number = element.getAttributes().getItem("gen").getNodeValue();

        // Writes an indirect reference such as 12 0 R, with a trailing space as separator.
        writer.write(StringHelper.format("{0} {1} R ", new Object[]{id, number}));
    }
}
