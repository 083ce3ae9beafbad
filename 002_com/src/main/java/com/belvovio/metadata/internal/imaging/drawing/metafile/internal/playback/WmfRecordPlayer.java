/*
 * Plays back WMF records from the context's stream, turning each into calls on the renderer, the
 * canvas or the record list. processRecords walks the stream one record at a time and reads a size
 * and function header for each. It hands the function id to dispatchRecord, whose helpers read
 * that record's parameters from the shared recordReader. After each helper returns, the loop moves
 * the stream to the end of the parameter block, so a helper that reads less than the whole block
 * does not throw later records out of step. recordReader is only set inside processRecords, so the
 * helpers depend on that method having started playback.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafile.internal.playback;

import com.belvovio.metadata.internal.imaging.drawing.metafile.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.drawing.metafile.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.bitmaps.BitmapDataReader;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.charsets.SymbolCharset;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.SeekableStream;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.pens.Pen;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.utils.ByteArrayAdapter;

/**
 * WmfRecordPlayer plays back records from a WMF metafile
 */
public class WmfRecordPlayer extends MetafileRecordPlayer {
    /**
     * Created afresh by each processRecords call over the context stream; every helper reads its
     * record's parameters from it, in order, starting at the parameter block.
     */
    private MetafileRecordReader recordReader;

    @Override
    protected void processRecords() {
        // Playback starts at the context's record offset, not at the start of the stream, so any
        // metafile header before that offset is never parsed as a record.
        SeekableStream stream = getContext().getStream();
        stream.setPosition(getContext().getRecordOffset());
        recordReader = new MetafileRecordReader(stream);
        // Each record is a 4-byte size counted in 16-bit words, then a 2-byte function id, then
        // parameters; the 6 bytes subtracted below are this size field, the function id and one
        // more word. For example, recordSize 5 gives 10 - 6 = 4 parameter bytes.
        while (stream.getPosition() < stream.getLength()) {
            // Read (DWORD) record size in words (16-bit)
            int recordSize = recordReader.readInt32();
            // Read (WORD) meta function
            int functionId = recordReader.readUInt16() & 0xffff;
            // Record parameters start
            int recordPosition = (int) stream.getPosition();
            // Stop when the record size is below the header size or runs past the end of the stream
            if (recordSize < 3 || ((long) recordSize * 2) - (2 + 2 + 2) > stream.getLength() - recordPosition) {
                // A record shorter than 3 words would give a negative parameter size. A block that
                // runs past the stream end cannot be read whole. The long cast keeps recordSize *
                // 2 from overflowing int when recordSize is very large.
                break;
            }
            // Calculate record parameter size in bytes
            int parameterSize = (recordSize * 2) - (2 + 2 + 2);
            // Dispatch record
            if (!dispatchRecord(functionId, parameterSize)) {
                // Function id 0 makes dispatchRecord return false, which ends playback even when
                // bytes remain in the stream.
                break;
            }
            // At the end of the parameter block, there may be a few trailing unused bytes
            // we must skip over to the next record in this case.
            recordPosition += parameterSize;
            // Also covers ids the switch ignores and handlers that read nothing or only part of
            // their block, such as addPaletteRecord. In each case the stream is pushed forward to
            // the next record header.
            if (stream.getPosition() != recordPosition) {
                stream.setPosition(recordPosition);
            }
        }
    }

