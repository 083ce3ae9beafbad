package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.apng;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitconversion.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.BigEndianStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.RasterProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import java.util.zip.CRC32;

/**
 * Provides a methods to write image data as a regular sequence of data chunks
 */
public class ApngDataStream extends DataStream implements RasterProcessor {
  /**
   * getPosition and setPosition treat each blockSize run of base bytes as maxPayloadLength logical
   * bytes plus trailerSize bytes of chunk framing, of which headerSize come before the payload.
   */
  private static final int trailerSize = 16;
  private static final int headerSize = 12;
  private static final int maxPayloadLength = 0x7fff;
  private static final int blockSize = maxPayloadLength + trailerSize;
  private final BigEndianStream baseStream;
  private final long startPosition;
  /**
   * Holds the 4-byte chunk type, the 4-byte sequence number and up to 32771 - 8 = 32763 data
   * bytes. The length field counts the sequence number plus data, so it never exceeds 0x7fff.
   */
  private final byte[] buffer = new byte[maxPayloadLength + 4];
  private long maxWrittenPosition;
  /**
   * Incremented once per emitted fdAT chunk. Callers read it back through getSequenceNumber to
   * continue numbering.
   */
  private int sequenceNumber;
  private boolean dirty;
  /**
   * Zero means no chunk is open, and the next write starts one through writeHeader.
   */
  private int bufferedCount = 0;

  public final int getSequenceNumber() {
    return sequenceNumber;
  }

  /**
   * Initializes an new instance of the   ApngDataStream class
   *
   * @param stream         The base stream.
   * @param sequenceNumber Initial sequence number of a fdAT chunk.
   */
  public ApngDataStream(BigEndianStream stream, int sequenceNumber) {
    baseStream = stream;
    this.sequenceNumber = sequenceNumber;
    // Logical positions are measured from where the base stream stood at construction.
    startPosition = stream.getPosition();
    maxWrittenPosition = 0;
    dirty = false;
  }

  /**
   * When overridden in a derived class, gets a value indicating whether the stream supports reading.
   *
   * @return true if the stream supports reading; otherwise, false.
   */
  @Override
  public boolean canRead() {
    return baseStream.canRead();
  }

  /**
   * When overridden in a derived class, gets a value indicating whether the stream supports seeking.
   *
   * @return true if the stream supports seeking; otherwise, false.
   */
  @Override
  public boolean canSeek() {
    return baseStream.canSeek();
  }

  /**
   * When overridden in a derived class, gets a value indicating whether the stream supports writting.
   *
   * @return true if the stream supports writting; otherwise, false.
   */
  @Override
  public boolean canWrite() {
    return baseStream.canWrite();
  }

  /**
   * Returns value indicating current length of this stream
   *
   * @return The length
   */
  @Override
  public long getLength() {
    return baseStream.getLength();
  }

  /**
   * Gets the current position
   *
   * @return The position
   */
  @Override
  public long getPosition() {
    // Maps the raw offset to a logical position. For example, offset 100 gives 100 - 12 = 88.
    // Offset 32783 (one full block) gives 32783 - 16 = 32767, with no header subtracted because
    // the remainder is 0.
    long offset = baseStream.getPosition() + (bufferedCount > 0 ? bufferedCount + 4 : 0) - startPosition;
    long result = offset - offset / blockSize * trailerSize;
    if (offset % blockSize > 0) {
      result -= headerSize;
    }
    return result;
  }

  /**
   * Set the position
   *
   * @param value The position
   */
  @Override
  public void setPosition(long value) {
    if (value < 0) {
      throw new ArgumentOutOfRangeException("value");
    }

    // Inverse of the mapping in getPosition. For example, value 40000 spans one full block, so the
    // base stream moves to startPosition + 40000 + 12 + 16.
    long blocks = value / maxPayloadLength;
    // Only the base stream moves; the buffer and bufferedCount are left as they are.
    baseStream.setPosition(startPosition + value + headerSize + blocks * trailerSize);

    if (maxWrittenPosition < value) {
      maxWrittenPosition = value;
    }
  }

  /**
   * Flushes pending updates to the stream
   */
  @Override
  public void flush() {
    // Nothing is emitted unless a write happened since the last flush, so an idle stream writes no
    // empty chunk.
    if (!dirty) {
      return;
    }

    // Emits the open chunk even if it is short. The next write opens a new chunk with the next
    // sequence number.
    flushChunk();
    dirty = false;
    baseStream.flush();
  }

