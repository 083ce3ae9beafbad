/*
 * Writes and reads a two-colour gradient brush as a presence flag, the wrap mode, then the first
 * and second colour, each through the serializer SerializerFactory returns for its type. Reading
 * must take the same three values in the same order to build a new GradientBrush, and a false flag
 * yields null without reading anything more.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing.GradientBrush;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing2d.WrapMode;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.serialization.Serializer;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.serialization.SerializerFactory;

public class GradientSerializer implements Serializer
{
	/// <summary>
	/// Writes the specified object into the BinaryWriter.
	/// </summary>
	/// <param name="obj">The object to write.</param>
	/// <param name="writer">The writer.</param>
	@Override
	public final void write(Object obj, BinaryWriter writer)
	{
		writer.write(obj != null);
		if (obj == null)
			return;

		// The serializers are looked up from the factory on every call rather than kept in fields.
		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
		Serializer wrapModeSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(WrapMode.class));
		GradientBrush brush = (GradientBrush)obj;

		wrapModeSerializer.write(brush.getWrapMode(), writer);
		colorSerializer.write(brush.getFirstColor(), writer);
		colorSerializer.write(brush.getSecondColor(), writer);
	}
	/// <summary>
	/// Reads and returns the deserialized object.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <returns>
	/// Deserialized object.
	/// </returns>
	@Override
	public final Object read(BinaryReader reader)
	{
		if (!reader.readBoolean())
			return null;

		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));

		// The wrap-mode serializer's result is unboxed from Integer, so it must return an Integer;
		// a null result would throw NullPointerException on unboxing.
		int wrapMode = (Integer) SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(WrapMode.class)).read(reader);
		// The colours are read in written order, first then second, so swapping either pair of
		// calls would swap the two ends of the gradient.
		Color2 c1 = (Color2) colorSerializer.read(reader);
		Color2 c2 = (Color2) colorSerializer.read(reader);

		return new GradientBrush(wrapMode, c1, c2);
	}
}
