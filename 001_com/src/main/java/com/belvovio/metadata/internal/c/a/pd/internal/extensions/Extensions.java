/*
 * Loads an extension list from a zip entry, a stream or an XML element; each entry point narrows
 * the input and hands it to the next. The archive variant finds the entry and opens it, the stream
 * variant parses XML and finds the first top-level Extensions element, and the element variant
 * turns each Extension child into an AppInfo through AppInfo.read. Missing entries or a missing
 * root element make the method return null instead of throwing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.packaging.EntryLocator;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.archive.ArchiveEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.archive.EntryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.archive.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Iterator;

class Extensions {
    private AppInfo[] extensions;

    final AppInfo[] getExtensions() {
        return this.extensions;
    }

    final void setExtensions(AppInfo[] value) {
        this.extensions = value;
    }

    /**
     * Returns null when EntryLocator finds no entry for the name and relation arguments; otherwise
     * the opened stream is disposed in the finally block, whether parsing succeeds or throws.
     */
    static Extensions read(ZipArchive archive, String entryName, String... rels) {
        ArchiveEntry entry = EntryLocator.findEntry(archive, entryName, rels);
        if (entry == null)
            return null;
        EntryStream entryStream = entry.openStream();
        try {
            return read(entryStream);
        } finally {
            if (entryStream != null)
                entryStream.dispose();
        }
    }

    /**
     * Loads the whole stream into an XmlDocument, then walks the top-level nodes until one has
     * local name Extensions; when the nodes run out, null is returned.
     */
    static Extensions read(Stream stream) {
        XmlDocument xmlDocument = new XmlDocument();
        xmlDocument.load(stream);
        Iterator xi = xmlDocument.getChildNodes().iterator();
        try {
            XmlElement xE;
            do {
                if (!xi.hasNext())
                    return null;
                xE = (XmlElement) xi.next();
            } while (!StringHelper.isEqualWithComparison(xE.getLocalName(), "Extensions", (short) 5));
            // Only the first matching root is read; any later Extensions nodes are ignored.
            return read(xE);
        } finally {
            if (ValueConverter.isInstanceOf(xi, Disposable.class))
                ((Disposable) xi).dispose();
        }
    }

    static Extensions read(XmlElement xElement) {
        Extensions extensions = new Extensions();
        readExtensions(xElement, extensions);
        return extensions;
    }

    /**
     * Only children named Extension are kept, each parsed by AppInfo.read in document order; an
     * element without any gives a zero-length array, not null.
     */
    private static void readExtensions(XmlElement xElement, Extensions extensions) {
        GenericList list = new GenericList();
        Iterator xi = xElement.getChildNodes().iterator();
        try {
            while (true) {
                if (!xi.hasNext())
                    break;
                XmlElement xC = (XmlElement) xi.next();
                if (StringHelper.isEqualWithComparison(xC.getLocalName(), "Extension", (short) 5))
                    list.addItem(AppInfo.read(xC));
            }
        } finally {
            if (ValueConverter.isInstanceOf(xi, Disposable.class))
                ((Disposable) xi).dispose();
        }
        extensions.setExtensions((AppInfo[]) list.toArray(new AppInfo[0]));
    }
}
