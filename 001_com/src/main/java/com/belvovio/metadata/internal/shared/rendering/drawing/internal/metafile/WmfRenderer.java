/*
 * Walks the records of a metafile stream, starting at the position the header gives. Each record's
 * tag selects a handler, which reads the parameters through the shared RecordReader. The handler
 * then changes the graphics state, adds an object to the record table, or draws on canvas. Objects
 * added with addRecord are later looked up by index through getRecords, as the region and clip
 * handlers do with DrawContext. After each record the loop moves the stream to the record's
 * declared end, so a handler may read less than the record holds.
 */
package com.belvovio.metadata.internal.shared.rendering.drawing.internal.metafile;

import com.belvovio.metadata.internal.shared.rendering.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ClipPath;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.shared.rendering.drawing.internal.foundation.Numbers;
import com.belvovio.metadata.internal.shared.rendering.drawing.internal.foundation.SymbolFonts;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shared.rendering.drawing.internal.images.ImageTypeDetector;
import com.belvovio.metadata.internal.shared.rendering.drawing.system.collections.Generic.List;
import com.belvovio.metadata.internal.shared.rendering.drawing.system.io.Stream;

class WmfRenderer extends MetafileRenderer {
    /**
     * Created by parseRecords over the header's stream; it is null before that call, and every
     * handler reads from it.
     */
    private RecordReader reader;

    @Override
    protected void parseRecords() {
        Stream stream = getHeader().getStream();
        stream.setPosition(getHeader().getRecordsPosition());
        reader = new RecordReader(stream);

        // Parsing stops at the stream end, at a zero tag, or at a size too small to hold its own
        // header.
        while (stream.getPosition() < stream.getLength()) {
            // Meta record length
            int dwSize = reader.readInt32();

            // Meta record tag
            int rt = reader.readUInt16() & 0xffff;

            long positionBeforeRead = stream.getPosition();
            // The size counts 16-bit words, including the 6 header bytes already read. So dwSize 5
            // leaves 10 - 6 = 4 parameter bytes, and a dwSize below 3 gives a negative value and
            // stops parsing.
            int numberOfParametersBytes = (dwSize * 2) - RECORD_HEADER_SIZE;
            if (numberOfParametersBytes < 0) {
                break;
            }

            if (!dispatchRecord(rt, numberOfParametersBytes)) {
                break;
            }

            // Moves to the record's end whether the handler read too little or too much, so the
            // next size and tag are read at the right offset.
            int currentPositionAfterRead = (int) positionBeforeRead + numberOfParametersBytes;
            long positionAfterRead = stream.getPosition();
            if (positionAfterRead != currentPositionAfterRead) {
                stream.setPosition(currentPositionAfterRead);
            }
        }
    }

