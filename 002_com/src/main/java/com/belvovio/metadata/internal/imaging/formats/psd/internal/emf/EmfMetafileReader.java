/*
 * Reads enhanced metafile records one at a time from an input stream. Each readRecord call reads a
 * little-endian type and size, loads the record's payload into a new array, picks a record class
 * from the type number and lets that object parse the payload. setStream must be called before
 * readRecord; without a stream the first read fails on a null dereference, which readRecord wraps
 * in a PsdFormatException. The reader holds a queue of pending records that readRecord drains
 * first, and a payload size limit that setMaxRecordSize can change between calls. The stream is
 * only read forward, so records come back in file order.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.emf;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.clipping.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.clipping.ExtSelectClipRegionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.clipping.IntersectClipRectRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.clipping.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.clipping.SelectClipPathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.clipping.SetMetaRegionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.comment.CommentRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.control.HeaderRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.control.MetafileEndRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.AngleArcRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.ArcRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.ArcToRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.ChordRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.EOFRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.ExtFloodFillRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.ExtTextOutARecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.ExtTextOutWRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.FillPathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.FillRegionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.FrameRegionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.GradientFillRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.LineToRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PaintRegionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyBezier16Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyBezierTo16Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyBezierToRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyDraw16Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyDrawRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyPolygon16Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyPolyline16Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyPolylineRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyTextOutARecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolyTextOutWRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Polygon16Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolygonRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Polyline16Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolylineRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolylineTo16Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PolylineToRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.RectangleRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.SetPixelRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.StrokeAndFillPathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.StrokePathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.generic.GenericRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objectcreation.CreateDibPatternBrushRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objectcreation.CreateMonoBrushRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objectcreation.CreatePenRecord;
import com.belvovio.metadata.internal.psd.internal.db.DescriptorBlock;
import com.belvovio.metadata.internal.psd.internal.db.IdRectBlock;
import com.belvovio.metadata.internal.psd.internal.db.PayloadBlock;
import com.belvovio.metadata.internal.psd.internal.db.RawDataBlock;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objectmanipulation.DeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objectmanipulation.ResizePaletteRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objectmanipulation.SelectObjectRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objectmanipulation.SelectPaletteRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.objectmanipulation.SetPaletteEntriesRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.path.AbortPathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.path.BeginPathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.path.CloseFigureRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.path.EndPathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.path.FlattenPathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.path.WidenPathRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdResource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.DimensionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.InvertRegionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.MoveToRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.PixelFormatRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.RealizePaletteRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.RestoreDcRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SaveDcRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetArcDirectionRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetBkColorRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetBrushOrgRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetColorAdjustmentRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetIcmModeRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetLayoutRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetMapModeRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetMapperFlagsRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetMiterLimitRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetRop2Record;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetTextAlignRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetTextColorRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetViewportExtRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetViewportOrgRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.state.SetWindowOrgRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.transform.ModifyWorldTransformRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.transform.SetWorldTransformRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.vector.AlphaBlendRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.vector.BitBltRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.vector.ClippingShapeRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.vector.MaskBltRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.vector.PathRectRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.vector.ShapeStrokeRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.vector.TransformedShapeRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader class for reading windows enhanced metafiles
 */
public class EmfMetafileReader {
	/**
	 * Source of record bytes, set by setStream and read in sequence by readDword and readBytes,
	 * with no seeking.
	 */
	private InputStream stream;
	private int streamOffset;
	/**
	 * Records waiting to be returned; readRecord hands out the head of this list before touching
	 * the stream, so anything queued here comes back ahead of new records, in the order it was
	 * added.
	 */
	private List<PsdResource> pendingRecords = new ArrayList<PsdResource>();
	/**
	 * Upper bound in bytes on a record's payload, not counting the 8-byte type and size header; it
	 * is package-private, so code in the same package can also change it directly.
	 */
	int maxRecordSize;

