/*
 * Replays a metafile's records into drawing calls, starting at the header's data offset. Each
 * record has a 32-bit length counted in 16-bit words, a 16-bit function id and its parameters.
 * renderBody reads each header and hands the id to executeRecord. The handler then updates the
 * shared drawing state, stores a new object record, or issues a call on output. Stored objects are
 * later looked up by index in region, clip, select and delete records. After each handler the
 * stream is moved to the record's end, so a handler that reads only part of its parameters still
 * leaves the stream aligned.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.render.engine.core.runtime.system.TextBuilder;
import com.belvovio.metadata.internal.render.engine.core.runtime.system.drawing.ClipRegion;
import com.belvovio.metadata.internal.render.engine.core.runtime.system.drawing.FloatBounds;
import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;
import com.belvovio.metadata.internal.drawing.canvas2.FloatVector;
import com.belvovio.metadata.internal.render.engine.core.runtime.system.io.ImageSource;

import java.util.ArrayList;

public class MetafileRecordProcessor extends MetafileRenderer {

    /**
     * Created by renderBody and shared by every handler, so no handler can run before renderBody
     * has set it up.
     */
    private RecordReader reader;

    @Override
    protected void renderBody() throws Exception {
        ImageSource stream = this.getHeader().getSource();
        stream.seek(this.getHeader().getDataOffset());

        reader = new RecordReader(stream);
        while (stream.getPosition() < stream.getLength()) {
            int length = reader.readInt32();
            int functionId = reader.readUInt16() & 0xFFFF;
            // The position just after the 6-byte header, where this record's parameters begin.
            int start = (int) stream.getPosition();
            // length is counted in 16-bit words and includes the 6-byte record header
            long recordBytes = (long) length * 2 - 6;
            // A length of 3 words gives 0 parameter bytes, which is a valid empty record. A length
            // of 2 gives -2, and a size running past the stream's end also stops the loop.
            if (recordBytes < 0 || recordBytes > stream.getLength() - start)
                break;

            int size = (int) recordBytes;
            // A false result, returned only for function id 0, ends the loop.
            if (!this.executeRecord(functionId, size))
                break;

            int end = start + size;
            // Re-aligns the stream whatever the handler consumed. An ignored id reads nothing, so
            // the seek skips the whole record.
            if (stream.getPosition() != end) {
                stream.seek(end);
            }
        }
    }

    /**
     * Dispatches one record by id and returns true to go on. Ids without a case are ignored, and
     * only the escape, window and sized bitmap handlers use recordSize.
     */
    protected boolean executeRecord(int id, int recordSize) throws Exception {
        switch (id) {
            case 0:
                return false;

            case 30:
                this.saveState();
                break;

            case 247:
                this.addBeginState();
                break;

            case 258:
                this.setBackgroundMode(reader.readInt16());
                break;

            case 259:
                this.selectMapMode(reader.readInt16());
                break;

            case 260:
                this.setPolyFillMode();
                break;

            case 262:
                this.setMapMode();
                break;

            case 264:
                this.setRopMode();
                break;

            case 295:
                this.restoreState();
                break;

            case 298:
                this.invertRegion();
                break;

            case 299:
                this.paintRegion();
                break;

            case 300:
                this.applyClipRegion();
                break;

            case 301:
                this.selectObject(reader.readUInt16() & 0xFFFF);
                break;

            case 302:
                this.setTextAlign(reader.readUInt16() & 0xFFFF);
                break;

            case 322:
                this.readBitmapRecord();
                break;

            case 496:
                this.deleteObject(reader.readUInt16() & 0xFFFF);
                break;

            case 505:
                this.readPaletteRecord();
                break;

            case 513:
                this.setBackgroundColor(reader.readColor());
                break;

            case 521:
                this.setTextColor(reader.readColor());
                break;

            case 523:
                this.setLogicalOrigin(reader.readPoint());
                break;

            case 524:
                this.setWindowExtent(reader.readSize());
                break;

            case 525:
                this.setDeviceOrigin(reader.readPoint());
                break;

            case 526:
                this.setViewportExtent(reader.readSize());
                break;

            case 527:
                this.moveWindowOrigin();
                break;

            case 529:
                this.moveViewportOrigin();
                break;

            case 531:
                this.lineTo(reader.readPoint());
                break;

            case 532:
                this.moveTo(reader.readPoint());
                break;

            case 544:
                this.setDeviceExtent(reader.readSize());
                break;

            case 552:
                this.reserveHandles();
                break;

            case 762:
                this.readPenRecord();
                break;

            case 763:
                this.readPatternRecord();
                break;

            case 764:
                this.readRegionRecord();
                break;

            case 804:
                this.drawPolyline();
                break;

            case 805:
                this.drawPolyPolygon();
                break;

            case 1040:
                // Both extent-scaling records multiply the current extent by ratios read from the
                // record. A zero divisor throws and ends rendering.
                this.setWindowExtent(this.scaleByRatio(this.getState().getWindowTransform().getExtent()));
                break;

            case 1042:
                this.updateViewportExtent(this.scaleByRatio(this.getTransform().getExtent()));
                break;

            case 1045:
                this.excludeClipRect(reader.readBounds());
                break;

            case 1046:
                this.intersectClipRect(reader.readBounds());
                break;

            case 1048:
                this.drawPie();
                break;

            case 1051:
                this.drawRectangle(reader.readBounds());
                break;

            case 1055:
                this.drawTextWithBounds();
                break;

            case 1065:
                this.frameRegion();
                break;

            case 1313:
                this.drawTextAtPosition();
                break;

            case 1336:
                this.drawEllipse();
                break;

            case 1564:
                this.drawRoundRect();
                break;

            case 1565:
                this.drawDibRecord();
                break;

            case 1574:
                this.skipRecord();
                break;

            case 1791:
                this.readBrushRecord();
                break;

            case 2071:
                this.drawBitmapStretch();
                break;

            case 2074:
                this.drawChord();
                break;

            case 2096:
                this.drawBitBlt();
                break;

            case 2368:
                this.readEscapeRecord(recordSize);
                break;

            case 2610:
                this.drawExtTextOut();
                break;

            case 2881:
                this.readWindowRecord(recordSize);
                break;

            case 3907:
                this.readSizedRecord(recordSize);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Reads a region record id and an object index, then fills that region with the state's object
     * at the index and no stroke. The cast throws if the record is not a PathObject.
     */
    private void reserveHandles() throws Exception {
        int id = reader.readUInt16() & 0xFFFF;
        int index = reader.readUInt16() & 0xFFFF;
        PathObject region = (PathObject)this.getRecords().getRecord(id);
        this.output.drawRegion(region, null, this.getState().getObjectAt(index));
    }

    /**
     * The first 16-bit value after the index is skipped, and the second becomes the stroke width
     * for the outline.
     */
    private void frameRegion() throws Exception {
        int id = reader.readUInt16() & 0xFFFF;
        int index = reader.readUInt16() & 0xFFFF;
        reader.readInt16();
        short width = reader.readInt16();
        StrokeStyle stroke = new StrokeStyle(this.getState().getObjectAt(index), width);
        PathObject region = (PathObject)this.getRecords().getRecord(id);
        this.output.drawRegion(region, stroke, null);
    }

    /**
     * Outlines the region with the INVERT colour and no fill.
     */
    private void invertRegion() throws Exception {
        int id = reader.readUInt16() & 0xFFFF;
        PathObject region = (PathObject)this.getRecords().getRecord(id);
        this.output.drawRegion(region, new StrokeStyle(ColorValue.INVERT), null);
    }

    private void paintRegion() throws Exception {
        int id = reader.readUInt16() & 0xFFFF;
        PathObject region = (PathObject)this.getRecords().getRecord(id);
        this.output.drawRegion(region, null, this.getState().getCurrentBrush());
    }

    /**
     * Shifts the window origin by the offset read, so an origin of (10, 20) moved by (5, -3)
     * becomes (15, 17). updateTransform then rebuilds the mapping from the new origin.
     */
    private void moveWindowOrigin() throws Exception {
        FloatPoint old = this.getState().getWindowTransform().getOffset();
        FloatPoint vec = reader.readPoint();
        this.getState().setWindowOrigin(new FloatPoint(old.getX() + vec.getX(), old.getY() + vec.getY()));
        this.getState().updateTransform();
    }

    /**
     * Same relative shift as moveWindowOrigin, applied to the viewport origin.
     */
    private void moveViewportOrigin() throws Exception {
        FloatPoint old = this.getTransform().getOffset();
        FloatPoint vec = reader.readPoint();
        this.setViewportOrigin(new FloatPoint(old.getX() + vec.getX(), old.getY() + vec.getY()));
        this.getState().updateTransform();
    }

    /**
     * The record stores four 16-bit values in the order y divisor, y multiplier, x divisor, x
     * multiplier. For example, a width of 100 with a multiplier of 3 and a divisor of 2 becomes
     * 150.
     */
    private FloatVector scaleByRatio(FloatVector extent) throws Exception {
        short yReduce = reader.readInt16();
        short yMul = reader.readInt16();
        short xReduce = reader.readInt16();
        short xMul = reader.readInt16();
        if (yReduce != 0 && xReduce != 0) {
            return new FloatVector(extent.getWidth() * xMul / xReduce, extent.getHeight() * yMul / yReduce);
        } else {
            throw new IllegalStateException("Invalid scale values.");
        }
    }

    /**
     * Appends a BrushObject without reading any parameters from the record.
     */
    private void addBeginState() {
        this.appendRecord(new BrushObject());
    }

    private void readBrushRecord() throws Exception {
        PathObject obj = new PathObject();
        obj.read(reader);
        this.appendRecord(obj);
    }

    private void readPenRecord() throws Exception {
        BrushObject obj = new BrushObject();
        obj.read(reader);
        this.appendRecord(obj);
    }

    private void readRegionRecord() throws Exception {
        ObjectDeserializer stream = new ObjectDeserializer();
        stream.readHeader(reader);
        this.appendRecord(stream);
    }

    private void readPatternRecord() throws Exception {
        LogFont obj = new LogFont();
        obj.read(reader);
        this.appendRecord(obj);
    }

    private void readPaletteRecord() throws Exception {
        ObjectDeserializer stream = new ObjectDeserializer();
        stream.readRawData(reader);
        this.appendRecord(stream);
    }

    private void readBitmapRecord() throws Exception {
        // A leading 32-bit value is read and discarded before the encoded object data.
        reader.readInt32();
        ObjectDeserializer stream = new ObjectDeserializer();
        stream.readEncodedData(reader);
        this.appendRecord(stream);
    }

    private void setPolyFillMode() throws Exception {
        this.getState().setPolyFillMode(reader.readUInt16() & 0xFFFF);
    }

    private void setMapMode() throws Exception {
        this.getState().setMapMode(reader.readUInt16() & 0xFFFF);
    }

    private void setRopMode() throws Exception {
        short mode = reader.readInt16();
        this.getState().setRopMode(mode);
    }

    /**
     * Reads the byte count, the text and the padding, and only then the position, because the
     * point follows the string.
     */
    private void drawTextAtPosition() throws Exception {
        int count = reader.readUInt16() & 0xFFFF;
        String text = readText(count);
        // string data is padded to an even length
        if (StringUtils.isOdd(reader.getStream().getPosition())) {
            reader.getStream().seek(reader.getStream().getPosition() + 1);
        }

        FloatPoint pt = reader.readPoint();
        this.output.drawText(pt, text);
    }

    /**
     * The position comes first, then the byte count and the option bits.
     */
    private void drawExtTextOut() throws Exception {
        FloatPoint pt = reader.readPoint();
        int count = reader.readUInt16() & 0xFFFF;
        short options = reader.readInt16();
        FloatBounds clip = FloatBounds.empty();
        // The clip rectangle is present only when the opaque or clipped option is set. Otherwise it
        // stays empty.
        if ((options & (2 /*ETO_OPAQUE*/ | 4 /*ETO_CLIPPED*/)) != 0) {
            clip = reader.readRect();
        }

        if (count != 0) {
            String text = readText(count);
            this.output.drawText(pt, text);
        } else if ((options & 2) != 0) {
            // With no text and the opaque bit set, only the clip rectangle's background is filled.
            this.output.fillBackground(clip);
        }
    }

    /**
     * Turns count raw bytes into text. Fonts with charset 2 or a symbol face name widen each byte
     * on its own; any other font decodes the bytes with its encoding.
     */
    private String readText(int count) throws Exception {
        byte[] bytes = reader.readBytes(count);
        if (this.getState().getFont().getCharset() != 2 && !EncodingUtils.isSymbolFace(this.getState().getFont().getFaceName())) {
            return this.getState().getFont().getEncoding().decode(bytes);
        } else {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking makes the byte unsigned before widening, so byte -1 is treated as 255.
                sb.append(EncodingUtils.widen((char)(b & 0xFF)));
            }

            return TextBuilder.build(sb);
        }
    }

    /**
     * Reads a colour and then a point, and sets that single pixel.
     */
    private void drawTextWithBounds() throws Exception {
        ColorValue backColor = reader.readColor();
        FloatPoint pt = reader.readPoint();
        this.output.setPixel(pt, backColor);
    }

    private void drawPolyPolygon() throws Exception {
        this.output.drawPolyline(reader.readPoints());
    }

    private void drawPolyline() throws Exception {
        this.output.drawPolygon(reader.readPoints());
    }

    private void drawEllipse() throws Exception {
        this.output.drawPolyPolygon(reader.readPointPairs());
    }

    /**
     * Reads two points and then the bounds, and passes the second point read before the first.
     */
    private void drawBitmapStretch() throws Exception {
        FloatPoint source = reader.readPoint();
        FloatPoint dest = reader.readPoint();
        FloatBounds bounds = reader.readBounds();
        this.output.drawArc(bounds, dest, source);
    }

    private void drawPie() throws Exception {
        this.output.drawEllipse(reader.readBounds());
    }

    private void drawRoundRect() throws Exception {
        FloatVector ns = reader.readSize();
        FloatBounds bounds = reader.readBounds();
        this.output.drawRoundRect(bounds, ns);
    }

    /**
     * The point stored first in the record is the end point and the second is the start point.
     */
    private void drawChord() throws Exception {
        FloatPoint end = reader.readPoint();
        FloatPoint start = reader.readPoint();
        FloatBounds bounds = reader.readBounds();
        this.output.drawPie(bounds, start, end);
    }

    /**
     * Same parameter order as drawChord's record: end point, start point, then bounds.
     */
    private void drawBitBlt() throws Exception {
        FloatPoint end = reader.readPoint();
        FloatPoint start = reader.readPoint();
        FloatBounds bounds = reader.readBounds();
        this.output.drawChord(bounds, start, end);
    }

    /**
     * Skips a 32-bit value and fills the rectangle that follows.
     */
    private void drawDibRecord() throws Exception {
        reader.readInt32();
        FloatBounds bounds = reader.readRectangle();
        this.output.fillRectangle(bounds);
    }

    /**
     * Consumes two 16-bit fields. The seek in renderBody skips whatever remains of the record.
     */
    private void skipRecord() throws Exception {
        reader.readInt16();
        int nColors = reader.readUInt16() & 0xFFFF;
    }

    /**
     * When the indexed record is not a PathObject, including a null record, the clip is reset to a
     * region built from the current transform. Otherwise the first bounds become the clip and the
     * rest join the state's bounds list. An empty list leaves the clip unchanged.
     */
    private void applyClipRegion() throws Exception {
        int index = reader.readUInt16() & 0xFFFF;
        MetafileObject obj = this.getRecords().getRecord(index);
        if (!(obj instanceof PathObject)) {
            this.getState().setClipRegion(new ClipRegion(this.getTransform()));
        } else {
            ArrayList<FloatBounds> list = ((PathObject)obj).getBounds();
            if (list.size() > 0) {
                this.getState().setClipRegion(new ClipRegion(list.get(0)));
                for (int i = 1; i < list.size(); i++) {
                    this.getState().getBoundsList().add(list.get(i));
                }
            }
        }
    }

    /**
     * Compares the record's total size in words, (length + 6) / 2, with (fId >> 8) + 3. For 2368
     * this is 9 + 3 = 12 words, so only a parameter length of 18 counts as valid.
     */
    private static boolean isInvalidRecordSize(int length, int fId) {
        return (length+6)/2 != (fId >> 8) + 3;
    }

    /**
     * A parameter length other than 18 is read as a bitmap record. Its image data takes the length
     * minus 16 bytes. Otherwise it is read as an escape, and of the escape ids only 0xF00021 draws
     * anything, by filling the rectangle.
     */
    private void readEscapeRecord(int length) throws Exception {
        if (isInvalidRecordSize(length, 2368)) {
            reader.readInt32();
            float clipHeight = reader.readUInt16() & 0xFFFF;
            float originY = reader.readUInt16() & 0xFFFF;
            FloatBounds bounds = reader.readRectangle();
            int size = length - 16;
            FloatBounds clip = new FloatBounds(originY, clipHeight, bounds.getRight(), bounds.getBottom());
            this.drawRawBitmap(size, clip, bounds);
        } else {
            int escapeId = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            FloatBounds bounds = reader.readRectangle();
            switch (escapeId) {
                case 0xF00021:
                    this.output.fillRectangle(bounds);
                    break;
            }
        }
    }

    /**
     * Skips three 16-bit fields, then reads two rectangles and treats the length minus 22 bytes as
     * image data.
     */
    private void readSizedRecord(int length) throws Exception {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        this.readRawRecordData(length - 22);
    }

    /**
     * Skips two 16-bit fields, then reads two rectangles and treats the length minus 20 bytes as
     * image data.
     */
    private void readWindowRecord(int length) throws Exception {
        reader.readUInt16();
        reader.readUInt16();
        this.readRawRecordData(length - 20);
    }

    private void readRawRecordData(int length) throws Exception {
        FloatBounds destBounds = reader.readRectangle();
        FloatBounds srcBounds = reader.readRectangle();
        this.drawRawBitmap(length, destBounds, srcBounds);
    }

    /**
     * Draws nothing when no image bytes remain (length of zero or less).
     */
    private void drawRawBitmap(int length, FloatBounds destBounds, FloatBounds srcBounds) throws Exception {
        if (length > 0) {
            byte[] data = StreamReader3.readBytes(reader, length);
            this.output.drawImage(destBounds, srcBounds, data);
        }
    }
}
