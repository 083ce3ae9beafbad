/*
 * Reads enhanced-metafile records one at a time from an InputStream and turns each into a typed
 * EmfRecord object. Each readRecord call first returns any pending record. Otherwise it reads an
 * 8-byte header of two little-endian 32-bit values (type, then total size), loads the rest of the
 * record into a byte array, picks a record class from the type through a switch, and lets that
 * object parse the bytes. setInputStream must be called before readRecord, and setMaxRecordSize
 * bounds how large a payload a header may make it allocate. Failures while reading a record from
 * the stream surface as a RenderException that wraps the cause.
 */
package com.belvovio.metadata.internal.emf.escape;

import com.belvovio.metadata.internal.wmf2.BitmapBitBltRecord;
import com.belvovio.metadata.internal.wmf2.BitmapBrushRecord;
import com.belvovio.metadata.internal.wmf2.BitmapPolygonRecord;
import com.belvovio.metadata.internal.wmf2.BitmapTransformRecord;
import com.belvovio.metadata.internal.wmf2.DibBitBltRecord;
import com.belvovio.metadata.internal.wmf2.DibStretchBltRecord;
import com.belvovio.metadata.internal.wmf2.StretchBltRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.clipping.EmfExcludeClipRectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.clipping.EmfExtSelectClipRgnRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.clipping.EmfIntersectClipRectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.clipping.EmfOffsetClipRgnRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.clipping.EmfSelectClipPathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.clipping.EmfSetMetaRgnRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.comment.EmfCommentRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.control.EmfEofRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.control.EmfHeaderRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfAngleArcRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfArcRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfArcToRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfChordRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfEllipseRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfExtFloodFillRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfExtTextOutARecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfExtTextOutWRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfFillPathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfFillRgnRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfFrameRgnRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfGradientFillRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfLineToRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPaintRgnRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPieRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyBezier16Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyBezierRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyBezierTo16Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyBezierToRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyDraw16Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyDrawRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyPolygon16Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyPolygonRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyPolyline16Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyPolylineRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyTextOutARecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyTextOutWRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolygon16Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolygonRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolyline16Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolylineRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolylineTo16Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfPolylineToRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfRectangleRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfRoundRectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfSetPixelVRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfStrokeAndFillPathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.drawing.EmfStrokePathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.generic.GenericEmfRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objectcreation.EmfCreateBrushIndirectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objectcreation.EmfCreateDibPatternBrushPtRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objectcreation.EmfCreateMonoBrushRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objectcreation.EmfCreatePaletteRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objectcreation.EmfCreatePenRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objectcreation.EmfExtCreateFontIndirectWRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objectcreation.EmfExtCreatePenRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objects.EmfDeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objects.EmfResizePaletteRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objects.EmfSelectObjectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objects.EmfSelectPaletteRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.objects.EmfSetPaletteEntriesRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.path.EmfAbortPathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.path.EmfBeginPathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.path.EmfCloseFigureRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.path.EmfEndPathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.path.EmfFlattenPathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.path.EmfWidenPathRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfInvertRgnRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfMoveToExRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfPixelFormatRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfRealizePaletteRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfRestoreDcRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSaveDcRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfScaleViewportExtExRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfScaleWindowExtExRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetArcDirectionRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetBkColorRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetBkModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetBrushOrgExRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetColorAdjustmentRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetIcmModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetLayoutRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetMapModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetMapperFlagsRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetMiterLimitRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetPolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetRop2Record;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetStretchBltModeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetTextAlignRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetTextColorRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetViewportExtExRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetViewportOrgExRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetWindowExtExRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.state.EmfSetWindowOrgExRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.transform.EmfModifyWorldTransformRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.transform.EmfSetWorldTransformRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Emf Record Reader class
 */
public class EmfRecordReader
{
    /**
     * Source of record bytes; it stays null until setInputStream supplies one. After a successful
     * readRecord it is positioned at the next record header, because exactly header plus payload
     * has been consumed.
     */
    private InputStream input;
    private int recordCount;
    /**
     * Upper bound, in bytes, on a record's payload (its declared size minus the 8 header bytes);
     * readRecord refuses anything larger before allocating the buffer. Being package-private, it
     * can also be changed directly by code in this package, not only through setMaxRecordSize.
     */
    int maxRecordSize;
    /**
     * Records waiting to be returned ahead of the stream, served from index 0 so the oldest goes
     * out first.
     */
    private List<EmfRecord> pendingRecords;