    /**
     * Dispatch a record for processing. Contains extra parameters to navigate through the stream.
     *
     * @param functionId    The function identifier.
     * @param parameterSize The parameter block size in bytes.
     * @return false to stop processing records.
     */
    protected boolean dispatchRecord(int functionId, int parameterSize) {
        // Ids with no case fall to default and still return true, so unknown records are skipped
        // rather than stopping playback. Every case except 0 returns true.
        switch (functionId) {
            case 0:
                return false;
            case 2071:
                drawPattern();
                break;
            case 2074:
                drawRasterOp();
                break;
            case 525:
                lineTo(recordReader.readShortPoint().toPointF());
                break;
            case 523:
                moveTo(recordReader.readShortPoint().toPointF());
                break;
            case 1564:
                drawTextBlock();
                break;
            case 1574:
                drawPointRecord();
                break;
            case 30:
                saveDc();
                break;
            case 1055:
                drawColorAt();
                break;
            case 544:
                setScale(recordReader.readShortSize().toSizeF());
                break;
            case 1313:
                drawString();
                break;
            case 804:
                restoreState();
                break;
            case 1040:
                // scalePoint reads four words from the record and scales the canvas state's
                // current extent by them; the scaled size becomes the new window extent.
                setWindowExt(scalePoint(getCanvas().getState().getExtent().toSizeF()).toSizeF());
                break;
            case 1042:
                // The same ratio scaling is applied to the window's current extent, and the result
                // is used as the viewport extent.
                setViewportExt(scalePoint(getWindow().getExtent().toSizeF()).toSizeF());
                break;
            case 527:
                offsetWindowOrigin();
                break;
            case 526:
                scaleWindowExt(recordReader.readShortSize().toSizeF());
                break;
            case 529:
                offsetViewportOrigin();
                break;
            case 295:
                restoreDc();
                break;
            case 552:
                applyPenObject();
                break;
            case 1065:
                drawObjectWithColor();
                break;
            case 258:
                setBackgroundModeValue(recordReader.readInt16());
                break;
            case 259:
                setMapModeValue(recordReader.readInt16());
                break;
            case 301:
                setRop2Value(recordReader.readUInt16() & 0xffff);
                break;
            case 302:
                setStretchModeValue(recordReader.readUInt16() & 0xffff);
                break;
            case 496:
                setTextAlignValue(recordReader.readUInt16() & 0xffff);
                break;
            case 1565:
                drawRectWithTransform();
                break;
            case 299:
                applyBrushObject();
                break;
            case 300:
                drawPolygon();
                break;
            case 263:
                skipRecordWord();
                break;
            case 298:
                applyDefaultFill();
                break;
            case 2368:
                processDibRecord(parameterSize);
                break;
            case 762:
                addScaledRecord();
                break;
            case 764:
                addBrushRecord();
                break;
            case 763:
                addClipRecord();
                break;
            case 505:
                addPolyRecord();
                break;
            case 1051:
                scaleRect(recordReader.readRectangleReversed().toRectF());
                break;
            case 1336:
                setTextRenderHint();
                break;
            case 262:
                selectObject();
                break;
            case 264:
                setColor();
                break;
            case 805:
                setClipRegion();
                break;
            case 1791:
                selectPath();
                break;
            case 322:
                addCountedPolyRecord();
                break;
            case 1048:
                selectRegionRect();
                break;
            case 513:
                setTextColor(recordReader.readColor());
                break;
            case 521:
                setBkColor(recordReader.readColor());
                break;
            case 531:
                setViewportOrg(recordReader.readShortPoint().toPointF());
                break;
            case 532:
                setWindowOrg(recordReader.readShortPoint().toPointF().toPointF());
                break;
            case 260:
                setStockObject();
                break;
            case 524:
                setWindowExt(recordReader.readShortSize().toSizeF());
                break;
            case 247:
                addPaletteRecord();
                break;
            case 2096:
                drawBitBlt();
                break;
            case 2881:
                processBitmapRecord20(parameterSize);
                break;
            case 3907:
                processBitmapRecord22(parameterSize);
                break;
            case 1045:
                setViewportRect(recordReader.readRectangleReversed().toRectF());
                break;
            case 1046:
                setWindowRect(recordReader.readRectangleReversed().toRectF());
                break;
            case 2610:
                drawTextWithRect(parameterSize);
                break;
            default:
                break;
        }
        return true;
    }

    private void skipRecordWord() {
        int value = recordReader.readUInt16() & 0xffff;
    }

    /**
     * The first word indexes the object table and the second indexes the canvas's objects, which
     * is passed as the third argument with no pen. The cast fails if the table entry is not a
     * GraphicsObject.
     */
    private void applyPenObject() {
        int brushIndex = recordReader.readUInt16() & 0xffff;
        int penStyle = recordReader.readUInt16() & 0xffff;
        GraphicsObject pen = (GraphicsObject) getObjectTable().getObject(brushIndex);
        renderer.drawObject(pen, null, getCanvas().getObjectAt(penStyle));
    }

