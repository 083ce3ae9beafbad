/*
 * Pulls records one at a time from an input stream of little-endian records, each led by a 32-bit
 * type and a 32-bit size that includes those 8 header bytes. readRecord reads the header with
 * readDword and buffers the body with readFully. It then picks a record class by type, using
 * UnknownRecord for any other code, and lets that record parse the buffer. setInput must be called
 * before readRecord, and setBufferLimit caps how large a body may be before any buffer is
 * allocated. Records queued in pendingRecords are handed out first, in insertion order, and every
 * failure while reading surfaces as a PsdException.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles;

import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.AlphaBlendRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.BitBltRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.MaskBltRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.PlgBltRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.SetDiBitsToDeviceRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.StretchBltRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitmap.StretchDiBitsRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.clipping.ExcludeClipRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.clipping.ExtSelectClipRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.clipping.IntersectClipRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.clipping.OffsetClipRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.clipping.SelectClipPathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.clipping.SetMetaRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.comment.CommentRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.control.EmfHeaderRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.control.EofRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.AngleArcRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ArcRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ArcToRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ChordRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ExtFloodFillRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ExtTextOutARecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ExtTextOutWRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.FillPathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.FillRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.FrameRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.GradientFillRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.LineToRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PaintRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyBezier16Record;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyBezierRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyBezierTo16Record;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyBezierToRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyDraw16Record;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyDrawRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyPolygonRecord16;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyPolylineRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyPolylineRecord16;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyTextOutARecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolyTextOutWRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolygonRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolygonRecord16;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Polyline16Record;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolylineRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolylineTo16Record;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PolylineToRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.RectangleRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.SetPixelVRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.StrokeAndFillPathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.StrokePathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.generic.UnknownRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objectmanipulation.DeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objectmanipulation.ResizePaletteRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objectmanipulation.SelectObjectRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objectmanipulation.SelectPaletteRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objectmanipulation.SetPaletteEntriesRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.CreateDibPatternBrushPtRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.CreateMonoBrushRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.CreatePaletteRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.CreatePenRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.ExtCreateFontIndirectWRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.ExtCreatePenRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pathbracket.AbortPathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pathbracket.BeginPathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pathbracket.CloseFigureRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pathbracket.EndPathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pathbracket.FlattenPathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pathbracket.WidenPathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.InvertRgnRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.MoveToExRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.RealizePaletteRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.RestoreDcRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SaveDcRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.ScaleViewportExtExRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.ScaleWindowExtExRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetArcDirectionRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetBkColorRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetBrushOrgExRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetColorAdjustmentRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetIcmModeRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetLayoutModeRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetLayoutRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetMapModeRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetMapperFlagsRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetMiterLimitRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetRop2Record;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetTextAlignRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetTextColorRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetViewportExtExRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetViewportOrgExRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetWindowExtExRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.SetWindowOrgExRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transform.ModifyWorldTransformRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transform.SetWorldTransformRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one stream forward only, so records come out in stream order and a returned record is not
 * read again.
 */
public class EmfMetafileReader {

	/**
	 * Null until setInput is called; a readRecord before then fails on the first read, and the
	 * resulting NullPointerException is wrapped in a PsdException.
	 */
	private InputStream input = null;
	private int readCount = 0;
	/**
	 * First-in, first-out queue consulted before the stream, where index 0 is the next record to
	 * return.
	 */
	private List<EmfRecord> pendingRecords = new ArrayList<EmfRecord>();
	/**
	 * Largest accepted record body in bytes, 65536 by default, with the 8 header bytes not
	 * counted; it is package-private and can also be changed through setBufferLimit.
	 */
	int bufferLimit = 64 * 1024; 
	
	
	public void setInput(InputStream stream) throws PsdException {
		// Null is rejected with an unchecked InvalidParameterException rather than a PsdException,
		// and any earlier input stays in place.
		if(stream == null) {
			throw new InvalidParameterException("stream cannot be null");
		}
		input = stream;
	}
	
