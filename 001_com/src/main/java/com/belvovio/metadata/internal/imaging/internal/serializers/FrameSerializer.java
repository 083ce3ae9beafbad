/*
 * Converts a Frame to and from a binary stream. write emits a presence flag and then twelve fields
 * in a fixed order, handing the ByteSink array and the float array to serializers from
 * SerializerFactory. read consumes that order and fills a new Frame through setters.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Frame;

public class FrameSerializer implements Serializer {
 @Override
 public final void write(Object obj, BinaryWriter writer) {
  // A leading flag tells the reader whether an object follows.
  boolean exists = (obj != null);
  writer.writeBoolean(exists);
  if (obj == null) {
   return;
  }
  Frame frame = (Frame)obj;
  writer.write(frame.getAngle());
  writer.write(frame.getStart());
  writer.write(frame.getEnd());
  // The streams array goes to whatever serializer the factory returns for ByteSink[].
  // SerializerSetup registers RecordSerializer for single ByteSink values.
  SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(ByteSink[].class)).write(frame.getStreams(), writer);
  writer.write(frame.getCount());
  writer.write(frame.getMaxCount());
  SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(float[].class)).write(frame.getValues(), writer);
  writer.write(frame.getFlags());
  writer.write(frame.getLayer());
  writer.write(frame.getGroup());
  writer.write(frame.getOptions());
  // width goes out with writeByte, matched by readByte in read, unlike the other int fields, which
  // use write and readInt.
  writer.writeByte(frame.getWidth());
 }


 @Override
 public final Object read(BinaryReader reader) {
  boolean exists = reader.readBoolean();
  if (exists == false) {
   return null;
  }
  float angle = reader.readFloat();
  // start and end are read as longs and angle as a float, so the types of the getters on the write
  // side must stay in step with these reads. A changed type would shift every later field in the
  // stream.
  long start = reader.readLong();
  long end = reader.readLong();
  ByteSink[] streams = TypeCast.toTypedObject(SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(ByteSink[].class)).read(reader), ByteSink[].class);
  int count = reader.readInt();
  int maxCount = reader.readInt();
  float[] values = TypeCast.toTypedObject(SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(float[].class)).read(reader), float[].class);
  int flags = reader.readInt();
  int layer = reader.readInt();
  int group = reader.readInt();
  int options = reader.readInt();
  int width = reader.readByte();
  Frame result = new Frame();
  result.setAngle(angle);
  result.setStart(start);
  result.setEnd(end);
  result.setStreams(streams);
  result.setCount(count);
  result.setMaxCount(maxCount);
  result.setValues(values);
  result.setFlags(flags);
  result.setLayer(layer);
  result.setGroup(group);
  result.setOptions(options);
  result.setWidth(width);
  return result;
 }
}