    /**
     * Reads two indexes and then skips one int16. The fourth value, lineEx, becomes the pen's
     * second constructor argument, with the pen taking its first argument from the canvas object
     * at objectIndex.
     */
    private void drawObjectWithColor() {
        int brushIndex = recordReader.readUInt16() & 0xffff;
        int objectIndex = recordReader.readUInt16() & 0xffff;
        recordReader.readInt16();
        short lineEx = recordReader.readInt16();
        Pen pen = new Pen(getCanvas().getObjectAt(objectIndex), lineEx);
        GraphicsObject brush = (GraphicsObject) getObjectTable().getObject(brushIndex);
        renderer.drawObject(brush, pen, null);
    }

    /**
     * The object is drawn with a new pen built from ColorFactory.DEFAULT instead of a canvas
     * object.
     */
    private void applyDefaultFill() {
        int brushIndex = recordReader.readUInt16() & 0xffff;
        GraphicsObject brush = (GraphicsObject) getObjectTable().getObject(brushIndex);
        renderer.drawObject(brush, new Pen(ColorFactory.DEFAULT), null);
    }

    /**
     * The same lookup as applyPenObject, but the third argument is always the canvas's default
     * brush and no record value selects it.
     */
    private void applyBrushObject() {
        int brushIndex = recordReader.readUInt16() & 0xffff;
        GraphicsObject brush = (GraphicsObject) getObjectTable().getObject(brushIndex);
        renderer.drawObject(brush, null, getCanvas().getDefaultBrush());
    }

    /**
     * The record holds a signed x and y delta that is added to the canvas state's current
     * position. updatePosition runs afterwards so the canvas recomputes from the new origin.
     */
    private void offsetWindowOrigin() {
        PointF origin = getCanvas().getState().getPosition().toPointF();
        PointF delta = recordReader.readShortPoint().toPointF();
        getCanvas().setOrigin(new PointF(origin.getX() + delta.getX(), origin.getY() + delta.getY()));
        getCanvas().updatePosition();
    }

    /**
     * Works like offsetWindowOrigin but starts from the window's position and applies the sum
     * through applyViewportOrigin.
     */
    private void offsetViewportOrigin() {
        PointF origin = getWindow().getPosition().toPointF();
        PointF delta = recordReader.readShortPoint().toPointF();
        applyViewportOrigin(new PointF(origin.getX() + delta.getX(), origin.getY() + delta.getY()));
        getCanvas().updatePosition();
    }

    /**
     * The four int16 values come in the order y denominator, y numerator, x denominator, x
     * numerator. With an extent of 100 x 200, xNum 3, xDenom 2, yNum 1 and yDenom 4, the result is
     * 150 x 50. The zero check runs before any division, so a zero denominator throws
     * InvalidOperationException2 and nothing is changed.
     */
    private SizeF scalePoint(SizeF point) {
        short yDenominator = recordReader.readInt16();
        short yNumarator = recordReader.readInt16();
        short xDenominator = recordReader.readInt16();
        short xNumarator = recordReader.readInt16();
        if ((yDenominator == 0) || (xDenominator == 0)) {
            throw new InvalidOperationException2("Invalid scale values.");
        }
        return new SizeF((point.getX() * xNumarator) / xDenominator, (point.getY() * yNumarator) / yDenominator);
    }

    /**
     * Adds a new ModuleContext without reading any parameters; processRecords then skips the whole
     * parameter block.
     */
    private void addPaletteRecord() {
        ModuleContext moduleRecord = new ModuleContext();
        addRecord(moduleRecord);
    }

    private void selectPath() {
        GraphicsObject gdiObject = new GraphicsObject();
        gdiObject.read(recordReader);
        addRecord(gdiObject);
    }

    /**
     * With scaling on, the record's read gets a width derived from the frame. For a frame width of
     * 2000 and a horizontal resolution of 100, scaleX is 200 and 2000 / 200 = 10 is converted by
     * TypeConverter.toInt32. Without scaling, the fixed value 1 is passed.
     */
    private void addScaledRecord() {
        ModuleContext penRecord = new ModuleContext();
        if (getContext().hasScaling()) {
            float frameWidth = getContext().getMetrics().getFrame().getWidth();
            float scaleX = getDeviceContext().getResolution().getX() * 2.0F;
            int penWidth = TypeConverter.toInt32((frameWidth / scaleX), 13);
            penRecord.read(recordReader, penWidth);
        } else {
            penRecord.read(recordReader, 1);
        }
        addRecord(penRecord);
    }