    /**
     * Starts with no stream and an empty pending queue. The default limit of 64*1024 allows 65536
     * payload bytes, so a whole record of up to 65544 bytes counting its header.
     */
    public EmfRecordReader()
    {
    	pendingRecords = new ArrayList<EmfRecord>();
        input = null;
        recordCount = 0;
        maxRecordSize = 64*1024;
    }
    /**
     * Must be called before readRecord: with no stream, the first read in readDword throws a
     * NullPointerException, which readRecord's catch turns into a RenderException. A null argument
     * is refused at once with InvalidParameterException, an unchecked exception, and the previous
     * stream, if any, stays in place.
     */
    public void setInputStream(InputStream stream) throws RenderException {
        if (stream == null)
            throw new InvalidParameterException("stream cannot be null");
        input = stream;
    }
    /**
     * Returns the next record, preferring a pending one, and otherwise consumes one record from
     * the stream. The caller decides when to stop, for example on an EmfEofRecord; once the stream
     * is exhausted the header read fails and the call throws a RenderException.
     */
    public EmfRecord readRecord() throws RenderException
    {
    	// Pending records bypass the stream entirely, so they come back before any further bytes
    	// are read.
    	if (pendingRecords.isEmpty() == false)
        {
            EmfRecord x = pendingRecords.get(0);
            pendingRecords.remove(0);
            return x;
        }
        EmfRecord record;
        try
        {
            // The header is two little-endian DWORDs: type first, then the total record size,
            // which counts these 8 header bytes too.
            int type = readDword();
            int size = (int)readDword();
            // Strips the header so that size becomes the payload length: a declared size of 16
            // leaves 8 payload bytes. A declared size of 8 leaves an empty payload, which still
            // gets a zero-length array and a read call.
            size -= 8;
            // A declared size below 8 goes negative here and is refused. A size with the top bit
            // set, such as 0x80000000, reads as negative and wraps to a large positive value when
            // 8 is subtracted; the upper bound refuses it while maxRecordSize stays below that
            // value.
            if (size < 0 || size > maxRecordSize)
            {
                // This is thrown inside the try, so the catch below rewraps it and callers see the
                // outer message, with this exception as its cause.
                throw new RenderException("Error reading file.");
            }
            // The whole payload is buffered before the type is examined. Every record class
            // therefore parses from memory, and the stream ends up at the next header whether or
            // not the type is known.
            byte[] data = new byte[size];
            // The returned count is checked, so a short stream is refused rather than parsed
            // from a partly filled data array.
            if (readFully(data) != size)
            {
                throw new IOException("Error reading record data");
            }
            record = null;

		 // The switch only chooses which object to create. The payload is parsed after the switch
		 // by one shared read call, so a case just constructs its record.
		 switch (type)
            {
        	case 0x01:
                record = new EmfHeaderRecord();
                break;

        	case 0x02:
                record = new EmfPolyBezierRecord();
                break;

        	case 0x03:
                record = new EmfPolygonRecord();
                break;

        	case 0x04:
                record = new EmfPolylineRecord();
                break;

        	case 0x05:
                record = new EmfPolyBezierToRecord();
                break;

        	case 0x06:
                record = new EmfPolylineToRecord();
                break;

        	case 0x07:
                record = new EmfPolyPolylineRecord();
                break;

        	case 0x08:
                record = new EmfPolyPolygonRecord();
                break;

        	case 0x09:
                record = new EmfSetWindowExtExRecord();
                break;

        	case 0x0A:
                record = new EmfSetWindowOrgExRecord();
                break;

        	case 0x0B:
                record = new EmfSetViewportExtExRecord();
                break;

        	case 0x0C:
                record = new EmfSetViewportOrgExRecord();
                break;

        	case 0x0D:
                record = new EmfSetBrushOrgExRecord();
                break;

        	// The end-of-file type is created like any other record; it is handled specially only
        	// after parsing.
        	case 0x0E:
                record = new EmfEofRecord();
                break;

        	case 0x0F:
                record = new EmfSetPixelVRecord();
                break;

        	case 0x10:
                record = new EmfSetMapperFlagsRecord();
                break;

        	case 0x11:
                record = new EmfSetMapModeRecord();
                break;

        	case 0x12:
                record = new EmfSetBkModeRecord();
                break;

        	case 0x13:
                record = new EmfSetPolyFillModeRecord();
                break;

        	case 0x14:
                record = new EmfSetRop2Record();
                break;

        	case 0x15:
                record = new EmfSetStretchBltModeRecord();
                break;

        	case 0x16:
                record = new EmfSetTextAlignRecord();
                break;

        	case 0x17:
                record = new EmfSetColorAdjustmentRecord();
                break;

        	case 0x18:
                record = new EmfSetTextColorRecord();
                break;

        	case 0x19:
                record = new EmfSetBkColorRecord();
                break;

        	case 0x1A:
                record = new EmfOffsetClipRgnRecord();
                break;

        	case 0x1B:
                record = new EmfMoveToExRecord();
                break;

        	case 0x1C:
                record = new EmfSetMetaRgnRecord();
                break;

        	case 0x1D:
                record = new EmfExcludeClipRectRecord();
                break;

        	case 0x1E:
                record = new EmfIntersectClipRectRecord();
                break;

        	case 0x1F:
                record = new EmfScaleViewportExtExRecord();
                break;

        	case 0x20:
                record = new EmfScaleWindowExtExRecord();
                break;

        	case 0x21:
                record = new EmfSaveDcRecord();
                break;

        	case 0x22:
                record = new EmfRestoreDcRecord();
                break;

        	case 0x23:
                record = new EmfSetWorldTransformRecord();
                break;

        	case 0x24:
                record = new EmfModifyWorldTransformRecord();
                break;

        	case 0x25:
                record = new EmfSelectObjectRecord();
                break;

        	case 0x26:
                record = new EmfCreatePenRecord();
                break;

        	case 0x27:
                record = new EmfCreateBrushIndirectRecord();
                break;

        	case 0x28:
                record = new EmfDeleteObjectRecord();
                break;

        	case 0x29:
                record = new EmfAngleArcRecord();
                break;

        	case 0x2A:
                record = new EmfEllipseRecord();
                break;

        	case 0x2B:
                record = new EmfRectangleRecord();
                break;

        	case 0x2C:
                record = new EmfRoundRectRecord();
                break;

        	case 0x2D:
                record = new EmfArcRecord();
                break;

        	case 0x2E:
                record = new EmfChordRecord();
                break;

        	case 0x2F:
                record = new EmfPieRecord();
                break;

        	case 0x30:
                record = new EmfSelectPaletteRecord();
                break;

        	case 0x31:
                record = new EmfCreatePaletteRecord();
                break;

        	case 0x32:
                record = new EmfSetPaletteEntriesRecord();
                break;

        	case 0x33:
                record = new EmfResizePaletteRecord();
                break;

        	case 0x34:
                record = new EmfRealizePaletteRecord();
                break;

        	case 0x35:
                record = new EmfExtFloodFillRecord();
                break;

        	case 0x36:
                record = new EmfLineToRecord();
                break;

        	case 0x37:
                record = new EmfArcToRecord();
                break;

        	case 0x38:
                record = new EmfPolyDrawRecord();
                break;

        	case 0x39:
                record = new EmfSetArcDirectionRecord();
                break;

        	case 0x3A:
                record = new EmfSetMiterLimitRecord();
                break;

        	case 0x3B:
                record = new EmfBeginPathRecord();
                break;

        	case 0x3C:
                record = new EmfEndPathRecord();
                break;

        	case 0x3D:
                record = new EmfCloseFigureRecord();
                break;

        	case 0x3E:
                record = new EmfFillPathRecord();
                break;

        	case 0x3F:
                record = new EmfStrokeAndFillPathRecord();
                break;

        	case 0x40:
                record = new EmfStrokePathRecord();
                break;

        	case 0x41:
                record = new EmfFlattenPathRecord();
                break;

        	case 0x42:
                record = new EmfWidenPathRecord();
                break;

        	case 0x43:
                record = new EmfSelectClipPathRecord();
                break;

        	case 0x44:
                record = new EmfAbortPathRecord();
                break;

        	case 0x46:
                record = new EmfCommentRecord();
                break;

        	case 0x47:
                record = new EmfFillRgnRecord();
                break;

        	case 0x48:
                record = new EmfFrameRgnRecord();
                break;

        	case 0x49:
                record = new EmfInvertRgnRecord();
                break;

        	case 0x4A:
                record = new EmfPaintRgnRecord();
                break;

        	case 0x4B:
                record = new EmfExtSelectClipRgnRecord();
                break;

        	// Types 0x4C to 0x51, and 0x72 further down, use classes from the wmf2 package rather
        	// than the core record packages. They receive the same payload through the same read
        	// call after the switch.
        	case 0x4C:
                record = new DibBitBltRecord();
                break;

        	case 0x4D:
                record = new DibStretchBltRecord();
                break;

        	case 0x4E:
                record = new BitmapBrushRecord();
                break;

        	case 0x4F:
                record = new BitmapPolygonRecord();
                break;

        	case 0x50:
                record = new BitmapBitBltRecord();
                break;

        	case 0x51:
                record = new StretchBltRecord();
                break;

        	case 0x52:
                record = new EmfExtCreateFontIndirectWRecord();
                break;

        	case 0x53:
                record = new EmfExtTextOutARecord();
                break;

        	case 0x54:
                record = new EmfExtTextOutWRecord();
                break;

        	case 0x55:
                record = new EmfPolyBezier16Record();
                break;

        	case 0x56:
                record = new EmfPolygon16Record();
                break;

        	case 0x57:
                record = new EmfPolyline16Record();
                break;

        	case 0x58:
                record = new EmfPolyBezierTo16Record();
                break;

        	case 0x59:
                record = new EmfPolylineTo16Record();
                break;

        	case 0x5A:
                record = new EmfPolyPolyline16Record();
                break;

        	case 0x5B:
                record = new EmfPolyPolygon16Record();
                break;

        	case 0x5C:
                record = new EmfPolyDraw16Record();
                break;

        	case 0x5D:
                record = new EmfCreateMonoBrushRecord();
                break;

        	case 0x5E:
                record = new EmfCreateDibPatternBrushPtRecord();
                break;

        	case 0x5F:
                record = new EmfExtCreatePenRecord();
                break;

        	case 0x60:
                record = new EmfPolyTextOutARecord();
                break;

        	case 0x61:
                record = new EmfPolyTextOutWRecord();
                break;

        	case 0x62 :
                record = new EmfSetIcmModeRecord();
                break;

        	case 0x68 :
                record = new EmfPixelFormatRecord();
                break;

        	case 0x72 :
                record = new BitmapTransformRecord();
                break;

        	case 0x73 :
                record = new EmfSetLayoutRecord();
                break;

        	case 0x76 :
                record = new EmfGradientFillRecord();
                break;

        	// Any type without a case, including gaps such as 0x45 and 0x63 to 0x67, becomes a
        	// GenericEmfRecord that keeps the type number. Such records are still read and
        	// returned instead of failing the read.
        	default :
                record = new GenericEmfRecord(type);
                break;
            }

            // Each record parses from offset 0 of its own array, and data.length equals the
            // payload size checked above.
            record.read(data, 0, data.length);
            // On this path the pending queue is empty, because the method returns early whenever
            // it holds anything. The end-of-file record added here is therefore the same one taken
            // back out and returned.
            if (record instanceof EmfEofRecord)
            {
                pendingRecords.add(record);
                record = pendingRecords.get(0);
                pendingRecords.remove(0);
            }

            return record;
        }
        catch (Exception e)
        {
            // Catching Exception folds several failures into one RenderException that carries the
            // original as its cause: IOException from the header or payload reads, the size
            // check's RenderException, a NullPointerException from a missing stream, and anything
            // a record's read throws.
            throw new RenderException("Error reading Emf metafile", e);
        }
    }

