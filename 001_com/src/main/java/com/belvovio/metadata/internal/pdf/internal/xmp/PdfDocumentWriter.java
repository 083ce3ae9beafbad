/*
 * Writes a whole document to a PdfOutputWriter, with its XMP metadata refreshed first.
 * writeDocument runs the steps in a fixed order. findRootReference frees the entry of the first
 * xref section's xref stream and rewinds the writer. The header is then serialized, and
 * prepareXrefEntries updates the XMP data, writes the writer settings and loads every
 * cross-reference object. Each surviving entry's object is then serialized and its result stored
 * on the entry. Entries that are freed or cannot be loaded are gathered so that createTrailer can
 * drop them before the trailer stream is written last.
 */
package com.belvovio.metadata.internal.pdf.internal.xmp;

import com.belvovio.metadata.internal.core.api.pd.WriteOptions;
import com.belvovio.metadata.internal.core.api.pd.internal.collections.SparseItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.CrossRefTable;
import com.belvovio.metadata.internal.core.api.pd.internal.crossref.IndexedEntry;
import com.belvovio.metadata.internal.core.api.pd.internal.document.DocumentModel;
import com.belvovio.metadata.internal.c.a.pd.internal.document2.PdfDocument;
import com.belvovio.metadata.internal.core.api.pd.internal.objects.ObjectResolver;
import com.belvovio.metadata.internal.core.api.pd.internal.output.PdfOutputWriter;
import com.belvovio.metadata.internal.core.api.pd.internal.runtime.TypeCaster;
import com.belvovio.metadata.internal.core.api.pd.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.IndirectObject;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.ObjectStream;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNull;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.TrailerStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.XRefDocument;
import com.belvovio.metadata.internal.core.api.pd.internal.util.ExceptionLogger;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Writes the document together with its XMP metadata.
/// </summary>
public class PdfDocumentWriter extends XmpMetadataWriterBase {
    private static final Logger logger = ExceptionLogger.getLogger(PdfDocumentWriter.class.getName());

    /**
     * Runs only when the cross-reference cache is disabled. For each object number from 1 up to
     * the xref count that has no generation-0 entry, a PdfIndirectObject holding PdfNull is
     * constructed in the document context; for example, with a count of 5 and entries 1, 2 and 4,
     * objects 3 and 5 are created. Object number 0 is never visited.
     */
    private void fillMissingObjects(DocumentModel document) {
        if (!document.getXref().isCacheEnabled()) {
            for (int objectNumber = 1; objectNumber <= document.getXref()
                    .getXrefCount(); objectNumber++) {
                if (document.getXref().getXrefEntries().find(objectNumber,
                        0) == null) {
                    // - Adding null object for missing entry
                    new PdfIndirectObject(
                            TypeCaster.castTo(document.getContext(), EngineContext.class),
                            objectNumber,
                            0, new PdfNull());
                }
            }
            // Called once, after every gap has been filled.
            document.getXref().getXrefEntries().pruneBuckets();
        }
    }

    @Override
    public void writeDocument(PdfOutputWriter writer, DocumentModel document,
                              WriteOptions options) {
        // save some information from the original document
        int newRootObjectNumber = 0;
        // The one-element array serves as an out parameter for findRootReference, which sets it to
        // -1 when there is no xref stream.
        int[] newRootObjectNumberRef = {newRootObjectNumber};
        findRootReference(writer, document, newRootObjectNumberRef);
        newRootObjectNumber = newRootObjectNumberRef[0];

        ObjectSerializer objectSerializer = ObjectResolver.getSerializer();

        // The header goes out first, at the position findRootReference reset to 0.
        objectSerializer.serialize(writer, document.getHeader());

        // copy all objects which are used
        GenericCollection<IndexedEntry> items = prepareXrefEntries(writer, document);
        GenericList<IndexedEntry> deletedEntryList = new GenericList<IndexedEntry>();
        for (IndexedEntry indexedEntry : items) {
            // Entries that no longer resolve by number and generation, such as the one
            // findRootReference removed, are skipped without being recorded as deleted.
            IndexedEntry entry = document.getXref().getEntry(indexedEntry.getObjectNumber(), indexedEntry.getGeneration());

            if (entry == null)
                continue;

            if (filterEntry(indexedEntry, deletedEntryList)) {
                continue;
            }
            IndirectObject obj = loadObjectSafely(document, indexedEntry);
            if (obj != null) {
                // The value returned by serialize is kept on the entry, so each written object
                // stays linked to its cross-reference entry.
                indexedEntry.setWrittenObject(objectSerializer.serialize(writer, obj));
            } else if (document.isRewriteMode()) {
                deletedEntryList.addItem(indexedEntry);
            }
        }
        // The trailer stream is serialized after all objects, so it is always the last thing
        // written.
        TrailerStream trailerStream = createTrailer(document, deletedEntryList, newRootObjectNumber);
        ObjectResolver.getSerializer().serialize(writer, trailerStream);
    }

    ///<summary> Filters entry, and fills deletedEntryList.</summary>
    private boolean filterEntry(IndexedEntry indexedEntry, GenericList<IndexedEntry> deletedEntryList) {

        // revert a freed entry with generation 65535 and no offset to its original state
        if (indexedEntry.getGeneration() == 0xffff
                && indexedEntry.getState() == 1
                && (indexedEntry.getOffset() == 0L)) {
            indexedEntry.setState(0);
            indexedEntry.setGeneration(0);
        }

        // Because && binds tighter than ||, an entry is skipped if it is compressed with a nonzero
        // stream number, or has state 1, or is object 0. Only the state-1 case is added to the
        // deleted list; for example, a compressed entry in stream 7 is skipped but not recorded.
        if ((indexedEntry.getStreamObjectNumber() != 0) && indexedEntry.isCompressed()
                || indexedEntry.getState() == 1 || indexedEntry.getObjectNumber() == 0) {
            if (indexedEntry.getState() == 1)
                deletedEntryList.addItem(indexedEntry);
            return true;
        }
        return false;
    }