    private void addBrushRecord() {
        BrushRecord brushRecord = new BrushRecord();
        brushRecord.read(recordReader);
        addRecord(brushRecord);
    }

    private void addClipRecord() {
        ClipRecord clipRecord = new ClipRecord();
        clipRecord.read(recordReader);
        addRecord(clipRecord);
    }

    private void addPolyRecord() {
        BrushRecord brushPolyRecord = new BrushRecord();
        brushPolyRecord.readPoly(recordReader);
        addRecord(brushPolyRecord);
    }

    /**
     * The leading int32 is read and discarded so that readCountedPoly starts at the point data.
     */
    private void addCountedPolyRecord() {
        recordReader.readInt32();
        BrushRecord brushPolyRecord = new BrushRecord();
        brushPolyRecord.readCountedPoly(recordReader);
        addRecord(brushPolyRecord);
    }

    private void selectObject() {
        int index = recordReader.readUInt16() & 0xffff;
        getCanvas().selectObjectAt(index);
    }

    /**
     * The check looks at the canvas's stock index after the new index has been applied. It sets
     * the inherited finished flag only when that index is 7.
     */
    private void setStockObject() {
        int index = recordReader.readUInt16() & 0xffff;
        getCanvas().setStockObject(index);
        if (getCanvas().getStockIndex() == 7) {
            finished = true;
        }
    }

    private void setColor() {
        short colorIndex = recordReader.readInt16();
        getCanvas().setTextColor(colorIndex);
    }

    /**
     * The byte count comes first, then the string bytes, then the point. Text of odd length leaves
     * the stream on an odd offset, so one pad byte is skipped before the point is read; 5 bytes
     * from an even start end odd and trigger the skip.
     */
    private void drawString() {
        int textLength = recordReader.readUInt16() & 0xffff;
        String text = readRecordString(textLength);
        if (ByteArrayAdapter.isOdd(recordReader.getStream().getPosition())) {
            recordReader.getStream().setPosition(recordReader.getStream().getPosition() + 1);
        }
        PointF position = recordReader.readShortPoint().toPointF();
        renderer.drawText(position.toPointF(), text);
    }

    /**
     * The first four parameter fields are a point of two shorts plus the text length and mode
     * words, 8 bytes in total. This is the value sizeRead starts at below. mode is the option word
     * whose bits choose the rectangle, the clipping and the right-alignment step.
     */
    private void drawTextWithRect(int parameterSize) {
        PointF point = recordReader.readShortPoint().toPointF();
        int textLength = recordReader.readUInt16() & 0xffff;
        int mode = recordReader.readUInt16() & 0xffff;
        RectF rect = RectF.DEFAULT.toRectF();
        // The rectangle is present only when option bit 0x2 or 0x4 is set. Otherwise rect stays at
        // RectF.DEFAULT.
        if ((mode & 6) != 0) {
            recordReader.readRectangle().readInto(rect);
        }
        String textW = "";
        if (textLength != 0) {
            textW = readRecordString(textLength);
        } else if ((mode & 2) != 0) {
            renderer.clipRect(rect.toRectF());
        }
        // sizeRead counts the bytes consumed so far: 8 for the fixed fields and 8 more when a
        // rectangle that differs from RectF.DEFAULT was read. The text bytes are added next.
        int sizeRead = 8;
        if (mode != 0 && RectF.notEquals(rect, RectF.DEFAULT)) {
            sizeRead += 8;
        }
        sizeRead += textLength;
        // An odd byte total is padded to a word boundary in the stream and in the count. For
        // example, 5 text bytes with no rectangle give 13, which becomes 14.
        if ((sizeRead % 2) != 0) {
            recordReader.alignToWord();
            sizeRead++;
        }
        short[] dx = null;
        // Bytes left over after the text hold the per-character spacing array. With textLength 4,
        // mode 0 and parameterSize 20, sizeRead is 12, so four int16 spacing values are read.
        if (sizeRead < parameterSize) {
            // If decoding gave one char per byte, one spacing value is read per char. Otherwise
            // textLength / 2 values are kept, each followed by a discarded int16.
            if (textW.length() == textLength) {
                dx = new short[textLength];
                for (int i = 0; i < textLength; i++) {
                    dx[i] = recordReader.readInt16();
                }
            } else {
                dx = new short[textLength / 2];
                for (int i = 0; i < (textLength / 2); i++) {
                    dx[i] = recordReader.readInt16();
                    recordReader.readInt16();
                }
            }
        }
        // Bit 0x80 moves x left by how far the measured text width exceeds the rectangle width. A
        // 120-wide string in a 100-wide rectangle shifts x by -20, so the text ends where the
        // rectangle does.
        if ((mode & 128) != 0) {
            textW = toDisplayText(textW);
            SizeF size = getCanvas().measureString(textW).toSizeF();
            point.setX(point.getX() - (size.getX() - rect.getWidth()));
        }
        renderer.drawText(point.toPointF(), textW, dx);
    }

