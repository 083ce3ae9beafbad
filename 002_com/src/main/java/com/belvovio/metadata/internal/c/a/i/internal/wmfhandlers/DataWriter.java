/*
 * Serializes a WMF image into an OffsetStream as little-endian words and dwords, and can append a
 * generated block of text-drawing records built from a text watermark layout. writeImage either
 * walks the image's in-memory record list or reads records back from its data stream with a
 * cursor. Both paths call startFile, then writeRecord for each record, then finalizeHeader.
 * writeRecord reserves a size dword, lets a RecordHandler write the body through this writer, then
 * back-patches the size. finalizeHeader seeks back into the header to store the file size, next
 * object index and largest record size; the header and maxRecordSize fields carry state between
 * these calls, so they must run in that order on one writer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers;

import com.belvovio.metadata.internal.vendor.graphics.imaging.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.RecordList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.EmfObject2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.LogBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.LogPen;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.WmfImage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.Cell;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ExtTextOutRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.QrSymbol;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.RealizePaletteRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.SetBkModeRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.SetDibToDevRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.SetMapModeRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.TextAlignRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.TextColorRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.UnknownRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WindowExtentRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WindowOriginRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.drawing.Font2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encodings.EncodingHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.geometry.PointF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.geometry.PointF2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.headers.FileHeader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.indexing.ObjectIndexer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.recordhandlers.RecordHandler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.watermark.TextWatermark;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfrecords.WmfRecordRegistry;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;

/**
 * Helper class for writing WMF data to a stream.
 */
public class DataWriter {
    /**
     * Target of every write; header and record patching move its position, so it must support
     * setPosition and getLength.
     */
    private final OffsetStream stream;
    /**
     * Set by startFile; finalizeHeader reads isPlaceable from it to find the size field, so
     * finalizeHeader needs startFile to have run first.
     */
    private FileHeader header;
    /**
     * Largest record length seen since startFile, counted in 16-bit words, later written into the
     * header by finalizeHeader.
     */
    private long maxRecordSize;

    /**
     * Initializes a new instance of the <see cref="DataWriter"/> class.
     * @param stream The stream.
     */
    public DataWriter(OffsetStream stream) {
        this.stream = stream;
    }

    /**
     * Gets the stream.
     * @return The stream.
     */
    public OffsetStream getStream() {
        return this.stream;
    }

    /**
     * Writes a word.
     * @param value The value.
     */
    public void writeWord(short value) {
        // Low byte first, so 0x1234 is written as 0x34 then 0x12.
        stream.write(new byte[]{(byte)(value & 255), (byte)((value & 65280) >> 8)},
                0, 2);
    }

    /**
     * Writes a word.
     * @param value The value.
     */
    public void writeWord(int value) {
        // Same layout as the short overload; bits above 16 are discarded, so 0x12345 is written as
        // 0x45, 0x23.
        stream.write(new byte[]{(byte)(value & 255), (byte)((value & 65280) >> 8)},
                0, 2);
    }

    /**
     * Writes a DWORD.
     * @param value The value.
     */
    public void writeDword(int value) {
        // Four bytes, least significant first; the top mask is a long, so a negative int still
        // yields its top byte, e.g. -1 gives four 0xFF bytes.
        stream.write(new byte[]{(byte)(value & 255), (byte)((value & 65280) >> 8), (byte)((value & 16711680) >> 16),
                (byte)((value & 4278190080L) >> 24)}, 0, 4);
    }

    /**
     * Writes multiple DWORDs.
     * @param values The values.
     */
    public void writeDwords(int[] values) {
        // Each value goes through writeDword(int); an empty array writes nothing.
        for (int value : values) {
            writeDword(value);
        }
    }

    /**
     * Writes an array of words.
     * @param values The values.
     */
    public void writeWords(short[] values) {
        // All bytes are built first and sent in one stream write, two bytes per short with the low
        // byte first.
        byte[] result = new byte[values.length * 2];
        int index = 0;
        for (short value : values) {
            result[index++] = (byte)value;
            result[index++] = (byte)((value & 65280) >> 8);
        }

        stream.write(result, 0, result.length);
    }

    /**
     * Writes a rectangle.
     * @param rect The rectangle.
     */
    public void writeRectangle(Rectangle2 rect) {
        // Order is left, top, right, bottom, each cut to 16 bits.
        writeWords(new short[]{
                (short)rect.getX(),
                (short)rect.getY(),
                (short)rect.getRight(),
                (short)rect.getBottom()});
    }