	public EmfRecord readRecord() throws PsdException {
		try {
            // Queued records take priority, and a new record is read from the stream only when the
            // queue is empty.
            if(!pendingRecords.isEmpty()) {
                EmfRecord pendingRecord = pendingRecords.get(0);
                // Removed as it is returned, so each queued record is handed out once.
                pendingRecords.remove(0);
                return pendingRecord;
            }
            
            // Both header fields are read before any check, so a stream that ends inside the
            // header fails with the IOException from readDword.
            int type = readDword();
            // The size field counts the 8 header bytes, so subtracting 8 leaves the body length; a
            // field of 12 gives a 4-byte body and a field of 8 gives an empty one.
            int size = readDword() - 8;            
            // Null only until the switch, whose default branch supplies a record for every type,
            // so parse below always has a target.
            EmfRecord emfRecord = null;

            // Checked before allocation so that a corrupt size cannot request a huge array. A size
            // field below 8 gives a negative body size. A field of 0x80000000 wraps to 2147483640
            // after subtracting 8 and is caught by the upper bound instead. The PsdException
            // thrown here is wrapped again by the catch below.
            if(size < 0 || size > bufferLimit) {
                throw new PsdException("Error reading file.");
            }

            // Allocated at exactly the body size, so an empty body gives a zero-length array that
            // readFully fills without touching the stream.
            byte[] buffer = new byte[size];
            // A short read, where the stream ends mid-record, is reported as an IOException and
            // wrapped like any other failure.
            if (readFully(buffer) != size) throw new IOException("Error reading record data");

            // The type code from the stream picks the record class that will parse the body.
            switch(type)
            {
                    // Codes without a case, such as 0x45 or 0x63 to 0x67, reach the default
                    // branch.
                    case 0x1: emfRecord = new EmfHeaderRecord(); break;
                    case 0x2: emfRecord = new PolyBezierRecord(); break;
				    case 0x3: emfRecord = new PolygonRecord(); break;
				    case 0x4: emfRecord = new PolylineRecord(); break;
				    case 0x5: emfRecord = new PolyBezierToRecord(); break;
				    case 0x6: emfRecord = new PolylineToRecord(); break;
				    case 0x7: emfRecord = new PolyPolylineRecord(); break;
				    case 0x8: emfRecord = new PolyPolygonRecord(); break;
				    case 0x9: emfRecord = new SetWindowExtExRecord(); break;
				    case 0xA: emfRecord = new SetWindowOrgExRecord(); break;
				    case 0xB: emfRecord = new SetViewportExtExRecord(); break;
				    case 0xC: emfRecord = new SetViewportOrgExRecord(); break;
				    case 0xD: emfRecord = new SetBrushOrgExRecord(); break;
				    case 0xE: emfRecord = new EofRecord(); break;
				    case 0xF: emfRecord = new SetPixelVRecord(); break;
				    case 0x10: emfRecord = new SetMapperFlagsRecord(); break;
				    case 0x11: emfRecord = new SetMapModeRecord(); break;
				    case 0x12: emfRecord = new SetBkModeRecord(); break;
				    case 0x13: emfRecord = new SetPolyFillModeRecord(); break;
				    case 0x14: emfRecord = new SetRop2Record(); break;
				    case 0x15: emfRecord = new SetStretchBltModeRecord(); break;
				    case 0x16: emfRecord = new SetTextAlignRecord(); break;
				    case 0x17: emfRecord = new SetColorAdjustmentRecord(); break;
				    case 0x18: emfRecord = new SetTextColorRecord(); break;
				    case 0x19: emfRecord = new SetBkColorRecord(); break;
				    case 0x1A: emfRecord = new OffsetClipRgnRecord(); break;
				    case 0x1B: emfRecord = new MoveToExRecord(); break;
				    case 0x1C: emfRecord = new SetMetaRgnRecord(); break;
				    case 0x1D: emfRecord = new ExcludeClipRgnRecord(); break;
				    case 0x1E: emfRecord = new IntersectClipRgnRecord(); break;
				    case 0x1F: emfRecord = new ScaleViewportExtExRecord(); break;
				    case 0x20: emfRecord = new ScaleWindowExtExRecord(); break;
				    case 0x21: emfRecord = new SaveDcRecord(); break;
				    case 0x22: emfRecord = new RestoreDcRecord(); break;
				    case 0x23: emfRecord = new SetWorldTransformRecord(); break;
				    case 0x24: emfRecord = new ModifyWorldTransformRecord(); break;
				    case 0x25: emfRecord = new SelectObjectRecord(); break;
				    case 0x26: emfRecord = new CreatePenRecord(); break;
				    case 0x27: emfRecord = new CreateBrushIndirectRecord(); break;
				    case 0x28: emfRecord = new DeleteObjectRecord(); break;
				    case 0x29: emfRecord = new AngleArcRecord(); break;
				    case 0x2A: emfRecord = new EllipseRecord(); break;
				    case 0x2B: emfRecord = new RectangleRecord(); break;
				    case 0x2C: emfRecord = new RoundRectRecord(); break;
				    case 0x2D: emfRecord = new ArcRecord(); break;
				    case 0x2E: emfRecord = new ChordRecord(); break;
				    case 0x2F: emfRecord = new PieRecord(); break;
				    case 0x30: emfRecord = new SelectPaletteRecord(); break;
				    case 0x31: emfRecord = new CreatePaletteRecord(); break;
				    case 0x32: emfRecord = new SetPaletteEntriesRecord(); break;
				    case 0x33: emfRecord = new ResizePaletteRecord(); break;
				    case 0x34: emfRecord = new RealizePaletteRecord(); break;
				    case 0x35: emfRecord = new ExtFloodFillRecord(); break;
				    case 0x36: emfRecord = new LineToRecord(); break;
				    case 0x37: emfRecord = new ArcToRecord(); break;
				    case 0x38: emfRecord = new PolyDrawRecord(); break;
				    case 0x39: emfRecord = new SetArcDirectionRecord(); break;
				    case 0x3A: emfRecord = new SetMiterLimitRecord(); break;
				    case 0x3B: emfRecord = new BeginPathRecord(); break;
				    case 0x3C: emfRecord = new EndPathRecord(); break;
				    case 0x3D: emfRecord = new CloseFigureRecord(); break;
				    case 0x3E: emfRecord = new FillPathRecord(); break;
				    case 0x3F: emfRecord = new StrokeAndFillPathRecord(); break;
				    case 0x40: emfRecord = new StrokePathRecord(); break;
				    case 0x41: emfRecord = new FlattenPathRecord(); break;
				    case 0x42: emfRecord = new WidenPathRecord(); break;
				    case 0x43: emfRecord = new SelectClipPathRecord(); break;
				    case 0x44: emfRecord = new AbortPathRecord(); break;
				    case 0x46: emfRecord = new CommentRecord(); break;
				    case 0x47: emfRecord = new FillRgnRecord(); break;
				    case 0x48: emfRecord = new FrameRgnRecord(); break;
                    case 0x49: emfRecord = new InvertRgnRecord(); break;
                    case 0x4A: emfRecord = new PaintRgnRecord(); break;
                    case 0x4B: emfRecord = new ExtSelectClipRgnRecord(); break;
	                case 0x4C: emfRecord = new BitBltRecord(); break;
	                case 0x4D: emfRecord = new StretchBltRecord(); break;
	                case 0x4E: emfRecord = new MaskBltRecord(); break;
	                case 0x4F: emfRecord = new PlgBltRecord(); break;
	                case 0x50: emfRecord = new SetDiBitsToDeviceRecord(); break;
	                case 0x51: emfRecord = new StretchDiBitsRecord(); break;
	                case 0x52: emfRecord = new ExtCreateFontIndirectWRecord(); break;
	                case 0x53: emfRecord = new ExtTextOutARecord(); break;
	                case 0x54: emfRecord = new ExtTextOutWRecord(); break;
	                case 0x55: emfRecord = new PolyBezier16Record(); break;
	                case 0x56: emfRecord = new PolygonRecord16(); break;
	                case 0x57: emfRecord = new Polyline16Record(); break;
	                case 0x58: emfRecord = new PolyBezierTo16Record(); break;
	                case 0x59: emfRecord = new PolylineTo16Record(); break;
	                case 0x5A: emfRecord = new PolyPolylineRecord16(); break;
	                case 0x5B: emfRecord = new PolyPolygonRecord16(); break;
	                case 0x5C: emfRecord = new PolyDraw16Record(); break;
	                case 0x5D: emfRecord = new CreateMonoBrushRecord(); break;
	                case 0x5E: emfRecord = new CreateDibPatternBrushPtRecord(); break;
	                case 0x5F: emfRecord = new ExtCreatePenRecord(); break;
	                case 0x60: emfRecord = new PolyTextOutARecord(); break;
	                case 0x61: emfRecord = new PolyTextOutWRecord(); break;
                    case 0x62: emfRecord = new SetIcmModeRecord(); break;
                    case 0x68: emfRecord = new SetLayoutRecord(); break;
				    case 0x72: emfRecord = new AlphaBlendRecord(); break;
				    case 0x73: emfRecord = new SetLayoutModeRecord(); break;
				    case 0x76: emfRecord = new GradientFillRecord(); break;
                    default:
                        // UnknownRecord keeps the type, so an unrecognized record still comes back
                        // to the caller. Its body has already been read in full, so the stream is
                        // left at the start of the next record.
                        emfRecord = new UnknownRecord(type);
                        break;
            }

            // The record sees only the body, from index 0, without the 8 header bytes.
            emfRecord.parse(buffer, 0, buffer.length);
            // The queue is always empty at this point because a non-empty queue returns earlier,
            // so the EofRecord just added is also the one taken back out and returned.
            if( emfRecord instanceof EofRecord) {
                pendingRecords.add(emfRecord);
                emfRecord = pendingRecords.get(0);
                pendingRecords.remove(0);
            }
    
            return emfRecord;
		} catch(Exception ex) {
			throw new PsdException("Error reading Emf metafile", ex);
		}
	}
	
