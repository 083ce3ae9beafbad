/*
 * Defines a fixed set of PDF colour space kinds, each with a name, an abbreviation and a component
 * count, and maps bitmap colour models onto them. The constructor is private, so only the static
 * instances exist and callers can compare kinds with ==.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.InvalidOperationException;

class ColorSpaceKind {
    private final String name;
    private final String abbreviation;
    /**
     * This is the number of colour components per pixel, for example 3 for DeviceRGB, and it
     * serves as the predictor's colour count.
     */
    private final int componentCount;

    private static final ColorSpaceKind deviceGray = new ColorSpaceKind("DeviceGray", "G", 1);

    private static final ColorSpaceKind deviceRgb = new ColorSpaceKind("DeviceRGB", "RGB", 3);

    private static final ColorSpaceKind deviceCmyk = new ColorSpaceKind("DeviceCMYK", "CMYK", 4);

    private static final ColorSpaceKind indexed = new ColorSpaceKind("Indexed", "I", 1);

    /**
     * Pattern has no abbreviation and no components of its own.
     */
    private static final ColorSpaceKind pattern = new ColorSpaceKind("Pattern", com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat.EMPTY, 0);

    private ColorSpaceKind(String name, String abbreviation, int componentCount) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    static ColorSpaceKind fromBitmapType(int colorModel) {
        // Colour model 1 maps to Indexed, 0 to DeviceRGB and 2 to DeviceGray; any other value
        // throws.
        switch (colorModel) {
            case 1:
                return indexed;
            case 0:
                return deviceRgb;
            case 2:
                return deviceGray;
            default:
                throw new InvalidOperationException("Unknown bitmap color space.");
        }
    }

    static ColorSpaceKind getDeviceGray() {
        return deviceGray;
    }

    static ColorSpaceKind getDeviceRgb() {
        return deviceRgb;
    }

    static ColorSpaceKind getIndexed() {
        return indexed;
    }

    static ColorSpaceKind getPattern() {
        return pattern;
    }

    String getName() {
        return name;
    }

    int getComponentCount() {
        return componentCount;
    }
}
