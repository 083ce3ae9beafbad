/*
 * Wraps an AWT Font together with a FontFamily, an em size in a given unit, a charset byte and a
 * vertical flag. Each public constructor ends in the FontFamily constructor, whose initialize step
 * validates the size, converts it to unit 2 and derives the AWT font from the family's style slot
 * with the style flags applied. fromNativeStyle builds a font from a LogFont record and registers
 * it through fromFont. Line height is computed through measureHeight and toPixels from the
 * family's height-to-units-per-em ratio. After dispose, every member that goes through getFont
 * throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.ApiVisible;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontStyleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontmapping.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator.Attribute;
import java.util.HashMap;
import java.util.Map;

@ApiAttribute
public final class PortableFont implements DeepCloneable, Disposable, Cloneable {
    private final FontFamily family;
    private String alias;
    private Font font;
    /**
     * Defaults of 3 and charset 1 match what the short constructors pass, and the private Font
     * constructor keeps them.
     */
    private int unit = 3;
    private String name = null;
    private float emSize = 0;
    private byte charset = 1;
    /**
     * Holds the vertical flag passed to the constructors; isTransparent reads it back.
     */
    private boolean transparent = false;
    /**
     * Set only by dispose; getFont checks it before returning the font.
     */
    private boolean disposed = false;

    // region Constructors

    /**
     * Create PortableFont from java builtin font.
     *
     * @param font Java builtin font instance.
     */
    private PortableFont(Font font) {
        this.font = font;
        this.family = FontHelper2.createFamilyOrDefault(font.getFamily());
        // The AWT size is converted from unit 2 to unit 3 for emSize, while unit keeps its default
        // of 3.
        this.emSize = (float) ColorMath.convertUnits(2, 3, font.getSize2D());
        this.name = this.font.getName();
    }

    public PortableFont(PortableFont prototype, int styleFlags) {
        // Applies styleFlags over the prototype's AWT attributes; the alias is not copied, and a
        // disposed prototype throws from getFont.
        this.font = prototype.getFont()
                .deriveFont(FontStyleHelper.applyStyleFlags(prototype.getFont()
                        .getAttributes(), styleFlags, true));
        this.unit = prototype.unit;
        this.family = prototype.family;
        this.charset = prototype.charset;
        this.name = prototype.getName();
        this.transparent = prototype.isTransparent();
        this.emSize = prototype.emSize;
    }

    public PortableFont(FontFamily family, float emSize) {
        this(family, emSize, FontStyle.REGULAR, 3, (byte) 1, false);
    }

    public PortableFont(String family, float emSize) {
        // Names starting with '@' mark the font as vertical for every String-based constructor;
        // the FontFamily-based ones always pass false.
        this(family, emSize, FontStyle.REGULAR, 3, (byte) 1, isVerticalName(family));
    }

    public static PortableFont create(FontFamily family, float emSize, int styleFlags) {
        return new PortableFont(family, emSize, styleFlags, 3, (byte) 1, false);
    }

    public PortableFont(FontFamily family, float emSize, int unit) {
        this(family, emSize, FontStyle.REGULAR, unit, (byte) 1, false);
    }

    public static PortableFont create(String familyName, float emSize, int styleFlags) {
        return new PortableFont(familyName, emSize, styleFlags, 3, (byte) 1, isVerticalName(familyName));
    }

    public PortableFont(String family, float emSize, int unit) {
        this(family, emSize, FontStyle.REGULAR, unit, (byte) 1, isVerticalName(family));
    }

    public PortableFont(FontFamily family, float emSize, int styleFlags, int unit) {
        this(family, emSize, styleFlags, unit, (byte) 1, false);
    }

    public PortableFont(String family, float emSize, int styleFlags, int unit) {
        this(family, emSize, styleFlags, unit, (byte) 1, isVerticalName(family));
    }

    public PortableFont(FontFamily family, float emSize, int styleFlags, int unit, byte charSet) {
        this(family, emSize, styleFlags, unit, charSet, false);
    }

    public PortableFont(String family, float emSize, int styleFlags, int unit, byte charSet) {
        this(family, emSize, styleFlags, unit, charSet, isVerticalName(family));
    }

    public PortableFont(FontFamily family, float emSize, int styleFlags, int unit, byte charSet, boolean isVertical) {
        if (family == null) {
            throw new ArgumentNullException("family");
        }

        this.family = family;

        this.initialize(this.family, emSize, styleFlags, unit, charSet, isVertical, false);
    }

    public PortableFont(String familyName, float emSize, int styleFlags, int unit, byte charSet, boolean isVertical) {
        // Family names are turned into a FontFamily through FontHelper2.createFamilyOrDefault
        // before the shared constructor runs.
        this(FontHelper2.createFamilyOrDefault(familyName), emSize, styleFlags, unit, charSet, isVertical);
    }

    PortableFont(String familyName, float emSize, String fontSourceFile) {
        this(familyName, emSize);
        // Only this package-level constructor sets the alias, which makes hasAlias return true for
        // a non-empty file name.
        this.alias = fontSourceFile;
    }

    // endregion

    // region Properties

    public boolean isBold4() {
        return this.getFont().isBold();
    }

    public FontFamily getFamily() {
        return this.family;
    }

    public byte getCharset() {
        return this.charset;
    }

    public boolean isTransparent() {
        return this.transparent;
    }

    public int getLineHeightPx() {
        // Rounds the fractional line spacing up, so 14.2 becomes 15.
        return (int) Math.ceil(this.getLineSpacing());
    }

    @ApiVisible(visible = false)
    public boolean hasAlias() {
        return !StringHelper.isNullOrEmpty(this.alias);
    }

    public boolean isItalic4() {
        return this.getFont().isItalic();
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        return this.name;
    }

    public float getEmSize() {
        return this.emSize;
    }

    public float getSizeInUnits() {
        // Unit 3 returns emSize as stored; any other unit is converted into unit 3.
        if (this.unit == 3) {
            return this.getEmSize();
        }

        return (float) ColorMath.convertUnits(this.getUnit(), 3, this.getEmSize());
    }

    @SuppressWarnings("unchecked")
    public boolean isStrikethrough() {
        try {
            // Compares by identity with the constant, and any exception, including a disposed
            // font, yields false.
            return this.getFont()
                    .getAttributes()
                    .get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON;
        } catch (Exception ex) {
            return false;
        }
    }

    public int getStyleFlags() {
        // Rebuilds the flags from the AWT font's own state, so a bold, italic, underlined font
        // gives 1 | 2 | 4 = 7.
        int flags = FontStyle.REGULAR;
        if (this.isBold4()) {
            flags |= FontStyle.BOLD;
        }
        if (this.isItalic4()) {
            flags |= FontStyle.ITALIC;
        }
        if (this.isUnderline()) {
            flags |= FontStyle.UNDERLINE;
        }
        if (this.isStrikethrough()) {
            flags |= FontStyle.STRIKEOUT;
        }
        return flags;
    }

    @ApiVisible(visible = false)
    public String getAlias() {
        return this.alias;
    }

    public boolean isUnderline() {
        try {
            return this.getFont()
                    .getAttributes()
                    .get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON;
        } catch (Exception ex) {
            return false;
        }
    }

    public int getUnit() {
        return this.unit;
    }

    // endregion

    // region Methods

    @Override
    public Object deepClone() {
        return this.cloneObject();
    }

    @Override
    public void dispose() {
        // Drops the AWT font reference; the disposed flag then makes getFont throw.
        this.font = null;
        this.disposed = true;
    }

    @Override
    public boolean equals(Object obj) {
        PortableFont other = obj instanceof PortableFont ? (PortableFont) obj : null;

        // Equality and hashCode follow the wrapped AWT Font and throw once this font is disposed.
        return (other != null) && this.getFont().equals(other.getFont());
    }

    @Override
    public int hashCode() {
        return this.getFont().hashCode();
    }

    public float getLineSpacing() {
        // Measures against the graphics supplied by ColorMath.getMeasureGraphics.
        return this.measureHeight(ColorMath.getMeasureGraphics());
    }

    public float measureHeight(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas graphics) {
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        // Starts from the graphics' float state and converts it from unit 2 into the graphics'
        // int-state unit only when that unit is neither 2 nor 1 and this font's unit is neither 2
        // nor 0.
        float emSize = graphics.getFloatStateB();
        if ((graphics.getIntStateD() != 2)
                && (graphics.getIntStateD() != 1)
                && (this.unit != 2) && (this.unit != 0)) {
            emSize = (float) ColorMath.convertUnits(2, graphics.getIntStateD(), graphics.getFloatStateB());
        }

        return this.toPixels(emSize);
    }

    public float toPixels(float unit) {
        // Multiplies the family's height-to-em ratio, the em size converted to unit 4 and the
        // given factor; with ratio 1.15, a converted size of 16 and factor 1, the result is 18.4.
        return (float) (this.getScaleFactor() * ColorMath.convertUnits(this.unit, 4, this.emSize) * unit);
    }

    public static PortableFont fromNativeStyle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.MetafileRecords.LogFont style) {
        // font angle
        float angle = (style.orientation - style.escapement) / 10F;
        // create font with proper size, weight, posture and without angle
        HashMap<TextAttribute, Object> map = new HashMap<>();
        // A non-empty face name wins; otherwise the high nibble of pitchAndFamily picks a generic
        // name.
        String familyName = style.faceName;
        if (!familyName.isEmpty()) {
            map.put(TextAttribute.FAMILY, familyName);
        } else {
            // font family
            String family = "";
            // Only values 0x10 to 0x50 map to names; 0x00 and any unlisted value leave the family
            // empty.
            switch (style.pitchAndFamily & 0xf0) {
                case 0x00:
                    family = "";
                    break;
                case 0x10:
                    family = "serif";
                    break;
                case 0x20:
                    family = "sansserif";
                    break;
                case 0x30:
                    family = "monospaced";
                    break;
                case 0x40:
                    family = "script";
                    break;
                case 0x50:
                    family = "decorative";
                    break;
            }

            map.put(TextAttribute.FAMILY, family);
        }

        //size
        Float fontSize = null;
        // Positive heights are divided by 1.2, so 24 gives 20; negative heights are used as their
        // absolute value, so -16 gives 16; zero sets no size and leaves the AWT default.
        if (style.height > 0) {
            fontSize = style.height / 1.2f;
        } else if (style.height < 0) {
            fontSize = (float) -style.height;
        }
        if (fontSize != null) {
            map.put(TextAttribute.SIZE, fontSize);
        }

        if (style.weight != 0) {
            // Zero leaves the weight unset; the ranges are tested in hundreds, and any value
            // outside 0 to 999, negatives included, falls to WEIGHT_EXTRABOLD.
            if (style.weight >= 0 && style.weight < 300) {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRA_LIGHT);
            } else if (style.weight >= 300 && style.weight < 400) {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_DEMILIGHT);
            } else if (style.weight >= 400 && style.weight < 500) {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
            } else if (style.weight >= 500 && style.weight < 600) {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
            } else if (style.weight >= 600 && style.weight < 700) {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_MEDIUM);
            } else if (style.weight >= 700 && style.weight < 800) {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            } else if (style.weight >= 800 && style.weight < 900) {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            } else if (style.weight >= 900 && style.weight < 1000) {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_HEAVY);
            } else {
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRABOLD);
            }
        }

        // Any non-zero italic value gives an oblique posture; underline and strikeout below are
        // set only for a value of exactly 1.
        if (style.italic != 0) {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        if (style.underline == 1) {
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }

        if (style.strikeOut == 1) {
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }

        // Kerning is always turned on for fonts built from these records.
        map.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        Font font = new Font(map);

        //width
        if (style.width != 0 && fontSize != null) {
            // A 1x1 image supplies a Graphics just to measure the font's advance widths.
            BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);
            int[] advanceWidths = bi.getGraphics().getFontMetrics(font).getWidths();
            float sum = 0;
            for (int i = 0; i < advanceWidths.length; i++) {
                sum += advanceWidths[i];
            }
            // The requested width divided by the mean advance width becomes the WIDTH scale, so a
            // width of 10 over an average of 8 gives 1.25.
            float avg = sum / advanceWidths.length;
            map.put(TextAttribute.WIDTH, style.width / avg);
            font = new Font(map);
        }

        // create rotated font
        if (Math.abs(angle) > 0.05) {
            // Rotation is applied only above 0.05 degrees, so near-zero angles keep an unrotated
            // font.
            AffineTransform affineTransform = AffineTransform.getRotateInstance(Math.toRadians(angle));
            font = font.deriveFont(affineTransform);
        }

        PortableFont nativeFont = PortableFont.fromFont(font);

        return nativeFont;
    }

    @Override
    public String toString() {
        return "[Font: Name=" + this.getName() + ", Size=" + this.getEmSize() + ", Style=" + this.getStyleFlags() + ", Units=" + this.getUnit() + "]";
    }

    // region private

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Font getFont() {
        if (this.disposed) {
            // Every font-backed getter goes through here, so they all throw after dispose.
            throw new ArgumentException("Parameter is invalid");
        }

        return this.font;
    }

    public static PortableFont withAttributes(PortableFont source, Map<? extends Attribute, ?> attributes) {
        Font baseFont = PortableFont.toFont(source);
        // The copy takes the source's settings and style, and its AWT font is then replaced by the
        // source font derived with the given attributes.
        PortableFont result = new PortableFont((PortableFont) source.deepClone(), source.getStyleFlags());
        result.font = baseFont.deriveFont(attributes);

        return result;
    }

    public static PortableFont withSize(PortableFont source, float emSize, int unit) {
        // The clone shares the family with the source; emSize and unit are replaced and the AWT
        // font's size is set to emSize as given.
        PortableFont font = (PortableFont) source.deepClone();
        font.emSize = emSize;
        font.unit = unit;
        font.font = source.font.deriveFont(emSize);

        return font;
    }

    private void initialize(FontFamily family, float emSize, int styleFlags, int unit, byte charSet, boolean isVertical, boolean autoScaling) {
        // NaN, infinite, zero and negative sizes are rejected before any field changes.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || (emSize <= 0)) {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }

        // Unit code 1 is rejected; the message names it Graphics.Display.
        if (unit == 1) {
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        }

        this.unit = unit;
        this.charset = charSet;
        this.transparent = isVertical;

        HashMap<TextAttribute, Object> attrs = new HashMap<>();
        // Starting from regular posture and weight lets the style flags alone decide bold and
        // italic.
        attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        this.emSize = emSize;
        double size = this.emSize;
        // The AWT size is always expressed in unit 2, converted from the requested unit when it
        // differs.
        if (this.unit != 2) {
            size = ColorMath.convertUnits(this.unit, 2, this.emSize);
        }

        attrs.put(TextAttribute.SIZE, size);

        Map<TextAttribute, Object> fontAttributes = FontStyleHelper.applyStyleFlags(attrs, styleFlags, false);
        // The base font comes from the family's bold/italic slot, and the derived font's name
        // becomes this font's name.
        font = family.pickFont(styleFlags)
                .deriveFont(fontAttributes);
        this.name = font.getName();
    }

    private static boolean isVerticalName(String familyName) {
        // Null and empty names are not vertical; only a leading '@' counts.
        return (familyName != null) && (familyName.length() > 0) && (familyName.charAt(0) == '@');
    }

    private float getScaleFactor() {
        // Uses the family's height and units per em for this font's own style flags; a height of
        // 2355 over 2048 units gives about 1.15.
        float value = (float) ((double) this.getFamily().getHeight10(this.getStyleFlags()) / this.getFamily().getUnitsPerEm(this.getStyleFlags()));
        return value;
    }

    public static Font toFont(PortableFont source) {
        if (source == null) {
            return null;
        }
        Font font = source.getFont();
        return font;
    }

    public static PortableFont fromFont(Font font) {
        if (font == null) {
            return null;
        }
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Registers the font with the local graphics environment before wrapping it.
        graphicsEnvironment.registerFont(font);

        return new PortableFont(font);
    }
}
