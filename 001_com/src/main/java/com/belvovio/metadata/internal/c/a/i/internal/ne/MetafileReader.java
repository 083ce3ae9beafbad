/*
 * Reads a metafile from an InputStream in two phases. open stores the stream and runs
 * parseHeaders, which passes over optional placeable and clipboard wrapper headers until it
 * reaches the file header, reads that 18-byte header and turns its word sizes into a byte budget.
 * readNextRecord then reads one record per call: a 6-byte header giving a size in words and a type
 * code, then the payload, which a record object chosen by the type code parses. Each read lowers
 * the shared byte budget, and reading stops once the budget can no longer hold a record header;
 * open must be called before any record is read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ne;

import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;
import com.belvovio.metadata.internal.c.a.i.internal.na.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.BaseRecord;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader.Clipboard16Header;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader.Clipboard32Header;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader.ClipboardHeader;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader.NullRecordPayload;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader.PlaceableHeader;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader.WmfHeader;
import com.belvovio.metadata.internal.c.a.i.internal.nh.UnknownWmfRecord;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.imagerecords.WmfRecord2338;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.imagerecords.WmfRecord2368;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.imagerecords.WmfRecord2851;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.imagerecords.WmfRecord2881;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.imagerecords.WmfRecord3907;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord1048;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord1051;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord1065;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord1313;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord1336;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord1564;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord1565;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord2071;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord2074;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord2096;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord2610;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord298;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord299;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord531;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord552;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord804;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords.WmfRecord805;
import com.belvovio.metadata.internal.c.a.i.internal.nm.WmfRecord1574;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord1791;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord247;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord300;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord301;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord322;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord496;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord505;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord762;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord763;
import com.belvovio.metadata.internal.c.a.i.internal.nn.WmfRecord764;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord1040;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord1042;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord1045;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord1046;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord258;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord259;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord260;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord262;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord263;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord264;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord295;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord30;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord302;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord513;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord521;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord523;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord524;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord525;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord526;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord527;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord529;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord532;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord53;
import com.belvovio.metadata.internal.c.a.i.internal.no.WmfRecord544;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class MetafileReader
{
	private InputStream inputStream;
	/**
	 * Number of records parsed so far; reset by open and quoted in error messages as the number of
	 * the failing record.
	 */
	private int recordIndex;
	/**
	 * Records waiting to be handed out; readNextRecord returns these, oldest first, before it
	 * reads from the stream.
	 */
	private ArrayList pendingRecords = new ArrayList();
	/**
	 * Reused for every record header: a 4-byte size in 16-bit words followed by a 2-byte type
	 * code.
	 */
	private byte[] headerBuffer = new byte[6];
	byte[] _pendingBytes = null;
    /**
     * Bytes of record data the file header still allows; every record header and payload is
     * subtracted, and a payload larger than this is refused.
     */
    long _remainingBytes = 0;
	/**
	 * Set only for a placeable header with nonzero width and height.
	 */
	PlaceableHeader placeable;
	ClipboardHeader currentHeader;
	WmfHeader fileHeader;

	/**
	 * No stream is attached until open is called.
	 */
	public MetafileReader()
	{
		inputStream = null;
	}

	/**
	 * A null stream throws the unchecked InvalidParameterException; header parsing runs at once,
	 * so the stream must be positioned at the start of the metafile.
	 */
	public void open(InputStream stream) throws CodecException
	{
		if (stream == null) throw new InvalidParameterException("Stream cannot be null.");

		this.inputStream = stream;
		this.recordIndex = 0;

		this.parseHeaders();
	}

	private void parseHeaders() throws CodecException
	{
		try
		{
			// Starts empty so the first readExact call fetches four fresh bytes; after that,
			// buffer and offset carry any bytes a header parser read ahead but did not consume.
			byte[] buffer = new byte[0];
			int offset = 0;
			while (true)
			{
				try
				{
					buffer = readExact(buffer, offset, 4);
					offset = 0;
					// The first four bytes are read as two little-endian shorts, and together they
					// decide which kind of header follows.
					short check1 = ByteCodec.readShort(buffer, 0);
					short check2 = ByteCodec.readShort(buffer, 2);

					// 0x9AC6CDD7 - in WMF need to swap hex values
					if ((check1 == ((short)0xCDD7)) && (check2 == ((short)0x9AC6)))
					{
						// The 22 bytes include the four key bytes just checked, so the placeable
						// header parses from its own start.
						buffer = readExact(buffer, offset, 22);
						offset = 0;

						PlaceableHeader pHeader = new PlaceableHeader();
						offset += pHeader.read(buffer, offset);
						// A placeable header with zero width or height is dropped, and any
						// placeable header kept earlier stays in place.
						if ((pHeader.bounds.getWidth() == 0) || (pHeader.bounds.getHeight() == 0))
						{
							pHeader = null;
						}
						else
						{
							placeable = pHeader;
						}
						// Another wrapper or the file header may follow, so the loop tests the
						// next four bytes.
						continue;
					}

					// Stop at the WMF header or at anything that is no 16 or 32 bit clipboard wrapper
					if (((check1 >= 0) && (check1 <= 2) && (check2 == 9)) || ((check1 <= 0) || (check1 > 8)))
						break;

					// Reaching this point needs check1 from 1 to 8, and a check2 other than 9 when
					// check1 is 1 or 2; for example, check1 = 4 with check2 = 0 selects the 32-bit
					// wrapper.
					ClipboardHeader cHeader;
					// A zero check2 selects the 16-byte wrapper and any other value the 8-byte
					// one, both lengths counting the four bytes already read.
					if (check2 == 0)
					{
						buffer = readExact(buffer, offset, 16);
						cHeader = new Clipboard32Header();
					}
					else
					{
						buffer = readExact(buffer, offset, 8);
						cHeader = new Clipboard16Header();
					}

					offset = 0;

					// The parser's return value moves offset, so any bytes it did not consume stay
					// in buffer for the next pass.
					offset += cHeader.read(buffer, offset);
					currentHeader = cHeader;
				}
				catch (CodecException __dummyCatchVar0)
				{
					// A CodecException from a wrapper parser ends the scan, and the file header is
					// then read from the current buffer and offset.
					break;
				}
			}

			WmfHeader fHeader = new WmfHeader();
			// After a normal break the buffer still holds the four checked bytes at offset 0, so
			// they become the first four bytes of the 18-byte file header and only 14 more are
			// read.
			buffer = readExact(buffer, offset, 18);
			offset = 0;
			offset += fHeader.read(buffer, offset);
			fileHeader = fHeader;

			// sizes are given in 16-bit words
			_remainingBytes = (fileHeader.getSize() - fileHeader.getWordCount());
			// Example: a size of 1000 and a word count of 9 leave 991 words, which gives a budget
			// of 1982 bytes for records.
			_remainingBytes *= 2;
		}
		catch (IOException e)
		{
			// Stream errors, including a premature end of data, surface as a CodecException with
			// the IOException as cause.
			throw new CodecException("IOException occured during metafile reading", e);
		}
	}

	/**
	 * Returns a new array that starts with buffer's bytes from offset onward and is topped up from
	 * the stream to at least v bytes. Example: a 4-byte buffer with offset 0 and v = 22 copies 4
	 * bytes and reads 18. If the leftovers already reach v they are returned as they are, possibly
	 * longer than v. An offset past the end means a parser consumed more than was buffered, so
	 * that many stream bytes are skipped first.
	 */
	private byte[] readExact(byte[] buffer, int offset, int v) throws IOException
	{
		if (buffer.length - offset < v)
		{
			byte[] tail = new byte[v];
			int copyLen = buffer.length - offset;
			if (copyLen < 0)
			{
				inputStream.skip(-copyLen);
			}
			int i = 0;
			while (offset < buffer.length)
			{
				tail[i++] = buffer[offset++];
			}
			readFully(tail, i, v - i);
			return tail;
		}
		else
		{
			byte[] result = new byte[buffer.length - offset];
			int i = 0;
			while (offset < buffer.length)
			{
				result[i++] = buffer[offset++];
			}
			readFully(result, i, v - i);
			return result;
		}
	}

	/**
	 * InputStream.read may return fewer bytes than asked for, so this loops until count bytes sit
	 * in place from start onward; a read of -1 raises an IOException, and a count of zero or less
	 * reads nothing.
	 */
	private void readFully(byte[] buffer, int start, int count) throws IOException
	{
		int index = start;
		int end = start + count;

		if (count > 0) // only if needed
		{
			do
			{
				int size = inputStream.read(buffer, index, end - index);
				if (size < 0) // End of stream?
				{
					throw new IOException("Unexpected end of file.");
				}
				index += size;
			}
			while (index < end);
		}
	}

    /**
     * Synchronized because each call advances the shared stream, the budget and the record
     * counter; returns null once no further record can be read.
     */
    public synchronized BaseRecord readNextRecord() throws CodecException
	{
		if (!pendingRecords.isEmpty())
		{

			BaseRecord curRecord = (BaseRecord)pendingRecords.get(0);
			pendingRecords.remove(0);
			return curRecord;
		}

		Object nextRecord = null;
		// remaining bytes too few for a record header are ignored
		if (_remainingBytes <= 3)
		{
			return null;
		}

		try
		{
			// A budget of 4 or 5 bytes also ends reading, since a record header needs 6.
			if (_remainingBytes < 6)
			{
				return null;
			}

			int recordSize;
			short recordType;
			int bytesRead = 0;
			// Fills the header buffer. Once all six bytes are in, the requested length is 0,
			// InputStream.read answers 0 and the loop exits, just as it does at end of stream.
			do
			{
				int n = inputStream.read(headerBuffer, bytesRead, headerBuffer.length - bytesRead);
				if (n <= 0)
					break;
				bytesRead += n;
			}
			while (true);
			_remainingBytes -= 6;

			// Fewer than four bytes counts as a plain end of data, while four or five bytes is a
			// truncated header and an error.
			if (bytesRead < 4)
			{
				return null;
			}
			else if (bytesRead != 6)
			{
				throw new CodecException("Unexpected end of file.");
			}

			recordSize = ByteCodec.readInt(headerBuffer, 0);
			// A size of zero ends reading the same way end of data does.
			if (recordSize == 0)
			{
				return null;
			}

			recordType = ByteCodec.readShort(headerBuffer, 4);

			// The size counts 16-bit words including the 6-byte header, so a size of 5 gives 10 -
			// 6 = 4 payload bytes and a size of 3 gives an empty payload. The long cast keeps a
			// large or negative size from wrapping in int arithmetic before the checks below.
			long todoLength = (long)recordSize * 2 - 6;
			// A size under 3 words, longer than what the file header allows or past the int range is
			// rejected before any allocation.
			if ((todoLength < 0) || (todoLength > _remainingBytes) || (todoLength > Integer.MAX_VALUE))
			{
				// Record broken.
				throw new CodecException("File broken.");
			}
			int todoCount = (int)todoLength;

			// The whole payload is read before the type is examined, so the stream sits at the
			// next record header whatever type follows.
			byte[] recBuffer = new byte[todoCount];
			readFully(recBuffer, 0, todoCount);

			_remainingBytes -= recBuffer.length;

			BaseRecord curRecord;
			// Each known type code creates its own record class; any other code falls to
			// UnknownWmfRecord, which keeps the code, so an unrecognized type is not an error at
			// this point.
			switch (recordType)
			{
				case 0:
					curRecord = new NullRecordPayload();
					break;
				case 30:
					curRecord = new WmfRecord30();
					break;
				case 53:
					curRecord = new WmfRecord53();
					break;
				case 247:
					curRecord = new WmfRecord247();
					break;
				case 258:
					curRecord = new WmfRecord258();
					break;
				case 259:
					curRecord = new WmfRecord259();
					break;
				case 260:
					curRecord = new WmfRecord260();
					break;
				case 262:
					curRecord = new WmfRecord262();
					break;
				case 263:
					curRecord = new WmfRecord263();
					break;
				case 264:
					curRecord = new WmfRecord264();
					break;
				case 295:
					curRecord = new WmfRecord295();
					break;
				case 298:
					curRecord = new WmfRecord298();
					break;
				case 299:
					curRecord = new WmfRecord299();
					break;
				case 300:
					curRecord = new WmfRecord300();
					break;
				case 301:
					curRecord = new WmfRecord301();
					break;
				case 302:
					curRecord = new WmfRecord302();
					break;
				case 322:
					curRecord = new WmfRecord322();
					break;
				case 496:
					curRecord = new WmfRecord496();
					break;
				case 505:
					curRecord = new WmfRecord505();
					break;
				case 513:
					curRecord = new WmfRecord513();
					break;
				case 521:
					curRecord = new WmfRecord521();
					break;
				case 523:
					curRecord = new WmfRecord523();
					break;
				case 524:
					curRecord = new WmfRecord524();
					break;
				case 525:
					curRecord = new WmfRecord525();
					break;
				case 526:
					curRecord = new WmfRecord526();
					break;
				case 527:
					curRecord = new WmfRecord527();
					break;
				case 529:
					curRecord = new WmfRecord529();
					break;
				case 531:
					curRecord = new WmfRecord531();
					break;
				case 532:
					curRecord = new WmfRecord532();
					break;
				case 544:
					curRecord = new WmfRecord544();
					break;
				case 552:
					curRecord = new WmfRecord552();
					break;
				case 762:
					curRecord = new WmfRecord762();
					break;
				case 763:
					curRecord = new WmfRecord763();
					break;
				case 764:
					curRecord = new WmfRecord764();
					break;
				case 804:
					curRecord = new WmfRecord804();
					break;
				case 805:
					curRecord = new WmfRecord805();
					break;
				case 1040:
					curRecord = new WmfRecord1040();
					break;
				case 1042:
					curRecord = new WmfRecord1042();
					break;
				case 1045:
					curRecord = new WmfRecord1045();
					break;
				case 1046:
					curRecord = new WmfRecord1046();
					break;
				case 1048:
					curRecord = new WmfRecord1048();
					break;
				case 1051:
					curRecord = new WmfRecord1051();
					break;
				case 1065:
					curRecord = new WmfRecord1065();
					break;
				case 1313:
					curRecord = new WmfRecord1313();
					break;
				case 1336:
					curRecord = new WmfRecord1336();
					break;
				case 1564:
					curRecord = new WmfRecord1564();
					break;
				case 1565:
					curRecord = new WmfRecord1565();
					break;
				case 1574:
					curRecord = new WmfRecord1574();
					break;
				case 1791:
					curRecord = new WmfRecord1791();
					break;
				case 2071:
					curRecord = new WmfRecord2071();
					break;
				case 2074:
					curRecord = new WmfRecord2074();
					break;
				case 2096:
					curRecord = new WmfRecord2096();
					break;
				case 2338:
					curRecord = new WmfRecord2338();
					break;
				case 2368:
					curRecord = new WmfRecord2368();
					break;
				case 2610:
					curRecord = new WmfRecord2610();
					break;
				case 2851:
					curRecord = new WmfRecord2851();
					break;
				case 2881:
					curRecord = new WmfRecord2881();
					break;
				case 3907:
					curRecord = new WmfRecord3907();
					break;

				default:
					curRecord = new UnknownWmfRecord(recordType);
					break;
			}

			// Initialize record with given properties
			curRecord.read(recBuffer, 0, recBuffer.length);
			// Counted only after the record has parsed, so error messages give the number of the
			// failing record, counting from zero.
			recordIndex++;
			return curRecord;
		}
		catch (IOException e)
		{
			// Every failure, including the size check above and errors from the record parser, is
			// rethrown as a CodecException naming the record number; by then the budget has
			// already been reduced for this record.
			throw new CodecException("Error reading Wmf record number " + recordIndex, e);
		}
		catch (CodecException e)
		{
			throw new CodecException("Error reading Wmf record number " + recordIndex, e);
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new CodecException("Error reading Wmf record number " + recordIndex, e);
		}
	}


	/**
	 * Null unless a placeable header with nonzero width and height was found during open.
	 */
	public PlaceableHeader getPlaceable()
	{
		return placeable;
	}

	/**
	 * Null until open has parsed the file header.
	 */
	public WmfHeader getFileHeader()
	{
		return fileHeader;
	}
}
