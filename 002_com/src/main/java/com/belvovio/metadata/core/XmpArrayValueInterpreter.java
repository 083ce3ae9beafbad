/*
 * Converts property values to and from XMP arrays according to the item type of the descriptor,
 * read as PropertyDescriptors. getInterpretedValueType and interpretValue share one mapping:
 * XmpInteger items become long arrays, XmpReal and XmpRational items become double arrays, and
 * XmpText items become string arrays. encodeValue goes the other way and accepts a value only when
 * its type matches the item type, returning null otherwise.
 */
package com.belvovio.metadata.core;

class XmpArrayValueInterpreter extends ValueInterpreter
{
	@Override
	public MetadataPropertyType getInterpretedValueType()
	{
		if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpInteger.class))
		{
			return MetadataPropertyType.LongArray;
		}
		else if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpReal.class) || getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpRational.class))
		{
			return MetadataPropertyType.DoubleArray;
		}
		else if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpText.class))
		{
			return MetadataPropertyType.StringArray;
		}
		// Other item types report Empty, and interpretValue then returns null.
		return MetadataPropertyType.Empty;
	}
	
	private PropertyDescriptors getXmpArray()
	{
		return (PropertyDescriptors)getDescriptor();
	}
	
	@Override
	PropertyValue interpretValue(PropertyValue value) {
		PropertyValue interpretedValue = null;
		if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpInteger.class)) {
			// ArrayUtils.toPrimitive unboxes the array; a null element inside it throws
			// NullPointerException.
			interpretedValue = new PropertyValue(org.apache.commons.lang3.ArrayUtils.toPrimitive(value.asArray(Long.class)));
		} else if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpReal.class) || getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpRational.class)) {
			interpretedValue = new PropertyValue(org.apache.commons.lang3.ArrayUtils.toPrimitive(value.asArray(Double.class)));
		} else if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpText.class)) {
			interpretedValue = new PropertyValue(value.asArray(String.class));
		}
		// An unmatched item type and an empty result both collapse to null, so callers cannot tell
		// them apart.
		if (interpretedValue == null || interpretedValue.isEmpty()) {
			return null;
		} else {
			return interpretedValue;
		}
	}
	
	@Override
	PropertyValue encodeValue(PropertyValue value) {
		if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpInteger.class)
			&& value.getType() == MetadataPropertyType.IntegerArray) {
			// XmpInteger items accept either integer or long arrays, routed to from and from2; for
			// example, IntegerArray [1, 2] becomes XmpArray.from(new int[]{1, 2}, arrayType).
			return XmpArray.from(org.apache.commons.lang3.ArrayUtils.toPrimitive(value.toArray(Integer.class)), getXmpArray().getArrayType());
		} else if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpInteger.class)
			&& value.getType() == MetadataPropertyType.LongArray) {
			return XmpArray.from2(org.apache.commons.lang3.ArrayUtils.toPrimitive(value.toArray(Long.class)), getXmpArray().getArrayType());
		} else if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpReal.class)
			&& value.getType() == MetadataPropertyType.DoubleArray) {
			return XmpArray.from(org.apache.commons.lang3.ArrayUtils.toPrimitive(value.toArray(Double.class)), getXmpArray().getArrayType());
		} else if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpText.class)
			&& value.getType() == MetadataPropertyType.StringArray) {
			return XmpArray.from(value.toArray(String.class), getXmpArray().getArrayType());
		} else if (getXmpArray().getItemType() == com.belvovio.metadata.internal.c.a.ms.lang.c.bm(XmpRational.class)
			&& value.getType() == MetadataPropertyType.DoubleArray) {
			// Each double goes through PaddingHelper.fromDouble(...).toFraction() and is stored as
			// an XmpRational of its numerator and denominator, matching the DoubleArray that
			// interpretValue produces for rational items.
			double[] doubles = org.apache.commons.lang3.ArrayUtils.toPrimitive(value.toArray(Double.class));
			XmpRational[] rationals = new XmpRational[doubles.length];
			for (int i = 0; i < doubles.length; i++) {
				PaddingHelper.Fraction fraction = PaddingHelper.fromDouble(doubles[i]).toFraction();
				rationals[i] = new XmpRational(fraction.getNumerator(), fraction.getDenominator());
			}
			return new XmpArray(getXmpArray().getArrayType(), rationals);
		} else {
			// Mismatched pairs, such as a DoubleArray for XmpInteger items, return null.
			return null;
		}
	}
}
