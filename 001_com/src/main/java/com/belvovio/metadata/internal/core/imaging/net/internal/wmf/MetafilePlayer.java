/*
 * Plays a metafile made of 16-bit records. play walks the stream from the source offset, reads
 * each record's word length and type, and hands control to dispatchRecord, whose handlers read
 * their parameters from the shared reader field. Handlers update state through getState and the
 * viewport methods, add objects to the object table with addObject, or draw through the inherited
 * renderer. Whatever a handler consumes, play then seeks to the end of the record, so handlers may
 * stop early. A record of type 0 ends playback.
 */
package com.belvovio.metadata.internal.core.imaging.net.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.imaging.net.internal.graphics.Pen;
import com.belvovio.metadata.internal.core.imaging.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.imaging.net.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.imaging.tiff2.FormatDetector;
import com.belvovio.metadata.internal.core.imaging.net.internal.text.TextBuilder;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.core.imaging.net.internal.foundation.CharacterUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.imaging.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.imaging.net.system.exceptions.InvalidOperationException;

public class MetafilePlayer extends MetafilePlayerBase {
    /**
     * Used as a byte count: the header's 32-bit length plus its 16-bit type.
     */
    private static final int HEADER_WORDS = 6;

    /**
     * Created anew by each play call and shared by every handler; it is null until play runs.
     */
    private RecordReader reader;

    @Override
    protected void play() {
        ImageOutput input = getSource().getStream();
        // Playback starts at the source's offset, not at the start of the stream.
        input.setPosition(getSource().getOffset());
        reader = new RecordReader(input);
        // The loop also ends at the end of the stream when no type-0 record appears.
        while (input.getPosition() < input.getLength()) {
            int length = reader.readInt32();
            int recordType = reader.readUInt16() & 0xFFFF;
            int position = (int) input.getPosition();
            // length counts 16-bit words including the header; e.g. length 5 means 10 bytes, 4 of
            // them parameters.
            int payloadBytes = length * 2 - HEADER_WORDS;
            if (!this.dispatchRecord(recordType, payloadBytes)) {
                break;
            }

            // Reseeking to the computed end keeps the next header aligned even when a handler
            // reads fewer bytes or ignores the record entirely.
            int nextPosition = position + payloadBytes;
            if (input.getPosition() != nextPosition) {
                input.setPosition(nextPosition);
            }
        }
    }

