package com.belvovio.metadata.internal.c.a.pd.internal.html.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/// <summary>
/// Enumerates valid input element types.
/// </summary>
public final class InputElementType extends EnumUtils
{
	/// <summary>
	/// Hidden input element.
	/// </summary>
	public static final int Hidden = 1;

	/// <summary>
	/// Text input element.
	/// </summary>
	public static final int Text = 2;

	/// <summary>
	/// Search input element.
	/// </summary>
	public static final int Search = 3;

	/// <summary>
	/// Telephone input element.
	/// </summary>
	public static final int Telephone = 4;

	/// <summary>
	/// URL input element.
	/// </summary>
	public static final int Url = 5;

	/// <summary>
	/// E-Mail input element.
	/// </summary>
	public static final int Email = 6;

	/// <summary>
	/// Password input element.
	/// </summary>
	public static final int Password = 7;

	/// <summary>
	/// Date input element.
	/// </summary>
	public static final int Date = 8;

	/// <summary>
	/// Month input element.
	/// </summary>
	public static final int Month = 9;

	/// <summary>
	/// Week input element.
	/// </summary>
	public static final int Week = 10;

	/// <summary>
	/// Time input element.
	/// </summary>
	public static final int Time = 11;

	/// <summary>
	/// Local date and time input element.
	/// </summary>
	public static final int LocalDateTime = 12;

	/// <summary>
	/// Number input element.
	/// </summary>
	public static final int Number = 13;

	/// <summary>
	/// Range input element.
	/// </summary>
	public static final int Range = 14;

	/// <summary>
	/// Color input element.
	/// </summary>
	public static final int Color = 15;

	/// <summary>
	/// Checkbox input element.
	/// </summary>
	public static final int Checkbox = 16;

	/// <summary>
	/// Radio input element.
	/// </summary>
	public static final int Radio = 17;

	/// <summary>
	/// File input element.
	/// </summary>
	public static final int File = 18;

	/// <summary>
	/// Submit input element.
	/// </summary>
	public static final int Submit = 19;

	/// <summary>
	/// Image input element.
	/// </summary>
	public static final int Image = 20;

	/// <summary>
	/// Reset input element.
	/// </summary>
	public static final int Reset = 21;

	/// <summary>
	/// Button input element.
	/// </summary>
	public static final int Button = 22;

	/**
	 * The registered names and values must stay identical to the int constants above, because
	 * EnumHelper.getName uses this table when building the error text in InputElement.
	 */
	static
	{
		EnumUtils.register(new EnumUtils.Builder(InputElementType.class, Integer.class)
		{
			{
				addValue("Hidden", 1L);
				addValue("Text", 2L);
				addValue("Search", 3L);
				addValue("Telephone", 4L);
				addValue("Url", 5L);
				addValue("Email", 6L);
				addValue("Password", 7L);
				addValue("Date", 8L);
				addValue("Month", 9L);
				addValue("Week", 10L);
				addValue("Time", 11L);
				addValue("LocalDateTime", 12L);
				addValue("Number", 13L);
				addValue("Range", 14L);
				addValue("Color", 15L);
				addValue("Checkbox", 16L);
				addValue("Radio", 17L);
				addValue("File", 18L);
				addValue("Submit", 19L);
				addValue("Image", 20L);
				addValue("Reset", 21L);
				addValue("Button", 22L);
			}
		});
	}

	/**
	 * Holds constants only; it is never instantiated.
	 */
	private InputElementType() {}

}
