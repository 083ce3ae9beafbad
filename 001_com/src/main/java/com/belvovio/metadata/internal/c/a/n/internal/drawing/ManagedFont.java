/*
 * Wraps a java.awt.Font together with the size, unit code, character set and vertical flag it was
 * built from, and derives measurements from them. Most constructors funnel into the FontFamily
 * constructor, which rejects a null family and calls initialize. initialize validates size, unit
 * and style, fills the attributes map with family, regular weight and posture, the size converted
 * to unit 2 and the style bits from applyStyle, then derives the Font from the family's base font.
 * scaleFont and withUnitsAndSize clone an instance, put a new size into that map and derive the
 * font again. The pixel and height getters scale emSize by the family's line-spacing to em-height
 * ratio, and after dispose every accessor going through getFont throws, except isStrikeout and
 * isUnderline, which return false.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.shared.core.net.internal.fonts.DefaultFontResolver;
import com.belvovio.metadata.internal.shared.core.net.internal.fonts.FontResolver;
import com.belvovio.metadata.internal.shared.core.net.internal.util.Holder;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging.GraphicsHelper;
import com.belvovio.metadata.internal.shared.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.core.net.system.exceptions.ArgumentNullException;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Defines a particular format of text, including font face, size, and style
 * attributes.
 */
public final class ManagedFont implements DeepCloneable, Disposable, Cloneable {
    /** Specifies the ANSI character set. */
    private static final char CHARSET_ANSI = 0x00;

    /** Specifies the default character set of the operating system. */
    private static final char CHARSET_DEFAULT = 0x01;

    /** Specifies the SYMBOL character set. */
    private static final char CHARSET_SYMBOL = 0x02;

    /** Specifies the Shift JIS character set. */
    private static final char CHARSET_SHIFTJIS = 0x80;

    /** Specifies the Hangul character set. */
    private static final char CHARSET_HANGUL = 0x81;

    /**
     * Alternate name for {@link #CHARSET_HANGUL}
     */
    private static final char CHARSET_HANGUL_ALT = 0x81;

    /** Specifies the GB2312 character set. */
    private static final char CHARSET_GB2312 = 0x86;

    /** Specifies Chinese Big5 character set. */
    private static final char CHARSET_CHINESEBIG5 = 0x88;

    /** Specifies the OEM character set. */
    private static final char CHARSET_OEM = 0xff;

    /** Specifies the Johab character set. */
    private static final char CHARSET_JOHAB = 0x82;

    /** Specifies the Hebrew character set. */
    private static final char CHARSET_HEBREW = 0xb1;

    /** Specifies the Arabic character set. */
    private static final char CHARSET_ARABIC = 0xb2;

    /** Specifies the Greek character set. */
    private static final char CHARSET_GREEK = 0xa1;

    /** Specifies the Turkish character set. */
    private static final char CHARSET_TURKISH = 0xa2;

    /** Specifies the Vietnamese character set. */
    private static final char CHARSET_VIETNAMESE = 0xa3;

    /** Specifies the Thai character set. */
    private static final char CHARSET_THAI = 0xde;

    /** Specifies the East European character set. */
    private static final char CHARSET_EASTEUROPE = 0xee;

    /** Specifies the Russian character set. */
    private static final char CHARSET_RUSSIAN = 0xcc;

    /** Specifies the Mac character set. */
    private static final char CHARSET_MAC = 0x4d;

    /** Specifies the Baltic character set. */
    private static final char CHARSET_BALTIC = 0xba;

    /**
     * Unit code for emSize; stays 3 unless a constructor or withUnitsAndSize sets another, and
     * initialize rejects 1.
     */
    private int units = 3;
    private final FontFamily family;
    private String name = null;
    /**
     * Em size expressed in the unit code held by units, which need not equal the SIZE stored in
     * the Java font.
     */
    private float emSize = (float)0.0;
    private Font font;
    private char gdiCharSet = CHARSET_DEFAULT;
    private boolean gdiVerticalFont = false;
    /**
     * TextAttribute map the Java font was last derived from; scaleFont and withUnitsAndSize
     * overwrite its SIZE and derive from it again. Instances made by wrap or by the style-copy
     * constructor start with it empty.
     */
    private final Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
    static float[] metricScales = {1, 1, 1, GraphicsHelper.getScreenDpi(),
                GraphicsHelper.getScreenDpi(),
                GraphicsHelper.getScreenDpi(),
                GraphicsHelper.getScreenDpi()
                                  };
    /**
     * Substitute name, set only by the constructor that takes one; null otherwise.
     */
    private String fallbackName;
    private boolean disposed = false;

