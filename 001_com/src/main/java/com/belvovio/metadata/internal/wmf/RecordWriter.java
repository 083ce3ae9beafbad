/*
 * Serializes a Windows metafile (WMF) into a stream container as little-endian 16- and 32-bit
 * fields. Callers first write the header through beginDocument, then add framed records with
 * writeRecord, and finish with patchHeader, which seeks back and fills in the file size, object
 * count and largest record size. writeSheet drives this for a WmfRasterImage. For an image held in
 * memory it copies the image's record list. For a streamed image it reads records from the image's
 * data stream, and when MetafileConverter succeeds it appends a generated block that draws the
 * image's text. The maxRecordSize and header fields carry state from beginDocument through to
 * patchHeader.
 */
package com.belvovio.metadata.internal.wmf;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.core.lib.imaging.internal.conversion.MetafileConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf2.BaseFieldHandler;
import com.belvovio.metadata.internal.core.lib.imaging.internal.lists.ElementSequence;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.WmfRasterImage;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.WmfRecordRegistry;
import com.belvovio.metadata.internal.core.lib.imaging.internal.objects.FillData;
import com.belvovio.metadata.internal.core.lib.imaging.internal.objects.FontData;
import com.belvovio.metadata.internal.core.lib.imaging.internal.objects.SolidPenData;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.BkColorRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.BkModeRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.BrushRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.FontRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.IntRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.PenRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.RecordEntry;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.RectangleRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.SaveDcRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.SelectObjectRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.ShortRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.SlotInstruction;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.TextColorRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.TextOutRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.WmfEndRecord;
import com.belvovio.metadata.internal.core.lib.imaging.internal.records.WmfHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.pathconv.SlotIndexer;
import com.belvovio.metadata.internal.core.lib.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.lib.imaging.system.collections.Generic.List;

/**
 * Not thread-safe: every call advances the shared stream position, and writeRecord and patchHeader
 * seek backwards and then continue.
 */
public class RecordWriter {
    /**
     * Destination for all output; record framing relies on its position and length.
     */
    private final StreamContainer stream;
    /**
     * Largest record seen since beginDocument, in 16-bit words; it is written into the header by
     * patchHeader.
     */
    private long maxRecordSize;

    public RecordWriter(StreamContainer stream) {
        this.stream = stream;
    }

    public StreamContainer getStream() {
        return this.stream;
    }

    /**
     * Little-endian: -2 (0xFFFE) is written as FE FF.
     */
    public void writeShort(short value) {
        byte[] buf = new byte[2];
        buf[0] = (byte)value;
        buf[1] = (byte)(value >> 8);
        this.stream.write(buf, 0, buf.length);
    }

    /**
     * Writes the same two bytes as writeShort but takes an int, so unsigned values up to 0xFFFF
     * need no cast; any higher bits are dropped.
     */
    public void writeWord(int value) {
        byte[] buf = new byte[2];
        buf[0] = (byte)value;
        buf[1] = (byte)(value >> 8);
        this.stream.write(buf, 0, buf.length);
    }

    /**
     * Writes the least significant byte first.
     */
    public void writeInt(int value) {
        byte[] buf = new byte[4];
        buf[0] = (byte)value;
        buf[1] = (byte)(value >> 8);
        buf[2] = (byte)(value >> 16);
        buf[3] = (byte)(value >> 24);
        this.stream.write(buf, 0, buf.length);
    }

    public void writeInts(int[] array) {
        for (int value : array)
            writeInt(value);
    }

    /**
     * Encodes the whole array into one buffer so the stream gets a single write call; an empty
     * array produces a zero-length write.
     */
    public void writeShorts(short[] array) {
        byte[] buf = new byte[array.length * 2];
        int k = 0;
        for (int i = 0; i < array.length; i++) {
            buf[k++] = (byte)array[i];
            buf[k++] = (byte)(array[i] >> 8);
        }
        this.stream.write(buf, 0, buf.length);
    }

