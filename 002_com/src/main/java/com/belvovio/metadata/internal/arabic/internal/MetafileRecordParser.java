/*
 * Reads one block of metafile records from the context's reader and turns them into canvas
 * settings, transform changes and layout items. parseRecords first runs readHeader, which checks
 * the block size and signature and fixes recordEnd. It then loops over record headers, handing
 * each to dispatchRecord, which switches on the record type to a handler. Handlers read their
 * payload strictly in record order and take object ids and option bits from the header flags.
 * Drawing handlers build an item through the shape factory and append it to the canvas items, and
 * the DrawingState and PathRecorder are shared by all records of this parser.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class MetafileRecordParser
{
    private SectionEntryWriter context;
    private RecordStream stream;
    /**
     * Absolute stream position where the block declared by readHeader ends, clamped to the stream
     * length; both the loop and fitsInRecord measure against it.
     */
    private int recordEnd;
    /**
     * Cleared at the start of each parseRecords call and set only by record type 16388; it never
     * stops the loop by itself.
     */
    private boolean done;
    /**
     * Handlers that pass Integer.MAX_VALUE to the shape factory reset this first and pass it
     * along; handlers that take an object id from the flags pass null instead.
     */
    private DrawingState drawState;
    private PathRecorder pathRecorder;

    public MetafileRecordParser(SectionEntryWriter context)
    {
        this.context = context;
        this.drawState = new DrawingState(this.context);
        this.pathRecorder = new PathRecorder(this.context);
    }

    public final boolean isDone()
    {
        return this.done;
    }

    /**
     * Returns without touching done when the header check fails. A stop request from the context
     * ends the loop only when stopAtEscape is true; otherwise records run until recordEnd, a short
     * or undersized header, or a record for which dispatchRecord returns false.
     */
    public final void parseRecords(boolean stopAtEscape) throws Exception
    {
        if (!this.readHeader())
        {
            return;
        }

        this.done = false;
        while (this.stream.getPosition() < this.recordEnd && (!this.context.isStopRequested() || !stopAtEscape))
        {
            // A record header needs 8 bytes, so at position 96 of a 100-byte stream the loop ends
            // here.
            if (this.stream.getPosition() + 8 > this.stream.getLength())
            {
                break;
            }

            this.context.getRecordHeader().begin();
            // A declared size below 8 cannot even cover its own header, so the loop stops rather
            // than step through it.
            if (this.context.getRecordHeader().getSize() < 8)
            {
                break;
            }

            if (!this.dispatchRecord())
            {
                break;
            }

            // Reached only after a successful dispatch; every break above leaves the current
            // header without a matching end call.
            this.context.getRecordHeader().end();
        }
    }

    /**
     * Returns false for a size below 4 or a wrong signature, leaving stream and recordEnd
     * unchanged. The size counts the 4-byte signature, so the end is the position after both reads
     * plus size minus 4: with the size field at offset 0 and size 100, position is 8 and recordEnd
     * is 104.
     */
    private boolean readHeader() throws Exception
    {
        int size = this.context.getReader().readInt32();
        if (size < 4)
        {
            return false;
        }

        // "EMF+" signature
        if (726027589 != this.context.getReader().readInt32())
        {
            return false;
        }

        this.stream = this.context.getReader().getStream();
        this.recordEnd = (int) (this.stream.getPosition() + size - 4);
        // Clamp so a declared size larger than the data cannot let the loop run past the stream.
        if (this.recordEnd > this.stream.getLength())
        {
            this.recordEnd = (int) this.stream.getLength();
        }

        return true;
    }

    /**
     * Returns false only for type 16386, which ends parseRecords; every other type returns true so
     * the loop continues, including unknown ones, which are reported to the context. Types listed
     * without a handler read no payload here.
     */
    private boolean dispatchRecord() throws Exception
    {
        switch (this.context.getRecordHeader().getType())
        {
            case 16385:
                this.readHeaderRecord();
                break;
            case 16386:
                return false;
            case 16387:
            case 16389:
            case 16390:
            case 16391:
            case 16413:
            case 16414:
            case 16415:
            case 16416:
            case 16417:
            case 16418:
            case 16419:
            case 16420:
            case 16440:
            case 16441:
            case 16442:
                break;
            case 16388:
                // Marks the parse done, but later records in the block are still dispatched.
                this.done = true;
                break;
            case 16392:
                this.pathRecorder.handleRecord();
                break;
            case 16393:
                this.clear();
                break;
            case 16394:
                this.drawPolygonRecord();
                break;
            case 16395:
                this.drawPolylineRecord();
                break;
            case 16396:
                this.drawPolyRecord();
                break;
            case 16397:
                this.drawChordRecord();
                break;
            case 16398:
                this.drawStretchRecord();
                break;
            case 16399:
                this.drawEllipseRecord();
                break;
            case 16400:
                this.drawBlendRecord();
                break;
            case 16401:
                this.drawRectRecord();
                break;
            case 16402:
                this.drawArcRecord();
                break;
            case 16403:
                this.drawWithBrush();
                break;
            case 16404:
                this.drawLineRecord();
                break;
            case 16405:
                this.drawTextOutRecord();
                break;
            case 16406:
                this.drawMaskedRecord();
                break;
            case 16407:
                this.drawDibRecord();
                break;
            case 16408:
                this.drawBitsRecord();
                break;
            case 16409:
                this.drawImageRecord();
                break;
            case 16410:
                this.drawObjectWithPoints();
                break;
            case 16411:
                this.drawObjectWithArray();
                break;
            case 16412:
                this.drawStringRecord();
                break;
            case 16421:
                this.setRopMode();
                break;
            case 16422:
                this.setTextAlign();
                break;
            case 16423:
                this.drawWithPoints();
                break;
            case 16424:
                this.setBackgroundMode();
                break;
            case 16425:
                this.setMode();
                break;
            case 16426:
                this.applyMatrixTransform();
                break;
            case 16427:
                // No payload; applies a null matrix with 1 as the second argument of apply.
                this.context.getCanvas().getTransform().apply(null, 1);
                break;
            case 16428:
                this.drawMatrixWithOffset();
                break;
            case 16429:
                this.drawCurve();
                break;
            case 16430:
                this.drawLinePoints();
                break;
            case 16431:
                this.drawPixel();
                break;
            case 16432:
                this.setTextCharacterExtra();
                break;
            case 16433:
                this.context.getCanvas().resetClip();
                break;
            case 16434:
                this.drawPointAndIndex();
                break;
            case 16435:
                this.setColorIndexesAlt();
                break;
            case 16436:
                this.setColorIndexes();
                break;
            case 16437:
                this.setFloatPairState();
                break;
            case 16438:
                this.drawMetaRecord();
                break;
            default:
                this.context.reportUnknownRecord(this.context.getRecordHeader().getType());
                break;
        }

        return true;
    }

    /**
     * Reads four int32 fields in order and keeps only the third, stored as the device resolution;
     * the rest are read so the stream stays aligned with the record layout.
     */
    private void readHeaderRecord() throws Exception
    {
        this.context.getReader().readInt32();
        this.context.getReader().readInt32();
        this.context.getDeviceInfo().setResolution(this.context.getReader().readInt32());
        this.context.getDeviceInfo();
        this.context.getReader().readInt32();
    }

    private void setMode() throws Exception
    {
        int value = this.context.getReader().readInt32();
        this.context.getCanvas().setMode(value);
    }

    private void setBackgroundMode() throws Exception
    {
        int value = this.context.getReader().readInt32();
        this.context.getCanvas().setBackgroundMode(value);
    }

    /**
     * The payload order is rop rect, offset rect, then count, while the canvas call takes them as
     * count, offset, rop.
     */
    private void drawWithPoints() throws Exception
    {
        CountResultBuilder rop = this.context.getReader().readRect();
        CountResultBuilder offset = this.context.getReader().readRect();
        int count = this.context.getReader().readInt32();
        this.context.getCanvas().drawWithPoints(count, offset, rop);
    }

    private void setTextAlign() throws Exception
    {
        int value = this.context.getReader().readInt32();
        this.context.getCanvas().setTextAlign(value);
    }

    private void setRopMode() throws Exception
    {
        int value = this.context.getReader().readInt32();
        this.context.getCanvas().setRopMode(value);
    }

    private void setFloatPairState() throws Exception
    {
        // Each int32 is reinterpreted bit for bit as a float, not converted numerically, and the
        // pair is packed into one long in read order.
        long rawValue = InputSource2.packFloats(Float.intBitsToFloat(this.context.getReader().readInt32()), Float.intBitsToFloat(this.context.getReader().readInt32()));
        this.context.getCanvas().setFloatPair(rawValue);
    }

    private void setColorIndexes() throws Exception
    {
        // Both indexes come from the header flags, not the payload: bits 8 to 15 give the fill
        // index and bits 4 to 7 the text index.
        int fillIndex = this.context.getRecordHeader().getFlags().getBits(8, 15);
        int textIndex = this.context.getRecordHeader().getFlags().getBits(4, 7);
        this.context.getCanvas().setColorIndexes(fillIndex, textIndex);
    }

    private void setColorIndexesAlt() throws Exception
    {
        // Same flag bits as setColorIndexes; only the canvas method differs.
        int fillIndex = this.context.getRecordHeader().getFlags().getBits(8, 15);
        int textIndex = this.context.getRecordHeader().getFlags().getBits(4, 7);
        this.context.getCanvas().setColorIndexesAlt(fillIndex, textIndex);
    }

    private void drawPointAndIndex() throws Exception
    {
        // The point is always read as a full rect, whatever the compressed flag says; the index
        // comes from flag bits 4 to 7.
        CountResultBuilder point = this.context.getReader().readRect();
        int index = this.context.getRecordHeader().getFlags().getBits(4, 7);
        this.context.getCanvas().drawPointAndIndex(point, index);
    }

    /**
     * When the image object named by the flags is missing, returns before reading any payload.
     * Otherwise it skips one int32 and reads the mode, a rect and a point sized by the compressed
     * flag, then appends the image item.
     */
    private void drawObjectWithPoints() throws Exception
    {
        ImageObject dc = this.findObject(this.context.getRecordHeader().getFlags().getObjectId());
        if (dc == null) {
            return;
        }

        this.context.getReader().readInt32();
        int mode = this.context.getReader().readMode();
        CountResultBuilder location = this.context.getReader().readRect();
        CountResultBuilder area = readPoint();
        LayoutNode item = this.context.getShapeFactory().createImage(dc, location, mode, area);
        this.context.getCanvas().getItems().add(item);
    }

    /**
     * Same lookup and leading fields as drawObjectWithPoints, but ends with a point count and a
     * point array read under the relative and compressed flags.
     */
    private void drawObjectWithArray() throws Exception
    {
        ImageObject dc = this.findObject(this.context.getRecordHeader().getFlags().getObjectId());
        if (dc == null) {
            return;
        }

        this.context.getReader().readInt32();
        int mode = this.context.getReader().readMode();
        CountResultBuilder location = this.context.getReader().readRect();
        int pointCount = this.context.getReader().readInt32();
        long[] coordinates = this.context.getPointReader().readPoints(pointCount, this.context.getRecordHeader().getFlags().isRelative(), this.context.getRecordHeader().getFlags().isCompressed());
        LayoutNode item = this.context.getShapeFactory().createImageWithPoints(dc, location, mode, coordinates);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawWithBrush() throws Exception
    {
        // The brush id comes from flag bits 8 to 15 rather than getObjectId, and no payload is
        // read.
        int brushObject = this.context.getRecordHeader().getFlags().getBits(8, 15);
        this.drawState.reset();
        ItemCollection collection = this.context.getCanvas().getItems();
        ShapeItem item = this.context.getShapeFactory().createBrushShape(brushObject, this.drawState);
        collection.add(item);
    }

    private ImageObject findObject(int handle)
    {
        return this.context.getObjects().getImage(handle);
    }

    private void drawStringRecord() throws Exception
    {
        // Reads rop, character count and layout rect, then a Unicode string of that many
        // characters; the options value comes from the flags' object id field.
        this.drawState.reset();
        int rop = this.context.getReader().readInt32();
        int size = this.context.getReader().readInt32();
        CountResultBuilder location = this.context.getReader().readRect();
        String text = this.context.getReader().readUnicodeString(size);
        int options = this.context.getRecordHeader().getFlags().getObjectId();
        LayoutNode item = this.context.getShapeFactory().createString(text, location, rop, this.drawState, options);
        this.context.getCanvas().getItems().add(item);
    }

    /**
     * Returns before reading the payload when the flags name no font object. Bit 0 of the format
     * field picks the text form: set means charCount Unicode characters, clear means charCount
     * glyph indices mapped through the font. Then charCount positions follow, plus a clip matrix
     * only when the clip field is positive; otherwise an empty BoxProps is used.
     */
    private void drawMetaRecord() throws Exception
    {
        int objectId = this.context.getRecordHeader().getFlags().getObjectId();
        FontObject metaObject = this.context.getObjects().getFont(objectId);
        if (metaObject == null) {
            return;
        }

        FontInfo font = metaObject.createFont(this.context);
        this.drawState.reset();
        int format = this.context.getReader().readInt32();
        boolean hasClip = this.context.getReader().readInt32() > 0;
        int charCount = this.context.getReader().readInt32();
        String text = (format & 1) != 0 ? this.context.getReader().readUnicodeString(charCount) : readStringFromIndices(font, this.context.getReader().readIndices(charCount));
        long[] advances = this.context.getReader().readPositions(charCount);
        BoxProps clip = hasClip ? this.context.getReader().readMatrix() : new BoxProps();
        LayoutNode item = TextItemFactory.createText(text, font, advances, this.drawState, format, clip);
        this.context.getCanvas().getItems().add(item);
    }

    /**
     * Maps each glyph index through the font face's char map to a character code and appends it;
     * an empty index array yields an empty string.
     */
    private static String readStringFromIndices(FontInfo font, int[] indices)
    {
        StringBuilder builder = new StringBuilder();
        for (int index : indices)
        {
            GeometryUtils.appendChar(builder, TextUtils.toChar(font.getFace().getCharMap().getEntry(index).getCharCode()));
        }

        return builder.toString();
    }

    /**
     * Builds a points shape for the flag object id with no draw state, from a count and that many
     * points read under the relative and compressed flags.
     */
    private void drawImageRecord() throws Exception
    {
        int imageObject = this.context.getRecordHeader().getFlags().getObjectId();
        int length = this.context.getReader().readInt32();
        long[] data = this.context.getPointReader().readPoints(length, this.context.getRecordHeader().getFlags().isRelative(), this.context.getRecordHeader().getFlags().isCompressed());
        ShapeItem item = this.context.getShapeFactory().createPointsShape(data, imageObject, null);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawArcRecord() throws Exception
    {
        int imageObject = this.context.getRecordHeader().getFlags().getObjectId();
        // Height is read before width, and both are raw float bits.
        float height = Float.intBitsToFloat(this.context.getReader().readInt32());
        float width = Float.intBitsToFloat(this.context.getReader().readInt32());
        CountResultBuilder location = this.readPoint();
        ShapeItem item = this.context.getShapeFactory().createArcShape(location, height, width, imageObject, null);
        this.context.getCanvas().getItems().add(item);
    }

    /**
     * The point size follows the current header's compressed flag.
     */
    private CountResultBuilder readPoint() throws Exception
    {
        return this.readPointValue(this.context.getRecordHeader().getFlags().isCompressed());
    }

    private void drawBitsRecord() throws Exception
    {
        int imageObject = this.context.getRecordHeader().getFlags().getObjectId();
        float colorProfile = Float.intBitsToFloat(this.context.getReader().readInt32());
        int offset = this.context.getReader().readInt32();
        int size = this.context.getReader().readInt32();
        int length = this.context.getReader().readInt32();
        // Checked before the points are read: with offset 2 and size 3 the length must be at least
        // 6, so a length of 5 skips the record.
        if (offset + size + 1 > length) {
            return;
        }

        // Read with relative off, whatever the flags say.
        long[] data = this.context.getPointReader().readPoints(length, false, this.context.getRecordHeader().getFlags().isCompressed());
        ShapeItem item = this.context.getShapeFactory().createSegmentShape(data, offset, size, colorProfile, imageObject);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawDibRecord() throws Exception
    {
        // Builds a curve shape for the flag object id with no draw state, from a float, a count
        // and the points.
        int imageObject = this.context.getRecordHeader().getFlags().getObjectId();
        float beginContour = Float.intBitsToFloat(this.context.getReader().readInt32());
        int length = this.context.getReader().readInt32();
        long[] data = this.context.getPointReader().readPoints(length, this.context.getRecordHeader().getFlags().isRelative(), this.context.getRecordHeader().getFlags().isCompressed());
        ShapeItem item = this.context.getShapeFactory().createCurveShape(data, beginContour, imageObject, null);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawMaskedRecord() throws Exception
    {
        // Flag bit 2 becomes 1 or 0 and is stored on the item's options only when the factory
        // returned a LayoutElement; any other item type keeps its defaults.
        int maskBits = this.context.getRecordHeader().getFlags().isBitSet(2) ? 1 : 0;
        this.drawState.reset();
        float colorProfile = Float.intBitsToFloat(this.context.getReader().readInt32());
        int length = this.context.getReader().readInt32();
        long[] data = this.context.getPointReader().readPoints(length, this.context.getRecordHeader().getFlags().isRelative(), this.context.getRecordHeader().getFlags().isCompressed());
        ShapeItem item = this.context.getShapeFactory().createCurveShape(data, colorProfile, Integer.MAX_VALUE, this.drawState);
        LayoutElement layoutElement = GeometryUtils.tryCast(item, LayoutElement.class);
        if (layoutElement != null) {
            layoutElement.getOptions().setFlag(maskBits);
        }

        this.context.getCanvas().getItems().add(item);
    }

    private void drawBlendRecord() throws Exception
    {
        // Same payload layout as drawRectRecord, but with Integer.MAX_VALUE and the reset draw
        // state instead of the flag object id.
        this.drawState.reset();
        float endContour = Float.intBitsToFloat(this.context.getReader().readInt32());
        float height = Float.intBitsToFloat(this.context.getReader().readInt32());
        CountResultBuilder location = this.readPoint();
        ShapeItem item = this.context.getShapeFactory().createSectorShape(location, endContour, height, Integer.MAX_VALUE, this.drawState);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawRectRecord() throws Exception
    {
        // Same payload as drawBlendRecord, but the sector shape is tied to the flag object id and
        // gets no draw state.
        int imageObject = this.context.getRecordHeader().getFlags().getObjectId();
        float cornerRadiusY = Float.intBitsToFloat(this.context.getReader().readInt32());
        float cornerRadiusX = Float.intBitsToFloat(this.context.getReader().readInt32());
        CountResultBuilder location = this.readPoint();
        ShapeItem item = this.context.getShapeFactory().createSectorShape(location, cornerRadiusY, cornerRadiusX, imageObject, null);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawEllipseRecord() throws Exception
    {
        // The ellipse reads only one point; drawStretchRecord builds the same shape with
        // Integer.MAX_VALUE and the draw state instead.
        int imageObject = this.context.getRecordHeader().getFlags().getObjectId();
        CountResultBuilder location = this.readPoint();
        ShapeItem item = this.context.getShapeFactory().createEllipseShape(location, imageObject, null);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawStretchRecord() throws Exception
    {
        this.drawState.reset();
        CountResultBuilder location = this.readPoint();
        ShapeItem item = this.context.getShapeFactory().createEllipseShape(location, Integer.MAX_VALUE, this.drawState);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawTextOutRecord() throws Exception
    {
        // The count from the payload goes with the flag object id into createPathShape, with no
        // draw state.
        int charCount = this.context.getReader().readInt32();
        int imageObject = this.context.getRecordHeader().getFlags().getObjectId();
        ShapeItem item = this.context.getShapeFactory().createPathShape(imageObject, charCount, null);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawLineRecord() throws Exception
    {
        // No payload is read; the flag object id, Integer.MAX_VALUE and the reset draw state go to
        // createPathShape.
        this.drawState.reset();
        int defaultBrush = this.context.getRecordHeader().getFlags().getObjectId();
        ShapeItem item = this.context.getShapeFactory().createPathShape(defaultBrush, Integer.MAX_VALUE, this.drawState);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawChordRecord() throws Exception
    {
        int brush = this.context.getRecordHeader().getFlags().getObjectId();
        int length = this.context.getReader().readInt32();
        long[] points = this.context.getPointReader().readPoints(length, this.context.getRecordHeader().getFlags().isRelative(), this.context.getRecordHeader().getFlags().isCompressed());
        // Flag bit 2 decides whether the lines close, while drawPolyRecord always passes true.
        boolean closed = this.context.getRecordHeader().getFlags().isBitSet(2);
        ShapeItem item = this.context.getShapeFactory().createLinesShape(points, closed, brush, null);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawPolyRecord() throws Exception
    {
        this.drawState.reset();
        int length = this.context.getReader().readInt32();
        long[] points = this.context.getPointReader().readPoints(length, this.context.getRecordHeader().getFlags().isRelative(), this.context.getRecordHeader().getFlags().isCompressed());
        ShapeItem item = this.context.getShapeFactory().createLinesShape(points, true, Integer.MAX_VALUE, this.drawState);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawPolygonRecord() throws Exception
    {
        this.drawState.reset();
        int length = this.context.getReader().readInt32();
        // The count is checked against the bytes left in the block before the array is allocated,
        // so an oversized count returns early instead of allocating.
        if (!this.fitsInRecord(length))
        {
            return;
        }

        CountResultBuilder[] points = this.readPoints(length);
        ShapeItem item = this.context.getShapeFactory().createRectsShape(points, Integer.MAX_VALUE, this.drawState);
        this.context.getCanvas().getItems().add(item);
    }

    private void drawPolylineRecord() throws Exception
    {
        // Same count check and point reading as drawPolygonRecord, but the shape is tied to the
        // flag object id and gets no draw state.
        int imageObject = this.context.getRecordHeader().getFlags().getObjectId();
        int length = this.context.getReader().readInt32();
        if (!this.fitsInRecord(length))
        {
            return;
        }

        CountResultBuilder[] points = this.readPoints(length);
        ShapeItem item = this.context.getShapeFactory().createRectsShape(points, imageObject, null);
        this.context.getCanvas().getItems().add(item);
    }

    private boolean fitsInRecord(int count)
    {
        // Each value takes 8 bytes when compressed (four 16-bit reads in readPointValue) and 16
        // otherwise. The product is computed in long, so a large count cannot wrap, and 10
        // compressed values need 80 bytes before recordEnd. A negative count is always rejected.
        long pointSize = this.context.getRecordHeader().getFlags().isCompressed() ? 8L : 16L;
        return count >= 0 && count * pointSize <= this.recordEnd - this.stream.getPosition();
    }

    private CountResultBuilder[] readPoints(int count) throws Exception
    {
        CountResultBuilder[] result = new CountResultBuilder[count];
        for (int i = 0; i < count; i++)
        {
            result[i] = readPointValue(this.context.getRecordHeader().getFlags().isCompressed());
        }

        return result;
    }

    private CountResultBuilder readPointValue(boolean compressed) throws Exception
    {
        // The short casts keep only the low 16 bits of each read, so every field stays signed
        // 16-bit.
        if (compressed) {
            int left = this.context.getReader().readInt16();
            int top = this.context.getReader().readInt16();
            int width = this.context.getReader().readInt16();
            int height = this.context.getReader().readInt16();
            return new CountResultBuilder((short)left, (short)top, (short)width, (short)height);
        }

        return this.context.getReader().readRect();
    }

    private void clear() throws Exception
    {
        // Reads one color and clears the canvas items with it.
        Color2 clearColor = this.context.getReader().readColor();
        this.context.getCanvas().getItems().clear(clearColor);
    }

    private void setTextCharacterExtra() throws Exception
    {
        // The unit comes from the flags, mapped through StylesParser.toUnitType, and is applied
        // with the float scale from the payload.
        int metaMapMode = StylesParser.toUnitType(this.context.getRecordHeader().getFlags().getUnitType());
        float extra = Float.intBitsToFloat(this.context.getReader().readInt32());
        this.context.getCanvas().getTransform().setUnitScale(metaMapMode, extra);
    }

    private void drawPixel() throws Exception
    {
        // Builds a rotation-only BoxProps from one float angle and applies it with the value from
        // readArcDirection.
        int fillMode = readArcDirection();
        float sweepAngle = Float.intBitsToFloat(this.context.getReader().readInt32());
        BoxProps list = new BoxProps();
        list.rotate(sweepAngle, 0);
        this.context.getCanvas().getTransform().apply(list, fillMode);
    }

    private void drawLinePoints() throws Exception
    {
        // Builds a scale-only BoxProps from two floats, taken in read order.
        int fillMode = readArcDirection();
        float y3 = Float.intBitsToFloat(this.context.getReader().readInt32());
        float y2 = Float.intBitsToFloat(this.context.getReader().readInt32());
        BoxProps list = new BoxProps();
        list.scale(y3, y2, 0);
        this.context.getCanvas().getTransform().apply(list, fillMode);
    }

    private void applyMatrixTransform() throws Exception
    {
        // Always applied with 4 as the second argument, with no flag bits involved.
        BoxProps list = this.context.getReader().readMatrix();
        this.context.getCanvas().getTransform().apply(list, 4);
    }

    private void drawCurve() throws Exception
    {
        // Builds a translate-only BoxProps from two floats, taken in read order.
        int fillMode = readArcDirection();
        float y3 = Float.intBitsToFloat(this.context.getReader().readInt32());
        float y2 = Float.intBitsToFloat(this.context.getReader().readInt32());
        BoxProps list = new BoxProps();
        list.translate(y3, y2, 0);
        this.context.getCanvas().getTransform().apply(list, fillMode);
    }

    private void drawMatrixWithOffset() throws Exception
    {
        // The matrix is read from the payload, while the apply argument comes from the flags.
        BoxProps list = this.context.getReader().readMatrix();
        int fillMode = readArcDirection();
        this.context.getCanvas().getTransform().apply(list, fillMode);
    }

    /**
     * Returns 3 when flag bit 2 is set and 2 otherwise; its only use is as the second argument of
     * the transform apply calls.
     */
    private int readArcDirection()
    {
        boolean isExtendedArc = this.context.getRecordHeader().getFlags().isBitSet(2);
        int arcDirection = (!isExtendedArc ? 2 : 3);
        return arcDirection;
    }
}
