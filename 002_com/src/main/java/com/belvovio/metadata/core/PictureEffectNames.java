/*
 * Supplies a fixed table of picture-effect codes and names to EnumInterpreterBase, filled once in
 * a static initializer before any instance is built.
 */
package com.belvovio.metadata.core;

/// <summary>
/// The picture effect names.
/// </summary>
class PictureEffectNames extends EnumInterpreterBase<Integer> {
    private final static com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> effectNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        effectNames.addItem(0, "Off");
        effectNames.addItem(1, "Vivid");
        effectNames.addItem(2, "Neutral");
        effectNames.addItem(3, "Smooth");
        effectNames.addItem(4, "Sepia");
        effectNames.addItem(5, "B&W");
        effectNames.addItem(6, "Custom");
        // Codes 7 to 99 have no entry; 100 is the only code above 6.
        effectNames.addItem(100, "My Color Data");
    }

    PictureEffectNames() {
        super(effectNames);
    }
}
