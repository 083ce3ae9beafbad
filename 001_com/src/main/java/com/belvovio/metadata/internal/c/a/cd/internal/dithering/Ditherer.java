/*
 * Abstract base for pixel loaders that reduce ARGB32 pixel blocks to a palette before passing them
 * to an inner loader. The constructor settles the palette. It uses the given palette, or, when
 * none is given, a default chosen from the bit depth, and wraps it in a ColorPalette2 whose
 * nearest-colour lookup the subclasses use. The static create methods pick the threshold or
 * Floyd–Steinberg subclass. mapTransparent lets subclasses swap one key colour for a replacement
 * after quantization.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dithering;

import com.belvovio.metadata.internal.c.a.cd.ColorPaletteHelper;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ColorPalette2;

public abstract class Ditherer implements IPartialArgb32PixelLoader {
    protected Rectangle bounds = new Rectangle();
    protected IColorPalette palette;
    protected ColorPalette2 paletteMatcher;
    protected IPartialArgb32PixelLoader innerLoader;
    protected int transparentColor;
    protected int replacementColor;
    /**
     * transparentColor and replacementColor hold the same values as transparentKey and
     * transparentReplacement; mapTransparent and the subclasses here read only the latter pair.
     */
    protected int transparentKey;
    protected int transparentReplacement;
    protected boolean transparencyEnabled;
    /**
     * Image size reported by getWidth and getHeight; subclasses compare rows and columns against
     * it, while bounds is the region the ditherer covers.
     */
    private final int width;
    private final int height;

    protected Ditherer(int w, int h, int bitsPerPixel, Rectangle bounds, IPartialArgb32PixelLoader innerLoader,
                       IColorPalette paletteIn) {
        this.innerLoader = innerLoader;
        width = w;
        height = h;
        bounds.CloneTo(this.bounds);
        // Without a palette, only depths 1, 4 and 8 are accepted, giving monochrome, 4-bit
        // grayscale and 8-bit grayscale; any other depth, such as 24, throws.
        if (paletteIn == null) {
            switch (bitsPerPixel) {
                case 1:
                    palette = ColorPaletteHelper.createMonochrome();
                    break;
                case 4:
                    palette = ColorPaletteHelper.create4BitGrayscale(false);
                    break;
                case 8:
                    palette = ColorPaletteHelper.create8BitGrayscale(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else {
            palette = paletteIn;
        }

        // The matcher is built after the palette is settled, so it wraps the palette actually in
        // use.
        paletteMatcher = new ColorPalette2(palette);
    }

    protected Ditherer(int w, int h, int bitsPerPixel, Rectangle bounds, IPartialArgb32PixelLoader innerLoader,
                       boolean transparencyEnabled, int transparentColor, int replacementColor, IColorPalette inPalette) {
        // Transparency fields are set only here; through the other constructor they stay false and
        // zero, so mapTransparent returns every pixel unchanged.
        this(w, h, bitsPerPixel, bounds.Clone(), innerLoader, inPalette);
        this.transparencyEnabled = transparencyEnabled;
        this.transparentColor = transparentColor;
        transparentKey = transparentColor;
        transparentReplacement = replacementColor;
        this.replacementColor = replacementColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static Ditherer create(DitheringMethod ditheringMethod, int bitsPerPixel, IColorPalette palette, int width,
                                  int height, Rectangle bounds, IPartialArgb32PixelLoader innerLoader,
                                  boolean transparencyEnabled, int transparentColor, int replacementColor) {
        Ditherer ditherer;
        switch (ditheringMethod) {
            case ThresholdDithering:
                // The threshold ditherer gets no palette argument, so it uses the default palette
                // for bitsPerPixel, and a depth other than 1, 4 or 8 throws.
                ditherer = new ThresholdDitherer(width, height, bounds.Clone(), bitsPerPixel, innerLoader,
                        transparencyEnabled, transparentColor, replacementColor);
                break;

            case FloydSteinbergDithering:
                ditherer = new FloydSteinbergDitherer(width, height, bounds.Clone(), bitsPerPixel, palette,
                        innerLoader, transparencyEnabled, transparentColor, replacementColor);
                break;

            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }

        return ditherer;
    }

    public static Ditherer create(DitheringMethod ditheringMethod, int bitsPerPixel, IColorPalette palette, int width,
                                  int height, Rectangle bounds, IPartialArgb32PixelLoader innerLoader) {
        // Behaves as the full overload with transparency off and both colours zero.
        return create(ditheringMethod, bitsPerPixel, palette, width, height, bounds.Clone(), innerLoader, false, 0, 0);
    }

    @Override
    public abstract void process(Rectangle bounds, int[] buffer, Point startPoint, Point endPoint);

    /**
     * Returns the replacement only when transparency is on and the pixel equals the key exactly,
     * alpha included; with key 0xFF000000, the value 0xFE000000 passes unchanged.
     */
    protected int mapTransparent(int pixel) {
        int result = pixel;

        if (transparencyEnabled) {
            if (pixel == transparentKey) {
                result = transparentReplacement;
            }
        }

        return result;
    }
}
