package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.common.api.base.internal.sorting.Comparers;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Provides reflection and conversion methods for registered enum classes.
 */
public abstract class EnumHelper extends ValueBase {

    /**
     * Describes the names and values of an enum class.
     */
    public static abstract class EnumInfo {
        /**
         * An enum name value map.
         */
        protected static class NameValueMap extends LinkedHashMap<String, Long> {
        }

        /**
         * Enum class which the current class describes.
         */
        private final Class<?> enumType;

        /**
         * An Enum underlying type.
         */
        private final Class<? extends Number> underlyingType;

        /**
         * Values of the current Enum.
         */
        protected final NameValueMap nameValues;

        /**
         * @param enumType       The Enum class
         * @param underlyingType An Enum underlying type.
         */
        protected EnumInfo(Class<? extends EnumHelper> enumType, Class<? extends Number> underlyingType) {
            this.enumType = enumType;
            this.underlyingType = underlyingType;
            nameValues = new NameValueMap();
        }

        /**
         * Appends an enum item.
         */
        protected final void addValue(String name, long value) {
            nameValues.put(name, value);
            // Clears the sorted cache so that the next lookup rebuilds names and values with the
            // new item included.
            names = null;
        }

        /**
         * Gets enum class which the current class describes.
         *
         * @return The Enum class value.
         */
        public final Class<?> getEnumType() {
            return this.enumType;
        }

        /**
         * Gets an Enum underlying type.
         *
         * @return Numeric enum value type.
         */
        public final Class<? extends Number> getUnderlyingType2() {
            return this.underlyingType;
        }

        /**
         * Names (not null if sorted).
         */
        String[] names;

        /**
         * Values (not null if sorted).
         */
        long[] values;

        /**
         * Returns null when no name has this value. If several names share a value, the one the
         * binary search lands on is returned.
         */
        protected String getName2(long value) {
            ensureSorted();

            int i = binarySearch(values, value);

            return i >= 0 ? names[i] : null;
        }

        private void ensureSorted() {
            // The arrays are built lazily from the insertion-ordered map and are sorted by value
            // so that binarySearch works on them.
            if (this.names == null || this.values == null) {
                long[] localvalues = new long[nameValues.size()];
                String[] localnames = new String[nameValues.size()];
                int localindex = 0;

                for (Map.Entry<String, Long> nameValue : nameValues.entrySet()) {
                    localvalues[localindex] = nameValue.getValue();
                    localnames[localindex] = nameValue.getKey();
                    ++localindex;
                }

                // insertion sort of the names by their values
                Comparator comparer = Comparers.DEFAULT;
                for (int i = 1; i < localvalues.length; i++) {
                    int j = i;
                    String tempKey = localnames[i];
                    long tempValue = localvalues[i];

                    boolean swapped = false;
                    // The loop runs only while the previous value is greater, so equal values keep
                    // their insertion order and the sort is stable.
                    while (comparer.compare(localvalues[j - 1], tempValue) > 0) {
                        localnames[j] = localnames[j - 1];
                        localvalues[j] = localvalues[j - 1];
                        j--;
                        swapped = true;
                        // The break at j == 0 keeps the next comparison from reading index -1.
                        if (j == 0) {
                            break;
                        }
                    }

                    // When nothing shifted, the element is already in place and writing it back is
                    // unnecessary.
                    if (swapped) {
                        localnames[j] = tempKey;
                        localvalues[j] = tempValue;
                    }
                }

                this.names = localnames;
                this.values = localvalues;
            }
        }

        private static int binarySearch(long[] source, long value) {
            long[] result = new long[source.length];
            for (int i = 0; i < source.length; i++) {
                result[i] = source[i];
            }
            // The search runs on a copy of the sorted values, so the cached array is never handed
            // to ArrayBase.
            return ArrayBase.binarySearch(ArrayBase.wrap(result), value);
        }

