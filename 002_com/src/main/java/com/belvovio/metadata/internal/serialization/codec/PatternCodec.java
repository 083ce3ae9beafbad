/*
 * Writes a PathBrush to a BinaryWriter and rebuilds it from a BinaryReader. A presence boolean
 * comes first, then each field goes to the serializer SerializerFactory returns for its type, so
 * this class only fixes the order. That order is transform, index, stops, blend factors, blend
 * positions, GraphicsPath, center color, surround colors, center point, focus point. write and
 * read obtain the same eight serializers and must keep this order in step, because a field read
 * out of turn would be decoded with another type's serializer.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Int32Value;
import com.belvovio.metadata.internal.shared.graphics.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.shared.graphics.core.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.Color2;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.GradientStop;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.Matrix;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.PathBrush;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;

public class PatternCodec implements Serializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		// For null only a false boolean is written; read stops after that boolean and returns
		// null.
		writer.writeBoolean(obj != null);
		if (obj == null) {
			return;
		}
		Serializer matrixSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
		Serializer indexSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Int32Value.class));
		Serializer stopsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(GradientStop[].class));
		Serializer factorsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class));
		Serializer pointSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF2.class));
		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
		Serializer colorArraySerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2[].class));
		Serializer graphicsPathSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(GraphicsPath.class));
		// The cast throws ClassCastException if anything other than a PathBrush is passed, and by
		// then the presence flag has already been written.
		PathBrush brush = (PathBrush) obj;
		matrixSerializer.write(brush.getTransform(), writer);
		indexSerializer.write(brush.getIndex(), writer);
		stopsSerializer.write(brush.getStops(), writer);
		factorsSerializer.write(brush.getBlendFactors(), writer);
		// Blend factors and positions share one float[] serializer, so their relative order is the
		// only thing that tells read which array is which.
		factorsSerializer.write(brush.getBlendPositions(), writer);
		graphicsPathSerializer.write(brush.getPath(), writer);
		colorSerializer.write(brush.getCenterColor(), writer);
		colorArraySerializer.write(brush.getSurroundColors(), writer);
		pointSerializer.write(brush.getCenterPoint(), writer);
		pointSerializer.write(brush.getFocusPoint(), writer);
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
		Serializer pointSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF2.class));
		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
		Serializer colorArraySerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2[].class));
		Serializer graphicsPathSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(GraphicsPath.class));
		Matrix transform = (Matrix) matrixSerializer.read(reader);
		// The Object result is cast to int, which unboxes through Integer, so a null or
		// non-Integer value throws here.
		int index = (int) indexSerializer.read(reader);
		GradientStop[] stops = ObjectConverter.coerceTo(stopsSerializer.read(reader), GradientStop[].class);
		float[] factors = ObjectConverter.coerceTo(factorsSerializer.read(reader), float[].class);
		float[] positions = ObjectConverter.coerceTo(factorsSerializer.read(reader), float[].class);
		GraphicsPath path = (GraphicsPath) graphicsPathSerializer.read(reader);
		Color2 centerColor = (Color2) colorSerializer.read(reader);
		// Surround colors are a separate Color2[] entry that follows the single center color, and
		// each uses its own serializer.
		Color2[] surroundColors = ObjectConverter.coerceTo(colorArraySerializer.read(reader), Color2[].class);
		PointF2 centerPoint = ObjectConverter.requireNotNull(pointSerializer.read(reader), PointF2.class);
		PointF2 focusPoint = ObjectConverter.requireNotNull(pointSerializer.read(reader), PointF2.class);
		// The path and center point are constructor arguments. The other values read above are
		// applied by setters afterwards, in an order unrelated to the stream, since every field
		// has already been decoded.
		PathBrush brush = new PathBrush(path, centerPoint);
		brush.setCenterColor(centerColor);
		brush.setSurroundColors(surroundColors);
		brush.setFocusPoint(focusPoint);
		brush.setStops(stops);
		brush.setBlendFactors(factors);
		brush.setBlendPositions(positions);
		brush.setTransform(transform);
		brush.setIndex(index);
		return brush;
	}
}