    /**
     * Returns false only for tag 0, which ends parsing. Tags without a case read nothing, and
     * parseRecords skips their parameters. Each case consumes fields in the order the record
     * stores them.
     */
    protected boolean dispatchRecord(int rt, int numberOfParametersBytes) {
        switch (rt) {
            case 0:
                return false;
            case 0x001e:
                saveState();
                break;
            case 0x00f7:
                addEmptyPen();
                break;
            case 0x0102:
                setStateIndex(reader.readInt16());
                break;
            case 0x0103:
                applyIntSetting(reader.readInt16());
                break;
            case 0x0104:
                setRop2();
                break;
            case 0x0106:
                setPolyFillMode();
                break;
            case 0x0107:
                setStretchBltMode();
                break;
            case 0x0127:
                restoreState();
                break;
            case 0x012a:
                selectBlackPen();
                break;
            case 0x012b:
                selectDefaultBrush();
                break;
            case 0x012c:
                setClipPath();
                break;
            case 0x012d:
                setBkMode(reader.readUInt16() & 0xffff);
                break;
            case 0x012e:
                setFlag(reader.readUInt16() & 0xffff);
                break;
            case 0x0142:
                readPatternBrushRecord();
                break;
            case 0x01f0:
                addIntRecord(reader.readUInt16() & 0xffff);
                break;
            case 0x01f9:
                readDibBrushRecord();
                break;
            case 0x0201:
                setColor(reader.readColor());
                break;
            case 0x0209:
                setBackground(reader.readColor());
                break;
            case 0x020b:
                applyTransform(reader.readPoint());
                break;
            case 0x020c:
                setClipRect(reader.readSize());
                break;
            case 0x020d:
                applyOrigin(reader.readPoint());
                break;
            case 0x020e:
                applySize(reader.readSize());
                break;
            case 0x020f:
                offsetWindowOrigin();
                break;
            case 0x0211:
                offsetViewportOrigin();
                break;
            case 0x0213:
                transformAndApply(reader.readPoint());
                break;
            case 0x0214:
                finishTransform(reader.readPoint());
                break;
            case 0x0220:
                translateBy(reader.readSize());
                break;
            case 0x0228:
                selectPenFromTable();
                break;
            case 0x02fa:
                readPenRecord();
                break;
            case 0x02fb:
                readFontRecord();
                break;
            case 0x02fc:
                readBrushRecord();
                break;
            case 0x0324:
                drawPolygon();
                break;
            case 0x0325:
                drawPolyline();
                break;
            case 0x0410:
                // Scales the window size by ratios read from the record and applies the result
                // through setClipRect.
                setClipRect(scale(getGraphicsState().getWindowBounds().getSize()));
                break;
            case 0x0412:
                // Applies the same scaling to the current bounds size and stores the result with
                // setBoundsRect.
                setBoundsRect(scale(getCurrentBounds().getSize()));
                break;
            case 0x0415:
                drawRect(reader.readRectangleReversed());
                break;
            case 0x0416:
                fillRect(reader.readRectangleReversed());
                break;
            case 0x0418:
                fillRectangle();
                break;
            case 0x041b:
                drawBounds(reader.readRectangleReversed());
                break;
            case 0x041f:
                setTextColorAt();
                break;
            case 0x0429:
                selectBrushFromTable();
                break;
            case 0x0521:
                drawText();
                break;
            case 0x0538:
                drawPolyPolygon();
                break;
            case 0x061c:
                stretchBitmap();
                break;
            case 0x061d:
                drawEllipse();
                break;
            case 0x0626:
                skipRecord();
                break;
            case 0x06ff:
                addDrawContextRecord();
                break;
            case 0x0817:
                drawRectWithPoints();
                break;
            case 0x081a:
                drawRectWithPointsReversed();
                break;
            case 0x0830:
                drawRectWithPointsSwapped();
                break;
            case 0x0940:
                readEscapeOrBitmap(numberOfParametersBytes);
                break;
            case 0x0a32:
                drawExtText();
                break;
            case 0x0b41:
                readDibBitBlt(numberOfParametersBytes);
                break;
            case 0x0f43:
                readStretchDib(numberOfParametersBytes);
                break;
        }

        return true;
    }

    /**
     * Looks up the DrawContext at the table index and paints it with the brush selected by the
     * second value, passing null in the second slot. If the object at that index has another type,
     * the cast throws ClassCastException.
     */
    private void selectPenFromTable() {
        // Table index
        int idx = reader.readUInt16() & 0xffff;
        // Brush index
        int argb = reader.readUInt16() & 0xffff;

        DrawContext dc = (DrawContext) getRecords().getObject(idx);

        canvas.paintRegion(dc, null, getGraphicsState().getBrush(argb));
    }

    /**
     * After the two indices, two more 16-bit values are read: the first is ignored and the second
     * is paired with the chosen brush in a ColorWrapper. That wrapper fills paintRegion's second
     * slot, and the third slot is null.
     */
    private void selectBrushFromTable() {
        // Table index
        int idx = reader.readUInt16() & 0xffff;
        // Brush index
        int argb = reader.readUInt16() & 0xffff;

        reader.readInt16();
        short colorUsage = reader.readInt16();

        ColorWrapper penColor = new ColorWrapper(getGraphicsState().getBrush(argb), colorUsage);
        DrawContext dc = (DrawContext) getRecords().getObject(idx);

        canvas.paintRegion(dc, penColor, null);
    }

    /**
     * Paints the indexed region with a fixed black ColorWrapper in the second slot.
     */
    private void selectBlackPen() {
        // Table index
        int idx = reader.readUInt16() & 0xffff;

        DrawContext dc = (DrawContext) getRecords().getObject(idx);

        canvas.paintRegion(dc, new ColorWrapper(Color2.BLACK), null);
    }

