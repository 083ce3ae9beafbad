/*
 * Stores values of one type as fixed-size records, sized by TypeSizes and converted to and from
 * bytes by a StructMarshaller. byteBuffer wraps buffer, so whatever is serialized into byteBuffer
 * lands in buffer, which writeBuffer then sends to the stream and tryReadBuffer fills from it.
 * Instance synchronization guards that shared buffer, and the stream's lock from getLock is held
 * across each seek and transfer. A read that comes up short yields the type's default value
 * instead of a decoded one.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.cd.internal.marshalling.DefaultValues;
import com.belvovio.metadata.internal.thirdparty.drawing.cd.internal.marshalling.TypeSizes;
import com.belvovio.metadata.internal.thirdparty.drawing.cd.internal.structs.StructMarshaller;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.thirdparty.drawing.cd.system.io.Stream;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;

public class ObjectSerializer<T> extends ElementIo<T> {
  private final int size;
  private final byte[] buffer;
  private final StructMarshaller converter;
  private final ByteBuffer byteBuffer;
  private final TypeInfo2 layout;
  private final T defaultValue;

  /**
   * Every field derives from memberType, and the buffer length equals size, so each record is
   * exactly size bytes.
   */
  public ObjectSerializer(Class<T> memberType) {
    size = TypeSizes.sizeOf(memberType);
    buffer = new byte[size];
    converter = new StructMarshaller();
    layout = TypeConverter.getTypeInfo(memberType);
    defaultValue = DefaultValues.getDefault(memberType);
    byteBuffer = ByteBuffer.wrap(buffer);
  }

  @Override
  protected void finalize()
          throws Throwable {
    try {
      // The marshaller is disposed on finalization, and super.finalize still runs if dispose
      // throws.
      converter.dispose();
    } finally {
      super.finalize();
    }
  }

  @Override
  public final int elementSize() {
    return size;
  }

  @Override
  public final synchronized void write(T val, Stream stream, long offset) {
    // Resetting the position makes each serialization start at byte 0 of buffer.
    byteBuffer.position(0);
    converter.serialize(val, byteBuffer);
    synchronized (getLock(stream)) {
      writeBuffer(stream, offset);
    }
  }

  @Override
  public final synchronized T read(Stream stream, long offset) {
    boolean stateSuccess;
    synchronized (getLock(stream)) {
      stateSuccess = tryReadBuffer(stream, offset);
    }
    // an incomplete read yields the default value
    if (!stateSuccess) {
      return defaultValue;
    }
    // A fresh default instance of the layout type is created and then filled in place by
    // deserialize.
    Object rval = TypeConverter.defaultBoxed(layout.getType());
    byteBuffer.position(0);
    converter.deserialize(rval, byteBuffer);
    return (T) rval;
  }

  private void writeBuffer(Stream stream, long offset) {
    stream.setPosition(offset);
    stream.write(buffer, 0, size);
  }

  private boolean tryReadBuffer(Stream stream, long offset) {
    stream.setPosition(offset);
    // A read succeeds only when all size bytes arrive, so a record cut off by the end of the
    // stream fails.
    return stream.read(buffer, 0, size) == size;
  }

  @Override
  public synchronized void readArray(Stream stream, long offset, Object data, int index, int length) {
    boolean isSuccess = true;
    synchronized (getLock(stream)) {
      for (int i = 0; i < length; i++) {
        // once a read comes up short, all remaining elements get the default value
        if (isSuccess) {
          isSuccess = tryReadBuffer(stream, offset);
        }
        if (!isSuccess) {
          Array.set(data, index, defaultValue);
        } else {
          Object rval = TypeConverter.defaultBoxed(layout.getType());
          converter.deserialize(rval, ByteBuffer.wrap(buffer));
          Array.set(data, index, rval);
        }
        // Each element is sought separately; with size 12 and offset 100, records are read at 100,
        // 112 and 124.
        offset += size;
        index++;
      }
    }
  }

  @Override
  public synchronized void writeArray(Object data, long offset, long length, Stream stream, long streamOffset) {
    if (data == null) {
      byteBuffer.position(0);
      // Without a source array, the default value is serialized once, and that same record is
      // written length times.
      converter.serialize(defaultValue, byteBuffer);
    }
    synchronized (getLock(stream)) {
      if (data == null) {
        for (long i = 0; i < length; i++) {
          writeBuffer(stream, streamOffset);
          streamOffset += size;
        }
      } else {
        for (long i = 0; i < length; i++) {
          byteBuffer.position(0);
          converter.serialize(Array.get(data, (int) offset), byteBuffer);
          writeBuffer(stream, streamOffset);
          streamOffset += size;
          offset++;
        }
      }
    }
  }
}