  /**
   * Reads a sequence of bytes from the current stream and advances the position within the stream by the number of bytes read.
   *
   * @param buffer The buffer.
   * @param offset The offset.
   * @param count  The count.
   * @return Number of bytes read
   * @throws NotSupportedException always, reading is not supported
   */
  @Override
  public int read(byte[] buffer, int offset, int count) {
    throw new NotSupportedException();
  }

  /**
   * Writes a sequence of bytes to the current stream and advances the current position within this stream by the number of bytes written.
   *
   * @param buffer The buffer.
   * @param offset The offset.
   * @param count  The count.
   */
  @Override
  public void write(byte[] buffer, int offset, int count) {
    // Zero or negative counts are ignored and do not mark the stream dirty.
    if (count <= 0) {
      return;
    }

    writeBuffered(buffer, offset, count);
    dirty = true;
  }

  /**
   * Sets the position within the current stream.
   *
   * @param offset The offset.
   * @param origin The origin.
   * @return new position
   * @throws ArgumentOutOfRangeException
   */
  @Override
  public long seek(long offset, int origin) {
    switch (origin) {
      case 0: // from the beginning
        setPosition(offset);
        break;
      case 1: // from the current position
        setPosition(getPosition() + offset);
        break;
      case 2: // from the end
        setPosition(getLength() + offset);
        break;
      default:
        throw new ArgumentOutOfRangeException("origin");
    }

    return getPosition();
  }

  /**
   * Ignored; the length of this stream cannot be changed.
   *
   * @param value Length value
   */
  @Override
  public void setLength(long value) {
  }

  /**
   * Captures the current state of the stream.
   *
   * @return state of stream
   */
  @Override
  public final Object saveState() {
    // Only the flags, counters and base position are captured, not the buffer contents or the
    // sequence number.
    SavedState savedState = new SavedState();
    savedState.setDirty(dirty);
    savedState.setBufferedCount(bufferedCount);
    savedState.setPosition(baseStream.getPosition());

    return savedState;
  }

  /**
   * Restores a state captured by {@link #saveState()}.
   *
   * @param state The state.
   */
  @Override
  public final void restoreState(Object state) {
    // Anything other than a SavedState is ignored without error.
    SavedState savedState = ValueConverter.tryCast(state, SavedState.class);
    if (savedState == null) {
      return;
    }
    dirty = savedState.isDirty();
    bufferedCount = savedState.getBufferedCount();
    baseStream.setPosition(savedState.getPosition());
  }

  private static class SavedState {
    private boolean dirty;
    private long position;
    private int bufferedCount;

    public final int getBufferedCount() {
      return bufferedCount;
    }

    public final void setBufferedCount(int value) {
      bufferedCount = value;
    }

    /**
     * Gets the position.
     */
    public final long getPosition() {
      return position;
    }

    /**
     * Sets the position.
     */
    public final void setPosition(long value) {
      position = value;
    }

    public final boolean isDirty() {
      return dirty;
    }

    public final void setDirty(boolean value) {
      dirty = value;
    }
  }

  private void writeHeader() {
    // The type and the sequence number both sit in the buffer, but only the sequence number is
    // counted in the length field.
    BigEndianConverter.writeInt32(0x66644154L /* ASCII("fdAT") */, buffer, 0);
    BigEndianConverter.writeInt32(sequenceNumber & 0xffffffffL, buffer, 4);
    bufferedCount = 8;
  }

  private void flushChunk() {
    // bufferedCount - 4 is the sequence number plus data. Given the buffer size, the min never
    // cuts it below that.
    int dataLength = MathUtils.min(maxPayloadLength, bufferedCount - 4);

    baseStream.writeInt32(dataLength & 0xffffffffL);
    // Writes type, sequence number and data in one call; the checksum below covers the same bytes.
    baseStream.write(buffer, 0, dataLength + 4);

    CRC32 crc = new CRC32();
    crc.update(buffer, 0, dataLength + 4);
    baseStream.writeInt32(crc.getValue() & 0xffffffffL);

    // Each chunk consumes one sequence number, even a short one.
    sequenceNumber++;
    bufferedCount = 0;
  }

  private void writeBuffered(byte[] data, int offset, int count) {
    // The header is written lazily, so no chunk is opened until there is data.
    if (bufferedCount == 0) {
      writeHeader();
    }

    // On overflow, fills the buffer to its end, emits that chunk, then recurses with the rest,
    // splitting again if needed. headLength is 0 when the buffer is already full.
    if (count + bufferedCount > buffer.length) {
      int headLength = buffer.length - bufferedCount;
      writeBuffered(data, offset, headLength);
      flushChunk();
      writeBuffered(data, offset + headLength, count - headLength);
      return;
    }
    System.arraycopy(data, offset, buffer, bufferedCount, count);
    bufferedCount += count;
  }
}
