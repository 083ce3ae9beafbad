/*
 * Reads PSD/PSB RLE image data, which is a table of per-row compressed byte counts for every row
 * of every channel followed by the compressed rows. Each count takes 2 bytes in version 1 and 4 in
 * version 2. initialize loads the table and, for each channel, adds up the previous channel's
 * counts to find where that channel's data begins. An RleRowDecoder per channel then seeks to a
 * requested row by summing the counts of earlier rows and decompresses forward from there. All
 * decoders share one window of the table, held in rleBuffer with lastSeekPos and bufferLength.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.core.lib.imaging.LoadContext;
import com.belvovio.metadata.internal.core.lib.imaging.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.lib.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.lib.imaging.internal.helpers.BitConverter;
import com.belvovio.metadata.internal.core.lib.imaging.internal.rle.RleDecompressor;
import com.belvovio.metadata.internal.core.lib.imaging.internal.psd.ImageHeader;
import com.belvovio.metadata.internal.core.lib.imaging.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.core.lib.imaging.internal.common.MathHelper;
import com.belvovio.metadata.internal.core.lib.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.core.lib.imaging.sources.ImageSource;

public final class PsdRleReader extends BlockReader
{
  /**
   * Size of the count table for all channels: height × channel count × bytes per count, for
   * example 100 × 3 × 2 = 600 bytes in version 1.
   */
  private final int tableSize;
  private final int bytesPerCount;
  private RleRowDecoder[] rows;
  private byte[] rleBuffer;
  /**
   * lastSeekPos is the table offset of the first byte in rleBuffer, and bufferLength is how many
   * bytes there are valid; every decoder reads and updates this window.
   */
  private int lastSeekPos;

  private int bufferLength;

  public PsdRleReader(OffsetStream stream, long startPos, ImageHeader imageHeader, Band band, ImageSource mask, ImageSource head, LoadContext context)
  {
    super(stream, startPos, imageHeader, band, mask, head, context);
    switch (imageHeader.getVersion()) {
        case 1:
          this.bytesPerCount = 2;
          break;
        case 2:
          this.bytesPerCount = 4;
          break;
        default:
          throw new ImageFormatException("Unsupported PSD/PSB Header version");
    }
    int height = getHeader().getHeight();
    int channelCount = getHeader().getChannelCount();
    // The size is computed as a long so that a product beyond Integer.MAX_VALUE is rejected rather
    // than wrapped.
    long size = (long)height * channelCount * this.bytesPerCount;
    if (height < 0 || channelCount < 0 || size > Integer.MAX_VALUE) {
      throw new ImageFormatException("Invalid PSD/PSB image height or channel count");
    }
    this.tableSize = (int)size;
  }

  @Override
  public long getEndPosition()
  {
    return 0L;
  }

  @Override
  protected void readBlock(Point2 startPoint, Point2 endPoint, int blockIndex, byte[] block, int offset, int[] readCount, int[] resultCount)
  {
    rows[blockIndex].readRow(startPoint, endPoint, block, offset, readCount, resultCount);
  }

  @Override
  protected void initialize()
  {
    int numRows = getHeader().getChannelCount();
    rows = new RleRowDecoder[numRows];
    rleBuffer = ((byte[])ArrayAllocator.getAllocator(0).allocate(byte.class, tableSize));
    // The load size is rounded down to an even byte count; zero means an empty table, for example
    // when height or channel count is 0.
    int bytesToLoad = rleBuffer.length / 2 * 2;
    if (bytesToLoad == 0) {
      throw new ImageFormatException("The RLE header buffer allocated is too small. Cannot continue execution.");
    }
    // Seeking and reading share one stream, so both run under its sync root.
    synchronized (getStream().getSyncRoot())
    {
      getStream().seek(getStartPosition(), 0);
      if (getStream().read(rleBuffer, 0, bytesToLoad) != bytesToLoad) {
        throw new ImageFormatException("Cannot load rle table header.");
      }
      this.bufferLength = bytesToLoad;

      int rowOffset = 0;
      int positionInTable = 0;
      int bytesPerRow = getHeader().getHeight() * this.bytesPerCount;
      int[] positionInTableRef = new int[] { 0 };
      int[] lastSeekPosRef = new int[] { 0 };
      int[] bufferLengthRef = new int[] { 0 };
      for (int i = 0; i < numRows; i++) {
        if (i > 0) {
          // The compressed data of a channel follows the data of all previous channels.
          positionInTableRef[0] = positionInTable;
          lastSeekPosRef[0] = this.lastSeekPos;
          bufferLengthRef[0] = this.bufferLength;
          // Summing the previous channel's height entries gives that channel's compressed size and
          // moves positionInTable to this channel's first entry. For example, counts 20 and 30 for
          // a two-row channel 0 place channel 1's data 50 bytes after the table.
          rowOffset += RleRowDecoder.decodeRuns(getHeader().getHeight(), positionInTableRef, bytesPerRow, lastSeekPosRef, rleBuffer, getStream(), getStartPosition(), this.bytesPerCount, bufferLengthRef);
          positionInTable = positionInTableRef[0];
          this.lastSeekPos = lastSeekPosRef[0];
          this.bufferLength = bufferLengthRef[0];
        }
        RleRowDecoder row = new RleRowDecoder(this, rowOffset, positionInTable, bytesPerRow, this.bytesPerCount);
        rows[i] = row;
      }
    }
  }

  private static class RleRowDecoder
  {
    private final int rowStride;
    private final int startOffset;
    private final PsdRleReader owner;
    private final int bytesPerCount;
    private final long rowStart;
    private long currentPos;
    private RleDecompressor decompressor;
    private int columnOffset;
    private int currentRow;

    RleRowDecoder(PsdRleReader owner, int offset, int startOffset, int rowStride, int bytesPerCount)
    {
      this.rowStride = rowStride;
      this.startOffset = startOffset;
      this.owner = owner;
      // Absolute position of this channel's compressed data: the start, plus the table, plus the
      // data of all earlier channels.
      this.rowStart = (this.owner.getStartPosition() + this.owner.tableSize + offset);
      this.currentPos = this.rowStart;
      this.bytesPerCount = bytesPerCount;
    }

    /**
     * Sums numRows consecutive table entries starting at startOffset[0] and advances it past them;
     * the in-out values travel in one-element arrays and are copied back by the callers.
     */
    static int decodeRuns(int numRows, int[] startOffset, int rowStride, int[] lastPos, byte[] rleBuffer, OffsetStream source, long baseOffset, int bytesPerCount, int[] bufferLength)
    {
      if (bytesPerCount == 4) {
        return decodeRuns4(numRows, startOffset, rowStride, lastPos, rleBuffer, source, baseOffset, bufferLength);
      }
      if (bytesPerCount == 2) {
        return decodeRuns2(numRows, startOffset, rowStride, lastPos, rleBuffer, source, baseOffset, bufferLength);
      }
      throw new InvalidArgumentException("Unsupported RLE format");
    }

    private static int decodeRuns2(int numRows, int[] startOffset, int rowStride, int[] lastPos, byte[] rleBuffer, OffsetStream source, long baseOffset, int[] bufferLength)
    {
      int readCount = 0;
      int bytesToLoad = rleBuffer.length / 2 * 2;
      for (int i = 0; i < numRows; i++) {
        int offset = startOffset[0];
        int bufferOffset = offset - lastPos[0];
        // Reload the buffered part of the table when the entry is outside of it.
        if ((bufferOffset < 0) || (bufferOffset + 1 >= bufferLength[0])) {
          source.seek(baseOffset + offset, 0);
          // A reload never reads past the current channel's part of the table: with rowStride 200
          // and offset 250, at most 150 bytes are read.
          int actualBytesToLoad = MathHelper.min(bytesToLoad, rowStride - startOffset[0] % rowStride);
          if (source.read(rleBuffer, 0, actualBytesToLoad) != actualBytesToLoad)
            throw new ImageFormatException("Cannot load rle table header.");
          bufferOffset = 0;
          lastPos[0] = offset;
          bufferLength[0] = actualBytesToLoad;
        }
        readCount += BitConverter.toInt16(rleBuffer, bufferOffset);
        startOffset[0] += 2;
      }
      return readCount;
    }

    /**
     * Same as decodeRuns2, but with four-byte entries, so the offset advances by 4 per row.
     */
    private static int decodeRuns4(int numRows, int[] startOffset, int rowStride, int[] lastPos, byte[] rleBuffer, OffsetStream source, long baseOffset, int[] bufferLength)
    {
      int readCount = 0;
      int bytesToLoad = rleBuffer.length / 2 * 2;
      for (int i = 0; i < numRows; i++) {
        int offset = startOffset[0];
        int bufferOffset = offset - lastPos[0];
        // Reload the buffered part of the table when the entry is outside of it.
        if ((bufferOffset < 0) || (bufferOffset + 1 >= bufferLength[0])) {
          source.seek(baseOffset + offset, 0);
          int actualBytesToLoad = MathHelper.min(bytesToLoad, rowStride - startOffset[0] % rowStride);
          if (source.read(rleBuffer, 0, actualBytesToLoad) != actualBytesToLoad)
            throw new ImageFormatException("Cannot load rle table header.");
          bufferOffset = 0;
          lastPos[0] = offset;
          bufferLength[0] = actualBytesToLoad;
        }
        readCount += BitConverter.toInt32(rleBuffer, bufferOffset);
        startOffset[0] += 4;
      }
      return readCount;
    }

    /**
     * Decodes this channel's bytes from startPoint toward endPoint into block. readCount receives
     * where the requested bytes begin within block, and resultCount receives how many bytes the
     * last read produced.
     */
    public void readRow(Point2 startPoint, Point2 endPoint, byte[] block, int offset, int[] readCount, int[] resultCount)
    {
      // Byte column of the start pixel; x 10 at 16 bits per channel gives 20.
      int srcOffset = startPoint.getX() * this.owner.getHeader().getBitsPerChannel() / 8;
      // The decompressor only moves forward, so a different row, or a column behind what was
      // already decoded, forces a restart from the row's start.
      if ((this.currentRow != startPoint.getY()) || ((startPoint.getY() == this.currentRow) && (srcOffset < this.columnOffset)))
      {
        this.currentPos = this.rowStart;
        int rows = startPoint.getY();
        if (rows > 0) {
          int[] startOffsetRef = { this.startOffset };
          int[] lastPosRef = { this.owner.lastSeekPos };
          int[] bufferLengthRef = { this.owner.bufferLength };
          // Row Y's data starts after the counts of this channel's rows 0 to Y-1.
          int actualByteCount = decodeRuns(rows, startOffsetRef, this.rowStride, lastPosRef, this.owner.rleBuffer, this.owner.getStream(), this.owner.getStartPosition(), this.bytesPerCount, bufferLengthRef);
          this.owner.lastSeekPos = lastPosRef[0];
          this.owner.bufferLength = bufferLengthRef[0];
          this.currentPos += actualByteCount;
        }
        this.columnOffset = 0;
        this.currentRow = startPoint.getY();
        this.decompressor = null;
      }
      if (this.decompressor == null) {
        // Table offset of the current row's entry; summing from it to the last row gives the
        // compressed bytes left in this channel, which limits the decompressor.
        int byteCount = this.currentRow * this.bytesPerCount + this.startOffset;
        int rows = this.owner.getHeader().getHeight() - this.currentRow;

        int[] byteCountRef = { byteCount };
        int[] lastPosRef = { this.owner.lastSeekPos };
        int[] bufferLengthRef = { this.owner.bufferLength };
        int actualByteCount = decodeRuns(rows, byteCountRef, this.rowStride, lastPosRef, this.owner.rleBuffer, this.owner.getStream(), this.owner.getStartPosition(), this.bytesPerCount, bufferLengthRef);
        this.owner.lastSeekPos = lastPosRef[0];
        this.owner.bufferLength = bufferLengthRef[0];
        this.owner.getStream().seek(this.currentPos, 0);
        this.decompressor = new RleDecompressor(new OffsetStream(this.owner.getStream().getBaseStream()), actualByteCount);
      }

      int bytesPerLine_ = this.owner.getBytesPerLine();
      // Index of the last byte touched by pixel endX-1: endX 10 gives 9 at 8 bits per channel and
      // 1 at 1 bit.
      int maxBytesCount = ((endPoint.getX() - 1) * this.owner.getHeader().getBitsPerChannel() + this.owner.getHeader().getBitsPerChannel() - 1) / 8;
      // Full lines between the start and end rows, plus the bytes from the current column through
      // that last byte in the final row.
      int bytesCount = (endPoint.getY() - startPoint.getY() - 1) * bytesPerLine_ + (1 + (maxBytesCount - this.columnOffset));

      // From here on, srcOffset is measured from the decompressor's current position.
      srcOffset -= this.columnOffset;
      boolean breakLoop;
      int countRead;
      do
      {
        breakLoop = true;

        // Each read fills block from index 0 with at most offset bytes; a read of zero means the
        // compressed data ended early.
        countRead = this.decompressor.read(block, 0, MathHelper.min(bytesCount, offset));
        if (countRead == 0) {
          throw new ImageFormatException("The stream has no more information in the compressed data. Possibly the data is corrupted.");
        }
        bytesCount -= countRead;
        // Keeps the decoded position current: with 100 bytes per line, column 90 and 30 bytes
        // read, the total of 120 moves to column 20 of the next row.
        int totalRead = countRead + this.columnOffset;
        int newColumn = totalRead % bytesPerLine_;
        int linesToAdvance = totalRead / bytesPerLine_;
        this.columnOffset = newColumn;
        this.currentRow += linesToAdvance;
        // While the requested start still lies past this chunk, the chunk is dropped and reading
        // continues.
        if (srcOffset >= offset) {
          srcOffset -= countRead;
          breakLoop = false;
        }
      } while (!breakLoop);

      readCount[0] = srcOffset;
      resultCount[0] = countRead;
    }
  }
}
