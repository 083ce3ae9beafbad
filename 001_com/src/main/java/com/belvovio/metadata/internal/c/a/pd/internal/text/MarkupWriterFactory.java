/*
 * Static factories that build and configure markup writers, XML writers and serializers, and text
 * readers, plus a helper that selects nodes from a XamlElement with optional namespace prefixes.
 * No created object is kept by the factory, so the caller holds the only reference and decides
 * when to release it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.NamespaceContext;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.SerializerConfig;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.TextTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriterSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

import java.util.Iterator;
import java.util.Map;

public class MarkupWriterFactory {
    private MarkupWriterFactory() {
    }

    public static MarkupWriter createLineWriter(Stream stream, CodePageEncoding codePageEncoding) {
        StreamWriter2 streamWriter = new StreamWriter2(stream, codePageEncoding);
        // Line endings are always CRLF, whatever the platform default.
        streamWriter.setNewLine("\r\n");
        return new MarkupWriter(streamWriter);
    }

    public static XmlWriter createWriter(Stream stream) {
        XmlWriter xmlWriter = new XmlWriter(stream);
        // Settings are explicitly set to null after construction.
        xmlWriter.setSettings((XmlWriterSettings) null);
        return xmlWriter;
    }

    /**
     * Each map entry is registered with addNamespace as key then value, and a null map registers
     * none. The config shares the TextTarget with the namespace context. The writer is built from
     * str with 9.
     */
    public static XmlWriter createSerializer(String str, Map<String, String> map) {
        TextTarget textTarget = new TextTarget();
        NamespaceContext namespaceContext = new NamespaceContext(textTarget);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                namespaceContext.addNamespace(entry.getKey(), entry.getValue());
            }
        }
        SerializerConfig serializerConfig = new SerializerConfig(textTarget, namespaceContext, null, 1);
        XmlWriter xmlWriter = new XmlWriter(str, 9, serializerConfig);
        xmlWriter.setSettings((XmlWriterSettings) null);
        return xmlWriter;
    }

    /**
     * The detection flag is set before open so it is in effect when str is opened.
     */
    public static PdfReader createTextWriter(String str, boolean detectEncoding) {
        PdfReader pdfReader = new PdfReader();
        pdfReader.setDetectEncoding(detectEncoding);
        pdfReader.open(str);
        return pdfReader;
    }

    /**
     * Like createTextWriter, but for a stream and with encoding detection always on.
     */
    public static PdfReader openTextStream(Stream stream) {
        PdfReader pdfReader = new PdfReader();
        pdfReader.setDetectEncoding(true);
        pdfReader.open(stream);
        return pdfReader;
    }

    public static String getText(PdfReader textReader) {
        return textReader.readText();
    }

    public static void setOutputStream(PdfReader textReader, Stream stream) {
        textReader.setOutput(stream);
    }

    /**
     * Saves a newly built reader, with null settings, to str.
     */
    public static void writeTextFile(String str) {
        PdfReader pdfReader = new PdfReader();
        pdfReader.setSettings((XmlWriterSettings) null);
        pdfReader.saveTo(str);
    }

    /**
     * A null map uses the plain selectNodes overload. Each hit is cast to XmlElement, so a
     * non-element node throws ClassCastException. No matches gives an empty list.
     */
    public static IGenericList<XmlElement> loadEntries(XamlElement xamlDocument, String str, Map<String, String> map) {
        GenericList genericList = new GenericList();
        Iterable xmlNodes = map != null ? xamlDocument.selectNodes(str, getContext(map)) : xamlDocument.selectNodes(str);
        Iterator it = xmlNodes.iterator();
        while (it.hasNext()) {
            genericList.addItem((Object) (XmlElement) it.next());
        }
        return genericList;
    }

    /**
     * Builds a namespace context over its own TextTarget from every map entry. The caller must
     * pass a non-null map.
     */
    private static NamespaceContext getContext(Map<String, String> map) {
        NamespaceContext namespaceContext = new NamespaceContext(new TextTarget());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            namespaceContext.addNamespace(entry.getKey(), entry.getValue());
        }
        return namespaceContext;
    }
}
