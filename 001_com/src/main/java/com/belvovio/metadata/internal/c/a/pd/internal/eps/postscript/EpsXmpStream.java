/*
 * Wraps an EPS byte source so a PostScript interpreter can run it as a stream object, then
 * rewrites the file with new metadata or a new size. Parsing goes through execute, readToken and
 * readRawLine, while the bounds methods and markSectionEnd report or record byte positions. Those
 * positions live in a RadFunction and an EpsInfo that setMode creates afresh, so setMode must come
 * before parsing. The write methods seek to the start of the source, copy it byte by byte, and
 * splice in an XMP packet, pdfmark blocks or resized box comments. Before copying, each one calls
 * offsets.shift with the length of every block it inserts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript;

import com.belvovio.metadata.internal.c.a.pd.internal.device.BaseGraphicsDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.device.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.device.TargetSize;
import com.belvovio.metadata.internal.c.a.pd.internal.device.Units;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DecodeFilterStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ExecutableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.LineReader;
import com.belvovio.metadata.internal.c.a.pd.internal.io.PositionedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.RandomAccessInputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpNodeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpSerializer;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

/**
 * This class is used to process input stream and find EPS-related metadata.
 */
public class EpsXmpStream extends FilterStreamBase implements StreamFilter, ResettableStream, Serializable {

    /**
     * Comment lines that bracket the concat block written by writeScaled; their lengths are
     * counted in the shift made before copying, so changing them changes the output offsets.
     */
    public static final String BEGIN_RESIZE_INJECTION = "%AsposeBeginResizeInjection\r\n";
    public static final String END_RESIZE_INJECTION = "%AsposeEndResizeInjection\r\n";
    /**
     * Patterns for StringHelper.format with indexed placeholders {0} to {3}: the bounding box gets
     * integers, while the other three get floats or doubles formatted with the invariant number
     * provider.
     */
    public static final String BOUNDING_BOX_FORMAT = "%%BoundingBox: {0:D} {1:D} {2:D} {3:D}\r\n";
    public static final String HIRES_BOUNDING_BOX_FORMAT = "%%HiResBoundingBox: {0:G0} {1:G0} {2:G0} {3:G0}\r\n";
    public static final String CROP_BOX_FORMAT = "%%CropBox: {0:G0} {1:G0} {2:G0} {3:G0}\r\n";
    public static final String CONCAT_FORMAT = "[{0:G0} 0 0 {1:G0} {2:G0} {3:G0}] concat\r\n";

    /**
     * The underlying byte source. It is null after close, and the stream-style methods then act as
     * an empty stream instead of throwing.
     */
    protected transient InputStream source = null;
    /**
     * Created lazily by ensureParser on the first token request and discarded on close.
     */
    protected transient EpsDocumentParser parser = null;
    /**
     * Created on the first readLine call over the same source, then reused so later calls continue
     * from its state.
     */
    protected transient LineReader lineReader;
    protected transient ParseContext parseContext;
    /**
     * Byte positions of sections found during parsing, read by every write method; null until
     * setMode or setOffsets assigns it.
     */
    private transient RadFunction offsets;
    /**
     * Boxed so that null can mean the flag was never set, separate from true and false.
     */
    private Boolean cachedFlag;
    private boolean trimmed;
    private boolean preserveLayout;
    /**
     * Start of the line before the current one; stays -1 until execute records the source
     * position.
     */
    private long previousLineStart = -1;
    /**
     * Position where the latest readRawLine call began, including any line terminator it skipped
     * at the start.
     */
    private long currentLineStart = -1;
    /**
     * While this is None, markSectionEnd records nothing; setMode replaces it along with offsets
     * and info.
     */
    private transient MetadataMode mode = MetadataMode.None;
    private boolean xmpRequested;
    /**
     * Text written after the serialized packet by buildXmpBytes when the fixed injection marker is
     * not asked for.
     */
    private String xmpEndMarker = "end XMP packet";
    /**
     * Parsed XMP tree; either set by parseXmp or built on demand by getXmpMap, and serialized
     * again when writing.
     */
    private transient XmpNodeMap xmpMap;
    /**
     * Document facts such as the boxes, title, creator and transform, used to build the XMP packet
     * and to compute resizing.
     */
    private transient EpsInfo info;

    /**
     * Used by clone: it takes an already prepared source and parser as they are, without wrapping
     * or marking the source again.
     */
    protected EpsXmpStream(String f, boolean s, InputStream source, EpsDocumentParser parser) {
        super(f, s);
        this.source = source;
        this.parser = parser;
    }

    /**
     * Stream-based instances always carry the name "pipe", which copy later uses as a path.
     */
    public EpsXmpStream(InputStream stream, boolean leaveOpen) throws IOException {
        super("pipe", leaveOpen);
        setSource(stream);
    }

    /**
     * Tries the name as a URL first; a plain path makes the URL constructor throw
     * MalformedURLException, so it is then opened as a local file. A ZipException while opening
     * becomes FileNotFoundException.
     */
    public EpsXmpStream(String f) throws FileNotFoundException, IOException {
        super(f, false);
        InputStream inputStream;
        try {
            inputStream = new URL(f).openStream();
        } catch (MalformedURLException e) {
            inputStream = new FileInputStream(f);
        } catch (ZipException e) {
            throw new FileNotFoundException("Archive cannot be found: " + f);
        }
        // The suffix check ignores case, so a name ending in ".GZ" is also decompressed while it
        // is read.
        if (f.toLowerCase().endsWith(".gz")) {
            inputStream = new GZIPInputStream(inputStream);
        }
        setSource(inputStream);
    }

    /**
     * Non-filter sources are wrapped for random access and marked at their first byte, so the seek
     * and reset calls and the RandomAccessInputStream casts used elsewhere work on them. Filter
     * sources are kept as given.
     */
    private void setSource(InputStream is) throws IOException {
        if (!isFilter) {
            is = new RandomAccessInputStream(is);
            is.mark(0);
        }
        source = is;
        streamState = 2;
    }

    /**
     * Unchecked cast to whatever type the caller expects; a mismatch only shows up as a
     * ClassCastException at the call site.
     */
    @Override
    public <T extends InputStream> T getStream() {
        return (T) source;
    }

    /**
     * Throws ClassCastException when the source does not implement PositionedStream, for example a
     * filter source that was not wrapped.
     */
    public PositionedStream getPositionedStream() {
        return (PositionedStream) source;
    }

    /**
     * Builds the parser once, with the parserSettings and parseContext current at that moment. A
     * later setParseContext does not reach a parser that already exists. Once the stream is closed
     * the source is null, so this throws an IOException without a message.
     */
    private void ensureParser() throws IOException {
        if (parser == null) {
            if (source == null)
                throw new IOException();
            parser = new EpsDocumentParser(source, parserSettings, parseContext);
        }
    }

