package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/// <summary>
/// Text on path properties
/// </summary>
public class TextPathProperties extends PropertyContainer
{
	/// <summary>
	/// Gets the type of the text on path.
	/// </summary>
	private Integer type;
	/// <summary>
	/// Gets the line orientation.
	/// </summary>
	@SuppressWarnings("FieldCanBeLocal")
	private Integer lineOrientation;
	/// <summary>
	/// Gets the text on path t direction range.
	/// </summary>
	private GenericList<Double> textOnPathTRange;
	/// <summary>
	/// Gets the row gutter.
	/// </summary>
	private Double rowGutter;
	/// <summary>
	/// Gets the column gutter.
	/// </summary>
	private Double columnGutter;
	/// <summary>
	/// Gets the baseline alignment of first baseline row.
	/// </summary>
	private FlagRange firstBaselineAlignment;
	/// <summary>
	/// Gets the path data.
	/// </summary>
	private ParagraphSpacing pathData;

	/// <summary>
	/// Sets the line orientation.
	/// </summary>
	public final void setLineOrientation(Integer value)
	{
		// Writes the same field that the "LineOrientation" binding reads, so setting it here
		// changes the value seen through the binding.
		this.lineOrientation = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TextPathProperties"/> class.
	/// </summary>
	public TextPathProperties()
	{
		super();
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return type; }},new Callback<Object>() { public  void invoke(Object value) { type = ((Integer)value);}},TypeUtils.typeOf(Integer.class), "Type", "0"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return lineOrientation; }},new Callback<Object>() { public  void invoke(Object value) { lineOrientation = ((Integer)value);}},TypeUtils.typeOf(Integer.class), "LineOrientation", "1"));
		// The T range is kept as a list of doubles with no enforced length. Its element count is
		// whatever the bound data supplies.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return textOnPathTRange; }},new Callback<Object>() { public  void invoke(Object value) { textOnPathTRange = ((GenericList<Double>)value);}},ParameterizedTypeImpl.make(GenericList.class, new Class[]{Double.class}, null), "TextOnPathTRange", "6"));
		// Row gutter, column gutter and first baseline alignment bind with empty keys, unlike the
		// keyed entries around them.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return rowGutter; }},new Callback<Object>() { public  void invoke(Object value) { rowGutter = ((Double)value);}},TypeUtils.typeOf(Double.class), "RowGutter", ""));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return columnGutter; }},new Callback<Object>() { public  void invoke(Object value) { columnGutter = ((Double)value);}},TypeUtils.typeOf(Double.class), "ColumnGutter", ""));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return firstBaselineAlignment; }},new Callback<Object>() { public  void invoke(Object value) { firstBaselineAlignment = ((FlagRange)value);}},TypeUtils.typeOf(FlagRange.class), "FirstBaselineAlignment", ""));
		// Path data reuses ParagraphSpacing as its value type under key "11".
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return pathData; }},new Callback<Object>() { public  void invoke(Object value) { pathData = ((ParagraphSpacing)value);}},TypeUtils.typeOf(ParagraphSpacing.class), "PathData", "11"));
	}
}
