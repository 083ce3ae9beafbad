/*
 * Wraps one metadata value together with a MetadataPropertyType tag, which each constructor sets
 * from the Java type it accepts. Both fields are set only by constructors, so an instance does not
 * change after creation. Readers get the value back in one of two ways. toClass checks the runtime
 * class. toArray tries a primitive-array form, then a typed-array form, then element-wise
 * extraction from a PropertyValueArray. fromObject goes the other way: it reuses an existing
 * wrapper, handles MetadataPackage[] and Byte directly, and otherwise resolves a lookup on
 * PropertyValue keyed by the value's class.
 */
package com.belvovio.metadata.core;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.UUID;

/// 
/// The property value wrapper for any metadata property types. Contains actual value and metadata property type as
/// implementation of <see cref="PropertyValue" />.
/// 
public class PropertyValue {
	/// 
	/// Gets the property value type.
	/// 
	private MetadataPropertyType valueType;

	public final MetadataPropertyType getType() {
		return valueType;
	}

	private void setType(MetadataPropertyType value) {
		valueType = value;
	}

	/// 
	/// Gets the raw value.
	/// 
	private Object rawValue;

	public final Object getRawValue() {
		return rawValue;
	}

	private void setRawValue(Object value) {
		rawValue = value;
	}

	/**
	 * True for the empty instance and for any constructor given a null reference, such as new
	 * PropertyValue((String) null).
	 */
	final boolean isRawValueNull() {
		return getRawValue() == null;
	}

	/// 
	/// Gets the empty instance of the <see cref="T:BelvoVio.Metadata.Core.PropertyValue" />.
	/// 
	public static PropertyValue getEmpty() {
		// Returns a new Empty-typed instance with a null raw value on every call, so two results
		// are distinct objects; PropertyValueEqualityComparer still treats them as equal.
		return new PropertyValue();
	}

	/// 
	/// Tries to cast the raw value to the array with the specified element type.
	/// 
	/// <param name="elementType">The element type.</param>
	/// <returns>The result object, or null if the conversion is not possible.</returns>
	public final <TElement> TElement[] toArray(Class<TElement> elementType) {
		Object[] result = null;
		// wrapperToPrimitive maps a wrapper class such as Integer to int and returns null for
		// other classes, so this first branch runs only for boxed element types.
		Class storedElementType = org.apache.commons.lang3.ClassUtils.wrapperToPrimitive(elementType);
		if (storedElementType != null) {
			// A zero-length array is built only to obtain the primitive array class, e.g. int[]
			// for Integer, which the raw value is then tested against.
			Object emptyArray = Array.newInstance(storedElementType, 0);
			Object arrayElements = com.belvovio.metadata.internal.c.a.ms.lang.c
					.k(getRawValue(), emptyArray.getClass());
			if (arrayElements != null) {
				int elementsLength = Array.getLength(arrayElements);
				// A primitive array cannot be cast to Object[], so a new wrapper-typed array of
				// the same length is filled one element at a time, with Array.get boxing each
				// value; a result of length 3 becomes an Integer[3].
				result = (Object[]) Array.newInstance(elementType, elementsLength);
				for (int i = 0; i < elementsLength; i++) {
					result[i] = Array.get(arrayElements, i);
				}

				return (TElement[]) result;
			}
		}

		// Second attempt: the raw value is tested against the reference array class itself, e.g.
		// String[] for String, and returned as is when that succeeds.
		Object emptyTypedArray = Array.newInstance(elementType, 0);
		Object[] typedArrayElements = (Object[]) com.belvovio.metadata.internal.c.a.ms.lang.c
				.k(getRawValue(), emptyTypedArray.getClass());
		if (typedArrayElements != null)
			return (TElement[]) typedArrayElements;

		// Last resort, which only applies to PropertyValueArray values; the result is null when
		// none of the three routes succeeds.
		return toTypedArray(elementType);
	}

	public final <T> T toClass(Class<T> valueClass) {
		// Returns null both when the raw value is null and when it is not an instance of
		// valueClass; no conversion is attempted.
		return castTo(getRawValue(), valueClass);
	}

	final <T> T castRawValue(Class<T> valueClass) {
		return castTo(getRawValue(), valueClass);
	}

	final <T> T toClassOrDefault(T defaultValue) {
		// defaultValue must be non-null, because its runtime class picks the target type; e.g.
		// passing 0 looks for an Integer raw value and returns 0 when the value is a String.
		Class defaultValueClass = defaultValue.getClass();
		Object result = toClass(defaultValueClass);
		return result != null ? (T) result : defaultValue;
	}

	/// <inheritdoc />
	@Override
	public String toString() {
		return com.belvovio.metadata.internal.c.a.ms.e.au.a(
				com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}", getRawValue());
	}

	/// 
	/// Accepts the property value accepting the visitor.
	/// 
	/// <param name="valueAcceptor">The value acceptor.</param>
	public void acceptValue(ValueAcceptor valueAcceptor) {
		Throw.ifNull(valueAcceptor, "valueAcceptor");
		valueAcceptor.accept(this);
	}

	static PropertyValue fromObject(Object value) {
		if (value == null) {
			return null;
		}

		// When k yields a PropertyValue for the value, that object is returned directly instead of
		// being wrapped again.
		PropertyValue propertyValue = com.belvovio.metadata.internal.c.a.ms.lang.c.k(value,
				PropertyValue.class);
		if (propertyValue != null) {
			return propertyValue;
		}

		// MetadataPackage[] and Byte are handled before the lookup below; the byte is passed
		// through t.X before wrapping.
		if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(value, MetadataPackage[].class)) {
			return new PropertyValue((MetadataPackage[]) value);
		}

