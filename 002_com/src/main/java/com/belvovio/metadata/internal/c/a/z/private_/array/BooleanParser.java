/*
 * Converts text to a boolean. It rejects null with ArgumentNullException and runs the text through
 * StringHelper.trim. It then compares the text with "True" and then "False" via
 * StringHelper.compare under the invariant culture, and returns the value that matches; any other
 * text raises FormatException.
 */
package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.zip.private_.globalization.CultureInfo2;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.FormatException;

public final class BooleanParser
{
	public static boolean parse(String in)
	{
		if (in == null)
		{
			throw new ArgumentNullException("value");
		}

		in = StringHelper.trim(in);
		if (StringHelper.compare(in, "True", true, CultureInfo2.getInvariantCulture()) == 0)
		{
			return true;
		}
		if (StringHelper.compare(in, "False", true, CultureInfo2.getInvariantCulture()) == 0)
		{
			return false;
		}
		throw new FormatException("Value is not equivalent to either TrueString or FalseString.");
	}
}