    /**
     * The family comes from the Java font's family name, or the default family when that lookup
     * throws, and the em size is the font's size converted from unit 2 to unit 3, matching the
     * default units value.
     */
    private ManagedFont(Font font) {
        this.font = font;
        this.family = familyFromName(font.getFamily());
        emSize = GraphicsHelper.convertUnits(2, 3, font.getSize());
        name = this.font.getName();
    }

    public Font getFont() {
        // Every font-based accessor passes through here, so after dispose they throw
        // ArgumentException instead of returning null.
        if (disposed)
            throw new ArgumentException("Parameter is invalid");
        return font;
    }

    public ManagedFont(ManagedFont font, int style) {
        // applyStyle is called with clone set, so the source font's attribute map is left as it
        // was; the style replaces bold, italic, underline and strikeout rather than adding to
        // them.
        this.font = font.getFont().deriveFont(applyStyle(font.getFont()
                                                             .getAttributes(),
                                                         style,
                                                         true));
        // Size, units and metadata are copied from the source; the attributes map and fallbackName
        // are not, so this instance's map stays empty.
        units = font.units;
        family = font.family;
        gdiCharSet = font.gdiCharSet;
        name = font.getName2();
        gdiVerticalFont = font.isGdiVerticalFont();
        emSize = font.emSize;
    }

    static ManagedFont scaleFont(ManagedFont font, int units, float scalingFactor) {
        // Works on a clone so the source keeps its size; each branch below picks scaledSize, the
        // value later stored as the Java font's SIZE, and a new emSize from the target units and
        // the source font's units.
        ManagedFont result = (ManagedFont) font.deepClone();
        double scaledSize = 0;
        // For screen units both values come from the Java font's size converted from unit 2 into
        // the source units with the scaling factor, so emSize and SIZE are equal.
        if (GraphicsHelper.isScreenUnit(units)) {
            result.emSize =GraphicsHelper.convertUnitsDirect(2, font.getUnits(),
                    scalingFactor, result.font.getSize());
            scaledSize = result.emSize;
        } else if (units == 3) {
            if (GraphicsHelper.isScreenUnit(font.getUnits())) {
                scaledSize = GraphicsHelper.convertUnitsDirect(2, units,
                        scalingFactor, result.font.getSize());
                result.emSize = (float) scaledSize;
            } else {
                // Otherwise a temporary font at the clone's size, built with unit code 0, supplies
                // a pixel size, which is converted from the source units to unit 2.
                ManagedFont tempFont = new ManagedFont(result.getName2(), result.getSize(), 0);
                scaledSize = GraphicsHelper.convertUnitsDirect(font.getUnits(), 2, scalingFactor, tempFont.getSizeInPixels());
                result.emSize = (float) scaledSize;
            }
        } else if (units == 6) {
            if (GraphicsHelper.isScreenUnit(font.getUnits())) {
                scaledSize = GraphicsHelper.convertUnitsDirect(2, units,
                        scalingFactor, result.font.getSize());
                result.emSize = (float) scaledSize;
            } else if (font.getUnits() == 6) {
                scaledSize = GraphicsHelper.convertUnitsDirect(2, units,
                        scalingFactor, result.getSize());
                result.emSize = (float) scaledSize;
            } else if (font.getUnits() == 3) {
                ManagedFont tempFont = new ManagedFont(result
                        .getName2(), result.getSize(), 0);
                // In this branch the vertical resolution takes the place of the scaling factor.
                scaledSize = GraphicsHelper.convertUnitsDirect(2, 3,
                        GraphicsHelper.getResolutionY(),
                        tempFont.getSizeInPixels());
                result.emSize = (float) scaledSize;
            }
        } else if (units == 5) {
            if (GraphicsHelper.isScreenUnit(font.getUnits())) {
                scaledSize = GraphicsHelper.convertUnitsDirect(2, units,
                        scalingFactor, result.font.getSize());
                result.emSize = (float) scaledSize;
            } else if (font.getUnits() == 3) {
                ManagedFont tempFont = new ManagedFont(result
                        .getName2(), result.getSize(), 0);
                scaledSize = GraphicsHelper.convertUnitsDirect(6, units,
                        scalingFactor, result.getSize());
                result.emSize = (float) scaledSize;
            } else if (font.getUnits() == 6) {
                // emSize is the temporary font's pixel size times the vertical resolution,
                // converted from unit 2 to unit 6.
                result.emSize = GraphicsHelper.convertUnits(2, 6,
                        new ManagedFont(result.getName2(), result.getSize(), 0)
                                .getSizeInPixels() *
                                GraphicsHelper.getResolutionY());
            }
        } else {
            // Any other target unit: the Java size is converted from unit 2 to the target for
            // SIZE, and that value is converted again from unit 2 to the source units for emSize.
            scaledSize = GraphicsHelper.convertUnits(2, units, result.font.getSize());
            result.emSize = GraphicsHelper.convertUnits(2, font.getUnits(), (float) scaledSize);
        }
        result.attributes.put(TextAttribute.SIZE, new Float(scaledSize));
        // Deriving from the family's base font with the whole map rebuilds the Java font, so
        // weight, posture, underline and strikethrough entries carry over.
        result.font = result.family.getBaseFont().deriveFont(result.attributes);
        return result;
    }

