/*
 * Reads enhanced metafile records one at a time from an input stream and turns each into a typed
 * ParsedItem. Callers set the stream with setStream, may change the payload limit with
 * setMaxRecordSize, then call readRecord repeatedly. Each call consumes exactly one whole record,
 * so the stream position is the state carried between calls. readRecord reads the two header
 * dwords through readDword, pulls the payload with readBytes, picks a record class from the type
 * and lets that object parse the payload. Every failure during reading or parsing reaches the
 * caller as a MetafileException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfreader;

import com.belvovio.metadata.internal.streams2.internal.records.ParsedItem;
import com.belvovio.metadata.internal.streams2.internal.control.EmfHeader;
import com.belvovio.metadata.internal.streams2.internal.control.EndOfMetafileRecord;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrAngleArc;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrArc;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrArcTo;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrChord;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrEllipse;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrExtFloodFill;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrExtTextOutA;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrExtTextOutW;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrFillPath;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrFillRgn;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrFrameRgn;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrGradientFill;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrLineTo;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPaintRgn;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPie;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyBezier;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyBezier16;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyBezierTo;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyBezierTo16;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyDraw;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyDraw16;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyPolygon;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyPolygon16;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyPolyline;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyPolyline16;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyTextOutA;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyTextOutW;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolygon;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolygon16;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyline;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolyline16;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolylineTo;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrPolylineTo16;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrRectangle;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrRoundRect;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrSetPixelV;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrStrokeAndFillPath;
import com.belvovio.metadata.internal.streams2.internal.drawing.EmrStrokePath;
import com.belvovio.metadata.internal.streams2.internal.objectcreation.EmrCreateBrushIndirect;
import com.belvovio.metadata.internal.streams2.internal.objectcreation.EmrCreateDibPatternBrushPt;
import com.belvovio.metadata.internal.streams2.internal.objectcreation.EmrCreateMonoBrush;
import com.belvovio.metadata.internal.streams2.internal.objectcreation.EmrCreatePalette;
import com.belvovio.metadata.internal.streams2.internal.objectcreation.EmrCreatePen;
import com.belvovio.metadata.internal.streams2.internal.objectcreation.EmrExtCreateFontIndirectW;
import com.belvovio.metadata.internal.streams2.internal.objectcreation.EmrExtCreatePen;
import com.belvovio.metadata.internal.streams2.internal.objectmanipulation.EmrDeleteObject;
import com.belvovio.metadata.internal.streams2.internal.objectmanipulation.EmrResizePalette;
import com.belvovio.metadata.internal.streams2.internal.objectmanipulation.EmrSelectObject;
import com.belvovio.metadata.internal.streams2.internal.objectmanipulation.EmrSelectPalette;
import com.belvovio.metadata.internal.streams2.internal.objectmanipulation.EmrSetPaletteEntries;
import com.belvovio.metadata.internal.streams2.internal.state.EmrInvertRgn;
import com.belvovio.metadata.internal.streams2.internal.state.EmrMoveToEx;
import com.belvovio.metadata.internal.streams2.internal.state.EmrPixelFormat;
import com.belvovio.metadata.internal.streams2.internal.state.EmrRealizePalette;
import com.belvovio.metadata.internal.streams2.internal.state.EmrRestoreDc;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSaveDc;
import com.belvovio.metadata.internal.streams2.internal.state.EmrScaleViewportExtEx;
import com.belvovio.metadata.internal.streams2.internal.state.EmrScaleWindowExtEx;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetArcDirection;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetBkColor;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetBkMode;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetBrushOrgEx;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetColorAdjustment;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetIcmMode;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetLayout;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetMapMode;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetMapperFlags;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetMiterLimit;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetPolyFillMode;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetRop2;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetStretchBltMode;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetTextAlign;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetTextColor;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetViewportExtEx;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetViewportOrgEx;
import com.belvovio.metadata.internal.streams2.internal.state.EmrSetWindowOrgEx;
import com.belvovio.metadata.internal.streams2.internal.state.ViewportRecord;
import com.belvovio.metadata.internal.streams2.internal.clipping.EmrExcludeClipRect;
import com.belvovio.metadata.internal.streams2.internal.clipping.EmrExtSelectClipRgn;
import com.belvovio.metadata.internal.streams2.internal.clipping.EmrIntersectClipRect;
import com.belvovio.metadata.internal.streams2.internal.clipping.EmrOffsetClipRgn;
import com.belvovio.metadata.internal.streams2.internal.clipping.EmrSelectClipPath;
import com.belvovio.metadata.internal.streams2.internal.clipping.EmrSetMetaRgn;
import com.belvovio.metadata.internal.streams2.internal.transform.EmrModifyWorldTransform;
import com.belvovio.metadata.internal.streams2.internal.transform.EmrSetWorldTransform;
import com.belvovio.metadata.internal.streams2.internal.pathbracket.EmrAbortPath;
import com.belvovio.metadata.internal.streams2.internal.pathbracket.EmrBeginPath;
import com.belvovio.metadata.internal.streams2.internal.pathbracket.EmrCloseFigure;
import com.belvovio.metadata.internal.streams2.internal.pathbracket.EmrEndPath;
import com.belvovio.metadata.internal.streams2.internal.pathbracket.EmrFlattenPath;
import com.belvovio.metadata.internal.streams2.internal.pathbracket.EmrWidenPath;
import com.belvovio.metadata.internal.streams2.internal.comment.EmrComment;
import com.belvovio.metadata.internal.streams2.internal.bitmap.EmrAlphaBlend;
import com.belvovio.metadata.internal.streams2.internal.bitmap.EmrBitBlt;
import com.belvovio.metadata.internal.streams2.internal.bitmap.EmrMaskBlt;
import com.belvovio.metadata.internal.streams2.internal.bitmap.EmrPlgBlt;
import com.belvovio.metadata.internal.streams2.internal.bitmap.EmrSetDiBitsToDevice;
import com.belvovio.metadata.internal.streams2.internal.bitmap.EmrStretchBlt;
import com.belvovio.metadata.internal.streams2.internal.bitmap.EmrStretchDiBits;
import com.belvovio.metadata.internal.streams2.internal.generic.UnsupportedRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class EmfReader {

    /**
     * Source of record bytes, read strictly forward; it stays null until setStream is called.
     */
    private InputStream stream;
    private int recordCount;
    /**
     * Items queued here are handed out before anything more is read from the stream. Only the
     * end-of-metafile branch of readRecord adds to it, and that branch takes the item straight
     * back out.
     */
    private List<ParsedItem> pendingRecords = new ArrayList();
    /**
     * Upper bound in bytes on a record's payload once the 8 header bytes are removed. The field is
     * package-private, so code in the same package can set it directly as well as through
     * setMaxRecordSize.
     */
    int maxRecordSize;

    /**
     * Starts with no stream and a payload limit of 64 * 1024 = 65536 bytes; setStream has to be
     * called before readRecord.
     */
    public EmfReader() {
        this.stream = null;
        this.recordCount = 0;
        this.maxRecordSize = (64 * 1024);
    }

    public void setStream(InputStream stream) throws com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException {
        // A null argument is refused here with InvalidParameterException. If setStream is never
        // called, the null field makes the first readRecord fail inside its try block, and that
        // failure is reported as a MetafileException.
        if (stream == null) {
            throw new InvalidParameterException("stream cannot be null");
        }
        // Nothing is read yet. The next readRecord starts at the stream's current position, which
        // it expects to be the first byte of a record.
        this.stream = stream;
    }

    /**
     * Returns the next record: a queued one if there is one, otherwise one read and parsed from
     * the stream. A fresh read consumes the 4-byte type, the 4-byte size and the whole payload
     * before parsing. This leaves the stream at the start of the following record, whatever the
     * type turned out to be.
     */
    public ParsedItem readRecord() throws com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException {
        ParsedItem record = null;

        // Taking index 0 serves queued items in the order they were added.
        if (!this.pendingRecords.isEmpty()) {
            record = this.pendingRecords.get(0);
            this.pendingRecords.remove(0);
            return record;
        } else {
            try {
                // The header is two little-endian dwords, with the type first and the size second.
                int recordType = this.readDword();
                // The stored size counts the 8 header bytes just consumed. A size of 20 leaves 12
                // payload bytes, and a size of 8 leaves an empty payload. A size field at or just
                // above 0x80000000 reads as a large negative int, and subtracting 8 wraps it to
                // about 2147483640.
                int dataSize = this.readDword() - 8;
                // Sizes below 8 give a negative payload and are refused. Payloads over
                // maxRecordSize are refused too, including the wrapped values from the subtraction
                // while the limit is below them. With the default limit, the largest accepted size
                // field is 65544. The check comes before allocation, so the array is never longer
                // than maxRecordSize.
                if (dataSize >= 0 && dataSize <= this.maxRecordSize) {
                    // A zero-size payload gives an empty array, and readBytes then returns at once
                    // without touching the stream.
                    byte[] data = new byte[dataSize];
                    // The whole payload is read before the type is examined, so every branch below
                    // works on this in-memory copy and none of them reads the stream.
                    this.readBytes(data);
                    // Each switch branch assigns this, the default included, so it is set before
                    // readData is called.
                    ParsedItem result = null;

                    // Maps the record type to the class that parses it. Cases are matched by
                    // value, so their order in the source has no effect (72 sits before 70, and 75
                    // before 73).
                    switch (recordType) {
                        // Type 1 gives the header record.
                        case 1:
                            result = new EmfHeader();
                            break;
                        case 2:
                            result = new EmrPolyBezier();
                            break;
                        case 3:
                            result = new EmrPolygon();
                            break;
                        case 4:
                            result = new EmrPolyline();
                            break;
                        case 5:
                            result = new EmrPolyBezierTo();
                            break;
                        case 6:
                            result = new EmrPolylineTo();
                            break;
                        case 7:
                            result = new EmrPolyPolyline();
                            break;
                        case 8:
                            result = new EmrPolyPolygon();
                            break;
                        case 9:
                            result = new ViewportRecord();
                            break;
                        case 10:
                            result = new EmrSetWindowOrgEx();
                            break;
                        case 11:
                            result = new EmrSetViewportExtEx();
                            break;
                        case 12:
                            result = new EmrSetViewportOrgEx();
                            break;
                        case 13:
                            result = new EmrSetBrushOrgEx();
                            break;
                        case 14:
                            // Type 14 is the only type that triggers the queue handling after
                            // parsing.
                            result = new EndOfMetafileRecord();
                            break;
                        case 15:
                            result = new EmrSetPixelV();
                            break;
                        case 16:
                            result = new EmrSetMapperFlags();
                            break;
                        case 17:
                            result = new EmrSetMapMode();
                            break;
                        case 18:
                            result = new EmrSetBkMode();
                            break;
                        case 19:
                            result = new EmrSetPolyFillMode();
                            break;
                        case 20:
                            result = new EmrSetRop2();
                            break;
                        case 21:
                            result = new EmrSetStretchBltMode();
                            break;
                        case 22:
                            result = new EmrSetTextAlign();
                            break;
                        case 23:
                            result = new EmrSetColorAdjustment();
                            break;
                        case 24:
                            result = new EmrSetTextColor();
                            break;
                        case 25:
                            result = new EmrSetBkColor();
                            break;
                        case 26:
                            result = new EmrOffsetClipRgn();
                            break;
                        case 27:
                            result = new EmrMoveToEx();
                            break;
                        case 28:
                            result = new EmrSetMetaRgn();
                            break;
                        case 29:
                            result = new EmrExcludeClipRect();
                            break;
                        case 30:
                            result = new EmrIntersectClipRect();
                            break;
                        case 31:
                            result = new EmrScaleViewportExtEx();
                            break;
                        case 32:
                            result = new EmrScaleWindowExtEx();
                            break;
                        case 33:
                            result = new EmrSaveDc();
                            break;
                        case 34:
                            result = new EmrRestoreDc();
                            break;
                        case 35:
                            result = new EmrSetWorldTransform();
                            break;
                        case 36:
                            result = new EmrModifyWorldTransform();
                            break;
                        case 37:
                            result = new EmrSelectObject();
                            break;
                        case 38:
                            result = new EmrCreatePen();
                            break;
                        case 39:
                            result = new EmrCreateBrushIndirect();
                            break;
                        case 40:
                            result = new EmrDeleteObject();
                            break;
                        case 41:
                            result = new EmrAngleArc();
                            break;
                        case 42:
                            result = new EmrEllipse();
                            break;
                        case 43:
                            result = new EmrRectangle();
                            break;
                        case 44:
                            result = new EmrRoundRect();
                            break;
                        case 45:
                            result = new EmrArc();
                            break;
                        case 46:
                            result = new EmrChord();
                            break;
                        case 47:
                            result = new EmrPie();
                            break;
                        case 48:
                            result = new EmrSelectPalette();
                            break;
                        case 49:
                            result = new EmrCreatePalette();
                            break;
                        case 50:
                            result = new EmrSetPaletteEntries();
                            break;
                        case 51:
                            result = new EmrResizePalette();
                            break;
                        case 52:
                            result = new EmrRealizePalette();
                            break;
                        case 53:
                            result = new EmrExtFloodFill();
                            break;
                        case 54:
                            result = new EmrLineTo();
                            break;
                        case 55:
                            result = new EmrArcTo();
                            break;
                        case 56:
                            result = new EmrPolyDraw();
                            break;
                        case 57:
                            result = new EmrSetArcDirection();
                            break;
                        case 58:
                            result = new EmrSetMiterLimit();
                            break;
                        case 59:
                            result = new EmrBeginPath();
                            break;
                        case 60:
                            result = new EmrEndPath();
                            break;
                        case 61:
                            result = new EmrCloseFigure();
                            break;
                        case 62:
                            result = new EmrFillPath();
                            break;
                        case 63:
                            result = new EmrStrokeAndFillPath();
                            break;
                        case 64:
                            result = new EmrStrokePath();
                            break;
                        case 65:
                            result = new EmrFlattenPath();
                            break;
                        case 66:
                            result = new EmrWidenPath();
                            break;
                        case 67:
                            result = new EmrSelectClipPath();
                            break;
                        case 68:
                            result = new EmrAbortPath();
                            break;
                        case 72:
                            result = new EmrFrameRgn();
                            break;
                        case 70:
                            result = new EmrComment();
                            break;
                        case 71:
                            result = new EmrFillRgn();
                            break;
                        case 75:
                            result = new EmrExtSelectClipRgn();
                            break;
                        case 73:
                            result = new EmrInvertRgn();
                            break;
                        case 74:
                            result = new EmrPaintRgn();
                            break;
                        case 76:
                            result = new EmrBitBlt();
                            break;
                        case 77:
                            result = new EmrStretchBlt();
                            break;
                        case 78:
                            result = new EmrMaskBlt();
                            break;
                        case 79:
                            result = new EmrPlgBlt();
                            break;
                        case 80:
                            result = new EmrSetDiBitsToDevice();
                            break;
                        case 81:
                            result = new EmrStretchDiBits();
                            break;
                        case 82:
                            result = new EmrExtCreateFontIndirectW();
                            break;
                        case 83:
                            result = new EmrExtTextOutA();
                            break;
                        case 84:
                            result = new EmrExtTextOutW();
                            break;
                        case 85:
                            result = new EmrPolyBezier16();
                            break;
                        case 86:
                            result = new EmrPolygon16();
                            break;
                        case 87:
                            result = new EmrPolyline16();
                            break;
                        case 88:
                            result = new EmrPolyBezierTo16();
                            break;
                        case 89:
                            result = new EmrPolylineTo16();
                            break;
                        case 90:
                            result = new EmrPolyPolyline16();
                            break;
                        case 91:
                            result = new EmrPolyPolygon16();
                            break;
                        case 92:
                            result = new EmrPolyDraw16();
                            break;
                        case 93:
                            result = new EmrCreateMonoBrush();
                            break;
                        case 94:
                            result = new EmrCreateDibPatternBrushPt();
                            break;
                        case 95:
                            result = new EmrExtCreatePen();
                            break;
                        case 96:
                            result = new EmrPolyTextOutA();
                            break;
                        case 97:
                            result = new EmrPolyTextOutW();
                            break;
                        case 98:
                            result = new EmrSetIcmMode();
                            break;
                        // Values without a case fall to the default branch. These include 0, 69,
                        // 99 to 103, 105 to 113, 116, 117, anything above 118 and negative values.
                        case 104:
                            result = new EmrPixelFormat();
                            break;
                        case 114:
                            result = new EmrAlphaBlend();
                            break;
                        case 115:
                            result = new EmrSetLayout();
                            break;
                        case 118:
                            result = new EmrGradientFill();
                            break;
                        default:
                            // An unknown type becomes an UnsupportedRecord holding the numeric
                            // type, not an error at this point. Its payload has already been
                            // consumed, so the next call still starts on a record boundary.
                            result = new UnsupportedRecord(recordType);
                    }
                    // Each record class gets the full payload with offset 0 and the payload
                    // length; what it keeps from the bytes is up to that class.
                    result.readData(data, 0, data.length);

                    // This branch runs only when pendingRecords was empty at entry. After the add,
                    // the head of the queue is this same end record, so it is what gets returned,
                    // and the queue is empty again.
                    if (result instanceof EndOfMetafileRecord) {
                        this.pendingRecords.add(result);
                        result = this.pendingRecords.get(0);
                        this.pendingRecords.remove(0);
                    }
                    // Either the freshly parsed item or, for type 14, the same item after its pass
                    // through the queue.
                    return result;

                } else {
                    // This is thrown inside the try, so the catch below wraps it. The caller then
                    // sees the wrapping MetafileException with this one as its cause.
                    throw new com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException("Error reading file.");
                }
            } catch (Exception ex) {
                // Any exception from the read path becomes a MetafileException carrying the
                // original as its cause. This covers stream errors, a null stream, failures inside
                // readData and the size error above.
                throw new com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException("Error reading Emf metafile", ex);
            }
        }
    }

    // Reads a little-endian 32-bit value.
    private int readDword()
            throws IOException {
        int result = 0;
        int bits = 32;
        // Each pass shifts the bytes gathered so far down by 8 and puts the new byte in the top 8
        // bits, so the first byte read ends up lowest. For example, bytes 01 02 03 04 yield
        // 0x04030201.
        for (int shift = 0; shift < bits; shift += 8) {
            // The unsigned shift brings in zeros, so a high bit from an earlier byte does not
            // spread. Only the last byte read sets the sign, and a stored value of 0x80000000 or
            // more comes back negative.
            result >>>= 8;
            int value = this.stream.read();
            // The stream ending inside a dword is an error rather than a short value; readRecord
            // reports it as a MetafileException.
            if (value < 0) {
                throw new IOException("Error reading DWORD");
            }
            value <<= 24;
            result |= value;
        }
        // On success exactly four bytes have been consumed.
        return result;
    }

    private int readBytes(byte[] buffer) throws IOException {
        // Asks for the whole buffer, starting at index 0.
        return readBytes(buffer, 0, buffer.length);
    }

    private int readBytes(byte[] buffer, int offset, int count) throws IOException {
        int total = 0;
        // InputStream.read may return fewer bytes than asked, so the loop keeps asking until count
        // bytes have arrived or a call yields none. End of stream (-1) is mapped to 0, which adds
        // nothing to total and ends the loop, because the condition needs read > 0.
        for (int read = 1; (count > 0) && (read > 0); count -= read) {
            read = this.stream.read(buffer, offset, count);
            if (read < 0) {
                read = 0;
            }
            total += read;
            offset += read;
        }
        // The number of bytes actually stored, which is less than the requested count if the
        // stream ran out first.
        return total;
    }

    /**
     * No range check is made. A limit of 0 allows only empty payloads, and a negative limit makes
     * every later stream read fail, because every payload size that passes the check is at least
     * 0.
     */
    public void setMaxRecordSize(int maxRecordSize) {
        this.maxRecordSize = maxRecordSize;
    }
}
