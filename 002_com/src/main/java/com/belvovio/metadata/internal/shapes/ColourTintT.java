/*
 * Maps a tint mode to a DrawingColor. Mode 0 gives transparent, 1 the preset default, 2 the colour
 * unchanged, and 9 black or white for contrast. Modes 3 to 6 shift luminance through
 * ColourTransformT.adjustLuminance, and modes 7 and 8 first resolve to one of 3 to 6.
 */
package com.belvovio.metadata.internal.shapes;

final class ColourTintT {
    public static DrawingColor applyTint(int tint, DrawingColor colour) {
        // Modes 7 and 8 pick a darker or lighter shade depending on the colour's brightness.
        if (tint == 7 || tint == 8) {
            tint = resolveTintMode(colour, tint);
        }

        // Modes outside 0 to 9 leave lumMod at 0 and still pass through adjustLuminance.
        float lumMod = 0;
        switch (tint) {
            case 0:
                return DrawingColor.getTransparent();
            case 1:
                return ColourPresets.defaultColour;
            case 2:
                return colour;
            case 3:
                lumMod = -0.3f;
                break;
            case 4:
                lumMod = -0.5f;
                break;
            case 5:
                lumMod = 0.3f;
                break;
            case 6:
                lumMod = 0.5f;
                break;
            case 9:
                return contrastColour(colour);
        }
        return ColourTransformT.adjustLuminance(colour, lumMod);
    }

    /**
     * Brightness above 0.4 picks a darker shade (7 gives -0.3, 8 gives -0.5); brightness of 0.4 or
     * less picks a lighter one (+0.3 or +0.5).
     */
    private static int resolveTintMode(DrawingColor c, int tint) {
        if (c.getBrightness() > 0.4f) {
            if (tint == 7) {
                return 3;
            } else {
                return 4;
            }
        } else {
            if (tint == 7) {
                return 5;
            } else {
                return 6;
            }
        }
    }

    /**
     * Bright colours get black and the rest get white; a brightness of exactly 0.4 gets white.
     */
    private static DrawingColor contrastColour(DrawingColor c) {
        if (c.getBrightness() > 0.4f) {
            return DrawingColor.getBlack();
        } else {
            return DrawingColor.getWhite();
        }
    }
}