    /**
     * Writes a DWORD.
     * @param value The value.
     */
    public void writeDword(long value) {
        // Writes the low 32 bits of the long, least significant first, which lets unsigned sizes
        // above Integer.MAX_VALUE be stored; higher bits are dropped.
        stream.write(new byte[]{(byte)value, (byte)(value >> 8), (byte)(value >> 16),
                (byte)(value >> 24)}, 0, 4);
    }

    /**
     * Writes a byte.
     * @param value The value.
     */
    public void writeByte(byte value) {
        stream.write(new byte[]{value}, 0, 1);
    }

    /**
     * Writes a list of bytes.
     * @param values The values.
     */
    public void writeBytes(byte[] values) {
        stream.write(values, 0, values.length);
    }

    /**
     * Writes a point in form y,x.
     * @param point The point.
     */
    public void writePointYX(Point2 point) {
        // Y is written before X here, the reverse of writePoint.
        writeWord((short)point.getY());
        writeWord((short)point.getX());
    }

    /**
     * Writes a point.
     * @param point The point.
     */
    public void writePoint(Point2 point) {
        writeWord((short)point.getX());
        writeWord((short)point.getY());
    }

    /**
     * Writes an array of points.
     * @param points The points.
     */
    public void writePoints(Point2[] points) {
        // Packs x,y pairs into one short array so all points go out in a single write; each
        // coordinate is cut to 16 bits.
        short[] coords = new short[points.length * 2];
        int index = 0;
        for (Point2 point : points) {
            coords[index++] = (short)point.getX();
            coords[index++] = (short)point.getY();
        }

        writeWords(coords);
    }

    /**
     * Writes a rectangle in reversed (y,x,y,x) format.
     * @param rect The rectangle.
     */
    public void writeRectangleReversed(Rectangle2 rect) {
        // Reverse of writeRectangle: bottom, right, top, left.
        writeWords(new short[]{
                (short)rect.getBottom(),
                (short)rect.getRight(),
                (short)rect.getY(),
                (short)rect.getX()});
    }

    /**
     * Writes an UInt24 value in 32-bit padded format.
     * @param value The value.
     */
    public void writeUInt24Padded(int value) {
        // Unlike the word writers, bytes go most significant first, then a zero byte; 0x123456
        // becomes 0x12, 0x34, 0x56, 0x00, and bits above 24 are ignored.
        writeBytes(new byte[]{
                (byte)((value & 16711680) >> 16),
                (byte)((value & 65280) >> 8),
                (byte)(value & 255),
                (byte)0});
    }

    /**
     * Writes an UInt24 value.
     * @param value The value.
     * @param pad The pad.
     */
    public void writeUInt24(int value, byte pad) {
        // Same byte order as writeUInt24Padded, but the fourth byte is the caller's pad value.
        writeBytes(new byte[]{
                (byte)((value & 16711680) >> 16),
                (byte)((value & 65280) >> 8),
                (byte)(value & 255),
                pad});
    }

    /**
     * Writes a 1250 encoded string, padded to an even length.
     * @param s The string.
     * @param paddingByte The value of the last byte if pad is needed.
     */
    public void writePaddedString(String s, byte paddingByte) {
        // Encodes with code page 1250; when the byte count is odd one padding byte is added so the
        // string ends on a word boundary, e.g. 5 bytes become 6.
        byte[] bytes = EncodingHelper.getEncoding(1250).getBytes(s);
        stream.write(bytes, 0, bytes.length);

        if ((bytes.length % 2) != 0) {
            stream.writeByte(paddingByte);
        }
    }

    /**
     * Writes the UTF-8 bytes and one zero terminator with no word alignment; writeRecord pads the
     * whole record to an even length instead.
     */
    public void writeNullTerminatedString(String s) {
        byte[] bytes = Encoding.getUtf8().getBytes(s);
        stream.write(bytes, 0, bytes.length);
        stream.writeByte((byte)0);
    }

