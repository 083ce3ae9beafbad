package com.belvovio.metadata.internal.conversion2;

import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.FormatProvider;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.OverflowException;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.globalization4.NumberFormatInfo;

import java.math.BigInteger;

// Parses unsigned 32-bit values, returned in a long.
public final class DecodeResult
{
	static boolean tryParseDecimal(String s, boolean acceptFormat, long[] resultbox0, RuntimeException[] errbox0)
	{
		long result = 0;
		boolean valid = false;
		boolean isNegative = false;
		resultbox0[0] = (long)0;
		errbox0[0] = null;
		if (s == null)
		{
			if (!acceptFormat)
				errbox0[0] = new ArgumentNullException("s");
			return false;
		}

		int max = s.length();
		int i;

		for (i = 0; i < max; i++)
			if (!CharHelper.isWhiteSpace(s.charAt(i)))
				break;
		if (i == max)
		{
			if (!acceptFormat)
				errbox0[0] = ModuleContext.createFormatException();
			return false;
		}

		if (s.charAt(i) == '+')
			i++;
		else if (s.charAt(i) == '-')
		{
			i++;
			isNegative = true;
		}

		while (i < max)
		{
			char c = s.charAt(i);
			if (c < '0' || c > '9')
			{
				if (!ModuleContext.processTrailingChar(acceptFormat, s, i, errbox0))
					return false;
				i++;
				continue;
			}
			valid = true;

			long digitValue = (long)(c - '0');

			// check for overflows
			// 4294967295 = UInt.MaxValue
			// 0xFFFFFFFF

			if (result > 429496729 ||
				(result == 429496729 && digitValue > 5))
			{
				if (!acceptFormat)
					errbox0[0] = new OverflowException("Value is too large");
				return false;
			}

			result = (long)(result * 10) + digitValue;
			i++;
		}

		if (!valid)
		{
			if (!acceptFormat)
				errbox0[0] = ModuleContext.createFormatException();
			return false;
		}
		else if (isNegative && result > (long)0)
		{
			if (!acceptFormat)
				errbox0[0] = new OverflowException("Negative number");
			return false;
		}

		resultbox0[0] = result;
		return true;
	}

