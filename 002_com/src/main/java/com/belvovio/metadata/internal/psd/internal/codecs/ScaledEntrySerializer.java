/*
 * Encodes a PathKnot as a presence flag, then its brush through the codec registered for Brush,
 * then its scale as a float. read consumes them in that order and builds a new PathKnot from the
 * pair.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.PathKnot;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.Codec;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.CodecRegistry;

public class ScaledEntrySerializer implements Codec
{
	@Override
	public final void write(Object obj, StreamWriter stream) {
		stream.writeBoolean(obj != null);
		if (obj == null) { return; }
		Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(Brush.class));
		PathKnot value = (PathKnot) obj;
		codec.write(value.getBrush(), stream);
		// The scale follows the brush, whose encoded size is decided by the Brush codec, so
		// swapping these writes would also require changing read.
		stream.writeFloat(value.getScale());
	}

	@Override
	public final Object read(StreamReader stream) {
		// A false flag means the knot was null, and nothing else follows it.
		if (!stream.readBoolean()) { return null; }
		Brush brush = (Brush) CodecRegistry.getCodec(TypeUtils.typeOf(Brush.class)).read(stream);
		float single = stream.readFloat();
		return new PathKnot(brush, single);
	}
}
