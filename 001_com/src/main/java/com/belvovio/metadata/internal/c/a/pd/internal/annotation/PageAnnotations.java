/*
 * Loads a page's annotation list from an XML entry in a zip archive. load locates the entry, opens
 * its stream and passes it to fromStream, which parses the document and hands the first top-level
 * PageAnnot element to fromPage; readAnnotations then builds an Annotation2 for each Annot child.
 * A missing entry or a missing PageAnnot element yields null, whereas a PageAnnot with no Annot
 * children yields an empty array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotation;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryParser;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.EntryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Iterator;

public class PageAnnotations {
    private Annotation2[] annotations;

    public final Annotation2[] getAnnotations() {
        return this.annotations;
    }

    final void setAnnotations(Annotation2[] value) {
        this.annotations = value;
    }

    /**
     * Returns null when findEntry matches nothing; otherwise the entry stream is disposed in
     * finally, even when parsing throws.
     */
    public static PageAnnotations load(ZipArchive archive, String baseKey, String... keys) {
        ZipEntry entry = GeometryParser.findEntry(archive, baseKey, keys);
        if (entry == null) {
            return null;
        } else {
            EntryStream stream = entry.openStream();

            PageAnnotations result;
            try {
                result = fromStream(stream);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }

            return result;
        }
    }

    static PageAnnotations fromStream(Stream stream) {
        PdfReader reader = new PdfReader();
        reader.load(stream);
        // Only the reader's top-level nodes are scanned, so a PageAnnot nested deeper in the
        // document is not found.
        Iterator iterator = reader.getChildNodes().iterator();

        try {
            while(iterator.hasNext()) {
                XmlElement pageAnnotation = (XmlElement)iterator.next();
                if (StringHelper.isEqualWithComparison(pageAnnotation.getName(), "PageAnnot", (short)5)) {
                    PageAnnotations annotations = fromPage(pageAnnotation);
                    // Returning inside the try still runs the finally block, so the iterator is
                    // disposed; any later PageAnnot siblings are ignored.
                    return annotations;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return null;
    }

    static PageAnnotations fromPage(XmlElement xmlElement) {
        PageAnnotations pageAnnotations = new PageAnnotations();
        readAnnotations(xmlElement, pageAnnotations);
        return pageAnnotations;
    }

    private static void readAnnotations(XmlElement xmlElement, PageAnnotations pageAnnotations) {
        List<Annotation2> annotations = new List<>();
        Iterator iterator = xmlElement.getChildNodes().iterator();

        try {
            while(iterator.hasNext()) {
                XmlElement element = (XmlElement)iterator.next();
                // Children other than Annot are skipped, and the resulting array keeps the
                // document order of the Annot elements.
                if (StringHelper.isEqualWithComparison(element.getName(), "Annot", (short)5)) {
                    annotations.addItem(Annotation2.read(element));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        pageAnnotations.setAnnotations((Annotation2[])annotations.toArray(new Annotation2[0]));
    }
}