    float getHeightInPoints() {
        // For units 6 the stored size is returned unchanged; otherwise the em height at the
        // vertical resolution is divided by the family ratio, undoing the factor toPixels applies,
        // and then by the 6-to-4 conversion of that resolution.
        if (units == 6)
            return getSize();
        float factor = GraphicsHelper.convertUnits(6,
                4, GraphicsHelper.getResolutionY());
        return (float) ((double) toPixels(GraphicsHelper.getResolutionY()) /
                getFamilyMetricRatio()) /
                factor;
    }

    static ManagedFont withUnitsFrom(GraphicsContext graphics, ManagedFont font) {
        // Uses the graphics context's unit code as the target, so the size argument and the stored
        // units agree.
        return withUnitsAndSize(graphics, font, graphics.getFontSize());
    }

    static ManagedFont withUnitsAndSize(GraphicsContext graphics,
                                             ManagedFont font, int units) {
        ManagedFont result = (ManagedFont) font.deepClone();
        float emSizeInPixels = result.emSize;
        // Converts emSize from this font's units to the target units, scaled by
        // graphics.getDashPhase(); the result becomes both the Java SIZE attribute and the new
        // emSize.
        float scaledSize = (float) GraphicsHelper.convertUnitsScaled(font
                                                                                .getUnits(),
                                                                        units,
                                                                        graphics
                                                                                .getDashPhase(),
                                                                        emSizeInPixels);
        result.attributes.put(TextAttribute.SIZE, new Float(scaledSize));
        result.font = result.family.getBaseFont().deriveFont(result.attributes);
        result.emSize = scaledSize;
        // The stored units come from graphics.getFontSize(), not from the units argument.
        result.units = graphics.getFontSize();
        return result;
    }

    /**
     * Initializes a new instance of the {@link ManagedFont} class from
     * the specified existing {@link FontFamily} object and size.
     *
     * @param family
     *            {@link FontFamily} object that contains the specified
     *            typeface.
     * @param emSize
     *            Em-size of this {@link ManagedFont}.
     */
    public ManagedFont(FontFamily family, float emSize) {
        // Defaults: style 0, unit 3, the default character set and not vertical.
        this(family, emSize, 0, 3, CHARSET_DEFAULT, false);
    }

    private ManagedFont(FontFamily family, float emSize, Holder<Integer> style) {
        this(family, emSize, style.value, 3, CHARSET_DEFAULT, false);
    }

    private ManagedFont(FontFamily family, float emSize, int units) {
        this(family, emSize, 0, units, CHARSET_DEFAULT, false);
    }