    public EpsDocumentParser getParser() {
        return parser;
    }

    /**
     * Makes sure the parser exists, then hands token reading to it; every token comes from the
     * shared source position.
     */
    @Override
    public PsObject readToken(boolean leaveOpen, TokenFactory factory) throws IOException, SyntaxException, InterpreterException {
        ensureParser();
        return parser.readToken(leaveOpen, factory);
    }

    /**
     * Returns true right away when closed. A filter source that cannot execute is popped off the
     * execution stack and pushed as an operand, so the interpreter treats it as data. A failure to
     * create the parser is reported to the processor as an IOError instead of being thrown.
     */
    @Override
    public boolean execute(PsContext processor) {
        if (source == null)
            return true;
        if (isFilter && !(source instanceof ExecutableStream)) {
            processor.getExecutionStack().pop();
            processor.pushOperand(this);
            return false;
        }
        try {
            ensureParser();
        } catch (IOException e) {
            error(processor, new IOError());
            return true;
        }
        // Initialize line starting position
        if (source instanceof RandomAccessInputStream)
            previousLineStart = ((RandomAccessInputStream) source).getPosition();

        // previousLineStart now holds the entry position, so getPreviousBounds has a start for the
        // first line before StreamExecutor runs.
        return StreamExecutor.execute(processor, this);
    }

    /**
     * A filter does not close its source, because that stream still belongs to the stream it was
     * built from. Clearing parser and source makes later reads return -1 and makes ensureParser
     * throw.
     */
    @Override
    public void close() throws IOException {
        if (source != null) {
            if (!isFilter) {
                source.close();
            }
            source = null;
            parser = null;
        }
    }

    /**
     * Returns -1, like end of data, once the stream is closed.
     */
    @Override
    public int read() throws IOException {
        return source != null ? source.read() : -1;
    }

    /**
     * Returns null when closed. A source that is not a RandomAccessInputStream, such as a filter,
     * makes the cast fail, and that failure is reported as an IOException.
     */
    public String readLine() throws IOException {
        try {
            if (source == null)
                return null;
            if (lineReader == null)
                lineReader = new LineReader((RandomAccessInputStream) source);
            return lineReader.readLine();
        } catch (ClassCastException e) {
            throw new IOException("Cannot read a line");
        }
    }

    /**
     * Reads one line and accepts CR, LF or CRLF as the end. offset counts the bytes consumed, so a
     * CRLF or LF at the very start is skipped. For "\r\nabc\r\nx" the first CRLF reaches offset 2
     * and is skipped, "abc" fills offsets 3 to 5, and the next CRLF ends the line at offset 7. At
     * end of data it returns an empty string, not null. The cast fails for filter sources.
     */
    @Override
    public String readRawLine() throws IOException {
        RandomAccessInputStream dataSource = (RandomAccessInputStream) this.source;
        currentLineStart = dataSource.getPosition();
        StringBuilder expr = new StringBuilder();
        int startpos = -1;
        int symbol;
        int offset = 0;
        while ((symbol = read()) != -1) {
            offset++;
            // A CR followed by another byte is a complete line end: the source is moved back one
            // byte so that byte starts the next line. A lone CR at the start therefore returns an
            // empty line.
            if ((char) symbol == '\r') {
                symbol = read(); // \n or other symbol
                offset++;
                if (symbol == '\n') {
                    if (offset <= 2)
                        continue;
                } else if (symbol != -1) {
                    dataSource.seek(dataSource.getPosition() - 1);
                    offset--;
                }

            } else if ((char) symbol == '\n') {
                if (offset <= 1)
                    continue;
            } else {
                expr.append((char) symbol);
                continue;
            }
            break;
        }

        String result = expr.toString();
        return result;
    }

    public Boolean getCachedFlag() {
        return cachedFlag;
    }

    public void setCachedFlag(Boolean cachedFlag) {
        this.cachedFlag = cachedFlag;
    }

    public boolean isTrimmed() {
        return trimmed;
    }

    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

    public boolean isPreserveLayout() {
        return preserveLayout;
    }

    public void setPreserveLayout(boolean preserveLayout) {
        this.preserveLayout = preserveLayout;
    }

    /**
     * Compares the bytes read since previousLineStart with the line length. For previousLineStart
     * 100, "abc" and a position of 104, the gap is 1 (one terminator byte), so the result is {100,
     * 104}. Any other gap moves both ends forward one byte, for example a position of 105 gives
     * {101, 106}.
     */
    public long[] getPreviousBounds(String line) {
        long endPos = ((PositionedStream) source).getPosition();

        if (((int) (endPos - previousLineStart)) - line.length() == 1) {
            return new long[] { previousLineStart, endPos };
        }
        else {
            return new long[] { previousLineStart + 1, endPos + 1 };
        }
    }

    /**
     * The gap is the bytes consumed minus the text length. With currentLineStart 50, "abc" and a
     * position of 54, the gap is 1 and the result is {50, 54}. With a position of 55 the gap is 2,
     * meaning one leading terminator byte was skipped, so the start moves to 51. Gaps other than
     * 1, 2 or 3 throw.
     */
    public long[] getCurrentBounds(String line) {
        long endPos = ((PositionedStream) source).getPosition();
        int delta = ((int) (endPos - currentLineStart)) - line.length();
        if (delta == 1)
            return new long[] { currentLineStart, endPos };
        else if (delta == 2 || delta == 3) {
            return new long[] { currentLineStart + 1, endPos };
        } else {
            throw new RuntimeException("Cannot correctly distinguish bounds of line: " + line);
        }
    }

    /**
     * Stores the current source position as the section end, which the writers use as the last
     * choice for where copying ends. This is done only in a metadata mode, because offsets is
     * otherwise likely never created.
     */
    public void markSectionEnd() {
        if (!mode.equals(MetadataMode.None)) {
            offsets.setSectionEnd(((PositionedStream) source).getPosition());
        }
    }

    /**
     * Returns -1 when closed rather than 0.
     */
    @Override
    public int available() throws IOException {
        return source != null ? source.available() : -1;
    }

    /**
     * Reads the remaining bytes and drops them; only a filter is closed afterwards, so a file
     * stream stays open for seeking.
     */
    @Override
    public void flushFile() throws IOException {
        if (source != null) {
            while (source.read() != -1)
                ;

            if (isFilter) {
                close();
            }
        }
    }

    @Override
    public boolean markSupported() {
        return source != null ? source.markSupported() : false;
    }

    @Override
    public void mark(int readAheadLimit) {
        if (source != null)
            source.mark(readAheadLimit);
    }

    @Override
    public void reset() throws IOException {
        if (source != null)
            source.reset();
    }

    /**
     * Seekable sources take the position narrowed to int; any other source falls back to the base
     * class behaviour.
     */
    @Override
    public void seek(long position) throws IOException {
        if (source instanceof SeekableStream)
            ((SeekableStream) source).seek((int) position);
        else
            super.seek(position);
    }

