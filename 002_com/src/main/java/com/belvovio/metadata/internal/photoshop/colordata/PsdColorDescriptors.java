/*
 * Maps between descriptor trees (ClassDescriptor items with short string keys) and the settings
 * objects ModuleContext, DecodeResult and ColorFormat, for solid-color, gradient and pattern
 * fills. The add methods build new descriptor entries from settings. The read methods walk an
 * existing descriptor, look up each item key in keyIndex and copy the matching values into the
 * settings object. The write and update methods walk the same kind of tree and overwrite values in
 * place, so the descriptor structure must already exist. Color helpers convert between Color2 and
 * grayscale, RGB or CMYK color descriptors, and two lookups translate blend-mode keys to and from
 * numeric codes.
 */
package com.belvovio.metadata.internal.photoshop.colordata;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.codecs.imaging.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.codecs.imaging.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ColorConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.StringItem;
import com.belvovio.metadata.internal.c.a.i.internal.layerEffects.ColorFill;
import com.belvovio.metadata.internal.c.a.i.internal.layerEffects.GradientFill;
import com.belvovio.metadata.internal.codecs.imaging.core.internal.effects.GradientTypeConverter;
import com.belvovio.metadata.internal.c.a.i.internal.layerEffects.OpacityStop;
import com.belvovio.metadata.internal.c.a.i.internal.layerEffects.ShadowOffset;
import com.belvovio.metadata.internal.codecs.imaging.core.internal.lang.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.codecs.imaging.core.internal.utils.DoubleConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.codecs.imaging.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.codecs.imaging.core.system.collections.Generic.ObjectList;

/**
 * Helper class for reading and writing property values of ClassDescriptor objects
 */
public final class PsdColorDescriptors
{
	/**
	 * A key's position in this map is the case label used for it by every switch below, so
	 * inserting or reordering a key changes the meaning of existing cases; for example "Ofst" is 7
	 * and "Nm  " is 13. Several keys, such as "Clr " and "Scl ", include trailing spaces as part
	 * of the key. No switch has a default, so an item whose index matches no case label is left
	 * alone.
	 */
	public static final StringIndexMap keyIndex = new StringIndexMap("Clr ", "Grad", "Angl", "Type", "Rvrs",
		"Dthr", "Algn", "Ofst", "Scl ", "PntT", "Ptrn", "Lnkd", "phase",
		"Nm  ", "Idnt");

	/**
	 * Appends one RGB color descriptor built from the settings color. The temporary list is merged
	 * with addRange, so entries already in descriptorEntries are kept.
	 */
	public static void addSolidColorItem(ColorFormat settings, ObjectList<DescriptorEntry> descriptorEntries)
	{
		ObjectList<DescriptorEntry> items = new ObjectList<>();
		items.addItem(createRgbColorDescriptor(settings.getColor().getR(), settings.getColor().getG(), settings.getColor().getB()));

		descriptorEntries.addRange(items);
	}

	/**
	 * Appends entries in a fixed order: color, then gradient, then angle, type and the reverse,
	 * dither and align flags. The gradient entry comes from GradientFill.buildDescriptor, which
	 * receives the settings name, the "CstS" key, 4096.0 and both stop lists.
	 * readGradientDescriptor selects items by key rather than by position, so the order here does
	 * not affect reading them back.
	 */
	public static void addGradientItems(ModuleContext settings, ObjectList<DescriptorEntry> descriptorEntries)
	{
		ObjectList<DescriptorEntry> gradientDescriptors = new ObjectList<DescriptorEntry>();
		gradientDescriptors.addItem(createRgbColorDescriptor(settings.getColor().getR(), settings.getColor().getG(), settings.getColor().getB()));
		gradientDescriptors.addItem(GradientFill.buildDescriptor(settings.getGradientName(), "CstS", 4096.0, settings.getColorStops(), settings.getOpacityStops()));

		DoubleProperty angle = new DoubleProperty(new ClassIdentifier("Angl"));
		// The angle and the three flags below are taken from settings.
		angle.setValue(settings.getAngle());
		gradientDescriptors.addItem(angle);

		// The integer gradient type is mapped through toGradientStyleKey and stored as an enum
		// value of type "GrdT"; for example type 1 becomes "Rdl ".
		gradientDescriptors.addItem(new EnumDescriptor(new ClassIdentifier("Type"), new ClassIdentifier("GrdT"), toGradientStyleKey(settings.getGradientType())));

		BooleanProperty reverse = new BooleanProperty(new ClassIdentifier("Rvrs"));
		reverse.setValue(settings.isReverse());
		gradientDescriptors.addItem(reverse);

		BooleanProperty dither = new BooleanProperty(new ClassIdentifier("Dthr"));
		dither.setValue(settings.isDither());
		gradientDescriptors.addItem(dither);

		BooleanProperty align = new BooleanProperty(new ClassIdentifier("Algn"));
		align.setValue(settings.isAlignWithLayer());
		gradientDescriptors.addItem(align);

		descriptorEntries.addRange(gradientDescriptors);
	}

