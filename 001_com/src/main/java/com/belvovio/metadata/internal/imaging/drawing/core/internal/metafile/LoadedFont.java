/*
 * Turns a logical font descriptor into two AWT fonts, one upright and one rotated by the
 * difference between orientation and escapement, and records underline, strikeout and
 * quality-derived flags for the drawing code. The family name comes from the descriptor, is
 * decoded through the graphics context when only raw bytes exist, or falls back to a generic
 * family, and is then resolved by FontFamilyResolver before the font is derived from a 16-point
 * base with the collected text attributes. applyTo installs one of the two fonts on the graphics.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.metafile;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.bits.BitMath;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.cloning.DeepCloneable;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.fontlookup.FontFamilyResolver;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.rendering.GraphicsContext;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.text.DrawingFont;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.text.FontFamily;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

/**
 * This class is responsible for loading font and describing it
 */
public final class LoadedFont implements DeepCloneable {
    /**
     * Font having native orientation
     */
    Font font;

    /**
     * Font having orientation according to font descriptor
     */
    Font rotatedFont;

    /**
     * Spacing derived from the escapement
     */
    float spacing;

    /**
     * Font name (family)
     */
    String familyName;

    /**
     * Encoding/Charset
     */
    int charset;

    /**
     * Font quality (flags, specific for this class)
     */
    boolean underlined, strikeout, bold = false, italic = false, outlined = false;

    /**
     * Map numeric font weight onto an appropriate TextAttribute value
     *
     * @param weight numeric value
     * @return corresponding attribute
     */
    static Float weightToAttribute(int weight) {
        // Buckets the weight in steps of 100: below 300 extra light, then demilight, regular,
        // medium, demibold, bold, extra bold, and 900 or more ultra bold; e.g. 400 gives regular.
        if (weight < 400) {
            if (weight < 300) {
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            } else {
                return TextAttribute.WEIGHT_DEMILIGHT;
            }
        } else if (weight < 700) {
            if (weight < 500) {
                return TextAttribute.WEIGHT_REGULAR;
            } else if (weight < 600) {
                return TextAttribute.WEIGHT_MEDIUM;
            } else {
                return TextAttribute.WEIGHT_DEMIBOLD;
            }
        } else {
            if (weight < 800) {
                return TextAttribute.WEIGHT_BOLD;
            } else if (weight < 900) {
                return TextAttribute.WEIGHT_EXTRABOLD;
            } else {
                return TextAttribute.WEIGHT_ULTRABOLD;
            }
        }
    }

    /**
     * @param graphics graphics
     * @param fr       font record to load
     */
    public LoadedFont(GraphicsContext graphics, FontRecord fr) {
        // The record's descriptor supplies all font values.
        FontDescriptor fd = fr.descriptor;
        initialize(graphics, fd, fr);
    }

    /**
     * @param graphics  graphics
     * @param fd        font descriptor to load from
     */
    public LoadedFont(GraphicsContext graphics, FontDescriptor fd) {
        initialize(graphics, fd, null);
    }