    // reads a little-endian 32-bit value
    private int readDword() throws IOException {
        int value = 0;
        int i, n;
        for (i = 0; i < 4; i++) {
            // The unsigned shift keeps a byte already sitting in the top bits from sign-extending
            // as it moves down.
            n = value >>> 8;
            int x = input.read();
            // End of stream before all four bytes are read throws, so a truncated header never
            // yields a partial value.
            if (x < 0)
                throw new IOException("Error reading DWORD");

            // Each step moves the earlier bytes down 8 bits and puts the new byte on top, so the
            // first byte ends up lowest. For example, bytes 10 00 00 00 (hex) give 0x10000000,
            // 0x00100000, 0x00001000, then 0x00000010, which is 16.
            value = n | (x << 24);
        }

        return value;
    }

    /**
     * Tries to fill the whole array and returns how many bytes were actually stored. The caller
     * compares that count with the array length to detect a short stream.
     */
    private int readFully(byte[] data) throws IOException {
        return readAvailable(data, 0, data.length);
    }

    /**
     * Keeps reading until length bytes are stored or the stream reports its end, because a single
     * InputStream read may return fewer bytes than asked for. A -1 from read is mapped to 0, which
     * ends the loop through the n > 0 test and keeps -1 out of total. With length 0 the loop never
     * runs and the result is 0.
     */
    private int readAvailable(byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        // n starts at 1 only so that the first pass enters the loop.
        int n = 1;
        while (length > 0 && n > 0)
        {
            n = input.read(buffer, offset, length);
            if (n < 0)
                    n = 0;

            // Offset and remaining length advance together, so the next read continues right after
            // the bytes already stored. For example, asking for 100 bytes and getting 60 makes the
            // next call request 40 bytes at offset 60.
            total += n;
            offset += n;
            length -= n;
        }

        return total;
    }

    /**
     * Sets the payload limit for every later readRecord call; pending records are returned
     * regardless of it. No check is made here, and a negative value makes every record read from
     * the stream fail the size test.
     */
    public void setMaxRecordSize(int maxSize)
    {
        maxRecordSize = maxSize;
    }
}
