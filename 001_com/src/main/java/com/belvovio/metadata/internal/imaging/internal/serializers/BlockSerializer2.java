/*
 * Writes a BlendMode to a BinaryWriter and rebuilds one from a BinaryReader, one field after
 * another in a fixed order. A leading boolean says whether a value is present: null writes only
 * that flag and reads back as null. The type, position, opacity, spread and angle go straight to
 * the writer. The stream, the index array and the two FloatBlock values go to the serializers that
 * SerializerFactory returns for their types. deserialize therefore has to read in exactly the
 * order serialize writes.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FloatBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ByteSink;

/**
 * Has no fields, so one instance can serve any number of calls.
 */
public class BlockSerializer2 implements Serializer {
    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        writer.writeValue(obj != null);
        if (obj == null)
            return;

        BlendMode mode = (BlendMode) obj;
        // Masking keeps the low eight bits as a non-negative int, so a type of -2 is written as
        // 254, and the (byte) cast in deserialize turns 254 back into -2.
        writer.writeValue(mode.getType() & 255);
        writer.writeValue(mode.getX());
        writer.writeValue(mode.getY());
        writer.write(mode.getOpacity());
        writer.write(mode.getSpread());
        writer.write(mode.getAngle());
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(ByteSink.class)).serialize(mode.getStream(), writer);
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(int[].class)).serialize(mode.getIndices(), writer);
        // One serializer instance is fetched and used for both blocks; the first block is written
        // before the second, the same order deserialize reads them in.
        Serializer floatBlockSerializer = SerializerFactory.forType(ValueConverter.getTypeDescriptor(FloatBlock.class));
        floatBlockSerializer.serialize(mode.getFirstBlock(), writer);
        floatBlockSerializer.serialize(mode.getSecondBlock(), writer);
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        // Undoes the masking in serialize: the int read back, 0 to 255, narrows to a signed byte.
        byte type = (byte) reader.readInt();
        int x = reader.readInt();
        int y = reader.readInt();
        float opacity = reader.readSingle();
        float spread = reader.readSingle();
        double angle = reader.readDouble();
        ByteSink stream = (ByteSink) SerializerFactory.forType(ValueConverter.getTypeDescriptor(ByteSink.class)).deserialize(reader);
        int[] indices = ValueConverter.toTypedObject(SerializerFactory.forType(ValueConverter.getTypeDescriptor(int[].class)).deserialize(reader), int[].class);

        Serializer floatBlockSerializer = SerializerFactory.forType(ValueConverter.getTypeDescriptor(FloatBlock.class));
        FloatBlock firstBlock = (FloatBlock) floatBlockSerializer.deserialize(reader);
        FloatBlock secondBlock = (FloatBlock) floatBlockSerializer.deserialize(reader);

        // The object is built only after every field has been read, so a read that fails part way
        // leaves no half-filled BlendMode behind.
        BlendMode mode = new BlendMode();
        mode.setType(type);
        mode.setX(x);
        mode.setY(y);
        mode.setOpacity(opacity);
        mode.setSpread(spread);
        mode.setAngle(angle);
        mode.setStream(stream);
        mode.setIndices(indices);
        mode.setFirstBlock(firstBlock);
        mode.setSecondBlock(secondBlock);
        return mode;
    }
}
