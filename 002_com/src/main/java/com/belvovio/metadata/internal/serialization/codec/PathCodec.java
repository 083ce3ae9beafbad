/*
 * Writes a LinearGradientBrush to a BinaryWriter and rebuilds it from a BinaryReader. After a
 * presence boolean, most fields are handed to the serializer SerializerFactory returns for each
 * field type (Matrix, Int32Value, GradientStop[], float[], RectangleF, Color2, PointF2), while the
 * gamma flag and the angle go straight to the writer. The stream has no tags, so read must fetch
 * the same serializers and consume the fields in exactly the order write emits them. That order is
 * transform, index, stops, blend factors, blend positions, rectangle, start color, end color,
 * gamma flag, angle, start point, end point.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Int32Value;
import com.belvovio.metadata.internal.shared.graphics.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.shared.graphics.core.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.Color2;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.GradientStop;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.LinearGradientBrush;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.Matrix;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;

public class PathCodec implements Serializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		// Null is encoded as a single false, and read returns null after consuming only that
		// boolean.
		writer.writeBoolean(obj != null);
		if (obj == null) {
			return;
		}
		// Serializers are looked up on every call rather than kept in fields. read repeats the
		// same lookups so that both sides use matching encodings.
		Serializer matrixSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
		Serializer indexSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Int32Value.class));
		Serializer stopsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(GradientStop[].class));
		Serializer factorsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class));
		Serializer rectangleSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
		Serializer pointSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF2.class));
		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
		LinearGradientBrush brush = (LinearGradientBrush) obj;
		matrixSerializer.write(brush.getTransform(), writer);
		indexSerializer.write(brush.getIndex(), writer);
		stopsSerializer.write(brush.getStops(), writer);
		// One float[] serializer writes both blend arrays back to back, factors first. read relies
		// on this when it assigns the first array to factors and the second to positions.
		factorsSerializer.write(brush.getBlendFactors(), writer);
		factorsSerializer.write(brush.getBlendPositions(), writer);
		rectangleSerializer.write(brush.getRectangle(), writer);
		colorSerializer.write(brush.getStartColor(), writer);
		colorSerializer.write(brush.getEndColor(), writer);
		writer.writeBoolean(brush.isGammaCorrection());
		writer.writeDouble(brush.getAngle());
		pointSerializer.write(brush.getStartPoint(), writer);
		pointSerializer.write(brush.getEndPoint(), writer);
	}

	@Override
	public final Object read(BinaryReader reader) {
		if (!reader.readBoolean()) {
			return null;
		}
		Serializer matrixSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
		Serializer indexSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Int32Value.class));
		Serializer stopsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(GradientStop[].class));
		Serializer factorsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class));
		Serializer rectangleSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
		Serializer pointSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF2.class));
		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
		Matrix transform = (Matrix) matrixSerializer.read(reader);
		// Casting the Object to int unboxes it through Integer, so a null or non-Integer result
		// here throws instead of yielding a default index.
		int index = (int) indexSerializer.read(reader);
		GradientStop[] stops = ObjectConverter.coerceTo(stopsSerializer.read(reader), GradientStop[].class);
		float[] factors = ObjectConverter.coerceTo(factorsSerializer.read(reader), float[].class);
		float[] positions = ObjectConverter.coerceTo(factorsSerializer.read(reader), float[].class);
		RectangleF rectangle = ObjectConverter.requireNotNull(rectangleSerializer.read(reader), RectangleF.class);
		Color2 startColor = (Color2) colorSerializer.read(reader);
		Color2 endColor = (Color2) colorSerializer.read(reader);
		boolean isGammaCorrection = reader.readBoolean();
		double angle = reader.readDouble();
		PointF2 startPoint = ObjectConverter.requireNotNull(pointSerializer.read(reader), PointF2.class);
		PointF2 endPoint = ObjectConverter.requireNotNull(pointSerializer.read(reader), PointF2.class);
		// Only the two points and the two colors are constructor arguments. The angle, gamma flag,
		// rectangle, stops, blend arrays, transform and index read earlier are applied by setters.
		LinearGradientBrush brush = new LinearGradientBrush(startPoint, endPoint, startColor, endColor);
		brush.setAngle(angle);
		brush.setGammaCorrection(isGammaCorrection);
		brush.setRectangle(rectangle);
		brush.setStops(stops);
		brush.setBlendFactors(factors);
		brush.setBlendPositions(positions);
		brush.setTransform(transform);
		brush.setIndex(index);
		return brush;
	}
}