    /**
     * Initializes a new instance of the {@link ManagedFont} class from
     * the specified existing {@link FontFamily} object and size.
     *
     * @param family
     *            {@link FontFamily} object that contains the specified
     *            typeface.
     * @param emSize
     *            Em-size of this {@link ManagedFont}.
     * @param style
     *            The style of the new {@link ManagedFont}.
     * @param units
     *            The unit of measure of the new {@link ManagedFont}.
     */
    public ManagedFont(FontFamily family, float emSize, int style, int units) {
        this(family, emSize, style, units, CHARSET_DEFAULT, false);
    }

    public ManagedFont(FontFamily family, float emSize, int style,
                            int units, char gdiCharSets) {
        this(family, emSize, style, units, gdiCharSets, false);
    }

    public ManagedFont(FontFamily family, float emSize, int style,
                            int units, char gdiCharSets, boolean verticalFont) {
        // The null check has to come before initialize, which reads the family's name and base
        // font.
        if (family == null)
            throw new ArgumentNullException("family");

        this.family = family;
        initialize(this.family.getName(), this.family.getBaseFont(), emSize, style, units,
                gdiCharSets, verticalFont, false);
    }

    // Creates a Java font of the requested size, falling back to the generic family.
    static Font createFont(String fontName, float emSize, FontResolver fontResolver) {
        // An unresolved name is replaced by generic family name 1 looked up through a
        // DefaultFontResolver, regardless of the resolver passed in.
        Font f = fontResolver.findFont(fontName);
        if (f == null) {
            fontName = FontFamily.getGenericFamilyName(1);
            f = new DefaultFontResolver().findFont(fontName);
        }

        // One-element arrays act as out parameters for applySettings; only font[0] is returned and
        // the rest are discarded.
        int[] toPoint = new int[]{3};
        char[] vert = new char[]{CHARSET_DEFAULT};
        boolean[] isVert = new boolean[]{false};
        HashMap<TextAttribute, Object>[] attrs = new HashMap[]{null};
        float[] size = new float[]{emSize};
        Font[] font = new Font[]{null};
        String[] name = new String[]{fontName};

        try {
            applySettings(fontName, f, emSize,
                    0,
                    3,
                    CHARSET_DEFAULT,
                    false,
                    toPoint, vert, isVert, attrs, size, font, name);
        } catch (ArgumentException ex) {
            // Retry with the generic fallback family.
            return createFont(FontFamily.getGenericFamilyName(1),
                    emSize, fontResolver);
        }
        return font[0];
    }

    private static void applySettings(String fontName,
                                      Font f,
                                      float emSize,
                                      int style,
                                      int unit,
                                      char gdiCharSet,
                                      boolean isVertical,
                                      int[] toPoint,
                                      char[] vert,
                                      boolean[] isVert,
                                      Map<TextAttribute, Object>[] attrs,
                                      float[] size,
                                      Font[] font,
                                      String[] name) {
        // NaN needs its own check because NaN <= 0 is false; infinities, unit 1 and any style the
        // font lacks are also rejected with ArgumentException, which createFont catches.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) ||
                emSize <= 0)
            throw new ArgumentException("Parameter 'emSize' is invalid");

        if (unit == 1)
            throw new ArgumentException(
                    "Parameter 'unit' cannot be Graphics.Display");

        if (!FontFamily.isStyleAvailable(fontName, f, style))
            throw new ArgumentException("Font '" + fontName +
                    "' does not support style '" +
                    EnumUtils.getName(FontStyle.class,
                            style) + "'");

        toPoint[0] = unit;
        vert[0] = gdiCharSet;
        isVert[0] = isVertical;
        attrs[0] = new HashMap<TextAttribute, Object>();

