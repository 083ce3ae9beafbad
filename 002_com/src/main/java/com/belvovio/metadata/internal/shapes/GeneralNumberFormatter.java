/*
 * Formats numbers, booleans and dates for a general number section so that the text fits a digit
 * budget. formatValue lets the base class try first and continues only when it reports status 7;
 * numeric and date values then go to formatDouble. formatDouble formats any left and right operand
 * parts on the absolute value and gets a budget from the context's width provider or the default
 * options. It then either uses a DigitFormatter or calls formatToDigits, which picks plain or
 * scientific notation and rounds. The sign, operand text and digits are finally joined into one
 * char array, using the decimal separator read at construction.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.text.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.system.chars.CharArrays;

class GeneralNumberFormatter extends FormatPart
{
	// Indexed by digit count: values at or above the entry no longer fit in plain notation
	private static final double[] roundingThresholds = new double[]{ 0.95, 9.5, 99.5, 999.5, 9999.5, 99999.5, 999999.5,
		9.9999995E06, 9.99999995E07, 9.999999995E08, 9.9999999995E09, 9.99999999995E10, 9.999999999995E11,
		9.9999999999995E12, 9.99999999999995E13, 9.999999999999995E14,
		1E16 };

	private FormatSection2 leftOperand;

	private FormatSection2 rightOperand;

	private char decimalSeparator;

	/**
	 * Set for an operand of kind 3 whose isOffsetEnabled is true; formatDouble then gives the
	 * fallback value for any negative input.
	 */
	private boolean leftIsNeutral;

	private boolean rightIsNeutral;

	/**
	 * True when at least one operand is non-null; it switches on operand formatting and joining in
	 * formatDouble.
	 */
	private boolean hasOperand;

	/**
	 * Created only when the section index is above 0; when present, it replaces the budget and
	 * formatToDigits path.
	 */
	private DigitFormatter digitFormatter;

	GeneralNumberFormatter(FormatTokenParser tokenParser, FormatPart leftOperand, FormatPart rightOperand)
	{
		super(tokenParser);
		// The separator must be loaded here because formatToDigits, appendFractionPrefix and
		// appendExponent all insert it.
		loadDecimalSeparator(LiteralParser.getColorSource());
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
		this.hasOperand = false;
		this.leftIsNeutral = false;
		this.rightIsNeutral = false;
		if (leftOperand != null)
		{
			this.hasOperand = true;
			if (leftOperand.getKind() == 3 && ((DateTimePatternFormatter)leftOperand).isOffsetEnabled())
			{
				this.leftIsNeutral = true;
			}
		}
		if (rightOperand != null)
		{
			this.hasOperand = true;
			if (rightOperand.getKind() == 3 && ((DateTimePatternFormatter)rightOperand).isOffsetEnabled())
			{
				this.rightIsNeutral = true;
			}
		}
		if (tokenParser.getSectionIndex() > 0)
		{
			this.digitFormatter = new DigitFormatter(tokenParser);
		}
	}

	FormatSection2 getLeftOperand()
	{
		return leftOperand;
	}

	FormatSection2 getRightOperand()
	{
		return rightOperand;
	}

	@Override
	public int getKind()
	{
		return 0;
	}

	@Override
	public int getCategory()
	{
		return 0;
	}

	@Override
	public FormatResult formatValue(FormatContext context, int id, Object value)
	{
		// The base class handles the value first; any status other than 7 is returned unchanged.
		FormatResult result = super.formatValue(context, id, value);
		if (result.getStatus() != 7)
		{
			return result;
		}
		// Ids 9, 16 and 14 end in formatDouble, with int, date-as-number and double inputs; id 3
		// goes to formatBoolean and every other id goes to formatOther.
		switch (id)
		{
			case 9:
				formatDouble(context, ((Integer)value).intValue(), result);
				return result;
			case 3:
				formatBoolean(context, ((Boolean)value).booleanValue(), result);
				return result;
			case 16:
				formatDouble(context, dateToNumber((CalendarDate)value), result);
				return result;
			case 14:
				formatDouble(context, ((Double)value).doubleValue(), result);
				return result;
		}
		formatOther(value, id, result);
		return result;
	}

	private void formatDouble(FormatContext context, double value, FormatResult result)
	{
		// The sign is stripped so that operands and digit formatting see only the magnitude; a '-'
		// is put back at the front of the joined text.
		boolean negative = false;
		if (value < 0.0D)
		{
			negative = true;
			value = -value;
		}
		FormatResult leftSide = null;
		FormatResult rightSide = null;
		if (this.hasOperand)
		{
			// A negative value cannot be shown with a kind-3 operand that has offsets enabled, so
			// the fallback value is used.
			if (negative && (this.leftIsNeutral || this.rightIsNeutral))
			{
				result.setValue(context.getFallbackValue());
				return;
			}
			if (leftOperand != null)
			{
				// Operands are formatted as doubles (id 14) on the magnitude; an error from either
				// one gives the fallback value for the whole result.
				leftSide = leftOperand.formatValue(context, 14, value);
				if (leftSide.isError())
				{
					result.setValue(context.getFallbackValue());
					return;
				}
			}
			if (rightOperand != null)
			{
				rightSide = rightOperand.formatValue(context, 14, value);
				if (rightSide.isError())
				{
					result.setValue(context.getFallbackValue());
					return;
				}
			}
		}
		String formatValue = null;
		char[] sign;
		if (digitFormatter != null)
		{
			formatValue = digitFormatter.format(value, null);
			sign = CharArrays.toCharArray(formatValue);
		}
		else
		{
			int numberOfDigits;
			if (context.getWidthProvider() == null)
			{
				numberOfDigits = LiteralParser.getColorSource().getMaxDigits();
			}
			else
			{
				StringBuilder operandString = null;
				if (hasOperand)
				{
					operandString = new StringBuilder();
					if (leftSide != null)
					{
						operandString.append(leftSide.getText(0, false));
					}
					if (rightSide != null)
					{
						operandString.append(rightSide.getText(0, false));
					}
				}
				// The joined operand text is passed so the provider can size the budget around it;
				// it is null when there are no operands.
				numberOfDigits = context.getWidthProvider().getAvailableDigits(operandString == null ? (String)null : StringBuilderUtil.toString(operandString), negative);
			}
			// A budget below 1 cannot hold even one digit.
			if (numberOfDigits < 1)
			{
				result.setValue(context.getFallbackValue());
				return;
			}
			if (DoubleChecks.isZero(value))
			{
				formatValue = "0";
			}
			else
			{
				formatValue = formatToDigits(context, value, numberOfDigits);
				if (formatValue == null)
				{
					result.setValue(context.getFallbackValue());
					return;
				}
			}
			sign = formatValue.toCharArray();
		}
		if (hasOperand)
		{
			// Size is the sign, plus the left chars, digits and right chars; a null or empty side
			// adds nothing.
			char[] fullResult = new char[(negative ? 1 : 0) + (leftSide == null || leftSide.isEmpty() ? 0 : leftSide.getChars().length) + sign.length + (rightSide == null || rightSide.isEmpty() ? 0 : rightSide.getChars().length)];
			int index = 0;
			if (negative)
			{
				fullResult[0] = '-';
				index = 1;
			}
			if (leftSide != null)
			{
				// mergePart gets the offset where this part starts in the joined text; it is
				// called even when the part is empty.
				mergePart(result, leftSide, index);
				if (!leftSide.isEmpty())
				{
					char[] leftChars = leftSide.getChars();
					System.arraycopy(leftChars, 0, fullResult, index, leftChars.length);
					index += leftChars.length;
				}
			}
			System.arraycopy(sign, 0, fullResult, index, sign.length);
			index += sign.length;
			if (rightSide != null)
			{
				mergePart(result, rightSide, index);
				if (!rightSide.isEmpty())
				{
					char[] rightChars = rightSide.getChars();
					System.arraycopy(rightChars, 0, fullResult, index, rightChars.length);
					index += rightChars.length;
				}
			}
			sign = fullResult;
		}
		else if (negative)
		{
			char[] fullResult = new char[sign.length + 1];
			fullResult[0] = '-';
			System.arraycopy(sign, 0, fullResult, 1, sign.length);
			sign = fullResult;
		}
		// Without operands, the text is just the digits with an optional leading '-'.
		result.setChars(2, sign);
	}

	/**
	 * Returns the magnitude as text within nd2 characters, or null when it cannot fit, for example
	 * when 1 <= value and value >= roundingThresholds[nd2].
	 */
	private String formatToDigits(FormatContext context, double value, int nd2)
	{
		String formatValue;
		double threshold;
		if (DoubleChecks.isZero(value))
		{
			return "0";
		}
		double absValue = value;
		if (absValue >= 9999.5D)
		{
			// The shortest exponent form, such as "1E+04", needs five characters.
			if (nd2 < 5)
			{
				return null;
			}
			StringBuilder areaStr = new StringBuilder(nd2);
			int exp = (int)Math.log10(absValue);
			threshold = roundingThresholds[nd2];
			if (absValue >= threshold)
			{
				// Exponent form: six characters, or seven for a three-digit exponent, go to the
				// first digit, 'E', sign and exponent; for 123456789 with nd2 8, capacityLeft is
				// 2, 123 is kept, and the result is "1.23E+08".
				int capacityLeft = nd2;
				capacityLeft -= (exp > 99) ? 7 : 6;
				if (capacityLeft > 0)
				{
					absValue /= Math.pow(10.0D, exp - capacityLeft);
				}
				else
				{
					absValue /= Math.pow(10.0D, exp);
				}
				areaStr.append((long)(absValue + 0.5D));
				// One digit more than expected means rounding carried into the next power of ten,
				// so the exponent moves up.
				if (areaStr.length() > ((capacityLeft > 0) ? (capacityLeft + 1) : 1))
				{
					exp++;
				}
				trimTrailingZeros(areaStr, 0);
				appendExponent(areaStr, exp);
			}
			else
			{
				// Plain form: for 12345.6 with nd2 7, scaling by 10 gives 123456; the separator
				// then goes after 5 digits to give "12345.6".
				if (nd2 > exp + 2)
				{
					absValue *= Math.pow(10.0D, nd2 - (exp + 2));
				}
				areaStr.append((long)(absValue + 0.5D));
				if (areaStr.length() > ((nd2 >= exp + 2) ? (nd2 - 1) : nd2))
				{
					exp++;
				}
				trimTrailingZeros(areaStr, exp);
				if (areaStr.length() > exp + 1)
				{
					areaStr.insert(exp + 1, decimalSeparator);
				}
			}
			formatValue = StringBuilderUtil.toString(areaStr);
		}
		else if (absValue < 1.0D)
		{
			// nd counts leading positions: 0.05 gives log10 of about -1.3, which floors to -2, so
			// nd is 2.
			int nd = (int)Math.floor(Math.log10(absValue));
			nd = -nd;
			if (nd < nd2 - 1)
			{
				StringBuilder areaStr = new StringBuilder(nd2);
				// Plain fraction: for 0.05 with nd2 5, the prefix is "0.0" and 50 is appended, and
				// trimming gives "0.05".
				if (nd2 < 5 || nd < 4 || nd2 == 6)
				{
					appendFractionPrefix(areaStr, nd);
					int areaIndex = areaStr.length();
					areaStr.append((long)(absValue * Math.pow(10.0D, nd2 - 2) + 0.5D));
					// Rounding carried one digit: 0.0999 gives "0.0100", one prefix zero is
					// dropped, and trimming gives "0.1"; with nd 1, 0.99 and nd2 3 give "10", then
					// "1".
					if (areaStr.length() - areaIndex > nd2 - 1 - nd)
					{
						if (nd > 1)
						{
							areaStr.delete(areaIndex - 1, areaIndex - 1 + 1);
							areaIndex -= 2;
						}
						else
						{
							areaStr.delete(0, 2);
							areaIndex = 0;
						}
					}
					trimTrailingZeros(areaStr, areaIndex);
					formatValue = StringBuilderUtil.toString(areaStr);
				}
				else
				{
					boolean isExponentAdded = false;
					if (nd == 4)
					{
						String str = Long.toString((long)(absValue * Math.pow(10.0D, nd2 - 2) + 0.5D));
						// A digit count above nd2 - 5 means rounding pushed a value below 0.001 up
						// to it, giving "0.001".
						if (str.length() > nd2 - 5)
						{
							appendFractionPrefix(areaStr, 3);
							areaStr.append(str.charAt(0));
							return StringBuilderUtil.toString(areaStr);
						}
					}
					if (nd2 > 6)
					{
						// For 0.00012345 with nd2 8, 123 is kept and printed as "0.000123"; for
						// 0.0000123456, nd 5 leaves too little room, giving "1.23E-05".
						absValue *= Math.pow(10.0D, nd2 + nd - 6);
					}
					else
					{
						absValue *= Math.pow(10.0D, nd);
					}
					areaStr.append((long)(absValue + 0.5D));
					if (areaStr.length() > nd2 - 5)
					{
						nd--;
						isExponentAdded = true;
					}
					trimTrailingZeros(areaStr, 0);
					if (!isExponentAdded && areaStr.length() < nd2 - nd)
					{
						String mant = StringBuilderUtil.toString(areaStr);
						areaStr.setLength(0);
						appendFractionPrefix(areaStr, nd);
						areaStr.append(mant);
					}
					else
					{
						appendExponent(areaStr, -nd);
					}
					formatValue = StringBuilderUtil.toString(areaStr);
				}
			}
			else if (nd2 < 5)
			{
				// With budgets under 5 and no room for digits, the value rounds to 0, 1, 0.1 or
				// 0.01 by its size.
				if (nd == 1)
				{
					formatValue = (absValue < 0.5D) ? "0" : "1";
				}
				else if (nd >= nd2)
				{
					formatValue = "0";
				}
				else if (nd == 2)
				{
					formatValue = (absValue < 0.05D) ? "0" : "0.1";
				}
				else
				{
					formatValue = (absValue < 0.005D) ? "0" : "0.01";
				}
			}
			else
			{
				StringBuilder areaStr = new StringBuilder(nd2);
				int capacityLeft = nd2;
				// Exponent-only form: for 0.000123 with nd2 5, capacityLeft is -1, one digit is
				// kept, and the result is "1E-04".
				capacityLeft -= (nd > 99) ? 7 : 6;
				if (capacityLeft > 0)
				{
					absValue *= Math.pow(10.0D, capacityLeft + nd);
				}
				else
				{
					absValue *= Math.pow(10.0D, nd);
				}
				areaStr.append((long)(absValue + 0.5D));
				if (areaStr.length() > ((capacityLeft > 0) ? (capacityLeft + 1) : 1))
				{
					nd--;
				}
				trimTrailingZeros(areaStr, 0);
				appendExponent(areaStr, -nd);
				formatValue = StringBuilderUtil.toString(areaStr);
			}
		}
		else
		{
			threshold = roundingThresholds[nd2];
			if (absValue >= threshold)
			{
				return null;
			}

			int exp;
			// exp is the count of integer digits minus one for values in [1, 9999.5).
			if (absValue >= 1000.0D)
			{
				exp = 3;
			}
			else if (absValue >= 100.0D)
			{
				exp = 2;
			}
			else if (absValue >= 10.0D)
			{
				exp = 1;
			}
			else
			{
				exp = 0;
			}
			// 12.345 with nd2 5 becomes 1235, then "12.35"; 9.9999 rounds to 10000, exp becomes 1,
			// and trimming leaves "10".
			if (nd2 > exp + 2)
			{
				absValue *= Math.pow(10.0D, nd2 - exp - 2);
			}
			StringBuilder areaStr = new StringBuilder(nd2);
			areaStr.append((long)(absValue + 0.5D));
			if (areaStr.length() > ((nd2 >= exp + 2) ? (nd2 - 1) : nd2))
			{
				exp++;
			}
			trimTrailingZeros(areaStr, exp);
			if (areaStr.length() > exp + 1)
			{
				areaStr.insert(exp + 1, decimalSeparator);
			}
			formatValue = StringBuilderUtil.toString(areaStr);
		}
		return formatValue;
	}

	/**
	 * Drops trailing '0' characters but never removes the character at index or before it.
	 */
	private void trimTrailingZeros(StringBuilder areaStr, int index)
	{
		int areaLen = areaStr.length() - 1;
		while (areaLen > index && areaStr.charAt(areaLen) == '0')
		{
			areaLen--;
		}
		areaStr.setLength(areaLen + 1);
	}

	private void appendFractionPrefix(final StringBuilder areaStr, int nd)
	{
		areaStr.append('0');
		areaStr.append(decimalSeparator);
		for (int i = 1; i < nd; i++)
		{
			areaStr.append('0');
		}
	}

	/**
	 * Puts the separator after the first digit when there are more, then adds 'E', a sign, and at
	 * least two exponent digits, for example "1.23E-05".
	 */
	private void appendExponent(StringBuilder areaStr, int edp)
	{
		if (areaStr.length() > 1)
		{
			areaStr.insert(1, decimalSeparator);
		}
		areaStr.append("E");
		int exp = edp;
		if (exp >= 0)
		{
			areaStr.append('+');
		}
		else
		{
			areaStr.append('-');
			exp = -exp;
		}
		if (exp < 10)
		{
			areaStr.append('0');
		}
		areaStr.append(exp);
	}

	private void loadDecimalSeparator(FormatOptions2 formatOptions)
	{
		this.decimalSeparator = formatOptions.getNumberFormat().getDecimalSeparator();
	}
}
