/*
 * Builds XML readers, writers and documents over streams, files and strings, and runs
 * namespace-aware node selection. createFileWriter and selectElements take an ObjectMap of prefix
 * to namespace URI pairs, register each pair on a NamespaceManager, and afterwards dispose the
 * map's iterator if it implements Disposable. Both XML readers and the document loaded by
 * writeString get a null URI resolver.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.NameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlNavigator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlDocumentModel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.NamespaceManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.UriResolverBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlTextReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlTextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Helper class that creates XML readers, writers and documents.
 */
public final class WriterFactory {
    /**
     * Creates the stream writer.
     *
     * @param stream The stream.
     * @param encoding The encoding.
     * @return The XML writer over a stream writer that uses CRLF line endings.
     */
    public static XmlTextWriter createStreamWriter(DataStream stream, CodePageEncoding encoding) {
        StreamWriter2 w = new StreamWriter2(stream, encoding);
        // Sets CRLF as the line terminator of the underlying stream writer.
        w.setNewLine("\r\n");
        return new XmlTextWriter(w);
    }

    public static XmlTextReader createStreamWriter(DataStream stream) {
        // Wraps the stream in an XmlTextReader whose URI resolver is then set to null.
        XmlTextReader w = new XmlTextReader(stream);
        w.setResolver((UriResolverBase)null);
        return w;
    }

    /**
     * Creates a reader over the file at path whose parser context already has the given namespaces
     * bound when reading begins; a null map leaves the namespace manager empty. The namespace
     * manager and the context share one name table.
     */
    public static XmlTextReader createFileWriter(String path, ObjectMap attributes) {
        NameTable settings = new NameTable();
        NamespaceManager xmlWriter = new NamespaceManager(settings);
        if (attributes != null) {
            {
                Iterator iterator = attributes.iterator();
                try {
                    while (iterator.hasNext()) {
                        AttributeEntry pair = (AttributeEntry) iterator.next();
                        {
                            // Keys and values are cast to String, so a map holding any other type
                            // throws ClassCastException.
                            xmlWriter.addNamespace((String) pair.getKey(), (String) pair.getValue());
                        }
                    }
                } finally {
                    // The iterator is disposed in finally whether or not the loop completes, but
                    // only if it implements Disposable.
                    if (ValueConverter.tryCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        ParserContext writer = new ParserContext(settings, xmlWriter, null, 1);
        XmlTextReader result = new XmlTextReader(path, 9, writer);
        result.setResolver((UriResolverBase)null);
        return result;
    }

    /**
     * Creates the string writer.
     *
     * @param str The string.
     * @param disposeStream if set to <c>true</c> [dispose stream].
     */
    public static XmlDocumentModel createStringWriter(String str, boolean disposeStream) {
        // Parses str as XML text; disposeStream is stored on the document before parsing.
        XmlDocumentModel result = new XmlDocumentModel();
        result.setDisposeStream(disposeStream);
        result.loadText(str);
        return result;
    }

    public static XmlDocumentModel createStringWriter(DataStream stream) {
        XmlDocumentModel result = new XmlDocumentModel();
        // This stream variant always sets disposeStream to true before loading.
        result.setDisposeStream(true);
        result.load(stream);
        return result;
    }

    public static void writeString(String str) {
        // Loads the file at the path in str into a new document with no URI resolver; the document
        // is not returned.
        XmlDocumentModel w = new XmlDocumentModel();
        w.setResolver((UriResolverBase)null);
        w.loadFile(str);
    }

    public static void setStream(XmlDocumentModel w, DataStream stream) {
        w.save(stream);
    }

    public static String getString(XmlDocumentModel w) {
        return w.getText();
    }

    /**
     * Evaluates the expression on the navigator, binding the map's prefixes through a new
     * NamespaceManager when the map is non-null. Every matched node is copied into a new list in
     * selection order, and no matches give an empty list.
     */
    public static ElementList selectElements(XmlNavigator navigator, String expression, ObjectMap attributes) {
        XmlNodeList nodes;
        if (attributes != null) {
            NamespaceManager m = new NamespaceManager(new NameTable());
            {
                Iterator iterator = attributes.iterator();
                try {
                    while (iterator.hasNext()) {
                        AttributeEntry pair = (AttributeEntry) iterator.next();
                        {
                            m.addNamespace((String) pair.getKey(), (String) pair.getValue());
                        }
                    }
                } finally {
                    if (ValueConverter.tryCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            nodes = navigator.selectNodes(expression, m);
        } else {
            nodes = navigator.selectNodes(expression);
        }

        ObjectList result = new ObjectList<>();
        {
            Iterator iterator = nodes.iterator();
            try {
                while (iterator.hasNext()) {
                    XmlNode node = (XmlNode) iterator.next();
                    {
                        result.addItem(node);
                    }
                }
            } finally {
                if (ValueConverter.tryCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return result;
    }


    private WriterFactory() {
    }
}
