/*
 * Presents an ImageOutput, from the position it had at construction onward, as a stream of its
 * own. Position, length, absolute seeks and save are shifted by that start offset, while reads and
 * writes pass straight through at the base stream's current position. It adds whole-range reads,
 * copying to another stream or a file, and shift, which moves the tail of the data forward or back
 * in place. Disposing it disposes the base stream only when ownsStream is set, with beforeDispose
 * and afterDispose as hooks around that step.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.core.runtime.dotnet.internal.arrays2.IntegerUtils;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStream2;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStreams;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;

public class SubStream extends DisposableObject {
  
  public static final int DEFAULT_BUFFER_SIZE = 4096;
  private final ImageOutput baseStream;
  private final boolean ownsStream;
  /**
   * Position of the base stream at construction. Every relative position and length is measured
   * from it.
   */
  private final long startOffset;
  
  public SubStream(ImageOutput stream) {
    this(stream, false);
  }
  
  public SubStream(ImageOutput stream, boolean ownsStream) {
    if (stream == null) {
      throw new ArgumentNullException("stream");
    }
    
    this.baseStream = stream;
    this.ownsStream = ownsStream;
    // Captured once, so later moves of the base stream do not change where the sub-stream begins.
    startOffset = baseStream.getPosition();
  }
  
  public long getPosition() {
    throwIfDisposed();
    // With startOffset 100 and the base stream at 150, this returns 50.
    return baseStream.getPosition() - startOffset;
  }
  
  public void setPosition(long value) {
    throwIfDisposed();
    baseStream.setPosition(value + startOffset);
  }
  
  public ImageOutput getBaseStream() {
    throwIfDisposed();
    return baseStream;
  }
  
  public boolean isOwnsStream() {
    throwIfDisposed();
    return ownsStream;
  }
  
  public long getLength() {
    throwIfDisposed();
    return baseStream.getLength() - startOffset;
  }
  
  public void setLength(long value) {
    throwIfDisposed();
    // The value is relative, so setLength(20) with startOffset 100 makes the base stream 120 bytes
    // long.
    baseStream.setLength(value + startOffset);
  }
  
  public boolean canRead() {
    throwIfDisposed();
    return baseStream.canRead();
  }
  
  public boolean canSeek() {
    throwIfDisposed();
    return baseStream.canSeek();
  }
  
  public boolean canWrite() {
    throwIfDisposed();
    return baseStream.canWrite();
  }
  
  /**
   * Static, null-tolerant access to the wrapped stream, without the disposal check.
   */
  public static ImageOutput unwrap(SubStream substream) {
    ImageOutput stream = null;
    if (substream != null) {
      stream = substream.baseStream;
    }
    return stream;
  }

  public void flush() {
    throwIfDisposed();
    baseStream.flush();
  }

  public void write(byte[] bytes) {
    throwIfDisposed();
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }

    // Writes at the base stream's current position, which may lie before the start offset.
    baseStream.write(bytes, 0, bytes.length);
  }

  public void writeByte(byte data) {
    throwIfDisposed();
    baseStream.writeByte(data);
  }

  public int read(byte[] bytes) {
    throwIfDisposed();
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }

    return baseStream.read(bytes, 0, bytes.length);
  }

  public byte[] toArray() {
    throwIfDisposed();
    // An empty sub-stream returns an empty array at once, because readBytes rejects position 0
    // when the length is 0. Otherwise the whole content is read from relative 0, which leaves the
    // position at the end.
    return getLength() == 0 ? new byte[0] : readBytes(0, getLength());
  }

  public void shift(long shift) {
    // Moves every byte from the current position to the end by shift bytes, growing or shrinking
    // the stream. The position must lie inside the data, or IllegalStateException is thrown.
    if (getPosition() >= getLength() || getPosition() < 0) {
      throw new IllegalStateException("FrameworkException: Cannot perform shift as position is out of stream bounds.");
    }

    // Early exit
    if (shift == 0) {
      return;
    }

    // Calculate move data parameters
    long lengthInitial = getLength();

    // Resize if shifting right
    if (shift > 0) {
      // The stream grows first so the moved bytes have room. The chunks are then copied from the
      // end backwards, so no source byte is overwritten before it is read.
      this.setLength(lengthInitial + shift);
    }

    // A backward shift may not move data before relative position 0.
    if (getPosition() + shift < 0) {
      throw new ArgumentOutOfRangeException(
          "shift",
          "The backward shift causes data to pass stream beginning. Cannot proceed.");
    }

    // Calculate move data parameters
    long position = getPosition();
    byte[] data = new byte[4096];
    // Chunks are at most 4096 bytes. For length 10000, position 2000 and shift 100, the chunks are
    // read from 5904 (4096 bytes) and then from 2000 (3904 bytes), and each is written 100 bytes
    // further on.
    int bytesToCopy = (int) MathUtils.min(data.length, lengthInitial - position);

    // Source
    long sourcePosition = shift > 0 ? lengthInitial - bytesToCopy : position;

    while (bytesToCopy > 0) {
      // Read data from source
      setPosition(sourcePosition);
      // A short read stops the shift with an exception and can leave the data partly moved.
      if (baseStream.read(data, 0, bytesToCopy) != bytesToCopy) {
        throw new IllegalStateException(
            "FrameworkException: Shift error occured. Cannot proceed. The data may be corrupted.");
      }

      // Move data to destination
      setPosition(sourcePosition + shift);
      baseStream.write(data, 0, bytesToCopy);

      // Move next target
      if (shift < 0) {
        // A backward shift walks forward from position toward the old end.
        sourcePosition += bytesToCopy;
        bytesToCopy = (int) MathUtils.min(data.length, lengthInitial - sourcePosition);
      } else {
        // A forward shift walks back toward position, and bytesToCopy reaches 0 once
        // sourcePosition is back at position.
        bytesToCopy = (int) MathUtils.min(data.length, sourcePosition - position);
        sourcePosition -= bytesToCopy;
      }
    }

    // Resize if shifting left
    if (shift < 0) {
      // Runs only after all bytes are moved, and cuts off the stale last |shift| bytes.
      setLength(getLength() + shift);
    }
  }

  public byte[] readBytes(long position, long bytesCount) {
    throwIfDisposed();
    // An empty stream always throws here.
    if (position >= getLength() || position < 0) {
      throw new ArgumentOutOfRangeException(
          "position",
          "The starting position is out of stream bounds.");
    }

    if (bytesCount > getLength()) {
      throw new ArgumentOutOfRangeException(
          "bytesCount",
          "The stream does not contain so many bytes.");
    }

    // A nonzero count must also end at or before the length. With length 100, position 90 and
    // count 20, the end 110 fails.
    if (bytesCount + position > getLength() && bytesCount > 0) {
      throw new ArgumentException(
          "Reading so many bytes will cause passing the stream end.");
    }

    // Calculate which position to set
    if (baseStream.canSeek()) {
      // A seekable stream is moved to the position. Otherwise the current position must already
      // match it.
      setPosition(position);
    } else if (getPosition() != position) {
      throw new IllegalStateException(
          "Cannot seek to the desired position. The stream does not support seeking.");
    }

    final byte[] bytes = new byte[(int) bytesCount];

    long destinationPosition = 0;

    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

    while (bytesCount > 0) {
      int chunkSize = (int) MathUtils.min(buffer.length, bytesCount);

      // Each chunk must arrive whole. A short read from the base stream counts as an error and is
      // not retried.
      if (baseStream.read(buffer, 0, chunkSize) != chunkSize) {
        throw new IllegalStateException(StringUtils.concat(new String[] {
            "Copy operation cannot complete. Cannot read ", IntegerUtils.format(chunkSize), " bytes."}));
      }
      SystemArray.copy(SystemArray.wrap(buffer), 0L, SystemArray.wrap(bytes), destinationPosition, chunkSize);
      destinationPosition += chunkSize;
      bytesCount -= chunkSize;
    }

    return bytes;
  }

  public int read(byte[] bytes, int offset, int count) {
    throwIfDisposed();
    return baseStream.read(bytes, offset, count);
  }

  public int readByte() {
    throwIfDisposed();
    return baseStream.readByte();
  }

  public long seek(long offset, int origin) {
    throwIfDisposed();
    // Origin 0 is relative to the start of the sub-stream
    if (origin == 0) {
      // Origin 0 gets the start offset added, so the offset counts from the sub-stream's start.
      // Other origins pass through unchanged, and the result is returned as a relative position.
      baseStream.seek(offset + startOffset, origin);
    } else {
      baseStream.seek(offset, origin);
    }

    return getPosition();
  }

  public void rewind() {
    throwIfDisposed();
    // Seeks the base stream to startOffset, which is relative position 0.
    baseStream.seek(startOffset, 0);
  }

  public void write(byte[] bytes, int offset, int count) {
    throwIfDisposed();
    baseStream.write(bytes, offset, count);
  }

  public void copyTo(ImageOutput destinationStream) {
    // Copies from the current position, not from 0. save resets the position before it copies.
    copyTo(destinationStream, DEFAULT_BUFFER_SIZE, getLength());
  }

  void copyTo(ImageOutput destinationStream, int bufferSize) {
    copyTo(destinationStream, bufferSize, getLength());
  }

  public void copyTo(ImageOutput destinationStream, int bufferSize, long bytesCount) {
    throwIfDisposed();

    if (destinationStream == null) {
      throw new ArgumentNullException("destinationStream");
    }

    // Copying into the same base stream is refused, since reads and writes would share one
    // position.
    if (destinationStream == this.baseStream) {
      throw new IllegalStateException("Saving to the same stream is not allowed.");
    }

    if (bufferSize <= 0) {
      throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
    }

    int bytesRead;
    beforeCopying(destinationStream);
    // The buffer is no larger than the count, so a count of 0 gives an empty buffer and the loop
    // does not run.
    byte[] buffer = new byte[(int) MathUtils.min(bufferSize, bytesCount)];
    while (bytesCount > 0) {
      bytesRead = baseStream.read(
          buffer,
          0,
          (int) MathUtils.min(buffer.length, bytesCount));
      // End of data ends the copy without an error, so fewer than bytesCount bytes may be written.
      if (bytesRead <= 0) {
        break;
      }

      destinationStream.write(buffer, 0, bytesRead);
      bytesCount -= bytesRead;
    }
  }

  public void save(String filePath) {
    save(filePath, DEFAULT_BUFFER_SIZE, getLength());
  }

  public void save(String filePath, int bufferSize) {
    save(filePath, bufferSize, getLength());
  }

  public void save(String filePath, int bufferSize, long bytesCount) {
    throwIfDisposed();

    if (filePath == null) {
      throw new ArgumentNullException("filePath");
    }

    // Moves to the sub-stream's zero, so the copy begins at startOffset.
    setPosition(0L);
    // The file stream is disposed in the finally block even when the copy throws.
    FileStream2 destinationStream = FileStreams.create(filePath);
    try {
      copyTo(destinationStream, bufferSize, bytesCount);
    } finally {
      if (destinationStream != null) {
        destinationStream.dispose();
      }
    }
  }

  /**
   * The whole length, matching where the bytes are taken from: the start of the sub-stream.
   */
  public void copyTo(SubStream destination) {
    copyTo(
        destination,
        getLength());
  }

  public void copyTo(SubStream destination, long length) {
    // The whole sub-stream is first read into memory through toArray, which also moves this
    // stream's position to its end. Then length bytes are written at the destination's current
    // position.
    ByteStream source = new ByteStream(this.toArray());

    try {
      byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
      while (length > 0) {
        int chunkSize = (int) MathUtils.min(buffer.length, length);
        // A length larger than the sub-stream runs out of in-memory bytes here and throws.
        if (source.read(buffer, 0, chunkSize) != chunkSize) {
          throw new IllegalStateException(StringUtils.concat(new String[] {
              "Copy operation cannot complete. Cannot read ", IntegerUtils.format(chunkSize), " bytes."}));
        }
        length -= chunkSize;
        destination.write(buffer, 0, chunkSize);
      }
    } finally {
      if (source != null) {
        source.dispose();
      }
    }
  }

  /**
   * afterDispose, beforeDispose and beforeCopying do nothing here. Subclasses can override them to
   * act around disposal of an owned stream, or before copyTo starts writing.
   */
  protected void afterDispose() {
  }

  protected void beforeDispose() {
  }

  public void beforeCopying(ImageOutput destinationStream) {
  }

  @Override
  protected void disposeManaged() {
    // The super call sits in finally, so the base-class cleanup still runs if disposing the
    // wrapped stream throws.
    try {
      disposeStream();
    } finally {
      super.disposeManaged();
    }
  }

  private void disposeStream() {
    // A base stream that is not owned is left open for its owner.
    if (ownsStream) {
      beforeDispose();

      try {
        baseStream.dispose();
      } finally {
        // afterDispose runs even when the base stream's dispose throws.
        afterDispose();
      }
    }
  }
}
