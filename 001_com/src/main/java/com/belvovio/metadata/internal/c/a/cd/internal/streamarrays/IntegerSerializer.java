/*
 * Moves 32-bit ints between a stream and int values, packing and unpacking each one through a
 * 4-byte scratch array with EndianConverter. Each transfer seeks to an absolute offset and reads
 * or writes while holding the stream's lock from getLock. The transfer methods also lock the
 * instance, because the scratch array is shared. The untyped write and read entry points delegate
 * to the boxed forms.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.thirdparty.drawing.cd.system.io.Stream;
import com.belvovio.metadata.internal.endian.EndianConverter;

public class IntegerSerializer extends ElementIo {
  /**
   * One per instance, so the instance lock of each method guards it.
   */
  private final byte[] buffer = new byte[4];

  public synchronized Integer readBoxed(Stream stream, long offset) {
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.read(buffer, 0, buffer.length);
      return EndianConverter.getInt32(buffer, 0);
    }
  }

  public synchronized int readInt(Stream stream, long offset) {
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.read(buffer, 0, buffer.length);
      return EndianConverter.getInt32(buffer, 0);
    }
  }

  @Override
  public synchronized void readArray(Stream stream, long offset, Object data, int index, int length) {
    int[] buffer =(int[]) data;
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      // One seek precedes the loop, and each pass reads the following 4 bytes; offset 0 with
      // length 3 decodes bytes 0 to 11 into three consecutive slots starting at index.
      for (int i = 0; i < length; i++) {
        stream.read(this.buffer, 0, this.buffer.length);
        buffer[index] = EndianConverter.getInt32(this.buffer, 0);
        index++;
      }
    }
  }

  public synchronized void writeBoxed(Integer val, Stream stream, long offset) {
    EndianConverter.setInt32(val, buffer, 0);
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.write(buffer, 0, buffer.length);
    }
  }

  public synchronized void writeInt(int val, Stream stream, long offset) {
    EndianConverter.setInt32(val, buffer, 0);
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.write(buffer, 0, buffer.length);
    }
  }

  @Override
  public synchronized void writeArray(Object data, long offset, long length, Stream stream, long streamOffset) {
    int[] buffer =(int[]) data;
    // A null source array is written as length records of four zero bytes, built once before the
    // loop.
    if (buffer == null) {
      this.buffer[0] = 0;
      this.buffer[1] = 0;
      this.buffer[2] = 0;
      this.buffer[3] = 0;
    }
    synchronized (getLock(stream)) {
      stream.setPosition(streamOffset);
      for (long i = 0; i < length; i++) {
        if (buffer != null) {
          EndianConverter.setInt32(buffer[(int) offset], this.buffer, 0);
        }
        stream.write(this.buffer, 0, this.buffer.length);
        // offset moves through the int array one element per pass, while the stream advances by 4
        // bytes per write.
        offset++;
      }
    }
  }

  @Override
  public int elementSize() {
    return 4;
  }

  @Override
  public void write(Object val, Stream stream, long offset) {
    writeBoxed((Integer) val, stream, offset);
  }

  @Override
  public Object read(Stream stream, long offset) {
    return readBoxed(stream, offset);
  }
}
