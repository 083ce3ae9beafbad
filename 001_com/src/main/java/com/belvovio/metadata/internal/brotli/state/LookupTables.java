/*
 * Holds one shared static ten-entry table of integers; the no-argument constructor calls an empty
 * initialize, and the options constructor does nothing.
 */
package com.belvovio.metadata.internal.brotli.state;

class LookupTables extends OptionBag {
    @SuppressWarnings("unused")
    public static void initialize(LookupTables instance) {
    }

    public static OptionSink<Object> valueTable = new OptionSink<Object>(new Object[]{
        0,
        12,
        27,
        23,
        42,
        63,
        56,
        48,
        59,
        64
    });

    public LookupTables(DecoderParams options) {
    }

    public LookupTables() {
        initialize(this);
    }
}
