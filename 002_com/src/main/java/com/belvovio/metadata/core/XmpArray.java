/*
 * XMP array value that stores an array kind (unordered, ordered or alternative) together with an
 * array of items. The string, int, double, Date and long factories convert each element through an
 * ItemConverter in createFromItems, while complex-type arrays are stored as given.
 * getXmpRepresentation hands a builder the array-kind name around one rdf:li entry per item.
 * toPlatformArray returns the items as a typed array only when every item is an instance of the
 * requested class.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.e.ay;
import org.apache.commons.lang3.ArrayUtils;

import java.lang.reflect.Array;
import java.util.Date;

public class XmpArray extends XmpValueBase
{
	private XmpArrayType arrayType;

	public XmpArray(XmpArrayType arrayType, XmpValueBase[] items)
	{
		super(items);
		this.setArrayType(arrayType);
	}

	public XmpArray(XmpArrayType arrayType, XmpComplexType[] items)
	{
		super(items);
		this.setArrayType(arrayType);
	}

	public final XmpArrayType getArrayType()
	{
		return this.arrayType;
	}

	private void setArrayType(XmpArrayType value)
	{
		this.arrayType = value;
	}

	final ay getCommonItemType()
	{
		// Returns null for an empty array, a null first item, or any item whose ai.getType result
		// is a different object from the first item's. Otherwise it returns that shared result.
		IXmpType[] items = com.belvovio.metadata.internal.c.a.ms.c.c.checkedCast(this.getRawValue(), IXmpType[].class);
		if (items.length <= 0 || items[0] == null)
		{
			return null;
		}

		ay commonType = ai.getType(items[0]);
		for (int i = 1; i < items.length; i++)
		{
			ay itemType = ai.getType(items[i]);
			// The comparison is by reference, not by equals.
			if (itemType != commonType)
			{
				return null;
			}
		}

		return commonType;
	}

	public static <T extends XmpComplexType> XmpArray from(T[] items, XmpArrayType arrayType)
	{
		return new XmpArray(arrayType, items);
	}

	public static XmpArray from(String[] items, final XmpArrayType arrayType)
	{
		// A null input array produces an XmpArray whose item array is null.
		return createFromItems(
			items,
			arrayType,
			new ItemConverter<String>()
			{
				public XmpValueBase createText(String value)
				{
					return new XmpText(value);
				}

				@Override
				public XmpValueBase createValue(String item)
				{
					return this.createText(item);
				}
			});
	}

	public static XmpArray from(int[] items, final XmpArrayType arrayType)
	{
		// ArrayUtils.toObject boxes the primitives and returns null for null input, so
		// createFromItems still receives null and keeps the null item array.
		return createFromItems(
			ArrayUtils.toObject(items),
			arrayType,
			new ItemConverter<Integer>()
			{
				public XmpValueBase createInteger(Integer value)
				{
					return new XmpInteger(value.intValue());
				}

				@Override
				public XmpValueBase createValue(Integer item)
				{
					return this.createInteger(item);
				}
			});
	}

	public static XmpArray from(Date[] items, final XmpArrayType arrayType)
	{
		return createFromItems(
			items,
			arrayType,
			new ItemConverter<Date>()
			{
				public XmpValueBase createDate(Date value)
				{
					return new XmpDate(value);
				}

				@Override
				public XmpValueBase createValue(Date item)
				{
					return this.createDate(item);
				}
			});
	}

	public static XmpArray from(double[] items, final XmpArrayType arrayType)
	{
		return createFromItems(
			ArrayUtils.toObject(items),
			arrayType,
			new ItemConverter<Double>()
			{
				public XmpValueBase createReal(Double value)
				{
					return new XmpReal(value.doubleValue());
				}

				@Override
				public XmpValueBase createValue(Double item)
				{
					return this.createReal(item);
				}
			});
	}

	@Override
	public String getXmpRepresentation()
	{
		String rootName = XmpArrayTypeNames.getArrayTypeName(this.getArrayType());

		// The array-kind name is passed to the builder both before the items and after them, so
		// the opening and closing element names always match.
		y builder = new y("<");
		builder.rw(rootName);
		builder.at('>');

		IXmpType[] items = com.belvovio.metadata.internal.c.a.ms.c.c.checkedCast(this.getRawValue(), IXmpType[].class);
		if (items != null)
		{
			for (IXmpType item : items)
			{
				String itemName = "rdf:li";
				// A null item gets an empty rdf:li pair. A complex item also gets
				// rdf:parseType="Resource", so the nested fields it contributes are read as
				// properties of one resource, as in RDF/XML.
				if (item == null)
				{
					builder.g("<{0}>", itemName);
				}
				else
				{
					builder.g("<{0}", itemName);
					if (com.belvovio.metadata.internal.c.a.ms.c.c.cast(item, XmpComplexType.class) != null)
					{
						builder.g(" {0}=\"{1}\"", "rdf:parseType", "Resource");
					}
					builder.rw(">");
					builder.rw(item.getXmpRepresentation());
				}

				builder.g("</{0}>", itemName);
			}
		}

		builder.rw("</");
		builder.rw(rootName);
		builder.at('>');

		return builder.toString();
	}

	public final <T> T[] toPlatformArray(Class<T> c)
	{
		// Returns null when the value is null, when the type is neither array kind, or when c does
		// not fit the branch. In the MetadataArray branch, a c outside the XmpComplexType
		// hierarchy falls through to null.
		if (!this.isNullValue())
		{
			if (this.getType() == MetadataPropertyType.MetadataArray)
			{
				if (com.belvovio.metadata.internal.c.a.ms.c.c.getTypeInfo(XmpComplexType.class)
					.isAssignableFrom(com.belvovio.metadata.internal.c.a.ms.c.c.getTypeInfo(c)))
				{
					return convertArray(this.<MetadataPackage>toArray(MetadataPackage.class), c);
				}
			}
			else if (this.getType() == MetadataPropertyType.PropertyValueArray)
			{
				if (com.belvovio.metadata.internal.c.a.ms.c.c.getTypeInfo(XmpValueBase.class)
					.isAssignableFrom(com.belvovio.metadata.internal.c.a.ms.c.c.getTypeInfo(c)))
				{
					// A c in the XmpValueBase hierarchy gets the items themselves. Any other
					// class, such as String, is handled by toValueArray.
					return convertArray(this.<PropertyValue>toArray(PropertyValue.class), c);
				}
				else
				{
					return this.toValueArray(c);
				}
			}
		}

		return null;
	}

	/**
	 * Long elements are mapped to XmpInteger, the same class the int factory uses.
	 */
	static XmpArray fromLongArray(long[] items, XmpArrayType arrayType)
	{
		return createFromItems(
			ArrayUtils.toObject(items),
			arrayType,
			new ItemConverter<Long>()
			{
				public XmpValueBase createLongInteger(Long value)
				{
					return new XmpInteger(value.longValue());
				}

				@Override
				public XmpValueBase createValue(Long item)
				{
					return this.createLongInteger(item);
				}
			});
	}

	@SuppressWarnings("unchecked")
	private <T> T[] convertArray(Object[] items, Class<T> c)
	{
		// Array.newInstance creates an array whose runtime component type is c, which makes the
		// unchecked cast to T[] hold. A single item that is not an instance of c makes the whole
		// result null instead of returning a partial array.
		Object[] converted = (Object[]) Array.newInstance(c, items.length);
		for (int i = 0; i < items.length; i++)
		{
			Object item = items[i];
			if (!com.belvovio.metadata.internal.c.a.ms.c.c.isInstance(item, c))
			{
				return null;
			}

			converted[i] = item;
		}

		return (T[]) converted;
	}

	private static <T> XmpArray createFromItems(T[] items, XmpArrayType arrayType, ItemConverter<T> converter)
	{
		// A null items array leaves values null, so getXmpRepresentation gives the builder only
		// the opening and closing root pieces.
		XmpValueBase[] values = null;
		if (items != null)
		{
			values = new XmpValueBase[items.length];
			for (int i = 0; i < items.length; i++)
			{
				// The converter is called once per element, in index order, so the value at
				// position i comes from input element i.
				values[i] = converter.createValue(items[i]);
			}
		}

		return new XmpArray(arrayType, values);
	}

	/**
	 * Per-element conversion callback: each factory supplies an anonymous subclass that maps one
	 * boxed element to its XMP value class.
	 */
	private static abstract class ItemConverter<T> extends AsyncOperation
	{
		public abstract XmpValueBase createValue(T item);
	}
}
