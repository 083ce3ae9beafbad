/*
 * Moves 64-bit floating-point values between a stream and doubles, converting each one through an
 * 8-byte scratch array with EndianConverter. Each transfer seeks to an absolute offset and reads
 * or writes while holding the stream's lock from getLock. All methods except elementSize also
 * synchronize on the instance because they share the scratch array. write and read are the untyped
 * entry points and go through the boxed forms.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.thirdparty.drawing.cd.system.io.Stream;
import com.belvovio.metadata.internal.endian.EndianConverter;

class DoubleSerializer extends ElementIo {
  /**
   * One per instance, so the instance lock of each method guards it.
   */
  private final byte[] buffer = new byte[8];

  public synchronized Double readBoxed(Stream stream, long offset) {
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.read(buffer, 0, buffer.length);
      return EndianConverter.getDouble(buffer, 0);
    }
  }

  public synchronized double readDouble(Stream stream, long offset) {
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.read(buffer, 0, buffer.length);
      return EndianConverter.getDouble(buffer, 0);
    }
  }

  @Override
  public synchronized void readArray(Stream stream, long offset, Object data, int index, int length) {
    double[] buffer =(double[]) data;
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      // The stream is positioned once, and each pass reads the next 8 bytes, so elements come from
      // consecutive records; offset 16 with length 3 fills data[index] to data[index + 2] from
      // bytes 16 to 39.
      for (int i = 0; i < length; i++) {
        stream.read(this.buffer, 0, this.buffer.length);
        buffer[index] = EndianConverter.getDouble(this.buffer, 0);
        index++;
      }
    }
  }

  public synchronized void writeBoxed(Double val, Stream stream, long offset) {
    EndianConverter.setDouble(val, buffer, 0);
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.write(buffer, 0, buffer.length);
    }
  }

  public synchronized void writeDouble(double val, Stream stream, long offset) {
    EndianConverter.setDouble(val, buffer, 0);
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.write(buffer, 0, buffer.length);
    }
  }

  @Override
  public synchronized void writeArray(Object data, long offset, long length, Stream stream, long streamOffset) {
    double[] buffer =(double[]) data;
    // Without a source array, the scratch bytes are zeroed once before the loop, and the same 8
    // bytes are written for every element.
    if (buffer == null) {
      this.buffer[0] = 0;
      this.buffer[1] = 0;
      this.buffer[2] = 0;
      this.buffer[3] = 0;
      this.buffer[4] = 0;
      this.buffer[5] = 0;
      this.buffer[6] = 0;
      this.buffer[7] = 0;
    }
    synchronized (getLock(stream)) {
      stream.setPosition(streamOffset);
      for (long i = 0; i < length; i++) {
        if (buffer != null) {
          EndianConverter.setDouble(buffer[(int) offset], this.buffer, 0);
        }
        stream.write(this.buffer, 0, this.buffer.length);
        // offset counts elements of the source array, not bytes, so it advances by one per
        // element.
        offset++;
      }
    }
  }

  @Override
  public int elementSize() {
    return 8;
  }

  @Override
  public void write(Object val, Stream stream, long offset) {
    writeBoxed((Double) val, stream, offset);
  }

  @Override
  public Object read(Stream stream, long offset) {
    return readBoxed(stream, offset);
  }
}