	/**
	 * Builds the descriptors with DecodeResult.buildDescriptors. The two offset values are
	 * converted with ObjectConverter.toSingle into the float coordinates of a PointF.
	 */
	public static void addPatternItems(DecodeResult settings, ObjectList<DescriptorEntry> descriptorEntries)
	{	
		descriptorEntries.addRange(DecodeResult.buildDescriptors(settings.getPointType(),settings.getColor(),settings.getName(),settings.getIdentifier(),settings.getScale(),settings.isLinked(),
			new PointF(ObjectConverter.toSingle(settings.getOffsetX()),ObjectConverter.toSingle(settings.getOffsetY()))	));
	}

	/**
	 * Copies a gradient descriptor's values into data one item at a time. The entry must be a
	 * ClassDescriptor, and each item is cast to the type its key implies, so an item with a known
	 * key but a different type raises ClassCastException. Items at key index 9 or higher, such as
	 * "PntT" or "Nm  ", are skipped here.
	 */
	public static void readGradientDescriptor(ModuleContext data, DescriptorEntry entry)
	{
		ClassDescriptor gradientDescriptor = (ClassDescriptor)entry;
		for (DescriptorEntry item : gradientDescriptor.getItems())
		{
			String itemName = item.getKey().getName();
			switch (keyIndex.indexOf(itemName))
			{
				case 0: //Clr 
					ClassDescriptor colorDescriptor = (ClassDescriptor)item;
					data.setColor(toColor(colorDescriptor));
					break;
				case 1: //Grad
					GradientFill gradient = GradientFill.fromDescriptor((ClassDescriptor)item);
					data.setColorStops(gradient.getColorStops().toArray(new ColorFill[0]));
					data.setOpacityStops(gradient.getOpacityStops().toArray(new OpacityStop[0]));
					data.setGradientName(gradient.getName());
					break;
				case 2: //Angl
					data.setAngle(((DoubleProperty)item).getValue());
					break;
				case 3: //Type
					data.setGradientType(GradientTypeConverter.toGradientType((EnumDescriptor)item));
					break;
				case 4: //Rvrs
					data.setReverse(((BooleanProperty)item).getValue());
					break;
				case 5: //Dthr
					data.setDither(((BooleanProperty)item).getValue());
					break;
				case 6: //Algn
					data.setAlignWithLayer(((BooleanProperty)item).getValue());
					break;
                case 7: //Ofst
                    ShadowOffset offset = ShadowOffset.fromDescriptor((ClassDescriptor)item);
                    data.setHorizontalOffset(offset.getHorizontal());
                    data.setVerticalOffset(offset.getVertical());
                    break;
				case 8: //Scl 
					// ModuleContext keeps scale as an int, so the descriptor's double is converted
					// with DoubleConverter.doubleToInt; readPatternItem stores the double
					// unchanged.
					data.setScale(DoubleConverter.doubleToInt(((DoubleProperty)item).getValue()));
					break;
			}
		}
	}

	/**
	 * Applies readPatternItem to each direct child; readPatternItem itself descends into the
	 * nested "Ptrn" record.
	 */
	public static void readPatternDescriptor(DecodeResult data, DescriptorEntry entry)
	{
		ClassDescriptor pattern = (ClassDescriptor)entry;
		for (DescriptorEntry item : pattern.getItems())
		{
			readPatternItem(data, item);
		}
	}