	/**
	 * Starts without a stream, so setStream is required before the first readRecord.
	 */
	public EmfMetafileReader() {
		this.stream = null;
		this.streamOffset = 0;
		// The default payload limit is 0x10000 (65536) bytes: a size field of 65544 leaves exactly
		// 65536 payload bytes and passes, while 65545 leaves 65537 and is rejected.
		this.maxRecordSize = 0x10000;
	}

	/**
	 * Sets the stream to read from.
	 *
	 * @param stream the stream holding the metafile records
	 */
	public void setStream(InputStream stream) throws PsdFormatException {
		// A null stream is rejected with InvalidParameterException, which is unchecked and so is
		// not the declared PsdFormatException; any earlier stream stays in place.
		if (stream == null) {
			throw new InvalidParameterException("stream cannot be null");
		}
		// Replacing the stream does not clear pendingRecords, so records queued before the switch
		// are still returned first.
		this.stream = stream;
	}

	/**
	 * Read next metafile record.
	 *
	 * @return the next metafile record.
	 */
	public PsdResource readRecord() throws PsdFormatException {
		// Queued records take priority, and removing index 0 keeps first-in, first-out order.
		if (!this.pendingRecords.isEmpty()) {
			PsdResource ret = this.pendingRecords.get(0);
			this.pendingRecords.remove(0);
			return ret;
		}
		try {
			// read and decode the metafile record data
			int recordType = this.readDword();
			// The size field counts the whole record, including its own 8 header bytes, so
			// subtracting 8 leaves the payload length: a size of 20 gives 12 payload bytes.
			int size = this.readDword() - 8;
			// Rejects size fields under 8 and payloads above maxRecordSize before allocating; a
			// field of 0x80000000 reads as Integer.MIN_VALUE and wraps to 2147483640 after
			// subtracting 8, which the upper bound catches, while 0xFFFFFFFF reads as -1 and gives
			// -9.
			if (size < 0 || size > maxRecordSize) {
				// This exception is also caught below and wrapped again, so callers see the outer
				// message with this one as its cause.
				throw new PsdFormatException("Error reading file.");
			}
			// Each record gets a new array, so a record object holding its payload is not affected
			// by later reads.
			byte[] data = new byte[size];
			this.readFully(data);

			// build the metafile record
			PsdResource ret = null;
			// Maps each known type number to a new, empty record object; the object is filled from
			// the payload only after the switch.
			switch (recordType) {
				case 1:
					ret = new HeaderRecord();
					break;
				case 2:
					ret = new EOFRecord();
					break;
				case 3:
					ret = new PolygonRecord();
					break;
				case 4:
					ret = new PolylineRecord();
					break;
				case 5:
					ret = new PolyBezierToRecord();
					break;
				case 6:
					ret = new PolylineToRecord();
					break;
				case 7:
					ret = new PolyPolylineRecord();
					break;
				case 8:
					ret = new PolyPolygonRecord();
					break;
				case 9:
					ret = new DimensionRecord();
					break;
				case 10:
					ret = new SetWindowOrgRecord();
					break;
				case 11:
					ret = new SetViewportExtRecord();
					break;
				case 12:
					ret = new SetViewportOrgRecord();
					break;
				case 13:
					ret = new SetBrushOrgRecord();
					break;
				case 14:
					ret = new MetafileEndRecord();
					break;
				case 15:
					ret = new SetPixelRecord();
					break;
				case 16:
					ret = new SetMapperFlagsRecord();
					break;
				case 17:
					ret = new SetMapModeRecord();
					break;
				case 18:
					ret = new SetBkModeRecord();
					break;
				case 19:
					ret = new SetPolyFillModeRecord();
					break;
				case 20:
					ret = new SetRop2Record();
					break;
				case 21:
					ret = new SetStretchBltModeRecord();
					break;
				case 22:
					ret = new SetTextAlignRecord();
					break;
				case 23:
					ret = new SetColorAdjustmentRecord();
					break;
				case 24:
					ret = new SetTextColorRecord();
					break;
				case 25:
					ret = new SetBkColorRecord();
					break;
				case 26:
					ret = new OffsetClipRegionRecord();
					break;
				case 27:
					ret = new MoveToRecord();
					break;
				case 28:
					ret = new SetMetaRegionRecord();
					break;
				case 29:
					ret = new ExcludeClipRectRecord();
					break;
				case 30:
					ret = new IntersectClipRectRecord();
					break;
				case 31:
					ret = new ScaleViewportExtRecord();
					break;
				case 32:
					ret = new ScaleWindowExtRecord();
					break;
				case 33:
					ret = new SaveDcRecord();
					break;
				case 34:
					ret = new RestoreDcRecord();
					break;
				case 35:
					ret = new SetWorldTransformRecord();
					break;
				case 36:
					ret = new ModifyWorldTransformRecord();
					break;
				case 37:
					ret = new SelectObjectRecord();
					break;
				case 38:
					ret = new CreatePenRecord();
					break;
				case 39:
					ret = new PayloadBlock();
					break;
				case 40:
					ret = new DeleteObjectRecord();
					break;
				case 41:
					ret = new AngleArcRecord();
					break;
				case 42:
					ret = new EllipseRecord();
					break;
				case 43:
					ret = new RectangleRecord();
					break;
				case 44:
					ret = new RoundRectRecord();
					break;
				case 45:
					ret = new ArcRecord();
					break;
				case 46:
					ret = new ChordRecord();
					break;
				case 47:
					ret = new PieRecord();
					break;
				case 48:
					ret = new SelectPaletteRecord();
					break;
				case 49:
					ret = new DescriptorBlock();
					break;
				case 50:
					ret = new SetPaletteEntriesRecord();
					break;
				case 51:
					ret = new ResizePaletteRecord();
					break;
				case 52:
					ret = new RealizePaletteRecord();
					break;
				case 53:
					ret = new ExtFloodFillRecord();
					break;
				case 54:
					ret = new LineToRecord();
					break;
				case 55:
					ret = new ArcToRecord();
					break;
				case 56:
					ret = new PolyDrawRecord();
					break;
				case 57:
					ret = new SetArcDirectionRecord();
					break;
				case 58:
					ret = new SetMiterLimitRecord();
					break;
				case 59:
					ret = new BeginPathRecord();
					break;
				case 60:
					ret = new EndPathRecord();
					break;
				case 61:
					ret = new CloseFigureRecord();
					break;
				case 62:
					ret = new FillPathRecord();
					break;
				case 63:
					ret = new StrokeAndFillPathRecord();
					break;
				case 64:
					ret = new StrokePathRecord();
					break;
				case 65:
					ret = new FlattenPathRecord();
					break;
				case 66:
					ret = new WidenPathRecord();
					break;
				case 67:
					ret = new SelectClipPathRecord();
					break;
				case 68:
					ret = new AbortPathRecord();
					break;
				case 70:
					ret = new CommentRecord();
					break;
				case 71:
					ret = new FillRegionRecord();
					break;
				case 72:
					ret = new FrameRegionRecord();
					break;
				case 73:
					ret = new InvertRegionRecord();
					break;
				case 74:
					ret = new PaintRegionRecord();
					break;
				case 75:
					ret = new ExtSelectClipRegionRecord();
					break;
				case 76:
					ret = new BitBltRecord();
					break;
				case 77:
					ret = new ShapeStrokeRecord();
					break;
				case 78:
					ret = new MaskBltRecord();
					break;
				case 79:
					ret = new TransformedShapeRecord();
					break;
				case 80:
					ret = new ClippingShapeRecord();
					break;
				case 81:
					ret = new PathRectRecord();
					break;
				case 82:
					ret = new RawDataBlock();
					break;
				case 83:
					ret = new ExtTextOutARecord();
					break;
				case 84:
					ret = new ExtTextOutWRecord();
					break;
				case 85:
					ret = new PolyBezier16Record();
					break;
				case 86:
					ret = new Polygon16Record();
					break;
				case 87:
					ret = new Polyline16Record();
					break;
				case 88:
					ret = new PolyBezierTo16Record();
					break;
				case 89:
					ret = new PolylineTo16Record();
					break;
				case 90:
					ret = new PolyPolyline16Record();
					break;
				case 91:
					ret = new PolyPolygon16Record();
					break;
				case 92:
					ret = new PolyDraw16Record();
					break;
				case 93:
					ret = new CreateMonoBrushRecord();
					break;
				case 94:
					ret = new CreateDibPatternBrushRecord();
					break;
				case 95:
					ret = new IdRectBlock();
					break;
				case 96:
					ret = new PolyTextOutARecord();
					break;
				case 97:
					ret = new PolyTextOutWRecord();
					break;
				case 98:
					ret = new SetIcmModeRecord();
					break;
				case 104:
					ret = new PixelFormatRecord();
					break;
				case 114:
					ret = new AlphaBlendRecord();
					break;
				case 115:
					ret = new SetLayoutRecord();
					break;
				case 118:
					ret = new GradientFillRecord();
					break;
				default:
					// Type numbers with no case above, such as 69 or 100, become a GenericRecord
					// that keeps the type number, so an unknown type does not stop reading.
					ret = new GenericRecord(recordType);
					break;
			}
			// Each record parses only its own payload, starting at offset 0; the 8 header bytes
			// were consumed above and are not part of data.
			ret.read(data, 0, data.length);

			// the end record is passed through the pending queue
			if (ret instanceof MetafileEndRecord) {
				// The queue is always empty at this point, because the method returns from the
				// queue branch whenever it is not, so the end record added here is the one taken
				// back out and returned at once.
				this.pendingRecords.add(ret);
				ret = this.pendingRecords.get(0);
				this.pendingRecords.remove(0);
			}
			return ret;
		} catch (Exception e) {
			throw new PsdFormatException("Error reading Emf metafile", e);
		}

	}

