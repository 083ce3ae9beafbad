/*
 * Moves 32-bit float values between a stream and floats, encoding and decoding each one through a
 * 4-byte scratch array with EndianConverter. Each read or write seeks to an absolute offset while
 * holding the stream's lock from getLock. Because the scratch array is shared, the transfer
 * methods are also synchronized on the instance. The untyped write and read entry points delegate
 * to the boxed forms.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.thirdparty.drawing.cd.system.io.Stream;
import com.belvovio.metadata.internal.endian.EndianConverter;

class FloatSerializer extends ElementIo {
  /**
   * One per instance, so the instance lock of each method guards it.
   */
  private final byte[] buffer = new byte[4];

  public synchronized Float readBoxed(Stream stream, long offset) {
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.read(buffer, 0, buffer.length);
      return EndianConverter.getFloat(buffer, 0);
    }
  }

  public synchronized float readFloat(Stream stream, long offset) {
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.read(buffer, 0, buffer.length);
      return EndianConverter.getFloat(buffer, 0);
    }
  }

  @Override
  public synchronized void readArray(Stream stream, long offset, Object data, int index, int length) {
    float[] buffer =(float[]) data;
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      // After one seek, each pass consumes the next 4 bytes; offset 8 with length 2 reads bytes 8
      // to 15 into data[index] and data[index + 1].
      for (int i = 0; i < length; i++) {
        stream.read(this.buffer, 0, this.buffer.length);
        buffer[index] = EndianConverter.getFloat(this.buffer, 0);
        index++;
      }
    }
  }

  public synchronized void writeBoxed(Float val, Stream stream, long offset) {
    EndianConverter.setFloat(val, buffer, 0);
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.write(buffer, 0, buffer.length);
    }
  }

  public synchronized void writeFloat(float val, Stream stream, long offset) {
    EndianConverter.setFloat(val, buffer, 0);
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.write(buffer, 0, buffer.length);
    }
  }

  @Override
  public synchronized void writeArray(Object data, long offset, long length, Stream stream, long streamOffset) {
    float[] buffer =(float[]) data;
    // With no source array, the four scratch bytes are cleared once, so every written element is
    // four zero bytes.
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
          EndianConverter.setFloat(buffer[(int) offset], this.buffer, 0);
        }
        stream.write(this.buffer, 0, this.buffer.length);
        // offset is an element index into the float array, not a byte position in the stream.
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
    writeBoxed((Float) val, stream, offset);
  }

  @Override
  public Object read(Stream stream, long offset) {
    return readBoxed(stream, offset);
  }
}