    /**
     * Written in left, top, right, bottom order; each edge is truncated to 16 bits, so 70000 is
     * stored as 4464.
     */
    public void writeRectangle(Rectangle rc) {
        short[] buf = new short[4];
        buf[0] = (short)rc.getX();
        buf[1] = (short)rc.getY();
        buf[2] = (short)rc.getRight();
        buf[3] = (short)rc.getBottom();
        writeShorts(buf);
    }

    /**
     * Takes a long so values above Integer.MAX_VALUE, such as the placeable key, fit; only the low
     * 32 bits are written.
     */
    public void writeUInt32(long value) {
        byte[] buf = new byte[4];
        buf[0] = (byte)value;
        buf[1] = (byte)(value >> 8);
        buf[2] = (byte)(value >> 16);
        buf[3] = (byte)(value >> 24);
        this.stream.write(buf, 0, buf.length);
    }
    
    public void writeByte(byte value) {
        this.stream.write(new byte[] { value }, 0, 1);
    }

    public void writeBytes(byte[] value) {
        this.stream.write(value, 0, value.length);
    }

    /**
     * Writes Y before X, the reverse of writePoint.
     */
    public void writePointYX(Point p) {
        writeShort((short)p.getY());
        writeShort((short)p.getX());
    }

    public void writePoint(Point p) {
        writeShort((short)p.getX());
        writeShort((short)p.getY());
    }

    /**
     * Interleaves the coordinates X0, Y0, X1, Y1 and so on, then writes them in one call through
     * writeShorts.
     */
    public void writePoints(Point[] points) {
        short[] buf = new short[points.length * 2];
        int k = 0;
        for (int i = 0; i < points.length; i++) {
            buf[k++] = (short)points[i].getX();
            buf[k++] = (short)points[i].getY();
        }
        writeShorts(buf);
    }

    /**
     * Writes the edges in reverse order (bottom, right, top, left) for records that store their
     * rectangle that way.
     */
    public void writeRectangleReversed(Rectangle rc) {
        short[] buf = new short[4];
        buf[0] = (short)rc.getBottom();
        buf[1] = (short)rc.getRight();
        buf[2] = (short)rc.getY();
        buf[3] = (short)rc.getX();
        writeShorts(buf);
    }

    /**
     * Unlike the other writers this is big-endian: 0x123456 is written as 12 34 56 00, four bytes
     * in total.
     */
    public void writeInt24(int value) {
        byte[] buf = new byte[4];
        buf[0] = (byte)(value >> 16);
        buf[1] = (byte)(value >> 8);
        buf[2] = (byte)value;
        buf[3] = 0;
        writeBytes(buf);
    }

    /**
     * Same layout as writeInt24, with the caller's flag byte in the fourth position in place of
     * zero.
     */
    public void writeInt24WithFlag(int value, byte flag) {
        byte[] buf = new byte[4];
        buf[0] = (byte)(value >> 16);
        buf[1] = (byte)(value >> 8);
        buf[2] = (byte)value;
        buf[3] = flag;
        writeBytes(buf);
    }

    /**
     * Encodes with code page 1250 and pads an odd-length result to an even byte count; "abc" gives
     * three bytes plus one pad byte.
     */
    public void writeCp1250StringWithPad(String value, byte pad) {
        CodePageEncoding enc = EncodingFactory.getEncoding(1250);
        byte[] buf = enc.getBytes(value);

        this.stream.write(buf, 0, buf.length);
        // Keeps the following field on a 16-bit boundary.
        if (buf.length % 2 != 0)
            this.stream.writeByte(pad);
    }

    public void writeCp1250String(String value) {
        CodePageEncoding enc = CodePageEncoding.getEncoding(1250);
        byte[] buf = enc.getBytes(value);

        this.stream.write(buf, 0, buf.length);
        if (buf.length % 2 != 0)
            this.stream.writeByte((byte)0);
    }

