/*
 * Turns a number into display text for a numbering-form code. It hands most forms to helper
 * formatters and builds Roman numerals, letter runs, full-width digits and enclosed-number
 * characters itself. formatWithOptions sends form 6 to a localized ordinal and all other forms to
 * format. The class also converts between column indexes and letter column names. Local letter
 * routines return an empty string for values they cannot show, and enclosed-character forms fall
 * back to decimal text.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.util.List;

public class NumberingFormatter
{
	private NumberingFormatter()
	{
	}

	/**
	 * Unknown codes fall back to decimal, and codes 0 and 27 give an empty string; codepage picks
	 * the alphabet for letter forms and is passed on to the word formatters.
	 */
	public static String format(long defaultValue, int numberingForm, boolean isArabicDigitsNumeralLanguage, int codepage)
	{
        long number = defaultValue;
		switch (numberingForm)
		{
			case 0:
				return "";
			case 1: // decimal
				return Long.toString(number);
			case 2: // upper roman
				return StringUtil.toUpperInvariant(toRoman(number));
			case 3: // lower roman
				return toRoman(number);
			case 4: // upper letter
				// Upper letter forms build the lower-case sequence, then upper-case it using a
				// Culture built from the codepage.
				return formatAlphaLocalized(number, codepage);
			case 5: // lower letter
				return formatAlpha(number, codepage);
			case 6:
				return BitUtil.toOrdinal(number);
			case 7:
                return NumberWords.toWords(number, true, isArabicDigitsNumeralLanguage, codepage);
			case 8:
                return NumberWords.toWords(number, false, isArabicDigitsNumeralLanguage, codepage);
			case 9:
				return formatInteger(number);
			case 10: // footnote symbols
				return toLetters(number, "*\u2020\u2021\u00A7");
			case 11:
                return AsianNumbering.toIdeographDigital(number, 0);
			case 12:
                return AsianNumbering.toJapaneseCounting(number);
			case 13:
                return AsianNumbering.toKana(number, true);
			case 15: // full-width digits
				return toFullWidthDigits(number);
			case 19: // circled numbers
				return toCircledNumber(number);
			case 21:
                return AsianNumbering.toKana(number, false);
			case 22:
                return AsianNumbering.toFullWidthIroha(number);
			case 23:
                return NumberTextFormatter.toDollarText(number);
			case 24:
                return NumberTextFormatter.toDollarTextCase(number);
			case 25:
                return NumberTextFormatter.toCustomText(number);
			case 26:
                return NumberTextFormatter.toCardinalText(number);
			case 27:
				return "";
			case 30: // numbers with full stop
				return toNumberWithFullStop(number);
			case 31: // parenthesized numbers
				return toParenthesizedNumber(number);
			case 32: // circled numbers
				return toCircledNumber(number);
			case 33: // parenthesized ideographs
				return toParenthesizedIdeograph(number);
			case 34:
                return SequenceNumbering.toFirstSequence(number);
			case 35:
                return SequenceNumbering.toSecondSequence(number);
			case 36:
                return SequenceNumbering.toThirdSequence(number);
			case 38:
			case 39:
			case 41:
			case 42:
			case 43:
                return ScriptNumbering.format(number, numberingForm);
			case 49:
                return DayOfWeekNumbering.toFullName(number);
			case 50: // Arabic alphabetic order
			case 52: // Arabic abjad order
				return toArabicLetters(number, numberingForm);
			case 51:
                return DayOfWeekNumbering.toAbbreviatedName(number);
			case 57: // Thai letters
				// Forms 57, 62 and 63 ignore the codepage argument and use a fixed one.
				return formatAlpha(number, 0x001E);
			case 58:
                return BitUtil.toNumberText(number);
			case 60:
                return CountingNumbering.format(number);
			case 61: // page number
				return formatPageNumber(number);
			case 62: // lower Russian letters
				return formatAlpha(number, 0x0419);
			case 63: // upper Russian letters
				return formatAlphaLocalized(number, 0x0419);
			default: // decimal (fall back)
				return Long.toString(number);
		}
    }

    /**
     * Only form 6 reads numeralLanguage as a language for the ordinal; every other form passes it
     * to format as the codepage.
     */
    public static String formatWithOptions(long number, int numberingForm, boolean useArabicLanguage, int numeralLanguage)
    {
        switch (numberingForm)
        {
	        case 6:
	            return BitUtil.toLocalizedOrdinal(number, numeralLanguage);
            default:
                return format(number, numberingForm, useArabicLanguage, numeralLanguage);
        }
    }

    /**
     * Returns -1 for names that are not all ASCII letters, are longer than seven characters, or
     * exceed Integer.MAX_VALUE. Each leading letter adds letterIndex + 1 before the multiply by
     * 26, and the last letter adds letterIndex alone, so the digits have no zero. Summing in a
     * long lets the check reject too-large values instead of wrapping.
     */
    public static int toColumnIndex(String columnName)
    {
        if (!ShapeVisitable.isAsciiLetters(columnName) || columnName.length() > 7)
            return -1;
        long result = 0;
        for (int i = 0; i < columnName.length() - 1; i++)
        {
            result += ShapeVisitable.letterIndex(columnName.charAt(i)) + 1;
            result *= 26;
        }
        result += ShapeVisitable.letterIndex(columnName.charAt(columnName.length() - 1));
        if (result > Integer.MAX_VALUE)
            return -1;
        return (int) result;
    }

    /**
     * Negative indexes give null. Letters are written right to left, and n / 26 - 1 makes the
     * digits zero-free: 0 gives "A", 25 gives "Z", 26 gives 'A' then n = 0 gives 'A', so "AA", and
     * 701 gives "ZZ". Seven places hold any int, since Integer.MAX_VALUE needs seven letters.
     */
    public static String toColumnName(int columnIndex)
    {
        if (columnIndex < 0)
            return null;
        int firstLetter = 7;
        // seven-character buffer filled from the right
        StringBuilder sb = new StringBuilder("FXSHRXX");
        for(int n = columnIndex; n >= 0; n = n / 26 - 1)
        {
            firstLetter--;
            sb.setCharAt(firstLetter, (char)('A' + (n % 26)));
        }
        // Keeps only the written tail and drops the unused placeholder characters to its left.
        return sb.substring(firstLetter, firstLetter + (7 - firstLetter));
    }

	// Maps a 1-based value into the cyclic range 1..392
	static int cyclicIndex(long valueId)
	{
		// Wraps so that 393 becomes 1 while 392 stays; 0 gives 0 because Java's remainder keeps
		// the dividend's sign.
		return (int)((valueId - 1) % 392) + 1;
	}

    private static String formatPageNumber(long number)
    {
        // Puts the number between "- " and " -", so 5 gives "- 5 -".
        return StringUtil.format("- {0} -", number);
    }

    private static String formatInteger(long number)
    {
        if (number < Integer.MIN_VALUE || number > Integer.MAX_VALUE)
            return NumberTextFormatter.toHexLong(number);
        return NumberTextFormatter.toHex((int)number);
    }

    /**
     * Digit i of the lowest three-digit group picks from row i (units, tens, hundreds), and rows
     * are appended highest first. The second group becomes a run of 'm's. Reading digits least
     * significant first, as the row indexing requires, 1994 gives "m" + "cm" + "xc" + "iv".
     */
    private static String toRoman(long number)
    {
        final String[][] s =
        {
            { "", "i", "ii", "iii", "iv", "v", "vi", "vii", "viii", "ix" },
            { "", "x", "xx", "xxx", "xl", "l", "lx", "lxx", "lxxx", "xc" },
            { "", "c", "cc", "ccc", "cd", "d", "dc", "dcc", "dccc", "cm" }
        };

        List<Integer> digitsNearTens = BitUtil.splitDigits(number, 3);
        StringBuilder sb = new StringBuilder();
        if (digitsNearTens.size() > 1)
            for (int i = 0; i < digitsNearTens.get(1); i++)
                sb.append('m');
        List<Integer> digits = BitUtil.splitDigits(digitsNearTens.get(0), 1);
        for (int i = digits.size() - 1; i >= 0; i--)
            BitUtil.append(sb, s[i][digits.get(i)]);
        return sb.toString();
    }

    private static String toFullWidthDigits(long number)
    {
        List<Integer> digits = BitUtil.splitDigits(number, 1);
        StringBuilder sb = new StringBuilder();
        // Each digit maps to U+FF10 plus its value, highest digit first.
        for (int i = digits.size() - 1; i >= 0; i--)
            sb.append((char)(0xFF10 + digits.get(i)));
        return sb.toString();
    }

    private static String toCircledNumber(long number)
    {
        return toCodePointRange(number, 0x2460, 0x2473);
    }

    private static String toArabicLetters(long number, int levelCase)
    {
        if (number <= 0)
            return "";
        // Form 50 (0x32) uses the first 28-letter alphabet and form 52 the other.
        String letters = levelCase == 0x0032 ? "\u0623\u0628\u062A\u062B\u062C\u062D\u062E\u062F\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064A" : "\u0623\u0628\u062C\u062F\u0647\u0648\u0632\u062D\u0637\u064A\u0643\u0644\u0645\u0646\u0633\u0639\u0641\u0635\u0642\u0631\u0634\u062A\u062B\u062E\u0630\u0636\u063A\u0638";
        // The number is first wrapped into 1..392, then each pass over the 28 letters adds one
        // repeat: 29 gives the first letter twice, and 392 gives the last letter 14 times.
        int gap = cyclicIndex(number) - 1;
        char ch = letters.charAt(gap % letters.length());
        int count = gap / letters.length() + 1;
        return StringUtil.repeat(ch, count);
    }

    /**
     * Cycles through the given letters, with the repeat count growing on each pass: with the four
     * footnote symbols, 5 gives the first symbol twice; with the default 26 letters, 27 gives
     * "aa". Values below 1 or above Integer.MAX_VALUE give an empty string.
     */
    private static String toLetters(long number, String letters)
    {
        if (number < 1)
            return "";
        if (number > Integer.MAX_VALUE)
            return "";
        int gap = (int)number - 1;
        char ch = letters.charAt(gap % letters.length());
        int count = gap / letters.length() + 1;
        return StringUtil.repeat(ch, count);
    }

    private static String formatAlpha(long number, int codepage)
    {
        switch (codepage)
        {
            // Codepage 1032 goes to BitUtil.toGreekLetters; every other codepage uses an alphabet
            // from getAlphabet.
            case 1032:
                return BitUtil.toGreekLetters(number);
            default:
                return toLetters(number, getAlphabet(codepage));
        }
    }

    private static String formatAlphaLocalized(long number, int codepage)
    {
        return StringUtil.toUpper(formatAlpha(number, codepage), new Culture(codepage));
    }

    private static String getAlphabet(int codepage)
    {
        switch (codepage)
		{
			case 0x001E: // th
	            return "\u0E01\u0E02\u0E04\u0E07\u0E08\u0E09\u0E0A\u0E0B\u0E0C\u0E0D\u0E0E\u0E0F\u0E10\u0E11\u0E12\u0E13\u0E14\u0E15\u0E16\u0E17\u0E18\u0E19\u0E1A\u0E1B\u0E1C\u0E1D\u0E1E\u0E1F\u0E20\u0E21\u0E22\u0E23\u0E25\u0E27\u0E28\u0E29\u0E2A\u0E2B\u0E2C\u0E2D\u0E2E";
			case 0x0419: // ru-RU
	            return "\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u043A\u043B\u043C\u043D\u043E\u043F\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044B\u044D\u044E\u044F";
			case 0x041D: // sv-SE
	            return "abcdefghijklmnopqrstuvwxyz\u00E5\u00E4\u00F6";
			case 0x041F: // tr-TR
	            return "abc\u00E7defg\u011Fh\u0131ijklmno\u00F6prs\u015Ftu\u00FCvyz";
            // Codepages that are not listed get the 26 ASCII lower-case letters.
            default:
                return "abcdefghijklmnopqrstuvwxyz";
		}
	}

	private static String toNumberWithFullStop(long number)
	{
        return toCodePointRange(number, 0x2488, 0x249B);
	}

	private static String toParenthesizedNumber(long number)
	{
        return toCodePointRange(number, 0x2474, 0x2487);
	}

	private static String toParenthesizedIdeograph(long number)
	{
        return toCodePointRange(number, 0x3220, 0x3229);
	}

	/**
	 * Gives the single character first + number - 1 when it lies within first..last, and decimal
	 * text otherwise; for circled numbers 1 gives U+2460, 20 gives U+2473 and 21 gives "21".
	 */
	private static String toCodePointRange(long number, int first, int last)
	{
    	long chNumber = number - 1 + first;
		if (chNumber >= first && chNumber <= last)
			return Character.toString((char)chNumber);
		return Long.toString(number);
	}
}