    protected boolean dispatchRecord(int recordType, int payloadBytes) {
        // Types not listed fall through to return true, and play's reseek skips their payload.
        switch (recordType) {
            case 0:
                // Returning false stops play without reseeking.
                return false;

            case 30:
                this.saveDC();
                break;

            case 247:
                this.pushState();
                break;

            case 258:
                this.setBkMode(reader.readInt16());
                break;

            case 259:
                this.setMapMode(reader.readInt16());
                break;

            case 260:
                this.setBackgroundMode();
                break;

            case 262:
                this.setTextAlignment();
                break;

            case 264:
                this.setPolyFillMode();
                break;

            case 295:
                this.restoreDC();
                break;

            case 298:
                this.selectStockObject();
                break;

            case 299:
                this.selectCurrentBrush();
                break;

            case 300:
                this.selectObjectRecord();
                break;

            case 301:
                this.selectObject(reader.readUInt16() & 0xFFFF);
                break;

            case 302:
                this.setTextAlign(reader.readUInt16() & 0xFFFF);
                break;

            case 322:
                this.addArcRecord();
                break;

            case 496:
                this.deleteObject(reader.readUInt16() & 0xFFFF);
                break;

            case 505:
                this.addRegionRecord();
                break;

            case 513:
                this.setBkColor(reader.readRgbColor());
                break;

            case 521:
                this.setTextColor(reader.readRgbColor());
                break;

            case 523:
                this.setWindowOrigin(reader.readShortPoint().copy());
                break;

            case 524:
                this.setWindowExtent(reader.readShortSize().copy());
                break;

            case 525:
                this.setViewportOrigin(reader.readShortPoint().copy());
                break;

            case 526:
                this.setViewportExtent(reader.readShortSize().copy());
                break;

            case 527:
                this.offsetViewport();
                break;

            case 529:
                this.scaleViewport();
                break;

            case 531:
                this.lineTo(reader.readShortPoint().copy());
                break;

            case 532:
                this.moveTo(reader.readShortPoint().copy());
                break;

            case 544:
                this.offsetClipRegion(reader.readShortSize().copy());
                break;

            case 552:
                this.selectObjectWithBrush();
                break;

            case 762:
                this.addPathRecord();
                break;

            case 763:
                this.addPolylineRecord();
                break;

            case 764:
                this.addPolygonRecord();
                break;

            case 804:
                this.setDibPatternRecord();
                break;

            case 805:
                this.setDibRecord();
                break;

            case 1040:
                // The window extent is replaced by itself scaled by four parameter words; see
                // scaleRectangle.
                this.setWindowExtent(this.scaleRectangle(getState().getWindow().getExtent().copy()).copy());
                break;

            case 1042:
                // Same scaling, applied to the viewport extent.
                this.scaleViewportExtent(this.scaleRectangle(getViewport().getExtent().copy()).copy());
                break;

            case 1045:
                this.excludeClipRect(reader.readColorBgra().copy());
                break;

            case 1046:
                this.intersectClipRect(reader.readColorBgra().copy());
                break;

            case 1048:
                this.setBrushRecord();
                break;

            case 1051:
                this.drawRectangle(reader.readColorBgra().copy());
                break;

            case 1055:
                this.setTextColorRecord();
                break;

            case 1065:
                this.createObjectWithFont();
                break;

            case 1313:
                this.readTextOut();
                break;

            case 1336:
                this.drawBitmapRecord();
                break;

            case 1564:
                this.drawTextRecord();
                break;

            case 1565:
                this.drawDibRecord();
                break;

            case 1574:
                this.readEscapeRecord();
                break;

            case 1791:
                this.addClipRegionRecord();
                break;

            case 2071:
                this.drawStretchDibRecord();
                break;

            case 2074:
                this.drawBitBltRecord();
                break;

            case 2096:
                this.drawStretchBltRecord();
                break;

            // These three handlers need the payload size to work out how many trailing bytes are
            // image data.
            case 2368:
                this.readPaintRecord(payloadBytes);
                break;

            case 2610:
                this.selectPaletteRecord();
                break;

            case 2881:
                this.readBitmapRecord(payloadBytes);
                break;

            case 3907:
                this.readObjectIndexRecord(payloadBytes);
                break;
        }

        return true;
    }

    /**
     * Fills the region object named by the first word with the brush named by the second. The
     * table entry must be a ClipRegion, or the cast throws ClassCastException.
     */
    private void selectObjectWithBrush() {
        int objectIndex = reader.readUInt16() & 0xFFFF;
        int brushIndex = reader.readUInt16() & 0xFFFF;
        ClipRegion object = (ClipRegion) getObjectTable().get(objectIndex);
        renderer.drawRegion(object, null, getState().getBrush(brushIndex));
    }

    /**
     * Outlines the region named by the first word with a pen made from the brush at the second
     * word. The third word is skipped, and the fourth becomes the Pen's second constructor
     * argument.
     */
    private void createObjectWithFont() {
        int objectIndex = reader.readUInt16() & 0xFFFF;
        int colorEntry = reader.readUInt16() & 0xFFFF;
        reader.readInt16();
        short fontSize = reader.readInt16();
        Pen pen = new Pen(getState().getBrush(colorEntry), fontSize);
        ClipRegion object = (ClipRegion) getObjectTable().get(objectIndex);
        renderer.drawRegion(object, pen, null);
    }

    /**
     * Outlines the region at the given index with a pen of Color2.DEFAULT_PEN_COLOR and no fill.
     */
    private void selectStockObject() {
        int stockIndex = reader.readUInt16() & 0xFFFF;
        ClipRegion object = (ClipRegion) getObjectTable().get(stockIndex);
        renderer.drawRegion(object, new Pen(Color2.DEFAULT_PEN_COLOR), null);
    }

    /**
     * Fills the region at the given index with the state's current brush, not an indexed one.
     */
    private void selectCurrentBrush() {
        int brushIndex = reader.readUInt16() & 0xFFFF;
        ClipRegion object = (ClipRegion) getObjectTable().get(brushIndex);
        renderer.drawRegion(object, null, getState().getCurrentBrush());
    }

