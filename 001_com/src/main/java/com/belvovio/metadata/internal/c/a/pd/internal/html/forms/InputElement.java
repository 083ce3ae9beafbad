/*
 * Wraps an HTML input element and exposes its value through accessors typed by input kind. Each
 * typed accessor first reads the element's type attribute, maps it through the name table to an
 * InputElementType constant, and throws NotSupportedException when that constant is not the one
 * the accessor serves. Most values are stored as strings in the wrapped element's value attribute.
 * Checkbox and radio accessors use the checked state instead, and files go into the element's file
 * collection. The radio setter also updates other radios in the same form that share this
 * element's name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDataListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomDefaults;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.FileCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.HtmlFile;
import com.belvovio.metadata.internal.c.a.pd.internal.urls.UrlConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorTranslator;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TimeSpan;

import java.util.Iterator;

/// <summary>
/// Represents an input element, used within an HTML form to declare an input control that allows the user to input data.
/// </summary>
public class InputElement extends FormElement<HTMLInputElement>
{
	/**
	 * Initialize new instance of the <see cref="InputElement"/> class.
	 *
	 * @param element Element to wrap - must be a <c>&lt;INPUT&gt;</c> element.
	 */

	public InputElement(HTMLInputElement element)
	{
		// The wrapped element goes to the FormElement base, and every accessor below reaches it
		// through getHtmlElement, so this class keeps no copy of the value apart from the list
		// wrapper.
		super(element, 1);
	}

	//#region Fields

	private static final AttributeNameSet gStringSwitchMap = new AttributeNameSet("hidden", "text", "search", "tel", "url", "email", "password", "date", "month", "week", "time", "datetime-local", "number", "range", "color", "checkbox", "radio", "file", "submit", "image", "reset", "button");

	//#endregion

	//#region Properties

	/// <summary>
	/// Gets or sets a value indicating the name of the control.
	/// </summary>
	@Override
	public String getName()
	{
		return getHtmlElement().getName();
	}

	@Override
	public void setName(String value)
	{
		// The name also decides which radios setRadioValue treats as one group, because that
		// method compares other radios' names against this one.
		getHtmlElement().setName(value);
	}

	/// <summary>
	/// Gets the ID of the element.
	/// </summary>
	@Override
	public String getId()
	{
		return getHtmlElement().getId_Rename_Namesake();
	}

	@Override
	public void setId(String value)
	{
		getHtmlElement().setId_Rename_Namesake(value);
	}

	/// <summary>
	/// It is attribute of the input element represents the element pointing to the datalist of suggested value for the input element
	/// </summary>
	public DataListElement getList()
	{
		// The list attribute is used as an id and looked up in the owner document of the element's
		// form, so the element needs a form whenever the attribute is non-empty. The same lookup
		// runs twice: once to test for a match and once to build the wrapper.
		if (!StringExtensions.isNullOrEmpty(getHtmlElement().getList()) && (HTMLDataListElement)getHtmlElement().getForm().getOwnerDocument().getElementById(getHtmlElement().getList()) != null)
		{
			_list = new DataListElement((HTMLDataListElement)getHtmlElement().getForm().getOwnerDocument().getElementById(getHtmlElement().getList()));
		}

		// When the attribute is empty or no element has that id, this returns the wrapper from the
		// last successful lookup, or null if none has succeeded. A successful lookup always
		// replaces it with a new wrapper.
		return _list;
	}

	private void setList(DataListElement value)
	{
	}

	/**
	 * Written only by getList, which stores the wrapper it last built here.
	 */
	private DataListElement _list;

	/// <summary>
	/// Gets or sets a value of the control.
	/// </summary>
	@Override
	public String getValue()
	{
		return getHtmlElement().getValue();
	}

	@Override
	public void setValue(String value)
	{
		getHtmlElement().setValue(value);
	}

	/// <summary>
	/// Gets or sets a specified value of <see cref="InputElementType"/> describing the *type* of the data being sent by a control within a <c>&lt;FORM&gt;</c> element.
	/// </summary>
	public int getType()
	{
		// The type attribute's string becomes a constant through inputElementTypeToEnum. A string
		// missing from the name table yields 0, which no InputElementType constant uses, so every
		// typed accessor then throws.
		return inputElementTypeToEnum(getHtmlElement().getType());
	}

	public void setType(int value)
	{
		// This is the inverse of getType. For example, Telephone (4) is written as "tel", which
		// the name table holds at index 3, so getType returns Telephone again.
		getHtmlElement().setType(inputElementTypeToString(value));
	}

	/// <summary>
	/// Gets or sets URL typed value.
	/// </summary>
	public Url getUrlValue()
	{
		// The guard compares against the type read from the attribute on each call. After setType,
		// or after a direct change to the attribute, a different set of typed accessors works. The
		// message shows the current type's name from EnumHelper.
		if (!checkIsValidType(InputElementType.Url))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		return new Url(getHtmlElement().getValue());
	}

	public void setUrlValue(Url value)
	{
		if (!checkIsValidType(InputElementType.Url))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		getHtmlElement().setValue(value.toString());
	}

	/// <summary>
	/// Gets or sets e-mail typed value. This returns <see cref="System.String"/> object.
	/// </summary>
	public String getEmailValue()
	{
		if (!checkIsValidType(InputElementType.Email))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// The stored string is returned unchanged, and this class makes no e-mail format check.
		// The setter stores the string unchanged too.
		return getHtmlElement().getValue();
	}

	public void setEmailValue(String value)
	{
		if (!checkIsValidType(InputElementType.Email))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		getHtmlElement().setValue(value);
	}

	/// <summary>
	/// Gets or sets secret (password) typed value. This returns <see cref="System.String"/> object.
	/// </summary>
	public String getPasswordValue()
	{
		if (!checkIsValidType(InputElementType.Password))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// Like the e-mail accessors, the password pair passes the string through unchanged, and
		// only the type guard differs.
		return getHtmlElement().getValue();
	}

	public void setPasswordValue(String value)
	{
		if (!checkIsValidType(InputElementType.Password))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		getHtmlElement().setValue(value);
	}

	/// <summary>
	/// Gets or sets date typed value.
	/// </summary>
	public ByteArrayBox getDateValue()
	{
		if (!checkIsValidType(InputElementType.Date))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// The stored text goes to ByteArrayBox.parse unchanged. setDateValue writes it in the
		// yyyy-MM-dd pattern.
		return ByteArrayBox.parse(getHtmlElement().getValue());
	}

	public void setDateValue(ByteArrayBox value)
	{
		if (!checkIsValidType(InputElementType.Date))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// This writes only the date part in the yyyy-MM-dd pattern, so reading it back through
		// getDateValue parses that text.
		getHtmlElement().setValue(value.format("yyyy-MM-dd"));
	}

	/// <summary>
	/// Gets or sets month typed value.
	/// </summary>
	public ByteArrayBox getMonthValue()
	{
		if (!checkIsValidType(InputElementType.Month))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}
		// This reads with the same ByteArrayBox.parse call as the date getter, while the month
		// setter writes with the shorter yyyy-MM pattern.
		return ByteArrayBox.parse(getHtmlElement().getValue());
	}

	public void setMonthValue(ByteArrayBox value)
	{
		if (!checkIsValidType(InputElementType.Month))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		getHtmlElement().setValue(value.format("yyyy-MM"));
	}

	/// <summary>
	/// Gets or sets week typed value. This returns the <see cref="System.String">string</see> object.
	/// </summary>
	public String getWeekValue()
	{
		if (!checkIsValidType(InputElementType.Week))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// Week values stay plain strings in both directions, with no parsing or formatting.
		return getHtmlElement().getValue();
	}

	public void setWeekValue(String value)
	{
		if (!checkIsValidType(InputElementType.Week))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		getHtmlElement().setValue(value);
	}

	/// <summary>
	/// Gets or sets time typed value. Returns <see cref="TimeSpan.ZERO"/> when the value cannot be parsed.
	/// </summary>
	public TimeSpan getTimeValue()
	{
		if (!checkIsValidType(InputElementType.Time))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		TimeSpan timeSpan = new TimeSpan();
		// The one-slot array serves as the out parameter of tryParse, and cloneTo then copies the
		// parsed result from the slot into timeSpan.
		TimeSpan[] refTimeSpan = {timeSpan};
		boolean success = TimeSpan.tryParse(getHtmlElement().getValue(), refTimeSpan);
		refTimeSpan[0].cloneTo(timeSpan);
		// On a failed parse TimeSpan.ZERO is returned, whatever tryParse left in the slot.
		if (success)
		{
			return timeSpan;
		}
		else
		{
			return TimeSpan.ZERO;
		}
	}

	public void setTimeValue(TimeSpan value)
	{
		if (!checkIsValidType(InputElementType.Time))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// Hours and minutes are always written with two digits. Seconds are added when they are
		// non-zero, and milliseconds add both seconds and three millisecond digits. For example,
		// 9h 5m gives "09:05", 9h 5m 7s gives "09:05:07", and 9h 5m 0s 250ms gives "09:05:00.250".
		String format = "{0:D2}:{1:D2}";
		if (value.getMilliseconds() != 0)
		{
			format = StringExtensions.concat(new String[]{format, ":{2:D2}.{3:D3}"});
		}
		else if (value.getSeconds() != 0)
		{
			format = StringExtensions.concat(new String[]{format, ":{2:D2}"});
		}

		// All four components are always passed, and the format string uses only as many as it
		// names.
		getHtmlElement().setValue(StringExtensions.format(format, new Object[]{value.getHours(), value.getMinutes(), value.getSeconds(), value.getMilliseconds()}));
	}

	/// <summary>
	/// Gets or sets Date and time typed value.
	/// </summary>
	public ByteArrayBox getDateTimeLocalValue()
	{
		if (!checkIsValidType(InputElementType.LocalDateTime))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}
		// This parses with the same ByteArrayBox.parse as the date and month getters. The setter
		// writes the yyyy-MM-ddTHH:mm:ss.FFF pattern.
		return ByteArrayBox.parse(getHtmlElement().getValue());
	}

	public void setDateTimeLocalValue(ByteArrayBox value)
	{
		if (!checkIsValidType(InputElementType.LocalDateTime))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of this instance.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		getHtmlElement().setValue(value.format("yyyy-MM-ddTHH:mm:ss.FFF"));
	}

	/// <summary>
	/// Gets or sets number typed value.
	/// </summary>
	public float getNumberValue()
	{
		if (!checkIsValidType(InputElementType.Number))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		float d = 0;
		// The one-slot array is the out parameter of tryParseSingle, and its starting value is 0.
		float[] refD = {d};

		FloatHelper.tryParseSingle(getHtmlElement().getValue(), 511, DomDefaults.culture.getNumberFormat(), refD);

		// The success flag of tryParseSingle is not checked. The result is whatever tryParseSingle
		// left in the slot.
		return refD[0];
	}

	public void setNumberValue(float value)
	{
		if (!checkIsValidType(InputElementType.Number))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// Writing formats with NumberFormatInfo.createWritable(), while reading parses with the
		// DomDefaults culture's number format. Keep the two compatible when changing either side.
		getHtmlElement().setValue(FloatHelper.toString(value, NumberFormatInfo.createWritable()));
	}

	/// <summary>
	/// Gets or sets color typed value.
	/// </summary>
	public Color2 getColorValue()
	{
		if (!checkIsValidType(InputElementType.Color))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		try
		{
			// This reads through getValue, which returns the same value attribute, and converts it
			// with ColorTranslator.fromName.
			return ColorTranslator.fromName(getValue());
		}
		catch (RuntimeException ee)
		{
			// Any RuntimeException from the conversion is swallowed, and Color2.empty() is
			// returned in its place.
			return Color2.empty();
		}
	}

	public void setColorValue(Color2 value)
	{
		if (!checkIsValidType(InputElementType.Color))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// This builds "#RRGGBB" from two uppercase hex digits per channel, with no alpha. For
		// example, R=255, G=128, B=0 gives "#FF8000".
		TextBuilder b = new TextBuilder("#");
		b.append(ByteHelper.toString(value.getR(), "X2"));
		b.append(ByteHelper.toString(value.getG(), "X2"));
		b.append(ByteHelper.toString(value.getB(), "X2"));

		getHtmlElement().setValue(b.toString());
	}

	/// <summary>
	/// Gets or sets used to determine if a checkbox input has been checked or not.
	/// </summary>
	public boolean getCheckboxValue()
	{
		if (!checkIsValidType(InputElementType.Checkbox))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// Checkbox state lives in the checked flag, so the value attribute is neither read nor
		// changed here.
		return getHtmlElement().getChecked();
	}

	public void setCheckboxValue(boolean value)
	{
		if (!checkIsValidType(InputElementType.Checkbox))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		getHtmlElement().setChecked(value);
	}

	/// <summary>
	/// Gets or sets used to determine if a radio input has been checked or not.
	/// </summary>
	public boolean getRadioValue()
	{
		if (!checkIsValidType(InputElementType.Radio))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		return getHtmlElement().getChecked();
	}

	public void setRadioValue(boolean value)
	{
		if (!checkIsValidType(InputElementType.Radio))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// This element's checked flag is set first, because the loop below derives the other
		// radios' state from it.
		getHtmlElement().setChecked(value);
		// The loop walks every element of this element's form and casts each one to
		// HTMLInputElement before checking its type.
		Iterator iterator = getHtmlElement().getForm().getElements().iterator();
		try
		{
			while (iterator.hasNext())
			{
				HTMLInputElement radio = (HTMLInputElement)iterator.next();

				if ("radio".equals(radio.getType()))
				{
					if (radio.getName() != null)
					{
						// A radio counts as a group member when its non-null name matches this
						// element's name under the comparison mode given to isEqualWithComparison.
						if (StringExtensions.isEqualWithComparison(radio.getName(), getHtmlElement().getName(), (short)5))
						{
							if (!getHtmlElement().equals(radio)) // the other members of the same radio group
							{
								// Each other group member is set to the opposite of this element's
								// state. For radios a, b and c named "g", setRadioValue(true) on a
								// leaves a checked and b and c unchecked.
								radio.setChecked(!getHtmlElement().getChecked());
							}
						}
					}
				}

			}
		}
		finally
		{
			// The iterator is disposed in the finally block when it implements Disposable, even if
			// the loop throws.
			if (ValueConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	/// <summary>
	/// Adds a file into input element's file collection.
	/// </summary>
	/// <param name="uri">URI of a file to add.</param>
	public void addFile(String uri)
	{
		if (!checkIsValidType(InputElementType.File))
		{
			throw new NotSupportedException(StringExtensions.format("This method is not compatible to '{0}' type of current instance, please use corresponding getter or direct access via 'value' property.", new Object[]{EnumHelper.getName(InputElementType.class, getType())}));
		}

		// The Url is built from the same string only to produce the file name passed on below.
		Url url = new Url(uri);

		// The URI string is opened through FileHelper.openRead, and the whole content is then read
		// into memory.
		Stream stream = FileHelper.openRead(uri);
		try
		{
			MemoryStream dataStream = new MemoryStream();
			try
			{
				// Data is copied in 16 × 1024 = 16384-byte chunks until read returns zero or less.
				// A 40000-byte file takes reads of 16384, 16384 and 7232 bytes.
				byte[] buffer = new byte[16 * 1024];
				int read;

				while ((read = stream.read(buffer, 0, buffer.length)) > 0)
				{
					dataStream.write(buffer, 0, read);
				}

				dataStream.flush();

				// The file's bytes are copied out with toArray before the memory stream is
				// disposed in the finally block. The file collection is cast to FileCollection so
				// that addItem can be called.
				HtmlFile file = new HtmlFile(dataStream.toArray(), UrlConverter.getUriString(url));
				((FileCollection)getHtmlElement().getFiles()).addItem(file);
			}
			finally
			{
				// The memory stream is disposed before the file stream, which the outer finally
				// closes even when reading or adding fails.
				if (dataStream != null)
				{
					dataStream.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	//#endregion

	//#region Methods

	private String inputElementTypeToString(int elementType)
	{
		// This is the inverse of inputElementTypeToEnum. A value outside the 22 constants gives
		// StringExtensions.Empty.
		switch (elementType)
		{
			case InputElementType.Text:
				return "text";
			case InputElementType.Hidden:
				return "hidden";
			case InputElementType.Checkbox:
				return "checkbox";
			case InputElementType.Radio:
				return "radio";
			case InputElementType.Button:
				return "button";
			case InputElementType.Reset:
				return "reset";
			case InputElementType.Submit:
				return "submit";
			case InputElementType.Color:
				return "color";
			case InputElementType.Date:
				return "date";
			case InputElementType.LocalDateTime:
				return "datetime-local";
			case InputElementType.Email:
				return "email";
			case InputElementType.File:
				return "file";
			case InputElementType.Month:
				return "month";
			case InputElementType.Number:
				return "number";
			case InputElementType.Password:
				return "password";
			case InputElementType.Range:
				return "range";
			case InputElementType.Search:
				return "search";
			case InputElementType.Telephone:
				return "tel";
			case InputElementType.Time:
				return "time";
			case InputElementType.Url:
				return "url";
			case InputElementType.Week:
				return "week";
			case InputElementType.Image:
				return "image";
			default:
				return StringExtensions.Empty;
		}
	}

	private int inputElementTypeToEnum(String elementType)
	{
		// The name table's order makes each index map to the constant one higher. For example,
		// "email" is at index 5 and maps to Email (6), and "button" is at index 21 and maps to
		// Button (22). Reordering the table means changing this chain as well.
		Object typeIndex = gStringSwitchMap.indexOf(elementType);
		if (typeIndex.equals(0)) {
			return InputElementType.Hidden;
		}
		else if (typeIndex.equals(1)) {
			return InputElementType.Text;
		}
		else if (typeIndex.equals(2)) {
			return InputElementType.Search;
		}
		else if (typeIndex.equals(3)) {
			return InputElementType.Telephone;
		}
		else if (typeIndex.equals(4)) {
			return InputElementType.Url;
		}
		else if (typeIndex.equals(5)) {
			return InputElementType.Email;
		}
		else if (typeIndex.equals(6)) {
			return InputElementType.Password;
		}
		else if (typeIndex.equals(7)) {
			return InputElementType.Date;
		}
		else if (typeIndex.equals(8)) {
			return InputElementType.Month;
		}
		else if (typeIndex.equals(9)) {
			return InputElementType.Week;
		}
		else if (typeIndex.equals(10)) {
			return InputElementType.Time;
		}
		else if (typeIndex.equals(11)) {
			return InputElementType.LocalDateTime;
		}
		else if (typeIndex.equals(12)) {
			return InputElementType.Number;
		}
		else if (typeIndex.equals(13)) {
			return InputElementType.Range;
		}
		else if (typeIndex.equals(14)) {
			return InputElementType.Color;
		}
		else if (typeIndex.equals(15)) {
			return InputElementType.Checkbox;
		}
		else if (typeIndex.equals(16)) {
			return InputElementType.Radio;
		}
		else if (typeIndex.equals(17)) {
			return InputElementType.File;
		}
		else if (typeIndex.equals(18)) {
			return InputElementType.Submit;
		}
		else if (typeIndex.equals(19)) {
			return InputElementType.Image;
		}
		else if (typeIndex.equals(20)) {
			return InputElementType.Reset;
		}
		else if (typeIndex.equals(21)) {
			return InputElementType.Button;
		}
		else {
			// Any index outside 0 to 21 returns 0, a value that no InputElementType constant uses.
			return 0;
		}
	}

	/// <summary>
	/// Checks if element supports specified type.
	/// </summary>
	/// <param name="validType">Input element type to check.</param>
	/// <returns>Returns true if current element supports specified input type; otherwise false.</returns>
	private boolean checkIsValidType(int validType)
	{
		// This reads the type fresh from the attribute on every call, so it reflects changes made
		// directly on the wrapped element.
		return getType() == validType;
	}

	//#endregion
}
