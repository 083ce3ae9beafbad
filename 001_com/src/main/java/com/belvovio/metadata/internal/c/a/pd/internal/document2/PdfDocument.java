/*
 * Opens a PDF from a file or stream and parses it. It checks the %PDF- header, reads the version
 * and an optional linearization dictionary, then finds startxref or trailer near the end and
 * follows the cross-reference sections through Prev links into trailers. Catalog, pages, Info, ID
 * and Encrypt are then read lazily from the first section's trailer dictionary. Document-root
 * lookups switch off the reader's parse-context resolving flag and switch it back on afterwards. A
 * separate constructor builds an empty document with a fresh trailer instead of parsing. dispose
 * closes the reader, and closes the source stream only when ownsStream is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.document2;

import com.belvovio.metadata.internal.c.a.pd.exceptions.PdfException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.PdfFormatException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.PdfStructureException;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.CachedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.DocumentResource;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.encryption.DocumentRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.encryption.EncryptionHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.encryption.EncryptionWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.search.PdfStreamSearcher;
import com.belvovio.metadata.internal.c.a.pd.internal.model.DocumentCatalog;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PageReference;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PageTree;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PageCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.CrossRefTable;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.IndexedEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.ObjectCache;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.util.VersionFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.DeserializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ObjectDeserializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ObjectFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfInteger;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfVersion;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PrimitiveHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.SecurityHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.XRefDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.XRefSection;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.AsciiEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class acts as its own EngineContext: getContext returns this, and the ObjectResolver helpers
 * receive this instance to build trailers, caches and objects bound to it.
 */
public final class PdfDocument implements DocumentModel, ObjectSource, DocumentResource {

    /**
     * These are the first bytes of the startref/startxref and trailer keywords. The backward byte
     * scan in readXref calls tryMatch only when it reads one of these bytes.
     */
    private static final byte S_CHAR = (byte)'s';
    private static final byte T_CHAR = (byte)'t';
    /**
     * findLastMatch results are compared with this value to mean that nothing was found.
     */
    private static final int NOT_FOUND = -1;

    private static final Logger LOGGER = ExceptionLogger.getLogger(PdfDocument.class.getName());

    /**
     * Holds the header version, either parsed from the file or built from the constructor's minor
     * number. getLength prefers the catalog's version entry over it.
     */
    private PdfVersion version;
    private String sourcePath = StringHelper.Empty;
    private ObjectCache objectCache;
    private SeekableStream reader;
    /**
     * Set only by initialize for a newly built document. While it is null, getTrailerDict falls
     * back to the trailer of the first cross-reference section.
     */
    private PdfDictionary trailerDict;
    /**
     * Sections are stored in the order readTrailerAt read them. Index 0 is the section reached
     * from startxref, and later ones follow Prev links. Many accessors read index 0 directly.
     */
    private GenericList<XRefSection> trailers;
    private DocumentCatalog documentCatalog;
    private PageTree pageTree;
    /**
     * Overwritten on every getLength call, so it carries nothing from one call to the next.
     */
    private double cachedLength = 0;
    /**
     * Set only when loadLinearized accepts a linearization dictionary whose L entry equals the
     * reader length.
     */
    private PageReference firstPage;
    private boolean modified;
    private Stream stream;
    private SecurityHandler security;
    /**
     * When true, dispose and a failed parse close stream. When false, the caller keeps ownership
     * of it.
     */
    private boolean ownsStream = false;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean locked;

    /**
     * The document owns the file stream it opens here, so dispose closes it.
     */
    public PdfDocument(String fileName, String sourcePath) {
        this(new FileStream2(fileName, 3, 1), sourcePath, true);
    }

    public PdfDocument(String fileName, String sourcePath, boolean ownsStream) {
        this(new FileStream2(fileName, 3, 1), sourcePath, ownsStream);
    }

    /**
     * Opens through openFile, which retries with a different access mode when the file exists. The
     * resulting stream is owned by the document.
     */
    public PdfDocument(String fileName) {
        this(openFile(fileName), StringHelper.Empty, true);
    }

    /**
     * Returns an open stream or throws InvalidDataException2. Any failure other than a
     * FileNotFoundException2 for a file that exists on disk is wrapped instead of retried.
     */
    private static FileStream2 openFile(String fileName) {
        FileStream2 fs;
        try
        {
            fs = new FileStream2(fileName, 3, 3);
        }
        catch (Exception e)
        {
            // The first failure is logged at INFO even when the retry below then succeeds.
            LOGGER.log(Level.INFO, "Exception occur", e);
            // fall back to read-only access when the file exists
            if (e instanceof FileNotFoundException2 && new File(fileName).exists())
                fs = new FileStream2(fileName, 3, 1);
            else
                throw new InvalidDataException2(e);
        }

        return fs;
    }

