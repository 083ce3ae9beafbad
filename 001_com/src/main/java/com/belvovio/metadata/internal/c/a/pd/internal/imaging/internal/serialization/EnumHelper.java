package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.CapitalsType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.CapitalsTypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.EnumValueHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.JumpTypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextAlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.SlideJumpType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.CapStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.DashCap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.DashStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.FillMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LineStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.WrapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;

/**
 * Enum string parser/formatter.
 */
public abstract class EnumHelper
{
    /**
     * Built lazily on first lookup and never reset. Lookups are synchronized, so the map is built
     * once and is never seen partly filled.
     */
    private static ObjectMap helpers;

    /**
     * Parse enum entry name of specified type.
     *
     * @param type Enum type.
     * @param value Entry name.
     * @return Entry value.
     * @throws com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException Enum helper for type is not found.
     */
    public static int parseEnum(Class type, String value)
    {
        // Throws ArgumentException when no helper is registered for the type.
        EnumHelper helper = getHelper(type);
        return helper.parseName(value);
    }

    /**
     * Format enum entry.
     *
     * @param type Enum type.
     * @param value Enum entry value.
     * @return Entry name string.
     */
    public static String formatEnum(Class type, int value)
    {
        EnumHelper helper = getHelper(type);
        return helper.formatName(value);
    }

    /**
     * Parse entry name.
     *
     * @param name Entry name.
     * @return Entry value.
     */
    protected abstract int parseName(String name);

    /**
     * Format entry name.
     *
     * @param value Entry value.
     * @return Entry name.
     */
    protected abstract String formatName(int value);

    /**
     * Only the types registered below can be parsed or formatted. A new enum used with putEnum or
     * readEnum must be added here, or it fails at run time.
     */
    private static synchronized EnumHelper getHelper(Class type)
    {
        if (helpers == null)
        {
            helpers = new ObjectMap();
            helpers.put(FontStyle.class, new EnumValueHelper(FontStyle.class));
            helpers.put(FillMode.class, new EnumValueHelper(FillMode.class));
            helpers.put(WrapMode.class, new EnumValueHelper(WrapMode.class));
            helpers.put(DashCap.class, new EnumValueHelper(DashCap.class));
            helpers.put(DashStyle.class, new EnumValueHelper(DashStyle.class));
            helpers.put(CapStyle.class, new EnumValueHelper(CapStyle.class));
            helpers.put(LineJoin.class, new EnumValueHelper(LineJoin.class));
            helpers.put(LineStyle.class, new EnumValueHelper(LineStyle.class));
            // These three types use their own helpers instead of the generic EnumValueHelper.
            helpers.put(SlideJumpType.class, new JumpTypeHelper());
            helpers.put(TextAlignment.class, new TextAlignmentHelper());
            helpers.put(CapitalsType.class, new CapitalsTypeHelper());
        }
        if (!helpers.containsKey(type))
        {
            throw new ArgumentException(StringHelper.format("Enum helper for type '{0}' is not found.", new Object[]{type}));
        }
        return (EnumHelper)helpers.get(type);
    }
}