    /**
     * @param graphics graphics to load for
     * @param fd       font descriptor
     * @param fr       font record
     */
    private void initialize(GraphicsContext graphics, FontDescriptor fd, FontRecord fr) {
        // Escapement and orientation are treated as tenths of a degree: escapement 900 gives
        // spacing 90, and orientation 900 with escapement 0 gives a rotation of 90 degrees, about
        // 1.571 radians.
        spacing = (float) fd.escapement / 10f;
        float orientationInRadians = (float) Math.toRadians((fd.orientation - fd.escapement) / 10f);

        // Only quality values 3, 4 and 5 set the bold, italic and outlined flags; they are
        // separate from the weight and italic fields used for the AWT attributes below.
        switch (fd.quality) {
            case 3:
                bold = true;
                break;
            case 4:
                italic = true;
                break;
            case 5:
                outlined = true;
                break;
            default:
                break;
        }

        HashMap attributes = new HashMap();

        // -- family and charset
        charset = BitMath.toInt(fd.charSet, 6);

        familyName = fd.faceName;
        // A null name is what the compact reader leaves for a non-ASCII face, so the raw faceBytes
        // are decoded with the charset computed just above, which must be set first.
        if (familyName == null) {
            familyName = graphics.decodeFaceName(charset, fd.faceBytes);
        }

        if (!"".equals(familyName)) {
            attributes.put(TextAttribute.FAMILY, familyName);
        } else {
            // An empty name selects a generic family from the high nibble of pitchAndFamily, e.g.
            // 0x22 masks to 0x20 and gives sansserif; unknown nibbles keep the name empty.
            switch (fd.pitchAndFamily & 0xf0) {
                case 0x10:
                    familyName = "serif";
                    break;
                case 0x20:
                    familyName = "sansserif";
                    break;
                case 0x30:
                    familyName = "monospaced";
                    break;
                case 0x40:
                    familyName = "script";
                    break;
                case 0x50:
                    familyName = "decorative";
                    break;
                case 0:
                default:
                    familyName = "";
                    break;
            }
            attributes.put(TextAttribute.FAMILY, familyName);
        }

        // -- size
        Float desiredFontSize = null;
        // Positive heights are divided by 1.2 (24 gives 20), negative heights use their magnitude
        // (-12 gives 12), and zero leaves the size attribute out so the base font's size is kept.
        if (fd.height > 0) {
            desiredFontSize = new Float(fd.height / 1.2f);
        } else if (fd.height < 0) {
            desiredFontSize = new Float(-fd.height);
        }

        if (desiredFontSize != null) {
            attributes.put(TextAttribute.SIZE, desiredFontSize);
        }

        // -- flags
        int fontstyle = 0;

        // Weight 0 adds no weight attribute, so the base font's weight stays.
        if (fd.weight != 0) {
            attributes.put(TextAttribute.WEIGHT, weightToAttribute(fd.weight));
            if (fd.weight >= 600)
                fontstyle |= Font.BOLD;
        }

        if (fd.italic != 0) {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            fontstyle |= Font.ITALIC;
        } else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        // Underline and strikeout are only recorded in the fields; no text attribute for them is
        // added, so callers read them through isUnderlined and isStrikeout.
        underlined = fd.underline != 0;
        if (underlined) {
            fontstyle |= 4;
        }

        strikeout = fd.strikeOut != 0;
        if (strikeout) {
            int strikeoutStyle = fontstyle | 8;
        }

        // -- create the font from the resolved family
        FontFamily family = FontFamilyResolver.resolve(familyName);
        DrawingFont baseFont = new DrawingFont(family, 16f);
        // The FAMILY attribute is replaced with the resolved family's name so deriveFont keeps the
        // resolved family instead of the requested name.
        attributes.put(TextAttribute.FAMILY, family.getName());
        font = baseFont.toJavaFont().deriveFont(attributes);

        // -- scale the width to match the requested average character width
        if (fd.width != 0 && desiredFontSize != null) {
            FontMetrics fm = graphics.getGraphics().getFontMetrics(font);
            int[] advances = fm.getWidths();
            float avg = 0f;
            for (int i = 0; i < advances.length; i++) {
                avg += advances[i];
            }
            avg /= advances.length;
            attributes.put(TextAttribute.WIDTH, new Float(fd.width / avg));
            font = font.deriveFont(attributes);
        }

        // Rotations of 0.05 radians (about 3 degrees) or less are ignored, and rotatedFont is then
        // the same instance as font.
        if (Math.abs(orientationInRadians) > 0.05) {
            rotatedFont = font.deriveFont(AffineTransform.getRotateInstance(orientationInRadians));
        } else {
            rotatedFont = font;
        }
    }

    /**
     * Makes some very simple font
     */
    public LoadedFont(String face, int style, int size) {
        // No rotation and zero spacing, so font and rotatedFont are one object; charset is set to
        // 1 and all style flags stay false.
        spacing = 0f;
        DrawingFont baseFont = DrawingFont.create(face, size, style);
        font = rotatedFont = baseFont.toJavaFont();
        familyName = face;
        charset = 1;
    }

    /**
     * Make given font current
     *
     * @param graphics  graphics
     * @param variation font variation to apply: 2 means with particular orientation
     */
    public void applyTo(GraphicsContext graphics, int variation) {
        // Variation 2 selects the rotated font; any other value uses the upright one.
        Font f = (variation == 2 ? rotatedFont : font);
        graphics.getGraphics().setFont(f);
    }

    /**
     * Accessor
     *
     * @return Returns the font name (family).
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * Accessor
     *
     * @return Returns the charset.
     */
    public int getCharset() {
        return charset;
    }

    /**
     * Accessor
     *
     * @return Returns the font.
     */
    public Font getFont() {
        return font;
    }


    /**
     * Accessor
     *
     * @return Returns the rotatedFont.
     */
    public Font getRotatedFont() {
        return rotatedFont;
    }

    /**
     * Accessor
     *
     * @return Returns the spacing.
     */
    public float getSpacing() {
        return spacing;
    }

    /**
     * Accessor
     *
     * @return Returns the underlined quality.
     */
    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * Accessor
     *
     * @return Returns the strikeout quality.
     */
    public boolean isStrikeout() {
        return strikeout;
    }

    /**
     * Accessor
     *
     * @return Returns the bold quality.
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * Accessor
     *
     * @return Returns the italic quality.
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * Accessor
     *
     * @return Returns the outlined quality.
     */
    public boolean isOutlined() {
        return outlined;
    }

    public Object deepClone() {
        // Builds the copy through the simple constructor and then overwrites its fields; the two
        // Font objects are shared with the original rather than derived again.
        LoadedFont f = new LoadedFont(familyName, font.getStyle(), font.getSize());
        f.charset = this.charset;
        f.spacing = this.spacing;
        f.underlined = this.underlined;
        f.strikeout = this.strikeout;
        f.bold = this.bold;
        f.italic = this.italic;
        f.outlined = this.outlined;
        f.font = this.font;
        f.rotatedFont = this.rotatedFont;
        return f;
    }
}
