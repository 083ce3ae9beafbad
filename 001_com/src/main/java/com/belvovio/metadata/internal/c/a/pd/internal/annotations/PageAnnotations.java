/*
 * Reads a list of page locations from an XML entry inside a zip archive. open finds the entry and
 * owns its stream. load parses the stream with PdfReader and picks the first top-level element
 * named Annotations. fromNode and fillPages then turn that element's Page children into
 * PageLocation objects through PageLocation.parse. Name matching is case-insensitive everywhere,
 * and each iterator is disposed when it is Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotations;

import com.belvovio.metadata.internal.c.a.pd.internal.zip.environment;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ArchiveEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class PageAnnotations {
    /**
     * Filled by fillPages with one entry per Page child, in document order. It is an empty array,
     * not null, when the element has no Page children.
     */
    private PageLocation[] pages;

    public final PageLocation[] getPages() {
        return pages;
    }

    final void setPages(PageLocation[] value) {
        pages = value;
    }

    /**
     * Returns null when findEntry finds no matching entry, and also when the entry holds no
     * Annotations element. The stream is disposed in every case, even if parsing throws.
     */
    public static PageAnnotations open(ZipArchive archive, String rootPath, String... entryNames) {
        ArchiveEntry entry = GeometryParser.findEntry(archive, rootPath, entryNames);
        if (entry == null) {
            return null;
        }

        environment stream = entry.openStream();
        try {
            return load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    static PageAnnotations load(Stream stream) {
        PdfReader reader = new PdfReader();
        reader.load(stream);

        {
            // Only top-level nodes are searched, so an Annotations element nested deeper is not
            // found. The first match is returned and any later ones are ignored.
            Iterator iterator = reader.getNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    XmlElement element = (XmlElement) iterator.next();
                    // 5: ordinal, case-insensitive comparison
                    if (StringHelper.isEqualWithComparison(element.getLocalName(), "Annotations",
                            (short) 5)) {
                        return fromNode(element);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return null;
    }

    static PageAnnotations fromNode(XmlElement e) {
        PageAnnotations result = new PageAnnotations();
        fillPages(e, result);
        return result;
    }

    private static void fillPages(XmlElement node, PageAnnotations result) {
        GenericList pages = new GenericList();

        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                // Children with any other name are skipped. For example, three Page children plus
                // one other element give a result of three locations.
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "Page", (short) 5)) {
                    pages.addItem(PageLocation.parse(child));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        result.setPages((PageLocation[]) pages.toArray(new PageLocation[0]));
    }
}
