/*
 * Character run properties kept as key-value entries in the node's data, with each getter reading
 * and each setter writing one named key through getValue and setValue. Nine keys get fixed
 * defaults when they are missing, unless the node is built as the default instance. Colors are
 * converted between Color2 objects and nested maps holding a type code and a list of components.
 * The font family alone lives in a plain field instead of the data.
 */
package com.belvovio.metadata.internal.text;

public class FontProperties extends com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.SerializableNode implements com.belvovio.metadata.internal.engine.graphics.core.internal.textstyle.RunProperties
{
	/**
	 * Held only in this field: setFontFamily never calls setValue, so the family is not written to
	 * the data that the other properties use.
	 */
	private String fontFamily;

	public FontProperties(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> dict)
	{
		super(dict);

		// Defaults fill only keys missing from the map, so parsed FontSize, Kerning and the others
		// are kept.
		this.initDefaults();
	}


	/**
	 * Runs the implicit base constructor, and only a false flag fills the defaults.
	 */
	public FontProperties(boolean isDefault)
	{
		// The default instance is left without preset values
		if (isDefault)
		{
			return;
		}

		this.initDefaults();
	}

	/**
	 * Fills defaults into the map returned by getData(). For example, a map holding only FontSize
	 * 12 keeps 12 and gains AutoKerning true, Kerning 0, Language 14 and the other six entries.
	 */
	private void initDefaults()
	{
		com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> data = getData();
		setDefault(data, "FontSize", 50D);
		setDefault(data, "AutoKerning", true);
		setDefault(data, "Kerning", 0);
		setDefault(data, "Language", 14);
		setDefault(data, "HindiNumbers", false);
		setDefault(data, "AutoLeading", true);
		setDefault(data, "Ligatures", true);
		setDefault(data, "VerticalScale", 1D);
		setDefault(data, "HorizontalScale", 1D);
	}

	/**
	 * Writes the value only when the key is absent, so an entry that already exists is left
	 * unchanged whatever it holds.
	 */
	private static void setDefault(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> data, String key, Object value)
	{
		if (!data.containsKey(key))
		{
			data.set_Item(key, value);
		}
	}

	@Override
	public final double getFontSize()
	{
		return getValue(Double.class,"FontSize");
	}

	@Override
	public final void setFontSize(double value)
	{
		setValue("FontSize", value);
	}

	@Override
	public final int getFont()
	{
		return getValue(Integer.class,"Font");
	}

	public final void setFont(int value)
	{
		setValue("Font", value);
	}

	@Override
	public final String getFontFamily()
	{
		return this.fontFamily;
	}

	@Override
	public final void setFontFamily(String value)
	{
		this.fontFamily = value;
	}

	@Override
	public final boolean isAutoLeading()
	{
		return getValue(Boolean.class,"AutoLeading");
	}

	@Override
	public final void setAutoLeading(boolean value)
	{
		setValue("AutoLeading", value);
	}

	@Override
	public final double getLeading()
	{
		return getValue(Double.class,"Leading");
	}

	@Override
	public final void setLeading(double value)
	{
		setValue("Leading", value);
	}

	@Override
	public final int getTracking()
	{
		return getValue(Integer.class,"Tracking");
	}

	@Override
	public final void setTracking(int value)
	{
		setValue("Tracking", value);
	}

	/**
	 * Exposes the stored boolean as an int: true gives 1 and false gives 0.
	 */
	@Override
	public final int getAutoKerning()
	{
		return getValue(Boolean.class,"AutoKerning") ? 1 : 0;
	}

	/**
	 * Any nonzero value stores true, so setAutoKerning(2) followed by getAutoKerning() returns 1,
	 * not 2.
	 */
	@Override
	public final void setAutoKerning(int value)
	{
		setValue("AutoKerning", value != 0);
	}

	@Override
	public final int getKerning()
	{
		return getValue(Integer.class,"Kerning");
	}

	@Override
	public final void setKerning(int value)
	{
		setValue("Kerning", value);
	}