    /**
     * Writes the header.
     * @param header The header contents.
     */
    public void writeHeader(FileHeader header) {
        // The placeable prefix is 22 bytes: key dword, handle word, four-word bounds, inch word,
        // reserved dword and checksum word. The checksum is recomputed and stored first so the
        // written value matches the current fields.
        if (header.isPlaceable()) {
            header.getPlaceableHeader().setChecksum((int)header.getPlaceableHeader().calculateChecksum());

            writeDword(0x9AC6CDD7);
            writeWord(header.getPlaceableHeader().getHandle());
            writeRectangle(header.getPlaceableHeader().getBounds());
            writeWord(header.getPlaceableHeader().getInch());
            writeDword(header.getPlaceableHeader().getReserved());
            writeWord(header.getPlaceableHeader().getChecksum());
        }

        // The size and max-record values written here are placeholders; finalizeHeader overwrites
        // them once all records are out.
        writeWord(header.getType());
        writeWord(header.getHeaderSize());
        writeWord(header.getVersion());
        writeDword(header.getSize());
        writeWord(header.getNumberOfObjects());
        writeDword(header.getMaxRecord());
        writeWord(header.getNumberOfMembers());
    }

    /**
     * Starts the file.
     * @param header The header to write.
     */
    public void startFile(FileHeader header) {
        // Kept so finalizeHeader knows whether the placeable prefix shifts the header offsets.
        this.header = header;
        writeHeader(header);

        // Reset so a writer reused for another file does not carry over the previous maximum.
        maxRecordSize = 0;
    }

    /**
     * Writes a WMF record.
     * @param handler The handler for a record.
     * @param record The record.
     */
    public void writeRecord(RecordHandler handler, WmfRecord record) {
        // Record start; a zero size dword is reserved here and overwritten once the body length is
        // known.
        long pos = this.stream.getPosition();
        writeDword(0);
        writeWord(WmfRecordRegistry.getRecordType(record));

        // The handler appends the body through this writer, right after the type word.
        handler.write(record, this);

        // The byte length includes the size and type fields; an odd length gets one zero pad byte
        // before halving to words, e.g. 6 header bytes plus 5 body bytes is 11, padded to 12,
        // stored as 6.
        long size = (this.stream.getPosition() - pos);
        if (size % 2 != 0) {
            this.stream.writeByte((byte)0);
            size++;
        }

        size >>= 1;
        this.maxRecordSize = Math.max(size, this.maxRecordSize);

        // Back-patches the size, then returns to the stream end, which assumes the record was the
        // last thing written.
        this.stream.setPosition(pos);
        writeDword(size);

        this.stream.setPosition(this.stream.getLength()); // go to end
    }

    /**
     * Header field offsets follow writeHeader: 28 when placeable (22-byte prefix plus type, header
     * size and version words), else 6. The size is in words and leaves out the 11-word placeable
     * prefix, so a 1000-byte placeable file stores 500 - 11 = 489. The object count word and max
     * record dword follow in writeHeader's order.
     */
    void finalizeHeader(int nextIndex) {
        long length = this.stream.getLength();
        this.stream.setPosition(this.header.isPlaceable() ? 28 : 6);
        writeDword((length >> 1) - (this.header.isPlaceable() ? 11 : 0));

        // Either leaves the stored object count or overwrites it with nextIndex; both paths must
        // end just past that word so the max record size lands in the following dword.
        if ((nextIndex == 0) && (nextIndex > this.header.getNumberOfObjects())) {
            this.stream.seek(2, 1);
        } else {
            writeWord(nextIndex);
        }

        writeDword(this.maxRecordSize);
    }

    /**
     * Writes the specified image.
     * @param image The image.
     */
    public void writeImage(WmfImage image) {
        // Cached images write their in-memory records; others are re-read from the data stream
        // while holding its sync root lock, so other code locking the same object waits while the
        // cursor reads.
        if (image.isCached()) {
            writeRecordsInOrder(image);
        } else {
            synchronized(image.getDataStream().getSyncRoot()) {
                writeRecordsFromCursor(image);
            }
        }
    }

