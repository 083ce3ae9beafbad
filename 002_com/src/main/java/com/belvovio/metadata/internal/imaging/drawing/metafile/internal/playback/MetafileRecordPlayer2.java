/*
 * Plays back a stream of metafile records by reading each record's type and size and handing it to
 * a handler that updates the shared device context, the object table, the current position or the
 * renderer. `playRecords` owns the loop and always re-seeks to the next record boundary, so a
 * handler can read less than its record without throwing the stream out of step. All handlers read
 * through the single `records` reader created at the start of playback, so they can only run while
 * `playRecords` is active. Record codes that are not listed are skipped by size. Codes 0 and 14
 * end playback.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafile.internal.playback;

import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.drawing.metafile.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.fonts.PortionFormat;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.SeekableStream;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.graphics.Paint2;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.graphics.TextFormat;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.regions.ImageRecordReader;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.bitmaps.RecordDataReader;
import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.SystemArray;
import com.belvovio.metadata.internal.convert.TypeConverter;

public class MetafileRecordPlayer2 extends MetafileRecordPlayer {
    /**
     * Goes up by one on each save-state record and down by one on each restore-state record,
     * tracking how deeply saved states are nested.
     */
    private int saveDepth;
    /**
     * Reader over the metafile stream, created fresh by `playRecords`; every handler pulls its
     * record fields from it in the order the record lays them out.
     */
    private Watch records;

    /**
     * Starts at the metafile's records position and loops until fewer than 8 header bytes remain,
     * a record declares a size of zero or less, or `dispatchRecord` reports the end. For example,
     * a record starting at offset 100 with size 20 is always followed by a read at offset 120,
     * whatever its handler consumed.
     */
    @Override
    protected void playRecords() {
        SeekableStream stream = this.getMetafile().getStream();
        stream.setPosition(this.getMetafile().getRecordsPosition());
        this.records = new Watch(stream);
        int headerSize = 8;
        while (stream.getPosition() < stream.getLength()) {
            if ((stream.getPosition() + headerSize) > stream.getLength()) {
                break;
            }
            int start = (int) stream.getPosition();
            // each record starts with its type followed by its size
            int recordCode = this.records.readInt32();
            int recordSize = this.records.readInt32();
            if (recordSize <= 0) {
                break;
            }
            if (!this.dispatchRecord(recordCode)) {
                break;
            }
            int next = start + recordSize;
            if (stream.getPosition() != next) {
                stream.setPosition(next);
            }
        }
    }

    /**
     * Maps a record code to its handler and returns false only for codes 0 and 14, which stop the
     * loop. Unknown codes return true and are skipped by the caller. For the shape handlers, the
     * flags argument uses bit 0x1 to choose 16-bit point storage and bit 0x2 to choose drawing
     * from and updating the current position; code 88, for example, passes 3 and so does both.
     */
    private boolean dispatchRecord(int recordCode) {
        switch (recordCode) {
            case 2:
                this.playPolyBezier(0);
                break;
            case 3:
                this.playPolygon(0);
                break;
            case 4:
                this.playPolyline(0);
                break;
            case 5:
                this.playPolyBezier(2);
                break;
            case 6:
                this.playPolyline(2);
                break;
            case 7:
                this.playPolyPolyline(0);
                break;
            case 8:
                this.playPolyPolygon(0);
                break;
            case 9:
                this.setWindowExtent(this.records.readSizeL().copy());
                break;
            case 10:
                this.setWindowOrigin(this.records.readPointL().copy());
                break;
            case 11:
                this.setViewportExtent(this.records.readSizeL().copy());
                break;
            case 12:
                this.setViewportOrigin(this.records.readPointL().copy());
                break;
            case 14:
                return false;
            case 15:
                this.playSetPixel();
                break;
            case 17:
                this.setMapMode(this.records.readInt32());
                break;
            case 18:
                this.setBackgroundMode(this.records.readInt32());
                break;
            case 19:
                this.playSetPolyFillMode();
                break;
            case 20:
                this.playSetRop2();
                break;
            case 21:
                this.playSetStretchBltMode();
                break;
            case 22:
                this.setTextAlign(this.records.readInt32());
                break;
            case 24:
                this.setTextColor(this.records.readColorRef());
                break;
            case 25:
                this.setBackgroundColor(this.records.readColorRef());
                break;
            case 26:
                this.offsetClip(this.records.readSizeL().copy());
                break;
            case 27:
                this.moveTo(this.records.readPointL().copy());
                break;
            case 28:
                this.playSetMetaRegion();
                break;
            case 29:
                this.excludeClipRect(this.records.readBounds().copy());
                break;
            case 30:
                this.intersectClipRect(this.records.readBounds().copy());
                break;
            case 31:
                // Scales the current viewport extent by the two ratios that follow in the record;
                // see `scaleExtent`.
                this.applyViewportExtent(this.scaleExtent(this.getViewport().getExtent().copy()).copy());
                break;
            case 32:
                this.setWindowExtent(this.scaleExtent(this.getDeviceContext().getWindow().getExtent().copy()).copy());
                break;
            case 33:
                this.saveState();
                // Depth changes after the save here and before the restore below, so the counter
                // matches the number of states still saved.
                ++this.saveDepth;
                break;
            case 34:
                --this.saveDepth;
                this.restoreState();
                break;
            case 35:
                this.playSetWorldTransform();
                break;
            case 36:
                this.playModifyWorldTransform();
                break;
            case 37:
                this.selectObject(this.records.readInt32());
                break;
            case 38:
                this.playCreatePen();
                break;
            case 39:
                this.playCreateBrushIndirect();
                break;
            case 40:
                this.deleteObject(this.records.readInt32());
                break;
            case 42:
                this.playEllipse();
                break;
            case 43:
                this.drawRectangle(this.records.readBounds().copy());
                break;
            case 44:
                this.playRoundRect();
                break;
            case 45:
                this.playArc(0);
                break;
            case 46:
                this.playChord();
                break;
            case 47:
                this.playPie();
                break;
            case 49:
                this.playCreatePalette();
                break;
            case 54:
                this.lineTo(this.records.readPointL().copy());
                break;
            case 55:
                this.playArc(2);
                break;
            case 56:
                this.playPolyDraw(0);
                break;
            case 59:
                this.playBeginPath();
                break;
            case 60:
                this.playEndPath();
                break;
            case 61:
                this.playCloseFigure();
                break;
            case 62:
                this.playFillPath();
                break;
            case 63:
                this.playStrokeAndFillPath();
                break;
            case 64:
                this.playStrokePath();
                break;
            case 67:
                this.playSelectClipPath();
                break;
            case 71:
                this.playFillRegion();
                break;
            case 72:
                this.playFrameRegion();
                break;
            case 73:
                this.playInvertRegion();
                break;
            case 74:
                this.playPaintRegion();
                break;
            case 75:
                this.playExtSelectClipRegion();
                break;
            case 76:
                this.playBitBlt();
                break;
            case 77:
                this.playStretchBlt(true);
                break;
            case 81:
                this.playStretchDiBits();
                break;
            case 82:
                this.playExtCreateFont();
                break;
            case 83:
                this.playExtTextOutA();
                break;
            case 84:
                this.playExtTextOutW();
                break;
            case 85:
                this.playPolyBezier(1);
                break;
            case 86:
                this.playPolygon(1);
                break;
            case 87:
                this.playPolyline(1);
                break;
            case 88:
                this.playPolyBezier(3);
                break;
            case 89:
                this.playPolyline(3);
                break;
            case 90:
                this.playPolyPolyline(1);
                break;
            case 91:
                this.playPolyPolygon(1);
                break;
            case 92:
                this.playPolyDraw(1);
                break;
            case 93:
                this.playCreateMonoBrush();
                break;
            case 94:
                this.playCreateDibPatternBrush();
                break;
            case 95:
                this.playExtCreatePen();
                break;
            case 96:
                this.playPolyTextOutA();
                break;
            case 97:
                this.playPolyTextOutW();
                break;
            case 98:
                this.playSetIcmMode();
                break;
            case 0:
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Reads the fixed fields in record order, discarding the unused ones, since skipping a read
     * would shift every later field. With a colour count of zero no bitmap follows, so only the
     * destination rectangle is filled.
     */
    private void playStretchDiBits() {
        this.records.readBounds();
        int bitmapHeight = this.records.readInt32();
        int bitmapWidth = this.records.readInt32();
        int photometricInterpretation = this.records.readInt32();
        int samplesPerPixel = this.records.readInt32();
        int bitsPerSample = this.records.readInt32();
        int compression = this.records.readInt32();
        this.records.readInt32();
        int colorType = this.records.readInt32();
        this.records.readInt32();
        int colorCount = this.records.readInt32();
        this.records.readInt32();
        this.records.readInt32();
        int destinationHeight = this.records.readInt32();
        int destinationWidth = this.records.readInt32();
        RectF destinationRectangle = new RectF(bitmapHeight, bitmapWidth, destinationHeight, destinationWidth);
        if (colorCount == 0) {
            renderer.fillRectangle(destinationRectangle.copy());
            return;
        }
        byte[] bitmapData = RecordDataReader.readBitmap(this.records, colorType, colorCount);
        RectF sourceRectangle = new RectF(photometricInterpretation, samplesPerPixel, bitsPerSample, compression);
        renderer.drawDib(sourceRectangle.copy(), destinationRectangle.copy(), bitmapData);
    }

    /**
     * Shared by the stretch and plain blit records: only the stretch form (`hasSourceSize` true)
     * carries its own source width and height. The plain form reuses the third and fourth
     * destination values. When bits-per-pixel is zero there is no bitmap: one listed
     * raster-operation code sets `invertPattern`, two others fill the destination rectangle, and
     * all other codes draw nothing.
     */
    private void playStretchBlt(final boolean hasSourceSize) {
        this.records.readBounds();
        int bitmapHeight = this.records.readInt32();
        final int bitmapWidth = this.records.readInt32();
        int bitmapSourceX = this.records.readInt32();
        int bitmapSourceY = this.records.readInt32();
        int rop3Code = this.records.readInt32();
        int bitmapWidth2 = this.records.readInt32();
        int bitmapHeight2 = this.records.readInt32();
        Paint2 paint = this.records.readTransform();
        ColorFactory background = this.records.readColorRef();
        this.records.readInt32();
        this.records.readInt32();
        int colorCount = this.records.readInt32();
        this.records.readInt32();
        int bitsPerPixel = this.records.readInt32();
        RectF destinationRectangle = new RectF(bitmapHeight, bitmapWidth, bitmapSourceX, bitmapSourceY);
        if (bitsPerPixel == 0) {
            switch (rop3Code) {
                case 5898313: {
                    this.invertPattern = true;
                    break;
                }
                case 13369376:
                case 15728673: {
                    renderer.fillRectangle(destinationRectangle.copy());
                    break;
                }
            }
            return;
        }
        // These extra fields are read only after the bits-per-pixel check, because a record
        // without a bitmap ends before them.
        final int sourceWidth = hasSourceSize ? this.records.readInt32() : bitmapSourceX;
        final int sourceHeight = hasSourceSize ? this.records.readInt32() : bitmapSourceY;
        final byte[] bitmapData = RecordDataReader.readBitmap(this.records, colorCount, bitsPerPixel);
        // An empty bitmap result leaves nothing to draw, so the blit is dropped.
        if (bitmapData.length == 0) {
            return;
        }
        final RectF sourceRectangle = new RectF(bitmapWidth2, bitmapHeight2, sourceWidth, sourceHeight);
        renderer.drawBlt(sourceRectangle.copy(), destinationRectangle.copy(), paint, background, rop3Code, bitmapData);
    }

    private void playBitBlt() {
        this.playStretchBlt(false);
    }

    private void playSetStretchBltMode() {
        this.getDeviceContext().setStretchBltMode(this.records.readInt32());
    }

    /**
     * Combines the record's transform with the device context's world transform in the way the tag
     * selects. The renderer is then told to pick up the new transform, so later drawing uses it.
     */
    private void playModifyWorldTransform() {
        final Paint2 paint = this.records.readTransform();
        final int tag = this.records.readInt32();
        this.getDeviceContext().modifyWorldTransform(paint, tag);
        renderer.updateTransform();
    }

    /**
     * Replaces the world transform outright, then refreshes the renderer for the same reason as
     * the modify handler.
     */
    private void playSetWorldTransform() {
        final Paint2 paint = this.records.readTransform();
        this.getDeviceContext().setWorldTransform(paint);
        renderer.updateTransform();
    }

    /**
     * The path records (begin, end, close figure, fill, stroke, stroke-and-fill) carry no fields
     * and go straight to the renderer, which keeps the path state itself.
     */
    private void playBeginPath() {
        renderer.beginPath();
    }

    private void playEndPath() {
        renderer.endPath();
    }

    private void playCloseFigure() {
        renderer.closeFigure();
    }

    private void playFillPath() {
        renderer.fillPath();
    }

    private void playStrokePath() {
        renderer.strokePath();
    }

    private void playStrokeAndFillPath() {
        renderer.strokeAndFillPath();
    }

    private void playSetIcmMode() {
        this.getDeviceContext().setIcmMode(this.records.readInt32());
    }

    /**
     * Skips the bounds and one int, takes the brush index, then reads the region. The region is
     * drawn filled with the object that index selects in the device context's object table.
     */
    private void playFillRegion() {
        this.records.readBounds();
        this.records.readInt32();
        int index = this.records.readInt32();
        GraphicsObject graphicsObject = this.readRegionData();
        renderer.drawRegion(graphicsObject, null, this.getDeviceContext().getObject(index));
    }

    /**
     * Like the fill handler, but the object index and flags build a `TextFormat` used to outline
     * the region, and no fill object is passed.
     */
    private void playFrameRegion() {
        this.records.readBounds();
        this.records.readInt32();
        int index = this.records.readInt32();
        int flags = this.records.readInt32();
        this.records.readInt32();
        final TextFormat format = new TextFormat(this.getDeviceContext().getObject(index), flags);
        GraphicsObject graphicsObject = this.readRegionData();
        renderer.drawRegion(graphicsObject, format, null);
    }

    /**
     * Draws the region with a format built from the invert colour instead of a brush.
     */
    private void playInvertRegion() {
        this.records.readBounds();
        this.records.readInt32();
        final TextFormat format = new TextFormat(ColorFactory.INVERT_COLOR);
        GraphicsObject graphicsObject = this.readRegionData();
        renderer.drawRegion(graphicsObject, format, null);
    }

    /**
     * Fills the region with the device context's current brush rather than an object named in the
     * record.
     */
    private void playPaintRegion() {
        this.records.readBounds();
        this.records.readInt32();
        GraphicsObject graphicsObject = this.readRegionData();
        renderer.drawRegion(graphicsObject, null, this.getDeviceContext().getCurrentBrush());
    }

    /**
     * Reads one region from the current record position into a new `GraphicsObject`.
     */
    private GraphicsObject readRegionData() {
        final GraphicsObject colorObject = new GraphicsObject();
        colorObject.read(this.records);
        return colorObject;
    }

    /**
     * The renderer is told before the clip changes so it can prepare for the new clip. Modes 1 to
     * 4 combine the existing clip with the region read from the record. Any other mode reads the
     * region and leaves the clip as it is. The region read here is always disposed in the finally
     * block, even if a combine step throws.
     */
    private void playExtSelectClipRegion() {
        renderer.prepareClipChange();
        final int dataLength = this.records.readInt32();
        final int pathId = this.records.readInt32();
        // mode 5 replaces the clip region, or clears it when no region data follows
        if (pathId == 5) {
            if (dataLength == 0) {
                this.getDeviceContext().setClip(null);
            } else {
                this.getDeviceContext().setClip(ImageRecordReader.readRegion(this.records));
            }
            return;
        }
        final PathData paths = ImageRecordReader.readRegion(this.records);
        try {
            switch (pathId) {
                case 1: {
                    this.getDeviceContext().getClip().intersect(paths);
                    break;
                }
                case 2: {
                    this.getDeviceContext().getClip().union(paths);
                    break;
                }
                case 3: {
                    this.getDeviceContext().getClip().xor(paths);
                    break;
                }
                case 4: {
                    this.getDeviceContext().getClip().exclude(paths);
                    break;
                }
                case 5: {
                    this.getDeviceContext().setClip(paths);
                    break;
                }
            }
        } finally {
            if (paths != null) {
                paths.dispose();
            }
        }
    }

    /**
     * Hands the record's mode value to the renderer, which applies the current path as the clip.
     */
    private void playSelectClipPath() {
        final int i = this.records.readInt32();
        renderer.selectClipPath(i);
    }

    /**
     * Clears the device-context clip.
     */
    private void playSetMetaRegion() {
        this.getDeviceContext().setClip(null);
    }

    /**
     * The renderer receives the value read back from the device context, not the raw record value,
     * so both hold the same fill mode.
     */
    private void playSetPolyFillMode() {
        this.getDeviceContext().setPolyFillMode(this.records.readInt32());
        renderer.setPolyFillMode(this.getDeviceContext().getPolyFillMode());
    }

    /**
     * The 32-bit unsigned field is narrowed to int, then passed on through the device context for
     * the same reason as the fill mode.
     */
    private void playSetRop2() {
        this.getDeviceContext().setRop2((int) this.records.readUInt32());
        renderer.setRop2(this.getDeviceContext().getRop2());
    }

    /**
     * Reads four ints as numerator and denominator pairs for width and height. For example, an
     * extent of 100 by 50 with pairs 2/1 and 3/2 becomes 200 by 75. A zero denominator throws
     * instead of dividing.
     */
    private SizeF scaleExtent(final SizeF sizeF) {
        final int x0 = this.records.readInt32();
        final int y0 = this.records.readInt32();
        final int x2 = this.records.readInt32();
        final int y2 = this.records.readInt32();
        if (y0 != 0 && y2 != 0) {
            return new SizeF(sizeF.getWidth() * x0 / y0, sizeF.getHeight() * x2 / y2);
        }
        throw new InvalidOperationException2("Invalid scale values.");
    }

    /**
     * Single-byte text records share the wide handler, so both field layouts are read by the same
     * code.
     */
    private void playExtTextOutA() {
        this.playExtTextOutW();
    }

    /**
     * Reads the reference point and the character count; a count of zero returns before any text
     * is read. When flag 0x80 is set, the text is reordered and shifted left by how much its
     * measured width exceeds the bounds. For example, a width of 80 in bounds 50 wide moves x from
     * 10 to -20. The point then goes to the renderer with no format.
     */
    private void drawTextRecord(final RectF rectF) {
        final PointF point = this.records.readPointL().copy();
        final int length = this.records.readInt32();
        if (length == 0) {
            return;
        }
        this.records.readInt32();
        final int textFlags = this.records.readInt32();
        this.records.readBounds();
        this.records.readInt32();
        String text;
        // 0x10: the text is stored as glyph indices
        if ((textFlags & 0x10) != 0x0) {
            text = this.glyphsToText(this.records.readGlyphIndices(length));
        } else {
            text = this.records.readText(length);
        }
        if ((textFlags & 0x80) != 0x0) {
            text = this.applyRightToLeft(text);
            final SizeF size = this.getDeviceContext().measureText(text).copy();
            point.setX(point.getX() - (size.getWidth() - rectF.getWidth()));
        }
        renderer.drawString(point.copy(), text, null);
    }

    /**
     * Turns glyph indices into text through the current font's glyph table, one character per
     * index. If there is no font, typeface or glyph table, the result is an empty string.
     */
    private String glyphsToText(final int[] array) {
        if (this.getDeviceContext().getFont() == null || this.getDeviceContext().getFont().getTypeface() == null || this.getDeviceContext().getFont().getTypeface().getGlyphTable() == null) {
            return StringHelper.EMPTY;
        }
        PortionFormat boxPortFa = this.getDeviceContext().getFont().getTypeface().getGlyphTable();
        ByteStringBuilder builder = new ByteStringBuilder(array.length);
        for (int c : array) {
            builder.append((char) boxPortFa.getGlyph(c).getCharCode());
        }
        return builder.toString();
    }

    /**
     * Reads the bounds, skips one int and two floats, then passes the bounds to `drawTextRecord`
     * for the text part.
     */
    private void playExtTextOutW() {
        RectF rectangle = this.records.readBounds().copy();
        this.records.readInt32();
        this.records.readFloat();
        this.records.readFloat();
        drawTextRecord(rectangle.copy());
    }

    private void playPolyTextOutW() {
        this.playPolyTextOutA();
    }

    /**
     * After the shared header, reads a string count and then that many text entries. Each entry
     * has its own point and flags, but all are measured against the same record bounds.
     */
    private void playPolyTextOutA() {
        RectF rectangle = this.records.readBounds().copy();
        this.records.readInt32();
        this.records.readFloat();
        this.records.readFloat();
        int strCount = this.records.readInt32();
        for (int i = 0; i < strCount; i++) {
            drawTextRecord(rectangle.copy());
        }
    }

    /**
     * The size after the bounds gives the corner rounding for the rectangle.
     */
    private void playRoundRect() {
        RectF rectangle = this.records.readBounds().copy();
        SizeF point = this.records.readSizeL().copy();
        renderer.drawRoundRect(rectangle.copy(), point.copy());
    }

    /**
     * Draws one pixel in the colour given by the record.
     */
    private void playSetPixel() {
        PointF point = this.records.readPointL().copy();
        ColorFactory color = this.records.readColorRef();
        renderer.setPixel(point.copy(), color);
    }

    /**
     * Builds an array one longer than the input, with the current position in slot 0 and the given
     * points in slots 1 onward. Three points become four, starting where the last drawing ended.
     */
    private PointF[] prependCurrentPosition(final PointF[] pointsF) {
        PointF[] array = (PointF[]) SystemArray.cloneArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), pointsF.length + 1));
        this.getCurrentPosition().copyTo(array[0]);
        SystemArray.wrap(pointsF).copyTo(SystemArray.wrap(array), 1);
        return array;
    }

    /**
     * With flag bit 0x2 the line starts at the current position, and the last point becomes the
     * new current position. An empty point list returns before drawing, so the current position
     * stays unchanged.
     */
    private void playPolyline(final int flags) {
        this.records.readBounds();
        PointF[] points;
        if (hasFlagBit1(flags)) {
            points = this.records.readPolyPoints16();
        } else {
            points = this.records.readPolyPoints();
        }
        if (points.length < 1) {
            return;
        }
        if (hasFlagBit2(flags)) {
            PointF[] listCopy = this.prependCurrentPosition(points);
            renderer.drawPolyline(listCopy);
            this.setCurrentPosition(listCopy[listCopy.length - 1].copy());
        } else {
            renderer.drawPolyline(points);
        }
    }

    /**
     * Handles the bezier records in the same way as the polyline handler, including the
     * current-position update for the "to" form.
     */
    private void playPolyBezier(final int flags) {
        this.records.readBounds();
        PointF[] points;
        if (hasFlagBit1(flags)) {
            points = this.records.readPolyPoints16();
        } else {
            points = this.records.readPolyPoints();
        }
        if (points.length < 1) {
            return;
        }
        if (hasFlagBit2(flags)) {
            PointF[] listCopy = this.prependCurrentPosition(points);
            renderer.drawBeziers(listCopy);
            this.setCurrentPosition(listCopy[listCopy.length - 1].copy());
        } else {
            renderer.drawBeziers(points);
        }
    }

    /**
     * Reads groups of points and draws each as a separate polyline. The current position is not
     * used.
     */
    private void playPolyPolyline(final int flags) {
        this.records.readBounds();
        PointF[][] pointFs;
        if (hasFlagBit1(flags)) {
            pointFs = this.records.readPolyPolyPoints16();
        } else {
            pointFs = this.records.readPolyPolyPoints();
        }
        renderer.drawPolyPolyline(pointFs);
    }

    /**
     * Reads a single point list in 16-bit or 32-bit form and draws it as a polygon.
     */
    private void playPolygon(final int flags) {
        this.records.readBounds();
        PointF[] pointsF;
        if (hasFlagBit1(flags)) {
            pointsF = this.records.readPolyPoints16();
        } else {
            pointsF = this.records.readPolyPoints();
        }
        renderer.drawPolygon(pointsF);
    }

    /**
     * Reads the point groups and draws them together as one multi-polygon.
     */
    private void playPolyPolygon(final int flags) {
        this.records.readBounds();
        if (hasFlagBit1(flags)) {
            renderer.drawPolyPolygon(this.records.readPolyPolyPoints16());
        } else {
            renderer.drawPolyPolygon(this.records.readPolyPolyPoints());
        }
    }

    /**
     * The point count is rejected when it is not positive or exceeds the bytes left in the stream,
     * which guards the array sizes that follow. Points are read before the type bytes. Each pass
     * handles at most one move, one line and one bezier. For types {6,2,4,4,4}, the pass moves to
     * p0, draws a line to p1, then draws a bezier from p1 through p2 and p3 to p4.
     */
    private void playPolyDraw(final int flags) {
        this.records.readBounds();
        int pointCount = this.records.readInt32();
        SeekableStream stream = this.getMetafile().getStream();
        if (pointCount <= 0 || pointCount > stream.getLength() - stream.getPosition()) {
            return;
        }
        PointF[] pointsF;
        if (hasFlagBit1(flags)) {
            pointsF = this.records.readCountedPoints16(pointCount);
        } else {
            pointsF = this.records.readCountedPoints(pointCount);
        }
        int[] types = this.records.readPointTypes(pointCount);
        // Uses the smallest of the three lengths, so a short point or type array cannot be indexed
        // past its end.
        int count = Math.min(pointCount, Math.min(pointsF.length, types.length));
        if (count <= 0) {
            return;
        }
        int x = 0;
        // point types: 6 moves, 2 draws a line, 4 starts a bezier of three points; bit 1 ends the figure
        do {
            final int previous = x;
            if ((types[x] & 0x6) == 0x6) {
                this.setCurrentPosition(pointsF[x].copy());
                ++x;
                if (x >= count) {
                    return;
                }
            }
            if ((types[x] & 0x2) == 0x2) {
                renderer.drawLineTo(pointsF[x].copy());
                this.setCurrentPosition(pointsF[x].copy());
                if ((types[x] & 0x1) == 0x1) {
                    renderer.closeFigure();
                }
                ++x;
                if (x >= count) {
                    return;
                }
            }
            if ((types[x] & 0x6) == 0x4) {
                // A bezier needs three points from x onward; if fewer remain, playback of the
                // record stops.
                if (x + 2 >= count) {
                    return;
                }
                PointF[] listCopy = (PointF[]) SystemArray.cloneArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), 4));
                this.getCurrentPosition().copyTo(listCopy[0]);
                pointsF[x].copyTo(listCopy[1]);
                ++x;
                pointsF[x].copyTo(listCopy[2]);
                ++x;
                pointsF[x].copyTo(listCopy[3]);
                renderer.drawBeziers(listCopy);
                this.setCurrentPosition(pointsF[x].copy());
                if ((types[x] & 0x1) == 0x1) {
                    renderer.closeFigure();
                }
                ++x;
            }
            // If no branch moved x, the type value matched nothing, and returning here prevents an
            // endless loop.
            if (x == previous) {
                return;
            }
        } while (x < count);
    }

    /**
     * The start and end points are taken as they are read. With flag 0x2 (the "arc to" record),
     * the end point becomes the current position.
     */
    private void playArc(final int flags) {
        final RectF boundsF = this.records.readBounds().copy();
        final PointF startF = this.records.readPointL().copy();
        final PointF endF = this.records.readPointL().copy();
        renderer.drawArc(boundsF.copy(), startF.copy(), endF.copy());
        if ((flags & 0x2) == 0x2) {
            this.setCurrentPosition(endF.copy());
        }
    }

    /**
     * Width and height are made positive, so bounds given in reverse order still produce a visible
     * ellipse.
     */
    private void playEllipse() {
        RectF destinationRect = this.records.readBounds().copy();
        destinationRect = new RectF(destinationRect.getX(), destinationRect.getY(), MathHelper.abs(destinationRect.getWidth()), MathHelper.abs(destinationRect.getHeight()));
        renderer.drawEllipse(destinationRect.copy());
    }

    /**
     * Chord and pie records share one layout, bounds then start and end points, and differ only in
     * the renderer call.
     */
    private void playChord() {
        RectF bounds = this.records.readBounds().copy();
        PointF start = this.records.readPointL().copy();
        PointF end = this.records.readPointL().copy();
        renderer.drawChord(bounds.copy(), start.copy(), end.copy());
    }

    private void playPie() {
        RectF bounds = this.records.readBounds().copy();
        PointF start = this.records.readPointL().copy();
        PointF end = this.records.readPointL().copy();
        renderer.drawPie(bounds.copy(), start.copy(), end.copy());
    }

    /**
     * The object-creation handlers read a record of the matching kind and add it to the object
     * table. Later select and delete records refer to it by index.
     */
    private void playCreateBrushIndirect() {
        BrushRecord record = new BrushRecord();
        record.readIndirect(this.records);
        this.addObject(record);
    }

    private void playCreateDibPatternBrush() {
        BrushRecord record = new BrushRecord();
        record.readPattern(this.records);
        this.addObject(record);
    }

    /**
     * Monochrome brush records use the same layout reader as DIB pattern brushes.
     */
    private void playCreateMonoBrush() {
        this.playCreateDibPatternBrush();
    }

    private void playExtCreateFont() {
        ClipRecord record = new ClipRecord();
        record.read(this.records);
        this.addObject(record);
    }

    private void playCreatePen() {
        PaletteRecord record = new PaletteRecord();
        record.read(this.records);
        this.addObject(record);
    }

    /**
     * Same as the plain pen handler, but reads the extended layout.
     */
    private void playExtCreatePen() {
        PaletteRecord record = new PaletteRecord();
        record.readExtended(this.records);
        this.addObject(record);
    }

    private void playCreatePalette() {
        ObjectRecord record = new ObjectRecord();
        record.read(this.records);
        this.addObject(record);
    }

    /**
     * True when bit 0x1 is set: points are stored as 16-bit values.
     */
    private static boolean hasFlagBit1(final int flags) {
        return (flags & 0x1) == 0x1;
    }

    /**
     * True when bit 0x2 is set: drawing starts from and updates the current position.
     */
    private static boolean hasFlagBit2(final int flags) {
        return (flags & 0x2) == 0x2;
    }
}
