/*
 * Plays back an EMF record stream into a drawing context. playRecords seeks to the context's start
 * offset, reads each record's 8-byte type and size header and passes the type to dispatchRecord,
 * then seeks to the record's declared end so the next header is read from the right place.
 * Handlers read their fields through the shared reader field, which only playRecords assigns, so
 * they can only run inside that loop. Each handler either updates the inherited state (mapping,
 * clip, world transform, object table, current position) or passes shapes, bitmaps and text to the
 * inherited items collection. Playback stops at type 0, the EOF record, a non-positive record size
 * or too few bytes left for a header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.regions.RegionReader;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Supplies the playRecords step for DrawingContext; state, items, fillRuleFlag, addObject and the
 * current-position helpers all come from the base class.
 */
public class EmfRecordPlayer extends DrawingContext {
    /**
     * Net count of SAVEDC minus RESTOREDC records seen so far; each save adds one and each restore
     * subtracts one before the state is restored.
     */
    private int saveDepth;
    /**
     * Created fresh on every playRecords call over the context's stream; every record handler
     * reads its fields from it, so it is null until playback starts.
     */
    private RecordReader reader;

    @Override
    protected void playRecords() {
        Stream stream = getContext().getStream();
        // Playback starts at the context's start offset rather than at byte zero of the stream.
        stream.setPosition(getContext().getStartOffset());
        reader = new RecordReader(stream);
        // The second test makes sure a full 8-byte header remains, so a stream of length 100 stops
        // at position 95 because 95 + 8 exceeds 100.
        while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8 <= stream.getLength()) {
            // The cast to int limits record offsets to the int range.
            int startOffset = (int) stream.getPosition();
            int recordType = reader.readInt();
            int recordPackSize = reader.readInt();
            // A size of zero or less would put the end offset at or before the record start, so
            // the next seek would reread the same bytes forever or move backwards.
            if (recordPackSize <= 0) {
                break;
            }
            if (!dispatchRecord(recordType)) {
                break;
            }
            // The size counts from the start of the record, header included, so a record at offset
            // 100 with size 36 always ends at 136, however much the handler read.
            int endOffset = startOffset + recordPackSize;
            // A seek is needed for unlisted types, which read nothing, and for handlers that stop
            // before the record's trailing fields or return early.
            if (stream.getPosition() != endOffset) {
                stream.setPosition(endOffset);
            }
        }
    }

    // Record types follow the EMF specification (EMR_*); unknown types are skipped.
    private boolean dispatchRecord(int recordType) {
        // Only type 0 and EOF return false. Every other type returns true, including unlisted
        // types, and playRecords skips their bytes. The int passed to the shape handlers carries
        // two flags: value 1 selects 16-bit points and value 2 starts the shape at the current
        // position.
        switch (recordType) {
            case 0:
                return false;
            case 2: // EMR_POLYBEZIER
                drawBezierRecord(0);
                break;
            case 3: // EMR_POLYGON
                drawPolygonRecord(0);
                break;
            case 4: // EMR_POLYLINE
                drawPolylineRecord(0);
                break;
            case 5: // EMR_POLYBEZIERTO
                drawBezierRecord(2);
                break;
            case 6: // EMR_POLYLINETO
                drawPolylineRecord(2);
                break;
            case 7: // EMR_POLYPOLYLINE
                drawPolyPolylineRecord(0);
                break;
            case 8: // EMR_POLYPOLYGON
                drawPolyPolygonRecord(0);
                break;
            case 9: // EMR_SETWINDOWEXTEX
                setWindowExt(reader.readSize().toSizeF());
                break;
            case 10: // EMR_SETWINDOWORGEX
                setWindowOrg(reader.readPoint().toPointF());
                break;
            case 11: // EMR_SETVIEWPORTEXTEX
                setViewportExt(reader.readSize().toSizeF());
                break;
            case 12: // EMR_SETVIEWPORTORGEX
                setViewportOrg(reader.readPoint().toPointF());
                break;
            case 14: // EMR_EOF
                return false;
            case 15: // EMR_SETPIXELV
                setPixelRecord();
                break;
            case 17: // EMR_SETMAPMODE
                setMapMode(reader.readInt());
                break;
            case 18: // EMR_SETBKMODE
                setBkMode(reader.readInt());
                break;
            case 19: // EMR_SETPOLYFILLMODE
                setPolyFillModeRecord();
                break;
            case 20: // EMR_SETROP2
                setRop2Record();
                break;
            case 21: // EMR_SETSTRETCHBLTMODE
                setStretchBltModeRecord();
                break;
            case 22: // EMR_SETTEXTALIGN
                setTextAlign(reader.readInt());
                break;
            case 24: // EMR_SETTEXTCOLOR
                setTextColor(reader.readColor());
                break;
            case 25: // EMR_SETBKCOLOR
                setBkColor(reader.readColor());
                break;
            case 26: // EMR_OFFSETCLIPRGN
                offsetClipRgn(reader.readSize().toSizeF());
                break;
            case 27: // EMR_MOVETOEX
                moveTo(reader.readPoint().toPointF());
                break;
            case 28: // EMR_SETMETARGN
                setMetaRegionRecord();
                break;
            case 29: // EMR_EXCLUDECLIPRECT
                excludeClipRect(reader.readBounds().toRectangleF());
                break;
            case 30: // EMR_INTERSECTCLIPRECT
                intersectClipRect(reader.readBounds().toRectangleF());
                break;
            case 31: // EMR_SCALEVIEWPORTEXTEX
                // scaleExtent reads four ints from the record and scales the current viewport
                // extent, so an extent of 200x100 with ratios 3/2 and 1/4 becomes 300x25.
                setScaledViewportExt(scaleExtent(getViewportMapping().getExtent().toSizeF()).toSizeF());
                break;
            case 32: // EMR_SCALEWINDOWEXTEX
                setScaledWindowExt(scaleExtent(getState().getWindowMapping().getExtent().toSizeF()).toSizeF());
                break;
            case 33: // EMR_SAVEDC
                saveState();
                // The state is saved first and the counter is raised after; on restore the counter
                // is lowered first.
                saveDepth++;
                break;
            case 34: // EMR_RESTOREDC
                saveDepth--;
                restoreState();
                break;
            case 35: // EMR_SETWORLDTRANSFORM
                setWorldTransformRecord();
                break;
            case 36: // EMR_MODIFYWORLDTRANSFORM
                modifyWorldTransformRecord();
                break;
            case 37: // EMR_SELECTOBJECT
                selectObject(reader.readInt());
                break;
            case 38: // EMR_CREATEPEN
                createPenRecord();
                break;
            case 39: // EMR_CREATEBRUSHINDIRECT
                createBrushIndirectRecord();
                break;
            case 40: // EMR_DELETEOBJECT
                deleteObject(reader.readInt());
                break;
            case 42: // EMR_ELLIPSE
                drawEllipseRecord();
                break;
            case 43: // EMR_RECTANGLE
                drawRectangle(reader.readBounds().toRectangleF());
                break;
            case 44: // EMR_ROUNDRECT
                drawRoundRectRecord();
                break;
            case 45: // EMR_ARC
                drawArcRecord(0);
                break;
            case 46: // EMR_CHORD
                drawChordRecord();
                break;
            case 47: // EMR_PIE
                drawPieRecord();
                break;
            case 49: // EMR_CREATEPALETTE
                createPaletteRecord();
                break;
            case 54: // EMR_LINETO
                lineTo(reader.readPoint().toPointF());
                break;
            case 55: // EMR_ARCTO
                drawArcRecord(2);
                break;
            case 56: // EMR_POLYDRAW
                drawPolyDrawRecord(0);
                break;
            case 59: // EMR_BEGINPATH
                beginPathRecord();
                break;
            case 60: // EMR_ENDPATH
                endPathRecord();
                break;
            case 61: // EMR_CLOSEFIGURE
                closeFigureRecord();
                break;
            case 62: // EMR_FILLPATH
                fillPathRecord();
                break;
            case 63: // EMR_STROKEANDFILLPATH
                strokeAndFillPathRecord();
                break;
            case 64: // EMR_STROKEPATH
                strokePathRecord();
                break;
            case 67: // EMR_SELECTCLIPPATH
                selectClipPathRecord();
                break;
            case 71: // EMR_FILLRGN
                fillRegionRecord();
                break;
            case 72: // EMR_FRAMERGN
                frameRegionRecord();
                break;
            case 73: // EMR_INVERTRGN
                invertRegionRecord();
                break;
            case 74: // EMR_PAINTRGN
                paintRegionRecord();
                break;
            case 75: // EMR_EXTSELECTCLIPRGN
                extSelectClipRegionRecord();
                break;
            case 76: // EMR_BITBLT
                bitBltRecord();
                break;
            case 77: // EMR_STRETCHBLT
                stretchBltRecord(true);
                break;
            case 81: // EMR_STRETCHDIBITS
                drawBitmapRecord();
                break;
            case 82: // EMR_EXTCREATEFONTINDIRECTW
                createFontRecord();
                break;
            case 83: // EMR_EXTTEXTOUTA
                extTextOutARecord();
                break;
            case 84: // EMR_EXTTEXTOUTW
                extTextOutWRecord();
                break;
            case 85: // EMR_POLYBEZIER16
                drawBezierRecord(1);
                break;
            case 86: // EMR_POLYGON16
                drawPolygonRecord(1);
                break;
            case 87: // EMR_POLYLINE16
                drawPolylineRecord(1);
                break;
            case 88: // EMR_POLYBEZIERTO16
                drawBezierRecord(3);
                break;
            case 89: // EMR_POLYLINETO16
                drawPolylineRecord(3);
                break;
            case 90: // EMR_POLYPOLYLINE16
                drawPolyPolylineRecord(1);
                break;
            case 91: // EMR_POLYPOLYGON16
                drawPolyPolygonRecord(1);
                break;
            case 92: // EMR_POLYDRAW16
                drawPolyDrawRecord(1);
                break;
            case 93: // EMR_CREATEMONOBRUSH
                createMonoBrushRecord();
                break;
            case 94: // EMR_CREATEDIBPATTERNBRUSHPT
                createDibPatternBrushRecord();
                break;
            case 95: // EMR_EXTCREATEPEN
                extCreatePenRecord();
                break;
            case 96: // EMR_POLYTEXTOUTA
                polyTextOutARecord();
                break;
            case 97: // EMR_POLYTEXTOUTW
                polyTextOutWRecord();
                break;
            case 98: // EMR_SETICMMODE
                setIcmModeRecord();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Reads the fields in record order. Reads whose values are discarded consume fields this
     * handler does not use, which keeps later fields such as the header and bits sizes in line.
     */
    private void drawBitmapRecord() {
        reader.readBounds();
        int destX = reader.readInt();
        int destY = reader.readInt();
        int srcX = reader.readInt();
        int srcY = reader.readInt();
        int srcWidth = reader.readInt();
        int srcHeight = reader.readInt();
        reader.readInt();
        int headerSize = reader.readInt();
        reader.readInt();
        int bitsSize = reader.readInt();
        reader.readInt();
        reader.readInt();
        int destWidth = reader.readInt();
        int destHeight = reader.readInt();
        // The destination width and height come last in the record, after the bitmap descriptor
        // fields, so they are read after the sizes.
        RectangleF2 destinationRect = new RectangleF2(destX, destY, destWidth, destHeight);
        // With no bitmap bits, the destination rectangle is filled using the current state and no
        // image is added.
        if (bitsSize == 0) {
            items.fillRectangle(destinationRect.toRectangleF());
            return;
        }
        // BinaryDataReader pulls the DIB bytes from the reader, using the header size and the bits
        // size read above.
        byte[] dibData = BinaryDataReader.read(reader, headerSize, bitsSize);
        RectangleF2 sourceRect = new RectangleF2(srcX, srcY, srcWidth, srcHeight);
        items.addBitmap(sourceRect.toRectangleF(), destinationRect.toRectangleF(), dibData);
    }

    /**
     * hasSourceSize is true for STRETCHBLT and false for BITBLT. When it is false, the source
     * rectangle takes the destination's width and height.
     */
    private void stretchBltRecord(boolean hasSourceSize) {
        reader.readBounds();
        int destX = reader.readInt();
        int destY = reader.readInt();
        int destWidth = reader.readInt();
        int destHeight = reader.readInt();
        int rasterOperation = reader.readInt();
        int srcX = reader.readInt();
        int srcY = reader.readInt();
        Matrix transform = reader.readMatrix();
        DrColor color = reader.readColor();
        reader.readInt();
        reader.readInt();
        int headerSize = reader.readInt();
        reader.readInt();
        int bitsSize = reader.readInt();
        RectangleF2 destinationRect = new RectangleF2(destX, destY, destWidth, destHeight);
        // A zero bits size means the operation has no source bitmap, so only the raster operation
        // decides what happens. Raster operations other than the three listed do nothing.
        if (bitsSize == 0) {
            switch (rasterOperation) {
                case 5898313: // PATINVERT
                    // PATINVERT only sets the inherited fillRuleFlag; nothing is drawn for it.
                    fillRuleFlag = true;
                    break;
                case 13369376: // SRCCOPY
                case 15728673: // PATCOPY
                    items.fillRectangle(destinationRect.toRectangleF());
                    break;
                default:
                    break;
            }
            return;
        }
        // The source size sits after the bitmap descriptor and is read only when a bitmap is
        // present. For a BITBLT with a 40x20 destination the source is also 40x20.
        int srcWidth = hasSourceSize ? reader.readInt() : destWidth;
        int srcHeight = hasSourceSize ? reader.readInt() : destHeight;
        byte[] dibData = BinaryDataReader.read(reader, headerSize, bitsSize);
        RectangleF2 sourceRect = new RectangleF2(srcX, srcY, srcWidth, srcHeight);
        items.addBitmap(sourceRect.toRectangleF(), destinationRect.toRectangleF(), transform, color, rasterOperation, dibData);
    }

    private void bitBltRecord() {
        stretchBltRecord(false);
    }

    private void setStretchBltModeRecord() {
        getState().setStretchBltMode(reader.readInt());
    }

    /**
     * The state is changed first and items.updateTransform runs afterwards, so the output sees the
     * combined transform. The mode value goes unchanged to the state, which decides how the matrix
     * is combined.
     */
    private void modifyWorldTransformRecord() {
        Matrix transform = reader.readMatrix();
        int mode = reader.readInt();
        getState().modifyWorldTransform(transform, mode);
        items.updateTransform();
    }

    /**
     * The matrix replaces the world transform outright; items is then told to update, as in the
     * modify case.
     */
    private void setWorldTransformRecord() {
        Matrix transform = reader.readMatrix();
        getState().setWorldTransform(transform);
        items.updateTransform();
    }

    private void beginPathRecord() {
        items.beginPath();
    }

    private void endPathRecord() {
        items.endPath();
    }

    private void closeFigureRecord() {
        items.closeFigure();
    }

    private void fillPathRecord() {
        items.fillPath();
    }

    private void strokePathRecord() {
        items.strokePath();
    }

    private void strokeAndFillPathRecord() {
        items.strokeAndFillPath();
    }

    private void setIcmModeRecord() {
        getState().setIcmMode(reader.readInt());
    }

    /**
     * After the bounds and one discarded int comes the index of the brush in the object table,
     * then the region data. The region is filled with that brush and no pen.
     */
    private void fillRegionRecord() {
        reader.readBounds();
        reader.readInt();
        int brushIndex = reader.readInt();
        RegionObject region = readRegion();
        items.drawRegion(region, null, getState().getBrush(brushIndex));
    }

    /**
     * The outline pen is built from the indexed brush and the first stroke dimension; the second
     * dimension is read and discarded, so only the width matters.
     */
    private void frameRegionRecord() {
        reader.readBounds();
        reader.readInt();
        int brushIndex = reader.readInt();
        int width = reader.readInt();
        reader.readInt();
        Pen pen = new Pen(getState()
                .getBrush(brushIndex), width);
        RegionObject region = readRegion();
        items.drawRegion(region, pen, null);
    }

    /**
     * Inverting is drawn as a black outline with no fill.
     */
    private void invertRegionRecord() {
        reader.readBounds();
        reader.readInt();
        RegionObject region = readRegion();
        items.drawRegion(region, new Pen(DrColor.BLACK), null);
    }

    /**
     * Unlike FILLRGN, no brush index is read; the brush currently selected in the state fills the
     * region.
     */
    private void paintRegionRecord() {
        reader.readBounds();
        reader.readInt();
        RegionObject region = readRegion();
        items.drawRegion(region, null, getState().getCurrentBrush());
    }

    /**
     * RegionObject.read consumes the region data from the shared reader, leaving it positioned
     * after the region.
     */
    private RegionObject readRegion() {
        RegionObject region = new RegionObject();
        region.read(reader);
        return region;
    }

    // Region modes: 1 = AND, 2 = OR, 3 = XOR, 4 = DIFF, 5 = COPY.
    private void extSelectClipRegionRecord() {
        items.drawObject();
        int regionDataSize = reader.readInt();
        int regionMode = reader.readInt();
        // Every mode but COPY reads a region and merges it into the existing clip. The region is
        // disposed in the finally block even if a merge throws, and a mode outside 1 to 5 reads a
        // region and drops it.
        if (regionMode != 5) {
            ClipRegion region = RegionReader.read(reader);
            try {
                switch (regionMode) {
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
                if (region != null) {
                    region.dispose();
                }
            }
        } else if (regionDataSize == 0) {
            getState().setClip((ClipRegion) null);
        } else {
            getState().setClip(RegionReader.read(reader));
        }
    }

    private void selectClipPathRecord() {
        // The mode is read from the record and passed on unchanged; items applies the current path
        // to the clip.
        int mode = reader.readInt();
        items.selectClipPath(mode);
    }

    private void setMetaRegionRecord() {
        // The clip is cleared to null; no region is read from the record.
        getState().setClip((ClipRegion) null);
    }

    private void setPolyFillModeRecord() {
        // The state is set first and items then receives the mode read back from the state, so
        // both hold the same value.
        getState().setPolyFillMode(reader.readInt());
        items.setFillMode(getState().getPolyFillMode());
    }

    private void setRop2Record() {
        // The unsigned value is masked to 32 bits and cast back to int, so values above
        // Integer.MAX_VALUE become negative but keep the same bits.
        getState().setRop2((int) (reader.readUInt() & 0xffffffffL));
    }

    /**
     * Reads x numerator, x denominator, y numerator and y denominator in that order. Each
     * dimension is multiplied by its numerator and then divided by its denominator: width 200 with
     * 3/2 gives 300.
     */
    private SizeF2 scaleExtent(SizeF2 size) {
        int xNum = reader.readInt();
        int xDen = reader.readInt();
        int yNum = reader.readInt();
        int yDen = reader.readInt();
        if (xDen != 0 && yDen != 0) {
            return new SizeF2(size.getWidth() * xNum / xDen, size.getHeight() * yNum / yDen);
        }
        // A zero denominator throws here; nothing in playRecords catches it, so it ends playback
        // and reaches the caller.
        throw new InvalidOperationException2("Invalid scale values.");
    }

    /**
     * The ANSI record is read with exactly the same field layout and string reader as the wide
     * record.
     */
    private void extTextOutARecord() {
        extTextOutWRecord();
    }

    // Reads an EmrText structure and draws its string.
    private void drawTextRecord() {
        // Reads a text structure: reference point, character count, a discarded int, option flags,
        // a discarded rectangle and another discarded int, then the string or glyph indices.
        PointF2 position = reader.readPoint().toPointF();
        int stringCount = reader.readInt();
        // A zero count returns before the rest of the structure is read; the text is never drawn.
        if (stringCount == 0) {
            return;
        }
        reader.readInt();
        int textFlags = reader.readInt();
        reader.readBounds().toRectangleF();
        reader.readInt();
        String text;
        // 0x10: ETO_GLYPH_INDEX, the string holds glyph indices instead of characters
        if ((textFlags & 0x10) != 0) {
            text = readTextString(reader.readIntArray(stringCount));
        } else {
            text = reader.readString(stringCount);
        }
        // Only the reference point and the string reach the output; the rectangle and spacing data
        // are not used.
        items.addText(position.toPointF(), text);
    }

    /**
     * Maps each glyph index through the GlyphLookup of the current font and appends the looked-up
     * value, so three indices yield three appended values.
     */
    private String readTextString(int[] glyphs) {
        // Without a selected font, font info or glyph lookup, the result is the empty string and
        // no lookup is attempted.
        if (getState().getFont() != null && getState().getFont().getFontInfo() != null && getState().getFont().getFontInfo().getGlyphLookup() != null) {
            GlyphLookup lookup = getState().getFont().getFontInfo().getGlyphLookup();
            TextBuilder sb = new TextBuilder(glyphs.length);
            for (int glyphIndex : glyphs) {
                sb.append(lookup.lookup(glyphIndex).getValue());
            }
            return sb.toString();
        }
        return StringHelper.Empty;
    }

    private void extTextOutWRecord() {
        // The bounds, one int and two floats are read and discarded before the text structure.
        reader.readBounds().toRectangleF();
        reader.readInt();
        reader.readFloat();
        reader.readFloat();
        drawTextRecord();
    }

    private void polyTextOutWRecord() {
        // The wide record reuses the ANSI handler, so both are read with the same layout.
        polyTextOutARecord();
    }

    private void polyTextOutARecord() {
        reader.readBounds();
        reader.readInt();
        reader.readFloat();
        reader.readFloat();
        // The text structures follow one another in the record, so each pass of the loop reads the
        // next one from where the previous one ended.
        int stringCount = reader.readInt();
        for (int i = 0; i < stringCount; i++) {
            drawTextRecord();
        }
    }

    private void drawRoundRectRecord() {
        RectangleF2 bounds = reader.readBounds().toRectangleF();
        SizeF2 corner = reader.readSize().toSizeF();
        // The corner size is passed on exactly as read; it is not halved or normalized.
        items.drawRoundRectangle(bounds.toRectangleF(), corner.toSizeF());
    }

    private void setPixelRecord() {
        PointF2 position = reader.readPoint().toPointF();
        DrColor color = reader.readColor();
        items.setPixel(position.toPointF(), color);
    }

    /**
     * Returns a new array one longer than the input, with the current position first. The current
     * position is copied into the element already in slot 0, which relies on ArrayUtils.newArray
     * filling the array with instances. A current position of (5,5) and points [(10,10),(20,0)]
     * give [(5,5),(10,10),(20,0)].
     */
    private PointF2[] prependHeaderPoint(PointF2[] points) {
        PointF2[] ret = ArrayUtils.newArray(PointF2.class,
                points.length + 1);
        getCurrentPosition().copyTo(ret[0]);
        System.arraycopy(points, 0, ret, 1, points.length);
        return ret;
    }

    private void drawPolylineRecord(int flags) {
        reader.readBounds();
        PointF2[] points;
        // Flag value 1 selects 16-bit coordinates; otherwise 32-bit points are read.
        if (is16Bit(flags)) {
            points = reader.readPoints16();
        } else {
            points = reader.readPoints();
        }
        // An empty point list draws nothing and leaves the current position unchanged.
        if (points.length < 1) {
            return;
        }
        // For the TO forms the line starts from the current position, which then moves to the last
        // point drawn.
        if (startsAtCurrentPosition(flags)) {
            PointF2[] actualPoints = prependHeaderPoint(points);
            items.drawPolyline(actualPoints);
            setCurrentPosition(actualPoints[actualPoints.length - 1].toPointF());
        } else {
            items.drawPolyline(points);
        }
    }

    private void drawBezierRecord(int flags) {
        reader.readBounds();
        PointF2[] points;
        if (is16Bit(flags)) {
            points = reader.readPoints16();
        } else {
            points = reader.readPoints();
        }
        // Empty lists are skipped, as for polylines.
        if (points.length < 1) {
            return;
        }
        // In the TO forms the current position is the first anchor, so three points from the
        // record plus the current position make one cubic segment. The current position then moves
        // to the final point.
        if (startsAtCurrentPosition(flags)) {
            PointF2[] actualPoints = prependHeaderPoint(points);
            items.drawBezier(actualPoints);
            setCurrentPosition(actualPoints[actualPoints.length - 1].toPointF());
        } else {
            items.drawBezier(points);
        }
    }

    private void drawPolyPolylineRecord(int flags) {
        reader.readBounds();
        // The flag decides 16-bit or 32-bit reading; the nested arrays go straight to items and
        // the current position is not touched.
        PointF2[][] polylines = is16Bit(flags) ? reader.readPolyPoints16() : reader.readPolyPoints();
        items.drawPolyPolyline(polylines);
    }

    private void drawPolygonRecord(int flags) {
        reader.readBounds();
        // Unlike the polyline handlers there is no empty-list check here; the array goes to items
        // as read.
        PointF2[] points = is16Bit(flags) ? reader.readPoints16() : reader.readPoints();
        items.drawPolygon(points);
    }

    private void drawPolyPolygonRecord(int flags) {
        reader.readBounds();
        // Same 16-bit choice as polygons; the current position is not changed.
        if (is16Bit(flags)) {
            items.drawPolyPolygon(reader.readPolyPoints16());
        } else {
            items.drawPolyPolygon(reader.readPolyPoints());
        }
    }

    // Point types: 1 = close figure, 2 = line to, 4 = bezier to, 6 = move to.
    private void drawPolyDrawRecord(int flags) {
        reader.readBounds();
        // The point count is read separately, then exactly that many points and that many type
        // bytes.
        int count = reader.readInt();
        PointF2[] points;
        if (is16Bit(flags)) {
            points = reader.readPoints16(count);
        } else {
            points = reader.readPoints(count);
        }
        int[] types = reader.readPointTypes(count);
        // limit keeps index inside both arrays even if either holds fewer entries than count.
        int limit = Math.min(count, Math.min(points.length, types.length));
        int index = 0;
        // Each pass handles at most one move, one line and one curve, in that order, and returns
        // when the points run out.
        while (index < limit) {
            int start = index;
            // A move only updates the current position and draws nothing.
            if ((types[index] & 6) == 6) {
                setCurrentPosition(points[index].toPointF());
                index++;
                if (index >= limit) {
                    return;
                }
            }
            // A line goes to items, becomes the new current position, and closes the figure when
            // its close bit is set.
            if ((types[index] & 2) == 2) {
                items.lineTo(points[index].toPointF());
                setCurrentPosition(points[index].toPointF());
                if ((types[index] & 1) == 1) {
                    items.closeFigure();
                }
                index++;
                if (index >= limit) {
                    return;
                }
            }
            if ((types[index] & 6) == 4) {
                // A curve needs three points: with limit 5 and index 2, points 2, 3 and 4 are
                // used; with index 3 the method returns.
                if (index + 2 >= limit) {
                    return;
                }
                PointF2[] bezierPoints = ArrayUtils.newArray(PointF2.class,
                        4);
                // The curve starts at the current position, so the three record points are its two
                // control points and its end point.
                getCurrentPosition().copyTo(bezierPoints[0]);
                points[index].copyTo(bezierPoints[1]);
                index++;
                points[index].copyTo(bezierPoints[2]);
                index++;
                points[index].copyTo(bezierPoints[3]);
                items.drawBezier(bezierPoints);
                setCurrentPosition(points[index].toPointF());
                // The close bit is checked only on the curve's final point.
                if ((types[index] & 1) == 1) {
                    items.closeFigure();
                }
                index++;
            }
            // If no branch used a point, such as a type with only the close bit, index moves on so
            // the loop cannot stall.
            if (index == start) {
                index++;
            }
        }
    }

    private void drawArcRecord(int flags) {
        RectangleF2 bounds = reader.readBounds().toRectangleF();
        PointF2 start = reader.readPoint().toPointF();
        PointF2 end = reader.readPoint().toPointF();
        items.drawArc(bounds.toRectangleF(), start.toPointF(), end.toPointF());
        // Flag value 2 marks ARCTO, which moves the current position to the end point as read; ARC
        // leaves it unchanged.
        if ((flags & 2) == 2) {
            setCurrentPosition(end.toPointF());
        }
    }

    private void drawEllipseRecord() {
        RectangleF2 bounds = reader.readBounds().toRectangleF();
        // Negative sizes are made positive while X and Y stay as read, so a box at x=10 with width
        // -4 becomes x=10 with width 4, lying to the right of x instead of the left.
        RectangleF2 normalized = new RectangleF2(bounds.getX(), bounds.getY(), Math.abs(bounds.getWidth()), Math.abs(bounds.getHeight()));
        items.drawEllipse(normalized.toRectangleF());
    }

    private void drawChordRecord() {
        RectangleF2 bounds = reader.readBounds().toRectangleF();
        PointF2 start = reader.readPoint().toPointF();
        PointF2 end = reader.readPoint().toPointF();
        // Bounds and the two points go to items as read; chords and pies do not change the current
        // position.
        items.drawChord(bounds.toRectangleF(), start.toPointF(), end.toPointF());
    }

    private void drawPieRecord() {
        RectangleF2 bounds = reader.readBounds().toRectangleF();
        PointF2 start = reader.readPoint().toPointF();
        PointF2 end = reader.readPoint().toPointF();
        items.drawPie(bounds.toRectangleF(), start.toPointF(), end.toPointF());
    }

    private void createBrushIndirectRecord() {
        BrushObject brush = new BrushObject();
        brush.read(reader);
        // addObject stores the new brush in the inherited object table so later SELECTOBJECT and
        // DELETEOBJECT records can refer to it by index.
        addObject(brush);
    }

    private void createDibPatternBrushRecord() {
        BrushObject brush = new BrushObject();
        brush.readDibPattern(reader);
        addObject(brush);
    }

    private void createMonoBrushRecord() {
        // Monochrome brushes are read with the same DIB pattern parser as pattern brushes.
        createDibPatternBrushRecord();
    }

    private void createFontRecord() {
        FontObject font = new FontObject();
        font.read(reader);
        addObject(font);
    }

    private void createPenRecord() {
        PenObject pen = new PenObject();
        pen.read(reader);
        addObject(pen);
    }

    private void extCreatePenRecord() {
        PenObject pen = new PenObject();
        // Extended pens use their own parser but land in the same object table as basic pens.
        pen.readExtended(reader);
        addObject(pen);
    }

    private void createPaletteRecord() {
        PaletteObject palette = new PaletteObject();
        // Palettes are stored like other objects; nothing in this handler applies them to drawing.
        palette.read(reader);
        addObject(palette);
    }

    /**
     * Value 1 marks 16-bit points; POLYBEZIERTO16 passes 3, so it is both 16-bit and starts at the
     * current position.
     */
    private static boolean is16Bit(int flags) {
        return (flags & 1) == 1;
    }

    /**
     * Value 2 marks the TO forms that start from the current position and update it afterwards.
     */
    private static boolean startsAtCurrentPosition(int flags) {
        return (flags & 2) == 2;
    }
}
