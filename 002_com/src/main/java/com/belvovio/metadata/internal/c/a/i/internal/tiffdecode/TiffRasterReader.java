/*
 * Reads a rectangle of TIFF raster rows into a byte array and passes the same bytes through a
 * sample converter. readSourceRegion picks one of two readers. readStripRegion reads raw bytes at
 * offsets computed from the strip table. readTiledRegion decodes whole blocks with a subsampling
 * codec and then copies the requested rows out of them. Both readers share the strip offsets, the
 * strip row table, the converter and two pieces of state: previousTop, which lets a repeated read
 * with the same top resume from the converter's start, and resumeRow, which marks rows to skip
 * after a strip failed in recovery mode.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffdecode;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.streams2.internal.buffers.ScalingAwareElement;
import com.belvovio.metadata.internal.streams2.internal.lang.Int32Helper;
import com.belvovio.metadata.internal.streams2.internal.lang.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.planes.BytePlane;
import com.belvovio.metadata.internal.streams2.internal.rasterconversion.ConvertingRasterImage;
import com.belvovio.metadata.internal.streams2.internal.reading.ReadResult;
import com.belvovio.metadata.internal.streams2.internal.subsampling.SubsampleStreamCodec;
import com.belvovio.metadata.internal.streams2.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.streams2.internal.tiffcontext.TiffDecoderContext;
import com.belvovio.metadata.internal.streams2.internal.tiffio.BoundedStreamReader;
import com.belvovio.metadata.internal.streams2.internal.tiffio.OffsetTable;
import com.belvovio.metadata.internal.streams2.internal.tiffio.SampleConverter;
import com.belvovio.metadata.internal.streams2.multithreading.CancellationToken;
import com.belvovio.metadata.internal.streams2.multithreading.CancellationTokenProvider;

public class TiffRasterReader extends ConvertingRasterImage {

  private final TiffDecoderContext decoderContext;
  private final Rectangle2 clipRegion = new Rectangle2();
  private final long[] stripOffsets;
  private final OffsetTable stripMap;
  private final int stripRowBytes;
  private final int pixelBitCount;
  /**
   * Index of the last byte in a full row, used to spot a full-width read; for width 10 at 1 bit,
   * (10 - 1) / 8 = 1.
   */
  private final int maxByteIndex;
  private final SampleConverter sampleConverter;
  /**
   * First row after a strip that failed to decode in recovery mode; rows below it are counted as
   * done without being read.
   */
  private int resumeRow;
  /**
   * Top of the last region read; a matching top on the next call lets the converter report how
   * many samples are already done.
   */
  private int previousTop;

  public TiffRasterReader(TiffDecoderContext decoderContext, TiffReader sourceImage, DataInfo targetFormat, ByteSink converterState, Rectangle2 clipRegion) {
    super(sourceImage, targetFormat, converterState, decoderContext);

    this.decoderContext = decoderContext;
    clipRegion.copyTo(this.clipRegion);
    // 273: StripOffsets tag
    this.stripOffsets = decoderContext.getTags().getLongArray(273);
    // Maps rows to strips: findIndex gives the strip holding a row, and getOffset(i) is used as
    // the first row of strip i.
    this.stripMap = new OffsetTable(decoderContext.getRowsPerStrip(), stripOffsets.length, decoderContext.getImageHeight());
    this.sampleConverter = decoderContext.createConverter(this.targetFormat, getFormat(), clipRegion.copy());
    this.pixelBitCount = decoderContext.getBitsPerSample();
    // Bytes per stored row, rounded up to a whole byte; for width 10 at 4 bits, (40 + 7) / 8 = 5.
    this.stripRowBytes = (getFormat().width * pixelBitCount + 7) / 8;
    this.maxByteIndex = (getFormat().width * pixelBitCount - 1) / 8;
  }

  @Override
  protected byte[] readSourceRegion(Rectangle2 rect) {
    int oldTop = rect.getTop();
    byte[] data;
    // compression 6 (JPEG) goes through the subsampling codec unless the JPEG process is 6 or 7
    if (getFormat().compression != 6 || decoderContext.getJpegProcess() == 7 || decoderContext.getJpegProcess() == 6)
      data = readStripRegion(rect.copy());
    else
      data = readTiledRegion(rect.copy());
    // Recorded only after the read, so the next call compares its top with this region's top.
    previousTop = oldTop;
    return data;
  }

  private byte[] readStripRegion(Rectangle2 sourceRect) {
    int sourceWidth = sourceRect.getWidth();
    int sourceHeight = sourceRect.getHeight();
    int sourceLeft = sourceRect.getLeft();
    int sourceRight = sourceRect.getRight();
    int sourceTop = sourceRect.getTop();
    int sourceBottom = sourceRect.getBottom();

    int bufferSamples = sourceWidth * sourceHeight;
    int processedSamples = 0;

    byte[] data = allocateBuffer(sourceRect.copy());
    int position = 0;

    // findStart writes its count through the one-element array, and that count becomes the number
    // of samples already processed.
    if (previousTop == sourceTop) {
      int[] startRef = {0};
      sampleConverter.findStart(bufferSamples, startRef);
      processedSamples = startRef[0];
    }

    CancellationToken token = CancellationTokenProvider.getCurrentToken();
    if (processedSamples < bufferSamples) {
      // Byte span of the remaining pixels; with 4 bits, left 3, right 10 and none processed,
      // byteLeft = 12 / 8 = 1, byteRight = 39 / 8 = 4, so byteWidth = 4.
      int byteLeft = (pixelBitCount * (sourceLeft + processedSamples)) / 8;
      int byteRight = (pixelBitCount * (sourceRight) - 1) / 8;

      int byteWidth = byteRight - byteLeft + 1;

      int stripIndex = 0;

      // A region starting at row 0 always starts in strip 0, so the lookup is skipped.
      if (sourceTop > 0)
        stripIndex = stripMap.findIndex(sourceTop);

      int currentRow = sourceTop;
      while (processedSamples < bufferSamples && currentRow < sourceBottom) {
        // The strip index moves on when the row reaches the next strip's first row.
        if (currentRow == stripMap.getOffset(stripIndex + 1))
          stripIndex++;

        // rows of a strip that failed to decode are skipped
        if (currentRow < resumeRow) {
          // Jumps past the failed strip; with resumeRow 16, top 8, bottom 32 and width 10,
          // processedSamples becomes at least 80, and currentRow becomes 80 / 10 + 8 = 16.
          processedSamples = MathHelper.max(processedSamples, (MathHelper.min(resumeRow, sourceBottom) - sourceTop) * sourceWidth);
          currentRow = processedSamples / sourceWidth + sourceTop;
          continue;
        }

        // The converter is told about a new row only when the region starts at the clip's left
        // edge.
        if (sourceLeft == clipRegion.getLeft())
          sampleConverter.beginRow(sourceLeft, currentRow);

        // Strip start plus whole rows into the strip plus the left byte; the long cast keeps large
        // row offsets from overflowing int.
        long rowOffset = stripOffsets[stripIndex] + (long)(currentRow - stripMap.getOffset(stripIndex)) * stripRowBytes + byteLeft;

        // full-width rows are read up to the end of the strip at once
        int rowCount = 1;
        if (byteLeft == 0 && byteRight == maxByteIndex)
          rowCount = MathHelper.min(stripMap.getOffset(stripIndex + 1) - currentRow, sourceBottom - currentRow);

        // Sample count, relative to the region, reached after rowCount rows; the read loop for
        // this step ends once processedSamples reaches it.
        long dstRowOffset = (long)(currentRow + rowCount - sourceTop) * sourceWidth;
        long bytesToRead = (long)rowCount * byteWidth * sampleConverter.getSampleSize();

        // Each reader is limited to this step's rows, and its read() is called until the converter
        // has processed enough samples.
        BoundedStreamReader reader = new BoundedStreamReader(sourceImage, rowOffset, bytesToRead);
        boolean completed = false;
        do {
          if (token.isCancelled()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
          }
          // Status 0 carries data, status 1 ends the loop without data, and any other status is a
          // failure.
          ReadResult readResult = reader.read();

          if (readResult.status == 0) {
            int[] processedRef = {processedSamples};
            sampleConverter.convertBytes(readResult.data, readResult.length, bufferSamples, processedRef);
            processedSamples = processedRef[0];

            // The raw bytes are appended to the output as read, in addition to being fed to the
            // converter.
            System.arraycopy(readResult.data, 0, data, position, readResult.length);
            position += readResult.length;

            completed = processedSamples >= dstRowOffset;
          }
          else if (readResult.status == 1) {
            completed = true;
          }
          else if (converterState == null || converterState.getDataRecoveryMode() == 0) {
            // Without a converter state, or with recovery mode 0, a failed strip stops the whole
            // read.
            throw new ImageFormatException3(StringHelper.concatAll(new String[]{"Failed to decode the image strip ", Int32Helper.toString(stripIndex), ". Details: ", readResult.error}));
          }
          else {
            // In recovery mode, rows up to the next strip's first row are marked to skip, and the
            // loop moves on.
            resumeRow = stripMap.getOffset(stripIndex + 1);
            completed = true;
          }
        }
        while (!completed);

        // Rows are advanced by the rows requested, even if a failure ended the loop early.
        currentRow += rowCount;
      }
    }

    return data;
  }

  private byte[] readTiledRegion(Rectangle2 sourceRect) {
    int sourceWidth = sourceRect.getWidth();
    int sourceLeft = sourceRect.getLeft();
    int sourceHeight = sourceRect.getHeight();
    int sourceRight = sourceRect.getRight();
    int sourceTop = sourceRect.getTop();
    int sourceBottom = sourceRect.getBottom();

    int bufferSamples = sourceWidth * sourceHeight;
    int processedSamples = 0;

    // Tile sizes are masked to unsigned 16-bit values before use.
    int tileWidth = getFormat().tileSize[0] & 0xffff;
    int tileHeight = getFormat().tileSize[1] & 0xffff;
    // A zero dimension would cause a division by zero in the tile index math below.
    if (tileWidth == 0 || tileHeight == 0) {
      throw new ImageFormatException3(StringHelper.concatAll(new String[]{"Invalid tile size ", Int32Helper.toString(tileWidth), "x", Int32Helper.toString(tileHeight), "."}));
    }

    int tileRowStride = (int)getFormat().paddedWidth / tileWidth;
    // Tile columns covering the region; with tileWidth 16, left 20 and right 50, these are 1 and
    // 49 / 16 = 3. The max keeps an empty-width region on one column.
    int firstTileX = sourceLeft / tileWidth;
    int lastTileX = MathHelper.max(sourceLeft, sourceRight - 1) / tileWidth;

    byte[] data = allocateBuffer(sourceRect.copy());
    long position = 0;

    if (previousTop == sourceTop) {
      int[] startRef = {0};
      sampleConverter.findStart(bufferSamples, startRef);
      processedSamples = startRef[0];
    }

    CancellationToken token = CancellationTokenProvider.getCurrentToken();
    if (processedSamples < bufferSamples) {
      int byteLeft = (pixelBitCount * (sourceLeft + processedSamples)) / 8;
      int byteRight = (pixelBitCount * (sourceRight) - 1) / 8;

      int byteWidth = byteRight - byteLeft + 1;

      int stripIndex = 0;

      if (sourceTop > 0)
        stripIndex = stripMap.findIndex(sourceTop);

      int currentRow = sourceTop;
      while (processedSamples < bufferSamples && currentRow < sourceBottom) {
        if (currentRow == stripMap.getOffset(stripIndex + 1))
          stripIndex++;

        // rows of a strip that failed to decode are skipped
        if (currentRow < resumeRow) {
          processedSamples = MathHelper.max(processedSamples, (MathHelper.min(resumeRow, sourceBottom) - sourceTop) * sourceWidth);
          currentRow = processedSamples / sourceWidth + sourceTop;
          continue;
        }

        if (sourceLeft == clipRegion.getLeft())
          sampleConverter.beginRow(sourceLeft, currentRow);

        // Tile row holding the current row.
        int tileRowIndex = currentRow / tileHeight;

        long stripDataOffset = stripOffsets[stripIndex];
        // Rows up to the end of this tile row or the region bottom; with tileHeight 16, row 20 and
        // bottom 50, min(30, 12) = 12.
        int rowCount = MathHelper.min(MathHelper.max(sourceTop, sourceBottom - 1) + 1 - currentRow, (tileRowIndex + 1) * tileHeight - currentRow);

        boolean fullRowRead = false;
        if (byteLeft == 0 && byteRight == maxByteIndex) {
          // A full-width span instead reads to the end of the strip or the region, which may cross
          // tile rows.
          rowCount = MathHelper.min(stripMap.getOffset(stripIndex + 1) - currentRow, sourceBottom - currentRow);
          fullRowRead = true;
        }

        int blockBottom = (currentRow + rowCount - 1) / tileHeight;

        // The block to decode spans every needed tile column and tile row, so it can be wider and
        // taller than the region.
        int blockWidth = (lastTileX - firstTileX + 1) * tileWidth;
        int blockHeight = (blockBottom - tileRowIndex + 1) * tileHeight;

        // A new codec is built for each step, sized to this step's block.
        SubsampleStreamCodec codec = SubsampledCodecBase.createStreamCodec(decoderContext.getTags(),
          blockWidth,
          blockHeight,
          getCodecOptions());

        int bytesPerSample = codec.getBytesPerSample();
        // Start of the tile row within the strip, shifted by firstTileX samples. The strip's first
        // tile row is taken off the strip offset.
        long blockOffset = stripDataOffset + ((long)tileRowIndex * tileRowStride + firstTileX) * bytesPerSample - (long)(stripMap.getOffset(stripIndex) / tileHeight) * tileRowStride * bytesPerSample;
        long bytesToRead = (long)blockWidth * blockHeight * bytesPerSample;
        long dstRowOffset = (long)(currentRow + rowCount - sourceTop) * sourceWidth;
        // Output size for a full-row read: rowCount rows of byteWidth bytes.
        long tileRowBytesToRead = (long)rowCount * byteWidth;

        BoundedStreamReader reader = new BoundedStreamReader(sourceImage, blockOffset, bytesToRead);
        boolean completed = false;
        do {
          if (token.isCancelled()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
          }
          ReadResult readResult = reader.read();

          if (readResult.status == 0) {

            ScalingAwareElement rawData = codec.decodeBlock(readResult.data);

            // A full-row read produces one piece covering all rows, and any other read produces
            // one byteWidth piece per row.
            long outputLength = fullRowRead ? tileRowBytesToRead : byteWidth;
            int outputTilesY = fullRowRead ? 1 : rowCount;

            // decoded block is used directly only when it matches the requested rows exactly
            ScalingAwareElement convertData = null;
            boolean unscaledData = fullRowRead && rawData.getLength() == outputLength;
            if (unscaledData)
              convertData = rawData;
            else
              convertData = new BytePlane(new byte[(int)outputLength]);

            // A block already matching the output size is converted and copied whole, by its own
            // byte count.
            if (unscaledData) {
              long readBytes = rawData.getByteCount();
              int[] processedRef = {processedSamples};
              sampleConverter.convertElements(convertData, convertData.getLength(), bufferSamples, processedRef);
              processedSamples = processedRef[0];
              BufferProxy.copyToArray(rawData, 0L, data, position, readBytes);
              position += readBytes;
            }
            else {
              // copy each requested row out of the decoded block before converting it
              for (int i = 0; i < outputTilesY; i++) {
                // Byte offset of the requested row inside the block; with row 20, tile row 1,
                // tileHeight 16, blockWidth 48, left 20 and first column 1 at width 16, it is (4 *
                // 48 + 4) * bytesPerPixel.
                long sampleOffset = ((currentRow + i - (long)tileRowIndex * tileHeight) * blockWidth + sourceLeft - (long)firstTileX * tileWidth) * (getFormat().bytesPerPixel & 0xffffL);
                // The same convertData buffer is reused for every row, so each row is converted
                // and copied out before the next one overwrites it.
                BufferProxy.copyRange(rawData, (int)sampleOffset, convertData, 0L, outputLength);

                int[] processedRef = {processedSamples};
                sampleConverter.convertElements(convertData, convertData.getLength(), bufferSamples, processedRef);
                processedSamples = processedRef[0];
                BufferProxy.copyToArray(convertData, 0L, data, position, outputLength);
                position += outputLength;
              }
            }
            // As in the strip reader, the step finishes once the converter has reached this step's
            // end sample.
            completed = processedSamples >= dstRowOffset;
          }
          else if (readResult.status == 1) {
            completed = true;
          }
          else if (converterState == null || converterState.getDataRecoveryMode() == 0) {
            // Same failure rule as the strip reader: stop unless recovery mode is on.
            throw new ImageFormatException3(StringHelper.concatAll(new String[]{"Failed to decode the image strip ", Int32Helper.toString(stripIndex), ". Details: ", readResult.error}));
          }
          else {
            // Recovery skips the rest of the strip that failed.
            resumeRow = stripMap.getOffset(stripIndex + 1);
            completed = true;
          }
        }
        while (!completed);

        currentRow += rowCount;
      }
    }

    return data;
  }
}