    /**
     * The caller keeps ownership of stream, so neither dispose nor a failed parse closes it, and
     * sourcePath stays empty.
     */
    public PdfDocument(Stream stream) {
        this(stream, StringHelper.Empty, false);
    }

    /**
     * Builds the empty-document state: the trailer dictionary, the version registration, then one
     * trailer section added to trailers so that index 0 exists. trailers must already be non-null,
     * so the constructor calls this last.
     */
    private void initialize(int minor) {
        // create a new trailer dictionary
        trailerDict = ObjectResolver.createTrailerDictionary((EngineContext)this);

        // set the version
        ObjectResolver.registerVersion(this, VersionFormatter.format(minor));

        PdfDictionary dict = trailerDict;

        XRefSection section = ObjectResolver.createTrailer(this, dict);
        trailers.addItem(section);

        ObjectResolver.initializeObjects(this);
    }

    /**
     * Creates a new document rather than parsing stream, so no header check or xref reading
     * happens. The version object is built from "PDF-" plus VersionFormatter.format(minor).
     */
    public PdfDocument(Stream stream, int minor) {
        this.stream = stream;
        security = ObjectResolver.createSecurityHandler();
        reader = ObjectResolver.wrapStream(stream, true);
        objectCache = ObjectResolver.createObjectCache(this, reader);
        trailers = new GenericList<>();
        version = ObjectResolver.createVersion(StringHelper.format("PDF-{0}", new Object[] { VersionFormatter.format(minor) }));
        initialize(minor);
    }

    /**
     * Probes for a linearized file before the cross-reference data is read. Any RuntimeException
     * during the probe is suppressed, so parsing falls back to the normal path, and readXref runs
     * in every case.
     */
    private void loadLinearized(String sourcePath, boolean ownsStream, TextBuilder header, ObjectDeserializer deserializer)
    {
        // The probe runs only when the stream is longer than 4096 bytes and the 1024 characters
        // captured by the constructor start with "Linearized".
        boolean norebuild = (reader.getLength() > 4096) && StringHelper.startsWith(header.toString(), "Linearized");
        if (norebuild)
        {
            try
            {
                // Deserializes the object at the current reader position, which is just after the
                // header version the constructor read. The result replaces objArr[0].
                PdfIndirectObject indirect = ObjectResolver.createIndirectObject((EngineContext)this);
                EngineObject[] objArr = {indirect};
                deserializer.deserialize(reader, objArr);
                EngineObject obj = objArr[0];
                EngineObject resolved = PrimitiveHelper.dereference(obj);
                PdfDictionary dict = resolved.asDictionary();
                norebuild = resolved.isDictionary()
                        && dict.containsKey("Linearized")
                        && dict.containsKey("L");
                if (norebuild)
                {
                    // L must equal the reader length exactly. For example, L 48213 on a 48213-byte
                    // stream passes, while any appended bytes make it fail and no first page is
                    // recorded.
                    PdfNumber length = dict.getEntry("L").asNumber();
                    if ((length == null) || length.getValue() != reader.getLength())
                        norebuild = false;
                    else
                    {
                        PageReference pageReference = ObjectResolver.createPageReference(obj.asIndirect());
                        // An accepted linearization dictionary marks the document modified and
                        // records a page reference built from the indirect object.
                        setModified(true);
                        setFirstPage(pageReference);
                    }
                }
            }
            catch (RuntimeException e)
            {
                ResourceStreams.suppress(e);
            }
        }

        // Repeats the header check and fills trailers, whether or not the file is linearized.
        readXref();

        // When stream and reader compare equal, their shared position is rewound so the caller
        // sees it at the start.
        if (stream.equals(reader))
        {
            stream.seek(0L, 0);
        }
    }

