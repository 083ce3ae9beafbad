/*
 * Stores gradient brushes as a presence flag followed by an angle and two colors. Each value is
 * handled by the serializer that SerializerFactory returns for its type. Write and read each look
 * these serializers up on every call and share no state, so the factory needs entries for Color2
 * and AngleType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.AngleType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

/**
 * Implements <see cref="GradientBrush" /> binary serialization.
 */
public class RecordSerializer implements Serializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		boolean assigned = obj != null;
		writer.write(assigned);
		// For null only the false flag is written, and read returns null when it sees that flag.
		if (!assigned) {
			return;
		}

		Serializer colorSerializer = SerializerFactory
				.getSerializer(ValueConverter.getTypeDescriptor(Color2.class));
		Serializer angleSerializer = SerializerFactory
				.getSerializer(ValueConverter.getTypeDescriptor(AngleType.class));

		GradientBrush gradient = (GradientBrush) obj;
		// The angle goes first, followed by the end color and then the start color.
		angleSerializer.write(gradient.getAngle(), writer);
		colorSerializer.write(gradient.getEndColor(), writer);
		colorSerializer.write(gradient.getStartColor(), writer);

	}

	@Override
	public final Object read(BinaryReader reader) {
		boolean assigned = reader.readBoolean();
		if (!assigned) {
			return null;
		}

		Serializer colorSerializer = SerializerFactory
				.getSerializer(ValueConverter.getTypeDescriptor(Color2.class));
		Serializer angleSerializer = SerializerFactory
				.getSerializer(ValueConverter.getTypeDescriptor(AngleType.class));

		// The angle serializer's result is unboxed as an Integer, so it must return one or this
		// cast throws.
		int angle = (Integer) angleSerializer.read(reader);
		Color2 startColor = (Color2) colorSerializer.read(reader);
		Color2 endColor = (Color2) colorSerializer.read(reader);
		return new GradientBrush(angle, startColor, endColor);
	}
}
