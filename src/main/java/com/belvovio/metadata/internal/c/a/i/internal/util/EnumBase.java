package com.belvovio.metadata.internal.c.a.i.internal.util;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.debug.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Flags;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Base class for enumerations backed by int values. As some flags cannot be represented
 * by a single value, names of compound values are built with mask bit operations.
 *
 * There are 2 possible use cases:
 * 1) simple enum - only few unique instances with int values:
 * <code>
 * public static class SimpleEnum extends EnumBase<SimpleEnum> {
 * public static final SimpleEnum A = new SimpleEnum(1);
 * public static final SimpleEnum B = new SimpleEnum(2);
 * private SimpleEnum(int value) {
 * super(value);
 * }
 * }
 * </code>
 *
 * 2) bit enum - compound values are supported:
 * <code>
 * @Flags
 * public static class BitEnum extends EnumBase<BitEnum> {
 * public static final BitEnum NONE = new BitEnum(0);
 * public static final BitEnum A = new BitEnum(1);
 * public static final BitEnum B = new BitEnum(2);
 * public static final BitEnum C = new BitEnum(4);
 * private BitEnum(int value) {
 * super(value);
 * }
 * }
 * </code>
 * toString() and getName() return the name of the constant with the same value.
 * For a bit enum value without such a constant, the names of the constants whose bits
 * it contains are joined with ", " and the remaining bits are appended as a number.
 */
@Deprecated
public abstract class EnumBase<T extends EnumBase<T>> {
    protected int value;
    /**
     * Name for the enum value. Set to the field name by initConstants,
     * otherwise built from the names of other values on first request.
     */
    protected String name;

    private static transient volatile HashMap<Class, Object> instancesByClass = new LinkedHashMap<Class, Object>();
    private static transient volatile HashMap<Class, Boolean> annotatedByClass = new LinkedHashMap<Class, Boolean>();

    //used when instances are created reflectively
    protected EnumBase() {
    }

    protected EnumBase(int value) {
        this.value = value;
        register(this);
    }

    protected static boolean isAnnotated(Class cls) {
        Boolean result = annotatedByClass.get(cls);
        if (result == null) {
            result = cls.getAnnotation(Flags.class) != null;
            annotatedByClass.put(cls, result);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void register(EnumBase instance) {
        Class cls = instance.getClass();
        Object stored = instancesByClass.get(cls);
        if (stored == null) {
            stored = new LinkedHashSet<T>();
            instancesByClass.put(cls, stored);
        }
        ((HashSet<T>) stored).add((T) instance);
    }

    private static <T extends EnumBase<T>> T createInstance(Class<T> cls) {
        T instance = null;
        try {
            instance = cls.newInstance();
        } catch (Exception e) {
            DebugLog.debugWithThrowable(e.toString(), e);
        }
        return instance;
    }

    /**
     * Needs the no-argument constructor; if creation fails, the null instance throws here.
     */
    private static <T extends EnumBase<T>> T create(int value, Class<T> cls) {
        T instance = createInstance(cls);
        instance.value = value;
        return instance;
    }

    //primarily for name formatter to create temporary instances
    @SuppressWarnings("unchecked")
    private T createWithValue(int x) {
        return (T) create(x, (Class) getClass());
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Number) {
            return value == ((Number) obj).intValue();
        } else if (obj instanceof EnumBase) {
            return value == ((EnumBase) obj).value;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return value;
    }

    /**
     * Should be called from the descendant class static block in order to init all its constants.
     *
     * @param cls the descendant class to init.
     */
    @SuppressWarnings("unchecked")
    protected static void initConstants(Class cls) {
        // Fields whose type can hold the class, such as instances of it, get their field name as
        // their enum name; a static field of that kind holding null would throw a
        // NullPointerException here.
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType().isAssignableFrom(cls)) {
                field.setAccessible(true);
                try {
                    EnumBase instance = (EnumBase<?>) field.get(null);
                    instance.name = field.getName();
                } catch (IllegalAccessException e) {
                    DebugLog.debugWithThrowable(e.toString(), e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public String getName() {
        if (name == null) {
            Class cls = getClass();
            HashSet<T> list = (HashSet<T>) instancesByClass.get(cls);
            // Set to "" before building, so a repeat call during the build returns "" instead of
            // building again.
            name = ""; // no more repeats
            if (list != null) name  = buildName(list, isAnnotated(getClass()));
        }
        return name;
    }

    private String buildName(HashSet<T> set, boolean combinations) {
        LinkedHashSet<T> relevant = new LinkedHashSet<T>();
        // temp holds the bits not yet named; an exact match clears it to 0, so no numeric
        // remainder is appended.
        int temp = value;
        for (T instance : set) {
            if (this == instance || temp == instance.value) {
                relevant.add(instance);
                temp ^= instance.value;
                break;
            }
        }
        // Decomposition runs only for @Flags classes and only when no constant equals the value;
        // the names follow registration order.
        if (combinations && relevant.size() == 0) {
            for (T instance : set) {
                // Zero-valued constants are skipped, because every value would contain them.
                if (this != instance && instance.value != 0
                        && (temp & instance.value) == instance.value) {
                    relevant.add(instance);
                    temp ^= instance.value;
                }
            }
        }
        // Leftover bits get a temporary instance named by their decimal value, such as "A, 8" for
        // value 9 when only A=1 is a constant.
        if (temp != 0) {
            T instance = createWithValue(temp);
            instance.name = Long.toString(temp);
            relevant.add(instance);
        }
        StringBuilder result = new StringBuilder();
        for (Iterator<T> iterator = relevant.iterator(); iterator.hasNext(); ) {
            EnumBase instance = iterator.next();
            result.append(instance.name);
            if (iterator.hasNext()) result.append(", ");
            else break;
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return getName();
    }
}