    /**
     * Paints the indexed region with the graphics state's current brush in the third slot.
     */
    private void selectDefaultBrush() {
        // Table index
        int idx = reader.readUInt16() & 0xffff;

        DrawContext dc = (DrawContext) getRecords().getObject(idx);

        canvas.paintRegion(dc, null, getGraphicsState().getCurrentBrush());
    }

    /**
     * Adds the record's offset to the window origin, then recomputes the transform. For example,
     * an origin of (10, 20) with offset x 5, y -3 becomes (15, 17).
     */
    private void offsetWindowOrigin() {
        FloatPoint wndOrg = getGraphicsState().getWindowBounds().getLocation();
        FloatPoint ptlOffset = reader.readPoint();
        getGraphicsState()
                .setWindowOrigin(new FloatPoint(wndOrg.getX() + ptlOffset.getX(),
                        wndOrg.getY() + ptlOffset.getY()));

        getGraphicsState().updateTransform();
    }

    /**
     * Same arithmetic on the current bounds location; the result is stored through setPosition2.
     */
    private void offsetViewportOrigin() {
        // Current viewport origin
        FloatPoint wndOrg = getCurrentBounds().getLocation();
        // Offset to add to the viewport origin
        FloatPoint ptlOffset = reader.readPoint();
        setPosition2(new FloatPoint(wndOrg.getX() + ptlOffset.getX(),
                wndOrg.getY() + ptlOffset.getY()));

        getGraphicsState().updateTransform();
    }

    /**
     * The record stores y denominator, y numerator, x denominator, x numerator. A width of 100
     * with x numerator 3 and denominator 2 becomes 150. A zero denominator on either axis throws
     * InvalidOperationException instead of dividing.
     */
    private SizeF2 scale(SizeF2 size) {
        short yDenominator = reader.readInt16();
        short yNumerator = reader.readInt16();
        short xDenominator = reader.readInt16();
        short xNumerator = reader.readInt16();

        if (yDenominator != 0 && xDenominator != 0) {
            return new SizeF2(size.getWidth() * xNumerator / xDenominator, size.getHeight() * yNumerator / yDenominator);
        }

        throw new InvalidOperationException("Invalid scale values.");
    }

    private void addEmptyPen() {
        addRecord(new PenRecord());
    }

    /**
     * DrawContext.readFrom consumes the parameters, and addRecord then gives the object its table
     * slot.
     */
    private void addDrawContextRecord() {
        DrawContext dc = new DrawContext();
        dc.readFrom(reader);
        addRecord(dc);
    }

    private void readPenRecord() {
        PenRecord pen = new PenRecord();
        pen.readFrom(reader);
        addRecord(pen);
    }

    private void readBrushRecord() {
        BrushRecord brush = new BrushRecord();
        brush.readFrom(reader);
        addRecord(brush);
    }

    private void readFontRecord() {
        FontRecord font = new FontRecord();
        font.readFrom(reader);
        addRecord(font);
    }

    private void readDibBrushRecord() {
        BrushRecord brush = new BrushRecord();
        brush.readPatternFrom(reader);
        addRecord(brush);
    }

    private void readPatternBrushRecord() {
        // Skipped field
        reader.readInt32();

        BrushRecord brush = new BrushRecord();
        brush.readDibPatternFrom(reader);

        addRecord(brush);
    }

    private void setPolyFillMode() {
        // Filling mode
        int ft = reader.readUInt16() & 0xffff;

        getGraphicsState().setPolyFillMode(ft);
    }

    private void setRop2() {
        int cm = reader.readUInt16() & 0xffff;

        getGraphicsState().setRop2(cm);
    }

    private void setStretchBltMode() {
        short mode = reader.readInt16();

        getGraphicsState().setStretchBltMode(mode);
    }

    /**
     * The length is an unsigned 16-bit byte count. A 5-byte string that starts at an even position
     * ends at an odd one, so one byte is skipped before the point, which is read y first.
     */
    private void drawText() {
        String text = readString(reader.readUInt16() & 0xffff);
        // Skip the padding byte after an odd-length string
        if (Numbers.isOdd(reader.getBaseStream().getPosition())) {
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1);
        }

