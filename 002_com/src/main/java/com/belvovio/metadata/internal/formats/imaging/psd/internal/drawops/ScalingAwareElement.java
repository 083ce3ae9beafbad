/*
 * Plays back a record-based drawing stream. Each record's opcode and byte length are read, then
 * the record goes to a handler that decodes its operands through one shared OperandReader. The
 * handler turns them into calls on the inherited renderer, changes to the drawing state, or stored
 * object records. Line, bezier and arc handlers share a current point, which they read with
 * getCurrentPoint and move with copyPointTo when their flags ask for it. processRecords must run
 * before any handler, because it creates the reader they all use. After each handler it also
 * resets the stream to the record's declared end.
 */
package com.belvovio.metadata.internal.formats.imaging.psd.internal.drawops;

import com.belvovio.metadata.internal.formats.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.bitmaps.BitmapReader;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.brushes.Brush;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.brushes.Brush2;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.brushes.Pen;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.fonts.CharacterMap;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.readers.ColorInfoReader;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ColorInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;
import com.belvovio.metadata.internal.formats.imaging.psd.system.io.Stream2;

class ScalingAwareElement extends MetafileHandler {
    /**
     * Goes up by one on each save opcode and down by one on each restore opcode, in step with the
     * saveState and restoreState calls they make.
     */
    private int saveDepth;
    /**
     * Created by processRecords over the metafile stream. Every handler reads its operands from
     * it, so the order of reads in a handler must match the record layout exactly.
     */
    private OperandReader reader;
    