        attrs[0].put(TextAttribute.FAMILY, fontName);
        attrs[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attrs[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        size[0] = emSize;

        double pointSizeAlt = size[0];
        // SIZE is filled with the size in unit 2; an emSize of 12 already in unit 2 goes in
        // unchanged, otherwise convertUnits translates it first.
        if (toPoint[0] != 2) {
            pointSizeAlt = GraphicsHelper.convertUnits(toPoint[0], 2,
                    size[0]);
        }
        attrs[0].put(TextAttribute.SIZE, new Float(pointSizeAlt));
        // The style is applied in place after the regular defaults, so its bits decide the final
        // weight and posture.
        applyStyle(attrs[0], style, false);
        font[0] = f.deriveFont(attrs[0]);
        // The derived family is checked with a full regular-expression match against the requested
        // name.
        if (!font[0].getFamily().matches(fontName)) {
            // The family was substituted; derive from the base font without it.
            attrs[0].remove(TextAttribute.FAMILY);
            font[0] = f.deriveFont((float) pointSizeAlt)
                    .deriveFont(attrs[0]);
        }
        name[0] = font[0].getName();
    }

    private void initialize(String familyName,
                            Font f,
                            float emSize,
                            int style,
                            int unit,
                            char gdiCharSet,
                            boolean isVertical, boolean emSizeIsDevice) {
        // Same validation as applySettings, done before any field is set, so a rejected argument
        // leaves units, charset and attributes as they were.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) ||
                emSize <= 0)
            throw new ArgumentException("Parameter 'emSize' is invalid");

        if (unit == 1)
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");

        if (!FontFamily.isStyleAvailable(familyName, f, style))
            throw new ArgumentException("Font '" + familyName +
                    "' does not support style '" +
                    EnumUtils.getName(FontStyle.class, style) + "'");

        this.units = unit;
        this.gdiCharSet = gdiCharSet;
        this.gdiVerticalFont = isVertical;

        // These are the base entries; applyStyle below rewrites weight and posture from the style
        // bits either way.
        attributes.put(TextAttribute.FAMILY, familyName);
        attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        this.emSize = emSize;

        double pointSize = this.emSize;
        // TextAttribute.SIZE takes the size converted to unit 2, while emSize stays in the
        // caller's units.
        if (units != 2) {
            pointSize = GraphicsHelper.convertUnits(units, 2, this.emSize);
        }
        attributes.put(TextAttribute.SIZE, new Float(pointSize));
        applyStyle(attributes, style, false);

        this.font = f.deriveFont(attributes);
        // The family name is quoted so characters such as '.' or '(' in it match literally.
        String quotedFamilyName = Pattern.quote(family.getName());
        if (!this.font.getFamily().matches(quotedFamilyName)) {
            // The family was substituted; derive from the base font without it.
            attributes.remove(TextAttribute.FAMILY);
            this.font = f.deriveFont((float) pointSize)
                    .deriveFont(attributes);
        }
        // name holds the derived Java font's name, which can differ from the family name when the
        // family was substituted.
        name = this.font.getName();
    }

    /**
     * Initializes a new instance of the {@link ManagedFont} class
     * from the specified existing font and size.
     *
     * @param familyName
     *            Family name of a font.
     * @param emSize
     *            Em-size of this {@link ManagedFont}.
     */
    public ManagedFont(String familyName, float emSize) {
        // Same defaults as the FontFamily constructor, with the family resolved from the name.
        this(familyName, emSize, 0,
                3, CHARSET_DEFAULT, false);
    }

    private ManagedFont(String familyName, float emSize, Holder<Integer> style) {
        this(familyName, emSize, style.value, 3, CHARSET_DEFAULT, false);
    }

    private ManagedFont(String familyName, float emSize, int units) {
        // A leading '@' in the name marks the font as vertical; this is the only constructor that
        // reads that flag from the name.
        this(familyName, emSize, 0, units, CHARSET_DEFAULT, isVerticalName(familyName));
    }

    /**
     * Initializes a new instance of the {@link ManagedFont} class
     * from the specified existing font and size.
     *
     * @param familyName
     *            Family name of a font.
     * @param emSize
     *            Em-size of this {@link ManagedFont}.
     * @param units
     *            The unit of measure of the new {@link ManagedFont}.
     */
    public ManagedFont(String familyName, float emSize, int style, int units) {
        this(familyName, emSize, style, units, CHARSET_DEFAULT, false);
    }

    public ManagedFont(String familyName, float emSize, int style, int units, char gdiCharSet) {
        this(familyName, emSize, style, units, gdiCharSet, false);
    }

    public ManagedFont(String familyName, float emSize, int style, int units, char gdiCharSet, boolean gdiVerticalFont) {
        // An unknown name that makes FontFamily throw falls back to the default family rather than
        // failing here.
        this(familyFromName(familyName), emSize, style, units, gdiCharSet, gdiVerticalFont);
    }

    public ManagedFont(String familyName, float emSize, String fallbackName) {
        this(familyName, emSize);
        this.fallbackName = fallbackName;
    }