    /**
     * Writes UTF-8 followed by a single zero byte, with no padding to even length; writeRecord
     * pads the record as a whole.
     */
    public void writeZeroTerminatedString(String value) {
        CodePageEncoding utf8 = CodePageEncoding.getUtf8Instance();
        byte[] buffer = utf8.getBytes(value);
        this.stream.write(buffer, 0, buffer.length);
        this.stream.writeByte((byte)0);
    }

    /**
     * The placeable prefix is 22 bytes: a 4-byte key, a 2-byte handle, 8 bytes of bounds, 2 bytes
     * for inch, 4 reserved bytes and a 2-byte checksum. patchHeader's offsets depend on this
     * layout.
     */
    public void writeHeader(WmfHeader header) {
        if (header.isPlaceable()) {
            header.getPlaceable().setFileSize((int)header.getPlaceable().getFileSize());

            // placeable metafile key
            writeUInt32(2596720087L);
            writeShort(header.getPlaceable().getHandle());
            writeRectangle(header.getPlaceable().getBounds());
            writeShort(header.getPlaceable().getInch());
            writeInt(header.getPlaceable().getReserved());
            writeShort(header.getPlaceable().getChecksum());
        }

        // Standard header of 18 bytes: three shorts, a 32-bit file size at offset 6, the object
        // count, the 32-bit maximum record size and the member count.
        writeShort(header.getFileType());
        writeShort(header.getHeaderSize());
        writeShort(header.getVersion());
        writeUInt32(header.getFileSize());
        writeShort(header.getNumberOfObjects());
        writeUInt32(header.getMaxRecordSize());
        writeShort(header.getNumberOfMembers());
    }

    /**
     * Must be called before writeRecord or patchHeader. It keeps the header so patchHeader knows
     * whether the placeable prefix is present, and it restarts maxRecordSize for the new document.
     */
    public void beginDocument(WmfHeader header) {
        this.header = header;
        writeHeader(header);
        this.maxRecordSize = 0L;
    }

    /**
     * Set only by beginDocument; patchHeader reads it.
     */
    private WmfHeader header;

    /**
     * Frames one record as a 32-bit size in words, a 16-bit type, and a body written by the
     * handler, which may call back into this writer's methods.
     */
    public void writeRecord(BaseFieldHandler handler, BiffRecord rec) {
        long pos = this.stream.getPosition();
        // size placeholder, patched once the record body is written
        writeUInt32(0L);

        // The record type comes from WmfRecordRegistry rather than from the handler.
        writeWord(WmfRecordRegistry.getRecordType(rec));

        handler.write(rec, this);

        // The size includes the 6-byte size and type prefix. For a 5-byte body the total is 11
        // bytes, padded to 12, which is 6 words.
        long size = this.stream.getPosition() - pos;
        // Records must end on a 16-bit boundary, so an odd length gets one zero byte.
        if (size % 2L != 0L) {
            this.stream.writeByte((byte)0);
            size++;
        }
        size /= 2L;

        // Tracks the largest record so patchHeader can store it.
        this.maxRecordSize = (size > this.maxRecordSize) ? size : this.maxRecordSize;

        // Returns to the placeholder to store the real size. The following seek to the stream's
        // length puts the position back at the end, so the next record is appended rather than
        // overwriting this body.
        this.stream.setPosition(pos);
        writeUInt32(size);
        this.stream.setPosition(this.stream.getLength());
    }

