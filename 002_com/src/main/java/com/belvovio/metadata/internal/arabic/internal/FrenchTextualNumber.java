/*
 * Spells numbers in French words by filling the hooks of TextualNumber. The hundreds and the
 * tens-and-units of each group are built here from the private word tables. The base-class table
 * getters throw, so any caller of those getters fails for this class. Numbers from 70 to 99 are
 * composed from soixante and quatre-vingt rather than taken from a table.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class FrenchTextualNumber extends TextualNumber {

	private static String[] cardinalUnits = new String[]
			{
					"un", "deux", "trois", "quatre", "cinq",
					"six", "sept", "huit", "neuf", "dix",
					"onze", "douze", "treize", "quatorze", "quinze", "seize"
			};
	private static String[] ordinalUnits = new String[]
			{
					"unième", "deuxième", "troisième", "quatrième", "cinquième",
					"sixième", "septième", "huitième", "neuvième", "dixième",
					"onzième", "douzième", "treizième", "quatorzième", "quinzième", "seizième"
			};
	private static String[] cardinalTens = new String[]
			{
					"dix", "vingt", "trente", "quarante", "cinquante", "soixante"
			};
	private static String[] ordinalTens = new String[]
			{
					"dixième", "vingtième", "trentième", "quarantième", "cinquantième", "soixantième"
			};
	private static String[] largeUnits = new String[]
			{
					"mille", "million", "milliard"
			};

	@Override
	final String getConjunction() {
		return "et";
	}

	@Override
	protected final String[] getOrdinalUnits() {
		throw new UnsupportedOperationException("The OrdinalFirst19 property not actual for FrenchTextualNumber");
	}

	@Override
	protected final String[] getCardinalUnits() {
		throw new UnsupportedOperationException("The CardinalFirst19 property not actual for FrenchTextualNumber");
	}

	@Override
	protected final String[] getOrdinalTens() {
		throw new UnsupportedOperationException("The OrdinalTens property not actual for FrenchTextualNumber");
	}

	@Override
	protected final String[] getCardinalTens() {
		throw new UnsupportedOperationException("The CardinalTens property not actual for FrenchTextualNumber");
	}

	@Override
	protected final String getOrdinalSuffix() {
		return "ième";
	}

	@Override
	final String getZeroWord(boolean ordinal) {
		return "zéro";
	}

	@Override
	final boolean usesAndConjunction() {
		return false;
	}

	@Override
	final String getLargeUnit(int group, boolean isFirst, int groupValue, java.util.ArrayList<Integer> positiveGroups) {
		// Indexed by group minus one: group 1 gives mille, 2 gives million, and 3 gives milliard;
		// group 0 or a group above 3 throws ArrayIndexOutOfBoundsException.
		return largeUnits[group - 1];
	}

	@Override
	final void appendHundreds(StringBuilder sb, int hundreds, boolean isFirst, boolean isLast, boolean isLargestGroup, boolean allowStandaloneOne, boolean usesCombinationWithTens, java.util.ArrayList<Integer> positiveGroups, int groupIndex) {
		// The cardinal word is used when the group is first or last, otherwise centième. One
		// hundred is never preceded by un, so hundreds 3 when not last gives trois cents, while
		// hundreds 1 gives cent.
		boolean cardinalWord = isFirst || isLast;

		if (hundreds != 1) {
			appendWord(sb, getUnitWord(hundreds, true), true);
		}

		appendWord(sb, getHundredWord(hundreds, cardinalWord, isLast), true);
	}

	@Override
	final void appendTensAndUnits(StringBuilder sb, int tensAndUnits, int groupValue, boolean isResultEmpty, boolean atLargestGroup, boolean endsWithZero, boolean usesCombinationWithTens, java.util.ArrayList<Integer> positiveGroups, int groupIndex) {
		if (tensAndUnits == 0) {
			return;
		}

		int tens = tensAndUnits / 10;
		int units = tensAndUnits - tens * 10;

		if (tensAndUnits < 70) {
			// A lone 1 becomes premier only when words already exist, this is not the largest
			// group and the number does not end in zero.
			if (tensAndUnits == 1 && !isResultEmpty && !atLargestGroup && !endsWithZero) {
				appendWord(sb, "premier", true);
			} else {
				// isResultEmpty is passed as the cardinal flag, so 21 with an empty result gives
				// vingt et un.
				appendWord(sb, getWordsBelow100(tensAndUnits, isResultEmpty), true);
			}

			return;
		}

		if (tensAndUnits < 80) {
			// 70..79
			appendWord(sb, getTensWord(6, true) + getSeparator(7, units) + getWordsBelow100(tensAndUnits - 60, isResultEmpty), true);
			return;
		}

		if (tensAndUnits == 80) {
			// Exactly 80 has three forms: quatre-vingts when combined with tens, quatre-vingt when
			// the number ends in zero, and otherwise the ordinal quatre-vingtième.
			appendWord(sb, usesCombinationWithTens ? "quatre-vingts" : endsWithZero ? "quatre-vingt" : "quatre-vingtième", true);
			return;
		}

		// For 81 to 99 the tens value is 8 or 9, so the separator is always a hyphen: 81 gives
		// quatre-vingt-un and 91 gives quatre-vingt-onze.
		appendWord(sb, "quatre-vingt" + getSeparator(tens, units) + getWordsBelow100(tensAndUnits - 80, isResultEmpty), true);
	}

	@Override
	final void removeFinalE(StringBuilder sb) {
		// Drops one trailing e before the base-class handling runs; an empty builder throws
		// StringIndexOutOfBoundsException.
		if (sb.charAt(sb.length() - 1) == 'e') {
			sb.setLength(sb.length() - 1);
		}

		super.removeFinalE(sb);
	}

	private static String getUnitWord(int number, boolean usesCardinalWords) {
		// number must be 1 to 16 here and 1 to 6 in getTensWord, matching the table sizes.
		int index = number - 1;
		return  usesCardinalWords ? cardinalUnits[index] : ordinalUnits[index];
	}

	private static String getTensWord(int number, boolean usesCardinalWords) {
		int index = number - 1;
		return  usesCardinalWords ? cardinalTens[index] : ordinalTens[index];
	}

	private static String getHundredWord(int num, boolean usesCardinalWords, boolean atLargestGroup) {
		if (!usesCardinalWords) {
			return "centième";
		}

		return num != 1 && !atLargestGroup
				? "cents"
				: "cent";
	}

	private static String getSeparator(int tens, int units) {
		// et joins only a units digit of 1 to tens up to 7, as in vingt et un; every other pair is
		// hyphenated.
		return tens <= 7 && units == 1 ? " et " : "-";
	}

	private static String getWordsBelow100(int number, boolean usesCardinalWords) {
		// Covers only 1 to 69; zero, negatives and values from 70 up give an empty string. Tens
		// always use cardinal words, so ordinal 23 gives vingt-troisième.
		if (number <= 0) {
			return "";
		}

		if (number < 17) {
			return getUnitWord(number, usesCardinalWords);
		}

		if (number < 70) {
			int tens = number / 10;
			int units = number - tens * 10;

			return units == 0
					? getTensWord(tens, usesCardinalWords)
					: getTensWord(tens, true) + getSeparator(tens, units) + getUnitWord(units, usesCardinalWords);
		}

		return "";
	}
}