    /**
     * The parsing constructor runs in this order: header check, capture of the first 1024
     * characters, version read, then loadLinearized, which also reads the xref. Each step moves
     * the reader, so each one begins with a seek.
     */
    public PdfDocument(Stream stream, String sourcePath, boolean ownsStream) {
        this.ownsStream = ownsStream;
        this.sourcePath = sourcePath;
        this.stream = stream;
        security = ObjectResolver.createSecurityHandler();
        reader = ObjectResolver.wrapStream(this.stream, ownsStream);
        objectCache = ObjectResolver.createObjectCache(this, reader);
        trailers = new GenericList<>();
        // Throws PdfFormatException before any further reading, closing an owned stream first.
        checkHeader();

        reader.seek(0L, 0);
        char[] temp = new char[1024];
        // The whole 1024-char array is appended even if fewer characters were read, so the unused
        // default chars are included too. loadLinearized tests this text.
        reader.read(temp, 0, temp.length);
        TextBuilder sb = new TextBuilder(1024);
        sb.append(temp);

        // read the version from the header
        reader.seek(0L, 0);
        ObjectDeserializer deserializer = DeserializerFactory.getDefault();
        // The PDF-1.1 object is the seed the deserializer fills. castTo then takes whatever object
        // the deserializer left in the array.
        PdfVersion def = ObjectResolver.createVersion("PDF-1.1");
        EngineObject[] objVersion = {def};
        try
        {
            deserializer.deserialize(reader, objVersion);
            version = ValueConverter.<PdfVersion>castTo(objVersion[0], PdfVersion.class);
            loadLinearized(sourcePath, ownsStream, sb, deserializer);
        }
        catch (RuntimeException e)
        {
            LOGGER.log(Level.INFO, "Exception occur", e);
            if (ownsStream) {
                this.stream.close();
            }
            throw e;
        }
    }

    /**
     * Returns true only when rootObj's entry and object load through the object cache and rootObj
     * itself is a dictionary with a Pages entry. Null input, an object that cannot be loaded, or
     * any RuntimeException gives false.
     */
    private boolean hasValidPages(EngineObject rootObj)
    {
        if (rootObj == null)
            return false;

        PdfIndirectObject indirect = rootObj.asIndirect();

        boolean canResolve = true;
        try
        {
            IndexedEntry xref = getObjectCache().getEntry(indirect.getObjectNumber(), indirect.getGenerationNumber());
            if (xref == null)
            {
                // A missing cross-reference entry triggers a full object parse through the
                // CrossRefTable cast, then one retry. If the entry is still null, the call below
                // raises a RuntimeException, which the catch turns into false.
                ValueConverter.<CrossRefTable>castTo(getObjectCache(), CrossRefTable.class).parseObjects();
                xref = getObjectCache().getEntry(indirect.getObjectNumber(), indirect.getGenerationNumber());
            }
            // State 1 is set back to 0 before the object is fetched.
            if (xref.getState() == 1)
            {
                xref.setState(0);
            }
            EngineObject obj = getObjectCache().getObjectById(indirect.getObjectNumber(), indirect.getGenerationNumber());
            if (obj == null) {
                canResolve = false;
            }
        } catch (RuntimeException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            canResolve = false;
        }

        if (canResolve)
        {
            // asDictionary is taken from rootObj, not from the object just loaded.
            PdfDictionary obj = rootObj.asDictionary();
            return obj != null && obj.getEntry("Pages") != null;
        }
        return false;
    }

    /**
     * Scans only the first 1024 bytes for "%PDF-". A header preceded by other data is still
     * accepted if it starts inside that window.
     */
    private void checkHeader() {
        reader.seek(0L, 0);

        byte[] buffer = new byte[1024];
        long count = reader.read(buffer, 0, buffer.length);

        byte[] header = AsciiEncoding.getInstance().getBytes("%PDF-");

        boolean headerFound = false;
        // Candidate starts run while i < count - 5. With count 1024 the last start tried is 1018,
        // and with count 5 or less the loop never runs, so the check fails.
        for (int i = 0; i < count - header.length; i++) {
            headerFound = true;
            for (int j = 0; j < header.length; j++) {
                if ((buffer[i + j] & 0xFF) != (header[j] & 0xFF)) {
                    headerFound = false;
                    break;
                }
            }
            if (headerFound) {
                break;
            }
        }

        if (!headerFound) {
            // close the underlying stream
            if (ownsStream) {
                stream.close();
            }
            throw new PdfFormatException("Incorrect file header");
        }
    }

    /**
     * Tests whether str, after optional leading whitespace, sits at the current position as a
     * whole token. The finally block always restores the position, so this is a pure lookahead.
     */
    static boolean matchesAt(Stream stream, String str) {
        byte[] temp = new byte[str.length()];

        long startPos = stream.getPosition();
        try {
            // the keyword must be preceded by whitespace
            if (startPos > 0) {
                // At position 0 there is no preceding byte, so that check is skipped.
                stream.seek(-1L, 1);
                if (!CharHelper.isWhiteSpace((char)stream.readByte())) {
                    return false;
                }
            }

            ResourceStreams.skipWhitespace(stream);
            // A short read near the end of the stream means no match.
            if (stream.read(temp, 0, temp.length) < temp.length) {
                return false;
            }
            for (int i = 0; i < temp.length; i++) {
                // Compares raw bytes with the low byte of each char, so str is treated as
                // single-byte text.
                if ((temp[i] & 0xFF) != ((byte)str.charAt(i) & 0xFF)) {
                    return false;
                }
            }
            // the keyword must be followed by whitespace or the end of the stream
            int finalByte = stream.readByte();
            // Any value of 0 or less passes, just as whitespace does.
            if (finalByte > 0 && !CharHelper.isWhiteSpace((char)finalByte)) {
                return false;
            }
        }
        finally {
            stream.setPosition(startPos);
        }

        return true;
    }