    static FontFamily familyFromName(String name) {
        FontFamily family = null;
        try {
            // Any exception from the FontFamily constructor is swallowed and the default family is
            // used instead.
            family = new FontFamily(name);
        } catch (Exception e) {
            family = FontFamily.getDefault();
        }
        return family;
    }

    private static boolean isVerticalName(String name) {
        return name != null && name.length() > 0 && name.charAt(0) == '@';
    }

    @Override
    public void dispose() {
        // After this, getFont and the methods built on it throw ArgumentException, while getName2
        // and getSize still answer.
        font = null;
        disposed = true;
    }

    @Override
    public Object deepClone() {
        // Returns a copy made by Object.clone through cloneInternal; scaleFont and
        // withUnitsAndSize call this before changing the size.
        return cloneInternal();
    }

    @Override
    public boolean equals(Object obj) {
        ManagedFont f = obj instanceof ManagedFont
                                       ? (ManagedFont) obj
                                       : null;
        // Equality and hash code depend only on the wrapped Java font, so instances with different
        // units or charset but equal fonts are equal; null or a non-ManagedFont gives false. Both
        // throw after dispose.
        return f != null && this.getFont().equals(f.getFont());
    }

    @Override
    public int hashCode() {
        return this.getFont().hashCode();
    }

    public boolean isBold3() {
        return this.getFont().isBold();
    }

    public FontFamily getFamily2() {
        return family;
    }

    public char getGdiCharSet() {
        return gdiCharSet;
    }

    public boolean isGdiVerticalFont() {
        return gdiVerticalFont;
    }

    public int getLineHeight() {
        this.getFamily2();
        // Line height is read from the font metrics of the shared measuring graphics, as an int.
        return FontFamily.measuringGraphics.getFontMetrics(this.getFont())
                       .getHeight();
    }

    public float getEmHeight() {
        // Em height at the vertical resolution reported by GraphicsHelper.
        return toPixels(GraphicsHelper.getResolutionY());
    }

    public float toPixels(float verticalResolution) {
        // Multiplies three factors: the family ratio, emSize converted from units to unit 4, and
        // the given resolution; e.g. ratio 1.15, converted size 0.5 and resolution 96 give 55.2.
        return getFamilyMetricRatio() *
                GraphicsHelper.convertUnits(units, 4, emSize) *
                verticalResolution;
    }

    private float getFamilyMetricRatio() {
        // Line spacing divided by em height for the current style flags, e.g. 2355 / 2048 ≈ 1.15,
        // divided as doubles before narrowing to float.
        return (float) (this.getFamily2()
                                    .getLineSpacing(this
                                               .getStyleFlags()) /
                (double) this.getFamily2()
                                 .getEmHeight(this.getStyleFlags()));
    }

    public float measureFor(GraphicsContext graphics) {
        if (graphics == null)
            throw new ArgumentNullException("graphics");

        // Starts from graphics.getDashPhase(); it is converted from unit 2 into the graphics unit
        // only when that unit is neither 2 nor 1 and this font's units are neither 2 nor 0,
        // otherwise it is used as is.
        float size = graphics.getDashPhase();
        int u = graphics.getFontSize();
        if (u != 2 && u != 1 &&
                units != 2 && units != 0)
            size = GraphicsHelper.convertUnits(2,
                    graphics.getFontSize(), graphics.getDashPhase());
        return toPixels(size);
    }

    public boolean isItalic3() {
        return this.getFont().isItalic();
    }

    public String getName2() {
        return name;
    }

    public float getSize() {
        return emSize;
    }

    public float getSizeInPixels() {
        // For units 3 emSize is returned directly; otherwise the same calculation as
        // getHeightInPoints runs, but divided by the 3-to-4 conversion of the vertical resolution.
        if (units == 3)
            return this.getSize();

        float factor = GraphicsHelper.convertUnits(3, 4,
                GraphicsHelper.getResolutionY());
        return (float) ((double) toPixels(GraphicsHelper.getResolutionY()) /
                getFamilyMetricRatio()) /
                factor;
    }

