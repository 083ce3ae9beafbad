/*
 * Reads TrueType and OpenType fonts, including collections, to build FontInfo objects, list the
 * faces a source holds, and write glyph subsets or the raw CFF table. Each public entry point
 * wraps a stream in a new FontDataReader. readTtcTable or readTableDirectory then loads the
 * directory of the wanted face, and the read methods seek each table through that directory and
 * parse it into fields. buildFontInfo combines those tables into metrics. writeSubset subsets
 * glyf, loca and hmtx, updates the glyph counts and has writeFont emit a new file. Because the
 * reader, directory and tables live in fields, one instance serves one call at a time.
 */
package com.aspose.tasks.private_.fonts;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.collections.GenericDictionary;
import com.aspose.tasks.private_.collections.IGenericDictionary;
import com.aspose.tasks.private_.factories.DictionaryFactory;
import com.aspose.tasks.private_.ms.System.Text.TextEncoding;
import com.aspose.tasks.private_.runtime.MathHelper;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.streams.ByteStream;
import com.aspose.tasks.private_.streams.ColorProfile;
import com.aspose.tasks.private_.util.CommonUtils;
import com.aspose.tasks.private_.util.FontDataReader;
import com.aspose.tasks.private_.util.FontDataWriter;
import com.aspose.tasks.private_.util.StringMap;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TrueTypeSubsetter {
    private FontDataReader reader;
    /**
     * Table records of the current face, keyed by tag. Each readTableDirectory call rebuilds it,
     * and writing a subset rewrites its entries' offsets, lengths and checksums in place.
     */
    private StringMap<Holder> tableDirectory;
    private LayoutOptions head;
    private Rectangle2 hhea;
    private Angle360Function maxp;
    private Atan2Function nameTable;
    private Os2Table os2;
    private HmtxTable hmtx;
    private CategoryFunction cmap;
    private PointF2 post;
    private FontDataWriter writer;

    /**
     * Subset table bytes that MetafileRecord produces in writeSubset and writeTables copies out.
     */
    private ByteStream locaData;
    private ByteStream glyfData;
    private ByteStream hmtxData;

    private int ttcCount;
    /**
     * Maps each full name (name id 4) of every collection subfont to that subfont's directory
     * offset. readTtcFaces adds entries without clearing, and readTtcTable looks faces up here.
     */
    private final IGenericDictionary<String, Long> ttcNameIndex = DictionaryFactory.create();
    /**
     * Subfont directory offsets that isTtc reads from the collection header, one per ttcCount
     * entry.
     */
    private long[] ttcOffsets;

    /**
     * This order fixes both the record order in the written directory and the order in which
     * tables are copied out, because collectTables and writeTables walk the same sequence.
     */
    private static final String[] requiredTables = {
            "head", "hhea", "maxp", "hmtx", "fpgm", "prep", "cvt ", "loca", "glyf"
    };

    /**
     * These tables are added after the required ones only when a full font is written.
     */
    private static final String[] optionalTables = {
            "OS/2", "name", "cmap", "post"
    };

    /**
     * Entry n is the largest exponent e with 2^e not above n; for example, 9 tables give 3. Only
     * the 13 listed tags can be collected, so the index stays within the table.
     */
    private static final int[] log2Table = {
            0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4
    };


    /**
     * The source stream is disposed even when parsing throws, and the source is attached only to a
     * font that parsed successfully.
     */
    public FontInfo loadFont(FontSource source, String fontName) {
        ColorProfile stream = source.openStream();
        try {
            FontInfo font = parseFont(stream, fontName);
            font.setSource(source);
            return font;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }


    /**
     * The caller keeps ownership of the stream. The order matters: readHmtx needs hhea and maxp,
     * and buildFontInfo needs every table read here. A missing head, name, OS/2, hhea, maxp, hmtx
     * or cmap table therefore throws from seekTable.
     */
    public FontInfo parseFont(ColorProfile stream, String fontName) {
        reader = new FontDataReader(stream);
        readTtcTable(fontName);

        readHead();
        readNameTable();
        readOs2();
        readHhea();
        readMaxp();
        readHmtx();
        readCmap();

        return buildFontInfo();
    }

    /**
     * Returns an empty array when the source is unavailable and collection-member faces for a TTC.
     * A single font gives its name table's faces, not marked as in a collection. The result is
     * null when the file is neither or its name table cannot be read.
     */
    public BitOrFunction[] readFontFaces(FontSource source) {
        if (!source.isAvailable()) {
            return new BitOrFunction[0];
        }
        ColorProfile stream = source.openStream();
        try {
            reader = new FontDataReader(stream);
            // isTtc also loads the subfont count and offsets that readTtcFaces walks.
            // readTableDirectory repositions the stream itself, so the bytes isTtc consumed do not
            // matter when the check fails.
            if (isTtc()) {
                BitOrFunction[] result = readTtcFaces();
                for (BitOrFunction face : result) {
                    face.setSource(source);
                    face.setInCollection(true);
                }
                return result;
            }
            if (readTableDirectory(0)) {
                try {
                    readNameTable();
                } catch (Exception ex) { 
                    return null;
                }
                BitOrFunction[] result = this.nameTable.getFaces();
                if (result != null) {
                    for (BitOrFunction face : result) {
                        face.setSource(source);
                        face.setInCollection(false);
                    }
                }
                return result;
            }
            return null;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Writes subset of opentype or truetype font into specified stream.
     *
     * @param font                  Source font in TTF or OTF format.
     * @param newToOldGlyphIndexes  Maps new to old glyph indexes.
     * @param oldToNewGlyphIndexes  Maps old to new glyph indexes.
     * @param dstStream             Destination stream.
     * @param writeCff              True to also write the OS/2, name, cmap and post tables.
     * @param keepAll               True to write whole font data or false to subset data.
     */
    public void writeSubset(
            FontInfo font,
            GenericDictionary<Integer, Integer> newToOldGlyphIndexes,
            GenericDictionary<Integer, Integer> oldToNewGlyphIndexes,
            ColorProfile dstStream,
            boolean writeCff,
            boolean keepAll) {
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        if (oldToNewGlyphIndexes == null) {
            throw new ArgumentNullException("oldToNewGlyphIndexes");
        }
        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        ColorProfile srcStream = font.getSource().openStream();
        try {
            reader = new FontDataReader(srcStream);
            readTtcTable(font.getFullName());

            // Fonts with CFF outlines, and requests to keep everything, are copied byte for byte
            // through a second stream instead of being subset. The first stream is still disposed
            // by the finally block.
            if (keepAll || font.hasCff()) {
                ColorProfile copyStream = font.getSource().openStream();
                try {
                    CommonUtils.copyStream(copyStream, dstStream);
                } finally {
                    if (copyStream != null) {
                        copyStream.dispose();
                    }
                }
                return;
            }

            // OS/2 and name are copied raw, so they need no parsing. cmap and post are parsed only
            // when they will be written and remapped.
            readHead();
            readHhea();
            readMaxp();
            readHmtx();
            if (writeCff) {
                readCmap();
                readPostTable();
            }

            // An indexToLocFormat of 0 means loca holds short offsets, and the subsetter must know
            // this to read and rebuild loca.
            final boolean shortLoca = (head.indexToLocFormat == 0);
            MetafileRecord subsetter = new MetafileRecord(reader, shortLoca);
            int usedCount = subsetter.subset(getTable("loca"),
                    getTable("glyf"), hmtx, oldToNewGlyphIndexes);

            // Only the low 16 bits of the count are compared with the number of mapped glyphs. A
            // map of 5 entries passes with a count of 5 and throws with 4.
            if ((usedCount & 0xFFFF) != oldToNewGlyphIndexes.size()) {
                throw new InvalidOperationException("Unexpected used glyphs count!");
            }

            locaData = subsetter.getLocaData();
            glyfData = subsetter.getGlyfData();
            hmtxData = subsetter.getHmtxData();
            // Both counts become the subset size, so the serialized hhea and maxp describe the
            // same glyphs as the new loca, glyf and hmtx data.
            maxp.numGlyphs = usedCount;
            hhea.numberOfHMetrics = usedCount;

            if (writeCff) {
                // Both tables are rewritten in place before writeFont serializes them.
                // newToOldGlyphIndexes is used only here, so it may be null when writeCff is
                // false.
                cmap.remapGlyphs(newToOldGlyphIndexes);
                post.remapGlyphs(oldToNewGlyphIndexes);
            }

            writeFont(writeCff, dstStream);
        } finally {
            if (srcStream != null) {
                srcStream.dispose();
            }
        }
    }

    /**
     * Needs only the head table, to learn the loca format. It returns the glyph bounds that
     * MetafileRecord computes from loca and glyf for the mapped glyphs.
     */
    public Map<Integer, RectangleF2> subsetGlyphMap(FontInfo enumerable, GenericDictionary<Integer, Integer> srcToDestGlyphMap, int secondColumnSize) {
        if (enumerable == null) {
            throw new ArgumentNullException("font");
        }
        if (srcToDestGlyphMap == null) {
            throw new ArgumentNullException("oldToNewGlyphIndexes");
        }

        ColorProfile srcStream = enumerable.getSource().openStream();
        try {
            this.reader = new FontDataReader(srcStream);
            readTtcTable(enumerable.getFullName());

            readHead();
            final boolean shortLoca = (head.indexToLocFormat == 0);
            MetafileRecord subsetter = new MetafileRecord(reader, shortLoca);
            return subsetter.getGlyphBounds(getTable("loca"),
                    getTable("glyf"), srcToDestGlyphMap, secondColumnSize);
        } finally {
            if (srcStream != null) {
                srcStream.dispose();
            }
        }
    }


    private void readPostTable() {
        seekTable("post");

        post = new PointF2(this.reader);
    }


    /**
     * Reads the 12-byte directory header and leaves the stream at the first table record. It
     * returns -1 for an unrecognized version and otherwise the unsigned table count. Callers treat
     * zero or less as failure.
     */
    private int readTableCount() {
        int version = reader.readInt32();
        if (version != 0x00010000 && version != 0x4F54544F) {
            return -1;
        }
        int tableCount = reader.readInt16() & 0xFFFF;

        // Next fields are not important.
        reader.readInt16(); /* skip searchRange */
        reader.readInt16(); /* skip entrySelector */
        reader.readInt16(); /* skip rangeShift */

        return tableCount;
    }

    /**
     * In a collection, the face is chosen by looking up fontName among the full names that
     * readTtcFaces indexed. A plain font always uses the directory at offset 0.
     */
    private void readTtcTable(String fontName) {
        if (isTtc()) {
            readTtcFaces();
            long offsetLong = ttcNameIndex.get_Item(fontName);
            if (!readTableDirectory((int) (offsetLong & 0xFFFFFFFFL))) {
                throw new InvalidOperationException("The TTC font is invalid.");
            }
        } else if (!readTableDirectory(0)) {
            throw new InvalidOperationException("The file is not recognized as a TTF or TTC font.");
        }
    }

    /**
     * Replaces tableDirectory with the records found at offset num. When the header is not
     * recognized or lists no tables, it returns false and keeps the previous directory.
     */
    private boolean readTableDirectory(int num) {
        reader.getStream().setPosition(num);

        int tablesCount = readTableCount();
        if (tablesCount <= 0) {
            return false;
        }

        this.tableDirectory = new StringMap<Holder>();
        for (int i = 0; i < tablesCount; i++) {
            Holder entry = new Holder(this.reader);
            tableDirectory.addItem(entry.tag, entry);
        }
        return true;
    }

    private void readHead() {
        seekTable("head");

        head = new LayoutOptions(reader);
    }

    private void readHhea() {
        seekTable("hhea");

        hhea = new Rectangle2(reader);
    }

    private void readMaxp() {
        seekTable("maxp");

        maxp = new Angle360Function(reader);
    }

    /**
     * The table start is passed on because the string offsets inside the records are relative to
     * it.
     */
    private void readNameTable() {
        seekTable("name");

        readNameRecords((int) reader.getStream().getPosition());
    }

    private void readOs2() {
        seekTable("OS/2");

        os2 = new Os2Table(reader);
    }

    private void readHmtx() {
        // These checks enforce the call order, since the hmtx table is sized from both counts.
        if (this.hhea == null) {
            throw new InvalidOperationException("Need to read horizontal header first.");
        }
        if (maxp == null) {
            throw new InvalidOperationException("Need to read maximum profile first.");
        }

        seekTable("hmtx");

        hmtx = new HmtxTable(reader, hhea.numberOfHMetrics & 0xFFFF,
                maxp.numGlyphs & 0xFFFF);
    }

    private void readCmap() {
        seekTable("cmap");

        cmap = new CategoryFunction(reader);
    }

    /**
     * Assumes head, hhea, OS/2, hmtx, cmap and the name table are already parsed, as parseFont
     * arranges.
     */
    private FontInfo buildFontInfo() {
        FontInfo font = new FontInfo();
        font.setUnitsPerEm(head.unitsPerEm);
        font.setUnderlinePositionRaw(head.xMin);
        font.setUnderlineThicknessRaw(head.yMin);
        font.setXHeightRaw(head.xMax);
        font.setStyleFlags(head.yMax);

        Holder cffEntry = findTable("CFF ");
        if (cffEntry != null) {
            // CFF font detected
            font.setCffOutline(true);
            // Moves the reader to the CFF table, and the parse result is stored as flag B.
            reader.getStream().setPosition(cffEntry.offset);

            CffTable cffTable = new CffTable(reader);
            font.setFlagB(cffTable.parse());
        }

        // Check viability of metrics given by OS/2 table
        float scaleLowerBound = (font.getUnitsPerEm() / 1.8f);
        // A metric total is treated as plausible when it lies strictly between units per em
        // divided by 1.8 and multiplied by 1.8. At 2048 units per em the bounds are about 1137.8
        // and 3686.4. So winAscent 1854 plus winDescent 434, totalling 2288, lets the OS/2 values
        // be used.
        float scaleUpperBound = (font.getUnitsPerEm() * 1.8f);

        int typoAscDsc = (os2.typoAscender - os2.typoDescender);
        int winAscDsc = (os2.winAscent & 0xffff) + (os2.winDescent & 0xffff);
        boolean use_os2_metrics = (winAscDsc < scaleUpperBound) &&
                (winAscDsc > scaleLowerBound);

        font.readNames(nameTable);

        // Get default metrics from hhea table
        boolean usemac = (((os2.typoAscender == 0) && (os2.typoDescender == 0)) || !use_os2_metrics);
        // hhea values are used when both typo values are zero or the win metrics are implausible.
        // hhea's descender is negated so that the stored descender, like the unsigned winDescent,
        // is a positive distance.
        font.setAscender(usemac ?
                hhea.ascender : (os2.winAscent & 0xffff));
        font.setDescender(usemac ?
                -hhea.descender : (os2.winDescent & 0xffff));
        // The stored gap is the full line spacing rather than the table's lineGap. For hhea
        // ascender 1854, descender -434 and lineGap 67 it is 2355. Only a CFF font using OS/2
        // metrics takes win ascent plus win descent instead.
        font.setLineGap(usemac || !font.hasCff() ?
                hhea.ascender - hhea.descender + hhea.lineGap :
                (os2.winAscent & 0xffff) + (os2.winDescent & 0xffff));

        // Fall back to the head table bounds when the OS/2 metrics are inconsistent.
        boolean need_default_metrics = (typoAscDsc > scaleUpperBound
                || typoAscDsc < scaleLowerBound);
        // The head bounding box supplies ascender, descender and spacing, and also replaces units
        // per em, when four conditions hold. These are: OS/2 win metrics implausible, typo height
        // out of range, typoDescender positive, and spacing zero or out of range. A positive hhea
        // descender alone also switches to the head bounds but keeps units per em.
        if ((os2.typoDescender > 0) && !use_os2_metrics && need_default_metrics &&
                ((font.getLineGap() == 0) || font.getLineGap() > scaleUpperBound ||
                        font.getLineGap() < scaleLowerBound)) {
            font.setAscender(head.yMax);
            font.setDescender(-head.yMin);
            font.setLineGap(font.getAscender() + font.getDescender());
            font.setUnitsPerEm(font.getLineGap());
        } else if (hhea.descender > 0) {
            font.setAscender(head.yMax);
            font.setDescender(-head.yMin);
            font.setLineGap(font.getAscender() + font.getDescender());
        }

        // Converts the caret slope to degrees and negates it: run 0 with rise 1 gives 0, and run 1
        // with rise 1 gives -45. This angle is the value setScale stores.
        float angle = (float) (-(MathHelper.atan2(hhea.caretSlopeRun, hhea.caretSlopeRise) *
                180.0 / Math.PI));
        font.setScale(angle);
        font.setItalicAngle(os2.italicAngle);
        font.setCapHeight(os2.capHeight);
        font.setXHeight(os2.xHeight);

        font.setSpareMetric(os2.spareMetric);

        font.setUnderlinePosition(os2.underlinePosition);
        font.setUnderlineThickness(os2.underlineThickness);

        short flags;
        // A version 0 OS/2 table takes the style from head, and any later version takes it from
        // OS/2.
        if ((os2.version & 0xffff) == 0) {
            flags = head.getStyle();
        } else {
            flags = os2.getStyle();
        }
        font.setFlagsShort(flags);

        font.setRawData(os2.rawData);
        font.setRawData(os2.secondaryRawData);

        String family = font.getSubfamilyName();
        // Both tests can match, so a Bold Italic subfamily gives 3. The bits are added to the
        // current weight class, which is 0 for a new FontInfo.
        if (CommonUtils.contains(family, "Bold", true))
            font.setWeightClass(font.getWeightClass() | 1);
        if (CommonUtils.contains(family, "Italic", true))
            font.setWeightClass(font.getWeightClass() | 2);

        font.setMaxAdvance(os2.maxAdvance);
        font.setMinAdvance(os2.minAdvance);

        // This encoding, built from cmap and hmtx, supplies the glyph widths that FontInfo's
        // measuring methods sum.
        font.setEncoding(cmap.createEncoding(hmtx));

        font.setOutlineData(cmap);

        // The flag is true only when the value-4 bit of selectionFlags is set and the value-8 bit
        // is clear. So 0x24 gives true and 0x0C gives false.
        boolean bflag = (((os2.selectionFlags & 0xffff) & 4) != 0) && (((os2.selectionFlags & 0xffff) & 8) == 0);
        font.setFlagC(bflag);

        return font;
    }

    private void seekTable(String name) {
        Holder entry = getTable(name);
        reader.getStream().setPosition(entry.offset);
    }

    /**
     * Unlike findTable, which returns null for an absent tag, this throws an error that names the
     * missing table.
     */
    public Holder getTable(String name) {
        Holder entry = findTable(name);
        if (entry == null) {
            throw new InvalidOperationException(
                    StringFormatter.format("Cannot find table '{0}' in the font file.", new Object[]{name}));
        }
        return entry;
    }

    public Holder findTable(String name) {
        Holder[] entries = new Holder[1];
        // tryGetValue fills the one-element array, which stays null when the tag is missing.
        tableDirectory.tryGetValue(name, entries);
        return entries[0];
    }

    /**
     * Writes the header and one record per present table, then returns where table data may start.
     * That is the current position plus 16 bytes per record, so a nine-table font written from
     * offset 0 starts its data at 12 + 9 * 16 = 156. Records carry whatever offsets and lengths
     * their entries hold at that moment.
     */
    private int writeTableDirectory(boolean isfull) {
        // Write the table directory header
        writer.writeInt32(0x00010000);

        LinkedList<Holder> tables = new LinkedList<Holder>();
        collectTables(requiredTables, tables);
        if (isfull) {
            collectTables(optionalTables, tables);
        }
        writer.writeUInt16(tables.size());

        // For 13 tables the lookup gives 3, so searchRange is 128 and rangeShift is 13 * 16 - 128
        // = 80.
        int log2 = log2Table[tables.size()];

        int searchRange = (1 << log2) * 16;
        writer.writeUInt16(searchRange);
        writer.writeUInt16(log2);
        int rangeShift = (tables.size() * 16) - searchRange;
        writer.writeUInt16(rangeShift);

        int i = (int) writer.getStream().getPosition() + tables.size() * 16;
        for (Holder table : tables) {
            table.write(writer);
        }

        return i;
    }

    /**
     * Tags absent from the source are skipped, so the directory lists only tables that exist.
     */
    private void collectTables(String[] tableNames, List<Holder> tables) {
        for (String name : tableNames) {
            Holder entry = findTable(name);
            if (entry != null) {
                tables.add(entry);
            }
        }
    }

    /**
     * Each table gets its new output offset as it is written. copyComputedTable throws for an
     * absent tag, while copyRawTable skips it.
     */
    private void writeTables(boolean iscomplete) {
        copyRawTable("head");
        copyComputedTable("hhea", hhea.serialize());
        copyComputedTable("maxp", maxp.serialize());
        copyComputedTable("hmtx", hmtxData);
        copyRawTable("fpgm");
        copyRawTable("prep");
        copyRawTable("cvt ");
        copyComputedTable("loca", locaData);
        copyComputedTable("glyf", glyfData);

        if (iscomplete) {
            copyRawTable("OS/2");
            copyRawTable("name");
            copyComputedTable("cmap", cmap.serialize());
            copyComputedTable("post", post.serialize());
        }
    }

    /**
     * The buffer is written only up to the stream length. The entry's offset, checksum and length
     * then describe these new bytes, and the padding added afterwards is not counted in the
     * length.
     */
    private void copyComputedTable(String tag, ByteStream stream) {
        Holder entry = getTable(tag);

        entry.offset = (int) writer.getStream().getPosition();

        writer.write(stream.getBuffer(), 0, (int) stream.getLength());

        entry.checkSum = Holder.calculateChecksum(stream.getBuffer(), 0, (int) stream.getLength());
        entry.length = (int) stream.getLength();
        padTable();
    }

    private void copyRawTable(String tag) {
        Holder table = findTable(tag);
        if (table == null) {
            return;
        }

        // The source is read at the old offset before the entry is moved to its output position,
        // so these steps cannot be reordered. The length and checksum stay as read from the
        // source.
        reader.getStream().setPosition(table.offset);

        byte[] data = reader.readBytes(table.length);

        table.offset = (int) writer.getStream().getPosition();
        writer.write(data, 0, data.length);

        padTable();
    }

    private void padTable() {
        // Pads the output to a multiple of 4 bytes so the next table starts aligned.
        CommonUtils.alignPosition(writer.getStream(), 4);
    }

    /**
     * A collection is recognized by the ttcf tag and header version 1 or 2, and only then are
     * ttcCount and ttcOffsets filled. A negative count is treated as 0.
     */
    private boolean isTtc() {
        reader.getStream().setPosition(0L);
        String tag = StringFormatter.newString(this.reader.readChars(4));
        if (!"ttcf".equals(tag)) {
            return false;
        }
        int version = reader.readInt32();
        if ((version != 0x00010000) && (version != 0x00020000)) {
            return false;
        }
        ttcCount = reader.readInt32();
        if (ttcCount < 0) {
            ttcCount = 0;
        }
        // Grow the offset array as entries are actually read from the stream.
        long[] offsets = new long[Math.min(ttcCount, 64)];

        for (int i = 0; i < ttcCount; i++) {
            // The array starts with at most 64 slots and doubles, capped at ttcCount. For 100
            // subfonts it grows from 64 to 100 slots when index 64 is reached.
            if (i == offsets.length) {
                offsets = Arrays.copyOf(offsets, (int) Math.min(offsets.length * 2L, (long) ttcCount));
            }
            offsets[i] = reader.readUInt32();
        }
        ttcOffsets = offsets;

        /* skip DSIG entries, not needed here */
        if (0x00020000 == version) {
            reader.readUInt32();
            reader.readUInt32();
            reader.readUInt32();
        }

        return true;
    }

    /**
     * For each subfont, scans the directory records. When it finds a name table it parses it into
     * nameTable, maps each full name (id 4) to the subfont's offset for readTtcTable, and collects
     * the faces. It throws when the header listed no subfonts or a subfont header is unreadable.
     */
    private BitOrFunction[] readTtcFaces() {
        if (ttcCount <= 0) {
            throw new InvalidOperationException("Can't read TTC entry.");
        }
        List<BitOrFunction> faces = new LinkedList<BitOrFunction>();
        // Read directory of each subfont and store table locations
        for (int i = 0; i < ttcCount; i++) {
            reader.getStream().setPosition(ttcOffsets[i]);

            int tabcount = readTableCount();
            if (tabcount <= 0) {
                throw new InvalidOperationException("Can't read TTC entry.");
            }

            for (int t = 0; t < tabcount; t++) {
                Holder entry = new Holder(reader);
                if ("name".equals(entry.tag)) {
                    int pos = entry.offset;
                    reader.getStream().setPosition(pos);
                    readNameRecords(pos);
                    for (String name : nameTable.getAllNames(4)) {
                        ttcNameIndex.set_Item(name, this.ttcOffsets[i]);
                    }
                    BitOrFunction[] list = this.nameTable.getFaces();
                    if (null != list) {
                        faces.addAll(Arrays.asList(list));
                    }
                }
            }
        }
        final BitOrFunction[] ret = new BitOrFunction[faces.size()];
        faces.toArray(ret);
        return ret;
    }

    /**
     * pos is the start of the name table, and the stream must already be there. Only format 0 is
     * accepted. Each 12-byte record's string is read from pos + stringOffset + nameOffset, then
     * the stream returns to the saved record position so the next record is read in turn.
     */
    private void readNameRecords(int pos) {
        // Read name table header
        int format = reader.readInt16() & 0xFFFF;
        if (format != 0) {
            throw new InvalidOperationException("Unsupported Name table format.");
        }

        int recordsCount = reader.readInt16();
        int stringOffset = reader.readInt16();
        nameTable = new Atan2Function();

        for (int i = 0; i < (recordsCount & 0xFFFF); i++) {
            int platformId = reader.readInt16() & 0xFFFF;
            int encodingId = reader.readInt16() & 0xFFFF;
            int languageId = reader.readInt16() & 0xFFFF;
            int nameId = reader.readInt16() & 0xFFFF;
            int nameLen = reader.readInt16() & 0xFFFF;
            int nameOffset = reader.readInt16() & 0xFFFF;

            // Records on other platforms, and Macintosh encodings not listed below, keep a null
            // encoding and are skipped.
            TextEncoding encoding = null;
            switch (platformId) {
                case 0: // Unicode
                    encoding = TextEncoding.getBigEndianUnicode();
                    break;

                case 1: // Macintosh
                    switch (encodingId) {
                        case 2:
                            encoding = TextEncoding.getByName("big5");
                            break;
                        case 0:
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 20:
                        case 25:
                            encoding = TextEncoding.getByCodePage(1252);
                            break;
                    }
                    break;

                case 3: // Windows
                    switch (encodingId) {
                        case 4:
                            encoding = TextEncoding.getByName("big5");
                            break;
                        case 0:
                        case 1:
                        case 10:
                            encoding = TextEncoding.getBigEndianUnicode();
                            break;
                        default:
                            encoding = TextEncoding.getByName("utf-16be");
                            break;
                    }
                    break;
            }

            if (encoding != null) {
                // Get offset of string
                int ofs = (int) reader.getStream().getPosition();

                // Read string
                reader.getStream().setPosition(pos + (stringOffset & 0xFFFF) + nameOffset);
                byte[] buf = reader.readBytes(nameLen);

                // Process raw data
                String value;
                // Zero bytes are removed before decoding, so the bytes A4 00 40 become the two
                // bytes A4 40.
                if ("big5".equals(encoding.getName())) {
                    // Drop zero bytes before decoding Big5
                    byte[] newbuf = new byte[buf.length];

                    int size = 0;
                    for (byte b : buf) {
                        if (b != 0) {
                            newbuf[size++] = b;
                        }
                    }

                    value = encoding.decode(newbuf, 0, size);
                } else {
                    value = encoding.decode(buf);
                }

                // The first value for a given name id and language wins, and later records with
                // the same pair are ignored.
                if (nameTable.getLocalizedName(nameId, languageId) == null) {
                    nameTable.setLocalizedName(nameId, languageId, value);
                }

                // Seek back to remember stream position
                reader.getStream().setPosition(ofs);
            }
        }
    }

    /**
     * The first directory pass only reserves space and yields the data start. writeTables then
     * sets each entry's real offset and length, and the second pass overwrites the directory at
     * offset 0 with them.
     */
    private void writeFont(boolean isfull, ColorProfile dstStream) {
        writer = new FontDataWriter(dstStream);

        // We have to write a temporary table directory first and write
        // it again after we know the offsets.
        int startOfs = writeTableDirectory(isfull);

        // Copy the tables to subfont
        writer.getStream().setPosition(startOfs);
        writeTables(isfull);

        // Write output directory again
        writer.getStream().setPosition(0L);
        writeTableDirectory(isfull);
    }


    /**
     * Copies only the CFF table's bytes from the source into dstStream. The font must have been
     * flagged as CFF when parsed, and the selected face's directory must contain the table.
     */
    public void writeCffTable(FontInfo enumerable, ColorProfile dstStream) {
        if (enumerable == null) {
            throw new ArgumentNullException("font");
        }
        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }
        if (!enumerable.hasCff()) {
            throw new InvalidOperationException("OpenType font with CFF table is required.");
        }

        ColorProfile srcStream = enumerable.getSource().openStream();
        try {
            reader = new FontDataReader(srcStream);
            readTtcTable(enumerable.getFullName());

            Holder cffEntry = findTable("CFF ");
            if (cffEntry == null) {
                throw new InvalidOperationException("There is no CFF table in font file.");
            }

            reader.getStream().setPosition(cffEntry.offset);

            byte[] bytes = new byte[cffEntry.length];
            reader.getStream().read(bytes, 0, bytes.length);

            dstStream.write(bytes, 0, bytes.length);
        } finally {
            if (srcStream != null) {
                srcStream.dispose();
            }
        }
    }
}