	static boolean tryParseWithStyles(String s, int styles, FormatProvider provider, boolean acceptFormat, long[] resultbox0, RuntimeException[] errbox0)
	{
		resultbox0[0] = (long)0;
		errbox0[0] = null;
		if (s == null)
		{
			if (!acceptFormat)
				errbox0[0] = new ArgumentNullException("s");
			return false;
		}

		if (s.length() == 0)
		{
			if (!acceptFormat)
				errbox0[0] = ModuleContext.createFormatException();
			return false;
		}

		NumberFormatInfo numfmt = null;

		if (provider != null)
			numfmt = NumberFormatInfo.getInstance(provider);

		if (numfmt == null)
			numfmt = CultureProvider.getCurrentCulture().getNumberFormat();

		if (!ModuleContext.checkStyles(styles, acceptFormat, errbox0))
			return false;

		boolean allowCurrencySymbol = ((styles & 0x100) != 0);
		boolean allowHexSpecifier = ((styles & 0x200) != 0);
		boolean allowThousands = ((styles & 0x40) != 0);
		boolean allowDecimalPoint = ((styles & 0x20) != 0);
		boolean allowParentheses = ((styles & 0x10) != 0);
		boolean allowTrailingSign = ((styles & 8) != 0);
		boolean allowLeadingSign = ((styles & 4) != 0);
		boolean allowTrailingWhite = ((styles & 2) != 0);
		boolean allowLeadingWhite = ((styles & 1) != 0);
		boolean allowExponent = ((styles & 0x80) != 0);

		long result = 0;
		int digCount = 0;
		int pos = 0;
		// set to 1 once the decimal separator has been passed
		int decPos = 0;
		int exponent = 0;
		boolean parens = false;
		boolean isNegative = false;
		boolean gotsign = false;
		boolean gotcurrency = false;
		char ch;


		int[] posbox0 = new int[] {pos};
		boolean err;
		if (allowLeadingWhite)
		{
			err = !ModuleContext.skipWhitespace(posbox0, s, true, acceptFormat,
				errbox0);
		}
		else {

			err = false;
		}
		pos = posbox0[0]; //Let's skip initial whitespaces
		if (err)
		{
			return false;
		}
		if (allowParentheses && s.charAt(pos) == '(')
		{
			gotsign = true;
			isNegative = true;
			parens = true;
			pos++;


			posbox0[0] = pos;
			if (allowLeadingWhite)
			{
				err = !ModuleContext.skipWhitespace(posbox0, s, true, acceptFormat,
					errbox0);
			}
			else {

				err = false;
			}
			pos = posbox0[0]; //Let's skip initial whitespaces
			if (err)
			{
				return false;
			}

			// Check weird parenthesis issues
			if (StringHelper.areEqual(StringHelper.substring(s,pos, numfmt.getNegativeSign().length()), numfmt.getNegativeSign()))
			{
				if (!acceptFormat)
					errbox0[0] = ModuleContext.createFormatException();
				return false;
			}
			if (StringHelper.areEqual(StringHelper.substring(s,pos, numfmt.getPositiveSign().length()), numfmt.getPositiveSign()))
			{
				if (!acceptFormat)
					errbox0[0] = ModuleContext.createFormatException();
				return false;
			}
		}

		if (allowLeadingSign && !gotsign)
		{
			posbox0[0] = pos;
			boolean[] gotSignbox0 = new boolean[] {gotsign};
			boolean[] negativebox0 = new boolean[] {isNegative};
			ModuleContext.findSign(posbox0, s, numfmt,
				gotSignbox0, negativebox0);
			pos = posbox0[0];
			gotsign = gotSignbox0[0];
			isNegative = negativebox0[0];
			if (gotsign)
			{
				posbox0[0] = pos;
				if (allowLeadingWhite)
				{
					err = !ModuleContext.skipWhitespace(posbox0, s, true, acceptFormat,
						errbox0);
				}
				else {

					err = false;
				}
				pos = posbox0[0]; //Let's skip initial whitespaces						

				if (err)
				{
					return false;
				}
				if (allowCurrencySymbol)
				{

					boolean[] gotCurrencybox0 = new boolean[] {gotcurrency};
					posbox0[0] = pos;
					ModuleContext.findCurrency(posbox0, s, numfmt, gotCurrencybox0);
					pos = posbox0[0];
					gotcurrency = gotCurrencybox0[0];

					posbox0[0] = pos;
					if (gotcurrency && allowLeadingWhite)
					{
						err = !ModuleContext.skipWhitespace(posbox0, s, true, acceptFormat,
							errbox0);
					}
					else {

						err = false;
					}
					pos = posbox0[0]; //Let's skip initial whitespaces						
					if (err)
					{
						return false;
					}
				}
			}
		}
		if (allowCurrencySymbol && !gotcurrency)
		{
			boolean[] gotCurrencybox0 = new boolean[] {gotcurrency};
			posbox0[0] = pos;
			ModuleContext.findCurrency(posbox0, s, numfmt, gotCurrencybox0);
			pos = posbox0[0];
			gotcurrency = gotCurrencybox0[0];
			if (gotcurrency)
			{
				// Currency amd sign can appear in any order
				posbox0[0] = pos;
				if (allowLeadingWhite)
				{
					err = !ModuleContext.skipWhitespace(posbox0, s, true, acceptFormat,
						errbox0);
				}
				else {

					err = false;
				}
				pos = posbox0[0]; //Let's skip initial whitespaces						
				if (err)
				{
					return false;
				}
				if (gotcurrency && !gotsign && allowLeadingSign)
				{

					boolean[] gotSignbox0 = new boolean[] {gotsign};
					boolean[] negativebox0 = new boolean[] {isNegative};
					posbox0[0] = pos;
					ModuleContext.findSign(posbox0, s, numfmt,
						gotSignbox0, negativebox0);
					pos = posbox0[0];
					gotsign = gotSignbox0[0];
					isNegative = negativebox0[0];

					posbox0[0] = pos;
					if (gotsign && allowLeadingWhite)
					{
						err = !ModuleContext.skipWhitespace(posbox0, s, true, acceptFormat,
							errbox0);
					}
					else {

						err = false;
					}
					pos = posbox0[0]; //Let's skip initial whitespaces
					if (err)
					{
						return false;
					}
				}
			}
		}
		while (pos < s.length())
		{
			ch = s.charAt(pos);
			if (ModuleContext.isValidDigit(ch, allowHexSpecifier))
			{
				digCount++;
				if (allowHexSpecifier)
				{
					ch = s.charAt(pos++);
					long nibble = ch;
					if (CharHelper.isDigit(ch))
						nibble = (long)(ch - '0');
					else if (CharHelper.isLower(ch))
						nibble = (long)(ch - 'a' + 10);
					else
						nibble = (long)(ch - 'A' + 10);

					if (acceptFormat)
					{
						long temp = (long)(result * 16) + nibble;

						//4294967295 = UInt.MaxValue
						if (temp > 4294967295L)
							return false;
						result = temp;
					}
					else
					{
						BigInteger n = BigInteger.valueOf((long)(result * 16) + nibble);
						//4294967295 = UInt.MaxValue
						//0xFFFFFFFF
						if (n.compareTo(BigInteger.valueOf(4294967295L)) > 0 || n.compareTo(BigInteger.valueOf(0L)) < 0)
							throw new OverflowException();
						result = n.longValue();
					}

				}
				else if (decPos != 0)
				{
					// only zeros may follow the decimal separator
					ch = s.charAt(pos++);
					if (ch != '0')
					{
						if (!acceptFormat)
							errbox0[0] = new OverflowException("Value too large or too small.");
						return false;
					}
				}
				else
				{
					BigInteger n = BigInteger.valueOf(result).multiply(BigInteger.valueOf(10L)).add(BigInteger.valueOf((long)(s.charAt(pos++) - '0')));
					//4294967295 = UInt.MaxValue
					//0xFFFFFFFF
					if (n.compareTo(BigInteger.valueOf(4294967295L)) > 0 || n.compareTo(BigInteger.valueOf(0L)) < 0)
					{
						if (!acceptFormat)
							errbox0[0] = new OverflowException("Value too large or too small.");
						return false;
					}
					result = n.longValue();
				}

			}
			else
			{
				posbox0[0] = pos;
				boolean separatorFound = allowThousands && (ModuleContext.findText(posbox0, s,
					numfmt.getNumberGroupSeparator()) || ModuleContext.findText(posbox0, s, numfmt.getCurrencyGroupSeparator()));
				pos = posbox0[0];
				if (!separatorFound)
				{
					posbox0[0] = pos;
					separatorFound = decPos == 0 && allowDecimalPoint && (ModuleContext.findText(posbox0, s,
						numfmt.getNumberDecimalSeparator()) || ModuleContext.findText(posbox0, s, numfmt.getCurrencyDecimalSeparator()));
					pos = posbox0[0];
					if (!separatorFound)
					{
						break;
					}
					decPos = 1;
				}
			}
		}
		if (digCount == 0)
		{
			if (!acceptFormat)
				errbox0[0] = ModuleContext.createFormatException();
			return false;
		}
		if (allowExponent)
		{

			int[] exp = {0};
			posbox0[0] = pos;
			boolean[] success = {ModuleContext.findExponent(posbox0, s, exp,
				acceptFormat, errbox0) && errbox0[0] != null};
			pos = posbox0[0];
			exponent = exp[0];
			if (success[0])
			{
				return false;
			}
		}
		if (allowTrailingSign && !gotsign)
		{

			boolean[] gotSignbox0 = new boolean[] {gotsign};
			boolean[] negativebox0 = new boolean[] {isNegative};
			posbox0[0] = pos;
			ModuleContext.findSign(posbox0, s, numfmt, gotSignbox0, negativebox0);
			pos = posbox0[0];
			gotsign = gotSignbox0[0];
			isNegative = negativebox0[0];
			if (gotsign && pos < s.length())
			{
				posbox0[0] = pos;
				if (allowTrailingWhite)
				{
					err = !ModuleContext.skipWhitespace(posbox0, s, true, acceptFormat,
						errbox0);
				}
				else {

					err = false;
				}
				pos = posbox0[0]; //Let's skip trailing whitespaces
				if (err)
				{
					return false;
				}
			}
		}
		if (allowCurrencySymbol && !gotcurrency)
		{
			posbox0[0] = pos;
			if (allowTrailingWhite && pos < s.length())
			{
				err = !ModuleContext.skipWhitespace(posbox0, s, false, acceptFormat,
					errbox0);
			}
			else {

				err = false;
			}
			pos = posbox0[0]; //Let's skip trailing whitespaces
			if (err)
			{
				return false;
			}
			boolean[] gotCurrencybox0 = new boolean[] {gotcurrency};
			posbox0[0] = pos;
			ModuleContext.findCurrency(posbox0, s, numfmt, gotCurrencybox0);
			pos = posbox0[0];
			gotcurrency = gotCurrencybox0[0];
			if (gotcurrency && pos < s.length())
			{
				posbox0[0] = pos;
				if (allowTrailingWhite)
				{
					err = !ModuleContext.skipWhitespace(posbox0, s, true, acceptFormat,
						errbox0);
				}
				else {

					err = false;
				}
				pos = posbox0[0]; //Let's skip trailing whitespaces
				if (err)
				{
					return false;
				}
				if (!gotsign && allowTrailingSign)
				{
					boolean[] gotSignbox0 = new boolean[] {gotsign};
					boolean[] negativebox0 = new boolean[] {isNegative};
					posbox0[0] = pos;
					ModuleContext.findSign(posbox0, s, numfmt,
						gotSignbox0, negativebox0);
					pos = posbox0[0];
					gotsign = gotSignbox0[0];
					isNegative = negativebox0[0];
				}
			}
		}
		posbox0[0] = pos;
		if (allowTrailingWhite && pos < s.length())
		{
			err = !ModuleContext.skipWhitespace(posbox0, s, false, acceptFormat,
				errbox0);
		}
		else {

			err = false;
		}
		pos = posbox0[0]; //Let's skip trailing whitespaces
		if (err)
		{
			return false;
		}
		if (parens)
		{
			if (pos >= s.length() || s.charAt(pos++) != ')')
			{
				if (!acceptFormat)
					errbox0[0] = ModuleContext.createFormatException();
				return false;
			}

			posbox0[0] = pos;
			if (allowTrailingWhite && pos < s.length())
			{
				err = !ModuleContext.skipWhitespace(posbox0, s, false, acceptFormat,
					errbox0);
			}
			else {

				err = false;
			}
			pos = posbox0[0]; //Let's skip trailing whitespaces
			if (err)
			{
				return false;
			}
		}
		if (pos < s.length() && s.charAt(pos) != '\u0000')
		{
			if (!acceptFormat)
				errbox0[0] = ModuleContext.createFormatException();
			return false;
		}
		else if (isNegative && result > (long)0)
		{
			if (!acceptFormat)
				errbox0[0] = new OverflowException("Negative number");
			return false;
		}
		else if (exponent > 0)
		{
			//
			// Apply the exponent: FP = 10.0 ^ exp * (double)result

			double fp = Math.pow(10, exponent) * result;

			//4294967295 = UInt.MaxValue
			//0xFFFFFFFF
			if (fp < 0 || fp > 4294967295L)
			{
				if (!acceptFormat)
					errbox0[0] = new OverflowException("Value too large or too small.");
				return false;
			}
			result = (long)fp;
		}

		resultbox0[0] = result;

		return true;
	}

	public static long parseUnsigned(String s)
	{
		long[] resultbox0 = new long[] {0};
		RuntimeException[] errbox0 = new RuntimeException[] {null};
		boolean failed = !tryParseDecimal(s, false, resultbox0, errbox0);
		long result = resultbox0[0];
		RuntimeException err = errbox0[0];
		if (failed)
			throw err;
		return result;
	}

	public static long parseWithStyles(String s, int styles, FormatProvider provider)
	{
		long[] resultbox0 = new long[] {0};
		RuntimeException[] errbox0 = new RuntimeException[] {null};
		boolean failed = !tryParseWithStyles(s, styles, provider, false, resultbox0, errbox0);
		long result = resultbox0[0];
		RuntimeException err = errbox0[0];
		if (failed)
			throw err;
		return result;
	}

	public static long parseWithStyles(String s, int styles)
	{
		return parseWithStyles(s, styles, null);
	}
}