	/**
	 * Handles one pattern item. "Ofst" and "phase" both set the same offset, so when both are
	 * present, the one that comes later in item order wins. "Ptrn" is a nested record that holds
	 * the pattern name and identifier, and readPatternItems reads it.
	 */
	public static void readPatternItem(DecodeResult data, DescriptorEntry item)
	{
		String itemName = item.getKey().getName();
		switch (keyIndex.indexOf(itemName))
		{
			case 0: //Clr 
				ClassDescriptor colorDescriptor = (ClassDescriptor)item;
				data.setColor(toColor(colorDescriptor));
				break;
			case 6: //Algn
				data.setAlign(((BooleanProperty)item).getValue());
				break;
			case 7: //Ofst
			case 12: //phase
				data.setOffset(ShadowOffset.fromDescriptor((ClassDescriptor)item));
				break;
			case 8: //Scl 
				data.setScale(((DoubleProperty)item).getValue());
				break;
			case 9: //PntT
				// Only the name of the enum value is kept, as the point type string.
				data.setPointType(((EnumDescriptor)item).getEnumValue().getName());
				break;
			case 10: //Ptrn
				readPatternItems(data, (ClassDescriptor)item);
				break;
			case 11: //Lnkd
				data.setLinked(((BooleanProperty)item).getValue());
				break;
		}
	}



	/**
	 * Reads only "Nm  " (index 13) and "Idnt" (index 14) from a nested pattern record and stores
	 * the values returned by StringItem.getValue.
	 */
	public static void readPatternItems(DecodeResult data, ClassDescriptor item)
	{
		for (DescriptorEntry item2 : item.getItems())
		{
			String itemName = item2.getKey().getName();

			switch (keyIndex.indexOf(itemName))
			{
				case 13: //Nm
					data.setName(((StringItem)item2).getValue());
					break;
				case 14: //Idnt
					data.setIdentifier(((StringItem)item2).getValue());
					break;
			}
		}
	}

	/**
	 * Reverse of readGradientDescriptor: overwrites the values of items already present in tdShde
	 * with data's current values. No items are created, so a key missing from the descriptor is
	 * not written.
	 */
	public static void writeGradientItems(ModuleContext data, ClassDescriptor tdShde)
	{
		for (DescriptorEntry item : tdShde.getItems())
		{
			String itemName = item.getKey().getName();
			switch (keyIndex.indexOf(itemName))
			{
				case 0: //Clr 
					ClassDescriptor colorDescriptor = (ClassDescriptor)item;
					Color2 color = data.getColor();
					DescriptorEntry[] colorItems = colorDescriptor.getItems();
					// A one-item color is treated as grayscale. toColorDescriptor builds a gray
					// descriptor from the color with mode 1, and only its gray value is copied
					// into the existing item. A color whose first item has the key "Rd  " gets
					// red, green and blue written to its first three items, masked to 0 to 255.
					if (colorItems.length == 1)
					{//Grayscale color space
						((DoubleItem)colorItems[0]).setValue(((DoubleItem)toColorDescriptor(color, (short)1).getItems()[0]).getValue());
					}
					else if (StringHelper.equalsOrdinal(colorItems[0].getKey().getName(), "Rd  "))
					{//RGB
						((DoubleItem)colorItems[0]).setValue(color.getR() & 0xFF);
						((DoubleItem)colorItems[1]).setValue(color.getG() & 0xFF);
						((DoubleItem)colorItems[2]).setValue(color.getB() & 0xFF);
					}
					break;
				case 1: //Grad
					// data.updateDescriptor rewrites the gradient sub-descriptor, and the same
					// call also handles the "Ofst" item below.
					data.updateDescriptor((ClassDescriptor)item);
					break;
				case 2: //Angl
					((DoubleProperty)item).setValue(data.getAngle());
					break;
				case 3: //Type
					((EnumDescriptor)item).setEnumValue(toGradientStyleKey(data.getGradientType()));
					break;
				case 4: //Rvrs
					((BooleanProperty)item).setValue(data.isReverse());
					break;
				case 5: //Dthr
					((BooleanProperty)item).setValue(data.isDither());
					break;
				case 6: //Algn
					((BooleanProperty)item).setValue(data.isAlignWithLayer());
					break;
				case 7: //Ofst                
                    data.updateDescriptor((ClassDescriptor)item);
                    break;
                case 8: //Scl               
					((DoubleProperty)item).setValue(data.getScale());
					break;
			}
		}
	}

