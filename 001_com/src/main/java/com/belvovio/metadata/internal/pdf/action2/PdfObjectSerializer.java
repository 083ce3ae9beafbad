/*
 * Turns the objects of a loaded PDF document into an XML tree and saves it to a stream. write
 * walks the cross-reference table, skips empty entries and object streams, and adds one object
 * element per remaining indirect object, then adds the first trailer's dictionary. writeValue
 * recurses through each value and chooses an element by the first type test that succeeds. The
 * tree therefore uses the element names dict, arr, entry, ref, stream, num, string, name, bool and
 * null, with stream data stored as Base64 text.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.xref.CrossRefTable;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.IndexedEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfNull;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.TrailerEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

import java.util.Iterator;

/// <summary>
/// Serializes the objects of a PDF document into an XML representation.
/// </summary>
class PdfObjectSerializer
{
    private PdfDocument2 document;

    private Stream output;

    public PdfObjectSerializer(PdfDocument2 doc, Stream stream)
    {
        document = doc;
        output = stream;
    }

    private boolean isObjectStream(PdfIndirectObject io)
    {
        // True only for a stream whose dictionary has a Type entry that is a name equal to ObjStm;
        // each failed step falls through to false.
        if (io.asStreamDictionary() != null)
        {
            if (io.asStreamDictionary().containsKey("Type"))
            {
                if (io.asStreamDictionary().get("Type").asName() != null)
                {
                    if ("ObjStm".equals(io.asStreamDictionary().get("Type").asName().getName()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void write()
    {
        PdfReader reader = new PdfReader();
        // The XML declaration states version 1.0 and utf-8 encoding.
        reader.appendChild((XmlElement)reader.createXmlDeclaration("1.0", "utf-8", null));

        XmlElement document = reader.createElement("document");
        reader.appendChild(document);

        XmlAttributeNode attr = reader.createAttribute("version");
        // The version attribute becomes the %PDF- header when PdfDocumentWriter turns the XML back
        // into PDF.
        attr.setNodeValue(this.document.getVersion());
        document.getAttributes().append(attr);

        XamlElement objects = reader.createElement("objects");
        document.appendChild(objects);

        // The cast to CrossRefTable gives access to the indexed entries and their objects.
        CrossRefTable table = ValueConverter.castTo(this.document.engine.getFile().getXrefTable(), CrossRefTable.class);
        // The bound is inclusive; indexes whose entry or object is null are skipped, and object
        // streams are left out.
        for (int i = 0; i <= table.getXrefCount(); i++)
        {
            IndexedEntry entry = table.getEntry(i, 0);
            if (entry != null)
            {
                PdfIndirectObject io = table.getObject(entry);
                if (io != null && !isObjectStream(io))
                {
                    writeObject(objects, io);
                }
            }
        }

        XamlElement trailer = reader.createElement("trailer");
        document.appendChild(trailer);
        // Only the first trailer of the document structure is written.
        writeDictionary(trailer, ((TrailerEntry)this.document.engine.getDocument().getStructure().getTrailers().get_Item(0)).getObject().asDictionary());

        reader.save(output);
    }

    /**
     * Adds an object element whose id and gen attributes come from the indirect object, with its
     * direct value as the child.
     */
    public final void writeObject(XmlElement parent, PdfIndirectObject io)
    {
        XmlElement element = parent.getOwnerDocument().createElement("object");
        XmlAttributeNode id = parent.getOwnerDocument().createAttribute("id");
        id.setNodeValue(IntFormatter.toString(io.getObjectNumber()));
        XmlAttributeNode gen = parent.getOwnerDocument().createAttribute("gen");
        gen.setNodeValue(IntFormatter.toString(io.getGenerationNumber()));
        element.getAttributes().append(id);
        element.getAttributes().append(gen);

        parent.appendChild(element);

        writeValue(element, io.getDirectObject());
    }

    private void writeValue(XmlElement parent, EngineObject value)
    {
        // The first test that succeeds decides the element. A reference is kept as a ref element
        // instead of being followed, a stream is tested before its stream dictionary, and a value
        // that matches none throws InvalidDataException2.
        if (value.asReference() != null)
        {
            writeReference(parent, value.asReference());
        }
        else if (value.asNumber() != null)
        {
            writeNumber(parent, value.asNumber());
        }
        else if (value.asNull() != null)
        {
            writeNull(parent, value.asNull());
        }
        else if (value.asName() != null)
        {
            writeName(parent, value.asName());
        }
        else if (value.asStream() != null)
        {
            writeStream(parent, value.asStream());
        }
        else if (value.asString() != null)
        {
            writeString(parent, value.asString());
        }
        else if (value.asStreamDictionary() != null)
        {
            // A stream dictionary adds its entry elements straight to the parent, with no dict
            // element around them.
            writeEntries(parent, value.asStreamDictionary());
        }
        else if (value.asDictionary() != null)
        {
            writeDictionary(parent, value.asDictionary());
        }
        else if (value.asArray() != null)
        {
            writeArray(parent, value.asArray());
        }
        else if (value.asBoolean() != null)
        {
            writeBoolean(parent, value.asBoolean());
        }
        else
        {
            throw new InvalidDataException2("Unknown");
        }
    }

    private void writeReference(XmlElement parent, PdfIndirectObject value)
    {
        // Only the target's object and generation numbers are stored; the referenced object is not
        // written here.
        XmlElement element = parent.getOwnerDocument().createElement("ref");
        parent.appendChild(element);

        XmlAttributeNode id = parent.getOwnerDocument().createAttribute("id");
        id.setNodeValue(IntFormatter.toString(value.getObjectNumber()));
        XmlAttributeNode gen = parent.getOwnerDocument().createAttribute("gen");
        gen.setNodeValue(IntFormatter.toString(value.getGenerationNumber()));
        element.getAttributes().append(id);
        element.getAttributes().append(gen);
    }

    private void writeDictionary(XmlElement parent, PdfDictionary value)
    {
        XamlElement dict = parent.getOwnerDocument().createElement("dict");
        parent.appendChild(dict);

        writeEntries(dict, value);
    }

    /**
     * Each key becomes an entry element with a key attribute and the value as its child, in the
     * order the dictionary returns its keys.
     */
    private void writeEntries(XmlElement parent, PdfDictionary value)
    {
        Iterator iterator = value.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                XmlElement entry = parent.getOwnerDocument().createElement("entry");
                parent.appendChild(entry);

                XmlAttributeNode attr = parent.getOwnerDocument().createAttribute("key");
                attr.setNodeValue(key);
                entry.getAttributes().append(attr);

                writeValue(entry, value.get(key));
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeArray(XmlElement parent, PdfArray value)
    {
        XmlElement arr = parent.getOwnerDocument().createElement("arr");
        parent.appendChild(arr);

        // Each item gets an entry element that carries its zero-based position as an index
        // attribute.
        for (int i = 0; i < value.getCount(); i++)
        {
            EngineObject item = value.get(i);

            XmlElement entry = parent.getOwnerDocument().createElement("entry");
            arr.appendChild(entry);

            XmlAttributeNode attr = parent.getOwnerDocument().createAttribute("index");
            attr.setNodeValue(IntFormatter.toString(i));
            entry.getAttributes().append(attr);

            writeValue(entry, item);
        }
    }

    private void writeStream(XmlElement parent, PdfStream value)
    {
        XmlElement element = parent.getOwnerDocument().createElement("stream");
        parent.appendChild(element);

        // Dictionary entries come first and the data text last, which is the order in which
        // PdfDocumentWriter reads a stream element.
        writeEntries(element, value.asDictionary());

        // The whole data stream is read into one buffer sized from its length, then stored as
        // Base64 so binary bytes survive as XML text.
        byte[] bytes = new byte[(int)value.getData().getStream().getLength()];
        value.getData().getStream().read(bytes, 0, bytes.length);

        element.appendChild(parent.getOwnerDocument().createTextNode(ObjectConverter.toBase64String(bytes)));
    }

    private void writeString(XmlElement parent, EngineStreamRef value)
    {
        XmlElement element = parent.getOwnerDocument().createElement("string");
        // The string value is stored as the element's text content.
        element.appendChild(parent.getOwnerDocument().createTextNode(value.getString()));
        parent.appendChild(element);
    }

    private void writeName(XmlElement parent, PdfName value)
    {
        XmlElement element = parent.getOwnerDocument().createElement("name");
        element.appendChild(parent.getOwnerDocument().createTextNode(value.getName()));
        parent.appendChild(element);
    }

    private void writeNumber(XmlElement parent, PdfNumber value)
    {
        XmlElement element = parent.getOwnerDocument().createElement("num");
        // Invariant formatting keeps a dot as the decimal separator whatever the locale, for
        // example 0.5 rather than 0,5.
        element.appendChild(parent.getOwnerDocument().createTextNode(DoubleUtils.toString(value.getValue(), NumberFormatInfo.getInvariantInfo())));
        parent.appendChild(element);
    }

    private void writeNull(XmlElement parent, PdfNull value)
    {
        // Null has no content, only an empty null element.
        parent.appendChild(parent.getOwnerDocument().createElement("null"));
    }

    private void writeBoolean(XmlElement parent, PdfBoolean value)
    {
        XmlElement element = parent.getOwnerDocument().createElement("bool");
        parent.appendChild(element);
        // Lowercase true or false, the same keywords PDF uses, which PdfDocumentWriter copies as
        // they stand.
        element.appendChild(parent.getOwnerDocument().createTextNode(value.getValue() ? "true" : "false"));
    }
}
