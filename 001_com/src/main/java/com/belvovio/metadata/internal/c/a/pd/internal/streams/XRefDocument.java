/*
 * Reads and writes one PDF cross-reference section together with its trailer dictionary. On the
 * read side, readXRef finds a classic xref table or a cross-reference stream near the reader's
 * position. It is reached through either nested serializer's deserialize. It parses the entries
 * with readXRefTable or parseXRefStreamData, drops those the shared XRefTable already holds and
 * merges the rest into that table and into xrefEntries. When the data is damaged it follows a link
 * value, or it searches for another section and rebuilds. On the write side, getSerializer picks
 * IncrementalXRefSerializer for table output (preceded by an xref stream when incremental) or
 * XRefSerializer for stream-only output, and both build their bytes from xrefEntries with offsets
 * shifted by size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.exceptions.InvalidPdfFormatException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ReadStoppedException;
import com.belvovio.metadata.internal.c.a.pd.internal.catalog.Catalog;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ObjectStream;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.LoadedDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.SourceDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.search.PdfStreamSearcher;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PrimitiveBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PrimitiveFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PrimitiveSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ReaderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.SparseItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.IndexedEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.XRefTable;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves as the document's trailer holder and engine context (getWrapped returns itself) and as a
 * primitive whose serializers read and write the cross-reference section.
 */
public final class XRefDocument extends PdfObject implements PrimitiveBuilder, ElementBuilder {
    private static final Logger logger = ExceptionLogger.getLogger(XRefDocument.class.getName());
    /**
     * Generation given to the object-0 head entry that buildXRefTable and buildXRefStream append;
     * because that entry is always present when a stream is built, generation fields there take at
     * least two bytes.
     */
    private static int maxGeneration = 65535;
    /**
     * Entries gathered from every section read, plus the xref stream's own entry when writing; the
     * build methods read this list and also change it.
     */
    private GenericList<IndexedEntry> xrefEntries;
    private EngineContext document;
    private Catalog catalog;
    /**
     * Kept in step with the trailer's Type key; change it only through setXRefStream so the two
     * agree.
     */
    private boolean xrefStream;
    /**
     * When set, table output is preceded by an xref stream object and followed by an extra section
     * that links back to both.
     */
    private boolean incremental;
    private PdfIndirectObject xrefStreamObject;
    private PdfDictionary trailer;
    /**
     * Start of the last section read or written; written after startxref unless offset holds an
     * explicit value.
     */
    private long xrefOffset;
    private XRefTable xrefTable;
    private SeekableStream reader;
    /**
     * Position of entry data: after a subsection header when reading a table, after the first
     * header text when writing one, or equal to xrefOffset for streams.
     */
    private long tableOffset;
    /**
     * Shift added to the stored offset of every nonzero entry when a stream is built and
     * subtracted again for the offset check; zero leaves offsets as stored.
     */
    private long size;
    /**
     * -1 means unset, in which case startxref points at xrefOffset; any value of zero or more
     * replaces it.
     */
    private long offset = -1;
    /**
     * -1 makes XRefSerializer number the xref stream object with the structure's next number;
     * setStartObjectNumber replaces that.
     */
    private int startObjectNumber = -1;

    /**
     * Writer-side document over the given table: the trailer is created fresh and the entry list
     * starts empty.
     */
    public XRefDocument(XRefTable xrefTable, EngineContext document) {
        super(document);
        setXrefTable(xrefTable);
        // The cast requires the resolver to return a PdfDictionary for this kind code.
        trailer = (PdfDictionary) ObjectResolver.createPrimitive(7, document);
        this.document = document;
        xrefEntries = new GenericList<IndexedEntry>();
    }

    /**
     * Uses the context's own structure as the table, so entries read later merge into the
     * structure that context already uses.
     */
    public XRefDocument(EngineContext document) {
        this(document.getStructure(), document);
    }

    private boolean hasXRefType(PdfDictionary dict) {
        return dict.containsKey("XRef");
    }

    private boolean isIncremental() {
        return incremental;
    }

    private void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    /**
     * Copies the entries, takes the trailer as given and derives the stream flag from whether the
     * trailer has an XRef key; the incremental check casts document to LoadedDocument, so any
     * other SourceDocument kind fails there with ClassCastException.
     */
    public XRefDocument(FontFaceList<IndexedEntry> entries, PdfDictionary trailer, SourceDocument document) {
        super(document);
        this.xrefEntries = new GenericList<IndexedEntry>(entries);
        this.trailer = trailer;
        this.document = document;
        setXrefTable(document.getStructure());
        // Must run after trailer is assigned, because setXRefStream adds or removes the trailer's
        // Type key.
        setXRefStream(hasXRefType(trailer));
        if (((LoadedDocument) document).getTrailer().containsKey("")) {
            setIncremental(true);
        }
    }

    /**
     * Same as the constructor above, but the stream flag is given explicitly and no incremental
     * check is made.
     */
    public XRefDocument(FontFaceList<IndexedEntry> entries, PdfDictionary trailer, SourceDocument document, boolean xrefStream) {
        super(document);
        this.xrefEntries = new GenericList<IndexedEntry>(entries);
        this.trailer = trailer;
        this.document = document;
        setXrefTable(document.getStructure());
        setXRefStream(xrefStream);
    }

    /**
     * Reads a cross-reference stream that becomes the new trailer source: its dictionary replaces
     * the trailer, one value of the old trailer is carried over when the new dictionary lacks it,
     * and the decoded entries are merged as in loadXRefStreamData. Objects that are not stream
     * entries are ignored.
     */
    static void loadObjects(XRefDocument xrefDocument, EngineObject pdfObject) {
        DictionaryEntry2 entry = pdfObject.asStreamEntry();
        if (entry == null) {
            return;
        }

        try {
            // Saved before the replacement below, since the old trailer is no longer reachable
            // afterwards.
            EngineObject savedEntry = xrefDocument.trailer.tryGet("");
            xrefDocument.trailer = entry.getStream().getDictionary();
            if (!xrefDocument.trailer.containsKey("")) {
                if (savedEntry != null) {
                    xrefDocument.trailer.add("", savedEntry);
                }
            }

            // Reads the whole decoded data from its start; the length is cast to int, so the data
            // must fit in one array.
            byte[] data = new byte[(int) entry.getStream().getData().getLength()];
            entry.getStream().getData().seek(0, 0);
            entry.getStream().getData().read(data, 0, (int) entry.getStream().getData().getLength());
            GenericList<IndexedEntry> parsed = parseXRefStreamData(data, entry.getStream().getDictionary());
            GenericList<Integer> numbers = new GenericList<Integer>();
            // Entries the structure already holds are dropped here so sections read earlier keep
            // precedence; the object stream numbers those entries used are collected for
            // reloading.
            filterAndRenumberEntries(parsed, xrefDocument.getStructure().getEntries(), numbers);
            xrefDocument.getStructure().getEntries().addAll(parsed);
            loadMissingObjects(xrefDocument, numbers);
            xrefDocument.xrefEntries.addRange(parsed);
        } finally {
            // The stream is disposed even when parsing throws; by then the trailer may already
            // have been replaced.
            if (entry.getStream() != null) {
                entry.getStream().dispose();
            }
        }
    }

