/*
 * Writes a WrapperBrush as a presence boolean followed by its single Color2, encoded by the
 * serializer SerializerFactory returns for Color2. read reverses those two steps to build a new
 * WrapperBrush from the decoded color.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.shared.graphics.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.shared.graphics.core.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.Color2;
import com.belvovio.metadata.internal.shared.graphics.core.internal.rendering.WrapperBrush;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;

public class WrapperCodec implements Serializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		// A null brush becomes one false boolean with no color after it, so read returns null
		// without touching the color serializer.
		writer.writeBoolean(obj != null);
		if (obj == null) {
			return;
		}
		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
		WrapperBrush brush = (WrapperBrush) obj;
		colorSerializer.write(brush.getColor(), writer);
	}

	@Override
	public final Object read(BinaryReader reader) {
		if (!reader.readBoolean()) {
			return null;
		}
		Serializer colorSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
		Color2 color = (Color2) colorSerializer.read(reader);
		WrapperBrush brush = new WrapperBrush(color);
		return brush;
	}
}
