/*
 * Maps TIFF photometric-interpretation codes to display names and hands the table to
 * EnumInterpreterBase. The table is filled in a static initializer, so it is complete before the
 * first constructor call passes it on.
 */
package com.belvovio.metadata.core;

class PhotometricNames extends EnumInterpreterBase<Integer> {
    private final static com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> photometricNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        photometricNames.addItem(0, "WhiteIsZero");
        photometricNames.addItem(1, "BlackIsZero");
        photometricNames.addItem(2, "RGB");
        photometricNames.addItem(3, "RGB Palette");
        photometricNames.addItem(4, "Transparency Mask");
        photometricNames.addItem(5, "CMYK");
        photometricNames.addItem(6, "YCbCr");
        // Code 7 has no entry, so the table goes straight from 6 to 8.
        photometricNames.addItem(8, "CIELab");
        photometricNames.addItem(9, "ICCLab");
        photometricNames.addItem(10, "ITULab");
        photometricNames.addItem(32803, "Color Filter Array");
        photometricNames.addItem(32844, "Pixar LogL");
        photometricNames.addItem(32845, "Pixar LogLuv");
        photometricNames.addItem(32892, "Sequential Color Filter");
        photometricNames.addItem(34892, "Linear Raw");
        photometricNames.addItem(51177, "Depth Map");
    }

    PhotometricNames() {
        super(photometricNames);
    }
}