	/**
	 * Writes pattern settings back into an existing descriptor in place. The color branch expects
	 * at least three DoubleItem children in red, green, blue order, as createRgbColorDescriptor
	 * builds them.
	 */
	public static void writePatternItems(DecodeResult data, ClassDescriptor entry)
	{
		for (DescriptorEntry item : entry.getItems())
		{
			String itemName = item.getKey().getName();
			switch (keyIndex.indexOf(itemName))
			{
				case 0: //Clr 
					ClassDescriptor colorDescriptor = (ClassDescriptor)item;
					((DoubleItem)colorDescriptor.getItems()[0]).setValue(data.getColor().getR() & 0xFF);
					((DoubleItem)colorDescriptor.getItems()[1]).setValue(data.getColor().getG() & 0xFF);
					((DoubleItem)colorDescriptor.getItems()[2]).setValue(data.getColor().getB() & 0xFF);
					break;
				case 7: //Ofst
				case 12: //phase
					data.getOffset().toDescriptor();
					break;
				case 8: //Scl 
					((DoubleProperty)item).setValue(data.getScale());
					break;
				case 9: //PntT
					((EnumDescriptor)item).setEnumValue(new ClassIdentifier(data.getPointType()));
					break;
				case 10: //Ptrn
					writeTextFields(data, (ClassDescriptor)item);
					break;
				case 11: //Lnkd
					((BooleanProperty)item).setValue(data.isLinked());
					break;
			}
		}
	}

	// Text values are stored with a single trailing null character
	private static void writeTextFields(DecodeResult data, ClassDescriptor item)
	{
		// Only the name and identifier items of the nested record are rewritten; other keys are
		// ignored.
		for (DescriptorEntry item2 : item.getItems())
		{
			String itemName = item2.getKey().getName();
			switch (keyIndex.indexOf(itemName))
			{
				case 13: //Nm
					// Trailing null characters are trimmed and then exactly one is appended, so
					// "Dots\0\0" and "Dots" both become "Dots\0". A null name is stored as null.
					String name = data.getName();
					((StringItem)item2).setValue(name != null ? StringHelper.concat(new Object[]{StringHelper.trimEnd(name, new char[]{'\0'}), Character.valueOf('\0')}) : name);
					break;
				case 14: //Idnt
					String identifier = data.getIdentifier();
					((StringItem)item2).setValue(identifier != null ? StringHelper.concat(new Object[]{StringHelper.trimEnd(identifier, new char[]{'\0'}), Character.valueOf('\0')}) : identifier);
					break;
			}
		}
	}

	/**
	 * Builds a "Ptrn" record with exactly two string items, name first and identifier second.
	 * readPatternItems and writeTextFields find these items by key.
	 */
	public static ClassDescriptor createPatternRecord(String name, String idnt)
	{
		DescriptorEntry[] patternRecord = new DescriptorEntry[2];
		patternRecord[0] = StringItem.create(new ClassIdentifier("Nm  "), name);
		patternRecord[1] = StringItem.create(new ClassIdentifier("Idnt"), idnt);

		return new ClassDescriptor(new ClassIdentifier("Ptrn"), new ClassIdentifier("Ptrn"), "\0", patternRecord);
	}

	/**
	 * Maps gradient styles 0 to 5 onto descriptor keys; for example style 3 gives "Rflc" and style
	 * 5 gives "shapeburst".
	 */
	public static ClassIdentifier toGradientStyleKey(int style)
	{
		String type = StringHelper.empty;

		switch (style)
		{
			case 0: type = "Lnr "; break;
			case 1: type = "Rdl "; break;
			case 2: type = "Angl"; break;
			case 3: type = "Rflc"; break;
			case 4: type = "Dmnd"; break;
			case 5: type = "shapeburst"; break;
		}

		return new ClassIdentifier(type);
	}

