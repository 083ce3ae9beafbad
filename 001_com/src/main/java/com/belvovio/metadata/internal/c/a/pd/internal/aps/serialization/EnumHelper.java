/*
 * Converts between an enum value's stored name and its int code, using a helper chosen by the
 * enum's ReflectedType from one shared registry built on first use. The static parseValue and
 * formatName look up that helper and call its abstract instance methods, which subclasses
 * implement. The registry is filled once under a lock using double-checked locking on a volatile
 * field. A type with no entry is rejected with ArgumentException2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DashCap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DashStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.FillMode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.HatchStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.WrapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.FlagsEnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.IntEnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.StringEnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.TypedEnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class EnumHelper
{
    /**
     * Null until the first lookup. It is assigned only once, and the volatile write makes the
     * fully filled map visible to other threads.
     */
    private static volatile Map<ReflectedType, EnumHelper> format;

    /**
     * Guards the one-time construction of the registry.
     */
    private static Object lock = new Object();

    /**
     * Subclass contract: turns a stored name into the enum's int code.
     */
    protected abstract int parseValue(String name);

    /**
     * Subclass contract: turns an int code back into its stored name.
     */
    protected abstract String formatName(int value);

    /**
     * Fails in getHelper with ArgumentException2 when the type has no registered helper.
     */
    public static int parseValue(ReflectedType type, String name)
    {

        return getHelper(type).parseValue(name);
    }

    public static String formatName(ReflectedType type, int value)
    {

        return getHelper(type).formatName(value);
    }

    static EnumHelper getHelper(ReflectedType type)
    {
        // The first check runs without locking, so lookups after initialization take no lock. The
        // second check, made under the lock, keeps two threads from both building the map.
        if (format == null)
        {
            synchronized (lock)
            {
                if (format == null)
                {
                    // The map is built in a local variable and assigned to the field only after
                    // every entry is in. No thread can therefore see a half-filled registry.
                    Map<ReflectedType, EnumHelper> format = new HashMap<ReflectedType,EnumHelper>();
                    // The keys are descriptors from ValueConverter.getTypeInfo. A lookup matches
                    // only when the type passed in equals one of these keys.
                    format.put(ValueConverter.getTypeInfo(GraphicsUnit.class), new TypedEnumHelper<GraphicsUnit>(GraphicsUnit.class));
                    format.put(ValueConverter.getTypeInfo(FillMode.class), new TypedEnumHelper<FillMode>(FillMode.class));
                    format.put(ValueConverter.getTypeInfo(WrapMode.class), new TypedEnumHelper<WrapMode>(WrapMode.class));
                    format.put(ValueConverter.getTypeInfo(LineCap.class), new TypedEnumHelper<LineCap>(LineCap.class));
                    format.put(ValueConverter.getTypeInfo(LineJoin.class), new TypedEnumHelper<LineJoin>(LineJoin.class));
                    format.put(ValueConverter.getTypeInfo(DashStyle.class), new TypedEnumHelper<DashStyle>(DashStyle.class));
                    format.put(ValueConverter.getTypeInfo(DashCap.class), new TypedEnumHelper<DashCap>(DashCap.class));
                    format.put(ValueConverter.getTypeInfo(HatchStyle.class), new TypedEnumHelper<HatchStyle>(HatchStyle.class));
                    // the three helpers below share one key, so the last one replaces the others
                    format.put(ObjectUtils.create(0), new IntEnumHelper());

                    format.put(ObjectUtils.create(0), new FlagsEnumHelper());
                    format.put(ObjectUtils.create(0), new StringEnumHelper());
                    EnumHelper.format = format;
                }
            }
        }

        // A type with no entry, such as an enum not listed above, ends here in ArgumentException2,
        // with the type formatted into the message.
        if (!format.containsKey(type))
        {
            throw new ArgumentException2(StringHelper.format("Enum helper for type '{0}' is not found.", new Object[]{type}));
        }
        return format.get(type);
    }
}