    public boolean isStrikeout() {
        try {
            // Any exception, including the one getFont throws after dispose, yields false; the
            // comparison is by reference against the TextAttribute constant.
            return getFont().getAttributes()
                           .get(TextAttribute.STRIKETHROUGH) ==
                    TextAttribute.STRIKETHROUGH_ON;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets an integer style flag of the current font.
     */
    public int getStyleFlags() {
        // Bits: 1 bold, 2 italic, 4 underline, 8 strikeout; a bold underlined font gives 5, the
        // same bits applyStyle reads.
        int style = 0;
        if (this.isBold3()) {
            style = (style | 1);
        }
        if (this.isItalic3()) {
            style = (style | 2);
        }
        if (this.isUnderline()) {
            style = (style | 4);
        }
        if (this.isStrikeout()) {
            style = (style | 8);
        }
        return style;
    }

    public boolean isUnderline() {
        try {
            return getFont().getAttributes()
                           .get(TextAttribute.UNDERLINE) ==
                    TextAttribute.UNDERLINE_ON;
        } catch (Exception e) {
            return false;
        }
    }

    public int getUnits() {
        return units;
    }

    /**
     * Indicates if the font has a substitute name
     */
    public boolean hasFallbackName() {
        return !StringUtils.isNullOrEmpty(fallbackName);
    }

    /**
     * Gets the font substitute name
     */
    public String getFallbackName() {
        return fallbackName;
    }

    @Override
    public String toString() {
        // Formatted with the current culture, so the size's decimal separator follows it; the
        // charset is shown as its numeric code.
        return StringUtils.format(CultureData.getCurrentCulture(),
                "[{0}: Name={1}, Size={2}, Units={3}, GdiCharSet={4}, GdiVerticalFont={5}]",
                new Object[]{this.getClass().getSimpleName(),
                        getFamily2().getName(), this.getSize(),
                        this.getUnits(),
                        (int) this.getGdiCharSet(), this.isGdiVerticalFont()});
    }

    public static Map applyStyle(Map attrs, int style, boolean clone) {
        Map result = attrs;
        if (clone) {
            // Hashtable rejects null values, so entries with null values are skipped while
            // copying; on this path the source map is not modified.
            result = new Hashtable(attrs.size());

            Iterator entries = attrs.keySet().iterator();
            while (entries.hasNext()) {
                Object key = entries.next();

                Object value = attrs.get(key);
                if (value != null) {
                    result.put(key, value);
                }
            }
        }

        // Each flag is applied both ways: weight and posture switch between bold or oblique and
        // regular, and underline and strikethrough are put or removed; e.g. style 3 yields bold
        // oblique with no underline or strikethrough.
        if ((style & 1) == 1) {
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }

        if ((style & 2) == 2) {
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        if ((style & 4) == 4) {
            result.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
            result.remove(TextAttribute.UNDERLINE);
        }

        if ((style & 8) == 8) {
            result.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
            result.remove(TextAttribute.STRIKETHROUGH);
        }

        return result;
    }

    protected Object cloneInternal() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the checked
            // exception is wrapped only because clone declares it.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int styleFlagsOf(Font font) {
        int styleFlags = 0;
        Map attrs = font.getAttributes();
        Float attrVal = (Float) attrs.get(TextAttribute.WEIGHT);
        if (attrVal != null && attrVal >= TextAttribute.WEIGHT_BOLD) {
            styleFlags |= 1;
        }
        attrVal = (Float) attrs.get(TextAttribute.POSTURE);
        if (attrVal != null && attrVal == TextAttribute.POSTURE_OBLIQUE) {
            styleFlags |= 2;
        }
        Integer intVal = (Integer) attrs.get(TextAttribute.UNDERLINE);
        if (intVal != null && intVal == TextAttribute.UNDERLINE_ON) {
            styleFlags |= 4;
        }
        Boolean boolVal = (Boolean) attrs.get(TextAttribute.STRIKETHROUGH);
        if (boolVal != null && boolVal == TextAttribute.STRIKETHROUGH_ON) {
            styleFlags |= 8;
        }
        return styleFlags;
    }

    public static Font toFont(ManagedFont managedFont) {
        // Null in gives null out instead of an exception.
        return managedFont == null ? null : managedFont.getFont();
    }

    public static ManagedFont wrap(Font font) {
        // Null passes through; otherwise the private constructor wraps the font with an empty
        // attributes map and units 3.
        return font == null ? null : new ManagedFont(font);
    }

}
