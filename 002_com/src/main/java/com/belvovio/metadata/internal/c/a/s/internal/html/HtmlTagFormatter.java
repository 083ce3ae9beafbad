/*
 * Supplies the script string methods that wrap a value in an HTML tag, such as bold or link.
 * registerFunctions announces the thirteen names. invoke maps a name to its position in TAG_NAMES
 * and formats the string value into the matching markup, passing any other name to the base class.
 */
package com.belvovio.metadata.internal.c.a.s.internal.html;

import com.belvovio.metadata.internal.core.engine.common.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.core.engine.common.internal.script.ScriptValue;
import com.belvovio.metadata.internal.core.engine.common.internal.functions.RegistryFunctionBase;
import com.belvovio.metadata.internal.core.engine.common.ms.System.StringHelper;

/// <summary>
/// Represents string formatter helper class.
/// </summary>
public class HtmlTagFormatter extends RegistryFunctionBase
{
	/**
	 * The order here sets the case numbers in invoke, so adding or moving a name means renumbering
	 * those cases to match.
	 */
	private static final AttributeNameTable TAG_NAMES = new AttributeNameTable("anchor", "big", "blink", "bold", "fixed", "fontcolor", "fontsize", "italics", "link", "small", "strike", "sub", "sup");

	@Override
	public void registerFunctions()
	{
		registerFunction("anchor");
		registerFunction("big");
		registerFunction("blink");
		registerFunction("bold");
		registerFunction("fixed");
		registerFunction("fontcolor");
		registerFunction("fontsize");
		registerFunction("italics");
		registerFunction("link");
		registerFunction("small");
		registerFunction("strike");
		registerFunction("sub");
		registerFunction("sup");
	}

	/// <summary>
	/// Gets type name.
	/// </summary>
	/// <value>
	/// Type name.
	/// </value>
	@Override
	public String getTypeName()
	{
		return "String";
	}

	@Override
	protected ScriptValue invoke(String functionName, ScriptValue thisobj, ScriptValue[] args)
	{
		// Placeholder {0} is the this value and {1} is the first argument. For example, "x" with
		// anchor("top") gives <a name="top">x</a>.
		switch (TAG_NAMES.indexOf(functionName))
		{
			case 0:
			{
				// A missing argument becomes an empty string, so anchor() with no arguments gives
				// an empty name attribute rather than an error.
				String arg0 = args.length > 0 ? args[0].toString() : StringHelper.empty;
				return wrapString(StringHelper.format("<a name=\"{1}\">{0}</a>", thisobj, arg0));
			}

			case 1:
			{
				return wrapString(StringHelper.format("<big>{0}</big>", thisobj));
			}

			case 2:
			{
				return wrapString(StringHelper.format("<blink>{0}</blink>", thisobj));
			}

			case 3:
			{
				return wrapString(StringHelper.format("<b>{0}</b>", thisobj));
			}

			case 4:
			{
				return wrapString(StringHelper.format("<tt>{0}</tt>", thisobj));
			}

			case 5:
			{
				// For fontcolor("red") on "x" the result is <font color="red">x</font>. fontsize
				// and link follow the same pattern with the size or href attribute.
				String arg0 = args.length > 0 ? args[0].toString() : StringHelper.empty;
				return wrapString(StringHelper.format("<font color=\"{1}\">{0}</font>", thisobj, arg0));
			}

			case 6:
			{
				String arg0 = args.length > 0 ? args[0].toString() : StringHelper.empty;
				return wrapString(StringHelper.format("<font size=\"{1}\">{0}</font>", thisobj, arg0));
			}

			case 7:
			{
				return wrapString(StringHelper.format("<i>{0}</i>", thisobj));
			}

			case 8:
			{
				String arg0 = args.length > 0 ? args[0].toString() : StringHelper.empty;
				return wrapString(StringHelper.format("<a href=\"{1}\">{0}</a>", thisobj, arg0));
			}

			case 9:
			{
				return wrapString(StringHelper.format("<small>{0}</small>", thisobj));
			}

			case 10:
			{
				return wrapString(StringHelper.format("<strike>{0}</strike>", thisobj));
			}

			case 11:
			{
				return wrapString(StringHelper.format("<sub>{0}</sub>", thisobj));
			}

			case 12:
			{
				return wrapString(StringHelper.format("<sup>{0}</sup>", thisobj));
			}
		}

		// Names not in TAG_NAMES reach the base implementation.
		return super.invoke(functionName, thisobj, args);
	}
}
