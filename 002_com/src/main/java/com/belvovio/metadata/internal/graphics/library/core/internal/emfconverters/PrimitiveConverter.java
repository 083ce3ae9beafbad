/*
 * Small converters shared by the other EMF+ converters. They turn ARGB ints into Color2, six-value
 * records into AffineMatrix, and font records into FontFactory. Option records become
 * ImageAttributes and GraphicsDefaults. convertGraphicsOptions starts from the object returned by
 * GraphicsDefaults.getDefault() when every compared field matches it, or from a new instance
 * otherwise. It then sets fields from the record in either case.
 */
package com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters;

import com.belvovio.metadata.internal.graphics.library.core.internal.primitives.FontSettingsData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.GraphicsOptionsData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.PathPointData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.PenData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.ImageAttributesData;
import com.belvovio.metadata.internal.awt.colors.GraphicsDefaults;
import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.FontFactory;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.graphics.library.core.internal.imaging.ImageAttributes;

public class PrimitiveConverter {

    /**
     * The int is read as packed ARGB by Color2.fromArgb.
     */
    public static Color2 toColor(final int colorCode) {
        return Color2.fromArgb(colorCode);
    }

    /**
     * The output has the same length and order as the input, and an empty input gives an empty
     * array.
     */
    public static Color2[] toColors(final int colorCodes[]) {
        final Color2[] colors = new Color2[colorCodes.length];

        for (int i = 0; i < colorCodes.length; i++)
            colors[i] = toColor(colorCodes[i]);

        return colors;
    }

    /**
     * The six record values a to f go to the AffineMatrix constructor in that order.
     */
    public static AffineMatrix toFontSettings(final FontSettingsData data) {
        return new AffineMatrix(data.a(), data.b(), data.c(), data.d(), data.e(), data.f());
    }

    public static FontFactory convertFontStyle(final PenData pen, final boolean screenScaling) {
        // Family name, em size, style and size unit pass through unchanged. The byte 1 is a fixed
        // argument, and screenScaling is forwarded.
        return new FontFactory(pen.getFamilyName(), pen.getEmSize(), pen.getStyle(), pen.getSizeUnit(), (byte) 1, screenScaling);
    }

    public static ImageAttributes convertImageAttributes(final ImageAttributesData data) {
        final ImageAttributes attributes = new ImageAttributes();
        // Wrap mode and clamp color come from the record. The third argument is true only when the
        // wrap mode equals 4.
        attributes.setWrapMode(data.getWrapMode(), Color2.fromArgb(data.getClampColor()), data.getWrapMode() == 4);

        return attributes;
    }

    public static GraphicsDefaults convertGraphicsOptions(final GraphicsOptionsData data) {
        // When all compared fields match, the setters below run on the object from
        // GraphicsDefaults.getDefault(); otherwise they run on a new GraphicsDefaults.
        GraphicsDefaults defaultGraphics = isDefaultGraphicsOptions(data) ? GraphicsDefaults.getDefault() : new GraphicsDefaults();

        defaultGraphics.setDigitSubstitution(data.getDigitLanguage(), data.getDigitSubstitution());
        // Optional data is read here and again for character ranges, so it must be present. Only
        // the tab stops are skipped when null, and the other setters always run.
        if (data.getOptionalData().getTabStops() != null)
            defaultGraphics.setTabStops(data.getFirstTabOffset(), data.getOptionalData().getTabStops());

        defaultGraphics.setAlignment(data.getAlignment());
        defaultGraphics.setLineAlignment(data.getLineAlignment());
        defaultGraphics.setCharacterRanges(convertPathPoints(data.getOptionalData().getCharacterRanges()));
        defaultGraphics.setFormatFlags(data.getFormatFlags());
        // The trimming value is narrowed to int before it is set.
        defaultGraphics.setTrimming((int) data.getTrimming());
        defaultGraphics.setHotkeyPrefix(data.getHotkeyPrefix());

        return defaultGraphics;
    }

    /**
     * Compares seven fields with the defaults: trimming, format flags, line alignment, tracking,
     * digit substitution, alignment and hotkey prefix. Digit language is not part of the
     * comparison.
     */
    private static boolean isDefaultGraphicsOptions(final GraphicsOptionsData data) {
        final GraphicsDefaults defaults = GraphicsDefaults.getDefault();

        return (data.getTrimming() == defaults.getTrimming() &&
                data.getFormatFlags() == defaults.getFormatFlags() &&
                data.getLineAlignment() == defaults.getLineAlignment() &&
                data.getTracking() == defaults.getTracking() &&
                data.getDigitSubstitution() == defaults.getDigitSubstitution() &&
                data.getAlignment() == defaults.getAlignment() &&
                data.getHotkeyPrefix() == defaults.getHotkeyPrefix());
    }

    /**
     * Null gives an empty array. Otherwise each entry becomes one Size built from its first value
     * and its length, so entries (0,5) and (5,3) give sizes (0,5) and (5,3).
     */
    private static com.belvovio.metadata.internal.awt.colors.Size[] convertPathPoints(final PathPointData[] pointData) {
        if (pointData == null)
            return new com.belvovio.metadata.internal.awt.colors.Size[0];
        else {
            final com.belvovio.metadata.internal.awt.colors.Size[] sizes = new com.belvovio.metadata.internal.awt.colors.Size[pointData.length];
            for (int i = 0; i < pointData.length; i++)
                sizes[i] = new com.belvovio.metadata.internal.awt.colors.Size(pointData[i].getFirst(), pointData[i].getLength());

            return sizes;
        }
    }
}
