/*
 * Control whose properties are a CheckboxOptions holding a text value. refresh fills in fixed
 * kind, flags, layout, checked state and mode values, with the position taken from the element
 * converted by UnitConverter.toHundredthsMm. setValue stores the text and calls invalidate(40).
 */
package com.belvovio.metadata.internal.shapes;

public class RichValueTextInfo extends ControlBase
{

	RichValueTextInfo(ViewContext context)
	{
		super(context);
		// The properties are replaced with CheckboxOptions so the casts in getRichValue and
		// refresh hold.
		this.properties = new CheckboxOptions();
	}

	private CheckboxOptions getRichValue()
	{
		return (CheckboxOptions)this.properties;
	}

	@Override
	public int getType()
	{
		return 1;
	}

	@Override
	void refresh()
	{
		// With no element attached, refresh leaves every value unchanged.
		if (this.element != null)
		{
			this.flags = -2147155647;
			this.properties.kind = 746604571;
			this.properties.left = UnitConverter.toHundredthsMm(this.element.getLeft());
			this.properties.top = UnitConverter.toHundredthsMm(this.element.getTop());

			((CheckboxOptions)this.properties).layout = 3;
			((CheckboxOptions)this.properties).checkedState = 1;
			((CheckboxOptions)this.properties).mode = 2;

			this.state = ControlStates.DEFAULT;
		}
	}

	@Override
	int resolveIndex(int index)
	{
		return CheckboxOptions.translateIndex(index);
	}

	public String getValue()
	{
		return getRichValue().text;
	}

	void setValue(String value)
	{
		getRichValue().text = value;
		invalidate(40);
	}
}