    void writeRecordsInOrder(WmfImage image) {
        RecordList records = image.getRecords();
        // Ensures the list ends with an UnknownRecord as its trailing record; this adds to the
        // image's own list, not a copy.
        if (records.isEmpty() || !(records.get(records.size() - 1) instanceof UnknownRecord)) {
            image.addRecord(new UnknownRecord());
        }

        // build new header
        startFile(image.getHeader());

        int nextIndex;
        // Null when the watermark layout fails; records are then written unchanged and the next
        // index comes from the list.
        WmfRecord[] extraRecords = createRecords(image);
        if (extraRecords == null) {
            for (WmfRecord record : (Iterable<WmfRecord>) records) {
                writeRecord(WmfRecordHandlerRegistry.createHandler(record), record);
            }

            nextIndex = ObjectIndexer.nextIndexFromList(image.getRecords());
        } else {
            ObjectIndexer.IndexState indexState = new ObjectIndexer.IndexState();
            // The image's trailing record is left out because the generated records end with their
            // own UnknownRecord.
            int count = records.size() - 1; // all but the trailing record
            for (int i = 0; i < count; i++) {
                WmfRecord record = (WmfRecord) records.get(i);
                // One shared index state spans original and generated records, so generated
                // objects get indices continuing after the image's.
                ObjectIndexer.assignIndex(record, indexState);
                writeRecord(WmfRecordHandlerRegistry.createHandler(record), record);
            }

            // A SelectClipRegionRecord following a Cell is pointed at the index that Cell was just
            // assigned, replacing the fixed index from createRecords; before any Cell it would get
            // -1.
            int lastCellIndex = -1;
            for (WmfRecord record : extraRecords) {
                ObjectIndexer.assignIndex(record, indexState);

                if (record instanceof Cell) {
                    lastCellIndex = ((Cell)record).getIndex();
                } else if (record instanceof SelectClipRegionRecord) {
                    ((SelectClipRegionRecord)record).setObjectIndex(lastCellIndex);
                }

                writeRecord(WmfRecordHandlerRegistry.createHandler(record), record);
            }

            nextIndex = ObjectIndexer.nextIndexFromArray(extraRecords);
        }

        // Runs after every record, so the stream length and maxRecordSize are final.
        finalizeHeader(nextIndex);
    }

    void writeRecordsFromCursor(WmfImage image) {
        // build new header
        startFile(image.getHeader());

        // Records come from the base stream; a null from next() is skipped rather than ending the
        // loop.
        RecordCursor cursor = new RecordCursor(image.getDataStream().getBaseStream());
        cursor.start();

        int nextIndex;

        WmfRecord[] extraRecords = createRecords(image);
        if (extraRecords == null) {
            // The next index becomes one past the largest Cell index: Cells 0, 3 and 1 give 4, and
            // no Cells at all give 1.
            nextIndex = 0;
            while (!cursor.isEnd()) {
                WmfRecord record = cursor.next();
                if (record != null) {
                    writeRecord(WmfRecordHandlerRegistry.createHandler(record), record);

                    Cell cell = ObjectConverter.castTo(record, Cell.class);
                    if (cell != null && cell.getIndex() > nextIndex) {
                        nextIndex = cell.getIndex();
                    }
                }
            }

            nextIndex++;
        } else {
            ObjectIndexer.IndexState indexState = new ObjectIndexer.IndexState();
            while (!cursor.isEnd()) {
                WmfRecord record = cursor.next();

                // Original UnknownRecords are dropped so only the one closing the generated
                // records ends the file.
                if (record != null && !(record instanceof UnknownRecord)) {
                    ObjectIndexer.assignIndex(record, indexState);
                    writeRecord(WmfRecordHandlerRegistry.createHandler(record), record);
                }
            }

            int lastCellIndex = -1;
            for (WmfRecord record : extraRecords) {
                ObjectIndexer.assignIndex(record, indexState);

                if (record instanceof Cell) {
                    lastCellIndex = ((Cell)record).getIndex();
                } else if (record instanceof SelectClipRegionRecord) {
                    ((SelectClipRegionRecord)record).setObjectIndex(lastCellIndex);
                }

                writeRecord(WmfRecordHandlerRegistry.createHandler(record), record);
            }

            nextIndex = ObjectIndexer.nextIndexFromArray(extraRecords);
        }

        // The cursor is closed before the header is patched.
        cursor.close();
        finalizeHeader(nextIndex);
    }

