/*
 * Plays back a stream of drawing records, turning each one into calls on a graphics target and on
 * the shared drawing state held by the renderer base class. play() walks the records one by one.
 * It reads the type and size of each, and hands the type to playRecord(), which dispatches to a
 * handler. Every handler reads its fields from the single reader field in a fixed order and then
 * draws, changes the state, or appends an object to the renderer's tables. After each record the
 * loop moves the stream to the next record's start, so a handler that reads too little or too much
 * cannot shift the records that follow.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.bitmap.DibReader;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.paint.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.paint.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.paint.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.reflection.TypeResolver;
import com.belvovio.metadata.internal.c.a.i.internal.region.RegionReader;
import com.belvovio.metadata.internal.c.a.i.internal.text.ColorTable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

/**
 * The handlers are private and use the reader that play() creates, so they work only while play()
 * is running. Objects such as pens, brushes, fonts and palettes are appended through base-class
 * methods and are later picked by index through selectObject and deleteObject.
 */
class ScalingAwareElement extends MetafileRenderer {
    /**
     * Goes up by one on each save record and down by one on each restore record. Nothing in this
     * class reads it.
     */
    private int saveDepth;
    /**
     * Created anew at the start of every play() call on the source's stream, and shared by all
     * record handlers.
     */
    private WmfRecordReader reader;