    /**
     * Searches backwards from the current position, in chunks of up to 64 KiB, for the last
     * occurrence of str. On success the stream is left at the first byte of the match. On failure
     * it returns false with the position at 0.
     */
    static boolean findLast(Stream stream, String str) {
        // check if stream is too short
        if (stream.getLength() < str.length()) {
            return false;
        }

        byte[] buffer = new byte[64 * 1024];
        while (true) {
            // step back by at most one buffer, never before the start
            stream.seek(-(MathHelper.min(buffer.length, stream.getPosition())), 1);
            int count = stream.read(buffer, 0, buffer.length);
            // Returns to the chunk start, so each index i into buffer is relative to the current
            // position.
            stream.seek(-count, 1);

            // search the buffer backwards
            for (int i = count - str.length() - 1; i >= 0; i--) {
                boolean headerFound = true;

                for (int j = 0; j < str.length(); j++) {
                    if ((char)(buffer[i + j] & 0xFF) != str.charAt(j)) {
                        headerFound = false;
                        break;
                    }
                }

                if (headerFound) {
                    // The chunk start plus i is the position of the match.
                    stream.seek(i, 1);
                    return true;
                }
            }

            boolean temp = stream.getPosition() == 0;
            if (temp) {
                return false;
            }
            // overlap the next chunk so a match across the boundary is not missed
            stream.seek(str.length(), 1);
        }
    }

