/*
 * Reads bits from the strips of a TIFF image. The strip offset and byte-count arrays locate each
 * strip in the DataReader, and a StripTable maps positions in the decoded data to strip indexes.
 * seekRow or seekStrip picks a strip, and loadStrip opens a StreamSegmentReader on it. readBits
 * then gathers bytes into the accumulator, least significant first, until enough bits are held,
 * while readNext hands over whole chunks.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.c.a.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.c.a.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BufferReader;
import com.belvovio.metadata.internal.c.a.psd.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.ColorDataConverterBase;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.StreamSegmentReader;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.StripTable;

public class StripDecoder extends BitStream implements BufferReader
{
	private final StripTable offsets;
	private final int fillOrder;
	private final DataReader stream;
	private final long[] stripOffsets;
	private final long[] stripByteCounts;
	private StreamSegmentReader reader;
	private int stripIndex; // -- Index of current strip.
	private byte[] buffer; // -- Current buffer.
	private int bufferLength; // -- Length of data stored in the buffer.

	// -- Tag 273 is StripOffsets, tag 279 is StripByteCounts.
	public StripDecoder(DataReader stream, TiffOptions options, int length, int size)
	{
		this(stream, options, length, options.getTagArray(273), options.getTagArray(279), size);
	}

	public StripDecoder(DataReader stream, TiffOptions options, int length, long[] offsets, long[] byteCounts, int size)
	{
		this.stream = stream;
		fillOrder = options.getFillOrder();
		stripOffsets = offsets;
		stripByteCounts = byteCounts;
		this.offsets = new StripTable(length, stripOffsets.length, size);
	}

	public int getStripIndex()
	{
		return stripIndex;
	}

	public int nextStripOffset()
	{
		return stripAfter(offsets.getOffset(stripIndex));
	}

	public int stripAfter(int position)
	{
		// Takes the strip at or before position (0 when position is 0 or less), adds one and
		// clamps to the table's last entry. With offsets 0, 100, 200, 250, position 150 gives 200,
		// and position 220 or 250 gives 250.
		int nextStripIndex = 0;

		if (position > 0)
		{
			nextStripIndex = offsets.findStripIndex(position);
		}

		nextStripIndex++;

		if (nextStripIndex >= offsets.getCount())
			nextStripIndex--;

		return offsets.getOffset(nextStripIndex);
	}

	// -- Prepares strip decoder to decode next row of data.
	//
	// <param name="position">Position of row in the image.</param>
	public int seekRow(int position)
	{
		if (position > 0)
		{
			stripIndex = offsets.findStripIndex(position);
		}
		else
		{
			stripIndex = 0;
		}

		loadStrip();

		return offsets.getOffset(stripIndex);
	}

	// -- Prepares strip decoder to decode the specified strip.
	//
	// <param name="index">Index of the strip to decode.</param>
	public int seekStrip(int index)
	{
		if (index < 0 || index >= stripOffsets.length)
			throw new ImageFormatException2(StringFormatter.concat(new String[]{"The strip/tile index=", IntFormatter.format(index), " not included in the range from 0 to ", IntFormatter.format(stripOffsets.length - 1)}));

		stripIndex = index;

		loadStrip();

		return offsets.getOffset(stripIndex);
	}

	public ReadResult readBits(int length, boolean mask)
	{
		int status = 0, result = 0;
		String message = null;
		int endOfStream = 0;
		boolean doRead = true;

		// -- Read bits until we'll not reach specified count.
		while (bitCount < length)
		{
			if (bufferIndex >= bufferLength)
			{
				DecodeResult readResult = reader.readNext();

				status = readResult.status;
				endOfStream = readResult.endOfStream;

				if (readResult.status != 0)
				{
					// At the end of the strip with bits still held, the call reports success with
					// the accumulator's contents. Any other failure returns value 0 with the
					// reader's status and message.
					if (readResult.status == 1 && bitCount != 0)
					{
						bitCount = length; // -- Decode remaining bits.
						result = (int) (accumulator & 0xffffffffL);
						status = 0;
					}

					doRead = false;
					message = readResult.error;

					break;
				}

				buffer = readResult.data;
				bufferLength = readResult.count;
				bufferIndex = 0;

				if (fillOrder == 1)
					ColorDataConverterBase.applyInvertTable(buffer, 0, bufferLength);
			}

			// Each byte goes above the bits already held; for example, with bitCount 3 the byte is
			// shifted left by 3. The long masks keep the accumulator to 32 bits.
			accumulator = ((accumulator & 0xffffffffL) | (((buffer[bufferIndex++] & 0xffL) << (bitCount & 0x1F)) & 0xffffffffL)) & 0xffffffffL;
			bitCount += 8;
		}

		if (doRead)
		{
			result = (int) (accumulator & 0xffffffffL);

			// Keeps the low length bits; for example, length 5 keeps value & 0x1F.
			if (mask)
				result &= (1 << length) - 1;
		}
		ReadResult res = new ReadResult();
		res.error = message;
		res.value = result;
		res.status = status;
		res.endOfStream = endOfStream;

		return res;
	}

	@Override
	public DecodeResult readNext()
	{
		// On success the chunk becomes the current buffer, passed through applyInvertTable when
		// the fill order is 2. On failure the buffer is cleared.
		DecodeResult result = reader.readNext();

		if (result.status == 0)
		{
			buffer = result.data;
			bufferLength = result.count;

			if (fillOrder == 2)
				ColorDataConverterBase.applyInvertTable(result.data, 0, result.count);
		}
		else
		{
			buffer = null;
			bufferLength = 0;
		}

		return result;
	}

	private void loadStrip()
	{
		// Checks the index against the shorter of the two arrays, then opens a reader with offset
		// and count taken as unsigned 32-bit values. Clearing buffer and bufferLength makes the
		// next readBits fetch from the new reader.
		int stripLimit = Math.min(stripOffsets.length, stripByteCounts.length);
		if (stripIndex < 0 || stripIndex >= stripLimit)
			throw new ImageFormatException2(StringFormatter.concat(new String[]{"The strip/tile index=", IntFormatter.format(stripIndex), " not included in the range from 0 to ", IntFormatter.format(stripLimit - 1)}));

		long stripOffset = stripOffsets[stripIndex];
		long stripByteCount = stripByteCounts[stripIndex];

		reader = new StreamSegmentReader(stream, stripOffset & 0xffffffffL, stripByteCount & 0xffffffffL);
		reset();
		buffer = null;
		bufferLength = 0;
	}

}
