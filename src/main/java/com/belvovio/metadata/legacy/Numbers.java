package com.belvovio.metadata.legacy;

/**
 * Conversions of numbers that may be missing.
 */
final class Numbers {
    private Numbers() {
    }

    /**
     * @return The value as an integer (its low 32 bits), or null when it is missing.
     */
    static Integer toInteger(Long value) {
        return value == null ? null : Integer.valueOf(value.intValue());
    }

    /**
     * @return The unsigned byte as an integer, or null when it is missing.
     */
    static Integer toIntegerFromByte(Byte value) {
        return value == null ? null : Integer.valueOf(value & 0xFF);
    }

    /**
     * @return The short as an integer, or null when it is missing.
     */
    static Integer toIntegerFromShort(Short value) {
        return value == null ? null : Integer.valueOf(value);
    }
}
