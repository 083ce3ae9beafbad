/*
 * Plays back a metafile's record stream. playRecords seeks the header's stream to the data offset
 * and reads each record's type and size. It passes the type to executeRecord, whose handler reads
 * the remaining fields through the shared RecordReader and either forwards drawing calls to the
 * inherited canvas or changes the current DeviceState. After each handler the loop jumps to the
 * record's declared end, so a handler that reads fewer bytes than the record holds cannot shift
 * the stream. Handlers share the inherited current point, object table, clip bounds and state
 * stack, all prepared by MetafilePlayer.play, which must run before playRecords.
 */
package com.aspose.tasks.private_.metafile;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.drawing.Brush;
import com.aspose.tasks.private_.drawing.Color;
import com.aspose.tasks.private_.drawing.Picture;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.RegionShape;
import com.aspose.tasks.private_.util.ArrayUtils;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.imaging.PatternDecoder;
import com.aspose.tasks.private_.fonts.FontCharMap;
import com.aspose.tasks.private_.ms.System.Text.StringBuilder2;
import com.aspose.tasks.private_.regions.RegionShapeFactory;

/**
 * Created by MetafilePlayer.createPlayer for format codes 3, 4 and 5; all record parsing here
 * assumes the reader is positioned just after a record's type and size fields.
 */
public class EmfPlayer extends MetafilePlayer {
    /**
     * Tracks save/restore nesting: incremented right after pushState and decremented right before
     * popState.
     */
    private int saveDepth;
    /**
     * Created anew on each playRecords call over the header's stream; every handler reads through
     * it, so handlers are only meaningful while playRecords is running.
     */
    private RecordReader reader;

    @Override
    protected void playRecords() {
        ColorProfile source = this.getHeader().getColorProfile();
        // Skips the header bytes so the first read is the first record's type.
        source.seek(this.getHeader().getDataOffset());
        this.reader = new RecordReader(source);
        // Playback stops when fewer than 8 bytes remain, too few for a type and size pair; e.g.
        // with length 100 and position 95, 95 + 8 = 103 exceeds 100.
        while (source.position() < source.length() && source.position() + 8L <= source.length()) {
            // Taken before the type and size are read, so position + recordSize covers those 8
            // header bytes as well as the body.
            int position = (int) source.position();
            int recordType = this.reader.readInt();
            int recordSize = this.reader.readInt();
            // The handler runs before the size is checked; a false return (types 0 and 14) ends
            // playback at once.
            if (!this.executeRecord(recordType)) {
                break;
            }
            // A size below 8 cannot even cover the header, and one past the remaining bytes would
            // seek beyond the stream; e.g. position 40, length 100, size 64 stops because 64 > 60.
            if (recordSize < 8 || recordSize > source.length() - position) {
                break;
            }
            // Example: position 40 and size 20 give end 60; if the handler read only 12 bytes the
            // stream sits at 52 and is moved to 60, and an over-read is moved back the same way.
            int recordEnd = position + recordSize;
            if (source.position() == recordEnd) continue;
            source.seek(recordEnd);
        }
    }

