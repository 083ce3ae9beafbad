package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.i.d;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.ay;
import com.belvovio.metadata.internal.c.a.ms.e.t;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.UUID;

/**
 * Represents a metadata property value.
 */
public class PropertyValue {

	/**
	 * The public constructors set the raw value and its matching type tag together. The private
	 * constructor sets only the type, Empty, and leaves rawValue null.
	 */
	private MetadataPropertyType valueType;
	private Object rawValue;

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(int value) {
		setRawValue(value);
		setType(MetadataPropertyType.Integer);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(long value) {
		setRawValue(value);
		setType(MetadataPropertyType.Long);
	}

	/**
	 * Initializes a new instance of the PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(boolean value) {
		setRawValue(value);
		setType(MetadataPropertyType.Boolean);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(double value) {
		setRawValue(value);
		setType(MetadataPropertyType.Double);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(String value) {
		setRawValue(value);
		setType(MetadataPropertyType.String);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(Date value) {
		setRawValue(value);
		setType(MetadataPropertyType.DateTime);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(String[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.StringArray);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(byte[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.ByteArray);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(double[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.DoubleArray);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(int[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.IntegerArray);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(long[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.LongArray);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	PropertyValue(float[] value) {
		// Each float is widened into a double array and the result is stored with type
		// DoubleArray, so a float[] is never held. A null array passes through as a null raw
		// value.
		this(floatsToDoubles(value));
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	PropertyValue(MetadataPackage value) {
		setRawValue(value);
		setType(MetadataPropertyType.Metadata);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	PropertyValue(MetadataPackage[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.MetadataArray);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(PropertyValue[] value) {
		setRawValue(value);
		setType(MetadataPropertyType.PropertyValueArray);
	}

	/**
	 * Creates new instance of PropertyValue class as a copy of the specified value.
	 *
	 * @param value Value to copy.
	 */
	public PropertyValue(PropertyValue value) {
		// Only the reference is copied, so an array raw value is shared with the source. A null
		// argument throws NullPointerException.
		setRawValue(value.getRawValue());
		setType(value.getType());
	}

	/**
	 * Creates new instance of PropertyValue class, instantiating Raw Value by specified UUID.
	 *
	 * @param value Raw value.
	 */
	public PropertyValue(UUID value) {
		setRawValue(value);
		setType(MetadataPropertyType.Guid);
	}

	/**
	 * Creates new instance of PropertyValue class.
	 */
	private PropertyValue() {
		setType(MetadataPropertyType.Empty);
	}

	/**
	 * Gets type of value.
	 */
	public final MetadataPropertyType getType() {
		return valueType;
	}

	private void setType(MetadataPropertyType value) {
		valueType = value;
	}

	/**
	 * Gets raw value the object stores.
	 * Can be <code>null</code>, if <code>this</code> has <b>EMPTY</b> type.
	 */
	public final Object getRawValue() {
		return rawValue;
	}

	private void setRawValue(Object value) {
		rawValue = value;
	}

	/**
	 * Returns true if raw value is null.
	 *
	 * @return {@code true} if raw value is null.
	 */
	final boolean isRawValueNull() {
		// This can be true for types other than Empty, e.g. after new PropertyValue((String)
		// null).
		return getRawValue() == null;
	}

	public static PropertyValue getEmpty() {
		// Each call returns a new instance, so test for emptiness with getType(), not by identity.
		return new PropertyValue();
	}

	/**
	 * Tries three conversions in turn: through the class lang3.b.cs gives for elementType, then
	 * directly to TElement[], then by unwrapping a PropertyValueArray. When all fail the result is
	 * null, not an empty array.
	 */
	public final <TElement> TElement[] toArray(Class<TElement> elementType) {
		Class objelementType = org.apache.commons.lang3.ClassUtils.wrapperToPrimitive(elementType);
		if (objelementType != null) {
			Object ao = Array.newInstance(objelementType, 0);
			Object arrayData = c.k(getRawValue(), ao.getClass());
			if (arrayData != null) {
				int length = Array.getLength(arrayData);
				TElement[] result = (TElement[]) Array.newInstance(elementType, length);
				// Array.get boxes primitive elements, so this copy also works when arrayData is a
				// primitive array.
				for (int i = 0; i < length; i++) {
					result[i] = (TElement) Array.get(arrayData, i);
				}

				return result;
			}
		}

		TElement[] results = (TElement[]) Array.newInstance(elementType, 0);
		TElement[] resultData = (TElement[]) c.k(getRawValue(), results.getClass());
		if (resultData != null) {
			return resultData;
		}

		// Try copy elements of the PropertyValue array to new array of requested type and return this array
		return toTypedArray(elementType);
	}

	/**
	 * There is no numeric conversion: a Long raw value requested as Integer gives null. A null raw
	 * value also gives null.
	 */
	public final <T> T toClass(Class<T> cls) {
		return castIfInstance(getRawValue(), cls);
	}

	final <T> T tryCast(Class<T> cls) {
		return (T) (castIfInstance(getRawValue(), cls));
	}

	final <T> T toClassOrDefault(T defaultValue) {
		// defaultValue must be non-null because its class picks the target type. With a Long raw
		// value and default 0 (an Integer), the result is 0.
		return (T) (toClass(defaultValue.getClass()) != null ? toClass(defaultValue.getClass()) : defaultValue);
	}

	@Override
	public String toString() {
		return au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}", getRawValue());
	}

