/*
 * Replays the records of a 16-bit metafile stream onto the renderer inherited from
 * MetafileRenderer. readRecords walks the stream from the source's data offset. For each record it
 * reads the size and function code and hands them to processRecord. processRecord dispatches to a
 * handler that pulls its parameters through the shared WmfStreamReader, then updates the drawing
 * state, adds an object to the object table, or draws through graphics. After each handler
 * readRecords jumps to the record's computed end, so a handler may read less than the whole
 * record. Records that use objects look them up by index in the table filled by earlier create
 * records, so record order matters.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Pen;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSizeDetector;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.util.ByteArrays;
import com.belvovio.metadata.internal.c.a.i.internal.util.CharsetUtil;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

class WmfRecordParser extends MetafileRenderer {
    /**
     * Created by readRecords over the source stream and read by every handler, so processRecord
     * can only run after readRecords has set it.
     */
    private WmfStreamReader reader;

    /**
     * Loops until the stream is exhausted, a record reports a negative parameter size, or
     * processRecord returns false.
     */
    @Override
    protected void readRecords() {
        Stream2 stream = getSource().getStream();
        stream.setPosition(getSource().getDataOffset());
        reader = new WmfStreamReader(stream);
        while (stream.getPosition() < stream.getLength()) {
            // The size counts 16-bit words and includes the six header bytes read on this line and
            // the next.
            int size = reader.readInt32();
            int function = reader.readUInt16() & 0xFFFF;
            int startPos = (int) stream.getPosition();
            // For example a size of 5 words is 10 bytes, which leaves 4 parameter bytes; a size
            // below 3 gives a negative value and stops the loop.
            int paramSize = ((size * 2) - 6);
            if (paramSize < 0) {
                break;
            }
            if (!processRecord(function, paramSize)) {
                break;
            }
            // Handlers may consume fewer bytes than the record holds, or none for unhandled codes,
            // so the position is forced to the record end; without this the next size would be
            // read from inside the parameters.
            int endPos = paramSize + startPos;
            if (stream.getPosition() != endPos) {
                stream.setPosition(endPos);

            }
        }
    }

    /**
     * Returns false only for code 0, which ends readRecords; every other code returns true,
     * including codes that are not listed. paramSize is passed on only to handlers whose trailing
     * image data length depends on it.
     */
    protected boolean processRecord(int condition, int paramSize) {
        switch (condition) {
            case 0: {
                return false;
            }
            case 247: {
                readCreatePalette();
                break;
            }
            case 762: {
                readPolygonRecord();
                break;
            }
            case 763: {
                readPolyLineRecord();
                break;
            }
            case 1564: {
                readRoundRect();
                break;
            }
            case 1791: {
                readCreateRegion();
                break;
            }
            case 258: {
                setBackgroundMode(reader.readInt16());
                break;
            }
            case 513: {
                setBackgroundColor(reader.readColor());
                break;
            }
            case 505: {
                readPolyPolygon();
                break;
            }
            case 2610: {
                readExtTextOut();
                break;
            }
            case 804: {
                readPolygonPoints();
                break;
            }
            case 805: {
                readPolylinePoints();
                break;
            }
            case 1313: {
                readTextOut();
                break;
            }
            case 552: {
                applyPaintObject();
                break;
            }
            case 1336: {
                readPolyPolygonPoints();
                break;
            }
            case 30: {
                saveDc();
                break;
            }
            case 259: {
                setMappingMode(reader.readInt16());
                break;
            }
            case 521: {
                setTextColor(reader.readColor());
                break;
            }
            case 2096: {
                readChord();
                break;
            }
            case 544: {
                offsetClipRegion(reader.readPointF());
                break;
            }
            case 2368: {
                readDibStretch(paramSize);
                break;
            }
            case 1574: {
                skipEscape();
                break;
            }
            case 2071: {
                readArc();
                break;
            }
            case 2074: {
                readPie();
                break;
            }
            case 3907: {
                readEscape(paramSize);
                break;
            }
            case 523: {
                setWindowOrigin(reader.readPoint());
                break;
            }
            case 1045: {
                excludeClipRect(reader.readRectangleReversed());
                break;
            }
            case 1046: {
                intersectClipRect(reader.readRectangleReversed());
                break;
            }
            case 524: {
                setWindowExtent(reader.readPointF());
                break;
            }
            case 532: {
                moveTo(reader.readPoint());
                break;
            }
            case 1048: {
                readEllipse();
                break;
            }
            case 1051: {
                drawRectangle(reader.readRectangleReversed());
                break;
            }
            // Both extent-scaling codes read four 16-bit values through scaleExtent and apply the
            // result to the current extent: the viewport one through setScaledViewportExtent, the
            // window one through setWindowExtent.
            case 1042: {
                setScaledViewportExtent(scaleExtent(getViewport().getExtent()));
                break;
            }
            case 1040: {
                setWindowExtent(scaleExtent(getState().getWindow().getExtent()));
                break;
            }
            case 526: {
                setViewportExtent(reader.readPointF());
                break;
            }
            case 527: {
                offsetWindowOrigin();
                break;
            }
            case 529: {
                offsetViewportOrigin();
                break;
            }
            case 531: {
                lineTo(reader.readPoint());
                break;
            }
            case 525: {
                setViewportOrigin(reader.readPoint());
                break;
            }
            case 295: {
                restoreDc();
                break;
            }
            case 2881: {
                readDibBits(paramSize);
                break;
            }
            case 264: {
                setTextAlign();
                break;
            }
            case 298: {
                applyNullBrush();
                break;
            }
            case 1055: {
                readSetPixel();
                break;
            }
            case 1065: {
                applyPatternBrush();
                break;
            }
            case 299: {
                applyStockObject();
                break;
            }
            case 496: {
                deleteObject(reader.readUInt16() & 0xFFFF);
                break;
            }
            case 260: {
                setBkMode();
                break;
            }
            case 262: {
                setMapMode();
                break;
            }
            case 302: {
                setTextAlignment(reader.readUInt16() & 0xFFFF);
                break;
            }
            case 300: {
                readSelectClipRegion();
                break;
            }
            case 301: {
                selectObject(reader.readUInt16() & 0xFFFF);
                break;
            }
            case 322: {
                readPolyPolygonRecord();
                break;
            }
            case 764: {
                readPolyline();
                break;
            }
            case 1565: {
                readPatBlt();
                break;
            }
        }

        // Unlisted codes reach this point without reading anything, and readRecords then skips
        // their parameters.
        return true;
    }

    /**
     * Reads an object-table index whose entry must be a WmfRegionState (the cast fails otherwise),
     * then an index for getState().getBrush. It fills the region with that brush and draws no
     * outline.
     */
    private void applyPaintObject() {
        int brushId = reader.readUInt16() & 0xFFFF;
        int penId = reader.readUInt16() & 0xFFFF;
        WmfRegionState region = (WmfRegionState) getObjectTable().getObject(brushId);
        graphics.drawRegion(region, null, getState().getBrush(penId));
    }

    /**
     * Reads a region index and a brush index, skips one 16-bit value and passes the next one to
     * the Pen constructor together with that brush. It then outlines the region with the pen and
     * does not fill it.
     */
    private void applyPatternBrush() {
        int brushId = reader.readUInt16() & 0xFFFF;
        int penId = reader.readUInt16() & 0xFFFF;
        reader.readInt16();
        short usage = reader.readInt16();
        Pen pen = new Pen(getState().getBrush(penId), usage);
        WmfRegionState region = (WmfRegionState) getObjectTable().getObject(brushId);
        graphics.drawRegion(region, pen, null);
    }

    /**
     * Outlines the indexed region with a transparent pen and no brush.
     */
    private void applyNullBrush() {
        int id = (reader.readUInt16()) & 0xFFFF;
        WmfRegionState region = (WmfRegionState) getObjectTable().getObject(id);
        Pen pen = new Pen(Color.TRANSPARENT);
        graphics.drawRegion(region, pen, null);
    }

    /**
     * Fills the indexed region with the state's current brush and draws no outline.
     */
    private void applyStockObject() {
        int id = reader.readUInt16() & 0xFFFF;
        WmfRegionState region = (WmfRegionState) getObjectTable().getObject(id);
        graphics.drawRegion(region, null, getState().getCurrentBrush());
    }

    /**
     * Adds a 16-bit offset, stored y first, to the window origin; updateTransform must follow so
     * that later coordinates use the moved origin.
     */
    private void offsetWindowOrigin() {
        PointF2 origin = getState().getWindow().getOrigin();
        PointF2 offset = reader.readPoint();
        getState().setWindowOrigin(new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getState().updateTransform();
    }

    /**
     * Works like offsetWindowOrigin but on the viewport, which is moved through moveViewportOrigin
     * before the transform is recomputed.
     */
    private void offsetViewportOrigin() {
        PointF2 origin = getViewport().getOrigin();
        PointF2 offset = reader.readPoint();
        moveViewportOrigin(new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getState().updateTransform();
    }

    /**
     * Reads four signed 16-bit values in the order yNum, xNum, yDenom, xDenom and returns the
     * extent scaled by them. For example, size (100, 200) with values 2, 3, 4, 8 gives x = 100 * 8
     * / 4 = 200 and y = 200 * 3 / 2 = 300.
     */
    private PointF scaleExtent(PointF size) {
        int yNum = (int) reader.readInt16();
        int xNum = (int) reader.readInt16();
        int yDenom = (int) reader.readInt16();
        int xDenom = (int) reader.readInt16();
        // Only the two divisors are checked; a zero multiplier yields a zero extent rather than an
        // exception.
        if (yNum == 0 || yDenom == 0) {
            throw new ArgumentException3("Invalid scale values.");
        }

        return new PointF((size.getX() * xDenom) / yDenom, (size.getY() * xNum) / yNum);
    }

    /**
     * Adds a new empty PolygonRecord to the object table without reading any parameters;
     * readRecords skips the record's bytes.
     */
    private void readCreatePalette() {
        PolygonRecord paletteHandle = new PolygonRecord();
        addObject(paletteHandle);
    }

    /**
     * Parses the record into a new WmfRegionState and adds it to the object table, where the
     * region-drawing and select-clip handlers later look it up by index.
     */
    private void readCreateRegion() {
        WmfRegionState region = new WmfRegionState();
        region.readRegionRecord(reader);
        addObject(region);
    }

    private void readPolygonRecord() {
        PolygonRecord polygon = new PolygonRecord();
        polygon.read(reader);
        addObject(polygon);
    }

    private void readPolyline() {
        PolylineRecord polyline = new PolylineRecord();
        polyline.read(reader);
        addObject(polyline);
    }

    private void readPolyLineRecord() {
        BitmapRecord bitmap = new BitmapRecord();
        bitmap.read(reader);
        addObject(bitmap);
    }

    private void readPolyPolygon() {
        PolylineRecord polyPolygon = new PolylineRecord();
        polyPolygon.readPattern(reader);
        addObject(polyPolygon);
    }

    /**
     * Skips a leading 32-bit value before readDibPattern consumes the rest of the record into a
     * PolylineRecord.
     */
    private void readPolyPolygonRecord() {
        reader.readInt32();
        PolylineRecord polyPolygon = new PolylineRecord();
        polyPolygon.readDibPattern(reader);
        addObject(polyPolygon);
    }

    private void setMapMode() {
        getState().setPolygonFillMode(reader.readUInt16() & 0xFFFF);
    }

    private void setBkMode() {
        getState().setRasterOperation(reader.readUInt16() & 0xFFFF);
    }

    private void setTextAlign() {
        short textAlign = reader.readInt16();
        getState().setCharacterExtra(textAlign);
    }

    /**
     * Reads a byte length, that many text bytes, and then the position, which comes after the text
     * in the record.
     */
    private void readTextOut() {
        String text = readTextString(reader.readUInt16() & 0xFFFF);
        // the string is padded to an even byte count
        if (ByteArrays.isOdd(reader.getBaseStream().getPosition())) {
            // For example, 5 text bytes starting at an even offset end on an odd one, so one pad
            // byte is skipped before the point is read.
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1L);
        }
        PointF2 point = reader.readPoint();
        graphics.drawString(point, text);
    }

    /**
     * Reads the position, the string length and the option flags. A rectangle is present only when
     * bit 2 or bit 4 of the options is set, and it precedes the text. Any bytes after the text are
     * left for readRecords to skip.
     */
    private void readExtTextOut() {
        PointF2 location = reader.readPoint();
        int length = reader.readUInt16() & 0xFFFF;
        short options = reader.readInt16();
        RectangleF bounds = RectangleF.EMPTY.copy();
        if ((options & 6) != 0) {
            reader.readRectangle().copyTo(bounds);
        }
        // A non-empty string is drawn at the location and the rectangle goes unused; only an empty
        // string with bit 2 set fills the rectangle's background.
        if (length != 0) {
            String Text = readTextString(length);
            graphics.drawString(location, Text);
        } else if ((options & 0x2) != 0) {
            graphics.fillBackground(bounds);
        }
    }

    /**
     * Reads length bytes and decodes them with the current font's encoding. If the font charset is
     * 2 or its face name is a symbol face, each byte is mapped on its own instead.
     */
    private String readTextString(int length) {
        byte[] bytes = reader.readBytes(length);
        if (getState().getFont().getCharset() != 2 && !CharsetUtil.isSymbolCharset(getState().getFont().getFaceName())) {
            Encoding encoding = getState().getFont().getEncoding();
            return encoding.getString(bytes);
        }

        // symbol fonts: map each byte on its own
        NumberStringBuilder sb = new NumberStringBuilder();
        for (byte b : bytes) {
            // Masking keeps byte values from 128 to 255 positive before the symbol mapping.
            char c = (char) (b & 0xFF);
            sb.append(CharsetUtil.toSymbolChar(c));
        }

        return sb.toString();
    }

    private void readSetPixel() {
        Color c = reader.readColor();
        PointF2 location = reader.readPoint();
        graphics.setPixel(location, c);
    }

    private void readPolylinePoints() {
        graphics.drawPolyline(reader.readPointArray());
    }

    private void readPolygonPoints() {
        graphics.drawPolygon(reader.readPointArray());
    }

    private void readPolyPolygonPoints() {
        graphics.drawPolyPolygon(reader.readPointArrays());
    }

    /**
     * The two points come before the bounds and are passed to drawArc in the reverse of their read
     * order; readPie and readChord use the same layout.
     */
    private void readArc() {
        PointF2 p1 = reader.readPoint();
        PointF2 p2 = reader.readPoint();
        RectangleF bounds = reader.readRectangleReversed();

        graphics.drawArc(bounds, p2, p1);
    }

    private void readEllipse() {
        graphics.drawEllipse(reader.readRectangleReversed());
    }

    private void readPie() {
        PointF2 p1 = reader.readPoint();
        PointF2 p2 = reader.readPoint();
        RectangleF bounds = reader.readRectangleReversed();

        graphics.drawPie(bounds, p2, p1);
    }

    private void readChord() {
        PointF2 p1 = reader.readPoint();
        PointF2 p2 = reader.readPoint();
        RectangleF bounds = reader.readRectangleReversed();

        graphics.drawChord(bounds, p2, p1);
    }

    /**
     * The corner size comes first, y before x, and the bounds follow it.
     */
    private void readRoundRect() {
        PointF size = reader.readPointF();
        RectangleF bounds = reader.readRectangleReversed();

        graphics.drawRoundRect(bounds, size);
    }

    /**
     * Skips three 16-bit values. These 6 bytes plus the 16 bytes of the two rectangles read in
     * readBitmapBits make up the 22 subtracted to get the image data length.
     */
    private void readEscape(int paramSize) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        readBitmapBits(paramSize - 22);
    }

    /**
     * Skips two 16-bit values; these 4 bytes plus 16 bytes for the two rectangles make up the 20
     * subtracted.
     */
    private void readDibBits(int paramSize) {
        reader.readUInt16();
        reader.readUInt16();

        readBitmapBits(paramSize - 20);
    }

    /**
     * Reads the source rectangle and then the destination rectangle, 8 bytes each, ahead of the
     * image data of the given length.
     */
    private void readBitmapBits(int paramSize) {
        RectangleF source = reader.readRectangleRaw();
        RectangleF destination = reader.readRectangleRaw();
        drawBitmap(paramSize, source, destination);
    }

    private void drawBitmap(int stream, RectangleF source, RectangleF destination) {
        // A zero or negative remaining length means the record carries no image data, so nothing
        // is read or drawn.
        if (stream > 0) {
            byte[] data = ImageSizeDetector.readImageData(reader, stream);
            graphics.drawImage(source, destination, data);
        }
    }

    /**
     * Chooses between two parameter layouts using the record size test in isSizeValid.
     */
    private void readDibStretch(int paramSize) {
        if (isSizeValid(paramSize, 2368)) {
            // The 4 skipped bytes, the two source offsets and the 8-byte destination make up the
            // 16 bytes subtracted below; the source rectangle takes the destination's width and
            // height.
            reader.readInt32();
            float sourcePositionY = reader.readUInt16();
            float sourcePositionX = reader.readUInt16();
            RectangleF destinationRect = reader.readRectangleRaw();
            RectangleF sourceRect = new RectangleF(sourcePositionX, sourcePositionY, destinationRect.getWidth(), destinationRect.getHeight());
            drawBitmap(paramSize - 16, sourceRect, destinationRect);
        } else {
            // This branch reads 18 bytes, matching a 12-word record, which is the size for which
            // isSizeValid returns false.
            int rop3 = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            RectangleF region = reader.readRectangleRaw();
            // Only this one value leads to a fill; any other value is read and ignored.
            switch (rop3) {
                case 15728673: {
                    graphics.fillRectangle(region);
                    break;
                }
            }
        }
    }

    /**
     * Reads two 16-bit values and draws nothing; readRecords skips the rest of the record.
     */
    private void skipEscape() {
        reader.readInt16();

        reader.readUInt16();
    }

    /**
     * Skips a 32-bit value and fills the rectangle that follows it.
     */
    private void readPatBlt() {
        reader.readInt32();

        RectangleF tekstrenk = reader.readRectangleRaw();
        graphics.fillRectangle(tekstrenk);
    }

    /**
     * Reads an object-table index. If the lookup yields no WmfRegionState, the clip is reset to
     * the whole viewport; otherwise the clip is built from the region's rectangles.
     */
    private void readSelectClipRegion() {
        int index = reader.readUInt16() & 0xFFFF;
        WmfRegionState region = ObjectConverter.asType(getObjectTable().getObject(index), WmfRegionState.class);
        if (region == null) {
            getState().setClip(new Region(getViewport()));
        } else {
            ObjectList<RectangleF> regions = region.getRegions();
            // An empty region leaves the current clip unchanged; otherwise the first rectangle
            // starts a new clip and each later one is unioned into it.
            if (!regions.isEmpty()) {
                getState().setClip(new Region(regions.get_Item(0)));
                for (int i = 1, count = regions.size(); i < count; i++) {
                    getState().getClip().union(regions.get_Item(i));
                }
            }
        }
    }

    // compares the record size in words with the size given by the high byte of the record type
    private static boolean isSizeValid(int paramSize, int dataType) {
        // With dataType 2368, (2368 >> 8) + 3 is 12, so a parameter size of 18 (12 words) returns
        // false and any other size returns true.
        return (paramSize + 6) / 2 != (dataType >> 8) + 3;
    }
}
