/*
 * Reads a WMF metafile stream one record at a time. open checks the stream, then parseHeaders
 * consumes any leading placeable header and record headers up to the meta header. It keeps those
 * headers in fields and sets the byte budget for the records from the meta header's sizes.
 * readNextRecord then reads one 6-byte record header and the record body, picks a record class by
 * function code, loads the body into it, and returns null at the end of the data. open must be
 * called first; before it the budget is zero and readNextRecord returns null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf3;

import com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.s.internal.bitmaprecords.BitBltRecord;
import com.belvovio.metadata.internal.c.a.s.internal.bitmaprecords.DibBitBltRecord;
import com.belvovio.metadata.internal.c.a.s.internal.bitmaprecords.DibStretchBltRecord;
import com.belvovio.metadata.internal.c.a.s.internal.bitmaprecords.StretchBltRecord;
import com.belvovio.metadata.internal.c.a.s.internal.bitmaprecords.StretchDibitsRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.ArcRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.ChordRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.EllipseRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.ExtTextOutRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.FillRegionRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.FloodFillRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.InvertRegionRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.LineToRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.PaintRegionRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.PatBltRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.PieRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.PolyPolygonRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.PolygonRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.PolylineRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.RectangleRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.RoundRectRecord;
import com.belvovio.metadata.internal.c.a.s.internal.drawingrecords.TextOutRecord;
import com.belvovio.metadata.internal.c.a.s.internal.escaperecords.EscapeRecord;
import com.belvovio.metadata.internal.c.a.s.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.s.internal.headers.LongRecordHeader;
import com.belvovio.metadata.internal.c.a.s.internal.headers.MetaHeader;
import com.belvovio.metadata.internal.c.a.s.internal.headers.NullRecord;
import com.belvovio.metadata.internal.c.a.s.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.c.a.s.internal.headers.RecordHeader;
import com.belvovio.metadata.internal.c.a.s.internal.headers.ShortRecordHeader;
import com.belvovio.metadata.internal.c.a.s.internal.metarecords.MetaRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.AnimatePaletteRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.CreateBrushRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.CreateFontRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.CreatePaletteRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.CreatePenRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.CreateRegionRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.DeleteObjectRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.ResizePaletteRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.SelectClipRegionRecord;
import com.belvovio.metadata.internal.c.a.s.internal.objectrecords.SelectObjectRecord;
import com.belvovio.metadata.internal.c.a.s.internal.rawrecords.UnknownRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.IntersectClipRectRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.MoveToRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.OffsetClipRgnRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.OffsetViewportOrgRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.RealizePaletteRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.RestoreDcRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SaveDcRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetBkColorRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetMapModeRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetRop2Record;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetTextAlignRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetTextColorRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetViewportExtRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetViewportOrgRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.SetWindowOrgRecord;
import com.belvovio.metadata.internal.c.a.s.internal.staterecords.WindowExtRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 Metafile reader.
 */

public final class WmfReader
{
	/**
	 Initializes a new instance of the WmfReader class.
	 */
	public WmfReader()
	{
		stream = null;
	}


	private InputStream stream;
	/**
	 * Number of records loaded so far, reported in error messages. A failure while loading the
	 * fourth record reports 3.
	 */
	private int recordCount;

	/**
	 * Checked before the stream on each read; any records in it are returned first in, first out.
	 */
	private ArrayList pendingRecords = new ArrayList(); // of MetaRecord

	/**
	 Opens the specified metafile stream.

	 @param stream A WMF stream.
	 */
	public void open(InputStream stream) throws FormatException
	{
		if (stream == null)
			throw new InvalidParameterException("Stream cannot be null.");

		this.stream = stream;
		// Record numbering restarts for each stream opened.
		recordCount = 0;
		parseHeaders();
	}