	public void acceptValue(ValueAcceptor valueAcceptor) {
		// A null acceptor is rejected before any dispatch.
		Throw.ifNull(valueAcceptor, "valueAcceptor");
		valueAcceptor.acceptPropertyValue(this);
	}

	//region Helpers

	static PropertyValue fromObject(Object val) {
		// A null input gives null. An existing PropertyValue is returned as is, not copied.
		if (val == null) {
			return null;
		}

		PropertyValue propertyValue = c.k(val, PropertyValue.class);
		if (propertyValue != null) {
			return propertyValue;
		}

		if (c.n(val, MetadataPackage[].class)) {
			MetadataPackage[] arr = (MetadataPackage[]) val;
			return new PropertyValue(arr);
		}

		if (c.n(val, Byte.class)) {
			return new PropertyValue(t.X((Byte) val));
		}

		// Binding flags: Instance | Public | NonPublic
		int bindingFlags = 52;

		try {
			Class valType = val.getClass();
			// The constructor is looked up with the class lang3.b.cs gives for the value's class,
			// or with the runtime class when it gives none. Only the constructor types declared
			// here can match.
			Class objtypeInfo = org.apache.commons.lang3.ClassUtils.wrapperToPrimitive(val.getClass());
			if (objtypeInfo != null) {
				valType = objtypeInfo;
			}

			// Look up a constructor that takes the value's type and invoke it
			d mi = c.C(PropertyValue.class).a(bindingFlags, null,
					new ay[]{c.C(valType)}, null);
			if (mi == null) {
				return null;
			}

			// A missing constructor and any failure during lookup or invocation both end in null,
			// so null means "not convertible".
			return (PropertyValue) mi.invoke(new Object[]{val});
		} catch (Exception ex) {
			return null;
		}
	}

	final MetadataPackage[] getMetadataPackages() {
		if (getType() == MetadataPropertyType.Metadata) {
			// A single package is wrapped in a one-element array. Types other than Metadata and
			// MetadataArray give an empty array.
			return new MetadataPackage[]{toClass(MetadataPackage.class)};
		}

		if (getType() == MetadataPropertyType.MetadataArray) {
			return toArray(MetadataPackage.class);
		}

		return new MetadataPackage[0];
	}

	/**
	 * Returns null unless the type is PropertyValueArray and every element is non-null with a raw
	 * value of elementType. A null raw value is accepted only when c.bu(elementType) returns null.
	 * One mismatch discards the whole result.
	 */
	final <T> T[] toTypedArray(Class<T> elementType) {
		if (getType() == MetadataPropertyType.PropertyValueArray) {
			Object obj = c.o(getRawValue(), PropertyValue[].class);

			if (obj != null) {
				PropertyValue[] propValArray = (PropertyValue[]) obj;
				T[] result = (T[]) Array.newInstance(elementType, propValArray.length);
				for (int i = 0; i < propValArray.length; i++) {
					PropertyValue localPropertyValue = propValArray[i];
					if (localPropertyValue == null) {
						return null;
					}

					Object localObj = localPropertyValue.getRawValue();
					if (localObj != null && !c.n(localObj, elementType)
							|| localObj == null && c.bu(elementType) != null) {
						return null;
					}

					result[i] = (T) localObj;
				}

				return result;
			}
		}

		return null;
	}

	private static double[] floatsToDoubles(float[] array) {
		if (array == null) return null;

		double[] result = new double[array.length];
		for (int i = 0; i < array.length; i++) {
			// Widening is exact in binary, so 0.1f becomes 0.10000000149011612, not 0.1.
			result[i] = array[i];
		}

		return result;
	}

	private <T> T castIfInstance(Object obj, Class<T> cls) {
		return (cls.isInstance(obj)) ?
				(T) obj :
				null;
	}
	//endregion
}
