package com.belvovio.metadata.internal.c.a.ms.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the enumerations (System.Enum). An enumeration is a class of int or long constants
 * that registers their names from its static initializer with an {@link e} (plain values) or a
 * {@link c} (flags, whose combined values are named by their bits).
 */
public abstract class D {
    private static final Map<Class<?>, e> infos = new HashMap<Class<?>, e>();

    protected D() {
    }

    /** The names and values of a plain enumeration. */
    public static class e {
        private final Class<?> enumType;
        private final Map<String, Long> values = new LinkedHashMap<String, Long>();

        public e(Class<?> enumType, Class<? extends Number> underlyingType) {
            this.enumType = enumType;
        }

        protected final void addConstant(String name, long value) {
            values.put(name, value);
        }

        /** The first name registered for the value, or null. */
        String nameOf(long value) {
            for (Map.Entry<String, Long> entry : values.entrySet()) {
                if (entry.getValue() == value) {
                    return entry.getKey();
                }
            }
            return null;
        }

        String format(long value) {
            String name = nameOf(value);
            return name != null ? name : Long.toString(value);
        }

        /** The distinct values, in ascending unsigned order. */
        long[] sortedValues() {
            List<Long> list = new ArrayList<Long>();
            for (Long v : values.values()) {
                if (!list.contains(v)) {
                    list.add(v);
                }
            }
            long[] result = new long[list.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = list.get(i);
            }
            for (int i = 1; i < result.length; i++) {
                long v = result[i];
                int j = i - 1;
                while (j >= 0 && Long.compareUnsigned(result[j], v) > 0) {
                    result[j + 1] = result[j];
                    j--;
                }
                result[j + 1] = v;
            }
            return result;
        }
    }

    /** The names and values of a flags enumeration. */
    public static class c extends e {
        public c(Class<?> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }

        /**
         * A value without a name of its own is written as the names of the flags it is made of,
         * joined by ", " in ascending order; a bit that no flag names gives the plain number.
         */
        @Override
        String format(long value) {
            String name = nameOf(value);
            if (name != null || value == 0) {
                return name != null ? name : "0";
            }
            long[] flags = sortedValues();
            long rest = value;
            List<String> names = new ArrayList<String>();
            for (int i = flags.length - 1; i >= 0; i--) {
                long flag = flags[i];
                if (flag != 0 && (rest & flag) == flag) {
                    rest &= ~flag;
                    names.add(0, nameOf(flag));
                }
            }
            if (rest != 0) {
                return Long.toString(value);
            }
            StringBuilder sb = new StringBuilder();
            for (String n : names) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(n);
            }
            return sb.toString();
        }
    }

    public static void register(e info) {
        synchronized (infos) {
            infos.put(info.enumType, info);
        }
    }

    private static e info(Class<?> enumType) {
        synchronized (infos) {
            e info = infos.get(enumType);
            if (info != null) {
                return info;
            }
        }
        try {
            // the static initializer of the enumeration registers it
            Class.forName(enumType.getName(), true, enumType.getClassLoader());
        } catch (ClassNotFoundException ex) {
            throw new ArgumentException("Type provided must be an Enum.", ex);
        }
        synchronized (infos) {
            e info = infos.get(enumType);
            if (info == null) {
                throw new ArgumentException("Type provided must be an Enum.");
            }
            return info;
        }
    }

    /** The name of the value, or null when the enumeration has no constant of that value. */
    public static String getName(Class<?> enumType, long value) {
        return info(enumType).nameOf(value);
    }

    /** The name of the value; for a flags enumeration the names of its flags; else the number. */
    public static String toString(Class<?> enumType, long value) {
        return info(enumType).format(value);
    }

    public static boolean isDefined(ay enumType, long value) {
        return info(enumType.getJavaClass()).nameOf(value) != null;
    }

    /** The values of the enumeration, boxed as Long, in ascending unsigned order. */
    public static SystemArray getValues(ay enumType) {
        long[] values = info(enumType.getJavaClass()).sortedValues();
        Long[] boxed = new Long[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        return SystemArray.wrap(boxed);
    }
}