    /**
     * Adds the point read from the record to the window origin, then rebuilds the transform so
     * later coordinates use the new origin. readShortPoint swaps the two words, so the first word
     * becomes y.
     */
    private void offsetViewport() {
        PointF2 current = getState().getWindow().getOrigin().copy();
        PointF2 delta = reader.readShortPoint().copy();
        getState().moveWindowOrigin(new PointF2(current.getX() + delta.getX(), current.getY() + delta.getY()));
        getState().updateTransform();
    }

    /**
     * Same as offsetViewport, but for the viewport origin.
     */
    private void scaleViewport() {
        PointF2 current = getViewport().getOrigin().copy();
        PointF2 delta = reader.readShortPoint().copy();
        moveViewportOrigin(new PointF2(current.getX() + delta.getX(), current.getY() + delta.getY()));
        getState().updateTransform();
    }

    /**
     * Reads four signed words and scales the width by the fourth over the third and the height by
     * the second over the first. E.g. extent 100x200 with words 2, 3, 4, 5 gives 100*5/4 = 125 by
     * 200*3/2 = 300. Zero divisors throw before any division.
     */
    private SizeF2 scaleRectangle(SizeF2 extent) {
        short num1 = reader.readInt16();
        short num2 = reader.readInt16();
        short num3 = reader.readInt16();
        short num4 = reader.readInt16();
        if ((int) num1 == 0 || (int) num3 == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }

        return new SizeF2(extent.getWidth() * num4 / num3,
                extent.getHeight() * num2 / num1);
    }

    /**
     * Adds a PathRecord to the object table without reading anything from the record.
     */
    private void pushState() {
        addObject(new PathRecord());
    }

    /**
     * This handler and the four below build an object from the record and add it to the object
     * table, where later records look it up by index.
     */
    private void addClipRegionRecord() {
        ClipRegion clip = new ClipRegion();
        clip.loadFromRecordReader(reader);
        addObject(clip);
    }

    private void addPathRecord() {
        PathRecord pathRecord = new PathRecord();
        pathRecord.read(reader);
        addObject(pathRecord);
    }

    private void addPolygonRecord() {
        ShapeRecord shapeRecord = new ShapeRecord();
        shapeRecord.readBrush(reader);
        addObject(shapeRecord);
    }

    private void addPolylineRecord() {
        PolylineRecord polylineRecord = new PolylineRecord();
        polylineRecord.read(reader);
        addObject(polylineRecord);
    }

    private void addRegionRecord() {
        ShapeRecord record = new ShapeRecord();
        record.readPatternBrush(reader);
        addObject(record);
    }

    /**
     * The first 32-bit value is skipped before the brush data.
     */
    private void addArcRecord() {
        reader.readInt32();
        ShapeRecord shapeRecord = new ShapeRecord();
        shapeRecord.readDibPatternBrush(reader);
        addObject(shapeRecord);
    }

    private void setTextAlignment() {
        getState().setFillMode(reader.readUInt16() & 0xFFFF);
    }

    private void setBackgroundMode() {
        getState().setRasterOperation(reader.readUInt16() & 0xFFFF);
    }

    /**
     * The word is read as signed, unlike the two setters above.
     */
    private void setPolyFillMode() {
        short fillMode = reader.readInt16();
        getState().setCharacterExtra(fillMode);
    }