    // Patches the file size, object count and largest record size in the written header.
    void patchHeader(int includedObjectsCount) {
        // The total length, including the placeable prefix if present.
        long fileSize = this.stream.getLength();
        // Offset 28 is the 22-byte placeable prefix plus 6 bytes into the standard header; without
        // the prefix the file size field is at offset 6.
        this.stream.setPosition(this.header.isPlaceable() ? 28L : 6L);
        // The size is counted in words and excludes the 11-word placeable prefix. A 122-byte
        // placeable file stores 61 − 11 = 50.
        writeUInt32(fileSize / 2L - (this.header.isPlaceable() ? 11 : 0));
        // On the branch that writes, the count goes into the 16-bit field that follows the file
        // size.
        if (includedObjectsCount != 0 || includedObjectsCount <= this.header.getNumberOfObjects()) {
            writeWord(includedObjectsCount);
        } else {
            this.stream.seek(2L, 1);
        }
        // Follows the count field. The stream is left inside the header, not at its end.
        writeUInt32(this.maxRecordSize);
    }

    /**
     * Images held in memory are copied from their record list; other images are read back from
     * their data stream.
     */
    public void writeSheet(WmfRasterImage sheet) {
        if (sheet.isCached())
        {
            writeCachedSheet(sheet);
        }
        else
        {
            // Holds the source container's sync root for the whole streamed copy, so the reader's
            // position changes happen under that lock.
            synchronized (sheet.getDataStreamContainer().getSyncRoot())
            {
                writeStreamedSheet(sheet);
            }
        }

    }

    /**
     * The WmfEndRecord check changes the sheet itself: its own record list gains the terminator if
     * it lacks one.
     */
    void writeCachedSheet(WmfRasterImage sheet) {
        ElementSequence records = sheet.getRecords();
        // The check covers an empty list as well as a last record that is not an end record.
        if (records.size() == 0 || (!(records.get_Item(records.size() - 1) instanceof WmfEndRecord)))
            sheet.addRecord(new WmfEndRecord());

        // Writes the sheet's own header before any record.
        beginDocument(sheet.getMetafile());

        int slotsVisited;

        Object[] data = null;
        if (data == null) {
            int i =0;
            // Each record is written in list order, using the handler registered for its type.
            for (int count = records.size();i < count;i++) {
                BiffRecord rec = (BiffRecord) records.get_Item(i);

                writeRecord(HandlerRegistry.getHandler(rec), rec);
            }
            // The object count for the header comes from SlotIndexer over the sheet's records.
            slotsVisited = SlotIndexer.countSlots(sheet.getRecords());
        }
        else {
            SlotIndexer.SlotState slotState = new SlotIndexer.SlotState();
            int activeSlot = -1;

            for (int i = 0, lastIndex = records.size() - 1; i < lastIndex; i++) {
                BiffRecord rec = (BiffRecord) records.get_Item(i);
                SlotIndexer.assignSlot(rec, slotState);
                writeRecord(HandlerRegistry.getHandler(rec), rec);
            }
            for (Object item : data) {
                BiffRecord rec = (BiffRecord) item;

                SlotIndexer.assignSlot(rec, slotState);
                if (rec instanceof SlotInstruction)
                    activeSlot = ((SlotInstruction)rec).getIndex();
                else if (rec instanceof SelectObjectRecord) {
                    ((SelectObjectRecord)rec).setIndex(activeSlot);
                }
                writeRecord(HandlerRegistry.getHandler(rec), rec);
            }
            slotsVisited = SlotIndexer.countArraySlots(data);
        }


        // Runs last, once the file length and maxRecordSize are final.
        patchHeader(slotsVisited);
    }

