/*
 * Serialises a WMF image into a DataStream in three steps: an optional placeable header and the
 * standard header, then one block per record, then a second pass over the header to fill in
 * totals. writeContainer chooses between two paths: a cached path that walks the image's in-memory
 * record list, and an uncached path that streams records from the image's data container while
 * holding its lock. Both paths may append text-layer records built by createRecords. Each block
 * goes through writeBlock, which writes a placeholder size, lets the record's handler write the
 * body, then seeks back to patch the size in 16-bit words and tracks the largest. beginDocument
 * must run before any writeBlock or patchHeader, and the header must start at stream offset 0
 * because patchHeader seeks to fixed offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfexport.BlockTypeRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3.WmfRecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.export.TextLayerExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.LayerList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PaintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ClosePathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EndOfRecordMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.InitRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LayerIdRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MapModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PointRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ResetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StrokeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextSettingsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.VectorPath;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfImage;

/**
 * Writes WMF headers and records to a data stream, patching record sizes and
 * header totals once they are known.
 */
public class PsdWriter {
    /**
     * Destination for every write; writeBlock and patchHeader also move its position back and
     * forth.
     */
    private final DataStream stream;
    /**
     * Header passed to beginDocument; patchHeader reads it to know whether the placeable prefix is
     * present.
     */
    private HeaderRecord document;
    /**
     * Largest block size seen since beginDocument, in 16-bit words, including the six-byte size
     * and type prefix; patchHeader stores it in the header's largest-record field.
     */
    private long maxLength;

    public PsdWriter(DataStream stream) {
        this.stream = stream;
    }

    public DataStream getStream() { return this.stream; }

    /**
     * Writes the low byte first, then the high byte, so -2 becomes FE FF.
     */
    public void writeShort(short value) {
        byte[] buf = new byte[2];
        buf[0] = (byte) value;
        buf[1] = (byte) (value >> 8);
        this.stream.write(buf, 0, 2);
    }

    /**
     * Writes the low 16 bits of the value, little-endian.
     */
    public void writeUShort(int value) {
        byte[] buf = new byte[2];
        buf[0] = (byte) value;
        buf[1] = (byte) (value >> 8);
        this.stream.write(buf, 0, 2);
    }

    /**
     * Little-endian, lowest byte first: 0x01020304 is written as 04 03 02 01.
     */
    public void writeInt32(int value) {
        byte[] buf = new byte[4];
        buf[0] = (byte) value;
        buf[1] = (byte) (value >> 8);
        buf[2] = (byte) (value >> 16);
        buf[3] = (byte) (value >> 24);
        this.stream.write(buf, 0, 4);
    }

    /**
     * Makes one writeInt32 call per element, so an empty array writes nothing.
     */
    public void writeInt32Array(int[] values) {
        for (int v : values)
            writeInt32(v);
    }

    /**
     * Packs all values into one buffer twice the array's length and issues a single stream write;
     * each value goes low byte, then high byte.
     */
    public void writeShortArray(short[] values) {
        byte[] buf = new byte[values.length * 2];
        for (int i = 0, offset = 0; i < values.length; i++) {
            short value = values[i];
            buf[offset++] = (byte) +value;
            buf[offset++] = (byte) (value >> 8);
        }

        this.stream.write(buf, 0, buf.length);
    }

    /**
     * Writes left, top, right, bottom as four 16-bit values; the short cast truncates each, so a
     * coordinate of 40000 is stored as -25536.
     */
    public void writeRectangle(Rectangle2 rect) {
        short[] values = new short[4];
        values[0] = (short) rect.getX();
        values[1] = (short) rect.getY();
        values[2] = (short) rect.getRight();
        values[3] = (short) rect.getBottom();

        writeShortArray(values);
    }

    /**
     * Only the low 32 bits of the long are kept, which lets values above Integer.MAX_VALUE, such
     * as the placeable key, be written unsigned.
     */
    public void writeUInt32(long value) {
        byte[] buf = new byte[4];
        buf[0] = (byte) value;
        buf[1] = (byte) (value >> 8);
        buf[2] = (byte) (value >> 16);
        buf[3] = (byte) (value >> 24);
        this.stream.write(buf, 0, 4);
    }

