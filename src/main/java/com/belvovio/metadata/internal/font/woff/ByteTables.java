/*
 * Holds two zero-filled 256-entry int tables, one entry for each unsigned byte value.
 */
package com.belvovio.metadata.internal.font.woff;

class ByteTables {

    public ByteTables() {
        this.primary = new int[256];
        this.secondary = new int[256];
    }

    int[] primary;
    int[] secondary;
}