        /**
         * A plain enum shows an unknown value as its decimal number. A flags enum tries to build
         * the value from its named bits.
         */
        protected String formatValue(long value) {
            if (!(this instanceof FlagsEnumInfo)) {
                String name = getName2(value);

                return name == null ? Long.toString(value) : name;
            }

            return formatFlags(value);
        }

        protected String formatFlags(long value) {
            String name = getName2(value);
            if (name != null) {
                return name;
            }

            // Zero with no name of its own is written as "0"; it is never broken into flags.
            if (value == 0L) {
                return Long.toString(value);
            }

            final long initialValue = value;

            final HashSet<String> result = new LinkedHashSet<>();

            ensureSorted();

            // The scan goes in ascending value order, and each matched flag is XOR'd out of the
            // value. For example, with A=1, B=2 and C=3, the value 3 matches C directly, while 5
            // with A=1 and D=4 gives "A, D".
            for (int i = 0; i < values.length; ++i) {
                final long f = values[i];
                final String n = names[i];

                if (f != 0L && (value & f) == f) {
                    result.add(n);
                    value = value ^ f;
                }
            }

            // Bits that no named flag covers make the whole result fall back to the original
            // number and not a partial list.
            if (value != 0L) {
                return Long.toString(initialValue);
            }

            final StringBuilder sb = new StringBuilder();

            // The names are joined with ", " in the order they were found, with no trailing
            // separator.
            for (final Iterator<String> i = result.iterator(); i.hasNext(); ) {
                sb.append(i.next());
                if (!i.hasNext()) {
                    break;
                }

                sb.append(", ");
            }

            return sb.toString();
        }
    }

    /**
     * Flags Enum info class.
     */
    public static abstract class FlagsEnumInfo extends EnumInfo {
        /**
         * Instantiates a {@link EnumInfo} object.
         *
         * @param enumType       Type of the enum.
         * @param underlyingType Type which defines the enum member's storage format.
         */
        protected FlagsEnumInfo(Class<? extends EnumHelper> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }
    }

    /**
     * Value Enum info class.
     */
    public static abstract class ValueEnumInfo extends EnumInfo {
        /**
         * Instantiates a {@link EnumInfo} object.
         *
         * @param enumType       Type of the enum.
         * @param underlyingType Type which defines the enum member's storage format.
         */
        protected ValueEnumInfo(Class<? extends EnumHelper> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }
    }

    protected static class EnumInfoCache extends HashMap<Class<?>, EnumInfo> {
    }

    /**
     * An EnumInfo objects cache.
     */
    private static final EnumInfoCache cache;

    static {
        cache = new EnumInfoCache();
    }

    /**
     * Retrieves EnumInfo for the given enum class.
     *
     * @param enumClass The Enum class.
     * @return An enum info.
     */
    private static EnumInfo getEnumInfo(Class<?> enumClass) {
        // A class that is not yet cached is loaded by name, which runs its static initialiser;
        // that initialiser is expected to call register. If the class is still missing afterwards,
        // an IllegalStateException is thrown.
        synchronized (cache) {
            if (!cache.containsKey(enumClass)) {
                try {
                    Class.forName(enumClass.getName());
                } catch (Exception ignored) {
                }

                if (!cache.containsKey(enumClass))
                    throw new IllegalStateException();
            }

            return cache.get(enumClass);
        }
    }

    /**
     * Retrieves enum pairs for the given enum class.
     *
     * @param enumClass The Enum class.
     * @return An enum info.
     */
    private static EnumInfo.NameValueMap getNameValues(Class<?> enumClass) {
        // Returns the live map, so a caller that changes it alters the cached enum description.
        return getEnumInfo(enumClass).nameValues;
    }

    /**
     * Retrieves an enum name for the given value.
     *
     * @param enumClass Enum.class type.
     * @param value     Value for which name is required.
     * @return Name of the given value.
     */
    public static String getName(Class<?> enumClass, long value) {
        return getEnumInfo(enumClass).getName2(value);
    }

