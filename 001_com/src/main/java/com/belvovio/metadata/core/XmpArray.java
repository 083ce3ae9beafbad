package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

import java.lang.reflect.Array;
import java.util.Date;

/**
 * Represents XMP array.
 */
public class XmpArray extends XmpValueBase
{
	private XmpArrayType arrayType;
	
	public XmpArray(XmpArrayType arrayType, XmpValueBase[] items) {
		super(items);
		setArrayType(arrayType);
	}
	
	public XmpArray(XmpArrayType arrayType, XmpComplexType[] items) {
		super(items);
		setArrayType(arrayType);
	}
	
	/**
	 * Gets XMP array type.
	 */
	public final XmpArrayType getArrayType()
	{
		return arrayType;
	}
	private void setArrayType(XmpArrayType value)
	{
		arrayType = value;
	}
	
	/**
	 * Represents items type if uniform.
	 * 
	 * @return XMP value type if items are uniform, otherwise null.
	 */
	final com.belvovio.metadata.internal.c.a.ms.e.ay getUniformItemType()
	{
		// This returns null for an empty array or a null first item. Each item must have exactly
		// the same runtime type as the first; a different subtype makes the result null.
		IXmpType[] rawValue = (IXmpType[])com.belvovio.metadata.internal.c.a.ms.lang.c.o(getRawValue(), IXmpType[].class);
		if (rawValue != null && rawValue.length > 0 && rawValue[0] != null)
		{
			com.belvovio.metadata.internal.c.a.ms.e.ay itemType = com.belvovio.metadata.internal.c.a.ms.e.ai.fK(rawValue[0]);
			for (int i = 1; i < rawValue.length; i++)
			{
				if (com.belvovio.metadata.internal.c.a.ms.e.ai.fK(rawValue[i]) != itemType)
					return null;
			}
			return itemType;
		}
		return null;
	}

    /**
     * Creates XMP array from the specified array.
     * 
     * @param array Array to create XMP array from.
     * @param arrayType XMP array type.
     * @return XMP array.
     */
    public static <T extends XmpComplexType> XmpArray from(T[] array, XmpArrayType arrayType)
    {
        // The array is passed to the constructor as given, and no items are converted.
        return new XmpArray(arrayType, array);
    }

    /**
     * Creates XMP array from the specified array.
     * 
     * @param array Array to create XMP array from.
     * @param arrayType XMP array type.
     * @return XMP array.
     */
    public static XmpArray from(String[] array, XmpArrayType arrayType)
    {
        // A null input array gives an XmpArray with a null raw value, not an empty array.
        return fromArray(array, arrayType, new ItemConverter<String>() {
			public XmpValueBase toText(String value) { return new XmpText(value); }

			@Override
			public XmpValueBase convert(String value) { return toText(value); }
		});
    }

    /**
     * Creates XMP array from the specified array.
     * 
     * @param array Array to create XMP array from.
     * @param arrayType XMP array type.
     * @return XMP array.
     */
    public static XmpArray from(int[] array, XmpArrayType arrayType)
    {
        // ArrayUtils.toObject boxes the values and returns null for a null array, so a null input
        // also gives a null raw value here.
        return fromArray(ArrayUtils.toObject(array), arrayType, new ItemConverter<Integer>() {
			public XmpValueBase toInteger(Integer value) { return new XmpInteger(value.intValue()); }

			@Override
			public XmpValueBase convert(Integer value) { return toInteger(value); }
		});
    }

    /**
     * Creates XMP array from the specified array.
     * 
     * @param array Array to create XMP array from.
     * @param arrayType XMP array type.
     * @return XMP array.
     */
    public static XmpArray from(Date[] array, XmpArrayType arrayType)
    {
        return fromArray(array, arrayType, new ItemConverter<Date>() {
			public XmpValueBase toDate(Date value) { return new XmpDate(value); }

			@Override
			public XmpValueBase convert(Date value) { return toDate(value); }
		});
    }

    /**
     * Creates XMP array from the specified array.
     * 
     * @param array Array to create XMP array from.
     * @param arrayType XMP array type.
     * @return XMP array.
     */
    public static XmpArray from(double[] array, XmpArrayType arrayType)
    {
        return fromArray(ArrayUtils.toObject(array), arrayType, new ItemConverter<Double>() {
			public XmpValueBase toReal(Double value) { return new XmpReal(value.doubleValue()); }

			@Override
			public XmpValueBase convert(Double value) { return toReal(value); }
		});
    }