	/**
	 * Picks the color space from the content. One item means grayscale, all three red, green and
	 * blue keys mean RGB, and otherwise four or more items are read as CMYK. Any other shape
	 * throws ImageFormatException.
	 */
	public static Color2 toColor(ClassDescriptor entry)
	{
		DescriptorEntry[] items = entry.getItems();

		if (items.length == 1)
		{//Grayscale color space
			// The gray item is read as a percentage. 1 - value/100 turns it into a fraction, which
			// GrayCurve.interpolate maps over the points 0, 171.95925 and 255. A stored 100 gives
			// fraction 0, and a stored 0 gives fraction 1.
			double darknessLevel = GrayCurve.interpolate(0, 171.95925, 255, (1 - (((DoubleItem)items[0]).getValue() / 100)));
			// The curve result is rounded before the int conversion, and the same level goes to
			// all three channels, giving a neutral gray.
			int l = DoubleConverter.doubleToInt(Math.round(darknessLevel));
			return Color2.fromRgb(l,l,l);

		}
		//Try to read as RGB or CMYK color space
		ItemMap<String, DescriptorEntry> itemMap = new ItemMap<>(items.length);
		// Items are indexed by key name so that components are found by key, not by position.
		for (DescriptorEntry i : items)
		{
			itemMap.addItem(i.getKey().getName(), i);
		}

		if (itemMap.containsKey("Rd  ") && itemMap.containsKey("Grn ") && itemMap.containsKey("Bl  "))
		{//RGB
			return toRgbColor(itemMap);
		}

		// Reached only when at least one RGB key is missing. toCmykColor then requires all four
		// CMYK keys.
		if (items.length >= 4)
		{//Probably CMYK     
			return toCmykColor(itemMap);
		}

		throw new ImageFormatException("Color section in the resource must contain 3 color components for RGB or 4 color components for CMYK");
	}

	/**
	 * Mode 1 yields a grayscale descriptor with one "Gry " item; every other mode value yields
	 * RGB.
	 */
	public static ClassDescriptor toColorDescriptor(Color2 color, short colorMode)
	{
		if (colorMode == 1) //grayscale
		{
			// Luminance is a weighted sum of the unsigned channels, 0.2126 R + 0.7152 G + 0.0722
			// B, so pure white gives 255. The sum passes through GrayCurve.inverse over the same
			// points that toColor uses.
			double luminance = GrayCurve.inverse(0, 171.95925, 255, 0.2126 * (color.getR() & 0xFF) + 0.7152 * (color.getG() & 0xFF) + 0.0722 * (color.getB() & 0xFF));
			// The curve result is inverted and scaled to a percentage, then clamped to 0 to 100 so
			// the gray item stays in range even when the curve result lies outside 0 to 1.
			double grayLevel = (1 - luminance) * 100;
			if (grayLevel > 100)
			{
				grayLevel = 100;
			}
			else if (grayLevel < 0)
			{
				grayLevel = 0;
			}
			DoubleItem gray = new DoubleItem(new ClassIdentifier("Gry "));
			gray.setValue(grayLevel);

			DescriptorEntry[] items = new DescriptorEntry[1];
			items[0] = gray;

			return new ClassDescriptor(new ClassIdentifier("Clr "), new ClassIdentifier("Grsc"), "\0", items);
		}

		//Write color as RGB
		return createRgbColorDescriptor(color.getR(), color.getG(), color.getB());
	}

	/**
	 * Bytes are masked with 0xFF so they are stored as 0 to 255; without the mask, (byte)200 would
	 * be written as -56. Items are added in red, green, blue order, and the index-based writers in
	 * this class depend on that order.
	 */
	public static ClassDescriptor createRgbColorDescriptor(byte r, byte g, byte b)
	{
		DoubleItem rDescriptor = new DoubleItem(new ClassIdentifier("Rd  "));
		rDescriptor.setValue(r & 0xFF);

		DoubleItem gDescriptor = new DoubleItem(new ClassIdentifier("Grn "));
		gDescriptor.setValue(g & 0xFF);

		DoubleItem bDescriptor = new DoubleItem(new ClassIdentifier("Bl  "));
		bDescriptor.setValue(b & 0xFF);

		DescriptorEntry[] items = new DescriptorEntry[3];
		items[0] = rDescriptor;
		items[1] = gDescriptor;
		items[2] = bDescriptor;

		return new ClassDescriptor(new ClassIdentifier("Clr "), new ClassIdentifier("RGBC"), "\0", items);
	}

