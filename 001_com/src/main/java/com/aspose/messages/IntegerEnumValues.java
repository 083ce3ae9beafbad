/*
 * Registers five named values, 0 through 4, under this enum type when the class loads, each name
 * produced by ByteStringDecoder; the private constructor keeps other classes from creating
 * instances.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.EnumBase;

final class IntegerEnumValues extends EnumBase {

    static {
        register(new EnumEntry(IntegerEnumValues.class, Integer.class) {
            {
                addEntry(ByteStringDecoder.decode(new byte[]{}), 0L);
                addEntry(ByteStringDecoder.decode(new byte[]{}), 1L);
                addEntry(ByteStringDecoder.decode(new byte[]{}), 2L);
                addEntry(ByteStringDecoder.decode(new byte[]{}), 3L);
                addEntry(ByteStringDecoder.decode(new byte[]{}), 4L);
            }
        });

    }

    private IntegerEnumValues() {
    }
}