    // Find the object number of the xref stream object of the first xref section,
    // then free its entry
    private void findRootReference(PdfOutputWriter writer, DocumentModel document,
                                   int[] newRootObjectNumber) {
        // -1 marks that no xref stream was found; the value later reaches setStartObjectNumber
        // unchanged.
        newRootObjectNumber[0] = -1;
        // Assumes the model is a PdfDocument and reads only its first xref document.
        XRefDocument trailer =
                (XRefDocument) ((PdfDocument) document).getXrefDocuments()
                        .get_Item(0);
        if (trailer != null && trailer.getXrefStreamObject() != null) {
            newRootObjectNumber[0] = trailer.getXrefStreamObject()
                    .asIndirect().getObjectNumber();
        }

        if (newRootObjectNumber[0] != -1) {
            // The generation-0 entry is marked freed (state 1) and removed from the entry list, so
            // the old xref stream object is not copied.
            IndexedEntry rootIndexedEntry = document.getXref()
                    .getEntry(newRootObjectNumber[0], 0);
            if (rootIndexedEntry != null) {
                rootIndexedEntry.setState(1);
                document.getXref().getXrefEntries().removeEntry(rootIndexedEntry);
            }
        }
        // Rewinds the output so the new file starts at offset 0.
        writer.setPosition(0L, 0);
    }

    private GenericCollection<IndexedEntry> prepareXrefEntries(
            PdfOutputWriter writer, DocumentModel document) {
        if (document.isIncrementalSave() && document.getReleasedReference() != null) {
            // The released reference is marked free only for incremental saves.
            document.getXref().markFree(document.getReleasedReference());
        }
        // XMP data is refreshed and stored in the context before any object is serialized.
        populateXmpMetadata(document);

        writeXmlDocument(writer);

        // This is the same live collection that fillMissingObjects and findRootReference change,
        // so later changes show up in the returned items.
        SparseItemList items = document.getXref().getXrefEntries();

        // Load all objects of the cross reference table before they are enumerated
        loadXrefEntries(document, items);
        // Object streams are loaded after the plain entries, so objects stored inside them exist
        // before enumeration.
        Iterator iterator = document.getXref().collectStreamRefs().iterator();
        while (iterator.hasNext()) {
            IndexedEntry stream = (IndexedEntry) iterator.next();
            ObjectStream objectStream = document
                    .getXref().getObjectStream(stream.getObjectNumber());
            if (objectStream != null)
                objectStream.loadObjects();
        }

        // For fill some missing object.
        fillMissingObjects(document);
        return items;
    }

    private IndirectObject loadObjectSafely(DocumentModel document, IndexedEntry entry) {
        IndirectObject obj = null;
        try {
            // On a RuntimeException the failure is logged, the table is reparsed through
            // CrossRefTable, and the lookup is tried once more. A second failure is only logged,
            // and null is returned.
            obj = document.getXref().getObjectById(entry.getObjectNumber(), entry.getGeneration());
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            // parse the objects again and retry
            TypeCaster.castTo(document.getXref(), CrossRefTable.class).parseObjects();
            try {
                obj = document.getXref().getObjectById(entry.getObjectNumber(), entry.getGeneration());
            } catch (RuntimeException ex1) {
                logger.log(Level.INFO, "Exception occur", ex1);
            }
        }
        return obj;
    }

    private TrailerStream createTrailer(DocumentModel document, GenericList<IndexedEntry> deletedEntryList, int newRootObjectNumber) {
        PdfDictionary trailer = null;
        TrailerStream xrefStreamDictionary = null;
        // Deleted entries are removed from the table only when the cache is enabled; otherwise
        // they remain in it.
        if (document.getXref().isCacheEnabled()) {
            for (IndexedEntry item : deletedEntryList) {
                document.getXref().getXrefEntries().removeEntry(item);
            }
        }
        trailer = ObjectResolver.buildTrailer(document);
        if (document.hasXrefStream() && !trailer.containsKey("XRef")) {
            trailer.put("XRef", new HexTextOperand(trailer, "stream"));
        }
        // Fills documentId and instanceId, which are read just below.
        computeDocumentIds(document);
        // remove invalid key
        if (trailer.get("ID") != null && document.getOriginalId() == null) {
            trailer.remove("ID");
        }
        if ((document.getOriginalId()) == null) {
            trailer.put("ID",
                    new PdfArray(document.getContext(), new EngineObject[]{
                            new HexTextOperand(document.getContext(), getDocumentId()),
                            new HexTextOperand(document.getContext(), getInstanceId())}));
        }
        xrefStreamDictionary = ObjectResolver.createTrailerStream(document, trailer);
        ((XRefDocument) xrefStreamDictionary).setStartObjectNumber(newRootObjectNumber);
        return xrefStreamDictionary;
    }

    // Loads the object of every entry, logging entries that fail to load.
    private void loadXrefEntries(DocumentModel document, GenericCollection<IndexedEntry> items) {
        // iterate over a copy of the entries
        GenericList<IndexedEntry> toBeDeleted = new GenericList<IndexedEntry>();
        // Copying first keeps the loop's bounds fixed even if loading objects changes the live
        // entry list. Failures are only logged, and the entry stays in place.
        toBeDeleted.addRange(items);
        for (int i = 0; i < toBeDeleted.size(); i++) {
            IndexedEntry entry = toBeDeleted.get_Item(i);

            try {
                document.getXref().getObjectById(entry.getObjectNumber(), entry.getGeneration());
            } catch (RuntimeException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
            }
        }
    }
}
