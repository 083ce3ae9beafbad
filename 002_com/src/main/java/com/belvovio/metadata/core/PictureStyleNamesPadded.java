/*
 * Supplies picture-style codes to EnumInterpreterBase with names, several of which end in a tab,
 * from a table filled once in a static initializer.
 */
package com.belvovio.metadata.core;

/// <summary>
/// The picture style names (with tabs).
/// </summary>
class PictureStyleNamesPadded extends EnumInterpreterBase<Integer> {
    private final static com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> pictureStyleNamesPadded = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        // Holds the same code and name pairs as PictureStyleNamesTabbed.
        pictureStyleNamesPadded.addItem(0, "None");
        pictureStyleNamesPadded.addItem(33, "User Def. 1");
        pictureStyleNamesPadded.addItem(131, "Landscape");
        pictureStyleNamesPadded.addItem(1, "Standard");
        // Only some names end in a tab: 34 maps to "User Def. 2" plus a tab, while 33 maps to
        // "User Def. 1" with none.
        pictureStyleNamesPadded.addItem(34, "User Def. 2\t");
        pictureStyleNamesPadded.addItem(132, "Neutral");
        pictureStyleNamesPadded.addItem(2, "Portrait\t");
        pictureStyleNamesPadded.addItem(35, "User Def. 3\t");
        pictureStyleNamesPadded.addItem(133, "Faithful");
        pictureStyleNamesPadded.addItem(3, "High Saturation\t");
        pictureStyleNamesPadded.addItem(65, "PC 1\t");
        pictureStyleNamesPadded.addItem(134, "Monochrome");
        pictureStyleNamesPadded.addItem(4, "Adobe RGB\t");
        pictureStyleNamesPadded.addItem(66, "PC 2\t");
        pictureStyleNamesPadded.addItem(135, "Auto");
        pictureStyleNamesPadded.addItem(5, "Low Saturation\t");
        pictureStyleNamesPadded.addItem(67, "PC 3\t");
        pictureStyleNamesPadded.addItem(136, "Fine Detail");
        pictureStyleNamesPadded.addItem(6, "CM Set 1\t");
        // The names for 129 and 130 embed extra tab-separated text, and 255 and 65535 have no
        // entries of their own in this table.
        pictureStyleNamesPadded.addItem(129, "Standard\t0xff\t= n/a");
        pictureStyleNamesPadded.addItem(7, "CM Set 2\t");
        pictureStyleNamesPadded.addItem(130, "Portrait\t0xffff\t= n/a");
    }

    PictureStyleNamesPadded() {
        super(pictureStyleNamesPadded);
    }
}
