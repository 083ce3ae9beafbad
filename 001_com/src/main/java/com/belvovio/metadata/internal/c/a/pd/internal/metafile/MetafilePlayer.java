/*
 * Plays back a metafile record stream onto the inherited drawing context. playRecords walks the
 * records from the source offset, and dispatchRecord routes each function code to a handler. Each
 * handler reads its parameters through the shared reader and then updates getState(), registers an
 * object through addObject, or calls the renderer. Object-creating records fill the table that
 * later records index by handle, so an object must be created before a record selects or uses it.
 * After every handler the loop moves the stream to the record's end, so a handler that reads too
 * little does not shift the records after it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6n;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.CodePageHelper;

public class MetafilePlayer extends DrawingContext
{
    /**
     * Subtracted from a record's byte length. It covers the 4-byte size and the 2-byte function
     * code that playRecords reads before dispatch, 6 bytes in all.
     */
    private static final int RECORD_HEADER_WORDS = 6;

    /**
     * Created anew by each playRecords call over the source stream and shared by every handler and
     * by getReader; it stays null until playback starts.
     */
    private MetafileReader reader;

    /**
     * Playback ends on the zero function code, on a record whose declared size is too small or
     * runs past the stream end, or at the end of the stream.
     */
    @Override
    protected void playRecords() {
        Stream stream = getSource().getStream();
        // Records start at getOffset(); nothing before that offset is read here.
        stream.setPosition(getSource().getOffset());

        reader = new MetafileReader(stream);

        while (stream.getPosition() < stream.getLength()) {
            // The size counts 16-bit words for the whole record, header included.
            int size = reader.readInt32(); // record size
            int functionCode = reader.readUInt16() & 0xffff;

            int position = (int) stream.getPosition();
            // Parameter bytes are words times 2 minus the 6 header bytes; for example, size 5
            // gives 10 - 6 = 4 bytes. The value is computed as a long, so a huge size cannot
            // overflow int.
            long recordSize = (long) size * 2 - RECORD_HEADER_WORDS;

            // A size below 3 words gives a negative length and stops playback, which also keeps a
            // zero size from looping forever. A record that would extend past the stream end is
            // never dispatched.
            if (recordSize < 0 || position + recordSize > stream.getLength()) {
                break;
            }

            int objectSize = (int) recordSize;

            // Only the zero function code makes dispatchRecord return false. Unknown codes return
            // true, and their bodies are skipped below.
            if (!dispatchRecord(functionCode, objectSize)) {
                break;
            }

            // we expect the specific handler to read all the data correctly but who knows!
            int recordEndPosition = position + objectSize;
            // Realigning to position + objectSize keeps the next header read on a record boundary,
            // even after handlers such as the one for 0x0626 that read only part of the body.
            if (stream.getPosition() != recordEndPosition) {
                stream.setPosition(recordEndPosition);
            }
        }
    }

    /**
     * On entry, reader sits just past the record header. size is the parameter byte count, and
     * only the bitmap handlers use it, to work out how many bytes of pixel data remain. The method
     * is protected, so a subclass can override it to handle more codes.
     */
    protected boolean dispatchRecord(int functionCode, int size) {
        switch (functionCode) {
            case 0x0000: // EOF
                return false;
            case 0x001e: // META_SAVEDC
                saveState();
                break;
            case 0x00f7: // META_CREATEPALETTE
                createPalette();
                break;
            case 0x0102: // META_SETBKMODE
                setBkMode(reader.readInt16());
                break;
            case 0x0103: // META_SETMAPMODE
                setMappingMode(reader.readInt16());
                break;
            case 0x0104: // META_SETROP2
                setBackgroundMode();
                break;
            case 0x0106: // META_SETPOLYFILLMODE
                setTextAlign();
                break;
            case 0x0108: // META_SETTEXTCHAREXTRA
                setPolyFillMode();
                break;
            case 0x0127: // META_RESTOREDC
                restoreState();
                break;
            case 0x012a: // META_INVERTREGION
                selectBlackPen();
                break;
            case 0x012b: // META_PAINTREGION
                selectBrush();
                break;
            case 0x012c: // META_SELECTCLIPREGION
                setRegionClip();
                break;
            case 0x012d: // META_SELECTOBJECT
                selectObjectHandle(reader.readUInt16() & 0xffff);
                break;
            case 0x012e: // META_SETTEXTALIGN
                setTextAlignment(reader.readUInt16() & 0xffff);
                break;
            case 0x0142: // META_DIBCREATEPATTERNBRUSH
                createBrushRecord();
                break;
            case 0x01f0: // META_DELETEOBJECT
                deleteObject(reader.readUInt16() & 0xffff);
                break;
            case 0x01f9: // META_CREATEPATTERNBRUSH
                setPenRecord();
                break;
            case 0x0201: // META_SETBKCOLOR
                setBackgroundColor(reader.readColor());
                break;
            case 0x0209: // META_SETTEXTCOLOR
                changeTextColor(reader.readColor());
                break;
            case 0x020b: // META_SETWINDOWORG
                setWindowOrg(reader.readPoint().copy());
                break;
            case 0x020c: // META_SETWINDOWEXT
                setWindowExt(reader.readSizeF().copy());
                break;
            case 0x020d: // META_SETVIEWPORTORG
                setViewportOrg(reader.readPoint().copy());
                break;
            case 0x020e: // META_SETVIEWPORTEXT
                setViewportExt(reader.readSizeF().copy());
                break;
            case 0x020f: // META_OFFSETWINDOWORG
                moveWindowOrigin();
                break;
            case 0x0211: // META_OFFSETVIEWPORTORG
                moveViewportOrigin();
                break;
            case 0x0213: // META_LINETO
                lineTo(reader.readPoint().copy());
                break;
            case 0x0214: // META_MOVETO
                setCurrentPosition(reader.readPoint().copy());
                break;
            case 0x0220: // META_OFFSETCLIPRGN
                offsetClipRegion(reader.readSizeF().copy());
                break;
            case 0x0228: // META_FILLREGION
                selectObject();
                break;
            case 0x02fa: // META_CREATEPENINDIRECT
                createPaletteRecord();
                break;
            case 0x02fb: // META_CREATEFONTINDIRECT
                createFontRecord();
                break;
            case 0x02fc: // META_CREATEBRUSHINDIRECT
                createPenRecord();
                break;
            case 0x0324: // META_POLYGON
                drawPolyline();
                break;
            case 0x0325: // META_POLYLINE
                drawPolyPolygon();
                break;
            case 0x0410: // META_SCALEWINDOWEXT
                // Scales the current window extent by the four signed words in the record body and
                // stores the result as the new window extent.
                setWindowExt(scaleSize(getState().getWindow().getExtent().copy()).copy());
                break;
            case 0x0412: // META_SCALEVIEWPORTEXT
                // Same scaling, applied to the viewport extent and stored through
                // scaleViewportExt.
                scaleViewportExt(scaleSize(getViewport().getExtent().copy()).copy());
                break;
            case 0x0415: // META_EXCLUDECLIPRECT
                // Both clip-rectangle records store the rectangle bottom-first, which is why
                // readRectangleReversed is used.
                excludeClipRect(reader.readRectangleReversed().copy());
                break;
            case 0x0416: // META_INTERSECTCLIPRECT
                intersectClipRect(reader.readRectangleReversed().copy());
                break;
            case 0x0418: // META_ELLIPSE
                drawRectangle();
                break;
            case 0x041b: // META_RECTANGLE
                paintRectangle(reader.readRectangleReversed().copy());
                break;
            case 0x041f: // META_SETPIXEL
                setTextColorRecord();
                break;
            case 0x0429: // META_FRAMEREGION
                selectPen();
                break;
            case 0x0521: // META_TEXTOUT
                drawTextOut();
                break;
            case 0x0538: // META_POLYPOLYGON
                drawPolyPolygons();
                break;
            case 0x061c: // META_ROUNDRECT
                drawImageSize();
                break;
            case 0x061d: // META_PATBLT
                drawPolygonRecord();
                break;
            case 0x0626: // META_ESCAPE
                skipRecord();
                break;
            case 0x06ff: // META_CREATEREGION
                createRegion();
                break;
            case 0x0817: // META_ARC
                drawArcRect();
                break;
            case 0x081a: // META_PIE
                drawChord();
                break;
            case 0x0830: // META_CHORD
                drawPie();
                break;
            case 0x0940: // META_DIBBITBLT
                // The size is passed on so the handler can tell the bitmap form from the 12-word
                // form and compute the pixel byte count.
                drawTextRecord(size);
                break;
            case 0x0a32: // META_EXTTEXTOUT
                drawTextEx();
                break;
            case 0x0b41: // META_DIBSTRETCHBLT
                drawRecordB(size);
                break;
            case 0x0f43: // META_STRETCHDIB
                drawRecordA(size);
                break;
            default:
                // Unhandled codes read nothing; playRecords skips their bodies.
                break;
        }

        return true;
    }

    /**
     * Called for 0x0228. Reads a region handle and then a brush handle, and passes the region and
     * that brush, with a null pen, to fillRegion. A handle naming an object that is not a
     * RegionObject makes the cast throw ClassCastException.
     */
    private void selectObject() {
        int p = reader.readUInt16() & 0xffff;
        int op = reader.readUInt16() & 0xffff;

        RegionObject regionObject = (RegionObject) getObjectTable().get(p);
        renderer.fillRegion(regionObject, null, getState().getBrush(op));
    }

    /**
     * Called for 0x0429. Reads a region handle and a brush handle, then skips one signed word. The
     * next word becomes the Pen's second constructor argument, next to the brush. fillRegion
     * receives that pen and a null brush.
     */
    private void selectPen() {
        int position = reader.readUInt16() & 0xffff;

        int op = reader.readUInt16() & 0xffff;

        reader.readInt16();
        short p2 = reader.readInt16();

        Pen pen = new Pen(getState().getBrush(op), p2);
        RegionObject regionObject = (RegionObject) getObjectTable().get(position);
        renderer.fillRegion(regionObject, pen, null);
    }

    /**
     * Called for 0x012a: reads one region handle and passes a black pen and a null brush to
     * fillRegion.
     */
    private void selectBlackPen() {
        int position = reader.readUInt16() & 0xffff;

        RegionObject regionObject = (RegionObject) getObjectTable().get(position);
        renderer.fillRegion(regionObject, new Pen(DrColor.BLACK), null);
    }

    // Fill the specified region with the current brush
    private void selectBrush() {
        // Uses the state's current brush rather than one chosen by handle, as 0x0228 does.
        int p = reader.readUInt16() & 0xffff;

        RegionObject regionObject = (RegionObject) getObjectTable().get(p);
        renderer.fillRegion(regionObject, null, getState().getCurrentBrush());
    }

    /**
     * Adds the record's offset to the current window origin. readPoint reads y before x, so origin
     * (10,20) with stored words y=5, x=-3 becomes (7,25). updateTransform must follow so that
     * later coordinates use the new origin.
     */
    private void moveWindowOrigin()
    {
        PointF2 p1 = getState().getWindow().getOrigin().copy();
        PointF2 p2 = reader.readPoint().copy();
        getState().setWindowOrigin(new PointF2(p1.getX() + p2.getX(), p1.getY() + p2.getY()));
        getState().updateTransform();
    }

    /**
     * Applies the same offset arithmetic to the viewport origin, again followed by
     * updateTransform.
     */
    private void moveViewportOrigin()
    {
        PointF2 p1 = getViewport().getOrigin().copy();
        PointF2 p2 = reader.readPoint().copy();
        updateViewportOrigin(new PointF2(p1.getX() + p2.getX(), p1.getY() + p2.getY()));
        getState().updateTransform();
    }

    /**
     * Reads four signed words in the order yNum, xNum, yDen, xDen. The new width is width * xDen /
     * yDen and the new height is height * xNum / yNum; for example, width 100 with xDen 2 and yDen
     * 4 gives 50. If yNum or yDen is zero, l6n is thrown instead of dividing.
     */
    private SizeF2 scaleSize(SizeF2 input) {
        short yNum = reader.readInt16();
        short xNum = reader.readInt16();
        short yDen = reader.readInt16();
        short xDen = reader.readInt16();

        if (!(yNum == 0 || yDen == 0)) {
            return new SizeF2(
                    input.getWidth() * xDen / yDen,
                    input.getHeight() * xNum / yNum);
        } else {
            throw new l6n("Invalid scale values.");
        }
    }

    /**
     * Called for 0x00f7. Registers an empty PaletteRecord through addObject without reading any
     * parameters; playRecords then skips the record body.
     */
    private void createPalette()
    {
        addObject(new PaletteRecord());
    }

    /**
     * Called for 0x06ff. Parses the region from the record body and registers it, so later region
     * records can reach it by handle.
     */
    private void createRegion()
    {
        RegionObject record = new RegionObject();
        record.read(reader);
        addObject(record);
    }

    /**
     * Called for 0x02fa: parses a PaletteRecord from the body and registers it.
     */
    private void createPaletteRecord()
    {
        PaletteRecord record = new PaletteRecord();
        record.read(reader);
        addObject(record);
    }

    /**
     * Called for 0x02fc: parses a PathRecordReader with read and registers it.
     */
    private void createPenRecord()
    {
        PathRecordReader record = new PathRecordReader();
        record.read(reader);
        addObject(record);
    }

    /**
     * Called for 0x02fb: parses an ArcRecordReader from the body and registers it.
     */
    private void createFontRecord()
    {
        ArcRecordReader record = new ArcRecordReader();
        record.read(reader);
        addObject(record);
    }

    /**
     * Called for 0x01f9. Builds the same object type as createPenRecord but parses it with
     * readPattern.
     */
    private void setPenRecord()
    {
        PathRecordReader record = new PathRecordReader();
        record.readPattern(reader);
        addObject(record);
    }

    private void createBrushRecord()
    {
        // Called for 0x0142. Skips a leading 32-bit value so that readDibPattern starts at the
        // pattern data.
        reader.readInt32();
        PathRecordReader record = new PathRecordReader();
        record.readDibPattern(reader);
        addObject(record);
    }

    /**
     * Called for 0x0106: stores an unsigned word as the state's fill mode.
     */
    private void setTextAlign()
    {
        int mode = reader.readUInt16() & 0xffff;
        getState().setFillMode(mode);
    }

    /**
     * Called for 0x0104: stores an unsigned word as the state's raster operation.
     */
    private void setBackgroundMode()
    {
        int mode = reader.readUInt16() & 0xffff;
        getState().setRasterOperation(mode);
    }

    /**
     * Called for 0x0108: stores a signed word as the extra character spacing.
     */
    private void setPolyFillMode()
    {
        short mode = reader.readInt16();
        getState().setCharacterExtra(mode);
    }

    /**
     * Called for 0x0521. Reads a byte count, the text, one pad byte when the stream sits at an odd
     * position, and then the point, and draws the text at that point. Because the point follows
     * the padded text, these reads must stay in this order.
     */
    private void drawTextOut()
    {
        String text = readText((int) (reader.readUInt16() & 0xffff));

        // the string is padded to an even length
        if (AlignmentHelper.isOdd(reader.getBaseStream().getPosition())) {
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1);
        }

        PointF2 location = reader.readPoint().copy();
        renderer.drawTextAt(location.copy(), text);

    }

    /**
     * Called for 0x0a32. Reads the point, the character count and the option flags; a rectangle
     * follows only when flag 2 or 4 is set. Zero characters with flag 2 sends that rectangle to
     * drawRoundRect, and zero characters without it draws nothing. Any bytes after the text stay
     * unread and are skipped by playRecords.
     */
    private void drawTextEx()
    {
        PointF2 p = reader.readPoint().copy();  //coordinate

        int len = reader.readUInt16() & 0xffff;  //len
        short n1 = reader.readInt16();      //fwOpts

        // Stays empty unless the flags cause a rectangle to be read below.
        RectangleF2 rect = RectangleF2.EMPTY.copy();

        // The opaque or clipped option flag means that a clip rectangle follows, so it has to be
        // consumed before the text.
        if ((n1 & (2 /*ETO_OPAQUE*/ | 4 /*ETO_CLIPPED*/)) != 0) {
            reader.readRectangle().copyTo(rect);      //cliprect
        }

        if (len == 0) {
            // filled rectangle
            if ((n1 & 2 /*ETO_OPAQUE*/) != 0) {
                renderer.drawRoundRect(rect.copy());
            }
        } else {
            String str;
            str = readText(len);   //string
            renderer.drawTextAt(p.copy(), str);

        }


    }

    /**
     * Reads length bytes and decodes them with the current font's encoding. When the font charset
     * equals 2 or its face name is a symbol font, each byte is instead converted on its own by
     * CodePageHelper.mapChar, giving one character per byte.
     */
    private String readText(int length) {
        byte[] data = reader.readBytes(length);

        if (getState().getFont().getCharset() != 2) {
            if (!CodePageHelper.isSymbolFont(getState().getFont().getFaceName())) {
                CodePageEncoding encoding = getState().getFont().getEncoding();
                return encoding.getString(data);
            }
        }

        // map every byte to a character on its own
        TextBuilder sb = new TextBuilder();

        for (byte b : data) {
            // Masking keeps the value in 0..255, so the byte -1 becomes 255 rather than a
            // sign-extended char.
            char ch = (char) (b & 0xff & 0xff);
            sb.append(CodePageHelper.mapChar(ch));

        }

        return sb.toString();
    }

    /**
     * Called for 0x041f: reads a color and then a point, y before x, and passes both to
     * setTextColor.
     */
    private void setTextColorRecord()
    {
        DrColor color = reader.readColor();
        PointF2 point = reader.readPoint().copy();
        renderer.setTextColor(point.copy(), color);
    }

    /**
     * Called for 0x0325: reads a counted point list, with x before y in each point, and passes it
     * to drawBezier.
     */
    private void drawPolyPolygon()
    {
        renderer.drawBezier(reader.readPoints());
    }

    /**
     * Called for 0x0324: passes the counted point list to drawPolygon.
     */
    private void drawPolyline()
    {
        renderer.drawPolygon(reader.readPoints());
    }

    /**
     * Called for 0x0538; the grid holds one point array per polygon.
     */
    private void drawPolyPolygons()
    {
        renderer.drawPolyPolygons(reader.readPointGrid());
    }

    /**
     * Called for 0x0418: draws an ellipse inside the bottom-first rectangle.
     */
    private void drawRectangle()
    {
        renderer.drawEllipse(reader.readRectangleReversed().copy());
    }

    /**
     * Called for 0x061d. Skips a 32-bit value, reads a rectangle in height, width, y, x order and
     * passes it to fillEllipse.
     */
    private void drawPolygonRecord()
    {
        reader.readInt32();
        RectangleF2 rect = reader.readRectangleRaw().copy();
        renderer.fillEllipse(rect.copy());
    }

    /**
     * Called for 0x0626. Reads only the first two words; playRecords skips the rest of the body.
     */
    private void skipRecord()
    {
        reader.readInt16();
        int size = reader.readUInt16() & 0xffff;
    }

    /**
     * Called for 0x0817. The stored order is end point, start point, then bounding rectangle, so
     * they are read in that order and passed start-first to drawArc.
     */
    private void drawArcRect()
    {
        PointF2 p2 = reader.readPoint().copy();
        PointF2 p1 = reader.readPoint().copy();
        RectangleF2 r = reader.readRectangleReversed().copy();
        renderer.drawArc(r.copy(), p1.copy(), p2.copy());
    }

    /**
     * Called for 0x081a: same layout as drawArcRect, drawn with drawPie.
     */
    private void drawChord()
    {
        PointF2 p2 = reader.readPoint().copy();
        PointF2 p1 = reader.readPoint().copy();
        RectangleF2 r = reader.readRectangleReversed().copy();
        renderer.drawPie(r.copy(), p1.copy(), p2.copy());
    }

    /**
     * Called for 0x0830: same layout as drawArcRect, drawn with drawChord.
     */
    private void drawPie()
    {
        PointF2 p2 = reader.readPoint().copy();
        PointF2 p1 = reader.readPoint().copy();
        RectangleF2 r = reader.readRectangleReversed().copy();
        renderer.drawChord(r.copy(), p1.copy(), p2.copy());
    }

    /**
     * Called for 0x061c: reads a size, height before width, then a bottom-first rectangle.
     */
    private void drawImageSize() {
        SizeF2 s = reader.readSizeF().copy();
        RectangleF2 r = reader.readRectangleReversed().copy();
        renderer.drawImageSize(r.copy(), s.copy());
    }

    /**
     * Called for 0x0f43. Skips three words, which are 6 of the 22 header bytes; drawRecordC reads
     * the other 16. For example, size 100 leaves 78 bytes of bitmap data.
     */
    private void drawRecordA(int size) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        drawRecordC(size - 2 * 11);
    }

    /**
     * Called for 0x0b41. Skips two words, which together with drawRecordC's 16 bytes make up the
     * 20 bytes subtracted.
     */
    private void drawRecordB(int size) {
        reader.readUInt16();
        reader.readUInt16();
        drawRecordC(size - 2 * 10);
    }

    /**
     * Reads the destination rectangle and then the source rectangle, 8 bytes each, in
     * readRectangleRaw order.
     */
    private void drawRecordC(int size) {
        RectangleF2 destRect = reader.readRectangleRaw().copy();
        RectangleF2 srcRect = reader.readRectangleRaw().copy();
        drawBitmapRecord(size, destRect.copy(), srcRect.copy());
    }

    /**
     * A non-positive dataSize reads nothing and draws nothing. Otherwise exactly dataSize bytes
     * are read and handed over as the bitmap.
     */
    private void drawBitmapRecord(int dataSize, RectangleF2 destRect, RectangleF2 srcRect) {
        if (dataSize > 0) {
            byte[] data = BinaryDataReader.readBytes(reader, dataSize);
            renderer.drawBitmap(destRect.copy(), srcRect.copy(), data);
        }
    }

    /**
     * Called for 0x0940. When the record is not exactly 12 words, the bitmap form is read: a
     * raster operation, top, left and a source rectangle, 16 bytes matching headerSize, with the
     * destination placed at left/top at the source size. A 12-word record carries no bitmap: a
     * rectangle is read after 10 bytes and filled as an ellipse only for raster operation
     * 0x00F00021.
     */
    private void drawTextRecord(int size) {
        final int headerSize = 16;

        if (isRecordSizeValid(size, 0x0940)) {
            reader.readInt32(); // raster operation
            float top = reader.readUInt16() & 0xffff;
            float left = reader.readUInt16() & 0xffff;
            RectangleF2 sourceRect = reader.readRectangleRaw().copy();
            RectangleF2 destRect = new RectangleF2(left, top, sourceRect.getWidth(), sourceRect.getHeight());
            drawBitmapRecord(size - headerSize, destRect.copy(), sourceRect.copy());
        } else {
            int rasterOperation = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            RectangleF2 r = reader.readRectangleRaw().copy();
            switch (rasterOperation) {
            case 0x00F00021: // PATCOPY
                renderer.fillEllipse(r.copy());
                break;
            default:
                break;
            }
        }
    }

    private void setRegionClip()
    {
        // Called for 0x012c. A handle whose table entry is not a RegionObject, null included,
        // resets the clip to the viewport bounds.
        int p = reader.readUInt16() & 0xffff;
        MetafileRecord r = getObjectTable().get(p);

        if (!(r instanceof RegionObject)) {
            getState().setClip(new ClipRegion(getViewport().getBounds()));
        } else {
            RegionObject rgn = (RegionObject) r;
            List<RectangleF2> regions = rgn.getRegions();

            // With an empty region list the existing clip is left unchanged. Otherwise the clip
            // starts from the first rectangle, and every later rectangle is unioned into the clip
            // that was just set.
            if (regions.size() > 0) {
                getState().setClip(new ClipRegion(regions.get_Item(0).copy()));
                for (int i = 1; i < regions.size(); i++) {
                    getState().getClip().union(regions.get_Item(i).copy());
                }
            }
        }
    }

    /**
     * Gives subclasses the shared reader; it is null before playRecords runs.
     */
    protected MetafileReader getReader() {
        return reader;
    }

    /**
     * Compares the record's total word count, (size + 6) / 2, with (type >> 8) + 3. For 0x0940
     * that target is 9 + 3 = 12, so size 18 gives 24 / 2 = 12 and returns false.
     */
    private static boolean isRecordSizeValid(int size, int type) {
        return (size + RECORD_HEADER_WORDS) / 2 != (type >> 8) + 3;
    }
}