    @Override
    protected void processRecords() {
        Stream2 stream = this.getMetafile().getStream();
        // Playback starts at the data offset rather than at zero, so everything before it is never
        // read as records.
        stream.setPosition(this.getMetafile().getDataOffset());
        this.reader = new OperandReader(stream);
        // each record starts with its type and its total size
        while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8L <= stream.getLength()) {
            // Taken before the header is read, so opLength counts the 8 header bytes too. With
            // startPos 40 and opLength 20, the next record starts at 60 and this one has 12
            // operand bytes.
            final int startPos = (int)stream.getPosition();
            final int operation = this.reader.readInt();
            final int opLength = this.reader.readInt();
            // A zero or negative size ends playback. Otherwise endPos would not move past startPos
            // and the loop could repeat the same record forever.
            if (opLength <= 0) {
                break;
            }
            // A false result from the dispatcher, used for the end opcodes, stops playback at once
            // without the resync below.
            if (!this.dispatchOpcode(operation)) {
                break;
            }
            final int endPos = startPos + opLength;
            // Moves the stream to the declared end whether the handler read too few or too many
            // bytes. A handler that skips trailing fields or an unknown opcode therefore cannot
            // throw the next record out of line.
            if (stream.getPosition() != endPos) {
                stream.setPosition(endPos);
            }
        }
    }
    
    /**
     * Maps each opcode to a handler and returns false only for opcodes 0 and 14. Paired opcodes
     * share a handler and differ in a flags argument: bit 1 selects compact point data and bit 2
     * joins the figure to the current point. For example, 2, 85, 5 and 88 call emitPathPoints with
     * 0, 1, 2 and 3. Handlers that take an operand get it here from the reader before the call.
     */
    private boolean dispatchOpcode(final int opcode) {
        switch (opcode) {
            case 0: {
                return false;
            }
            case 2: {
                this.emitPathPoints(0);
                break;
            }
            case 3: {
                this.emitPathPlain(0);
                break;
            }
            case 4: {
                this.setPointsFromFlags(0);
                break;
            }
            case 5: {
                this.emitPathPoints(2);
                break;
            }
            case 6: {
                this.setPointsFromFlags(2);
                break;
            }
            case 7: {
                this.emitPathPointsClosed(0);
                break;
            }
            case 8: {
                this.emitPathsByFlag(0);
                break;
            }
            case 9: {
                this.setExtent(this.reader.readSize());
                break;
            }
            case 10: {
                this.setPosition(this.reader.readPoint());
                break;
            }
            case 11: {
                this.setSizeAndUpdate(this.reader.readSize());
                break;
            }
            case 12: {
                this.updateOrigin(this.reader.readPoint());
                break;
            }
            case 14: {
                return false;
            }
            case 15: {
                this.emitFillRule();
                break;
            }
            case 17: {
                this.setMode(this.reader.readInt());
                break;
            }
            case 18: {
                this.setBrushIndex(this.reader.readInt());
                break;
            }
            case 19: {
                this.applyPaintOp();
                break;
            }
            case 20: {
                this.setFlatness();
                break;
            }
            case 21: {
                this.setStrokeCount();
                break;
            }
            case 22: {
                this.setFontIndex(this.reader.readInt());
                break;
            }
            case 24: {
                this.setTextColor(this.reader.readBrush());
                break;
            }
            case 25: {
                this.setColor(this.reader.readBrush());
                break;
            }
            case 26: {
                this.moveTo(this.reader.readSize());
                break;
            }
            case 27: {
                this.setPointRelative(this.reader.readPoint());
                break;
            }
            case 28: {
                this.resetPathState();
                break;
            }
            case 29: {
                this.drawRectangle(this.reader.readRectangle());
                break;
            }
            case 30: {
                this.fillRectangle(this.reader.readRectangle());
                break;
            }
            case 31: {
                // scaleSize reads four more ints from this record, so the viewport size is scaled
                // by the record's ratios before updateExtent gets it.
                this.updateExtent(this.scaleSize(this.getViewport().getSize()));
                break;
            }
            case 32: {
                // Same ratio scaling as opcode 31, but applied to the current window size and
                // passed to setExtent.
                this.setExtent(this.scaleSize(this.getState().getWindow().getSize()));
                break;
            }
            case 33: {
                // The state is saved before the depth goes up, and opcode 34 lowers the depth
                // before it restores, so the counter matches the number of saved states.
                this.saveState();
                ++this.saveDepth;
                break;
            }
            case 34: {
                --this.saveDepth;
                this.restoreState();
                break;
            }
            case 35: {
                this.clearPathState();
                break;
            }
            case 36: {
                this.assignPathState();
                break;
            }
            case 37: {
                this.setPenIndex(this.reader.readInt());
                break;
            }
            case 38: {
                this.readLayerRecordA();
                break;
            }
            case 39: {
                this.readKeyRecordA();
                break;
            }
            case 40: {
                this.addFlag(this.reader.readInt());
                break;
            }
            case 42: {
                this.emitTransformedPath();
                break;
            }
            case 43: {
                this.applyRectangle(this.reader.readRectangle());
                break;
            }
            case 44: {
                this.emitPathSegment();
                break;
            }
            case 45: {
                this.emitBezierSegment(0);
                break;
            }
            case 46: {
                this.emitCurve();
                break;
            }
            case 47: {
                this.emitCurveClosed();
                break;
            }
            case 49: {
                this.readLayerRecordC();
                break;
            }
            case 54: {
                this.setPointAndUpdate(this.reader.readPoint());
                break;
            }
            case 55: {
                this.emitBezierSegment(2);
                break;
            }
            case 56: {
                this.emitBezierPath(0);
                break;
            }
            case 59: {
                this.emitOpA();
                break;
            }
            case 60: {
                this.emitOpB();
                break;
            }
            case 61: {
                this.emitOpC();
                break;
            }
            case 62: {
                this.emitOpD();
                break;
            }
            case 63: {
                this.emitOpF();
                break;
            }
            case 64: {
                this.emitOpE();
                break;
            }
            case 67: {
                this.emitClipState();
                break;
            }
            case 71: {
                this.emitLayerBlend();
                break;
            }
            case 72: {
                this.emitLayerShape();
                break;
            }
            case 73: {
                this.emitLayerEmpty();
                break;
            }
            case 74: {
                this.emitLayerFromNull();
                break;
            }
            case 75: {
                this.applyColorSwitch();
                break;
            }
            case 76: {
                this.addDefaults();
                break;
            }
            case 77: {
                this.addSaveRecord(true);
                break;
            }
            case 81: {
                this.addPlaceholders();
                break;
            }
            case 82: {
                this.readMaskRecord();
                break;
            }
            case 83: {
                this.drawTextRun();
                break;
            }
            case 84: {
                this.readSingleTextRun();
                break;
            }
            case 85: {
                this.emitPathPoints(1);
                break;
            }
            case 86: {
                this.emitPathPlain(1);
                break;
            }
            case 87: {
                this.setPointsFromFlags(1);
                break;
            }
            case 88: {
                this.emitPathPoints(3);
                break;
            }
            case 89: {
                this.setPointsFromFlags(3);
                break;
            }
            case 90: {
                this.emitPathPointsClosed(1);
                break;
            }
            case 91: {
                this.emitPathsByFlag(1);
                break;
            }
            case 92: {
                this.emitBezierPath(1);
                break;
            }
            case 93: {
                this.readKeyRecordAlias();
                break;
            }
            case 94: {
                this.readKeyRecordB();
                break;
            }
            case 95: {
                this.readLayerRecordB();
                break;
            }
            case 96: {
                this.readTextRuns();
                break;
            }
            case 97: {
                this.readTextRunsAlias();
                break;
            }
            case 98: {
                this.setOpacityFromReader();
                break;
            }
            // Unknown opcodes still return true, so playback continues and processRecords skips
            // their bytes through the record length.
            default: {
                break;
            }
        }
        return true;
    }
    
    /**
     * Decodes a bitmap transfer record: a skipped bounds rectangle, destination origin, source
     * rectangle, bitmap offset and length, with the destination width and height at the end.
     * Unread ints are consumed only to keep later fields in place. With a zero bitmap length the
     * destination is filled blank and no bitmap is read.
     */
    private void addPlaceholders() {
        this.reader.readRectangle();
        final int destLeft = this.reader.readInt();
        final int destTop = this.reader.readInt();
        final int srcLeft = this.reader.readInt();
        final int srcTop = this.reader.readInt();
        final int srcWidth = this.reader.readInt();
        final int srcHeight = this.reader.readInt();
        this.reader.readInt();
        final int bitsOffset = this.reader.readInt();
        this.reader.readInt();
        final int bitsLength = this.reader.readInt();
        this.reader.readInt();
        this.reader.readInt();
        final int width = this.reader.readInt();
        final int height = this.reader.readInt();
        // Destination size comes from the last two ints, not from the source size. A 10x10 source
        // drawn into a 40x20 destination is therefore scaled by the renderer.
        final RectangleF rectangle = new RectangleF(destLeft, destTop, width, height);
        if (bitsLength == 0) {
            this.renderer.fillBlank(rectangle);
            return;
        }
        final byte[] data = BitmapReader.readBitmap(this.reader, bitsOffset, bitsLength);
        final RectangleF sourceRect = new RectangleF(srcLeft, srcTop, srcWidth, srcHeight);
        this.renderer.drawBitmap(sourceRect, rectangle, data);
    }
    
    /**
     * Decodes a stretched bitmap record. Opcode 77 passes true and carries two extra ints giving
     * the source width and height. Opcode 76 passes false, and the source uses the destination
     * size. The brush properties and brush are read before the size fields and passed to
     * stretchBitmap along with pixelType.
     */
    private void addSaveRecord(final boolean hasSourceSize) {
        this.reader.readRectangle();
        final int destLeft = this.reader.readInt();
        final int destTop = this.reader.readInt();
        final int destWidth = this.reader.readInt();
        final int destHeight = this.reader.readInt();
        final int pixelType = this.reader.readInt();
        final int srcLeft = this.reader.readInt();
        final int srcTop = this.reader.readInt();
        final Brush2 properties = this.reader.readBrushProperties();
        final Brush brushProperties = this.reader.readBrush();
        this.reader.readInt();
        this.reader.readInt();
        final int size = this.reader.readInt();
        this.reader.readInt();
        final int imageLength = this.reader.readInt();
        final RectangleF region2 = new RectangleF(destLeft, destTop, destWidth, destHeight);
        // With no image data, pixelType alone decides the effect: two values fill the destination
        // blank, one sets hasBounds, and any other does nothing. The source size fields are never
        // read on this path.
        if (imageLength == 0) {
            switch (pixelType) {
                case 13369376:
                case 15728673: {
                    this.renderer.fillBlank(region2);
                    break;
                }
                case 5898313: {
                    this.hasBounds = true;
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }
        // For example, a destination of 100x50 without source size gives a source rectangle of
        // srcLeft, srcTop, 100, 50.
        final int width = hasSourceSize ? this.reader.readInt() : destWidth;
        final int height = hasSourceSize ? this.reader.readInt() : destHeight;
        final byte[] imageData = BitmapReader.readBitmap(this.reader, size, imageLength);
        final RectangleF region3 = new RectangleF(srcLeft, srcTop, width, height);
        this.renderer.stretchBitmap(region3, region2, properties, brushProperties, pixelType, imageData);
    }
    
    /**
     * Opcode 76 uses the opcode 77 layout without the source width and height.
     */
    private void addDefaults() {
        this.addSaveRecord(false);
    }
    
    private void setStrokeCount() {
        this.getState().setStrokeCount(this.reader.readInt());
    }
    
    /**
     * Updates the state from brush properties and an id, then calls refreshState so the renderer
     * works from the changed state.
     */
    private void assignPathState() {
        final Brush2 properties = this.reader.readBrushProperties();
        final int borderId = this.reader.readInt();
        this.getState().assign(properties, borderId);
        this.renderer.refreshState();
    }
    
    /**
     * Same pattern as assignPathState, but clears the state using only the brush properties.
     */
    private void clearPathState() {
        final Brush2 properties = this.reader.readBrushProperties();
        this.getState().clear(properties);
        this.renderer.refreshState();
    }
    
    /**
     * Opcodes 59 to 64 carry no operands and go straight to the renderer's path calls. Note that
     * 63 calls emitOpF, which strokes and fills, and 64 calls emitOpE, which only strokes.
     */
    private void emitOpA() {
        this.renderer.beginPath();
    }
    
    private void emitOpB() {
        this.renderer.endPath();
    }
    
    private void emitOpC() {
        this.renderer.closeFigure();
    }
    
    private void emitOpD() {
        this.renderer.fillPath();
    }
    
    private void emitOpE() {
        this.renderer.strokePath();
    }
    
    private void emitOpF() {
        this.renderer.strokeAndFillPath();
    }
    
    private void setOpacityFromReader() {
        this.getState().setOpacity(this.reader.readInt());
    }
    
    /**
     * Skips the bounds and one int, then draws the shape record filled with the indexed stroke
     * from the state and with no pen.
     */
    private void emitLayerBlend() {
        this.reader.readRectangle();
        this.reader.readInt();
        final int strokeCount = this.reader.readInt();
        final DrawRecord record = this.readShapeRecord();
        this.renderer.drawShape(record, null, this.getState().getStroke(strokeCount));
    }
    
    /**
     * Builds a pen from the indexed stroke and a pen mode and draws outline only. The trailing int
     * is read only so the shape record that follows starts in the right place.
     */
    private void emitLayerShape() {
        this.reader.readRectangle();
        this.reader.readInt();
        final int strokeCount = this.reader.readInt();
        final int penMode = this.reader.readInt();
        this.reader.readInt();
        final Pen pen = new Pen(this.getState().getStroke(strokeCount), penMode);
        final DrawRecord record = this.readShapeRecord();
        this.renderer.drawShape(record, pen, null);
    }
    
    /**
     * Draws the shape outline with a pen on the default brush and no fill.
     */
    private void emitLayerEmpty() {
        this.reader.readRectangle();
        this.reader.readInt();
        final DrawRecord record = this.readShapeRecord();
        this.renderer.drawShape(record, new Pen(Brush.DEFAULT), null);
    }
    
    /**
     * Draws the shape filled with the state's default stroke and no pen.
     */
    private void emitLayerFromNull() {
        this.reader.readRectangle();
        this.reader.readInt();
        final DrawRecord record = this.readShapeRecord();
        this.renderer.drawShape(record, null, this.getState().getDefaultStroke());
    }
    
    /**
     * The DrawRecord reads its own operands from the shared reader. It must therefore be called
     * only after the caller has consumed the fixed fields that come before it.
     */
    private DrawRecord readShapeRecord() {
        final DrawRecord record = new DrawRecord();
        record.read(this.reader);
        return record;
    }
    
    /**
     * Pending output is flushed first, so queued drawing uses the color state from before this
     * record. For modes 1 to 4 a ColorInfo is read and applied to the color state. Mode 5 instead
     * sets or clears the state's own ColorInfo, depending on flags.
     */
    private void applyColorSwitch() {
        this.renderer.flushPending();
        final int flags = this.reader.readInt();
        final int mode = this.reader.readInt();
        // For any mode other than 5, a ColorInfo is always read, even when the mode is unknown and
        // nothing uses it. That keeps the reads in step with the record.
        if (mode != 5) {
            final ColorInfo color = ColorInfoReader.read(this.reader);
            try {
                switch (mode) {
                    case 1: {
                        this.getState().getColorState().reset(color);
                        break;
                    }
                    case 2: {
                        this.getState().getColorState().prepend(color);
                        break;
                    }
                    case 3: {
                        this.getState().getColorState().append(color);
                        break;
                    }
                    case 4: {
                        this.getState().getColorState().assign(color);
                        break;
                    }
                    case 5: {
                        this.getState().setColorInfo(color);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            finally {
                // Runs even if the color state call throws, so the ColorInfo read for modes other
                // than 5 is always disposed here.
                color.dispose();
            }
        }
        else if (flags == 0) {
            this.getState().setColorInfo(null);
        }
        else {
            this.getState().setColorInfo(ColorInfoReader.read(this.reader));
        }
    }
    
    /**
     * Only the index is read here. The renderer decides what the stored record at that index does.
     */
    private void emitClipState() {
        final int recordIndex = this.reader.readInt();
        this.renderer.applyClipState(recordIndex);
    }
    
    /**
     * Opcode 28 has the same effect as a mode 5 color switch with zero flags.
     */
    private void resetPathState() {
        this.getState().setColorInfo(null);
    }
    
    /**
     * The mode is stored first and then read back from the state, so the renderer gets whatever
     * value the state keeps.
     */
    private void applyPaintOp() {
        this.getState().setPaintMode(this.reader.readInt());
        this.renderer.applyPaintMode(this.getState().getPaintMode());
    }
    
    private void setFlatness() {
        // The float is truncated toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
        this.getState().setFlatness((int)this.reader.readFloat());
    }
    
    /**
     * Reads a numerator and denominator for each axis from the current record and scales the given
     * size, multiplying before dividing. For example, width 200 with 3 over 4 gives 150. A zero
     * denominator on either axis throws ArgumentException3, and no size is changed.
     */
    private SizeF scaleSize(final SizeF size) {
        final int xNum = this.reader.readInt();
        final int xDenom = this.reader.readInt();
        final int yNum = this.reader.readInt();
        final int yDenom = this.reader.readInt();
        if (xDenom != 0 && yDenom != 0) {
            return new SizeF(size.getWidth() * xNum / xDenom, size.getHeight() * yNum / yDenom);
        }
        throw new ArgumentException3("Invalid scale values.");
    }
    
    /**
     * Opcode 83 uses the same single-run layout as opcode 84.
     */
    private void drawTextRun() {
        this.readSingleTextRun();
    }
    
    /**
     * Reads one text run: position, character count, then flags and fields that are skipped before
     * the text. A zero count returns right after the count, without reading the run's remaining
     * fields or drawing.
     */
    private void readTextRun() {
        final PointF position = this.reader.readPoint();
        final int length = this.reader.readInt();
        if (length == 0) {
            return;
        }
        this.reader.readInt();
        final int textFlags = this.reader.readInt();
        this.reader.readRectangle();
        this.reader.readInt();
        String text;
        // with flag 0x10 the run holds glyph indices instead of characters
        if ((textFlags & 0x10) != 0x0) {
            final int[] charCodes = this.reader.readIntArray(length);
            // Indices become characters through the font's character map. The result is empty when
            // there is no font data.
            text = this.buildNameFromIndices(charCodes);
        }
        else {
            text = this.reader.readString(length);
        }
        this.renderer.drawText(position, text);
    }
    
    /**
     * Returns an empty string when the font context, its font or the font's character map is null.
     * Otherwise it maps every index through getGlyph, one character per index, so indices [3, 5]
     * give a two-character string.
     */
    private String buildNameFromIndices(final int[] indices) {
        if (this.getState().getFontContext() == null || this.getState().getFontContext().getFont() == null || this.getState().getFontContext().getFont().getCharacterMap() == null) {
            return StringFormatter.EMPTY;
        }
        final CharacterMap names = this.getState().getFontContext().getFont().getCharacterMap();
        final CharBuffer2 sb = new CharBuffer2(indices.length);
        final int[] array = indices;
        int i = 0;
        for (int length = array.length; i < length; ++i) {
            final int index = array[i];
            sb.appendChar(names.getGlyph(index).getChar());
        }
        return sb.toString();
    }
    
    /**
     * Skips a bounds rectangle, an int and two reals that head the record, then reads exactly one
     * run.
     */
    private void readSingleTextRun() {
        this.reader.readRectangle();
        this.reader.readInt();
        this.reader.readReal();
        this.reader.readReal();
        this.readTextRun();
    }
    
    private void readTextRunsAlias() {
        this.readTextRuns();
    }
    
    /**
     * Same header as the single-run form, followed by a run count. A zero or negative count draws
     * nothing, and the runs are read back to back.
     */
    private void readTextRuns() {
        this.reader.readRectangle();
        this.reader.readInt();
        this.reader.readReal();
        this.reader.readReal();
        int length = this.reader.readInt();
        while (length-- > 0) {
            this.readTextRun();
        }
    }
    
    /**
     * Passes the bounds and the corner size straight to drawRoundedRectangle.
     */
    private void emitPathSegment() {
        final RectangleF bounds = this.reader.readRectangle();
        final SizeF size = this.reader.readSize();
        this.renderer.drawRoundedRectangle(bounds, size);
    }
    
    /**
     * Opcode 15 reads one point and one brush and sets a single pixel.
     */
    private void emitFillRule() {
        final PointF position = this.reader.readPoint();
        final Brush brush = this.reader.readBrush();
        this.renderer.setPixel(position, brush);
    }
    
    // prepends the current point to the given points
    private PointF[] appendPoint(final PointF[] points) {
        // The new array has one extra slot. Slot 0 receives the current point and the given points
        // follow, so [A, B] becomes [current, A, B].
        final PointF[] newPoints = (PointF[])SystemArray.unwrap(SystemArray.createInstance(TypeUtils.toType(PointF.class), points.length + 1));
        this.getCurrentPoint().copyTo(newPoints[0]);
        SystemArray.copy(points, 0, newPoints, 1, points.length);
        return newPoints;
    }
    
    /**
     * Draws a polyline. Bit 1 selects compact points. With bit 2 the line starts at the current
     * point and the current point then moves to the last drawn point. Without bit 2 the current
     * point is left as it was. An empty list draws nothing.
     */
    private void setPointsFromFlags(final int flags) {
        this.reader.readRectangle();
        final boolean useAlternate = hasFlagOne(flags);
        final PointF[] points = useAlternate ? this.reader.readCompactPoints() : this.reader.readPoints();
        if (points.length < 1) {
            return;
        }
        final boolean appendPrevious = hasFlagTwo(flags);
        if (appendPrevious) {
            final PointF[] full = this.appendPoint(points);
            this.renderer.drawLines(full);
            this.copyPointTo(full[full.length - 1]);
            return;
        }
        this.renderer.drawLines(points);
    }
    
    /**
     * Same flag handling as setPointsFromFlags but draws beziers. With bit 2, three read points
     * plus the current point give four points, one cubic segment, and the current point ends on
     * the third.
     */
    private void emitPathPoints(final int flags) {
        this.reader.readRectangle();
        final boolean useAlternate = hasFlagOne(flags);
        final PointF[] points = useAlternate ? this.reader.readCompactPoints() : this.reader.readPoints();
        if (points.length < 1) {
            return;
        }
        final boolean appendPrevious = hasFlagTwo(flags);
        if (appendPrevious) {
            final PointF[] full = this.appendPoint(points);
            this.renderer.drawBeziers(full);
            this.copyPointTo(full[full.length - 1]);
            return;
        }
        this.renderer.drawBeziers(points);
    }
    
    /**
     * Reads groups of points and draws each as a line group. The current point is not used or
     * changed.
     */
    private void emitPathPointsClosed(final int flags) {
        this.reader.readRectangle();
        final boolean useAlternate = hasFlagOne(flags);
        final PointF[][] pointGroups = useAlternate ? this.reader.readCompactPolyPoints() : this.reader.readPolyPoints();
        this.renderer.drawLineGroups(pointGroups);
    }
    
    /**
     * Draws one polygon from the points. Unlike the polyline forms, it has no empty check and no
     * current point handling.
     */
    private void emitPathPlain(final int flags) {
        this.reader.readRectangle();
        final boolean useAlternate = hasFlagOne(flags);
        final PointF[] points = useAlternate ? this.reader.readCompactPoints() : this.reader.readPoints();
        this.renderer.drawPolygon(points);
    }
    
    /**
     * Bit 1 selects compact groups, and each group is drawn as a polygon. The current point is
     * untouched.
     */
    private void emitPathsByFlag(final int flags) {
        this.reader.readRectangle();
        if (hasFlagOne(flags)) {
            this.renderer.drawPolygonGroups(this.reader.readCompactPolyPoints());
        }
        else {
            this.renderer.drawPolygonGroups(this.reader.readPolyPoints());
        }
    }
    
    /**
     * Decodes a path of points, each with a type byte, and draws it with the current point as the
     * pen position. The count check rejects zero, negative or counts larger than the bytes left
     * before anything is read. The loop handles at most one move, one line and one bezier per
     * pass.
     */
    private void emitBezierPath(final int flags) {
        this.reader.readRectangle();
        final int count = this.reader.readInt();
        final Stream2 stream = this.getMetafile().getStream();
        if (count < 1 || count > stream.getLength() - stream.getPosition()) {
            return;
        }
        final boolean alternate = hasFlagOne(flags);
        final PointF[] points = alternate ? this.reader.readCompactPointArray(count) : this.reader.readPointArray(count);
        final int[] states = this.reader.readPointTypes(count);
        int i = 0;
        // bit 2 draws a line, bit 4 a bezier over this point and the next two, bit 1 ends the figure
        do {
            final int start = i;
            // A type with both bits 2 and 4 set moves the current point without drawing.
            if ((states[i] & 0x6) == 0x6) {
                this.copyPointTo(points[i]);
                ++i;
                if (i >= count) {
                    return;
                }
            }
            if ((states[i] & 0x2) == 0x2) {
                this.renderer.drawLineTo(points[i]);
                this.copyPointTo(points[i]);
                if ((states[i] & 0x1) == 0x1) {
                    this.renderer.closeFigure();
                }
                ++i;
                if (i >= count) {
                    return;
                }
            }
            // A bezier needs this point and the next two. For example, with count 4 and i at 1,
            // points 1, 2 and 3 are used. With i at 2 it returns without drawing.
            if ((states[i] & 0x6) == 0x4) {
                if (i + 2 >= count) {
                    return;
                }
                // The segment starts at the current point, and the two increments leave i on the
                // last control point. Its type therefore decides whether the figure closes.
                final PointF[] segment = { this.getCurrentPoint().copy(), points[i].copy(), points[++i].copy(), points[++i].copy() };
                this.renderer.drawBeziers(segment);
                this.copyPointTo(points[i]);
                if ((states[i] & 0x1) == 0x1) {
                    this.renderer.closeFigure();
                }
                ++i;
            }
            // If no branch matched, such as a type of 0, the point is skipped so the loop always
            // moves forward.
            if (i == start) {
                ++i;
            }
        } while (i < count);
    }
    
    /**
     * Passes the bounds and both points to drawArc. Only opcode 55, flags 2, moves the current
     * point to the second point. Opcode 45 leaves it unchanged.
     */
    private void emitBezierSegment(final int flags) {
        final RectangleF bounds = this.reader.readRectangle();
        final PointF controlMain = this.reader.readPoint();
        final PointF controlAlt = this.reader.readPoint();
        this.renderer.drawArc(bounds, controlMain, controlAlt);
        if ((flags & 0x2) == 0x2) {
            this.copyPointTo(controlAlt);
        }
    }
    
    private void emitTransformedPath() {
        final RectangleF full = this.reader.readRectangle();
        // Negative sizes become positive while the left and top stay the same. For example, width
        // -30 at left 10 becomes width 30 at left 10.
        final RectangleF subRect = new RectangleF(full.getLeft(), full.getTop(), MathUtil.abs(full.getWidth()), MathUtil.abs(full.getHeight()));
        this.renderer.drawFrame(subRect);
    }
    
    /**
     * Passes the bounds and two points to drawCurve, with no change to the current point.
     */
    private void emitCurve() {
        final RectangleF bounds = this.reader.readRectangle();
        final PointF controlPoint1 = this.reader.readPoint();
        final PointF controlPoint2 = this.reader.readPoint();
        this.renderer.drawCurve(bounds, controlPoint1, controlPoint2);
    }
    
    /**
     * Same operands as emitCurve, drawn as a closed shape.
     */
    private void emitCurveClosed() {
        final RectangleF bounds = this.reader.readRectangle();
        final PointF controlPoint1 = this.reader.readPoint();
        final PointF controlPoint2 = this.reader.readPoint();
        this.renderer.drawClosedCurve(bounds, controlPoint1, controlPoint2);
    }
    
    /**
     * Decodes a clip record with its basic layout and stores it with addRecord.
     */
    private void readKeyRecordA() {
        final ClipRecordReader record = new ClipRecordReader();
        record.read(this.reader);
        this.addRecord(record);
    }
    
    /**
     * Uses the extended layout of the clip record. Opcode 93 reaches here through
     * readKeyRecordAlias.
     */
    private void readKeyRecordB() {
        final ClipRecordReader record = new ClipRecordReader();
        record.readExtended(this.reader);
        this.addRecord(record);
    }
    
    private void readKeyRecordAlias() {
        this.readKeyRecordB();
    }
    
    /**
     * Opcode 82 decodes a color record and stores it the same way as the other object records.
     */
    private void readMaskRecord() {
        final ColorRecordReader record = new ColorRecordReader();
        record.read(this.reader);
        this.addRecord(record);
    }
    
    /**
     * Opcode 38 reads a PenRecord in its basic layout, while opcode 95 uses readExtended.
     */
    private void readLayerRecordA() {
        final PenRecord record = new PenRecord();
        record.read(this.reader);
        this.addRecord(record);
    }
    
    private void readLayerRecordB() {
        final PenRecord record = new PenRecord();
        record.readExtended(this.reader);
        this.addRecord(record);
    }
    
    /**
     * Opcode 49 reads an EndRecord and stores it. Playback is not ended here; only opcodes 0 and
     * 14 do that.
     */
    private void readLayerRecordC() {
        final EndRecord record = new EndRecord();
        record.read(this.reader);
        this.addRecord(record);
    }
    
    /**
     * Bit 1 of the handler flags selects the compact point readers.
     */
    private static boolean hasFlagOne(final int flags) {
        return (flags & 0x1) == 0x1;
    }
    
    /**
     * Bit 2 of the handler flags joins the figure to the current point and moves that point to the
     * figure's end.
     */
    private static boolean hasFlagTwo(final int flags) {
        return (flags & 0x2) == 0x2;
    }
}
