/*
 * Converts length strings such as "12pt", "2em", "50%" or "10" into pixel values. resolveLength
 * splits off a two-letter unit or a trailing percent sign and parses the number with an en-US
 * culture. It then scales the number by a per-unit factor taken from ScreenUnits when the resolver
 * is built. Results are cached by the raw string, except em and percent values. Percentages are
 * finally scaled against the passed viewport or the stored one, depending on the attribute name,
 * and any runtime exception yields 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class LengthResolver {
    /**
     * The cache key ignores attrName and the scheme, so "em" values, which depend on the
     * element's font-size, are not stored here.
     */
    private final FloatCache<String> lengthCache = new FloatCache();
    /**
     * Attribute names whose percentages scale by the viewport width; the next two lists select the
     * height and the diagonal.
     */
    private final List<String> horizontalAttrs = Arrays.asList("x", "width");
    private final List<String> verticalAttrs = Arrays.asList("y", "height");
    private final List<String> diagonalAttrs = Collections.singletonList("xy");
    /**
     * This is used for percentages only when resolveLength gets an empty viewport. It stays 0
     * until set, so such percentages then resolve to 0.
     */
    private float viewportWidth = 0.0F;
    /**
     * These pixel factors are read once at construction, and every cached result was computed with
     * them.
     */
    private final float pixelsPerInch = ScreenUnits.getPixelsPerInch();
    private final float pixelsPerCentimeter = ScreenUnits.getPixelsPerCentimeter();
    private final float pixelsPerMillimeter = ScreenUnits.getPixelsPerMillimeter();
    private final float pixelsPerPica = ScreenUnits.getPixelsPerPica();
    private final float pixelsPerPoint = ScreenUnits.getPixelsPerPoint();
    private float viewportHeight = 0.0F;
    private final CultureInfo culture = new CultureInfo("en-US");
    /**
     * The switch in resolveLength relies on the positions in this list: pt 2, em 3, ex 4, % 5, in
     * 6, cm 7, mm 8, pc 9. "" and px get no scaling.
     */
    private static final KeywordTable UNITS = new KeywordTable("", "px", "pt", "em", "ex", "%", "in", "cm", "mm", "pc");

    public float getViewportWidth() {
        return this.viewportWidth;
    }

    public void setViewportWidth(float viewportWidth) {
        this.viewportWidth = viewportWidth;
    }

    public float getViewportHeight() {
        return this.viewportHeight;
    }

    public void setViewportHeight(float viewportHeight) {
        this.viewportHeight = viewportHeight;
    }

    float resolveLength(String str, String attrName, RenderNode scheme) {
        // An empty viewport makes percentages fall back to the stored viewport width and height.
        return this.resolveLength(str, attrName, scheme, SizeF2.EMPTY);
    }

    float resolveLength(String str, String attrName, RenderNode scheme, SizeF2 viewport) {
        try {
            // A cache hit returns at once, whatever attrName, scheme and viewport are.
            if (this.lengthCache.containsKey(str)) {
                return this.lengthCache.get(str);
            } else {
                String units = StringHelper.empty;
                String number = str;
                int len = str.length();
                // Strings shorter than three characters never get a two-letter unit and are read
                // as plain numbers.
                if (len >= 3) {
                    // a two-letter suffix that is not a number is taken as the unit
                    String suffix = StringHelper.substring(str, len - 2, 2);
                    // Dots are trimmed so that a suffix like "0." from "10." still counts as a
                    // number. For "12pt" the suffix "pt" fails to parse, so units becomes "pt" and
                    // number becomes "12".
                    boolean isError = !FloatFormatter.tryParse(StringHelper.trimChars(suffix, new char[]{'.'}), new float[]{0.0F});
                    if (isError) {
                        units = StringHelper.substring(str, len - 2, 2);
                        number = StringHelper.substring(str, 0, len - 2);
                    }
                }

                // This runs after the two-letter check and overrides it. "50%" first yields units
                // "0%" and number "5"; here it becomes units "%" and number "50".
                if (StringHelper.endsWith(str, "%")) {
                    units = StringHelper.substring(str, len - 1, 1);
                    number = StringHelper.substring(str, 0, len - 1);
                }

                float value = TypeConverter.toSingle(number, this.culture);
                boolean needCache = true;
                // Units outside cases 2 to 9, such as "px" or none, leave the number unchanged.
                switch (UNITS.getIndex(units)) {
                    case 2:
                        value *= this.pixelsPerPoint;
                        break;
                    case 3: {
                        float fontSize = 1.0F;
                        // The font size is looked up only when the length being resolved is not
                        // itself a font-size, which stops the recursion after one level. With no
                        // scheme or font-size attribute the factor stays 1. At 96 pixels per inch,
                        // "2em" with font-size "12pt" gives 2 × 16 = 32.
                        if (!"font-size".equals(attrName) && scheme != null && scheme.getAttributes().containsKey("font-size")) {
                            fontSize = this.resolveLength(scheme.getAttributes().get("font-size").toString(), "font-size", scheme);
                        }
                        value *= fontSize;
                        // The font size comes from the element, so em lengths are not cached.
                        needCache = false;
                        break;
                    }
                    case 4:
                        value /= 4.30554F;
                        break;
                    case 5:
                        // A percent font-size is a share of the renderer's default font size, so
                        // "150%" gives 1.5 times it. Other percentages keep the bare number here
                        // and are scaled below.
                        if ("font-size".equals(attrName)) {
                            value *= SvgRenderer.defaultFontSize / 100.0F;
                        }

                        needCache = false;
                        break;
                    case 6:
                        value *= this.pixelsPerInch;
                        break;
                    case 7:
                        value *= this.pixelsPerCentimeter;
                        break;
                    case 8:
                        value *= this.pixelsPerMillimeter;
                        break;
                    case 9:
                        value *= this.pixelsPerPica;
                        break;
                    default:
                        break;
                }

                // Caching happens before the viewport step. Em and percent values were excluded
                // above, so no value that depends on the viewport or the element is stored.
                if (needCache) {
                    this.lengthCache.put(str, value);
                }

                SizeF2 size = viewport.isEmpty() ? new SizeF2(this.viewportWidth, this.viewportHeight) : viewport;
                // Only x and width use the width, only y and height use the height, and xy uses
                // the diagonal divided by √2. Other names, including font-size and the empty name,
                // keep the number computed above. "50%" for width in a 200 × 100 viewport gives
                // 100; for xy it gives 223.61 / 1.414 × 0.5 ≈ 79.06.
                if (StringHelper.endsWith(str, "%")) {
                    if (this.horizontalAttrs.contains(attrName)) {
                        value *= size.getWidth() / 100.0F;
                    }

                    if (this.verticalAttrs.contains(attrName)) {
                        value *= size.getHeight() / 100.0F;
                    }

                    if (this.diagonalAttrs.contains(attrName)) {
                        value *= (float) (MathUtils.sqrt(size.getWidth() * size.getWidth() + size.getHeight() * size.getHeight()) / MathUtils.sqrt(2.0D)) / 100.0F;
                    }
                }

                return value;
            }
        } catch (RuntimeException e) {
            // Any runtime exception raised while parsing or converting makes the length 0.
            return 0.0F;
        }
    }

    /**
     * Returns the given percentage of the rectangle's height when isY is true, else of its width.
     * A height of 300 with val 25 gives 75.
     */
    static float percentOf(RectangleF2 rect, float val, boolean isY) {
        return (isY ? rect.getHeight() : rect.getWidth()) / 100.0F * val;
    }
}
