package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.formats.office.presentation.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.formats.office.presentation.ms.System.StringHelper;

/**
 * hashCode is constant, so it stays consistent with equals, which compares only the 12 colors and
 * ignores the name and extensions.
 */
final class ColorScheme implements Snapshot, Equatable {
    static final int colorCount = 12;
    String name = null;
    AlphaColor[] colors;
    ExtensionList extensions;

    /**
     * Initializes a new instance of the ColorScheme class
     */
    ColorScheme() {
        this(null);
    }

    /**
     * Initializes a new instance of the ColorScheme class
     * from the specified source, or an empty one when the source is null
     *
     * @param src
     */
    ColorScheme(ColorSchemeSource src) {
        colors = new AlphaColor[colorCount];

        if (src != null) {
            // copy name
            if (!StringHelper.isNullOrEmpty(src.getName())) {
                this.name = src.getName();
            }

            // copy colors from specified source
            for (int colorIndex = 0; colorIndex < colorCount; colorIndex++) {
                AlphaColor color = src.colors[colorIndex];
                // Source colors with color type -1 are skipped, so that slot stays null; getColor
                // then returns an empty color for it.
                if (color.getColorType() != -1) {
                    this.colors[colorIndex] = color;
                }
            }

            // copy extensions
            this.extensions = new ExtensionList();
            this.extensions.addAll(src.getExtensions());
        } else {
            // create empty extension list
            this.extensions = new ExtensionList();
            // create empty colors
            for (int colorIndex = 0; colorIndex < colorCount; colorIndex++) {
                this.colors[colorIndex] = null;
            }
        }
    }

    /**
     * Get a scheme color by index
     *
     * @param colorIndex
     * @return the color value, or an empty color when the index is out of range or the slot is unset
     */
    ColorValue getColor(byte colorIndex) {
        // available indices: 0 .. colorCount - 1
        if (((int) colorIndex & 0xff) - (int) (byte) 0 < 0 ||
                ((int) colorIndex & 0xff) - (int) (byte) 0 >= colors.length) {
            return ColorValue.empty();
        }
        AlphaColor color = colors[((int) colorIndex & 0xff) - (int) (byte) 0];
        if (color == null) {
            return ColorValue.empty();
        }
        return color.toColorValue();
    }

    /**
     * Get a scheme color
     * Returns the scheme color value at index 0
     *
     * @return
     */
    ColorValue getDefaultColor() {
        return getColor((byte) 0);
    }

    /**
     * @return
     */
    final String getName() {
        return name;
    }


    /**
     * Gets an AlphaColor at the given index
     *
     * @param colorIndex
     * @return
     */
    final AlphaColor getColorAt(byte colorIndex) {
        if (((int) colorIndex & 0xff) - (int) (byte) 0 < 0 ||
                ((int) colorIndex & 0xff) - (int) (byte) 0 >= colors.length) {
            throw new FrameTypeException("ColorScheme: wrong index");
        }

        return colors[((int) colorIndex & 0xff) - (int) (byte) 0];
    }

    /**
     * Merges the specified schemes into this color scheme.
     * The specified name and colors overwrite the color scheme.
     *
     * @param pureSource
     * @param doubleSource
     */
    final void mergeWith(
            ColorScheme pureSource,
            ColorSchemeSource doubleSource) {
        if (pureSource != null) {
            // The plain scheme replaces the name and all 12 colors outright, including null ones.
            // Any doubleSource applied after it then only overrides the slots it actually defines.
            this.name = pureSource.name;
            System.arraycopy(pureSource.colors, 0, this.colors, 0, colorCount);
            this.extensions.addAll(pureSource.extensions);
        }
        if (doubleSource != null) {
            // copy name if available
            if (!StringHelper.isNullOrEmpty(doubleSource.getName())) {
                this.name = doubleSource.getName();
            }

            // copy colors if available
            for (int colorIndex = 0; colorIndex <= 11; colorIndex++) {
                // A slot is copied only when its type is not -1, so undefined colors keep the
                // value already present. The extensions are appended rather than replaced.
                if (doubleSource.colors[colorIndex].getColorType() != -1) {
                    AlphaColor color = doubleSource.colors[colorIndex];
                    if (color != null) {
                        this.colors[colorIndex] = color;
                    }
                }
            }

            // copy extensions
            this.extensions.addAll(doubleSource.getExtensions());
        }
    }

    /**
     * Check if two color schemes represent the same colors.
     *
     * @param otherScheme
     * @return
     */
    final boolean isSameAs(ColorScheme otherScheme) {
        if (otherScheme == null) {
            return false;
        }

        // compare the color schemes
        for (int colorIndex = 0; colorIndex <= 11; colorIndex++) {
            if (!ObjectUtil.areEqual(colors[colorIndex], otherScheme.colors[colorIndex])) {
                return false;
            }
        }

        // naming and extensions are ignored here
        return true;
    }

    @Override
    public int hashCode() {
        return 23454;
    }

    @Override
    public boolean equals(Object obj) {
        ColorScheme scheme = TypeConverter.castTo(obj, ColorScheme.class);
        if (scheme == null) {
            return false;
        } else {
            return this.isSameAs(scheme);
        }
    }
}