    /**
     * Retrieves an enum values.
     *
     * @param typeRef The Enum class TypeRef Object.
     * @return Values of the given enum.
     */
    public static ArrayBase getValues(TypeRef typeRef) {
        Collection<Long> localValueCollection = getNameValues(typeRef.getType()).values();
        // The values come in insertion order and not sorted order, and a value shared by several
        // names appears more than once.
        return ArrayBase.wrap(localValueCollection.toArray(new Long[localValueCollection.size()]));
    }

    /**
     * Checks if given value is defined in the enum.
     *
     * @param enumClass Enum.class type.
     * @param value     Value to check.
     * @return Defined or not.
     */
    @Deprecated
    public static boolean isDefined(Class<?> enumClass, long value) {
        // Relies on the long being autoboxed to Long; a boxed Integer would never match the Long
        // values in the map.
        return getNameValues(enumClass).containsValue(value);
    }

    /**
     * Checks if given value is defined in the enum class.
     *
     * @param typeRef The Enum class TypeRef Object.
     * @param value   Value to check.
     * @return Defined or not.
     */
    public static boolean isValueDefined(TypeRef typeRef, long value) {
        return isDefined(typeRef.getType(), value);
    }

    /**
     * Checks if given name is defined in the enum class.
     *
     * @param typeRef The Enum class TypeRef Object.
     * @param name    Name to check.
     * @return Defined or not.
     */
    public static boolean isNameDefined(TypeRef typeRef, String name) {
        return getNameValues(typeRef.getType()).containsKey(name);
    }

    public static boolean isDefinedAny(TypeRef typeRef, Object key) {
        if (key instanceof String) {
            return isNameDefined(typeRef, (String) key);
        }

        if (key instanceof Long) {
            // Integer, Short and Byte keys are widened to long before the lookup. Any other key
            // type, including null, gives false.
            return isValueDefined(typeRef, (Long) key);
        }

        if (key instanceof Integer) {
            int i = ((Integer) key).intValue();
            return isValueDefined(typeRef, i);
        }

        if (key instanceof Short) {
            short s = ((Short) key).shortValue();
            return isValueDefined(typeRef, s);
        }

        if (key instanceof Byte) {
            byte b = ((Byte) key).byteValue();
            return isValueDefined(typeRef, b);
        }

        return false;
    }

    private static String formatValue(Class<?> enumClass, long value) {
        return getEnumInfo(enumClass).formatValue(value);
    }

    /**
     * Provides string representation of the given enum value.
     *
     * @param enumClass Enum.class type.
     * @param value     Value for which name is required.
     * @return Enum value name.
     */
    public static String toString(Class<?> enumClass, long value) {
        return formatValue(enumClass, value);
    }

    /**
     * Gets the underlying type of the specified EnumObject.
     *
     * @param enumClass Enum.class type.
     * @return The type of an enumObject
     */
    public static Class<? extends Number> getUnderlyingType(Class<?> enumClass) {
        return getEnumInfo(enumClass).getUnderlyingType2();
    }

    /**
     * Gets the underlying TypeRef of the specified TypeRep object.
     *
     * @param typeRef The Enum class TypeRef Object.
     * @return The type of an enumObject
     */
    public static TypeRef getUnderlyingTypeInfo(TypeRef typeRef) {
        return ObjectConverter.getTypeInfo(getUnderlyingType(typeRef.getType()));
    }

    public static final char[] listSeparator = {','};

    /**
     * Registering a class that is already in the cache replaces its earlier EnumInfo.
     */
    public static void register(EnumInfo info) {
        synchronized (cache) {
            cache.put(info.getEnumType(), info);
        }
    }

    public EnumHelper getThis() {
        return this;
    }

    @Override
    public Object Clone() {
        return getThis();
    }
}
