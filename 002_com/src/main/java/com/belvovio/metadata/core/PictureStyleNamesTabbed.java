/*
 * Supplies picture-style codes to EnumInterpreterBase with names, some ending in a tab character,
 * from a table filled once in a static initializer.
 */
package com.belvovio.metadata.core;

/// <summary>
/// The picture style names (with tabs).
/// </summary>
class PictureStyleNamesTabbed extends EnumInterpreterBase<Integer> {
    private final static com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> pictureStyleNamesTabbed = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        // Holds the same code and name pairs as PictureStyleNamesPadded.
        pictureStyleNamesTabbed.addItem(0, "None");
        pictureStyleNamesTabbed.addItem(33, "User Def. 1");
        pictureStyleNamesTabbed.addItem(131, "Landscape");
        pictureStyleNamesTabbed.addItem(1, "Standard");
        // Tabs are appended to some names only: 34 ends with one, 33 does not.
        pictureStyleNamesTabbed.addItem(34, "User Def. 2\t");
        pictureStyleNamesTabbed.addItem(132, "Neutral");
        pictureStyleNamesTabbed.addItem(2, "Portrait\t");
        pictureStyleNamesTabbed.addItem(35, "User Def. 3\t");
        pictureStyleNamesTabbed.addItem(133, "Faithful");
        pictureStyleNamesTabbed.addItem(3, "High Saturation\t");
        pictureStyleNamesTabbed.addItem(65, "PC 1\t");
        pictureStyleNamesTabbed.addItem(134, "Monochrome");
        pictureStyleNamesTabbed.addItem(4, "Adobe RGB\t");
        pictureStyleNamesTabbed.addItem(66, "PC 2\t");
        pictureStyleNamesTabbed.addItem(135, "Auto");
        pictureStyleNamesTabbed.addItem(5, "Low Saturation\t");
        pictureStyleNamesTabbed.addItem(67, "PC 3\t");
        pictureStyleNamesTabbed.addItem(136, "Fine Detail");
        pictureStyleNamesTabbed.addItem(6, "CM Set 1\t");
        // For 129 and 130 the name carries extra tab-separated text, and codes 255 and 65535 have
        // no entries here, unlike in PictureStyleNames.
        pictureStyleNamesTabbed.addItem(129, "Standard\t0xff\t= n/a");
        pictureStyleNamesTabbed.addItem(7, "CM Set 2\t");
        pictureStyleNamesTabbed.addItem(130, "Portrait\t0xffff\t= n/a");
    }

    PictureStyleNamesTabbed() {
        super(pictureStyleNamesTabbed);
    }
}
