/*
 * Turns ShapeData into a binary stream and back. After a presence flag it stores the secondary
 * brush, the mode, the raw byte data, the miter limit, the brush array and the bounds, with each
 * non-float value going through a codec from CodecRegistry. Read fetches the same codecs and reads
 * the values back in exactly that order. It then builds the shape from the byte buffer and applies
 * the rest by setters. Only the order of the write and read calls forms the format; the order in
 * which codecs are looked up does not matter.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.ShapeData;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntType;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.serialization.CodecRegistry;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.types.TypeUtils;

public class ShapeSerializer implements Codec {
    @Override
    public final void write(Object obj, StreamWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        // Look up the codec for each serialized field
        Codec brush2Codec = CodecRegistry.getCodec(TypeUtils.typeOf(Brush2.class));
        Codec modeCodec = CodecRegistry.getCodec(TypeUtils.typeOf(IntType.class));
        Codec dataCodec = CodecRegistry.getCodec(TypeUtils.typeOf(byte[].class));
        Codec boundsCodec = CodecRegistry.getCodec(TypeUtils.typeOf(RectangleF.class));
        Codec brushesCodec = CodecRegistry.getCodec(TypeUtils.typeOf(Brush[].class));

        ShapeData item = (ShapeData)obj;

        // The write order here differs from the lookup order above: the brushes come before the
        // bounds, and read follows this call order, not the lookup order.
        brush2Codec.write(item.getBrush2(), writer);
        modeCodec.write(item.getMode(), writer);
        dataCodec.write(item.getData(), writer);
        writer.writeFloat(item.getMiterLimit());
        brushesCodec.write(item.getBrushes(), writer);
        boundsCodec.write(item.getBounds(), writer);
    }

    @Override
    public final Object read(StreamReader reader) {
        boolean hasValue = reader.readBoolean();
        if (!hasValue)
            return null;

        // Look up the codec for each serialized field
        Codec brush2Codec = CodecRegistry.getCodec(TypeUtils.typeOf(Brush2.class));
        Codec modeCodec = CodecRegistry.getCodec(TypeUtils.typeOf(IntType.class));
        Codec dataCodec = CodecRegistry.getCodec(TypeUtils.typeOf(byte[].class));
        Codec boundsCodec = CodecRegistry.getCodec(TypeUtils.typeOf(RectangleF.class));
        Codec brushesCodec = CodecRegistry.getCodec(TypeUtils.typeOf(Brush[].class));

        Brush2 brush2 = (Brush2)brush2Codec.read(reader);
        // The mode codec's result is unboxed to int, so that codec has to return an Integer here.
        int mode = (Integer)modeCodec.read(reader);
        byte[] buffer = TypeUtils.cast(dataCodec.read(reader), byte[].class);
        float miterLimit = reader.readFloat();
        Brush[] brushes = TypeUtils.cast(brushesCodec.read(reader), Brush[].class);
        // The bounds are read last, after the brushes, matching where write placed them.
        RectangleF bounds = TypeUtils.castTo(boundsCodec.read(reader), RectangleF.class);

        // The byte buffer is the only constructor input; each other value read above is applied
        // through its own setter.
        ShapeData item = new ShapeData(buffer);
        item.setMiterLimit(miterLimit);
        item.setBrushes(brushes);
        item.setBounds(bounds);
        item.setBrush2(brush2);
        item.setMode(mode);
        return item;
    }
}
