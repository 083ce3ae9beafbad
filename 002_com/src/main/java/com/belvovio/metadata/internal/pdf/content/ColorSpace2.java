package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.ported.graphics.engine.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.ported.graphics.engine.ms.System.StringHelper;

/**
 * Represents color space.
 */
public class ColorSpace2 {
    /**
     * PDF color space name, without the leading slash.
     */
    private final String name;
    private final String abbreviation;
    private final int componentCount;

    private static final ColorSpace2 deviceGray = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 deviceRgb = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 deviceCmyk = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    /**
     * An indexed color has one component, the palette index.
     */
    private static final ColorSpace2 indexed = new ColorSpace2("Indexed", "I", 1);
    /**
     * Pattern colors are selected by resource name rather than by component values, so the
     * component count is 0.
     */
    private static final ColorSpace2 pattern = new ColorSpace2("Pattern", StringHelper.empty, 0);

    private ColorSpace2(String name, String abbreviation, int componentCount) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    /**
     * Returns color space from bitmap type.
     *
     * @param bitmapType Bitmap type.
     * @return Color space.
     */
    public static ColorSpace2 fromBitmapType(int bitmapType) {
        // Only bitmap types 0, 1 and 2 are supported. Any other value throws.
        switch (bitmapType) {
            case 0:
                return ColorSpace2.getDeviceRgb();
            case 1:
                return ColorSpace2.getIndexed();
            case 2:
                return ColorSpace2.getDeviceGray();

            default:
                throw new InvalidOperationException2("Unknown bitmap color space.");
        }
    }

    /**
     * Gets grayscale device color space.
     */
    public static ColorSpace2 getDeviceGray() {
        return deviceGray;
    }

    /**
     * Gets RGB device color space.
     */
    public static ColorSpace2 getDeviceRgb() {
        return deviceRgb;
    }

    /**
     * Gets indexed color space.
     */
    public static ColorSpace2 getIndexed() {
        return indexed;
    }

    /**
     * Gets pattern color space.
     */
    public static ColorSpace2 getPattern() {
        return pattern;
    }

    /**
     * Gets the color space name from PDF specification.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets color component count for color space.
     */
    public final int getComponentCount() {
        return componentCount;
    }
}