    /**
     * The record holds the text length in bytes, then the bytes, an optional pad byte, then the
     * drawing position.
     */
    private void readTextOut() {
        String text = this.readText(reader.readUInt16() & 0xFFFF);
        // The string is padded to an even byte offset.
        if (BinaryHelper.isOdd(reader.getBaseStream().getPosition())) {
            // E.g. 5 text bytes starting at an even offset leave the stream odd, so one byte is
            // skipped.
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1L);
        }
        PointF2 position = reader.readShortPoint().copy();
        renderer.drawString(position.copy(), text);
    }

    /**
     * Reads the origin, a byte count and an options word; a rectangle follows only when the
     * options are nonzero. Text, if any, is drawn at the origin. Only when there is no text and
     * option bit 2 is set is the rectangle filled as background. With options 0, dst stays empty,
     * but bit 2 is then clear, so dst is never used.
     */
    private void selectPaletteRecord() {
        PointF2 origin = reader.readShortPoint().copy();
        int colorCount = reader.readUInt16() & 0xFFFF;
        short facet = reader.readInt16();
        RectangleF2 dst = RectangleF2.EMPTY.copy();
        if (facet != 0) {
            reader.readColorRgba().copyTo(dst);
        }

        if (colorCount != 0) {
            String str = this.readText(colorCount);
            renderer.drawString(origin.copy(), str);
        } else if ((facet & 2) != 0) {
            renderer.fillTextBackground(dst.copy());
        }
    }

    /**
     * Fonts with charset 2, and faces CharacterUtils reports as symbol fonts, are decoded byte by
     * byte through fromDotNet; all other fonts use the font's own encoding.
     */
    private String readText(int length) {
        byte[] bytes = reader.readBytes(length);
        return (getState().getFont().getCharset() != 2
                && !CharacterUtils.isSymbolFont(getState().getFont().getFaceName())) ?
                getState().getFont().getEncoding().getString(bytes) :
                this.fromDotNet(bytes);
    }

    /**
     * Maps each byte to 0..255 before CharacterUtils.toSymbolChar; e.g. byte -1 becomes char 255,
     * not a negative value.
     */
    private String fromDotNet(byte[] bytes) {
        TextBuilder textBuilder = new TextBuilder();
        byte[] array = bytes;
        for (byte c : array) {
            int item = (int) c;
            textBuilder.append(CharacterUtils.toSymbolChar((char) (item & 0xFF & 0xFFFF)));
        }

        return textBuilder.toString();
    }

    /**
     * The color comes before the position in the record.
     */
    private void setTextColorRecord() {
        Color2 color = reader.readRgbColor();
        PointF2 position = reader.readShortPoint().copy();
        renderer.setPixel(position.copy(), color);
    }

    /**
     * These point-list handlers read a 16-bit count and then that many points, and draw them as a
     * polyline, a polygon or a set of polygons.
     */
    private void setDibRecord() {
        renderer.drawPolyline(reader.readCountedPointArray());
    }

    private void setDibPatternRecord() {
        renderer.drawPolygon(reader.readCountedPointArray());
    }

    private void drawBitmapRecord() {
        renderer.drawPolyPolygon(reader.readPointArrayMatrix());
    }

    /**
     * Reads two points, then a bounding rectangle. Here the first point read is passed first to
     * drawArc, whereas drawBitBltRecord and drawStretchBltRecord pass the second point read first.
     */
    private void drawStretchDibRecord() {
        PointF2 src = reader.readShortPoint().copy();
        PointF2 dest = reader.readShortPoint().copy();
        RectangleF2 rop = reader.readColorBgra().copy();
        renderer.drawArc(rop.copy(), src.copy(), dest.copy());
    }

    private void setBrushRecord() {
        renderer.drawEllipse(reader.readColorBgra().copy());
    }

    private void drawBitBltRecord() {
        PointF2 dst = reader.readShortPoint().copy();
        PointF2 src = reader.readShortPoint().copy();
        RectangleF2 rop = reader.readColorBgra().copy();
        renderer.drawPie(rop.copy(), src.copy(), dst.copy());
    }

    private void drawStretchBltRecord() {
        PointF2 dst = reader.readShortPoint().copy();
        PointF2 src = reader.readShortPoint().copy();
        RectangleF2 rop = reader.readColorBgra().copy();
        renderer.drawChord(rop.copy(), src.copy(), dst.copy());
    }

    /**
     * The size read first becomes the corner argument; the rectangle follows it in the record.
     */
    private void drawTextRecord() {
        SizeF2 text = reader.readShortSize().copy();
        RectangleF2 position = reader.readColorBgra().copy();
        renderer.drawRoundRectangle(position.copy(), text.copy());
    }

    /**
     * The leading 32-bit value is skipped; readColorArgb yields an x, y, width, height rectangle.
     */
    private void drawDibRecord() {
        reader.readInt32();
        RectangleF2 dst = reader.readColorArgb().copy();
        renderer.fillPattern(dst.copy());
    }

    /**
     * Only two words are read; play skips the rest of the record.
     */
    private void readEscapeRecord() {
        reader.readInt16();
        reader.readUInt16();
    }

    /**
     * An entry that is not a ClipRegion, including null, resets clipping to the viewport bounds. A
     * ClipRegion with rectangles becomes their union, starting from the first rectangle. A
     * ClipRegion with no rectangles leaves the current clip region unchanged.
     */
    private void selectObjectRecord() {
        int index = reader.readUInt16() & 0xFFFF;
        GraphicsObject graphicsObject = getObjectTable().get(index);
        if (!(graphicsObject instanceof ClipRegion)) {
            getState().setClipRegion(new Region(getViewport().getBounds()));
        } else {
            List<RectangleF2> rectangles = ((ClipRegion) graphicsObject).getRectangles();
            if (rectangles.size() > 0) {
                getState().setClipRegion(new Region(rectangles.get_Item(0).copy()));
                for (int i = 1; i < rectangles.size(); i++) {
                    getState().getClipRegion().union(rectangles.get_Item(i).copy());
                }
            }
        }
    }

    /**
     * Returns null before play has run.
     */
    protected RecordReader getReader() {
        return reader;
    }

    // A record longer than its fixed parameters carries bitmap data.
    private static boolean hasBitmap(int payloadBytes, int recordType) {
        // payloadBytes + 6 is the record length in bytes, so the left side is its word count; the
        // right side is the high byte of the type plus 3. For type 2368 that is 9 + 3 = 12, so a
        // 12-word record (payload 18) has no bitmap and any other length does.
        return (payloadBytes + 6) / 2 != (recordType >> 8) + 3;
    }

    /**
     * Three words and two 8-byte rectangles come before the image: 6 + 8 + 8 = 22 bytes, so the
     * remainder is image data.
     */
    private void readObjectIndexRecord(int payloadBytes) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        payloadBytes -= 22;
        this.skipRecordData(payloadBytes);
    }

    /**
     * Two words plus two rectangles, 4 + 16 = 20 bytes, come before the image.
     */
    private void readBitmapRecord(int payloadBytes) {
        reader.readUInt16();
        reader.readUInt16();
        payloadBytes -= 20;
        this.skipRecordData(payloadBytes);
    }

    /**
     * The source rectangle comes before the destination; both use readColorArgb's reversed word
     * order.
     */
    private void skipRecordData(int length) {
        RectangleF2 source = reader.readColorArgb().copy();
        RectangleF2 destination = reader.readColorArgb().copy();
        this.drawImageRecord(length, source.copy(), destination.copy());
    }

    private void drawImageRecord(int length, RectangleF2 source, RectangleF2 destination) {
        // A zero or negative length, as when a record has no trailing data, draws nothing.
        if (length > 0) {
            byte[] data = FormatDetector.readImageData(reader, length);
            renderer.drawImage(source.copy(), destination.copy(), data);
        }
    }

    private void readPaintRecord(int payloadBytes) {
        int headerBytes;
        // In the bitmap form the header is a 32-bit value, two words and a rectangle: 4 + 4 + 8 =
        // 16 bytes.
        if (hasBitmap(payloadBytes, 2368)) {
            headerBytes = 16;
            reader.readInt32();
            // The source y word comes before the source x word, and the source rectangle takes the
            // destination's width and height.
            float sourceY = (float) (reader.readUInt16() & '\uffff');
            float sourceX = (float) (reader.readUInt16() & '\uffff');
            RectangleF2 destination = reader.readColorArgb().copy();
            RectangleF2 source = new RectangleF2(sourceX, sourceY, destination.getWidth(), destination.getHeight()).copy();
            this.drawImageRecord(payloadBytes - headerBytes, source.copy(), destination.copy());
        } else {
            // Without a bitmap, the record holds a raster operation, three words that are read and
            // not used, and the destination. Only the single operation value in the switch fills
            // the destination; all other values draw nothing.
            int rasterOperation = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            RectangleF2 destination = reader.readColorArgb().copy();
            switch (rasterOperation) {
                case 15728673:
                    renderer.fillPattern(destination.copy());
            }
        }
    }
}