	/**
	 * Compares the enum key by ordinal string equality. Any key not listed, including "Nrml",
	 * keeps the initial code, which toBlendModeName maps back to "Nrml".
	 */
	public static long toBlendModeCode(EnumDescriptor item)
	{
		long code = 1852797549L;
		String value = item.getEnumValue().getName();
		if (StringHelper.equalsOrdinal(value, "Dslv"))
		{
			code = 1684632435L;
		}
		else if (StringHelper.equalsOrdinal(value, "Drkn"))
		{
			code = 1684107883L;
		}
		else if (StringHelper.equalsOrdinal(value, "Mltp"))
		{
			code = 1836411936L;
		}
		else if (StringHelper.equalsOrdinal(value, "CBrn"))
		{
			code = 1768188278L;
		}
		else if (StringHelper.equalsOrdinal(value, "linearBurn"))
		{
			code = 1818391150L;
		}
		else if (StringHelper.equalsOrdinal(value, "darkerColor"))
		{
			code = 1684751212L;
		}
		else if (StringHelper.equalsOrdinal(value, "Lghn"))
		{
			code = 1818850405L;
		}
		else if (StringHelper.equalsOrdinal(value, "Scrn"))
		{
			code = 1935897198L;
		}
		else if (StringHelper.equalsOrdinal(value, "CDdg"))
		{
			code = 1684633120L;
		}
		else if (StringHelper.equalsOrdinal(value, "linearDodge"))
		{
			code = 1818518631L;
		}
		else if (StringHelper.equalsOrdinal(value, "lighterColor"))
		{
			code = 1818706796L;
		}
		else if (StringHelper.equalsOrdinal(value, "Ovrl"))
		{
			code = 1870030194L;
		}
		else if (StringHelper.equalsOrdinal(value, "SftL"))
		{
			code = 1934387572L;
		}
		else if (StringHelper.equalsOrdinal(value, "HrdL"))
		{
			code = 1749838196L;
		}
		else if (StringHelper.equalsOrdinal(value, "vividLight"))
		{
			code = 1984719220L;
		}
		else if (StringHelper.equalsOrdinal(value, "linearLight"))
		{
			code = 1816947060L;
		}
		else if (StringHelper.equalsOrdinal(value, "pinLight"))
		{
			code = 1884055924L;
		}
		else if (StringHelper.equalsOrdinal(value, "hardMix"))
		{
			code = 1749903736L;
		}
		else if (StringHelper.equalsOrdinal(value, "Dfrn"))
		{
			code = 1684629094L;
		}
		else if (StringHelper.equalsOrdinal(value, "Xclu"))
		{
			code = 1936553316L;
		}
		else if (StringHelper.equalsOrdinal(value, "blendSubtraction"))
		{
			code = 1718842722L;
		}
		else if (StringHelper.equalsOrdinal(value, "blendDivide"))
		{
			code = 1717856630L;
		}
		else if (StringHelper.equalsOrdinal(value, "H   "))
		{
			code = 1752524064L;
		}
		else if (StringHelper.equalsOrdinal(value, "Strt"))
		{
			code = 1935766560L;
		}
		else if (StringHelper.equalsOrdinal(value, "Clr "))
		{
			code = 1668246642L;
		}
		else if (StringHelper.equalsOrdinal(value, "Lmns"))
		{
			code = 1819634976L;
		}
		else if (StringHelper.equalsOrdinal(value, "passThrough"))
		{
			code = 1885434739L;
		}

		return code;

	}

