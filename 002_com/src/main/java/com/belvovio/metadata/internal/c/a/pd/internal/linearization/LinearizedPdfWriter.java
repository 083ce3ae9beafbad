package com.belvovio.metadata.internal.c.a.pd.internal.linearization;

import com.belvovio.metadata.internal.pdf.SourceFileInfo;
import com.belvovio.metadata.internal.pdf.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.compression.CompressionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.document.PageCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericQueue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ResultSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BufferedFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfException;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.output.PdfWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.saving.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.saving.SaveContext;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.EncryptionHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.XrefItem;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LinearizedPdfWriter extends DocumentWriter {
    private static final Logger logger = LogFactory.getLogger(LinearizedPdfWriter.class.getName());

    /**
     * Page-tree summary; organizeObjects stores the page count and the first page's object number
     * here.
     */
    private PageHintHeader hintHeader = new PageHintHeader();
    /**
     * Range of the outline objects, set by placeOutlines with the old number of the outline root
     * and the number of outline objects placed; a count of 0 means no outline range, and
     * computeSharedObjectHints then does nothing.
     */
    private OffsetInfo offsetInfo = new OffsetInfo();
    /**
     * One PageEntry per page, in page order, filled by organizeObjects. Entry 0 counts the whole
     * first-page part. Later entries count the page object plus its private objects and list the
     * page's shared references as positions in pageOrder.
     */
    private PageRefList pageSharedGroups = new PageRefList();
    /**
     * The first-page part followed by the shared part, by old object number; positions in this
     * list serve as shared-object identifiers in the page hint table.
     */
    private PageOrder pageOrder = new PageOrder();
    /**
     * Written size in bytes of each object, keyed by its new number, measured by recordObjectSize
     * from the recorded start to just after the newline that follows the object.
     */
    private Dictionary<Integer, Long> objectSizes = new Dictionary<Integer, Long>();
    /**
     * Maps an old object number to the new number given by markObject or registerStreamObjects; an
     * existing entry means the object is already numbered.
     */
    private Dictionary<Integer, Integer> newObjectIndex = new Dictionary<Integer, Integer>();
    /**
     * Objects in the order they are written, which is also the order markObject numbered them:
     * root part, first-page part, then the page, shared and trailing parts.
     */
    private GenericList<PdfReference> pendingObjects;
    /**
     * Object stream number to the numbers of the objects it holds, derived from objectGroupMap at
     * the end of prepareWrite and pruned in renumberObjects.
     */
    private KeyedMap<Integer, GenericList<Integer>> sharedObjectMap;
    /**
     * Member object number to the number of the object stream that holds it; pages and the catalog
     * are left out, so they keep their own identity during placement.
     */
    private Dictionary<Integer, Integer> objectGroupMap;
    /**
     * Header of the outline section of the hint stream, in new numbers and first-pass offsets,
     * built from offsetInfo by computeSharedObjectHints.
     */
    private OffsetInfo sharedObjectHeader = new OffsetInfo();
    /**
     * Header values and per-page entries of the page offset hint table.
     */
    private LinearizationParams linParams = new LinearizationParams();
    /**
     * Root part: the catalog first, then the objects reached through the Encrypt trailer key or
     * the interface catalog keys.
     */
    private GenericList<PdfReference> rootObjects = new GenericList<PdfReference>();
    /**
     * First-page part: the first page object, the objects used only by it, the objects it shares
     * with other usages, and the outline objects in UseOutlines mode.
     */
    private GenericList<PdfReference> firstPageObjects = new GenericList<PdfReference>();
    /**
     * Each later page object, followed by the objects used only by that page.
     */
    private GenericList<PdfReference> pageObjects = new GenericList<PdfReference>();
    /**
     * Objects referenced by more than one later page and not by the first page.
     */
    private GenericList<PdfReference> sharedObjects = new GenericList<PdfReference>();
    /**
     * Page-tree nodes, thumbnails, outlines outside UseOutlines mode and every object left over
     * from the other parts.
     */
    private GenericList<PdfReference> trailingObjects = new GenericList<PdfReference>();
    /**
     * Header and per-entry data of the shared object hint table.
     */
    private HintTableHeader hintTable = new HintTableHeader();
    /**
     * Cross-reference entry per new object number: type 1 holds a byte offset in the output of the
     * current pass, type 2 the containing stream and the position inside it.
     */
    private KeyedMap<Integer, XrefEntry> xrefEntries = new KeyedMap<Integer, XrefEntry>();
    /**
     * Page leaves in tree order, filled on first use by getPages.
     */
    private GenericList<PdfDictionary> pageList = new GenericList<PdfDictionary>();
    /**
     * Set by renumberObjects; from then on writeObjectValue no longer assigns numbers to the
     * values it writes.
     */
    private boolean renumbered;
    /**
     * Writer of the current pass; restoreOriginalWriter returns to it after output has been
     * diverted into a memory stream.
     */
    private PdfWriter originalWriter;
    /**
     * Largest number of members in one object stream, minus one, computed in prepareWrite.
     */
    private int maxSharedIndex;
    /**
     * Usage to the objects it reaches, in discovery order; after remapUsages an object inside an
     * object stream appears as its stream's number with generation 0.
     */
    private KeyedMap<UsageKey, GenericList<ObjectId>> usageToObjects;
    /**
     * Reverse of usageToObjects, from each object to every usage that reaches it; its key count is
     * the number of objects organizeObjects must place.
     */
    private KeyedMap<ObjectId, GenericList<UsageKey>> objectToUsages;
    /**
     * Byte range of each object in the first-pass output, keyed by new number, so that the second
     * pass copies those bytes instead of serializing again.
     */
    private KeyedMap<Integer, ByteRange> objectOffsets = new KeyedMap<Integer, ByteRange>();
    /**
     * First-pass output, a temporary file next to the source file when its name is known,
     * otherwise a memory stream; the second pass reads object bytes back from it.
     */
    private Stream sourceStream;
    private SourceFileInfo sourceFileInfo;
    private PdfDocument pdfDocument;
    private PdfWriter currentWriter;
    /**
     * Trailer dictionary obtained in prepareWrite; its Root entry is the catalog from which pages
     * and catalog entries are reached.
     */
    private PdfDictionary trailer;
    private double pdfVersion = 1.4;
    private boolean compressStreams;
    /**
     * Zero bytes that bring a first-pass file shorter than 4096 bytes up to that length; null when
     * no padding is needed.
     */
    private byte[] paddingBytes = null;
    /**
     * Next new object number to hand out; assignObjectNumbers moves it back and forth to reserve a
     * range for each part.
     */
    private int objectCount;
    private static final String PREV_TOKEN = " /Prev ";
    private static final String NEWLINE = "\n";
    private static final String TRAILER_START = "trailer <<";
    /**
     * Trailer keys not copied into the first-page trailer; writeTrailer writes Size, Prev and ID
     * itself, and the others belong to a cross-reference stream dictionary.
     */
    private String[] skipTrailerKeys = new String[]{"Filter", "DecodeParms", "Type", "Length", "Index", "W", "Prev", "XRefStm", "ID"};
    /**
     * Bits waiting to be written, held in the low bitCount bits; between calls bitCount stays
     * between 0 and 7.
     */
    private long bitBuffer = 0L;
    private int bitCount = 0;
    private static byte NEWLINE_BYTE = 10;
    /**
     * The viewer preference keys that filterViewerPreferences keeps; any other key is dropped.
     */
    private static final StringSet VIEWER_PREF_KEYS = new StringSet("HideToolbar",
            "HideMenubar", "HideWindowUI", "FitWindow", "CenterWindow", "DisplayDocTitle", "NonFullScreenPageMode",
            "Direction", "ViewArea", "ViewClip", "PrintArea", "PrintClip", "PrintScaling", "Duplex",
            "PickTrayByPDFSize", "AcPrintPageRange", "NumCopies");

    public int getObjectCount() {
        return objectCount;
    }

    public void setObjectCount(int value) {
        objectCount = value;
    }

    /**
     * Prepares the document and its object maps, then writes both passes. isLinearized is passed
     * on as forceXref14, so when it is true a classic cross-reference table is written instead of
     * cross-reference streams.
     */
    @Override
    public void write(PdfWriter destStream,
            SaveContext context, WriteOptions saveOptions) {
        prepareWrite(destStream, context, saveOptions);
        writeLinearizedDocument(destStream, context.isLinearized());
    }

    /**
     * Order matters here: the reference table is repaired before anything is loaded, the trailer
     * must be known before markSharedObjects reads the catalog and the pages, and sharedObjectMap
     * can only be built once objectGroupMap is filled.
     */
    private void prepareWrite(PdfWriter destStream,
            SaveContext context, WriteOptions writeOptions) {
        repairXref(context);
        int count = context.getDocument().getCount();
        objectGroupMap = new Dictionary<Integer, Integer>(count);
        objectToUsages = new KeyedMap<ObjectId, GenericList<UsageKey>>(count);
        sharedObjectMap = new KeyedMap<Integer, GenericList<Integer>>(count / 50);
        usageToObjects = new KeyedMap<UsageKey, GenericList<ObjectId>>(count / 50);
        pendingObjects = new GenericList<PdfReference>(count / 20);
        sourceFileInfo = CastHelper.castTo(writeOptions, SourceFileInfo.class);
        // Rewinds the destination, which the second pass writes from byte 0.
        destStream.seek(0L, 0);
        pdfVersion = context.getVersion().getNumber();

        // The first-pass writer compresses streams like the destination does; the second pass
        // turns compression off because it copies bytes the first pass has already encoded.
        compressStreams = destStream.getOptions().isEnabled();
        // Removes the table entries of every object stream that holds an in-use object; the
        // dictionary keys keep each stream number once, however many members it has.
        if (context.isLinearized() && context.isIncremental()) {
            // remove the entries of object streams
            Dictionary<Integer, Integer> streamNumbers = new Dictionary<Integer, Integer>();
            Iterator iterator = context.getDocument().getItems().iterator();
            while (iterator.hasNext()) {
                XrefItem item = (XrefItem) iterator.next();
                if (item.isInUse()) {
                    streamNumbers.set_Item(item.getStreamNumber(), 1);
                }
            }
            for (int intKey : streamNumbers.getKeys()) {
                XrefItem item = context.getDocument().findObject(intKey, 0);
                context.getDocument().removeItem(item);
            }
        }
        prepareDocument(context);
        pdfDocument = context.getDocument();

        // markSharedObjects and getPages reach the catalog and the page tree through this trailer,
        // so it must be set first.
        trailer = getTrailer(context);

        markSharedObjects();

        // Inverts objectGroupMap into stream number to members, in the map's key order; e.g.
        // objects 12 and 15 both in stream 40 give 40 -> [12, 15], and maxSharedIndex becomes at
        // least 1.
        for (int key : objectGroupMap.getKeys()) {
            int value = objectGroupMap.get_Item(key);
            if (!sharedObjectMap.containsKey(value)) {
                sharedObjectMap.store(value, new GenericList<Integer>());
            }
            sharedObjectMap.lookup(value).addItem(key);
            maxSharedIndex = MathUtils.max(maxSharedIndex, sharedObjectMap.lookup(value).size() - 1);
        }
    }

    /**
     * Repairs the reference table when an object cannot be loaded because the table is not repaired yet.
     */
    private void repairXref(SaveContext context) {
        // Walks the table until the first object whose load fails with the unrepaired-table error,
        // repairs once and stops. Objects that load are passed over, and any other
        // ResourceException, including one that wraps a NotSupportedException, is rethrown.
        Iterator iterator = context.getDocument().getItems().iterator();
        while (iterator.hasNext()) {
            XrefItem item = (XrefItem) iterator.next();
            // Items the document cannot find by number and generation are skipped without loading.
            if (context.getDocument().findObject(item.getObjectNumber(), item.getGeneration()) == null) continue;

            try {
                // The load is only there to raise the error; the returned object is discarded.
                context.getDocument().getObject(item.getObjectNumber(), item.getGeneration());
                continue;
            } catch (ResourceException e) {
                if (!StringUtils.areEqual(e.getMessage(), "Object not found") ||
                        e.getInnerException() == null ||
                        e.getInnerException() instanceof NotSupportedException ||
                        !StringUtils.areEqual(e.getInnerException().getMessage(), "Reference table is not repaired")) {
                    throw e;
                }
                // Requires the document to be an EncryptionHandler; the loop ends after this one
                // repair, so later items are not checked.
                CastHelper.castTo(context.getDocument(), EncryptionHandler.class).repair();
            }
            break;
        }
    }

    /**
     * Calls getDictionary on each page, 1 through the page tree's count, for its effect of loading
     * the page; nothing is kept.
     */
    public void loadPages(PageCollection pages) {
        for (int i = 1; i <= pages.getPageTree().getCount().getValue(); i++) {
            pages.getPageTree().getPage(i).getPage().getDictionary();
        }
    }

    /**
     * Diverts output into the given memory stream, compressing like the first-pass writer; callers
     * switch back with restoreOriginalWriter or another createWriter.
     */
    private void createWriter(ResourceStream outputStream) {
        currentWriter = PdfObjectFactory.createWriterFromResource(outputStream);
        currentWriter.getOptions().setEnabled(compressStreams);
    }

    private void restoreOriginalWriter() {
        currentWriter = originalWriter;
    }

    /**
     * Expects Root to resolve to a dictionary.
     */
    private PdfDictionary getCatalog() {
        return trailer.get("Root").getDictionary();
    }

    /**
     * Fills the usage maps that organizeObjects depends on: pages first with their index, then
     * each trailer key except Root, then each catalog key, then the catalog itself under the ROOT
     * usage. Returns at once if usages were already collected, so a second call leaves the maps as
     * they are.
     */
    public void collectObjects() {
        if (usageToObjects.size() > 0) {
            return;
        }

        // Inherited page attributes gathered while descending the page tree; the one-element
        // arrays let collectPages share the map and the running page index across recursive calls.
        KeyedMap<String, Object> keyAncestors = new KeyedMap<String, Object>();
        int i = 0;
        Object[] oKeyAncestors = new Object[]{keyAncestors};
        int[] oI = new int[]{0};
        // Pages are numbered from 0 in tree order, so usage PAGE 0 is the first page.
        collectPages(trailer.get("Root").getDictionary().get("Pages").getDictionary(), oKeyAncestors, oI);
        keyAncestors = (KeyedMap<String, Object>) oKeyAncestors[0];
        i = oI[0];

        // Root is skipped because the catalog and its entries are handled below with ROOT_KEY
        // usages.
        for (String key : trailer.getKeys()) {
            if ("Root".equals(key)) {
                continue;
            }
            // The security handler is switched off while the Encrypt entry is collected
            if ("Encrypt".equals(key) && CastHelper.isInstanceOf(pdfDocument, EncryptionHandler.class)) {
                CastHelper.castTo(pdfDocument, EncryptionHandler.class).
                        getSecurityHandler().getOptions().setEnabled(false);
            }
            collectUsages(new UsageKey(UsageKey.UsageType.TRAILER_KEY, key), trailer.get(key));
            // Turns the security handler back on right after the Encrypt entry, so the keys that
            // follow are read as before.
            if ("Encrypt".equals(key) && CastHelper.isInstanceOf(pdfDocument, EncryptionHandler.class)) {
                CastHelper.castTo(pdfDocument, EncryptionHandler.class).
                        getSecurityHandler().getOptions().setEnabled(true);
            }
        }

        PdfDictionary catalog = getCatalog();
        // Viewer preferences are filtered before the catalog keys are walked, so only the entries
        // kept are recorded as used.
        filterViewerPreferences(catalog);
        for (String key : catalog.getKeys()) {
            final PdfPrimitive entry = catalog.get(key);
            boolean include = true;
            // A StructTreeRoot entry whose dictionary has a Type name other than StructTreeRoot is
            // not collected; with no Type key, or a Type that is not a name, it is kept.
            if ("StructTreeRoot".equals(key) && entry.getDictionary() != null && entry.getDictionary().containsKey("Type")) {
                final PdfPrimitive typeEntry = entry.getDictionary().getEntry("Type");
                if (typeEntry.getName() != null) {
                    include = "StructTreeRoot".equals(typeEntry.getName().toString());
                }
            }

            if (include) {
                collectUsages(new UsageKey(UsageKey.UsageType.ROOT_KEY, key), catalog.get(key));
            }
        }

        // The catalog gets its own ROOT usage; organizeObjects places the first object with this
        // usage at the head of the root part.
        UsageKey usageKey = new UsageKey(UsageKey.UsageType.ROOT);
        ObjectId objectId = new ObjectId(catalog.getSelfRef().getObjectNumber(), catalog.getSelfRef().getGeneration());

        if (!usageToObjects.containsKey(usageKey)) {
            usageToObjects.store(usageKey, new GenericList<ObjectId>());
        }
        usageToObjects.lookup(usageKey).addItem(objectId);

        if (!objectToUsages.containsKey(objectId)) {
            objectToUsages.store(objectId, new GenericList<UsageKey>());
        }
        objectToUsages.lookup(objectId).addItem(usageKey);

        // Runs last, so the usages found above end up pointing at object streams instead of the
        // objects packed inside them.
        remapUsages();
    }

    /**
     * Rebuilds the catalog's ViewerPreferences as a new dictionary holding only keys from
     * VIEWER_PREF_KEYS, bound to the catalog's self reference. Nothing changes when the entry is
     * missing, is not a dictionary, or has no Type key; when no key survives, the entry is removed
     * from the catalog.
     */
    private void filterViewerPreferences(PdfDictionary catalog) {
        String catalogKey = "ViewerPreferences";
        PdfPrimitive catalogEntry = catalog.get(catalogKey);
        if (catalogEntry == null) {
            return;
        }
        PdfDictionary viewerPrefs = catalogEntry.getDictionary();
        if (viewerPrefs == null) {
            return;
        }
        if (!viewerPrefs.containsKey("Type")) {
            return;
        }

        PdfDictionaryObject filtered = new PdfDictionaryObject(catalog.getSelfRef());
        Iterator iterator = viewerPrefs.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValue entry = (KeyValue) iterator.next();
                // Every index from 0 to 16 copies the entry unchanged, so only the listed keys are
                // kept and any other index falls to default. Example: a dictionary with Type and
                // HideToolbar becomes one with only HideToolbar.
                switch (VIEWER_PREF_KEYS.indexOf((String) entry.getKey())) {
                    case 0:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 1:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 2:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 3:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 4:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 5:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 6:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 7:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 8:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 9:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 10:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 11:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 12:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 13:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 14:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 15:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    case 16:
                        filtered.setEntry((String) entry.getKey(), (PdfPrimitive) entry.getValue());
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Disposes the iterator when it supports that, even if copying throws.
            if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (filtered.getKeys().size() == 0) {
            catalog.removeEntry(catalogKey);
        } else {
            catalog.addEntry(catalogKey, filtered);
        }
    }

    /**
     * Rewrites both usage maps so that any object stored in an object stream is replaced by
     * ObjectId(stream number, 0); with no grouped objects both maps stay as they are. Example:
     * objects 12 and 15 in stream 40, both reached by page 2, put 40 into page 2's list twice, and
     * 40's usage list gets PAGE 2 twice.
     */
    public void remapUsages() {
        if (objectGroupMap.size() == 0) {
            return;
        }

        KeyedMap<UsageKey, GenericList<ObjectId>> usagesNew = new KeyedMap<UsageKey, GenericList<ObjectId>>();
        KeyedMap<ObjectId, GenericList<UsageKey>> objectsNew = new KeyedMap<ObjectId, GenericList<UsageKey>>();

        for (UsageKey usage : usageToObjects.getKeys()) {
            for (ObjectId obj : usageToObjects.lookup(usage)) {
                if (!objectGroupMap.containsKey(obj.getNumber())) {
                    if (!usagesNew.containsKey(usage)) {
                        usagesNew.store(usage, new GenericList<ObjectId>());
                    }
                    usagesNew.lookup(usage).addItem(obj);
                } else {
                    if (!usagesNew.containsKey(usage)) {
                        usagesNew.store(usage, new GenericList<ObjectId>());
                    }
                    usagesNew.lookup(usage).addItem(new ObjectId(objectGroupMap.get_Item(obj.getNumber()), 0));
                }
            }
        }

        for (ObjectId obj : objectToUsages.getKeys()) {
            for (UsageKey usage : objectToUsages.lookup(obj)) {
                if (!objectGroupMap.containsKey(obj.getNumber())) {
                    if (!objectsNew.containsKey(obj)) {
                        objectsNew.store(obj, new GenericList<UsageKey>());
                    }
                    objectsNew.lookup(obj).addItem(usage);
                } else {
                    ObjectId newObj = new ObjectId(objectGroupMap.get_Item(obj.getNumber()), 0);
                    if (!objectsNew.containsKey(newObj)) {
                        objectsNew.store(newObj, new GenericList<UsageKey>());
                    }
                    objectsNew.lookup(newObj).addItem(usage);
                }
            }
        }

        usageToObjects = usagesNew;
        objectToUsages = objectsNew;
    }

    /**
     * Breadth-first walk from value with a visited set local to this call, so an object can be
     * recorded under many usages but only once per walk. Only the starting item is treated as top,
     * so a page is recorded when it is the start, and the walk stops at any other page it reaches.
     */
    public void collectUsages(UsageKey key, PdfPrimitive value) {
        Dictionary<ObjectId, Integer> visited = new Dictionary<ObjectId, Integer>();
        GenericQueue<PdfPrimitive> queue = new GenericQueue<PdfPrimitive>();
        boolean top = true;
        queue.enqueue(value);
        int maxSize = -1;
        while (queue.size() > 0) {
            if (maxSize == -1 || queue.size() > maxSize)
                maxSize = queue.size();
            collectUsageRecursive(key, queue.dequeue(), visited, top, queue);
            top = false;
        }
    }

    /**
     * True only for a reference already visited in this walk; a direct value gives false.
     */
    private boolean hasRecordedReference(PdfPrimitive item, Dictionary<ObjectId, Integer> visited) {
        if (item.getReference() != null) {
            PdfReference ref = item.getReference();
            if (visited.containsKey(new ObjectId(ref.getObjectNumber(), ref.getGeneration())))
                return true;
        }
        return false;
    }

    /**
     * Handles one item: references and pages are recorded against key and marked visited, direct
     * children are handled at once by recursion, and referenced children are queued for
     * collectUsages. Only direct nesting recurses, so long chains of references are followed
     * through the queue rather than the call stack.
     */
    public void collectUsageRecursive(UsageKey key,
            PdfPrimitive item, Dictionary<ObjectId, Integer> visited,
            boolean top, GenericQueue<PdfPrimitive> queue) {
        boolean isPage = false;

        // A reference that fails to load with a RuntimeException is skipped together with
        // everything below it; the failure is logged and the walk goes on with the queue.
        try {
            if (item.getReference() != null) {
                PdfReference ref = item.getReference();
                ref.getDocument().getObject(ref.getObjectNumber(), ref.getGeneration());
            }
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            // Skip broken objects
            return;
        }

        PdfDictionary dictionary = item.getDictionary();
        // An item counts as a page when its Type is Page and its Parent's Type is Pages; both
        // names must be present.
        if (dictionary != null && dictionary.containsKey("Type") && dictionary.containsKey("Parent")) {
            PdfName parentTypeName = null;
            PdfDictionary parentDictionary = dictionary.get("Parent").getDictionary();
            if (parentDictionary != null && parentDictionary.containsKey("Type")) {
                parentTypeName = parentDictionary.get("Type").getName();
            }
            PdfName name = dictionary.get("Type").getName();
            if (name != null && parentTypeName != null) {
                String type = name.getValue();
                String parentType = parentTypeName.getValue();
                if ("Page".equals(type) && "Pages".equals(parentType)) {
                    isPage = true;
                    if (!top) {
                        // Pages are collected only as top-level items
                        return;
                    }
                }
            }
        }

        // A page reached as a direct dictionary has no reference, so its self reference identifies
        // it.
        if (item.getReference() != null || isPage) {
            PdfReference ref = item.getReference();
            if (ref == null && isPage) {
                ref = item.getSelfRef();
            }
            ObjectId id = new ObjectId(ref.getObjectNumber(), ref.getGeneration());

            if (visited.containsKey(id)) {
                return;
            }

            // The usage is recorded only when the document resolves the object, but the id is
            // marked visited either way, so it is not tried again in this walk.
            if (getObject(ref.getObjectNumber(), ref.getGeneration()) != null) {
                if (!usageToObjects.containsKey(key)) {
                    usageToObjects.store(key, new GenericList<ObjectId>());
                }
                usageToObjects.lookup(key).addItem(id);
                if (!objectToUsages.containsKey(id)) {
                    objectToUsages.store(id, new GenericList<UsageKey>());
                }
                ((GenericList<UsageKey>) getObjectUsages(objectToUsages, id)).addItem(key);
            }

            visited.set_Item(id, 1);
        }

        // Array elements: direct values recurse with top false, references are queued unless
        // already visited.
        if (item.getArray() != null) {
            PdfArray array = item.getArray();
            int count = array.size();
            for (int i = 0; i < count; i++) {
                PdfPrimitive curr = array.get(i);
                if (curr.getReference() == null) {
                    collectUsageRecursive(key, curr, visited, false, queue);
                } else if (!hasRecordedReference(curr, visited)) {
                    queue.enqueue(curr);
                }
            }
        } else if (item.getDictionary() != null || item.getStream() != null) {
            PdfDictionary dic = item.getDictionary();
            for (String dicKey : dic.getKeys()) {
                // A page's thumbnail starts a separate walk under a THUMB usage with the page's
                // index, so its objects are attributed to the thumbnail rather than to the page.
                if (isPage && "Thumb".equals(dicKey)) {
                    collectUsages(new UsageKey(UsageKey.UsageType.THUMB, key.getIndex()), dic.get(dicKey));
                    continue;
                }
                // Following Parent from a page would climb into the page tree and attribute its
                // nodes to this page.
                if (isPage && "Parent".equals(dicKey)) continue;

                PdfPrimitive curr = dic.get(dicKey);
                if (curr.getReference() == null) {
                    collectUsageRecursive(key, curr, visited, false, queue);
                    continue;
                }
                if (!hasRecordedReference(curr, visited)) {
                    queue.enqueue(curr);
                }
            }
        }
    }

    /**
     * Static and synchronized, so each lookup through it locks on the class; it returns the usage
     * list stored for id.
     */
    private static synchronized Object getObjectUsages(
            KeyedMap<ObjectId, GenericList<UsageKey>> objectToUsages,
            ObjectId id) {
        return objectToUsages.lookup(id);
    }

    /**
     * Registers the objects stored in object streams and maps them to their streams.
     */
    private void markSharedObjects() {
        // Pages and the catalog are gathered first so they never enter objectGroupMap and are
        // placed on their own, though they are still registered with their stream.
        ResultSet items = pdfDocument.getItems();
        Dictionary<Integer, Integer> pages = new Dictionary<Integer, Integer>();
        for (PdfDictionary page : getPages()) {
            pages.set_Item(page.getSelfRef().getObjectNumber(), 0);
        }

        if (getCatalog().getReference() != null) {
            pages.set_Item(getCatalog().getReference().getObjectNumber(), 0);
        }
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            XrefItem item = (XrefItem) iterator.next();
            // Only in-use objects stored in a stream, meaning a stream number other than 0, are
            // considered.
            if (item.getStreamNumber() == 0 || !item.isInUse())
                continue;
            // Members of a stream object the document cannot resolve are skipped.
            PdfReference streamRef = getObject(item.getStreamNumber(), 0);
            if (streamRef == null) {
                continue;
            }
            // Loads each ObjectStream once and registers it with the document, so later members of
            // the same stream reuse it; a stream object that cannot be found raises PdfException.
            ObjectStream stream = pdfDocument.getObjectStream(item.getStreamNumber());
            if (stream == null) {
                int streamNumber = pdfDocument.getStreamNumber(item.getStreamNumber());
                PdfReference streamObj = pdfDocument.getObject(streamNumber, 0);
                if (streamObj == null) throw new PdfException("Can't find compressed object");
                stream = PdfObjectFactory.createObjectStream(streamObj);
                pdfDocument.addObjectStream(stream);
            }

            if (!pages.containsKey(item.getObjectNumber()))
                objectGroupMap.set_Item(item.getObjectNumber(), item.getStreamNumber());
            stream.addObjectNumber(item.getObjectNumber());
        }
    }

    /**
     * Depth-first walk of the page tree that copies inherited attributes onto each leaf and
     * records each page's usages with a running index. keyAncestor[0] maps a key to the values of
     * that key in the enclosing Pages nodes, nearest last; each node adds its own values, walks
     * its kids, then restores the map. A node whose Type is neither Pages nor Page raises
     * InvalidDataException.
     */
    private void collectPages(PdfDictionary page, Object[] keyAncestor, int[] pageNumber) {
        if (keyAncestor[0] == null) {
            throw new ArgumentNullException("keyAncestors");
        }
        String type = page.get("Type").getName().getValue();
        if ("Pages".equals(type)) {
            GenericList<String> keys = new GenericList<String>();
            KeyedMap<String, Object> ancestors = (KeyedMap<String, Object>) keyAncestor[0];
            GenericList<Object> previousValues = new GenericList<Object>();

            for (String key : page.getKeys()) {
                if ("Type".equals(key) || "Parent".equals(key) || "Kids".equals(key) || "Count".equals(key))
                    continue;
                keys.addItem(key);
                // The previous list is copied before this node's value is appended, so restoring
                // it afterwards brings back exactly the outer state.
                Object previous = ancestors.containsKey(key) ? ancestors.lookup(key) : null;
                previousValues.addItem(previous);
                GenericList<PdfPrimitive> values = new GenericList<PdfPrimitive>();
                if (previous != null) {
                    for (PdfPrimitive value : (GenericList<PdfPrimitive>) previous) {
                        values.addItem(value);
                    }
                }
                values.addItem(page.get(key));
                ancestors.store(key, values);
            }
            PdfArray kids = page.get("Kids").getArray();
            int count = kids.size();
            for (int i = 0; i < count; i++) {
                PdfDictionary kid = kids.get(i).getDictionary();
                collectPages(kid, keyAncestor, pageNumber);
            }
            // Restores the map: keys this node introduced are removed, and keys it overrode get
            // their earlier list back.
            if (keys.size() > 0) {
                for (int k = 0; k < keys.size(); k++) {
                    if (previousValues.get_Item(k) == null) {
                        ancestors.removeItemByKey(keys.get_Item(k));
                    } else {
                        ancestors.store(keys.get_Item(k), previousValues.get_Item(k));
                    }
                }
                keys.clear();
            }
        } else if ("Page".equals(type)) {
            // Example: root Pages has Rotate 90 and an inner Pages has Rotate 0; a leaf under the
            // inner node without Rotate gets 0, a leaf directly under root gets 90. The leaf
            // dictionary is changed in place.
            for (String key : ((KeyedMap<String, Object>) keyAncestor[0]).getKeys()) {
                if (!page.containsKey(key)) {
                    GenericList<PdfPrimitive> inherit = (GenericList<PdfPrimitive>) ((KeyedMap<String, Object>) keyAncestor[0]).lookup(key);
                    page.setEntry(key, inherit.get_Item(inherit.size() - 1));
                }
            }
            // Usages are collected after inheriting, so inherited resources count as used by this
            // page.
            collectUsages(new UsageKey(UsageKey.UsageType.PAGE, pageNumber[0]), page);
            pageNumber[0]++;
        } else {
            throw new InvalidDataException("Invalid Type in page tree");
        }
    }

    /**
     * Packs the low bits of value most significant bit first, filling the current byte before
     * starting the next. Example from an empty buffer: writeBits(5, 3) leaves 101 pending, and
     * writeBits(1, 5) then adds 00001 and writes the byte 10100001. With no current writer a full
     * byte is dropped, but the buffer is still reset.
     */
    private void writeBits(long value, int bits) {
        while (bits > 0) {
            int chunk = MathUtils.min(bits, 8 - bitCount);
            // Takes the top chunk bits of what remains of value; bits above the requested width
            // are ignored.
            long bitVal = (value >> (bits - chunk)) & ((1 << chunk) - 1);
            bitBuffer <<= chunk;
            bitBuffer |= bitVal;
            bitCount += chunk;
            bits -= chunk;
            if (bitCount == 8) {
                if (currentWriter != null) currentWriter.write(CastHelper.convert(Long.valueOf(bitBuffer), 11));
                bitBuffer = 0L;
                bitCount = 0;
            }
        }
    }

    /**
     * Writes the pending bits, which sit in the low end of the buffer, as one byte and clears the
     * buffer.
     */
    private void flushBits() {
        if (bitCount > 0) {
            currentWriter.write(CastHelper.convert(Long.valueOf(bitBuffer), 11));
            bitCount = 0;
            bitBuffer = 0L;
        }
    }

    /**
     * Fills the current byte with zero bits so the next value starts on a byte boundary; e.g. 3
     * pending bits get 5 zeros. Does nothing when already aligned.
     */
    private void padToByte() {
        if (bitCount == 0) return;
        writeValue(0L, 8 - bitCount);
    }

    private void writeValue(long value, int bits) {
        writeBits(value, bits);
    }

    /**
     * Writes the page offset hint table.
     */
    private void writePageHintTable() {
        // Header fields have fixed widths of 32 or 16 bits in a set order; then each per-page
        // column is written for all pages and padded to a byte. Column widths come from the
        // header, so a width of 0 writes nothing for that column.
        LinearizationParams lParams = linParams;
        writeValue(lParams.getLeastObjectsPerPage(), 32);
        writeValue(lParams.getFirstPageOffset(), 32);
        writeValue(lParams.getBitsObjectsPerPage(), 16);
        writeValue(lParams.getLeastPageLength(), 32);
        writeValue(lParams.getBitsPageLength(), 16);
        writeValue(lParams.getLeastContentOffset(), 32);
        writeValue(lParams.getBitsContentOffset(), 16);
        writeValue(lParams.getLeastContentLength(), 32);
        writeValue(lParams.getBitsContentLength(), 16);
        writeValue(lParams.getBitsSharedObjectCount(), 16);
        writeValue(lParams.getBitsSharedIdentifiers(), 16);
        writeValue(lParams.getBitsSharedNumbers(), 16);
        writeValue(lParams.getExtraBits(), 16);
        // The page count comes from getPages, so pageInfos must hold an entry for every page, as
        // computePageHints creates them.
        int numberOfPages = getPages().size();
        GenericList<PageHintInfo> infos = lParams.pageInfos;

        for (int i = 0; i < numberOfPages; i++) {
            writeValue(lParams.pageInfos.get_Item(i).getObjectCount(), lParams.getBitsObjectsPerPage());
        }
        padToByte();
        for (int i = 0; i < numberOfPages; i++) {
            writeValue(lParams.pageInfos.get_Item(i).getPageLength(), lParams.getBitsPageLength());
        }
        padToByte();
        for (int i = 0; i < numberOfPages; i++) {
            writeValue(lParams.pageInfos.get_Item(i).getSharedRefCount(), lParams.getBitsSharedObjectCount());
        }
        padToByte();
        // Shared identifiers are written page after page, each page giving as many entries as its
        // shared reference count; the flags column that follows uses the same layout.
        for (int i = 0; i < numberOfPages; i++) {
            for (int j = 0; j < infos.get_Item(i).getSharedRefCount(); j++) {
                writeValue(infos.get_Item(i).getSharedIds().get_Item(j).intValue(), lParams.getBitsSharedIdentifiers());
            }
        }
        padToByte();
        for (int i = 0; i < numberOfPages; i++) {
            for (int j = 0; j < infos.get_Item(i).getSharedRefCount(); j++) {
                writeValue(infos.get_Item(i).getSharedFlags().get_Item(j).intValue(), lParams.getBitsSharedNumbers());
            }
        }
        padToByte();
        for (int i = 0; i < numberOfPages; i++) {
            writeValue(lParams.pageInfos.get_Item(i).getDeltaLength(), lParams.getBitsContentOffset());
        }
        padToByte();
        for (int i = 0; i < numberOfPages; i++) {
            writeValue(lParams.pageInfos.get_Item(i).getDeltaCount(), lParams.getBitsContentLength());
        }
        padToByte();
    }

    /**
     * Writes the shared object hint table.
     */
    private void writeSharedHintTable() {
        // Header fields first, then one column per attribute over all entries, each padded to a
        // byte. Signature flags take one bit each. The object count column uses
        // getBitsObjectsPerGroup, which stays 0 in this class, so that column writes no bits.
        HintTableHeader tHeader = hintTable;
        writeValue(tHeader.getFirstSharedObjectNumber(), 32);
        writeValue(tHeader.getFirstSharedObjectLocation(), 32);
        writeValue(tHeader.getFirstPageEntryCount(), 32);
        writeValue(tHeader.getTotalEntryCount(), 32);
        writeValue(tHeader.getBitsObjectsPerGroup(), 16);
        writeValue(tHeader.getLeastGroupLength(), 32);
        writeValue(tHeader.getBitsGroupLength(), 16);

        int entryCount = tHeader.getTotalEntryCount();
        for (int i = 0; i < entryCount; i++) {
            writeValue(tHeader.pageHints.get_Item(i).getGroupLength(), tHeader.getBitsGroupLength());
        }
        padToByte();
        for (int i = 0; i < entryCount; i++) {
            writeValue(tHeader.pageHints.get_Item(i).getSignatureFlag(), 1);
        }
        padToByte();
        for (int i = 0; i < entryCount; i++) {
            writeValue(tHeader.pageHints.get_Item(i).getGroupObjects(), tHeader.getBitsObjectsPerGroup());
        }
        padToByte();
    }

    /**
     * Four 32-bit fields in this order: object number, offset, count and size sum.
     */
    private void writeOffsetInfo(OffsetInfo info) {
        writeValue(info.getObjectNumber(), 32);
        writeValue(info.getOffset(), 32);
        writeValue(info.getCount(), 32);
        writeValue(info.getSizeSum(), 32);
    }

    /**
     * Computes the three hint sets and writes them through a fresh writer over pageData, so the
     * positions read here are byte offsets inside the hint data. hintOffset receives where the
     * shared object table starts; hintOverflow receives where the outline header starts, or 0 when
     * no outline range was placed. The compute methods append to their lists rather than replace
     * them.
     */
    private void writeFirstPageData(ResourceStream pageData, long[] hintOffset, long[] hintOverflow) {
        computePageHints();
        computeSharedHints();
        computeSharedObjectHints();
        createWriter(pageData);
        writePageHintTable();
        hintOffset[0] = getPosition();
        writeSharedHintTable();

        hintOverflow[0] = 0L;
        if (sharedObjectHeader.getCount() > 0) {
            hintOverflow[0] = getPosition();
            writeOffsetInfo(sharedObjectHeader);
        }
    }

    /**
     * Collects the page leaves once and caches them; the check is on an empty list, so a tree with
     * no leaves is walked again on every call.
     */
    private GenericList<PdfDictionary> getPages() {
        if (pageList.size() == 0) {
            Object[] object0 = new Object[]{pageList};
            collectPageLeaves(trailer.get("Root").getDictionary().get("Pages").getDictionary(), object0);
            pageList = (GenericList<PdfDictionary>) object0[0];
        }
        return pageList;
    }

    /**
     * Pages list walker
     */
    public static void collectPageLeaves(PdfDictionary page, Object[] pageArray) {
        // Depth-first over Kids in array order, so pages come out in tree order; nodes with any
        // other Type are ignored here, while collectPages rejects them.
        String type = page.get("Type").getName().getValue();
        if ("Pages".equals(type)) {
            PdfArray kids = page.get("Kids").getArray();
            int count = kids.size();
            for (int i = 0; i < count; i++) {
                PdfDictionary kid = kids.get(i).getDictionary();
                collectPageLeaves(kid, pageArray);
            }
        } else if ("Page".equals(type)) {
            ((GenericList<PdfDictionary>) pageArray[0]).addItem(page);
        }
    }

    /**
     * Sums the written sizes of a number of consecutive objects.
     */
    private int sumSizes(int lead, int count) {
        // Relies on the objects of one page or group having consecutive new numbers. Example: lead
        // 10 and count 3 add the sizes of objects 10, 11 and 12. Every number in the range needs a
        // recorded size.
        int ret = 0;
        for (int i = 0; i < count; i++) {
            ret = (int) (ret + objectSizes.get_Item(lead + i).longValue());
        }
        return ret;
    }

    /**
     * Calculates the number of bits needed to represent a value.
     */
    private static int bitsNeeded(int value) {
        // Counts significant bits by shifting right until zero: 0 gives 0, 1 gives 1, 5 gives 3, 8
        // gives 4. Callers pass counts or the difference of a maximum and a minimum, which are not
        // negative.
        return (value == 0) ? 0 : 1 + bitsNeeded(value >> 1);
    }

    /**
     * Builds the page offset table from pageSharedGroups and objectSizes: each page's object
     * count, byte length and shared reference count, stored as differences from the smallest
     * values, with bit widths just wide enough for the largest difference. It needs first-pass
     * sizes and offsets keyed by new numbers, so it runs after the objects have been written in
     * pass 1.
     */
    public void computePageHints() {
        GenericList<PdfDictionary> pages = getPages();
        int pageCount = pages.size();
        GenericList<PageEntry> entries = pageSharedGroups.getPageRefs();

        int leastObjects = entries.get_Item(0).getObjectCount();
        int mostObjects = leastObjects;
        // A page's length is the sum of its run of consecutive objects, which starts at the page
        // object's new number.
        int leastLength = sumSizes(pages.get_Item(0).getSelfRef().getObjectNumber(), leastObjects);
        int mostLength = leastLength;
        int mostShared = entries.get_Item(0).getSharedCount();
        LinearizationParams linearizationParams = linParams;
        GenericList<PageHintInfo> pageInfos = linearizationParams.pageInfos;

        for (int i = 0; i < pageCount; i++) {
            pageInfos.addItem(new PageHintInfo());
        }

        // Example: object counts 3, 5 and 4 give a least value of 3, a width of bitsNeeded(2) = 2
        // bits, and stored values 0, 2 and 1.
        for (int i = 0; i < pageCount; i++) {
            int objects = entries.get_Item(i).getObjectCount();
            int length = sumSizes(pages.get_Item(i).getSelfRef().getObjectNumber(), objects);
            int shared = entries.get_Item(i).getSharedCount();
            leastObjects = Math.min(leastObjects, objects);
            mostObjects = Math.max(mostObjects, objects);
            leastLength = Math.min(leastLength, length);
            mostLength = Math.max(mostLength, length);
            mostShared = Math.max(mostShared, shared);
            pageInfos.get_Item(i).setObjectCount(objects);
            pageInfos.get_Item(i).setPageLength(length);
            pageInfos.get_Item(i).setSharedRefCount(shared);
        }

        linearizationParams.setLeastObjectsPerPage(leastObjects);

        int firstPageNumber = pages.get_Item(0).getSelfRef().getObjectNumber();
        // Offset of the first page object in the first-pass output.
        linearizationParams.setFirstPageOffset(xrefEntries.lookup(firstPageNumber).getOffset());
        linearizationParams.setBitsObjectsPerPage(bitsNeeded(mostObjects - leastObjects));
        linearizationParams.setLeastPageLength(leastLength);
        linearizationParams.setBitsPageLength(bitsNeeded(mostLength - leastLength));
        // The shared count width covers 0 to the largest count, since no least value is
        // subtracted; identifiers cover 0 to the number of entries in pageOrder.
        linearizationParams.setBitsSharedObjectCount(bitsNeeded(mostShared));
        linearizationParams.setBitsSharedIdentifiers(bitsNeeded(pageOrder.getSharedObjectCount()));
        // extraBits is fixed at 4 and written in the header; the content length column reuses the
        // page length width and least value.
        linearizationParams.setExtraBits(4);
        linearizationParams.setBitsContentLength(linearizationParams.getBitsPageLength());
        linearizationParams.setLeastContentLength(linearizationParams.getLeastPageLength());

        for (int i = 0; i < pageCount; i++) {
            pageInfos.get_Item(i).setObjectCount(pageInfos.get_Item(i).getObjectCount() - leastObjects);
            pageInfos.get_Item(i).setPageLength(pageInfos.get_Item(i).getPageLength() - leastLength);
            // The delta count column takes the page length already reduced by the least length.
            pageInfos.get_Item(i).setDeltaCount(pageInfos.get_Item(i).getPageLength());

            // Each shared reference is a position in pageOrder with flag 0.
            for (int j = 0; j < entries.get_Item(i).getSharedCount(); j++) {
                pageInfos.get_Item(i).getSharedIds().addItem(entries.get_Item(i).getIndexes().get_Item(j));
                pageInfos.get_Item(i).getSharedFlags().addItem(0);
            }
        }
    }

    /**
     * One entry per object in pageOrder, first-page objects then shared objects; each entry's
     * length is that single object's written size under its new number, later stored as a
     * difference from the smallest. Example: sizes 120, 300 and 95 give a least length of 95,
     * bitsNeeded(205) = 8 bits, and stored values 25, 205 and 0.
     */
    public void computeSharedHints() {
        PageOrder pageOrderRef = pageOrder;
        GenericList<ObjectIndex> order = pageOrderRef.getOrder();
        HintTableHeader hintHeaderRef = hintTable;
        GenericList<PageHint> pageHints = hintHeaderRef.pageHints;
        int leastLength = sumSizes(newObjectIndex.get_Item(order.get_Item(0).getObjectNumber()).intValue(), 1);
        int mostLength = leastLength;

        for (int i = 0; i < pageOrderRef.getSharedObjectCount(); i++) {
            pageHints.addItem(new PageHint());
        }

        for (int i = 0; i < pageOrderRef.getSharedObjectCount(); i++) {
            int length = sumSizes(newObjectIndex.get_Item(order.get_Item(i).getObjectNumber()).intValue(), 1);
            leastLength = MathUtils.min(leastLength, length);
            mostLength = MathUtils.max(mostLength, length);
            pageHints.get_Item(i).setGroupLength(length);
        }

        hintHeaderRef.setTotalEntryCount(pageOrderRef.getSharedObjectCount());
        hintHeaderRef.setFirstPageEntryCount(pageOrderRef.getFirstPageObjectCount());
        // The first shared object's number and location are set only when shared objects follow
        // the first-page part; otherwise they keep 0.
        if (hintHeaderRef.getTotalEntryCount() > hintHeaderRef.getFirstPageEntryCount()) {
            hintHeaderRef.setFirstSharedObjectNumber(newObjectIndex.get_Item(pageOrderRef.getLeadingObjectNumber()).intValue());
            hintHeaderRef.setFirstSharedObjectLocation(xrefEntries.lookup(hintHeaderRef.getFirstSharedObjectNumber()).getOffset());
        }
        hintHeaderRef.setLeastGroupLength(leastLength);
        hintHeaderRef.setBitsGroupLength(bitsNeeded(mostLength - leastLength));

        for (int i = 0; i < pageOrderRef.getSharedObjectCount(); i++) {
            pageHints.get_Item(i).setGroupLength(pageHints.get_Item(i).getGroupLength() - leastLength);
        }
    }

    /**
     * Converts the outline range recorded with old numbers into the new number of its first
     * object, that object's offset, and the total size of count consecutive objects from there;
     * skipped when no outlines were placed.
     */
    public void computeSharedObjectHints() {
        OffsetInfo offsetRef = offsetInfo;
        if (offsetRef.getCount() == 0) {
            return;
        }
        OffsetInfo header = sharedObjectHeader;
        header.setObjectNumber(newObjectIndex.get_Item(offsetRef.getObjectNumber()).intValue());
        header.setOffset(xrefEntries.lookup(header.getObjectNumber()).getOffset());
        header.setCount(offsetRef.getCount());
        header.setSizeSum(sumSizes(newObjectIndex.get_Item(offsetRef.getObjectNumber()).intValue(), header.getCount()));
    }

    /**
     * Places the outline objects into the given list.
     */
    public void placeOutlines(GenericList<PdfReference> organizedObjects, Object[] outlineIds) {
        // Appends the outline root and then the other outline objects to organizedObjects,
        // recording the root as the start of the outline range and counting each object. Nothing
        // is placed when Outlines is missing, is not a reference, or refers to a null object.
        PdfPrimitive outlines = getCatalog().get("Outlines");
        if (outlines == null || outlines.getReference() == null || outlines.getReference().getObject().isNull())
            return;

        PdfReference outline = outlines.getReference();
        // An outline root inside an object stream is placed as that stream.
        if (objectGroupMap.containsKey(outline.getObjectNumber())) {
            outline = getObject(objectGroupMap.get_Item(outline.getObjectNumber()).intValue(), 0);
        }

        ObjectId id = new ObjectId(outline.getObjectNumber(), outline.getGeneration());
        offsetInfo.setObjectNumber(id.getNumber());
        offsetInfo.setCount(1);
        ((GenericList<ObjectId>) outlineIds[0]).removeItem(id);
        organizedObjects.addItem(outline);

        // outlineIds is read after the root has been removed from it, so the root is not appended
        // twice.
        for (ObjectId obj : (GenericList<ObjectId>) outlineIds[0]) {
            organizedObjects.addItem(getObjectById(obj));
            offsetInfo.setCount(offsetInfo.getCount() + 1);
        }
    }

    PdfReference getObject(int number, int generation) {
        return pdfDocument.getObject(number, generation);
    }

    PdfReference getObjectById(ObjectId id) {
        return getObject(id.getNumber(), id.getGeneration());
    }

    /**
     * Sorts every collected object into the five parts and fills the page entries and pageOrder
     * that the hint tables read. Objects are classified by their usages with a fixed priority:
     * root, outlines, interface, first page, one later page, several later pages, thumbnails, then
     * the rest. Several checks raise InvalidDataException when an object lands in the wrong group,
     * and a final check compares the number placed with the number collected.
     */
    public void organizeObjects() {
        PdfDictionary catalog = getCatalog();
        boolean outlinesPageMode = false;
        PdfPrimitive pageMode = catalog.get("PageMode");

        // In UseOutlines mode the outline objects join the first-page part instead of the trailing
        // part.
        if (pageMode != null && pageMode.isName() && "UseOutlines".equals(pageMode.getName().getValue()) && catalog.containsKey("Outlines")) {
            outlinesPageMode = true;
        }

        GenericList<PdfReference> pages = new GenericList<PdfReference>();
        for (PdfDictionary page : getPages()) {
            pages.addItem(page.getSelfRef());
        }

        // Catalog keys whose objects count as interface objects and go into the root part.
        GenericList<String> interfaceCatalogKeys = new GenericList<String>();
        interfaceCatalogKeys.addItem("ViewerPreferences");
        interfaceCatalogKeys.addItem("PageMode");
        interfaceCatalogKeys.addItem("Threads");
        interfaceCatalogKeys.addItem("OpenAction");
        interfaceCatalogKeys.addItem("AcroForm");
        interfaceCatalogKeys.sort();

        GenericList<ObjectId> secondPartBase = new GenericList<ObjectId>();
        GenericList<ObjectId> commonObjectsBase = new GenericList<ObjectId>();
        GenericList<ObjectId> firstPageObjectsBase = new GenericList<ObjectId>();
        HashSet<ObjectId> pageObjectsBase = new HashSet<ObjectId>();
        GenericList<ObjectId> pageGroupsBase = new GenericList<ObjectId>();
        GenericList<ObjectId> thumbObjectsBase = new GenericList<ObjectId>();
        GenericList<ObjectId> otherPageObjectsBase = new GenericList<ObjectId>();
        GenericList<ObjectId> privateObjectsBase = new GenericList<ObjectId>();
        GenericList<ObjectId> outlinesObjectsBase = new GenericList<ObjectId>();
        GenericList<ObjectId> linearizationDictionaryBase = new GenericList<ObjectId>();

        for (ObjectId id : objectToUsages.getKeys()) {
            GenericList<UsageKey> usages = objectToUsages.lookup(id);
            boolean interfaceRefs = false;
            boolean firstPageRef = false;
            int restPagesRefs = 0;
            int thumbs = 0;
            int otherLists = 0;
            boolean outlines = false;
            boolean isRoot = false;

            // Usage types: 1 is a page, index 0 being the first page, 2 a thumbnail, 3 a trailer
            // key, 4 a catalog key, 5 the catalog itself; type 0 is rejected.
            for (UsageKey usage : usages) {
                switch (usage.getType()) {
                    case 0:
                        throw new InvalidDataException("invalid user type");
                    case 1:
                        if (usage.getIndex() == 0) {
                            firstPageRef = true;
                        } else {
                            restPagesRefs++;
                        }
                        break;

                    case 2:
                        thumbs++;
                        break;

                    case 3:
                        if ("Encrypt".equals(usage.getName())) {
                            interfaceRefs = true;
                        } else {
                            otherLists++;
                        }
                        break;

                    case 4:
                        if (interfaceCatalogKeys.containsItem(usage.getName())) {
                            interfaceRefs = true;
                        } else if ("Outlines".equals(usage.getName())) {
                            outlines = true;
                        } else if (pages.get_Item(0).getObjectNumber() != id.getNumber()) {
                            otherLists++;
                        }
                        break;

                    case 5:
                        isRoot = true;
                        break;

                    default:
                        break;
                }
            }

            // The order of these tests settles ties; an object used by the first page and by page
            // 3 goes to the first-page part, while one used only by pages 2 and 3 is shared.
            if (isRoot) {
                linearizationDictionaryBase.addItem(id);
            } else if (outlines) {
                outlinesObjectsBase.addItem(id);
            } else if (interfaceRefs) {
                secondPartBase.addItem(id);
            } else if (firstPageRef && otherLists == 0 && restPagesRefs == 0 && thumbs == 0) {
                commonObjectsBase.addItem(id);
            } else if (firstPageRef) {
                firstPageObjectsBase.addItem(id);
            } else if (restPagesRefs == 1 && otherLists == 0 && thumbs == 0) {
                pageObjectsBase.add(id);
            } else if (restPagesRefs > 1) {
                pageGroupsBase.addItem(id);
            } else if (thumbs == 1 && otherLists == 0) {
                thumbObjectsBase.addItem(id);
            } else if (thumbs > 1) {
                otherPageObjectsBase.addItem(id);
            } else {
                privateObjectsBase.addItem(id);
            }
        }

        int pageCount = pages.size();
        hintHeader.setNumberOfPages(pageCount);
        // The catalog, the only object given the ROOT usage, heads the root part.
        rootObjects.addItem(getObjectById(linearizationDictionaryBase.get_Item(0)));

        GenericList<PdfReference> catalogRefs = new GenericList<PdfReference>();
        for (ObjectId id : secondPartBase) {
            PdfReference object = getObjectById(id);
            // Interface objects typed Font or Encoding are added first; the other interface
            // objects follow in their own order.
            if (object.getDictionary() != null && object.getDictionary().containsKey("Type") && object.getDictionary().getEntry("Type").getName() != null && ("Encoding".equals(object.getDictionary().getEntry("Type").getName().toString()) || "Font".equals(object.getDictionary().getEntry("Type").getName().toString()))) {
                rootObjects.addItem(object);
            } else {
                catalogRefs.addItem(object);
            }
        }

        for (PdfReference catalogRef : catalogRefs) {
            rootObjects.addItem(catalogRef);
        }

        ObjectId firstPageId = new ObjectId(pages.get_Item(0).getObjectNumber(), pages.get_Item(0).getGeneration());
        // The first page object must have been used by the first page alone.
        if (!commonObjectsBase.containsItem(firstPageId)) {
            throw new InvalidDataException("First page object is not in six part");
        }
        commonObjectsBase.removeItem(firstPageId);
        hintHeader.setFirstPageObjectNumber(pages.get_Item(0).getObjectNumber());
        firstPageObjects.addItem(pages.get_Item(0));

        for (ObjectId id : commonObjectsBase) {
            firstPageObjects.addItem(getObjectById(id));
        }

        for (ObjectId id : firstPageObjectsBase) {
            firstPageObjects.addItem(getObjectById(id));
        }

        if (outlinesPageMode) {
            Object[] object = new Object[]{outlinesObjectsBase};
            placeOutlines(firstPageObjects, object);
            outlinesObjectsBase = (GenericList<ObjectId>) object[0];
        }

        // Entry 0 counts the whole first-page part, including any outline objects placed above.
        pageSharedGroups.getPageRefs().addItem(new PageEntry());
        pageSharedGroups.getPageRefs().get_Item(0).setObjectCount(firstPageObjects.size());

        // Each later page is followed by the objects only it uses, in the order its usage walk
        // found them; its entry counts the page plus those objects.
        for (int i = 1; i < pageCount; i++) {
            ObjectId pageRef = new ObjectId(pages.get_Item(i).getObjectNumber(),
                    pages.get_Item(i).getGeneration());
            if (!pageObjectsBase.contains(pageRef)) {
                throw new InvalidDataException(StringUtils.concat(new Object[]{"Page object for page ", Integer.valueOf(i),
                        " is not in seven part"}));
            }
            pageObjectsBase.remove(pageRef);
            pageObjects.addItem(pages.get_Item(i));

            if (pageSharedGroups.getPageRefs().size() <= i) {
                pageSharedGroups.getPageRefs().addItem(new PageEntry());
            }
            pageSharedGroups.getPageRefs().get_Item(i).setObjectCount(1);
            UsageKey usageKey = new UsageKey(UsageKey.UsageType.PAGE, i);
            for (ObjectId id : usageToObjects.lookup(usageKey)) {
                if (pageObjectsBase.contains(id)) {
                    pageObjectsBase.remove(id);
                    pageObjects.addItem(getObjectById(id));
                    pageSharedGroups.getPageRefs().get_Item(i).setObjectCount(pageSharedGroups.getPageRefs().get_Item(i).getObjectCount() + 1);
                }
            }
        }

        if (pageObjectsBase.size() > 0) {
            throw new InvalidDataException("Array is not empty after generation of seven part");
        }

        for (ObjectId id : pageGroupsBase) {
            sharedObjects.addItem(getObjectById(id));
        }

        // Private objects reached from the catalog's Pages entry, such as page-tree nodes, lead
        // the trailing part.
        UsageKey pagesKey = new UsageKey(UsageKey.UsageType.ROOT_KEY, "Pages");
        for (ObjectId id : usageToObjects.lookup(pagesKey)) {
            if (privateObjectsBase.containsItem(id)) {
                privateObjectsBase.removeItem(id);
                trailingObjects.addItem(getObjectById(id));
            }
        }

        // Thumbnails follow in page order: the Thumb object itself, replaced by its stream if
        // packed, then the other objects of that page's THUMB usage.
        for (int i = 0; i < pageCount; i++) {
            PdfPrimitive thumb = pages.get_Item(i).getDictionary().get("Thumb");

            if (thumb != null && !thumb.isNull()) {
                PdfReference obj = thumb.getReference();
                if (objectGroupMap.containsKey(obj.getObjectNumber())) {
                    obj = getObject(objectGroupMap.get_Item(obj.getObjectNumber()).intValue(), 0);
                }
                ObjectId id = new ObjectId(obj.getObjectNumber(), obj.getGeneration());

                if (thumbObjectsBase.contains(id)) {
                    thumbObjectsBase.removeItem(id);
                    trailingObjects.addItem(obj);
                }

                UsageKey thumbKey = new UsageKey(UsageKey.UsageType.THUMB, i);
                for (ObjectId thumbId : usageToObjects.lookup(thumbKey)) {
                    if (thumbObjectsBase.containsItem(thumbId)) {
                        thumbObjectsBase.removeItem(thumbId);
                        trailingObjects.addItem(getObjectById(thumbId));
                    }
                }
            }
        }

        if (thumbObjectsBase.size() > 0) {
            throw new InvalidDataException("Array is not empty after placing thumbnails");
        }

        for (ObjectId id : otherPageObjectsBase) {
            trailingObjects.addItem(getObjectById(id));
        }

        // Outlines not placed with the first page go after the thumbnails and the objects of
        // several thumbnails, followed by all remaining private objects.
        if (!outlinesPageMode) {
            Object[] object = new Object[]{outlinesObjectsBase};
            placeOutlines(trailingObjects, object);
            GenericList<ObjectId> outlineIds = (GenericList<ObjectId>) object[0];
        }

        for (ObjectId id : privateObjectsBase) {
            trailingObjects.addItem(getObjectById(id));
        }

        if (rootObjects.size() + firstPageObjects.size() + pageObjects.size() +
                sharedObjects.size() + trailingObjects.size() != objectToUsages.size()) {
            throw new InvalidDataException("Number of placed objects is not correct");
        }

        // pageOrder lists the first-page part and then the shared part; sharedGroupLookup maps an
        // old object number to its position in that list.
        Dictionary<Integer, Integer> sharedGroupLookup = new Dictionary<Integer, Integer>();
        pageOrder.setFirstPageObjectCount(firstPageObjects.size());
        pageOrder.setSharedObjectCount(pageOrder.getFirstPageObjectCount() + sharedObjects.size());
        GenericList<ObjectIndex> order = pageOrder.getOrder();

        for (PdfReference ir : firstPageObjects) {
            int objectNumber = ir.getObjectNumber();
            sharedGroupLookup.addItem(Integer.valueOf(objectNumber), Integer.valueOf(order.size()));
            order.addItem(new ObjectIndex(objectNumber));
        }

        if (sharedObjects.size() > 0) {
            pageOrder.setLeadingObjectNumber(sharedObjects.get_Item(0).getObjectNumber());

            for (PdfReference ir : sharedObjects) {
                int objectNumber = ir.getObjectNumber();
                sharedGroupLookup.addItem(Integer.valueOf(objectNumber), Integer.valueOf(order.size()));
                order.addItem(new ObjectIndex(objectNumber));
            }
        }
        // For each later page, every object it uses that has more than one usage and sits in
        // pageOrder becomes a shared reference by position. Example: an object used by pages 0 and
        // 3 at position 5 adds 5 to page 3's indexes.
        for (int i = 1; i < pageCount; i++) {
            PageEntry entry = pageSharedGroups.getPageRefs().get_Item(i);
            UsageKey pageUsageKey = new UsageKey(UsageKey.UsageType.PAGE, i);
            for (ObjectId id : usageToObjects.lookup(pageUsageKey)) {
                if (objectToUsages.lookup(id).size() > 1 && sharedGroupLookup.containsKey(id.getNumber())) {
                    int value = sharedGroupLookup.get_Item(id.getNumber());
                    entry.setSharedCount(entry.getSharedCount() + 1);
                    entry.getIndexes().addItem(value);
                }
            }
        }
    }

    /**
     * Numbers the objects in list order, which fixes their write order too.
     */
    private void markObjectList(GenericList<PdfReference> objects) {
        for (PdfReference obj : objects) {
            markObject(obj);
        }
    }

    /**
     * Assigns a new number to a referenced object that has none yet.
     */
    private void markObject(PdfPrimitive value) {
        // Gives value the next number from objectCount unless it already has one, and appends it
        // to pendingObjects. Values without a reference are ignored unless they are page
        // dictionaries, which are identified by their self reference. An object inside an object
        // stream numbers its stream instead.
        boolean isPage = false;
        if (value.getDictionary() != null && value.getDictionary().containsKey("Type")) {
            PdfName name = value.getDictionary().get("Type").getName();
            if (name != null && "Page".equals(name.getValue())) {
                isPage = true;
            }
        }
        if (value.getReference() != null || isPage) {
            PdfReference ref;
            if (isPage) {
                ref = value.getSelfRef();
            } else {
                ref = value.getReference();
            }
            int objNum = ref.getObjectNumber();

            if (newObjectIndex.containsKey(objNum)) {
                return;
            }

            // Recursing on the stream object numbers the stream itself; its members were already
            // numbered by registerStreamObjects.
            if (objectGroupMap.containsKey(objNum)) {
                markObject(getObject(objectGroupMap.get_Item(objNum).intValue(), 0));
                return;
            }

            pendingObjects.addItem(ref);
            int index = getObjectCount();
            setObjectCount(index + 1);
            newObjectIndex.set_Item(ref.getObjectNumber(), index);
        }
    }

    /**
     * Reserves one consecutive new number per member of the object stream numbered streamNumber; a
     * number that is not a stream is ignored. Example: a stream holding 12 and 15 with objectCount
     * 20 maps 12 to 20 and 15 to 21.
     */
    private void registerStreamObjects(int streamNumber) {
        if (!sharedObjectMap.containsKey(streamNumber)) return;
        for (int objNum : sharedObjectMap.lookup(Integer.valueOf(streamNumber))) {
            int index = getObjectCount();
            setObjectCount(index + 1);
            newObjectIndex.set_Item(objNum, index);
        }
    }

    /**
     * Formats the version with one decimal digit in the invariant culture, e.g. 1.7 gives
     * %PDF-1.7.
     */
    private void writePdfHeader() {
        writeString(StringUtils.format("%PDF-{0}\n%\u00e2\u00e3\u00cf\u00d3\n\n",
                new Object[]{NumberParser.format(pdfVersion, "0.0", CultureInfo.getInvariantCulture())}));
    }

    /**
     * Stores a type-1 entry at the writer's current position; an index of 0 is replaced by the
     * next free number. When output is diverted, the position is inside that memory stream.
     */
    private void recordObjectOffset(int index) {
        if (index == 0) {
            int newIndex = getObjectCount();
            setObjectCount(newIndex + 1);
            index = newIndex;
        }
        xrefEntries.store(Integer.valueOf(index), new XrefEntry(1, getPosition(), 0));
    }

    /**
     * Ends the object with a newline and stores its size as the distance from its recorded start,
     * newline included.
     */
    private void recordObjectSize(int objectNumber) {
        writeNewline();
        objectSizes.set_Item(objectNumber, getPosition() - xrefEntries.get_Item(objectNumber).getOffset());
    }

    private void writeNewline() {
        currentWriter.write(NEWLINE_BYTE);
    }

    private void writeString(String value) {
        currentWriter.write(value);
    }

    private void writeNumber(long value) {
        currentWriter.write(NumberFormatter.toDecimal(value));
    }

    /**
     * Copies the whole source from its start in 32768-byte chunks until a read returns 0 or less.
     */
    private void copyStream(ResourceStream inputStream) {
        inputStream.seek(0L, 0);
        byte[] buffer = new byte[32768];
        while (true) {
            int bytesRead = inputStream.read(buffer, 0, buffer.length);
            if (bytesRead <= 0) {
                return;
            }
            currentWriter.write(buffer, 0, bytesRead);
        }
    }

    private void writeBytes(byte[] bytes) {
        currentWriter.write(bytes, 0, bytes.length);
    }

    private long getPosition() {
        return currentWriter.getPosition();
    }

    /**
     * Writes one space per unit of distance; zero or a negative distance writes nothing. Used to
     * give variable text a fixed width.
     */
    private void writeSpaces(long distance) {
        for (int i = 0; i < distance; i++) {
            writeString(" ");
        }
    }

    /**
     * Returns 26 plus 5 for every started block of 16384 bytes of the given length; e.g. 1000
     * gives 31 and 40000 gives 41.
     */
    private long estimateHintSize(long streamLen) {
        return 26L + 5L * ((streamLen + 16383L) / 16384L);
    }

    /**
     * Writes one object when offset is -1 and does nothing for other values. In pass 1 the object
     * is serialized and its byte range kept; in pass 2 the same bytes are copied from the
     * first-pass output, so each object has the same length in both passes and only its start
     * moves.
     */
    private void writeObject(PdfReference reference, int offset) {
        int index = reference.getObjectNumber();

        if (offset == -1) {
            recordObjectOffset(index);

            if (objectOffsets.containsKey(index)) {
                // the object was written in the first pass, copy its bytes
                ByteRange range = objectOffsets.get_Item(index);
                byte[] buf = new byte[(int) (range.getEnd() - range.getStart())];
                try {
                    sourceStream.seek(range.getStart(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sourceStream.read(buf, 0, buf.length);
                writeBytes(buf);
            } else {
                ByteRange range = new ByteRange();
                range.setStart(getPosition());
                ObjectStream objectStream = pdfDocument.getObjectStream(index);

                // For an object stream, the group whose stream maps to this new number is found;
                // each of its members gets a type-2 entry pointing to this stream with its
                // position, in the order getObjectNumbers returns.
                if (objectStream != null) {
                    for (int key : sharedObjectMap.getKeys()) {
                        int j = 0;
                        if (newObjectIndex.get_Item(Integer.valueOf(key)).intValue() != index) continue;

                        objectStream.prepare();

                        Integer[] numbers = objectStream.getObjectNumbers();
                        for (Integer number : numbers) {
                            int objectNumber = number;
                            xrefEntries.store(Integer.valueOf(objectNumber), new XrefEntry(2, index, j));
                            j++;
                        }

                        break;
                    }
                }
                ObjectSerializer.getInstance().serialize(currentWriter, reference);

                range.setEnd(getPosition());
                objectOffsets.store(Integer.valueOf(index), range);
            }
            recordObjectSize(index);
        }
    }

    /**
     * Smallest number of bytes that hold value: 0 gives 0, 255 gives 1, 256 gives 2, 33554432
     * gives 4.
     */
    private static int countBytes(long value) {
        int bytes = 0;
        for (; value != 0L; value >>= 8)
            bytes++;
        return bytes;
    }

    /**
     * Writes the low size bytes of value, most significant first; e.g. 0x012345 with size 3 gives
     * 01 23 45, and size 0 writes nothing. Higher bytes are dropped, and size may not exceed 64.
     */
    private void writeBigEndian(long value, int size) {
        byte[] buf = new byte[64];
        for (int i = 0; i < size; i++) {
            buf[size - i - 1] = (byte) (int) (value & 0xffL);
            value >>= 8;
        }
        for (int i = 0; i < size; i++) {
            currentWriter.write(buf[i]);
        }
    }

    /**
     * Until renumbering, each value written is first numbered with markObject. A reference is
     * written with generation 0 and padded to 15 characters, e.g. 7 0 R followed by 10 spaces, so
     * it has the same width before and after renumbering.
     */
    private void writeObjectValue(PdfPrimitive value) {
        if (!renumbered) {
            markObject(value);
        }

        if (value.getReference() != null) {
            int index = value.getReference().getObjectNumber();
            long offset = getPosition();

            writeNumber((long) index);
            writeString(" 0 R");

            writeSpaces(offset + 15L - getPosition());
        } else {
            PdfObjectFactory.getSerializer().serialize(currentWriter, value);
        }
    }

    private boolean containsString(String[] arr, String str) {
        for (String s : arr) {
            if (StringUtils.areEqual(s, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 1 writes only Size and ID, for the main section. Any other mode writes ID and then
     * every trailer key not in skipTrailerKeys, with Size taking the given size; mode 0 also adds
     * Prev after it. With inXrefStream the entries continue the dictionary opened by
     * buildXrefStreamDict instead of starting a trailer.
     */
    private void writeTrailer(int mode, long size, long prevOffset, boolean inXrefStream) {
        if (!inXrefStream) {
            writeString(TRAILER_START);
        }
        writeString(NEWLINE);
        if (mode == 1) {
            writeString(StringUtils.format(" /Size {0}   /ID [<{1}><{2}>] \n",
                    new Object[]{Long.valueOf(size), toHex(getTrailerIdA()), toHex(getTrailerIdB())}));
        } else {
            writeString(StringUtils.format("   /ID [<{0}><{1}>] \n",
                    new Object[]{toHex(getTrailerIdA()), toHex(getTrailerIdB())}));

            // Adds Size when missing so the loop always writes it; the stored value is not used,
            // since size is written in its place.
            if (!trailer.containsKey("Size")) {
                trailer.addEntry("Size", new PdfNumber(0.0));
            }
            for (String key : trailer.getKeys()) {
                if (containsString(skipTrailerKeys, key)) {
                    continue;
                }
                writeString(StringUtils.format("   /{0} ", new Object[]{key}));
                if ("Size".equals(key)) {
                    writeNumber(size);
                    if (mode == 0) {
                        writeString(PREV_TOKEN);
                        // Prev is padded to 11 characters, e.g. 12345 gets 6 spaces, so the
                        // first-page trailer keeps its length when the offset changes between
                        // passes.
                        long position = getPosition();
                        writeNumber(prevOffset);
                        writeSpaces(position + 11L - getPosition());
                    }
                } else {
                    writeObjectValue(trailer.get(key));
                }
                writeString(NEWLINE);
            }
        }
        writeString(" >>");
    }

    /**
     * Builds the hint tables in a separate memory stream, encodes them, and writes the hint stream
     * object into pageStream. /S gives the shared table's offset in the decoded data and /O, when
     * present, the outline header's. recordObjectOffset here stores the hint's position inside
     * pageStream, so the caller stores the file offset again afterwards.
     */
    private void writeHintStreamObject(int objectNumber, ResourceStream pageStream) {
        ResourceStream outputStream = new ResourceStream();
        createWriter(outputStream);
        long[] sharedTableOffsetPtr = {0L};
        long[] outlineTableOffsetPtr = {0L};

        writeFirstPageData(outputStream, sharedTableOffsetPtr, outlineTableOffsetPtr);
        long sharedTableOffset = sharedTableOffsetPtr[0];
        long outlineTableOffset = outlineTableOffsetPtr[0];

        createWriter(pageStream);
        recordObjectOffset(objectNumber);
        writeString(Integer.toString(objectNumber));
        writeString(" 0 obj\n");
        // The encoded bytes are declared with /Filter /FlateDecode and their encoded length.
        byte[] outBuf = CompressionFactory.createEncoder(2).encode(outputStream.toByteArray());
        long totalLen = outBuf.length;
        writeString("<</Filter /FlateDecode /S ");
        writeNumber(sharedTableOffset);
        if (outlineTableOffset != 0L) {
            writeString("/O ");
            writeNumber(outlineTableOffset);
        }
        writeString("/Length ");
        writeString(Long.toString(totalLen));
        writeString(">>\nstream\n");
        writeBytes(outBuf);
        writeString("\nendstream");

        recordObjectSize(objectNumber);
        writeString("\nendobj\n");
        writeString("\n");
    }

    /**
     * Writes a plain xref table section.
     */
    private long writeXrefTable(int mode, int firstObj, int lastObj, int size) {
        // A section with real offsets, no hint shift and no Prev.
        return writeXrefSection(mode, firstObj, lastObj, size, 0L, false, 0, 0L, 0);
    }

    /**
     * Writes a plain xref table section followed by its trailer.
     */
    private long writeXrefSection(int mode, int startNumber, int lastNumber,
            long size, long prevOffset, boolean zeroOffsets, int hintStream,
            long hintOffset, int hintLength) {
        // Returns the position right after the count on the header line, before the newline that
        // starts the entries.
        TextLine xrefHeader = new TextLine();
        xrefHeader.append("xref\n");
        xrefHeader.appendInt(startNumber);
        xrefHeader.append(" ");
        xrefHeader.appendInt(lastNumber - startNumber + 1);

        writeString(xrefHeader.toString());
        long xrefStart = getPosition();

        writeString(buildXrefEntries(xrefHeader, startNumber, lastNumber, zeroOffsets, hintStream, hintOffset, hintLength));
        writeTrailer(mode, size, prevOffset, false);

        return xrefStart;
    }

    /**
     * Entry 0 is the free head 0000000000 65535 f; every other entry is a 10-digit offset,
     * generation 00000 and type n, 20 bytes per line. With zeroOffsets, or with no recorded entry,
     * the offset is 0, so the section has the same length in both passes. Example of the hint
     * shift: a hint at 1200 of length 800 turns 1500 into 2300 and leaves 1100.
     */
    private String buildXrefEntries(TextLine xrefHeader, int startNumber,
            int lastNumber, boolean zeroOffsets, int hintStream,
            long hintOffset, int hintLength) {
        TextLine buffer = new TextLine();
        buffer.append("\n");

        for (int i = startNumber; i <= lastNumber; i++) {
            if (i == 0) {
                buffer.append("0000000000 65535 f \n");
            } else {
                long offset = 0L;
                if (!zeroOffsets) {
                    XrefEntry entry = xrefEntries.lookup(Integer.valueOf(i));
                    if (entry != null) {
                        offset = entry.getOffset();
                        // objects behind the hint stream are shifted by its length
                        if (hintStream != 0 && i != hintStream && offset >= hintOffset)
                            offset += (long) hintLength;
                    }
                }
                buffer.append(NumberFormatter.toPadded(offset, "0000000000"));
                buffer.append(" 00000 n \n");
            }
        }
        return buffer.toString();
    }

    /**
     * Writes a cross-reference stream object covering startNumber to lastNumber and returns the
     * position one byte before it begins. The second column's width is the larger of the bytes for
     * the largest offset plus the hint length and the bytes for the largest object number, which
     * type-2 entries hold; the third column is 1 byte. In the first pass the data is left
     * unencoded.
     */
    private long writeXrefStreamObject(int xrefObjectNumber, long maxNumber, long maxOffset,
            int trailerMode, int startNumber, int lastNumber,
            long size, long prevOffset, long hintStream, long hintOffset,
            long hintLength, boolean firstPass) {
        long lastRealObjectOffset = getPosition() - 1L;

        int col2 = Math.max(countBytes(maxOffset + hintLength), countBytes(maxNumber));
        int col3 = countBytes(1L);
        // The stream's own entry is stored before the entries are encoded, since its number may
        // lie inside the range it lists.
        xrefEntries.store(Integer.valueOf(xrefObjectNumber), new XrefEntry(1, getPosition(), 0));
        ResourceStream content = new ResourceStream();
        // Entries go to a memory stream first, so their length is known when the dictionary is
        // written.
        createWriter(content);

        writeXrefEntriesRange(startNumber, lastNumber, hintStream, hintOffset, hintLength, col2, col3);
        restoreOriginalWriter();
        byte[][] dataHolder = new byte[][]{null};
        writeString(buildXrefStreamDict(firstPass, content, xrefObjectNumber, startNumber, lastNumber, size, col2, col3, dataHolder));

        byte[] data = dataHolder[0];
        writeTrailer(trailerMode, size, prevOffset, true);

        writeString("\nstream\n");
        writeBytes(data);
        writeString("\nendstream");

        recordObjectSize(xrefObjectNumber);
        writeString("\nendobj\n");

        return lastRealObjectOffset;
    }

    /**
     * Each entry takes 1 + col2 + col3 bytes; numbers with no recorded entry are written as free
     * type 0 with zero fields, and type-1 offsets get the same hint shift as in the tables.
     */
    private void writeXrefEntriesRange(int startNumber, int lastNumber,
            long hintStream, long hintOffset, long hintLength,
            int col2, int col3) {
        for (int i = startNumber; i <= lastNumber; i++) {
            XrefEntry xEntry;
            if (xrefEntries.containsKey(i)) {
                xEntry = xrefEntries.get_Item(i);
            } else {
                xEntry = new XrefEntry();
            }
            switch (xEntry.getType()) {
                case 0:
                    writeBigEndian(0L, 1);
                    writeBigEndian(0L, col2);
                    writeBigEndian(0L, col3);
                    break;

                case 1: {
                    long offset = xEntry.getOffset();
                    if (hintStream != 0L && i != hintStream && offset >= hintOffset)
                        offset += hintLength;
                    writeBigEndian(1L, 1);
                    writeBigEndian(offset, col2);
                    writeBigEndian(0L, col3);
                    break;
                }

                case 2:
                    writeBigEndian(2L, 1);
                    writeBigEndian(xEntry.getStreamObjNum(), col2);
                    writeBigEndian(xEntry.getStreamIndex(), col3);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Encodes the collected entries unless skipCompression is set, passes the data back through
     * dataHolder, and returns the dictionary text through /W and /Index, left open for the trailer
     * entries. The object's offset is recorded at the position where the returned text will be
     * written.
     */
    private String buildXrefStreamDict(boolean skipCompression,
            ResourceStream content, int xrefObjectId, int startNumber, int lastNumber,
            long size, int col2, int col3, byte[][] dataHolder) {
        boolean encode = false;
        if (!skipCompression) {
            dataHolder[0] = CompressionFactory.createEncoder(2).encode(content.toByteArray());
            encode = true;
        } else {
            dataHolder[0] = content.toByteArray();
        }
        // The content stream is closed once its bytes have been taken.
        content.close();

        recordObjectOffset(xrefObjectId);
        TextLine buffer = new TextLine(Convert.toText(xrefObjectId));
        buffer.append(" 0 obj\n");
        buffer.append("<<");
        buffer.append(" /Type /XRef");
        if (encode) {
            buffer.append(" /Filter /FlateDecode");
        }
        buffer.append(StringUtils.concat(new String[]{" /Length ", Convert.toText(dataHolder[0].length)}));
        buffer.append(StringUtils.concat(new String[]{" /W [ 1 ", Convert.toText(col2), " ", Convert.toText(col3), " ]"}));
        // /Index is written only when the range is not 0 to size - 1; e.g. 11 to 17 with size 18
        // gives /Index [ 11 7 ], while 0 to 10 with size 11 needs none.
        if (startNumber != 0 || lastNumber != size - 1L) {
            buffer.append(StringUtils.concat(new String[]{" /Index [ ", Convert.toText(startNumber), " ", Convert.toText(lastNumber - startNumber + 1), " ]"}));
        }
        return buffer.toString();
    }

    /**
     * Writes the document twice: the first pass measures offsets, the second writes the final file.
     */
    private void writeLinearizedDocument(PdfWriter writer, boolean forceXref14) {
        // Assigns numbers once, then writes the whole file twice. Pass 1 records offsets, sizes,
        // the hint stream position and the file length; pass 2 writes the final bytes from those
        // values, so every variable-length piece is padded to the same width in both passes. The
        // hint stream is present only in pass 2, and offsets that come after it are shifted by
        // hintLength.
        String tempFile = null;

        int[] linDictNumberHolder = {0};
        int[] hintNumberHolder = {0};
        boolean[] useXrefStreamHolder = {false};
        int[] mainXrefNumberHolder = {0};
        int[] mainSectionLastHolder = {0};
        int[] mainSectionSizeHolder = {0};
        int[] firstPageSectionStartHolder = {0};
        int[] firstPageXrefNumberHolder = {0};
        int[] firstPageSectionLastHolder = {0};
        int[] totalSizeHolder = {0};
        int[] lastRootObjectHolder = {0};
        int[] lastFirstPageObjectHolder = {0};

        assignObjectNumbers(forceXref14, linDictNumberHolder, hintNumberHolder, useXrefStreamHolder, mainXrefNumberHolder,
                mainSectionLastHolder, mainSectionSizeHolder, firstPageSectionStartHolder, firstPageXrefNumberHolder,
                firstPageSectionLastHolder, totalSizeHolder, lastRootObjectHolder, lastFirstPageObjectHolder);

        int linDictNumber = linDictNumberHolder[0];
        int hintNumber = hintNumberHolder[0];
        boolean useXrefStream = useXrefStreamHolder[0];
        int mainXrefNumber = mainXrefNumberHolder[0];
        int mainSectionLast = mainSectionLastHolder[0];
        int mainSectionSize = mainSectionSizeHolder[0];
        int firstPageSectionStart = firstPageSectionStartHolder[0];
        int firstPageXrefNumber = firstPageXrefNumberHolder[0];
        int firstPageSectionLast = firstPageSectionLastHolder[0];
        int totalSize = totalSizeHolder[0];
        int lastRootObject = lastRootObjectHolder[0];
        int lastFirstPageObject = lastFirstPageObjectHolder[0];

        long mainXrefOffset = 0L;
        long fileLength = 0L;
        long mainXrefPosition = 0L;
        long mainXrefEnd = 0L;
        long firstXrefEnd = 0L;
        long firstPageEnd = 0L;
        int hintLength = 0;
        // Holds the hint stream object built at the end of pass 1 and copied in during pass 2.
        ResourceStream hintStream = new ResourceStream();

        for (int pass = 1; pass <= 2; pass++) {
            String[] tempFileHolder = new String[]{tempFile};
            createOutputStream(pass, writer, tempFileHolder);
            tempFile = tempFileHolder[0];
            writePdfHeader();
            initializeWriter(originalWriter);

            // linearization parameter dictionary
            long linDictStart = getPosition();
            // The linearization dictionary is empty in pass 1 and filled in pass 2, and is padded
            // to 150 bytes from its start either way, so what follows keeps the same offset.
            recordObjectOffset(linDictNumber);
            writeString(buildLinearizedDict(pass, linDictNumber, fileLength, hintLength, hintNumber,
                    (int) firstPageEnd, mainXrefOffset));
            recordObjectSize(linDictNumber);

            // If the dictionary text already reaches 150 bytes, the distance is zero or negative
            // and no spaces are written.
            writeSpaces(linDictStart + 150L - getPosition());
            writeString("\n");

            // The first-page cross-reference section starts here; the file's final startxref
            // points at this position.
            long firstXrefPosition = getPosition();
            long hintStartPosition = 0L;
            if (pass == 2) {
                // In pass 2 this is the hint stream's offset measured in pass 1, which is also
                // where it is inserted.
                hintStartPosition = xrefEntries.lookup(Integer.valueOf(hintNumber)).getOffset();
            }

            // first page cross-reference section
            if (useXrefStream) {
                if (pass == 1) {
                    // In pass 1 firstPageEnd is set to 33554432 before the first-page section is
                    // written; countBytes gives 4 for it, and the offset column is sized from
                    // that.
                    firstPageEnd = 33554432L;
                }
                long xrefStart = getPosition();
                // Prev is the main section's position plus the hint length; in pass 1 both are
                // still 0.
                writeXrefStreamObject(firstPageXrefNumber, firstPageSectionLast, firstPageEnd, 0,
                        firstPageSectionStart, firstPageSectionLast, totalSize, hintLength + mainXrefPosition,
                        hintNumber, hintStartPosition, hintLength, pass == 1);
                long xrefEnd = getPosition();
                // Pass 1 appends spaces after the stream and remembers where the section ends;
                // pass 2, whose stream is encoded, pads up to that same end.
                if (pass == 1) {
                    writeSpaces(estimateHintSize(xrefEnd - xrefStart));
                    firstXrefEnd = getPosition();
                } else {
                    writeSpaces(firstXrefEnd - xrefEnd);
                }
                writeString("\n");
            } else {
                // Without a stream, pass 1 writes every offset as zero so the table already has
                // its final length, and pass 2 fills in the pass-1 offsets with the hint shift.
                writeXrefSection(0, firstPageSectionStart, firstPageSectionLast, totalSize,
                        hintLength + mainXrefPosition, pass == 1, hintNumber, hintStartPosition, hintLength);
                // The first-page section ends with its own startxref of 0 and %%EOF.
                writeString("\nstartxref\n0\n%%EOF\n");
            }
            if (pass == 1) {
                // Renumbering happens only in pass 1, after the first-page trailer was written
                // with old numbers padded to the same width as the new ones.
                renumberObjects();
            }

            // Where the hint stream goes and where the first-page part ends, as new numbers.
            int lastRootIndex = newObjectIndex.get_Item(lastRootObject).intValue();
            int lastFirstPageIndex = newObjectIndex.get_Item(lastFirstPageObject).intValue();

            Iterator iterator = pendingObjects.iterator();
            try {
                while (iterator.hasNext()) {
                    PdfReference reference = (PdfReference) iterator.next();
                    writeObject(reference, -1);

                    int objectNumber = reference.getObjectNumber();

                    if (objectNumber == lastRootIndex) {
                        // the hint stream follows the last root object
                        if (pass == 1) {
                            // Pass 1 records the hint stream's offset as the position after the
                            // last root object, without writing anything there.
                            xrefEntries.store(Integer.valueOf(hintNumber), new XrefEntry(1, getPosition(), 0));
                        } else {
                            // Pass 2 inserts the hint stream built in pass 1 here, and disposes
                            // it.
                            copyStream(hintStream);
                            hintStream.dispose();
                        }
                    }

                    if (objectNumber == lastFirstPageIndex) {
                        // The pass-1 value, plus hintLength, becomes /E in pass 2; the value set
                        // in pass 2 is not read again.
                        firstPageEnd = getPosition();
                    }
                }
            } finally {
                if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Padding computed at the end of pass 1 is written here in pass 2, before the main
            // cross-reference section; in pass 1 it is still null here.
            if (paddingBytes != null) {
                writeBytes(paddingBytes);
            }

            // main cross-reference section
            mainXrefPosition = getPosition();
            if (useXrefStream) {
                long xrefStart = getPosition();
                // The main section lists 0 to mainSectionLast with no hint shift, because
                // xrefEntries now hold this pass's own offsets, which in pass 2 already include
                // the hint stream.
                mainXrefOffset = writeXrefStreamObject(mainXrefNumber, mainSectionLast, mainXrefPosition, 1, 0,
                        mainSectionLast, mainSectionSize, 0L, 0L, 0L, 0L, pass == 1);
                long xrefEnd = getPosition();
                // Same fixed-length scheme as the first-page stream: pass 1 pads and records the
                // end, and pass 2, where everything has moved by hintLength, pads to that end plus
                // hintLength, the newline taking the last byte.
                if (pass == 1) {
                    writeSpaces(estimateHintSize(xrefEnd - xrefStart));
                    writeString("\n");
                    mainXrefEnd = getPosition();
                } else {
                    writeSpaces(mainXrefEnd + hintLength - 1L - getPosition());
                    writeString("\n");
                }
            } else {
                // A table has the same length in both passes, so it needs no padding.
                mainXrefOffset = writeXrefTable(1, 0, mainSectionLast, mainSectionSize);
            }
            writeString("\nstartxref\n");
            // startxref points to the first-page section near the top of the file.
            writeNumber(firstXrefPosition);
            writeString("\n%%EOF\n");

            if (pass == 1) {
                // The final pass-1 length, padding included, becomes /L in pass 2 once hintLength
                // is added.
                fileLength = getPosition();
                // the file is padded to at least 4096 bytes
                if (fileLength < 4096L) {
                    paddingBytes = new byte[(int) (4096L - fileLength)];
                    for (int i = 0; i < paddingBytes.length; i++) {
                        paddingBytes[i] = 0;
                    }
                    writeBytes(paddingBytes);
                    fileLength = getPosition();
                }
                // The hint tables need this pass's sizes and offsets, so they are built only now.
                // writeHintStreamObject overwrites the hint's entry with its position inside
                // hintStream, so the offset read here is stored back afterwards.
                long hintOffset = xrefEntries.lookup(Integer.valueOf(hintNumber)).getOffset();
                createWriter(hintStream);
                writeHintStreamObject(hintNumber, hintStream);
                restoreOriginalWriter();
                hintLength = (int) hintStream.getLength();
                xrefEntries.store(Integer.valueOf(hintNumber), new XrefEntry(1, hintOffset, 0));
            }
        }

        // Deletes the temporary first-pass file once pass 2 has copied what it needed.
        if (tempFile != null) {
            sourceStream.close();
            FileUtils.delete(tempFile);
        }
    }

    /**
     * In pass 1 only the empty dictionary is produced. In pass 2, /L is the file length plus the
     * hint length, /H the hint stream's offset and length, /O the first page's new number, /E the
     * end of the first-page part plus the hint length, /N the page count and /T the main section
     * offset plus the hint length. Example: 50000 bytes with a 400-byte hint stream give /L 50400.
     */
    private String buildLinearizedDict(int pass, int linearizedDictNumber,
            long fileLength, int hintLength, int hintStream,
            int firstPageEnd, long mainXrefOffset) {
        TextLine line = new TextLine(Convert.toText(linearizedDictNumber));
        line.append(" 0 obj\n<<");
        if (pass == 2) {
            GenericList<PdfDictionary> pages = getPages();
            int firstPageNumber = pages.get_Item(0).getSelfRef().getObjectNumber();
            int pagesCount = pages.size();

            line.append(" /Linearized 1 /L ");
            line.append(NumberFormatter.toDecimal(fileLength + hintLength));
            line.append(" /H [ ");
            line.append(xrefEntries.lookup(Integer.valueOf(hintStream)).getOffset());
            line.append(" ");
            line.appendInt(hintLength);
            line.append(" ] /O ");
            line.appendInt(firstPageNumber);
            line.append(" /E ");
            line.appendInt(firstPageEnd + hintLength);
            line.append(" /N ");
            line.appendInt(pagesCount);
            line.append(" /T ");
            line.append(mainXrefOffset + hintLength);
        }
        line.append(" >>");
        line.append("\nendobj\n");
        line.append("\n");
        return line.toString();
    }

    /**
     * Lays out the new numbers: 0 is reserved, then come the page, shared and trailing parts, the
     * main cross-reference stream if used, and the members of object streams among them; after
     * those come the linearization dictionary, the first-page cross-reference stream if used, the
     * root part, the hint stream, the first-page part, and their stream members. Results go out
     * through the one-element arrays.
     */
    private void assignObjectNumbers(boolean forceXref14, int[] linDictNumber,
            int[] hintNumber, boolean[] useXrefStream, int[] mainXrefNumber,
            int[] mainSectionLast, int[] mainSectionSize, int[] firstPageSectionStart,
            int[] firstPageXrefNumber, int[] firstPageSectionLast, int[] totalSize,
            int[] lastRootObject, int[] lastFirstPageObject) {
        collectObjects();
        organizeObjects();
        // number 0 is reserved, the remaining parts follow the linearization dictionary
        setObjectCount(1 + pageObjects.size() + sharedObjects.size() + trailingObjects.size());

        mainXrefNumber[0] = 0;
        // Cross-reference streams are used unless forced off, and only when the document has
        // object streams or a version above 1.4.
        useXrefStream[0] = !forceXref14 && (objectGroupMap.size() > 0 || pdfVersion > 1.4);
        if (useXrefStream[0]) {
            int newIndex = getObjectCount();
            setObjectCount(newIndex + 1);
            mainXrefNumber[0] = newIndex;
        }

        // Stream members of the main parts take numbers right after the main objects, so they fall
        // inside the main section.
        Object[] mainLists = new Object[]{pageObjects, sharedObjects, trailingObjects};
        for (int i = 0; i < 3; i++) {
            for (PdfReference ir : (Iterable<PdfReference>) (Iterable) mainLists[i]) {
                registerStreamObjects(ir.getObjectNumber());
            }
        }

        // Example without streams: with 10 main objects, numbers 1 to 10 are main, the section
        // covers 0 to 10 with size 11, and the linearization dictionary is 11; 2 root objects take
        // 12 and 13, the hint stream 14, 3 first-page objects 15 to 17, and totalSize is 18.
        mainSectionLast[0] = getObjectCount() - 1;
        mainSectionSize[0] = getObjectCount();
        firstPageSectionStart[0] = getObjectCount();
        int newIndex = getObjectCount();
        setObjectCount(newIndex + 1);
        linDictNumber[0] = newIndex;

        firstPageXrefNumber[0] = 0;
        if (useXrefStream[0]) {
            int xrefIndex = getObjectCount();
            setObjectCount(xrefIndex + 1);
            firstPageXrefNumber[0] = xrefIndex;
        }

        int rootStart = getObjectCount();
        setObjectCount(getObjectCount() + rootObjects.size());
        int hintIndex = getObjectCount();
        setObjectCount(hintIndex + 1);
        hintNumber[0] = hintIndex;
        int firstPageStart = getObjectCount();
        setObjectCount(getObjectCount() + firstPageObjects.size());

        Object[] firstLists = new Object[]{rootObjects, firstPageObjects};
        for (int i = 0; i < 2; i++) {
            for (PdfReference ir : (Iterable<PdfReference>) (Iterable) firstLists[i]) {
                registerStreamObjects(ir.getObjectNumber());
            }
        }

        firstPageSectionLast[0] = getObjectCount() - 1;
        totalSize[0] = getObjectCount();
        // Old numbers of the last root object and the last first-page object, translated later to
        // find where the hint stream goes and where the first-page part ends.
        lastRootObject[0] = rootObjects.get_Item(rootObjects.size() - 1).getObjectNumber();
        lastFirstPageObject[0] = firstPageObjects.get_Item(firstPageObjects.size() - 1).getObjectNumber();
        // The counter is rewound to each part's reserved start before marking, so objects get
        // numbers in write order within the ranges reserved above; the main parts restart at 1.
        setObjectCount(rootStart);
        markObjectList(rootObjects);
        setObjectCount(firstPageStart);
        markObjectList(firstPageObjects);
        setObjectCount(1);
        markObjectList(pageObjects);
        markObjectList(sharedObjects);
        markObjectList(trailingObjects);
    }

    /**
     * Pass 1 writes to a temporary file named with a new GUID in the source file's folder, or to a
     * memory stream when no file name is known, compressing as configured. Pass 2 writes to the
     * destination with compression off, since objects are copied as bytes.
     */
    private void createOutputStream(int pass, PdfWriter destination,
            String[] tempFile) {
        if (pass == 1) {
            if (sourceFileInfo != null && !StringUtils.isNullOrEmpty(sourceFileInfo.getFileName())) {
                tempFile[0] = PathChars.combine(new File(sourceFileInfo.getFileName()).getAbsoluteFile().getParent(), Guid.newGuid().toString());
                sourceStream = new BufferedFileStream(tempFile[0], 2, 3);
            } else {
                sourceStream = new MemoryStream();
            }
            PdfWriter writer = PdfObjectFactory.createWriterFromStream(sourceStream);
            originalWriter = writer;
            currentWriter = writer;
            currentWriter.getOptions().setEnabled(compressStreams);
        } else {
            originalWriter = destination;
            currentWriter = destination;
            currentWriter.getOptions().setEnabled(false);
        }
    }

    /**
     * Applies the new object numbers to the document and rebuilds the object streams.
     */
    private void renumberObjects() {
        // Applies the numbers from assignObjectNumbers to the document during pass 1. Object
        // streams not in the write list are dropped from both maps with their members, the written
        // objects and remaining stream members are renumbered, and each kept object stream is
        // refilled under its new number.
        GenericList<Integer> pendingNumbers = new GenericList<Integer>();
        for (PdfReference ref : pendingObjects) {
            pendingNumbers.addItem(ref.getObjectNumber());
        }

        GenericList<Integer> unusedStreams = new GenericList<Integer>();
        for (int number : sharedObjectMap.getKeys()) {
            if (!pendingNumbers.containsItem(number)) {
                unusedStreams.addItem(number);
            }
        }

        for (int streamNumber : unusedStreams) {
            for (int objNum : sharedObjectMap.lookup(Integer.valueOf(streamNumber))) {
                objectGroupMap.removeItemByKey(objNum);
            }
            sharedObjectMap.removeItemByKey(streamNumber);
        }

        // groupedObjects pairs with objectGroupMap's keys by position, so the map must keep the
        // same iteration order in the loop below and must not change in between.
        GenericList<PdfReference> groupedObjects = new GenericList<PdfReference>();
        for (int number : objectGroupMap.getKeys()) {
            groupedObjects.addItem(getObject(number, 0));
        }

        // Repeats full sweeps until one changes nothing, that is, until every object already
        // carries its target number.
        boolean done = false;
        while (!done) {
            done = true;
            for (int i = 0; i < pendingNumbers.size(); i++) {
                int newNumber = newObjectIndex.get_Item(pendingNumbers.get_Item(i));
                if (newNumber != pendingObjects.get_Item(i).getObjectNumber()) {
                    pdfDocument.renumberObject(pendingObjects.get_Item(i), newNumber);
                    done = false;
                }
            }
            int k = 0;
            for (int number : objectGroupMap.getKeys()) {
                int newNumber = newObjectIndex.get_Item(number).intValue();
                if (groupedObjects.get_Item(k) != null && newNumber != groupedObjects.get_Item(k).getObjectNumber()) {
                    pdfDocument.renumberObject(groupedObjects.get_Item(k), newNumber);
                    done = false;
                }
                k++;
            }
        }

        renumbered = true;

        // Each member's table item gets the stream's new number and the member is added to the
        // stream object; the streams are registered again after refreshXref.
        if (sharedObjectMap.size() > 0) {
            GenericList<ObjectStream> objectStreams = new GenericList<ObjectStream>();
            for (int number : sharedObjectMap.getKeys()) {
                int newNumber = newObjectIndex.get_Item(number).intValue();
                ObjectStream stream = pdfDocument.getObjectStream(number);
                objectStreams.addItem(stream);
                for (int i : sharedObjectMap.get_Item(number)) {
                    XrefItem item = pdfDocument.findObject(newObjectIndex.get_Item(Integer.valueOf(i)).intValue(), 0);
                    if (item == null) continue;
                    item.setStreamNumber(newNumber);

                    PdfReference pdfObj = getObject(newObjectIndex.get_Item(Integer.valueOf(i)).intValue(), 0);
                    if (pdfObj != null) {
                        stream.addObject(pdfObj);
                    }
                }
            }
            pdfDocument.refreshXref();
            for (ObjectStream stream : objectStreams) {
                pdfDocument.addObjectStream(stream);
            }
        }
    }

    /**
     * Registers two values, 0 and 1, under their EnumBase names.
     */
    private static final class LinearizationPart extends EnumBase {
        public static final int FIRST = 0;
        public static final int SECOND = 1;

        static {
            EnumBase.register(new EnumBase.EnumInfo(LinearizationPart.class, Integer.class) {{
                    addValue("LinFirst", 0L);
                    addValue("LinSecond", 1L);
                }});
        }
    }

    /**
     * A cross-reference entry: type 0 free, type 1 in use at the byte offset held in value, type 2
     * stored in the object stream whose number is value, at position streamIndex.
     */
    static class XrefEntry {
        private long value;
        private int streamIndex;
        private int type;

        XrefEntry() {
            type = 0;
            value = 0L;
            streamIndex = 0;
        }

        /**
         * Only types 1 and 2 are accepted here, others raise InvalidDataException; a free entry
         * comes from the no-argument constructor.
         */
        XrefEntry(int type, long value, int streamIndex) {
            this.type = type;
            this.value = value;
            this.streamIndex = streamIndex;
            if (type >= 1 && type <= 2) {
                return;
            }
            throw new InvalidDataException("Invalid xref type");
        }

        int getType() {
            return type;
        }

        /**
         * Each reader checks the type, so asking a type-2 entry for an offset throws.
         */
        long getOffset() {
            if (type != 1) {
                throw new InvalidDataException("Invalid xref type");
            }
            return (int) value;
        }

        int getStreamObjNum() {
            if (type != 2) {
                throw new InvalidDataException("Invalid xref type");
            }
            return (int) value;
        }

        int getStreamIndex() {
            if (type != 2) {
                throw new InvalidDataException("Invalid xref type");
            }
            return streamIndex;
        }
    }

    /**
     * Identifies one usage: a UsageType value plus a page index for pages and thumbnails, or a key
     * name for trailer and catalog keys. Keys with equal type, index and name are equal, so a key
     * rebuilt later finds the same entry in the usage maps.
     */
    static class UsageKey {

        private String name;

        private int type;

        private int index;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        UsageKey() {
        }

        UsageKey(int type) {
            setType(type);
        }

        UsageKey(int type, int index) {
            setType(type);
            setIndex(index);
        }

        UsageKey(int type, String name) {
            setType(type);
            setName(name);
        }

        @Override
        public int hashCode() {
            // Mixes type and index with the multiplier 397 and XOR, then XORs the name's hash, or
            // 0 when the name is null.
            return ((getType().hashCode() * 397 ^ getIndex()) * 397) ^ ((getName() != null) ? getName().hashCode() : 0);
        }

        /**
         * Checks for the same key.
         */
        public boolean isSameKey(UsageKey obj) {
            if (obj == null) {
                return false;
            }
            return ObjectUtils.areEqual(CastHelper.toObject(obj.getType()), CastHelper.toObject(getType())) &&
                    obj.getIndex() == getIndex() && ObjectUtils.areEqual(obj.getName(), getName());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof UsageKey)) {
                return false;
            }
            return isSameKey((UsageKey) obj);
        }

        /**
         * Usage types; organizeObjects switches on these values.
         */
        static final class UsageType extends EnumBase {
            public static final int BAD = 0;
            public static final int PAGE = 1;
            public static final int THUMB = 2;
            public static final int TRAILER_KEY = 3;
            public static final int ROOT_KEY = 4;
            public static final int ROOT = 5;

            static {
                EnumBase.register(new EnumBase.EnumInfo(UsageType.class, Integer.class) {{
                        addValue("OuBad", 0L);
                        addValue("OuPage", 1L);
                        addValue("OuThumb", 2L);
                        addValue("OuTrailerKey", 3L);
                        addValue("OuRootKey", 4L);
                        addValue("OuRoot", 5L);
                    }});
            }

            private UsageType() {
            }
        }
    }

    /**
     * Object number and generation; equality needs the exact ObjectId class and equal fields.
     */
    static class ObjectId {
        private int generation;
        private int number;

        int getGeneration() {
            return generation;
        }

        void setGeneration(int value) {
            generation = value;
        }

        int getNumber() {
            return number;
        }

        void setNumber(int value) {
            number = value;
        }

        ObjectId() {
        }

        ObjectId(int number1, int generation1) {
            setNumber(number1);
            setGeneration(generation1);
        }

        /**
         * Checks for the same id.
         */
        public boolean isSameId(ObjectId obj) {
            return (obj.getNumber() == getNumber()) && (obj.getGeneration() == getGeneration());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (ObjectUtils.classOf(obj) != CastHelper.toClass(ObjectId.class)) {
                return false;
            }
            return isSameId((ObjectId) obj);
        }

        @Override
        public int hashCode() {
            return (getNumber() * 397) ^ getGeneration();
        }
    }

    /**
     * Start, inclusive, and end, exclusive, of an object's bytes in the first-pass output.
     */
    static class ByteRange {
        private long start;
        private long end;

        long getStart() {
            return start;
        }

        void setStart(long value) {
            start = value;
        }

        long getEnd() {
            return end;
        }

        void setEnd(long value) {
            end = value;
        }
    }

    /**
     * Holds the page count and first page object number set by organizeObjects; the other fields
     * keep their initial 0.
     */
    static class PageHintHeader {
        private int pageCount;
        private int minObjectsPerPage;
        private int bitsObjectsPerPage;
        private int minPageLength;
        private int bitsPageLength;
        private int firstPageObjectNumber;
        private int numberOfPages;
        private int bitsSharedIdentifiers;

        int getPageCount() {
            return pageCount;
        }

        void setPageCount(int value) {
            pageCount = value;
        }

        int getMinObjectsPerPage() {
            return minObjectsPerPage;
        }

        void setMinObjectsPerPage(int value) {
            minObjectsPerPage = value;
        }

        int getBitsObjectsPerPage() {
            return bitsObjectsPerPage;
        }

        void setBitsObjectsPerPage(int value) {
            bitsObjectsPerPage = value;
        }

        int getMinPageLength() {
            return minPageLength;
        }

        void setMinPageLength(int value) {
            minPageLength = value;
        }

        int getBitsPageLength() {
            return bitsPageLength;
        }

        void setBitsPageLength(int value) {
            bitsPageLength = value;
        }

        int getFirstPageObjectNumber() {
            return firstPageObjectNumber;
        }

        void setFirstPageObjectNumber(int value) {
            firstPageObjectNumber = value;
        }

        int getNumberOfPages() {
            return numberOfPages;
        }

        void setNumberOfPages(int value) {
            numberOfPages = value;
        }

        int getBitsSharedIdentifiers() {
            return bitsSharedIdentifiers;
        }

        void setBitsSharedIdentifiers(int value) {
            bitsSharedIdentifiers = value;
        }

        PageHintHeader() {
            setBitsObjectsPerPage(0);
            setFirstPageObjectNumber(0);
            setBitsPageLength(0);
            setNumberOfPages(0);
            setBitsSharedIdentifiers(0);
            setMinPageLength(0);
            setMinObjectsPerPage(0);
            setPageCount(0);
        }
    }

    /**
     * One shared object hint entry: group length after subtracting the least length, a one-bit
     * signature flag and the group's object count.
     */
    static class PageHint {
        private int groupLength;
        private int groupObjects;
        private int signatureFlag;

        int getGroupLength() {
            return groupLength;
        }

        void setGroupLength(int value) {
            groupLength = value;
        }

        int getGroupObjects() {
            return groupObjects;
        }

        void setGroupObjects(int value) {
            groupObjects = value;
        }

        int getSignatureFlag() {
            return signatureFlag;
        }

        void setSignatureFlag(int value) {
            signatureFlag = value;
        }

        PageHint() {
            setGroupLength(0);
            setSignatureFlag(0);
            setGroupObjects(0);
        }
    }

    /**
     * Header of the shared object hint table plus its entries, one per object in pageOrder.
     */
    static class HintTableHeader {
        GenericList<PageHint> pageHints = new GenericList<PageHint>();
        private int firstSharedObjectNumber;
        private long firstSharedObjectLocation;
        private int leastGroupLength;
        private int bitsGroupLength;
        private int bitsObjectsPerGroup;
        private int firstPageEntryCount;
        private int totalEntryCount;

        int getFirstSharedObjectNumber() {
            return firstSharedObjectNumber;
        }

        void setFirstSharedObjectNumber(int value) {
            firstSharedObjectNumber = value;
        }

        long getFirstSharedObjectLocation() {
            return firstSharedObjectLocation;
        }

        void setFirstSharedObjectLocation(long value) {
            firstSharedObjectLocation = value;
        }

        int getLeastGroupLength() {
            return leastGroupLength;
        }

        void setLeastGroupLength(int value) {
            leastGroupLength = value;
        }

        int getBitsGroupLength() {
            return bitsGroupLength;
        }

        void setBitsGroupLength(int value) {
            bitsGroupLength = value;
        }

        int getBitsObjectsPerGroup() {
            return bitsObjectsPerGroup;
        }

        void setBitsObjectsPerGroup(int value) {
            bitsObjectsPerGroup = value;
        }

        int getFirstPageEntryCount() {
            return firstPageEntryCount;
        }

        void setFirstPageEntryCount(int value) {
            firstPageEntryCount = value;
        }

        int getTotalEntryCount() {
            return totalEntryCount;
        }

        void setTotalEntryCount(int value) {
            totalEntryCount = value;
        }

        HintTableHeader() {
            setFirstSharedObjectNumber(0);
            setFirstSharedObjectLocation(0L);
            setFirstPageEntryCount(0);
            setTotalEntryCount(0);
            setBitsObjectsPerGroup(0);
            setLeastGroupLength(0);
            setBitsGroupLength(0);
        }
    }

    /**
     * One page's entry in the page offset hint table; after computePageHints the object count and
     * length hold differences from the least values.
     */
    static class PageHintInfo {
        private int deltaCount;
        private int deltaLength;
        private int objectCount;
        private int pageLength;
        private int sharedRefCount;
        private GenericList<Integer> sharedIds;
        private GenericList<Integer> sharedFlags;

        int getDeltaCount() {
            return deltaCount;
        }

        void setDeltaCount(int value) {
            deltaCount = value;
        }

        int getDeltaLength() {
            return deltaLength;
        }

        void setDeltaLength(int value) {
            deltaLength = value;
        }

        int getObjectCount() {
            return objectCount;
        }

        void setObjectCount(int value) {
            objectCount = value;
        }

        int getPageLength() {
            return pageLength;
        }

        void setPageLength(int value) {
            pageLength = value;
        }

        int getSharedRefCount() {
            return sharedRefCount;
        }

        void setSharedRefCount(int value) {
            sharedRefCount = value;
        }

        GenericList<Integer> getSharedIds() {
            return sharedIds;
        }

        void setSharedIds(GenericList<Integer> value) {
            sharedIds = value;
        }

        GenericList<Integer> getSharedFlags() {
            return sharedFlags;
        }

        void setSharedFlags(GenericList<Integer> value) {
            sharedFlags = value;
        }

        PageHintInfo() {
            setObjectCount(0);
            setPageLength(0);
            setSharedRefCount(0);
            setDeltaLength(0);
            setDeltaCount(0);
            setSharedIds(new GenericList<Integer>());
            setSharedFlags(new GenericList<Integer>());
        }
    }

    /**
     * Header of the page offset hint table, widths in bits, plus one entry per page.
     */
    static class LinearizationParams {
        GenericList<PageHintInfo> pageInfos = new GenericList<PageHintInfo>();
        private long firstPageOffset;
        private int leastContentLength;
        private int leastContentOffset;
        private int leastObjectsPerPage;
        private int leastPageLength;
        private int bitsContentLength;
        private int bitsContentOffset;
        private int bitsObjectsPerPage;
        private int bitsPageLength;
        private int bitsSharedObjectCount;
        private int bitsSharedIdentifiers;
        private int bitsSharedNumbers;
        private int extraBits;

        long getFirstPageOffset() {
            return firstPageOffset;
        }

        void setFirstPageOffset(long value) {
            firstPageOffset = value;
        }

        int getLeastContentLength() {
            return leastContentLength;
        }

        void setLeastContentLength(int value) {
            leastContentLength = value;
        }

        int getLeastContentOffset() {
            return leastContentOffset;
        }

        void setLeastContentOffset(int value) {
            leastContentOffset = value;
        }

        int getLeastObjectsPerPage() {
            return leastObjectsPerPage;
        }

        void setLeastObjectsPerPage(int value) {
            leastObjectsPerPage = value;
        }

        int getLeastPageLength() {
            return leastPageLength;
        }

        void setLeastPageLength(int value) {
            leastPageLength = value;
        }

        int getBitsContentLength() {
            return bitsContentLength;
        }

        void setBitsContentLength(int value) {
            bitsContentLength = value;
        }

        int getBitsContentOffset() {
            return bitsContentOffset;
        }

        void setBitsContentOffset(int value) {
            bitsContentOffset = value;
        }

        int getBitsObjectsPerPage() {
            return bitsObjectsPerPage;
        }

        void setBitsObjectsPerPage(int value) {
            bitsObjectsPerPage = value;
        }

        int getBitsPageLength() {
            return bitsPageLength;
        }

        void setBitsPageLength(int value) {
            bitsPageLength = value;
        }

        int getBitsSharedObjectCount() {
            return bitsSharedObjectCount;
        }

        void setBitsSharedObjectCount(int value) {
            bitsSharedObjectCount = value;
        }

        int getBitsSharedIdentifiers() {
            return bitsSharedIdentifiers;
        }

        void setBitsSharedIdentifiers(int value) {
            bitsSharedIdentifiers = value;
        }

        int getBitsSharedNumbers() {
            return bitsSharedNumbers;
        }

        void setBitsSharedNumbers(int value) {
            bitsSharedNumbers = value;
        }

        int getExtraBits() {
            return extraBits;
        }

        void setExtraBits(int value) {
            extraBits = value;
        }

        LinearizationParams() {
            setLeastObjectsPerPage(0);
            setFirstPageOffset(0L);
            setBitsObjectsPerPage(0);
            setLeastPageLength(0);
            setBitsPageLength(0);
            setLeastContentOffset(0);
            setBitsContentOffset(0);
            setLeastContentLength(0);
            setBitsContentLength(0);
            setBitsSharedObjectCount(0);
            setBitsSharedIdentifiers(0);
            setBitsSharedNumbers(0);
            setExtraBits(0);
        }
    }

    /**
     * Object number, byte offset, object count and size sum of an outline range; offsetInfo holds
     * old numbers, sharedObjectHeader the final values.
     */
    static class OffsetInfo {
        private int objectNumber;
        private long offset;
        private int sizeSum;
        private int count;

        int getObjectNumber() {
            return objectNumber;
        }

        void setObjectNumber(int value) {
            objectNumber = value;
        }

        long getOffset() {
            return offset;
        }

        void setOffset(long value) {
            offset = value;
        }

        int getSizeSum() {
            return sizeSum;
        }

        void setSizeSum(int value) {
            sizeSum = value;
        }

        int getCount() {
            return count;
        }

        void setCount(int value) {
            count = value;
        }

        OffsetInfo() {
            setObjectNumber(0);
            setOffset(0L);
            setCount(0);
            setSizeSum(0);
        }
    }

    /**
     * Wraps an old object number held in pageOrder.
     */
    static class ObjectIndex {
        private int objectNumber;

        int getObjectNumber() {
            return objectNumber;
        }

        void setObjectNumber(int value) {
            objectNumber = value;
        }

        ObjectIndex(int objectNumber) {
            setObjectNumber(objectNumber);
        }
    }

    /**
     * First-page objects followed by shared objects; sharedObjectCount counts both parts, and
     * leadingObjectNumber is the first shared object's old number.
     */
    static class PageOrder {
        private GenericList<ObjectIndex> order;
        private int leadingObjectNumber;
        private int firstPageObjectCount;
        private int sharedObjectCount;

        GenericList<ObjectIndex> getOrder() {
            return order;
        }

        void setOrder(GenericList<ObjectIndex> value) {
            order = value;
        }

        int getLeadingObjectNumber() {
            return leadingObjectNumber;
        }

        void setLeadingObjectNumber(int value) {
            leadingObjectNumber = value;
        }

        int getFirstPageObjectCount() {
            return firstPageObjectCount;
        }

        void setFirstPageObjectCount(int value) {
            firstPageObjectCount = value;
        }

        int getSharedObjectCount() {
            return sharedObjectCount;
        }

        void setSharedObjectCount(int value) {
            sharedObjectCount = value;
        }

        PageOrder() {
            setLeadingObjectNumber(0);
            setFirstPageObjectCount(0);
            setSharedObjectCount(0);
            setOrder(new GenericList<ObjectIndex>());
        }
    }

    /**
     * One page's object count, shared reference count and the pageOrder positions of those
     * references.
     */
    static class PageEntry {
        private int objectCount;
        private int sharedCount;
        private GenericList<Integer> indexes;

        int getObjectCount() {
            return objectCount;
        }

        void setObjectCount(int value) {
            objectCount = value;
        }

        int getSharedCount() {
            return sharedCount;
        }

        void setSharedCount(int value) {
            sharedCount = value;
        }

        GenericList<Integer> getIndexes() {
            return indexes;
        }

        void setIndexes(GenericList<Integer> value) {
            indexes = value;
        }

        PageEntry() {
            setObjectCount(0);
            setSharedCount(0);
            setIndexes(new GenericList<Integer>());
        }
    }

    /**
     * Page entries indexed by page number.
     */
    static class PageRefList {
        private GenericList<PageEntry> pageRefs;

        GenericList<PageEntry> getPageRefs() {
            return pageRefs;
        }

        void setPageRefs(GenericList<PageEntry> value) {
            pageRefs = value;
        }

        PageRefList() {
            setPageRefs(new GenericList<PageEntry>());
        }
    }
}
