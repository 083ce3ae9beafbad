/*
 * Converts between enum names and their int values through a registry of helper objects keyed by
 * class. The two public static methods look up the helper for a class and delegate to its
 * parseName or formatName. The registry is built on first use, and every later call shares it.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.lib.render.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Flags;
import com.belvovio.metadata.internal.lib.render.cad.internal.collections.HelperMap;
import com.belvovio.metadata.internal.drawing.path.ShapeSerializerKey;
import com.belvovio.metadata.internal.lib.render.cad.internal.graphics.BrushType;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Alignment;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Direction;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.HatchStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.IntType;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LineCap;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Orientation;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Unit2;

public abstract class EnumHelper
{
    /**
     * Throws ArgumentException when no helper is registered for enumType. Otherwise the helper's
     * parseName decides how the name is mapped.
     */
    public static int parseEnumValue(Class enumType, String name)
    {
        return getHelper(enumType).parseName(name);
    }

    public static String formatEnumName(Class enumType, int value)
    {
        return getHelper(enumType).formatName(value);
    }

    /**
     * Subclasses define the name-to-value mapping for one registered type, and formatName is its
     * reverse.
     */
    protected abstract int parseName(String name);

    protected abstract String formatName(int value);

    /**
     * Lookup runs synchronized on the class, so the one-time construction of the map and later
     * reads happen under the same lock.
     */
    private static synchronized EnumHelper getHelper(Class type)
    {
        // The map is filled only on the first call. It holds eight ClassEnumHelper entries and
        // three specialized helpers for ShapeSerializerKey, ImageBrush and BrushType.
        if (helpers == null)
        {
            helpers = new HelperMap();
            helpers.put(Flags.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ClassEnumHelper(Flags.class));
            helpers.put(Orientation.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ClassEnumHelper(Orientation.class));
            helpers.put(IntType.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ClassEnumHelper(IntType.class));
            helpers.put(Direction.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ClassEnumHelper(Direction.class));
            helpers.put(Unit2.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ClassEnumHelper(Unit2.class));
            helpers.put(Alignment.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ClassEnumHelper(Alignment.class));
            helpers.put(LineCap.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ClassEnumHelper(LineCap.class));
            helpers.put(HatchStyle.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ClassEnumHelper(HatchStyle.class));
            helpers.put(ShapeSerializerKey.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.ShapeEnumHelper());
            helpers.put(ImageBrush.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.BrushEnumHelper());
            helpers.put(BrushType.class, new com.belvovio.metadata.internal.lib.render.cad.internal.enums.BrushTypeEnumHelper());
        }

        // An unregistered class fails with a message that names the type, rather than returning
        // null.
        if (!helpers.containsKey(type)) {
            throw new ArgumentException(StringHelper.format("Enum helper for type '{0}' is not found.", new Object[]{type}));
        }

        return (EnumHelper) helpers.get(type);
    }

    /**
     * Null until the first getHelper call, after which it holds all eleven registered helpers.
     */
    private static HelperMap helpers;
}