    @Override
    public boolean isOpen() {
        return source != null;
    }

    public ParseContext getParseContext() {
        return parseContext;
    }

    public void setParseContext(ParseContext parseContext) {
        this.parseContext = parseContext;
    }

    public MetadataMode getMode() {
        return mode;
    }

    /**
     * Every call throws away the recorded offsets and the gathered info, so it has to come before
     * parsing, and it overrides an earlier setOffsets.
     */
    public void setMode(MetadataMode mode) {
        this.mode = mode;
        offsets = new RadFunction();
        info = new EpsInfo();
    }

    /**
     * In XmpMetadata mode the first call builds a packet from the gathered info and caches it. In
     * other modes it only returns what parseXmp stored, which may be null.
     */
    public XmpNodeMap getXmpMap() {
        if (mode.equals(MetadataMode.XmpMetadata) && xmpMap == null) {
            buildXmp();
        }
        return xmpMap;
    }

    public boolean isXmpRequested() {
        return xmpRequested;
    }

    public void setXmpRequested(boolean xmpRequested) {
        this.xmpRequested = xmpRequested;
    }

    public EpsInfo getInfo() {
        return info;
    }

    public RadFunction getOffsets() {
        return offsets;
    }

    public void setOffsets(RadFunction offsets) {
        this.offsets = offsets;
    }

    public String getXmpEndMarker() {
        return xmpEndMarker;
    }

    public void setXmpEndMarker(String xmpEndMarker) {
        this.xmpEndMarker = xmpEndMarker;
    }

    /**
     * Replaces the current map with the one parsed from the given bytes; despite the parameter
     * name, the whole packet is passed in.
     */
    void parseXmp(byte[] endMarker) {
        xmpMap = XmpSerializer.parse(new ByteArrayInputStream(endMarker));
    }