	/**
	 * Builds a little-endian 32-bit int: each new byte enters at bits 24 to 31 and the shift moves
	 * earlier bytes down, so the bytes 01 00 00 00 give 0x01000000, then 0x00010000, 0x00000100
	 * and finally 1. A stream that ends inside the four bytes raises IOException rather than
	 * returning a partial value.
	 */
	private int readDword() throws IOException {
		int rval = 0;
		for (int i = 0; i < 4; i++) {
			// The unsigned shift matters once a byte of 0x80 or more has made the value negative;
			// a signed shift would fill the high bits with ones and corrupt the result.
			rval = (rval >>> 8);
			int curByte = this.stream.read();
			if (curByte < 0) {
				throw new IOException("Error reading DWORD");
			}
			rval = rval | (curByte << 24);
		}
		return rval;
	}

    /**
     * Asks for the whole array through readBytes and returns how many bytes the stream actually
     * supplied.
     */
    private int readFully(byte[] b) throws IOException {
		return readBytes(b, 0, b.length);
	}

	/**
	 * Loops because InputStream.read may return fewer bytes than asked. Reading stops once len
	 * bytes have arrived or a read gives 0 or end of stream, which is mapped to 0; the result is
	 * the count actually stored, so asking for 100 bytes from a stream holding 60 returns 60.
	 */
	private int readBytes(byte[] b, int off, int len) throws IOException {
		int tc = 0; // total bytes read
		// Starts at 1 only so that the loop body runs the first time.
		int cnt = 1;
		while (len > 0 && cnt > 0) {
			cnt = this.stream.read(b, off, len);
			if (cnt < 0)
				cnt = 0;

			tc += cnt;
			off += cnt;
			len -= cnt;
		}
		return tc;
	}

	/**
	 * The value is not checked; the new limit applies from the next readRecord, and a negative
	 * value makes every record fail the size check, since payload sizes are never negative by
	 * then.
	 */
	public void setMaxRecordSize(int maxRecordSize) {
		this.maxRecordSize = maxRecordSize;
	}
}
