/*
 * Supplies picture-style codes and names to EnumInterpreterBase from a table filled once in a
 * static initializer.
 */
package com.belvovio.metadata.core;

/// <summary>
/// The picture style names (without tabs).
/// </summary>
class PictureStyleNames extends EnumInterpreterBase<Integer> {
    private final static com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> pictureStyleNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        // Entries are added in an interleaved order rather than by code, but each code appears
        // only once, so the order of the calls does not change which name a code gets.
        pictureStyleNames.addItem(0, "None");
        pictureStyleNames.addItem(33, "User Def. 1");
        pictureStyleNames.addItem(131, "Landscape");
        pictureStyleNames.addItem(1, "Standard");
        pictureStyleNames.addItem(34, "User Def. 2");
        pictureStyleNames.addItem(132, "Neutral");
        pictureStyleNames.addItem(2, "Portrait");
        pictureStyleNames.addItem(35, "User Def. 3");
        pictureStyleNames.addItem(133, "Faithful");
        pictureStyleNames.addItem(3, "High Saturation");
        pictureStyleNames.addItem(65, "PC 1");
        pictureStyleNames.addItem(134, "Monochrome");
        pictureStyleNames.addItem(4, "Adobe RGB]");
        pictureStyleNames.addItem(66, "PC 2");
        pictureStyleNames.addItem(135, "Auto");
        pictureStyleNames.addItem(5, "Low Saturation");
        pictureStyleNames.addItem(67, "PC 3");
        pictureStyleNames.addItem(136, "Fine Detail");
        pictureStyleNames.addItem(6, "CM Set 1");
        pictureStyleNames.addItem(129, "Standard]");
        // Unlike PictureStyleNamesPadded and PictureStyleNamesTabbed, this table has separate
        // entries for 255 and 65535, and none of its names contains a tab character.
        pictureStyleNames.addItem(255, "n/a");
        pictureStyleNames.addItem(7, "CM Set 2");
        pictureStyleNames.addItem(130, "Portrait]");
        pictureStyleNames.addItem(65535, "n/a(2)");
    }

    PictureStyleNames() {
        super(pictureStyleNames);
    }
}
