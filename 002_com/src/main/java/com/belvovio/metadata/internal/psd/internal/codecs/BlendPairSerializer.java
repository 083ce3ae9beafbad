/*
 * Encodes a DualEntry as a presence flag, then its mode through the codec registered for IntCodec,
 * then its two brushes through the codec registered for Brush. read consumes the same fields in
 * the same order and builds a new DualEntry from them.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.DualEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntCodec;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.Codec;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.CodecRegistry;

public class BlendPairSerializer implements Codec
{
	@Override
	public final void write(Object obj, StreamWriter stream) {
		// A false flag alone stands for null, so read returns null without touching either codec.
		stream.writeBoolean(obj != null);
		if (obj == null) { return; }
		Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(Brush.class));
		Codec code = CodecRegistry.getCodec(TypeUtils.typeOf(IntCodec.class));
		DualEntry value = (DualEntry) obj;
		// The mode must come before the two brushes because read takes the integer first and
		// passes it as the first constructor argument.
		code.write(value.getMode(), stream);
		codec.write(value.getFirst(), stream);
		codec.write(value.getSecond(), stream);
	}

	@Override
	public final Object read(StreamReader stream) {
		if (!stream.readBoolean()) { return null; }
		Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(Brush.class));
		int int1 = (Integer) CodecRegistry.getCodec(TypeUtils.typeOf(IntCodec.class)).read(stream);
		Brush brush1 = (Brush) codec.read(stream);
		Brush brush2 = (Brush) codec.read(stream);
		return new DualEntry(int1, brush1, brush2);
	}
}
