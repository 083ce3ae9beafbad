/*
 * Writes a Brush2 to a BinaryWriter and rebuilds it from a BinaryReader as one flat sequence: a
 * presence boolean, then plain ints and floats, the nested Brush through TypeWriter, and two float
 * arrays through the serializer SerializerFactory returns for float[]. The stream carries no field
 * names, so write and read must list the fields in the same order and with the same types. Adding
 * or reordering a field means changing both methods together.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.shared.graphics.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.shared.graphics.core.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.Brush;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.Brush2;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.i.internal.writer.TypeWriter;

public class GradientCodec implements Serializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		// A null object is stored as a lone false. read consumes only that boolean and returns
		// null, so the next value in the stream starts right after it.
		writer.writeBoolean(obj != null);
		if (obj == null) {
			return;
		}
		Serializer factorsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class));
		Brush2 brush = (Brush2) obj;
		writer.writeInt(brush.getFlags());
		writer.writeFloat(brush.getWidth());
		writer.writeFloat(brush.getHeight());
		writer.writeInt(brush.getAlignment());
		writer.writeInt(brush.getLineCap());
		writer.writeInt(brush.getJoinStyle());
		// The inner Brush is not written with a plain writer call but through TypeWriter with
		// Brush's type info, and read undoes this with TypeWriter.getValue using the same type
		// info.
		TypeWriter.writeValue(brush.getBrush(), ObjectConverter.getTypeInfo(Brush.class), writer);
		writer.writeFloat(brush.getMiterLimit());
		writer.writeFloat(brush.getDashOffset());
		writer.writeInt(brush.getDashStyle());
		factorsSerializer.write(brush.getDashes(), writer);
		factorsSerializer.write(brush.getCompoundArray(), writer);
		writer.writeInt(brush.getCompoundCount());
	}

	@Override
	public final Object read(BinaryReader reader) {
		if (!reader.readBoolean()) {
			return null;
		}
		Serializer factorsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class));
		int flags = reader.readInt();
		float width = reader.readFloat();
		float height = reader.readFloat();
		int alignment = reader.readInt();
		int lineCap = reader.readInt();
		int joinStyle = reader.readInt();
		Brush brush = (Brush) TypeWriter.getValue(ObjectConverter.getTypeInfo(Brush.class), reader);
		float miterLimit = reader.readFloat();
		float dashOffset = reader.readFloat();
		int dashStyle = reader.readInt();
		float[] dashes = ObjectConverter.coerceTo(factorsSerializer.read(reader), float[].class);
		float[] compoundArray = ObjectConverter.coerceTo(factorsSerializer.read(reader), float[].class);
		int compoundCount = reader.readInt();
		// Width goes to the constructor together with the inner Brush; every other field read
		// above is applied through a setter afterwards.
		Brush2 brush2 = new Brush2(brush, width);
		brush2.setFlags(flags);
		brush2.setHeight(height);
		brush2.setAlignment(alignment);
		brush2.setLineCap(lineCap);
		brush2.setJoinStyle(joinStyle);
		brush2.setMiterLimit(miterLimit);
		brush2.setDashOffset(dashOffset);
		brush2.setDashes(dashes);
		brush2.setDashStyle(dashStyle);
		brush2.setCompoundArray(compoundArray);
		brush2.setCompoundCount(compoundCount);
		return brush2;
	}
}
