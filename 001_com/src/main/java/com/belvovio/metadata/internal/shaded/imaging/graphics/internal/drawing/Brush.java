/*
 * Gives each brush a fixed integer kind from BrushKind and builds its text description by
 * switching on that kind. Each case casts the instance to the class for that kind and formats its
 * colours, points or hatch style. toString therefore depends on each subclass passing the constant
 * that matches its own class. The factory creates a solid brush whose colour is Color2.Empty.
 */
package com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing;

import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.HatchStyle;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Base class of the brushes; the kind tells which concrete brush an instance is.
 */
public class Brush {
    /**
     * Set once by the subclass constructor and read by toString, where any value other than 0 to 4
     * makes toString throw.
     */
    private final int kind;

    /**
     * Protected, so a brush is created only through a subclass or same-package code, and the
     * caller picks its kind.
     */
    protected Brush(int kind) {
        this.kind = kind;
    }

    public static Brush createSolidBrush() {
        // Color2.Empty packs all four ARGB components as zero, so the new brush starts with no
        // colour at all.
        return new SolidBrush(Color2.Empty);
    }

    public int getKind() {
        return kind;
    }

    @Override
    public String toString() {
        // Stays empty whenever the cast in the matching case yields null, so a kind that does not
        // match the instance's class gives an empty string rather than an error.
        String result = StringHelper.Empty;
        switch (kind) {
            case BrushKind.Solid: {
                final SolidBrush solidBrush = TypeConverter.cast(this, SolidBrush.class);
                if (solidBrush != null) {
                    result = StringHelper.format("DrSolidBrush Color = \"{0}\"", new Object[]{solidBrush.getColor()});
                }
                break;
            }
            case BrushKind.Hatch: {
                final HatchBrush hatchBrush = TypeConverter.cast(this, HatchBrush.class);
                if (hatchBrush != null) {
                    result = StringHelper.format("DrHatchBrush BackgroundColor = \"{0}\", ForegroundColor = \"{1}\" HatchStyle \"{2}\"",
                            new Object[]{hatchBrush.getBackgroundColor(), hatchBrush.getForegroundColor(), HatchStyle.toString(HatchStyle.class, hatchBrush.getHatchStyle())});
                }
                break;
            }
            case BrushKind.Texture: {
                final Image2 textureBrush = TypeConverter.cast(this, Image2.class);
                if (textureBrush != null) {
                    // Only the label is written; no property of the cast object appears in the
                    // text.
                    result = StringHelper.format("DrTextureBrush", new Object[0]);
                }
                break;
            }
            case BrushKind.LinearGradient: {
                final LinearGradientBrush linearGradientBrush = TypeConverter.cast(this, LinearGradientBrush.class);
                if (linearGradientBrush != null) {
                    result = StringHelper.format("DrLinearGradientBrush StartColor = \"{0}\", StartPoint = \"{1}\", EndColor = \"{2}\", EndPoint = \"{3}\"",
                            new Object[]{linearGradientBrush.getStartColor(), linearGradientBrush.getStartPoint(), linearGradientBrush.getEndColor(), linearGradientBrush.getEndPoint()});
                }
                break;
            }
            case BrushKind.PathGradient: {
                final Group pathGradientBrush = TypeConverter.cast(this, Group.class);
                if (pathGradientBrush != null) {
                    result = StringHelper.format("DrPathGradientBrush CenterColor = \"{0}\", CenterPoint = \"{1}\"",
                            new Object[]{pathGradientBrush.getCenterColor(), pathGradientBrush.getCenterPoint()});
                }
                break;
            }
            default:
                // Reached for every kind outside 0 to 4, including any value a subclass passes
                // that BrushKind does not define.
                throw new ArgumentOutOfRangeException();
        }

        return result;
    }
}
