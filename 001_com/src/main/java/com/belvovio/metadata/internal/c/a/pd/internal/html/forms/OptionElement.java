package com.belvovio.metadata.internal.c.a.pd.internal.html.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptionElement;

/// <summary>
/// Represents an <c>&lt;OPTION&gt;</c> element.
/// </summary>
public class OptionElement extends FormElement<HTMLOptionElement>
{
	//#region Constructor

	/// <summary>
	/// Initializes new instance of the <see cref="OptionElement"/> class.
	/// </summary>
	/// <param name="element">Element to wrap.</param>

	public OptionElement(HTMLOptionElement element)
	{
		// Passes form-element kind code 4 to the base class, as InputElement passes 1.
		super(element, 4);
	}

	//#endregion

	//#region Properties

	/// <summary>
	/// Gets or sets a value indicating whether the option item is disabled.
	/// </summary>
	public boolean getDisabled()
	{
		return getHtmlElement().getDisabled();
	}

	public void setDisabled(boolean value)
	{
		getHtmlElement().setDisabled(value);
	}

	/// <summary>
	/// Gets or sets a value representing the label of the option item, in a <see cref="System.String"/>.
	/// </summary>
	public String getLabel()
	{
		return getHtmlElement().getLabel();
	}

	public void setLabel(String value)
	{
		getHtmlElement().setLabel(value);
	}

	/// <summary>
	/// Gets or sets a value indicating whether the option item is selected.
	/// </summary>
	public boolean getSelected()
	{
		return getHtmlElement().getSelected();
	}

	public void setSelected(boolean value)
	{
		getHtmlElement().setSelected(value);
	}

	/// <summary>
	/// Gets or sets a value representing the text of the option item, in a <see cref="System.String"/>.
	/// </summary>
	public String getText()
	{
		// The text is read with getText but written with setTextContent, so setting it replaces
		// all child content of the option.
		return getHtmlElement().getText();
	}

	public void setText(String value)
	{
		getHtmlElement().setTextContent(value);
	}

	/// <summary>
	/// Gets or sets a value representing the value of the option item, in a <see cref="System.String"/>.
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

	//#endregion
}
