/*
 * Holds one Level array, stored and returned by reference and null until setItems is called.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

public class Section {
    private Level[] items;

    public Level[] getItems() {
        return items;
    }

    public void setItems(Level[] items) {
        this.items = items;
    }
}