    @Override
    protected void play() {
        // Playback begins at the source's start position rather than at offset zero.
        Stream2 stream = getSource().getStream();
        stream.setPosition(getSource().getStartPosition());
        reader = new WmfRecordReader(stream);
        // every record starts with its type and its total size
        while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8L <= stream.getLength()) {
            // The record's start offset is kept so the next record's offset can be worked out from
            // it, however many bytes the handler used.
            int recordStart = (int) stream.getPosition();
            int recordType = reader.readInt32();
            int recordSize = reader.readInt32();
            // A size below 8 cannot even cover the 8-byte type and size header, so playback stops
            // rather than loop on a bad record.
            if (recordSize < 8) {
                break;
            }
            // Only the end-type records, 0 and 14, make playRecord return false. Unknown types
            // fall to the default branch and return true, so the loop skips their bytes through
            // the size field.
            if (!playRecord(recordType)) {
                break;
            }
            // A record whose size claims more bytes than remain in the stream stops the loop. It
            // is checked after the handler runs, so such a record has already been played.
            if (recordSize > stream.getLength() - recordStart) {
                break;
            }
            // For example, a record at offset 100 with size 28 whose handler read only 20 bytes
            // leaves the stream at 120. The stream is then moved to 128, where the next record
            // begins.
            int nextRecord = recordStart + recordSize;
            if (stream.getPosition() != nextRecord) {
                stream.setPosition(nextRecord);
            }
        }
    }

    /**
     * Handlers for the point-list records take a flags value. Bit 1 means the points are stored in
     * compact form, and bit 2 means the drawing starts at and updates the current position. For
     * example, type 5 calls polyBezier(2) and type 88 calls polyBezier(3), which sets both bits.
     */
    private boolean playRecord(int recordType) {
        switch (recordType) {
            case 0:
                return false;
            case 2:
                polyBezier(0);
                break;
            case 3:
                polygon(0);
                break;
            case 4:
                polyline(0);
                break;
            case 5:
                polyBezier(2);
                break;
            case 6:
                polyline(2);
                break;
            case 7:
                polyPolyline(0);
                break;
            case 8:
                polyPolygon(0);
                break;
            case 9:
                setWindowExtent(reader.readPointF());
                break;
            case 10:
                setWindowOrigin(reader.readPoint());
                break;
            case 11:
                setViewportExtent(reader.readPointF());
                break;
            case 12:
                setViewportOrigin(reader.readPoint());
                break;
            case 14:
                return false;
            case 15:
                setPixel();
                break;
            case 17:
                setMapMode(reader.readInt32());
                break;
            case 18:
                setBackgroundMode(reader.readInt32());
                break;
            case 19:
                setPolyFillMode();
                break;
            case 20:
                setRop2();
                break;
            case 21:
                setStretchBltMode();
                break;
            case 22:
                setTextAlign(reader.readInt32());
                break;
            case 24:
                setTextColor(reader.readColor());
                break;
            case 25:
                setBackgroundColor(reader.readColor());
                break;
            case 26:
                offsetClip(reader.readPointF());
                break;
            case 27:
                moveTo(reader.readPoint());
                break;
            case 28:
                setMetaRegion();
                break;
            case 29:
                excludeClipRect(reader.readRectangle());
                break;
            case 30:
                intersectClipRect(reader.readRectangle());
                break;
            case 31:
                // Both scale records read four integers through scaleExtent and multiply the
                // current viewport or window extent by them. A zero denominator throws, and
                // nothing in play() catches it.
                setScaledViewportExtent(scaleExtent(getViewport().getExtent()));
                break;
            case 32:
                setWindowExtent(scaleExtent(getState().getWindow().getExtent()));
                break;
            case 33:
                // The save and restore calls are paired with the counter changes, so saveDepth
                // tracks the nesting depth as the records state it.
                saveState();
                saveDepth++;
                break;
            case 34:
                saveDepth--;
                restoreState();
                break;
            case 35:
                setWorldTransform();
                break;
            case 36:
                modifyWorldTransform();
                break;
            case 37:
                selectObject(reader.readInt32());
                break;
            case 38:
                createPen();
                break;
            case 39:
                createBrushIndirect();
                break;
            case 40:
                deleteObject(reader.readInt32());
                break;
            case 42:
                ellipse();
                break;
            case 43:
                drawRectangle(reader.readRectangle());
                break;
            case 44:
                roundRect();
                break;
            case 45:
                arc(0);
                break;
            case 46:
                chord();
                break;
            case 47:
                pie();
                break;
            case 49:
                createPalette();
                break;
            case 54:
                lineTo(reader.readPoint());
                break;
            case 55:
                arc(2);
                break;
            case 56:
                polyDraw(0);
                break;
            case 59:
                beginPath();
                break;
            case 60:
                endPath();
                break;
            case 61:
                closeFigure();
                break;
            case 62:
                fillPath();
                break;
            case 63:
                strokeAndFillPath();
                break;
            case 64:
                strokePath();
                break;
            case 67:
                selectClipPath();
                break;
            case 71:
                fillRegion();
                break;
            case 72:
                frameRegion();
                break;
            case 73:
                invertRegion();
                break;
            case 74:
                paintRegion();
                break;
            case 75:
                extSelectClipRegion();
                break;
            case 76:
                bitBlt();
                break;
            case 77:
                stretchBlt(true);
                break;
            case 81:
                stretchDiBits();
                break;
            case 82:
                extCreateFontIndirect();
                break;
            case 83:
                extTextOutA();
                break;
            case 84:
                extTextOutW();
                break;
            case 85:
                polyBezier(1);
                break;
            case 86:
                polygon(1);
                break;
            case 87:
                polyline(1);
                break;
            case 88:
                polyBezier(3);
                break;
            case 89:
                polyline(3);
                break;
            case 90:
                polyPolyline(1);
                break;
            case 91:
                polyPolygon(1);
                break;
            case 92:
                polyDraw(1);
                break;
            case 93:
                createMonoBrush();
                break;
            case 94:
                createDibPatternBrush();
                break;
            case 95:
                extCreatePen();
                break;
            case 96:
                polyTextOutA();
                break;
            case 97:
                polyTextOutW();
                break;
            case 98:
                setIcmMode();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The unnamed reads skip fields the drawing does not use, but each one must stay so that the
     * later fields are read at the right offsets. When the bitmap data is empty, the destination
     * rectangle is filled instead of drawing an image.
     */
    private void stretchDiBits() {
        reader.readRectangle();
        int destX = reader.readInt32();
        int destY = reader.readInt32();
        int srcX = reader.readInt32();
        int srcY = reader.readInt32();
        int srcWidth = reader.readInt32();
        int srcHeight = reader.readInt32();
        reader.readInt32();
        int headerSize = reader.readInt32();
        reader.readInt32();
        int bitsSize = reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();
        RectangleF destination = new RectangleF(destX,
                destY, destWidth, destHeight);
        if (bitsSize == 0) {
            graphics.fillRectangle(destination);
            return;
        }
        // DibReader reads the header and pixel data from the current reader position, using the
        // two sizes read above.
        byte[] bits = DibReader.read(reader, headerSize, bitsSize);
        RectangleF source = new RectangleF(srcX,
                srcY, srcWidth, srcHeight);
        graphics.drawImage(source, destination, bits);
    }

    /**
     * Shared by the stretch and plain block-transfer records. bitBlt passes false, so the source
     * size is taken from the destination size instead of being read from the stream.
     */
    private void stretchBlt(boolean hasSourceSize) {
        reader.readRectangle();
        int destX = reader.readInt32();
        int destY = reader.readInt32();
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();
        int rasterOperation = reader.readInt32();
        int srcX = reader.readInt32();
        int srcY = reader.readInt32();
        Matrix sourceTransform = reader.readMatrix();
        Color2 backgroundColor = reader.readColor();
        reader.readInt32();
        reader.readInt32();
        int headerSize = reader.readInt32();
        reader.readInt32();
        int bitsSize = reader.readInt32();
        RectangleF destination = new RectangleF(destX,
                destY, destWidth, destHeight);
        if (bitsSize == 0) {
            // With no bitmap data, the raster operation alone decides what happens. One code sets
            // compositingMode, two codes fill the destination rectangle, and any other code draws
            // nothing.
            switch (rasterOperation) {
                case 5898313:
                    this.compositingMode = true;
                    break;
                case 13369376:
                case 15728673:
                    graphics.fillRectangle(destination);
                    break;
                default:
                    break;
            }
            return;
        }
        // The source size fields are read only when there is bitmap data. For example, a stretch
        // record with width 40 reads its own source width, while a plain transfer with destination
        // width 40 uses 40.
        int srcWidth = hasSourceSize ? reader.readInt32() : destWidth;
        int srcHeight = hasSourceSize ? reader.readInt32() : destHeight;
        byte[] bits = DibReader.read(reader, headerSize, bitsSize);
        RectangleF source = new RectangleF(srcX,
                srcY, srcWidth, srcHeight);
        graphics.drawTransformedImage(source, destination, sourceTransform, backgroundColor, rasterOperation, bits);
    }

    private void bitBlt() {
        stretchBlt(false);
    }

    private void setStretchBltMode() {
        getState().setStretchBltMode(reader.readInt32());
    }

    /**
     * The mode read after the matrix tells the state how to combine the two matrices.
     * updateTransform must follow so the graphics target uses the new matrix for the records after
     * this one.
     */
    private void modifyWorldTransform() {
        Matrix transform = reader.readMatrix();
        int mode = reader.readInt32();
        getState().modifyWorldTransform(transform, mode);
        graphics.updateTransform();
    }

    /**
     * Replaces the world transform outright, then tells the graphics target to use it.
     */
    private void setWorldTransform() {
        Matrix transform = reader.readMatrix();
        getState().setWorldTransform(transform);
        graphics.updateTransform();
    }

    private void beginPath() {
        graphics.beginPath();
    }

    private void endPath() {
        graphics.endPath();
    }

    private void closeFigure() {
        graphics.closeFigure();
    }

    private void fillPath() {
        graphics.fillPath();
    }

    private void strokePath() {
        graphics.strokePath();
    }

    private void strokeAndFillPath() {
        graphics.strokeAndFillPath();
    }

    private void setIcmMode() {
        getState().setIcmMode(reader.readInt32());
    }

    /**
     * The brush is looked up by the index stored in the record. The region data follows the fixed
     * fields, so readRegionRecord must come last.
     */
    private void fillRegion() {
        reader.readRectangle();
        reader.readInt32();
        int brushIndex = reader.readInt32();
        RegionRecord region = readRegionRecord();
        graphics.fillRegion(region, null, getState().getBrush(brushIndex));
    }

    /**
     * The pen is built from the indexed brush and the stored width, and is passed as the outline
     * with no fill brush. The read after the width skips the second size field.
     */
    private void frameRegion() {
        reader.readRectangle();
        reader.readInt32();
        int brushIndex = reader.readInt32();
        int width = reader.readInt32();
        reader.readInt32();
        Pen pen = new Pen(getState()
                .getBrush(brushIndex), width);
        RegionRecord region = readRegionRecord();
        graphics.fillRegion(region, pen, null);
    }

    /**
     * Draws the region outline with a pen in the special invert colour and no fill.
     */
    private void invertRegion() {
        reader.readRectangle();
        reader.readInt32();
        RegionRecord region = readRegionRecord();
        graphics.fillRegion(region,
                new Pen(Color2.INVERT_COLOR),
                null);
    }

    /**
     * Fills with the state's currently selected brush instead of a brush index from the record.
     */
    private void paintRegion() {
        reader.readRectangle();
        reader.readInt32();
        RegionRecord region = readRegionRecord();
        graphics.fillRegion(region, null, getState().getCurrentBrush());
    }

    private RegionRecord readRegionRecord() {
        RegionRecord region = new RegionRecord();
        region.read(reader);
        return region;
    }

    /**
     * beginClipUpdate is called before any clip change. Modes 1 to 4 read a region and combine it
     * with the current clip by intersect, union, xor or exclude. The read region is always
     * disposed in the finally block, and an unknown mode reads and disposes a region without
     * changing the clip. Mode 5 replaces the clip: it clears the clip when the region size is 0,
     * and otherwise sets it to the newly read region, which is not disposed here.
     */
    private void extSelectClipRegion() {
        graphics.beginClipUpdate();
        int regionSize = reader.readInt32();
        int mode = reader.readInt32();
        if (mode != 5) {
            Region region = RegionReader.read(reader);
            try {
                switch (mode) {
                    case 1:
                        getState().getClip().intersect(region);
                        break;
                    case 2:
                        getState().getClip().union(region);
                        break;
                    case 3:
                        getState().getClip().xor(region);
                        break;
                    case 4:
                        getState().getClip().exclude(region);
                        break;
                    case 5:
                        getState().setClip(region);
                        break;
                    default:
                        break;
                }
            } finally {
                region.dispose();
            }
        } else if (regionSize == 0) {
            getState().setClip((Region) null);
        } else {
            getState().setClip(RegionReader.read(reader));
        }
    }

    private void selectClipPath() {
        int mode = reader.readInt32();
        graphics.selectClipPath(mode);
    }

    /**
     * Clears the clip in the state with no region read from the stream.
     */
    private void setMetaRegion() {
        getState().setClip((Region) null);
    }

    /**
     * The mode is read back from the state after setting it, so the graphics target gets the value
     * as the state stores it.
     */
    private void setPolyFillMode() {
        getState().setPolyFillMode(reader.readInt32());
        graphics.setFillMode(getState().getPolyFillMode());
    }

    private void setRop2() {
        getState().setRop2((int) reader.readUInt32());
    }

    /**
     * Reads x and y numerator and denominator pairs, in that order, and scales each axis
     * separately. For example, extent (200, 100) with x 3/2 and y 1/4 becomes (300, 25). If either
     * denominator is zero it throws ArgumentException3, even when the other axis is valid.
     */
    private PointF scaleExtent(PointF extent) {
        int xNumerator = reader.readInt32();
        int xDenominator = reader.readInt32();
        int yNumerator = reader.readInt32();
        int yDenominator = reader.readInt32();
        if (xDenominator != 0 && yDenominator != 0) {
            return new PointF(extent.getX() * xNumerator / xDenominator, extent.getY() * yNumerator / yDenominator);
        }
        throw new ArgumentException3("Invalid scale values.");
    }

    /**
     * Both text record variants share one parser, so the A form is read exactly like the W form.
     */
    private void extTextOutA() {
        extTextOutW();
    }

    /**
     * Reads one text entry: the reference point, the character count, the options, a bounding
     * rectangle and the text itself. A count of zero returns before anything past the count is
     * read, and nothing is drawn.
     */
    private void drawTextRecord() {
        PointF2 reference = reader.readPoint();
        int charCount = reader.readInt32();
        if (charCount == 0) {
            return;
        }
        reader.readInt32();
        int options = reader.readInt32();
        reader.readRectangle();
        reader.readInt32();
        String text;
        // the text is stored as glyph indices
        if ((options & 0x10) != 0) {
            text = glyphsToString(reader.readUInt16Array(charCount));
        } else {
            text = reader.readString(charCount);
        }
        graphics.drawString(reference, text);
    }

    /**
     * Each glyph index is mapped through the selected font's glyph table, and the entry values are
     * joined in order. If there is no selected font, font object or glyph table, the result is
     * empty, so the text is drawn as an empty string.
     */
    private String glyphsToString(int[] glyphs) {
        if (getState().getSelectedFont() != null && getState().getSelectedFont().getFont() != null && getState().getSelectedFont().getFont().getGlyphTable() != null) {
            ColorTable glyphTable = getState().getSelectedFont().getFont().getGlyphTable();
            NumberStringBuilder builder = new NumberStringBuilder(glyphs.length);
            for (int glyph : glyphs) {
                builder.append(glyphTable.getEntry(glyph).getValue());
            }
            return builder.toString();
        }
        return StringHelper.EMPTY;
    }

    /**
     * Skips the bounds rectangle, the mode integer and the two scale floats that come before the
     * single text entry.
     */
    private void extTextOutW() {
        reader.readRectangle();
        reader.readInt32();
        reader.readFloat();
        reader.readFloat();
        drawTextRecord();
    }

    private void polyTextOutW() {
        polyTextOutA();
    }

    /**
     * Has the same header as the single-text record, followed by a count of text entries, each
     * parsed and drawn by drawTextRecord. A count of zero or less draws nothing.
     */
    private void polyTextOutA() {
        reader.readRectangle();
        reader.readInt32();
        reader.readFloat();
        reader.readFloat();
        int textCount = reader.readInt32();
        for (int i = 0; i < textCount; i++) {
            drawTextRecord();
        }
    }

    /**
     * The corner value is read as one point and passed straight to the graphics target with the
     * bounds.
     */
    private void roundRect() {
        RectangleF bounds = reader.readRectangle();
        PointF corner = reader.readPointF();
        graphics.drawRoundRectangle(bounds, corner);
    }

    /**
     * Sets one pixel to the colour stored in the record, with no pen or brush involved.
     */
    private void setPixel() {
        PointF2 point = reader.readPoint();
        Color2 color = reader.readColor();
        graphics.setPixel(point, color);
    }

    /**
     * Builds an array one longer than the input. The current position is copied into slot 0 and
     * the points are shifted up by one, so the caller's array is left as it was.
     */
    private PointF2[] prependCurrentPosition(PointF2[] points) {
        PointF2[] result = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(TypeResolver.typeOf(PointF2.class),
                points.length + 1));
        // the path starts at the current position
        getCurrentPosition().copyTo(result[0]);
        SystemArray.copy(points, 0, result, 1, points.length);
        return result;
    }

    /**
     * An empty point list draws nothing. When drawing starts at the current position, the current
     * position moves to the last point. For example, with current position (0,0) and points (5,5)
     * and (10,0), three points are drawn and the current position becomes (10,0).
     */
    private void polyline(int flags) {
        reader.readRectangle();
        PointF2[] points;
        if (isCompact(flags)) {
            points = reader.readCompactPointArray();
        } else {
            points = reader.readPointArray();
        }
        if (points.length < 1) {
            return;
        }
        if (startsAtCurrentPosition(flags)) {
            PointF2[] path = prependCurrentPosition(points);
            graphics.drawLines(path);
            setCurrentPosition(path[path.length - 1]);
        } else {
            graphics.drawLines(points);
        }
    }

    /**
     * Uses the same prepending as polyline. Three stored points plus the current position give the
     * four points of one cubic curve, and the curve's end point becomes the new current position.
     */
    private void polyBezier(int flags) {
        reader.readRectangle();
        PointF2[] points;
        if (isCompact(flags)) {
            points = reader.readCompactPointArray();
        } else {
            points = reader.readPointArray();
        }
        if (points.length < 1) {
            return;
        }
        if (startsAtCurrentPosition(flags)) {
            PointF2[] path = prependCurrentPosition(points);
            graphics.drawBeziers(path);
            setCurrentPosition(path[path.length - 1]);
        } else {
            graphics.drawBeziers(points);
        }
    }

    /**
     * Flag bit 2 is not checked here. Each inner array is drawn as a separate line and the current
     * position is left alone.
     */
    private void polyPolyline(int flags) {
        reader.readRectangle();
        PointF2[][] lines = isCompact(flags) ? reader.readCompactPointArrays() : reader.readPointArrays();
        graphics.drawPolyLines(lines);
    }

    /**
     * Unlike polyline, there is no check for an empty list, and the current position is neither
     * used nor changed.
     */
    private void polygon(int flags) {
        reader.readRectangle();
        PointF2[] points = isCompact(flags) ? reader.readCompactPointArray() : reader.readPointArray();
        graphics.drawPolygon(points);
    }

    private void polyPolygon(int flags) {
        reader.readRectangle();
        if (isCompact(flags)) {
            graphics.drawPolyPolygon(reader.readCompactPointArrays());
        } else {
            graphics.drawPolyPolygon(reader.readPointArrays());
        }
    }

    /**
     * The count is rejected if it is zero or less, or if it is larger than the number of bytes
     * left in the stream, before any arrays are read. Each point has a type byte. Both bits of 6
     * set means move to the point. Bit 2 alone means a line to the point. Bit 4 without bit 2
     * starts a curve that uses the next three points. Bit 1 closes the figure. For example, types
     * [6,2,4,4,4] move to p0, draw a line to p1, then draw a curve from p1 through p2 and p3 to
     * p4.
     */
    private void polyDraw(int flags) {
        reader.readRectangle();
        int count = reader.readInt32();
        Stream2 stream = getSource().getStream();
        if (count <= 0 || count > stream.getLength() - stream.getPosition()) {
            return;
        }
        PointF2[] points;
        if (isCompact(flags)) {
            points = reader.readCompactPoints(count);
        } else {
            points = reader.readPoints(count);
        }
        int[] types = reader.readByteArray(count);
        int index = 0;
        do {
            int start = index;
            if ((types[index] & 6) == 6) {
                setCurrentPosition(points[index]);
                index++;
                if (index >= count) {
                    return;
                }
            }
            if ((types[index] & 2) == 2) {
                graphics.drawLineTo(points[index]);
                setCurrentPosition(points[index]);
                if ((types[index] & 1) == 1) {
                    closeFigure();
                }
                index++;
                if (index >= count) {
                    return;
                }
            }
            if ((types[index] & 6) == 4) {
                // A curve needs this point and the two after it. If fewer remain, the rest of the
                // record is dropped.
                if (index + 2 >= count) {
                    return;
                }
                PointF2[] bezier = new PointF2[4];
                bezier[0] = getCurrentPosition().copy();
                bezier[1] = points[index].copy();
                index++;
                bezier[2] = points[index].copy();
                index++;
                bezier[3] = points[index].copy();
                graphics.drawBeziers(bezier);
                setCurrentPosition(points[index]);
                if ((types[index] & 1) == 1) {
                    closeFigure();
                }
                index++;
            }
            // A type byte that matches none of the branches would otherwise stall the loop, so the
            // index is moved on by one to keep it going.
            if (index == start) {
                index++;
            }
        } while (index < count);
    }

    /**
     * Only type 55 passes flag 2, and only then does the arc's end point become the current
     * position.
     */
    private void arc(int flags) {
        RectangleF bounds = reader.readRectangle();
        PointF2 start = reader.readPoint();
        PointF2 end = reader.readPoint();
        graphics.drawArc(bounds, start, end);
        if ((flags & 2) == 2) {
            setCurrentPosition(end);
        }
    }

    /**
     * Only the width and height go through MathHelper.round. The origin is used exactly as read.
     */
    private void ellipse() {
        RectangleF box = reader.readRectangle();
        RectangleF roundedBox = new RectangleF(box.getX(),
                box.getY(), MathHelper.round(box.getWidth()), MathHelper.round(box.getHeight()));
        graphics.drawEllipse(roundedBox);
    }

    private void chord() {
        RectangleF bounds = reader.readRectangle();
        PointF2 start = reader.readPoint();
        PointF2 end = reader.readPoint();
        graphics.drawChord(bounds, start, end);
    }

    private void pie() {
        RectangleF bounds = reader.readRectangle();
        PointF2 start = reader.readPoint();
        PointF2 end = reader.readPoint();
        graphics.drawPie(bounds, start, end);
    }

    /**
     * The brush is parsed into a PolylineRecord and appended to the renderer's object table, where
     * later select records can pick it by index.
     */
    private void createBrushIndirect() {
        PolylineRecord polylineRecord = new PolylineRecord();
        polylineRecord.read(reader);
        appendRecord(polylineRecord);
    }

    /**
     * Pattern brushes use a different parse method on the same record type. The mono-brush record
     * shares this path.
     */
    private void createDibPatternBrush() {
        PolylineRecord polylineRecord = new PolylineRecord();
        polylineRecord.readPattern(reader);
        appendRecord(polylineRecord);
    }

    private void createMonoBrush() {
        createDibPatternBrush();
    }

    /**
     * The parsed font goes into the font table of the renderer. glyphsToString later reads that
     * font's glyph table once it is selected.
     */
    private void extCreateFontIndirect() {
        FontRecord fontRecord = new FontRecord();
        fontRecord.read(reader);
        appendFontRecord(fontRecord);
    }

    private void createPen() {
        PenRecord penRecord = new PenRecord();
        penRecord.read(reader);
        appendPenRecord(penRecord);
    }

    /**
     * Extended pens use a longer parse method, but they end up in the same pen table as plain
     * pens.
     */
    private void extCreatePen() {
        PenRecord penRecord = new PenRecord();
        penRecord.readExtended(reader);
        appendPenRecord(penRecord);
    }

    /**
     * Palettes are parsed and appended like other objects. No handler in this class reads them
     * back.
     */
    private void createPalette() {
        PaletteRecord paletteRecord = new PaletteRecord();
        paletteRecord.read(reader);
        appendPaletteRecord(paletteRecord);
    }

    // points are stored in 16-bit form
    private static boolean isCompact(int flags) {
        return (flags & 1) == 1;
    }

    // the drawing continues from the current position
    private static boolean startsAtCurrentPosition(int flags) {
        return (flags & 2) == 2;
    }
}