	/**
	 * Unlike toBlendModeCode this throws on unknown keys.
	 */
	public static String toBlendModeName(long key)
	{
		// Each code checked here is one that toBlendModeCode can return, so converting a listed
		// key to its code and back returns the same key; for example "Scrn" gives 1935897198,
		// which gives "Scrn" again.
		if (key == 1852797549L) return "Nrml";
		if (key == 1684107883L) return "Drkn";
		if (key == 1818850405L) return "Lghn";
		if (key == 1752524064L) return "H   ";
		if (key == 1935766560L) return "Strt";
		if (key == 1668246642L) return "Clr ";
		if (key == 1819634976L) return "Lmns";
		if (key == 1836411936L) return "Mltp";
		if (key == 1935897198L) return "Scrn";
		if (key == 1684632435L) return "Dslv";
		if (key == 1870030194L) return "Ovrl";
		if (key == 1749838196L) return "HrdL";
		if (key == 1934387572L) return "SftL";
		if (key == 1684629094L) return "Dfrn";
		if (key == 1936553316L) return "Xclu";
		if (key == 1684633120L) return "CDdg";
		if (key == 1768188278L) return "CBrn";
		if (key == 1818391150L) return "linearBurn";
		if (key == 1818518631L) return "linearDodge";
		if (key == 1984719220L) return "vividLight";
		if (key == 1816947060L) return "linearLight";
		if (key == 1884055924L) return "pinLight";
		if (key == 1749903736L) return "hardMix";
		if (key == 1885434739L) return "passThrough";
		if (key == 1684751212L) return "darkerColor";
		if (key == 1818706796L) return "lighterColor";
		if (key == 1718842722L) return "blendSubtraction";
		if (key == 1717856630L) return "blendDivide";
		throw new ArgumentException2("Unsupported Blend mode");
	}

	/**
	 * Writes only the fill color back into an existing descriptor. The red, green and blue items
	 * are expected at positions 0, 1 and 2, as createRgbColorDescriptor lays them out.
	 */
	public static void updateColorComponents(ColorFormat pattern, ClassDescriptor entry)
	{
		for (DescriptorEntry item : entry.getItems())
		{
			String itemName = item.getKey().getName();
			int index = keyIndex.indexOf(itemName);
			switch (index)
			{
				case 0: //Clr
					ClassDescriptor colorDescriptor = (ClassDescriptor)item;
					DescriptorEntry[] items = colorDescriptor.getItems();
					((DoubleItem)items[0]).setValue(pattern.getColor().getR() & 0xFF);
					((DoubleItem)items[1]).setValue(pattern.getColor().getG() & 0xFF);
					((DoubleItem)items[2]).setValue(pattern.getColor().getB() & 0xFF);
					break;
			}
		}
	}

	/**
	 * Reads the three channels by key and returns an opaque color with alpha 255. Each component
	 * goes through DoubleConverter.doubleToInt, so a stored 127.0 becomes 127.
	 */
	private static Color2 toRgbColor(ItemMap<String, DescriptorEntry> items)
	{
		if (items.containsKey("Rd  ") && items.containsKey("Grn ") && items.containsKey("Bl  "))
		{
			int r = getColorComponent(items.get_Item("Rd  "));
			int g = getColorComponent(items.get_Item("Grn "));
			int b = getColorComponent(items.get_Item("Bl  "));

			return Color2.fromArgb(255,r,g ,b);
		}

		throw new ImageFormatException("RGB Color section in the resource must contain all three RGB color components.");
	}

	private static int getColorComponent(DescriptorEntry item)
	{
		return DoubleConverter.doubleToInt(((DoubleItem)item).getValue());
	}

	private static Color2 toCmykColor(ItemMap<String, DescriptorEntry> items)
	{
		// All four CMYK keys must be present, even when the descriptor has more items.
		if (!items.containsKey("Cyn ") || !items.containsKey("Mgnt") || !items.containsKey("Ylw ") || !items.containsKey("Blck"))
		{
			throw new ImageFormatException("CMYK Color section in the resource must contain all four color components");
		}

		// Convert CMYK to RGB
		int cyan = getColorComponent(items.get_Item("Cyn "));
		int magenta = getColorComponent(items.get_Item("Mgnt"));
		int yellow = getColorComponent(items.get_Item("Ylw "));
		int black = getColorComponent(items.get_Item("Blck"));
		int alpha = 0xFF;

		int r = 0, g = 0, b = 0;
		byte[] r_out;
		byte[] g_out;
		byte[] b_out;

		// ColorConverter.cmykToRgb returns each channel through one of these one-element arrays.
		r_out = new byte[]{0};
		g_out = new byte[]{0};
		b_out = new byte[]{0};

		ColorConverter.cmykToRgb(cyan, magenta, yellow, black, r_out, g_out, b_out);

		// The output bytes are masked to 0 to 255 before the opaque color is built.
		r = r_out[0] & 0xFF;
		g = g_out[0] & 0xFF;
		b = b_out[0] & 0xFF;

		return Color2.fromArgb(alpha, r, g, b);
	}

}
