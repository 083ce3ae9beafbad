/*
 * Turns a stored font description into AWT fonts for drawing text on an ImageCanvas. Both
 * descriptor-based constructors run init, which works in five steps. It reads the descriptor's
 * fields into a TextAttribute map and resolves the family name through FontFamilyResolver. It then
 * derives a Font from a PsdFont base and, when a spacing value is set, scales its width using the
 * canvas's font metrics. Finally it keeps a second copy rotated by an angle taken from the
 * descriptor. applyTo later installs one of the two fonts on the canvas graphics, and deepClone
 * copies the flags while sharing the same Font objects.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.fonts.FontFamilyResolver;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.text.FontFamily;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.PsdFont;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public final class AwtFont implements DeepCloneable {
    String familyName;
    int encoding;
    Font font;
    Font rotatedFont;
    float size;
    boolean shadowed;
    boolean outlined;
    boolean bold = false;
    boolean italic = false;
    boolean underline = false;

    /**
     * Maps a numeric weight to a TextAttribute weight by fixed bands: below 300 extra light,
     * 300–399 demilight, 400–499 regular, 500–599 medium, 600–699 demibold, 700–799 bold, 800–899
     * extrabold, 900 and above ultrabold. For example, 650 fails weight < 400, passes weight <
     * 700, fails both < 500 and < 600, and so yields WEIGHT_DEMIBOLD.
     */
    static Float toWeight(int weight) {
        return weight < 400 ? weight < 300 ? TextAttribute.WEIGHT_EXTRA_LIGHT : TextAttribute.WEIGHT_DEMILIGHT : weight < 700 ? weight < 500 ? TextAttribute.WEIGHT_REGULAR : weight < 600 ? TextAttribute.WEIGHT_MEDIUM : TextAttribute.WEIGHT_DEMIBOLD : weight < 800 ? TextAttribute.WEIGHT_BOLD : weight < 900 ? TextAttribute.WEIGHT_EXTRABOLD : TextAttribute.WEIGHT_ULTRABOLD;
    }

    /**
     * Builds the fonts from the descriptor held by the record.
     */
    public AwtFont(ImageCanvas imageCanvas, FontRecord fontRecord) {
        init(imageCanvas, fontRecord.descriptor, fontRecord);
    }

    public AwtFont(ImageCanvas imageCanvas, FontDescriptor fontDescriptor) {
        init(imageCanvas, fontDescriptor, null);
    }

    /**
     * Fills every field from the descriptor. It needs the canvas to decode a raw family name and,
     * when spacing is set, to measure glyph widths.
     */
    private void init(ImageCanvas imageCanvas, FontDescriptor fontDescriptor, FontRecord fontRecord) {
        int styleFlags;
        // size is width in tenths, and angle is height minus width in tenths of a degree. So width
        // 120 and height 570 give size 12 and an angle of 45 degrees.
        this.size = fontDescriptor.width / 10.0f;
        float angle = (fontDescriptor.height - fontDescriptor.width) / 10.0f;
        // Only fontType values 3, 4 and 5 set the bold, italic or underline flag. These flags are
        // only reported by the getters and do not change the AWT font.
        switch (fontDescriptor.fontType) {
            case 3:
                this.bold = true;
                break;
            case 4:
                this.italic = true;
                break;
            case 5:
                this.underline = true;
                break;
        }
        HashMap hashMap = new HashMap();
        // Masking with 255 reads the signed outline byte as 0–255, so a stored -1 becomes encoding
        // 255.
        this.encoding = fontDescriptor.outline & 255;
        this.familyName = fontDescriptor.family;
        // family is null when only raw name bytes were kept, so those bytes are decoded here with
        // the encoding instead.
        if (this.familyName == null) {
            this.familyName = imageCanvas.decodeString(this.encoding, fontDescriptor.rawFamily);
        }
        if (!"".equals(this.familyName)) {
            hashMap.put(TextAttribute.FAMILY, this.familyName);
        } else {
            // No face name: fall back to a generic family chosen by the family bits of the flags.
            String genericFamily;
            // Only the high four bits of flags pick the generic name. For example, flags 0x22
            // masks to 32 and gives sansserif, and any unlisted value leaves the name empty.
            switch (fontDescriptor.flags & 240) {
                case 16:
                    genericFamily = "serif";
                    break;
                case 32:
                    genericFamily = "sansserif";
                    break;
                case 48:
                    genericFamily = "monospaced";
                    break;
                case 64:
                    genericFamily = "script";
                    break;
                case 80:
                    genericFamily = "decorative";
                    break;
                default:
                    genericFamily = "";
                    break;
            }
            hashMap.put(TextAttribute.FAMILY, genericFamily);
            this.familyName = genericFamily;
        }
        int weightFlags = 0;
        Float pointSize = null;
        // A positive size is divided by 1.2 and a negative size is used as its magnitude, so 24
        // gives 20 points and -12 gives 12. Zero adds no SIZE entry, so the derived font keeps the
        // size of the PsdFont base.
        if (fontDescriptor.size > 0) {
            pointSize = fontDescriptor.size / 1.2f;
        } else if (fontDescriptor.size < 0) {
            pointSize = (float) -fontDescriptor.size;
        }
        if (pointSize != null) {
            hashMap.put(TextAttribute.SIZE, pointSize);
        }
        // Weight 0 leaves the weight attribute unset. A weight of 600 or more also sets the weight
        // bit in the style flags.
        if (fontDescriptor.weight != 0) {
            hashMap.put(TextAttribute.WEIGHT, toWeight(fontDescriptor.weight));
            if (fontDescriptor.weight >= 600) {
                weightFlags = 1;
            }
        }
        if (fontDescriptor.italic != 0) {
            hashMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            styleFlags = weightFlags | 2;
        } else {
            hashMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
            styleFlags = weightFlags;
        }
        hashMap.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        // The style flags are collected but not applied to the font.
        this.shadowed = fontDescriptor.underlined != 0;
        if (this.shadowed) {
            styleFlags |= 4;
        }
        this.outlined = fontDescriptor.strikeout != 0;
        if (this.outlined) {
            int withStrikeout = styleFlags | 8;
        }
        // The resolved family's name replaces any FAMILY entry put earlier, so the map always
        // names a family the resolver returned. The base font's 16.0 size is overridden only when
        // the map holds SIZE.
        FontFamily family = FontFamilyResolver.resolve(this.familyName);
        PsdFont psdFont = new PsdFont(family, 16.0f);
        hashMap.put(TextAttribute.FAMILY, family.getName());
        this.font = psdFont.toFont().deriveFont(hashMap);
        // Spacing is applied only when a size was given. The average of the advance widths
        // reported by the canvas metrics turns spacing into the WIDTH attribute, so spacing 6
        // against an average width of 12 gives a width factor of 0.5.
        if (fontDescriptor.spacing != 0 && pointSize != null) {
            int[] widths = imageCanvas.getGraphics().getFontMetrics(this.font).getWidths();
            float totalWidth = 0.0f;
            for (int index = 0; index < widths.length; index++) {
                totalWidth += widths[index];
            }
            hashMap.put(TextAttribute.WIDTH, Float.valueOf(fontDescriptor.spacing / (totalWidth / widths.length)));
            // The map still holds every earlier attribute, so this second derive keeps them and
            // only adds WIDTH.
            this.font = this.font.deriveFont(hashMap);
        }
        // Angles of 0.05 degrees or less count as none, and then the unrotated Font object is
        // shared as rotatedFont.
        if (Math.abs(angle) > 0.05d) {
            this.rotatedFont = this.font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(angle)));
        } else {
            this.rotatedFont = this.font;
        }
    }

    /**
     * Builds directly from a family, an AWT style and a point size through PsdFont. size stays 0,
     * encoding is 1, and both font fields hold the same Font.
     */
    public AwtFont(String familyName, int style, int size) {
        this.size = 0.0f;
        this.rotatedFont = PsdFont.create(familyName, size, style).toFont();
        this.font = this.rotatedFont;
        this.familyName = familyName;
        this.encoding = 1;
    }

    /**
     * Mode 2 selects the rotated font; any other mode selects the unrotated one.
     */
    public void applyTo(ImageCanvas imageCanvas, int mode) {
        imageCanvas.getGraphics().setFont(mode == 2 ? this.rotatedFont : this.font);
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public int getEncoding() {
        return this.encoding;
    }

    public Font getFont() {
        return this.font;
    }

    public Font getRotatedFont() {
        return this.rotatedFont;
    }

    public float getSize() {
        return this.size;
    }

    public boolean isShadowed() {
        return this.shadowed;
    }

    public boolean isOutlined() {
        return this.outlined;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    /**
     * The constructor call builds a font from the current family, style and size, but the lines
     * after it overwrite both font fields. The clone therefore shares this instance's Font and
     * rotated Font objects and copies every flag.
     */
    @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.common.DeepCloneable
    public Object deepClone() {
        AwtFont awtFont = new AwtFont(this.familyName, this.font.getStyle(), this.font.getSize());
        awtFont.encoding = this.encoding;
        awtFont.size = this.size;
        awtFont.shadowed = this.shadowed;
        awtFont.outlined = this.outlined;
        awtFont.bold = this.bold;
        awtFont.italic = this.italic;
        awtFont.underline = this.underline;
        awtFont.font = this.font;
        awtFont.rotatedFont = this.rotatedFont;
        return awtFont;
    }
}