    public void writeByte(byte value) {
        byte[] b = new byte[1];
        b[0] = value;
        this.stream.write(b, 0, 1);
    }

    public void writeBytes(byte[] buffer) {
        this.stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes a point as Y, then X.
     */
    public void writePointYX(Point2 point) {
        writeShort((short) point.getY());
        writeShort((short) point.getX());
    }

    /**
     * Writes a point as X, then Y.
     */
    public void writePointXY(Point2 point) {
        writeShort((short) point.getX());
        writeShort((short) point.getY());
    }

    /**
     * Interleaves X then Y for each point and writes them all in one call through writeShortArray,
     * truncating each coordinate to 16 bits.
     */
    public void writePointArray(Point2[] points) {
        short[] shorts = new short[points.length * 2];

        int index = 0;
        for (Point2 point : points) {
            shorts[index++] = (short) point.getX();
            shorts[index++] = (short) point.getY();
        }

        writeShortArray(shorts);
    }

    /**
     * Writes a rectangle in the order bottom, right, top, left.
     */
    public void writeRectangleReversed(Rectangle2 rect) {
        short[] values = new short[4];
        values[0] = (short) rect.getBottom();
        values[1] = (short) rect.getRight();
        values[2] = (short) rect.getY();
        values[3] = (short) rect.getX();

        writeShortArray(values);
    }

    /**
     * Unlike the other helpers, this writes the low 24 bits high byte first and then a zero byte:
     * 0x123456 is written as 12 34 56 00, and bits above 23 are dropped.
     */
    public void writeInt24(int value) {
        byte[] buffer = new byte[4];

        buffer[0] = (byte) (value >> 16);
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value);
        buffer[3] = (byte) 0;

        writeBytes(buffer);
    }

    /**
     * Same layout as writeInt24, but the fourth byte is the caller's value instead of zero.
     */
    public void writeInt24WithByte(int value, byte b) {
        byte[] buffer = new byte[4];

        buffer[0] = (byte) (value >> 16);
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value);
        buffer[3] = (byte) b;