    /**
     * Builds trailers from the end of the file. It finds startxref (also accepting the spelling
     * startref) or a trailer keyword, resolves the first xref offset, follows Prev links, and
     * validates the chain by a decryption key or a Root with Pages. Throws PdfFormatException when
     * no offset or section is found, and InvalidDataException2 when no section has a usable Root.
     * It ends by making the object cache read-only.
     */
    private void readXref() {
        checkHeader();

        // search backwards from the end of the file for the last trailer
        boolean readStartXref = true;
        reader.seek(-"%%EOF".length(), 2);
        // The last trailer keyword position is kept as initialOffset. Reading falls back to it
        // when startxref is missing or the Prev chain repeats.
        long initialOffset = PdfStreamSearcher.findLastMatch(reader, new String[] { "trailer" }, -1L);
        long offset = initialOffset;

        // by default we are using the default startxref keyword
        String startXRefKeyword = "startxref";

        long temp = PdfStreamSearcher.findLastMatch(reader, new String[] { "startxref" }, -1L);
        if (temp != NOT_FOUND) {
            // Steps back one byte per pass: it reads one byte, then seeks back two. It stops on a
            // startref or startxref match, remembering the position of any trailer keyword met on
            // the way. The scan also ends at the last byte or at position 1.
            while (true) {
                byte chr = reader.readByte();
                if (chr == S_CHAR) {
                    reader.seek(-1L, 1);
                    // The shorter startref spelling is tried first. Either match leaves
                    // readStartXref true, so the number after the keyword is parsed.
                    if (reader.tryMatch("startref")) {
                        startXRefKeyword = "startref";
                        break;
                    }
                    if (reader.tryMatch("startxref")) {
                        startXRefKeyword = "startxref";
                        break;
                    }
                }
                else if (chr == T_CHAR) {
                    reader.seek(-1L, 1);
                    if (reader.tryMatch("trailer")) {
                        offset = reader.getPosition();
                    }
                    reader.seek(1L, 1);
                }
                if (reader.getPosition() != reader.getLength() - 1 && reader.getPosition() != 1) {
                    // move one byte backwards past the byte just read
                    reader.seek(-2L, 1);
                    continue;
                }
                // Without a startxref match, a trailer position is needed to go on.
                if (offset == -1) {
                    throw new PdfFormatException("Startxref not found");
                }
                readStartXref = false;
                break;
            }
        }
        else {
            if (offset == -1) {
                throw new PdfFormatException("Startxref not found");
            }
            readStartXref = false;
            // readStartXref stays false, so offset remains the position of the trailer keyword.
            reader.seek(1L, 0);
        }

        if (readStartXref) {
            // Skips the keyword, then parses the integer that follows it.
            reader.seek(startXRefKeyword.length(), 1);
            PdfInteger number = new PdfInteger();
            EngineObject[] numberArr = { number };
            DeserializerFactory.getDefault().deserialize(reader, numberArr);
            long newOffset = ((PdfNumber)numberArr[0]).getOffset();
            // The number is accepted only between 0 and the current position. For example,
            // startxref 1234 read at position 5000 gives offset 1234, while 9000 falls back to
            // 5000.
            if (newOffset >= 0 && newOffset <= reader.getPosition()) {
                offset = newOffset;
            }
            else {
                offset = reader.getPosition();
            }
        }

        // set the stream position to the beginning of the xref table
        reader.seek(offset, 0);
        if (!matchesAt(reader.getBaseStream(), "xref")) {
            // the offsets may be relative to a header that is preceded by other data
            reader.seek(0L, 2);
            String xref = "%PDF-";
            // Finds the last "%PDF-" in the file so that its position can serve as the base for
            // xref offsets.
            findLast(reader.getBaseStream(), xref);

            if (reader.tryMatch(xref)) {
                long pos = reader.getPosition();
                // For example, a header found at 512 with an xref offset of 1000 tests 1512. Only
                // if "xref" is there does the base offset become 512.
                reader.seek(offset + pos, 0);
                if (matchesAt(reader.getBaseStream(), "xref")) {
                    reader.setBaseOffset(pos);
                }
            }
        }

        // read the xref section(s); incrementally updated documents have several
        GenericList<Long> trailerOffsets = new GenericList<>();
        // Set when reading restarts from initialOffset or after an invalid chain is discarded.
        // Once set, only the first section is kept at the end.
        boolean rebased = false;
        while (true) {
            XRefSection section = null;
            try {
                // readTrailerAt adds its section to trailers before parsing, so trailers can hold
                // a section even when this call throws.
                section = readTrailerAt(offset, trailerOffsets);
            }
            catch (RuntimeException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                // A failure after at least one good section ends the chain with what was read. A
                // failure on the first read leaves section null, which the check below turns into
                // PdfFormatException.
                if (trailerOffsets.size() > 0)
                    break;
            }
            // a trailer that was already read means the chain loops
            if (trailerOffsets.size() > 0
                    && ObjectConverter.toLong(trailerOffsets.get_Item(trailerOffsets.size() - 1)) == section.getOffset()) {
                // A section at the same offset as the last recorded one means the Prev chain
                // repeated. One restart from initialOffset is allowed; a start already at
                // initialOffset, or initialOffset already read, stops reading.
                if (offset == initialOffset || trailerOffsets.containsItem(initialOffset))
                    break;
                offset = initialOffset;
                rebased = true;
            }
            if (section == null)  {
                throw new PdfFormatException("Trailer not found");
            }
            trailerOffsets.addItem(section.getOffset());

            // get previous trailer from current if any
            PdfNumber trailerOffset = null;
            if (section.getTrailer().containsKey("Prev")) {
                trailerOffset = PrimitiveHelper.dereference(section.getTrailer().getEntry("Prev")).asNumber();
            }
            // A Prev offset at or past the stream length is ignored, which ends the chain.
            if (trailerOffset != null && (trailerOffset.getOffset() < reader.getLength()))
            {
                offset = trailerOffset.getOffset();
                continue;
            }

            // Validation uses the first section read. Resolving is disabled while its document
            // root is cast to EncryptionHandler, and the finally block re-enables it even if the
            // cast throws.
            XRefSection section2 = trailers.get_Item(0);
            reader.getParseContext().setResolvingEnabled(false);
            EncryptionHandler encryptionHandler;
            try
            {
                encryptionHandler = ValueConverter.<EncryptionHandler>castTo(section2.getDocumentRoot(), EncryptionHandler.class);
            }
            finally
            {
                reader.getParseContext().setResolvingEnabled(true);
            }

            // The chain counts as valid when the first section's handler has a key, or else when
            // its Root resolves to a dictionary with Pages.
            boolean validDecrypter = encryptionHandler.getKey() != null;
            if (!validDecrypter && !hasValidPages(section2.getTrailer().getEntry("Root")))
            {
                validDecrypter = false;
            }
            else
            {
                validDecrypter = true;
            }

            // An invalid chain is dropped entirely (sections, xref entries and loaded objects) and
            // read again from the current offset with rebased set.
            if (!validDecrypter)
            {
                // discard the xref table and read it again
                trailers.clear();
                objectCache.getXrefEntries().clear();
                objectCache.clearObjects();
                rebased = true;
                continue;
            }
            if (rebased)
            {
                trailers.clear();
                trailers.addItem(section2);
            }
            break;
        }

        // Every section's encryption handler is checked. A PdfException from one section is
        // logged, and that section gets no key change.
        boolean isRoot = false;
        for (XRefSection xrefs : trailers)
        {
            EncryptionHandler crypt = null;
            try {
                reader.getParseContext().setResolvingEnabled(false);
                try
                {
                    crypt = ValueConverter.<EncryptionHandler>castTo(xrefs.getDocumentRoot(),
                            EncryptionHandler.class);
                } finally {
                    reader.getParseContext().setResolvingEnabled(true);
                }
            }
            catch (PdfException e)
            {
                LOGGER.log(Level.INFO, "Exception occur", e);
            }
            // A section whose trailer has Encrypt but whose handler has no key takes the owner key
            // as its key.
            if (crypt != null && crypt.getKey() == null && xrefs.getTrailer().containsKey("Encrypt"))
            {
                crypt.setKey(crypt.getOwnerKey());
                ((EncryptionWriter)crypt).setOwnerKey(crypt.getKey());
            }
            // At least one section must expose a Root with Pages, otherwise construction fails
            // below.
            if (!isRoot)
            {
                if (hasValidPages(xrefs.getTrailer().getEntry("Root")))
                    isRoot = true;
            }
        }

        if (!isRoot)
            throw new InvalidDataException2("The root object missing or invalid");

        XRefSection section2 = ValueConverter.<XRefSection>castTo(trailers.get_Item(0), XRefSection.class);
        EncryptionHandler temp2 = ValueConverter.<EncryptionHandler>castTo(section2.getDocumentRoot(), EncryptionHandler.class);
        // When the first section has a decryption key, cached entries are removed except the one
        // for the trailer's own indirect object number, or 0 when the trailer is not indirect.
        if (temp2.getKey() != null)
        {
            if (section2.getTrailer().getObject().getIndirect() != null)
                objectCache.removeEntriesExcept(section2.getTrailer().getObject().getIndirect().getObjectNumber());
            else {
                objectCache.removeEntriesExcept(0);
            }
        }

        // From here on the object cache is read-only.
        objectCache.setReadOnly(true);
    }

