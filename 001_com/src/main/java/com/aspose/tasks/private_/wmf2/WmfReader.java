/*
 * Parses a Windows metafile from an InputStream into MetafileRecord objects, handing out one per
 * call. open stores the stream and runs readHeaders, which consumes any placeable or GDI
 * pre-headers and then the meta header, and works out from the meta header how many record bytes
 * follow. nextRecord is meant to run after open: each call reads a six-byte record header and its
 * data, picks a record class by type, and returns null once the declared bytes or the stream run
 * out. readChunk and fillBuffer are the shared low-level readers; they carry leftover header bytes
 * forward and loop until a read is complete.
 */
package com.aspose.tasks.private_.wmf2;

import com.aspose.tasks.private_.wmf.BitBltRecord;
import com.aspose.tasks.private_.bitmap.DibBitBltRecord;
import com.aspose.tasks.private_.bitmap.DibStretchBltRecord;
import com.aspose.tasks.private_.bitmap.StretchBltRecord;
import com.aspose.tasks.private_.bitmap.StretchDibRecord;
import com.aspose.tasks.private_.bytes.LeBytes;
import com.aspose.tasks.private_.core.MetafileRecord;
import com.aspose.tasks.private_.drawing.ArcRecord;
import com.aspose.tasks.private_.drawing.ChordRecord;
import com.aspose.tasks.private_.drawing.EllipseRecord;
import com.aspose.tasks.private_.drawing.ExtTextOutRecord;
import com.aspose.tasks.private_.drawing.FillRegionRecord;
import com.aspose.tasks.private_.drawing.FrameRegionRecord;
import com.aspose.tasks.private_.drawing.InvertRegionRecord;
import com.aspose.tasks.private_.drawing.LineToRecord;
import com.aspose.tasks.private_.drawing.PaintRegionRecord;
import com.aspose.tasks.private_.drawing.PatBltRecord;
import com.aspose.tasks.private_.drawing.PieRecord;
import com.aspose.tasks.private_.drawing.PolyPolygonRecord;
import com.aspose.tasks.private_.drawing.PolygonRecord;
import com.aspose.tasks.private_.drawing.PolylineRecord;
import com.aspose.tasks.private_.drawing.RectangleRecord;
import com.aspose.tasks.private_.drawing.RoundRectRecord;
import com.aspose.tasks.private_.drawing.TextOutRecord;
import com.aspose.tasks.private_.escape.EscapeRecord;
import com.aspose.tasks.private_.exceptions.BmpException;
import com.aspose.tasks.private_.generic.GenericRecord;
import com.aspose.tasks.private_.header.EofRecord;
import com.aspose.tasks.private_.header.GdiHeader;
import com.aspose.tasks.private_.header.LongGdiHeader;
import com.aspose.tasks.private_.header.MetaHeader;
import com.aspose.tasks.private_.header.PlaceableHeader;
import com.aspose.tasks.private_.header.ShortGdiHeader;
import com.aspose.tasks.private_.objects.CreateBrushIndirectRecord;
import com.aspose.tasks.private_.objects.CreateFontIndirectRecord;
import com.aspose.tasks.private_.objects.CreatePaletteRecord;
import com.aspose.tasks.private_.objects.CreatePatternBrushRecord;
import com.aspose.tasks.private_.objects.CreatePenIndirectRecord;
import com.aspose.tasks.private_.objects.CreateRegionRecord;
import com.aspose.tasks.private_.objects.DeleteObjectRecord;
import com.aspose.tasks.private_.objects.DibCreatePatternBrushRecord;
import com.aspose.tasks.private_.objects.SelectClipRegionRecord;
import com.aspose.tasks.private_.objects.SelectObjectRecord;
import com.aspose.tasks.private_.state.ExcludeClipRectRecord;
import com.aspose.tasks.private_.state.IntersectClipRectRecord;
import com.aspose.tasks.private_.state.MoveToRecord;
import com.aspose.tasks.private_.state.OffsetClipRgnRecord;
import com.aspose.tasks.private_.state.OffsetViewportOrgRecord;
import com.aspose.tasks.private_.state.OffsetWindowOrgRecord;
import com.aspose.tasks.private_.state.RealizePaletteRecord;
import com.aspose.tasks.private_.state.RestoreDcRecord;
import com.aspose.tasks.private_.state.SaveDcRecord;
import com.aspose.tasks.private_.state.ScaleViewportExtRecord;
import com.aspose.tasks.private_.state.ScaleWindowExtRecord;
import com.aspose.tasks.private_.state.SetBkColorRecord;
import com.aspose.tasks.private_.state.SetBkModeRecord;
import com.aspose.tasks.private_.state.SetMapModeRecord;
import com.aspose.tasks.private_.state.SetPolyFillModeRecord;
import com.aspose.tasks.private_.state.SetRop2Record;
import com.aspose.tasks.private_.state.SetStretchBltModeRecord;
import com.aspose.tasks.private_.state.SetTextAlignRecord;
import com.aspose.tasks.private_.state.SetTextCharExtraRecord;
import com.aspose.tasks.private_.state.SetTextColorRecord;
import com.aspose.tasks.private_.state.SetViewportExtRecord;
import com.aspose.tasks.private_.state.SetViewportOrgRecord;
import com.aspose.tasks.private_.state.SetWindowExtRecord;
import com.aspose.tasks.private_.state.SetWindowOrgRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class WmfReader
{

    /**
     * Source stream set by open; records are read from it directly, with no buffering of its own.
     */
    private InputStream input;
    /**
     * Count of records parsed so far, reset by open; it is used only to number records in error
     * messages.
     */
    private int recordCount;
    /**
     * Records queued to be handed out before any new record is read from the stream; nextRecord
     * takes them from the front.
     */
    private ArrayList pendingRecords = new ArrayList<>();
    /**
     * Reused six-byte record header: a 32-bit little-endian size in 16-bit words, then a 16-bit
     * type.
     */
    private byte[] recordHeader = new byte[6];
	byte[] scratch = null;
	/**
	 * Record bytes still declared by the meta header and not yet consumed; nextRecord subtracts
	 * each header and data block and stops when too few remain.
	 */
	long remainingBytes = 0;
    
	/**
	 * Set only when a placeable header with a non-empty bounding box was read; otherwise it stays
	 * null.
	 */
	PlaceableHeader placeableHeader;

	/**
	 * The last GDI pre-header parsed, in either its long or its short form.
	 */
	GdiHeader headerRecord;

    /**
     * Header read last in readHeaders; its size fields set remainingBytes.
     */
    MetaHeader metaHeader;
    

    public WmfReader()
    {
    	input = null;
    }

    /**
     * Throws InvalidParameterException on a null stream before changing any state; otherwise it
     * resets the record count and reads all headers at once, which leaves the stream at the first
     * record.
     */
    public void open(InputStream stream) throws BmpException
    {
		if (stream == null)
			throw new InvalidParameterException("Stream cannot be null.");
		input = stream;
		recordCount = 0;
		readHeaders();
    }


    private void readHeaders() throws BmpException
    {
		try {

			// Starts empty so the first readChunk call reads all four bytes from the stream.
			byte[] buffer = new byte[] {};
			int offset = 0;
			// Read Aldus or Standard Header
			try {

				// Each pass peeks four bytes. Bytes a header did not consume stay in buffer past
				// offset, and the next readChunk reuses them, so the loop can look at the start of
				// the following header without rereading.
				while (true) {

					buffer = readChunk(buffer, offset, 4);
					offset = 0;

					// Both words are signed 16-bit values, hence the short casts in the
					// comparisons below.
					int magic1 = LeBytes.readInt16(buffer, offset);
					int magic2 = LeBytes.readInt16(buffer, offset + 2);
					if ((magic1 == (short) 0xCDD7) && (magic2 == (short) 0x9AC6)) //PlaceableHeader
					{

						// Grows the four peeked bytes to the 22 the placeable header needs: the
						// four are copied and 18 more are read.
						buffer = readChunk(buffer, offset, 22);
						offset = 0;

						PlaceableHeader ph = new PlaceableHeader();
						offset += ph.read(buffer, offset);

						// A placeable header with an empty bounding box is ignored
						if ((ph.bounds.getWidth() != 0) && (ph.bounds.getHeight() != 0))
							placeableHeader = ph;

					} else if (((magic1 < 0) || (magic1 > 2)) || (magic2 != 9)) {

						// Reached when the word is not the placeable magic and does not look like
						// a meta header start (first word 0 to 2 with second word 9). A first word
						// from 1 to 8 is read as a GDI pre-header; any other value ends the loop
						// and is left for the meta header read.
						if ((magic1 > 0) && (magic1 <= 8)) {

							GdiHeader gdiHdr;
							// A zero second word selects the 16-byte long form; any other value
							// selects the 8-byte short form.
							if (magic2 == 0) {

								buffer = readChunk(buffer, offset, 16);
								gdiHdr = new LongGdiHeader();

							} else {

								buffer = readChunk(buffer, offset, 8);
								gdiHdr = new ShortGdiHeader();

							}

							offset = 0;
							offset += gdiHdr.read(buffer, offset);
							headerRecord = gdiHdr;

						} else {
							break;
						}
					} else {
						break; //MetaHeader reached
					}

				}
			} catch (BmpException ignored)  {}

			MetaHeader mh = new MetaHeader();
			// Reuses the peeked bytes as the start of the 18-byte meta header. A BmpException
			// thrown while parsing a pre-header is caught above, so this read still runs with
			// whatever buffer and offset were current.
			offset += mh.read(readChunk(buffer, offset, 18), 0);
			metaHeader = mh;

			// Header sizes are counted in 16-bit words.
			remainingBytes = metaHeader.getSizeInWords() - metaHeader.getHeaderSizeInWords();
			// Example: a file size of 100 words with a 9-word header leaves 91 words, so 182
			// record bytes.
			remainingBytes *= 2;

        } catch (IOException e1) {
			throw new BmpException("IOException occured during metafile reading", e1);
        }
    }


	/**
	 * Returns an array that begins with the unconsumed bytes buffer[offset..] and holds at least
	 * chunkSize bytes, reading only the shortfall from the stream. When enough bytes are already
	 * present, the returned array is exactly the leftover, which may be longer than chunkSize.
	 */
	private byte[] readChunk(byte[] buffer, int offset, int chunkSize) throws IOException {

    	byte[] chunkBuffer;
		// Example: a 4-byte buffer at offset 0 asked for 22 bytes yields a 22-byte array with the
		// 4 bytes copied and 18 read from the stream.
		if (buffer.length - offset < chunkSize) {

			chunkBuffer = new byte[chunkSize];

			int position = 0;
			int skippedBytes = buffer.length - offset;

			// An offset past the end means the caller consumed more than was buffered, so that
			// many bytes are skipped in the stream and the chunk is read entirely from it.
			if (skippedBytes < 0) {
				input.skip(-skippedBytes);
			}

			while (offset < buffer.length) {
				chunkBuffer[position++] = buffer[offset++];
			}

			fillBuffer(chunkBuffer, position, chunkSize - position);

		} else {

			chunkBuffer = new byte[buffer.length - offset];

			int position = 0;
			while (offset < buffer.length) {
				chunkBuffer[position++] = buffer[offset++];
			}

			// Here chunkSize - position is zero or negative, so no stream read happens.
			fillBuffer(chunkBuffer, position, chunkSize - position);

		}

		return chunkBuffer;
	}


	/**
	 * Reads exactly size bytes into buffer starting at offset, looping over short reads; a read
	 * that returns zero bytes is simply retried.
	 */
	private void fillBuffer(byte[] buffer, int offset, int size) throws IOException {

		int amountOfRead;
		int remainingSize = offset + size;

		while (offset < remainingSize) {

			amountOfRead = input.read(buffer, offset, remainingSize - offset);

			// End of stream before the range is full is reported as an IOException, which callers
			// turn into a BmpException.
			if (amountOfRead < 0) {
				throw new IOException("Unexpected end of file.");
			}

			offset += amountOfRead;
		}
	}

    /**
     * Returns the next record, or null at the end: when fewer than six declared bytes remain, when
     * the stream yields fewer than four header bytes, or when a record states size 0. It is
     * synchronized because the header buffer, remainingBytes and recordCount are shared across
     * calls.
     */
    public synchronized MetafileRecord nextRecord() throws BmpException
    {
		if (!pendingRecords.isEmpty())
		{
		    MetafileRecord pendingRecord = (MetafileRecord)pendingRecords.get(0);
		    pendingRecords.remove(0);
		    return pendingRecord;
		}
		if(remainingBytes <= 3)
			return null;
		
		try
		{
			if(remainingBytes < 6)
				return null;
			
		    int bytesRead = 0;
		    int read;
		    // Keeps reading until all six bytes are in or the stream ends; once the buffer is
		    // full, a zero-length read returns 0 and ends the loop.
		    do
		    {
				read = input.read(recordHeader, bytesRead, recordHeader.length - bytesRead);
				if(read > 0)
					bytesRead += read;				

		    } while(read > 0);
			remainingBytes -= 6;
		
		    // Fewer than four bytes is taken as a clean end of data; four or five bytes means a
		    // truncated header and fails.
		    if(bytesRead < 4)
				return null;
		    else if(bytesRead != 6)
		    	throw new BmpException("Unexpected end of file.");

			int size = LeBytes.readInt32(recordHeader, 0);
			if(size == 0)
				return null;
	  
		 	short type = LeBytes.readInt16(recordHeader, 4);
			// The size counts 16-bit words including the six header bytes; for example, size 5
			// gives 10 - 6 = 4 data bytes. The long multiply keeps a huge size from overflowing
			// before the checks below.
			long recordDataSize = (long) size * 2 - 6;
			
			// A negative length, one past the bytes the meta header declares, or one past the int
			// range marks the file broken, which also caps the array allocated below.
			if(recordDataSize < 0 || recordDataSize > remainingBytes || recordDataSize > Integer.MAX_VALUE)
				throw new BmpException("File broken.");

			int dataSize = (int) recordDataSize;

		    byte[] data = new byte[dataSize];

			 fillBuffer(data, 0, dataSize);
			 // Only the data is subtracted here, because the header was subtracted above.
			 remainingBytes -= dataSize;

		    MetafileRecord raw;
		    // The type, read as a signed 16-bit value, picks the record class; each class then
		    // parses its own fields from data.
		    switch (type)
		    {
				case 0:
					raw = new EofRecord();
			    	break;
				case 30:
				    raw = new SaveDcRecord();
					break;
				case 53:
				    raw = new RealizePaletteRecord();
				    break;
				case 247:
				    raw = new CreatePaletteRecord();
				    break;
				case 258:
				    raw = new SetBkModeRecord();
				    break;
				case 259:
				    raw = new SetMapModeRecord();
				    break;
				case 260:
				    raw = new SetRop2Record();
				    break;
				case 262:
				    raw = new SetPolyFillModeRecord();
				    break;
				case 263:
				    raw = new SetStretchBltModeRecord();
				    break;
				case 264:
				    raw = new SetTextCharExtraRecord();
				    break;
				case 295:
				    raw = new RestoreDcRecord();
				    break;
				case 298:
				    raw = new InvertRegionRecord();
				    break;
				case 299:
				    raw = new PaintRegionRecord();
				    break;
				case 300:
				    raw = new SelectClipRegionRecord();
				    break;
				case 301:
				    raw = new SelectObjectRecord();
				    break;
				case 302:
				    raw = new SetTextAlignRecord();
				    break;
				case 322:
				    raw = new DibCreatePatternBrushRecord();
				    break;
				case 496:
				    raw = new DeleteObjectRecord();
				    break;
				case 505:
				    raw = new CreatePatternBrushRecord();
				    break;
				case 513:
				    raw = new SetBkColorRecord();
				    break;
				case 521:
				    raw = new SetTextColorRecord();
				    break;
				case 523:
				    raw = new SetWindowOrgRecord();
				    break;
				case 524:
				    raw = new SetWindowExtRecord();
				    break;
				case 525:
				    raw = new SetViewportOrgRecord();
				    break;
				case 526:
				    raw = new SetViewportExtRecord();
				    break;
				case 527:
				    raw = new OffsetWindowOrgRecord();
				    break;
				case 529:
				    raw = new OffsetViewportOrgRecord();
				    break;
				case 531:
				    raw = new LineToRecord();
				    break;
				case 532:
				    raw = new MoveToRecord();
				    break;
				case 544:
				    raw = new OffsetClipRgnRecord();
				    break;
				case 552:
				    raw = new FillRegionRecord();
				    break;
				case 762:
				    raw = new CreatePenIndirectRecord();
				    break;
				case 763:
				    raw = new CreateFontIndirectRecord();
				    break;
				case 764:
				    raw = new CreateBrushIndirectRecord();
				    break;
				case 804:
				    raw = new PolygonRecord();
				    break;
				case 805:
				    raw = new PolylineRecord();
				    break;
				case 1040:
				    raw = new ScaleWindowExtRecord();
				    break;
				case 1042:
				    raw = new ScaleViewportExtRecord();
				    break;
				case 1045:
				    raw = new ExcludeClipRectRecord();
				    break;
				case 1046:
				    raw = new IntersectClipRectRecord();
				    break;
				case 1048:
				    raw = new EllipseRecord();
				    break;
				case 1051:
				    raw = new RectangleRecord();
				    break;
				case 1065:
				    raw = new FrameRegionRecord();
				    break;
				case 1313:
				    raw = new TextOutRecord();
				    break;
				case 1336:
				    raw = new PolyPolygonRecord();
				    break;
				case 1564:
				    raw = new RoundRectRecord();
				    break;
				case 1565:
				    raw = new PatBltRecord();
				    break;
				case 1574:
				    raw = new EscapeRecord();
				    break;
				case 1791:
				    raw = new CreateRegionRecord();
				    break;
				case 2071:
				    raw = new ArcRecord();
				    break;
				case 2074:
				    raw = new PieRecord();
				    break;
				case 2096:
				    raw = new ChordRecord();
				    break;
				case 2338:
				    raw = new BitBltRecord();
				    break;
				case 2368:
				    raw = new DibBitBltRecord();
				    break;
				case 2610:
				    raw = new ExtTextOutRecord();
				    break;
				case 2851:
				    raw = new StretchBltRecord();
				    break;
				case 2881:
				    raw = new DibStretchBltRecord();
				    break;
				case 3907:
				    raw = new StretchDibRecord();
				    break;
				// Unlisted types still produce a record that keeps the type, so reading continues
				// past them.
				default:
				    raw = new GenericRecord(type);
				    break;
		    }

		    raw.read(data, 0, data.length);
		    // Counted only after a successful parse, so error messages carry the number of records
		    // read before the failure.
		    recordCount++;
		    return raw;
		}
		catch(IOException e1)
		{
		    throw new BmpException("Error reading Wmf record number " + recordCount, e1);
		}
		catch(BmpException e2)
		{
		    throw new BmpException("Error reading Wmf record number " + recordCount, e2);
		}
		catch(IndexOutOfBoundsException indexoutofboundsexception)
		{
		    throw new BmpException("Error reading Wmf record number " + recordCount, indexoutofboundsexception);
		}
    }

    public PlaceableHeader getPlaceableHeader()
    {
	return placeableHeader;
    }

    public MetaHeader getMetaHeader()
    {
	return metaHeader;
    }

}
