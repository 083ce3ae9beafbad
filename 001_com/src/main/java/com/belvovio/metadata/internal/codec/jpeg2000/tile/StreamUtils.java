/*
 * Static helpers for decoding numbers from codestream bytes and for reading through a
 * StreamReader2, which keeps a cached block, a position in it, a count of cached bytes left and a
 * running total of bytes read. readData serves a request from the cache when it can. Otherwise it
 * drains the cache and loops over readDataSegment, which fetches blocks through readBlock until
 * the request is met or readBlock returns 4294967294, the value treated as end of stream.
 * recordPacket appends marker entries to one tile of a CodestreamIndex.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

import com.belvovio.metadata.internal.codec.imaging.raster.fileformats.jpeg2000.Jpeg2000Exception;
import com.belvovio.metadata.internal.codec.imaging.raster.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.codec.imaging.raster.internal.Exceptions.ArgumentNullException3;
import com.belvovio.metadata.internal.arrayutil.ArrayUtils;
import com.belvovio.metadata.internal.codec.imaging.raster.internal.conversion.ByteConverters;

public final class StreamUtils
{
	/**
	 * For lengths under four, the bytes go into the low end of a zeroed array and are decoded with
	 * the alternate converter; for example, {0x12, 0x34} with length 2 becomes {0x34, 0x12, 0, 0}.
	 * Any length of four or more reads exactly four bytes, big-endian.
	 */
	public static long readUnsigned(byte[] data, long offset, long length)
	{
		int off = (int)offset;
		int len = (int)length;

		if (length < 4L)
		{
			byte[] scratch = new byte[4];
			scratch[1] = 0;
			scratch[0] = 0;
			scratch[2] = 0;
			scratch[3] = 0;
			// short values are copied in reverse byte order
			int idx = len;
			while (idx-- > 0) {
				scratch[idx] = data[off++];
			}
			return ByteConverters.alternate.toUInt32(scratch, 0);
		}
		return ByteConverters.bigEndian.toUInt32(data, off);
	}

	public static float readFloat(byte[] data, long offset)
	{
		return ByteConverters.bigEndian.toSingle(data, (int)offset);
	}

	public static double readDouble(byte[] data, long offset)
	{
		return ByteConverters.bigEndian.toDouble(data, (int)offset);
	}

	/**
	 * Throws ArgumentNullException2 naming the null argument and otherwise returns true, so the
	 * call fits inside a boolean condition.
	 */
	public static boolean validateArgs(EmfRecord reader, StreamReader2 stream)
	{
		if (reader == null) {
			throw new ArgumentNullException2("rdr");
		}
		if (stream == null) {
			throw new ArgumentNullException2("stream");
		}
		return true;
	}

	/**
	 * A length of 100 with 40 bytes read gives 60. A length of zero or less gives 0, and a
	 * negative read count or one past the length throws Jpeg2000Exception.
	 */
	public static long remainingLength(StreamReader2 stream)
	{
		if (stream.getTotalRead() < 0L) {
			throw new Jpeg2000Exception("Stream offset can not be negative");
		}
		if (stream.getLength() < stream.getTotalRead()) {
			throw new Jpeg2000Exception("User data length can not be smaller than bytes offset");
		}
		return stream.getLength() > 0L ? stream.getLength() - stream.getTotalRead() : 0L;
	}

	// Lengths and offsets are handled as unsigned 32-bit values; 4294967294 marks the end of the stream.
	public static long readData(StreamReader2 stream, byte[] destination, long[] offset, long length)
	{
		long result = 0L;

		// Fast path, taken when the cache holds the whole request; unlike the other paths, it
		// leaves offset[0] unchanged.
		if (stream.getRemaining() >= length)
		{
			System.arraycopy(stream.getCache(), (int)stream.getBufferPosition(), destination, (int)offset[0], (int)length);
			stream.setBufferPosition(stream.getBufferPosition() + length);
			stream.setRemaining((stream.getRemaining() & 0xffffffffL) - (length & 0xffffffffL) & 0xffffffffL);
			result = length & 0xffffffffL;
			stream.setTotalRead(stream.getTotalRead() + length);
		}
		else if ((stream.getState() & 0x4) == 4)
		{
			// readDataSegment sets bit 0x4 once readBlock has hit end of stream, so whatever is
			// cached is returned as a short read, or 4294967294 if nothing is left.
			result = stream.getRemaining() & 0xffffffffL;
			System.arraycopy(stream.getCache(), (int)stream.getBufferPosition(), destination, (int)offset[0], (int)stream.getRemaining());
			stream.setBufferPosition(stream.getBufferPosition() + stream.getRemaining());
			stream.setTotalRead(stream.getTotalRead() + stream.getRemaining());
			stream.setRemaining(0L);
			result = result > 0L ? result : 4294967294L;
		}
		else {
			// For example, 10 cached bytes for a 25-byte request are copied first, offset[0] moves
			// on by 10 and length drops to 15. The cache then points back at the stream's own
			// buffer before fetching.
			long copied = 0L;
			if (stream.getRemaining() > 0L)
			{
				copied = stream.getRemaining() & 0xffffffffL;
				System.arraycopy(stream.getCache(), (int)stream.getBufferPosition(), destination, (int)offset[0], (int)stream.getRemaining());
				stream.setCache(stream.getBuffer());
				stream.setBufferPosition(stream.getPosition());
				offset[0] = (offset[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
				length = (length & 0xffffffffL) - (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
				stream.setTotalRead(stream.getTotalRead() + stream.getRemaining());
				stream.setRemaining(0L);
			}
			else
			{
				stream.setCache(stream.getBuffer());
				stream.setBufferPosition(stream.getPosition());
			}
			boolean done = false;
			do
			{
				// The holders let readDataSegment update length, offset and the copied total in
				// place; copied carries across rounds, so the final result counts the whole
				// request.
				long[] dataLength = { length };
				long[] copiedHolder = { copied };
				long[] resultHolder = { 0L };
				done = readDataSegment(stream, destination, offset, dataLength, copiedHolder, resultHolder);
				length = dataLength[0];
				copied = copiedHolder[0];
				result = resultHolder[0];
			}
			while (!done);
		}
		return result;
	}

	/**
	 * Does one fetch and returns true when the request is met or the stream has ended, or false
	 * when readData must call again. Requests below the stream limit read a limit-sized block that
	 * becomes buffer and cache, so surplus bytes stay cached. Larger requests ask readBlock for
	 * the remaining length and copy the result straight into destination.
	 */
	private static boolean readDataSegment(StreamReader2 stream, byte[] destination, long[] offset, long[] length, long[] copied, long[] result)
	{
		result[0] = 0L;
		byte[][] block = { null };

		if ((length[0] & 0xffffffffL) < (stream.getLimit() & 0xffffffffL))
		{
			// fill the internal buffer with a new block and serve the request from it
			stream.setRemaining(stream.readBlock(block, stream.getLimit()));
			stream.setBuffer(block[0]);
			stream.setCache(block[0]);
			stream.setPosition(0L);
			stream.setBufferPosition(0L);

			// End of stream: the 0x4 flag routes later readData calls to the short-read path, and
			// the result is what was already copied, or 4294967294 if nothing was.
			if ((stream.getRemaining() & 0xffffffffL) == 4294967294L)
			{
				stream.setRemaining(0L);
				stream.setState(stream.getState() | 0x4);
				result[0] = (copied[0] & 0xffffffffL) > 0L ? copied[0] : 4294967294L;
				return true;
			}

			// Continuing the example, a 4096-byte block covers the 15 bytes left: copied becomes
			// 25, remaining falls to 4081 and 25 is returned.
			if ((stream.getRemaining() & 0xffffffffL) >= (length[0] & 0xffffffffL))
			{
				copied[0] = (copied[0] & 0xffffffffL) + (length[0] & 0xffffffffL) & 0xffffffffL;
				System.arraycopy(stream.getCache(), (int)stream.getBufferPosition(), destination, (int)offset[0], (int)length[0]);
				stream.setBufferPosition(stream.getBufferPosition() + length[0]);
				stream.setRemaining((stream.getRemaining() & 0xffffffffL) - (length[0] & 0xffffffffL) & 0xffffffffL);
				stream.setTotalRead(stream.getTotalRead() + length[0]);
				result[0] = copied[0];
				return true;
			}

			// A block shorter than the request is used up whole, and returning false asks for
			// another round.
			copied[0] = (copied[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
			System.arraycopy(stream.getCache(), (int)stream.getBufferPosition(), destination, (int)offset[0], (int)stream.getRemaining());
			stream.setCache(stream.getBuffer());
			stream.setBufferPosition(stream.getPosition());
			offset[0] = (offset[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
			length[0] = (length[0] & 0xffffffffL) - (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
			stream.setTotalRead(stream.getTotalRead() + stream.getRemaining());
			stream.setRemaining(0L);
		}
		else
		{
			// large request: read directly into the destination
			stream.setRemaining(stream.readBlock(block, length[0]));

			if ((stream.getRemaining() & 0xffffffffL) == 4294967294L)
			{
				stream.setRemaining(0L);
				stream.setState(stream.getState() | 0x4);
				result[0] = (copied[0] & 0xffffffffL) > 0L ? copied[0] : 4294967294L;
				return true;
			}
			System.arraycopy(block[0], 0, destination, (int)offset[0], (int)stream.getRemaining());

			if ((stream.getRemaining() & 0xffffffffL) >= (length[0] & 0xffffffffL))
			{
				copied[0] = (copied[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
				stream.setTotalRead(stream.getTotalRead() + stream.getRemaining());
				stream.setCache(stream.getBuffer());
				stream.setBufferPosition(stream.getPosition());
				stream.setRemaining(0L);
				result[0] = copied[0];
				return true;
			}
			copied[0] = (copied[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
			stream.setCache(stream.getBuffer());
			stream.setBufferPosition(stream.getPosition());
			offset[0] = (offset[0] & 0xffffffffL) + (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
			length[0] = (length[0] & 0xffffffffL) - (stream.getRemaining() & 0xffffffffL) & 0xffffffffL;
			stream.setTotalRead(stream.getTotalRead() + stream.getRemaining());
			stream.setRemaining(0L);
		}

		return false;
	}

	/**
	 * Returns true after storing the entry. A null index, a null tile array or a tile number
	 * outside that array throws.
	 */
	public static boolean recordPacket(long tileNumber, CodestreamIndex codestreamIndex, long markerType, long position, long length)
	{
		if (codestreamIndex == null) {
			throw new ArgumentNullException3("codestream index");
		}
		TileIndex[] tiles = codestreamIndex.getTiles();
		if (tiles == null)
		{
			throw new ArgumentNullException3("Tile Index");
		}

		if (tileNumber < 0L || tileNumber >= tiles.length)
		{
			throw new Jpeg2000Exception("Tile number is out of range");
		}

		int tile = (int)tileNumber;
		int slot = tiles[tile].getMarkerCount();
		// Capacity grows by 100 when the next slot would exceed it, so a full 100-entry list
		// becomes 200, and the marker array is resized to match.
		if (slot + 1 > (tiles[tile].getMaxMarkers() & 0xffffffffL))
		{
			// grow the marker list in steps of 100 entries
			tiles[tile].setMaxMarkers(100L + (tiles[tile].getMaxMarkers() & 0xffffffffL) & 0xffffffffL);
			codestreamIndex.getTiles()[tile].setMarkers(ArrayUtils.resizeArray(codestreamIndex.getTiles()[tile].getMarkers(), (int)tiles[tile].getMaxMarkers()));
			tiles = codestreamIndex.getTiles();
		}

		MarkerRecord[] markers = tiles[tile].getMarkers();
		if (markers[slot] == null) {
			markers[slot] = new MarkerRecord();
		}

		// The type is narrowed to short, so 0xFF90 is stored as -112; the position keeps only its
		// low 32 bits.
		markers[slot].setType((short)(int)markerType);
		markers[slot].setPosition(position & 0xffffffffL);
		markers[slot].setLength((int)length);
		tiles[tile].setMarkerCount(slot + 1);

		// 0xFF90 (SOT) marker
		if (markerType == 65424L)
		{
			// The position also goes into the packet record at the tile's current packet index,
			// which is created if missing. A tile without packet records skips this step, and an
			// out-of-range index throws.
			long packetNumber = tiles[tile].getPacketIndex();
			PacketRecord[] packetRecords = tiles[tile].getPacketRecords();
			if (packetRecords != null)
			{
				if (packetNumber < 0L || packetNumber >= packetRecords.length)
				{
					throw new Jpeg2000Exception("Packet index is out of range");
				}
				int packetIndex = (int)packetNumber;
				if (packetRecords[packetIndex] == null) {
					packetRecords[packetIndex] = new PacketRecord();
				}

				packetRecords[packetIndex].setPosition(position);
			}
		}

		return true;
	}
}