	private void parseHeaders() throws FormatException
	{
		try
		{
			// Starts empty, so the first fillBuffer reads all 4 bytes from the stream.
			byte[] buffer = {};
			int bufferOffset = 0;
			short magic3;
			short magic4;
			try
			{
				while (true)
				{
					// Peeks 4 bytes. Bytes the previous step left unconsumed in the buffer are
					// reused before anything more is read.
					buffer = fillBuffer(buffer, bufferOffset, 4);
					bufferOffset = 0;
					magic3 = BinaryReader.readInt16(buffer, bufferOffset + 0);
					magic4 = BinaryReader.readInt16(buffer, bufferOffset + 2);
					if (magic3 == (short)0xcdd7 && magic4 == (short)0x9ac6)
					{
						// placeable header
						buffer = fillBuffer(buffer, bufferOffset, 22);
						bufferOffset = 0;
						PlaceableHeader apmHeader = new PlaceableHeader();
						// read returns the bytes it consumed. Any leftover or overrun is handled
						// by the next fillBuffer call.
						bufferOffset += apmHeader.read(buffer, bufferOffset);
						// A placeable header with zero width or height is consumed but not kept,
						// so the field stays null or keeps an earlier one.
						if (apmHeader.bounds.getWidth() != 0 && apmHeader.bounds.getHeight() != 0)
						{
							placeableHeader = apmHeader;
							continue;
						}

						continue;
					}

					// stop at the meta header or at values that are not a record header
					if (magic3 >= 0 && magic3 <= 2 && magic4 == 9 || (magic3 <= 0 || magic3 > 8))
					{
						// The test reads as: a first word of 0 to 2 with a second word of 9, or a
						// first word outside 1 to 8. Breaking leaves the 4 peeked bytes at offset
						// 0, so they become the start of the meta header read below.
						break;
					}

					RecordHeader record;
					// A second word of 0 selects the 16-byte long header, and any other value
					// selects the 8-byte short header. The 4 peeked bytes count toward either
					// size.
					if (magic4 == 0)
					{
						buffer = fillBuffer(buffer, bufferOffset, 16);
						record = new LongRecordHeader();
					}
					else
					{
						buffer = fillBuffer(buffer, bufferOffset, 8);
						record = new ShortRecordHeader();
					}

					bufferOffset = 0;
					bufferOffset += record.read(buffer, bufferOffset);
					// Only the last such header is kept.
					headerRecord = record;
				}
			}
			catch (FormatException formatException)
			{
				/*nothing */
			}

			// A FormatException inside the loop only ends the header scan, and reading goes on
			// here. The 18 meta header bytes include the 4 already peeked.
			MetaHeader metaHeader = new MetaHeader();
			buffer = fillBuffer(buffer, bufferOffset, 18);
			bufferOffset = 0;
			bufferOffset += metaHeader.read(buffer, bufferOffset);
			endRecord = metaHeader;
			// Sizes are in 16-bit words. A file size of 100 and a header size of 9 leave 91 words,
			// that is 182 bytes, for the records.
			bytesRemaining = endRecord.getFileSize() - endRecord.getHeaderSize();
					// bytesize of WMF bytestream (in WORDs)
			bytesRemaining *= 2; // now it is bytes
		}
		catch (IOException exception)
		{
			throw new FormatException("IOException occured during metafile reading", exception);
		}
	}

	/**
	 * Returns a new array that starts with the unread bytes of source from offset and holds at
	 * least count bytes; only the shortfall is read from the stream. A 4-byte source at offset 0
	 * with count 22 copies 4 bytes and reads 18. If offset is already past the end of source, the
	 * overrun is skipped in the stream so that the following bytes line up.
	 */
	private byte[] fillBuffer(byte[] source, int offset, int count) throws IOException
	{
		if (source.length - offset < count)
		{
			byte[] buffer = new byte[count];
			int sourceRemains = source.length - offset;
			if (sourceRemains < 0)
			{
				stream.skip(-sourceRemains);
			}

			int bufferOffset = 0;
			while (offset < source.length)
				buffer[bufferOffset++] = source[offset++];

			readBytes(buffer, bufferOffset, count - bufferOffset);
			return buffer;
		}
		else
		{
			// Enough bytes remain, so the tail is copied and the read below asks for zero or fewer
			// bytes, which reads nothing.
			byte[] buffer = new byte[source.length - offset];
			int bufferOffset = 0;
			while (offset < source.length)
				buffer[bufferOffset++] = source[offset++];

			readBytes(buffer, bufferOffset, count - bufferOffset);
			return buffer;
		}
	}

	/**
	 * Fills buffer from offset up to offset+count, and fails at end of stream. Nothing is read
	 * when count is not positive.
	 */
	private void readBytes(byte[] buffer, int offset, int count) throws IOException
	{
		int oldOffset = offset;
		int end = oldOffset + count;
		if (offset < end)
		{
			// count is reused to hold each read's result, so a negative value after the loop means
			// the stream ended before end.
			while (offset < end && (count = stream.read(buffer, offset, end - offset)) >= 0)
			{
				offset += count;
			}

			if (count < 0)
				throw new IOException("Unexpected end of file.");
		}
	}

