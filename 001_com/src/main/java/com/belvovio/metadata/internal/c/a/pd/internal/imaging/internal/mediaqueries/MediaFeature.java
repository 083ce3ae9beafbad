/*
 * Builds media-feature conditions from a feature name and describes them as query text. The two
 * factories lowercase the name, find its position in a fixed keyword table and pick the condition
 * subclass for that position, or return null for a name they do not handle. Each instance keeps
 * the name as the caller spelled it, plus an optional CSS value, and both are used only when the
 * feature is turned back into text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.AspectRatioCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.ColorCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.ColorIndexCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.DeviceAspectRatioCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.EqualsCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.GridCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MaxModeCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MinOperandCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.GreaterOrEqualOperandCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MinWidthOperandCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MaxThresholdCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MinWidthCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MinModeCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MaxOperandCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MaxAltOperandCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MaxWidthOperandCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MinThresholdCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.MaxWidthCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.NamedModeCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.SameOperandCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.SameWidthCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.TypeEqualsCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.ThresholdEqualsCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.OperandEqualityCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures.SameWidthOperandCondition;

public abstract class MediaFeature extends MediaConditionBase {
    /**
     * The case numbers in create and createWithValue follow the order of this array, so inserting,
     * removing or reordering a name changes which subclass every later name maps to.
     */
    private static final KeywordTable FEATURE_NAMES = new KeywordTable(new String[]{"color", "color-index", "monochrome", "grid", "width", "min-width", "max-width", "height", "min-height", "max-height", "device-width", "min-device-width", "max-device-width", "device-height", "min-device-height", "max-device-height", "orientation", "aspect-ratio", "device-aspect-ratio", "min-color", "max-color", "resolution", "min-resolution", "max-resolution", "scan"});
    /**
     * Kept as passed in rather than lowercased, so describe repeats the caller's spelling, such as
     * "Min-Width".
     */
    private String name;
    /**
     * Null when the feature was built with the one-argument constructor, in which case describe
     * leaves out the ": value" part.
     */
    private CssValue value;

    protected MediaFeature(String name) {
        this.name = name;
    }

    protected MediaFeature(String name, CssValue value) {
        this(name);
        this.value = value;
    }

    /**
     * Only positions 0 to 3 (color, color-index, monochrome, grid) can be built without a value;
     * any other name, known or not, gives null. For example, create("WIDTH") lowercases to
     * "width", finds position 4 and returns null.
     */
    public static MediaFeature create(String name) {
        // Lowercasing is done only for the lookup; the unchanged name is what goes to the
        // constructor.
        String feature = StringHelper.toLowerCurrent(name);
        switch (FEATURE_NAMES.indexOf(feature)) {
            case 0:
                return new ColorCondition(name);
            case 1:
                return new ColorIndexCondition(name);
            case 2:
                return new NamedModeCondition(name);
            case 3:
                return new GridCondition(name);
            default:
                return null;
        }
    }

    /**
     * Covers all 25 table positions. For example, createWithValue("Max-Width", v) lowercases to
     * "max-width", finds position 6 and returns a MinWidthCondition built with "Max-Width" and v.
     * The class is picked by position alone, so check this switch rather than the class names when
     * tracing what a feature name produces.
     */
    public static MediaFeature createWithValue(String name, CssValue value) {
        String feature = StringHelper.toLowerCurrent(name);
        switch (FEATURE_NAMES.indexOf(feature)) {
            case 0:
                return new ColorCondition(name, value);
            case 1:
                return new ColorIndexCondition(name, value);
            case 2:
                return new NamedModeCondition(name, value);
            case 3:
                return new GridCondition(name, value);
            case 4:
                return new SameWidthCondition(name, value);
            case 5:
                return new MaxWidthCondition(name, value);
            case 6:
                return new MinWidthCondition(name, value);
            case 7:
                return new SameWidthOperandCondition(name, value);
            case 8:
                return new MaxWidthOperandCondition(name, value);
            case 9:
                return new MinWidthOperandCondition(name, value);
            case 10:
                return new OperandEqualityCondition(name, value);
            case 11:
                return new MaxAltOperandCondition(name, value);
            case 12:
                return new GreaterOrEqualOperandCondition(name, value);
            case 13:
                return new SameOperandCondition(name, value);
            case 14:
                return new MaxOperandCondition(name, value);
            case 15:
                return new MinOperandCondition(name, value);
            case 16:
                return new EqualsCondition(name, value);
            case 17:
                return new AspectRatioCondition(name, value);
            case 18:
                return new DeviceAspectRatioCondition(name, value);
            case 19:
                return new MinModeCondition(name, value);
            case 20:
                return new MaxModeCondition(name, value);
            case 21:
                return new ThresholdEqualsCondition(name, value);
            case 22:
                return new MinThresholdCondition(name, value);
            case 23:
                return new MaxThresholdCondition(name, value);
            case 24:
                return new TypeEqualsCondition(name, value);
            // Reached for names that are not in the table; callers get null instead of an
            // exception and must check for it.
            default:
                return null;
        }
    }

    @Override
    public String describe() {
        // The text is built as an opening parenthesis, the name, an optional value part and a
        // closing parenthesis, so a feature with no value comes out as "(grid)".
        TextBuilder sb = new TextBuilder();
        sb.append("(");
        sb.append(this.name);
        if (this.value != null) {
            // The {0} placeholder takes the value's CSS text, so a feature named "min-width" whose
            // value gives "600px" is described as "(min-width: 600px)".
            sb.append(": {0}", new Object[]{this.value.toCssText()});
        }
        sb.append(")");
        return sb.toString();
    }
}
