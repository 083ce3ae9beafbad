/*
 * Static routines for reading codestream data: numbers are decoded from byte arrays with their
 * byte order reversed, bytes are copied out of a DataStream's internal buffer and refilled through
 * readData, and code-block entries are recorded in a CodestreamIndex. readBytes first serves what
 * it can from the bytes already buffered. It then loops over readChunk until a read completes or
 * fails, passing length, running total and result through one-element arrays. Both methods update
 * the stream's buffer fields in step: stored data, current position, bytes in buffer, byte offset
 * and status. Counts are handled as unsigned 32-bit values, so wrapped subtraction yields large
 * positive numbers rather than negatives.
 */
package com.belvovio.metadata.internal.imaging.common.core.internal.codestream;

import com.belvovio.metadata.internal.imaging.common.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.core.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RandomSource;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg2000.Jpeg2000Exception;

public final class CodestreamHelper {

	/**
	 * Copies nSize bytes from data starting at offset, so data[offset] lands at num[nSize-1] and
	 * data[offset+nSize-1] at num[0], then decodes num with ByteConverter.toInt64; any index at or
	 * above nSize stays zero. offset is a local copy, so the caller must advance its own position.
	 * The value is both written to nValue[0] and returned.
	 */
	public static long readInt64(byte[] data, long offset, long[] nValue, long nSize) {
		int len = TypeConverter.sizeOfTypeCode(10);
		byte[] num = new byte[len];
		// bytes are copied in reverse order; the remaining count is compared as an unsigned 32-bit value
		for (long i = nSize; (i-- & 0xffffffffL) > 0; ) {
			num[(int) i] = data[(int) offset++];
		}
		nValue[0] = ByteConverter.toInt64(num, 0);
		return nValue[0];
	}

	/**
	 * Same reversed copy as readInt64, but always of the full size from sizeOfTypeCode(13),
	 * decoded with ByteConverter.toSingle; the result goes to nValue[0] and is returned.
	 */
	public static float readSingle(byte[] data, long offset, float[] nValue) {
		int len = TypeConverter.sizeOfTypeCode(13);
		byte[] num = new byte[len];
		for (int i = len; i-- > 0; ) {
			num[i] = data[(int) offset++];
		}
		nValue[0] = ByteConverter.toSingle(num, 0);
		return nValue[0];
	}

	public static double readDouble(byte[] data, long offset, double[] nValue) {
		int len = TypeConverter.sizeOfTypeCode(14);
		byte[] num = new byte[len];
		for (int i = len; i-- > 0; ) {
			num[i] = data[(int) offset++];
		}
		nValue[0] = ByteConverter.toDouble(num, 0);
		return nValue[0];
	}

	/**
	 * Throws ArgumentNullException naming the first null argument, checking rdr before stream; it
	 * never returns false.
	 */
	public static boolean validate(ByteReader rdr, DataStream stream)
	{
		if (rdr == null)
		{
			throw new ArgumentNullException("rdr");
		}

		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		return true;
	}

	/**
	 * Example: a user data length of 100 with a byte offset of 40 gives 60. A user data length of
	 * 0 passes both checks only when the offset is also 0, and then 0 is returned.
	 */
	public static long getRemainingLength(DataStream stream) {
		if (stream.getByteOffset() < 0) {
			throw new Jpeg2000Exception("Stream offset can not be negative");
		}
		if (stream.getUserDataLength() < stream.getByteOffset()) {
			throw new Jpeg2000Exception("User data length can not be smaller than bytes offset");
		}
		return stream.getUserDataLength() > 0 ? stream.getUserDataLength() - stream.getByteOffset() : 0;
	}

