/*
 * Lazily builds one shared CategoryFunction from a copy of predefinedColor35, marks it not
 * mutable, and returns that instance on later calls.
 */
package com.belvovio.metadata.internal.drawing.geometry;

/**
 * Holds a lazily created shared default instance.
 */
public final class DefaultPens {
    private static CategoryFunction defaultPen;

    public static CategoryFunction getDefaultPen() {
        if (defaultPen == null) {
            defaultPen = new CategoryFunction(ArgbColor.predefinedColor35().copy());
            defaultPen.mutable = false;
        }
        return defaultPen;
    }
}