    // Plays a single record; returns false when playback has to stop.
    private boolean executeRecord(int recordType) {
        // Draw handlers take an option in which bit 0 selects 32-bit point coordinates instead of
        // 16-bit and bit 1 draws from the current point and moves it afterwards; unknown types hit
        // default and their bodies are skipped by the seek in playRecords.
        switch (recordType) {
            case 0: {
                return false;
            }
            case 2: {
                this.drawBezierRecord(0);
                break;
            }
            case 3: {
                this.drawPolygonRecord(0);
                break;
            }
            case 4: {
                this.drawPolylineRecord(0);
                break;
            }
            case 5: {
                this.drawBezierRecord(2);
                break;
            }
            case 6: {
                this.drawPolylineRecord(2);
                break;
            }
            case 7: {
                this.drawPolyPolylineRecord(0);
                break;
            }
            case 8: {
                this.drawPolyPolygonRecord(0);
                break;
            }
            case 9: {
                // Reads a size, stores it as the state's bounds and recomputes the state
                // transform.
                this.setBounds(this.reader.readIntSize().toSize());
                break;
            }
            case 10: {
                // Sets the position in the DeviceState, not the player's current point used by the
                // draw handlers.
                this.moveTo(this.reader.readPoint().copy());
                break;
            }
            case 11: {
                this.drawBounds(this.reader.readIntSize().toSize());
                break;
            }
            case 12: {
                // The point read here becomes the viewport origin of the clip bounds, and the
                // transform is then recomputed.
                this.lineTo(this.reader.readPoint().copy());
                break;
            }
            case 14: {
                return false;
            }
            case 15: {
                this.setPixelRecord();
                break;
            }
            case 17: {
                this.setBackMode(this.reader.readInt());
                break;
            }
            case 18: {
                this.setIndex(this.reader.readInt());
                break;
            }
            case 19: {
                this.setFillModeRecord();
                break;
            }
            case 20: {
                this.setDrawModeRecord();
                break;
            }
            case 21: {
                this.readLayoutRecord();
                break;
            }
            case 22: {
                this.setTextAlignment(this.reader.readInt());
                break;
            }
            case 24: {
                this.setTextColor(this.reader.readColor());
                break;
            }
            case 25: {
                this.setColor(this.reader.readColor());
                break;
            }
            case 26: {
                // Shifts the state's path by the size scaled by the transform's X and Y scale
                // factors.
                this.scaleOffset(this.reader.readIntSize().toSize());
                break;
            }
            case 27: {
                this.setRelativePoint(this.reader.readPoint().copy());
                break;
            }
            case 28: {
                this.resetClipRegion();
                break;
            }
            case 29: {
                this.fillRectangle(this.reader.readBounds().toRectangleF2());
                break;
            }
            case 30: {
                this.drawRectangle(this.reader.readBounds().toRectangleF2());
                break;
            }
            case 31: {
                // scaleSize reads four more ints from this record and applies them to the player's
                // clip bounds size, and the result becomes the new viewport extent.
                this.extendBounds(this.scaleSize(this.getClipBounds().getSize().toSize()).toSize());
                break;
            }
            case 32: {
                // Same scaling as type 31, but it starts from the state's clip bounds and stores
                // the result through setBounds.
                this.setBounds(this.scaleSize(this.getState().getClipBounds().getSize().toSize()).toSize());
                break;
            }
            case 33: {
                // State is pushed before the depth rises; type 34 lowers the depth before popping,
                // so both stay paired.
                this.pushState();
                ++this.saveDepth;
                break;
            }
            case 34: {
                --this.saveDepth;
                this.popState();
                break;
            }
            case 35: {
                this.setPictureRecord();
                break;
            }
            case 36: {
                this.modifyPictureRecord();
                break;
            }
            case 37: {
                this.setPolyFill(this.reader.readInt());
                break;
            }
            case 38: {
                this.readPenRecord();
                break;
            }
            case 39: {
                this.readBrushRecord();
                break;
            }
            case 40: {
                this.selectObjectIndex(this.reader.readInt());
                break;
            }
            case 42: {
                this.drawEllipseRecord();
                break;
            }
            case 43: {
                this.drawFrame(this.reader.readBounds().toRectangleF2());
                break;
            }
            case 44: {
                this.drawRoundRectRecord();
                break;
            }
            case 45: {
                this.drawArcRecord(0);
                break;
            }
            case 46: {
                this.drawChordRecord();
                break;
            }
            case 47: {
                this.drawPieRecord();
                break;
            }
            case 49: {
                this.addRegionRecord();
                break;
            }
            case 54: {
                // Draws from the canvas's position to the point and then makes that point the
                // current point.
                this.drawLineTo(this.reader.readPoint().copy());
                break;
            }
            case 55: {
                this.drawArcRecord(2);
                break;
            }
            case 56: {
                this.drawPathRecord(0);
                break;
            }
            case 59: {
                this.beginPath();
                break;
            }
            case 60: {
                this.endPath();
                break;
            }
            case 61: {
                this.closeFigure();
                break;
            }
            case 62: {
                this.fillPath();
                break;
            }
            case 63: {
                this.strokeAndFillPath();
                break;
            }
            case 64: {
                this.strokePath();
                break;
            }
            case 67: {
                this.selectClipPathRecord();
                break;
            }
            case 71: {
                this.fillRegionRecord();
                break;
            }
            case 72: {
                this.frameRegionRecord();
                break;
            }
            case 73: {
                this.invertRegionRecord();
                break;
            }
            case 74: {
                this.paintRegionRecord();
                break;
            }
            case 75: {
                this.selectClipRegionRecord();
                break;
            }
            case 76: {
                this.readBlockRecord();
                break;
            }
            case 77: {
                this.readStretchRecord(true);
                break;
            }
            case 81: {
                this.readScaledRecord();
                break;
            }
            case 82: {
                this.readFontRecord();
                break;
            }
            case 83: {
                this.readTextEx();
                break;
            }
            case 84: {
                this.readTextRecord();
                break;
            }
            case 85: {
                this.drawBezierRecord(1);
                break;
            }
            case 86: {
                this.drawPolygonRecord(1);
                break;
            }
            case 87: {
                this.drawPolylineRecord(1);
                break;
            }
            case 88: {
                this.drawBezierRecord(3);
                break;
            }
            case 89: {
                this.drawPolylineRecord(3);
                break;
            }
            case 90: {
                this.drawPolyPolylineRecord(1);
                break;
            }
            case 91: {
                this.drawPolyPolygonRecord(1);
                break;
            }
            case 92: {
                this.drawPathRecord(1);
                break;
            }
            case 93: {
                this.readMonoBrushRecord();
                break;
            }
            case 94: {
                this.readPatternBrushRecord();
                break;
            }
            case 95: {
                this.readExtPenRecord();
                break;
            }
            case 96: {
                this.readMultiText();
                break;
            }
            case 97: {
                this.readMultiTextEx();
                break;
            }
            case 98: {
                this.setMiterLimitRecord();
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * The leading bounds and several ints are read only to advance the reader; the named fields
     * are then combined into source and destination rectangles.
     */
    private void readScaledRecord() {
        this.reader.readBounds();
        int destX = this.reader.readInt();
        int destY = this.reader.readInt();
        int srcX = this.reader.readInt();
        int srcY = this.reader.readInt();
        int srcWidth = this.reader.readInt();
        int srcHeight = this.reader.readInt();
        this.reader.readInt();
        int bpp = this.reader.readInt();
        this.reader.readInt();
        int stride = this.reader.readInt();
        this.reader.readInt();
        this.reader.readInt();
        int destWidth = this.reader.readInt();
        int destHeight = this.reader.readInt();
        Bounds destRect = new Bounds(destX, destY, destWidth, destHeight);
        // A zero stride means no pixel data is decoded; an empty bitmap is drawn over the
        // destination, and any record bytes left are skipped by playRecords.
        if (stride == 0) {
            this.canvas.drawBitmapEmpty(destRect.toRectangleF2());
            return;
        }
        // Decoding consumes the pixel bytes from the reader using the bit depth and stride read
        // above.
        byte[] argb = PatternDecoder.decode(this.reader, bpp, stride);
        Bounds srcRect = new Bounds(srcX, srcY, srcWidth, srcHeight);
        this.canvas.drawBitmap(srcRect.toRectangleF2(), destRect.toRectangleF2(), argb);
    }

    /**
     * hasSourceSize is true for type 77 and false for type 76, in which case the destination width
     * and height also serve as the source size.
     */
    private void readStretchRecord(boolean hasSourceSize) {
        this.reader.readBounds();
        int cursorX = this.reader.readInt();
        int cursorY = this.reader.readInt();
        int width = this.reader.readInt();
        int height = this.reader.readInt();
        int rop = this.reader.readInt();
        int srcX = this.reader.readInt();
        int srcY = this.reader.readInt();
        Picture bgImage = this.reader.readImage();
        Color bgColor = this.reader.readColor();
        this.reader.readInt();
        this.reader.readInt();
        int stride = this.reader.readInt();
        this.reader.readInt();
        int usageType = this.reader.readInt();
        Bounds rect = new Bounds(cursorX, cursorY, width, height);
        // With usageType 0 no bitmap follows; only the raster-op value matters: one value sets
        // emfPlusFound, which play reports to the callback, two others draw an empty bitmap, and
        // any other value draws nothing.
        if (usageType == 0) {
            switch (rop) {
                case 5898313: {
                    emfPlusFound = true;
                    break;
                }
                case 13369376:
                case 15728673: {
                    this.canvas.drawBitmapEmpty(rect.toRectangleF2());
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }
        // The source size is read only past the usageType check, so records with usageType 0 never
        // consume these fields.
        int srcWidth = hasSourceSize ? this.reader.readInt() : width;
        int srcHeight = hasSourceSize ? this.reader.readInt() : height;
        byte[] bits = PatternDecoder.decode(this.reader, stride, usageType);
        Bounds srcRect = new Bounds(srcX, srcY, srcWidth, srcHeight);
        this.canvas.drawDib(srcRect.toRectangleF2(), rect.toRectangleF2(), bgImage, bgColor, rop, bits);
    }

    private void readBlockRecord() {
        this.readStretchRecord(false);
    }

    private void readLayoutRecord() {
        int layoutMode = this.reader.readInt();
        this.getState().setLayout(layoutMode);
    }

    /**
     * Combines the read picture into the state according to mode and refreshes the canvas so the
     * change shows in later output.
     */
    private void modifyPictureRecord() {
        Picture picture = this.reader.readImage();
        int mode = this.reader.readInt();
        this.getState().combinePicture(picture, mode);
        this.canvas.refresh();
    }

    /**
     * Replaces the state's picture outright, unlike modifyPictureRecord which combines it, then
     * refreshes the canvas.
     */
    private void setPictureRecord() {
        Picture bgImage = this.reader.readImage();
        this.getState().setPicture(bgImage);
        this.canvas.refresh();
    }

    private void beginPath() {
        this.canvas.beginPath();
    }

    private void endPath() {
        this.canvas.endPath();
    }

    private void closeFigure() {
        this.canvas.closeFigure();
    }

    private void fillPath() {
        this.canvas.fillPath();
    }

    private void strokePath() {
        this.canvas.strokePath();
    }

    private void strokeAndFillPath() {
        this.canvas.strokeAndFillPath();
    }

    private void setMiterLimitRecord() {
        this.getState().setMiterLimit(this.reader.readInt());
    }

    /**
     * The bounds and one int are skipped; offBits picks a brush from the state, and the region
     * data after it is read into a DrawItem and painted with that brush in the fill position and
     * no frame brush.
     */
    private void fillRegionRecord() {
        this.reader.readBounds();
        this.reader.readInt();
        int offBits = this.reader.readInt();
        DrawItem drawItem = this.createDrawItem();
        this.canvas.paintRegion(drawItem, null, this.getState().getBrush(offBits));
    }

    /**
     * Builds a frame brush from the state brush chosen by offBits plus the bpp value, and paints
     * the region with it in the frame position and no fill brush.
     */
    private void frameRegionRecord() {
        this.reader.readBounds();
        this.reader.readInt();
        int offBits = this.reader.readInt();
        int bpp = this.reader.readInt();
        this.reader.readInt();
        Brush brush = new Brush(this.getState().getBrush(offBits), bpp);
        DrawItem drawItem = this.createDrawItem();
        this.canvas.paintRegion(drawItem, brush, null);
    }

    /**
     * Paints the region with a new black brush in the frame position and no fill brush.
     */
    private void invertRegionRecord() {
        this.reader.readBounds();
        this.reader.readInt();
        DrawItem drawItem = this.createDrawItem();
        this.canvas.paintRegion(drawItem, new Brush(Color.BLACK), null);
    }

    /**
     * Fills the region with the state's current brush rather than one chosen by index.
     */
    private void paintRegionRecord() {
        this.reader.readBounds();
        this.reader.readInt();
        DrawItem drawItem = this.createDrawItem();
        this.canvas.paintRegion(drawItem, null, this.getState().getCurrentBrush());
    }

    /**
     * Reads the region data that follows the already-consumed fixed fields, so callers must read
     * those fields first.
     */
    private DrawItem createDrawItem() {
        DrawItem drawItem = new DrawItem();
        drawItem.read(this.reader);
        return drawItem;
    }

    /**
     * The canvas clip is reset on every call. For modes 1 to 4 the region read here is
     * intersected, unioned, xored or excluded with the state's path and then disposed in the
     * finally block, even if combining throws. Mode 5 with regionSize 0 clears the state clip;
     * otherwise the region read is kept by the state as its clip and is not disposed.
     */
    private void selectClipRegionRecord() {
        this.canvas.resetClip();
        int regionSize = this.reader.readInt();
        int mode = this.reader.readInt();
        if (mode != 5) {
            RegionShape region = RegionShapeFactory.read(this.reader);
            try {
                switch (mode) {
                    case 1: {
                        this.getState().getPath().intersect(region);
                        break;
                    }
                    case 2: {
                        this.getState().getPath().union(region);
                        break;
                    }
                    case 3: {
                        this.getState().getPath().xor(region);
                        break;
                    }
                    case 4: {
                        this.getState().getPath().exclude(region);
                        break;
                    }
                    case 5: {
                        this.getState().setClipRegion(region);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } finally {
                if (region != null) {
                    region.dispose();
                }
            }
        } else if (regionSize == 0) {
            this.getState().setClipRegion((RegionShape) null);
        } else {
            this.getState().setClipRegion(RegionShapeFactory.read(this.reader));
        }
    }

    /**
     * Only the mode is read; the canvas applies it to the path it is currently building.
     */
    private void selectClipPathRecord() {
        int mode = this.reader.readInt();
        this.canvas.selectClipPath(mode);
    }

    private void resetClipRegion() {
        this.getState().setClipRegion((RegionShape) null);
    }

    /**
     * The canvas receives the value read back from the state, not the raw record value, so both
     * always agree.
     */
    private void setFillModeRecord() {
        this.getState().setFillMode(this.reader.readInt());
        this.canvas.setFillMode(this.getState().getFillMode());
    }

    private void setDrawModeRecord() {
        // The unsigned 32-bit value is masked and cast, keeping its low 32 bits as an int.
        this.getState().setDrawMode((int) (this.reader.readUInt32() & 0xFFFFFFFFL));
    }

    /**
     * Consumes four ints from the current record: horizontal divisor, horizontal multiplier,
     * vertical divisor, vertical multiplier. Width is multiplied by the third pair's ratio and
     * height by the first's, using int arithmetic that multiplies before dividing and truncates.
     * Example: size 100x50 with values 2, 3, 4, 5 gives 100*5/4 = 125 and 50*3/2 = 75. A zero
     * divisor throws before any division.
     */
    private IntSize scaleSize(IntSize size) {
        int horzMn = this.reader.readInt();
        int horzRes = this.reader.readInt();
        int vertMn = this.reader.readInt();
        int vertRes = this.reader.readInt();
        if (horzMn == 0 || vertMn == 0) {
            throw new ArgumentNullException2("Invalid scale values.");
        }
        return new IntSize(size.getWidth() * vertRes / vertMn, size.getHeight() * horzRes / horzMn);
    }

    private void readTextEx() {
        this.readTextRecord();
    }

    /**
     * Reads the start point and character count; a zero count returns at once, leaving the rest of
     * the text fields unread. Otherwise a bounds and two ints are read and discarded around the
     * options word. Option bit 0x10 means the text is a list of character codes mapped through the
     * current font's character map; otherwise it is read as a plain string of that length.
     */
    private void readTextRecordBody() {
        PointF2 startPoint = this.reader.readPoint().copy();
        int stringLength = this.reader.readInt();
        if (stringLength == 0) {
            return;
        }
        this.reader.readInt();
        int options = this.reader.readInt();
        this.reader.readBounds().toRectangleF2();
        this.reader.readInt();
        String str = (options & 0x10) != 0 ? this.decodeText(this.reader.readCharCodes(stringLength)) : this.reader.readString(stringLength);
        this.canvas.drawString(startPoint.copy(), str);
    }

    /**
     * Returns an empty string when the state has no font, the font no face, or the face no
     * character map; otherwise each code is mapped to a glyph and its characters appended in
     * order.
     */
    private String decodeText(int[] charCodes) {
        if (this.getState().getFontState() == null || this.getState().getFontState().getFontFace() == null || this.getState().getFontState().getFontFace().getCharMap() == null) {
            return StringFormatter.EMPTY;
        }
        FontCharMap charMap = this.getState().getFontState().getFontFace().getCharMap();
        StringBuilder2 sb = new StringBuilder2(charCodes.length);
        for (int charCode : charCodes) {
            sb.append(charMap.getGlyph(charCode).toChars());
        }
        return sb.toString();
    }

    /**
     * Skips a bounds, an int and two 16-bit words that precede the text body in a single-text
     * record.
     */
    private void readTextRecord() {
        this.reader.readBounds().toRectangleF2();
        this.reader.readInt();
        this.reader.skipWord();
        this.reader.skipWord();
        this.readTextRecordBody();
    }

    private void readMultiTextEx() {
        this.readMultiText();
    }

    /**
     * Reads the same prefix as readTextRecord, then a count of text bodies parsed one after
     * another; a count of zero or less draws nothing.
     */
    private void readMultiText() {
        this.reader.readBounds();
        this.reader.readInt();
        this.reader.skipWord();
        this.reader.skipWord();
        int textCount = this.reader.readInt();
        for (int i = 0; i < textCount; ++i) {
            this.readTextRecordBody();
        }
    }

    /**
     * Reads the rectangle and then the corner size, in that order, and passes both to the canvas.
     */
    private void drawRoundRectRecord() {
        Bounds bounds = this.reader.readBounds().toRectangleF2();
        IntSize radius = this.reader.readIntSize().toSize();
        this.canvas.drawRoundRect(bounds.toRectangleF2(), radius.toSize());
    }

    private void setPixelRecord() {
        PointF2 position = this.reader.readPoint().copy();
        Color color = this.reader.readColor();
        this.canvas.setPixel(position.copy(), color);
    }

    /**
     * Builds a new array one longer than the input with the current point first; e.g. current
     * (5,5) and points [(1,1),(2,2)] give [(5,5),(1,1),(2,2)].
     */
    private PointF2[] prependPoint(PointF2[] points) {
        PointF2[] p = ArrayUtils.create(PointF2.class, points.length + 1);
        this.getCurrentPoint().copyTo(p[0]);
        System.arraycopy(points, 0, p, 1, points.length);
        return p;
    }

    /**
     * An empty point list returns without drawing or moving. With bit 1 set the figure starts at
     * the current point and the current point then becomes the last point drawn.
     */
    private void drawPolylineRecord(int option) {
        PointF2[] points;
        this.reader.readBounds();
        if (EmfPlayer.isBit0(option)) {
            points = this.reader.readPointsInt32();
        } else {
            points = this.reader.readPointsInt16();
        }
        if (points.length < 1) {
            return;
        }
        if (EmfPlayer.isBit1(option)) {
            PointF2[] p = this.prependPoint(points);
            this.canvas.drawPolyline(p);
            this.setPositionFrom(p[p.length - 1].copy());
        } else {
            this.canvas.drawPolyline(points);
        }
    }

    /**
     * Same flow as drawPolylineRecord but draws Bezier curves; with bit 1 the current point
     * supplies the first control point.
     */
    private void drawBezierRecord(int option) {
        PointF2[] points;
        this.reader.readBounds();
        if (EmfPlayer.isBit0(option)) {
            points = this.reader.readPointsInt32();
        } else {
            points = this.reader.readPointsInt16();
        }
        if (points.length < 1) {
            return;
        }
        if (EmfPlayer.isBit1(option)) {
            PointF2[] p = this.prependPoint(points);
            this.canvas.drawBezier(p);
            this.setPositionFrom(p[p.length - 1].copy());
        } else {
            this.canvas.drawBezier(points);
        }
    }

    /**
     * Reads groups of points, one polyline per group, and neither uses nor moves the current
     * point.
     */
    private void drawPolyPolylineRecord(int option) {
        this.reader.readBounds();
        PointF2[][] points = EmfPlayer.isBit0(option) ? this.reader.readPointsInt32Groups() : this.reader.readPointsInt16Groups();
        this.canvas.drawPolyPolyline(points);
    }

    /**
     * The polygon does not touch the current point, and no empty check is made before drawing.
     */
    private void drawPolygonRecord(int option) {
        this.reader.readBounds();
        PointF2[] points = EmfPlayer.isBit0(option) ? this.reader.readPointsInt32() : this.reader.readPointsInt16();
        this.canvas.drawPolygon(points);
    }

    /**
     * Only the coordinate width depends on the option; the groups are passed to the canvas
     * unchanged.
     */
    private void drawPolyPolygonRecord(int option) {
        this.reader.readBounds();
        if (EmfPlayer.isBit0(option)) {
            this.canvas.drawPolyPolygon(this.reader.readPointsInt32Groups());
        } else {
            this.canvas.drawPolyPolygon(this.reader.readPointsInt16Groups());
        }
    }

    // Flag bits: 6 moves, 2 draws a line, 4 starts a curve, 1 closes the figure.
    private void drawPathRecord(int option) {
        // The loop uses the smallest of the point count, points read and flags read. Each pass
        // handles at most a move, then a line, then a three-point curve. A curve that would run
        // past count ends the loop, and a pass that advances nothing breaks out instead of
        // spinning. Example: flags [6, 2, 4, 4, 5] over five points moves to point 0, draws a line
        // to point 1, then draws a curve from point 1 through points 2, 3 and 4; the 1 bit in the
        // last flag closes the figure.
        this.reader.readBounds();
        int numPoints = this.reader.readInt();
        PointF2[] points = EmfPlayer.isBit0(option) ? this.reader.readPointsCount(numPoints) : this.reader.readPointsCountAlt(numPoints);
        int[] flags = this.reader.readFlags(numPoints);
        int count = Math.min(numPoints, Math.min(points.length, flags.length));
        int i = 0;
        while (i < count) {
            int start = i;
            if ((flags[i] & 6) == 6) {
                this.setPositionFrom(points[i].copy());
                ++i;
                if (i >= count) break;
            }
            if ((flags[i] & 2) == 2) {
                this.canvas.lineTo(points[i].copy());
                this.setPositionFrom(points[i].copy());
                if ((flags[i] & 1) == 1) {
                    this.canvas.closeFigure();
                }
                ++i;
                if (i >= count) break;
            }
            if ((flags[i] & 6) == 4) {
                if (i + 2 >= count) break;
                // The curve's first control point is the current point, which the move or line
                // step above has just updated.
                PointF2[] n = ArrayUtils.create(PointF2.class, 4);
                this.getCurrentPoint().copyTo(n[0]);
                points[i].copyTo(n[1]);
                points[++i].copyTo(n[2]);
                points[++i].copyTo(n[3]);
                this.canvas.drawBezier(n);
                this.setPositionFrom(points[i].copy());
                if ((flags[i] & 1) == 1) {
                    this.canvas.closeFigure();
                }
                ++i;
            }
            if (i == start) break;
        }
    }

    /**
     * Type 45 passes option 0 and leaves the current point; type 55 passes 2, which also moves the
     * current point to the arc's end point.
     */
    private void drawArcRecord(int option) {
        Bounds rect = this.reader.readBounds().toRectangleF2();
        PointF2 startPoint = this.reader.readPoint().copy();
        PointF2 endPoint = this.reader.readPoint().copy();
        this.canvas.drawArc(rect.toRectangleF2(), startPoint.copy(), endPoint.copy());
        if ((option & 2) == 2) {
            this.setPositionFrom(endPoint.copy());
        }
    }

    /**
     * Negative width or height are made positive while X and Y stay as read; e.g. (10, 10, -20, 5)
     * becomes (10, 10, 20, 5).
     */
    private void drawEllipseRecord() {
        Bounds bounds = this.reader.readBounds().toRectangleF2();
        Bounds r = new Bounds(bounds.getX(), bounds.getY(), Math.abs(bounds.getWidth()), Math.abs(bounds.getHeight()));
        this.canvas.drawEllipse(r.toRectangleF2());
    }

    /**
     * Reads the bounding rectangle, then the two points that end the arc, and passes them to the
     * canvas in that order.
     */
    private void drawChordRecord() {
        Bounds rect = this.reader.readBounds().toRectangleF2();
        PointF2 arcStart = this.reader.readPoint().copy();
        PointF2 arcEnd = this.reader.readPoint().copy();
        this.canvas.drawChord(rect.toRectangleF2(), arcStart.copy(), arcEnd.copy());
    }

    /**
     * Same record layout as the chord record, drawn as a pie by the canvas.
     */
    private void drawPieRecord() {
        Bounds rect = this.reader.readBounds().toRectangleF2();
        PointF2 arcStart = this.reader.readPoint().copy();
        PointF2 arcEnd = this.reader.readPoint().copy();
        this.canvas.drawPie(rect.toRectangleF2(), arcStart.copy(), arcEnd.copy());
    }

    /**
     * Object records only add an entry to the table; nothing is drawn until selectObjectIndex
     * selects it.
     */
    private void readBrushRecord() {
        BrushObject record = new BrushObject();
        record.read(this.reader);
        this.addObject(record);
    }

    /**
     * Type 94 and type 93, through readMonoBrushRecord, both parse their data as a pattern brush.
     */
    private void readPatternBrushRecord() {
        BrushObject record = new BrushObject();
        record.readPattern(this.reader);
        this.addObject(record);
    }

    private void readMonoBrushRecord() {
        this.readPatternBrushRecord();
    }

    private void readFontRecord() {
        FontObject record = new FontObject();
        record.read(this.reader);
        this.addObject(record);
    }

    private void readPenRecord() {
        PenObject record = new PenObject();
        record.read(this.reader);
        this.addObject(record);
    }

    /**
     * Uses the extended pen layout; both pen variants end up as the same PenObject kind in the
     * table.
     */
    private void readExtPenRecord() {
        PenObject record = new PenObject();
        record.readExtended(this.reader);
        this.addObject(record);
    }

    /**
     * Adds the region to the object table; the clip and paint-region records read their own region
     * data and do not use this entry.
     */
    private void addRegionRecord() {
        RegionObject record = new RegionObject();
        record.read(this.reader);
        this.addObject(record);
    }

    /**
     * Tests the value 1 bit; in draw options it selects 32-bit coordinates.
     */
    private static boolean isBit0(int value) {
        return (value & 1) == 1;
    }

    /**
     * Tests the value 2 bit; in draw options it makes the figure start from and update the current
     * point.
     */
    private static boolean isBit1(int value) {
        return (value & 2) == 2;
    }
}
