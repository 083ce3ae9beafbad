/*
 * Supplies EnumInterpreterBase with a table that names white balance preset numbers.
 */
package com.belvovio.metadata.core;

/**
 * Class to translate a white balance preset number to a "white balance" name.
 */
class WhiteBalanceMap extends EnumInterpreterBase<Integer> {
    /**
     * Static and filled once in the block below, so every instance shares this table.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> presetNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        presetNames.addItem(0, "Auto");
        presetNames.addItem(8, "Shade");
        presetNames.addItem(17, "Underwater");

        presetNames.addItem(1, "Daylight");
        presetNames.addItem(9, "Manual Temperature (Kelvin)");
        presetNames.addItem(18, "Custom 3");

        presetNames.addItem(2, "Cloudy");
        presetNames.addItem(10, "PC Set1");
        presetNames.addItem(19, "Custom 4");

        presetNames.addItem(3, "Tungsten");
        presetNames.addItem(11, "PC Set2");
        presetNames.addItem(20, "PC Set4");

        presetNames.addItem(4, "Fluorescent");
        presetNames.addItem(12, "PC Set3");
        presetNames.addItem(21, "PC Set5");

        presetNames.addItem(5, "Flash");
        presetNames.addItem(14, "Daylight Fluorescent\t");
        presetNames.addItem(23, "Auto (ambience priority)");

        presetNames.addItem(6, "Custom");
        presetNames.addItem(15, "Custom 1");

        presetNames.addItem(7, "Black & White\t");
        presetNames.addItem(16, "Custom 2");
    }

    WhiteBalanceMap() {
        super(presetNames);
    }
}