    /**
     * Charset 2 or a symbol code page maps each byte through SymbolCharset, masked to 0 to 255 so
     * that high bytes are not sign-extended. Any other setting decodes the whole array with the
     * canvas encoding.
     */
    private String readRecordString(int textLength) {
        byte[] bytes = recordReader.readBytes(textLength);
        if ((getCanvas().getTextSettings().getCharSet() == 2)
                || SymbolCharset.isSymbolCodePage(getCanvas().getTextSettings().getCodePage())) {
            ByteStringBuilder sb = new ByteStringBuilder();
            for (byte thisChar : bytes) {
                sb.appendChar(SymbolCharset.toUnicode((char) ((int) thisChar & 0xff)));
            }
            return sb.toString();
        } else {
            return getCanvas().getTextSettings().getEncoding().getString(bytes);
        }
    }

    private void drawColorAt() {
        ColorFactory colorRef = recordReader.readColor();
        PointF position = recordReader.readShortPoint().toPointF();
        renderer.drawColorAt(position.toPointF(), colorRef);
    }

    private void setClipRegion() {
        PointF[] points = recordReader.readPointArray();
        renderer.selectPolygon(points);
    }

    private void restoreState() {
        PointF[] points = recordReader.readPointArray();
        renderer.clearClipPath(points);
    }

    private void setTextRenderHint() {
        renderer.drawPointGroups(recordReader.readPointGroups());
    }

    /**
     * The first two points of the record are read as original size and then scaled size, but the
     * renderer receives them in the opposite order, after the rectangle.
     */
    private void drawPattern() {
        PointF originalSize = recordReader.readShortPoint().toPointF();
        PointF scaledSize = recordReader.readShortPoint().toPointF();
        RectF srcRect = recordReader.readRectangleReversed().toRectF();
        renderer.drawPattern(srcRect.toRectF(), scaledSize.toPointF(), originalSize.toPointF());
    }

    private void selectRegionRect() {
        RectF srcRect = recordReader.readRectangleReversed().toRectF();
        renderer.selectRegion(srcRect);
    }

    private void drawRasterOp() {
        PointF originalSize = recordReader.readShortPoint().toPointF();
        PointF scaledSize = recordReader.readShortPoint().toPointF();
        RectF srcRect = recordReader.readRectangleReversed().toRectF();
        renderer.drawRasterOpRect(srcRect.toRectF(), scaledSize.toPointF(), originalSize.toPointF());
    }

    private void drawBitBlt() {
        PointF originalSize = recordReader.readShortPoint().toPointF();
        PointF scaledSize = recordReader.readShortPoint().toPointF();
        RectF destRect = recordReader.readRectangleReversed().toRectF();
        renderer.copyBits(destRect.toRectF(), scaledSize.toPointF(), originalSize.toPointF());
    }

    private void drawTextBlock() {
        SizeF corner = recordReader.readShortSize().toSizeF();
        RectF rect = recordReader.readRectangleReversed().toRectF();
        renderer.drawRectangle(rect.toRectF(), corner.toSizeF());
    }

    /**
     * Reads three words before the two rectangles. The 22 bytes subtracted are taken as the bytes
     * read ahead of the bitmap data, so the rest of the block is passed on as its size.
     */
    private void processBitmapRecord22(int parameterSize) {
        int contentType = recordReader.readUInt16();
        int xEllipse = recordReader.readUInt16();
        int yEllipse = recordReader.readUInt16();
        processBitmapRecord(parameterSize - 22);
    }

