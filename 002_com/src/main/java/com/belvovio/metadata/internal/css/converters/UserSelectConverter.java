/*
 * Converts the user-select keywords none and all to and from UserSelect values. none is 0 and all
 * is 1, in the table and in format alike.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.UserSelect;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class UserSelectConverter extends EnumConverter<UserSelect>
{
	/**
	 * none is index 0 and all is index 1, the same numbers format uses.
	 */
	private static final StringIndexMap userSelectKeywords = new StringIndexMap(
			"none",
			"all"
	);

	@Override
	public String format(UserSelect value)
	{
		switch (value.getValue())
		{
			case 0:
				return "none";
			case 1:
				return "all";
			default:
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, UserSelect[] result)
	{
		// "All" lowercases to "all", index 1, giving ALL.
		switch (userSelectKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = UserSelect.NONE; return true;
			case 1: result[0] = UserSelect.ALL; return true;
		}

		// Other text returns false and leaves result[0] as it was.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// Requires a UserSelect array with at least one element.
		return parse(text, (UserSelect[])values);
	}
}
