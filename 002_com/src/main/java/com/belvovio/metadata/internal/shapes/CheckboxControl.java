/*
 * Models a checkbox control reported as type 0x2, whose settings object is a CheckboxOptions
 * reached through the options() cast. initialize copies size, caption and owner from the source
 * shape and marks the control ready. The checked state is kept as a string and is converted to and
 * from an integer by getValue and setValue.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.shapes.porting.collections.lookup.AttributeLookup;

// -------------------------------------------------------------------------
// CheckboxControl
// -------------------------------------------------------------------------

public class CheckboxControl extends ControlBase
{
	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------

	CheckboxControl( ViewContext parent)
	{
		super(parent);
		settings = new CheckboxOptions();
	}

	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------

	private CheckboxOptions options()
	{
		return (CheckboxOptions)settings;
	}

	@Override
	public int getType()
	{
		return 0x2;
	}

	@Override
	void initialize()
	{
		// Does nothing without a source, leaving state untouched; with one, value starts as "0",
		// so a freshly initialised control reports getValue() == 0.
		if ( source != null )
		{
			flags = -2134900416;

			notifyChanged(41);

			settings.width = UnitConverter.toHundredthsMm( source.getWidth() );
			settings.height = UnitConverter.toHundredthsMm( source.getHeight() );

			options().kind = 4;

			options().value = "0";

			options().caption = source.getText();

			options().ownerName = source.getOwner().getName();

			state = ControlStatus.READY;
		}
	}

	@Override
	int mapFlag(int automaticBit)
	{
		return CheckboxOptions.mapFlag(automaticBit);
	}

	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------

	public String getCaption()
	{
		return settings.caption;
	}

	static private final AttributeLookup onOffMap = new AttributeLookup(
		"1", "0");

	public int getValue()
	{
		// A null value reads as 0; "1" gives 1, "0" gives 0 and any other string gives 2.
		if ( options().value == null )
			return 0;

		switch ( onOffMap.indexOf( options().value ) )
		{
			case 0:
				return 1;

			case 1:
				return 0;

			default:
				return 2;
		}
	}

	void setValue(int value)
	{
		// Any value other than 0 or 1 is stored as "2", which getValue maps back to 2, so
		// setValue(7) later reads as 2. The change notification follows every call, even when the
		// value is unchanged.
		switch (value)
		{
			case 0:
				options().value = "0";
				break;

			case 1:
				options().value = "1";
				break;

			default:
				options().value = "2";
				break;
		}

		notifyChanged(40);
	}
}
