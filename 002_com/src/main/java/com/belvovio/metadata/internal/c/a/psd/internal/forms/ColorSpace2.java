/*
 * A fixed set of shared colour-space descriptors, each pairing a PDF colour-space name with the
 * number of components a colour value in it has. The constructor is private and used only for the
 * static constants, so every use shares one of these instances. fromBitmapType maps a bitmap
 * colour-space code to one of them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

class ColorSpace2 {

    private final String name;
    private final String abbreviation;
    private final int componentCount;
    private static final ColorSpace2 DEVICE_GRAY = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 DEVICE_RGB = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 DEVICE_CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    private static final ColorSpace2 INDEXED = new ColorSpace2("Indexed", "I", 1);
    /**
     * A pattern carries no colour components, so its count is 0 and its abbreviation is empty.
     */
    private static final ColorSpace2 PATTERN = new ColorSpace2("Pattern", StringFormatter.EMPTY, 0);


    private ColorSpace2(String name, String abbr, int componentCount) {
        this.name = name;
        this.abbreviation = abbr;
        this.componentCount = componentCount;
    }


    static ColorSpace2 fromBitmapType(int colorSpace) {
        // Code 0 gives RGB, 1 gives indexed and 2 gives gray; any other code throws.
        switch (colorSpace) {
            case 0:
                return DEVICE_RGB;
            case 1:
                return INDEXED;
            case 2:
                return DEVICE_GRAY;
            default:
                throw new ArgumentException3("Unknown bitmap color space.");
        }
    }


    static ColorSpace2 getDeviceGray() {
        return DEVICE_GRAY;
    }


    static ColorSpace2 getDeviceRgb() {
        return DEVICE_RGB;
    }


    static ColorSpace2 getIndexed() {
        return INDEXED;
    }


    static ColorSpace2 getPattern() {
        return PATTERN;
    }


    String getName() {
        return name;
    }


    int getComponentCount() {
        return componentCount;
    }
}
