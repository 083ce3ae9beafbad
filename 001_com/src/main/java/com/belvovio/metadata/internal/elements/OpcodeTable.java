/*
 * Registers an enumeration table with EnumBase once, when the class is first initialized. Each
 * entry pairs a name that StringDecoder decodes from a byte array with a long value. The values
 * cover 0 through 32, each exactly once, and are listed out of numeric order, so every one fits
 * the Byte value type the entry declares. The class keeps no state of its own and never has
 * instances, so every lookup goes through what EnumBase holds for this class.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.core.engine.elements.system.EnumBase;

final class OpcodeTable extends EnumBase {

    static {
        // The entry is keyed by OpcodeTable.class, which ties the table to this class, and
        // declares Byte as its value type. The instance initializer below fills the entry before
        // register receives it.
        register(new EnumEntry(OpcodeTable.class, Byte.class) {
            {
                put(StringDecoder.decode(new byte[]{}), 23L);
                put(StringDecoder.decode(new byte[]{}), 25L);
                put(StringDecoder.decode(new byte[]{}), 6L);
                put(StringDecoder.decode(new byte[]{}), 3L);
                put(StringDecoder.decode(new byte[]{}), 4L);
                put(StringDecoder.decode(new byte[]{}), 26L);
                put(StringDecoder.decode(new byte[]{}), 2L);
                put(StringDecoder.decode(new byte[]{}), 22L);
                put(StringDecoder.decode(new byte[]{}), 19L);
                put(StringDecoder.decode(new byte[]{}), 20L);
                put(StringDecoder.decode(new byte[]{}), 18L);
                put(StringDecoder.decode(new byte[]{}), 15L);
                put(StringDecoder.decode(new byte[]{}), 16L);
                put(StringDecoder.decode(new byte[]{}), 24L);
                put(StringDecoder.decode(new byte[]{}), 0L);
                put(StringDecoder.decode(new byte[]{}), 28L);
                put(StringDecoder.decode(new byte[]{}), 31L);
                put(StringDecoder.decode(new byte[]{}), 1L);
                put(StringDecoder.decode(new byte[]{}), 27L);
                put(StringDecoder.decode(new byte[]{}), 32L);
                put(StringDecoder.decode(new byte[]{}), 7L);
                put(StringDecoder.decode(new byte[]{}), 8L);
                put(StringDecoder.decode(new byte[]{}), 14L);
                put(StringDecoder.decode(new byte[]{}), 10L);
                put(StringDecoder.decode(new byte[]{}), 9L);
                put(StringDecoder.decode(new byte[]{}), 13L);
                put(StringDecoder.decode(new byte[]{}), 30L);
                put(StringDecoder.decode(new byte[]{}), 5L);
                put(StringDecoder.decode(new byte[]{}), 11L);
                put(StringDecoder.decode(new byte[]{}), 12L);
                put(StringDecoder.decode(new byte[]{}), 17L);
                put(StringDecoder.decode(new byte[]{}), 21L);
                put(StringDecoder.decode(new byte[]{}), 29L);
            }
        });
    }

    
    /**
     * Private and empty, so the class is reached only through the table its static block
     * registers.
     */
    private OpcodeTable() {
    }
}
