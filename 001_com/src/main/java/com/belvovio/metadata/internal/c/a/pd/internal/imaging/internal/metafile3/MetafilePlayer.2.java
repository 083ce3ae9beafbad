/*
 * Replays a metafile from the source stream, starting at its start position and reading one record
 * at a time. Each record header gives a size in 16-bit words and a function code. executeRecord
 * maps the code to a handler, which reads its parameters through the shared reader and then either
 * draws on the canvas, changes the drawing state, or adds a record to the object table for later
 * lookup by index. After every record, playRecords moves the stream to the end computed from the
 * header, so a handler that reads too little or too much cannot shift the next record. Playback
 * stops at code 0, at a header that is too small, or at the end of the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.FontNameMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

class MetafilePlayer extends Graphics2 {
    /**
     * Header bytes: a 4-byte size plus a 2-byte function code. Only isSizeMismatch uses this
     * constant; playRecords uses the literal 6.
     */
    private static final int recordHeaderLength = 6;
    /**
     * This field is set only when playRecords starts, so the handlers and getReader see null
     * before that.
     */
    private StreamReader2 reader;

    @Override
    protected void playRecords() {
        DataStream stream = this.getSource().getStream();
        stream.setPosition(this.getSource().getStartPosition());
        this.reader = new StreamReader2(stream);
        while (stream.getPosition() < stream.getLength()) {
            int size = this.reader.readInt32();
            int functionCode = this.reader.readUInt16() & 0xffff;
            int start = (int) stream.getPosition();
            // The size counts 16-bit words, including the header. Example: size 5 gives 10 - 6 = 4
            // parameter bytes, and any size below 3 goes negative and ends playback.
            int paramSize = size * 2 - 6;
            if (paramSize < 0) {
                break;
            }
            if (!executeRecord(functionCode, paramSize)) {
                break;
            }
            // Handlers read only the parameters they need, so the position is realigned here to
            // keep the next header in step.
            int next = start + paramSize;
            if (stream.getPosition() != next) {
                stream.setPosition(next);
            }
        }
    }

    /**
     * Returns false only for code 0; unknown codes fall to default, read nothing, and leave it to
     * playRecords to skip their bytes.
     */
    protected boolean executeRecord(int functionCode, int paramSize) {
        switch (functionCode) {
            case 0:
                return false;
            case 30:
                saveDC();
                break;
            case 247:
                createPalette();
                break;
            case 258:
                setBackMode(this.reader.readInt16());
                break;
            case 259:
                setMapMode(this.reader.readInt16());
                break;
            case 260:
                setRop2();
                break;
            case 262:
                setPolyFillMode();
                break;
            case 264:
                setTextCharExtra();
                break;
            case 295:
                restoreDC();
                break;
            case 298:
                selectStockObject();
                break;
            case 299:
                paintRegion();
                break;
            case 300:
                selectClipRegion();
                break;
            case 301:
                selectObject(this.reader.readUInt16() & 0xffff);
                break;
            case 302:
                setTextAlign(this.reader.readUInt16() & 0xffff);
                break;
            case 322:
                createDibPatternBrush();
                break;
            case 496:
                deleteObject(this.reader.readUInt16() & 0xffff);
                break;
            case 505:
                createPatternBrush();
                break;
            case 513:
                setBkColor(this.reader.readColor());
                break;
            case 521:
                setTextColor(this.reader.readColor());
                break;
            case 523:
                setWindowOrigin(this.reader.readPoint());
                break;
            case 524:
                setWindowExtent(this.reader.readSize());
                break;
            case 525:
                setViewportOrigin(this.reader.readPoint());
                break;
            case 526:
                setViewportExtent(this.reader.readSize());
                break;
            case 527:
                offsetViewport();
                break;
            case 529:
                offsetWindow();
                break;
            case 531:
                lineTo(this.reader.readPoint());
                break;
            case 532:
                moveTo(this.reader.readPoint());
                break;
            case 544:
                offsetClipRegion(this.reader.readSize());
                break;
            case 552:
                fillRegion();
                break;
            case 762:
                createPen();
                break;
            case 763:
                createFont();
                break;
            case 764:
                createBrushIndirect();
                break;
            case 804:
                playPolygon();
                break;
            case 805:
                playPolyline();
                break;
            case 1040:
                // scaleSize reads four 16-bit parameters from the record and uses them to scale
                // the viewport size, and the result becomes the window extent.
                setWindowExtent(this.scaleSize(this.getState().getViewport().getSize()));
                break;
            case 1042:
                // The same four-parameter scaling is applied here to the current window size.
                applyWindowScale(this.scaleSize(this.getWindowState().getSize()));
                break;
            case 1045:
                excludeClipRect(this.reader.readRectangleF());
                break;
            case 1046:
                intersectClipRect(this.reader.readRectangleF());
                break;
            case 1048:
                playEllipse();
                break;
            case 1051:
                drawRectangle(this.reader.readRectangleF());
                break;
            case 1055:
                playDrawBitmapRect();
                break;
            case 1065:
                createSolidBrush();
                break;
            case 1313:
                playTextOut();
                break;
            case 1336:
                playPolyPolyline();
                break;
            case 1564:
                playRoundRect();
                break;
            case 1565:
                setWorldTransform();
                break;
            case 1574:
                skipRecordData();
                break;
            case 1791:
                createRegion();
                break;
            case 2071:
                playArc();
                break;
            case 2074:
                playPie();
                break;
            case 2096:
                playChord();
                break;
            case 2368:
                playBitmapRecord(paramSize);
                break;
            case 2610:
                playExtTextOutString();
                break;
            case 2881:
                playExtRecord20(paramSize);
                break;
            case 3907:
                playExtRecord22(paramSize);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Reads a region index and then a brush index, and fills that region with that brush, drawing
     * no outline.
     */
    private void fillRegion() {
        int index = this.reader.readUInt16() & 0xffff;
        int brushIndex = this.reader.readUInt16() & 0xffff;
        RegionRecord rgn = (RegionRecord) this.getObjects().getObject(index);
        canvas.drawRegion(rgn, null, getState().getBrush(brushIndex));
    }

    /**
     * Reads a region index and a brush index, skips one 16-bit value, and reads a width; it then
     * outlines the region with a pen made from that brush, using no fill.
     */
    private void createSolidBrush() {
        int index = this.reader.readUInt16() & 0xffff;
        int brushIndex = this.reader.readUInt16() & 0xffff;
        this.reader.readInt16();
        short width = this.reader.readInt16();
        Pen pen = new Pen(getState().getBrush(brushIndex), width);
        RegionRecord rgn = (RegionRecord) this.getObjects().getObject(index);
        canvas.drawRegion(rgn, pen, null);
    }

    /**
     * Outlines the indexed region with a Color2.ARGB_FF000000 pen.
     */
    private void selectStockObject() {
        int index = this.reader.readUInt16() & 0xffff;
        RegionRecord rgn = (RegionRecord) this.getObjects().getObject(index);
        canvas.drawRegion(rgn, new Pen(Color2.ARGB_FF000000), null);
    }

    /**
     * Fills the indexed region with the current brush.
     */
    private void paintRegion() {
        int index = this.reader.readUInt16() & 0xffff;
        RegionRecord r = (RegionRecord) this.getObjects().getObject(index);
        canvas.drawRegion(r, null, this.getState().getBrush());
    }

    private void offsetViewport() {
        FloatPoint initialOrigin = this.getState().getViewport().getOrigin();
        FloatPoint newOrigin = this.reader.readPoint();
        // The offset is added to the current origin; for example, origin (10, 20) plus offset (5,
        // -5) gives (15, 15). applyState must follow so that the new origin takes effect.
        this.getState().setViewportOrigin(new FloatPoint(initialOrigin.getX() + newOrigin.getX(), initialOrigin.getY() + newOrigin.getY()));
        this.getState().applyState();
    }

    private void offsetWindow() {
        FloatPoint initialOrigin = this.getWindowState().getOrigin();
        FloatPoint origin = this.reader.readPoint();
        this.setWindowPosition(new FloatPoint(initialOrigin.getX() + origin.getX(), initialOrigin.getY() + origin.getY()));
        this.getState().applyState();
    }

    /**
     * The parameters are read in the order y1, y2, x1, x2, and the result is width*x2/x1 by
     * height*y2/y1. Example: width 100 with x2 = 3 and x1 = 2 gives 150. A zero divisor throws
     * before any division happens.
     */
    private SizeF2 scaleSize(SizeF2 size) {
        short y1 = this.reader.readInt16();
        short y2 = this.reader.readInt16();
        short x1 = this.reader.readInt16();
        short x2 = this.reader.readInt16();
        if (y1 == 0 || x1 == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }
        return new SizeF2(size.getWidth() * x2 / x1, size.getHeight() * y2 / y1);
    }

    private void createPalette() {
        // Reads no parameters and only adds a PenRecord to the object table; the record's bytes
        // are skipped by the realignment in playRecords.
        addObject(new PenRecord());
    }

    private void createRegion() {
        RegionRecord rgnRec = new RegionRecord();
        rgnRec.readRegion(reader);
        addObject(rgnRec);
    }

    private void createPen() {
        PenRecord pnRec = new PenRecord();
        pnRec.readPen(reader);
        addObject(pnRec);
    }

    private void createBrushIndirect() {
        BrushRecord brRec = new BrushRecord();
        brRec.readBrush(reader);
        addObject(brRec);
    }

    private void createFont() {
        FontRecord fnRec = new FontRecord();
        fnRec.readFontInfo(this.reader);
        addObject(fnRec);
    }

    private void createPatternBrush() {
        BrushRecord brRec = new BrushRecord();
        brRec.readTextureBrush(this.reader);
        addObject(brRec);
    }

    private void createDibPatternBrush() {
        // A leading 32-bit value is discarded before the brush data.
        this.reader.readInt32();
        BrushRecord brRec = new BrushRecord();
        brRec.readPatternBrush(this.reader);
        addObject(brRec);
    }

    private void setPolyFillMode() {
        this.getState().setPolyFillMode(this.reader.readUInt16() & 0xffff);
    }

    private void setRop2() {
        this.getState().setRop2(this.reader.readUInt16() & 0xffff);
    }

    private void setTextCharExtra() {
        short extra = this.reader.readInt16();
        this.getState().setTextCharExtra(extra);
    }

    private void playTextOut() {
        int count = this.reader.readUInt16() & 0xffff;
        // The string is count raw bytes, decoded by readString according to the current font.
        String textToDraw = this.readString(count);
        long pos = this.reader.getStream().getPosition();
        // When DataDecoder.isPadding accepts the position, one byte is skipped so that the point
        // is read from the following position.
        if (DataDecoder.isPadding(pos))
            this.reader.getStream().setPosition(pos + 1);
        FloatPoint point = this.reader.readPoint();
        canvas.drawString(point, textToDraw);
    }

    private void playExtTextOutString() {
        FloatPoint point = this.reader.readPoint();
        int len = this.reader.readUInt16() & 0xffff;
        short options = this.reader.readInt16();
        RectangleF2 rect = RectangleF2.EMPTY.copy();
        if ((options & 6) != 0) {
            this.reader.getRegion().addRectangle(rect);
        }
        if (len != 0) {
            String textToDraw = this.readString(len);
            canvas.drawString(point, textToDraw);
        } else if ((options & 2) != 0) {
            canvas.fillRect(rect);
        }
    }

    /**
     * For charset 2 or a symbol face name, each byte is mapped on its own through
     * FontNameMapper.toPrivateUseChar (for example, byte 0x41 becomes toPrivateUseChar('A')). Any
     * other font decodes the whole array with the font's encoding.
     */
    private String readString(int len) {
        byte[] bytes = this.reader.readBytes(len);
        if (this.getState().getFont().getCharset() == 2 || FontNameMapper.isSymbolFontName(this.getState().getFont().getFaceName())) {
            TextBuilder stringBuilder = new TextBuilder();
            for (byte value : bytes) {
                char c = FontNameMapper.toPrivateUseChar((char) (value & 0xFF));
                stringBuilder.append(c);
            }
            return stringBuilder.toString();
        }
        return this.getState().getFont().getEncoding().getString(bytes);
    }

    private void playDrawBitmapRect() {
        // The colour comes before the point, and a single pixel is drawn.
        Color2 color = this.reader.readColor();
        FloatPoint point = this.reader.readPoint();
        canvas.drawPixel(point, color);
    }

    private void playPolyline() {
        FloatPoint[] polylinePoints = this.reader.readPolyPoints();
        canvas.drawPolyline(polylinePoints);
    }

    private void playPolygon() {
        FloatPoint[] polygonPoints = this.reader.readPolyPoints();
        canvas.drawPolygon(polygonPoints);
    }

    private void playPolyPolyline() {
        FloatPoint[][] lines = this.reader.readShortPolyPoints();
        canvas.drawPolyPolyline(lines);
    }

    private void playArc() {
        // Both points are read before the bounds, and the second point read is passed to the
        // canvas first; playPie and playChord follow the same order.
        FloatPoint vertex1 = this.reader.readPoint();
        FloatPoint vertex2 = this.reader.readPoint();
        RectangleF2 bounds = this.reader.readRectangleF();
        canvas.drawArc(bounds, vertex2, vertex1);
    }

    private void playEllipse() {
        canvas.drawEllipse(this.reader.readRectangleF());
    }

    private void playPie() {
        FloatPoint firstVertex = this.reader.readPoint();
        FloatPoint secondVertex = this.reader.readPoint();
        RectangleF2 bounds = this.reader.readRectangleF();
        canvas.drawPie(bounds, secondVertex, firstVertex);
    }

    private void playChord() {
        FloatPoint vertex1 = this.reader.readPoint();
        FloatPoint vertex2 = this.reader.readPoint();
        RectangleF2 bounds = this.reader.readRectangleF();
        canvas.drawChord(bounds, vertex2, vertex1);
    }

    private void playRoundRect() {
        // The corner size is read before the bounds.
        SizeF2 corner = this.reader.readSize();
        RectangleF2 bounds = this.reader.readRectangleF();
        canvas.drawRoundRect(bounds, corner);
    }

    /**
     * Three 16-bit values are skipped before the rectangles, and 22 is subtracted so that only the
     * remaining bytes go to the image decoder.
     */
    private void playExtRecord22(int recordSize) {
        this.reader.readUInt16();
        this.reader.readUInt16();
        this.reader.readUInt16();
        this.playRecordWithRects(recordSize - 22);
    }

    /**
     * Like playExtRecord22, but only two 16-bit values are skipped and 20 is subtracted.
     */
    private void playExtRecord20(int recordSize) {
        this.reader.readUInt16();
        this.reader.readUInt16();
        this.playRecordWithRects(recordSize - 20);
    }

    private void playRecordWithRects(int recordSize) {
        // The destination rectangle is read before the source rectangle.
        RectangleF2 destinationRect = this.reader.readRectangle();
        RectangleF2 sourceRect = this.reader.readRectangle();
        this.drawBitmapRecord(recordSize, destinationRect, sourceRect);
    }

    private void drawBitmapRecord(int recordSize, RectangleF2 destinationRect, RectangleF2 sourceRect) {
        // The image is decoded and drawn only when some bytes remain; a zero or negative size
        // draws nothing.
        if (recordSize > 0) {
            byte[] src = ImageDecoder.decode(this.reader, recordSize);
            canvas.drawBitmap(destinationRect, sourceRect, src);
        }
    }

    private void playBitmapRecord(int recordSize) {
        // The branch is chosen by the record length. Example: with recordSize 18, (18 + 6) / 2 =
        // 12 equals (2368 >> 8) + 3 = 12, so this is not a mismatch and the else branch runs; any
        // other length takes the bitmap path.
        if (isSizeMismatch(recordSize, 2368)) {
            this.reader.readInt32();
            float ySrc = this.reader.readUInt16();
            float xSrc = this.reader.readUInt16();
            RectangleF2 destinationRect = this.reader.readRectangle();
            // The first rectangle is placed at (xSrc, ySrc) with the destination's size, the
            // destination rectangle is passed second, and the 16 parameter bytes already read are
            // subtracted from the image data size.
            this.drawBitmapRecord(recordSize - 16, new RectangleF2(xSrc, ySrc, destinationRect.getWidth(), destinationRect.getHeight()), destinationRect);
        } else {
            int rop = this.reader.readInt32();
            this.reader.readUInt16();
            this.reader.readUInt16();
            this.reader.readUInt16();
            RectangleF2 destinationRect = this.reader.readRectangle();
            // Only this one raster-operation value acts, and it passes the rectangle to
            // setWorldTransform; every other value is ignored.
            switch (rop) {
                case 15728673:
                    canvas.setWorldTransform(destinationRect);
                    break;
                default:
                    break;
            }
        }
    }

    private void skipRecordData() {
        // Reads two 16-bit values and discards them.
        this.reader.readInt16();
        this.reader.readUInt16();
    }

    private void setWorldTransform() {
        // A leading 32-bit value is discarded before the rectangle.
        this.reader.readInt32();
        RectangleF2 bounds = this.reader.readRectangle();
        canvas.setWorldTransform(bounds);
    }

    private void selectClipRegion() {
        int index = this.reader.readUInt16() & 0xffff;
        RegionRecord region = ValueConverter.tryCast(this.getObjects().getObject(index), RegionRecord.class);
        if (region == null) {
            // When tryCast yields null, the clip resets to the window state.
            getState().setClip(new ClipRegion(getWindowState()));
        } else {
            ObjectList<RectangleF2> rectangles = region.getRectangles();
            // The first rectangle replaces the clip and the rest are added through the region
            // builder. An empty rectangle list leaves the clip unchanged.
            if (!rectangles.isEmpty()) {
                getState().setClip(new ClipRegion(rectangles.get_Item(0)));
                int size = rectangles.size();
                for (int i1 = 1; i1 < size; i1++) {
                    getState().getRegionBuilder().addRectangle(rectangles.get_Item(i1));
                }
            }
        }
    }

    protected StreamReader2 getReader() {
        return this.reader;
    }

    private static boolean isSizeMismatch(int recordSize, int key) {
        int recordFunctionCode = key;
        // This turns the parameter byte count back into the header's word size and compares it
        // with the high byte of the key plus 3.
        int recordLength = (recordSize + recordHeaderLength) / 2;
        int recordFunctionLength = recordFunctionCode >> 8;
        return recordLength != recordFunctionLength + 3;
    }
}
