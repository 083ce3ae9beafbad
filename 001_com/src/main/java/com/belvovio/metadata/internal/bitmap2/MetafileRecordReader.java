package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.ported.core.system.Color2;
import com.belvovio.metadata.internal.ported.core.system.ErrorHelper;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.ArcRadii;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.Point2;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.RectF;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.io.DerStream;

/**
 * Replays a sequence of metafile records against a render context, its shared state and a
 * renderer. processWithOrigin fetches each record from the context helper, writes its payload into
 * one shared stream and steps back to the payload's start, so a single MetafileDataReader parses
 * every record in turn. dispatchRecord picks a handler by the 16-bit type; handlers read their
 * fields in order and then change the state or context (mapping, colours, modes, current point),
 * pass shapes to the canvas as payload objects, or call the renderer's drawing methods. Comment
 * records may carry chunks that are gathered across calls into the array returned by getResult.
 */
public class MetafileRecordReader {

    private final RenderContext context;
    /**
     * Recreated on each processWithOrigin call and closed at its end; reader parses from it.
     */
    private DerStream output;
    private MetafileDataReader reader;
    private final MetafileRenderer renderer;
    /**
     * Collects comment chunks across records; it is non-null only while a sequence is incomplete.
     */
    private DerStream textBuffer;
    /**
     * Stays null until a chunk with a zero flag completes a sequence; a later completed sequence
     * replaces it.
     */
    private byte[] result = null;

    public MetafileRecordReader(RenderContext context, MetafileRenderer canvas) {
        this.context = context;
        this.renderer = canvas;
    }

    public void process() throws Exception {
        processWithOrigin(Point2.empty(), ArcRadii.empty());
    }

    public void processWithOrigin(Point2 origin, ArcRadii size) throws Exception {
        // A renderer that reports itself finished makes this run start from the helper's default
        // origin, for both the context position and the window origin.
        if (renderer.isFinished()) {
            context.setPosition(context.getHelper().getDefaultOrigin());
            getRenderState().setWindowOrigin(context.getHelper().getDefaultOrigin());
        }

        output = new DerStream();
        reader = new MetafileDataReader(output);

        renderer.onStart(origin, size);

        for (int index = 0; index < getFontContext().getCount(); index++) {
            dispatchRecord(getFontContext().getRecord(index));
            // Runs after every record, including unknown types and handlers that return early,
            // before the next payload is written.
            output.seek(0L, 2);
        }

        output.close();
    }