	/**
	 * Copies length bytes into buffer at offset[0], first from the stream's buffered bytes and
	 * then through readChunk, and returns the count copied, or 4294967294 when nothing could be
	 * read. offset[0] is advanced only when the request spans more than one read, so the caller's
	 * array changes.
	 */
	public static long readBytes(DataStream stream, byte[] buffer, long[] offset, long length) {
		boolean stop = false;
		long bytesRead = 0;
		// Whole request already buffered: copy it, move the position and byte offset forward,
		// shrink the buffered count, and return length without calling readData.
		if (stream.getBytesInBuffer() >= length) {
			System.arraycopy(stream.getStoredData(), (int) stream.getCurrentDataPosition(), buffer, (int) offset[0], (int) length);
			stream.setCurrentDataPosition(stream.getCurrentDataPosition() + length);
			stream.setBytesInBuffer((stream.getBytesInBuffer() & 0xffffffffL) - (length & 0xffffffffL) & 0xffffffffL);
			bytesRead = (bytesRead & 0xffffffffL) + (length & 0xffffffffL) & 0xffffffffL;
			stream.setByteOffset(stream.getByteOffset() + length);
			return bytesRead;
		} else if ((stream.getStatus() & 4) == 4) {
			bytesRead = (bytesRead & 0xffffffffL) + (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
			System.arraycopy(stream.getStoredData(), (int) stream.getCurrentDataPosition(), buffer, (int) offset[0], (int) stream.getBytesInBuffer());
			stream.setCurrentDataPosition(stream.getCurrentDataPosition() + stream.getBytesInBuffer());
			stream.setByteOffset(stream.getByteOffset() + stream.getBytesInBuffer());
			stream.setBytesInBuffer(0);
			// 4294967294 is the unsigned error result
			return (bytesRead & 0xffffffffL) > 0 ? bytesRead : 4294967294L;
		} else if (stream.getBytesInBuffer() > 0) {
			// Partial hit: the buffered bytes are copied now and the rest is read below. Example:
			// with 10 bytes buffered, a request of 25 and a buffer size of 16, 10 bytes are copied
			// here and length drops to 15; readChunk then refills 16 bytes, copies 15, leaves 1
			// buffered and returns 25.
			bytesRead = (bytesRead & 0xffffffffL) + (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
			System.arraycopy(stream.getStoredData(), (int) stream.getCurrentDataPosition(), buffer, (int) offset[0], (int) stream.getBytesInBuffer());
			// Offset and length are advanced by the bytes just copied before the cursor is reset.
			offset[0] = (offset[0] & 0xffffffffL) + (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
			length = (length & 0xffffffffL) - (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
			stream.setByteOffset(stream.getByteOffset() + stream.getBytesInBuffer());
			// The buffer ends empty with its position back at the stored-data start, so the next
			// chunk starts from a fresh refill.
			stream.setBytesInBuffer(stream.getInitialBytesInBuffer());
			stream.setCurrentDataPosition(stream.getStoredDataPosition());
			stream.setBytesInBuffer(0);
		} else {
			// Nothing buffered: the count is reset to the initial value and the position to the
			// stored-data start before reading.
			stream.setBytesInBuffer(stream.getInitialBytesInBuffer());
			stream.setCurrentDataPosition(stream.getStoredDataPosition());
		}

		long result;
		// The one-element arrays are recreated on each pass, so readChunk's out-values are copied
		// back into locals; result only matters from the pass that returns true.
		do {
			long[] length_ref = new long[]{length};
			long[] bytesRead_ref = new long[]{bytesRead};
			long[] result_ref = new long[]{0};
			stop = readChunk(stream, buffer, offset, length_ref, bytesRead_ref, result_ref);
			length = length_ref[0];
			bytesRead = bytesRead_ref[0];
			result = result_ref[0];
		} while (!stop);

		return result;
	}

	/**
	 * Performs one read step. It returns true when the request is finished or has failed, with
	 * ret_val[0] holding the total or 4294967294. It returns false when bytes were copied but
	 * length[0] still has bytes outstanding and offset[0] has been advanced.
	 */
	private static boolean readChunk(DataStream stream, byte[] buffer, long[] offset, long[] length, long[] all_bytes_read, long[] ret_val) {
		ret_val[0] = 0;
		// Requests smaller than the buffer size refill the stream's own buffer, so bytes beyond
		// the request stay buffered for later calls.
		if ((length[0] & 0xffffffffL) < (stream.getBufferSize() & 0xffffffffL)) {
			byte[][] data = {null};
			long tmp = stream.getBufferSize();
			stream.setBytesInBuffer(stream.readData(data, tmp));
			// The fresh array becomes both stored and current data, with both positions at 0.
			stream.setStoredData(data[0]);
			stream.setCurrentData(data[0]);
			stream.setStoredDataPosition(0);
			stream.setCurrentDataPosition(0);
			// On the error value the buffer is emptied and status bit 4 is set so readBytes skips
			// readData on later calls; bytes already copied are still reported.
			if ((stream.getBytesInBuffer() & 0xffffffffL) == 4294967294L) {
				stream.setBytesInBuffer(0);
				stream.setStatus(stream.getStatus() | 4);
				ret_val[0] = ((all_bytes_read[0] & 0xffffffffL) > 0) ? all_bytes_read[0] : 4294967294L;
				return true;
			} else if ((stream.getBytesInBuffer() & 0xffffffffL) >= (length[0] & 0xffffffffL)) {
				all_bytes_read[0] = (all_bytes_read[0] & 0xffffffffL) + (length[0] & 0xffffffffL) & 0xffffffffL;
				System.arraycopy(stream.getStoredData(), (int) stream.getCurrentDataPosition(), buffer, (int) offset[0], (int) length[0]);
				stream.setCurrentDataPosition(stream.getCurrentDataPosition() + length[0]);
				stream.setBytesInBuffer((stream.getBytesInBuffer() & 0xffffffffL) - (length[0] & 0xffffffffL) & 0xffffffffL);
				stream.setByteOffset(stream.getByteOffset() + length[0]);
				ret_val[0] = all_bytes_read[0];
				return true;
			} else {
				// Short refill: take everything that arrived and return false so the loop asks
				// again for the rest.
				all_bytes_read[0] = (all_bytes_read[0] & 0xffffffffL) + (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
				System.arraycopy(stream.getStoredData(), (int) stream.getCurrentDataPosition(), buffer, (int) offset[0], (int) stream.getBytesInBuffer());
				offset[0] = (offset[0] & 0xffffffffL) + (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
				length[0] = (length[0] & 0xffffffffL) - (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
				stream.setByteOffset(stream.getByteOffset() + stream.getBytesInBuffer());
				stream.setBytesInBuffer(stream.getInitialBytesInBuffer());
				stream.setCurrentDataPosition(stream.getStoredDataPosition());
				stream.setBytesInBuffer(0);
			}
		} else {
			// Requests of at least a buffer's size are read directly into a temporary array that
			// is not kept as stored data, so the buffer is left empty after the copy.
			byte[][] data = {null};
			stream.setBytesInBuffer(stream.readData(data, length[0]));
			if ((stream.getBytesInBuffer() & 0xffffffffL) == 4294967294L) {
				stream.setBytesInBuffer(0);
				stream.setStatus(stream.getStatus() | 4);
				ret_val[0] = ((all_bytes_read[0] & 0xffffffffL) > 0) ? all_bytes_read[0] : 4294967294L;
				return true;
			}
			System.arraycopy(data[0], 0, buffer, (int)offset[0], (int) stream.getBytesInBuffer());
			// If readData returned at least the requested count, the total grows by the full
			// returned count and the call finishes; otherwise offset and length move on and
			// another pass follows.
			if ((stream.getBytesInBuffer() & 0xffffffffL) >= (length[0] & 0xffffffffL)) {
				all_bytes_read[0] = (all_bytes_read[0] & 0xffffffffL) + (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
				stream.setByteOffset(stream.getByteOffset() + stream.getBytesInBuffer());
				stream.setBytesInBuffer(stream.getInitialBytesInBuffer());
				stream.setCurrentDataPosition(stream.getStoredDataPosition());
				stream.setBytesInBuffer(0);
				ret_val[0] = all_bytes_read[0];
				return true;
			} else {
				all_bytes_read[0] = (all_bytes_read[0] & 0xffffffffL) + (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
				offset[0] = (offset[0] & 0xffffffffL) + (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
				length[0] = (length[0] & 0xffffffffL) - (stream.getBytesInBuffer() & 0xffffffffL) & 0xffffffffL;
				stream.setByteOffset(stream.getByteOffset() + stream.getBytesInBuffer());
				stream.setBytesInBuffer(stream.getInitialBytesInBuffer());
				stream.setCurrentDataPosition(stream.getStoredDataPosition());
				stream.setBytesInBuffer(0);
			}
		}
		return false;
	}

	/**
	 * Appends one code-block entry to tile pti at slot getTilePartCount(), then increments that
	 * count; it returns true or throws, never false. The tile's data length serves as the capacity
	 * of its code-block array.
	 */
	public static boolean addCodeBlock(long pti, CodestreamIndex index, long marker, long offset, long length) {

		if (index == null) {
			throw new NullReferenceException("codestream index");
		}

		TileHeader[] tiles = index.getTiles();
		if(tiles == null) {
			throw new NullReferenceException("Tile Index");
		}
		
		if (pti < 0 || pti >= tiles.length || tiles[(int) pti] == null) {
			throw new Jpeg2000Exception("Tile index is out of range");
		}
		int tile = (int)pti;		
		int tilePartCount = tiles[tile].getTilePartCount();
		// Capacity grows in steps of 100: with 100 entries and a data length of 100, 101 exceeds
		// 100, so the data length becomes 200 and the array is resized to 200 through
		// RandomSource.resize.
		if (tilePartCount + 1 > (tiles[tile].getDataLength() & 0xffffffffL)) {
			tiles[tile].setDataLength(100L + (tiles[tile].getDataLength() & 0xffffffffL) & 0xffffffffL);

			index.getTiles()[tile].setCodeBlocks(RandomSource.resize(
					index.getTiles()[tile].getCodeBlocks(), (int) tiles[tile].getDataLength()));
			tiles = index.getTiles();
		}
		CodeBlock[] blocks = tiles[tile].getCodeBlocks();
		// This also catches a tile whose code-block array is null or shorter than its data length,
		// since only growth triggers a resize.
		if (blocks == null || tilePartCount < 0 || tilePartCount >= blocks.length) {
			throw new Jpeg2000Exception("Tile-part count is out of range");
		}
		if (blocks[tilePartCount] == null) {
			blocks[tilePartCount] = new CodeBlock();
		}

		// The short cast keeps the low 16 bits, so 0xFF90 is stored as -112; the offset keeps its
		// low 32 bits and length is cast to int.
		blocks[tilePartCount].setMarker((short) marker);
		blocks[tilePartCount].setOffset(offset & 0xffffffffL);
		blocks[tilePartCount].setLength((int) length);

		tiles[tile].setTilePartCount(tilePartCount + 1);
		// 0xFF90: start of tile-part (SOT) marker
		if (marker == 65424L) {
			// The tile's extentY value selects the tile-part whose offset is recorded; a null
			// tile-part array skips this step without error.
			long partIndex = tiles[tile].getExtentY();
			TilePart[] parts = tiles[tile].getTileParts();
			if (parts != null) {
				if (partIndex < 0 || partIndex >= parts.length) {
					throw new Jpeg2000Exception("Tile-part index is out of range");
				}
				int idx = (int) partIndex;
				if (parts[idx] == null) {
					parts[idx] = new TilePart();
				}
				parts[idx].setOffset(offset);
			}
		}
		return true;
	}

	/**
	 * Private constructor, since the class holds only static methods.
	 */
	private CodestreamHelper() {
	}
}
