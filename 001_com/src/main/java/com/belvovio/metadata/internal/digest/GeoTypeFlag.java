package com.belvovio.metadata.internal.digest;

class GeoTypeFlag extends NamedFlagBase {

    /**
     * Initializes a new instance of the GeoTypeFlag class.
     */
    public GeoTypeFlag() {
        // Flag 2 named "_UCON_GEOTYP".
        super(2, "_UCON_GEOTYP");
    }
}