    /**
     * Merges the entries of a cross-reference stream without touching the trailer, as used for
     * sections reached through a link; non-stream objects are ignored and the stream is disposed
     * afterwards.
     */
    static void loadXRefStreamData(XRefDocument xrefDocument, EngineObject pdfObject) {
        DictionaryEntry2 entry = pdfObject.asStreamEntry();
        if (entry == null) {
            return;
        }

        ObjectStream stream = entry.getStream();
        try {
            byte[] data = new byte[(int) stream.getData().getLength()];
            stream.getData().seek(0, 0);
            stream.getData().read(data, 0, (int) stream.getData().getLength());
            GenericList<IndexedEntry> parsed = parseXRefStreamData(data, stream.getDictionary());

            GenericList<Integer> numbers = new GenericList<Integer>();
            filterAndRenumberEntries(parsed, xrefDocument.getStructure().getEntries(), numbers);
            xrefDocument.getStructure().getEntries().addAll(parsed);
            loadMissingObjects(xrefDocument, numbers);
            xrefDocument.xrefEntries.addRange(parsed);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Removes the entries that the structure already holds, collects the
     * object stream numbers of the removed entries and renumbers the
     * remaining entries stored in those streams.
     */
    private static void filterAndRenumberEntries(GenericList<IndexedEntry> entries, SparseItemList structure, GenericList<Integer> numbers) {
        // Matches are gathered into a separate list and removed in a second loop, so entries is
        // not changed while it is being iterated.
        GenericList<IndexedEntry> removed = new GenericList<IndexedEntry>();
        for (IndexedEntry entry : entries) {
            if (structure.contains(entry)) {
                removed.addItem(entry);
            }
        }

        for (IndexedEntry entry : removed) {
            int number = entry.getStreamNumber();
            // Entries with stream number 0 are not stored in an object stream and are never
            // collected; a stream number already collected is not added twice.
            if (number != 0 && !numbers.containsItem(number)) {
                numbers.addItem(number);
            }
            entries.removeItem(entry);
        }

        // The surviving entries of each affected stream get consecutive indices from 0 in list
        // order; e.g. if stream 12 held indices 0, 1 and 2 and the entry at index 0 was removed,
        // the other two become 0 and 1.
        for (Integer item : numbers) {
            int number = TypeHelper.convert(item, int.class).intValue();
            int renumbered = 0;
            for (int index = 0; index < entries.size(); index++) {
                IndexedEntry candidate = entries.get_Item(index);
                if (candidate.getStreamNumber() == number) {
                    candidate.setStreamIndex(renumbered);
                    renumbered++;
                }
            }
        }
    }

    /**
     * For each collected object stream number the structure has no object for yet, fetches the
     * indirect object with generation 0, loads it and adds the result to the structure.
     */
    private static void loadMissingObjects(XRefDocument xrefDocument, GenericList<Integer> numbers) {
        for (int number : numbers) {
            if (xrefDocument.getStructure().getObject(number) == null) {
                try {
                    PdfIndirectObject indirect = xrefDocument.getStructure().getIndirectObject(number, 0);
                    if (indirect != null) {
                        Environment environment = ObjectResolver.loadObject(indirect);
                        xrefDocument.getStructure().addObject(environment);
                    }
                } catch (Exception e) {
                    // Failures are logged at INFO level and skipped, so one unreadable object
                    // stream does not stop the rest from loading.
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Decodes raw cross-reference stream rows into entries, using the field-width array and the
     * Index ranges of dict. Returns an empty list when the width array is missing, holds a
     * negative width or sums to zero.
     */
    public static GenericList<IndexedEntry> parseXRefStreamData(byte[] data, PdfDictionary dict) {
        GenericList entries = new GenericList<IndexedEntry>();
        PdfArray indexArray;

        // Without Index the stream covers objects 0 to Size-1, so a default pair [0 Size] is
        // built; when Size is missing too, the pair is [0 0] and no entries result.
        if (dict.containsKey("Index")) {
            indexArray = (PdfArray) dict.get("Index");
        } else {
            int size = dict.containsKey("Size")
                    ? dict.get("Size").toNumber().intValue() : 0;
            indexArray = (PdfArray) ObjectResolver.createChildPrimitive(6, dict);
            indexArray.add(ObjectResolver.createNumber(0));
            indexArray.add(ObjectResolver.createNumber(size));
        }

        if (dict.containsKey("")) {
            PdfArray widths = (PdfArray) dict.get("");
            // rowWidth is the byte length of one row, the sum of all field widths; e.g. widths [1
            // 2 1] give 4.
            long rowWidth = 0;
            for (int col = 0; col < widths.size(); col++) {
                int fieldWidth = ((PdfNumber) widths.get(col)).intValue();
                if (fieldWidth < 0)
                    return entries;
                rowWidth += fieldWidth;
            }

            // A zero first width means the type field is absent; every row then keeps type 1,
            // since no bytes are added to values[0].
            int typeDefault = 0;
            if (widths.size() > 0 && ((PdfNumber) widths.get(0)).intValue() == 0)
                typeDefault = 1;

            if (rowWidth == 0)
                return entries;

            // Only whole rows are decoded: with 43 bytes and rowWidth 4 there are 10 rows, and the
            // last 3 bytes are ignored through the break below.
            long[][] rows = new long[(int) (data.length / rowWidth)][];
            long rowIndex = 0;
            int pos = 0;
            while (pos < data.length) {
                // Only the first three fields are kept; bytes of any further columns are still
                // consumed but dropped by the col check.
                long[] values = new long[3];
                values[0] = typeDefault;
                if (rowIndex >= rows.length)
                    break;

                for (int col = 0; col < widths.size(); col++) {
                    int fieldWidth = ((PdfNumber) widths.get(col)).intValue();
                    for (int b = 1; b <= fieldWidth; b++) {
                        // Fields are big-endian: with widths [1 2 1] and bytes 02 00 05 00 the row
                        // decodes to {2, 5, 0}, the first byte of the two-byte field being shifted
                        // left by 8.
                        long value = ((long) (data[pos++] & 0xff)) << (fieldWidth - b) * 8;
                        if (col < values.length)
                            values[col] += value;
                    }
                }

                rows[(int) (rowIndex++)] = values;
            }

            // Index pairs consume rows in order and previousEnd carries over, so Index [0 3 10 2]
            // over 5 rows numbers rows 0-2 as objects 0, 1, 2 and rows 3-4 as objects 10, 11.
            int previousEnd = 0;
            for (int pair = 0; pair + 1 < indexArray.size(); pair += 2) {
                int firstNumber = ((PdfNumber) indexArray.get(pair)).intValue();
                int count = ((PdfNumber) indexArray.get(pair + 1)).intValue();
                // Negative counts count as zero and each range is clipped to the decoded rows, so
                // a short stream yields fewer entries instead of failing.
                int end = (int) Math.min((long) previousEnd + Math.max(count, 0), rows.length);
                for (int row = previousEnd; row < end; row++) {
                    IndexedEntry entry = new IndexedEntry();

                    // Row type 0 (free) and row type 1 with offset 0 both become entry type 1. Row
                    // type 1 with an offset becomes an in-use type 0 entry, and type 2 becomes a
                    // compressed entry located by object stream number and index. Any other row
                    // type leaves the entry's fields at their defaults.
                    switch ((int) rows[row][0]) {
                        case 0:
                            entry.setType(1);
                            entry.setNextFree((int) rows[row][1]);
                            entry.setGeneration((int) rows[row][2]);
                            break;
                        case 1:
                            if (rows[row][1] == 0) {
                                entry.setType(1);
                            } else {
                                entry.setType(0);
                                entry.setOffset(rows[row][1]);
                                entry.setGeneration((int) rows[row][2]);
                            }
                            break;
                        case 2:
                            entry.setType(0);
                            entry.setCompressed(true);
                            entry.setStreamNumber((int) rows[row][1]);
                            entry.setStreamIndex((int) rows[row][2]);
                            break;
                    }

                    // Object 0 is numbered but never returned; the build methods add their own
                    // head entry for it when writing.
                    entry.setNumber(firstNumber++);
                    if (entry.getNumber() != 0) {
                        entries.addItem(entry);
                    }
                }

                previousEnd = end;
            }
        }

        return entries;
    }

    /**
     * Checks that the next count chars are ASCII digits, advancing pos[0] by one per char read; it
     * stops at the first non-digit with pos[0] just past it. Fewer than count remaining chars
     * throw an index exception.
     */
    private static boolean readDigits(char[] chars, int[] pos, int count) {
        for (int i = 0; i < count; i++) {
            char c = chars[pos[0]++];
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests whether chars start like a classic xref entry: ten digits, a space, five digits and a
     * space, as in "0000012345 00000 ". The type letter after that is not checked, and input
     * shorter than 17 chars throws an index exception unless an earlier check fails.
     */
    private static boolean isXRefEntryLine(char[] chars) {
        int i = 0;
        int[] pos = {0};
        if (!readDigits(chars, pos, 10)) {
            return false;
        }

        if (chars[pos[0]++] != ' ') {
            return false;
        }

        if (!readDigits(chars, pos, 5)) {
            return false;
        }

        return chars[pos[0]++] == ' ';
    }

    /**
     * Parses a classic xref table at the reader's position up to the trailer keyword, merges the
     * entries into the structure the same way the stream readers do, and then consumes the trailer
     * keyword. Each subsection is a header "first count" followed by fixed-width entry lines.
     */
    static void readXRefTable(SeekableStream reader, XRefDocument xrefDocument) {
        // Each entry is read as 18 chars: offset, separators, generation and the type letter; the
        // line end is then skipped as whitespace.
        int NODEFICX = 18;
        char[] buffer = new char[NODEFICX];
        boolean done = false;
        long lastPos = 0;

        reader.skipWhitespace();

        byte[] b = new byte["".length()];

        reader.read(b, 0, "".length());
        reader.skipWhitespace();

        GenericList<IndexedEntry> entries = new GenericList<IndexedEntry>();
        // The loop ends at the trailer keyword, at end of stream, or through done after a second
        // unparsable entry.
        while (!done && !reader.matches("trailer")) {
            if (reader.getPosition() == reader.getLength()) {
                break;
            }

            long sectionStart = reader.getPosition();
            PdfNumber firstObjectBox = ObjectResolver.createNumber(0);
            PdfNumber countBox = ObjectResolver.createNumber(0);
            EngineObject[] firstHolder = {firstObjectBox};
            // Reads the subsection header's first object number, then its count.
            SerializerFactory.getDefault().deserialize(reader, firstHolder);
            EngineObject firstObjectValue = firstHolder[0];
            EngineObject[] countHolder = {countBox};
            SerializerFactory.getDefault().deserialize(reader, countHolder);
            EngineObject countValue = countHolder[0];
            reader.skipWhitespace();
            int count = ((PdfNumber) countValue).intValue();
            int firstObject = ((PdfNumber) firstObjectValue).intValue();
            // Updated per subsection, so after the loop the table offset points at the entries of
            // the last subsection.
            xrefDocument.setTableOffset(reader.getPosition());
            for (int k = 0; k < count; k++) {
                long entryPos = reader.getPosition();
                reader.readChars(buffer, 0, NODEFICX);
                reader.skipWhitespace();
                IndexedEntry entry = new IndexedEntry();
                int number = firstObject + k;
                // On a parse error the reader rewinds to the start of the bad line and the
                // subsection ends; a later such error, once lastPos is nonzero, ends the whole
                // table through done.
                try {
                    entry.parse(buffer, number);
                } catch (RuntimeException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    reader.seek(entryPos, 0);
                    if (lastPos != 0) {
                        done = true;
                    }
                    lastPos = entryPos;
                    break;
                }

                // Object 0 is not kept.
                if (entry.getNumber() != 0) {
                    entries.addItem(entry);
                }
            }

            reader.skipWhitespace();
            // After the declared count, further lines that still look like entries are read as
            // well, so headers whose count is too small still yield all their lines; these are
            // numbered from the header's count value.
            char[] line = StringHelper.toCharArray(reader.peekString(NODEFICX));
            if (isXRefEntryLine(line)) {
                int number = count;
                while (true) {
                    long entryPos = reader.getPosition();
                    reader.skipWhitespace();
                    IndexedEntry entry = new IndexedEntry();
                    try {
                        entry.parse(line, number);
                    } catch (RuntimeException e) {
                        logger.log(Level.INFO, "Exception occur", e);
                        reader.seek(entryPos, 0);
                        break;
                    }

                    entries.addItem(entry);
                    // parse works on the peeked copy, so the reader is moved past the 18 chars
                    // explicitly with a seek relative to the current position.
                    reader.seek(NODEFICX, 1);
                    reader.skipWhitespace();
                    line = StringHelper.toCharArray(reader.peekString(NODEFICX));
                    if (!isXRefEntryLine(line)) {
                        break;
                    }

                    if (entry.getNumber() != 0) {
                        number++;
                    }
                }
            }

            // If nothing in the subsection was consumed, one byte is skipped so the outer loop
            // cannot spin on the same position.
            if (reader.getPosition() == sectionStart) {
                reader.moveNext();
            }
        }

        GenericList<Integer> removed = new GenericList<Integer>();
        // Merging mirrors the stream readers: entries the structure already holds win, and the
        // object streams they used are renumbered and reloaded.
        filterAndRenumberEntries(entries, xrefDocument.getStructure().getEntries(), removed);
        xrefDocument.getStructure().getEntries().addAll(entries);
        loadMissingObjects(xrefDocument, removed);
        xrefDocument.xrefEntries.addRange(entries);
        // Consumes the trailer keyword so the caller continues at the trailer dictionary.
        b = new byte["trailer".length()];
        reader.read(b, 0, "trailer".length());
    }

    /**
     * Renders entries as classic xref subsections and returns the text; positionHolder[0] receives
     * the length of the first subsection header, which the caller adds to its write position. The
     * object-0 head entry is appended to the caller's list, and the offset fields of free entries
     * are rewritten.
     */
    static String buildXRefTable(GenericList<IndexedEntry> entries, long offset, int[] positionHolder) {
        StringBuilder builder = new StringBuilder();
        IndexedEntry head = new IndexedEntry();
        head.setType(1);
        head.setNumber(0);
        head.setOffset(0);
        head.setGeneration(maxGeneration);
        entries.addItem(head);

        // Duplicate numbers keep the highest generation; on equal generations an entry with a
        // nonzero offset replaces one with offset 0. E.g. two generation-0 entries for object 7 at
        // offsets 0 and 812 leave the one at 812.
        Dictionary2<Integer, IndexedEntry> byNumber = new Dictionary2<Integer, IndexedEntry>();
        for (int index = 0; index < entries.size(); index++) {
            int number = entries.get_Item(index).getNumber();
            if (byNumber.containsKey(number)) {
                if (byNumber.get_Item(number).getGeneration() < entries.get_Item(index).getGeneration()) {
                    byNumber.set_Item(number, entries.get_Item(index));
                } else if (byNumber.get_Item(number).getGeneration() == entries.get_Item(index).getGeneration()) {
                    if (byNumber.get_Item(number).getOffset() == 0 && entries.get_Item(index).getOffset() != 0) {
                        byNumber.set_Item(number, entries.get_Item(index));
                    }
                }
            } else {
                byNumber.set_Item(number, entries.get_Item(index));
            }
        }

        GenericList<IndexedEntry> numbers = new GenericList<IndexedEntry>();
        for (KeyValuePair2<Integer, IndexedEntry> pair : byNumber) {
            numbers.addItem(pair.getValue());
        }

        // Sorted by number so runs of consecutive numbers can be cut into subsections.
        numbers.sort(new IndexedEntry.NumberComparator());
        GenericList<GenericList<IndexedEntry>> sections = new GenericList<GenericList<IndexedEntry>>();
        int sectionIndex = 0;
        sections.addItem(new GenericList<IndexedEntry>());
        int previousOffset = 0;

        for (int index = 0; index < numbers.size(); index++) {
            GenericList<IndexedEntry> section = sections.get_Item(sectionIndex);
            IndexedEntry current = numbers.get_Item(index);
            section.addItem(current);
            // Free entries (type 1) are chained within their subsection: each takes the number of
            // the previous free entry there as its offset, and the first gets 0. In a run 0 to 7
            // with free entries 0, 4 and 7 they get 0, 0 and 4.
            if (current.getType() == 1) {
                current.setOffset(previousOffset);
                previousOffset = current.getNumber();
            }

            // A gap in numbering starts a new subsection and resets the chain; e.g. numbers 0-3
            // and 9-10 give headers "0 4" and "9 2".
            if (index + 1 < numbers.size() && current.getNumber() + 1 != numbers.get_Item(index + 1).getNumber()) {
                previousOffset = 0;
                sectionIndex++;
                sections.addItem(new GenericList<IndexedEntry>());
            }
        }

        boolean first = true;
        positionHolder[0] = 0;
        for (GenericList<IndexedEntry> section : sections) {
            builder.append(IntFormatter.format(section.get_Item(0).getNumber()));
            builder.append(" ");
            builder.append(section.size());
            if (first) {
                // Records the header length before its line break, for the first subsection only.
                positionHolder[0] = builder.length();
                first = false;
            }

            builder.append("\r\n");
            for (IndexedEntry entry : section) {
                // Nonzero objects are formatted with the size shift passed to formatWithOffset;
                // the head entry is formatted as it stands.
                if (entry.getNumber() > 0) {
                    builder.append(entry.formatWithOffset(offset));
                } else {
                    builder.append(entry.format());
                }
            }
        }

        numbers.removeItem(head);
        return builder.toString();
    }

    /**
     * Encodes entries as cross-reference stream rows and returns a new stream whose dictionary
     * copies dict, except for the keys recomputed here. The object-0 head entry is appended to the
     * caller's list. When offset is positive, it is added to the stored offset of every nonzero
     * entry, which changes the caller's entries.
     */
    static ObjectStream buildXRefStream(GenericList<IndexedEntry> entries, PdfDictionary dict, long offset) {
        long maxOffset = 0;
        long maxGenerationValue = 0;

        IndexedEntry head = new IndexedEntry();
        head.setType(1);
        head.setNumber(0);
        head.setOffset(0);
        head.setGeneration(maxGeneration);
        entries.addItem(head);

        for (IndexedEntry item : entries) {
            if (item.getGeneration() > maxGenerationValue) {
                maxGenerationValue = item.getGeneration();
            }

            if (offset > 0 && item.getNumber() > 0) {
                item.setOffset(item.getOffset() + offset);
            }

            if (item.getOffset() > maxOffset) {
                maxOffset = item.getOffset();
            }
        }

        entries.sort(new IndexedEntry.NumberComparator());
        // Size is one past the highest object number after sorting; e.g. a highest number of 41
        // gives 42.
        int count = entries.get_Item(entries.size() - 1).getNumber() + 1;
        PdfDictionary target = dict;

        PdfArray indexArray = (PdfArray) ObjectResolver.createChildPrimitive(6, target);
        PdfArray widthArray = (PdfArray) ObjectResolver.createChildPrimitive(6, target);
        int generationBytes;

        // Finds the smallest byte count that holds the value by shifting right 8 bits per byte
        // until nothing is left; the head's generation 65535 needs 2 bytes, so generations take at
        // least 2.
        for (generationBytes = 1; maxGenerationValue >> (8 * generationBytes) > 0; generationBytes++)
            ;

        int offsetBytes;

        // E.g. a maximum offset of 70000 needs 3 bytes: 70000 >> 8 and 70000 >> 16 are nonzero,
        // and 70000 >> 24 is zero.
        for (offsetBytes = 1; maxOffset >> (8 * offsetBytes) > 0; offsetBytes++)
            ;

        // Widths are 1 byte for the type, then the offset bytes, then the generation bytes;
        // toBytes must lay rows out the same way.
        widthArray.add(ObjectResolver.createNumber(1));
        widthArray.add(ObjectResolver.createNumber(offsetBytes));
        widthArray.add(ObjectResolver.createNumber(generationBytes));
        int runLength = 1;
        int runStart = entries.get_Item(0).getNumber();

        // Index pairs describe runs of consecutive numbers; e.g. numbers 0, 1, 2, 5, 6 give [0 3 5
        // 2]. The last run is added after the loop.
        for (int index = 1; index < entries.size(); index++) {
            IndexedEntry previous = entries.get_Item(index - 1);
            IndexedEntry current = entries.get_Item(index);
            if (previous.getNumber() != current.getNumber() - 1) {
                indexArray.add(ObjectResolver.createNumber(runStart));
                indexArray.add(ObjectResolver.createNumber(runLength));
                runLength = 1;
                runStart = current.getNumber();
            } else {
                runLength++;
            }
        }

        indexArray.add(ObjectResolver.createNumber(runStart));
        indexArray.add(ObjectResolver.createNumber(runLength));
        // One fixed-size row per entry, in sorted number order.
        byte[] bytes = new byte[(generationBytes + offsetBytes + 1) * entries.size()];
        int byteIndex = 0;

        for (IndexedEntry entry : entries) {
            for (byte b : entry.toBytes(generationBytes, offsetBytes)) {
                bytes[byteIndex++] = b;
            }
        }

        PdfDictionary streamDict = (PdfDictionary) ObjectResolver.createChildPrimitive(7, target);

        // Keys recomputed here and the source's filter and decode parameters are not copied, since
        // the new stream gets its own values for them below.
        for (Object keyObject : dict.getKeys()) {
            String key = (String) keyObject;
            if ("".equals(key) || "Index".equals(key) || "Size".equals(key) || "DecodeParms".equals(key) || "Filter".equals(key)) {
                continue;
            }

            streamDict.add(key, dict.get(key));
        }

        streamDict.add("", widthArray);
        streamDict.add("Index", indexArray);
        streamDict.add("Size", ObjectResolver.createNumber(count));
        return ObjectResolver.createStream(FilterTypes.get(2), streamDict, FilterFactory.create(2).encode(bytes, streamDict));
    }

    /**
     * Linear search over the visited offsets; it scans the whole list even after a match.
     */
    private static boolean containsOffset(GenericList<Long> offsets, long offset) {
        boolean found = false;
        for (long value : offsets) {
            if (value == offset) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Scans byte by byte from from down to just above to. It looks for a startxref whose target is
     * an unvisited table, a table keyword that is not part of startxref, or an /XRef name preceded
     * by an object header. On success the reader is left at the found position and true is
     * returned; otherwise the reader goes back to where it was.
     */
    private static boolean searchBackwardForXRef(SeekableStream reader, long current, long from, long to, GenericList<Long> offsets) {
        PrimitiveSerializer serializer = SerializerFactory.getDefault();
        long savedPos = reader.getPosition();
        boolean found = false;

        for (long pos = from; pos > to; pos--) {
            reader.seek(pos, 0);

            byte ch = reader.readByte();
            if ((ch & 0xff) == 's') {
                if (reader.matches("startxref")) {
                    // Skips the keyword and one separator byte before reading the offset number.
                    reader.seek(reader.getPosition() + "startxref".length() + 1, 0);
                    PdfNumber number = ObjectResolver.createNumber(0);
                    EngineObject[] boxed = {number};
                    serializer.deserialize(reader, boxed);
                    long value = boxed[0].toNumber().longValue();
                    // The target must lie inside the stream, differ from current and not have been
                    // visited, so the search never returns to a section already read.
                    if (value <= reader.getLength() && value != current && !containsOffset(offsets, value)) {
                        if (value < reader.getLength() && value >= 0) {
                            reader.seek(value, 0);
                            if (reader.matches("")) {
                                savedPos = value;
                                found = true;
                                break;
                            }
                        }
                    }
                }
            } else if ((ch & 0xff) == 'x') {
                if (reader.matches("")) {
                    if (containsOffset(offsets, reader.getPosition())) {
                        continue;
                    }

                    // Moves back five bytes, the length of "start", to rule out a match that is
                    // the tail of a startxref keyword.
                    reader.seek(reader.getPosition() - 5, 0);
                    if (!reader.matches("startxref")) {
                        savedPos = pos;
                        found = true;
                        break;
                    }
                }
            } else if ((ch & 0xff) == '/') {
                if (reader.matches(StringHelper.concat(new String[]{"/", "XRef"}))) {
                    ObjectHeaderParser parser = new ObjectHeaderParser();

                    int objNumber = 0;
                    int genNumber = 0;
                    boolean stop = false;
                    // Walks back one byte at a time, skipping comments and blanks, until a digit
                    // starts a parsable object header; a header at a visited position stops the
                    // walk without a result.
                    while (!found && !stop) {
                        reader.seek(-1, 1);
                        reader.skipComments();
                        reader.skipBlanks();

                        if (NumberParser.isDigit(reader.peekByte())) {
                            long pos2 = reader.getPosition();
                            reader.skipWhitespace();
                            int[] numHolder = {objNumber};
                            int[] genHolder = {genNumber};
                            boolean parsed = parser.parseObjectHeader(reader, true, numHolder, genHolder);
                            objNumber = numHolder[0];
                            genNumber = genHolder[0];
                            if (parsed) {
                                if (containsOffset(offsets, reader.getPosition())) {
                                    stop = true;
                                } else {
                                    savedPos = reader.getPosition();
                                    found = true;
                                }
                                continue;
                            }

                            reader.seek(pos2, 0);
                        }
                    }
                    // The first /XRef match ends the scan whether or not a header was found before
                    // it.
                    break;
                }
            }
        }

        reader.seek(savedPos, 0);
        return found;
    }

    /**
     * Looks for the same three markers as the backward scan, but jumps between them with
     * PdfStreamSearcher.findBackward, starting at the end of the stream and moving towards to; the
     * reader is restored when nothing is found.
     */
    private static boolean searchForwardForXRef(SeekableStream reader, long current, long from, long to, GenericList<Long> offsets) {
        PrimitiveSerializer serializer = SerializerFactory.getDefault();
        long savedPos = reader.getPosition();
        boolean found = false;
        long searchPos = reader.getLength();

        while (searchPos > to) {
            // Each call returns the next earlier position holding any of the listed markers, or -1
            // when none is left.
            searchPos = PdfStreamSearcher.findBackward(reader, new String[]{"start", "", StringHelper.concat(new String[]{"/", "XRef"})}, searchPos);
            if (searchPos == -1) {
                break;
            }

            reader.seek(searchPos, 0);
            byte ch = reader.readByte();

            if ((ch & 0xff) == 's') {
                if (reader.matches("startxref")) {
                    reader.seek(reader.getPosition() + "startxref".length() + 1, 0);
                    PdfNumber number = ObjectResolver.createNumber(0);
                    EngineObject[] boxed = {number};
                    serializer.deserialize(reader, boxed);
                    long value = boxed[0].toNumber().longValue();

                    // Same acceptance rule as the backward scan: inside the stream, not the
                    // current start and not visited.
                    if (value <= reader.getLength() && value != current && !containsOffset(offsets, value)) {
                        if (value < reader.getLength() && value >= 0) {
                            reader.seek(value, 0);
                            if (reader.matches("")) {
                                savedPos = value;
                                found = true;
                                break;
                            }
                        }
                    }
                }
            } else if ((ch & 0xff) == 'x') {
                if (reader.matches("")) {
                    if (containsOffset(offsets, reader.getPosition())) {
                        continue;
                    }
                    // Rules out a match that is the tail of a startxref keyword, as in the
                    // backward scan.
                    reader.seek(reader.getPosition() - 5, 0);
                    if (!reader.matches("startxref")) {
                        savedPos = searchPos;
                        found = true;
                        break;
                    }
                }
            } else if ((ch & 0xff) == '/') {
                if (reader.matches(StringHelper.concat(new String[]{"/", "XRef"}))) {
                    ObjectHeaderParser parser = new ObjectHeaderParser();
                    int objNumber = 0;
                    int genNumber = 0;
                    boolean stop = false;

                    // Walks back to the object header in front of the /XRef name; a header at a
                    // visited position stops without a result.
                    while (!found && !stop) {
                        reader.seek(-1, 1);
                        reader.skipComments();
                        reader.skipBlanks();
                        if (NumberParser.isDigit(reader.peekByte())) {
                            long pos2 = reader.getPosition();
                            reader.skipWhitespace();
                            int[] numHolder = {objNumber};
                            int[] genHolder = {genNumber};
                            boolean parsed = parser.parseObjectHeader(reader, true, numHolder, genHolder);
                            objNumber = numHolder[0];
                            genNumber = genHolder[0];
                            if (parsed) {
                                if (containsOffset(offsets, reader.getPosition())) {
                                    stop = true;
                                } else {
                                    savedPos = reader.getPosition();
                                    found = true;
                                }
                                continue;
                            }

                            reader.seek(pos2, 0);
                        }
                    }
                    break;
                }
            }
        }

        reader.seek(savedPos, 0);
        return found;
    }

    /**
     * Reads a classic table and the trailer dictionary after it, keeps one value of the previous
     * trailer when the new one lacks it, and marks the document as table-based.
     */
    private static void readTrailer(SeekableStream reader, XRefDocument xrefDocument) {
        PrimitiveSerializer serializer = SerializerFactory.getDefault();
        readXRefTable(reader, xrefDocument);
        EngineObject trailerObject = xrefDocument.trailer;
        EngineObject previousRoot = xrefDocument.trailer.tryGet("");
        // At end of stream no dictionary follows, and the existing trailer object is kept.
        if (reader.getPosition() != reader.getLength()) {
            // Advances one byte at a time to the dictionary opener, skipping anything between the
            // trailer keyword and <<.
            while (!reader.matches("<<")) {
                reader.seek(1, 1);
            }

            EngineObject[] holder = {trailerObject};
            serializer.deserialize(reader, holder);
            trailerObject = holder[0];
        }

        PdfDictionary trailerDict = trailerObject.toDictionary();
        if (!trailerDict.containsKey("") && previousRoot != null) {
            trailerDict.add("", previousRoot);
        } else if (!trailerObject.toDictionary().containsKey("") && previousRoot != null) {
            PdfArray rootArray = trailerDict.get("").toArray();
            String rootText = StringHelper.EMPTY;
            if (rootArray.size() > 0) {
                rootText = rootArray.get(0).toStringObject().getValue();
            }

            if (NumberParser.isInteger(rootText)) {
                trailerDict.set("", previousRoot);
            }
        }

        // Clearing the stream flag also removes Type from the trailer.
        xrefDocument.setXRefStream(false);
    }

    /**
     * Looks for the section keyword in a window from 300 bytes before to 250 bytes after the
     * current position, clamped below at 1 and above at the stream end less the keyword length;
     * e.g. position 1000 in a 5000-byte stream scans 700 to 1249. Returns the first match that is
     * not the tail of startxref, and returns fallback if a byte equal to 'S' starting a startxref
     * match ends the scan or nothing is found.
     */
    private static long findStartXRef(SeekableStream reader, long fallback) {
        int before = 250;
        int after = 300;
        long start = (reader.getPosition() - after) > 1 ? reader.getPosition() - after : 1;
        long end = (reader.getPosition() + before) > (reader.getLength() - "".length())
                ? reader.getLength() - "".length() : reader.getPosition() + before;
        for (long pos = start; pos < end; pos++) {
            reader.seek(pos, 0);
            byte ch = reader.readByte();

            if (ObjectConverter.toByte('S') == ch) {
                if (reader.matches("startxref")) {
                    break;
                }
            } else if (ObjectConverter.toByte('x') == ch) {
                if (reader.matches("")) {
                    reader.seek(-(("startxref".length()) - ("".length())), 1);
                    if (!reader.matches("startxref")) {
                        return pos;
                    }
                }
            }
        }

        return fallback;
    }

    /**
     * Main read path of both serializers. Finds a cross-reference section near the reader's
     * position and reads either a classic table with its trailer or the object holding a
     * cross-reference stream, merging the result into target, which must be an XRefDocument.
     * Offsets recorded in the reader context's first entry count as visited and are avoided.
     */
    static void readXRef(SeekableStream reader, EngineObject target) {
        try {
            long startPos = reader.getPosition();
            reader.getContext().setTracking(false);
            reader.skipWhitespace();
            XRefDocument xrefDocument = (XRefDocument) target;
            xrefDocument.setSize(0);
            xrefDocument.setXRefOffset(reader.getPosition());
            xrefDocument.setTableOffset(reader.getPosition());
            PrimitiveSerializer serializer = SerializerFactory.getDefault();
            long position = reader.getPosition();

            // Takes the visited offsets and pops that context entry, so each call consumes one.
            GenericList<Long> startOffsets = getStartOffsets(reader.getContext());

            boolean found = true;
            boolean hasPrev = false;
            long prevOffset = -1;
            // If the section keyword is not right here, a nearby one found by findStartXRef is
            // used instead.
            if (!reader.matches("")) {
                position = findStartXRef(reader, position);
                reader.seek(position, 0);
            }

            // found turns false when the structure already holds entries, which ends the read
            // after the table. If the trailer has a link value, resolvePrevOffset sets found back
            // and seeks to the linked section. With an empty structure the read goes on to the
            // object step.
            if (reader.matches("") && !startOffsets.containsItem(reader.getPosition())) {
                readTrailer(reader, xrefDocument);
                if (xrefDocument.getStructure().getEntries().size() > 0) {
                    found = false;
                }

                boolean[] foundHolder = {found};
                boolean[] prevHolder = {false};
                prevOffset = resolvePrevOffset(reader, xrefDocument, prevOffset, foundHolder, prevHolder);
                found = foundHolder[0];
                hasPrev = prevHolder[0];
            }

            if (!found) {
                return;
            }

            // Landing on a visited offset means this section was already read, so another
            // unvisited one is searched for from the end of the stream.
            if (startOffsets.containsItem(reader.getPosition())) {
                searchForwardForXRef(reader, startPos, reader.getLength() - "startxref".length(), 1, startOffsets);
            }

            // Placeholder that the deserializer replaces with the object read at the current
            // position.
            EngineObject streamObject = ObjectResolver.createPrimitive(8,
                    (EngineContext) TypeHelper.cast(xrefDocument, EngineContext.class));
            boolean proceed = true;

            try {
                position = reader.getPosition();
                reader.skipComments();
                reader.skipBlanks();
                EngineObject[] streamHolder = {streamObject};
                serializer.deserialize(reader, streamHolder);
                streamObject = streamHolder[0];
            } catch (RuntimeException e) {
                EngineObject[] streamHolder = {streamObject};
                long[] posHolder = {position};
                boolean[] proceedHolder = {true};
                // Recovery is tried only for a "Wrong object format." error; any other error, or a
                // recovery that fails, is rethrown.
                boolean failed = "Wrong object format.".equals(e.getMessage()) && recoverXRef(reader, hasPrev, startPos, startOffsets, xrefDocument, serializer, streamHolder, posHolder, proceedHolder) ? false : true;
                streamObject = streamHolder[0];
                long recoveredPos = posHolder[0];
                proceed = proceedHolder[0];
                if (failed) {
                    throw e;
                }
            }

            // A recovery that read a classic table has already completed the document.
            if (!proceed) {
                return;
            }

            finishXRefRead(reader, hasPrev, xrefDocument, streamObject, prevOffset);
        } catch (ClassCastException e) {
            throw new PrimitiveFormatException(e.getMessage());
        } catch (ReadStoppedException e) {
            return;
        } finally {
            // Restores tracking, also after exceptions.
            reader.getContext().setTracking(true);
        }
    }

    /**
     * Retries after the object at posHolder[0] could not be read. Unless a link is being followed,
     * it searches for another section, then reads a table found there or the object whose header
     * is found there. As a last resort it rebuilds the structure and reads the trailer near
     * startPos. Returns false only when the rebuild leaves two entries or fewer.
     */
    private static boolean recoverXRef(SeekableStream reader, boolean hasPrev, long startPos,
                                       GenericList<Long> startOffsets, XRefDocument xrefDocument, PrimitiveSerializer serializer,
                                       EngineObject[] holder, long[] posHolder, boolean[] proceedHolder) {
        reader.seek(posHolder[0], 0);
        if (!hasPrev) {
            searchForwardForXRef(reader, startPos, reader.getLength() - "startxref".length(), 1, startOffsets);
        }

        if (reader.matches("")) {
            xrefDocument.setXRefOffset(reader.getPosition());
            readTrailer(reader, xrefDocument);
            // proceed false tells readXRef that the table path already completed the read.
            proceedHolder[0] = false;
        } else {
            ObjectHeaderParser parser = new ObjectHeaderParser();
            int objNumber = 0;
            int genNumber = 0;
            int[] numHolder = {objNumber};
            int[] genHolder = {genNumber};
            boolean parsed = parser.parseObjectHeader(reader, true, numHolder, genHolder);
            objNumber = numHolder[0];
            genNumber = genHolder[0];
            if (!parsed) {
                try {
                    xrefDocument.getStructure().rebuild();
                    // More than two entries after rebuilding counts as success.
                    if (xrefDocument.getStructure().getEntries().size() > 2) {
                        xrefDocument.setXRefOffset(startPos);
                        reader.seek(startPos - "".length(), 0);
                        readTrailer(reader, xrefDocument);
                        proceedHolder[0] = false;
                        return true;
                    }

                    return false;
                } catch (RuntimeException e) {
                    // Any failure while rebuilding is reported as a missing cross-reference
                    // section.
                    throw new InvalidPdfFormatException("Cross reference table or cross refference stream not found");
                }
            }

            // The parsed header marks the new section start, and the object after it is read into
            // holder for finishXRefRead.
            xrefDocument.setXRefOffset(reader.getPosition());
            posHolder[0] = reader.getPosition();
            serializer.deserialize(reader, holder);
        }

        return true;
    }

    /**
     * Completes a stream read. A section reached through a link only contributes entries; the
     * reader then returns to prevOffset and the document is marked incremental. Otherwise the
     * object becomes the document's xref stream object and its dictionary replaces the trailer.
     * Its owner is added to the structure when that owner has no entry there or a free one.
     */
    private static void finishXRefRead(SeekableStream reader, boolean hasPrev, XRefDocument xrefDocument,
                                       EngineObject target, long prevOffset) {
        if (hasPrev) {
            loadXRefStreamData(xrefDocument, target);
            if (prevOffset != -1) {
                reader.seek(prevOffset, 0);
            }

            xrefDocument.setIncremental(true);
        } else {
            // The cast requires the object read to be an indirect object; a mismatch surfaces as
            // the ClassCastException handled in readXRef.
            xrefDocument.setXrefStreamObject((PdfIndirectObject) target);
            loadObjects(xrefDocument, target);
            xrefDocument.setXRefStream(true);
            // Only an owner belonging to this document's own structure is registered.
            if (target == null || target.getOwner() == null || target.getOwner().getStructure() != xrefDocument.getStructure()) {
                return;
            }

            IndexedEntry entry = xrefDocument.getStructure().findEntry(target.getOwner());
            if (entry == null || entry.getType() == 1) {
                xrefDocument.getStructure().addObject(target.getOwner());
            }
        }
    }

    /**
     * When the trailer has a link value, returns the position just after the trailer, seeks the
     * reader to the linked offset and sets both flags. Otherwise it returns prevOffset unchanged
     * and leaves the flags alone. E.g. a value of 5120 moves the reader to byte 5120, and
     * finishXRefRead later seeks back to the returned position.
     */
    private static long resolvePrevOffset(SeekableStream reader, XRefDocument xrefDocument, long prevOffset, boolean[] found, boolean[] hasPrev) {
        if (xrefDocument.getTrailer().tryGet("") == null) {
            return prevOffset;
        }

        long position = reader.getPosition();
        long prev = xrefDocument.getTrailer().tryGet("").toNumber().intValue();
        found[0] = true;
        hasPrev[0] = true;
        reader.seek(prev, 0);
        return position;
    }

    /**
     * Returns an empty list when the context holds no entry; otherwise returns the first entry's
     * offsets and removes that entry.
     */
    private static GenericList<Long> getStartOffsets(ReaderContext chain) {
        if (chain.count() <= 0) {
            return new GenericList<Long>();
        }

        GenericList<Long> offsets = chain.get(0).getOffsets();
        chain.pop();
        return offsets;
    }

    @Override
    public int getElementType() {
        return 11;
    }

    @Override
    public boolean acceptsReader(SeekableStream reader) {
        // Recognises this section only by an end-of-file marker at the reader's current position.
        return reader.matches("%%EOF");
    }

    @Override
    public boolean matchesStreamHeader(byte[] header) {
        // Header bytes are accepted when they contain an end-of-file marker anywhere.
        return NumberParser.containsText(header, "%%EOF");
    }

    @Override
    public boolean acceptsWriter(StreamWriter2 writer) {
        return true;
    }

    @Override
    public PdfDictionary getTrailerDictionary() {
        return trailer;
    }

    @Override
    public void setTrailer(PdfDictionary trailer) {
        this.trailer = trailer;
    }

    @Override
    public String getDefaultHeader() {
        if (isXRefStream()) {
            return ObjectResolver.createValue(4, new Object[]{}).toTextObject().getText();
        } else {
            return ObjectResolver.createValue(4, new Object[]{}).toTextObject().getText();
        }
    }

    @Override
    public int getPrimitiveType() {
        return 11;
    }

    @Override
    protected EngineObject createDefault() {
        // The new document takes this one as its context, so it shares this one's structure
        // through getStructure.
        return new XRefDocument(this);
    }

    public PdfIndirectObject getXrefStreamObject() {
        return xrefStreamObject;
    }

    private void setXrefStreamObject(PdfIndirectObject xrefStreamObject) {
        this.xrefStreamObject = xrefStreamObject;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public long getXRefOffset() {
        return xrefOffset;
    }

    @Override
    public long getTableOffset() {
        return tableOffset;
    }

    void setTableOffset(long tableOffset) {
        this.tableOffset = tableOffset;
    }

    void setXRefOffset(long xrefOffset) {
        this.xrefOffset = xrefOffset;
    }

    @Override
    public XRefTable getStructure() {
        return xrefTable;
    }

    void setXrefTable(XRefTable xrefTable) {
        this.xrefTable = xrefTable;
    }

    @Override
    public SeekableStream getReader() {
        return reader;
    }

    @Override
    public boolean isXRefStream() {
        return xrefStream;
    }

    /**
     * Keeps the trailer's Type key in step: adds a Type of XRef when set and none exists, and
     * removes Type when cleared.
     */
    private void setXRefStream(boolean xrefStream) {
        this.xrefStream = xrefStream;
        if (this.xrefStream == true) {
            if (!trailer.containsKey("Type")) {
                trailer.add("Type", ObjectResolver.createName("XRef"));
            }
        } else {
            trailer.remove("Type");
        }
    }

    @Override
    public Catalog getEncoding() {
        // Created once from the trailer with a null password and cached; getCatalog returns the
        // same object afterwards, whatever password it gets.
        if (catalog == null) {
            catalog = ObjectResolver.createCatalog(document, getTrailer(), null);
        }

        return catalog;
    }

    @Override
    public PdfDictionary getObject() {
        // Returns the dereferenced Encrypt dictionary from the trailer, or null when the key is
        // absent or does not dereference.
        PdfDictionary encrypt = null;
        if (getTrailer().containsKey("Encrypt")) {
            EngineObject encryptObject = PrimitiveHelper.dereference(getTrailer().get("Encrypt"));
            if (encryptObject != null) {
                encrypt = encryptObject.toDictionary();
            }
        }

        return encrypt;
    }

    @Override
    public PdfIndirectObject getIndirectObject(int objectNumber, int generation) {
        return getStructure().getIndirectObject(objectNumber, generation);
    }

    @Override
    public PdfDictionary getTrailer() {
        return trailer;
    }

    @Override
    public EngineContext getWrapped() {
        return this;
    }

    @Override
    public String getText() {
        return document.getText();
    }

    @Override
    public PrimitiveSerializer getSerializer() {
        // Table documents, incremental or not, write through IncrementalXRefSerializer; stream
        // documents use XRefSerializer.
        if (!isXRefStream()) {
            return new IncrementalXRefSerializer();
        }

        return new XRefSerializer();
    }

    public Catalog getCatalog(String password) {
        // Cached on the first call from either catalog getter, so the password only matters if
        // this call comes first.
        if (catalog == null) {
            catalog = ObjectResolver.createCatalog(document, getTrailer(), password);
        }

        return catalog;
    }

    /**
     * Only affects output if set before XRefSerializer writes, since it decides the xref stream
     * object's number.
     */
    public final void setStartObjectNumber(int startObjectNumber) {
        this.startObjectNumber = startObjectNumber;
    }

    /**
     * Writes a classic table, trailer, startxref and end-of-file marker. For incremental documents
     * it first writes an xref stream object, and afterwards a second minimal section whose trailer
     * links to both.
     */
    public static class IncrementalXRefSerializer implements PrimitiveSerializer {
        /**
         * Adds an entry for a new xref stream object numbered with the structure's next number,
         * builds its stream from all entries and writes it. The object's start goes into
         * offsets[0] and the object into objects[0]. Throws if the serializer reports another
         * start: at position 1000 with size 500, buildXRefStream stores 1500, and subtracting 500
         * must give the returned 1000.
         */
        private void writeXRefStreamSection(StreamWriter2 writer, XRefDocument xrefDocument,
                                            boolean returnOffset, long[] offsets,
                                            PdfIndirectObject[] objects) {
            PrimitiveSerializer serializer = ObjectResolver.getSerializer();
            String newLine = StringHelper.repeat('\n', 1);
            writer.write("\r\n");

            // Create cross reference entry.
            IndexedEntry entry = new IndexedEntry();
            entry.setType(0);
            entry.setNumber(xrefDocument.getStructure().getNextNumber());
            entry.setGeneration(0);

            objects[0] = ObjectResolver.createIndirectObject(xrefDocument.document, entry.getNumber(), entry.getGeneration());
            xrefDocument.setXrefStreamObject(objects[0]);
            xrefDocument.document.getStructure().addIndirectObject(objects[0]);
            // Taken before any part of the object is written, so it is the object's start;
            // buildXRefStream then adds size to it.
            entry.setOffset(writer.getPosition());
            xrefDocument.xrefEntries.addItem(entry);
            LazyPdfStream stream = (LazyPdfStream) ObjectResolver.createPrimitive(9,
                    (EngineContext) TypeHelper.cast(xrefDocument, EngineContext.class));
            PdfDictionary dict = xrefDocument.getTrailer();
            stream.setStream(XRefDocument.buildXRefStream(xrefDocument.xrefEntries, dict, xrefDocument.getSize()));
            objects[0].setValue(stream);
            offsets[0] = writer.getPosition();
            writer.getContext().setTracking(false);
            stream.setItemByName("Type", new PdfName("XRef"));

            xrefDocument.setXRefOffset(serializer.serialize(writer, objects[0]));
            xrefDocument.setTableOffset(xrefDocument.getXRefOffset());
            // Undoes the size shift added by buildXRefStream so the entry can be compared with
            // where the object was written.
            entry.setOffset(entry.getOffset() - xrefDocument.getSize());
            if (xrefDocument.getXRefOffset() != entry.getOffset()) {
                throw new InvalidOperationException2("Offset of the trailer is changed after serialization.");
            }
        }

        @Override
        public final long serialize(StreamWriter2 streamWriter, EngineObject pdfPrimitive) {
            return writeDocument(streamWriter, pdfPrimitive, true);
        }

        /**
         * Writes the table section and returns its start when returnOffset is set, otherwise 0.
         * The optional stream section is written first so its start is known as previousStart for
         * the final section.
         */
        public long writeDocument(StreamWriter2 writer, EngineObject target, boolean returnOffset) {
            long result = 0;
            try {
                writer.getContext().setTracking(false);
                XRefDocument xrefDocument = (XRefDocument) target;
                PrimitiveSerializer serializer = ObjectResolver.getSerializer();
                String newLine = StringHelper.repeat('\n', 1);
                long previousStart = 0;

                if (xrefDocument.isIncremental()) {
                    PdfIndirectObject unused = null;
                    long[] offsetHolder = {0};
                    PdfIndirectObject[] objectHolder = {unused};
                    writeXRefStreamSection(writer, xrefDocument, true,
                            offsetHolder, objectHolder);
                    previousStart = offsetHolder[0];
                    PdfIndirectObject unusedObject = objectHolder[0];
                }

                // Write table sections.
                long startPos = writer.getPosition();
                xrefDocument.setXRefOffset(writer.getPosition());
                // Writes the section keyword on its own line.
                writer.write(StringHelper.concat(new String[]{"", newLine}));

                int length = 0;
                int[] lengthHolder = {length};
                String tableText = XRefDocument.buildXRefTable(xrefDocument.xrefEntries, xrefDocument.getSize(), lengthHolder);
                int tableLength = lengthHolder[0];
                // The table offset points just past the first subsection header text, before its
                // line break.
                xrefDocument.setTableOffset(writer.getPosition() + tableLength);
                writer.write(tableText);
                writer.write(StringHelper.concat(new String[]{"trailer", newLine}));
                // Size is one past the highest object number the structure knows.
                xrefDocument.getTrailer().set("Size", ObjectResolver.createNumber(xrefDocument.getStructure().getMaxNumber() + 1));

                markStreamsRaw(xrefDocument.getTrailerDictionary().toDictionary());
                serializer.serialize(writer, xrefDocument.getTrailerDictionary());

                writer.write(StringHelper.concat(new String[]{newLine, "startxref", newLine}));
                // An explicit offset of 0 or more replaces the computed one after startxref.
                if (xrefDocument.getOffset() < 0) {
                    serializer.serialize(writer, ObjectResolver.createLong(xrefDocument.getXRefOffset()));
                } else {
                    serializer.serialize(writer, ObjectResolver.createLong(xrefDocument.getOffset()));
                }

                writer.write(StringHelper.concat(new String[]{newLine, "%%EOF", newLine}));
                // Incremental output ends with a second section holding an empty "0 0" subsection.
                // Its trailer sets one key to the stream section's start and Prev to the table
                // just written. Its own startxref points at this section.
                if (xrefDocument.isIncremental()) {
                    long trailerStart = writer.getPosition();
                    writer.write(StringHelper.concat(new String[]{"", newLine}));
                    writer.write(StringHelper.concat(new String[]{Int64Utils.formatLong(0)
                            , " ", Int64Utils.formatLong(0), newLine}));
                    writer.write(StringHelper.concat(new String[]{"trailer", newLine}));
                    xrefDocument.getTrailerDictionary().toDictionary().set("", new PdfLongNumber(previousStart));
                    xrefDocument.getTrailerDictionary().toDictionary().set("Prev", new PdfLongNumber(startPos));
                    serializer.serialize(writer, xrefDocument.getTrailerDictionary());
                    writer.write(StringHelper.concat(new String[]{newLine, "startxref", newLine}));
                    serializer.serialize(writer, ObjectResolver.createLong(trailerStart));
                    writer.write(StringHelper.concat(new String[]{newLine, "%%EOF", newLine}));
                }

                if (returnOffset) {
                    result = xrefDocument.getXRefOffset();
                }
            } catch (ClassCastException e) {
                throw new PrimitiveFormatException(e.getMessage());
            } finally {
                writer.getContext().setTracking(true);
            }

            return result;
        }

        /**
         * Marks each string in the trailer's array value as raw before serialization; a null
         * dictionary, a missing key or a non-array value leaves everything untouched.
         */
        private void markStreamsRaw(PdfDictionary dict) {
            if (dict == null || !dict.containsKey("")) {
                return;
            }

            EngineObject entry = dict.tryGet("");
            if (entry.toArray() == null) {
                return;
            }

            for (EngineObject item : entry.toArray()) {
                if (item.toStringObject() != null) {
                    item.toStringObject().setRaw(true);
                }
            }
        }

        @Override
        public void deserialize(SeekableStream streamReader, EngineObject[] pdfPrimitive) {
            try {
                streamReader.getContext().setTracking(false);
                readXRef(streamReader, pdfPrimitive[0]);
            } finally {
                streamReader.getContext().setTracking(true);
            }
        }
    }

    /**
     * Writes the document as an xref stream object followed by startxref and the end-of-file
     * marker, with no classic table or separate trailer.
     */
    private static class XRefSerializer implements PrimitiveSerializer {
        @Override
        public final long serialize(StreamWriter2 streamWriter, EngineObject pdfPrimitive) {
            return writeDocument(streamWriter, pdfPrimitive, true);
        }

        public long writeDocument(StreamWriter2 writer, EngineObject target, boolean returnOffset) {
            long result = 0;
            try {
                XRefDocument xrefDocument = (XRefDocument) target;
                PrimitiveSerializer serializer = ObjectResolver.getSerializer();
                String newLine = StringHelper.repeat('\n', 1);
                // Creates and fills the xref stream object; tracking stays off from there until
                // the finally block.
                IndexedEntry entry = writeXRefHeader(writer, xrefDocument);

                // Write the cross-reference stream object.
                xrefDocument.setXRefOffset(serializer.serialize(writer, xrefDocument.getXrefStreamObject()));
                xrefDocument.setTableOffset(xrefDocument.getXRefOffset());
                // Undoes the size shift buildXRefStream added, so the entry can be compared with
                // where the object was actually written.
                entry.setOffset(entry.getOffset() - xrefDocument.getSize());
                if (xrefDocument.getXRefOffset() != (entry.getOffset())) {
                    throw new InvalidOperationException2("Offset of the trailer is changed after serialization.");
                }

                // Write addressing.
                writer.write(StringHelper.concat(new String[]{"startxref", newLine}));
                if (xrefDocument.getOffset() < 0) {
                    serializer.serialize(writer, ObjectResolver.createLong(xrefDocument.getXRefOffset()));
                } else {
                    serializer.serialize(writer, ObjectResolver.createLong(xrefDocument.getOffset()));
                }

                // No line break follows the end-of-file marker, unlike the table writer's output.
                writer.write(StringHelper.concat(new String[]{newLine, "%%EOF"}));
                if (returnOffset) {
                    result = xrefDocument.getXRefOffset();
                }
            } catch (InvalidDataException2 invalidData) {
                throw new PdfDataException(invalidData);
            } finally {
                writer.getContext().setTracking(true);
            }

            return result;
        }

        /**
         * Adds the xref stream's own entry at the current write position, after a line break, so
         * the stream lists itself. The object gets startObjectNumber when one was set, otherwise
         * the structure's next number, and is registered in the structure before its stream is
         * built.
         */
        private IndexedEntry writeXRefHeader(StreamWriter2 writer, XRefDocument xrefDocument) {
            writer.write("\r\n");
            IndexedEntry entry = new IndexedEntry();
            entry.setType(0);
            if (xrefDocument.startObjectNumber == -1) {
                entry.setNumber(xrefDocument.getStructure().getNextNumber());
            } else {
                entry.setNumber(xrefDocument.startObjectNumber);
            }

            entry.setGeneration(0);
            xrefDocument.setXrefStreamObject(ObjectResolver.createIndirectObject(xrefDocument.document, entry.getNumber(),
                    entry.getGeneration()));

            xrefDocument.document.getStructure().addIndirectObject(xrefDocument.getXrefStreamObject());
            entry.setOffset(writer.getPosition());
            xrefDocument.xrefEntries.addItem(entry);
            LazyPdfStream stream = (LazyPdfStream) ObjectResolver.createPrimitive(9,
                    (EngineContext) TypeHelper.cast(xrefDocument, EngineContext.class));
            PdfDictionary dict = xrefDocument.getTrailer();

            stream.setStream(XRefDocument.buildXRefStream(xrefDocument.xrefEntries, dict, xrefDocument.getSize()));
            xrefDocument.getXrefStreamObject().setValue(stream);
            writer.getContext().setTracking(false);
            return entry;
        }

        @Override
        public void deserialize(SeekableStream streamReader, EngineObject[] pdfPrimitive) {
            try {
                streamReader.getContext().setTracking(false);
                readXRef(streamReader, pdfPrimitive[0]);
            } finally {
                streamReader.getContext().setTracking(true);
            }
        }
    }
}
