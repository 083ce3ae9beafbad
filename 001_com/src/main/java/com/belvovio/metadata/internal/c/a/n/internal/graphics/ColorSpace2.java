/*
 * Defines a fixed set of PDF color space descriptors, each with its PDF name, a short name and the
 * number of components a color in that space carries. The constructor is private, so only the five
 * shared instances exist. Callers such as GraphicsStateWriter can therefore compare them by
 * reference with ==.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.shared.engine.net.system.exceptions.InvalidOperationException;

public class ColorSpace2 {
    private final String name;
    private final String shortName;
    private final int componentCount;
    private static final ColorSpace2 DEVICE_GRAY = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 DEVICE_RGB = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 DEVICE_CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    /**
     * Indexed has one component because each sample is a single palette index.
     */
    private static final ColorSpace2 INDEXED = new ColorSpace2("Indexed", "I", 1);
    /**
     * Pattern carries no components of its own and has an empty short name.
     */
    private static final ColorSpace2 PATTERN = new ColorSpace2("Pattern", StringUtils.EMPTY, 0);

    private ColorSpace2(String name, String shortName, int componentCount) {
        this.name = name;
        this.shortName = shortName;
        this.componentCount = componentCount;
    }

    /**
     * Code 0 gives DeviceRGB, 1 gives Indexed and 2 gives DeviceGray. Any other value throws
     * InvalidOperationException, so DeviceCMYK is never reached from a bitmap type.
     */
    public static ColorSpace2 fromBitmapType(int bitmapType) {
        switch (bitmapType) {
            case 0:
                return getDeviceRgb();
            case 1:
                return getIndexed();
            case 2:
                return getDeviceGray();
            default:
                throw new InvalidOperationException("Unknown bitmap color space.");
        }
    }

    public static ColorSpace2 getDeviceGray() {
        return DEVICE_GRAY;
    }

    public static ColorSpace2 getDeviceRgb() {
        return DEVICE_RGB;
    }

    public static ColorSpace2 getDeviceCmyk() {
        return DEVICE_CMYK;
    }

    public static ColorSpace2 getIndexed() {
        return INDEXED;
    }

    public static ColorSpace2 getPattern() {
        return PATTERN;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public int getComponentCount() {
        return componentCount;
    }
}
