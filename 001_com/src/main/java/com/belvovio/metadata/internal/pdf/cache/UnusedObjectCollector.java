/*
 * Moves cross-reference entries for non-stream objects into new object streams, in batches.
 * collectUnusedObjects first builds a set of excluded numbers: the catalog's Root, optionally the
 * encryption dictionary and every page, the info dictionary, and any indirect Length objects of
 * streams. It then resolves every remaining eligible entry and keeps the non-stream objects, keyed
 * by object number. packObjectStreams consumes that list, adding each object to a fresh object
 * stream and marking its entry with that stream's number.
 */
package com.belvovio.metadata.internal.pdf.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.compression.ObjectStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.document.environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.PageTreeCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Trailer;
import com.belvovio.metadata.internal.c.a.pd.internal.security.EncryptionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.IndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ObjectStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.IndexedEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.XrefTable;

import java.util.HashSet;

class UnusedObjectCollector {
    private final EngineContext xref;
    /**
     * The dictionary returned by the trailer's getCatalog. Root is read from it.
     */
    private final PdfDictionary catalog;
    /**
     * Capped at 100 by the constructor. For example, 250 becomes 100 and 40 stays 40.
     */
    private final int batchSize;
    private final environment document;

    public UnusedObjectCollector(environment doc) {
        this(doc, 100);
    }

    public UnusedObjectCollector(environment doc, int batchSize) {
        if (doc == null) {
            throw new ArgumentNullException3("doc");
        }
        this.batchSize = (batchSize > 100) ? 100 : batchSize;
        this.document = doc;
        this.xref = doc.getContext();
        this.catalog = ValueConverter.castTo(doc.getEngine().getTrailer(), Trailer.class).getCatalog();
    }

    public final void packObjectStreams() {
        // Marks the trailer dirty before any cross-reference entry changes.
        this.document.getEngine().getTrailer().setDirty(true);
        XrefTable xrefTable = this.xref.getXrefTable();
        GenericList<IndexedEntry> xrefEntries = collectUnusedObjects(document.isIncludePages());
        int index = 0;
        // Each outer pass creates one object stream and fills it with up to batchSize objects. For
        // example, 250 entries at 100 give streams of 100, 100 and 50. An empty list creates no
        // stream.
        while (index < xrefEntries.size()) {
            int streamNumber = 0;
            // receives the number of the new object stream
            int[] streamNumberOut = {streamNumber};
            ObjectStream objectStream = ObjectStreams.createObjectStream(xref, streamNumberOut);
            streamNumber = streamNumberOut[0];
            for (int i = 0; i < this.batchSize; i++) {
                objectStream.add(xrefTable.resolve(xrefEntries.get_Item(index)));
                // Marking the entry as in a stream makes any later collectUnusedObjects call skip
                // it.
                xrefEntries.get_Item(index).setInStream(true);
                xrefEntries.get_Item(index).setStreamNumber(streamNumber);
                index++;
                // Ends a partly filled last batch once the list is used up.
                if (index == xrefEntries.size())
                    break;
            }
            xrefTable.addStream(objectStream);
        }
    }

    public final GenericList<IndexedEntry> collectUnusedObjects(boolean includePages) {
        Dictionary2<Integer, IndexedEntry> unusedObjects = new Dictionary2();
        HashSet<Integer> usedObjectNumbers = new HashSet();
        // Without an indirect Root, nothing is excluded for it and no pages are collected.
        IndirectObject root = catalog.getObject("Root").getIndirect();
        if (root != null) {
            usedObjectNumbers.add(root.getObjectNumber());
        }
        // add all pages in the page tree
        if (includePages) {
            EncryptionRef encryptionRef = this.document.getEngine().getTrailer().getEncrypt();
            if (encryptionRef != null) {
                usedObjectNumbers.add(encryptionRef.getIndirect().getObjectNumber());
            }
            GenericList<PdfDictionary> pages = new GenericList();
            if (root != null) {
                GenericList<PdfDictionary>[] argPages = new GenericList[]{pages};
                // PageTreeCollector fills the list through the one-element array, starting from
                // Root's Pages dictionary.
                PageTreeCollector.collectPages(root.asDictionary().getObject("Pages").asDictionary(), argPages);
                pages = argPages[0];
            }
            for (PdfDictionary pdfDictionary : pages) {
                usedObjectNumbers.add(pdfDictionary.getReference().getObjectNumber());
            }
        }
        // add info dict
        PdfDictionary info = (this.document.getEngine().getTrailer()).getInfo();
        if (info != null && info.getIndirect() != null) {
            usedObjectNumbers.add(info.getIndirect().getObjectNumber());
        }
        for (Object xrefEntry : this.xref.getXrefTable().getEntries()) {
            IndexedEntry entry = (IndexedEntry) xrefEntry;
            // already processed in another container
            if (entry.isInStream() || entry.getStreamNumber() != 0)
                continue;
            if (entry.getType() == 1)
                continue;
            if (entry.getStreamIndex() != 0 || usedObjectNumbers.contains(entry.getObjectNumber()))
                continue;

            IndirectObject o = this.xref.getXrefTable().resolve(entry);

            // Streams are never packed. When a stream's Length is indirect, that number is
            // excluded and removed if it was already kept, which covers a Length object listed
            // before its stream. One listed after its stream is caught by the excluded-set check.
            if (o != null && o.getStreamInfo().isStream()) {
                // streams are not packed; an indirect Length object of a stream is kept out as well
                PdfDictionary streamInfo = o.asDictionary();
                if (streamInfo != null) {
                    if (streamInfo.hasKey("Length") && streamInfo.get("Length").isIndirect()) {
                        int noLengthObj = streamInfo.get("Length").getIndirect().getObjectNumber();
                        usedObjectNumbers.add(noLengthObj);
                        unusedObjects.removeItemByKey(noLengthObj);
                    }
                }
            } else {
                // Keyed by object number, so each object is listed once.
                unusedObjects.set_Item(o.getObjectNumber(), entry);
            }
        }
        return new GenericList<IndexedEntry>(unusedObjects.getValues());
    }
}