    /**
     * Same layout as processBitmapRecord22 but with two leading words, so 20 bytes are subtracted.
     */
    private void processBitmapRecord20(int parameterSize) {
        int contentType = recordReader.readUInt16();
        int bitmapType = recordReader.readUInt16();
        processBitmapRecord(parameterSize - 20);
    }

    private void processBitmapRecord(int parameterSize) {
        RectF destRect = recordReader.readRectangleSwapped().toRectF();
        RectF srcRect = recordReader.readRectangleSwapped().toRectF();
        drawImageBits(parameterSize, destRect.toRectF(), srcRect.toRectF());
    }

    /**
     * A size of zero or less means the record carries no bitmap data, and nothing is drawn.
     */
    private void drawImageBits(int size, RectF destRect, RectF srcRect) {
        if (size > 0) {
            byte[] bytes = BitmapDataReader.readData(recordReader, size);
            renderer.drawBits(destRect.toRectF(), srcRect.toRectF(), bytes);
        }
    }

    /**
     * (size + 6) / 2 turns the parameter size back into the record size in words, and (opcode >>
     * 8) + 3 is compared against it. For opcode 2368 the right side is 12, so parameterSize 18
     * returns false and any other size returns true.
     */
    private static boolean matchesSizeOpcode(int size, int opcode) {
        return ((size + 6) / 2) != ((opcode >> 8) + 3);
    }

    private void processDibRecord(int parameterSize) {
        // 16 bytes cover the int32, the two words and the 8-byte rectangle read before the bitmap
        // data.
        final int headerSize = 4 + 4 + 4 + 4;
        if (matchesSizeOpcode(parameterSize, 2368))
        // Record size differs from the bitmap-less form, so bitmap data follows
        {
            // The first word read is used as y and the second as x. The destination keeps the
            // source rectangle's width and height, placed at that point.
            recordReader.readInt32();
            float y = recordReader.readUInt16() & 0xffff;
            float x = recordReader.readUInt16() & 0xffff;
            RectF srcRect = recordReader.readRectangleSwapped().toRectF();
            RectF destRect = new RectF(x, y, srcRect.getWidth(), srcRect.getHeight());
            drawImageBits(parameterSize - headerSize, destRect.toRectF(), srcRect.toRectF());
        } else {
            // The bitmap-less form reads a raster operation, skips three words and reads a
            // destination rectangle. Only the one raster-operation value in the switch draws
            // anything; every other value leaves the record with no effect.
            int rasterOperation = recordReader.readInt32();
            recordReader.readUInt16();
            recordReader.readUInt16();
            recordReader.readUInt16();
            RectF destRect = recordReader.readRectangleSwapped().toRectF();
            switch (rasterOperation) {
                case 15728673:
                    renderer.drawRect(destRect.toRectF());
                    break;
                default:
                    break;
            }
        }
    }

    private void drawPointRecord() {
        int xStart = recordReader.readInt16();
        int planes = recordReader.readUInt16();
    }

    /**
     * The raster operation is read only to advance past it; the rectangle is drawn whatever its
     * value is.
     */
    private void drawRectWithTransform() {
        int rasterOperation = recordReader.readInt32();
        RectF destRect = recordReader.readRectangleSwapped().toRectF();
        renderer.drawRect(destRect.toRectF());
    }

    /**
     * If the looked-up object cannot be used as a GraphicsObject, the canvas path becomes the
     * window rectangle. Otherwise the path is rebuilt from the object's rectangles, the first
     * starting the path and the rest appended. An empty list leaves the current path unchanged.
     */
    private void drawPolygon() {
        int brushIndex = recordReader.readUInt16() & 0xffff;
        GraphicsObject brush = TypeConverter.castTo(getObjectTable().getObject(brushIndex), GraphicsObject.class);
        if (brush == null) {
            getCanvas().setPath(new PathData(getWindow().toRectF()));
        } else {
            ItemList points = brush.getPoints();
            if (points.size() > 0) {
                getCanvas().setPath(new PathData(((RectF) points.get_Item(0)).toRectF()));
                for (int i = 1; i < points.size(); i++) {
                    getCanvas().getPathData().add(((RectF) points.get_Item(i)).toRectF());
                }
            }
        }
    }
}
