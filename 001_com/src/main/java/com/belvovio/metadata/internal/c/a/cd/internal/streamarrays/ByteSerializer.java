/*
 * Reads and writes single bytes and byte arrays at absolute stream offsets. Each call seeks and
 * transfers while holding the lock that getLock returns for that stream, so no other user of that
 * lock can move the position between the seek and the transfer. Single-byte writes pass through a
 * one-byte field, which is why the write methods also lock the instance.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.thirdparty.drawing.cd.system.io.Stream;

class ByteSerializer<T> extends ElementIo {
  private final byte[] buffer = new byte[1];

  public Byte readBoxed(Stream stream, long offset) {
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      // The stream's result is narrowed to byte, so a stored 200 comes back as -56.
      return (byte) stream.readByte();
    }
  }

  public static byte readByte(Stream stream, long offset) {
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      return (byte) stream.readByte();
    }
  }

  @Override
  public void readArray(Stream stream, long offset, Object data, int index, int length) {
    byte[] buffer =(byte[]) data;
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      // The array is filled directly from the stream, starting at data[index] and running for
      // length bytes, with no per-element conversion.
      stream.read(buffer, index, length);
    }
  }

  public synchronized void writeBoxed(Byte val, Stream stream, long offset) {
    buffer[0] = val;
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.write(buffer, 0, 1);
    }
  }

  public synchronized void writeByte(byte val, Stream stream, long offset) {
    buffer[0] = val;
    synchronized (getLock(stream)) {
      stream.setPosition(offset);
      stream.write(buffer, 0, 1);
    }
  }

  @Override
  public synchronized void writeArray(Object data, long offset, long length, Stream stream, long streamOffset) {
    byte[] buffer =(byte[]) data;
    synchronized (getLock(stream)) {
      stream.setPosition(streamOffset);
      if (buffer != null) {
        // Here offset and length index the source array and are cast to int.
        stream.write(buffer, (int) offset, (int) length);
      } else {
        // without source data, zero bytes are written
        this.buffer[0] = 0;
        for (long i = 0; i < length; i++) {
          stream.write(this.buffer, 0, 1);
        }
      }
    }
  }

  @Override
  public int elementSize() {
    return 1;
  }

  @Override
  public void write(Object val, Stream stream, long offset) {
    writeBoxed((Byte) val, stream, offset);
  }

  @Override
  public Object read(Stream stream, long offset) {
    return readBoxed(stream, offset);
  }
}