    /**
     * Encodes the generated packet as UTF-8 and parses it; any failure, including from encoding or
     * parsing, is rethrown unchecked.
     */
    void buildXmp() {
        try {
            String packet = createXmpPacket();
            parseXmp(packet.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException("Exception is caught: ", e);
        }
    }

    /**
     * Fills the template as follows: {0} is the creator, or a fixed default name; {1} is the
     * document creation date, or the current time, and goes into both CreateDate and ModifyDate;
     * {2} is always the current time and goes into MetadataDate; {3} is the title, or empty. Only
     * the creator and title are escaped.
     */
    private String createXmpPacket() {
        String creatorTool = info.getCreator();
        if (creatorTool == null)
            creatorTool = "Aspose.Page";
        // Formatted with the invariant culture's date and time pattern, so the text does not
        // depend on the machine's locale settings.
        String createDate = DateTime.getNow()
                .toString(CultureInfo.getInvariantCulture().getDateTimeFormat());
        String modifyDate = info.getCreationDate();
        if (modifyDate == null)
            modifyDate = createDate;
        String title = info.getTitle();
        if (title == null)
            title = "";
        // The packet opens with a byte-order mark in the xpacket header and closes with a writable
        // xpacket trailer, which is the standard frame for an embedded XMP packet.
        String xmpTemplate = "<?xpacket begin='\ufeff' id='W5M0MpCehiHzreSzNTczkc9d'?>\r\n" + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\" " +
                "x:xmptk=\"Adobe XMP Core 4.0-c316 44.253921, Sun Oct 01 2006 17:14:39\">\r\n   " +
                "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>\r\n   " +
                "   <rdf:Description rdf:about='' xmlns:xmp='http://ns.adobe.com/xap/1.0/'\r\n   " +
                "         xmlns:dc='http://purl.org/dc/elements/1.1/'>\r\n   " +
                "      <xmp:CreatorTool>{0}</xmp:CreatorTool>\r\n   " +
                "      <xmp:CreateDate>{1}</xmp:CreateDate>\r\n   " +
                "      <xmp:ModifyDate>{1}</xmp:ModifyDate>\r\n   " +
                "      <xmp:MetadataDate>{2}</xmp:MetadataDate>\r\n   " +
                "      <dc:format>application/postscript</dc:format>\r\n   " +
                "      <dc:creator> <rdf:Seq> <rdf:li>Aspose.Page</rdf:li></rdf:Seq></dc:creator>\r\n   " +
                "      <dc:title> <rdf:Alt> <rdf:li>{3}</rdf:li></rdf:Alt></dc:title>\r\n   " +
                "   </rdf:Description>\r\n   " +
                "</rdf:RDF>\r\n" +
                "</x:xmpmeta>\r\n" +
                "<?xpacket end='w'?>";
        return StringHelper.format(xmpTemplate, new Object[] { escapeXml(creatorTool), modifyDate, createDate, escapeXml(title) });
    }

    /**
     * The ampersand is replaced first, so the entities added by the later replacements are not
     * escaped twice. Quotes are left as they are, since the values go into element text.
     */
    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Picks one of three paths. A source without an XMP section gets a new injected block, using
     * pdfmarks when both insert positions were found and the marker comment otherwise. A source
     * with one is copied with its packet replaced. It needs a non-filter source and a prior
     * setMode or setOffsets.
     */
    public void writeTo(OutputStream output, DosEpsHeader context) throws IOException {
        // Store all data from EPS file, but replace XMP part with remapped one
        RandomAccessInputStream dataSource = (RandomAccessInputStream) this.source;
        // No XMP section in the source: inject a new one
        if (offsets.getXmpStart() < 0L) {
            if (offsets.getXmpInsertStart() > 0L && offsets.getXmpInsertEnd() > 0L)
                writeWithPdfmarks(output, context);
            else
                writeWithAdoMarker(output, context);
            return;
        }
        byte[] updatedXmp = null;
        if (xmpMap != null) {
            // Here the packet ends with the xmpEndMarker field text, not the injection marker,
            // because the surrounding original PostScript stays in place.
            updatedXmp = buildXmpBytes(true, false);
            // Since final xmp content can differ from original one, update offsets of further modifications
            int delta = updatedXmp.length - (int) (offsets.getXmpEnd() - offsets.getXmpStart());
            // Later offsets move by the length difference less one. An original span of 500 bytes
            // and a new packet of 520 give a delta of 20 and a shift of 19.
            offsets.shift(delta - 1);
        }
        dataSource.seek(0);
        int offset = 1;
        // With a binary DOS header, a new header carrying the updated PostScript length is
        // written, and the source's first 30 bytes are skipped. The copy counter then starts at 31
        // instead of 1.
        if (context.postScriptLength > 0) {
            context.setPostScriptLength(offsets.getPostScriptLength());
            context.write(output);
            dataSource.seek(30);
            offset = 31;
        }
        int position = -1;
        // This branch is taken in practice only when no XMP end was recorded; the source is then
        // copied as it is from the current position.
        if (offsets.getXmpStart() == -1L || offsets.getXmpEnd() == -1L) {
            dataSource.copyTo(output);
        } else {
            // Copies the bytes from the counter start up to xmpStart, so xmpStart minus offset
            // bytes are written.
            for (int k = offset; k < offsets.getXmpStart(); k++) {
                output.write((byte) dataSource.read());
            }
            // With no map loaded, nothing is written here, yet the copy still resumes at xmpEnd,
            // so the original packet bytes are left out.
            if (updatedXmp != null) {
                output.write(updatedXmp, 0, updatedXmp.length);
            }
            dataSource.seek((int) offsets.getXmpEnd());
            while ((position = dataSource.read()) != -1) {
                output.write((byte) position);
            }
        }
        output.flush();
    }

    /**
     * Output layout is CR, the serialized packet, CR, the end marker, CR. With restoreEndMarker
     * the marker is the exact text that the injected SubFileDecode filter stops at, so the two
     * strings must stay the same. The marker uses the platform default charset, while the
     * canonicalized packet is UTF-8.
     */
    private byte[] buildXmpBytes(boolean canonicalizeXmp, boolean restoreEndMarker) {
        MemoryStream2 temp = new MemoryStream2();
        try {
            temp.writeByte((byte)'\r');
            XmpSerializer.write(xmpMap, temp, 0);
            temp.writeByte((byte)'\r');
            String endMarker = xmpEndMarker;
            if (restoreEndMarker) {
                endMarker = "%  &&end XMP packet marker&&";
            }
            byte[] endmarkerBytes = endMarker.getBytes();
            temp.write(endmarkerBytes, 0, endmarkerBytes.length);
            temp.writeByte((byte)'\r');
            byte[] updatedXmp = temp.toArray();
            if (canonicalizeXmp) {
                // Unescape ampersands
                String xmpString = new String(updatedXmp, Charset.forName("UTF-8"));
                // The ampersand replacement runs after serialization, so every &amp; in the
                // packet, including one from an escaped value, becomes a bare &.
                xmpString = xmpString.replace("&amp;", "&");
                updatedXmp = xmpString.getBytes(Charset.forName("UTF-8"));
            }
            return updatedXmp;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts the metadata block at xmpInsertStart and drops the source bytes up to xmpInsertEnd.
     * It copies up to the first position found among page trailer, trailer, end of file and
     * section end, writes the closing EMC block there, and then copies the rest. All shifts happen
     * before the header is written, so its PostScript length already includes the inserted text.
     */
    private void writeWithPdfmarks(OutputStream output, DosEpsHeader context) throws IOException {
        RandomAccessInputStream dataSource = (RandomAccessInputStream) this.source;
        int xmpLengthImpact = 0;

        // These lengths must match the metadataStream text written below piece for piece; editing
        // one without the other misplaces every later offset.
        offsets.shift("\r\n%AsposeBeginXmpInjection\r\n".length() +
                "/currentdistillerparams where\r".length() +
                "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r".length() +
                "{ userdict /pdfmark /cleartomark load put\r".length() +
                "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r".length() +
                "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r".length() +
                "[/NamespacePush pdfmark\r".length() +
                "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r".length() +
                "[{ai_metadata_stream_123} 2 dict begin\r".length() +
                "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark\r".length() +
                "[{ai_metadata_stream_123}\r".length() +
                "currentfile 0 (%  &&end XMP packet marker&&)\r".length() +
                "/SubFileDecode filter metafile_pdfmark\r".length());

        // The packet has to end with the fixed marker, because the injected SubFileDecode filter
        // reads currentfile only up to that string.
        byte[] updatedXmp = buildXmpBytes(true, true);
        //	Update offsets for EMC section to be reserialized
        xmpLengthImpact = updatedXmp.length - 1;

        offsets.shift(xmpLengthImpact);

        // Covers the catalog block written after the packet, and then the closing EMC and
        // NamespacePop block.
        offsets.shift("[/Document 1 dict begin\r".length() +
                "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark".length() +
                "\r\n%AsposeEndXmpInjection\r\n".length());
        offsets.shift("\r\n%AsposeBeginXmpInjection\r\n".length() +
                "[/EMC pdfmark\r".length() +
                "[/NamespacePop pdfmark\r".length() +
                "\r\n%AsposeEndXmpInjection\r\n".length());

        // Copy everything from previous EPS to the point of writing XMP
        long position;
        long num = 0;
        dataSource.seek(0);

        int data = -1;
        long n1 = 0;
        if (context.postScriptLength > 0) {
            n1 = offsets.getPostScriptLength();
            context.setPostScriptLength(n1);
            context.write(output);
            dataSource.seek(30);
            num = 31;
        }
        // Copies everything before the insert point; when there is a DOS header, the copy starts
        // at source position 30.
        for (long i = num; i < offsets.getXmpInsertStart(); i++) {
            output.write((byte) dataSource.read());
        }
        // Write updated metadata stream
        String metadataStream = "\r\n%AsposeBeginXmpInjection\r\n" +
                "/currentdistillerparams where\r" +
                "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r" +
                "{ userdict /pdfmark /cleartomark load put\r" +
                "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r" +
                "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r" +
                "[/NamespacePush pdfmark\r" +
                "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r" +
                "[{ai_metadata_stream_123} 2 dict begin\r" +
                "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark\r" +
                "[{ai_metadata_stream_123}\r" +
                "currentfile 0 (%  &&end XMP packet marker&&)\r" +
                "/SubFileDecode filter metafile_pdfmark\r";
        byte[] metadataStreamBytes = metadataStream.getBytes();
        output.write(metadataStreamBytes, 0, metadataStreamBytes.length);
        output.write(updatedXmp, 0, updatedXmp.length);

        String catalogStream = "[/Document 1 dict begin\r" +
                "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark" +
                "\r\n%AsposeEndXmpInjection\r\n";
        byte[] catalogStreamBytes = catalogStream.getBytes();
        output.write(catalogStreamBytes, 0, catalogStreamBytes.length);

        long n2 = offsets.getXmpInsertEnd();
        // Moving to xmpInsertEnd drops the source bytes between the two insert positions from the
        // output.
        dataSource.seek((int) n2);

        long endPos = -1;
        position = -1;
        // End of the marked content: the first recorded position among page trailer, trailer, end
        // of file and section end, where -1 means not found.
        endPos = offsets.getPageTrailer();
        if (endPos < 0L) {
            endPos = offsets.getTrailer();
        }
        if (endPos < 0L) {
            endPos = offsets.getEndOfFile();
        }
        if (endPos < 0L) {
            endPos = offsets.getSectionEnd();
        }
        for (int i = 0; i < endPos - offsets.getXmpInsertEnd(); i++) {
            output.write((byte) dataSource.read());
        }

        String injectionEndString = "\r\n%AsposeBeginXmpInjection\r\n" +
                "[/EMC pdfmark\r" +
                "[/NamespacePop pdfmark\r" +
                "\r\n%AsposeEndXmpInjection\r\n";
        byte[] injectionEndBytes = injectionEndString.getBytes();
        output.write(injectionEndBytes, 0, injectionEndBytes.length);

        // Write everything to the end of file
        if (endPos == offsets.getSectionEnd()) {
            output.flush();
            return;
        }
        n2 = offsets.getPageTrailer();
        if (n2 < 0L) {
            n2 = offsets.getTrailer();
        }
        if (n2 < 0L) {
            n2 = offsets.getEndOfFile();
        }
        dataSource.seek((int) n2);
        while ((position = dataSource.read()) != -1) {
            output.write((byte) position);
        }
        output.flush();
    }

    /**
     * Inserts the marker comment at adoMarkerPosition and copies on to %%EndPageSetup, or else
     * %%EndSetup. There it writes the metadata block and the catalog block, copies up to the page
     * trailer or the first fallback found, and writes the closing block. If neither setup comment
     * was recorded it throws, but only after the header, the prefix and the marker comment have
     * already been written to output.
     */
    private void writeWithAdoMarker(OutputStream output, DosEpsHeader context) throws IOException {
        int xmpLengthImpact = 0;

        // Update offsets for injection of "%ADO_ContainsXMP: MainFirst"
        offsets.shift("\r\n%AsposeBeginXmpInjection\r\n".length() + "%ADO_ContainsXMP: MainFirst".length() + "\r\n%AsposeEndXmpInjection\r\n".length());

        offsets.shift("\r\n%AsposeBeginXmpInjection\r\n".length() +
                "/currentdistillerparams where\r".length() +
                "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r".length() +
                "{ userdict /pdfmark /cleartomark load put\r".length() +
                "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r".length() +
                "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r".length() +
                "[/NamespacePush pdfmark\r".length() +
                "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r".length() +
                "[{ai_metadata_stream_123} 2 dict begin\r".length() +
                "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark\r".length() +
                "[{ai_metadata_stream_123}\r".length() +
                "currentfile 0 (%  &&end XMP packet marker&&)\r".length() +
                "/SubFileDecode filter metafile_pdfmark\r".length());

        byte[] updatedXmp = buildXmpBytes(true, true);
        //	Update offsets for EMC section to be reserialized
        xmpLengthImpact = updatedXmp.length - 1;

        offsets.shift(xmpLengthImpact);

        offsets.shift("[/Document 1 dict begin\r".length()  +
                "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark".length() +
                "\r\n%AsposeEndXmpInjection\r\n".length());
        offsets.shift("\r\n%AsposeBeginXmpInjection\r\n".length() +
                "[/EMC pdfmark\r".length() +
                "[/NamespacePop pdfmark\r".length() +
                "\r\n%AsposeEndXmpInjection\r\n".length());

        // Copy everything from previous EPS to the point of writing XMP
        long position;
        long num;
        num = 0;
        int data;
        data = -1;
        long i;
        RandomAccessInputStream dataSource = (RandomAccessInputStream) this.source;
        dataSource.seek(0);
        if (context.postScriptLength > 0) {
            context.setPostScriptLength(offsets.getPostScriptLength());
            context.write(output);
            dataSource.seek(30);
            num = 31;
        }
        // Copies the source up to the marker position; this starts at 0, or at 30 after a DOS
        // header.
        for (i = num; i < offsets.getAdoMarkerPosition(); i++) {
            output.write((byte) dataSource.read());
        }
        // Write Ado marker
        String adoMarker = "\r\n%AsposeBeginXmpInjection\r\n" +
                "%ADO_ContainsXMP: MainFirst\r\n" +
                "%AsposeEndXmpInjection\r\n";
        byte[] adoMarkerBytes = adoMarker.getBytes();
        output.write(adoMarkerBytes, 0, adoMarkerBytes.length);

        // Copy bytes until %%EndPageSetup
        position = offsets.getAdoMarkerPosition();
        dataSource.seek((int) position);
        long endPos = offsets.getEndPageSetup();//for search of EndPageSetup section

        if (endPos < 0L) {
            long tempEnd = offsets.getEndSetup();
            endPos = tempEnd;
            if (tempEnd < 0L) {
                throw new RuntimeException("Cannot find a place for injecting XMP metadata. No %%EndPageSetup or %%EndSetup comments in given EPS file.");
            }
        }

        data = -1;
        // Copies the original setup section, from the marker position up to the end-of-setup
        // comment, where the metadata block is then placed.
        for (i = 0; i < endPos - offsets.getAdoMarkerPosition(); i++) {
            output.write((byte) dataSource.read());
        }

        // Write updated metadata stream
        String metadataStream = "\r\n%AsposeBeginXmpInjection\r\n" +
                "/currentdistillerparams where\r" +
                "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r" +
                "{ userdict /pdfmark /cleartomark load put\r" +
                "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r" +
                "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r" +
                "[/NamespacePush pdfmark\r" +
                "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r" +
                "[{ai_metadata_stream_123} 2 dict begin\r" +
                "/Type /Metadata def /Subtype /XML def currentdict end /PUT pdfmark\r" +
                "[{ai_metadata_stream_123}\r" +
                "currentfile 0 (%  &&end XMP packet marker&&)\r" +
                "/SubFileDecode filter metafile_pdfmark\r";
        byte[] metadataStreamBytes = metadataStream.getBytes();
        output.write(metadataStreamBytes, 0, metadataStreamBytes.length);
        output.write(updatedXmp, 0, updatedXmp.length);

        String catalogStream = "[/Document 1 dict begin\r" +
                "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark" +
                "\r\n%AsposeEndXmpInjection\r\n";
        byte[] catalogStreamBytes = catalogStream.getBytes();
        output.write(catalogStreamBytes, 0, catalogStreamBytes.length);

        // Write everything to the end of file
        position = offsets.getEndPageSetup();
        if (position < 0L) {
            position = offsets.getEndSetup();
        }
        endPos = offsets.getPageTrailer();
        if (endPos < 0L) {
            endPos = offsets.getTrailer();
        }
        if (endPos < 0L) {
            endPos = offsets.getEndOfFile();
        }
        if (endPos < 0L) {
            endPos = offsets.getSectionEnd();
        }
        dataSource.seek((int) position);
        data = -1;
        for (i = 0; i < endPos - position; i++) {
            output.write((byte) dataSource.read());
        }

        String injectionEndString = "\r\n%AsposeBeginXmpInjection\r\n" +
                "[/EMC pdfmark\r" +
                "[/NamespacePop pdfmark\r" +
                "\r\n%AsposeEndXmpInjection\r\n";
        byte[] injectionEndBytes = injectionEndString.getBytes();
        output.write(injectionEndBytes, 0, injectionEndBytes.length);

        // When only the section end was found, nothing follows the closing block. Otherwise
        // copying resumes at that trailer or end-of-file position up to end of data.
        if (endPos == offsets.getSectionEnd()) {
            output.flush();
            return;
        }
        position = offsets.getPageTrailer();
        if (position < 0L) {
            position = offsets.getTrailer();
        }
        if (position < 0L) {
            position = offsets.getEndOfFile();
        }
        dataSource.seek((int) position);
        while ((data = dataSource.read()) != -1) {
            output.write((byte) data);
        }
        output.flush();
    }

    /**
     * Rewrites the box comments and inserts or replaces a block that applies a scaling concat
     * matrix. Each length change is shifted into offsets before copying begins. Copying moves
     * forward only, so it relies on the comment positions and the resize position increasing in
     * that order; a start behind the current position copies nothing.
     */
    public void writeScaled(OutputStream output, DosEpsHeader context, TargetSize resizeTo, Units metrics)
            throws IOException {
        // Compute new dimensions for output EPS
        Object[] computed = computeBounds(resizeTo, metrics);
        int[] boundingBox = (int[]) computed[0];

        // Create new comments for output EPS
        String boundingBoxText = StringHelper.format(BOUNDING_BOX_FORMAT,
                new Object[] { Integer.valueOf(boundingBox[0]), Integer.valueOf(boundingBox[1]),
                        Integer.valueOf(boundingBox[2]), Integer.valueOf(boundingBox[3]) });
        String hiResBoundingBoxText = null;
        String cropBoxText = null;
        String linefeed = "\n";
        String newline = "\r\n";
        // Store length of new bounding box description
        int originalLength = linefeed.length() + boundingBoxText.length();
        if (offsets.getBoundingBoxStart() > 0L) {
            originalLength -= offsets.getBoundingBoxEnd() - (offsets.getBoundingBoxStart() - linefeed.length());
        }
        offsets.shift(originalLength);
        // Do the same modification for %%HiResBoundingBox
        if (offsets.getHiResBoundingBoxStart() > 0L) {
            float[] coordinates = (float[]) computed[1];
            hiResBoundingBoxText = StringHelper.format(
                    NumberFormatProvider.INVARIANT, HIRES_BOUNDING_BOX_FORMAT,
                    new Object[] { Float.valueOf(coordinates[0]), Float.valueOf(coordinates[1]),
                            Float.valueOf(coordinates[2]), Float.valueOf(coordinates[3]) });
            originalLength = newline.length() + hiResBoundingBoxText.length() - (int) (offsets.getHiResBoundingBoxEnd()
                    - (offsets.getHiResBoundingBoxStart() - newline.length()));
            offsets.shift(originalLength);
        }
        // Do the same modification for %%CropBox
        if (offsets.getCropBoxStart() > 0L) {
            float[] coordinates = (float[]) computed[2];
            cropBoxText = StringHelper.format(
                    NumberFormatProvider.INVARIANT, CROP_BOX_FORMAT,
                    new Object[] { Float.valueOf(coordinates[0]), Float.valueOf(coordinates[1]),
                            Float.valueOf(coordinates[2]), Float.valueOf(coordinates[3]) });
            originalLength = newline.length() + cropBoxText.length() - (int) (offsets.getCropBoxEnd()
                    - (offsets.getCropBoxStart() - newline.length()));
            offsets.shift(originalLength);
        }
        // Modify length of resize section in output EPS
        AffineTransform tx = computeTransform(boundingBox);
        String resizeTransform = StringHelper.format(
                NumberFormatProvider.INVARIANT, CONCAT_FORMAT,
                new Object[] { Double.valueOf(tx.getScaleX()), Double.valueOf(tx.getScaleY()),
                        Double.valueOf(tx.getTranslateX()), Double.valueOf(tx.getTranslateY()) });

        originalLength = BEGIN_RESIZE_INJECTION.length() + resizeTransform.length() +
                END_RESIZE_INJECTION.length();
        // An existing resize block is replaced, so its old span is subtracted; without one the
        // whole new block is added.
        if (offsets.getResizeStart() >= 0L) {
            originalLength -= offsets.getResizeEnd() - offsets.getResizeStart();
        }
        offsets.shift(originalLength);

        // Process copying of EPS content with modification of offsets
        // array pointing to modification positions before copying
        EpsComment[] comments = matchComments(new String[] { boundingBoxText, hiResBoundingBoxText, cropBoxText });
        RandomAccessInputStream dataSource = (RandomAccessInputStream) this.source;
        dataSource.seek(0);
        long position = 0;
        long num = 0;
        int data = -1;
        int offset = 1;
        if (context.postScriptLength > 0) {
            context.setPostScriptLength(offsets.getPostScriptLength());
            context.write(output);
            dataSource.seek(30);
            num = 31;
            position = num;
        }
        // Position where the %%BoundingBox comment is written
        long until = offsets.getBoundingBoxInsertPosition();

        // No recorded bounding box: it is written at the recorded insert position, or directly
        // after a DOS header when there is one. Otherwise copying stops at the start of the old
        // comment.
        if (comments[0] == null) {
            if (context.postScriptLength > 0) {
                until = position;
            }
        } else {
            until = comments[0].getStart();
        }
        for (long k = position; k < until; k++)
        {
            output.write((byte) dataSource.read());
            position += 1;
        }

        // Write new %%BoundingBox comment
        byte[] boundingBoxBytes;
        // A new comment gets its own CRLF. A replacement keeps the original line break before it
        // and adds only LF, which is why the shift above counted one byte.
        if (comments[0] == null) {
            output.write('\r');
            output.write('\n');
            boundingBoxBytes = boundingBoxText.getBytes();
        } else {
            output.write('\n');
            boundingBoxBytes = comments[0].getText().getBytes();
        }
        output.write(boundingBoxBytes, 0, boundingBoxBytes.length);

        position = until;
        // Moving past the old comment's end drops its original text, so the new one replaces it
        // instead of following it.
        if (comments[0] != null) {
            // Move to next offset for copying operation
            position = comments[0].getEnd();
        }
        // Jump to next offset
        dataSource.seek((int) position);

        // Process the same manner %%HiResBoundingBox
        if (comments[1] != null && comments[1].getText() != null) {
            until = comments[1].getStart();
            for (long k = position; k < until; k++) {
                output.write((byte) dataSource.read());
                position += 1;
            }
            byte[] hiresBytes = comments[1].getText().getBytes();
            output.write(hiresBytes, 0, hiresBytes.length);
            // Move to next offset for copying operation
            position = comments[1].getEnd();
            dataSource.seek((int) position);
        }
        // Process the same manner %%CropBox
        if (comments[2] != null && comments[2].getText() != null) {
            until = comments[2].getStart();
            for (long k = position; k < until; k++) {
                output.write((byte) dataSource.read());
                position += 1;
            }
            byte[] cropBytes = comments[2].getText().getBytes();
            output.write(cropBytes, 0, cropBytes.length);
            // Move to next offset for copying operation
            position = comments[2].getEnd();
            dataSource.seek((int) position);
        }
        // Copy up to the resize section
        until = offsets.getResizeStart();
        if (until < 0L) {
            until = offsets.getEndProlog();
        }
        if (until < 0L) {
            until = offsets.getEndComments();
        }
        for (long k = position; k < until; k++) {
            output.write((byte) dataSource.read());
        }
        // Write resize section
        byte[] resizeBytes = (BEGIN_RESIZE_INJECTION + resizeTransform + END_RESIZE_INJECTION).getBytes();
        output.write(resizeBytes, 0, resizeBytes.length);
        // Move to next offset for copying operation
        if (offsets.getResizeEnd() > -1) {
            dataSource.seek((int) offsets.getResizeEnd());
        } else {
            dataSource.seek((int) until);
        }
        // Go to the end
        int value;
        while ((value = dataSource.read()) != -1) {
            output.write((byte) value);
        }
        output.flush();
    }

    /**
     * Writes the given box into the box comments without the resize block or the scaling that
     * writeScaled adds. The integer %%BoundingBox truncates each value: {0.5, 1.7, 100.9, 200.2}
     * becomes 0 1 100 200, while the HiRes and crop comments get the floats as given.
     */
    public void writeWithBox(OutputStream output, DosEpsHeader context, float[] offset)
            throws IOException {
        // Compute new dimensions for output EPS
        int[] boundingBox = new int[] { (int) offset[0], (int) offset[1], (int) offset[2], (int) offset[3] };

        // Create new comments for output EPS
        String boundingBoxText = StringHelper.format(BOUNDING_BOX_FORMAT,
                new Object[] { Integer.valueOf(boundingBox[0]), Integer.valueOf(boundingBox[1]),
                        Integer.valueOf(boundingBox[2]), Integer.valueOf(boundingBox[3]) });
        String hiResBoundingBoxText = null;
        String cropBoxText = null;
        String linefeed = "\n";
        String newline = "\r\n";
        // Store length of new bounding box description
        int originalLength = linefeed.length() + boundingBoxText.length();
        if (offsets.getBoundingBoxStart() > 0L) {
            originalLength -= offsets.getBoundingBoxEnd() - (offsets.getBoundingBoxStart() - linefeed.length());
        }
        offsets.shift(originalLength);
        // Do the same modification for %%HiResBoundingBox
        if (offsets.getHiResBoundingBoxStart() > 0L) {
            hiResBoundingBoxText = StringHelper.format(
                    NumberFormatProvider.INVARIANT, HIRES_BOUNDING_BOX_FORMAT,
                    new Object[] { Float.valueOf(offset[0]), Float.valueOf(offset[1]),
                            Float.valueOf(offset[2]), Float.valueOf(offset[3]) });
            // Same length calculation as for the bounding box, but with a CRLF of two bytes before
            // the comment.
            originalLength = newline.length() + hiResBoundingBoxText.length() - (int) (offsets.getHiResBoundingBoxEnd()
                    - (offsets.getHiResBoundingBoxStart() - newline.length()));
            offsets.shift(originalLength);
        }
        // Do the same modification for %%CropBox
        if (offsets.getCropBoxStart() > 0L) {
            cropBoxText = StringHelper.format(
                    NumberFormatProvider.INVARIANT, CROP_BOX_FORMAT,
                    new Object[] { Float.valueOf(offset[0]), Float.valueOf(offset[1]),
                            Float.valueOf(offset[2]), Float.valueOf(offset[3]) });
            originalLength = newline.length() + cropBoxText.length() - (int) (offsets.getCropBoxEnd()
                    - (offsets.getCropBoxStart() - newline.length()));
            offsets.shift(originalLength);
        }

        // Process copying of EPS content with modification of offsets
        // array pointing to modification positions before copying
        EpsComment[] comments = matchComments(new String[] { boundingBoxText, hiResBoundingBoxText, cropBoxText });
        RandomAccessInputStream dataSource = (RandomAccessInputStream) this.source;
        dataSource.seek(0);
        long position = 0;
        long num = 0;
        int data = -1;
        int offset2 = 1;
        if (context.postScriptLength > 0) {
            context.setPostScriptLength(offsets.getPostScriptLength());
            context.write(output);
            dataSource.seek(30);
            num = 31;
            position = num;
        }
        // Position where the %%BoundingBox comment is written
        long until = offsets.getBoundingBoxInsertPosition();

        // Without a recorded bounding box comment, a new one is written at the recorded insert
        // position, or directly after a DOS header.
        if (comments[0] == null) {
            if (context.postScriptLength > 0) {
                until = position;
            }
        } else {
            until = comments[0].getStart();
        }
        for (long k = position; k < until; k++)
        {
            output.write((byte) dataSource.read());
            position += 1;
        }

        // Write new %%BoundingBox comment
        byte[] boundingBoxBytes;
        if (comments[0] == null) {
            output.write('\r');
            output.write('\n');
            boundingBoxBytes = boundingBoxText.getBytes();
        } else {
            output.write('\n');
            boundingBoxBytes = comments[0].getText().getBytes();
        }
        output.write(boundingBoxBytes, 0, boundingBoxBytes.length);

        position = until;
        if (comments[0] != null) {
            // Move to next offset for copying operation
            position = comments[0].getEnd();
        }
        // Jump to next offset
        dataSource.seek((int) position);

        // Process the same manner %%HiResBoundingBox
        if (comments[1] != null && comments[1].getText() != null) {
            until = comments[1].getStart();
            for (long k = position; k < until; k++) {
                output.write((byte) dataSource.read());
                position += 1;
            }
            byte[] hiresBytes = comments[1].getText().getBytes();
            output.write(hiresBytes, 0, hiresBytes.length);
            // Move to next offset for copying operation
            position = comments[1].getEnd();
            dataSource.seek((int) position);
        }
        // Process the same manner %%CropBox
        if (comments[2] != null && comments[2].getText() != null) {
            until = comments[2].getStart();
            for (long k = position; k < until; k++) {
                output.write((byte) dataSource.read());
                position += 1;
            }
            byte[] cropBytes = comments[2].getText().getBytes();
            output.write(cropBytes, 0, cropBytes.length);
            // Move to next offset for copying operation
            position = comments[2].getEnd();
            dataSource.seek((int) position);
        }
        // Go to the end
        int value;
        while ((value = dataSource.read()) != -1) {
            output.write((byte) value);
        }
        output.flush();
    }

    /**
     * Returns the new integer bounding box at index 0, and the scaled HiRes and crop boxes at 1
     * and 2, or null when the document has none. Old bbox 10 20 110 220 at 50 percent gives w 50,
     * h 100, factors 0.5, and a new box of 5 10 55 110. A zero width or height makes a float
     * factor infinite or NaN rather than throwing.
     */
    private Object[] computeBounds(TargetSize size, Units metrics) {
        Object[] output = new Object[3];
        int[] boundingBox = new int[4];
        // Compute new dimensions for output EPS
        int[] bbox;
        if (info.getBoundingBox() == null) {
            // A file without %%BoundingBox is treated as a box at the origin with the default
            // device size.
            Dimension size1 = BaseGraphicsDevice.DEFAULT_SIZE;
            bbox = new int[] { 0, 0, size1.width, size1.height };
        } else {
            bbox = new int[] { info.getBoundingBox()[0], info.getBoundingBox()[1], info.getBoundingBox()[2], info.getBoundingBox()[3] };
        }
        int width = (int) (bbox[2] - bbox[0]);
        int height = (int) (bbox[3] - bbox[1]);
        // Convert dimensions in target units for replacing in %%BoundingBox
        int w = toPoints(width, size.width, metrics);
        int h = toPoints(height, size.height, metrics);
        // Compute convert factors for each dimension
        float convertFactorX = (float) w / (float) width;
        float convertFactorY = (float) h / (float) height;

        boundingBox[0] = (int) Math.round(bbox[0] * convertFactorX);
        boundingBox[1] = (int) Math.round(bbox[1] * convertFactorY);
        // The far corner is the scaled origin plus the exact target size, so rounding affects only
        // the origin.
        boundingBox[2] = boundingBox[0] + w;
        boundingBox[3] = boundingBox[1] + h;
        output[0] = boundingBox;

        // Convert %%HiResBoundingBox
        if (info.getHiResBoundingBox() != null) {
            float[] coordinates = new float[4];
            coordinates[0] = info.getHiResBoundingBox()[0] * convertFactorX;
            coordinates[1] = info.getHiResBoundingBox()[1] * convertFactorY;
            coordinates[2] = info.getHiResBoundingBox()[2] * convertFactorX;
            coordinates[3] = info.getHiResBoundingBox()[3] * convertFactorY;
            output[1] = coordinates;
        }
        // Convert %%CropBox
        if (info.getCropBox() != null) {
            float[] coordinates = new float[4];
            coordinates[0] = info.getCropBox()[0] * convertFactorX;
            coordinates[1] = info.getCropBox()[1] * convertFactorY;
            coordinates[2] = info.getCropBox()[2] * convertFactorX;
            coordinates[3] = info.getCropBox()[3] * convertFactorY;
            output[2] = coordinates;
        }
        return output;
    }

    /**
     * Converts a target size to points at 72 per inch, truncating the result. Two inches give 144,
     * and 50 millimetres give 141. Percents scale the original size, truncating before the integer
     * division: 612 at 33.3 gives 20379, then 203. Any other unit is taken as the value as given.
     */
    private int toPoints(int size, float unit, Units units) {
        int value = (int) unit;
        switch (units) {
            case Inches: value = (int) (unit * 72); break;
            case Millimeters: value = (int) (unit * 72 / 25.4f); break;
            case Centimeters: value = (int) (unit * 72 / 2.54f); break;
            case Percents: value = (int) (size * unit) / 100; break;
            default: break;
        }
        return value;
    }

    /**
     * Computes transform that needs to be applied to the resulting EPS
     */
    private AffineTransform computeTransform(int[] boundingBox) {
        // Get dimensions of original EPS
        int[] bbox = info.getBoundingBox();
        if (bbox == null) {
            Dimension size = BaseGraphicsDevice.DEFAULT_SIZE;
            bbox = new int[] { 0, 0, size.width, size.height };
        }
        // Compute convert factor that translates each dimension
        float convertFactorX = 1.0f;
        float convertFactorY = 1.0f;
        float translateFactorX = 0f;
        float translateFactorY = 0f;
        AffineTransform tx = info.getTransform();
        if (tx == null) {
            convertFactorX = (float) (boundingBox[2] - boundingBox[0]) / (bbox[2] - bbox[0]);
            convertFactorY = (float) (boundingBox[3] - boundingBox[1]) / (bbox[3] - bbox[1]);
        } else {
            convertFactorX = (float) (boundingBox[2] - boundingBox[0]) / (bbox[2] - bbox[0]) * (float) tx.getScaleX();
            convertFactorY = (float) (boundingBox[3] - boundingBox[1]) / (bbox[3] - bbox[1]) * (float) tx.getScaleY();
        }
        // Compute transform for new bounding box
        return new AffineTransform(convertFactorX, 0f, 0f, convertFactorY, translateFactorX, translateFactorY);
    }

    /**
     * Each recorded comment takes the first new text that contains its name, so the order of texts
     * decides any overlap, and null texts are skipped. The result has room for three entries, so
     * more than three recorded comments would overflow it.
     */
    private EpsComment[] matchComments(String[] comments) {
        EpsComment[] result = new EpsComment[3];
        for (int i = 0; i < offsets.getComments().size(); i++) {
            result[i] = (EpsComment) offsets.getComments().get(i);
            for (int j = 0; j < comments.length; j++) {
                if (comments[j] != null && comments[j].contains(result[i].getName())) {
                    result[i].setText(comments[j]);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only a filter over a decoding stream is drained, by reading until the decoder reports end of
     * data; any other source is left where it is.
     */
    @Override
    public void skipToEndOfData() throws IOException {
        if (!isFilter || !(this.source instanceof DecodeFilterStream)) {
            return;
        }
        DecodeFilterStream lineDecoder = (DecodeFilterStream) this.source;
        while (!lineDecoder.isEndOfData()) {
            this.source.read();
        }
    }

    /**
     * Hashing and equality both depend only on the identity of the source, so an instance and its
     * clone are equal. Both need a source that is still open.
     */
    @Override
    public int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof EpsXmpStream) {
            return this.source == ((EpsXmpStream) other).source;
        }
        return false;
    }

    /**
     * The clone shares the source and parser, so reading through either moves the same position.
     */
    @Override
    public Object clone() {
        return new EpsXmpStream(fileName, isFilter, source, parser);
    }

    /**
     * Opens the file again by name, which gives an independent stream at its start. Filters are
     * refused because they have no file to reopen. An instance built from a stream carries the
     * name "pipe", which is opened as a path.
     */
    @Override
    public PsObject copy() {
        if (isFilter) {
            throw new RuntimeException("Filters cannot be copied");
        }
        try {
            return new EpsXmpStream(fileName);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Cannot find file while copying: " + fileName);
        } catch (IOException e) {
            throw new RuntimeException("IOException for file while copying: " + fileName);
        }
    }
}
