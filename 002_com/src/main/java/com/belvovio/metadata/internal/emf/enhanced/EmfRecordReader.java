/*
 * Reads an enhanced-metafile record stream one record at a time. Each call reads a little-endian
 * type code and size and checks the size against a limit. It then reads the whole payload, picks a
 * record class from the type code and lets that record parse the payload. setInputStream must be
 * called before readRecord, because reading goes straight to the stored stream. Records held in
 * the pending queue are handed out first, in the order they were queued, before the stream is
 * touched again. Any failure during a read is rethrown as a MetafileException carrying the
 * original cause.
 */
package com.belvovio.metadata.internal.emf.enhanced;

import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.bitmap.EmfAlphaBlendRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.bitmap.EmfBitBltRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.bitmap.EmfMaskBltRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.bitmap.EmfPlgBltRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.bitmap.EmfSetDiBitsToDeviceRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.bitmap.EmfStretchBltRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.bitmap.EmfStretchDiBitsRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.clipping.EmfExcludeClipRectRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.clipping.EmfExtSelectClipRgnRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.clipping.EmfIntersectClipRectRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.clipping.EmfOffsetClipRgnRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.clipping.EmfSelectClipPathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.clipping.EmfSetMetaRgnRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.comment.EmfCommentRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.creation.EmfCreateBrushIndirectRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.creation.EmfCreateDibPatternBrushPtRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.creation.EmfCreateMonoBrushRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.creation.EmfCreatePaletteRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.creation.EmfCreatePenRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.creation.EmfExtCreateFontIndirectWRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.creation.EmfExtCreatePenRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfAngleArcRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfArcRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfArcToRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfChordRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfEllipseRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfExtFloodFillRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfExtTextOutARecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfExtTextOutWRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfFillPathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfFillRgnRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfFrameRgnRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfGradientFillRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfLineToRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPaintRgnRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPieRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyBezier16Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyBezierRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyBezierTo16Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyBezierToRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyDraw16Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyDrawRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyPolygon16Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyPolygonRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyPolyline16Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyPolylineRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyTextOutARecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyTextOutWRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolygon16Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolygonRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolyline16Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolylineRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolylineTo16Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfPolylineToRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfRectangleRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfRoundRectRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfSetPixelVRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfStrokeAndFillPathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.drawing.EmfStrokePathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.errors.MetafileException;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.fallback.EmfUnsupportedRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.objects.EmfDeleteObjectRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.objects.EmfResizePaletteRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.objects.EmfSelectObjectRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.objects.EmfSelectPaletteRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.objects.EmfSetPaletteEntriesRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.path.EmfAbortPathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.path.EmfBeginPathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.path.EmfCloseFigureRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.path.EmfEndPathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.path.EmfFlattenPathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.path.EmfWidenPathRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.records.EmfRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfInvertRgnRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfMoveToExRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfPixelFormatRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfRealizePaletteRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfRestoreDcRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSaveDcRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfScaleViewportExtExRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfScaleWindowExtExRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetArcDirectionRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetBkColorRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetBkModeRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetBrushOrgExRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetColorAdjustmentRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetIcmModeRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetLayoutRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetMapModeRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetMapperFlagsRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetMiterLimitRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetPolyFillModeRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetRop2Record;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetStretchBltModeRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetTextAlignRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetTextColorRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetViewportExtExRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetViewportOrgExRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetWindowExtExRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.state.EmfSetWindowOrgExRecord;
import com.belvovio.metadata.internal.c.a.e.internal.emf.EmfEofRecord;
import com.belvovio.metadata.internal.c.a.e.internal.emf.EmfHeader;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.transform.EmfModifyWorldTransformRecord;
import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.transform.EmfSetWorldTransformRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class EmfRecordReader
{
	/**
	 * Source of every byte the reader consumes. It is read strictly forward, one record after
	 * another, and is neither reset nor closed here, so the caller keeps ownership of it.
	 */
	private InputStream stream;
	private int readOffset;
	/**
	 * The limit is compared with the payload length after the 8 header bytes are removed. With the
	 * default of 65536, a record whose size field is 65544 is still accepted and 65545 is refused.
	 * The field is package-visible, and setMaxRecordSize stores any value without checking it.
	 */
	int maxRecordSize;	// Maximum allowed size of a record
	/**
	 * First-in, first-out queue of records that are already parsed but not yet returned.
	 * readRecord serves its head before it reads anything more from the stream.
	 */
	private List<EmfRecord> pendingRecords = new ArrayList<EmfRecord>();

	public EmfRecordReader()
	{
		// The reader starts without a stream. If readRecord is called before setInputStream, the
		// null stream is dereferenced inside the try block, and that failure reaches the caller
		// wrapped in a MetafileException.
		stream = null;
		readOffset = 0;
		maxRecordSize = 65536;
	}

	public void setInputStream(InputStream input) throws MetafileException
	{
		// A null argument is refused with the unchecked InvalidParameterException rather than the
		// declared MetafileException, and any stream set earlier stays in place.
		if (input == null)
			throw new InvalidParameterException("stream cannot be null");

		// The stream is used as given: records are read from its current position onward, with no
		// check that it starts at a header record.
		stream = input;
	}

	public EmfRecord readRecord() throws MetafileException 
	{
		// Queued records take priority. Taking get(0) and then remove(0) keeps the queue in
		// arrival order.
		if (!pendingRecords.isEmpty())
		{
			EmfRecord emfRecord = pendingRecords.get(0);
			pendingRecords.remove(0);
			return emfRecord;
		}
		else
		{
			try
			{
				// Each record starts with two 32-bit little-endian values: the type code, then the
				// total record size including these 8 bytes. A stream that ends inside them makes
				// readInt32 throw, and the error comes back wrapped below.
				int iType = readInt32();
				// The size field is read before any payload, so the checks below run before memory
				// is allocated.
				int iSize = readInt32();

				// the type and size are 8 bytes, so remove this from the size
				iSize -= 8;

				// Example: a size field of 20 leaves a 12-byte payload, while a field of 4 gives
				// -4 and is refused here. A field with its top bit set reads as a negative int,
				// and most such values stay negative after the subtraction. The eight values from
				// Integer.MIN_VALUE upward instead wrap to large positive numbers, which the limit
				// check below refuses as long as maxRecordSize stays under them.
				if (iSize < 0)
				{
					throw new MetafileException("Error reading file.");
				}

				else if (iSize > maxRecordSize)
				{
					// The limit bounds the allocation that follows, so a corrupt size field cannot
					// request an array longer than maxRecordSize bytes.
					throw new MetafileException("Error reading file.");
				}

				// A zero-length payload is legal. The array is empty, readBytes returns 0 without
				// touching the stream, and the record parses from no data.
				byte[] pData = new byte[iSize];
				// A short stream is refused rather than parsed from a partly filled buffer.
				if (readBytes(pData) != iSize)
				{
					// This IOException is caught below and reaches the caller as a
					// MetafileException. By then the stream has already moved past whatever bytes
					// were read, so the next call does not start on a record boundary.
					throw new IOException("Error reading record data");
				}

				// The type code alone picks the class. Each instance is created empty and fills
				// itself from the payload in the read call after the switch.
				EmfRecord emfRecord = null;
				switch (iType)
				{
					// Known codes are 1 to 68, 70 to 98, 104, 114, 115 and 118. Every other code,
					// including zero, negative values and the gaps such as 69 or 99, falls to the
					// default case.
					case 1:
						// Code 1 gives the header record. The reader does not require it to come
						// first, so it is returned wherever it appears in the stream.
						emfRecord = new EmfHeader();
						break;
					case 2:
						emfRecord = new EmfPolyBezierRecord();
						break;
					case 3:
						emfRecord = new EmfPolygonRecord();
						break;
					case 4:
						emfRecord = new EmfPolylineRecord();
						break;
					case 5:
						emfRecord = new EmfPolyBezierToRecord();
						break;
					case 6:
						emfRecord = new EmfPolylineToRecord();
						break;
					case 7:
						emfRecord = new EmfPolyPolylineRecord();
						break;
					case 8:
						emfRecord = new EmfPolyPolygonRecord();
						break;
					case 9:
						emfRecord = new EmfSetWindowExtExRecord();
						break;
					case 10:
						emfRecord = new EmfSetWindowOrgExRecord();
						break;
					case 11:
						emfRecord = new EmfSetViewportExtExRecord();
						break;
					case 12:
						emfRecord = new EmfSetViewportOrgExRecord();
						break;
					case 13:
						emfRecord = new EmfSetBrushOrgExRecord();
						break;
					case 14:
						// Code 14 gives the end-of-file record, which takes the extra branch after
						// parsing. The reader keeps no state for it and will read on if called
						// again, so stopping at this record is up to the caller.
						emfRecord = new EmfEofRecord();
						break;
					case 15:
						emfRecord = new EmfSetPixelVRecord();
						break;
					case 16:
						emfRecord = new EmfSetMapperFlagsRecord();
						break;
					case 17:
						emfRecord = new EmfSetMapModeRecord();
						break;
					case 18:
						emfRecord = new EmfSetBkModeRecord();
						break;
					case 19:
						emfRecord = new EmfSetPolyFillModeRecord();
						break;
					case 20:
						emfRecord = new EmfSetRop2Record();
						break;
					case 21:
						emfRecord = new EmfSetStretchBltModeRecord();
						break;
					case 22:
						emfRecord = new EmfSetTextAlignRecord();
						break;
					case 23:
						emfRecord = new EmfSetColorAdjustmentRecord();
						break;
					case 24:
						emfRecord = new EmfSetTextColorRecord();
						break;
					case 25:
						emfRecord = new EmfSetBkColorRecord();
						break;
					case 26:
						emfRecord = new EmfOffsetClipRgnRecord();
						break;
					case 27:
						emfRecord = new EmfMoveToExRecord();
						break;
					case 28:
						emfRecord = new EmfSetMetaRgnRecord();
						break;
					case 29:
						emfRecord = new EmfExcludeClipRectRecord();
						break;
					case 30:
						emfRecord = new EmfIntersectClipRectRecord();
						break;
					case 31:
						emfRecord = new EmfScaleViewportExtExRecord();
						break;
					case 32:
						emfRecord = new EmfScaleWindowExtExRecord();
						break;
					case 33:
						emfRecord = new EmfSaveDcRecord();
						break;
					case 34:
						emfRecord = new EmfRestoreDcRecord();
						break;
					case 35:
						emfRecord = new EmfSetWorldTransformRecord();
						break;
					case 36:
						emfRecord = new EmfModifyWorldTransformRecord();
						break;
					case 37:
						emfRecord = new EmfSelectObjectRecord();
						break;
					case 38:
						emfRecord = new EmfCreatePenRecord();
						break;
					case 39:
						emfRecord = new EmfCreateBrushIndirectRecord();
						break;
					case 40:
						emfRecord = new EmfDeleteObjectRecord();
						break;
					case 41:
						emfRecord = new EmfAngleArcRecord();
						break;
					case 42:
						emfRecord = new EmfEllipseRecord();
						break;
					case 43:
						emfRecord = new EmfRectangleRecord();
						break;
					case 44:
						emfRecord = new EmfRoundRectRecord();
						break;
					case 45:
						emfRecord = new EmfArcRecord();
						break;
					case 46:
						emfRecord = new EmfChordRecord();
						break;
					case 47:
						emfRecord = new EmfPieRecord();
						break;
					case 48:
						emfRecord = new EmfSelectPaletteRecord();
						break;
					case 49:
						emfRecord = new EmfCreatePaletteRecord();
						break;
					case 50:
						emfRecord = new EmfSetPaletteEntriesRecord();
						break;
					case 51:
						emfRecord = new EmfResizePaletteRecord();
						break;
					case 52:
						emfRecord = new EmfRealizePaletteRecord();
						break;
					case 53:
						emfRecord = new EmfExtFloodFillRecord();
						break;
					case 54:
						emfRecord = new EmfLineToRecord();
						break;
					case 55:
						emfRecord = new EmfArcToRecord();
						break;
					case 56:
						emfRecord = new EmfPolyDrawRecord();
						break;
					case 57:
						emfRecord = new EmfSetArcDirectionRecord();
						break;
					case 58:
						emfRecord = new EmfSetMiterLimitRecord();
						break;
					case 59:
						emfRecord = new EmfBeginPathRecord();
						break;
					case 60:
						emfRecord = new EmfEndPathRecord();
						break;
					case 61:
						emfRecord = new EmfCloseFigureRecord();
						break;
					case 62:
						emfRecord = new EmfFillPathRecord();
						break;
					case 63:
						emfRecord = new EmfStrokeAndFillPathRecord();
						break;
					case 64:
						emfRecord = new EmfStrokePathRecord();
						break;
					case 65:
						emfRecord = new EmfFlattenPathRecord();
						break;
					case 66:
						emfRecord = new EmfWidenPathRecord();
						break;
					case 67:
						emfRecord = new EmfSelectClipPathRecord();
						break;
					case 68:
						emfRecord = new EmfAbortPathRecord();
						break;
					case 70:
						emfRecord = new EmfCommentRecord();
						break;
					case 71:
						emfRecord = new EmfFillRgnRecord();
						break;
					case 72:
						emfRecord = new EmfFrameRgnRecord();
						break;
					case 73:
						emfRecord = new EmfInvertRgnRecord();
						break;
					case 74:
						emfRecord = new EmfPaintRgnRecord();
						break;
					case 75:
						emfRecord = new EmfExtSelectClipRgnRecord();
						break;
					case 76:
						emfRecord = new EmfBitBltRecord();
						break;
					case 77:
						emfRecord = new EmfStretchBltRecord();
						break;
					case 78:
						emfRecord = new EmfMaskBltRecord();
						break;
					case 79:
						emfRecord = new EmfPlgBltRecord();
						break;
					case 80:
						emfRecord = new EmfSetDiBitsToDeviceRecord();
						break;
					case 81:
						emfRecord = new EmfStretchDiBitsRecord();
						break;
					case 82:
						emfRecord = new EmfExtCreateFontIndirectWRecord();
						break;
					case 83:
						emfRecord = new EmfExtTextOutARecord();
						break;
					case 84:
						emfRecord = new EmfExtTextOutWRecord();
						break;
					case 85:
						emfRecord = new EmfPolyBezier16Record();
						break;
					case 86:
						emfRecord = new EmfPolygon16Record();
						break;
					case 87:
						emfRecord = new EmfPolyline16Record();
						break;
					case 88:
						emfRecord = new EmfPolyBezierTo16Record();
						break;
					case 89:
						emfRecord = new EmfPolylineTo16Record();
						break;
					case 90:
						emfRecord = new EmfPolyPolyline16Record();
						break;
					case 91:
						emfRecord = new EmfPolyPolygon16Record();
						break;
					case 92:
						emfRecord = new EmfPolyDraw16Record();
						break;
					case 93:
						emfRecord = new EmfCreateMonoBrushRecord();
						break;
					case 94:
						emfRecord = new EmfCreateDibPatternBrushPtRecord();
						break;
					case 95:
						emfRecord = new EmfExtCreatePenRecord();
						break;
					case 96:
						emfRecord = new EmfPolyTextOutARecord();
						break;
					case 97:
						emfRecord = new EmfPolyTextOutWRecord();
						break;
					case 98:
						emfRecord = new EmfSetIcmModeRecord();
						break;
					case 104:
						emfRecord = new EmfPixelFormatRecord();
						break;
					case 114:
						emfRecord = new EmfAlphaBlendRecord();
						break;
					case 115:
						emfRecord = new EmfSetLayoutRecord();
						break;
					case 118:
						emfRecord = new EmfGradientFillRecord();
						break;
				
					default:
						// Unknown codes still have their payload consumed, so the stream stays
						// aligned on the next record. The type code is passed to the fallback
						// record rather than dropped.
						emfRecord = new EmfUnsupportedRecord(iType);
						break;
				}
				
				// Parsing starts only after the whole payload is in memory. A record class that
				// throws here therefore leaves the stream positioned at the next record, although
				// the exception is still wrapped below.
				emfRecord.read(pData, 0, pData.length);
				
				// The end-of-file record passes through the pending queue. The queue is always
				// empty when this branch runs, so the record just added is the one taken back out
				// and returned, and the queue is left empty.
				if (emfRecord instanceof EmfEofRecord)
				{
					pendingRecords.add(emfRecord);
					EmfRecord emfRecord2 = pendingRecords.get(0);
					pendingRecords.remove(0);
					return emfRecord2;
				}

				// On the normal path the parsed record is returned directly and the pending queue
				// is not touched.
				return emfRecord;
			}
			catch (Exception e)
			{
				// MetafileException is unchecked, so this catch also takes the exceptions thrown
				// above for bad sizes and wraps them a second time. Callers always see this outer
				// message, with the detail in the cause.
				throw new MetafileException("Error reading Emf metafile", e);
			}
		}
	}

	/**
	 * Builds a little-endian 32-bit value. Before each new byte is placed in the top 8 bits, the
	 * earlier bytes are shifted down, so after four bytes the first one sits lowest. Example:
	 * bytes 0x10, 0x00, 0x00, 0x00 give 0x10000000, then 0x00100000, then 0x00001000 and finally
	 * 16.
	 */
	private int readInt32() throws IOException
	{
		int result = 0;
		int iByte = 0;
		int count = 4;
		for (int i = 0; i < count; i++)
		{
			// The unsigned shift is needed because a byte of 0x80 or more placed in the top bits
			// makes the int negative. A signed shift would then copy that sign bit into the higher
			// bytes of the result.
			result = result >>> 8;		
			iByte = stream.read();

			// End of stream before the fourth byte throws, so a truncated header is never returned
			// as a partial value.
			if (iByte < 0)
				throw new IOException("Error reading DWORD");

			result = result | (iByte << 24);
		}

		return result;
	}

	/**
	 * Returns how many bytes were actually stored. The count is smaller than the array length only
	 * when the stream stopped delivering, and the caller compares it with the size it asked for.
	 */
	private int readBytes(byte[] buffer) throws IOException
	{
		return readBytesFully(buffer, 0, buffer.length);
	}

	/**
	 * Calls read repeatedly because a single InputStream.read may return fewer bytes than
	 * requested. Example: for 100 bytes delivered as 60 and then 40, the loop runs twice and
	 * returns 100. If the stream ends after 60, the next read returns -1, which is turned into 0
	 * to stop the loop, and 60 is returned.
	 */
	private int readBytesFully(byte[] buffer, int offset, int length) throws IOException
	{
		int result = 0;

		int totalbytes = length;
		int iread = 1;

		// The loop stops as soon as the buffer is full or a read brings in nothing. A read that
		// returns 0 therefore also ends it, with a short count.
		while ((totalbytes > 0) && (iread > 0))
		{
			iread = stream.read(buffer, offset, totalbytes);
			if (iread < 0)
			{
				// Turning end of stream into 0 ends the loop through the iread > 0 test. It also
				// keeps the -1 from being added to the count and offsets.
				iread = 0;
			}

			result += iread;
			offset += iread;
			totalbytes -= iread;
		}

		return result;
	}

	/**
	 * Applies from the next record read from the stream; queued records are not checked again.
	 * With 0 only records whose size field is exactly 8 pass, and a negative value refuses every
	 * record.
	 */
	public void setMaxRecordSize(int value)
	{
		maxRecordSize = value;
	}

}