        writeBytes(buffer);
    }

    /**
     * Encodes with encoding 1250 from EncodingFactory. When the byte count is odd it appends
     * padChar so the text fills whole 16-bit words; a five-byte string becomes six bytes.
     */
    public void writeStringWithPad(String value, byte padChar) {
        byte[] bytes = EncodingFactory.getEncoding(1250).getBytes(value);

        this.stream.write(bytes, 0, bytes.length);

        if (bytes.length % 2 != 0)
            this.stream.writeByte(padChar);
    }

    /**
     * Same even-length padding as writeStringWithPad, but the encoding comes from CodePageEncoding
     * and the pad byte is always zero.
     */
    public void writeCodePageString(String value) {
        byte[] bytes = CodePageEncoding.getEncoding(1250).getBytes(value);

        this.stream.write(bytes, 0, bytes.length);

        if (bytes.length % 2 != 0)
            this.stream.writeByte((byte) 0);
    }

    /**
     * Writes the UTF-8 bytes followed by one zero terminator; unlike the two methods above there
     * is no padding to an even length.
     */
    public void writeUnicodeString(String value) {
        byte[] bytes = CodePageEncoding.getUtf8().getBytes(value);

        this.stream.write(bytes, 0, bytes.length);
        this.stream.writeByte((byte) 0);
    }

    /**
     * patchHeader relies on this fixed layout: the placeable prefix is 22 bytes (4+2+8+2+4+2), and
     * the size field sits 6 bytes into the standard header.
     */
    public void writeDocumentInfo(HeaderRecord header) {
        if (header.isPlaceable()) {
            // Refreshing the checksum before anything is written ensures the checksum field
            // written last below matches the other placeable fields.
            header.getPlaceableHeader().setChecksum((int) header.getPlaceableHeader().computeChecksum());

            // Placeable metafile key
            writeUInt32(2596720087L);
            writeShort(header.getPlaceableHeader().getHandle());
            writeRectangle(header.getPlaceableHeader().getBoundingBox());
            writeShort(header.getPlaceableHeader().getUnitsPerInch());
            writeInt32(header.getPlaceableHeader().getReserved());
            writeShort(header.getPlaceableHeader().getChecksum());
        }

        writeShort(header.getFileType());
        writeShort(header.getHeaderSize());
        writeShort(header.getVersion());
        // The size and largest-record fields are written with whatever the header holds now;
        // patchHeader overwrites them once every block is written.
        writeUInt32(header.getSize());
        writeShort(header.getNumObjects());
        writeUInt32(header.getMaxRecord());
        writeShort(header.getNumParams());
    }

    /**
     * Writes the header and resets maxLength. Call this before writeBlock, since patchHeader later
     * reads the stored header and the maximum gathered since the reset.
     */
    public void beginDocument(HeaderRecord header) {
        this.document = header;
        writeDocumentInfo(header);
        this.maxLength = 0;
    }

    /**
     * Writes one record as a block: a 32-bit size placeholder, the 16-bit type code from
     * BlockTypeRegistry, then the body written by the handler.
     */
    public void writeBlock(WmfRecordHandler handler, ImagingObject record) {
        long startPos = this.stream.getPosition();
        writeUInt32(0);
        writeUShort(BlockTypeRegistry.getTypeCode(record));
        handler.write(record, this);
        long endPos = this.stream.getPosition();

        // The size includes the placeholder and the type code. Example: 6 prefix bytes plus a
        // 5-byte body give 11 bytes, padded to 12, stored as 6 words.
        long size = endPos - startPos;
        if (size % 2 != 0) {
            this.stream.writeByte((byte) 0);
            size++;
        }

        // Converts to 16-bit words, the unit used by both the size field and maxLength.
        size /= 2;
        this.maxLength = Math.max(size, this.maxLength);

        // Seeks back to overwrite the placeholder, then jumps to the stream's end so the next
        // block is appended after this one; this assumes the block ended at the stream's end.
        this.stream.setPosition(startPos);
        writeUInt32(size);
        this.stream.setPosition(this.stream.getLength());
    }

    /**
     * Updates the file size, object count and largest record size in the header.
     */
    void patchHeader(int numObjects) {
        // The header's size field is at byte 6, or at byte 28 when the 22-byte placeable prefix
        // comes first (22 + 6).
        long size = this.stream.getLength();
        this.stream.setPosition(this.document.isPlaceable() ? 28 : 6);
        // Stores the total in 16-bit words, excluding the placeable prefix's 11 words: a 1000-byte
        // placeable stream stores 500 - 11 = 489.
        writeUInt32(size / 2 - (this.document.isPlaceable() ? 11 : 0));

        // When this condition fails, the stored object count is kept by stepping over its two
        // bytes.
        if (numObjects != 0 || numObjects <= this.document.getNumObjects()) {
            writeUShort(numObjects);
        } else {
            this.stream.seek(2, 1);
        }

        // The largest-record field directly follows the object count, so either branch above
        // leaves the position on it.
        writeUInt32(this.maxLength);
    }

    /**
     * Cached images are written straight from their record list. Otherwise records are read from
     * the image's shared data container, so the whole uncached write holds that container's sync
     * root.
     */
    public void writeContainer(WmfImage image) {
        if (image.isCached()) {
            writeCached(image);
            return;
        }

        synchronized (image.getDataStreamContainer().getSyncRoot()) {
            writeUncached(image);
            return;
        }
    }

    void writeCached(WmfImage image) {
        LayerList list = image.getImage();

        // Ensures the record list ends with an end marker, adding one when the list is empty or
        // its last element is something else.
        if (list.isEmpty()
                || !(list.get(list.size() - 1) instanceof EndOfRecordMarker)) {
            image.addRecord(new EndOfRecordMarker());
        }

        beginDocument(image.getCore());
        // Null means there is no text layer; otherwise this is an extra record sequence that ends
        // with its own end marker.
        ImagingObject[] records = createRecords(image);
        int numObjects;
        if (records == null) {
            // Without a text layer, every record in the list is written as is, end marker
            // included, and the object count comes from PathIndexer over the whole image list.
            for (ImagingObject obj : (Iterable<ImagingObject>) list)
                writeBlock(RecordHandlerFactory.getHandler(obj), obj);
            numObjects = PathIndexer.getIndexCount(image.getImage());
        } else {
            // A single index state is shared, so the existing records and the appended ones get
            // indexes from one sequence.
            PathIndexer.IndexState state = new PathIndexer.IndexState();

            // Existing records except the trailing end marker
            for (int i = 0, l = list.size() - 1; i < l; i++) {
                ImagingObject obj = (ImagingObject) list.get(i);
                PathIndexer.assignNewIndex(obj, state);
                writeBlock(RecordHandlerFactory.getHandler(obj), obj);
            }

            // Each ResetRecord takes the id of the most recent LayerIdRecord in the appended
            // sequence, or -1 when none came before it.
            int layerId = -1;
            for (ImagingObject obj : records) {
                PathIndexer.assignNewIndex(obj, state);

                if (obj instanceof LayerIdRecord)
                    layerId = ((LayerIdRecord) obj).getLayerId();
                else if (obj instanceof ResetRecord)
                    ((ResetRecord) obj).setLayerId(layerId);

                writeBlock(RecordHandlerFactory.getHandler(obj), obj);
            }

            // The object count here comes only from the appended records, via getArrayIndexCount.
            numObjects = PathIndexer.getArrayIndexCount(records);
        }

        patchHeader(numObjects);
    }

    /**
     * Streams records one at a time from the container's reader instead of a record list;
     * writeContainer calls this while holding the container's lock.
     */
    void writeUncached(WmfImage image) {
        beginDocument(image.getCore());

        WmfImageLoader loader = new WmfImageLoader(image.getDataStreamContainer().getReader());
        // Paired with restoreStart below, which runs after every record has been read.
        loader.markStart();

        ImagingObject[] records = createRecords(image);
        int numObjects;

        if (records == null) {
            // Without a text layer, the object count is the highest LayerIdRecord id plus one: ids
            // 0, 2 and 5 give 6, and no LayerIdRecord at all gives 1.
            int maxLayerId = 0;
            while (!loader.getEndReached()) {
                ImagingObject obj = loader.readNextRecord();
                // Null results from the loader are skipped and never written.
                if (obj != null) {
                    writeBlock(RecordHandlerFactory.getHandler(obj), obj);

                    LayerIdRecord layerId = ValueConverter.tryCast(obj, LayerIdRecord.class);
                    if (layerId != null)
                        if (layerId.getLayerId() > maxLayerId)
                            maxLayerId = layerId.getLayerId();

                }
            }

            numObjects = maxLayerId + 1;
        } else {

            PathIndexer.IndexState state = new PathIndexer.IndexState();

            while (!loader.getEndReached()) {
                ImagingObject obj = loader.readNextRecord();
                // End markers from the source are dropped, so the marker that ends the appended
                // sequence is the one that closes the output.
                if ((obj != null) && !(obj instanceof EndOfRecordMarker)) {
                    PathIndexer.assignNewIndex(obj, state);
                    writeBlock(RecordHandlerFactory.getHandler(obj), obj);
                }
            }

            // Same layer-id propagation as in writeCached.
            int layerId = -1;
            for (ImagingObject obj : records) {
                PathIndexer.assignNewIndex(obj, state);

                if (obj instanceof LayerIdRecord)
                    layerId = ((LayerIdRecord) obj).getLayerId();
                else if (obj instanceof ResetRecord)
                    ((ResetRecord) obj).setLayerId(layerId);

                writeBlock(RecordHandlerFactory.getHandler(obj), obj);
            }
            numObjects = PathIndexer.getArrayIndexCount(records);
        }
        // Runs before patchHeader and while writeContainer still holds the container lock.
        loader.restoreStart();

        patchHeader(numObjects);
    }

    /**
     * Builds the records that draw the image's text layer, or returns null
     * when the extractor reports no text to draw.
     */
    private static ImagingObject[] createRecords(WmfImage image) {
        int textWidth = 0;
        int textHeight = 0;
        String[] wrappedText;
        SizeF2 size = new SizeF2();
        FloatPoint[] offsets;
        TrueTypeFontMetrics font;
        Color2 bkColor;
        Color2 textColor;

        // These single-element arrays act as out-parameters: TextLayerExtractor fills slot 0 of
        // each, and the values are copied out below whether or not it returned true.
        String[][] boxedLine = {null};
        int[] widthRef = {0};
        int[] heightRef = {0};
        TrueTypeFontMetrics[] fontRef = {null};
        SizeF2[] box2 = {size};
        FloatPoint[][] box3 = {null};
        Color2[] bkColorRef = {null};
        Color2[] textColorRef = {null};
        boolean flag = TextLayerExtractor.extract(
                new SizeF2(image.getWidth(), image.getHeight()),
                image,
                new Color2(image.getBackgroundColor().toArgb()),
                boxedLine,
                widthRef,
                heightRef,
                fontRef,
                box2,
                box3,
                bkColorRef,
                textColorRef
        );
        wrappedText = boxedLine[0];
        textWidth = widthRef[0];
        textHeight = heightRef[0];
        font = fontRef[0];
        // Copies the extracted size into the local size; its height becomes the font size below.
        box2[0].copyTo(size);
        offsets = box3[0];
        bkColor = bkColorRef[0];
        textColor = textColorRef[0];

        // Builds the records in a fixed order: map mode, close path, init with the core's size,
        // colour and shape records, then paint, text and font records, each followed by a
        // ResetRecord with the same layer id (0, 1, 2). Then come the background rectangle,
        // stroke, fill, one PointRecord per wrapped line, and an end marker.
        if (flag) {

            ObjectList records = new ObjectList<>();

            MapModeRecord mapMode = new MapModeRecord();
            mapMode.setMapMode((short) 8);
            records.add(mapMode);

            records.add(new ClosePathRecord());

            InitRecord init = new InitRecord();
            init.setSize(new Point2(image.getCore().getWidth(), image.getCore().getHeight()));
            records.add(init);

            ObjectRecord objRec = new ObjectRecord();
            objRec.setColor(textColor.toArgb());
            records.addItem(objRec);

            ShapeRecord shape = new ShapeRecord();
            shape.setShapeType((short) 1);
            records.addItem(shape);

            VectorPath vpath = new VectorPath();
            vpath.setLayerId(0);
            vpath.setColorSource(new ColorSource());
            vpath.getColorSource().setColor(bkColor.toArgb());
            vpath.getColorSource().setStyle(0);
            vpath.getColorSource().setOrigin(new Point2(0, 0));
            records.addItem(vpath);

            ResetRecord resetRec = new ResetRecord();
            resetRec.setLayerId(0);
            records.addItem(resetRec);

            TextRecord textRec = new TextRecord();
            textRec.setLayerId(1);
            textRec.setPaint(new PaintSettings());
            textRec.getPaint().setColor(textColor.toArgb());
            textRec.getPaint().setStyle(0);
            records.addItem(textRec);

            resetRec = new ResetRecord();
            resetRec.setLayerId(1);
            records.addItem(resetRec);

            TextSettingsRecord txtRec = new TextSettingsRecord();
            txtRec.setLayerId(2);
            txtRec.setFont(new FontData());
            txtRec.getFont().setFontName(font.getFontName());
            txtRec.getFont().setFontSize(ValueConverter.floatToInt(size.getHeight()));
            records.addItem(txtRec);

            resetRec = new ResetRecord();
            resetRec.setLayerId(2);
            records.addItem(resetRec);

            RectangleRecord rect = new RectangleRecord();
            // Width and height add the font descent and round half up: textWidth 100 with descent
            // 3.4 gives (int) 103.9, which is 103.
            rect.setBounds(new Rectangle2(0, 0, (int) (textWidth + font.getDescent() + 0.5f), (int) (textHeight + font.getDescent() + 0.5f)));
            records.addItem(rect);

            StrokeRecord stroke = new StrokeRecord();
            stroke.setWidth(24);
            records.add(stroke);

            FillRecord fill = new FillRecord();
            fill.setColor(bkColor.toArgb());
            records.addItem(fill);

            // offsets must hold at least as many points as wrappedText has lines; each point gives
            // the position of the line with the same index.
            for (int i = 0; i < wrappedText.length; i++) {
                PointRecord drawString = new PointRecord();
                drawString.setText(wrappedText[i]);
                drawString.setPosition(
                        new Point2(ValueConverter.floatToInt(offsets[i].getX()),
                                ValueConverter.floatToInt(offsets[i].getY())));
                records.addItem(drawString);
            }

            records.addItem(new EndOfRecordMarker());

            return (ImagingObject[]) records.toArray(new ImagingObject[0]);
        }

        return null;
    }
}
