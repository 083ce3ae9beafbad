/*
 * Converts enum-like values between their string and integer forms, by type. parse and format look
 * up a per-type helper and delegate to its parseValue or formatValue. The helpers live in a static
 * registry built on the first lookup. Eight types share the generic TypedHelper, while
 * SlideAction, Brush and Pen have helpers of their own.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.bundled.formats.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.SlideAction;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.text.MessageFormatter;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.collections.TypeRegistry;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.geometry.Unit;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enums.Measure;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enums.LengthUnit;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enums.StrokeCap;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enums.FillRule;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enums.LineJoin;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enums.BlendMode;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enums.Alignment;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enumhelpers.TypedHelper;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enumhelpers.SlideActionHelper;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enumhelpers.BrushHelper;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.enumhelpers.PenHelper;

public abstract class EnumHelper {
    /**
     * For example, parse(Unit.class, text) finds the TypedHelper registered for Unit and returns
     * its parseValue(text); an unregistered type throws from getHelper instead.
     */
    public static int parse(Class enumType, String value) {
        return getHelper(enumType).parseValue(value);
    }

    public static String format(Class enumType, int value) {
        return getHelper(enumType).formatValue(value);
    }

    protected abstract int parseValue(String value);

    protected abstract String formatValue(int value);

    /**
     * Null until the first getHelper call fills it; it is only read and assigned inside the
     * synchronized getHelper.
     */
    private static TypeRegistry helpers = null;

    // The helper registry is filled on first use.
    private static synchronized EnumHelper getHelper(Class enumType) {
        // Because getHelper is synchronized, concurrent first calls cannot both see null and build
        // two registries.
        if (helpers == null) {
            helpers = new TypeRegistry();
            helpers.put(Unit.class, new TypedHelper(Unit.class));
            helpers.put(Measure.class, new TypedHelper(Measure.class));
            helpers.put(LengthUnit.class, new TypedHelper(LengthUnit.class));
            helpers.put(StrokeCap.class, new TypedHelper(StrokeCap.class));
            helpers.put(FillRule.class, new TypedHelper(FillRule.class));
            helpers.put(LineJoin.class, new TypedHelper(LineJoin.class));
            helpers.put(BlendMode.class, new TypedHelper(BlendMode.class));
            helpers.put(Alignment.class, new TypedHelper(Alignment.class));
            helpers.put(SlideAction.class, new SlideActionHelper());
            helpers.put(Brush.class, new BrushHelper());
            helpers.put(Pen.class, new PenHelper());
        }
        // A type not registered above fails here with InvalidParameterException2, whose message
        // names the type, rather than returning null.
        if (!helpers.containsKey(enumType)) {
            throw new InvalidParameterException2(MessageFormatter.format("Enum helper for type '{0}' is not found.", new Object[]{enumType}));
        }
        // The cast requires every registered helper to be an EnumHelper subclass.
        return (EnumHelper) helpers.get(enumType);
    }
}