    // reads a little-endian 32-bit value
    private int readDword() throws IOException
    {
        // Assembles four bytes least significant first; for example, bytes 01 02 03 04 give
        // 0x04030201.
        int value = 0;
        for (int i = 0; i < 4; i++)
        {
            // The unsigned shift moves earlier bytes down without copying in sign bits, so a byte
            // of 0x80 or more placed at the top does not spread into the lower bytes on the next
            // pass.
            value = value >>> 8;
            int sym = input.read();
            if (sym < 0)
            {
                // The end of the stream before four bytes fails here, even mid-value, and bytes
                // already consumed are not pushed back.
                throw new IOException("Error reading DWORD");
            }
            value |= sym << 24;
        }
        return value;
    }
    
    private int readFully(byte[] buffer) throws IOException {
	    // Returns how many bytes were actually read; a result smaller than buffer.length means the
	    // stream ended.
	    return readInto(buffer, 0, buffer.length);
    }
    
    // reads until count bytes are read or the stream ends
    private int readInto(byte[] buffer, int offset, int count) throws IOException {
    	int result = 0;
		// Starts at 1 so that the loop body runs the first time.
		int read = 1;
    	// InputStream.read may return fewer bytes than asked for, so it is called again until
    	// count is satisfied or nothing more arrives.
    	while (count > 0 && read > 0) {
    		read = input.read(buffer, offset, count);

    		if (read < 0) {
    			// End of stream (-1) becomes 0, so it neither corrupts the counters nor keeps the
    			// loop going.
    			read = 0;
    		}
			count -= read;
			offset += read;
			result += read;
    	}
    	// Equals the requested count unless the stream ended early; with a count of 0 the loop
    	// never runs and 0 is returned.
    	return result;
    }    
        
    public void setBufferLimit(int limit) {
        // Nothing is validated: a limit of 0 allows only empty bodies, and a negative limit
        // rejects every record read from the stream.
        bufferLimit = limit;
    }
    
}