    private void dispatchRecord(MetafileRecord record) throws Exception {
        // After writing, the position is moved back by the payload size so that reader starts at
        // the payload's first byte.
        if (record.getDataSize() > 0) {
            output.write(record.getData(), 0, record.getDataSize());
            output.setPosition(output.getPosition() - record.getDataSize());
        }

        // Types not listed fall to the default case and are not parsed.
        switch (record.getType()) {
            case 0x001E:
                endPath();
                break;
            case 0x00F7:
                handleUnsupported();
                break;
            case 0x0102:
                setBkMode();
                break;
            case 0x0103:
                restoreState();
                break;
            case 0x0104:
                setIntersectClip();
                break;
            case 0x0106:
                setPolyFillMode();
                break;
            case 0x0108:
                setFontRecord();
                break;
            case 0x0127:
                closeFigure();
                break;
            case 0x012D:
                setMapModeRecord();
                break;
            case 0x012E:
                setBrushRecord();
                break;
            case 0x0142:
                dispatchRoundRect();
                break;
            case 0x01F0:
                setRop();
                break;
            case 0x01F9:
                dispatchArc();
                break;
            case 0x0201:
                setTextColorRecord();
                break;
            case 0x0209:
                setPenRecord();
                break;
            case 0x020B:
                setWindowOrigin();
                break;
            case 0x020C:
                setWindowExtent();
                break;
            case 0x020D:
                setViewportOrigin();
                break;
            case 0x020E:
                setViewportExtent();
                break;
            case 0x020F:
                offsetWindowOrigin();
                break;
            case 0x0211:
                offsetViewportOrigin();
                break;
            case 0x0213:
                setPathRecord();
                break;
            case 0x0214:
                setRegionRecord();
                break;
            case 0x02FA:
                dispatchPolygon();
                break;
            case 0x02FB:
                dispatchEllipse();
                break;
            case 0x02FC:
                dispatchPolyline();
                break;
            case 0x0324:
                drawPolyBezierRecord();
                break;
            case 0x0325:
                drawPathRecord();
                break;
            case 0x0410:
                scaleViewport();
                break;
            case 0x0412:
                scaleViewportExtent();
                break;
            case 0x0418:
                drawRegionRecord();
                break;
            case 0x041B:
                fillRegionRecord();
                break;
            case 0x041F:
                setColorRecord();
                break;
            case 0x0521:
                drawTextRecord();
                break;
            case 0x0538:
                drawBitmapRecord();
                break;
            case 0x061C:
                drawDibRecord();
                break;
            case 0x0626:
                if (readEmfPlusComment()) {
                    return;
                }
                break;
            case 0x06FF:
                handleSkipped();
                break;
            case 0x0817:
                drawBezierRecord();
                break;
            case 0x081A:
                drawPolyPolygonRecord();
                break;
            case 0x0830:
                drawRectBitmapRecord();
                break;
            case 0x0940:
                processBitmap(record.getDataSize());
                break;
            case 0x0A32:
                drawTextExRecord();
                break;
            case 0x0B41:
                readEmfPlusImage();
                break;
            case 0x0F43:
                readEmfPlusRecord();
                break;
            default:
                break;
        }

    }

    private void endPath() {
        context.endPath();
    }

    private void closeFigure() {
        context.closeFigure();
    }

    /**
     * The saved-state index is read as a signed value and passed on unchanged before update()
     * runs.
     */
    private void restoreState() throws Exception {
        short index = reader.readInt16();
        getRenderState().restoreSavedState(index);
        getRenderState().update();
    }


    private void setWindowOrigin() throws Exception {
        Point2 val = reader.readPoint();
        getRenderState().setWindowOrigin(val);
        getRenderState().update();
    }


    private void setWindowExtent() throws Exception {
        ArcRadii val = reader.readSize();
        getRenderState().setWindowExtent(val);
        getRenderState().update();
    }