        FloatPoint[] points = new FloatPoint[]{reader.readPoint()};
        canvas.drawString(points[0], text);
    }

    /**
     * A nonzero options & 6 means a rectangle follows the count and options. When there is text,
     * only the string is drawn at loc. With no text and the 2 bit set, the rectangle is filled as
     * background. Bytes after the text stay unread and are skipped by parseRecords.
     */
    private void drawExtText() {
        FloatPoint loc = reader.readPoint();
        int cch = reader.readUInt16() & 0xffff;
        short options = reader.readInt16();

        // Rectangle for clipping and/or opaquing
        RectangleF2 rectangle = RectangleF2.Empty.copy();
        if ((options & 6) != 0) {
            reader.readRectangle().copyTo(rectangle);
        }

        if (cch != 0) {
            String text = readString(cch);
            canvas.drawString(loc, text);
        } else if ((options & 2) != 0) {
            canvas.fillBackground(rectangle);
        }
    }

    /**
     * Uses the font's encoding unless the font has character set 2 or a face SymbolFonts
     * recognises. In that case each byte, taken as 0..255, is mapped on its own through
     * SymbolFonts.toUnicode.
     */
    private String readString(int length) {
        byte[] bytes = reader.readBytes(length);
        // Character set 2 is the symbol character set
        if (getGraphicsState().getFont().getCharset() != 2 && !SymbolFonts.isSymbolFont(getGraphicsState().getFont().getFaceName())) {
            return getGraphicsState().getFont().getEncoding().getString(bytes);
        }

        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(SymbolFonts.toUnicode((char) (bytes[i] & 0xff)));
        }

        return sb.toString();
    }

    /**
     * Reads a color, then a point, and sets that single pixel.
     */
    private void setTextColorAt() {
        Color2 c = reader.readColor();
        FloatPoint at = reader.readPoint();

        canvas.setPixel(at, c);
    }

    /**
     * The point count is an unsigned 16-bit prefix, and each point is 16-bit x then y.
     */
    private void drawPolyline() {
        canvas.drawPolyline(reader.readPointArray());
    }

    private void drawPolygon() {
        canvas.drawPolygon(reader.readPointArray());
    }

    private void drawPolyPolygon() {
        canvas.drawPolyPolygon(reader.readPointArrays());
    }

    /**
     * Reads two points, then a reversed-order rectangle, and passes the points to drawArc in
     * reverse reading order. The next two methods share this layout but call drawPie and
     * drawChord.
     */
    private void drawRectWithPoints() {
        FloatPoint[] verticies = new FloatPoint[3];
        verticies[0] = reader.readPoint();
        verticies[1] = reader.readPoint();
        RectangleF2 rectangle = reader.readRectangleReversed();
        canvas.drawArc(rectangle, verticies[1], verticies[0]);
    }

    private void drawRectWithPointsReversed() {
        FloatPoint[] verticies = new FloatPoint[3];
        verticies[0] = reader.readPoint();
        verticies[1] = reader.readPoint();
        RectangleF2 rectangle = reader.readRectangleReversed();
        canvas.drawPie(rectangle, verticies[1], verticies[0]);
    }

    private void drawRectWithPointsSwapped() {
        FloatPoint[] verticies = new FloatPoint[3];
        verticies[0] = reader.readPoint();
        verticies[1] = reader.readPoint();
        RectangleF2 rectangle = reader.readRectangleReversed();
        canvas.drawChord(rectangle, verticies[1], verticies[0]);
    }

    /**
     * Reads a corner size, then a reversed-order rectangle, and hands both to drawRoundRect.
     */
    private void stretchBitmap() {
        SizeF2 size = reader.readSize();
        RectangleF2 bitMapRect = reader.readRectangleReversed();
        canvas.drawRoundRect(bitMapRect, size);
    }

    /**
     * Passes a reversed-order rectangle to drawEllipse.
     */
    private void fillRectangle() {
        RectangleF2 rect = reader.readRectangleReversed();
        canvas.drawEllipse(rect);
    }

    /**
     * Consumes two 16-bit values without using them.
     */
    private void skipRecord() {
        reader.readInt16();
        reader.readUInt16();
    }

    /**
     * Skips 32 bits, then paints a rectangle read in swapped order.
     */
    private void drawEllipse() {
        reader.readInt32();
        RectangleF2 rectangle = reader.readRectangleSwapped();
        canvas.paintRectangle(rectangle);
    }

    /**
     * If the lookup yields null, the clip is the current bounds. Otherwise the clip starts at the
     * first rectangle and each later one is unioned in. A context with no rectangles leaves the
     * clip path unchanged.
     */
    private void setClipPath() {
        int clipPath = reader.readUInt16() & 0xffff;
        DrawContext dc = TypeConverter.<DrawContext>cast(getRecords().getObject(clipPath), DrawContext.class);
        if (dc == null) {
            getGraphicsState().setClipPath(new ClipPath(getCurrentBounds()));
        } else {
            List items = dc.getItems();
            if (items.size() > 0) {
                getGraphicsState().setClipPath(new ClipPath((RectangleF2) items.get_Item(0)));
                for (int i = 1; i < items.size(); i++) {
                    RectangleF2 item = (RectangleF2) items.get_Item(i);

                    getGraphicsState().getClipPath().union(item);
                }
            }
        }
    }

    /**
     * Gives subclasses the shared reader; it is null until parseRecords has run.
     */
    protected RecordReader getReader() {
        return reader;
    }

    /**
     * With i the parameter byte count, (i + 6) / 2 is the record size in words. Called with 2368,
     * i2 >> 8 is 9, so the result is true unless the record is 12 words long, that is when i is
     * 18.
     */
    private static boolean matchesRecordTag(int i, int i2) {
        int i3 = i2 >> 8;
        return (i + 6) / 2 != i3 + 3;
    }

    /**
     * Three 16-bit values plus two 8-byte rectangles take 6 + 16 = 22 bytes, so i - 22 bytes of
     * image data remain.
     */
    private void readStretchDib(int i) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();

        int i2 = i - 22;
        readDibBitmapData(i2);
    }

    /**
     * Two 16-bit values plus two rectangles take 20 bytes, leaving i - 20 for the image.
     */
    private void readDibBitBlt(int i) {
        reader.readUInt16();
        reader.readUInt16();

        int i2 = i - 20;
        readDibBitmapData(i2);
    }

    /**
     * The first rectangle read becomes drawBitmap's first argument and the second its second.
     */
    private void readDibBitmapData(int i) {
        RectangleF2 rectangleF2 = reader.readRectangleSwapped();

        RectangleF2 rectangleF22 = reader.readRectangleSwapped();

        drawBitmapData(i, rectangleF2, rectangleF22);
    }

    /**
     * A length of zero or less draws nothing and reads no data; otherwise exactly i bytes go to
     * ImageTypeDetector.readImageData.
     */
    private void drawBitmapData(int i, RectangleF2 rectangleF2, RectangleF2 rectangleF22) {
        if (i > 0) {
            byte[] bArr = ImageTypeDetector.readImageData(reader, i);
            canvas.drawBitmap(rectangleF2, rectangleF22, bArr);
        }
    }

    /**
     * The bitmap branch reads 4 + 2 + 2 + 8 = 16 bytes before the image, so it passes i - 16 as
     * the image length. Its target keeps the source's width and height but is placed at the x and
     * y read, with y read first. The other branch paints the rectangle only when the 32-bit
     * function value equals 0x00f00021.
     */
    private void readEscapeOrBitmap(int i) {
        if (matchesRecordTag(i, 2368)) {
            reader.readInt32();
            float y = reader.readUInt16();
            float x = reader.readUInt16();

            RectangleF2 source = reader.readRectangleSwapped();

            drawBitmapData(i - 16, new RectangleF2(x, y, source.getWidth(), source.getHeight()), source);
        } else {
            int function = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();

            reader.readUInt16();
            RectangleF2 rectangle = reader.readRectangleSwapped();
            switch (function) {
                case 0x00f00021:
                    canvas.paintRectangle(rectangle);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bytes read before the parameters: the 32-bit size plus the 16-bit tag.
     */
    private static final int RECORD_HEADER_SIZE = 6;
}
