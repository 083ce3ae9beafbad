/*
 * Writes and reads a DoubleRecord as a presence flag, seven int settings, the first tab offset and
 * a float array of tab stops. read takes the values in the same order write stores them, passes
 * the format flags to the constructor, applies the other ints through setters and restores tab
 * stops only under a guard.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;

public class StringFormatSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        boolean isNull = value == null;
        writer.write(!isNull);
        if (isNull) {
            return;
        }

        // The seven int getters are written in a fixed order, format flags first, and read expects
        // exactly that order.
        DoubleRecord source = (DoubleRecord) value;
        writer.write(source.getFormatFlags());
        writer.write(source.getAlignment());
        writer.write(source.getLineAlignment());
        writer.write(source.getHotkeyPrefix());
        writer.write(source.getTrimming());
        writer.write(source.getDigitSubstitutionMethod());
        writer.write(source.getDigitSubstitutionLanguage());
        writer.write(source.getFirstTabOffset());

        // The tab stop array goes through the float[] serializer from SerializerFactory, and read
        // uses the same serializer to take it back.
        Serializer arraySerializer = SerializerFactory.forType(ValueConverter.getTypeDescriptor(float[].class));
        arraySerializer.write(source.getTabStops(), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        int formatFlags = reader.readInt();
        int alignment = reader.readInt();
        int lineAlignment = reader.readInt();
        int hotkeyPrefix = reader.readInt();
        int trimming = reader.readInt();
        int digitSubstitutionMethod = reader.readInt();
        int digitSubstitutionLanguage = reader.readInt();
        float firstTabOffset = reader.readFloat();

        Serializer arraySerializer = SerializerFactory.forType(ValueConverter.getTypeDescriptor(float[].class));
        float[] floats = ValueConverter.toTypedObject(arraySerializer.read(reader), float[].class);
        // Format flags are the only value given to the constructor, and every other setting is
        // applied afterwards.
        DoubleRecord targetObject = new DoubleRecord(formatFlags);
        targetObject.setAlignment(alignment);
        targetObject.setLineAlignment(lineAlignment);
        targetObject.setHotkeyPrefix(hotkeyPrefix);
        targetObject.setTrimming(trimming);
        targetObject.setDigitSubstitutionMethod(digitSubstitutionMethod);
        targetObject.setDigitSubstitutionLanguage(digitSubstitutionLanguage);
        // For example, an offset of -1 or a null array leaves the tab stops unset, while offset 0
        // with {40, 40} applies them.
        if (firstTabOffset >= 0 && floats != null) {
            targetObject.setTabStops(firstTabOffset, floats);
        }

        return targetObject;
    }
}