    /**
     * The new window origin is the state's viewport location plus the offset: location (10, 20)
     * and offset (5, -5) give (15, 15).
     */
    private void offsetWindowOrigin() throws Exception {
        Point2 origin = getRenderState().getViewport().getLocation();
        Point2 offset = reader.readPoint();
        getRenderState().setWindowOrigin(new Point2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getRenderState().update();
    }


    /**
     * scaleSize reads the four scale values from this record and applies them to the viewport
     * extent; the result becomes the window extent.
     */
    private void scaleViewport() throws Exception {
        getRenderState().setWindowExtent(scaleSize(getRenderState().getViewport().getExtent()));
        getRenderState().update();
    }


    /**
     * Viewport changes go to the context's position and extent instead of the state, and update()
     * runs afterwards.
     */
    private void setViewportOrigin() throws Exception {
        context.setPosition(reader.readPoint());
        getRenderState().update();
    }


    private void setViewportExtent() throws Exception {
        context.setExtent(reader.readSize());
        getRenderState().update();
    }


    /**
     * The offset is added to the drawing rectangle's location: (100, 50) plus (-10, 10) gives (90,
     * 60).
     */
    private void offsetViewportOrigin() throws Exception {
        Point2 origin = getDrawingRect().getLocation();
        Point2 offset = reader.readPoint();
        context.setPosition(new Point2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getRenderState().update();
    }


    private void scaleViewportExtent() throws Exception {
        context.setExtent(scaleSize(getDrawingRect().getExtent()));
        getRenderState().update();
    }


    /**
     * Unlike the window and viewport handlers, this mode setter and the ones below store the value
     * without calling update().
     */
    private void setBkMode() throws Exception {
        getRenderState().setBkMode((int)(reader.readUInt16() & 0xFFFF));
    }


    private void setPolyFillMode() throws Exception {
        getRenderState().setPolyFillMode((int)(reader.readUInt16() & 0xFFFF));
    }


    private void setPenRecord() throws Exception {
        getRenderState().setPenColor(reader.readColor());
    }


    private void setBrushRecord() throws Exception {
        getRenderState().setBrush((int)(reader.readUInt16() & 0xFFFF));
    }


    private void setFontRecord() throws Exception {
        short index = reader.readInt16();

        getRenderState().setFontIndex(index);
    }

    /**
     * Layout: a 16-bit byte length, the text bytes, one pad byte when the length is odd, then the
     * point. A length of 5 takes 2 + 5 + 1 bytes before the point is read; a length of 0 draws
     * nothing and reads nothing more.
     */
    private void drawTextRecord() throws Exception {
        int length = (int)(reader.readUInt16() & 0xFFFF);
        if (length == 0) {
            return;
        }

        // readString always consumes exactly length bytes, even when a zero byte ends the text
        // early, so the fields that follow stay aligned.
        String text = reader.readString(length, getRenderState().getTextOptions().getEncoding());
        // word padding
        if (length % 2 > 0) {
            reader.readByte();
        }

        Point2 point = reader.readPoint();
        renderer.drawText(point, text);
    }


    /**
     * Unlike drawTextRecord, the point comes first and no pad byte is read after the text.
     */
    private void drawTextExRecord() throws Exception {

        Point2 point = reader.readPoint();
        int length = (int)(reader.readUInt16() & 0xFFFF);
        if (length == 0) {
            return;
        }

        int options = reader.readInt16();
        // Options of 6 or 2 skip a rectangle of four 16-bit values before the text; options of 0
        // leave the text right after the options word.
        if ((options & (2 /*ETO_OPAQUE*/ | 4 /*ETO_CLIPPED*/)) != 0) {
            // skip the rectangle
            reader.readRect();
        }

        String text = reader.readString(length, getRenderState().getTextOptions().getEncoding());
        renderer.drawText(point, text);
    }


    /**
     * The colour takes three bytes plus a skipped fourth, and the point follows it.
     */
    private void setColorRecord() throws Exception {
        Color2 color = reader.readColor();
        Point2 point = reader.readPoint();
        renderer.setTextColor(point, color);
    }


    private void setRegionRecord() throws Exception {
        context.setCurrentPoint(reader.readPoint());
    }


    /**
     * The point goes to both the renderer and the context's current point, while setRegionRecord
     * above updates only the context.
     */
    private void setPathRecord() throws Exception {
        Point2 point = reader.readPoint();
        renderer.setPosition(point);
        context.setCurrentPoint(point);
    }


    private void fillRegionRecord() throws Exception {
        renderer.setClipRegion(reader.readRect());
    }


    private void drawPathRecord() throws Exception {
        renderer.drawPolygon(reader.readPoints());
    }


    private void drawPolyBezierRecord() throws Exception {
        renderer.drawPolyline(reader.readPoints());
    }


    private void drawBitmapRecord() throws Exception {
        renderer.drawPolyPolygon(reader.readPolyPolygon());
    }

    private void drawBezierRecord() throws Exception {
        Point2 startPoint = reader.readPoint();
        Point2 endPoint = reader.readPoint();
        RectF bounds = reader.readRect();
        renderer.drawArc(bounds, startPoint, endPoint);
    }


    private void drawRegionRecord() throws Exception {
        renderer.fillRegion(reader.readRect());
    }


    /**
     * The two points read before the rectangle are passed to drawRectangle unchanged as its width
     * and heigth arguments.
     */
    private void drawPolyPolygonRecord() throws Exception {
        Point2 width = reader.readPoint();
        Point2 heigth = reader.readPoint();
        RectF rect = reader.readRect();
        renderer.drawRectangle(rect, width, heigth);
    }


    private void drawRectBitmapRecord() throws Exception {
        Point2 point1 = reader.readPoint();
        Point2 point2 = reader.readPoint();
        RectF rectF = reader.readRect();
        renderer.fillRectangle(rectF, point1, point2);
    }


    /**
     * In this payload the size comes before the rectangle.
     */
    private void drawDibRecord() throws Exception {
        ArcRadii size = reader.readSize();
        RectF rect = reader.readRect();
        renderer.drawEllipse(rect, size);
    }


    /**
     * Skips three 16-bit values where readEmfPlusImage skips two; after that both read the same
     * rectangles and image bytes through readEmfPlusPayload.
     */
    private void readEmfPlusRecord() throws Exception {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();

        readEmfPlusPayload();
    }


    private void readEmfPlusImage() throws Exception {
        reader.readUInt16();
        reader.readUInt16();

        readEmfPlusPayload();
    }

    /**
     * Takes every byte from the current position to the end of the shared stream as image data,
     * after the destination and crop rectangles; an empty remainder draws nothing.
     */
    private void readEmfPlusPayload() throws Exception {

        RectF destination = reader.readRawRect();
        RectF crop = reader.readRawRect();

        int len = (int)((reader.baseStream().getLength()- reader.baseStream().getPosition()));
        if (len < 1) {
            return;
        }

        byte[] dataArray = ArrayUtil.copy(reader.readBytes(len));
        renderer.drawBitmap(destination, crop, dataArray);
    }

    /**
     * Returns true only when a chunk with a zero flag completes a sequence. It needs a first word
     * of 15, a declared size of at least 34, fixed id and sequence values, a non-zero 32-bit field
     * after the flag, and a chunk size no larger than the bytes left; any failed check returns
     * false and keeps earlier chunks buffered.
     */
    private boolean readEmfPlusComment() throws Exception {
        int type = reader.readUInt16();
        if (type != 15) {
            return false;
        }

        int dataSize = reader.readUInt16() & 0xFFFF;
        if (dataSize < 34) {
            return false;
        }

        long id = reader.readUInt32();
        long seq = reader.readUInt32();

        if (id == 0x43464D57L && seq == 1L) {

            // Skips 4 + 2 + 4 + 4 bytes of fields that this code does not read further.
            reader.readUInt32();
            reader.readUInt16();

            reader.readUInt32();
            reader.readUInt32();

            final long prc = reader.readUInt32();
            long flag = reader.readUInt32();

            if ((reader.readUInt32() & 0xFFFFFFFFL) <= 0) {
                return false;
            }

            if ((prc & 0xFFFFFFFFL) > reader.baseStream().getLength() - reader.baseStream().getPosition()) {
                return false;
            }

            if (textBuffer == null) {
                textBuffer = new DerStream();
            }

            // Two chunks of 10 and 6 bytes, the second with flag 0, leave a 16-byte result.
            byte[] chunk = reader.readBytes((int)(prc & 0xFFFFFFFFL));
            textBuffer.write(chunk, 0, chunk.length);

            // the chunks are collected until the last one arrives
            if ((flag & 0xFFFFFFFFL) == 0) {
                result = textBuffer.toByteArray();
                textBuffer.dispose();
                textBuffer = null;
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the record's word count (payload bytes plus the 6-byte header, halved) with the
     * high byte of funcType plus 3. For 0x940 the target is 9 + 3 = 12, so payloads of 18 or 19
     * bytes return false and every other size returns true.
     */
    private static boolean isOddPadding(int recSize, int funcType) {
        return (recSize + 6) / 2 != (funcType >> 8) + 3;
    }

    private void setIntersectClip() throws Exception {
        getRenderState().setIntersectMode((int)(reader.readUInt16() & 0xFFFF));
    }

    private void processBitmap(int size) throws Exception {
        int idBufferSize = 16;

        // In this branch the fixed fields take 4 + 2 + 2 + 8 = 16 bytes, which is idBufferSize; a
        // 40-byte payload leaves 24 bytes of image data.
        if (isOddPadding(size, 0x940))
        {
            reader.readInt32();
            float y = reader.readUInt16() & 0xFFFF; // posY
            float x = reader.readUInt16() & 0xFFFF; // posX
            RectF source = reader.readRawRect();
            // The destination sits at the read x and y with the source rectangle's width and
            // height.
            RectF destination = new RectF(x, y, source.getWidth(), source.getHeight());

            int bufferSize = size - idBufferSize;
            if (bufferSize > 0) {
                byte[] dataArray = ArrayUtil.copy(reader.readBytes(bufferSize));
                renderer.drawBitmap(destination, source, dataArray);
            }
        }
        else
        {
            int rop = reader.readInt32();

            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();

            RectF source = reader.readRawRect();

            // Only one raster operation value draws anything; other values are read and ignored.
            switch (rop)
            {
                case 0xF00021:
                    renderer.drawImage(source);
                    break;
                default:
                    break;
            }
        }
    }

    private void setMapModeRecord() throws Exception {
        long mode = (long)(reader.readUInt16() & 0xFFFF);
        getRenderState().setMapMode(mode);
    }

    private void setRop() throws Exception {
        long rop = (long)(reader.readUInt16() & 0xFFFF);
        setRopCode(rop);
    }

    private void setTextColorRecord() throws Exception {
        getRenderState().setTextColor(reader.readColor());
    }

    private void dispatchArc() throws Exception {
        ShapePayload entry = new ShapePayload();
        entry.readArc(reader);
        applyPayload(entry);
    }


    /**
     * Four bytes are skipped before the shape data is read.
     */
    private void dispatchRoundRect() throws Exception {
        reader.readUInt32();
        ShapePayload entry = new ShapePayload();
        entry.readRoundRect(reader);
        applyPayload(entry);
    }


    private void dispatchEllipse() throws Exception {
        EllipsePayload entry = new EllipsePayload();
        entry.read(reader);
        applyPayload(entry);
    }


    private void dispatchPolyline() throws Exception {
        ShapePayload entry = new ShapePayload();
        entry.readPolyline(reader);
        applyPayload(entry);
    }


    private void dispatchPolygon() throws Exception {
        PolygonPayload entry = new PolygonPayload();
        entry.read(reader);
        applyPayload(entry);
    }


    /**
     * Applies an empty polygon payload without reading any record bytes; handleSkipped below does
     * the same.
     */
    private void handleUnsupported() throws Exception {
        applyPayload(new PolygonPayload());
    }

    private void handleSkipped() throws Exception {
        applyPayload(new PolygonPayload());
    }


    /**
     * Reads four signed 16-bit values in the order x numerator, x denominator, y numerator, y
     * denominator. The width is scaled by the y pair and the height by the x pair, so a width of
     * 100 with y numerator 2 and denominator 1 becomes 100 * 1 / 2 = 50. A zero in either
     * numerator throws error 6 after all four values are read.
     */
    private ArcRadii scaleSize(ArcRadii size) throws Exception {

        short xNum = reader.readInt16();
        short xDenom = reader.readInt16();
        short yNum = reader.readInt16();
        short yDenom = reader.readInt16();

        if (xNum != 0 && yNum != 0) {
            return new ArcRadii(size.getWidth() * yDenom / yNum, size.getHeight() * xDenom / xNum);
        }

        throw ErrorHelper.create(6, "Invalid scale values.");
    }

    private void applyPayload(RecordPayload entry) throws Exception {
        context.getCanvas().apply(entry);
    }

    private void setRopCode(long code) {
        context.getCanvas().setRop(code);
    }

    /**
     * The state, helper and drawing rectangle are fetched from the context on every call, not
     * cached here.
     */
    private Border getRenderState() {
        return context.getState();
    }

    private RenderHelper getFontContext() {
        return context.getHelper();
    }

    private RectF getDrawingRect() {
        return context.getDrawingRect();
    }

    public byte[] getResult() {
        return result;
    }
}
