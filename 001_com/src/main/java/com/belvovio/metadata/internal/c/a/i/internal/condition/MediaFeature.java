/*
 * Maps a feature name to one concrete subclass and renders that feature as a parenthesised "name"
 * or "name: value" term. The lookup ignores case. forName and create both look names up in
 * FEATURE_NAMES. forName builds valueless features for the first four entries only, while create
 * has a case for all twenty-five entries and passes a value. Both keep the caller's spelling of
 * the name for rendering. Both return null whenever the looked-up index has no case. Being an
 * AbstractCondition, the result can be chained with and.
 */
package com.belvovio.metadata.internal.c.a.i.internal.condition;

import com.belvovio.metadata.internal.c.a.i.internal.features.Angle360Function;
import com.belvovio.metadata.internal.c.a.i.internal.features.Atan2Function;
import com.belvovio.metadata.internal.c.a.i.internal.features.AbsFunction;
import com.belvovio.metadata.internal.c.a.i.internal.features.BitOrFunction;
import com.belvovio.metadata.internal.c.a.i.internal.features.BlobFunction;
import com.belvovio.metadata.internal.c.a.i.internal.features.Canvas2;
import com.belvovio.metadata.internal.c.a.i.internal.features.DateValueFunction;
import com.belvovio.metadata.internal.c.a.i.internal.features.DeviceAspectRatioFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.GridFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.HeightFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.Holder;
import com.belvovio.metadata.internal.c.a.i.internal.features.LayoutBase;
import com.belvovio.metadata.internal.c.a.i.internal.features.LayoutOptions;
import com.belvovio.metadata.internal.c.a.i.internal.features.MaxDeviceHeightFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.MaxDeviceWidthFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.MaxHeightFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.MetafileRecord;
import com.belvovio.metadata.internal.c.a.i.internal.features.MinDeviceHeightFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.MinDeviceWidthFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.MinHeightFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.MinWidthFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.features.RasterImage2;
import com.belvovio.metadata.internal.c.a.i.internal.features.ScanFeature;
import com.belvovio.metadata.internal.c.a.i.internal.features.WidthFeature;
import com.belvovio.metadata.internal.c.a.i.internal.lookup.StringEnumMap;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.text.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.values.CategoryFunction;

public abstract class MediaFeature extends AbstractCondition {
    /**
     * The name is kept exactly as passed in, not lowercased, and render prints it between the
     * parentheses.
     */
    private String mediaName;
    /**
     * Stays null for features built by forName or by the one-argument constructor, and render then
     * prints no colon part.
     */
    private CategoryFunction value;
    /**
     * The position in this list is the switch key in forName and create, so inserting or
     * reordering entries changes which subclass each name yields. The entries are lowercase to
     * match the lowercased lookup key.
     */
    private static final StringEnumMap FEATURE_NAMES = new StringEnumMap(new String[] {
            "color",
            "color-index",
            "monochrome",
            "grid",
            "width",
            "min-width",
            "max-width",
            "height",
            "min-height",
            "max-height",
            "device-width",
            "min-device-width",
            "max-device-width",
            "device-height",
            "min-device-height",
            "max-device-height",
            "orientation",
            "aspect-ratio",
            "device-aspect-ratio",
            "min-color",
            "max-color",
            "resolution",
            "min-resolution",
            "max-resolution",
            "scan"
    });

    protected MediaFeature(String mediaName) {
        this.mediaName = mediaName;
    }

    protected MediaFeature(String mediaName, CategoryFunction value) {
        this(mediaName);
        this.value = value;
    }

    // Only the first four features may appear without a value
    public static MediaFeature forName(String name) {
        // Only the lookup uses the lowercased name, so "COLOR" and "color" both hit index 0, while
        // the constructor still receives "COLOR".
        String nameLower = StringConcat.lowerCase(name);
        // Only indexes 0 to 3 have a case here. A name such as "width" at index 4 falls to default
        // and gives null, so callers must check the result.
        switch (FEATURE_NAMES.indexOf(nameLower)) {
        case 0:
            return new LayoutOptions(name);
        case 1:
            return new LayoutBase(name);
        case 2:
            return new Canvas2(name);
        case 3:
            return new GridFeature(name);
        default:
            return null;
        }
    }

    public static MediaFeature create(String name, CategoryFunction value) {
        String nameLower = StringConcat.lowerCase(name);
        // Uses the same lowercased lookup as forName, with one case for each list entry from 0 to
        // 24. Each case passes both the original name and the value to the constructor.
        switch (FEATURE_NAMES.indexOf(nameLower)) {
        case 0:
            return new LayoutOptions(name, value);
        case 1:
            return new LayoutBase(name, value);
        case 2:
            return new Canvas2(name, value);
        case 3:
            return new GridFeature(name, value);
        case 4:
            return new WidthFeature(name, value);
        case 5:
            return new MinWidthFeature(name, value);
        case 6:
            return new Atan2Function(name, value);
        case 7:
            return new HeightFeature(name, value);
        case 8:
            return new MinHeightFeature(name, value);
        case 9:
            return new MaxHeightFeature(name, value);
        case 10:
            return new Holder(name, value);
        case 11:
            return new MinDeviceWidthFeature(name, value);
        case 12:
            return new MaxDeviceWidthFeature(name, value);
        case 13:
            return new BlobFunction(name, value);
        case 14:
            return new MinDeviceHeightFeature(name, value);
        case 15:
            return new MaxDeviceHeightFeature(name, value);
        case 16:
            return new Angle360Function(name, value);
        case 17:
            return new MetafileRecord(name, value);
        case 18:
            return new DeviceAspectRatioFeature(name, value);
        case 19:
            return new RasterImage2(name, value);
        case 20:
            return new AbsFunction(name, value);
        case 21:
            return new PointF2(name, value);
        case 22:
            return new BitOrFunction(name, value);
        case 23:
            return new DateValueFunction(name, value);
        case 24:
            return new ScanFeature(name, value);

        // An index outside 0 to 24 ends here with null.
        default:
            return null;
        }
    }

    @Override
    public String render() {
        // Builds the text in order: opening parenthesis, name, optional value, closing
        // parenthesis. For example, name "min-width" with value text "600px" gives "(min-width:
        // 600px)", and a valueless "color" gives "(color)".
        TextBuilder sb = new TextBuilder();
        sb.appendString("(");
        sb.appendString(this.mediaName);
        // Only a non-null value adds the colon part, with its getText result filling the {0}
        // placeholder.
        if (this.value != null)
            sb.appendFormat(": {0}", new Object[] { this.value.getText() });
        sb.appendString(")");
        return sb.toString();
    }
}
