package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Identifies the color space of a page or figure in the PDF document.
 */
public class ColorSpace2 {
    private final String name;
    private final String abbreviation;
    private final int componentCount;

    /**
     * Each color space is a single shared instance, which lets callers compare with ==.
     */
    private static final ColorSpace2 DEVICE_GRAY = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 DEVICE_RGB = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 DEVICE_CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    /**
     * Indexed uses one component, the palette index.
     */
    private static final ColorSpace2 INDEXED = new ColorSpace2("Indexed", "I", 1);
    /**
     * Pattern has no abbreviation and no components; the color comes from a named pattern
     * resource.
     */
    private static final ColorSpace2 PATTERN = new ColorSpace2("Pattern", StringHelper.Empty, 0);

    private ColorSpace2(String name, String abbreviation, int componentCount) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    /// <summary>
    /// Returns the color space that matches a bitmap color space type.
    /// </summary>
    /// <param name="value">The bitmap color space type.</param>
    public static ColorSpace2 fromBitmapType(int value) {
        // Maps a bitmap color space code: 0 is RGB, 1 indexed, 2 gray. Any other value throws.
        switch (value) {
            case 0:
                return deviceRgb();

            case 1:
                return indexed();

            case 2:
                return deviceGray();

            default:
                throw new InvalidOperationException2("Unknown bitmap color space.");
        }
    }

    /// <summary>
    /// Returns a <see cref="ColorSpace2"/> value of device gray.
    /// </summary>
    public static ColorSpace2 deviceGray() {
        return DEVICE_GRAY;
    }

    /// <summary>
    /// Returns a <see cref="ColorSpace2"/> value of device RGB.
    /// </summary>
    public static ColorSpace2 deviceRgb() {
        return DEVICE_RGB;
    }

    /// <summary>
    /// Returns a <see cref="ColorSpace2"/> value of device CMYK.
    /// </summary>
    public static ColorSpace2 deviceCmyk() {
        return DEVICE_CMYK;
    }

    /// <summary>
    /// Returns a <see cref="ColorSpace2"/> value of indexed.
    /// </summary>
    public static ColorSpace2 indexed() {
        return INDEXED;
    }

    /// <summary>
    /// Returns a <see cref="ColorSpace2"/> value of pattern.
    /// </summary>
    public static ColorSpace2 pattern() {
        return PATTERN;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getComponentCount() {
        return componentCount;
    }
}