    /**
     * Returns string representation of the XMP value in Resource Description Format.
     * 
     * @return String representation of the XMP value in Resource Description Format.
     */
    @Override
    public String getXmpRepresentation()
    {
        // The output has the form <NAME><rdf:li>item</rdf:li>…</NAME>, where NAME comes from the
        // array type. With a null raw value, only the opening and closing tags are written.
        String arrayName = XmpArrayTypeConverter.toTagName(getArrayType());
        com.belvovio.metadata.internal.c.a.ms.e.m.y sb = new com.belvovio.metadata.internal.c.a.ms.e.m.y("<");
        sb.rw(arrayName);
        sb.bo('>');
        IXmpType[] rawValue = (IXmpType[])com.belvovio.metadata.internal.c.a.ms.lang.c.o(getRawValue(), IXmpType[].class);
        if (rawValue != null)
        {
            for (int i = 0; i < rawValue.length; i++)
            {
                IXmpType item = rawValue[i];
                // A null item still writes an empty rdf:li, so the positions of the other items
                // are kept.
                if (item == null)
                {
                    sb.g("<{0}>", "rdf:li");
                }
                else
                {
                    sb.g("<{0}", "rdf:li");
                    XmpComplexType complexItem = (XmpComplexType)com.belvovio.metadata.internal.c.a.ms.lang.c.k(item, XmpComplexType.class);
                    // Complex items get rdf:parseType="Resource", so their nested properties are
                    // read as fields of one resource.
                    if (complexItem != null)
                    {
                        sb.g(" {0}=\"{1}\"", "rdf:parseType", "Resource");
                    }
                    sb.rw(">");
                    sb.rw(item.getXmpRepresentation());
                }
                sb.g("</{0}>", "rdf:li");
            }
        }
        sb.rw("</");
        sb.rw(arrayName);
        sb.bo('>');
        return sb.toString();
    }

    /**
     * This returns null when the raw value is null, when the value type is not one of the two
     * array types, or when a MetadataArray target fails the XmpComplexType check. A
     * PropertyValueArray whose target fails the XmpValueBase check is converted instead.
     */
    @SuppressWarnings("unchecked")
	public final <T> T[] toPlatformArray(Class<T> targetItemType)
   {
            if (!(isRawValueNull()))
            {
                if (getType() == MetadataPropertyType.MetadataArray)
                {
                    if (com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpComplexType.class).i(com.belvovio.metadata.internal.c.a.ms.lang.c.bm(targetItemType)))
                    {
                        MetadataPackage[] uniValArray = (MetadataPackage[])toArray(MetadataPackage.class);
                        return (T[])toTypedArray((Object[])uniValArray, targetItemType);
                    }
                }
                else if (getType() == MetadataPropertyType.PropertyValueArray)
                {
                    if (com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpValueBase.class).i(com.belvovio.metadata.internal.c.a.ms.lang.c.bm(targetItemType)))
                    {
                    	PropertyValue[] uniValArray = (PropertyValue[])toArray(PropertyValue.class);
                        return (T[])toTypedArray((Object[])uniValArray, targetItemType);
                    }
                    else
                    {
                        return (T[])toConvertedArray(targetItemType);
                    }
                }
            }
            else
            {
                return null;
            }
        return null;
   }

    static XmpArray fromLongArray(long[] array, XmpArrayType arrayType)
    {
        return fromArray(ArrayUtils.toObject(array), arrayType, new ItemConverter<Long>() {
			// Long values also become XmpInteger items; there is no separate long XMP type.
			public XmpValueBase toLong(Long value) { return new XmpInteger(value.longValue()); }

			@Override
			public XmpValueBase convert(Long value) { return toLong(value); }
		});
    }
    
    private <T> T[] toTypedArray(Object[] uniValArray, Class<T> targetItemType)
    {
        // The array is created with the target element type so that the unchecked cast to T[] is
        // valid at runtime. If any item is not an instance of the target, the whole result is
        // null, never a partial array.
        Object[] convArray = (Object[])Array.newInstance(targetItemType, uniValArray.length);
        for (int i = 0; i < uniValArray.length; i++)
        {
            Object convItem = uniValArray[i];
            if (!com.belvovio.metadata.internal.c.a.ms.lang.c.n(convItem, targetItemType))
            {
                return null;
            }
            convArray[i] = convItem;
        }
        return (T[])convArray;
    }
    
    private static <T> XmpArray fromArray(T[] array, XmpArrayType arrayType, ItemConverter<T> converter)
    {
        // When the input is null, this stays null, so the resulting array has a null raw value.
        XmpValueBase[] xmpArray = null;
        if (array != null)
        {
            xmpArray = new XmpValueBase[array.length];
            for (int i = 0; i < array.length; i++)
            {
                xmpArray[i] = converter.convert(array[i]);
            }
        }
        return new XmpArray(arrayType, xmpArray);
    }

    /**
     * Converts one source item into an XMP value. Each from overload supplies its own conversion.
     */
    private static abstract class ItemConverter<T> extends com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation
    {
    	public abstract XmpValueBase convert(T obj);
    }
}