	/**
	 * Decodes the nested map stored under FillColor through colorFromData on each call.
	 */
	@Override
	public final com.belvovio.metadata.internal.streams2.Color2 getFillColor()
	{
		return colorFromData(getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap.class,"FillColor"));
	}

	/**
	 * Stores a map built from a copy of the value; a null value throws NullPointerException at
	 * value.copy().
	 */
	@Override
	public final void setFillColor(com.belvovio.metadata.internal.streams2.Color2 value)
	{
		setValue("FillColor", colorToData(value.copy()));
	}

	@Override
	public final com.belvovio.metadata.internal.streams2.Color2 getStrokeColor()
	{
		return colorFromData(getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap.class,"StrokeColor"));
	}

	/**
	 * Same conversion as setFillColor, stored under StrokeColor.
	 */
	@Override
	public final void setStrokeColor(com.belvovio.metadata.internal.streams2.Color2 value)
	{
		setValue("StrokeColor", colorToData(value.copy()));
	}

	@Override
	public final int getLanguage()
	{
		return getValue(Integer.class,"Language");
	}

	public final void setLanguage(int value)
	{
		setValue("Language", value);
	}

	@Override
	public final boolean isHindiNumbers()
	{
		return getValue(Boolean.class,"HindiNumbers");
	}

	@Override
	public final void setHindiNumbers(boolean value)
	{
		setValue("HindiNumbers", value);
	}

	@Override
	public final boolean isFauxBold()
	{
		return getValue(Boolean.class,"FauxBold");
	}

	@Override
	public final void setFauxBold(boolean value)
	{
		setValue("FauxBold", value);
	}

	@Override
	public final boolean isFauxItalic()
	{
		return getValue(Boolean.class,"FauxItalic");
	}

	@Override
	public final void setFauxItalic(boolean value)
	{
		setValue("FauxItalic", value);
	}

	@Override
	public final boolean isUnderline()
	{
		return getValue(Boolean.class,"Underline");
	}

	@Override
	public final void setUnderline(boolean value)
	{
		setValue("Underline", value);
	}

	@Override
	public final boolean isStrikethrough()
	{
		return getValue(Boolean.class,"Strikethrough");
	}

	@Override
	public final void setStrikethrough(boolean value)
	{
		setValue("Strikethrough", value);
	}

	@Override
	public final int getFontBaseline()
	{
		return getValue(Integer.class,"FontBaseline");
	}

	@Override
	public final void setFontBaseline(int value)
	{
		setValue("FontBaseline", value);
	}

	@Override
	public final double getBaselineShift()
	{
		return getValue(Double.class,"BaselineShift");
	}

	@Override
	public final void setBaselineShift(double value)
	{
		setValue("BaselineShift", value);
	}

	@Override
	public final int getFontCaps()
	{
		return getValue(Integer.class,"FontCaps");
	}

	@Override
	public final void setFontCaps(int value)
	{
		setValue("FontCaps", value);
	}

	@Override
	public final boolean isLigatures()
	{
		return getValue(Boolean.class,"Ligatures");
	}

	@Override
	public final void setLigatures(boolean value)
	{
		setValue("Ligatures", value);
	}

	@Override
	public final boolean isDLigatures()
	{
		return getValue(Boolean.class,"DLigatures");
	}

	@Override
	public final void setDLigatures(boolean value)
	{
		setValue("DLigatures", value);
	}

	@Override
	public final boolean isFractions()
	{
		return getValue(Boolean.class,"Fractions");
	}

	@Override
	public final void setFractions(boolean value)
	{
		setValue("Fractions", value);
	}

	@Override
	public final boolean isContextualAlternates()
	{
		return getValue(Boolean.class,"ContextualAlternates");
	}

	@Override
	public final void setContextualAlternates(boolean value)
	{
		setValue("ContextualAlternates", value);
	}

	@Override
	public final double getVerticalScale()
	{
		return getValue(Double.class,"VerticalScale");
	}

	@Override
	public final void setVerticalScale(double value)
	{
		setValue("VerticalScale", value);
	}

	@Override
	public final double getHorizontalScale()
	{
		return getValue(Double.class,"HorizontalScale");
	}

	@Override
	public final void setHorizontalScale(double value)
	{
		setValue("HorizontalScale", value);
	}

	/**
	 * The cast requires the style to also implement RunProperties. Any other RunStyle throws
	 * ClassCastException before StyleUtils.copyStyle runs.
	 */
	@Override
	public final void applyStyle(com.belvovio.metadata.internal.c.a.i.internal.textstyle.RunStyle style)
	{
		com.belvovio.metadata.internal.engine.graphics.core.internal.textstyle.StyleUtils.copyStyle(this, (com.belvovio.metadata.internal.engine.graphics.core.internal.textstyle.RunProperties)style);
	}

	/**
	 * Unlike applyStyle, this passes the style on without a cast.
	 */
	@Override
	public final boolean matchesStyle(com.belvovio.metadata.internal.c.a.i.internal.textstyle.RunStyle style)
	{
		return com.belvovio.metadata.internal.engine.graphics.core.internal.textstyle.StyleUtils.matchesStyle(this, style);
	}

	/**
	 * Stores the index under Font, the same key getFont reads.
	 */
	@Override
	public final void setFontIndex(int index)
	{
		setFont(index);
	}

	/**
	 * Stores the index under Language, whose default for a missing key is 14.
	 */
	@Override
	public final void setLanguageIndex(int index)
	{
		setLanguage(index);
	}

	/**
	 * A map without a Type key yields Color2.empty(). Otherwise the Type entry, required non-null
	 * and converted to int, is passed with the Values list to DictionaryHelper.createColor.
	 */
	private static com.belvovio.metadata.internal.streams2.Color2 colorFromData(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> data)
	{
		if (!data.containsKey("Type"))
		{
			return com.belvovio.metadata.internal.streams2.Color2.empty();
		}

		return com.belvovio.metadata.internal.c.a.i.internal.textstyle.DictionaryHelper.createColor(com.belvovio.metadata.internal.lookup.ObjectConverter.requireNotNull(data.get_Item("Type"), int.class).intValue(), (com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList<Double>)data.get_Item("Values"));
	}

	// Stores the color as type 1 with normalized ARGB components
	private static com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> colorToData(com.belvovio.metadata.internal.streams2.Color2 color)
	{
		com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> dict = new com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object>();
		com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList<Double> values = new com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList<Double>();
		// Each component is masked to its low eight bits and divided by 255. So 255 becomes 1.0,
		// 128 becomes about 0.502, and a byte of -1 masks to 255 first.
		values.addItem(((double)(color.getA() & 255)) / ((double)255));
		values.addItem(((double)(color.getR() & 255)) / ((double)255));
		values.addItem(((double)(color.getG() & 255)) / ((double)255));
		values.addItem(((double)(color.getB() & 255)) / ((double)255));
		dict.addItem("Type", 1);
		dict.addItem("Values", values);
		return dict;
	}
}
