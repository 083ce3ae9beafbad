package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/// <summary>
/// Converts enumeration values to and from their string representations.
/// </summary>
public abstract class EnumConverter<T extends EnumBase> implements TypeConverter
{
	/// <summary>
	/// Returns an enumeration value from its string representation.
	/// </summary>
	/// <param name="s">String value to be converted.</param>
	/// <returns>The enumeration value which corresponds to <paramref name="s" />.</returns>
	public T parse(String s)
	{
		// A one-element array serves as the out slot for tryParse; its element type is read from
		// this converter's generic superclass, so the array can hold T at run time.
		T[] zs = newArray(getClass(), 1);
		boolean i = !tryParse(s, zs);
		T z = zs[0];

		// tryParse is called before the check, so a failed parse throws here rather than returning
		// the slot's default null.
		if (i)
		{
			throw new ArgumentException("value");
		}

		return z;
	}

	/// <summary>
	/// Returns a string which represents the specified enumeration value.
	/// </summary>
	/// <param name="value">Enumeration value to be represented as a string.</param>
	/// <returns>The string which corresponds to <paramref name="value" />.</returns>
	public String format(T value)
	{
		// Concrete converters override this method; by default the value's own string form is used.
		return value == null ? null : value.toString();
	}

	/**
	 * Returns false for any unknown keyword and leaves value[0] untouched; parse relies on that
	 * result to decide whether to throw.
	 */
	public abstract boolean tryParse(String s, T[] value);

	/**
	 * Only works when c directly extends a parameterized class, as the concrete converters do; a
	 * raw or deeper subclass makes the cast to ParameterizedType fail.
	 */
	public static Class<? extends EnumBase> elementType(Class c)
	{
		ParameterizedType superclass = (ParameterizedType)c.getGenericSuperclass();
		Type t = superclass.getActualTypeArguments()[0];
		return (Class<? extends EnumBase>)t;
	}

	public T[] newArray(Class c, int n)
	{
		T[] array = (T[])Array.newInstance(elementType(c), n);
		return array;
	}

	@Override
	public Object parseObject(String s) {
		return parse(s);
	}

	@Override
	public String formatObject(Object value)
	{
		// Throws ClassCastException at run time if value is not a T.
		return format((T)value);
	}
}