    /**
     * Copies the ID entry of the first section into a new section, so sections read later carry
     * the same ID. While trailers is empty nothing is copied.
     */
    private void copyTrailerId(XRefSection section) {
        if (trailers.size() > 0) {
            XRefSection trailer = ValueConverter.<XRefSection>castTo(trailers.get_Item(0), XRefSection.class);
            if (trailer.getTrailer().containsKey("ID"))
                section.getTrailer().put("ID", trailer.getTrailer().get("ID"));
        }
    }

    /**
     * Adds a new XRefDocument to trailers before deserializing into it, and returns that same
     * object rather than secArray[0]. The already-read trailer offsets are passed to a filter
     * added to the parse context.
     */
    private XRefSection readTrailerAt(long offset, GenericList<Long> offsets) {
        // parse the trailer dict
        XRefDocument section = new XRefDocument(objectCache, this);

        copyTrailerId(section);

        trailers.addItem(section);

        reader.seek(offset, 0);
        reader.reset();

        ObjectDeserializer deserialize = ObjectResolver.createDeserializer();
        XRefDocument xsection = section;
        ObjectFilter filter = ObjectResolver.createObjectFilter(5);
        filter.setTrailerOffsets(offsets);
        reader.getParseContext().addFilter(filter);

        EngineObject[] secArray = { xsection };
        deserialize.deserialize(reader, secArray);
        EngineObject dict = secArray[0];
        return section;
    }

    @Override
    public GenericList<XRefSection> getTrailers()
    {
        return trailers;
    }

    @Override
    public PdfDictionary getTrailerDict()
    {
        if (trailerDict != null)
            return trailerDict;
        else
            return trailers.get_Item(0).getTrailer();
    }

    @Override
    public EngineObject readNextObject() {
        // The new object is tagged with the reader's current source offset and then filled by the
        // default deserializer. The reader ends up after the object.
        EngineObject obj = ObjectResolver.createEngineObject(reader.getSourceInfo().getCurrentOffset(), (EngineContext)ValueConverter.<EngineContext>castTo(this, EngineContext.class));
        EngineObject[] objArray = { obj };
        DeserializerFactory.getDefault().deserialize(reader, objArray);
        return objArray[0];
    }

