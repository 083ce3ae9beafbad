/*
 * Encodes a string format as a presence flag, seven ints, the first tab offset as a float and the
 * tab stops as a float array, and rebuilds it from the same layout. Read constructs the format
 * from its flags and applies every other field through setters.
 */
package com.belvovio.metadata.internal.drawing.serializers;

import com.belvovio.metadata.internal.core.drawing.imaging.StringFormat;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianReader;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry;

public class StringFormatSerializer
        implements com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer {

        @Override
        public final void write(Object instance, com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianWriter writeFor) {
        // Null writes only a false flag, and read returns null for it.
        writeFor.write(instance != null);
        if (instance == null) {
            return;
        }

            StringFormat format = (StringFormat) instance;
        writeFor.write(format.getFormatFlags());
        writeFor.write(format.getAlignment());
        writeFor.write(format.getLineAlignment());
        writeFor.write(format.getHotkeyPrefix());
        writeFor.write(format.getTrimming());
        writeFor.write(format.getDigitSubstitutionMethod());
        writeFor.write(format.getDigitSubstitutionLanguage());
        writeFor.write(format.getFirstTabOffset());

        // The tab stops are the last field and go through the serializer registered for float
        // arrays, so read fetches the same serializer at the same point.
        Serializer serializer = SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(float[].class));
        serializer.write(format.getTabStops(), writeFor);
    }

    @Override
    public final Object read(LittleEndianReader readFrom) {
        if (!readFrom.readPresent()) {
            return null;
        }

        int formatFlags = readFrom.readInt();
        int alignment = readFrom.readInt();
        int lineAlignment = readFrom.readInt();
        int hotkeyPrefix = readFrom.readInt();
        int trimming = readFrom.readInt();

        int digitSubstitutionMethod = readFrom.readInt();
        int digitSubstitutionLanguage = readFrom.readInt();
        float firstTabOffset = readFrom.readFloat();

        Serializer serializer = SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(float[].class));
        float[] tabStops = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.castTo(serializer.read(readFrom), float[].class);

        // The flags are the only constructor argument, and the remaining fields come in through
        // setters.
        StringFormat format = new StringFormat(formatFlags);

        format.setAlignment(alignment);
        format.setLineAlignment(lineAlignment);
        format.setHotkeyPrefix(hotkeyPrefix);
        format.setTrimming(trimming);

        format.setDigitSubstitutionMethod(digitSubstitutionMethod);
        format.setDigitSubstitutionLanguage(digitSubstitutionLanguage);

        // Tab stops are applied only when the offset is non-negative and the array is present. For
        // example, an offset of -1.0 or a null array leaves the tab settings the constructor gave
        // the format.
        if (firstTabOffset >= 0.0f && tabStops != null) {
            format.setTabStops(firstTabOffset, tabStops);
        }

        return format;
    }
}