		if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(value, Byte.class)) {
			return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.e.t.X((Byte) value));
		}

		try {
			Class valueType = value.getClass();
			// Unwrapping the class means a boxed Integer is looked up as int; classes without a
			// primitive form, such as String, keep their own class.
			Class valueUnderlyingType = org.apache.commons.lang3.ClassUtils.wrapperToPrimitive(value.getClass());
			if (valueUnderlyingType != null) {
				valueType = valueUnderlyingType;
			}

			com.belvovio.metadata.internal.c.a.ms.System.Reflection.d constructorInfo = com.belvovio.metadata.internal.c.a.ms.lang.c
					.bm(PropertyValue.class).a(52, null,
							new com.belvovio.metadata.internal.c.a.ms.e.ay[] { com.belvovio.metadata.internal.c.a.ms.lang.c.bm(valueType) }, null);
			// A null lookup result falls through to return null.
			if (constructorInfo != null) {
				return (PropertyValue) constructorInfo.t(new Object[] { value });
			}
		} catch (Exception error) {
			// Any exception during the lookup or the call is swallowed and reported as null, the
			// same as an unsupported type.
			return null;
		}

		return null;
	}

	final MetadataPackage[] toMetadataPackages() {
		// A single package is returned as a one-element array; if the raw value is not a
		// MetadataPackage, that element is null.
		if (getType() == MetadataPropertyType.Metadata) {
			return new MetadataPackage[] { toClass(MetadataPackage.class) };
		}

		if (getType() == MetadataPropertyType.MetadataArray) {
			return toArray(MetadataPackage.class);
		}

		// Any other type yields an empty array rather than null.
		return new MetadataPackage[0];
	}

	/*
	 * Constructors
	 */

	public PropertyValue(int value) {
		setRawValue(value);
		setType(MetadataPropertyType.Integer);
	}

	public PropertyValue(long value) {
		setRawValue(value);
		setType(MetadataPropertyType.Long);
	}

	public PropertyValue(boolean value) {
		setRawValue(value);
		setType(MetadataPropertyType.Boolean);
	}

	public PropertyValue(double value) {
		setRawValue(value);
		setType(MetadataPropertyType.Double);
	}

	public PropertyValue(String value) {
		setRawValue(value);
		setType(MetadataPropertyType.String);
	}

	public PropertyValue(Date value) {
		setRawValue(value);
		setType(MetadataPropertyType.DateTime);
	}

	public PropertyValue(String[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.StringArray);
	}

	public PropertyValue(byte[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.ByteArray);
	}

	public PropertyValue(double[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.DoubleArray);
	}

	public PropertyValue(int[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.IntegerArray);
	}

	public PropertyValue(long[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.LongArray);
	}

	PropertyValue(float[] value) {
		// Floats are widened into a new double[], so the stored type is DoubleArray rather than a
		// float type; a null array stays null.
		this(toDoubleArray(value));
	}

	PropertyValue(MetadataPackage value) {
		setRawValue(value);
		setType(MetadataPropertyType.Metadata);
	}

	PropertyValue(MetadataPackage[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.MetadataArray);
	}

	public PropertyValue(PropertyValue[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.PropertyValueArray);
	}

	public PropertyValue(PropertyValue value) {
		// Shares the other instance's raw value object instead of copying it, so a wrapped array
		// is reachable through both; passing null throws NullPointerException.
		setRawValue(value.getRawValue());
		setType(value.getType());
	}

	public PropertyValue(java.util.UUID value) {
		setRawValue(value);
		setType(MetadataPropertyType.Guid);
	}

	private PropertyValue() {
		setType(MetadataPropertyType.Empty);
	}

	private <T> T castTo(Object value, Class<T> valueClass) {
		// isInstance is false for null, so a null raw value yields null here.
		if (valueClass.isInstance(value)) {
			return (T) value;
		}
		return null;
	}

	final <T> T[] toTypedArray(Class<T> elementType) {
		// Only PropertyValueArray values are handled; every other type returns null.
		if (getType() == MetadataPropertyType.PropertyValueArray) {
			PropertyValue[] valueArray = com.belvovio.metadata.internal.c.a.ms.lang.c
					.o(getRawValue(), PropertyValue[].class);
			if (valueArray != null) {
				T[] result = (T[]) Array.newInstance(elementType, valueArray.length);
				for (int i = 0; i < valueArray.length; i++) {
					PropertyValue value = valueArray[i];
					// A single null entry makes the whole conversion return null rather than
					// leaving a gap.
					if (value == null) {
						return null;
					}

					Object rawValue = value.getRawValue();
					// Each entry's raw value must pass n against elementType, and a null raw value
					// is accepted only when bu returns null for elementType; one failing entry
					// discards the partly filled result.
					if ((rawValue != null && !com.belvovio.metadata.internal.c.a.ms.lang.c.n(rawValue, elementType))
							|| (rawValue == null
									&& com.belvovio.metadata.internal.c.a.ms.lang.c.bu(elementType) != null)) {
						return null;
					}

					result[i] = (T) rawValue;
				}

				return result;
			}
		}

		return null;
	}

	private static double[] toDoubleArray(float[] value) {
		if (value == null) {
			return null;
		}

		double[] result = new double[value.length];
		for (int i = 0; i < value.length; i++) {
			result[i] = value[i];
		}

		return result;
	}
}
