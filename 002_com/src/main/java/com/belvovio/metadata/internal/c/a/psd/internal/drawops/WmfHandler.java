/*
 * Plays back a word-oriented metafile record stream: processRecords walks records from the
 * metafile's data offset, and dispatchOpcode sends each opcode to a handler that reads its
 * parameters through the shared ShortPathReader. A handler then updates drawing state, stores an
 * object record, or calls the renderer. Object records such as DrawRecord and PenRecord are stored
 * with addRecord and later fetched by index to draw or clip. After each handler the stream is
 * moved to the record's computed end, so a handler that reads fewer bytes than the record holds
 * does not shift later records.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.imaging.file.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.file.psd.internal.util.CharsetUtils;
import com.belvovio.metadata.internal.imaging.file.psd.internal.util.Padding;
import com.belvovio.metadata.internal.imaging.file.psd.internal.graphics.Brush;
import com.belvovio.metadata.internal.imaging.file.psd.internal.graphics.Pen;
import com.belvovio.metadata.internal.imaging.file.psd.internal.streams.BlockReader;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.file.psd.internal.text.CharBuffer2;
import com.belvovio.metadata.internal.imaging.file.psd.internal.render2.ColorInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.file.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.imaging.file.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

class WmfHandler extends MetafileHandler {

    /**
     * Created in processRecords and used by every handler, so handlers depend on processRecords
     * having run first.
     */
    private ShortPathReader shortReader;

    @Override
    protected void processRecords() {
        Stream2 stream = this.getMetafile().getStream();
        // Records begin at the metafile's data offset rather than at the stream start.
        stream.setPosition(this.getMetafile().getDataOffset());
        shortReader = new ShortPathReader(stream);

        // Playback ends at the stream end, at opcode 0, or at a record too small to hold its
        // header.
        while (stream.getPosition() < stream.getLength()) {
            // record size is given in 16-bit words and includes the 6-byte header
            int size = shortReader.readInt();
            int opcode = shortReader.readWord() & 0xffff;
            int start = (int) stream.getPosition();
            // e.g. a size of 5 words is 10 bytes, minus the 6-byte header, leaving 4 parameter
            // bytes.
            int paramBytes = size * 2 - 6;
            // A size under 3 words cannot cover its own header, so playback stops instead of
            // seeking backwards.
            if (paramBytes < 0) {
                break;
            }

            if (!dispatchOpcode(opcode, paramBytes)) {
                break;
            }

            // Realigns to the record end whatever the handler consumed; e.g. start 100 with 4
            // parameter bytes gives 104.
            int end = start + paramBytes;
            if (stream.getPosition() != end) {
                stream.setPosition(end);
            }
        }
    }

    /**
     * Returns false only for opcode 0, which ends processRecords. Opcodes not listed fall through
     * unhandled, and the caller's realignment skips their parameters. size is the parameter byte
     * count and is used only by the block handlers.
     */
    protected boolean dispatchOpcode(int opcode, int size) {
        switch (opcode) {
            case 0:
                return false;
            case 30:
                saveState();
                break;
            case 247:
                this.beginSubpath();
                break;
            case 258:
                setBrushIndex(shortReader.readShort());
                break;
            case 259:
                setMode(shortReader.readShort());
                break;
            case 260:
                this.readPathPoint();
                break;
            case 262:
                closeSubpath();
                break;
            case 264:
                readPathRecordSize();
                break;
            case 295:
                restoreState();
                break;
            case 298:
                applyDefaultFill();
                break;
            case 299:
                applyTransparentFill();
                break;
            case 300:
                this.readSubpathGroup();
                break;
            case 301:
                setPenIndex(shortReader.readWord() & 0xffff);
                break;
            case 302:
                setFontIndex(shortReader.readWord() & 0xffff);
                break;
            case 322:
                readNewSubpath();
                break;
            case 496:
                addFlag(shortReader.readWord() & 0xffff);
                break;
            case 505:
                this.readSmoothPath();
                break;
            case 513:
                setColor(shortReader.readColor());
                break;
            case 521:
                setTextColor(shortReader.readColor());
                break;
            case 523:
                setPosition(shortReader.readShortPoint());
                break;
            case 524:
                setExtent(shortReader.readShortSize());
                break;
            case 525:
                this.updateOrigin(shortReader.readShortPoint());
                break;
            case 526:
                setSizeAndUpdate(shortReader.readShortSize());
                break;
            case 527:
                offsetPathAnchor();
                break;
            case 529:
                this.offsetSubpath();
                break;
            case 531:
                this.setPointAndUpdate(shortReader.readShortPoint());
                break;
            case 532:
                this.setPointRelative(shortReader.readShortPoint());
                break;
            case 544:
                this.moveTo(shortReader.readShortSize());
                break;
            case 552:
                addPlaceholders();
                break;
            case 762:
                this.readInitialSubpath();
                break;
            case 763:
                readLinkedPath();
                break;
            case 764:
                readBezierPath();
                break;
            case 804:
                this.applyLinkedPoints();
                break;
            case 805:
                this.applyBezierPoints();
                break;
            case 1040:
                // scaleSize reads the four scale values from the parameters before the scaled
                // window size is applied as the extent.
                this.setExtent(this.scaleSize(this.getState().getWindowRect().getSize()));
                break;
            case 1042:
                this.updateExtent(this.scaleSize(this.getViewport().getSize()));
                break;
            case 1045:
                drawRectangle(shortReader.readReversedRect());
                break;
            case 1046:
                fillRectangle(shortReader.readReversedRect());
                break;
            case 1048:
                applyPathRegion();
                break;
            case 1051:
                setViewportRect(shortReader.readReversedRect());
                break;
            case 1055:
                readColorRecord();
                break;
            case 1065:
                addDefaults();
                break;
            case 1313:
                readTextString();
                break;
            case 1336:
                applyColorFill();
                break;
            case 1564:
                applyPathFill();
                break;
            case 1565:
                applyPathClip();
                break;
            case 1574:
                skipPathRecord();
                break;
            case 1791:
                readSubpathRecord();
                break;
            case 2071:
                applyPathPolyline();
                break;
            case 2074:
                applyPathOffset();
                break;
            case 2096:
                applyPathTransform();
                break;
            case 2368:
                readTransformedPoints(size);
                break;
            case 2610:
                readPathText();
                break;
            case 2881:
                skipBlock20(size);
                break;
            case 3907:
                skipBlock22(size);
                break;
        }

        return true;
    }

    /**
     * Parameters are a record index and a pen handle, and the record is drawn with no second
     * argument and the handle's value as the third. The cast throws ClassCastException if the
     * index names a record of another type.
     */
    private void addPlaceholders() {
        int recordIndex = shortReader.readWord() & 0xffff;
        int penIndex = shortReader.readWord() & 0xffff;
        DrawRecord record = (DrawRecord) getRecords().getRecord(recordIndex);
        renderer.drawRecord(record, null, getState().getPenForHandle(penIndex));
    }

    /**
     * Reads the record index, the pen handle, an ignored short and a width, then draws the record
     * with a Pen built from the handle's value and that width.
     */
    private void addDefaults() {
        int recordIndex = shortReader.readWord() & 0xffff;
        int penIndex = shortReader.readWord() & 0xffff;
        shortReader.readShort();
        short penWidth = shortReader.readShort();
        Pen pen = new Pen(getState().getPenForHandle(penIndex), penWidth);
        DrawRecord record = (DrawRecord) getRecords().getRecord(recordIndex);
        renderer.drawRecord(record, pen, null);
    }

    /**
     * Draws the indexed record with a pen wrapping Brush.DEFAULT and nothing as the third
     * argument.
     */
    private void applyDefaultFill() {
        int recordIndex = shortReader.readWord() & 0xffff;
        DrawRecord record = (DrawRecord) getRecords().getRecord(recordIndex);
        renderer.drawRecord(record, new Pen(Brush.DEFAULT), null);
    }

    /**
     * Passes the state's current pen as the third argument instead of looking one up by handle.
     */
    private void applyTransparentFill() {
        int recordIndex = shortReader.readWord() & 0xffff;
        DrawRecord record = (DrawRecord) getRecords().getRecord(recordIndex);
        renderer.drawRecord(record, null, getState().getPen());
    }

    private void offsetPathAnchor() {
        // Adds the signed delta to the window origin, e.g. origin (10,20) plus (-5,3) gives
        // (5,23), then recomputes the page transform so later drawing uses the new origin.
        PointF origin = getState().getWindowRect().getLocation();
        PointF delta = shortReader.readShortPoint();
        getState().setWindowOrigin(new PointF(origin.getX() + delta.getX(), origin.getY() + delta.getY()));
        getState().updatePageTransform();
    }

    private void offsetSubpath() {
        // Same offset step as offsetPathAnchor, applied to the viewport origin through setOrigin.
        PointF origin = getViewport().getLocation();
        PointF delta = shortReader.readShortPoint();
        setOrigin(new PointF(origin.getX() + delta.getX(), origin.getY() + delta.getY()));
        getState().updatePageTransform();
    }

    private SizeF scaleSize(SizeF size) {
        // Parameters come as y denominator, y numerator, x denominator, x numerator; zero
        // denominators are rejected before any division.
        short yDen = shortReader.readShort();
        short yNum = shortReader.readShort();
        short xDen = shortReader.readShort();
        short xNum = shortReader.readShort();
        if (yDen == 0 || xDen == 0) {
            throw new ArgumentException3("Invalid scale values.");
        }
        // Float arithmetic; e.g. width 100 with xNum 3 and xDen 2 gives 150.
        return new SizeF(size.getWidth() * xNum / xDen, size.getHeight() * yNum / yDen);
    }

    private void beginSubpath() {
        addRecord(new PenRecord());
    }

    private void readSubpathRecord() {
        DrawRecord record = new DrawRecord();
        record.load(shortReader);
        addRecord(record);
    }

    private void readInitialSubpath() {
        PenRecord pen = new PenRecord();
        pen.load(shortReader);
        addRecord(pen);
    }

    private void readBezierPath() {
        ClipRecordReader clip = new ClipRecordReader();
        clip.load(shortReader);
        addRecord(clip);
    }

    private void readLinkedPath() {
        ColorRecordReader colorReader = new ColorRecordReader();
        colorReader.load(shortReader);
        addRecord(colorReader);
    }

    private void readSmoothPath() {
        ClipRecordReader clip = new ClipRecordReader();
        clip.loadPoints(shortReader);
        addRecord(clip);
    }

    private void readNewSubpath() {
        // A leading 32-bit value is skipped before the extended clip data.
        shortReader.readInt();
        ClipRecordReader clip = new ClipRecordReader();
        clip.loadExtended(shortReader);
        addRecord(clip);
    }

    private void closeSubpath() {
        // Sets the polygon fill mode from an unsigned word parameter.
        getState().setPolyFillMode(shortReader.readWord() & 0xffff);
    }

    private void readPathPoint() {
        getState().setPathMode(shortReader.readWord() & 0xffff);
    }

    private void readPathRecordSize() {
        short spacing = shortReader.readShort();
        getState().setCharSpacing(spacing);
    }

    private void readTextString() {
        // The count is in bytes and goes to the font-dependent decoder below.
        String text = readUnicodeString(shortReader.readWord() & 0xffff);
        // After an odd byte count, one pad byte is skipped when Padding.isPadRequired reports it,
        // so the point is read from the right offset.
        if (Padding.isPadRequired(shortReader.getStream().getPosition())) {
            shortReader.getStream().setPosition(shortReader.getStream().getPosition() + 1);
        }
        PointF point = shortReader.readShortPoint();
        renderer.drawText(point, text);
    }

    private void readPathText() {
        PointF point = shortReader.readShortPoint();
        int textLength = shortReader.readWord() & 0xffff;
        short flags = shortReader.readShort();
        // The rectangle is present in the stream only when flag 0x2 or 0x4 is set; otherwise it
        // stays an empty copy.
        RectangleF rect = RectangleF.EMPTY.copy();
        if ((flags & 6) != 0) {
            shortReader.readRectangle().copyTo(rect);
        }
        // Text takes priority; the rectangle is framed only when there is no text and flag 0x2 is
        // set.
        if (textLength != 0) {
            String text = this.readUnicodeString(textLength);
            this.renderer.drawText(point, text);
        }
        else if ((flags & 0x2) != 0) {
            this.renderer.frameRect(rect);
        }
    }

    private String readUnicodeString(int count) {
        byte[] bytes = shortReader.readBytes(count);
        // Charset 2 or a double-byte code page maps each byte on its own through
        // CharsetUtils.toUnicodeChar, while any other font decodes the whole array with its own
        // encoding.
        if (getState().getFontObject().getCharset() != 2 && !CharsetUtils.isDoubleByte(getState().getFontObject().getCodePage())) {
            return getState().getFontObject().getEncoding().decodeToString(bytes);
        }
        CharBuffer2 buffer = new CharBuffer2();
        byte[] source = bytes;
        for (byte b : source) {
            buffer.append(CharsetUtils.toUnicodeChar((char) (b & 0xff)));
        }
        return buffer.toString();
    }

    private void readColorRecord() {
        Brush brush = shortReader.readColor();
        // The colour comes before the point in the parameters.
        PointF point = shortReader.readShortPoint();
        this.renderer.drawPoint(point, brush);
    }

    private void applyBezierPoints() {
        this.renderer.drawBezier(shortReader.readCountedPointArray());
    }

    private void applyLinkedPoints() {
        this.renderer.drawLinked(shortReader.readCountedPointArray());
    }

    private void applyColorFill() {
        this.renderer.fillSubpaths(shortReader.readNestedPointArrays());
    }

    private void applyPathPolyline() {
        PointF p1 = shortReader.readShortPoint();
        PointF p2 = shortReader.readShortPoint();
        RectangleF rect = shortReader.readReversedRect();
        this.renderer.drawPolyline(rect, p2, p1);
    }

    private void applyPathRegion() {
        this.renderer.fillRegion(shortReader.readReversedRect());
    }

    private void applyPathOffset() {
        PointF p1 = shortReader.readShortPoint();
        PointF p2 = shortReader.readShortPoint();
        RectangleF rect = shortReader.readReversedRect();
        // The second point read is passed first; applyPathTransform and applyPathPolyline do the
        // same.
        this.renderer.drawOffset(rect, p2, p1);
    }

    private void applyPathTransform() {
        PointF p1 = shortReader.readShortPoint();
        PointF p2 = shortReader.readShortPoint();
        RectangleF rect = shortReader.readReversedRect();
        this.renderer.transform(rect, p2, p1);
    }

    /**
     * The size comes before the rectangle in the parameters.
     */
    private void applyPathFill() {
        SizeF size = shortReader.readShortSize();
        RectangleF rect = shortReader.readReversedRect();
        this.renderer.fillRect(rect, size);
    }

    private void skipPathRecord() {
        // Two 16-bit values are consumed without being used.
        shortReader.readShort();
        shortReader.readWord();
    }

    private void applyPathClip() {
        // A leading 32-bit value is skipped, and the clip rectangle uses the x, y, width, height
        // layout of readRawRect.
        shortReader.readInt();
        RectangleF rect = shortReader.readRawRect();
        this.renderer.clipRect(rect);
    }

    private void readSubpathGroup() {
        int index = shortReader.readWord() & 0xffff;
        DrawRecord record = TypeUtils.castTo(getRecords().getRecord(index), DrawRecord.class);
        // When castTo returns null, the clip region is reset to the whole viewport.
        if (record == null) {
            getState().setClipRegion(new ColorInfo(this.getViewport()));
        }
        else {
            GenericList<RectangleF> points = record.getPoints();
            // A DrawRecord with no rectangles leaves the clip region unchanged; otherwise the
            // region starts from the first rectangle and each later one is added, so three
            // rectangles give one initial region plus two addRect calls.
            if (!points.isEmpty()) {
                getState().setClipRegion(new ColorInfo(points.get_Item(0)));
                int size = points.size();
                for (int i = 1; i < size; i++) {
                    getState().getClipRegion().addRect(points.get_Item(i));
                }
            }
        }
    }

    private void readTransformedPoints(int size) {
        // The 16-byte header is one 32-bit value, two words and an 8-byte rectangle, and whatever
        // follows in the record is block data.
        int headerSize = 0x10;
        // Records whose word count differs from the size encoded in the opcode carry block data;
        // e.g. 40 parameter bytes leave 24 bytes of data.
        if (isBlockSizeInvalid(size, 0x940)) {
            shortReader.readInt();
            float y = shortReader.readWord();
            float x = shortReader.readWord();
            RectangleF rect = shortReader.readRawRect();
            // The destination uses the x and y just read with the source rectangle's width and
            // height.
            addBlockData(size - headerSize, new RectangleF(x, y, rect.getWidth(), rect.getHeight()), rect);
        }
        else {
            // A record of exactly the encoded size carries a tag, and only one tag value is acted
            // on, clipping to the rectangle.
            int tag = shortReader.readInt();
            shortReader.readWord();
            shortReader.readWord();
            shortReader.readWord();
            RectangleF rect = shortReader.readRawRect();
            switch (tag) {
                case 15728673:
                    this.renderer.clipRect(rect);
                    break;
            }
        }
    }

    private void skipBlock22(int size) {
        shortReader.readWord();
        shortReader.readWord();
        shortReader.readWord();
        // Three words plus the two rectangles read by readBlockData make this 22-byte header, so
        // size minus 22 bytes are block data.
        int headerSize = 0x16;
        readBlockData(size - headerSize);
    }

    private void skipBlock20(int size) {
        shortReader.readWord();
        shortReader.readWord();
        // Two words plus the two rectangles make this 20-byte header.
        int headerSize = 0x14;
        readBlockData(size - headerSize);
    }

    private void readBlockData(int size) {
        // Java evaluates arguments left to right, so the first rectangle read becomes rect1.
        addBlockData(size, shortReader.readRawRect(), shortReader.readRawRect());
    }

    private void addBlockData(int size, RectangleF rect1, RectangleF rect2) {
        // A zero or negative remaining size reads no data and draws nothing.
        if (size > 0) {
            byte[] data = BlockReader.read(shortReader, size);
            renderer.drawBlock(rect1, rect2, data);
        }
    }

    // compares the record's word count with the size encoded in the opcode's high byte
    private static boolean isBlockSizeInvalid(int size, int code) {
        // e.g. code 0x940 gives 9 plus 3, which is 12 words, matched by 18 parameter bytes since
        // (18 + 6) / 2 is 12.
        return (size + 6) / 2 != (code >> 8) + 3;
    }
}
