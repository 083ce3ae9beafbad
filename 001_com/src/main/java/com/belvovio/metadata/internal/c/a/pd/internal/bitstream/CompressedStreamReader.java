package com.belvovio.metadata.internal.c.a.pd.internal.bitstream;

import com.belvovio.metadata.internal.c.a.pd.internal.codec.DecoderSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ByteRange;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.RasterConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.strips.StripMap;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;

/**
 * Implementation of Compressed Stream reader
 */
public class CompressedStreamReader extends BitBuffer implements DecoderSource {
  /**
   * Source stream to read data from
   */
  private final Stream source;

  /**
   * Fill order of the bits in each byte
   */
  private final int mode;

  /**
   * Offset to the source stream
   */
  private final long[] offsets;

  /**
   * byte count values
   */
  private final long[] lengths;

  /**
   * Current block reader
   */
  private StripReader currentBlock;

  /**
   * Index in offsets and lengths for current block
   */
  private int index;

  /**
   * Map of blocks for X -> Y translation
   */
  private final StripMap lookupTable;

  /**
   * Buffer length
   */
  private int bufferLength;

  /**
   * Buffer of byte read from index position of the stream
   */
  private byte[] buffer;

  /**
   * Creates CompressedStreamReader to read compressed data from the provided stream
   * @param source Source stream
   * @param options Options
   * @param columnCount Strip map setting
   * @param pixelFormat Strip map setting
   * @param byteOrder Strip map setting
   */
  public CompressedStreamReader(
      Stream source, TiffOptions2 options, int columnCount, int pixelFormat, int byteOrder) {
    this.source = source;
    mode = options.getFillOrder();
    lookupTable = new StripMap(columnCount, pixelFormat, byteOrder);
    offsets = options.getStripOffsets();
    lengths = options.getStripByteCounts();
  }

  /**
   * Current index
   * @return Block index
   */
  public int getIndex() {
    return index;
  }

  /**
   * Gets the position of the block after the current one
   * @return X position of the start of the next block
   */
  public int readNext() {
    // Uses the X position of the current block index to find the start of the following block.
    return decodeNext(lookupTable.valueAt(index));
  }

  /**
   * Gets next X -> Y translation
   * @param x X position
   * @return Corresponding Y position
   */
  public int decodeNext(int x) {
    int lowerBound = 0;
    if (x > 0) {
      lowerBound = lookupTable.indexOf(x);
    }

    // Moves to the entry after the match. On the last entry it stays there, so the last block
    // returns its own value.
    lowerBound++;
    if (lowerBound >= lookupTable.size()) {
      lowerBound--;
    }

    return lookupTable.valueAt(lowerBound);
  }

  /**
   * Seek to X and return corresponding Y
   * @param x X block position
   * @return Corresponding Y block position
   */
  public int seek(int x) {
    // A non-positive x always maps to block 0. The block is reloaded, so any buffered bits from
    // the previous block are dropped.
    index = x > 0 ? lookupTable.indexOf(x) : 0;
    loadBlock();
    return lookupTable.valueAt(index);
  }

  /**
   * Read set of bits
   * @param bitCount Count of bits to be read
   * @param peek if True, only the requested low bits are returned
   * @return Result with status, text and value
   */
  public DecodeResult readBits(int bitCount, boolean peek) {
    int eb = 0;
    int status = 0;
    boolean checkTrailingBits = true;
    String error = null;
    while (this.bitCount < bitCount) {
      // Try to fill buffer with couple of bytes...
      if (bytePos >= bufferLength) {
        // Read new chunk
        ByteRange currentChunk = currentBlock.nextChunk().read();
        status = currentChunk.status;
        if (currentChunk.status == 0) {
          buffer = currentChunk.data;
          bufferLength = currentChunk.length;
          // Reset position in buffer
          bytePos = 0;
          // Fill order 1 reverses the bits of each byte here, while readBlock reverses on fill
          // order 2. Both paths must be kept consistent with the fill order values.
          if (mode == 1) {
            RasterConverter.invertBytes(buffer, 0, bufferLength);
          }
        } else {
          // At status 1 (end of data) with some bits still buffered, the call succeeds with what
          // is left. bitCount is raised to the requested count as if the rest were zero bits.
          if (currentChunk.status == 1 && this.bitCount != 0) {
            this.bitCount = bitCount;
            eb = (int) (bitBuffer & 0xffffffffL);
            status = 0;
          }
          // The chunk label is returned as the result text. The trailing-bit step is skipped so
          // that an error result keeps value 0.
          error = currentChunk.label;
          checkTrailingBits = false;

          break;
        }
      }

      // Append the next byte above the bits already in the buffer
      bitBuffer = (bitBuffer & 0xffffffffL
          | (buffer[bytePos++] & 0xff & 0xffffffffL) << (this.bitCount & 0x1f) & 0xffffffffL)
          & 0xffffffffL;
      // The buffer is masked to 32 bits, so readers must not request more than 24 bits beyond what
      // is already buffered.
      this.bitCount += 8;
    }

    if (checkTrailingBits) {
      // Take the buffered bits as the value
      eb = (int) (bitBuffer & 0xffffffffL);
      if (peek) {
        // When peeking, only the low bitCount bits are kept; otherwise every buffered bit is
        // returned.
        eb &= (1 << bitCount) - 1;
      }
    }

    DecodeResult result = new DecodeResult();
    result.text = error;
    result.value = eb;
    result.status = status;
    return result;
  }

  /**
   * Read complete data block
   * @return Code word
   */
  @Override
  public ByteRange readBlock() {
    ByteRange chunk = currentBlock.nextChunk().read();
    // Read chunk and fill the buffer
    if (chunk.status == 0) {
      buffer = chunk.data;
      bufferLength = chunk.length;
      if (mode == 2) {
        RasterConverter.invertBytes(chunk.data, 0, chunk.length);
      }
    } else {
      buffer = null;
      bufferLength = 0;
    }
    return chunk;
  }

  /**
   * Prepares block for reading
   */
  private void loadBlock() {
    long offset = offsets[index];
    long length = lengths[index];

    // Offsets and counts are read as unsigned 32-bit values.
    currentBlock = new StripReader(source, offset & 0xffffffffL, length & 0xffffffffL);
    // The bit state must be cleared together with the buffer so that no bits carry over from
    // another block.
    reset();
    buffer = null;
    bufferLength = 0;
  }
}
