/*
 * Holds one typed metadata value plus an integer code for its kind, and each constructor sets
 * both. Ints, longs, booleans, doubles and dates are wrapped in value classes; strings, arrays,
 * TimeSpan, Metadata and IXmlValue are stored as given. The typed readers return null when the
 * stored object is not of the requested shape, and the OrDefault and OrEmpty variants build on
 * them. Equality compares the code first and then the value by a rule chosen per code, and
 * hashCode mixes the code with the value. fromObject builds an instance from an arbitrary object,
 * first through special cases and then through a reflective constructor lookup.
 */
package com.belvovio.metadata.legacy;

import java.util.Date;

@Deprecated
public final class PropertyValue {

    /**
     * Type codes set by the constructors: 1 String, 2 boolean, 3 Date, 4 TimeSpan, 5 int, 6 long,
     * 7 double, 8 String[], 9 byte[], 10 IXmlValue, 11 double[], 12 int[], 13 long[], 14 Metadata,
     * 15 Metadata[]. equals and hashCode switch on these numbers, so a new kind needs its code
     * handled in both.
     */
    public PropertyValue(int value) {
        this.value = new IntegerValue(value);
        type = 5;
    }

    public PropertyValue(long value) {
        this.value = new LongValue(value);
        type = 6;
    }

    public PropertyValue(boolean value) {
        this.value = new BooleanValue(value);
        type = 2;
    }

    public PropertyValue(double value) {
        this.value = new DoubleValue(value);
        type = 7;
    }

    /**
     * The int, long, boolean, double and Date constructors always store a new wrapper, but a null
     * string is stored as is, so the instance has code 1 and isEmpty returns true.
     */
    public PropertyValue(String value) {
        this.value = value;
        type = 1;
    }

    public PropertyValue(Date value) {
        this.value = new DateValue(value);
        type = 3;
    }

    PropertyValue(com.belvovio.metadata.internal.c.a.ms.e.TimeSpan value) {
        this.value = value;
        type = 4;
    }

    public PropertyValue(String[] values) {
        this.value = values;
        type = 8;
    }

    public PropertyValue(byte[] values) {
        this.value = values;
        type = 9;
    }

    PropertyValue(double[] values) {
        this.value = values;
        type = 11;
    }

    PropertyValue(int[] values) {
        this.value = values;
        type = 12;
    }

    PropertyValue(long[] values) {
        this.value = values;
        type = 13;
    }

    PropertyValue(float[] values) {
        this(floatsToDoubles(values));
    }

    PropertyValue(Metadata value) {
        this.value = value;
        type = 14;
    }

    PropertyValue(Metadata[] values) {
        this.value = values;
        type = 15;
    }

    PropertyValue(IXmlValue value) {
        this.value = value;
        type = 10;
    }

    PropertyValue(com.belvovio.metadata.internal.c.a.ms.e.Guid value) {
        // A Guid is kept as its bytes, so it gets code 9 and reads back only through toByteArray.
        // value must be non-null, because toByteArray is called on it before delegating.
        this(value.toByteArray());
    }

    /**
     * Both fields are set exactly once per constructor; value can be null only through the
     * constructors that store their argument directly.
     */
    private final int type;
    private final Object value;

    public final int getType() {
        return type;
    }

    final Object getObject() {
        return value;
    }

    final Object getRawValue() {
        // A ValueWrapper value is unwrapped through its own getRawValue. Any other value comes back as
        // stored.
        if (value != null) {
            ValueWrapper wrapper = com.belvovio.metadata.internal.c.a.ms.c.c.as(value, ValueWrapper.class);
            if (wrapper != null) {
                return wrapper.getRawValue();
            }

            return value;
        }

        return null;
    }

    final boolean isEmpty() {
        return value == null;
    }

    public final Integer toInt() {
        IntegerValue intValue = asInt();

        if (intValue == null) {
            return null;
        }

        return intValue.getValue();
    }

    public final Long toLong() {
        LongValue longValue = com.belvovio.metadata.internal.c.a.ms.c.c.as(value, LongValue.class);

        if (longValue == null) {
            return null;
        }

        return longValue.getValue();
    }