    @Override
    public int readRange(byte[] buffer, int offset, int start, int count)
    {
        // Reads up to count bytes from the absolute offset into buffer starting at start, then
        // restores the previous position so ongoing parsing is not disturbed. Returns the number
        // of bytes actually read.
        long pos = reader.getPosition();
        reader.seek((long)offset, 0);
        int between = reader.read(buffer, start, count);
        reader.seek(pos, 0);
        return between;
    }

    @Override
    public EngineObject readObjectAt(long position, int whence)
    {
        // Unlike readRange, this leaves the reader after the object that was read.
        reader.seek(position, whence);
        EngineObject obj = readNextObject();
        return obj;
    }

    @Override
    public Stream getSourceStream()
    {
        return stream;
    }

    @Override
    public Stream getBaseStream()
    {
        return reader.getBaseStream();
    }

    @Override
    public void dispose() {

        // The reader is closed first, and the source stream only when owned. The fields are nulled
        // afterwards, so accessors that use reader, trailers or objectCache will fail after
        // disposal.
        if (reader != null) {
            reader.close();
        }

        version                 = null;
        objectCache             = null;
        reader                  = null;
        trailers                = null;

        documentCatalog         = null;
        pageTree                = null;
        firstPage               = null;

        if (ownsStream && stream != null) {
            stream.close();
        }

        stream                  = null;
        security                = null;

    }

    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final void setLocked(boolean value) {
        locked = value;
    }

    @Override
    public PdfVersion getVersion() {
        return version;
    }


    @Override
    public DocumentCatalog getCatalog() {
        // Built once from the trailer's Root entry and cached. While Root is absent it stays null
        // and the lookup is retried on each call.
        if (documentCatalog == null) {
            EngineObject rootEngineObject = getTrailerDict().getEntry("Root");
            if (rootEngineObject != null) {
                documentCatalog = ObjectResolver.createCatalog(rootEngineObject.asIndirect());
            }
        }
        return documentCatalog;
    }

    /**
     * Document information dictionary
     */
    @Override
    public PdfIndirectObject getInfo()
    {
        PdfDictionary dict = getTrailerDict();
        EngineObject infoObject = dict.getEntry("Info");
        // An Info entry counts only if it is both indirect and resolves to a dictionary. Sections
        // are checked from index 1, because index 0 normally supplies getTrailerDict, which was
        // checked first.
        if (!(infoObject == null || infoObject.asDictionary() == null || infoObject.asIndirect() == null))
            return infoObject.asIndirect();

        for (int i = 1; i < trailers.size(); i++)
        {
            PdfDictionary trailerDict = trailers.get_Item(i).getTrailer();
            infoObject = trailerDict.getEntry("Info");
            if (!(infoObject == null || infoObject.asDictionary() == null || infoObject.asIndirect() == null))
                return infoObject.asIndirect();
        }

        return null;
    }

    @Override
    public void setInfo(PdfIndirectObject value)
    {
        // A null value removes the entry; otherwise the value is stored as an indirect reference
        // in getTrailerDict.
        if (value != null)
            getTrailerDict().putIndirect("Info", value);
        else
            getTrailerDict().remove("Info");
    }

    @Override
    public PdfArray getIdentifier()
    {
        PdfDictionary trailerDict = getTrailerDict();
        EngineObject obj = trailerDict.getEntry("ID");
        // Returns null only when the trailer has no ID entry; otherwise it returns whatever
        // asArray gives.
        if (obj != null)
            return obj.asArray();
        else {
            return null;
        }
    }

    /**
     * The document's encryption dictionary
     */
    @Override
    public PdfDictionary getEncryptDictionary() {
        PdfDictionary trailerDict = getTrailerDict();
        EngineObject obj = null;
        obj = trailerDict.getEntry("Encrypt");
        if (obj != null)
            return obj.asDictionary();
        else {
            return null; //no encryption
        }
    }

    @Override
    public PageCollection getPages() {
        if (pageTree == null) {
            // Built once from the Pages reference of the catalog root, so a catalog, a Root
            // dictionary and a Pages entry must all exist.
            pageTree = ObjectResolver.createPageTree(getCatalog().getRootObject().asDictionary().getEntry("Pages").asIndirect());
        }
        return pageTree;
    }

    @Override
    public final double getLength()
    {
        // Returns the document version as a number, not a byte count. The catalog's version entry,
        // parsed with the invariant culture, wins: "1.7" gives 1.7 in any locale. Without it, the
        // header version's value is used.
        if (getCatalog().getVersionEntry() != null)
            cachedLength = DoubleUtils.parse(getCatalog().getVersionEntry().getValue(), CultureInfo.getInvariantCulture());
        else
            cachedLength = getVersion().getValue();
        return cachedLength;
    }