	/**
	 * Records of up to 8192 bytes are read into one array of the exact size. Larger records are
	 * read in pieces of up to 8192 bytes and collected, so memory grows with the data actually
	 * delivered, not with the declared size. With full reads, 20000 bytes arrive as 8192, 8192 and
	 * 3616. A count of 0 gives an empty array.
	 */
	private byte[] readRecordData(int count) throws IOException
	{
		byte[] chunk = new byte[Math.min(count, 8192)];
		if (count <= chunk.length)
		{
			readBytes(chunk, 0, count);
			return chunk;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = count;
		while (remaining > 0)
		{
			int read = stream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (read < 0)
				throw new IOException("Unexpected end of file.");
			out.write(chunk, 0, read);
			remaining -= read;
		}

		return out.toByteArray();
	}

	/**
	 * Reused for every record header: a 4-byte size at offset 0, then a 2-byte function code at
	 * offset 4.
	 */
	byte[] recordHeader = new byte[6];
	byte[] scratchBuffer = null;
	/**
	 * Bytes of record data not yet read. It is set from the meta header and reduced for each
	 * record, and it is zero before open.
	 */
	long bytesRemaining = 0;

	/**
	 Reads the next MetaRecord in the metafile being parsed.

	 @return A MetaRecord describing the next record. If
		 there are no more records to be read this
		 method returns null.
	 */
	public synchronized MetaRecord readNextRecord() throws FormatException
	{
		if (!pendingRecords.isEmpty())
		{
			MetaRecord pending = (MetaRecord)pendingRecords.get(0);
			pendingRecords.remove(0);
			return pending;
		}

		MetaRecord record = null;
		// Fewer than 4 bytes, or fewer than 6 in the check below, cannot hold a record header, so
		// reading stops with null.
		if (bytesRemaining <= 3)
			// Stream is unreadable
			return null;

		try
		{
			// test if header is truncated
			if (bytesRemaining < 6)
				return null;

			// read header
			int headerRead = 0;
			int read;
			do
			{
				// The loop ends at end of stream or once the header is full, because a read of
				// zero length returns 0.
				read = stream.read(recordHeader, headerRead, recordHeader.length - headerRead);
				if (read > 0)
					headerRead += read;

			}while (read > 0);

			// The 6 header bytes are charged to the budget even when the header was only partly
			// read.
			bytesRemaining -= 6;
			// completely read?
			if (headerRead < 4)
			{
				// not
				return null;
			}
			else if (headerRead != 6)
			{
				// 4 or 5 header bytes mean a cut-off header and fail; fewer than 4 are treated as
				// the end of the data.
				throw new FormatException("Unexpected end of file.");
			}

			// The size counts 16-bit words and includes the 6-byte header.
			int size = BinaryReader.readInt32(recordHeader, 0);
			// check if we reached end of wmf data
			if (size == 0)
			{
				return null;
			}

			short function = BinaryReader.readInt16(recordHeader, 4);
			// Size 3 gives 0 data bytes and size 10 gives 14; sizes 1 and 2 give negative values
			// and fail below.
			int dataSize = size * 2 - 6;
			if (dataSize < 0)
			{
				throw new FormatException("File broken.");
			}
			else
			{
				byte[] data = readRecordData(dataSize);
				bytesRemaining -= dataSize;

				// Function codes are compared as signed 16-bit values. Any code without a case
				// becomes an UnknownRecord that keeps the code.
				switch (function)
				{
					case 0:
						record = new NullRecord();
						break;
					case 30:
						record = new SaveDcRecord();
						break;
					case 53:
						record = new RealizePaletteRecord();
						break;
					case 247:
						record = new CreatePaletteRecord();
						break;
					case 258:
						record = new SetBkModeRecord();
						break;
					case 259:
						record = new SetMapModeRecord();
						break;
					case 260:
						record = new SetRop2Record();
						break;
					case 262:
						record = new SetPolyFillModeRecord();
						break;
					case 263:
						record = new SetStretchBltModeRecord();
						break;
					case 264:
						record = new SetTextCharExtraRecord();
						break;
					case 295:
						record = new RestoreDcRecord();
						break;
					case 298:
						record = new InvertRegionRecord();
						break;
					case 299:
						record = new PaintRegionRecord();
						break;
					case 300:
						record = new SelectClipRegionRecord();
						break;
					case 301:
						record = new SelectObjectRecord();
						break;
					case 302:
						record = new SetTextAlignRecord();
						break;
					case 322:
						record = new ResizePaletteRecord();
						break;
					case 496:
						record = new DeleteObjectRecord();
						break;
					case 505:
						record = new AnimatePaletteRecord();
						break;
					case 513:
						record = new SetBkColorRecord();
						break;
					case 521:
						record = new SetTextColorRecord();
						break;
					case 523:
						record = new SetWindowOrgRecord();
						break;
					case 524:
						record = new WindowExtRecord();
						break;
					case 525:
						record = new SetViewportOrgRecord();
						break;
					case 526:
						record = new SetViewportExtRecord();
						break;
					case 527:
						record = new OffsetWindowOrgRecord();
						break;
					case 529:
						record = new OffsetViewportOrgRecord();
						break;
					case 531:
						record = new LineToRecord();
						break;
					case 532:
						record = new MoveToRecord();
						break;
					case 544:
						record = new OffsetClipRgnRecord();
						break;
					case 552:
						record = new FillRegionRecord();
						break;
					case 762:
						record = new CreatePenRecord();
						break;
					case 763:
						record = new CreateFontRecord();
						break;
					case 764:
						record = new CreateBrushRecord();
						break;
					case 804:
						record = new PolygonRecord();
						break;
					case 805:
						record = new PolylineRecord();
						break;
					case 1040:
						record = new ScaleWindowExtRecord();
						break;
					case 1042:
						record = new ScaleViewportExtRecord();
						break;
					case 1045:
						record = new ExcludeClipRectRecord();
						break;
					case 1046:
						record = new IntersectClipRectRecord();
						break;
					case 1048:
						record = new EllipseRecord();
						break;
					case 1051:
						record = new RectangleRecord();
						break;
					case 1065:
						record = new FloodFillRecord();
						break;
					case 1313:
						record = new TextOutRecord();
						break;
					case 1336:
						record = new PolyPolygonRecord();
						break;
					case 1564:
						record = new RoundRectRecord();
						break;
					case 1565:
						record = new PatBltRecord();
						break;
					case 1574:
						record = new EscapeRecord();
						break;
					case 1791:
						record = new CreateRegionRecord();
						break;
					case 2071:
						record = new ArcRecord();
						break;
					case 2074:
						record = new PieRecord();
						break;
					case 2096:
						record = new ChordRecord();
						break;
					case 2338:
						record = new BitBltRecord();
						break;
					case 2368:
						record = new DibBitBltRecord();
						break;
					case 2610:
						record = new ExtTextOutRecord();
						break;
					case 2851:
						record = new StretchBltRecord();
						break;
					case 2881:
						record = new DibStretchBltRecord();
						break;
					case 3907:
						record = new StretchDibitsRecord();
						break;
					default:
						record = new UnknownRecord(function);
						break;
				}

				// The whole body is handed to the record. recordCount rises only after a
				// successful load.
				record.load(data, 0, data.length);
				recordCount++;
			}
		}
		catch (IOException exception)
		{
			// Read, format and index errors are all rethrown as FormatException naming the count
			// of records loaded before the failure.
			throw new FormatException("Error reading Wmf record number " + recordCount, exception);
		}
		catch (FormatException exception)
		{
			throw new FormatException("Error reading Wmf record number " + recordCount, exception);
		}
		catch (IndexOutOfBoundsException exception)
		{
			throw new FormatException("Error reading Wmf record number " + recordCount, exception);
		}

		return record;
	}

	/**
	 * Stays null unless open read a placeable header with non-zero width and height.
	 */
	PlaceableHeader placeableHeader;

	public PlaceableHeader getPlaceableHeader()
	{
		return placeableHeader;
	}

	RecordHeader headerRecord;
		// header record may be empty. headerRecord may be null in such case.
	MetaHeader endRecord;

	/**
	 * Returns the meta header parsed by open; it is null before open.
	 */
	public MetaHeader getEndRecord()
	{
		return endRecord;
	}
}
