/*
 * Decodes a WOFF2-style font's table directory and rebuilds ordinary glyf and loca table bytes
 * from their transformed form. readTableRecord parses each directory entry, checkDecompressedSize
 * checks that the entries exactly fill the decompressed buffer, and readTableEntry then walks that
 * buffer with a shared offset. readTableEntry copies plain tables and passes a transformed glyf to
 * readGlyphs, which uses SfntReader to locate the glyf substreams and decode every glyph. The
 * decoded glyphs and the loca/hmtx positions are kept in transformState between the two phases.
 * writeTransformedTables runs after all entries are read and re-encodes the glyphs into glyf and
 * loca data with their lengths and checksums.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncOperationScheduler;

import java.io.IOException;
import java.io.InputStream;

abstract class GlyfTransformer {
    /**
     * Nothing in this class assigns transformState, so the concrete object must receive a fresh
     * TransformContext before readTableEntry runs. It is the only state shared between the reading
     * phase and writeTransformedTables.
     */
    protected TransformContext transformState;
    private static final String incorrectBboxFlagMessage = "Incorrect bbox flag for glyph #{0}";
    private static final String transformedLocaLengthMessage = "Transformed length for loca table must be zero, but actually this length is {0}";
    private static final String originalLocaLengthMessage = StringExtensions.concat(new String[]{"Incorrect original length for loca table. Calculated value is {0} bytes,",
            " when actual length is {1} bytes"});
    /**
     * Formatted with the tag that was found transformed first and the missing tag second, so
     * writeTransformedTables uses the same text for both directions: glyf without loca, and loca
     * without glyf.
     */
    private static final String transformedVersionMessage = StringExtensions.concat(new String[]{"Transformed version for '{0}' table was found, but at the same time ",
            "transformed version for  '{1}' table was not found"});
    /**
     * A tag's position in this set is the switch selector in readTableEntry: glyf gives 0, loca 1
     * and hmtx 2. Any other tag lands in the default branch, so reordering these names would send
     * tables to the wrong handler.
     */
    private static final AttributeNameSet transformableTables = new AttributeNameSet(TableTags.glyfTag, TableTags.locaTag, TableTags.hmtxTag);

    /**
     * Copies the fixed-size file header field by field. The reads must stay in this order because
     * each one consumes the next bytes of the big-endian stream: 4, 4, 2, 2, 4, 4, 2, 2 and then
     * five 4-byte fields, 44 bytes in all. The first value read is stored as the flavor, so the
     * reader must already sit on that field.
     */
    public static void writeGlyfHeader(BigEndianReader reader, HeaderWriter writer) {
        writer.setFlavor(reader.readUInt32());
        writer.setLength(reader.readUInt32());
        // The table count and both version numbers are 16-bit fields in the stream but are widened
        // through toUInt32 before they reach the writer, which takes wider values.
        writer.setNumTables(ValueConverter.toUInt32(Integer.valueOf(reader.readUInt16()), 8));
        writer.setReserved(reader.readUInt16());
        writer.setTotalSfntSize(reader.readUInt32());
        writer.setTotalCompressedSize(reader.readUInt32());
        writer.setMajorVersion(ValueConverter.toUInt32(Integer.valueOf(reader.readUInt16()), 8));
        writer.setMinorVersion(ValueConverter.toUInt32(Integer.valueOf(reader.readUInt16()), 8));
        writer.setMetaOffset(reader.readUInt32());
        writer.setMetaLength(reader.readUInt32());
        writer.setMetaOrigLength(reader.readUInt32());
        writer.setPrivOffset(reader.readUInt32());
        writer.setPrivLength(reader.readUInt32());
    }

    /**
     * Parses one directory entry: a flag byte, an optional 4-byte tag, then the original length
     * and, for transformed tables, a transform length, both as variable-length base-128 numbers.
     * The order of steps matters, because assignTableTag needs the flags to find the tag index and
     * isTransformed needs both the flags and the tag.
     */
    protected TableRecord readTableRecord(BigEndianReader reader) {
        TableRecord record = new TableRecord();
        record.setFlags(reader.readFlags());
        assignTableTag(reader, record);
        // A one-element array that serves as the out-parameter for readBase128, which resets it to
        // 0 before decoding.
        long[] value = {0L};
        // readBase128 returns false on a leading 0x80 byte, on a value that overflows 32 bits, or
        // when five bytes pass without a terminator. The inverted result makes flag true exactly
        // when the length could not be read.
        boolean flag = !readBase128(reader, value);
        long originalLength = value[0];
        if (flag) {
            throw new FontStreamException(StringExtensions.format("Original length field is absent for table '{0}'",
                    new Object[]{record.getTag()}));
        }
        record.setOriginalLength(originalLength);
        // Only transformed tables carry a second length. For a plain table nothing more is read,
        // and the transform length keeps its default of 0.
        if (record.isTransformed()) {
            value[0] = originalLength;
            flag = !readBase128(reader, value);
            long transformLength = value[0];
            if (flag) {
                throw new FontStreamException(StringExtensions.format("Transform length field is absent for table '{0}'",
                        new Object[]{record.getTag()}));
            }
            record.setTransformLength(transformLength);
        }
        return record;
    }

    /**
     * Builds the entry for the table whose bytes start at offset[0] in the decompressed buffer,
     * then advances offset[0] past those bytes so the next call starts on the following table.
     * Records must therefore be passed in directory order. recordIndex is the record's position in
     * the records array that writeTransformedTables later receives.
     */
    protected FontTableSet.TableEntry readTableEntry(byte[] buffer, TableRecord record, int recordIndex, int[] offset) {
        FontTableSet.TableEntry entry = new FontTableSet.TableEntry();
        entry.tag = record.getTag();
        // The buffer holds the transform length's worth of bytes for a transformed table and the
        // original length's worth otherwise. For example, a transformed loca with transform length
        // 0 takes no buffer space at all.
        long dataLength = record.isTransformed() ? record.getTransformLength() : record.getOriginalLength();
        // Rejects an offset outside [0, buffer.length] and a table longer than what remains. The
        // comparison is done in long arithmetic so a huge declared length cannot wrap: with a
        // 1000-byte buffer, offset 900 and length 150, the check fails because 150 is greater than
        // 100.
        if (offset[0] < 0 || offset[0] > buffer.length || dataLength < 0L || dataLength > (long) buffer.length - offset[0]) {
            throw new FontStreamException(StringExtensions.format("Length of table '{0}' exceeds the size of decompressed buffer",
                    new Object[]{record.getTag()}));
        }
        // A plain table is copied out verbatim and gets its own length and checksum here, so
        // writeTransformedTables never has to touch it.
        if (!record.isTransformed()) {
            entry.data = new byte[(int) record.getOriginalLength()];
            Array.copy(Array.wrap(buffer), offset[0], Array.wrap(entry.data), 0L,
                    ValueConverter.toUInt64(Long.valueOf(record.getOriginalLength()), 10));
            entry.length = ValueConverter.toUInt32(entry.data.length, 9);
            entry.checksum = TableChecksum.calculate(entry.data);
            // Moves the shared offset by the original length, which for a plain table is the
            // number of bytes it occupies in the buffer.
            offset[0] += ValueConverter.toInt32(record.getOriginalLength(), 10);
        } else {
            // A transformed entry keeps only its tag at this point. glyf and loca receive their
            // data later in writeTransformedTables, and any other transformed table falls to the
            // default branch and is left without data.
            switch (transformableTables.indexOf(record.getTag())) {
                case 0:
                    // Decodes every glyph now and stores the list in the shared state. A non-null
                    // list is what later tells writeTransformedTables that glyf was transformed.
                    transformState.glyphs = readGlyphs(record, buffer, offset[0], entry);
                    break;
                case 1:
                    // A transformed loca is rebuilt entirely from the glyphs, so it must not
                    // occupy any bytes in the buffer. Any nonzero transform length is rejected.
                    if (ValueConverter.toUInt32(Long.valueOf(record.getTransformLength()), 10) != 0L) {
                        throw new FontStreamException(StringExtensions.format("Transformed length for loca table must be zero, but actually this length is {0}",
                                new Object[]{ValueConverter.box(Long.valueOf(record.getTransformLength()))}));
                    }
                    // Storing the record's index lets writeTransformedTables read loca's original
                    // length from the records array. This only works if recordIndex matches that
                    // array's order.
                    transformState.locaIndex = recordIndex;
                    break;
                case 2:
                    // The hmtx position and buffer offset are remembered, but
                    // writeTransformedTables rejects any transformed hmtx after its glyph checks
                    // have run.
                    transformState.hmtxIndex = recordIndex;
                    transformState.hmtxOffset = offset[0];
                    break;
                default:
                    break;
            }
            // Advances by the transform length, which is 0 for a valid transformed loca, so the
            // next table starts where loca would have.
            offset[0] += ValueConverter.toInt32(record.getTransformLength(), 10);
        }
        return entry;
    }

    /**
     * Requires the decompressed buffer to hold exactly the stored bytes of every table, no more
     * and no less. For example, a 1200-byte plain table, a 3000-byte transformed glyf and a
     * transformed loca of length 0 need a 4200-byte buffer. Running this before readTableEntry
     * catches trailing or missing bytes that the per-table bounds check would not notice.
     */
    protected void checkDecompressedSize(TableRecord[] records, long bufferSize) {
        long requiredSize = 0L;
        for (TableRecord record : records) {
            // Each record contributes the same length readTableEntry uses to advance: the
            // transform length for transformed tables and the original length otherwise.
            requiredSize = ValueConverter.toUInt32(ValueConverter.toUInt32(requiredSize, 10)
                    + ValueConverter.toUInt32(!record.isTransformed() ? record.getOriginalLength() : record.getTransformLength(), 10),
                    10);
        }
        // Both sides are compared as 32-bit unsigned values, and the message reports the buffer
        // size first and the required size second.
        if (ValueConverter.toUInt32(Long.valueOf(requiredSize), 10) != ValueConverter.toUInt32(Long.valueOf(bufferSize), 10)) {
            throw new FontStreamException(StringExtensions.format("Incorrect decompressed buffer. Size of buffer is {0}, when size required by font tables is {1}",
                    new Object[]{ValueConverter.box(Long.valueOf(bufferSize)), ValueConverter.box(Long.valueOf(requiredSize))}));
        }
    }

    /**
     * Decodes the transformed glyf table at buffer[offset..] into one Glyph per index. SfntReader
     * parses the table header and locates the substreams. The single ReadPosition, which the
     * cursor shares, holds a separate running cursor for each substream, so glyphs must be decoded
     * strictly in index order for each one to consume the right bytes.
     */
    protected GenericList<Glyph> readGlyphs(TableRecord transformRecord, byte[] buffer, int offset, FontTableSet.TableEntry entry) {
        SfntReader reader = new SfntReader(buffer, offset, ValueConverter.toInt32(transformRecord.getTransformLength(), 10));
        ReadPosition position = new ReadPosition();
        SfntReader.GlyphCursor cursor = new SfntReader.GlyphCursor(reader, position);
        GenericList<Glyph> glyphs = new GenericList<Glyph>();
        int i = 0;
        // getNumTables returns the first 16-bit header field after the version, which is used here
        // as the glyph count. The loop builds that many glyphs, and a count of zero gives an empty
        // list.
        int k = ValueConverter.toInt32(reader.getNumTables(), 8);
        while (i < k) {
            Glyph glyph;
            // Contour counts come from a fixed-width stream read by glyph index, so they need no
            // cursor. The sign of the count chooses between a simple glyph, a composite glyph and
            // an empty glyph.
            short numberOfContours = reader.readNumContours(i);
            if (numberOfContours > 0) {
                glyph = new SimpleGlyph(numberOfContours);
                readSimpleGlyph(reader, position, cursor, i, ValueConverter.tryCast(glyph, SimpleGlyph.class));
            } else if (numberOfContours < 0) {
                glyph = new CompositeGlyph(numberOfContours);
                readCompositeGlyph(reader, position, cursor, i, ValueConverter.tryCast(glyph, CompositeGlyph.class));
            } else {
                // An empty glyph has no outline to bound, so a set bounding-box bit for it is
                // treated as corrupt input rather than being consumed.
                if (reader.hasBboxFlag(i)) {
                    throw new FontStreamException(StringExtensions.format("Incorrect bbox flag for glyph #{0}",
                            new Object[]{ValueConverter.box(Integer.valueOf(i))}));
                }
                // An empty glyph is stored as a SimpleGlyph with 0 contours and no points or box.
                // writeGlyfStreams recognises it and writes zero bytes for it.
                glyph = new SimpleGlyph(numberOfContours);
            }
            glyphs.addItem(glyph);
            i = i + 1;
        }
        // getSearchRange returns the header's second 16-bit field, which is kept as the loca index
        // format (0 for short entries, 1 for long entries). writeTransformedTables validates it
        // before any output is built.
        transformState.indexFormat = reader.getSearchRange();
        return glyphs;
    }

    /**
     * Reads, in order, each contour's point count from the points stream, one flag byte plus its
     * coordinate bytes per point, the instructions, and finally the bounding box. Each later step
     * depends on cursor positions that the earlier steps have advanced.
     */
    protected void readSimpleGlyph(SfntReader reader, ReadPosition position, final SfntReader.GlyphCursor cursor, int glyphIndex, SimpleGlyph glyph) {
        glyph.endPtsOfContours = new int[glyph.numberOfContours];
        int totalPoints = 0;
        int i = 0;
        while (i < glyph.numberOfContours) {
            // The anonymous ByteReader adapts the cursor's points stream to
            // read255UShortFromSource, so each contour's point count may take 1 to 3 bytes.
            int pointsInContour = read255UShortFromSource(new ByteReader() {
                @Override
                public byte readByte() {
                    return cursor.readNextPointsByte();
                }
            });
            // Adds pointsInContour to totalPoints one unit at a time; the net effect is a plain
            // sum of all contour sizes so far.
            int m = 0;
            while (m < ValueConverter.toUInt16(Integer.valueOf(pointsInContour), 8)) {
                totalPoints = totalPoints + 1;
                m = m + 1;
            }
            // Stores the index of the contour's last point. For example, contours of 3 and 4
            // points give end indices 2 and 6.
            glyph.endPtsOfContours[i] = ValueConverter.toUInt16(Integer.valueOf(totalPoints - 1), 9);
            i = i + 1;
        }
        // The array is sized to the total point count, and each slot is filled by readGlyphPoints
        // at its own index.
        glyph.points = new GlyphPoint[totalPoints];
        int i2 = 0;
        while (i2 < totalPoints) {
            // Flag bytes come from the flag stream, one per point. Each flag decides how many
            // glyph-stream bytes readGlyphPoints consumes for that point.
            readGlyphPoints(reader, position, glyph, i2, reader.readNextFlagByte(position));
            i2 = i2 + 1;
        }
        // Must run after all points are decoded, because the instruction length sits in the glyph
        // stream right after this glyph's coordinate bytes.
        readGlyphInstructions(glyph, cursor);
        // A set bit means an explicit box follows in the bbox stream, and reading it advances
        // bboxPos by 8 bytes. Otherwise the box is computed from the decoded point deltas.
        if (reader.hasBboxFlag(glyphIndex)) {
            glyph.bbox = reader.readBoundingBox(position);
        } else {
            glyph.bbox = computeBoundingBox(glyph);
        }
    }

    /**
     * Reads component records from the composite stream until one lacks the more-components flag
     * 0x20, copying each component's argument bytes without interpreting them. After the
     * components come optional instructions and then a bounding box, which composite glyphs must
     * always carry.
     */
    protected void readCompositeGlyph(SfntReader reader, ReadPosition position, SfntReader.GlyphCursor cursor, int glyphIndex, CompositeGlyph glyph) {
        boolean hasInstructions = false;
        int flags;
        do {
            flags = reader.readNextCompositeUInt16(position);
            // The two bytes of the component's glyph index are always present. The size of the
            // arguments and of any transform is added from the flag bits below.
            int argumentLength = 2;
            // Flag bit 0x1 means the two arguments are 16-bit values (4 bytes); otherwise they are
            // 8-bit values (2 bytes).
            if ((ValueConverter.toInt32(Integer.valueOf(flags), 8) & ValueConverter.toInt32(Integer.valueOf(1), 8)) != 0) {
                argumentLength += 4;
            } else {
                argumentLength += 2;
            }
            // Transform size: 0x8 adds a single 2-byte scale, 0x40 adds separate x and y scales (4
            // bytes), and 0x80 adds a 2x2 matrix (8 bytes). They are tested in that priority, so
            // only one applies. For example, flags 0x0081 give 2 + 4 + 8 = 14 argument bytes.
            if ((ValueConverter.toInt32(Integer.valueOf(flags), 8) & ValueConverter.toInt32(Integer.valueOf(8), 8)) != 0) {
                argumentLength += 2;
            } else if ((ValueConverter.toInt32(Integer.valueOf(flags), 8) & ValueConverter.toInt32(Integer.valueOf(64), 8)) != 0) {
                argumentLength += 4;
            } else if ((ValueConverter.toInt32(Integer.valueOf(flags), 8) & ValueConverter.toInt32(Integer.valueOf(128), 8)) != 0) {
                argumentLength += 8;
            }
            CompositeComponent component = new CompositeComponent();
            component.flags = flags;
            component.arguments = reader.readCompositeBytes(position, argumentLength);
            glyph.components.addItem(component);
            // Flag 0x100 on any component means instructions follow after the last component.
            if (!hasInstructions && (ValueConverter.toInt32(Integer.valueOf(flags), 8) & ValueConverter.toInt32(Integer.valueOf(256), 8)) != 0) {
                hasInstructions = true;
            }
        } while ((ValueConverter.toInt32(Integer.valueOf(flags), 8) & ValueConverter.toInt32(Integer.valueOf(32), 8)) != 0);
        // Instructions are read once, after all components, with their length taken from the glyph
        // stream.
        if (hasInstructions) {
            readGlyphInstructions(glyph, cursor);
        }
        // A composite has no points to compute a box from, so a clear bounding-box bit is
        // rejected.
        if (!reader.hasBboxFlag(glyphIndex)) {
            throw new FontStreamException(StringExtensions.format("Incorrect bbox flag for glyph #{0}",
                    new Object[]{ValueConverter.box(Integer.valueOf(glyphIndex))}));
        }
        glyph.bbox = reader.readBoundingBox(position);
    }

    // Decodes the coordinate deltas of one point from its triplet-encoding flag.
    protected void readGlyphPoints(SfntReader reader, ReadPosition position, SimpleGlyph glyph, int index, byte flagByte) {
        // The deltas are relative to the previous point, which is what computeBoundingBox and
        // writeSimpleGlyph assume. Each case takes its payload from the glyph stream through
        // readGlyphBytes, which advances position.glyphPos by the bytes read.
        short deltaX;
        short deltaY;
        // A clear high bit marks an on-curve point. This bit is kept apart from the encoding
        // number.
        boolean onCurve = (ValueConverter.toInt32(Byte.valueOf(flagByte), 6) & 0x80) == 0;
        // The remaining seven bits select one of 128 encodings, numbered 0 to 127.
        int flags = ValueConverter.toInt32(flagByte, 6) & ValueConverter.toInt32((byte) 127, 6);
        switch (flags) {
            // Cases 0 to 9 move only along Y: deltaY = 256 * (flags / 2) + b, negative for even
            // flags and positive for odd ones. For example, flags 5 with b = 10 gives +522, and
            // flags 4 with the same byte gives -522.
            case 0:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(-ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 1:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6);
                break;
            case 2:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(256 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 3:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(256 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 4:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(512 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 5:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(512 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 6:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(768 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 7:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(768 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 8:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1024 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 9:
                deltaX = 0;
                deltaY = ValueConverter.toInt16(Integer.valueOf(1024 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            // Cases 10 to 19 mirror 0 to 9 on the X axis: deltaY is 0 and deltaX = 256 * ((flags -
            // 10) / 2) + b, negative for even flags. For example, flags 13 with b = 7 gives +263.
            case 10:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = 0;
                break;
            case 11:
                deltaX = ValueConverter.toInt16(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6);
                deltaY = 0;
                break;
            case 12:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(256 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = 0;
                break;
            case 13:
                deltaX = ValueConverter.toInt16(Integer.valueOf(256 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = 0;
                break;
            case 14:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(512 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = 0;
                break;
            case 15:
                deltaX = ValueConverter.toInt16(Integer.valueOf(512 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = 0;
                break;
            case 16:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(768 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = 0;
                break;
            case 17:
                deltaX = ValueConverter.toInt16(Integer.valueOf(768 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = 0;
                break;
            case 18:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1024 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = 0;
                break;
            case 19:
                deltaX = ValueConverter.toInt16(Integer.valueOf(1024 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = 0;
                break;
            // Cases 20 to 83 pack both deltas into one byte, the high nibble for X and the low
            // nibble for Y. With i = flags - 20, the X base is 1 + 16 * (i / 16) and the Y base is
            // 1 + 16 * ((i % 16) / 4); bit 0 of i makes X positive and bit 1 makes Y positive. For
            // example, flags 41 (i = 21) with byte 0x35 gives X = 17 + 3 = 20 and Y = -(17 + 5) =
            // -22.
            case 20:
                // nextByte, xByte and yByte are declared in this case and reused by cases 21 to
                // 83, which share the switch block's scope. Moving or deleting this case would
                // require moving the declarations too.
                byte nextByte = reader.readGlyphBytes(position, 1)[0];
                int xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                int yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + yByte)), 9);
                break;
            case 21:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + yByte)), 9);
                break;
            case 22:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + yByte), 9);
                break;
            case 23:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + yByte), 9);
                break;
            // Within a block of 16 cases the Y base climbs 1, 17, 33 and 49 every four cases. The
            // sign pattern inside each group of four is (-,-), (+,-), (-,+), (+,+).
            case 24:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(17 + yByte)), 9);
                break;
            case 25:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(17 + yByte)), 9);
                break;
            case 26:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(17 + yByte), 9);
                break;
            case 27:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(17 + yByte), 9);
                break;
            case 28:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(33 + yByte)), 9);
                break;
            case 29:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(33 + yByte)), 9);
                break;
            case 30:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(33 + yByte), 9);
                break;
            case 31:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(33 + yByte), 9);
                break;
            case 32:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(49 + yByte)), 9);
                break;
            case 33:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(49 + yByte)), 9);
                break;
            case 34:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(49 + yByte), 9);
                break;
            case 35:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(49 + yByte), 9);
                break;
            // From case 36 the X base rises to 17, and it rises again to 33 at case 52 and to 49
            // at case 68, while the Y base restarts its 1, 17, 33, 49 cycle.
            case 36:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(17 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + yByte)), 9);
                break;
            case 37:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(17 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + yByte)), 9);
                break;
            case 38:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(17 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + yByte), 9);
                break;
            case 39:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(17 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + yByte), 9);
                break;
            case 40:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(17 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(17 + yByte)), 9);
                break;
            case 41:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(17 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(17 + yByte)), 9);
                break;
            case 42:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(17 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(17 + yByte), 9);
                break;
            case 43:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(17 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(17 + yByte), 9);
                break;
            case 44:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(17 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(33 + yByte)), 9);
                break;
            case 45:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(17 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(33 + yByte)), 9);
                break;
            case 46:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(17 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(33 + yByte), 9);
                break;
            case 47:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(17 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(33 + yByte), 9);
                break;
            case 48:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(17 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(49 + yByte)), 9);
                break;
            case 49:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(17 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(49 + yByte)), 9);
                break;
            case 50:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(17 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(49 + yByte), 9);
                break;
            case 51:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(17 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(49 + yByte), 9);
                break;
            case 52:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(33 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + yByte)), 9);
                break;
            case 53:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(33 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + yByte)), 9);
                break;
            case 54:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(33 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + yByte), 9);
                break;
            case 55:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(33 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + yByte), 9);
                break;
            case 56:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(33 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(17 + yByte)), 9);
                break;
            case 57:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(33 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(17 + yByte)), 9);
                break;
            case 58:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(33 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(17 + yByte), 9);
                break;
            case 59:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(33 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(17 + yByte), 9);
                break;
            case 60:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(33 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(33 + yByte)), 9);
                break;
            case 61:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(33 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(33 + yByte)), 9);
                break;
            case 62:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(33 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(33 + yByte), 9);
                break;
            case 63:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(33 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(33 + yByte), 9);
                break;
            case 64:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(33 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(49 + yByte)), 9);
                break;
            case 65:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(33 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(49 + yByte)), 9);
                break;
            case 66:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(33 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(49 + yByte), 9);
                break;
            case 67:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(33 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(49 + yByte), 9);
                break;
            case 68:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(49 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + yByte)), 9);
                break;
            case 69:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(49 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + yByte)), 9);
                break;
            case 70:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(49 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + yByte), 9);
                break;
            case 71:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(49 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + yByte), 9);
                break;
            case 72:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(49 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(17 + yByte)), 9);
                break;
            case 73:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(49 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(17 + yByte)), 9);
                break;
            case 74:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(49 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(17 + yByte), 9);
                break;
            case 75:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(49 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(17 + yByte), 9);
                break;
            case 76:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(49 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(33 + yByte)), 9);
                break;
            case 77:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(49 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(33 + yByte)), 9);
                break;
            case 78:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(49 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(33 + yByte), 9);
                break;
            case 79:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(49 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(33 + yByte), 9);
                break;
            case 80:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(49 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(49 + yByte)), 9);
                break;
            case 81:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(49 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(49 + yByte)), 9);
                break;
            case 82:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(49 + xByte)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(49 + yByte), 9);
                break;
            case 83:
                nextByte = reader.readGlyphBytes(position, 1)[0];
                xByte = (ValueConverter.toInt32(nextByte, 6) & 240) >> 4;
                yByte = ValueConverter.toInt32(nextByte, 6) & 15;
                deltaX = ValueConverter.toInt16(Integer.valueOf(49 + xByte), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(49 + yByte), 9);
                break;
            // Cases 84 to 119 read two bytes, the first for X and the second for Y, because the
            // deltaX statement runs first; swapping the two lines would swap the coordinates. With
            // i = flags - 84, the X base is 1 + 256 * (i / 12) and the Y base is 1 + 256 * ((i %
            // 12) / 4), with the same sign bits as cases 20 to 83. For example, flags 101 with
            // bytes 3 and 4 gives X = 260 and Y = -261.
            case 84:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 85:
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 86:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 87:
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 88:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 89:
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 90:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 91:
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 92:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 93:
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 94:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 95:
                deltaX = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            // From case 96 the X base is 257, and from case 108 it is 513. The Y base cycles
            // through 1, 257 and 513 every four cases.
            case 96:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 97:
                deltaX = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 98:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 99:
                deltaX = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 100:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 101:
                deltaX = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 102:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 103:
                deltaX = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 104:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 105:
                deltaX = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 106:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 107:
                deltaX = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 108:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 109:
                deltaX = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 110:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 111:
                deltaX = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(1 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 112:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 113:
                deltaX = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 114:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 115:
                deltaX = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(257 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 116:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 117:
                deltaX = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                break;
            case 118:
                deltaX = ValueConverter.toInt16(Integer.valueOf(-(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6))), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            case 119:
                deltaX = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(513 + ValueConverter.toInt32(Byte.valueOf(reader.readGlyphBytes(position, 1)[0]), 6)), 9);
                break;
            // Cases 120 to 123 read three bytes: a 12-bit X from the first byte plus the high
            // nibble of the second, and a 12-bit Y from the low nibble of the second plus the
            // third. For example, 0x12 0x34 0x56 gives X = 291 and Y = 1110. Case 120 negates both
            // values, 121 only Y, 122 only X, and 123 neither.
            case 120:
                // nextBytes, firstByte, secondByte, thirdByte, xVal and yVal are declared here and
                // reused by cases 121 to 127.
                byte[] nextBytes = reader.readGlyphBytes(position, 3);
                int firstByte = ValueConverter.toInt32(nextBytes[0], 6);
                int secondByte = ValueConverter.toInt32(nextBytes[1], 6);
                int thirdByte = ValueConverter.toInt32(nextBytes[2], 6);
                // Because & binds tighter than |, this evaluates as (first << 8 | (second & 0xF0))
                // >> 4, which equals first << 4 | second >> 4.
                int xVal = (firstByte << 8 | secondByte & 0xf0) >> 4;
                int yVal = ((secondByte & 0xf) << 8) + thirdByte;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-xVal), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-yVal), 9);
                break;
            case 121:
                nextBytes = reader.readGlyphBytes(position, 3);
                firstByte = ValueConverter.toInt32(nextBytes[0], 6);
                secondByte = ValueConverter.toInt32(nextBytes[1], 6);
                thirdByte = ValueConverter.toInt32(nextBytes[2], 6);
                xVal = (firstByte << 8 | secondByte & 0xf0) >> 4;
                yVal = ((secondByte & 0xf) << 8) + thirdByte;
                deltaX = ValueConverter.toInt16(Integer.valueOf(xVal), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-yVal), 9);
                break;
            case 122:
                nextBytes = reader.readGlyphBytes(position, 3);
                firstByte = ValueConverter.toInt32(nextBytes[0], 6);
                secondByte = ValueConverter.toInt32(nextBytes[1], 6);
                thirdByte = ValueConverter.toInt32(nextBytes[2], 6);
                xVal = (firstByte << 8 | secondByte & 0xf0) >> 4;
                yVal = ((secondByte & 0xf) << 8) + thirdByte;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-xVal), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(yVal), 9);
                break;
            case 123:
                nextBytes = reader.readGlyphBytes(position, 3);
                firstByte = ValueConverter.toInt32(nextBytes[0], 6);
                secondByte = ValueConverter.toInt32(nextBytes[1], 6);
                thirdByte = ValueConverter.toInt32(nextBytes[2], 6);
                xVal = (firstByte << 8 | secondByte & 0xf0) >> 4;
                yVal = ((secondByte & 0xf) << 8) + thirdByte;
                deltaX = ValueConverter.toInt16(Integer.valueOf(xVal), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(yVal), 9);
                break;
            // Cases 124 to 127 read four bytes holding two full 16-bit magnitudes. For example,
            // 0x01 0x00 0x00 0xFF gives X = 256 and Y = 255, with signs following the same pattern
            // as cases 120 to 123.
            case 124:
                nextBytes = reader.readGlyphBytes(position, 4);
                firstByte = ValueConverter.toInt32(nextBytes[0], 6);
                secondByte = ValueConverter.toInt32(nextBytes[1], 6);
                thirdByte = ValueConverter.toInt32(nextBytes[2], 6);
                // fourthByte is declared here and reused by cases 125 to 127.
                int fourthByte = ValueConverter.toInt32(nextBytes[3], 6);
                xVal = firstByte << 8 | secondByte;
                yVal = thirdByte << 8 | fourthByte;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-xVal), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-yVal), 9);
                break;
            case 125:
                nextBytes = reader.readGlyphBytes(position, 4);
                firstByte = ValueConverter.toInt32(nextBytes[0], 6);
                secondByte = ValueConverter.toInt32(nextBytes[1], 6);
                thirdByte = ValueConverter.toInt32(nextBytes[2], 6);
                fourthByte = ValueConverter.toInt32(nextBytes[3], 6);
                xVal = firstByte << 8 | secondByte;
                yVal = thirdByte << 8 | fourthByte;
                deltaX = ValueConverter.toInt16(Integer.valueOf(xVal), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(-yVal), 9);
                break;
            case 126:
                nextBytes = reader.readGlyphBytes(position, 4);
                firstByte = ValueConverter.toInt32(nextBytes[0], 6);
                secondByte = ValueConverter.toInt32(nextBytes[1], 6);
                thirdByte = ValueConverter.toInt32(nextBytes[2], 6);
                fourthByte = ValueConverter.toInt32(nextBytes[3], 6);
                xVal = firstByte << 8 | secondByte;
                yVal = thirdByte << 8 | fourthByte;
                deltaX = ValueConverter.toInt16(Integer.valueOf(-xVal), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(yVal), 9);
                break;
            case 127:
                nextBytes = reader.readGlyphBytes(position, 4);
                firstByte = ValueConverter.toInt32(nextBytes[0], 6);
                secondByte = ValueConverter.toInt32(nextBytes[1], 6);
                thirdByte = ValueConverter.toInt32(nextBytes[2], 6);
                fourthByte = ValueConverter.toInt32(nextBytes[3], 6);
                xVal = firstByte << 8 | secondByte;
                yVal = thirdByte << 8 | fourthByte;
                deltaX = ValueConverter.toInt16(Integer.valueOf(xVal), 9);
                deltaY = ValueConverter.toInt16(Integer.valueOf(yVal), 9);
                break;
            // flags is masked to 0 to 127 and each of those values has its own case, so this
            // branch only keeps both deltas definitely assigned for the compiler.
            default:
                deltaX = 0;
                deltaY = 0;
                break;
        }
        // The on-curve flag is stored beside the deltas and later becomes the per-point flag byte
        // in writeSimpleGlyph.
        glyph.points[index] = new GlyphPoint(deltaX, deltaY, onCurve);
    }

    /**
     * Rebuilds absolute positions by summing the deltas in point order and tracks the extremes.
     * For example, deltas (10,0), (5,-20) and (-30,40) give points (10,0), (15,-20) and (-15,20),
     * so the box is (-15,-20) to (15,20). The start values are the short extremes, so a glyph with
     * no points yields minimum 32767 and maximum -32768.
     */
    protected BoundingBox computeBoundingBox(SimpleGlyph glyph) {
        short minX = 32767;
        short minY = 32767;
        short maxX = -32768;
        short maxY = -32768;
        short currentX = 0;
        short currentY = 0;
        for (GlyphPoint pt : glyph.points) {
            // A compound += on a short narrows implicitly, so a running sum beyond the short range
            // wraps around instead of raising an error.
            currentX += pt.deltaX;
            if (currentX < minX) {
                minX = currentX;
            }
            if (currentX > maxX) {
                maxX = currentX;
            }
            currentY += pt.deltaY;
            if (currentY < minY) {
                minY = currentY;
            }
            if (currentY > maxY) {
                maxY = currentY;
            }
        }
        return new BoundingBox(minX, minY, maxX, maxY);
    }

    /**
     * The second phase, run after every readTableEntry call. It validates what the transformed
     * glyf/loca pair left in transformState and replaces the glyf and loca entries in tableEntries
     * with rebuilt bytes, lengths and checksums. glyf and loca must be either both transformed or
     * both plain, and records must be the same array, in the same order, that supplied
     * recordIndex.
     */
    protected void writeTransformedTables(byte[] buffer, TableRecord[] records, GenericDictionary<String, FontTableSet.TableEntry> tableEntries) {
        if (transformState.glyphs != null) {
            // A decoded glyf without a transformed loca is rejected, because loca can only be
            // rebuilt together with glyf.
            if (transformState.locaIndex == -1) {
                throw new FontStreamException(StringExtensions.format(transformedVersionMessage, new Object[]{TableTags.glyfTag, TableTags.locaTag}));
            }
            // Only formats 0 and 1 are accepted, since writeLocaValue knows only halved short
            // entries and full-width entries.
            if (ValueConverter.toUInt16(Integer.valueOf(transformState.indexFormat), 8) != 0
                    && ValueConverter.toUInt16(Integer.valueOf(transformState.indexFormat), 8) != 1) {
                throw new FontStreamException(StringExtensions.format(StringExtensions.concat(new String[]{"Incorrect index format for font, {0} when acceptable",
                        " values are [0,1]"}), new Object[]{ValueConverter.box(Integer.valueOf(transformState.indexFormat))}));
            }
            // bytesPerEntry is the size the loca record declares for each entry, used only in the
            // length check that follows.
            int bytesPerEntry = ValueConverter.toUInt16(Integer.valueOf(transformState.indexFormat), 8) == 0 ? 2 : 4;
            // One loca entry per glyph plus a closing entry. For example, 3 glyphs in format 0
            // need (3 + 1) * 2 = 8 bytes, and in format 1 they need 16.
            int expectedOriginalLength = (transformState.glyphs.size() + 1) * bytesPerEntry;
            if (expectedOriginalLength != ValueConverter.toUInt32(Long.valueOf(records[transformState.locaIndex].getOriginalLength()), 10)) {
                throw new FontStreamException(StringExtensions.format(StringExtensions.concat(new String[]{"Original length for transformed 'loca' table must be {0}",
                        ", but acual value is {1}"}), new Object[]{ValueConverter.box(Integer.valueOf(expectedOriginalLength)),
                        ValueConverter.box(Long.valueOf(records[transformState.locaIndex].getOriginalLength()))}));
            }
            MemoryStream glyfStream = new MemoryStream();
            try {
                MemoryStream locaStream = new MemoryStream();
                try {
                    // writeGlyfStreams fills both streams in a single pass, because each loca
                    // value is the running glyf offset at that glyph.
                    writeGlyfStreams(glyfStream, locaStream, transformState, transformState.glyphs.size());
                    locaStream.close();
                    glyfStream.close();
                    // Both entries must already be in tableEntries under their tags.
                    // readTableEntry creates an entry for a transformed loca as well, leaving it
                    // without data until this point.
                    FontTableSet.TableEntry locaEntry = tableEntries.get_Item(TableTags.locaTag);
                    FontTableSet.TableEntry tableEntry = tableEntries.get_Item(TableTags.glyfTag);
                    // Each length and checksum is computed from the rebuilt bytes rather than from
                    // the record. For loca the earlier length check means both values agree.
                    locaEntry.data = locaStream.toArray();
                    locaEntry.length = ValueConverter.toUInt32(locaEntry.data.length, 9);
                    locaEntry.checksum = TableChecksum.calculate(locaEntry.data);
                    tableEntry.data = glyfStream.toArray();
                    tableEntry.length = ValueConverter.toUInt32(tableEntry.data.length, 9);
                    tableEntry.checksum = TableChecksum.calculate(tableEntry.data);
                } finally {
                    // The nested try/finally blocks dispose the loca stream and then the glyf
                    // stream, even when building or checksumming throws.
                    if (locaStream != null) {
                        locaStream.dispose();
                    }
                }
            } finally {
                if (glyfStream != null) {
                    glyfStream.dispose();
                }
            }
        } else if (transformState.locaIndex != -1) {
            // Reached when no transformed glyf was decoded but loca was marked transformed. The
            // arguments are swapped so the message names loca as found and glyf as missing.
            throw new FontStreamException(StringExtensions.format(transformedVersionMessage, new Object[]{TableTags.locaTag, TableTags.glyfTag}));
        }
        // Any transformed hmtx is rejected. The check runs after the glyf/loca handling, so glyph
        // errors are reported first.
        if (transformState.hmtxIndex != -1) {
            throw new FontStreamException(StringExtensions.concat(new String[]{"'hmtx' table presented in font in transformed version, which is not supported",
                    " by current version of Aspose.Font"}));
        }
    }

    /**
     * Reads the instruction count as a 255UInt16 from the glyph stream (1 to 3 bytes), then that
     * many bytes from the instruction stream at its own cursor. Both simple and composite glyphs
     * use it, and a count of zero leaves instructions null.
     */
    protected void readGlyphInstructions(Glyph glyph, final SfntReader.GlyphCursor cursor) {
        int instructionLength = read255UShortFromSource(new ByteReader() {
            @Override
            public byte readByte() {
                return cursor.readGlyphByte();
            }
        });
        glyph.instructionLength = instructionLength;
        if (ValueConverter.toUInt16(Integer.valueOf(instructionLength), 8) != 0) {
            // A nonzero count against an empty instruction stream is rejected before any seek into
            // that stream.
            if (cursor.getReader().isInstructionStreamEmpty()) {
                throw new FontStreamException("Attempt to read instructions when instruction stream is empty");
            }
            // readInstructionBytes advances instructionPos, so consecutive glyphs take consecutive
            // runs of the instruction stream.
            glyph.instructions = cursor.getReader()
                    .readInstructionBytes(cursor.getPosition(), ValueConverter.toInt32(Integer.valueOf(instructionLength), 8));
        }
    }

    // The low six flag bits index the known tags; 63 means the tag follows in the stream.
    protected void assignTableTag(BigEndianReader reader, TableRecord record) {
        // The case order must match the known-tag list, and getTagIndex masks with 63, so every
        // possible value has a case. Only the last branch consumes stream bytes, so for known tags
        // the next value the caller reads is the original length.
        switch ((int) record.getTagIndex()) {
            case 0:
                record.setTag("cmap");
                break;
            case 1:
                record.setTag("head");
                break;
            case 2:
                record.setTag("hhea");
                break;
            case 3:
                record.setTag("hmtx");
                break;
            case 4:
                record.setTag("maxp");
                break;
            case 5:
                record.setTag("name");
                break;
            case 6:
                record.setTag("OS/2");
                break;
            case 7:
                record.setTag("post");
                break;
            case 8:
                record.setTag("cvt ");
                break;
            case 9:
                record.setTag("fpgm");
                break;
            case 10:
                record.setTag("glyf");
                break;
            case 11:
                record.setTag("loca");
                break;
            case 12:
                record.setTag("prep");
                break;
            case 13:
                record.setTag("CFF ");
                break;
            case 14:
                record.setTag("VORG");
                break;
            case 15:
                record.setTag("EBDT");
                break;
            case 16:
                record.setTag("EBLC");
                break;
            case 17:
                record.setTag("gasp");
                break;
            case 18:
                record.setTag("hdmx");
                break;
            case 19:
                record.setTag("kern");
                break;
            case 20:
                record.setTag("LTSH");
                break;
            case 21:
                record.setTag("PCLT");
                break;
            case 22:
                record.setTag("VDMX");
                break;
            case 23:
                record.setTag("vhea");
                break;
            case 24:
                record.setTag("vmtx");
                break;
            case 25:
                record.setTag("BASE");
                break;
            case 26:
                record.setTag("GDEF");
                break;
            case 27:
                record.setTag("GPOS");
                break;
            case 28:
                record.setTag("GSUB");
                break;
            case 29:
                record.setTag("EBSC");
                break;
            case 30:
                record.setTag("JSTF");
                break;
            case 31:
                record.setTag("MATH");
                break;
            case 32:
                record.setTag("CBDT");
                break;
            case 33:
                record.setTag("CBLC");
                break;
            case 34:
                record.setTag("COLR");
                break;
            case 35:
                record.setTag("CPAL");
                break;
            case 36:
                record.setTag("SVG ");
                break;
            case 37:
                record.setTag("sbix");
                break;
            case 38:
                record.setTag("acnt");
                break;
            case 39:
                record.setTag("avar");
                break;
            case 40:
                record.setTag("bdat");
                break;
            case 41:
                record.setTag("bloc");
                break;
            case 42:
                record.setTag("bsln");
                break;
            case 43:
                record.setTag("cvar");
                break;
            case 44:
                record.setTag("fdsc");
                break;
            case 45:
                record.setTag("feat");
                break;
            case 46:
                record.setTag("fmtx");
                break;
            case 47:
                record.setTag("fvar");
                break;
            case 48:
                record.setTag("gvar");
                break;
            case 49:
                record.setTag("hsty");
                break;
            case 50:
                record.setTag("just");
                break;
            case 51:
                record.setTag("lcar");
                break;
            case 52:
                record.setTag("mort");
                break;
            case 53:
                record.setTag("morx");
                break;
            case 54:
                record.setTag("opbd");
                break;
            case 55:
                record.setTag("prop");
                break;
            case 56:
                record.setTag("trak");
                break;
            case 57:
                record.setTag("Zapf");
                break;
            case 58:
                record.setTag("Silf");
                break;
            case 59:
                record.setTag("Glat");
                break;
            case 60:
                record.setTag("Gloc");
                break;
            case 61:
                record.setTag("Feat");
                break;
            case 62:
                record.setTag("Sill");
                break;
            case 63:
                // Reads an arbitrary four-character tag from the stream, which moves the reader
                // forward by four bytes before the length fields.
                record.setTag(reader.readString(4));
                break;
            default:
                break;
        }
    }

    /**
     * Writes glyphs 0 to maxGlyphCount - 1 in order to the glyf stream and, for each one, the
     * offset where it starts to the loca stream, then one more entry for the end of the last
     * glyph. For example, glyph lengths 12, 0 and 20 give loca values 0, 12, 12 and 32.
     * state.glyphs must hold at least maxGlyphCount items.
     */
    protected void writeGlyfStreams(Stream glyfMemStream, Stream locaMemStream, TransformContext state, int maxGlyphCount) {
        int currentOffset = 0;
        int segmentLength = 0;
        BigEndianWriter glyfWriter = new BigEndianWriter(glyfMemStream, false);
        try {
            BigEndianWriter locaWriter = new BigEndianWriter(locaMemStream, false);
            try {
                int i = 0;
                int count = maxGlyphCount;
                while (i < count) {
                    // get_Item fetches glyphs by index, so the list order fixes both the glyf
                    // layout and the meaning of each loca entry.
                    Glyph current = state.glyphs.get_Item(i);
                    // Before this glyph is written, currentOffset becomes the end of the previous
                    // glyph, so each loca entry holds the glyph's start. On the first pass
                    // segmentLength is still 0, which gives offset 0.
                    currentOffset = currentOffset + segmentLength;
                    if (ValueConverter.isInstanceOfType(current, SimpleGlyph.class)) {
                        // An empty glyph writes no bytes, so its start equals the next glyph's
                        // start. It also has no points array, so it must not reach
                        // writeSimpleGlyph.
                        if (current.numberOfContours == 0) {
                            segmentLength = 0;
                        } else {
                            segmentLength = writeSimpleGlyph(glyfWriter, ValueConverter.tryCast(current, SimpleGlyph.class));
                        }
                    } else {
                        // Anything that is not a SimpleGlyph is written as a composite.
                        segmentLength = writeCompositeGlyph(glyfWriter, ValueConverter.tryCast(current, CompositeGlyph.class));
                    }
                    // The entry format follows indexFormat. writeLocaValue halves the value in
                    // format 0, which is exact only because every glyph length is padded to an
                    // even number of bytes.
                    writeLocaValue(locaWriter, state.indexFormat, ValueConverter.toUInt32(Integer.valueOf(currentOffset), 9));
                    i = i + 1;
                }
                // The closing entry marks where the last glyph ends, giving the glyph count plus
                // one entries that writeTransformedTables checked against.
                writeLocaValue(locaWriter, state.indexFormat, ValueConverter.toUInt32(Integer.valueOf(currentOffset + segmentLength), 9));
            } finally {
                // The writers are disposed innermost first. The memory streams themselves are
                // disposed by writeTransformedTables after their arrays are taken.
                if (locaWriter != null) {
                    locaWriter.dispose();
                }
            }
        } finally {
            if (glyfWriter != null) {
                glyfWriter.dispose();
            }
        }
    }

    /**
     * Emits the glyph in glyf order: header, contour end indices, instruction length and bytes,
     * one flag byte per point, then all X deltas followed by all Y deltas. It returns the byte
     * count, which writeGlyfStreams adds up into loca offsets, so every byte written must be
     * counted.
     */
    protected int writeSimpleGlyph(BigEndianWriter writer, SimpleGlyph baseGlyph) {
        int length = writeGlyphHeader(writer, baseGlyph);
        int i = 0;
        int count = baseGlyph.numberOfContours;
        while (i < count) {
            // The running length relies on writeInt reporting how many bytes it wrote.
            length += writer.writeInt(baseGlyph.endPtsOfContours[i]);
            i = i + 1;
        }
        int instructionLength = ValueConverter.toInt32(baseGlyph.instructionLength, 8);
        // Unlike a composite, a simple glyph always records its instruction length, even when it
        // is 0.
        int total = length + writer.writeInt(ValueConverter.toUInt16(Integer.valueOf(instructionLength), 9));
        for (int j = 0; j < instructionLength; j++) {
            writer.writeByte(baseGlyph.instructions[j]);
            total++;
        }
        // Each flag byte carries only the on-curve bit, with no short-vector or repeat bits, so
        // every point has a full-size delta in each coordinate array written below.
        for (GlyphPoint point : baseGlyph.points) {
            writer.writeByte(encodeOnCurveFlag(point));
            total++;
        }
        for (GlyphPoint point : baseGlyph.points) {
            total += writer.writeInt(point.deltaX);
        }
        for (GlyphPoint point : baseGlyph.points) {
            total += writer.writeInt(point.deltaY);
        }
        // Format-0 loca stores halved offsets, so every glyph must end on an even offset. A
        // 25-byte glyph therefore gets one zero byte and reports 26.
        if (total % 2 != 0) {
            writer.writeByte((byte) 0);
            total++;
        }
        return total;
    }

    /**
     * Writes the header, then each component's flags and verbatim argument bytes, then the
     * instructions only when their count is nonzero, because a component's 0x100 flag already
     * signals their presence. The length is padded to even for the same reason as in
     * writeSimpleGlyph.
     */
    protected int writeCompositeGlyph(BigEndianWriter writer, CompositeGlyph compositeGlyph) {
        int length = writeGlyphHeader(writer, compositeGlyph);
        for (CompositeComponent component : compositeGlyph.components) {
            // Flag bytes are counted from writeInt's result, and the argument bytes by their array
            // length.
            int withFlags = length + writer.writeInt(component.flags);
            writer.writeBytes(component.arguments);
            length = withFlags + component.arguments.length;
        }
        if (ValueConverter.toUInt16(Integer.valueOf(compositeGlyph.instructionLength), 8) != 0) {
            length += writer.writeInt(ValueConverter.toUInt16(Integer.valueOf(compositeGlyph.instructionLength), 8));
            // Requires instructions to be non-null whenever instructionLength is nonzero.
            // readGlyphInstructions sets both together.
            for (byte bt : compositeGlyph.instructions) {
                writer.writeByte(bt);
                length++;
            }
        }
        if (length % 2 != 0) {
            writer.writeByte((byte) 0);
            length++;
        }
        return length;
    }

    /**
     * Writes the contour count, then the box as minX, minY, maxX, maxY, and returns the total
     * bytes reported. bbox must be set, which holds for every simple or composite glyph the read
     * methods produce, while empty glyphs never reach this method.
     */
    protected int writeGlyphHeader(BigEndianWriter writer, Glyph glyph) {
        return writer.writeInt(glyph.numberOfContours) + writer.writeInt(glyph.bbox.getMinX()) + writer.writeInt(glyph.bbox.getMinY())
                + writer.writeInt(glyph.bbox.getMaxX()) + writer.writeInt(glyph.bbox.getMaxY());
    }

    protected byte encodeOnCurveFlag(GlyphPoint point) {
        // 1 for an on-curve point, 0 otherwise. No other flag bits are ever set.
        return ValueConverter.toByte(Integer.valueOf(point.onCurve ? 1 : 0), 9);
    }

    // Short loca entries store half of the offset.
    protected void writeLocaValue(BigEndianWriter locaWriter, int indexFormat, long value) {
        // In format 0, offset 32 is written as 16. Otherwise the full value goes to writeLong
        // unchanged.
        if (ValueConverter.toUInt16(Integer.valueOf(indexFormat), 8) == 0) {
            locaWriter.writeInt(ValueConverter.toUInt16(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(value),
                    10) / 2L), 10)), 10));
        } else {
            locaWriter.writeLong(value);
        }
    }

    protected long getRemainingLength(BigEndianReader reader) {
        // The bytes still unread between the reader's position and its end.
        return reader.getLength() - reader.getPosition();
    }

    // Reads a 255UInt16 variable-length value.
    protected int read255UShort(BigEndianReader reader) {
        final int oneMoreByteCode2 = 255;
        final int oneMoreByteCode1 = 254;
        final int wordCode = 253;
        final int lowestUCode = 253;
        // A leading byte of 253 means a big-endian 16-bit word follows; 255 adds the next byte to
        // 253; 254 adds it to 506; any smaller byte is the value itself. For example, [100] gives
        // 100, [255, 10] gives 263, [254, 0] gives 506, and [253, 0x01, 0x2C] gives 300.
        byte code = reader.readByte();
        int output;
        if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(253), 8)) {
            // The first following byte is shifted into bits 8 to 15 and masked with 0xFF00, so
            // only that byte contributes to the high half.
            int high = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toUInt16(Byte.valueOf(reader.readByte()),
                    6)), 8) << 8), 9)), 8) & 0xff00), 9);
            int low = ValueConverter.toUInt16(Byte.valueOf(reader.readByte()), 6);
            output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(high), 8)
                    | ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(low),
                    8) & 0xff), 9)), 8)), 9);
        } else if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(255), 8)) {
            output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Byte.valueOf(reader.readByte()),
                    6)), 8) + ValueConverter.toInt32(Integer.valueOf(253), 8)), 9);
        } else if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(254), 8)) {
            output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Byte.valueOf(reader.readByte()),
                    6)), 8) + ValueConverter.toInt32(Integer.valueOf(253), 8) * 2), 9);
        } else {
            // A single byte below 253 is returned as is, with no further bytes consumed.
            output = ValueConverter.toUInt16(Byte.valueOf(code), 6);
        }
        return output;
    }

    // Reads a UIntBase128 value; returns false when the encoding is malformed.
    protected boolean readBase128(BigEndianReader reader, long[] value) {
        // Each byte adds its low 7 bits to accum, most significant group first, and a clear top
        // bit ends the number. For example, 0x3F gives 63 and 0x81 0x00 gives 128. At most five
        // bytes are read.
        long accum = 0L;
        value[0] = 0L;
        for (int i = 0; i < 5; i++) {
            byte data = reader.readByte();
            // A first byte of 0x80 would encode a leading zero group, so it is rejected.
            if (i == 0 && ValueConverter.toInt32(Byte.valueOf(data), 6) == 128) {
                return false;
            }
            // If any of accum's top 7 bits is set, shifting by 7 would exceed 32 bits, so decoding
            // fails before the shift.
            if (ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(accum), 10) & 0xfe000000L), 10) != 0L) {
                return false;
            }
            accum = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(accum,
                    10) << 7, 10), 10), 10)
                    | ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toInt32(data, 6) & 0x7f, 9), 10), 10);
            if ((ValueConverter.toInt32(Byte.valueOf(data), 6) & 0x80) == 0) {
                value[0] = accum;
                return true;
            }
        }
        // Five bytes with the continuation bit set and no terminator return false, and the value
        // stays at the 0 set at the start.
        return false;
    }

    /**
     * Same decoding as read255UShort, but it pulls bytes from a ByteReader, so callers can point
     * it at any substream cursor. It is used for contour point counts and instruction lengths.
     */
    protected int read255UShortFromSource(ByteReader source) {
        final int oneMoreByteCode2 = 255;
        final int oneMoreByteCode1 = 254;
        final int wordCode = 253;
        final int lowestUCode = 253;
        byte code = source.readByte();
        int output;
        if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(253), 8)) {
            int high = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toUInt16(Byte.valueOf(source.readByte()),
                    6)), 8) << 8), 9)), 8) & 0xff00), 9);
            // The low byte is read only after the high byte, so the word is assembled big-endian
            // from consecutive source bytes.
            int low = ValueConverter.toUInt16(Byte.valueOf(source.readByte()), 6);
            output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(high), 8)
                    | ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(low),
                    8) & 0xff), 9)), 8)), 9);
        } else if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(255), 8)) {
            output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Byte.valueOf(source.readByte()),
                    6)), 8) + ValueConverter.toInt32(Integer.valueOf(253), 8)), 9);
        } else if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(254), 8)) {
            output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Byte.valueOf(source.readByte()),
                    6)), 8) + ValueConverter.toInt32(Integer.valueOf(253), 8) * 2), 9);
        } else {
            output = ValueConverter.toUInt16(Byte.valueOf(code), 6);
        }
        return output;
    }

    /**
     * Same rules as readBase128, but it reads from a ByteReader instead of a BigEndianReader.
     */
    protected boolean readBase128FromSource(ByteReader source, long[] value) {
        long accum = 0L;
        value[0] = 0L;
        for (int i = 0; i < 5; i++) {
            byte data = source.readByte();
            if (i == 0 && ValueConverter.toInt32(Byte.valueOf(data), 6) == 128) {
                return false;
            }
            if (ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(accum), 10) & 0xfe000000L), 10) != 0L) {
                return false;
            }
            accum = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(accum,
                    10) << 7, 10), 10), 10)
                    | ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toInt32(data, 6) & 0x7f, 9), 10), 10);
            if ((ValueConverter.toInt32(Byte.valueOf(data), 6) & 0x80) == 0) {
                value[0] = accum;
                return true;
            }
        }
        return false;
    }

    /**
     * A one-method byte source, implemented by anonymous classes in this file. beginRead runs
     * readByte through AsyncOperationScheduler and stores the byte as the operation's result, and
     * awaitByte waits for that result and unboxes it, so it must receive the AsyncResult that
     * beginRead returned.
     */
    protected abstract static class ByteReader extends OperationBase {
        public abstract byte readByte();

        public final AsyncResult beginRead(AsyncCallback callback, Object state) {
            return AsyncOperationScheduler.schedule(new AsyncOperation(this, callback, state) {
                @Override
                public void run() {
                    // The byte is stored on the enclosing ByteReader, which is where awaitByte
                    // reads it back through peekResult.
                    ByteReader.this.pushResult(ByteReader.this.readByte());
                }
            });
        }

        public final byte awaitByte(AsyncResult result) {
            AsyncOperationScheduler.awaitResult(this, result);
            return ValueConverter.unboxTo(peekResult(), byte.class).byteValue();
        }
    }

    /**
     * Static helpers that decode most-significant-byte-first values from arrays. pos plus the
     * value's width minus one must lie inside the array.
     */
    static class BigEndian {
        public static int readUInt16(byte[] data, int pos) {
            // For example, bytes 0x01 0x2C give 256 + 44 = 300.
            return ValueConverter.toUInt16(Integer.valueOf((ValueConverter.toInt32(Byte.valueOf(data[pos]), 6) << 8)
                    + ValueConverter.toInt32(Byte.valueOf(data[pos + 1]), 6)), 9);
        }

        public static long readUInt32(byte[] data, int pos) {
            // The four bytes are combined in int arithmetic, so the top byte can reach the sign
            // bit before toUInt32 turns the result into its unsigned value.
            return ValueConverter.toUInt32((ValueConverter.toInt32(data[pos], 6) << 24) + (ValueConverter.toInt32(data[pos + 1], 6) << 16)
                    + (ValueConverter.toInt32(data[pos + 2], 6) << 8) + (ValueConverter.toInt32(data[pos + 3], 6) << 0), 9);
        }

        public static long readInt64(byte[] data, int pos) {
            // Eight bytes are combined with the first byte most significant, all in long
            // arithmetic.
            return (ValueConverter.toInt64(data[pos], 6) << 56)
                    + (ValueConverter.toInt64(data[pos + 1], 6) << 48)
                    + (ValueConverter.toInt64(data[pos + 2], 6) << 40)
                    + (ValueConverter.toInt64(data[pos + 3], 6) << 32)
                    + (ValueConverter.toInt64(data[pos + 4], 6) << 24)
                    + (ValueConverter.toInt64(data[pos + 5], 6) << 16)
                    + (ValueConverter.toInt64(data[pos + 6], 6) << 8)
                    + (ValueConverter.toInt64(data[pos + 7], 6) << 0);
        }

        public static int readInt32(byte[] data, int pos) {
            // Reuses the unsigned reader and reinterprets the same 32 bits as a signed value.
            return ValueConverter.toInt32(readUInt32(data, pos), 10);
        }

        public static short readInt16(byte[] data, int pos) {
            // Reuses the unsigned 16-bit reader and reinterprets the same bits as a signed short.
            return ValueConverter.toInt16(Integer.valueOf(readUInt16(data, pos)), 8);
        }

        public static long readUInt64(byte[] data, int pos) {
            return (ValueConverter.toUInt64(data[pos], 6) << 56)
                    + (ValueConverter.toUInt64(data[pos + 1], 6) << 48)
                    + (ValueConverter.toUInt64(data[pos + 2], 6) << 40)
                    + (ValueConverter.toUInt64(data[pos + 3], 6) << 32)
                    + (ValueConverter.toUInt64(data[pos + 4], 6) << 24)
                    + (ValueConverter.toUInt64(data[pos + 5], 6) << 16)
                    + (ValueConverter.toUInt64(data[pos + 6], 6) << 8)
                    + (ValueConverter.toUInt64(data[pos + 7], 6) << 0);
        }

        // 16.16 fixed-point value.
        public static float readFixed(byte[] data, int pos) {
            // The integer part is the signed high half and the fraction is the low half divided by
            // 65536. For example, bytes 00 01 80 00 give 1 + 32768 / 65536 = 1.5.
            return (float) readInt16(data, pos)
                    + ValueConverter.toInt32(readUInt16(data, pos + 2), 8) / 65536.0F;
        }

        public static byte readByte(byte[] data, int index) {
            return data[index];
        }
    }

    /**
     * Parses the 36-byte transformed glyf header from data at offset and precomputes where each
     * substream begins, relative to offset, using the same layout that SfntReader computes.
     */
    protected static class GlyfHeader {
        private byte[] data;
        private int offset;
        private int length;
        private float version;
        private int numGlyphs;
        private int indexFormat;
        private long nContourStreamSize;
        private long nPointsStreamSize;
        private long flagStreamSize;
        private long glyphStreamSize;
        private long compositeStreamSize;
        private long bboxStreamSize;
        private long instructionStreamSize;
        private long bboxBitmapSize;
        private int nContourStreamOffset;
        private int nPointsStreamOffset;
        private int flagStreamOffset;
        private int glyphStreamOffset;
        private int compositeStreamOffset;
        private int bboxBitmapOffset;
        private int bboxStreamOffset;
        private int instructionStreamOffset;

        public GlyfHeader(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
            // Field layout: the version occupies bytes 0 to 3, the glyph count bytes 4 to 5, the
            // index format bytes 6 to 7, and seven 4-byte substream sizes follow from byte 8.
            version = BigEndian.readFixed(data, offset);
            numGlyphs = BigEndian.readUInt16(data, offset + 4);
            indexFormat = BigEndian.readUInt16(data, offset + 6);
            nContourStreamSize = BigEndian.readUInt32(data, offset + 8);
            nPointsStreamSize = BigEndian.readUInt32(data, offset + 12);
            flagStreamSize = BigEndian.readUInt32(data, offset + 16);
            glyphStreamSize = BigEndian.readUInt32(data, offset + 20);
            compositeStreamSize = BigEndian.readUInt32(data, offset + 24);
            bboxStreamSize = BigEndian.readUInt32(data, offset + 28);
            instructionStreamSize = BigEndian.readUInt32(data, offset + 32);
            // The substreams start right after the 36-byte header and follow one another in fixed
            // order: contour counts, point counts, flags, glyph data, composite data, the bbox
            // bitmap with the box data, and instructions.
            nContourStreamOffset = 36;
            nPointsStreamOffset = nContourStreamOffset + ValueConverter.toInt32(nContourStreamSize, 10);
            flagStreamOffset = nPointsStreamOffset + ValueConverter.toInt32(nPointsStreamSize, 10);
            glyphStreamOffset = flagStreamOffset + ValueConverter.toInt32(flagStreamSize, 10);
            compositeStreamOffset = glyphStreamOffset + ValueConverter.toInt32(glyphStreamSize, 10);
            bboxBitmapOffset = compositeStreamOffset + ValueConverter.toInt32(compositeStreamSize, 10);
            // The bitmap has one bit per glyph, padded to whole 4-byte words. For example, 100
            // glyphs give floor(131 / 32) = 4 words, which is 16 bytes, and 32 glyphs give 4
            // bytes.
            bboxBitmapSize = ValueConverter.toUInt32(4.0
                    * MathHelper.floor(ValueConverter.toDouble(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(numGlyphs),
                    8) + 31), 9) / 32.0), 14);
            bboxStreamOffset = bboxBitmapOffset + ValueConverter.toInt32(bboxBitmapSize, 10);
            // The declared bbox size includes the bitmap, so the bitmap is subtracted to get the
            // box data size. For example, 40 declared bytes with a 16-byte bitmap leave 24 bytes,
            // which is three 8-byte boxes.
            bboxStreamSize = ValueConverter.toUInt32(ValueConverter.toUInt32(bboxStreamSize,
                    10) - ValueConverter.toUInt32(bboxBitmapSize, 10), 10);
            instructionStreamOffset = bboxStreamOffset + ValueConverter.toInt32(bboxStreamSize, 10);
        }

        public short getIndexEntry(int index) {
            // Each contour count is two bytes, so glyph 5's count is at byte 10 of that substream.
            return BigEndian.readInt16(data, offset + nContourStreamOffset + 2 * index);
        }

        /**
         * Same decoding as read255UShort, applied to an array position. Only the value is
         * returned, not the number of bytes consumed.
         */
        private int read255UShortAt(byte[] data, int pos) {
            final int oneMoreByteCode2 = 255;
            final int oneMoreByteCode1 = 254;
            final int wordCode = 253;
            final int lowestUCode = 253;
            int cursor = pos;
            byte code = data[cursor];
            cursor++;
            int output;
            if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(253), 8)) {
                int high = ValueConverter.toUInt16(Byte.valueOf(data[cursor]), 6);
                cursor++;
                int shifted = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(high),
                        8) << 8), 9)), 8) & 0xff00), 9);
                int low = ValueConverter.toUInt16(Byte.valueOf(data[cursor]), 6);
                cursor++;
                output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(shifted), 8)
                        | ValueConverter.toInt32(Integer.valueOf(ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(low),
                        8) & 0xff), 9)), 8)), 9);
            } else if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(255), 8)) {
                int next = ValueConverter.toUInt16(Byte.valueOf(data[cursor]), 6);
                cursor++;
                output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(next),
                        8) + ValueConverter.toInt32(Integer.valueOf(253), 8)), 9);
            } else if (ValueConverter.toInt32(Byte.valueOf(code), 6) == ValueConverter.toUInt16(Integer.valueOf(254), 8)) {
                int next = ValueConverter.toUInt16(Byte.valueOf(data[cursor]), 6);
                cursor++;
                output = ValueConverter.toUInt16(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(next),
                        8) + ValueConverter.toInt32(Integer.valueOf(253), 8) * 2), 9);
            } else {
                output = ValueConverter.toUInt16(Byte.valueOf(code), 6);
            }
            return output;
        }
    }

    /**
     * Four-character table tags, in the same order as the indices in assignTableTag. The trailing
     * spaces in "cvt ", "CFF " and "SVG " are part of the tag and must be kept.
     */
    public static class TableTags {
        public static final String cmapTag = "cmap";
        public static final String headTag = "head";
        public static final String hheaTag = "hhea";
        public static final String hmtxTag = "hmtx";
        public static final String maxpTag = "maxp";
        public static final String nameTag = "name";
        public static final String os2Tag = "OS/2";
        public static final String postTag = "post";
        public static final String cvtTag = "cvt ";
        public static final String fpgmTag = "fpgm";
        public static final String glyfTag = "glyf";
        public static final String locaTag = "loca";
        public static final String prepTag = "prep";
        public static final String cffTag = "CFF ";
        public static final String vorgTag = "VORG";
        public static final String ebdtTag = "EBDT";
        public static final String eblcTag = "EBLC";
        public static final String gaspTag = "gasp";
        public static final String hdmxTag = "hdmx";
        public static final String kernTag = "kern";
        public static final String ltshTag = "LTSH";
        public static final String pcltTag = "PCLT";
        public static final String vdmxTag = "VDMX";
        public static final String vheaTag = "vhea";
        public static final String vmtxTag = "vmtx";
        public static final String baseTag = "BASE";
        public static final String gdefTag = "GDEF";
        public static final String gposTag = "GPOS";
        public static final String gsubTag = "GSUB";
        public static final String ebscTag = "EBSC";
        public static final String jstfTag = "JSTF";
        public static final String mathTag = "MATH";
        public static final String cbdtTag = "CBDT";
        public static final String cblcTag = "CBLC";
        public static final String colrTag = "COLR";
        public static final String cpalTag = "CPAL";
        public static final String svgTag = "SVG ";
        public static final String sbixTag = "sbix";
        public static final String acntTag = "acnt";
        public static final String avarTag = "avar";
        public static final String bdatTag = "bdat";
        public static final String blocTag = "bloc";
        public static final String bslnTag = "bsln";
        public static final String cvarTag = "cvar";
        public static final String fdscTag = "fdsc";
        public static final String featTag = "feat";
        public static final String fmtxTag = "fmtx";
        public static final String fvarTag = "fvar";
        public static final String gvarTag = "gvar";
        public static final String hstyTag = "hsty";
        public static final String justTag = "just";
        public static final String lcarTag = "lcar";
        public static final String mortTag = "mort";
        public static final String morxTag = "morx";
        public static final String opbdTag = "opbd";
        public static final String propTag = "prop";
        public static final String trakTag = "trak";
        public static final String zapfTag = "Zapf";
        public static final String silfTag = "Silf";
        public static final String glatTag = "Glat";
        public static final String glocTag = "Gloc";
        public static final String featUpperTag = "Feat";
        public static final String sillTag = "Sill";
    }

    // Table indices stay -1 until the matching transformed table is found.
    protected static class TransformContext {
        /**
         * Stays null until a transformed glyf is decoded, and writeTransformedTables branches on
         * that.
         */
        public GenericList<Glyph> glyphs;
        public int hmtxIndex;
        /**
         * Offset of the transformed hmtx data in the decompressed buffer.
         */
        public int hmtxOffset;
        public int locaIndex;
        /**
         * Starts at 0 and is overwritten by readGlyphs with the value from the glyf header.
         */
        public int indexFormat;

        public TransformContext() {
            this.hmtxIndex = -1;
            this.hmtxOffset = -1;
            this.locaIndex = -1;
            this.indexFormat = 0;
        }
    }

    /**
     * Holds byte offsets into each substream, relative to that substream's start, all beginning at
     * 0. One instance is shared by every glyph of a readGlyphs call. Contour counts are read by
     * glyph index, so they have no cursor here.
     */
    protected static class ReadPosition {
        public int nPointsPos;
        public int flagPos;
        public int glyphPos;
        public int compositePos;
        public int bboxPos;
        public int instructionPos;

        public ReadPosition() {
            this.nPointsPos = 0;
            this.flagPos = 0;
            this.glyphPos = 0;
            this.compositePos = 0;
            this.bboxPos = 0;
            this.instructionPos = 0;
        }
    }

    protected static class BoundingBox {
        private short minX;
        private short maxX;
        private short minY;
        private short maxY;

        /**
         * The parameter order minX, minY, maxX, maxY differs from the field order. It matches
         * readBoundingBox and writeGlyphHeader, so callers must follow it.
         */
        public BoundingBox(short minX, short minY, short maxX, short maxY) {
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
        }

        public short getMinX() {
            return this.minX;
        }

        public short getMinY() {
            return this.minY;
        }

        public short getMaxX() {
            return this.maxX;
        }

        public short getMaxY() {
            return this.maxY;
        }
    }

    protected static class GlyphPoint {
        /**
         * Offsets from the previous point; the first point's offsets are taken from zero.
         */
        public short deltaX;
        public short deltaY;
        public boolean onCurve;

        public GlyphPoint(short deltaX, short deltaY, boolean onCurve) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.onCurve = onCurve;
        }
    }

    /**
     * A component's flag word plus its raw argument bytes (glyph index, arguments and any
     * transform), copied verbatim from the composite stream.
     */
    protected static class CompositeComponent {
        public int flags;
        public byte[] arguments;
    }

    protected static class CompositeGlyph extends Glyph {
        /**
         * Components are kept in stream order, and writeCompositeGlyph writes them back in the
         * same order.
         */
        public GenericList<CompositeComponent> components = new GenericList<CompositeComponent>();

        public CompositeGlyph(short numberOfContours) {
            super(numberOfContours);
        }
    }

    protected static class SimpleGlyph extends Glyph {
        /**
         * endPtsOfContours holds the cumulative index of the last point in each contour, and
         * points holds one entry per point across all contours.
         */
        public int[] endPtsOfContours;
        public GlyphPoint[] points;

        public SimpleGlyph(short numberOfContours) {
            super(numberOfContours);
        }
    }

    protected static class Glyph {
        /**
         * A positive count means a simple glyph, a negative one a composite, and zero an empty
         * glyph. instructions stays null while instructionLength is 0.
         */
        public short numberOfContours;
        public BoundingBox bbox;
        public int instructionLength;
        public byte[] instructions;

        public Glyph(short numberOfContours) {
            this.instructionLength = 0;
            this.numberOfContours = numberOfContours;
        }
    }

    /**
     * Parses the transformed glyf header and gives access to each substream. Every read seeks to
     * an absolute position first, so calls can alternate between substreams without disturbing
     * each other, and the cursors live in the caller's ReadPosition.
     */
    protected static class SfntReader implements Disposable {
        private byte[] data;
        private int start;
        private int length;
        private boolean disposed = false;
        private BigEndianReader reader;
        private FontStream stream;
        private float version;
        private int numTables;
        private int searchRange;
        private long nContourStreamSize;
        private long nPointsStreamSize;
        private long flagStreamSize;
        private long glyphStreamSize;
        private long compositeStreamSize;
        private long bboxStreamSize;
        private long instructionStreamSize;
        private long bboxBitmapSize;
        private int nContourStreamStart;
        private int nPointsStreamStart;
        private int flagStreamStart;
        private int glyphStreamStart;
        private int compositeStreamStart;
        private int bboxBitmapStart;
        private int bboxDataStart;
        private int instructionStreamStart;

        public SfntReader(byte[] data, int start, int length) {
            this.data = data;
            this.start = start;
            this.length = length;
            // The whole array is wrapped, so every seek adds start to a substream-relative
            // position.
            this.stream = new FontData(data);
            this.reader = new BigEndianReader(stream);
            reader.seek((long) this.start);
            this.version = reader.readFixed();
            // These two 16-bit fields are exposed as getNumTables and getSearchRange, and
            // readGlyphs uses them as the glyph count and the loca index format.
            this.numTables = reader.readUInt16();
            this.searchRange = reader.readUInt16();
            this.nContourStreamSize = reader.readUInt32();
            this.nPointsStreamSize = reader.readUInt32();
            this.flagStreamSize = reader.readUInt32();
            this.glyphStreamSize = reader.readUInt32();
            this.compositeStreamSize = reader.readUInt32();
            this.bboxStreamSize = reader.readUInt32();
            this.instructionStreamSize = reader.readUInt32();
            // The header has just been read, so this is the header length relative to start: 36
            // bytes.
            this.nContourStreamStart = ValueConverter.toInt32(reader.getPosition(), 11) - this.start;
            this.nPointsStreamStart = nContourStreamStart + ValueConverter.toInt32(nContourStreamSize, 10);
            this.flagStreamStart = nPointsStreamStart + ValueConverter.toInt32(nPointsStreamSize, 10);
            this.glyphStreamStart = flagStreamStart + ValueConverter.toInt32(flagStreamSize, 10);
            this.compositeStreamStart = glyphStreamStart + ValueConverter.toInt32(glyphStreamSize, 10);
            this.bboxBitmapStart = compositeStreamStart + ValueConverter.toInt32(compositeStreamSize, 10);
            // The same word-padded, one-bit-per-glyph bitmap size as in GlyfHeader.
            this.bboxBitmapSize = ValueConverter.toUInt32(4.0
                    * MathHelper.floor(ValueConverter.toDouble(Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(numTables),
                    8) + 31), 9) / 32.0), 14);
            this.bboxDataStart = bboxBitmapStart + ValueConverter.toInt32(bboxBitmapSize, 10);
            // The instruction stream follows the box data, whose size is the declared bbox size
            // minus the bitmap.
            this.instructionStreamStart = bboxDataStart
                    + ValueConverter.toInt32(ValueConverter.toUInt32(bboxStreamSize,
                    10) - ValueConverter.toUInt32(bboxBitmapSize, 10), 10);
        }

        public int getNumTables() {
            return this.numTables;
        }

        public int getSearchRange() {
            return this.searchRange;
        }

        public boolean isInstructionStreamEmpty() {
            // readGlyphInstructions checks this before reading any nonzero instruction count.
            return ValueConverter.toUInt32(Long.valueOf(instructionStreamSize), 10) == 0L;
        }

        public short readNumContours(int glyphIndex) {
            // Random access by glyph index, two bytes per glyph, so no cursor is advanced.
            reader.seek((long) (start + nContourStreamStart + 2 * glyphIndex));
            return reader.readInt16();
        }

        public byte readNextPointsByte(ReadPosition pos) {
            // Reads the next byte of the point-count stream and advances nPointsPos by one.
            reader.seek((long) (start + nPointsStreamStart + pos.nPointsPos));
            byte result = reader.readByte();
            pos.nPointsPos++;
            return result;
        }

        public byte readFlagByte(int index) {
            reader.seek((long) (start + flagStreamStart + index));
            return reader.readByte();
        }

        public byte readNextFlagByte(ReadPosition pos) {
            // Reads at flagPos and then advances it by one, so every point consumes exactly one
            // flag byte.
            byte result = readFlagByte(pos.flagPos);
            pos.flagPos++;
            return result;
        }

        public boolean hasBboxFlag(int glyphIndex) {
            // The bitmap is read most significant bit first. For example, glyph 10 is in byte 1 at
            // bit position 7 - 2 = 5.
            int byteIndex = ValueConverter.toInt32(MathHelper.floor(ValueConverter.toDouble(Integer.valueOf(glyphIndex),
                    9) / 8.0), 14);
            int absPos = start + bboxBitmapStart + byteIndex;
            reader.seek((long) absPos);
            return BitFlags.isBitSet(reader.readByte(), 7 - glyphIndex % 8);
        }

        public BoundingBox readBoundingBox(ReadPosition pos) {
            // The four values are read as minX, minY, maxX, maxY, and the cursor advances by the 8
            // bytes they occupy.
            reader.seek((long) (start + bboxDataStart + pos.bboxPos));
            short minX = reader.readInt16();
            short minY = reader.readInt16();
            short maxX = reader.readInt16();
            short maxY = reader.readInt16();
            pos.bboxPos += 8;
            return new BoundingBox(minX, minY, maxX, maxY);
        }

        public byte readInstructionByte(int index) {
            // Reads by absolute index without touching any cursor.
            reader.seek((long) (start + instructionStreamStart + index));
            return reader.readByte();
        }

        public byte readNextInstructionByte(ReadPosition pos) {
            reader.seek((long) (start + instructionStreamStart + pos.instructionPos));
            byte result = reader.readByte();
            pos.instructionPos++;
            return result;
        }

        public byte[] readInstructionBytes(ReadPosition pos, int count) {
            reader.seek((long) (start + instructionStreamStart + pos.instructionPos));
            byte[] result = reader.readBytes(count);
            // The cursor moves by the number of bytes actually returned, so the next instruction
            // read continues from there.
            pos.instructionPos += result.length;
            return result;
        }

        public byte[] readGlyphBytes(ReadPosition pos, int count) {
            reader.seek((long) (start + glyphStreamStart + pos.glyphPos));
            byte[] result = reader.readBytes(count);
            // Advances glyphPos the same way, and the triplet payloads and instruction lengths of
            // all glyphs share this cursor.
            pos.glyphPos += result.length;
            return result;
        }

        public byte[] readCompositeBytes(ReadPosition pos, int count) {
            reader.seek((long) (start + compositeStreamStart + pos.compositePos));
            byte[] result = reader.readBytes(count);
            // Reads component argument bytes from the composite stream and advances compositePos
            // by the bytes returned.
            pos.compositePos += result.length;
            return result;
        }

        public int readNextCompositeUInt16(ReadPosition pos) {
            reader.seek((long) (start + compositeStreamStart + pos.compositePos));
            int result = reader.readUInt16();
            // The flag word is two bytes, so compositePos advances by 2 and the argument bytes
            // that follow are read next.
            pos.compositePos += 2;
            return result;
        }

        @Override
        public void dispose() {
            // Repeated calls do nothing after the first. The underlying stream is closed only when
            // FontData reports one, and an IOException is rethrown as an unchecked
            // RuntimeException.
            if (!disposed) {
                reader = null;
                if (stream.hasStream()) {
                    InputStream inputStream = stream.getStream();
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                disposed = true;
            }
        }

        /**
         * Pairs a reader with the shared position so the anonymous ByteReaders in readSimpleGlyph
         * and readGlyphInstructions can pull bytes and advance the same cursors that readGlyphs
         * uses.
         */
        public static class GlyphCursor {
            private SfntReader reader;
            private ReadPosition position;

            public GlyphCursor(SfntReader reader, ReadPosition position) {
                this.reader = reader;
                this.position = position;
            }

            public SfntReader getReader() {
                return this.reader;
            }

            public ReadPosition getPosition() {
                return this.position;
            }

            public byte readGlyphByte() {
                // Reads one byte from the glyph stream and advances glyphPos.
                return reader.readGlyphBytes(position, 1)[0];
            }

            public byte readNextPointsByte() {
                return reader.readNextPointsByte(position);
            }
        }
    }

    /**
     * The flag byte's low six bits select the tag index, and its top two bits hold the
     * transformation version.
     */
    protected static class TableRecord {
        private byte flags;
        private String tag;
        private long originalLength;
        private long transformLength;
        /**
         * Six low bits, selecting among tag indices 0 to 63.
         */
        public static final long tagIndexMask = 63L;
        /**
         * The two high bits, holding the version in place without shifting.
         */
        private static final long transformVersionMask = 192L;

        public String getTag() {
            return tag;
        }

        public void setTag(String value) {
            tag = value;
        }

        public byte getFlags() {
            return flags;
        }

        public void setFlags(byte value) {
            flags = value;
        }

        public long getOriginalLength() {
            return originalLength;
        }

        public void setOriginalLength(long value) {
            originalLength = value;
        }

        public long getTransformLength() {
            return transformLength;
        }

        public void setTransformLength(long value) {
            transformLength = value;
        }

        public long getTagIndex() {
            // For example, flags 0xCA give 0x0A, which is 10 and maps to glyf.
            return ValueConverter.toUInt32(flags, 6) & ValueConverter.toUInt32(tagIndexMask, 10);
        }

        public long getTransformVersion() {
            // The bits are not shifted, so version 3 appears as 192 and version 1 as 64.
            return ValueConverter.toUInt32(flags, 6) & ValueConverter.toUInt32(transformVersionMask, 10);
        }

        // For glyf and loca the null transform is version 3; for other tables it is version 0.
        public boolean isTransformed() {
            long version = getTransformVersion();
            // For any tag other than glyf or loca, any nonzero version bits mean the table is
            // transformed.
            if (!StringExtensions.equalsOrdinal(tag, "glyf") && !StringExtensions.equalsOrdinal(tag, "loca")) {
                if (ValueConverter.toUInt32(Long.valueOf(version), 10) == 0L) {
                    return false;
                }
                return true;
            }
            // The comparison uses 192 because the version stays in place. For example, flags 0xCA
            // (glyf with both bits set) are not transformed, while flags 0x0A are.
            if (ValueConverter.toUInt32(Long.valueOf(version), 10) == ValueConverter.toUInt32(Long.valueOf(transformVersionMask), 10)) {
                return false;
            }
            return true;
        }
    }
}