    /**
     * Builds the records that draw the watermark text, or returns null when layout fails. The
     * single-element arrays act as out parameters that layoutWatermark fills.
     */
    private static WmfRecord[] createRecords(WmfImage image) {
        ObjectList<WmfRecord> records = new ObjectList<WmfRecord>();
        PointF bounds = new PointF();
        String[][] lines = { null };
        int[] maxWidth = { 0 };
        int[] maxHeight = { 0 };
        Font2[] font = { null };
        PointF[] size = { bounds };
        PointF2[][] lineCoords = { null };
        Color2[] penColor = { null };
        Color2[] brushColor = { null };
        boolean ok = TextWatermark.layoutWatermark(new PointF(image.getWidth(), image.getHeight()),
                image, new Color2(image.getBackgroundColor().toArgb()), lines, maxWidth, maxHeight, font, size, lineCoords, penColor,
                brushColor);
        // The measured size is copied into bounds, and textSize then refers to that same object,
        // which supplies the font height.
        size[0].copyTo(bounds);
        PointF textSize = bounds;

        if (ok) {
            // Fixed sequence: map mode, window origin, window extent from the header's window
            // size, palette color, background mode, then three objects at indices 0, 1 and 2, each
            // followed by a SelectClipRegionRecord naming it.
            SetMapModeRecord mapModeRecord = new SetMapModeRecord();
            mapModeRecord.setMapMode((short) 8);
            records.add(mapModeRecord);
            records.add(new WindowOriginRecord());

            WindowExtentRecord objectRecord = new WindowExtentRecord();
            objectRecord.setExtent(new Point2(image.getHeader().getWindowWidth(), image.getHeader().getWindowHeight()));
            records.add(objectRecord);

            RealizePaletteRecord paletteRecord = new RealizePaletteRecord();
            paletteRecord.setColor(brushColor[0].getArgb());
            records.addItem(paletteRecord);

            SetBkModeRecord bkModeRecord = new SetBkModeRecord();
            bkModeRecord.setMode((short)1);
            records.addItem(bkModeRecord);

            // Pen object at index 0 with the layout's pen color, style 0 and zero width.
            QrSymbol penObject = new QrSymbol();
            penObject.setIndex(0);
            penObject.setPen(new LogPen());
            penObject.getPen().setColor(penColor[0].getArgb());
            penObject.getPen().setStyle(0);
            penObject.getPen().setWidth(new Point2(0, 0));
            records.addItem(penObject);

            SelectClipRegionRecord selectObjectRecord = new SelectClipRegionRecord();
            selectObjectRecord.setObjectIndex(0);
            records.addItem(selectObjectRecord);

            CreateBrushIndirectRecord brush = new CreateBrushIndirectRecord();
            brush.setIndex(1);
            brush.setBrush(new LogBrush());
            brush.getBrush().setColor(brushColor[0].getArgb());
            brush.getBrush().setStyle(0);
            records.addItem(brush);

            selectObjectRecord = new SelectClipRegionRecord();
            selectObjectRecord.setObjectIndex(1);
            records.addItem(selectObjectRecord);

            CreateFontIndirectRecord createFont = new CreateFontIndirectRecord();
            createFont.setIndex(2);

            // Face name comes from the layout font; height is the measured text height converted
            // with doubleToInt.
            createFont.setFont(new EmfObject2());
            createFont.getFont().setFaceName(font[0].getName());
            createFont.getFont().setHeight(ObjectConverter.doubleToInt(textSize.getHeight()));
            records.addItem(createFont);

            selectObjectRecord = new SelectClipRegionRecord();
            selectObjectRecord.setObjectIndex(2);
            records.addItem(selectObjectRecord);


            SetDibToDevRecord dibCanvas = new SetDibToDevRecord();
            // The rectangle grows the text block by the font size, and adding 0.5 before the cast
            // rounds non-negative values: width 200 with font size 12.4 gives 212.9, cast to 212.
            dibCanvas.setRectangle(new Rectangle2(0, 0, (int)(maxWidth[0] + font[0].getSize() + 0.5f),
                    (int)(maxHeight[0] + font[0].getSize() + 0.5f)));
            records.addItem(dibCanvas);

            TextAlignRecord textAlign = new TextAlignRecord();
            textAlign.setTextAlignmentMode(24);
            records.add(textAlign);

            TextColorRecord textColor = new TextColorRecord();
            textColor.setColor(penColor[0].getArgb());
            records.addItem(textColor);

            // One ExtTextOutRecord per line at its layout coordinate; lineCoords is indexed
            // alongside lines, so it must hold at least as many entries.
            for (int i = 0; i < lines[0].length; i++) {
                ExtTextOutRecord textOutRecord = new ExtTextOutRecord();
                textOutRecord.setText(lines[0][i]);
                textOutRecord.setLocation(new Point2(ObjectConverter.doubleToInt(lineCoords[0][i].getX()),
                        ObjectConverter.doubleToInt(lineCoords[0][i].getY())));
                records.addItem(textOutRecord);
            }

            // Closing UnknownRecord; both write paths rely on the generated block ending with it.
            records.addItem(new UnknownRecord());
            return (WmfRecord[]) records.toArray(new WmfRecord[0]);
        } else {
            return null;
        }
    }
}
