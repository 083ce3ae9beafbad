/*
 * Replays the record table held by a Renderer, turning each record into calls on the renderer, its
 * render state, its object table or a RecordHandler. playWithOffset opens a fresh LayoutBase
 * stream with a RecordReader over it; for each record it writes the payload into that stream,
 * steps back to the payload's first byte and dispatches on the record's type number to a private
 * method that reads the fields it needs. Because every handler reads from the same shared stream,
 * the number and order of reads in each method must match that record's layout. Chunks gathered by
 * readEmbeddedChunk sit in decodedStream and can replace the bytes of a later image record.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.rendering.engine.pdf.Color2;
import com.belvovio.metadata.internal.rendering.engine.pdf.platform.system.drawing.FloatBounds;
import com.belvovio.metadata.internal.rendering.engine.pdf.platform.system.drawing.FloatPoint;
import com.belvovio.metadata.internal.rendering.engine.pdf.platform.system.drawing.FloatVector;
import com.belvovio.metadata.internal.rendering.engine.pdf.platform.system.drawing.ImageBase;
import com.belvovio.metadata.internal.rendering.engine.pdf.platform.system.io.LayoutBase;

public class EmfRecordPlayer {
    private final RecordHandler handler;
    private final Renderer renderer;

    /**
     * outputStream is replaced at the start of every play call, while decodedStream outlives play
     * calls and is only created once readEmbeddedChunk first collects a chunk.
     */
    private LayoutBase decodedStream, outputStream;
    /**
     * Recreated with each new outputStream, so every private read method reads from the stream of
     * the current play call.
     */
    private RecordReader reader;

    /**
     * The renderer supplies the record table, render state, object table and window bounds; the
     * handler receives decoded points, text, bounds and image bytes.
     */
    public EmfRecordPlayer(Renderer consumer, RecordHandler handler) {
        this.renderer = consumer;
        this.handler = handler;
    }

    public void play() throws Exception {
        // Plays with a zero point and an empty vector as the values passed to the handler before
        // the first record.
        this.playWithOffset(FloatPoint.zero(), FloatVector.empty());
    }

    public void playWithOffset(FloatPoint p1, FloatVector p2) throws Exception {
        // When the handler reports recording, the renderer and its render state both take the
        // record table's vector as viewport size before any record is played.
        if (this.handler.isRecording()) {
            this.renderer.setViewportSize(this.renderer.getRecordTable().getVector());
            this.getRenderState().setViewportSize(this.renderer.getRecordTable().getVector());
        }

        this.outputStream = new LayoutBase();
        this.reader = new RecordReader(this.outputStream);

        // The two arguments are handed to the handler once, before the loop; the record methods do
        // not apply them.
        this.handler.handle(p1, p2);

        for (int i = 0; i < this.getRecordTable().count(); i++) {
            this.playRecord(this.getRecordTable().getRecord(i));
            // playRecord writes at the current position and then steps back by the payload size,
            // so this repositioning decides where the next record's bytes are written.
            this.outputStream.seek(0L, 2);
        }
        this.outputStream.close();
    }

    private void playRecord(EmfRecord record) throws Exception {
        // Example: position 40 and a 12-byte payload give position 52 after the write, then 40
        // again, so reads start at the payload's first byte. A size of zero or less writes
        // nothing, and any reads then start at the current position.
        if (record.getDataSize() > 0) {
            this.outputStream.write(record.getData(), 0, record.getDataSize());
            this.outputStream.setPosition(this.outputStream.getPosition() - record.getDataSize());
        }

        // Type numbers with no case fall to default and are skipped without reading any of their
        // payload.
        switch (record.getType()) {
            case 30:
                this.fillPath();
                break;

            case 247:
                this.addEmptyGdiRecord();
                break;

            case 258:
                this.readPenWidth();
                break;

            case 259:
                this.readTextAlign();
                break;

            case 260:
                this.readDrawMode();
                break;

            case 262:
                this.readMiterLimit();
                break;

            case 264:
                this.readPolyFillMode();
                break;

            case 295:
                this.strokePath();
                break;

            case 301:
                this.readStoredSize();
                break;

            case 302:
                this.readBackMode();
                break;

            case 322:
                this.readIndexedShapeRecord();
                break;

            case 496:
                this.removeStoredObject();
                break;

            case 505:
                this.readShapeRecordData();
                break;

            case 513:
                this.readOrigin();
                break;

            case 521:
                this.readBackground();
                break;

            case 523:
                this.readCurrentPoint();
                break;

            case 524:
                this.readViewportSize();
                break;

            case 525:
                this.readLineTo();
                break;

            case 526:
                this.readRendererViewportSize();
                break;

            case 527:
                this.offsetCurrentPoint();
                break;

            case 529:
                this.offsetLineTo();
                break;

            case 531:
                this.readHandledClipPoint();
                break;

            case 532:
                this.readClipPoint();
                break;

            case 762:
                this.readGdiRecord();
                break;

            case 763:
                this.readFontRecord();
                break;

            case 764:
                this.readShapeRecord();
                break;

            case 804:
                this.handleThirdObjectRef();
                break;

            case 805:
                this.handleObjectRef();
                break;

            case 1040:
                this.scaleViewportSize();
                break;

            case 1042:
                this.scaleRendererViewportSize();
                break;

            case 1048:
                this.handleFourthBounds();
                break;

            case 1051:
                this.handleBoundsRecord();
                break;

            case 1055:
                this.readColorPoint();
                break;

            case 1313:
                this.readText();
                break;

            case 1336:
                this.handleRegionRecord();
                break;

            case 1564:
                this.handleBoundsWithSize();
                break;

            case 1574:
                this.readEmbeddedChunk();
                break;

            case 1791:
                this.addBlankGdiRecord();
                break;

            case 2071:
                this.handleBoundsWithPoints();
                break;

            case 2074:
                this.handleSecondBoundsWithPoints();
                break;

            case 2096:
                this.handleThirdBoundsWithPoints();
                break;

            case 2368:
                // Only this case passes the payload size on, since drawArrayRecord uses it both to
                // choose a layout and to size the image bytes.
                this.drawArrayRecord(record.getDataSize());
                break;

            case 2610:
                this.readExtendedText();
                break;

            case 2881:
                this.readScaledImage();
                break;

            case 3907:
                this.readStretchedImage();
                break;

            default:
                break;
        }
    }

    private void fillPath() {
        this.renderer.fillPath();
    }

    private void strokePath() {
        this.renderer.strokePath();
    }

    private void readPolyFillMode() throws Exception {
        short mode = this.reader.readInt16();
        this.getRenderState().setPolyFillMode(mode);
    }

    private void readText() throws Exception {
        // Reads an unsigned 16-bit length, the string in the current font's encoding, then a
        // point. A length of zero returns before the string and point are read, so the handler is
        // not called.
        int length = this.reader.readUInt16() & 0xFFFF;
        if (length == 0) {
            return;
        }
        final String text = this.reader.readString(length, this.getRenderState().getFont().getEncoding());
        // An odd length is followed by one padding skip before the point; for length 5 the point
        // is read after that padding.
        if (length % 2 > 0) {
            this.reader.skipPadding();
        }

        final FloatPoint p1 = this.reader.readPoint();
        this.handler.handle(p1, text);
    }

    private void readExtendedText() throws Exception {
        // Unlike readText the point comes first, and no padding is skipped after the string.
        final FloatPoint p1 = this.reader.readPoint();
        final int length = this.reader.readUInt16() & 0xFFFF;
        if (length == 0) {
            return;
        }
        // A non-zero 16-bit value here means a bounds follows; it is read only to move past it and
        // is discarded.
        if (this.reader.readInt16() != 0) {
            this.reader.readBounds();
        }

        final String text = this.reader.readString(length, this.getRenderState().getFont().getEncoding());
        this.handler.handle(p1, text);
    }

    private void readColorPoint() throws Exception {
        final Color2 color = this.reader.readColor();
        final FloatPoint p1 = this.reader.readPoint();
        this.handler.handle(p1, color);
    }

    private void readClipPoint() throws Exception {
        this.renderer.clipTo(this.reader.readPoint());
    }

    private void readHandledClipPoint() throws Exception {
        final FloatPoint p1 = this.reader.readPoint();
        // The handler sees the point before the renderer clips to it.
        this.handler.handleSecond(p1);
        this.renderer.clipTo(p1);
    }

    private void handleBoundsRecord() throws Exception {
        this.handler.handle(this.reader.readBounds());
    }

    private void handleObjectRef() throws Exception {
        this.handler.handle(this.reader.readObjectRef());
    }

    private void handleThirdObjectRef() throws Exception {
        this.handler.handleThird(this.reader.readObjectRef());
    }

    private void handleRegionRecord() throws Exception {
        this.handler.handleRegion(this.reader.readRegion());
    }

    private void handleBoundsWithPoints() throws Exception {
        // In the data both points come before the bounds, while the handler takes the bounds
        // first; the two similar methods below keep the same read order.
        final FloatPoint p1 = this.reader.readPoint();
        final FloatPoint p2 = this.reader.readPoint();
        final FloatBounds bounds = this.reader.readBounds();
        this.handler.handle(bounds, p1, p2);
    }

    private void handleFourthBounds() throws Exception {
        this.handler.handleFourth(this.reader.readBounds());
    }

    private void handleSecondBoundsWithPoints() throws Exception {
        FloatPoint p1, p2;
        p1 = this.reader.readPoint();
        p2 = this.reader.readPoint();
        final FloatBounds bounds = this.reader.readBounds();
        this.handler.handleSecond(bounds, p1, p2);
    }

    private void handleThirdBoundsWithPoints() throws Exception {
        FloatPoint p1, p2;
        p1 = this.reader.readPoint();
        p2 = this.reader.readPoint();
        final FloatBounds bounds = this.reader.readBounds();
        this.handler.handleThird(bounds, p1, p2);
    }

    private void handleBoundsWithSize() throws Exception {
        // The size vector is read before the bounds.
        final FloatVector size = this.reader.readVector();
        final FloatBounds bounds = this.reader.readBounds();
        this.handler.handle(bounds, size);
    }

    private void readStretchedImage() throws Exception {
        // The three 16-bit values are read only to advance the stream to the image layout shared
        // with readScaledImage.
        this.reader.readUInt16();
        this.reader.readUInt16();
        this.reader.readUInt16();
        this.readImage();
    }

    private void readScaledImage() throws Exception {
        // Two 16-bit values are skipped here, one fewer than in readStretchedImage.
        this.reader.readUInt16();
        this.reader.readUInt16();
        this.readImage();
    }

    private void readImage() throws Exception {
        final FloatBounds bounds1 = this.reader.readRectangle();
        final FloatBounds bounds2 = this.reader.readRectangle();

        // Every byte from the current position to the stream's end is taken as the image; zero or
        // fewer bytes returns without calling the handler.
        int imageSize = (int) (this.reader.getStream().getLength() - this.reader.getStream().getPosition());
        if (imageSize < 1) {
            return;
        }

        byte[] imageBytes = ByteUtil.copyBytes(this.reader.readBytes(imageSize));
        // Collected chunks are only considered when some exist; the record bytes are test-loaded,
        // and if loading succeeds they are kept and the chunks stay in decodedStream for a later
        // image record.
        if (this.decodedStream != null && this.decodedStream.getLength() > 0) {
            final LayoutBase ms = new LayoutBase(imageBytes);
            try {
                final ImageBase image = ImageBase.load(ms);
                image.close();
            } catch (Exception e) {
                // The record data is not a loadable image; use the collected chunks instead.
                imageBytes = this.decodedStream.toByteArray();
                this.decodedStream.clear();
            } finally {
                if (ms != null) {
                    ms.close();
                }
            }
        }
        // The handler receives the two rectangles in read order with whichever bytes were chosen
        // above.
        this.handler.handle(bounds1, bounds2, imageBytes);
    }

    private void drawArrayRecord(int dataSize) throws Exception {
        // Chooses one of two layouts by isRecordSizeValid. In the first, after a skipped 32-bit
        // value and two unsigned 16-bit values, the bounds is built from the second value, then
        // the first, then the rectangle's height and width, in that argument order.
        if (isRecordSizeValid(dataSize, 0x0940)) {
            this.reader.readInt32();
            float nw, nh;

            nw = this.reader.readUInt16() & 0xFFFF;
            nh = this.reader.readUInt16() & 0xFFFF;

            final FloatBounds rect = this.reader.readRectangle();
            final FloatBounds bounds = new FloatBounds(nh, nw, rect.getHeight(), rect.getWidth());
            // Example: dataSize 100 gives 84 image bytes; a dataSize of 16 or less reads no image
            // and skips the handler.
            int imageSize = dataSize - 16;
            if (imageSize > 0) {
                byte[] imageBytes = ByteUtil.copyBytes(this.reader.readBytes(imageSize));
                this.handler.handle(bounds, rect, imageBytes);
            }
        } else {
            // Second layout: a 32-bit value, three skipped 16-bit values and a rectangle;
            // handleFifth is called only when that 32-bit value is 15728673, and other values are
            // read and dropped.
            int len = this.reader.readInt32();
            this.reader.readUInt16();
            this.reader.readUInt16();
            this.reader.readUInt16();
            final FloatBounds bounds = this.reader.readRectangle();
            switch (len) {
                case 15728673:
                    this.handler.handleFifth(bounds);
                    break;
                default:
                    break;
            }
        }
    }

    // Collects data chunks embedded in records so that a later image record can use them.
    private void readEmbeddedChunk() throws Exception {
        // Returns early, leaving the rest of the payload unread, unless the first 16-bit value is
        // 15 and the second, taken unsigned, is at least 34.
        if (this.reader.readUInt16() != 15) {
            return;
        }
        if ((this.reader.readUInt16() & 0xFFFF) < 34) {
            return;
        }

        final long signature = this.reader.readUInt32();
        final long version = this.reader.readUInt32();
        // Both 32-bit values must equal these constants, otherwise nothing is collected. Of the
        // fields after them only the fifth, the chunk size, is kept.
        if (signature == 0x43464D57L && version == 1L) {
            this.reader.readUInt32();
            this.reader.readUInt16();
            this.reader.readUInt32();
            this.reader.readUInt32();
            final long chunkSize = this.reader.readUInt32();
            this.reader.readUInt32();

            // Masked to unsigned this value cannot be negative, so only zero returns.
            if ((this.reader.readUInt32() & 0xFFFFFFFFL) <= 0L) {
                return;
            }

            final long remaining = this.reader.getStream().getLength() - this.reader.getStream().getPosition();
            // The chunk is taken only if it fits in what is left of the stream; a size of 500 with
            // 300 bytes left returns without collecting.
            if ((chunkSize & 0xFFFFFFFFL) > remaining) {
                return;
            }

            // Chunks from successive records are appended in order to one stream, which keeps them
            // until readImage clears it.
            if (this.decodedStream == null) {
                this.decodedStream = new LayoutBase();
            }
            byte[] imageBytes = this.reader.readBytes((int) (chunkSize & 0xFFFFFFFFL));
            this.decodedStream.write(imageBytes, 0, imageBytes.length);
        }
    }

    private void readDrawMode() throws Exception {
        this.getRenderState().setDrawMode(this.reader.readUInt16() & 0xFFFF);
    }

    /**
     * Methods that change the current point, viewport or text alignment call refresh afterwards,
     * while pen width, miter limit, back mode and similar settings are stored without it.
     */
    private void readTextAlign() throws Exception {
        this.getRenderState().setTextAlign(this.reader.readInt16());
        this.getRenderState().refresh();
    }

    private void readCurrentPoint() throws Exception {
        this.getRenderState().setCurrentPoint(this.reader.readPoint());
        this.getRenderState().refresh();
    }

    private void readViewportSize() throws Exception {
        this.getRenderState().setViewportSize(this.reader.readVector());
        this.getRenderState().refresh();
    }

    private void offsetCurrentPoint() throws Exception {
        final FloatPoint topLeftCorner = this.getRenderState().getCurrentState().getWindowOrigin();
        final FloatPoint point = this.reader.readPoint();
        // The read point is added to the current state's window origin: origin (10, 20) and point
        // (5, -3) give current point (15, 17).
        final FloatPoint newCurrentPoint = new FloatPoint(
                topLeftCorner.getX() + point.getX(),
                topLeftCorner.getY() + point.getY());

        this.getRenderState().setCurrentPoint(newCurrentPoint);
        this.getRenderState().refresh();
    }

    private void scaleViewportSize() throws Exception {
        // The current window size is scaled by the four ratio values read from this record, and
        // the result becomes the render state's viewport size.
        this.getRenderState().setViewportSize(scaleMatrix(this.getRenderState().getCurrentState().getWindowSize()));
        this.getRenderState().refresh();
    }

    private void readLineTo() throws Exception {
        this.renderer.lineTo(this.reader.readPoint());
        this.getRenderState().refresh();
    }

    private void readRendererViewportSize() throws Exception {
        this.renderer.setViewportSize(this.reader.readVector());
        this.getRenderState().refresh();
    }

    private void offsetLineTo() throws Exception {
        // Unlike offsetCurrentPoint, the offset comes from the renderer's window bounds, and the
        // sum goes to lineTo rather than to the current point.
        final FloatPoint topLeftCorner = this.getWorldMatrix().getOrigin();
        final FloatPoint point = this.reader.readPoint();
        final FloatPoint newCurrentPoint = new FloatPoint(
                topLeftCorner.getX() + point.getX(),
                topLeftCorner.getY() + point.getY());

        this.renderer.lineTo(newCurrentPoint);
        this.getRenderState().refresh();
    }

    // Scales the size by the ratios read from the record: width by x, height by y.
    private FloatVector scaleMatrix(FloatVector size) throws Exception {
        // Values arrive as y denominator, y numerator, x denominator, x numerator. Example: size
        // 200 by 100 with x ratio 3/2 and y ratio 1/4 gives 300 by 25.
        short yDenominator = this.reader.readInt16();
        short yNumerator = this.reader.readInt16();
        short xDenominator = this.reader.readInt16();
        short xNumerator = this.reader.readInt16();
        // A zero in either denominator throws, and since nothing in this class catches it, the
        // whole play call stops.
        if (yDenominator != 0 && xDenominator != 0) {
            return new FloatVector(size.getWidth() * xNumerator / xDenominator, size.getHeight() * yNumerator / yDenominator);
        }
        throw new Exception("Invalid scale values.");
    }

    private void scaleRendererViewportSize() throws Exception {
        this.renderer.setViewportSize(scaleMatrix(this.getWorldMatrix().getSize()));
        this.getRenderState().refresh();
    }

    private void addEmptyGdiRecord() throws Exception {
        // Adds a new GdiRecord without reading any payload, so the object table still gains an
        // entry for this record; addBlankGdiRecord does the same.
        this.addRecord(new GdiRecord());
    }

    private void addBlankGdiRecord() throws Exception {
        this.addRecord(new GdiRecord());
    }

    /**
     * This method and the three below build a record object, let it read its own fields from the
     * shared reader, and append it to the renderer's object table.
     */
    private void readGdiRecord() throws Exception {
        GdiRecord rec = new GdiRecord();
        rec.read(this.reader);
        this.addRecord(rec);
    }

    private void readShapeRecord() throws Exception {
        ShapeRecord rec = new ShapeRecord();
        rec.read(this.reader);
        this.addRecord(rec);
    }

    private void readFontRecord() throws Exception {
        FontRecord rec = new FontRecord();
        rec.read(this.reader);
        this.addRecord(rec);
    }

    private void readShapeRecordData() throws Exception {
        ShapeRecord rec = new ShapeRecord();
        rec.readRecord(this.reader);
        this.addRecord(rec);
    }

    private void readIndexedShapeRecord() throws Exception {
        // A 32-bit value is skipped before the shape data.
        this.reader.readUInt32();
        ShapeRecord rec = new ShapeRecord();
        rec.readIndexedStream(this.reader);
        this.addRecord(rec);
    }

    private void readStoredSize() throws Exception {
        // The value is widened unsigned and stored in the render state; the object table is left
        // untouched.
        long ihPen = this.reader.readUInt16() & 0xFFFF;
        this.getRenderState().setStoredSize(ihPen);
    }

    private void removeStoredObject() throws Exception {
        // Reads an unsigned 16-bit index and removes that entry from the renderer's object table
        // through setStoredSize.
        this.setStoredSize((long) (this.reader.readUInt16() & 0xFFFF));
    }

    private void readOrigin() throws Exception {
        // The render state's origin is set from a value read with readColor.
        this.getRenderState().setOrigin(this.reader.readColor());
    }

    private void readPenWidth() throws Exception {
        this.getRenderState().setPenWidth(this.reader.readUInt16() & 0xFFFF);
    }

    private void readMiterLimit() throws Exception {
        this.getRenderState().setMiterLimit(this.reader.readUInt16() & 0xFFFF);
    }

    private void readBackground() throws Exception {
        this.getRenderState().setBackground(this.reader.readColor());
    }

    private void readBackMode() throws Exception {
        this.getRenderState().setBackMode(this.reader.readUInt16() & 0xFFFF);
    }

    private void addRecord(GdiObject object) throws Exception {
        this.renderer.getObjectTable().add(object);
    }

    private void setStoredSize(long ihObject) {
        // Removes the object stored under the given index from the renderer's object table.
        this.renderer.getObjectTable().remove(ihObject);
    }

    private RenderState getRenderState() {
        return this.renderer.getRenderState();
    }

    private RecordTable getRecordTable() {
        return this.renderer.getRecordTable();
    }

    private FloatBounds getWorldMatrix() {
        // Returns the renderer's window bounds; offsetLineTo takes its origin and
        // scaleRendererViewportSize its size.
        return this.renderer.getWindowBounds();
    }

    private static boolean isRecordSizeValid(int dataSize, int expectedSize) {
        // Integer-divides (dataSize + 6) by 2 and returns true when the result differs from
        // (expectedSize >> 8) + 3. For 0x0940 the right side is 9 + 3 = 12, so dataSize 18 or 19
        // returns false and every other size returns true.
        return (dataSize + 6) / 2 != (expectedSize >> 8) + 3;
    }
}