    /**
     * When buildSheetRecords fails, the source records are copied as read. Otherwise they are
     * copied without their end record, and the generated text-drawing block, with its own
     * WmfEndRecord, is appended.
     */
    void writeStreamedSheet(WmfRasterImage sheet) {
        int slotsVisited;
        beginDocument(sheet.getMetafile());
        // The reader works on the sheet's data stream, which is why writeSheet holds its sync
        // root.
        WmfImageReader reader = new WmfImageReader(sheet.getDataStreamContainer().getStream());
        reader.beginRecords();
        // Runs after the reader is positioned at the records but before any are read.
        BiffRecord[] data = buildSheetRecords(sheet);
        if (data == null) {
            slotsVisited = 0;
            // Records the reader returns as null are skipped.
            while (!reader.isEndOfRecords()) {
                BiffRecord rec = reader.readRecord();
                if (rec == null) {
                    continue;
                }
                writeRecord(HandlerRegistry.getHandler(rec), rec);

               // Tracks the highest slot index used by any SlotInstruction.
               SlotInstruction instruction = TypeConverter.safeCast(rec, SlotInstruction.class);
              if (instruction != null && instruction.getIndex() > slotsVisited) {
                  slotsVisited = instruction.getIndex();
              }
            }


            // Indices run from 0 to the maximum, so the count is one more: a highest index of 4
            // gives 5. With no SlotInstruction the count is 1.
            slotsVisited++;
        }
        else {
            SlotIndexer.SlotState slotState = new SlotIndexer.SlotState();
            // The source's end record is dropped, because the generated block ends with its own.
            while (!reader.isEndOfRecords()) {
                BiffRecord rec = reader.readRecord();
                if (rec == null) {
                    continue;
                }
                if (rec instanceof WmfEndRecord) {
                    continue;
                }
                SlotIndexer.assignSlot(rec, slotState);
                writeRecord(HandlerRegistry.getHandler(rec), rec);
            }
            // Each SelectObjectRecord in the generated block is set to the index of the most
            // recent SlotInstruction before it, or -1 if there is none yet.
            int activeSlot = -1;
            for (BiffRecord rec : data) {
                SlotIndexer.assignSlot(rec, slotState);
                if (rec instanceof SlotInstruction) {
                    activeSlot = ((SlotInstruction)rec).getIndex();
                } else if (rec instanceof SelectObjectRecord) {
                    ((SelectObjectRecord)rec).setIndex(activeSlot);
                }
                writeRecord(HandlerRegistry.getHandler(rec), rec);
            }
            // The header's object count is taken from the generated array alone.
            slotsVisited = SlotIndexer.countArraySlots(data);
        }
        // Moves the source reader back after copying; the value handed to patchHeader does not
        // depend on this step.
        reader.resetPosition();

        patchHeader(slotsVisited);
    }

