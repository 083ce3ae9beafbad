/*
 * Lists the four text submodes; copyValues returns a fresh array on every call.
 */
package com.belvovio.metadata.internal.pdf417;

public enum TextSubmode {
    Alpha,
    Lower,
    Mixed,
    Punct;

    public static TextSubmode[] copyValues() {
        return TextSubmode.values().clone();
    }
}
