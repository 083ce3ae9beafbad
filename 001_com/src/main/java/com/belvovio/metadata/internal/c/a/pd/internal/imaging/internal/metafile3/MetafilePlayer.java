/*
 * Plays back a stream of binary drawing records onto a canvas, starting at the header's offset in
 * its stream. render walks the records one at a time and executeRecord dispatches each by its
 * type. Per-type methods read the record's fields in order through the shared MetafileDataReader,
 * then either change the inherited graphics state (transforms, clip, modes, objects, current
 * position) or send drawing calls to canvas. After every handler, render seeks to the start of the
 * next record, so a handler may leave trailing fields unread but must read the fields it uses in
 * exact order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.FontTableReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

class MetafilePlayer extends Graphics2 {
    /**
     * Count of save records minus restore records seen so far during playback.
     */
    private int depth;
    /**
     * Rebuilt on every render call over the header's stream; every handler reads through it, so
     * handlers only work while render is running.
     */
    private MetafileDataReader reader;

    @Override
    protected void render() {
        DataStream stream = getHeader().getStream();
        stream.setPosition(getHeader().getOffset());

        // A fresh reader per render means each playback starts from the header offset with no
        // leftover reader state.
        reader = new MetafileDataReader(stream);
        // Each record starts with its type followed by its total size.
        while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8L <= stream.getLength()) {
            // recordOffset is taken before the header is read, so size includes the 8 header
            // bytes; the loop also stops once fewer than 8 bytes remain.
            int recordOffset = (int)stream.getPosition();
            int recordType = reader.readInt32();
            int size = reader.readInt32();
            // A zero or negative size would never move the stream forward, so it ends playback
            // instead of looping forever.
            if (size <= 0)
                break;
            if (!executeRecord(recordType))
                break;

            // Seeks to the record's declared end however much the handler read; e.g. a record at
            // 100 with size 24 has its header read to 108, the handler reads 12 bytes to 120, and
            // the stream moves on to 124. This lets handlers ignore trailing fields and keeps one
            // short read from shifting every later record.
            recordOffset += size;
            if (stream.getPosition() != recordOffset)
                stream.setPosition(recordOffset);
        }
    }

    // Plays one record; returns false when playback has to stop.
    private boolean executeRecord(int recordType) {
        // Types not listed fall to default and are skipped by render's seek; only types 0 and 14
        // end playback.
        switch (recordType) {
            case 0: {
                return false;
            }

            // The int passed to the poly draw methods is a flag set: bit 0 selects the readShort*
            // point readers, and bit 1 starts the figure at the current position and leaves that
            // position on the last point. For example, 2 means full-size points continuing from
            // the current position, and 1 means short points drawn on their own.
            case 2: {
                drawPolyBezier(0);
                break;
            }

            case 3: {
                drawPolygon(0);
                break;
            }

            case 4: {
                drawPolyline(0);
                break;
            }

            case 5: {
                drawPolyBezier(2);
                break;
            }

            case 6: {
                drawPolyline(2);
                break;
            }

            case 7: {
                drawPolyPolyline(0);
                break;
            }

            case 8: {
                drawPolyPolygon(0);
                break;
            }

            case 9: {
                setWindowExtent(reader.readSize());
                break;
            }

            case 10: {
                setWindowOrigin(reader.readPoint());
                break;
            }

            case 11: {
                setViewportExtent(reader.readSize());
                break;
            }

            case 12: {
                setViewportOrigin(reader.readPoint());
                break;
            }

            case 14: {
                return false;
            }

            case 15: {
                setPixel();
                break;
            }

            case 17: {
                setMapMode(reader.readInt32());
                break;
            }

            case 18: {
                setBackgroundMode(reader.readInt32());
                break;
            }

            case 19: {
                setPolyFillMode();
                break;
            }

            case 20: {
                setRasterOperation();
                break;
            }

            case 21: {
                setStretchMode();
                break;
            }

            case 22: {
                setTextAlign(reader.readInt32());
                break;
            }

            case 24: {
                setTextColor(reader.readRgbColor());
                break;
            }

            case 25: {
                setBackgroundColor(reader.readRgbColor());
                break;
            }

            case 26: {
                offsetClipRegion(reader.readSize());
                break;
            }

            case 27: {
                moveTo(reader.readPoint());
                break;
            }

            case 28: {
                clearClipRegion();
                break;
            }

            case 29: {
                excludeClipRect(reader.readRectangle());
                break;
            }

            case 30: {
                intersectClipRect(reader.readRectangle());
                break;
            }

            case 31: {
                // Both scale records read four ints in scaleSize; 31 scales the viewport size and
                // 32 scales the window size held in the state.
                setScaledViewportExtent(scaleSize(getViewport().getSize()));
                break;
            }

            case 32: {
                setWindowExtent(scaleSize(getState().getWindow().getSize()));
                break;
            }

            case 33: {
                saveState();
                // depth is raised only after the save and lowered before the restore, so it tracks
                // the nesting of the save/restore records.
                depth++;
                break;
            }

            case 34: {
                depth--;
                restoreState();
                break;
            }

            case 35: {
                setWorldTransform();
                break;
            }

            case 36: {
                modifyWorldTransform();
                break;
            }

            case 37: {
                selectObject(reader.readInt32());
                break;
            }

            case 38: {
                createPen();
                break;
            }

            case 39: {
                createBrushIndirect();
                break;
            }

            case 40: {
                deleteObject(reader.readInt32());
                break;
            }

            case 42: {
                drawEllipse();
                break;
            }

            case 43: {
                drawRectangle(reader.readRectangle());
                break;
            }

            case 44: {
                drawRoundRect();
                break;
            }

            case 45: {
                drawArc(0);
                break;
            }

            case 46: {
                drawChord();
                break;
            }

            case 47: {
                drawPie();
                break;
            }

            case 49: {
                createPalette();
                break;
            }

            case 54: {
                lineTo(reader.readPoint());
                break;
            }

            case 55: {
                drawArc(2);
                break;
            }

            case 56: {
                drawPathElements(0);
                break;
            }

            case 59: {
                beginPath();
                break;
            }

            case 60: {
                endPath();
                break;
            }

            case 61: {
                closeFigure();
                break;
            }

            case 62: {
                fillPath();
                break;
            }

            case 63: {
                strokeAndFillPath();
                break;
            }

            case 64: {
                strokePath();
                break;
            }

            case 67: {
                selectClipPath();
                break;
            }

            case 71: {
                fillRegion();
                break;
            }

            case 72: {
                frameRegion();
                break;
            }

            case 73: {
                invertRegion();
                break;
            }

            case 74: {
                paintRegion();
                break;
            }

            case 75: {
                selectClipRegion();
                break;
            }

            case 76: {
                drawBitBlt();
                break;
            }

            case 77: {
                drawStretchBlt(true);
                break;
            }

            case 81: {
                drawStretchDib();
                break;
            }

            case 82: {
                createFont();
                break;
            }

            case 83: {
                readTextOutAlias();
                break;
            }

            case 84: {
                readExtTextOut();
                break;
            }

            case 85: {
                drawPolyBezier(1);
                break;
            }

            case 86: {
                drawPolygon(1);
                break;
            }

            case 87: {
                drawPolyline(1);
                break;
            }

            case 88: {
                drawPolyBezier(3);
                break;
            }

            case 89: {
                drawPolyline(3);
                break;
            }

            case 90: {
                drawPolyPolyline(1);
                break;
            }

            case 91: {
                drawPolyPolygon(1);
                break;
            }

            case 92: {
                drawPathElements(1);
                break;
            }

            case 93: {
                createMonoBrush();
                break;
            }

            case 94: {
                createDibPatternBrush();
                break;
            }

            case 95: {
                createExtendedPen();
                break;
            }

            case 96: {
                readPolyTextOut();
                break;
            }

            case 97: {
                readPolyTextAlias();
                break;
            }

            case 98: {
                setIcmMode();
                break;
            }

            default: {
                break;
            }
        }

        return true;
    }

    /**
     * Fields are read by position; the discarded reads keep the reader aligned with the record
     * layout, and the destination size comes last, after the two lengths.
     */
    private void drawStretchDib() {
        reader.readRectangle();
        int destX = reader.readInt32();
        int destY = reader.readInt32();
        int srcX = reader.readInt32();
        int srcY = reader.readInt32();
        int srcWidth = reader.readInt32();
        int srcHeight = reader.readInt32();
        reader.readInt32();
        int bitmapInfoLength = reader.readInt32();
        reader.readInt32();
        int bitmapDataLength = reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();

        RectangleF2 dst = new RectangleF2(destX, destY, destWidth, destHeight);
        // With no bitmap bytes, only the destination rectangle is filled and nothing is decoded.
        if (bitmapDataLength == 0) {
            canvas.fillRectangle(dst);
            return;
        }
        // The decoder pulls the info block and the data block from the reader using the two
        // lengths.
        byte[] bitmapData = ImageDecoder.decodeImageData(reader, bitmapInfoLength, bitmapDataLength);
        RectangleF2 src = new RectangleF2(srcX, srcY, srcWidth, srcHeight);

        canvas.drawBitmap(src, dst, bitmapData);
    }

    /**
     * hasSourceSize tells whether the record carries an explicit source width and height after the
     * length fields. When it is false the source takes the destination size, so no scaling is
     * requested.
     */
    private void drawStretchBlt(boolean hasSourceSize) {
        reader.readRectangle();
        int destX = reader.readInt32();
        int destY = reader.readInt32();
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();
        int rasterOperation = reader.readInt32();
        int srcX = reader.readInt32();
        int srcY = reader.readInt32();
        Matrix2 xformSrc = reader.readMatrix();
        Color2 bkColorSrc = reader.readRgbColor();
        reader.readInt32();
        reader.readInt32();
        int bitmapInfoLength = reader.readInt32();
        reader.readInt32();
        int bitmapDataLength = reader.readInt32();

        RectangleF2 dst = new RectangleF2(destX, destY, destWidth, destHeight);
        // Without bitmap bytes, the raster code alone decides the result: one code only sets
        // dirty, two fill the destination rectangle, and any other draws nothing. The source size
        // is then never read, which render's seek allows.
        if (bitmapDataLength == 0) {
            switch (rasterOperation) {
                case 5898313: {
                    dirty = true;
                    break;
                }
                case 13369376:
                case 15728673: {
                    canvas.fillRectangle(dst);
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }

        // The source size fields follow the length fields, so they are read only at this point and
        // only when present.
        int srcWidth = hasSourceSize ? reader.readInt32() : destWidth;
        int srcHeight = hasSourceSize ? reader.readInt32() : destHeight;
        byte[] bitmapData = ImageDecoder.decodeImageData(reader, bitmapInfoLength, bitmapDataLength);

        RectangleF2 src = new RectangleF2(srcX, srcY, srcWidth, srcHeight);
        // The raw raster code, source transform and background colour are handed to the canvas
        // with the bitmap instead of being applied here.
        canvas.addBitmapRecord(src, dst, xformSrc, bkColorSrc, rasterOperation, bitmapData);
    }

    private void drawBitBlt() {
        // Reads the same layout as the stretch record but without the source size fields.
        drawStretchBlt(false);
    }

    private void setStretchMode() {
        getState().setStretchMode(reader.readInt32());
    }

    /**
     * The mode read after the matrix decides how the state combines the matrix with the current
     * transform; the canvas is committed only once the state holds the result.
     */
    private void modifyWorldTransform() {
        Matrix2 transform = reader.readMatrix();
        int mode = reader.readInt32();
        getState().modifyWorldTransform(transform, mode);
        canvas.commit();
    }

    /**
     * Replaces the transform outright, then commits the canvas in the same order as
     * modifyWorldTransform.
     */
    private void setWorldTransform() {
        Matrix2 transform = reader.readMatrix();
        getState().setWorldTransform(transform);
        canvas.commit();
    }

    private void beginPath() {
        canvas.beginPath();
    }

    private void endPath() {
        canvas.endPath();
    }

    private void closeFigure() {
        canvas.closeFigure();
    }

    private void fillPath() {
        canvas.fillPath();
    }

    private void strokePath() {
        canvas.strokePath();
    }

    private void strokeAndFillPath() {
        canvas.strokeAndFillPath();
    }

    private void setIcmMode() {
        getState().setIcmMode(reader.readInt32());
    }

    /**
     * Fills the region with the state object at the record's index and passes no pen, so no
     * outline is drawn; the leading rectangle and int are read and dropped.
     */
    private void fillRegion() {
        reader.readRectangle();
        reader.readInt32();
        int brushIndex = reader.readInt32();
        ShapeRecord region = readRegion();
        canvas.drawRegion(region, null, getState().getObject(brushIndex));
    }

    /**
     * Outlines the region with a pen built from the indexed object and the record's width; the int
     * after the width is read only to reach the region data.
     */
    private void frameRegion() {
        reader.readRectangle();
        reader.readInt32();
        int brushIndex = reader.readInt32();
        int width = reader.readInt32();
        reader.readInt32();
        Pen pen = new Pen(getState().getObject(brushIndex), width);
        ShapeRecord region = readRegion();
        canvas.drawRegion(region, pen, null);
    }

    /**
     * Draws only the outline, with a pen of Color2.invertColor and no fill.
     */
    private void invertRegion() {
        reader.readRectangle();
        reader.readInt32();
        ShapeRecord region = readRegion();
        canvas.drawRegion(region, new Pen(Color2.invertColor), null);
    }

    /**
     * Fills with the state's current brush instead of an indexed one.
     */
    private void paintRegion() {
        reader.readRectangle();
        reader.readInt32();
        ShapeRecord region = readRegion();
        canvas.drawRegion(region, null, getState().getBrush());
    }

    /**
     * Region data begins at the reader's current position, so callers must read every field that
     * comes before it first.
     */
    private ShapeRecord readRegion() {
        ShapeRecord region = new ShapeRecord();
        region.read(reader);
        return region;
    }

    /**
     * An end record is added to the canvas before the clip changes. Modes 1 to 4 combine the
     * region read from the stream with the current clip through the state's clip operations. Mode
     * 5 replaces the clip instead, and a region size of 0 clears it without reading any region
     * data.
     */
    private void selectClipRegion() {
        canvas.addEndRecord();
        int regionSize = reader.readInt32();
        int mode = reader.readInt32();

        if (mode != 5) {
            ClipRegion region = FontTableReader.readClipRegion(reader);
            try {
                switch (mode) {
                    case 1:
                        getState().getClipOperations().intersect(region);
                        break;

                    case 2:
                        getState().getClipOperations().union(region);
                        break;

                    case 3:
                        getState().getClipOperations().xor(region);
                        break;

                    case 4:
                        getState().getClipOperations().difference(region);
                        break;

                    case 5:
                        getState().setClipRegion(region);
                        break;

                    default:
                        break;
                }
            } finally {
                // The temporary region is disposed once the combine is done, and the finally block
                // also covers a combine that throws.
                region.dispose();
            }
        } else if (regionSize == 0) {
            getState().setClipRegion((ClipRegion)null);
        } else {
            // Here the state keeps the region, so it is not disposed.
            getState().setClipRegion(FontTableReader.readClipRegion(reader));
        }
    }

    /**
     * Clipping to the current path is left to the canvas, which receives the record's mode as
     * read.
     */
    private void selectClipPath() {
        int mode = reader.readInt32();
        canvas.selectClipPath(mode);
    }

    private void clearClipRegion() {
        getState().setClipRegion((ClipRegion)null);
    }

    private void setPolyFillMode() {
        getState().setPolyFillMode(reader.readInt32());
        // The canvas reads the mode back from the state, so both hold the same value even if the
        // state adjusts what it was given.
        canvas.setFillMode(getState().getPolyFillMode());
    }

    private void setRasterOperation() {
        // The field is read as 64 bits and the cast keeps only the low 32 bits.
        getState().setRasterOperation((int)reader.readInt64());
    }

    /**
     * Scales each axis by numerator over denominator, multiplying before dividing; e.g. width 100
     * with 3/2 gives 150 and height 80 with 1/4 gives 20. A zero denominator throws, and nothing
     * in this class catches it, so render stops.
     */
    private SizeF2 scaleSize(SizeF2 oldSize) {
        int dwXNum = reader.readInt32();
        int dwXDenom = reader.readInt32();
        int dwYNum = reader.readInt32();
        int dwYDenom = reader.readInt32();

        if (dwYDenom == 0 || dwXDenom == 0)
            throw new InvalidOperationException("Invalid scale values.");

        return new SizeF2(oldSize.getWidth() * dwXNum / dwXDenom, oldSize.getHeight() * dwYNum / dwYDenom);
    }

    private void readTextOutAlias() {
        // Read exactly like the extended text record.
        readExtTextOut();
    }

    /**
     * Reads one text entry: the reference point and character count, then an ignored int, the
     * options, a rectangle and another int, then the text, which is drawn at the point. A count of
     * 0 returns before any of the later fields are read.
     */
    private void readTextRecord() {
        FloatPoint position = reader.readPoint();
        int count = reader.readInt32();
        if (count == 0)
            return;

        reader.readInt32();
        int options = reader.readInt32();
        reader.readRectangle();
        reader.readInt32();

        String value;
        // 0x10: the text is given as glyph indexes instead of characters
        if ((options & 0x10) != 0) {
            value = decodeText(reader.readInt16Array(count));
        } else {
            // Otherwise, count Unicode characters are read as the text.
            value = reader.readUnicodeString(count);
        }

        canvas.drawString(position, value);
    }

    /**
     * Maps each glyph index back to a character through the current font face's glyph cache. With
     * no font, face or cache the result is empty, and drawString is still called with it.
     */
    private String decodeText(int[] glyphIndexes) {
        if (getState().getFont() == null)
            return StringHelper.empty;

        if (getState().getFont().getFace() == null || getState().getFont().getFace().getGlyphs() == null)
            return StringHelper.empty;

        GlyphCache glyphs = getState().getFont().getFace().getGlyphs();
        TextBuilder result = new TextBuilder(glyphIndexes.length);
        for (int glyphIndex : glyphIndexes) {
            result.append(glyphs.findGlyph(glyphIndex).getChar());
        }

        return result.toString();
    }

    /**
     * A rectangle, one int and two skipped ints come before the text entry.
     */
    private void readExtTextOut() {
        reader.readRectangle();
        reader.readInt32();
        reader.skipInt32();
        reader.skipInt32();
        readTextRecord();
    }

    private void readPolyTextAlias() {
        // Read exactly like the poly text record.
        readPolyTextOut();
    }

    /**
     * After the shared header, count text entries follow back to back, each read and drawn in
     * turn; a count of 0 or less draws nothing.
     */
    private void readPolyTextOut() {
        reader.readRectangle();
        reader.readInt32();
        reader.skipInt32();
        reader.skipInt32();
        int count = reader.readInt32();
        for (int i = 0; i < count; i += 1) {
            readTextRecord();
        }
    }

    /**
     * The corner size follows the rectangle directly.
     */
    private void drawRoundRect() {
        RectangleF2 rect = reader.readRectangle();
        SizeF2 corner = reader.readSize();
        canvas.drawRoundRect(rect, corner);
    }

    /**
     * The point is drawn in the record's own colour, not the current pen's.
     */
    private void setPixel() {
        FloatPoint pos = reader.readPoint();
        Color2 color = reader.readRgbColor();
        canvas.drawPointWithColor(pos, color);
    }

    /**
     * Builds a copy one element longer with the current position in slot 0; e.g. points A,B,C
     * become P,A,B,C, so the figure continues from where the previous drawing ended.
     */
    private FloatPoint[] prependCurrentPosition(FloatPoint[] points) {
        FloatPoint[] expandedPoints = (FloatPoint[])SystemArray.unwrap(
                SystemArray.newArray(ValueConverter.getTypeDescriptor(FloatPoint.class), points.length + 1));
        getPosition().copyTo(expandedPoints[0]);
        SystemArray.copyRange(points, 0, expandedPoints, 1, points.length);
        return expandedPoints;
    }

    /**
     * The bounds rectangle is read and ignored. An empty list returns early, so the current
     * position is left unchanged.
     */
    private void drawPolyline(int type) {
        reader.readRectangle();
        FloatPoint[] points;
        if (hasFlagOne(type))
            points = reader.readShortPointArray();
        else
            points = reader.readPointArray();

        if (points.length < 1)
            return;

        if (hasFlagTwo(type)) {
            FloatPoint[] expandedPoints = prependCurrentPosition(points);
            canvas.drawLines(expandedPoints);
            // With bit 1 set, the current position ends on the last drawn point, ready for the
            // next record.
            setCurrentPosition(expandedPoints[expandedPoints.length - 1]);
        } else {
            canvas.drawLines(points);
        }
    }

    /**
     * Follows the same reading and current-position rules as drawPolyline; with bit 1 the current
     * position becomes the curve's first point, so the record holds only the remaining points.
     */
    private void drawPolyBezier(int type) {
        reader.readRectangle();
        FloatPoint[] points;
        if (hasFlagOne(type)) {
            points = reader.readShortPointArray();
        } else {
            points = reader.readPointArray();
        }
        if (points.length < 1)
            return;

        if (hasFlagTwo(type)) {
            FloatPoint[] expandedPoints = prependCurrentPosition(points);
            canvas.drawBeziers(expandedPoints);
            setCurrentPosition(expandedPoints[expandedPoints.length - 1]);
        } else {
            canvas.drawBeziers(points);
        }
    }

    /**
     * Several polylines in one record; the current position is never used or moved.
     */
    private void drawPolyPolyline(int type) {
        reader.readRectangle();
        FloatPoint[][] points = hasFlagOne(type) ? reader.readShortPolyPoints() : reader.readPolyPoints();
        canvas.drawPolylines(points);
    }

    /**
     * Polygons never use the current position, so only bit 0 of type matters here and in
     * drawPolyPolygon.
     */
    private void drawPolygon(int type) {
        reader.readRectangle();
        FloatPoint[] points = hasFlagOne(type) ? reader.readShortPointArray() : reader.readPointArray();
        canvas.drawPolygon(points);
    }

    private void drawPolyPolygon(int type) {
        reader.readRectangle();
        if (hasFlagOne(type)) {
            canvas.drawPolyPolygon(reader.readShortPolyPoints());
        } else {
            canvas.drawPolyPolygon(reader.readPolyPoints());
        }
    }

    /**
     * Replays points that each carry one type byte. Bits 2 and 4 together mean a move, bit 2 means
     * a line, bit 4 alone starts a three-point curve from the current position, and bit 1 on the
     * last point of a line or curve closes the figure.
     */
    private void drawPathElements(int type) {
        reader.readRectangle();

        int count = reader.readInt32();
        if (count <= 0)
            return;

        FloatPoint[] points;
        if (hasFlagOne(type)) {
            points = reader.readShortPoints(count);
        } else {
            points = reader.readPoints(count);
        }

        int[] types = reader.readByteArray(count);
        // If either array comes back shorter than count, the record ran out and nothing is drawn.
        if (points.length < count || types.length < count)
            return;

        // Trace for types 6,2,4,4,5: point 0 only moves the position, point 1 draws a line, and
        // points 2 to 4 form a curve from point 1, closed because 5 has bit 1 set; i then reaches
        // 5 and the loop ends.
        int i = 0;
        do {
            int start = i;
            if ((types[i] & 6) == 6) {
                setCurrentPosition(points[i]);
                i += 1;
                if (i >= count)
                    break;
            }

            if ((types[i] & 2) == 2) {
                canvas.lineTo(points[i]);
                setCurrentPosition(points[i]);
                if ((types[i] & 1) == 1)
                    canvas.closeFigure();

                i += 1;
                if (i >= count)
                    break;
            }

            if ((types[i] & 6) == 4) {
                // A curve needs three points; if fewer remain, the rest of the list is dropped.
                if (i + 2 >= count)
                    break;

                FloatPoint[] line = new FloatPoint[4];
                // The curve starts at the current position, so it joins the previous segment.
                line[0] = getPosition().copy();
                line[1] = points[i].copy();
                i += 1;
                line[2] = points[i].copy();
                i += 1;
                line[3] = points[i].copy();
                canvas.drawBeziers(line);
                setCurrentPosition(points[i]);
                if ((types[i] & 1) == 1)
                    canvas.closeFigure();

                i += 1;
            }

            // A type byte that matches no branch would stall the loop, so stepping past it
            // guarantees progress.
            if (i == start)
                i += 1;
        } while ((i < count));
    }

    /**
     * With bit 1 of type set, the current position moves to the second point once the arc is
     * drawn.
     */
    private void drawArc(int type) {
        RectangleF2 rect = reader.readRectangle();
        FloatPoint point1 = reader.readPoint();
        FloatPoint point2 = reader.readPoint();
        canvas.drawArc(rect, point1, point2);
        if ((type & 2) == 2) {
            setCurrentPosition(point2);
        }
    }

    private void drawEllipse() {
        RectangleF2 bounds = reader.readRectangle();
        // Only the width and height are rounded by MathUtils.roundToFloat; the origin is used as
        // read.
        RectangleF2 newRect = new RectangleF2(bounds.getX(), bounds.getY(), MathUtils.roundToFloat(bounds.getWidth()), MathUtils.roundToFloat(bounds.getHeight()));
        canvas.drawEllipse(newRect);
    }

    /**
     * Chord and pie records share the same layout, a rectangle followed by two points, and differ
     * only in the canvas call.
     */
    private void drawChord() {
        RectangleF2 rect = reader.readRectangle();
        FloatPoint ptl = reader.readPoint();
        FloatPoint ptr = reader.readPoint();
        canvas.drawChord(rect, ptl, ptr);
    }

    private void drawPie() {
        RectangleF2 rect = reader.readRectangle();
        FloatPoint ptl = reader.readPoint();
        FloatPoint ptr = reader.readPoint();
        canvas.drawPie(rect, ptl, ptr);
    }

    /**
     * Each create method reads one object record and passes it to addRecord; none of them draws
     * anything.
     */
    private void createBrushIndirect() {
        BrushRecord brush = new BrushRecord();
        brush.readFromRecord(reader);
        addRecord(brush);
    }

    private void createDibPatternBrush() {
        BrushRecord brushRecord = new BrushRecord();
        brushRecord.readTextureFromRecord(reader);
        addRecord(brushRecord);
    }

    private void createMonoBrush() {
        // Mono brush records are read with the pattern-brush reader.
        createDibPatternBrush();
    }

    private void createFont() {
        FontRecord fontRecord = new FontRecord();
        fontRecord.readFontInfoRecord(reader);
        addRecord(fontRecord);
    }

    private void createPen() {
        PenRecord penRecord = new PenRecord();
        penRecord.readPenRecord(reader);
        addRecord(penRecord);
    }

    private void createExtendedPen() {
        PenRecord penRecord = new PenRecord();
        penRecord.readPenExtended(reader);
        addRecord(penRecord);
    }

    private void createPalette() {
        // The palette record is read through PolygonRecord.readPoints and added like the other
        // objects.
        PolygonRecord polygonRecord = new PolygonRecord();
        polygonRecord.readPoints(reader);
        addRecord(polygonRecord);
    }

    private static boolean hasFlagOne(int value) {
        // Bit 0 of the type selects the readShort* readers.
        return (value & 1) == 1;
    }

    private static boolean hasFlagTwo(int value) {
        // Bit 1 makes a draw start from, and then update, the current position.
        return (value & 2) == 2;
    }

}
