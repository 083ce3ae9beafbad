/*
 * Fills a shape's adjust values from its shape type and optional integer property 327, then stores
 * them in the state's adjustValues. Each run replaces state.excludedIds with a new table. Every
 * AdjustValue added registers its key there with its 1-based position. Shape types not listed in
 * the switch end up with an empty array.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class ShapeAdjustments
{
	static void fillAdjustValues(RenderContext3 rcData)
	{
		ShapeProperties properties = rcData.getShapeContext().getShapeProperties();
		ShapeState state = rcData.getGeometryContext().geometry.getState();
		state.excludedIds = new Dictionary2<String, Integer>();
		Dictionary2<String, Integer> excludedIds = state.excludedIds;
		ItemList<AdjustValue> ulist = new ItemList<AdjustValue>();
		IntProperty intProp = TypeConverter.castTo(properties.getOptions().getPropertyTable().getProperty(327), IntProperty.class);
		// excludedIds was just replaced by an empty table, so the size is 0 here and adjKey is
		// always "adj".
		String adjKey = (excludedIds.size() != 0) ? StringHelper.format("adj{0}", excludedIds.size() + 1) : "adj";
		switch (state.getShapeType())
		{
			case 1:
			case 17:
			case 20:
			case 26:
			case 28:
				// With 5400 stored, 5400×50000/10800 gives 25000; the read and the product are
				// both kept as unsigned 32-bit values.
				if (intProp != null)
				{
					excludedIds.set_Item(adjKey, excludedIds.size() + 1);
					// rescale the stored value from a 21600 range to a 100000 range
					int value = (int)(((intProp.getValue() & 0xFFFFFFFFL) * 50000L & 0xFFFFFFFFL) / 10800L);
					ulist.addItem(new AdjustValue(adjKey, StringHelper.concat("val ", IntegerFormatter.toString(value))));
				}
				break;
			case 9:
				// Type 9 always gets one value; when the property exists, its raw value is
				// replaced by the converted angle.
				excludedIds.set_Item(adjKey, excludedIds.size() + 1);
				ulist.addItem(new AdjustValue(adjKey, "val 10800000"));
				if (intProp != null)
				{
					// 16.16 fixed-point degrees to 60000ths of a degree, kept non-negative
					ulist.get_Item(0).setRawValue(TypeConverter.toInt64(MathHelper.round((int)intProp.getValue() / 65536.0f * 60000.0f), 14));
					// 90 degrees is stored as 5898240, and 5898240/65536×60000 gives 5400000. −90
					// degrees gives −5400000, which the wrap raises by 21600000 to 16200000.
					if (ulist.get_Item(0).getRawValue() < 0L)
					{
						ulist.get_Item(0).setRawValue(ulist.get_Item(0).getRawValue() + 21600000L);
					}
					PlaceholderShape sh = TypeConverter.castTo(rcData.getShapeContext().getShape(), PlaceholderShape.class);
					// For a placeholder shape, the angle is remapped through atan2(sin·height,
					// cos·width). At 45 degrees on a 200×100 shape this gives about 26.57 degrees,
					// roughly 1593900 raw.
					if (sh != null)
					{
						double radius = ulist.get_Item(0).getDegrees() / 180.0f * 3.141592653589793;
						ulist.get_Item(0).setRawValue(TypeConverter.toInt64(MathHelper.round(MathHelper.atan2(MathHelper.sin(radius) * sh.getHeight(), MathHelper.cos(radius) * sh.getWidth()) / 3.141592653589793 * 180.0 * 60000.0), 14));
					}
					// atan2 can return a negative angle, so the wrap is applied again.
					if (ulist.get_Item(0).getRawValue() < 0L)
					{
						ulist.get_Item(0).setRawValue(ulist.get_Item(0).getRawValue() + 21600000L);
					}
				}
				break;
			case 21:
				// Only without the property are two defaults added, as "adj1" and "adj2"
				// registered as 1 and 2; with the property set, nothing is added.
				if (intProp == null)
				{
					adjKey = StringHelper.format("adj{0}", excludedIds.size() + 1);
					excludedIds.set_Item(adjKey, excludedIds.size() + 1);
					ulist.addItem(new AdjustValue(adjKey, "val 13005"));
					adjKey = StringHelper.format("adj{0}", excludedIds.size() + 1);
					excludedIds.set_Item(adjKey, excludedIds.size() + 1);
					ulist.addItem(new AdjustValue(adjKey, "val 0"));
				}
				break;
			case 23:
				if (intProp == null)
				{
					adjKey = StringHelper.format("adj{0}", excludedIds.size() + 1);
					excludedIds.set_Item(adjKey, excludedIds.size() + 1);
					ulist.addItem(new AdjustValue(adjKey, "val 6500"));
					adjKey = StringHelper.format("adj{0}", excludedIds.size() + 1);
					excludedIds.set_Item(adjKey, excludedIds.size() + 1);
					ulist.addItem(new AdjustValue(adjKey, "val 0"));
				}
				break;
			case 37:
				if (intProp != null)
				{
					// Only the exact stored value 6924 yields "val 32056", and any other value
					// adds nothing; with no property, "val 55556" is added.
					if ((intProp.getValue() & 0xFFFFFFFFL) == 6924L)
					{
						excludedIds.set_Item(adjKey, excludedIds.size() + 1);
						ulist.addItem(new AdjustValue(adjKey, "val 32056"));
					}
				}
				else
				{
					excludedIds.set_Item(adjKey, excludedIds.size() + 1);
					ulist.addItem(new AdjustValue(adjKey, "val 55556"));
				}
				break;
			case 39:
				// Type 39 ignores the property and always adds one fixed value.
				excludedIds.set_Item(adjKey, excludedIds.size() + 1);
				ulist.addItem(new AdjustValue(adjKey, "val 44444"));
				break;
		}
		state.adjustValues = (AdjustValue[])ulist.toArray(new AdjustValue[0]);
	}
}
