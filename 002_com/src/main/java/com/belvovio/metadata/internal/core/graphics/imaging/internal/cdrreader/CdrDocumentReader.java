/*
 * Parses a CDR drawing, given either as a plain RIFF file or as a ZIP container, into a
 * CdrDocument tree of records, pages and groups. parseDocument first loads the container's side
 * files, then checks the RIFF header and walks the chunks recursively: parseObject either turns a
 * chunk into a record through the registry and a handler, or opens its body as a substream and
 * recurses into it through parseContainer. Some list chunks carry a trailing table of record
 * sizes, and from then on a record's length field is an index into that table. Pages other than
 * page 0 are only recorded during the walk, and refreshPage reads them later from their saved
 * position. All opened streams, cursors and temporary files stay owned by the reader until
 * releaseManagedResources frees them.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader;

import com.belvovio.metadata.internal.core.graphics.imaging.OffsetStream;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.AxisElement;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.ByteReader;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrBezierRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrDocument;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrDocumentRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrGroupRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrSkipRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.Polyline;
import com.belvovio.metadata.internal.core.graphics.imaging.imageloadoptions.ImageLoadOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.archive.ContainerArchive;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffering.BufferedStreamReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrstate.CdrPropertyObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.collections.IntList;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.color.ColorParams;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.files.TempFile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.filestreams.FileAccess;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.filestreams.TempFileStream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handlers.StyleRecordReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.bC.CdrObjectRegistry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.registry.TypeMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.BaseObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ObjectExt;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.TextStreamReader;

import java.util.Iterator;

public class CdrDocumentReader extends TextFormatBase {
    /**
     * Colour profile streams keyed by profile folder name, each an OffsetStream over the first
     * entry in that folder; loadContentFiles fills it only for ZIP input.
     */
    private final ColorParams colorProfiles = new ColorParams();
    /**
     * Every substream opened while parsing, plus the archive entry stream, is kept here so
     * releaseManagedResources can dispose it and delete any temporary file behind it.
     */
    private final ObjectList<Disposable> streams = new ObjectList<Disposable>();
    /**
     * Input kind from detectSignature: 0 for ZIP, 1 for RIFF, -1 for anything else, in which case
     * openReader returns null and parsing fails.
     */
    private final int kind;
    /**
     * Creates a new record object for each chunk tag in parseRecord; a tag it does not know yields
     * null, and that chunk is skipped.
     */
    private final CdrObjectRegistry recordTable = new CdrObjectRegistry();
    /**
     * Page entries keyed by page id, storing the cursor, position and size table that refreshPage
     * needs to read a page's content again.
     */
    private final IndexedNameMap<PageEntry> pages = new IndexedNameMap<PageEntry>();
    private final Stream2 sourceStream;
    /**
     * Cursors over the embedded data files, in the order they are listed in the catalog;
     * resolveStream uses a record's chunk index as the position in this list.
     */
    private final ObjectList<CdrCursor> embeddedFiles = new ObjectList<CdrCursor>();
    /**
     * The most recent substream that was buffered in memory; when a newer one replaces it, the
     * older one is disposed.
     */
    private Stream2 dataStream = null;
    private final ImageLoadOptions loadOptions;
    private final ImageOptions resolver;
    /**
     * Version in hundreds, for example 700. readHeader sets it first, and any version sub-tag list
     * met during parsing overwrites it.
     */
    private int cdrVersion;
    /**
     * Set to 16 when the version is below 600 and to 32 otherwise, each time a version sub-tag
     * list is parsed.
     */
    private int cellSize;
    private CdrDocument document;
    private short fileFlags;
    /**
     * When true, parseRecord drops any record that reports itself as unsupported, so it is never
     * read or added to the tree.
     */
    private boolean strict;

    public int getCdrVersion() {
        return this.cdrVersion;
    }

    public void setCdrVersion(int cdrVersion) {
        this.cdrVersion = cdrVersion;
    }

    public int getCellSize() {
        return this.cellSize;
    }

    public void setCellSize(int cellSize) {
        this.cellSize = cellSize;
    }

    public CdrDocument getDocument() {
        return this.document;
    }

    public ColorParams getColorProfiles() {
        return this.colorProfiles;
    }

    public CdrObjectRegistry getRecordTable() {
        return this.recordTable;
    }

    public ImageLoadOptions getLoadOptions() {
        return this.loadOptions;
    }

    public short getFileFlags() {
        return this.fileFlags;
    }

    public void setFileFlags(short value) {
        this.fileFlags = value;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public void setStrict(boolean value) {
        this.strict = value;
    }

    /**
     * detectSignature reads the first 4 bytes and moves the stream back, so the constructor leaves
     * the position where it was; parseDocument does the actual parsing.
     */
    public CdrDocumentReader(Stream2 stream, ImageOptions resolver, ImageLoadOptions loadOptions) {
        this.kind = CdrDocumentReader.detectSignature(stream);
        this.sourceStream = stream;
        this.loadOptions = loadOptions;
        this.resolver = resolver;
    }

    /**
     * Reads a page's content into its page record again, using the cursor, position and size table
     * saved when its page list was first met. Throws for an unknown id and returns false if the
     * entry has no record.
     */
    public boolean refreshPage(int pageId) {
        if (!this.pages.containsKey(pageId)) {
            throw new ArgumentException(StringHelper.format("PageId={0} not existing", new Object[] { Integer.valueOf(pageId) }));
        }
        PageEntry pageEntry = this.pages.get(pageId);
        AxisElement page = pageEntry.getRecord();
        if (page == null) {
            return false;
        }
        // From version 400 the page is always emptied and parsed again; page 1 starts with a copy
        // of page 0's children, so page 0 must already be in the map.
        if (this.cdrVersion >= 400) {
            page.getChildren().clear();
            page.setActiveGroup(null);
            if (pageId == 1) {
                page.getChildren().addCollection(this.pages.get(0).getRecord().getChildren());
            }
        } else if (!page.getChildren().isEmpty()) {
            return true;
        }
        // Parsing resumes inside the saved cursor, just after the page style data, with the page
        // set as the document's active group.
        pageEntry.getStream().getStream().setPosition(pageEntry.getOffset());
        this.document.setActiveGroup(page);
        this.parseContainer(page, pageEntry.getStream(), pageEntry.getParams());
        return true;
    }

    /**
     * Checks the signature and the RIFF header without building a document; any RuntimeException
     * while doing so counts as "not a CDR document".
     */
    public static boolean isCdrDocument(Stream2 stream) {
        try {
            int kind = CdrDocumentReader.detectSignature(stream);
            if (kind < 0) {
                return false;
            }
            CdrCursor reader = CdrDocumentReader.openReader(kind, ImageOptions.Root, stream, true);
            if (reader == null) {
                return false;
            }
            try {
                int[] vers = { 0 };
                if (!CdrDocumentReader.readHeader(reader, vers)) {
                    return false;
                }
                // decodeUnit returns 0 for an unrecognised version byte, and such a header passes
                // readHeader but is rejected here.
                if (vers[0] > 0) {
                    return true;
                }
                return false;
            }
            finally {
                reader.dispose();
            }
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Order matters: for ZIP input the embedded data files must be loaded before the chunk walk,
     * because resolveStream looks records up in them. Returns false when no reader can be opened,
     * the header is invalid or parsing stops early.
     */
    public boolean parseDocument() {
        if (this.kind == 0) {
            this.loadContentFiles();
        }
        CdrCursor reader = CdrDocumentReader.openReader(this.kind, this.resolver, this.sourceStream, false);
        if (reader == null) {
            return false;
        }
        try {
            int[] vers = { 0 };
            if (!CdrDocumentReader.readHeader(reader, vers)) {
                return false;
            }
            // readHeader has consumed the first 12 bytes, but parseStream rewinds to 0 so the
            // outer RIFF chunk is parsed as an ordinary list.
            this.cdrVersion = vers[0];
            boolean parseSuccess = this.parseStream(reader);
            // The archive entry stream is a separate object from sourceStream, so it is kept for
            // releaseManagedResources.
            if (this.sourceStream != reader.getStream()) {
                this.streams.addItem(reader.getStream());
            }
            return parseSuccess;
        }
        finally {
            reader.dispose();
        }
    }

    /**
     * Returns false without parsing when no valid version was found, which also happens when
     * decodeUnit returned 0. Otherwise it builds a new document and parses the whole stream from
     * offset 0.
     */
    public boolean parseStream(CdrCursor reader) {
        if (this.cdrVersion == 0) {
            return false;
        }
        reader.getStream().seek(0L, 0);
        this.document = CdrDocument.create(loadOptions, colorProfiles);
        return parseChildren(reader, this.document, null);
    }

    /**
     * Parses sibling chunks until the stream ends; the first chunk that fails stops the loop, and
     * everything after it in this container is skipped.
     */
    public boolean parseChildren(CdrCursor reader, ByteReader parent, int[] args) {
        boolean parseSuccess = true;
        for(;!reader.isEndOfStream();) {
            if (!parseObject(reader, parent, args)) {
                parseSuccess = false;
                break;
            }
        }
        return parseSuccess;
    }

    /**
     * Reads one chunk: a 4-byte tag, a 4-byte length and then the body. Plain records are built
     * and attached to the tree. RIFF and LIST chunks are opened as substreams and parsed
     * recursively. The stream always ends up at the end of the chunk. Returns false only for an
     * invalid size index or an unexpected compressed-list header.
     */
    public boolean parseObject(CdrCursor reader, CdrObject parent, int[] args) {
        // Records that are not ByteReaders cannot hold children, so anything read under them is
        // attached to their parent.
        ByteReader activeParent = (ByteReader) (ObjectExt.isInstanceOf(parent, ByteReader.class)
            ? parent
            : parent.getParent());
        // skip zero padding
        while (!reader.isEndOfStream() && (reader.readByte() & 0xFF) == 0) {
            ;
        }
        if (reader.isEndOfStream()) {
            return true;
        }
        // The padding loop also consumed the first non-zero byte, so the stream steps back one
        // byte to read the tag whole.
        reader.getStream().seek(-1L, 1);
        int tag = reader.readInt32();
        int length = reader.readInt32();
        // Inside a list that has a size table, the length field is an index into that table. For
        // example, an index of 2 with args {16, 40, 24} gives a length of 24, while a negative
        // index or an index of 3 or more stops parsing.
        if (args != null && args.length > 0) {
            if (length < 0 || length >= args.length) {
                return false;
            }
            length = args[length];
        }
        // start is the first byte after the length field, so the sub tag of a list counts toward
        // its length; start + length is where the next chunk begins.
        long start = reader.getStream().getPosition();
        int subTag = 0;
        // "RIFF" or "LIST" chunk
        if (tag == 1179011410 || tag == 1414744396) {
            subTag = reader.readInt32();
            // From version 700 a list with this sub tag is treated as a record: its tag becomes
            // the sub tag and it goes to parseRecord instead of the list branch.
            if (subTag == 1953264755 && this.cdrVersion >= 700) {
                tag = subTag;
            }
        }
        if (tag != 1179011410 && tag != 1414744396) {
            CdrObject record = parseRecord(reader, tag, length);
            if (CdrDocumentReader.isRenderable(record)) {
                // Group records skip over any CdrBezierRecord ancestors and go to the nearest
                // other ancestor through addRecord.
                if (ObjectExt.isInstanceOf(record, CdrGroupRecord.class)) {
                    ByteReader parentGroup = unwrapGroup(activeParent);
                    parentGroup.addRecord(record);
                }
                else if (!ObjectExt.isInstanceOf(record, Polyline.class) && !ObjectExt.isInstanceOf(record, CdrPropertyObject.class) || !appendToGroup(activeParent, record)) {
                    activeParent.addChild(record);
                }
            }
        }
        else {
            // A list opened while the parent has an active group puts its content in that group.
            ByteReader listGroup = activeParent.getActiveGroup();
            activeParent = (listGroup != null) ? listGroup : activeParent;
            // The body length leaves out the 4-byte sub tag; the compressed case replaces it with
            // the size read from the body.
            int decompressedSize = length - 4;
            boolean compressed = false;
            if (subTag == 1919970659) {
                decompressedSize = reader.readInt32();
                reader.getStream().seek(12L, 1);
                int version = reader.readInt32();
                // After the declared size and 12 skipped bytes, three fixed header fields must
                // match the expected values; any mismatch returns false and stops parsing the
                // enclosing container.
                if (version != 1735282755) {
                    return false;
                }
                short flags = reader.readInt16();
                if (flags != 1) {
                    return false;
                }
                short relativeTo = reader.readInt16();
                if (relativeTo != 4) {
                    return false;
                }
                compressed = true;
            }
            else if (subTag == 1701273968) {
                AxisElement page = new AxisElement();
                // Reads the page's style data straight from this cursor; the saved offset is taken
                // after that, so refreshPage starts at the page content.
                new StyleRecordReader().readBounded(reader, this, page, 0);
                this.document.addChild(page);
                PageEntry entry = new PageEntry();
                entry.setStream(reader);
                entry.setIndex(decompressedSize);
                entry.setOffset(reader.getStream().getPosition());
                entry.setRecord(page);
                entry.setParams(args);
                // A copy of the entry is stored, but it still refers to the same cursor, record
                // and args array.
                this.pages.put(page.getPageId(), entry.copy());
                this.document.setPageCount(this.document.getPageCount() + 1);
                // Pages other than page 0 are not parsed now: the walk jumps past their chunk, and
                // only refreshPage fills them in later.
                if (page.getPageId() > 0) {
                    reader.getStream().seek(start + length, 0);
                    return true;
                }
            }
            else if (subTag == 543842927) {
                // Content of this list goes to the document's current active group rather than to
                // the enclosing parent.
                activeParent = this.document.getActiveGroup();
            }
            else if (subTag == 544240231 || subTag == 1735093868) {
                Log.write("group");
            }
            else if ((subTag & 16777215) == 5391427 || (subTag & 16777215) == 7488579 || (subTag & 16777215) == 7496803) {
                // the high byte of the sub tag encodes the version
                this.cdrVersion = CdrDocumentReader.decodeUnit((byte)((subTag & 4278190080L) >> 24));
                // The high byte goes through decodeUnit; for example a byte of 55 gives 100 * (55
                // - 48) = 700, so the cell size becomes 32.
                this.cellSize = (this.cdrVersion < 600) ? 16 : 32;
            }
            else if (subTag == 1952671094 || subTag == 1953524835) {
                Log.write("Vector");
            }
            // For a compressed list the body is copied into a seekable buffer first; otherwise it
            // is read through a window over the parent stream.
            Stream2 substream = CdrDocumentReader.openSubStream(reader, decompressedSize, compressed);
            this.streams.addItem(substream);
            if (ObjectExt.isInstanceOf(substream, ByteStream.class)) {
                if (this.dataStream != null) {
                    this.dataStream.dispose();
                }
                this.dataStream = substream;
            }
            CdrCursor subreader = new CdrCursor(substream, this.resolver);
            try {
                if (!compressed) {
                    this.parseContainer(activeParent, subreader, args);
                }
                else {
                    // the rest of the chunk holds the record size table
                    long estimatedSize = (start + length) - reader.getStream().getPosition();
                    IntList newArgs = new IntList();
                    Stream2 deflateStream = CdrDocumentReader.openSubStream(reader, (int)estimatedSize, true);
                    try {
                        byte[] buffer = new byte[4];
                        while (deflateStream.read(buffer, 0, buffer.length) == buffer.length) {
                            newArgs.append(ByteConverter.toInt32Unchecked(buffer, 0));
                        }
                        // A table that was buffered on disk has its temporary file deleted as soon
                        // as the table has been read.
                        if (deflateStream instanceof FileStream) {
                            deflateStream.close();
                            TempFile.delete(((FileStream)deflateStream).getName());
                        }
                    }
                    finally {
                        deflateStream.dispose();
                    }
                    this.parseContainer(activeParent, subreader, newArgs.toArray());
                }
            }
            finally {
                subreader.close();
            }
        }
        // The next chunk always starts at start + length, however many bytes the child parsing
        // actually read.
        reader.getStream().seek(start + length, 0);
        return true;
    }

    /**
     * Walks up past CdrBezierRecord levels so that group records are never nested inside one.
     */
    private static ByteReader unwrapGroup(ByteReader value) {
        while (value instanceof CdrBezierRecord) {
            value = value.getParent();
        }
        return value;
    }

    @Override
    protected void releaseManagedResources() {
        Iterator iterator = this.colorProfiles.getEntryIterator();
        while (iterator.hasNext()) {
            KeyValuePair entry = (KeyValuePair) iterator.next();
            ((OffsetStream) entry.getValue()).getBaseStream().dispose();
            ((OffsetStream) entry.getValue()).dispose();
        }
        this.colorProfiles.clear();
        Iterator it = this.embeddedFiles.getIterator();
        try {
            while (it.hasNext()) {
                CdrCursor subreader = (CdrCursor) it.next();
                subreader.getStream().dispose();
                subreader.dispose();
            }
        }
        finally {
            if (ObjectExt.implementsType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        this.embeddedFiles.clear();
        Iterator it2 = this.pages.iterator();
        try {
            while (it2.hasNext()) {
                IndexedNameMap.Entry value = (IndexedNameMap.Entry) it2.next();
                ((PageEntry) value.getValue()).getStream().getStream().dispose();
                ((PageEntry) value.getValue()).getStream().dispose();
            }
        }
        finally {
            if (ObjectExt.implementsType(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
        this.pages.clear();
        Iterator it3 = this.streams.getIterator();
        try {
            while (it3.hasNext()) {
                Disposable subStream = (Disposable) it3.next();
                if (subStream != null) {
                    // Disk-backed substreams are closed before their temporary file is deleted.
                    FileStream fileStream = ObjectExt.tryCast(subStream, FileStream.class);
                    if (fileStream != null) {
                        fileStream.close();
                        TempFile.delete(fileStream.getName());
                    }
                    subStream.dispose();
                }
            }
        }
        finally {
            if (ObjectExt.implementsType(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
        this.streams.clear();
        // dataStream is one of the entries in streams and was disposed in the loop above, so only
        // the reference is dropped here.
        this.dataStream = null;
        if (this.document != null) {
            this.document.dispose();
            this.document = null;
        }
        super.releaseManagedResources();
    }

    /**
     * Reads 12 bytes: the RIFF tag, a size field that is not used, and a type tag whose low 24
     * bits must match one of two values and whose top byte holds the version. version[0] stays -1
     * when the RIFF tag is wrong.
     */
    private static boolean readHeader(CdrCursor reader, int[] version) {
        version[0] = -1;
        int riff = reader.readInt32();
        if (riff != 1179011410) {
            return false;
        }
        reader.readInt32();
        int cdrTag = reader.readUInt32();
        if ((cdrTag & 16777215) != 5391427 && (cdrTag & 16777215) != 7488579) {
            return false;
        }
        byte code = (byte)(cdrTag >>> 24);
        version[0] = CdrDocumentReader.decodeUnit(code);
        return true;
    }

    /**
     * Maps a version byte to a version in hundreds. 32 gives 300; values 49 to 57 give 100 to 900,
     * for example 52 gives 400; values from 65 up give 1000 and above, for example 70 gives 1500;
     * everything else gives 0, which callers treat as invalid.
     */
    private static int decodeUnit(byte value) {
        if ((value & 255) == 32) {
            return 300;
        }
        if ((value & 255) < 49) {
            return 0;
        }
        if ((value & 255) < 58) {
            return 100 * ((value & 255) - 48);
        }
        if ((value & 255) < 65) {
            return 0;
        }
        return 100 * ((value & 255) - 55);
    }

    /**
     * Tries content\root.dat first and then content\riffdata.cdr; returns an empty string when the
     * archive has neither.
     */
    private static String findContentRoot(ContainerArchive archive) {
        String contentRoot = "content\\root.dat";
        if (!archive.exists(contentRoot)) {
            contentRoot = "content\\riffdata.cdr";
        }
        if (!archive.exists(contentRoot)) {
            return StringHelper.empty;
        }
        return contentRoot;
    }

    /**
     * Returns the next size bytes of the reader's stream. Without ensureSeekable it is a window
     * over the parent. With it the bytes are copied into a memory or temporary-file buffer, and
     * the parent is moved to start + size.
     */
    private static Stream2 openSubStream(CdrCursor reader, int size, boolean ensureSeekable) {
        Stream2 parent = reader.getStream();
        long start = parent.getPosition();
        SubStream substream = new SubStream(parent, start, size);
        if (!ensureSeekable) {
            return substream;
        }
        long startOffset = substream.getPosition();
        // Bodies up to 1 MiB are buffered in memory, and larger ones go to a temporary file.
        Stream2 buffer = createBuffer(substream.getLength(), false);
        if (ObjectExt.isInstanceOf(buffer, ByteStream.class)) {
            try {
                CdrDocumentReader.copyStream(substream, buffer);
                substream.dispose();
                reader.getStream().setPosition(start + size);
                buffer.setPosition(0L);
                return buffer;
            }
            catch (RuntimeException e) {
                buffer.dispose();
                buffer = createBuffer(substream.getLength(), true);
            }
        }
        // The window goes back to its start because the failed memory copy may have read part of
        // it.
        substream.setPosition(startOffset);
        Stream2 temp = buffer;
        String tempPath;
        try {
            try {
                tempPath = ((TempFileStream) temp).getPath();
                try {
                    CdrDocumentReader.copyStream(substream, temp);
                }
                catch (RuntimeException e) {
                    temp.dispose();
                    try {
                        TempFile.delete(tempPath);
                    }
                    catch (RuntimeException ignored) {}
                    throw e;
                }
            }
            finally {
                substream.dispose();
            }
        }
        finally {
            temp.dispose();
        }
        // The written temporary file is closed and opened again for reading, and the parent stream
        // continues right after the copied bytes.
        reader.getStream().setPosition(start + size);
        return new TempFileStream(tempPath, FileAccess.Read, true);
    }

    /**
     * Copies in 8192-byte blocks until the source returns no more bytes; the target's position is
     * not reset here.
     */
    private static void copyStream(Stream2 source, Stream2 target) {
        byte[] buffer = new byte[8192];
        BufferedStreamReader reader = new BufferedStreamReader(source, 1);
        try {
            int bytes;
            while ((bytes = reader.read(buffer, 0, buffer.length)) > 0) {
                target.write(buffer, 0, bytes);
            }
        }
        finally {
            reader.dispose();
        }
    }

    /**
     * For example, 2,000,000 bytes gives a temporary file and 500,000 gives a ByteStream of that
     * capacity, so the int cast only applies to sizes of 1 MiB or less.
     */
    private static Stream2 createBuffer(long size, boolean preferDisk) {
        if (preferDisk || size > 1048576L) {
            return new TempFileStream(FileAccess.Write, false);
        }
        return new ByteStream((int)size);
    }

    // 0 for a ZIP container, 1 for a plain RIFF file, -1 otherwise
    private static int detectSignature(Stream2 stream) {
        byte[] buffer = new byte[4];
        stream.read(buffer, 0, 4);
        // Moves back 4 bytes, so the check leaves the caller's position unchanged.
        stream.setPosition(stream.getPosition() - 4L);
        // The bytes are assembled little-endian, with the first byte as the lowest 8 bits.
        int value = (buffer[3] & 255) << 24 | (buffer[2] & 255) << 16 | (buffer[1] & 255) << 8 | buffer[0] & 255;
        if (value == 67324752) {
            return 0;
        }
        if (value == 1179011410) {
            return 1;
        }
        return -1;
    }

    /**
     * For ZIP input, opens the content root entry of the archive; for RIFF input, wraps the stream
     * directly. Returns null for other kinds or when the archive has no content root.
     */
    private static CdrCursor openReader(int kind, ImageOptions resolver, Stream2 stream, boolean ensureSeekable) {
        if (kind < 0) {
            return null;
        }
        if (kind == 0) {
            ContainerArchive archive = new ContainerArchive(stream);
            try {
                String contentRoot = CdrDocumentReader.findContentRoot(archive);
                if (contentRoot.length() == 0 || !archive.exists(contentRoot)) {
                    return null;
                }
                Stream2 entryStream = archive.openStream(contentRoot);
                return new CdrCursor(entryStream, resolver, ensureSeekable);
            }
            finally {
                archive.dispose();
            }
        }
        if (kind == 1) {
            return new CdrCursor(stream, resolver);
        }
        return null;
    }

    /**
     * Only the first child that is a ByteReader and reports isGroup receives the record; that
     * group is then marked inactive. Returns false when no such group exists.
     */
    private static boolean appendToGroup(ByteReader parent, CdrObject child) {
        ObjectList items = parent.getChildren();
        int index = 0;
        for (int count = items.size(); index < count; ++index) {
            ByteReader item = ObjectExt.<ByteReader>tryCast(items.get_Item(index), ByteReader.class);
            if (item == null || !item.isGroup()) {
                continue;
            }
            item.addChild(child);
            item.setActive(false);
            return true;
        }
        return false;
    }

    /**
     * Null records, skip records and document records are read but never attached to the tree.
     */
    private static boolean isRenderable(CdrObject record) {
        if (record == null) {
            return false;
        }
        if (ObjectExt.isInstanceOf(record, CdrSkipRecord.class)) {
            return false;
        }
        return !ObjectExt.isInstanceOf(record, CdrDocumentRecord.class);
    }

    private void parseContainer(ByteReader parent, CdrCursor reader, int[] args) {
        this.parseChildren(reader, parent, args);
    }

    /**
     * Fills embeddedFiles from content\dataFileList.dat and colorProfiles from color/profiles/;
     * both are only used when the input is a ZIP container.
     */
    private void loadContentFiles() {
        // Reading the archive moves the shared source stream, so its position is restored at the
        // end for openReader.
        long startPosition = this.sourceStream.getPosition();
        ContainerArchive archive = new ContainerArchive(this.sourceStream);
        try {
            String catalog = "content\\dataFileList.dat";
            if (archive.exists(catalog)) {
                Stream2 listStream = archive.openStream(catalog);
                try {
                    TextStreamReader listReader = new TextStreamReader(listStream);
                    try {
                        while (!listReader.getEndOfStream()) {
                            // Each line of the catalog names a file under content\data\, and its
                            // position in the list is the chunk index used by resolveStream.
                            String filePath = StringHelper.concatAll(new String[] { "content\\data\\", listReader.readLine() });
                            this.embeddedFiles.addItem(new CdrCursor(archive.openStream(filePath), this.resolver));
                        }
                    }
                    finally {
                        listReader.dispose();
                    }
                }
                finally {
                    listStream.dispose();
                }
            }
            String profilesFolder = "color/profiles/";
            Iterator it = archive.listEntries(profilesFolder, true).getIterator();
            try {
                while (it.hasNext()) {
                    String folder = (String) it.next();
                    ObjectList entries = archive.listEntries(StringHelper.concatAll(new String[] { profilesFolder, folder, "/" }), false);
                    // Empty profile folders and folder names already in the map are skipped; only
                    // the first entry of each folder is opened.
                    if (!entries.isEmpty() && !this.colorProfiles.containsKey(folder)) {
                        this.colorProfiles.addItem(folder, new OffsetStream(archive.openStream(StringHelper.concatAll(new String[] { profilesFolder, folder, "/", (String) entries.get_Item(0) }))));
                    }
                }
            }
            finally {
                if (ObjectExt.implementsType(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
        finally {
            archive.close();
        }
        this.sourceStream.setPosition(startPosition);
    }

    /**
     * Creates a record for the tag, lets its handler read it, and returns it, or null for an
     * unknown or dropped tag. Handlers read from the cursor chosen by resolveStream.
     */
    private CdrObject parseRecord(CdrCursor reader, int tag, int size) {
        // This is the position where the record body starts; after the handler runs, the stream is
        // set to this position plus size, so a handler that reads too much or too little does not
        // move the next chunk.
        long endOfRecord = reader.getStream().getPosition();
        CdrObject record = this.recordTable.createRecord(tag);
        if (record != null) {
            record.setDocument(this.document);
            if (this.strict && !record.isSupported()) {
                record = null;
            }
            if (record != null) {
                final RecordHandler handler = TypeMap.findHandler(record);
                if (handler != null) {
                    int[] recordSize = new int[] { size };
                    final CdrCursor stream = this.resolveStream(reader, recordSize);
                    handler.readBounded(stream, this, record, recordSize[0]);
                }
            }
        }
        reader.getStream().seek(endOfRecord + size, 0);
        return record;
    }

    // from version 1600 a 16 byte record may point into one of the embedded data files
    private CdrCursor resolveStream(CdrCursor reader, int[] size) {
        CdrCursor stream = reader;
        if (this.cdrVersion >= 1600 && size[0] == 16) {
            int chunkIndex = reader.readInt32();
            size[0] = reader.readInt32();
            // When the index is out of range, the offset is not read and the original reader is
            // returned 8 bytes further on, with size[0] already replaced.
            if (chunkIndex >= 0 && chunkIndex < this.embeddedFiles.size()) {
                int offset = reader.readInt32();
                CdrCursor embedded = this.embeddedFiles.get_Item(chunkIndex);
                embedded.getStream().seek((long)offset, 0);
                return embedded;
            }
            if (chunkIndex == -1) {
                return stream;
            }
        }
        return stream;
    }

    /**
     * Saved state for re-reading one page: the cursor, the position after the page style data, the
     * record list's size, the page record and the size table.
     */
    public static class PageEntry extends BaseObject {
        private CdrCursor stream;
        private int index;
        private long offset;
        private AxisElement record;
        private int[] params;

        public CdrCursor getStream() {
            return this.stream;
        }

        public void setStream(CdrCursor value) {
            this.stream = value;
        }

        public void setIndex(int value) {
            this.index = value;
        }

        public long getOffset() {
            return this.offset;
        }

        public void setOffset(long value) {
            this.offset = value;
        }

        public AxisElement getRecord() {
            return this.record;
        }

        public void setRecord(AxisElement value) {
            this.record = value;
        }

        public int[] getParams() {
            return this.params;
        }

        public void setParams(int[] value) {
            this.params = value;
        }

        public void copyTo(PageEntry obj) {
            obj.stream = this.stream;
            obj.index = this.index;
            obj.offset = this.offset;
            obj.record = this.record;
            obj.params = this.params;
        }

        public PageEntry copy() {
            PageEntry entry = new PageEntry();
            this.copyTo(entry);
            return entry;
        }

        /**
         * Compares the cursor, record and args array by reference and the other fields by value.
         */
        private boolean equalsEntry(PageEntry e) {
            return e.stream == this.stream && e.index == this.index && e.offset == this.offset && (e.record == this.record && e.params == this.params);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PageEntry)) {
                return false;
            }
            return this.equalsEntry((PageEntry) obj);
        }

        @Override
        public int hashCode() {
            // Only index and offset go into the hash, so entries that are equal always have equal
            // hash codes.
            return this.index ^ (int)this.offset;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object obj) {
            this.copyTo((PageEntry) obj);
        }
    }
}
