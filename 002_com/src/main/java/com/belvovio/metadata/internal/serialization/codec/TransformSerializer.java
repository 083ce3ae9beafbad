/*
 * Stores a gradient stop as a presence flag, its colour through the factory's colour serializer,
 * and its position. Reading rebuilds a new GradientStop from the same two values in that order, or
 * returns null when the flag is false.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.serialization.Serializer;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.serialization.SerializerFactory;

public class TransformSerializer implements Serializer
{
	@Override
	public final void write(Object obj, BinaryWriter writer)
	{
		writer.write(obj != null);
		if (obj == null)
			return;

		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
		GradientStop stop = (GradientStop)obj;

		colorSerializer.write(stop.getColor(), writer);
		// The position follows the colour with no tag of its own, and read takes it back with
		// readFloat.
		writer.write(stop.getPosition());
	}
	@Override
	public final Object read(BinaryReader reader)
	{
		if (!reader.readBoolean())
			return null;

		// The colour comes first, as in write, and its serializer must consume exactly its own
		// bytes before readFloat runs.
		Color2 c1 = (Color2)SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class)).read(reader);
		float position = reader.readFloat();

		return new GradientStop(c1, position);
	}
}
