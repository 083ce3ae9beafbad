package com.belvovio.metadata.core;

import com.belvovio.metadata.legacy.InvalidFormatException;

public class RiffChunkReader extends BaseTiffReader {

	private String format;

	public RiffChunkReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream,
						   com.belvovio.metadata.internal.c.a.ms.e.m.r encoding,
						   int byteOrder, String format) {
		super(stream, encoding, byteOrder);
		// Format must be non-null. readRootChunk compares it with the RIFF form type on every
		// search, add and remove.
		Throw.ifNull(format, "format");
		setFormat(format);
	}

	final String getFormat() {
		return format;
	}

	private void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Any RuntimeException while reading the root, including a wrong form type, yields false. The
	 * stream position is moved as a side effect.
	 */
	public final boolean isValid() {
		try {
			readRootChunk();
			return true;
		} catch (RuntimeException exception) {
			return false;
		}
	}

	/**
	 * The found chunk sits on top of the stack with its enclosing lists below it, so pop returns
	 * the match itself. Returns null when nothing matches.
	 */
	public final RiffChunk findChunk(String id, int nestingLevel) {
		java.util.Stack<RiffChunk> chunks = findChunks(id, nestingLevel);
		if (chunks.size() > 0) {
			return chunks.pop();
		} else {
			return null;
		}
	}

	/**
	 * A nestingLevel of zero or less searches at any depth. A value of 1 checks only the chunks
	 * directly inside the root.
	 */
	final java.util.Stack<RiffChunk> findChunks(String id, int nestingLevel) {
		return searchChunks(id, nestingLevel, null);
	}

	final java.util.Stack<RiffChunk> searchChunks(String
																									   id,
																								   int nestingLevel,
																								   String listSubFormat) {
		java.util.Stack<RiffChunk> chunks = new java.util.Stack<RiffChunk>();
		RiffRootPackage rootChunk = readRootChunk();
		// The root stays at the bottom of the stack so size updates reach it too. If id equals the
		// root's form type, the stack holds only the root.
		chunks.push(rootChunk);
		if (!com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(id, rootChunk.getChunkId())) {
			boolean chunkFound = findChunkRecursive(rootChunk.getLength(), id, chunks, 1, nestingLevel, listSubFormat);
			if (!chunkFound) {
				// An empty stack means not found; callers test its size, not null.
				chunks.clear();
			}
		}
		return chunks;
	}

	public final boolean removeChunk(String id, int nestingLevel) {
		java.util.Stack<RiffChunk> chunks = findChunks(id, nestingLevel);
		if (chunks.size() > 0) {
			// Each pass searches again from the root because a removal shifts every later offset.
			// The recursion runs once per matching chunk plus a final pass that finds nothing.
			removeChunks(chunks);
			//repeating the pass in order to remove every remaining chunk with this ID
			removeChunk(id, nestingLevel);
			return true;
		}
		return false;
	}

	public final RiffChunk addChunk(String chunkId, byte[] data) {
		RiffRootPackage root = readRootChunk();
		// The new chunk goes right after the last byte the root's length covers, at the current
		// end of the root payload.
		long newChunkOffset = root.getOffset() + root.getHeaderLength() + root.getLength();
		writeChunk(newChunkOffset, chunkId, data);
		RiffChunk newChunk = new RiffChunk(newChunkOffset, chunkId,
				data.length, data);
		// The root grows by the header plus the padded data, so a 5-byte payload adds the header
		// length plus 6.
		updateListSize(root, newChunk.getHeaderLength() + newChunk.getPaddedLength());
		return newChunk;
	}

	/**
	 * Searches at the given nesting level, as findChunk does.
	 */
	final boolean containsChunk(String id, int nestingLevel) {
		return findChunk(id, nestingLevel) != null;
	}

	/**
	 * Replaces every chunk with this ID directly inside the root by one chunk holding the data.
	 */
	final void setChunk(String chunkId, byte[] data) {
		removeChunk(chunkId, 1);
		addChunk(chunkId, data);
	}

	/**
	 * position is not checked. Every entry in parents must be a RiffContainer and is grown by the
	 * new chunk's full size. The parents stack is empty when this returns.
	 */
	final RiffChunk appendChunk(String chunkId, byte[] data, long position, java.util.Stack<RiffChunk> parents) {
		//inserting a new chunk
		writeChunk(position, chunkId, data);
		RiffChunk newChunk = new RiffChunk(position, chunkId, data.length, data);
		while (parents.size() > 0) {
			updateListSize((RiffContainer) parents.pop(), newChunk.getHeaderLength() + newChunk.getPaddedLength());
		}
		return newChunk;
	}

	/**
	 * This method parses a chunk payload and returns a {@code RiffChunk} instance.
	 * This method should be overridden if a custom logic is required.
	 *
	 * @param chunkOffset The offset of the chunk in the stream.
	 * @param chunkId     The chunk ID.
	 * @param chunkLength The chunk payload length.
	 * @return RiffChunk instance which represents a parsed chunk payload.
	 */
	protected RiffChunk readChunk(long chunkOffset, String chunkId, long chunkLength) {

		// A length above Integer.MAX_VALUE cannot be read into one byte array.
		if (chunkLength > 0x7fffffff) {
			throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException("The chunk is too long");
		}
		// The length is rejected before allocating, so a corrupt length cannot request more bytes
		// than the stream holds.
		if (chunkLength > getStream().getLength() - getStream().getPosition()) {
			throw new InvalidFormatException("The chunk length exceeds the length of the stream");
		}
		// Reads the payload only and leaves any padding byte after it unread.
		byte[] chunkData = getStreamHelper().readBytes(getStream(), (int) (chunkLength));
		return new RiffChunk(chunkOffset, chunkId, chunkLength, chunkData);
	}

	/**
	 * Writes the ID, the length and the data, plus one zero byte when the length is odd. The
	 * length field holds the unpadded size. Example: 5 data bytes produce 4 + 4 + 5 + 1 = 14
	 * bytes.
	 */
	private void writeChunk(long position, String id, byte[] data) {
		// writing a chunk
		//the chunk ID
		insertBytes(position, getStreamHelper().getStringBytes(id));
		//the chunk length
		insertBytes(position + 4L,
				getStreamHelper().getInt32Bytes(data.length));
		//the chunk data
		insertBytes(position + 8L, data);
		//a padding byte will make the data even-sized
		if (!RiffChunk.isEven(data.length)) {
			insertBytes(position + 8 + data.length, new byte[1]);
		}
	}

	/**
	 * Opens a gap at the position and writes the bytes into it.
	 */
	private void insertBytes(long position, byte[] data) {
		getStreamHelper().shiftData(getStream(), position, position + data.length);
		getStream().setPosition(position);
		getStreamHelper().writeBytes(getStream(), data);
	}

	private void removeChunks(java.util.Stack<RiffChunk> chunks) {
		//the last chunk (being removed) of the stack
		RiffChunk chunkToRemove = chunks.pop();
		/*padding byte is already included
        */
		long offsetToRemove = chunkToRemove.getHeaderLength() + chunkToRemove.getPaddedLength();
		// Parents are shrunk by the same count, so every enclosing size field matches the bytes
		// removed.
		getStreamHelper().removeBytes(getStream(), chunkToRemove.getOffset(), offsetToRemove);
		//shrinking every parent list left on the stack by the removed size
		while (chunks.size() > 0) {
			RiffContainer parentContainer = (RiffContainer) chunks.pop();
			updateListSize(parentContainer, -offsetToRemove);
		}
	}

	/**
	 * Container lengths exclude the 4-byte list type, so 4 is added back before writing. Example:
	 * a size field of 100 is held as 96, and growing by 14 writes 96 + 14 + 4 = 114. A negative
	 * offset shrinks the size. Only the stream changes; the container object keeps its old length.
	 */
	private void updateListSize(RiffContainer parentContainer, long offset) {
		//skipping list ID field
		getStream().setPosition(parentContainer.getOffset() + 4);
		byte[] data = getStreamHelper().getInt32Bytes((int) ((parentContainer.getLength() + (offset)) + 4));
		getStream().write(data, 0, data.length);
	}

	/**
	 * Reads the root-level (RIFF) chunk from the start of the stream and checks
	 * that its form type matches the expected format.
	 */
	private RiffRootPackage readRootChunk() {
		// Always starts at offset 0 and leaves the stream right after the form type, where the
		// payload scan begins.
		getStream().setPosition(0);
		String chunkId = getStreamHelper().readString(getStream(), 4);
		if (!("RIFF".equals(chunkId))) {
			throw new InvalidFormatException("The root (RIFF) chunk is not found");
		}
		long chunkLength = getStreamHelper().readUnsigned(getStream(), 4);
		String chunkSubFormat = getStreamHelper().readString(getStream(), 4);

		if (!com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(chunkSubFormat, getFormat())) {
			throw new InvalidFormatException("Unknown subformat of the Resource Interchange File Format (RIFF)");
		}
		// The stored length excludes the form type, so a size field of 1000 means 996 bytes are
		// scanned after it.
		RiffRootPackage rootChunk = new RiffRootPackage(0, chunkSubFormat, (chunkLength - 4));
		return rootChunk;
	}

	/**
	 * Internal method for to-bottom passing a hierarchical structure of LIST-chunks
	 * strictly checking their lengths and finding specific chunk
	 *
	 * @param stopPosition   the length of the payload to scan, starting at the current stream position
	 * @param id             the chunk Id to be found
	 * @param chunks         the stack of parent chunks for updating their size according to the position of a chunk inserted or removed
	 * @param nestingStart   the current nesting level
	 * @param nestingLevel   the required nesting level to be reached while deep diving into
	 * @param listSubFormat  the list sub-format
	 * @return boolean whether a specific chunk is found or not
	 */
	private boolean findChunkRecursive(
			long stopPosition,
			String id,
			java.util.Stack<RiffChunk> chunks,
			int nestingStart,
			int nestingLevel,
			String listSubFormat) {
		//pre-calculating the end position of the scanned payload
		long endPosition = getStream().getPosition() + stopPosition;
		// A declared size past the end of the stream is clamped, so a truncated file is scanned up
		// to its last byte.
		if (endPosition > getStream().getLength()) {
			endPosition = getStream().getLength();
		}
		while (getStream().getPosition() < endPosition) {
			//the number of bytes to skip to reach the next chunk
			long skipLength = 0L;
			//saving this position as a start of a chunk
			long chunkPosition = getStream().getPosition();
			// reading the chunk ID
			String chunkId = getStreamHelper().readString(getStream(), 4);
			//chunk data length
			long chunkLength = getStreamHelper().readUnsigned(getStream(), 4);
			//if the chunk is LIST-SomeFormat, recursively check the sub-format
			if ("LIST".equals(chunkId)) {
				//reading the list type
				String chunkSubFormat = getStreamHelper().readString(getStream(), 4);
				long calcLength = (chunkLength - 4);
				RiffContainer riffChunk = new RiffContainer(chunkPosition, chunkSubFormat, calcLength);
				// Pushed before the match test so that a matching list is left on top of the
				// stack.
				chunks.push(riffChunk);
				//comparing the found ID and list type to the given ones
				if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(chunkId, id)
						&& (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(listSubFormat) || com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(chunkSubFormat, listSubFormat))) {
					//the matching list stays on top of the stack as the found chunk
					return true;
				}
				// A recursive call returns false only with the stream at the list's end, so no
				// skip is needed after it.
				if (!(nestingLevel > 0 && nestingStart >= nestingLevel)) {
					if (findChunkRecursive(calcLength,
							id, chunks, nestingStart + 1, nestingLevel,
							listSubFormat)) {
						return true;
					}
				} else {
					//do not dive into the list chunk's payload and so skip it
					skipLength = calcLength;
				}
				//popping up the current list that wasn't matched
				chunks.pop();
			} else {
				//comparing the found ID to the given one
				if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(chunkId, id)) {
					// A matching plain chunk is read in full, and readChunk may throw on an
					// oversized length.
					chunks.push(readChunk(chunkPosition, chunkId, chunkLength));
					return true;
				}
				skipLength = chunkLength;
				// Example: a length of 5 skips 6 bytes.
				if (!RiffChunk.isEven(chunkLength)) {
					//Chunk data are Word-aligned (if the chunk payload length is odd, 1 byte is added to make it Word-aligned)
					skipLength = skipLength + 1L;
				}
			}
			// moving to the next chunk of the parent list
			getStream().setPosition(getStream().getPosition() + skipLength);
		}
		//if the cursor doesn't match the parent segment's finish it means that the segment is corrupted
		if (getStream().getPosition() != endPosition) {
			throw new InvalidFormatException("At least one of the list chunks has an incorrect length");
		}
		return false;
	}
}