    public final Boolean toBool() {
        BooleanValue boolValue = asBool();

        if (boolValue == null) {
            return null;
        }

        return boolValue.getValue();
    }

    public final Double toDouble() {
        DoubleValue doubleValue = asDouble();
        if (doubleValue != null) {
            return doubleValue.getValue();
        }
        // A value that is not a double falls back to the TimeSpan reading, so a code 4 value gives
        // its total milliseconds and doubleOrDefault also accepts durations.
        com.belvovio.metadata.internal.c.a.ms.e.TimeSpan span = toTimeSpan();
        if (span != null) {
            return span.getTotalMilliseconds();
        }
        return null;
    }

    @Override
    public String toString() {
        // Formats the stored object, wrapper or raw, with the invariant culture, so the text does
        // not depend on the default locale; code 10 equality and hashing rely on this text.
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}", value);
    }

    public final Date toDateTime() {
        DateValue dateTime = asDateTime();
        if (dateTime != null) {
            return dateTime.getValue();
        }
        return null;
    }

    final com.belvovio.metadata.internal.c.a.ms.e.TimeSpan toTimeSpan() {
        // Uses instanceof, so the stored TimeSpan instance itself is returned, not a copy.
        if (value instanceof com.belvovio.metadata.internal.c.a.ms.e.TimeSpan) {
            return (com.belvovio.metadata.internal.c.a.ms.e.TimeSpan) value;
        }
        return null;
    }

    public final String[] toStringArray() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, String[].class);
    }

    public final byte[] toByteArray() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, byte[].class);
    }

    public final double[] toDoubleArray() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, double[].class);
    }

    public final int[] toIntegerArray() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, int[].class);
    }

    public final long[] toLongArray() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, long[].class);
    }

    public final Metadata[] toMetadataArray() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, Metadata[].class);
    }

    public final Metadata toMetadata() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, Metadata.class);
    }

    @Deprecated
    public final boolean equals(PropertyValue other, boolean ignoreCase) {
        if (other == null) {
            return false;
        }

        // Both sides must match on runtime class and on code before values are compared. After
        // that, identical references (including two null values) are equal, and a single null is
        // not.
        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.getTypeOf(this) != com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.getTypeOf(other)) {
            return false;
        }

        if (type != other.type) {
            return false;
        }

        if (value == other.value) {
            return true;
        }

        if (value == null || other.value == null) {
            return false;
        }

        if (ignoreCase) {
            switch (type) {
                // ignoreCase changes only code 1, whose strings go through StringHelper.equals
                // with a comparison option; every other code is handled exactly as in the
                // case-sensitive switch below.
                case 1:
                    // String
                    return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals((String) value, (String) other.value, (short) 5);
                case 2:
                    // Boolean
                case 3:
                    // Date
                case 4:
                    // TimeSpan
                case 5:
                    // Int
                case 6:
                    // Long
                case 7:
                    // Double
                case 14:
                    // Metadata
                    return value.equals(other.value);
                case 8:
                    // String[]
                case 9:
                    // byte[]
                case 11:
                    // double[]
                case 12:
                    // int[]
                case 13:
                    // long[]
                case 15:
                    // Metadata[]
                    com.belvovio.metadata.internal.c.a.ms.e.SystemArray array0 = com.belvovio.metadata.internal.c.a.ms.c.c.cast(value, com.belvovio.metadata.internal.c.a.ms.e.SystemArray.class);
                    com.belvovio.metadata.internal.c.a.ms.e.SystemArray array1 = com.belvovio.metadata.internal.c.a.ms.c.c.cast(other.value, com.belvovio.metadata.internal.c.a.ms.e.SystemArray.class);

                    if (array0.getLength() != array1.getLength()) {
                        return false;
                    }

                    for (int idx = 0; idx < array0.getLength(); idx++) {
                        if (!com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.equals(array0.getValue(idx), array1.getValue(idx))) {
                            return false;
                        }
                    }

                    return true;
                case 10:
                    return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(toString(), other.toString());
                default:
                    return false;
            }
        }

        switch (type) {
            case 1:
                // String
            case 2:
                // Boolean
            case 3:
                // Date
            case 4:
                // TimeSpan
            case 5:
                // Int
            case 6:
                // Long
            case 7:
                // Double
            case 14:
                // Metadata
                return value.equals(other.value);
            // Arrays are compared element by element after a length check, so distinct array
            // objects with the same contents are equal. For example int[] {1,2} matches another
            // {1,2}, while {1,2} against {1,2,3} fails at the length check.
            case 8:
                // String[]
            case 9:
                // byte[]
            case 11:
                // double[]
            case 12:
                // int[]
            case 13:
                // long[]
            case 15:
                // Metadata[]
                com.belvovio.metadata.internal.c.a.ms.e.SystemArray array0 = com.belvovio.metadata.internal.c.a.ms.c.c.cast(value, com.belvovio.metadata.internal.c.a.ms.e.SystemArray.class);
                com.belvovio.metadata.internal.c.a.ms.e.SystemArray array1 = com.belvovio.metadata.internal.c.a.ms.c.c.cast(other.value, com.belvovio.metadata.internal.c.a.ms.e.SystemArray.class);

                if (array0.getLength() != array1.getLength()) {
                    return false;
                }

                for (int idx = 0; idx < array0.getLength(); idx++) {
                    if (!com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.equals(array0.getValue(idx), array1.getValue(idx))) {
                        return false;
                    }
                }

                return true;
            // IXmlValue instances are compared by their toString text, so two distinct objects
            // with the same text are equal.
            case 10:
                return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(toString(), other.toString());
            default:
                return false;
        }
    }

    public final boolean equals(PropertyValue other) {
        return equals(other, false);
    }

    @Override
    public boolean equals(Object obj) {

        // Always takes the case-sensitive path; ignoreCase is never true here.
        return equals(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, PropertyValue.class));
    }

    @Override
    public int hashCode() {
        // Starts from 397 times the code, so a null value with code 1 hashes to 397. Arrays mix in
        // only their length, which equal arrays share: a three-element String[] gives 397 * 8 =
        // 3176, then 3176 ^ 3 = 3179. IXmlValue uses its toString text, matching the text
        // comparison in equals.
        int hash = 397 * type;
        if (value == null) {
            return hash;
        }

        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.getTypeOf(value).isArray()) {
            return hash ^ com.belvovio.metadata.internal.c.a.ms.c.c.cast(value, com.belvovio.metadata.internal.c.a.ms.e.SystemArray.class).getLength();
        }

        if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, IXmlValue.class)) {
            return hash ^ toString().hashCode();
        }

        return hash ^ value.hashCode();
    }

    final String toStringOrNull() {
        // Returns null for an empty value rather than formatting a null; an array reads as the export shows it.
        return value == null ? null : new ExportFormatter().format(value);
    }

    final String[] toStringArrayOrEmpty() {
        String[] strings = toStringArray();

        // Returns a fresh zero-length array instead of null, so callers can iterate without a null
        // check.
        if (strings == null) {
            strings = new String[0];
        }

        return strings;
    }

    final byte[] toByteArrayOrEmpty() {
        byte[] bytes = toByteArray();

        if (bytes == null) {
            bytes = new byte[0];
        }

        return bytes;
    }

    // may return null
    static PropertyValue fromObject(Object value) {
        // Checks run in a fixed order: null, an existing PropertyValue, TimeSpan, Guid, Float,
        // DateTime, and then the reflective lookup. TimeSpan and DateTime are copied before
        // wrapping. A Guid ends as code 9 bytes, a Float as a code 7 double and a DateTime as a
        // code 3 Date.
        if (value == null) {
            return null;
        }

        PropertyValue propertyValue =
                com.belvovio.metadata.internal.c.a.ms.c.c.as(value, PropertyValue.class);

        if (propertyValue != null) {
            return propertyValue;
        }

        if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, com.belvovio.metadata.internal.c.a.ms.e.TimeSpan.class)) {
            return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.c.c.unboxing(value, com.belvovio.metadata.internal.c.a.ms.e.TimeSpan.class).copy());
        }

        if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, com.belvovio.metadata.internal.c.a.ms.e.Guid.class)) {
            return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.c.c.unboxing(value, com.belvovio.metadata.internal.c.a.ms.e.Guid.class).copyGuid());
        }

        // convert float to double
        if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, Float.class)) {
            return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.e.Convert.toDouble(value));
        }

        if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, com.belvovio.metadata.internal.c.a.ms.e.DateTime.class)) {
            return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(com.belvovio.metadata.internal.c.a.ms.c.c.unboxing(value, com.belvovio.metadata.internal.c.a.ms.e.DateTime.class).copy()));
        }

        // instance constructors, public and non-public
        int bindingFlags = 52;
        try {

            // Java autoboxes primitive type to object, so for reflection we should find
            // constructor by primitive param (e.g. boolean instead of Boolean)
            Class valueType = value.getClass();
            // Maps a wrapper class to its primitive, so an Integer looks for PropertyValue(int)
            // and gets code 5. Classes that are not wrappers, such as String, keep their own
            // class.
            Class primitiveParamType = org.apache.commons.lang3.ClassUtils.wrapperToPrimitive(value.getClass());
            if (primitiveParamType != null) {
                valueType = primitiveParamType;
            }

            com.belvovio.metadata.internal.c.a.ms.e.i.ConstructorInfo ctor = com.belvovio.metadata.internal.c.a.ms.c.c.C(PropertyValue.class).a(
                    bindingFlags,
                    null,
                    new com.belvovio.metadata.internal.c.a.ms.e.ay[]{
                            com.belvovio.metadata.internal.c.a.ms.c.c.C(valueType)},
                    null);

            // constructor not found
            if (ctor == null) {
                return null;
            }

            return (PropertyValue) ctor.invoke(new Object[]{value});

        } catch (Exception ex) {
            // Any exception from the lookup or the invocation yields null, the same result as a
            // missing constructor, so callers cannot tell the two apart.
            return null;
        }
    }

    final int intOrDefault(int defaultValue) {
        return Defaults.valueOrDefault(toInt(), defaultValue);
    }

    final long longOrDefault(long defaultValue) {
        return Defaults.valueOrDefault(toLong(), defaultValue);
    }

    final boolean boolOrDefault(boolean defaultValue) {
        return Defaults.valueOrDefault(toBool(), defaultValue);
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime dateTimeOrDefault(com.belvovio.metadata.internal.c.a.ms.e.DateTime defaultValue) {
        // defaultValue must be non-null, because its copy() is evaluated even when a date is
        // present.
        return Defaults.dateOrDefault(toDateTime(), com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(defaultValue.copy()));
    }

    final com.belvovio.metadata.internal.c.a.ms.e.TimeSpan timeSpanOrDefault(com.belvovio.metadata.internal.c.a.ms.e.TimeSpan defaultValue) {
        com.belvovio.metadata.internal.c.a.ms.e.TimeSpan timeSpan = toTimeSpan();

        // Returns the stored instance, not a copy, so the caller shares it with this value; a null
        // defaultValue is returned as is.
        if (timeSpan != null) {
            return timeSpan;
        }

        return defaultValue;
    }

    final double doubleOrDefault(double defaultValue) {
        return Defaults.valueOrDefault(toDouble(), defaultValue);
    }

    final DateValue asDateTime() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, DateValue.class);
    }

    final DoubleValue asDouble() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, DoubleValue.class);
    }

    final BooleanValue asBool() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, BooleanValue.class);
    }

    final IntegerValue asInt() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.as(value, IntegerValue.class);
    }

    private static double[] floatsToDoubles(float[] values) {
        if (values == null) {
            return null;
        }

        double[] array = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each float widens exactly, so 0.1f becomes 0.10000000149011612 rather than 0.1.
            array[i] = values[i];
        }
        return array;
    }
}
