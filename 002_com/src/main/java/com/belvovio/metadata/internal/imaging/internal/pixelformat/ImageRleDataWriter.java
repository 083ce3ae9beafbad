/*
 * Collects RLE-compressed channel data in per-channel buffers and writes it to the image stream
 * once every expected byte has arrived. initialize creates one RleRowWriter per channel, and
 * allocateBuffers gives each writer a count sink and a data sink. writeBlock feeds a channel's
 * writer and counts down the bytes still expected. When the count reaches zero, all count tables
 * and then all data are written from the start position, and getEndPosition reports where that
 * output ended. initialize must run before writeBlock, and the stream's sync root guards the
 * shared counter and the final flush.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.core.lib.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.lib.imaging.internal.helpers.ModelShape;
import com.belvovio.metadata.internal.core.lib.imaging.internal.rle.RleRowWriter;
import com.belvovio.metadata.internal.core.lib.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.core.lib.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.lib.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.lib.imaging.internal.psd.ImageHeader;
import com.belvovio.metadata.internal.core.lib.imaging.OffsetStream;
import com.belvovio.metadata.internal.core.lib.imaging.Report;
import com.belvovio.metadata.internal.streams2.TextFormatBase;

public final class ImageRleDataWriter extends ImageData
{
  /**
   * Uncompressed bytes still expected across all channels, starting at bytes per line × height ×
   * channel count (for example 10 × 4 × 3 = 120); the flush happens only when it hits exactly
   * zero.
   */
  private int remainingBytes;
  private RleRowWriter[] rowWriters;
  /**
   * Stream position after the final flush; it stays 0 until every byte has arrived.
   */
  private long writtenPos;

  public ImageRleDataWriter(OffsetStream imageStream, long imageStartPosition, ImageHeader imageHeader, Rgb4BitPaletteConverter colorConverter)
  {
    super(imageStream, imageStartPosition, imageHeader, colorConverter);
    this.remainingBytes = (getBytesPerLine() * imageHeader.getHeight() * imageHeader.getChannelCount());
  }

  @Override
  public long getEndPosition()
  {
    return this.writtenPos;
  }

  /**
   * Fills the first element of each one-element array. A heap byte array is tried first, and a
   * stream from ModelShape.createStream is used when that allocation throws OutOfMemoryError; only
   * a failure of both throws ImageFormatException.
   */
  public static void allocateBuffers(int dataBufferSize, int rowHeaderBufferSize, WriteSink[] dataBuffer_, WriteSink[] headerBuffer_)
  {
    headerBuffer_[0] = null;
    dataBuffer_[0] = null;

    boolean success = true;
    try {
      // An in-memory buffer is tried first; on OutOfMemoryError a stream buffer is used.
      try {
        dataBuffer_[0] = new MemoryBufferSink(new byte[dataBufferSize]);
      }
      catch(OutOfMemoryError oomEx) {
      }
      if (dataBuffer_[0] == null) {
        try {
          dataBuffer_[0] = new StreamSink(ModelShape.createStream(dataBufferSize));
        }
        catch(OutOfMemoryError oomEx) {
          throw new ImageFormatException("Fatal error. Cannot allocate data buffer to continue execution", oomEx);
        }
      }
      try {
        headerBuffer_[0] = new MemoryBufferSink(new byte[rowHeaderBufferSize]);
      }
      catch(OutOfMemoryError oomEx) {
      }
      if (headerBuffer_[0] == null) {
        try {
          headerBuffer_[0] = new StreamSink(ModelShape.createStream(rowHeaderBufferSize));
        }
        catch(OutOfMemoryError oomEx) {
          throw new ImageFormatException("Fatal error. Cannot allocate data buffer to continue execution", oomEx);
        }
      }
      // Reached only when both buffers exist, so clearing the flag keeps them alive, while any
      // throw above leaves it set and the finally block disposes whatever was already allocated.
      success = false;
    }
    finally {
      if (success) {
        if (dataBuffer_[0] != null) {
          dataBuffer_[0].dispose();
        }
        if (headerBuffer_[0] != null)
          headerBuffer_[0].dispose();
      }
    }
  }

  @Override
  protected void initialize()
  {
    ImageHeader header = getHeader();
    int bytesPerRow = header.getHeight();
    int rowHeaderBufferSize = RleRowWriter.getBufferSize(getBytesPerLine(), bytesPerRow);
    // Every channel gets its own buffers; the data buffer is twice the header height and is
    // doubled again for version 2, so height 100 gives 200 or 400 bytes.
    int dataBufferSize = bytesPerRow * 2;
    if (getHeader().getVersion() == 2)
      dataBufferSize *= 2;
    int rows = header.getChannelCount();
    rowWriters = new RleRowWriter[rows];
    for (int i = 0; i < rows; i++) {
      WriteSink[] firstBuffer = { null };
      WriteSink[] headerBuffer = { null };
      allocateBuffers(dataBufferSize, rowHeaderBufferSize, firstBuffer, headerBuffer);
      WriteSink writeSink1 = firstBuffer[0];
      WriteSink writeSinkHeader = headerBuffer[0];
      RleRowWriter rowWriter = new RleRowWriter(rowHeaderBufferSize, getBytesPerLine(), getHeader().getHeight(), getHeader().getHeight(), writeSinkHeader, writeSink1, getHeader().getVersion() == 2);
      rowWriters[i] = rowWriter;
    }
  }

  @Override
  protected void writeBlock(int blockIndex, long rowOffset, byte[] block, int countBlock)
  {
    OffsetStream stream = getStream();
    // The countdown and the flush run under the stream's sync root, so blocks from several callers
    // cannot interleave with the final write.
    synchronized (stream.getSyncRoot()) {
      rowWriters[blockIndex].write(block, 0, countBlock);
      this.remainingBytes -= countBlock;
      if (this.remainingBytes == 0) {
        // The output is laid out from the start position as every channel's count table first and
        // then every channel's data in channel order, which is where PsdRleReader looks: data at
        // start plus table size.
        stream.seek(getStartPosition(), 0);
        int rows = getHeader().getChannelCount();
        for (int i = 0; i < rows; i++) {
          WriteSink rleRow = (WriteSink)rowWriters[i].getCountsSink();
          rleRow.writeTo(stream);
        }
        for (int i = 0; i < rows; i++) {
          WriteSink rleData = (WriteSink)rowWriters[i].getDataSink();
          rleData.writeTo(stream);
        }
        this.writtenPos = stream.getPosition();
      }
    }
  }

  @Override
  protected void releaseManagedResources()
  {
    // Each sink is disposed in its own try block, so a RuntimeException from one is only logged
    // and the remaining sinks and the base class are still released.
    for (int i = 0; i < getHeader().getChannelCount(); i++) {
      try {
        ((Disposable)rowWriters[i].getDataSink()).dispose();
      }
      catch (RuntimeException wrex) {
        Log.debug(StringHelper.concatAll(new String[] { "Exception on ImageRleDataWriter.ReleaseManagedResources: ", wrex.toString() }));
      }
      try
      {
        ((Disposable)rowWriters[i].getCountsSink()).dispose();
      }
      catch (RuntimeException wrex) {
        Log.debug(StringHelper.concatAll(new String[] { "Exception on ImageRleDataWriter.ReleaseManagedResources: ", wrex.toString() }));
      }
    }
    super.releaseManagedResources();
  }

  /**
   * Byte collector that receives data through processBuffer and later copies all of it to an
   * output stream with writeTo.
   */
  public static abstract class WriteSink extends TextFormatBase
    implements Report
  {
    public abstract void writeTo(OffsetStream paramOffsetStream);
  }

  /**
   * Keeps bytes in a fixed array that never grows; appending past its length makes
   * System.arraycopy throw.
   */
  private static class MemoryBufferSink extends WriteSink
  {
    private final byte[] buffer;
    private int position;

    MemoryBufferSink(byte[] buf)
    {
      this.buffer = buf;
    }

    @Override
    public void processBuffer(byte[] buffer_, int len)
    {
      System.arraycopy(buffer_, 0, this.buffer, this.position, len);
      this.position += len;
    }

    @Override
    public void writeTo(OffsetStream stream)
    {
      stream.write(this.buffer, 0, this.position);
    }
  }

  /**
   * Sends bytes to its own backing stream and records how many were written.
   */
  private static class StreamSink extends WriteSink
  {
    private long length;
    private final OffsetStream stream;

    StreamSink(OffsetStream stream_)
    {
      this.stream = stream_;
    }

    @Override
    public void processBuffer(byte[] buffer, int len)
    {
      this.stream.write(buffer, 0, len);
      this.length += len;
    }

    @Override
    public void writeTo(OffsetStream targetStream)
    {
      // Rewinds the backing stream and copies exactly the recorded length to the target.
      this.stream.seekBegin();
      this.stream.copyTo(targetStream, this.length);
    }

    @Override
    protected void releaseManagedResources()
    {
      // The sink owns its backing stream, so disposing the sink disposes that stream too.
      this.stream.dispose();
      super.releaseManagedResources();
    }
  }
}
