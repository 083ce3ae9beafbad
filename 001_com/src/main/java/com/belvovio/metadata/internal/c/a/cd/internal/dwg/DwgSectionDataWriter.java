/*
 * Serialises the section page map into data as a sequence of chunks. Each page contributes its
 * number and size, and entries collect in the current chunk until adding one would push it past
 * the size limit. Every chunk is written as a 2-byte size that counts the data plus those 2 bytes,
 * then the data, then a 2-byte checksum over the size and data. A fixed two-value marker closes
 * the stream, and getData returns null until write has run.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;
import com.belvovio.metadata.internal.c.a.cd.internal.checksum.SectionChecksum;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter.WriterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.SectionPage;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.SectionPageMap;
import com.belvovio.metadata.internal.cd.internal.xdata.CompressedValueStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Iterator;

public class DwgSectionDataWriter extends WriterBase
{
	private byte[] data;
	private SectionPageMap entries;

	public DwgSectionDataWriter(SectionPageMap sectionPageMap)
    {
		entries = sectionPageMap;
    }

	public final byte[] getData()
	{
		return data;
	}

    /**
     * Writes the data.
     */
    @Override
    public void write()
    {
		MemoryStream stream = new MemoryStream();
		BitStream buffer = new BitStream();
		Iterator<?> iterator = this.entries.iterator();
		try
		{
			while (iterator.hasNext())
			{
				SectionPage page = (SectionPage)iterator.next();
				// oldBuffer and buffer name the same chunk; both are replaced together when a
				// chunk is written out.
				BitStream oldBuffer = buffer;
				BitStream tempBuffer = new BitStream();
				CompressedValueStream streamHelper1 = new CompressedValueStream(tempBuffer, false, true);
				// The entry is encoded on its own first, so its length is known before deciding
				// whether it still fits.
				streamHelper1.writeValue(page.getPageNumber());
				CompressedValueStream streamHelper2 = new CompressedValueStream(tempBuffer, true);
				streamHelper2.writeValue(page.getPageSize());
				// Start a new chunk before the current one would exceed 0x7fff.
                if ((oldBuffer.getLength() + tempBuffer.getLength()) + 0x10L >= (long)0x7fff)
                {
					// Example: 32000 + 10 + 16 = 32026 stays below 0x7fff (32767), so that entry
					// is appended. Once the sum reaches 32767, the current chunk is written out
					// and the new entry starts a fresh chunk, so no entry is split between chunks.
					byte[] cached = oldBuffer.getBytes();
					long start = stream.getLength();
					byte[] encoded = this.encodeSize((short)(cached.length + 2));
					stream.write(encoded, 0, encoded.length);
					stream.write(cached, 0, cached.length);
					// start marks the chunk's size bytes, so the checksum covers this chunk's size
					// and data but none of the earlier chunks.
					byte[] checksum = this.encodeSize((short)new SectionChecksum().computeChecksum(stream.toArray(), start, cached.length + 2));
					stream.write(checksum, 0, checksum.length);
					buffer = oldBuffer = new BitStream();
                }
				byte[] bytes = tempBuffer.getBits().toBytes();
				oldBuffer.append(ByteConverter.bytesToBitsRange(bytes, 0, Integer.valueOf(bytes.length)));
			}
		}
		finally
		{
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		if (buffer.getLength() > -1)
        {
			byte[] output = buffer.getBits().toBytes();
			// Like every chunk, the last one's size counts its 2 size bytes, and the checksum
			// covers the size and the data, starting where the chunk starts.
			long start = stream.getLength();
			int length = output.length + 2;
			byte[] lenEncoded = this.encodeSize((short)length);
			stream.write(lenEncoded, 0, lenEncoded.length);
			stream.write(output, 0, output.length);
			byte[] validationChecksum = this.encodeSize((short)new SectionChecksum().computeChecksum(stream.toArray(), start, length));
			stream.write(validationChecksum, 0, validationChecksum.length);
		}

		// The closing marker is laid out like an empty chunk: a size of 2, covering only the size
		// bytes, followed by 0x1d0 where a checksum would sit.
		int prefix = 2;
		byte[] endMarker = encodeSize((short)0x1d0);
		byte[] prefixMarker = encodeSize((short)prefix);
		stream.write(prefixMarker, 0, prefixMarker.length);
		stream.write(endMarker, 0, endMarker.length);
		// getData returns these bytes from now on; each call to write rebuilds them from the page
		// map.
		data = stream.toArray();
    }

	// Encodes the size as a 16-bit value in big-endian byte order.
	private byte[] encodeSize(short size)
	{
		byte[] chunk = ByteConverter.int16ToBytes(size);
		SystemArray.reverse(SystemArray.wrap(chunk));
		return chunk;
	}
}