    /**
     * Returns null when MetafileConverter.convert fails, and then the caller copies the source
     * records unchanged.
     */
    private static BiffRecord[] buildSheetRecords(WmfRasterImage sheet) {
        String[] text = null;
        int width = 0, height = 0;
        Font2 font = null;
        SizeF2 fontSize = new SizeF2();
        FloatPoint[] location = null;
        Color2 background = null;
        Color2 foreground = null;

        // One-element arrays act as out-parameters: convert fills element 0, and the values are
        // read back after the call.
        String[][] textRef = {text};
        int[] widthRef = {width};
        int[] heightRef = {height};
        Font2[] fontRef = {font};
        SizeF2[] fontSizeRef = {fontSize};
        FloatPoint[][] locationRef = {location};
        Color2[] backgroundRef = {background};
        Color2[] foregroundRef = {foreground};

        // The requested size is the sheet's width and height, and the background colour is passed
        // as an ARGB value.
        boolean isSuccess = MetafileConverter.convert(new SizeF2(sheet.getWidth(), sheet.getHeight()), sheet, new Color2(sheet.getBackgroundColor().toArgb()), textRef, widthRef, heightRef, fontRef, fontSizeRef, locationRef, backgroundRef, foregroundRef);

        text = textRef[0];
        width = widthRef[0];
        height = heightRef[0];
        font = fontRef[0];
        // Copies the converter's font size into the local instance instead of replacing the
        // reference.
        fontSizeRef[0].copyTo(fontSize);
        location = locationRef[0];
        background = backgroundRef[0];
        foreground = foregroundRef[0];


        // The order matters: pen, brush and font are created in slots 0, 1 and 2, and each is
        // selected by index right after it is created.
        if (isSuccess) {
            List<BiffRecord> biffRecords = new List<>();
            ShortRecord shortRecord = new ShortRecord();
            shortRecord.setValue((short)8);
            biffRecords.add(shortRecord);
            // SaveDcRecord comes before the positioning and colour records.
            biffRecords.add(new SaveDcRecord());
            RecordEntry recordEntry = new RecordEntry();
            recordEntry.setPoint(new Point(sheet.getMetafile().getLeft(), sheet.getMetafile().getTop()));
            biffRecords.add(recordEntry);
            TextColorRecord textColorRecord = new TextColorRecord();
            textColorRecord.setColor(foreground.toArgb());
            biffRecords.addItem(textColorRecord);
            BkModeRecord bkModeRecord = new BkModeRecord();
            bkModeRecord.setValue((short)2);
            biffRecords.addItem(bkModeRecord);
            // The pen uses the background colour, with style 0 and a zero width.
            PenRecord penRecord = new PenRecord();
            penRecord.setSlot(0);
            penRecord.setData(new SolidPenData());
            penRecord.getData().setColor(background.toArgb());
            penRecord.getData().setStyle(0);
            penRecord.getData().setWidth(new Point(0, 0));
            biffRecords.addItem(penRecord);
            SelectObjectRecord selectObjectRecord = new SelectObjectRecord();
            selectObjectRecord.setIndex(0);
            biffRecords.addItem(selectObjectRecord);
            // The brush uses the foreground colour, the same colour set for the text.
            BrushRecord brushRecord = new BrushRecord();
            brushRecord.setSlot(1);
            brushRecord.setData(new FillData());
            brushRecord.getData().setColor(foreground.toArgb());
            brushRecord.getData().setStyle(0);
            biffRecords.addItem(brushRecord);
            SelectObjectRecord selectObjectRecord1 = new SelectObjectRecord();
            selectObjectRecord1.setIndex(1);
            biffRecords.addItem(selectObjectRecord1);
            // The font takes the converter's face name and a height rounded through
            // TypeConverter.toInt32.
            FontRecord fontRecord = new FontRecord();
            fontRecord.setSlot(2);
            fontRecord.setData(new FontData());
            fontRecord.getData().setFaceName(font.getName());
            fontRecord.getData().setHeight(TypeConverter.toInt32(fontSize.getHeight()));
            biffRecords.addItem(fontRecord);
            SelectObjectRecord selectObjectRecord2 = new SelectObjectRecord();
            selectObjectRecord2.setIndex(2);
            biffRecords.addItem(selectObjectRecord2);
            RectangleRecord rectangleRecord = new RectangleRecord();
            // Each side is the text extent plus the font size, rounded by adding 0.5 and
            // truncating. A width of 100 with a font size of 12.3 gives 112.8, which becomes 112.
            rectangleRecord.setRectangle(new Rectangle(0, 0, (int)(width + font.getSize() + 0.5F), (int)(height + font.getSize() + 0.5F)));
            biffRecords.addItem(rectangleRecord);
            IntRecord intRecord = new IntRecord();
            intRecord.setValue(24);
            biffRecords.add(intRecord);
            BkColorRecord bkColorRecord = new BkColorRecord();
            bkColorRecord.setColor(background.toArgb());
            biffRecords.addItem(bkColorRecord);
            // One TextOutRecord per text line. location must have at least as many entries as
            // text, because entries are matched by index.
            int i = 0;
            for (int count = text.length; i < count; i++) {
                TextOutRecord textOutRecord = new TextOutRecord();
                textOutRecord.setText(text[i]);
                // Coordinates are converted to int with TypeConverter.toInt32.
                textOutRecord.setPosition(new Point(TypeConverter.toInt32(location[i].getX()), TypeConverter.toInt32(location[i].getY())));
                biffRecords.addItem(textOutRecord);
            }
            // Ends the generated block; writeStreamedSheet skips the source's end record so that
            // only this one is written.
            biffRecords.addItem(new WmfEndRecord());
            return biffRecords.toArray(new BiffRecord[0]);
        }
        return null;
    }
}
