/*
 * Reads a Windows metafile from a stream, one record at a time. open stores the stream and calls
 * readHeader, which reads an optional placeable header and any clipboard records, keeps the
 * 18-byte metafile header and sets remaining to the number of record bytes that follow. Each
 * readRecord call takes a 6-byte record header, reads the body, picks a block class from the
 * record type and lets that block parse the body, lowering remaining by every byte consumed. Until
 * open has run, remaining is 0, so readRecord returns null without touching the stream.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.wmf;

import com.belvovio.metadata.internal.c.a.psd.internal.bitmaps.DualRectBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.bitmaps.ExtendedRectBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.bitmaps.RectPairBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.bitmaps.ReferenceBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.bitmaps.TransformBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.blocks.BaseBlock;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords.ArcPieRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords.ArcRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords.EllipseRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords.MetafileFillRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords.MetafileStrokeRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.PaintRegionRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.PatBltRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords.PathRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.PolyPolygonRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.PolygonRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.PolylineRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords.PositionRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.RectangleRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords.ReservedRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.RoundRectRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.TextOutRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.escape.PsdBinaryRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.fallback.UnsupportedRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders.EmptyRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders.WmfClipboard16Header;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders.WmfClipboard32Header;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders.WmfClipboardHeader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders.WmfHeader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders.WmfPlaceableHeader;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.ColorOverlayRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.ColorRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.IntValueRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.ListDataRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.ObjectRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.RawBytesRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.ReferenceRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.ShortPairRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.TypedPairRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records2.ValueRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.IntersectClipRectRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.MoveToRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.OffsetClipRgnRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.OffsetViewportOrgRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.RealizePaletteRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.RestoreDcRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SaveDcRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetBkColorRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetMapModeRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetRop2Record;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetTextAlignRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetTextColorRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetViewportExtRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetViewportOrgRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetWindowExtRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.state.SetWindowOrgRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class WmfReader
{
	/**
	 * readRecord returns records queued here before it reads a new one from the stream.
	 */
	private ArrayList pendingRecords = new ArrayList();
	private InputStream stream;
	/**
	 * Six-byte buffer for each record header, reused across readRecord calls: a 32-bit size in
	 * words followed by a 16-bit type.
	 */
	private byte[] header = new byte[6];
	/**
	 * Number of records parsed since open; readRecord's error messages use it to name the failing
	 * record.
	 */
	private int recordIndex;
	byte[] buffer = null;

	public WmfReader()
	{
		stream = null;
	}

	/**
	 * A null stream raises the unchecked InvalidParameterException rather than PsdException. The
	 * header is read at once, so the stream must be positioned at the start of the metafile.
	 */
	public void open(InputStream input) throws PsdException
	{
		if (input == null)
			throw new InvalidParameterException("Stream cannot be null.");

		stream = input;
		recordIndex = 0;

		readHeader();
	}

	/**
	 * Set only when a placeable header with non-zero width and height is read.
	 */
	WmfPlaceableHeader placeable;
	/**
	 * Holds the last clipboard record read before the metafile header.
	 */
	WmfClipboardHeader headerRecord;
	WmfHeader viewport;
	/**
	 * Record bytes not yet consumed; readRecord treats fewer than 6 as the end.
	 */
	long remaining = 0;

	/**
	 * The loop classifies each 4 bytes as a placeable key, the start of the metafile header or a
	 * clipboard record. Each header's read returns where it stopped, and that offset goes to the
	 * next readChunk so that leftover bytes are reused. A header that fails to parse throws
	 * PsdException, which ends the scan, and the metafile header is then read from the bytes that
	 * follow.
	 */
	private void readHeader() throws PsdException
	{
		try
		{
			byte[] buf = new byte[0];
			int offset = 0;

			try
			{
				while (true)
				{
					// On the first pass buf is empty, so 4 fresh bytes are read. After a placeable
					// or clipboard header, readChunk carries over any bytes past that header's
					// end, or skips ahead if the header went beyond the buffer.
					buf = readChunk(buf, offset, 4); // 4 bytes - type & file desc
					offset = 0;

					short recordType = BigEndianCodec.readShort(buf, offset);
					short sizeWord = BigEndianCodec.readShort(buf, offset + 2);

					// Both 16-bit halves of the first four bytes must match for a placeable header
					// to be recognised.
					if (recordType == (short) 0xcdd7 && sizeWord == (short) 0x9ac6) // placeable header
					{
						// readChunk keeps the four bytes already in buf, so this chunk is the
						// whole 22-byte header: the 4 key bytes plus 18 newly read ones.
						buf = readChunk(buf, offset, 22);// 22 bytes - rest of placeable header
						offset = 0;

						WmfPlaceableHeader ph = new WmfPlaceableHeader();
						offset += ph.read(buf, offset);

						// a placeable header without a bounding box is ignored
						if (ph.bounds.getWidth() != 0 && ph.bounds.getHeight() != 0)
							this.placeable = ph;

						continue;
					}

					// Type 0 to 2 with size 9 starts the metafile header, and any type outside
					// 1..8 also ends the scan. Only types 1..8 are read as clipboard records.
					if (recordType >= 0 && recordType <= 2 && sizeWord == 9 || // memory or disk metafile header
							recordType <= 0 || recordType > 8)
						break;

					// clipboard records preceding the metafile header
					WmfClipboardHeader cbh;
					// A zero size word selects the 32-bit clipboard layout (16 bytes, including
					// the 4 already read); any other value selects the 16-bit layout (8 bytes).
					if (sizeWord == (short) 0x0000)
					{
						buf = readChunk(buf, offset, 16);// 16 bytes - rest of clipboard
						cbh = new WmfClipboard32Header();
					}
					else
					{
						buf = readChunk(buf, offset, 8);// 8 bytes - rest of clipboard
						cbh = new WmfClipboard16Header();
					}
					offset = 0;
					offset += cbh.read(buf, offset);
					this.headerRecord = cbh;
				}
			}
			catch (PsdException e) { } // an unreadable optional header ends the scan

			// On leaving the loop, buf still holds the 4 bytes just classified, and readChunk adds
			// 14 more so that they start the 18-byte metafile header.
			WmfHeader h = new WmfHeader();

			offset += h.read(
				readChunk(buf, offset, 18),
				0);//18 bytes - wmf header
			this.viewport = h;
			// The difference is taken as 16-bit words and doubled into bytes to match readRecord's
			// byte counting: a file size of 1000 and a header size of 9 leave 991 words, or 1982
			// bytes.
			this.remaining = (this.viewport.getFileSize() - this.viewport.getHeaderSize());
			this.remaining <<= 1;
		}
		catch (IOException e)
		{
			throw new PsdException("IOException occured during metafile reading", e);
		}
	}

	/**
	 * Returns a new array that starts with buffer's bytes from offset on, topped up from the
	 * stream to readSize bytes. If the leftover bytes already cover readSize, nothing is read and
	 * the array may be longer than readSize. If offset lies past the end of buffer, the stream
	 * first skips the difference: a 4-byte buffer with offset 6 skips 2 bytes.
	 */
	private byte[] readChunk(byte[] buffer, int offset, int readSize) throws IOException
	{
		byte[] newBuf = null;
		int dst = 0, src = 0;
		if (buffer.length - offset < readSize)
		{
			newBuf = new byte[readSize];

			int skip = buffer.length - offset;
			if (skip < 0)
				stream.skip(-skip);
		}
		else
		{
			newBuf = new byte[buffer.length - offset];
		}

		src = offset;
		dst = 0;
		while (src < buffer.length)
		{
			newBuf[dst++] = buffer[src++];
		}

		fillBuffer(newBuf, dst, readSize - dst);

		return newBuf;
	}

	/**
	 * Loops until count bytes have arrived from offset on, because a stream may return fewer bytes
	 * per read; end of stream before that throws IOException. A count of zero or less reads
	 * nothing.
	 */
	private void fillBuffer(byte[] buffer, int offset, int count) throws IOException
	{
		int done = count + offset;

		if (offset < done)
		{
			while (offset < done)
			{
				int read = stream.read(buffer, offset, done - offset);

				if (read < 0)
					throw new IOException("Unexpected end of file.");

				offset += read;
			}
		}
	}

	/**
	 * Synchronized because every call changes the shared header buffer, remaining and recordIndex.
	 * Returns null at the end of the records. Stream errors, failed size checks and a block's
	 * parse errors, including IndexOutOfBoundsException, are rethrown as PsdException naming the
	 * record index.
	 */
	public synchronized BaseBlock readRecord() throws PsdException
	{
		if (!pendingRecords.isEmpty())
		{
			BaseBlock result = (BaseBlock) pendingRecords.get(0);
			pendingRecords.remove(0);
			return result;
		}

		byte[] data = null;

		// With fewer than 6 bytes left no record header fits, so null marks the end.
		if (remaining <= 3)
			return null;

		try
		{
			if (remaining < 6)
				return null;

			int offset = 0;

			int read;

			// The loop stops once header is full, since a read of zero length returns 0, or when
			// the stream returns -1 at its end.
			do
			{
				read = stream.read(header, offset, header.length - offset);
				if (read > 0)
				{
					offset += read;
				}
			}
			while (read > 0);

			// The full 6 bytes are charged even if fewer arrived, because those cases end or fail
			// just below.
			remaining -= 6;

			// Fewer than 4 bytes counts as a clean end of data; 4 or 5 bytes means a truncated
			// header and is an error.
			if (offset < 4)
				return null;

			if (offset != 6)
				throw new PsdException("Unexpected end of file.");

			// A size of zero words marks the end of the records.
			int recordLengthInWords = BigEndianCodec.readInt(header, 0);

			if (recordLengthInWords == 0)
				return null;

			short recordType = BigEndianCodec.readShort(header, 4);
			// The size in words includes the 6-byte record header, so the body is twice the words
			// less 6: 5 words give a 4-byte body, 3 words an empty one, and 1 or 2 words a
			// negative length.
			int recordLengthInBytes = (recordLengthInWords << 1) - 6;

			// A negative body length, or one longer than the bytes still left, is rejected.
			if (recordLengthInBytes < 0 || recordLengthInBytes > remaining)
				throw new PsdException("File broken.");

			data = new byte[recordLengthInBytes];

			fillBuffer(data, 0, recordLengthInBytes);

			remaining -= data.length;

			BaseBlock newObject = null;

			switch (recordType)
			{
				case 0x0:
					newObject = new EmptyRecord();
					break;
				case 0x1e:
					newObject = new SaveDcRecord();
					break;
				case 0x35:
					newObject = new RealizePaletteRecord();
					break;
				case 0xf7:
					newObject = new RawBytesRecord();
					break;
				case 0x102:
					newObject = new SetBkModeRecord();
					break;
				case 0x103:
					newObject = new SetMapModeRecord();
					break;
				case 0x104:
					newObject = new SetRop2Record();
					break;
				case 0x106:
					newObject = new SetPolyFillModeRecord();
					break;
				case 0x107:
					newObject = new SetStretchBltModeRecord();
					break;
				case 0x108:
					newObject = new SetTextCharExtraRecord();
					break;
				case 0x127:
					newObject = new RestoreDcRecord();
					break;
				case 0x12a:
					newObject = new ReservedRecord();
					break;
				case 0x12b:
					newObject = new PaintRegionRecord();
					break;
				case 0x12c:
					newObject = new ReferenceRecord();
					break;
				case 0x12d:
					newObject = new ValueRecord();
					break;
				case 0x12e:
					newObject = new SetTextAlignRecord();
					break;
				case 0x142:
					newObject = new ShortPairRecord();
					break;
				case 0x1f0:
					newObject = new IntValueRecord();
					break;
				case 0x1f9:
					newObject = new TypedPairRecord();
					break;
				case 0x201:
					newObject = new SetBkColorRecord();
					break;
				case 0x209:
					newObject = new SetTextColorRecord();
					break;
				case 0x20b:
					newObject = new SetWindowOrgRecord();
					break;
				case 0x20c:
					newObject = new SetWindowExtRecord();
					break;
				case 0x20d:
					newObject = new SetViewportOrgRecord();
					break;
				case 0x20e:
					newObject = new SetViewportExtRecord();
					break;
				case 0x20f:
					newObject = new OffsetWindowOrgRecord();
					break;
				case 0x211:
					newObject = new OffsetViewportOrgRecord();
					break;
				case 0x213:
					newObject = new PositionRecord();
					break;
				case 0x214:
					newObject = new MoveToRecord();
					break;
				case 0x220:
					newObject = new OffsetClipRgnRecord();
					break;
				case 0x228:
					newObject = new MetafileFillRecord();
					break;
				case 0x2fa:
					newObject = new ColorOverlayRecord();
					break;
				case 0x2fb:
					newObject = new ObjectRecord();
					break;
				case 0x2fc:
					newObject = new ColorRecord();
					break;
				case 0x324:
					newObject = new PolygonRecord();
					break;
				case 0x325:
					newObject = new PolylineRecord();
					break;
				case 0x410:
					newObject = new ScaleWindowExtRecord();
					break;
				case 0x412:
					newObject = new ScaleViewportExtRecord();
					break;
				case 0x415:
					newObject = new ExcludeClipRectRecord();
					break;
				case 0x416:
					newObject = new IntersectClipRectRecord();
					break;
				case 0x418:
					newObject = new EllipseRecord();
					break;
				case 0x41b:
					newObject = new RectangleRecord();
					break;
				case 0x429:
					newObject = new MetafileStrokeRecord();
					break;
				case 0x521:
					newObject = new TextOutRecord();
					break;
				case 0x538:
					newObject = new PolyPolygonRecord();
					break;
				case 0x61c:
					newObject = new RoundRectRecord();
					break;
				case 0x61d:
					newObject = new PatBltRecord();
					break;
				case 0x626:
					newObject = new PsdBinaryRecord();
					break;
				case 0x6ff:
					newObject = new ListDataRecord();
					break;
				case 0x817:
					newObject = new ArcRecord();
					break;
				case 0x81a:
					newObject = new PieRecord();
					break;
				case 0x830:
					newObject = new ArcPieRecord();
					break;
				case 0x922:
					newObject = new ReferenceBlock();
					break;
				case 0x940:
					newObject = new TransformBlock();
					break;
				case 0xa32:
					newObject = new PathRecord();
					break;
				case 0xb23:
					newObject = new RectPairBlock();
					break;
				case 0xb41:
					newObject = new DualRectBlock();
					break;
				case 0xf43:
					newObject = new ExtendedRectBlock();
					break;

				// Any other type still yields a block that carries its type, so its body is
				// consumed and reading continues with the next record.
				default:
					newObject = new UnsupportedRecord(recordType);
			}

			// The block sees only the body; the 6-byte record header has already been consumed.
			newObject.parse(data, 0, data.length);

			// Counted only after a successful parse, so the index in error messages is the
			// zero-based position of the failing record.
			recordIndex++;

			return newObject;
		}
		catch (IOException ex)
		{
			throw new PsdException("Error reading Wmf record number " + recordIndex, ex);
		}
		catch (PsdException ex)
		{
			throw new PsdException("Error reading Wmf record number " + recordIndex, ex);
		}
		catch (IndexOutOfBoundsException ex)
		{
			throw new PsdException("Error reading Wmf record number " + recordIndex, ex);
		}
	}

	/**
	 * Null when the file has no placeable header or its bounds have zero width or height.
	 */
	public WmfPlaceableHeader getPlaceable()
	{
		return placeable;
	}

	/**
	 * The 18-byte metafile header read by open.
	 */
	public WmfHeader getViewport()
	{
		return viewport;
	}
}