    @Override
    public PageReference getFirstPage()
    {
        return firstPage;
    }

    private void setFirstPage(PageReference value)
    {
        firstPage = value;
    }


    @Override
    public PdfIndirectObject getRootRef()
    {
        // Always throws NotSupportedException3.
        throw new NotSupportedException3();
    }


    @Override
    public boolean isModified()
    {
        return modified;
    }


    @Override
    public void setModified(boolean value)
    {
        modified = value;
    }

    @Override
    public boolean isPdfA()
    {
        // True only when the whole metadata stream, decoded with the platform charset, contains
        // "pdfaid:part".
        boolean result = false;
        if (getCatalog().getMetadata() != null)
        {
            Stream metaStream = getCatalog().getMetadata().getStreamData().openStream();
            // The buffer is sized from the stream length and filled by a single read call.
            byte[] bytes = new byte[(int) metaStream.getLength()];
            metaStream.read(bytes, 0, bytes.length);
            String decoded = new String(bytes);
            result = decoded.contains("pdfaid:part");
        }
        return result;
    }

    @Override
    public boolean hasSignatures() {
        // True only when AcroForm exists, its Fields entry is an array and SigFlags is present.
        // The value of SigFlags is not checked.
        PdfDictionary acroform = getCatalog().getAcroForm();
        if (acroform != null && acroform.get("Fields").asArray() != null)
        {
            return acroform.containsKey("SigFlags");
        }
        return false;
    }

    @Override
    public EngineContext getContext() {
        return this;
    }

    @Override
    public ObjectCache getObjectCache() {
        return this.objectCache;
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public DocumentRoot getDocumentRoot() {
        // Saves the current resolving flag and restores it in finally, so callers that already
        // disabled resolving, such as resolveNamed, keep their own setting.
        boolean enabled = reader.getParseContext().isResolvingEnabled();
        try
        {
            reader.getParseContext().setResolvingEnabled(false);
            return trailers.get_Item(0).getDocumentRoot();
        }
        finally
        {
            reader.getParseContext().setResolvingEnabled(enabled);
        }
    }

    @Override
    public PdfDictionary getTrailerDictionary()
    {
        return trailers.get_Item(0).getTrailerObject();
    }

    @Override
    public SecurityHandler getSecurityHandler()
    {
        return this.security;
    }

    /**
     * Returns the first section's document root. Only when that lookup throws PdfException does it
     * fall back to the catalog named by catalogStreamKey. Throws PdfStructureException when
     * trailers is empty or the cast of its first section gives null.
     */
    public DocumentRoot resolveNamed(String catalogStreamKey) {
        if (trailers.size() == 0) {
            throw new PdfStructureException("No trailers were found");
        }

        XRefDocument trailer = ValueConverter.<XRefDocument>castTo(trailers.get_Item(0), XRefDocument.class);

        if (trailer == null) {
            throw new PdfStructureException("No trailers were found");
        }
        else {
            boolean enabled = reader.getParseContext().isResolvingEnabled();
            try {
                reader.getParseContext().setResolvingEnabled(false);
                return getDocumentRoot();
            }
            catch (PdfException e)  {
                LOGGER.log(Level.INFO, "Exception occur", e);
                return trailer.getCatalog(catalogStreamKey);
            }
            finally {
                reader.getParseContext().setResolvingEnabled(enabled);
            }
        }
    }

    /**
     * beginEdit, endEdit and flushChanges have empty bodies, so calling them has no effect.
     */
    @Override
    public void beginEdit() {
    }

    @Override
    public void endEdit() {
    }

    @Override
    public void flushChanges() {

    }

    @Override
    public void checkMemoryUsage() {
        // stream must cast to CachedStream. The unflushed length is divided by 1048576 (1024 ×
        // 1024). For example, 3145728 written and 1048576 flushed gives n = 2.0, which is recorded
        // with one event before the stream is marked flushed. When n is 0 or less, nothing is
        // recorded.
        CachedStream cachedStream = ValueConverter.<CachedStream>castTo(stream, CachedStream.class);
        double n = (cachedStream.getWrittenLength() - cachedStream.getFlushedLength()) / 1048576.0;
        if (n > 0) {
            MemoryTracker.getInstance().recordUsage(n);
            MemoryTracker.getInstance().recordEvent(1L, true);
            cachedStream.markFlushed();
        }
    }
}
