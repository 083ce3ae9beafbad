/*
 * Keeps a process-wide registry from each enum class to an EnumInfo, which holds that enum's names
 * keyed by long value, and answers name lookup, parsing, definedness checks and formatting from
 * it. Entries come in through register(); when one is missing, getInfo loads the class with
 * Class.forName so that its static initializer can register it. PlainEnumInfo renders a value as
 * one name or its decimal digits, while FlagEnumInfo breaks a value into the names of its set
 * bits. FlagEnum holds a value and caption, and its bitwise operators build new instances by
 * reflection with the caption looked up again in the registry.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.common.lib.net.internal.reflection.Arithmetic;
import com.belvovio.metadata.internal.common.lib.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.lib.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.lib.net.system.exceptions.FormatException;
import com.belvovio.metadata.internal.common.lib.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.lib.net.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.common.lib.net.system.exceptions.OverflowException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EnumUtils extends DeepCopyable<EnumUtils>
{
    /**
     * A concurrent map lets register and getInfo run from different threads; each enum class has
     * one entry, and registering the same class again replaces the earlier EnumInfo.
     */
    protected static class EnumRegistry extends ConcurrentHashMap<Class<?>, EnumInfo>
    {
    }

    /**
     * For enums whose values are not combined as bits: a value prints as its one name or as a
     * plain number.
     */
    public abstract static class PlainEnumInfo extends EnumInfo
    {
        protected PlainEnumInfo(Class<?> enumType, Class<? extends Number> underlyingType)
        {
            super(enumType, underlyingType);
        }

        @Override
        protected String formatValue(long value)
        {
            // A value with no entry falls back to its decimal digits, e.g. 7 with no name gives
            // "7".
            if( valueMap.containsKey(value) )
            {
                return valueMap.get(value);
            }
            else
            {
                return Long.toString(value);
            }
        }
    }

    public abstract static class FlagEnumInfo extends EnumInfo
    {
        protected FlagEnumInfo(Class<?> enumType, Class<? extends Number> underlyingType)
        {
            super(enumType, underlyingType);
        }

        @Override
        protected String formatValue(long v)
        {
            // Zero is handled apart because the bit loop below skips zero keys and would build an
            // empty string; it gives its registered name if there is one, else "0".
            if( v == 0 )
            {
                if( valueMap.containsKey(v) )
                {
                    return valueMap.get(v);
                }
                else
                {
                    return Long.toString(v);
                }
            }

            // An exact match wins, so a registered combined value such as 3 named "Both" prints as
            // that one name rather than as its parts.
            if( valueMap.containsKey(v) )
            {
                return valueMap.get(v);
            }
            // A LinkedHashSet keeps names in the map's iteration order, which for the TreeMap is
            // ascending signed key order.
            Set<String> names = new LinkedHashSet<String>();

            for( Map.Entry<Long, String> entry : valueMap.entrySet() )
            {
                Long valueKey = entry.getKey();
                String name = entry.getValue();

                // Each matched key's bits are cleared from v, so a later key that needs bits
                // already used no longer matches. With {1:A, 2:B, 4:C} and v=7: A matches leaving
                // 6, B leaves 4, C leaves 0, giving "A, B, C".
                if( valueKey != 0 && ((v & valueKey) == valueKey) )
                {
                    names.add(name);
                    v ^= valueKey;
                }
            }
            // Bits that no name covered are added as one decimal number, e.g. {1:A, 2:B} and v=13
            // gives "A, 12".
            if( v != 0 )
            {
                names.add(Long.toString(v));
            }
            StringBuilder sbResult = new StringBuilder();
            Iterator<String> iter = names.iterator();
            while( iter.hasNext() )
            {
                sbResult.append(iter.next());
                if( iter.hasNext() )
                {
                    sbResult.append(", ");
                }
                else
                {
                    break;
                }
            }
            return sbResult.toString();
        }
    }

    /**
     * Metadata for one registered enum. Because valueMap is keyed by value, a second addValue with
     * the same value replaces the earlier name.
     */
    public static abstract class EnumInfo
    {
        private final Class<?> enumType;
        private final Class<? extends Number> underlyingType;
        protected final ValueMap valueMap;

        protected EnumInfo(Class<?> enumType, Class<? extends Number> underlyingType)
        {
            this.enumType = enumType;
            this.underlyingType = underlyingType;
            valueMap = new ValueMap();
        }

        protected final void addValue(String name, long value)
        {
            valueMap.put(value, name);
        }

        public final Class<?> getEnumType()
        {
            return enumType;
        }

        public final Class<? extends Number> getUnderlyingType2()
        {
            return underlyingType;
        }

        protected abstract String formatValue(long v);

        /**
         * Scans the entries in ascending value order and returns the value of the first name that
         * compares equal under the given case rule. When no name matches it throws
         * ArgumentException.
         */
        public final long parseValue(String name, boolean ignoreCase)
        {
            for( Map.Entry<Long, String> entry : valueMap.entrySet() )
            {
                if( StringUtils.compare(entry.getValue(), name, ignoreCase) == 0 )
                {
                    return entry.getKey().longValue();
                }
            }
            throw new ArgumentException("Requested value '{0}' was not found.", name);
        }

        static protected class ValueMap extends TreeMap<Long, String>
        {
        }
    }

    /**
     * The separator that parse splits name lists on, as in "A, B".
     */
    public final static char[] EnumSeparatorCharArray = ",".toCharArray();

    private static transient volatile EnumRegistry registry = new EnumRegistry();

    public static void register(EnumInfo value)
    {
        registry.put(value.getEnumType(), value);
    }

    /**
     * The check is done again after Class.forName because loading may or may not register the
     * type. A failed load is swallowed, and a type still not registered ends in
     * IllegalStateException. Every lookup below goes through here.
     */
    private static EnumInfo getInfo(Class<?> enumType)
    {
        if( !registry.containsKey(enumType) )
        {
            try
            {
                Class.forName(enumType.getName());
            }
            // loading the class runs its static initializer, which registers it
            catch( Exception e )
            {
            }
            if( !registry.containsKey(enumType) )
            {
                throw new IllegalStateException();
            }
        }

        return registry.get(enumType);
    }

    private static EnumInfo.ValueMap getValueMap(Class<?> type)
    {
        return getInfo(type).valueMap;
    }

    /**
     * The text depends on the registered subclass: one name or number for plain enums,
     * comma-joined bit names for flag enums.
     */
    public static String getName(Class<?> enumType, long value)
    {
        return getInfo(enumType).formatValue(value);
    }

    /**
     * Matching is case-sensitive; an unknown name throws ArgumentException from parseValue.
     */
    public static long getValue(Class<?> enumType, String name)
    {
        return getInfo(enumType).parseValue(name, false);
    }

    /**
     * Attention! Acts only as an stub implemenation.
     *
     * @return long value of enum or flag enum container
     */
    public long get_Value()
    {
        throw new InvalidOperationException("should be overrided");
    }

    /**
     * Attention! Acts only as an stub implemenation.
     *
     * @return caption of enum or flag enum container
     */
    public String get_Caption()
    {
        throw new InvalidOperationException("should be overrided");
    }

    /**
     * The names come in ascending value order, and TreeMap.values() is a live view of the
     * registered map, not a copy.
     */
    public static Collection<String> getNames(Class<?> enumType)
    {
        return getValueMap(enumType).values();
    }

    public static String[] getNames(RuntimeType enumType)
    {
        return getValueMap(enumType.getJavaClass()).values().toArray(new String[0]);
    }

    public static SystemArray getValues(RuntimeType enumType)
    {
        // The keys come in ascending order and are boxed into a Long array before being wrapped.
        Set<Long> valueSet = getValueMap(enumType.getJavaClass()).keySet();
        Long[] values = valueSet.toArray(new Long[valueSet.size()]);
        return SystemArray.wrap((Object) values);
    }

    public static boolean isDefined(Class<?> enumType, long value)
    {
        return getValueMap(enumType).containsKey(value);
    }

    public static boolean isDefined(RuntimeType enumType, long value)
    {
        return isDefined(enumType.getJavaClass(), value);
    }

    /**
     * Only exact, case-sensitive name matches count; a comma list such as "A, B" is not split
     * here.
     */
    public static boolean isDefined(RuntimeType enumType, String value)
    {
        return getValueMap(enumType.getJavaClass()).containsValue(value);
    }

    /**
     * Boxed integral values widen to long before the lookup; any other type, and null, gives
     * false.
     */
    public static boolean isDefined(RuntimeType enumType, Object value)
    {
        if( value instanceof String )
        {
            return isDefined(enumType, (String) value);
        }
        else if( value instanceof Long )
        {
            return isDefined(enumType, ((Long) value).longValue());
        }
        else if( value instanceof Integer )
        {
            return isDefined(enumType, (long) (Integer) value);
        }
        else if( value instanceof Short )
        {
            return isDefined(enumType, (long) (Short) value);
        }
        else if( value instanceof Byte )
        {
            return isDefined(enumType, (long) (Byte) value);
        }
        return false;
    }

    public static String format(Class<?> enumType, long value, String format)
    {
        throw new NotImplementedException();
    }

    /**
     * The checks run in order: type present, type is an enum, value present, format present. A
     * value of the enum's own type is then turned into its long; any other value must exactly
     * match the underlying numeric type, e.g. an Integer for an int-backed enum.
     */
    public static String format(RuntimeType enumType, Object value, String format)
    {
        if( enumType == null )
        {
            throw new ArgumentNullException("enumType");
        }
        if( !enumType.isEnum() )
        {
            throw new ArgumentException("Type provided must be an Enum.", "enumType");
        }
        if( value == null )
        {
            throw new ArgumentNullException("value");
        }
        if( format == null )
        {
            throw new ArgumentNullException("format");
        }

        RuntimeType valueType = Arithmetic.getRuntimeType(value.getClass());
        RuntimeType underlyingType = getUnderlyingType(enumType);

        long ulong = 0;
        if( valueType.isEnum() )
        {
            if( valueType != enumType )
            {
                throw new ArgumentException(StringUtils.format("Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.", new Object[]{valueType.toString(), enumType.toString()}));
            }

            // FlagEnum containers carry their long in get_Value rather than being a boxed number.
            if( valueType.getBaseType().isSameClass(Arithmetic.getRuntimeType(FlagEnum.class)) )
            {
                ulong = ((EnumUtils) value).get_Value();
            }
            else if( valueType.isSameClass(Arithmetic.getRuntimeType(Long.class)) || valueType.isSameClass(Arithmetic.getRuntimeType(long.class)) )
            {
                ulong = (Long) value;
            }
            else if( valueType.isSameClass(Arithmetic.getRuntimeType(String.class)) )
            {
                ulong = getValue(enumType.getJavaClass(), (String) value);
            }
        }
        else
        {
            if( valueType != underlyingType )
            {
                throw new ArgumentException(StringUtils.format("Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.", new Object[]{valueType.toString(), underlyingType.toString()}));
            }
            ulong = LongConverter.toInt64(value);
        }

        // The length check comes before the switch, so a longer specifier is rejected even when it
        // starts with a valid letter.
        if( format.length() != 1 )
        {
            // all acceptable format string are of length 1
            throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }

        char formatCh = format.charAt(0);

        // G and F give the same text, since the registered EnumInfo already joins flag names with
        // ", ".
        switch( formatCh )
        {
            case 'G':
            case 'g':
            case 'F':
            case 'f':
                return getName(enumType.getJavaClass(), ulong);
            case 'X':
            case 'x':
                return formatHex(ulong);
            case 'D':
            case 'd':
                return Int64Helper.toString(ulong);
        }

        throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
    }

    /**
     * The hex width follows the runtime type of the boxed value: two digits for byte types, four
     * for 16-bit, eight for 32-bit and sixteen for 64-bit.
     */
    private static String formatHex(Object value)
    {
        RuntimeType enumType = Arithmetic.getRuntimeType(value.getClass());
        switch( RuntimeType.getTypeCode(enumType) )
        {
            case 5: // SByte
                return SignedByte.formatByte(((Byte) value).byteValue(), "X2", null);
            case 6: // Byte
                return ByteUtils.formatHex(((Byte) value).byteValue(), "X2", null);
            case 7: // Int16
                return Int16Helper.toString(((Short) value).shortValue(), "X4", null);
            case 8: // UInt16
                return IntEquality.toString(((Integer) value).intValue(), "X4", null);
            case 9: // Int32
                return Equality.toString(((Integer) value).intValue(), "X8", null);
            case 10: // UInt32
                return UInt32Helper.toString(((Long) value).longValue(), "X8", null);
            case 11: // Int64
                return Int64Helper.toString(((Long) value).longValue(), "X16", null);
            case 12: // UInt64
                return UInt64Helper.toString(((Long) value).longValue(), "X16", null);
            default:
                throw new InvalidOperationException("Unknown enum type.");
        }
    }

    /**
     * Name matching here is case-sensitive.
     */
    public static long parse(Class<?> enumType, String value)
    {
        return parse(enumType, value, false);
    }

    /**
     * A single comma-free piece is tried as an integer first and is returned without consulting
     * the registry. Otherwise each trimmed piece is looked up as a name and the values are added
     * up, e.g. "A, C" with A=1 and C=4 gives 5. An unknown name throws ArgumentException.
     */
    public static long parse(Class<?> enumType, String value, Boolean ignoreCase)
    {
        long result = 0;
        String[] pieces = StringUtils.split(value, EnumSeparatorCharArray);

        if( pieces.length == 1 )
        {
            // check, whether the string is integer value
            long[] r = new long[1];
            // r serves as an out-parameter that receives the parsed number when tryParse succeeds.
            if( Int64Helper.tryParse(value, 7, null, r) )
            {
                // A number that fits in a long but not in an int, such as 3000000000, throws
                // OverflowException instead of being returned.
                if( r[0] > Integer.MAX_VALUE || r[0] < Integer.MIN_VALUE )
                {
                    throw new OverflowException();
                }
                result = r[0];
                return result;
            }
        }

        EnumInfo valueMap = getInfo(enumType);
        for( String p : pieces )
        {
            // p - enum value name (other delimeters are not allowed!)
            result += valueMap.parseValue(p.trim(), ignoreCase);
        }

        return result;
    }

    public static long parse(RuntimeType enumType, String value)
    {
        return parse(enumType.getJavaClass(), value);
    }

    public static long parse(RuntimeType enumType, String value, Boolean ignoreCase)
    {
        return parse(enumType.getJavaClass(), value, ignoreCase);
    }

    /**
     * This returns the numeric class recorded for the enum when its EnumInfo was built.
     */
    public static Class<? extends Number> getUnderlyingType(Class<?> enumType)
    {
        return getInfo(enumType).getUnderlyingType2();
    }

    public static RuntimeType getUnderlyingType(RuntimeType enumType)
    {
        return Arithmetic.getRuntimeType(getUnderlyingType(enumType.getJavaClass()));
    }

    public static Object toObject(RuntimeType enumType, Object value)
    {
        throw new NotImplementedException();
    }

    /**
     * No shown member changes a FlagEnum's fields after construction, so Clone hands back the same
     * instance and CloneTo copies nothing.
     */
    @Override
    public EnumUtils Clone()
    {
        return this;
    }

    @Override
    public void CloneTo(EnumUtils cloneObject)
    {
    }

    /**
     * Holds a combined flag value together with the caption text that goes with it.
     */
    public static abstract class FlagEnum extends EnumUtils
    {
        private long value;
        private String caption;

        protected FlagEnum(long value, String caption)
        {
            this.value = value;
            this.caption = caption;
        }

        @Override
        public final long get_Value()
        {
            return value;
        }

        @Override
        public final String get_Caption()
        {
            return caption;
        }

        /**
         * The caption comes from the registry, e.g. 5 with flags A=1 and C=4 gives "A, C".
         * getConstructor finds only public constructors, so the subclass needs a public (long,
         * String) one; any reflection failure turns into InvalidOperationException.
         */
        public static <T extends FlagEnum> T create(Class<T> clazz, long value)
        {
            String caption = getName(clazz, value);
            try
            {
                return clazz.getConstructor(long.class, String.class).newInstance(value, caption);
            }
            catch( Exception e )
            {
                throw new InvalidOperationException();
            }
        }

        public <T extends FlagEnum> T or(T container)
        {
            // The result takes this object's runtime class, not the argument's; e.g. 1 | 4 creates
            // an instance holding 5.
            return create((Class<T>) getClass(), this.get_Value() | container.get_Value());
        }

        public <T extends FlagEnum> T xor(T container)
        {
            return create((Class<T>) getClass(), this.get_Value() ^ container.get_Value());
        }

        public <T extends FlagEnum> T and(T container)
        {
            return create((Class<T>) getClass(), this.get_Value() & container.get_Value());
        }

        @Override
        public int hashCode()
        {
            // Keeps only the low 32 bits, which still agrees with equals because equal objects
            // share the same value.
            return (int) value;
        }

        @Override
        public boolean equals(Object obj)
        {
            if( obj instanceof FlagEnum )
            {
                FlagEnum other = (FlagEnum) obj;
                // Both value and caption must match, so two containers with the same value but
                // captions set by hand differently are not equal.
                return other.value == value && StringUtils.equals(other.caption, caption);
            }
            return false;
        }
    }
}
