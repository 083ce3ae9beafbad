/*
 * Holds the number-formatting settings of one culture: separators, group sizes, decimal digit
 * counts and sign or pattern codes for plain numbers, currency and percent values, plus special
 * symbols and the ten digit strings. The main constructor fills them either from a fixed invariant
 * set for culture id 127 or from the entry returned by CultureDataLoader.loadCulture, and it
 * rejects neutral cultures. getInstance resolves an instance from a FormatProvider and falls back
 * to the current culture's settings marked read-only. copyState builds field-by-field copies for
 * clone and deepClone, and equals and hashCode both cover every formatting field plus cultureId
 * and calendarId, but not readOnly.
 */
package com.belvovio.metadata.internal.globalization3;

@com.belvovio.metadata.internal.compat.bridge.core.system.ApiMarker
public final class CultureProviders implements com.belvovio.metadata.internal.compat.bridge.core.internal.lang.DeepCloneable, com.belvovio.metadata.internal.compat.bridge.core.internal.lang.FormatProvider, Cloneable
{
	/**
	 * The formatting fields have no setters; only the main constructor and copyState assign them,
	 * so after construction only readOnly and calendarId change.
	 */
	private int currencyDecimalDigits;

	public int getCurrencyDecimalDigits()
	{
		return currencyDecimalDigits;
	}

	public String getCurrencyDecimalSeparator()
	{
		return currencyDecimalSeparator;
	}

	private String currencyDecimalSeparator;

	public String getCurrencyGroupSeparator()
	{
		return currencyGroupSeparator;
	}

	private String currencyGroupSeparator;

	// Returns the stored array without copying it
	int[] getCurrencyGroupSizesRaw()
	{
		return currencyGroupSizes;
	}

	/**
	 * Returns a new copy on each call, so callers cannot alter the stored sizes; package code can
	 * use the raw getter to skip the copy, but it then shares the stored array.
	 */
	public int[] getCurrencyGroupSizes()
	{
		return getCurrencyGroupSizesRaw().clone();
	}

	/**
	 * When loaded from a culture entry this is the entry's own array rather than a copy, which is
	 * why the public getter clones it.
	 */
	private int[] currencyGroupSizes;

	public int getCurrencyNegativePattern()
	{
		return currencyNegativePattern;
	}

	private int currencyNegativePattern;

	public int getCurrencyPositivePattern()
	{
		return currencyPositivePattern;
	}

	private int currencyPositivePattern;

	public String getCurrencySymbol()
	{
		return currencySymbol;
	}

	private String currencySymbol;

	public String getNanSymbol()
	{
		return nanSymbol;
	}

	private String nanSymbol;

	public String getNegativeInfinitySymbol()
	{
		return negativeInfinitySymbol;
	}

	private String negativeInfinitySymbol;

	public String getNegativeSign()
	{
		return negativeSign;
	}

	private String negativeSign;

	public int getNumberDecimalDigits()
	{
		return numberDecimalDigits;
	}

	private int numberDecimalDigits;

	public String getNumberDecimalSeparator()
	{
		return numberDecimalSeparator;
	}

	private String numberDecimalSeparator;

	public String getNumberGroupSeparator()
	{
		return numberGroupSeparator;
	}

	private String numberGroupSeparator;

	// Returns the stored array without copying it
	int[] getNumberGroupSizesRaw()
	{
		return numberGroupSizes;
	}

	public int[] getNumberGroupSizes()
	{
		return getNumberGroupSizesRaw().clone();
	}

	private int[] numberGroupSizes;

	public int getNumberNegativePattern()
	{
		return numberNegativePattern;
	}

	private int numberNegativePattern;

	public int getPercentDecimalDigits()
	{
		return percentDecimalDigits;
	}

	private int percentDecimalDigits;

	public String getPercentDecimalSeparator()
	{
		return percentDecimalSeparator;
	}

	private String percentDecimalSeparator;

	public String getPercentGroupSeparator()
	{
		return percentGroupSeparator;
	}

	private String percentGroupSeparator;

	// Returns the stored array without copying it
	int[] getPercentGroupSizesRaw()
	{
		return percentGroupSizes;
	}

	public int[] getPercentGroupSizes()
	{
		return getPercentGroupSizesRaw().clone();
	}

	private int[] percentGroupSizes;

	public int getPercentNegativePattern()
	{
		return percentNegativePattern;
	}

	private int percentNegativePattern;

	public int getPercentPositivePattern()
	{
		return percentPositivePattern;
	}

	private int percentPositivePattern;

	public String getPercentSymbol()
	{
		return percentSymbol;
	}

	private String percentSymbol;

	public String getPerMilleSymbol()
	{
		return perMilleSymbol;
	}

	private String perMilleSymbol;

	public String getPositiveInfinitySymbol()
	{
		return positiveInfinitySymbol;
	}

	private String positiveInfinitySymbol;

	public String getPositiveSign()
	{
		return positiveSign;
	}

	private String positiveSign;

	/**
	 * Starts null and keeps that value when loadCulture returns null; otherwise it holds the digit
	 * strings taken from the invariant set or the loaded entry.
	 */
	private String[] digits = null;

	/**
	 * Returns a copy, so the stored digit strings cannot be replaced through the result.
	 */
	public String[] getDigits()
	{
		return digits.clone();
	}

	/**
	 * Defaults to 1 and takes part in equals and hashCode, so a call to setCalendarId changes how
	 * this instance compares and hashes.
	 */
	private int calendarId = 1;

	public void setCalendarId(int calendarId)
	{
		this.calendarId = calendarId;
	}

	/**
	 * Final and set only by the main constructor; copyState passes it on, so copies keep the same
	 * culture.
	 */
	private final int cultureId;

	public int getCultureId()
	{
		return cultureId;
	}

	/**
	 * Assigns cultureId and readOnly first, so both are set even when the lookup below finds
	 * nothing; every other field then comes from the fixed invariant values or from the loaded
	 * entry.
	 */
	CultureProviders(int cultureId, boolean readOnly)
	{
		this.cultureId = cultureId;
		this.readOnly = readOnly;

		// 127: invariant culture
		if (cultureId == 127)
		{
			currencyDecimalDigits = 2;
			currencyDecimalSeparator = ".";
			currencyGroupSeparator = ",";
			currencyGroupSizes = new int[] { 3 };
			currencyNegativePattern = 0;
			currencyPositivePattern = 0;
			currencySymbol = "\u00a4";
			nanSymbol = "NaN";
			negativeInfinitySymbol = "-Infinity";
			negativeSign = "-";
			numberDecimalDigits = 2;
			numberDecimalSeparator = ".";
			numberGroupSeparator = ",";
			numberGroupSizes = new int[] { 3 };
			numberNegativePattern = 1;
			percentDecimalDigits = 2;
			percentDecimalSeparator = ".";
			percentGroupSeparator = ",";
			percentGroupSizes = new int[] { 3 };
			percentNegativePattern = 0;
			percentPositivePattern = 0;
			percentSymbol = "%";
			perMilleSymbol = "\u2030";
			positiveInfinitySymbol = "Infinity";
			positiveSign = "+";
			// The strings for 0 through 9 are in order, so index n holds the text for digit n.
			digits = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
			// Returning here skips the loader, so culture 127 never depends on loaded data.
			return;
		}
		// For any other id the settings come from the loader; a null result leaves every
		// formatting field at its Java default, 0 for ints and null for strings and arrays, and
		// raises no error.
		com.belvovio.metadata.internal.compat.bridge.core.internal.globalizationdata.CultureEntry cultureEntry = com.belvovio.metadata.internal.compat.bridge.core.internal.globalizationdata.CultureDataLoader.loadCulture(cultureId);
		if (cultureEntry != null)
		{
			// Neutral entries are rejected with an ArgumentException3 that names the culture,
			// before any formatting field is copied.
			if (cultureEntry.isNeutral)
			{
				throw new com.belvovio.metadata.internal.compat.bridge.core.internal.Exceptions.ArgumentException3(com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[] { cultureEntry.name }));
			}
			// Each value is read straight from cultureEntry.data; the three group-size arrays and
			// digits keep the same references as the entry.
			currencyDecimalDigits = cultureEntry.data.currencyDecimalDigits;
			currencyDecimalSeparator = cultureEntry.data.currencyDecimalSeparator;
			currencyGroupSeparator = cultureEntry.data.currencyGroupSeparator;
			currencyGroupSizes = cultureEntry.data.currencyGroupSizes;
			currencyNegativePattern = cultureEntry.data.currencyNegativePattern;
			currencyPositivePattern = cultureEntry.data.currencyPositivePattern;
			currencySymbol = cultureEntry.data.currencySymbol;
			nanSymbol = cultureEntry.data.nanSymbol;
			negativeInfinitySymbol = cultureEntry.data.negativeInfinitySymbol;
			negativeSign = cultureEntry.data.negativeSign;
			numberDecimalDigits = cultureEntry.data.numberDecimalDigits;
			numberDecimalSeparator = cultureEntry.data.numberDecimalSeparator;
			numberGroupSeparator = cultureEntry.data.numberGroupSeparator;
			numberGroupSizes = cultureEntry.data.numberGroupSizes;
			numberNegativePattern = cultureEntry.data.numberNegativePattern;
			percentDecimalDigits = cultureEntry.data.percentDecimalDigits;
			percentDecimalSeparator = cultureEntry.data.percentDecimalSeparator;
			percentGroupSeparator = cultureEntry.data.percentGroupSeparator;
			percentGroupSizes = cultureEntry.data.percentGroupSizes;
			percentNegativePattern = cultureEntry.data.percentNegativePattern;
			percentPositivePattern = cultureEntry.data.percentPositivePattern;
			percentSymbol = cultureEntry.data.percentSymbol;
			perMilleSymbol = cultureEntry.data.perMilleSymbol;
			positiveInfinitySymbol = cultureEntry.data.positiveInfinitySymbol;
			positiveSign = cultureEntry.data.positiveSign;
			digits = cultureEntry.data.digits;
		}
	}

	/**
	 * Package constructor for an invariant instance (culture 127) with the given read-only flag.
	 */
	CultureProviders(boolean readOnly)
	{
		this(127, readOnly);
	}

	/**
	 * Public no-argument form that gives a writable invariant instance.
	 */
	public CultureProviders()
	{
		this(false);
	}

	/**
	 * The constructors set it, getCurrentReadOnly forces it to true and deepClone forces it to
	 * false.
	 */
	private boolean readOnly;

	/**
	 * Sets readOnly on whatever instance the current culture's getNumberFormat returns and hands
	 * back that same object, not a copy made here.
	 */
	public static CultureProviders getCurrentReadOnly()
	{
		CultureProviders retVal = CultureInfo2.getCurrent().getNumberFormat();
		retVal.readOnly = true;
		return retVal;
	}

	/**
	 * Each call builds a new writable instance for culture 127, so no two callers share one.
	 */
	public static CultureProviders createInvariant()
	{
		CultureProviders retVal;
		retVal = new CultureProviders(127, false);
		return retVal;
	}

	/**
	 * The instance itself is returned only when the native type of formatType is CultureProviders;
	 * any other type gives null.
	 */
	@Override
	public Object getFormat(com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor formatType)
	{
		return formatType.getNativeType().equals(CultureProviders.class) ? this : null;
	}

	/**
	 * Builds the copy through copyState and then sets readOnly to false, so a copy taken from a
	 * read-only instance is writable.
	 */
	@Override
	public Object deepClone()
	{
		Object cloned = copyState();
		((CultureProviders) cloned).readOnly = false;
		return cloned;
	}

	/**
	 * Returns the copyState result as it is, without the explicit readOnly step that deepClone
	 * adds.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return copyState();
	}

	/**
	 * Resolution order: a CultureInfo2 yields its number format, a CultureProviders is returned as
	 * it is, and null or any other provider type falls back to getCurrentReadOnly. For example,
	 * getInstance(null) returns the current culture's instance with readOnly set to true.
	 */
	public static CultureProviders getInstance(com.belvovio.metadata.internal.compat.bridge.core.internal.lang.FormatProvider provider)
	{
		if (provider != null)
		{
			if (provider instanceof CultureInfo2)
			{
				return ((CultureInfo2)provider).getNumberFormat();
			}
			else
			{
				if (provider instanceof CultureProviders)
				{
					return ((CultureProviders)provider);
				}
			}
		}
		return getCurrentReadOnly();
	}

	/**
	 * Builds a new instance for the same cultureId, which runs the invariant setup or the loader
	 * lookup again, then overwrites each formatting field with this instance's value. Strings are
	 * shared, which works because they are immutable; the four arrays are cloned, so changes to a
	 * copy's arrays cannot reach this one.
	 */
	private Object copyState()
	{
		// Because this runs the loader again, a neutral culture id throws here just as it does in
		// the main constructor.
		CultureProviders c = new CultureProviders(getCultureId(), false);

		c.currencyDecimalDigits = this.currencyDecimalDigits;
		c.currencyDecimalSeparator = this.currencyDecimalSeparator;
		c.currencyGroupSeparator = this.currencyGroupSeparator;
		c.currencyGroupSizes = this.currencyGroupSizes.clone();
		c.currencyNegativePattern = this.currencyNegativePattern;
		c.currencyPositivePattern = this.currencyPositivePattern;
		c.currencySymbol = this.currencySymbol;
		c.nanSymbol = this.nanSymbol;
		c.negativeInfinitySymbol = this.negativeInfinitySymbol;
		c.negativeSign = this.negativeSign;
		c.numberDecimalDigits = this.numberDecimalDigits;
		c.numberDecimalSeparator = this.numberDecimalSeparator;
		c.numberGroupSeparator = this.numberGroupSeparator;
		c.numberGroupSizes = this.numberGroupSizes.clone();
		c.numberNegativePattern = this.numberNegativePattern;
		c.percentDecimalDigits = this.percentDecimalDigits;
		c.percentDecimalSeparator = this.percentDecimalSeparator;
		c.percentGroupSeparator = this.percentGroupSeparator;
		c.percentGroupSizes = this.percentGroupSizes.clone();
		c.percentNegativePattern = this.percentNegativePattern;
		c.percentPositivePattern = this.percentPositivePattern;
		c.percentSymbol = this.percentSymbol;
		c.perMilleSymbol = this.perMilleSymbol;
		c.positiveInfinitySymbol = this.positiveInfinitySymbol;
		c.positiveSign = this.positiveSign;
		c.digits = this.digits.clone();
		return c;
	}

	/**
	 * Equality needs every formatting field, cultureId and calendarId to match; strings are
	 * compared with StringHelper.equalsOrdinal, the int arrays with Arrays.equals and digits with
	 * Arrays.deepEquals. readOnly is ignored, so a read-only and a writable instance with the same
	 * values are equal.
	 */
	@Override
	public boolean equals(Object value)
	{
		if (value instanceof CultureProviders)
		{
			CultureProviders that = ((CultureProviders)value);
			return
				that.cultureId == this.cultureId &&
				that.currencyDecimalDigits == this.currencyDecimalDigits &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.currencyDecimalSeparator, this.currencyDecimalSeparator) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.currencyGroupSeparator, this.currencyGroupSeparator) &&
				java.util.Arrays.equals(that.currencyGroupSizes, this.currencyGroupSizes) &&
				that.currencyNegativePattern == this.currencyNegativePattern &&
				that.currencyPositivePattern == this.currencyPositivePattern &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.currencySymbol, this.currencySymbol) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.nanSymbol, this.nanSymbol) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.negativeInfinitySymbol, this.negativeInfinitySymbol) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.negativeSign, this.negativeSign) &&
				that.numberDecimalDigits == this.numberDecimalDigits &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.numberDecimalSeparator, this.numberDecimalSeparator) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.numberGroupSeparator, this.numberGroupSeparator) &&
				java.util.Arrays.equals(that.numberGroupSizes, this.numberGroupSizes) &&
				that.numberNegativePattern == this.numberNegativePattern &&
				that.percentDecimalDigits == this.percentDecimalDigits &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.percentDecimalSeparator, this.percentDecimalSeparator) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.percentGroupSeparator, this.percentGroupSeparator) &&
				java.util.Arrays.equals(that.percentGroupSizes, this.percentGroupSizes) &&
				that.percentNegativePattern == this.percentNegativePattern &&
				that.percentPositivePattern == this.percentPositivePattern &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.percentSymbol, this.percentSymbol) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.perMilleSymbol, this.perMilleSymbol) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.positiveInfinitySymbol, this.positiveInfinitySymbol) &&
				com.belvovio.metadata.internal.compat.bridge.core.internal.lang.StringHelper.equalsOrdinal(that.positiveSign, this.positiveSign) &&
				java.util.Arrays.deepEquals(that.digits, this.digits) &&
				that.calendarId == this.calendarId;

		}
		return false;
	}

	/**
	 * Combines the same fields as equals in Horner form, h = 31 * h + field, starting from
	 * currencyDecimalDigits and ending with calendarId and then cultureId. Null strings and arrays
	 * add 0, and arrays hash by content to stay consistent with equals. With only two fields, a =
	 * 2 and b = 5, the result would be 31 * 2 + 5 = 67.
	 */
	@Override
	public int hashCode()
	{
		return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31
				* (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31
				* (31 * currencyDecimalDigits + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0)) + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0))
				+ (currencyGroupSizes != null ? java.util.Arrays.hashCode(currencyGroupSizes) : 0)) + currencyNegativePattern) + currencyPositivePattern) + (currencySymbol != null ? currencySymbol.hashCode() : 0))
				+ (nanSymbol != null ? nanSymbol.hashCode() : 0)) + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0)) + (negativeSign != null ? negativeSign.hashCode() : 0))
				+ numberDecimalDigits) + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0)) + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0))
				+ (numberGroupSizes != null ? java.util.Arrays.hashCode(numberGroupSizes) : 0)) + numberNegativePattern) + percentDecimalDigits) + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0))
				+ (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0)) + (percentGroupSizes != null ? java.util.Arrays.hashCode(percentGroupSizes) : 0)) + percentNegativePattern) + percentPositivePattern)
				+ (percentSymbol != null ? percentSymbol.hashCode() : 0)) + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0)) + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0))
				+ (positiveSign != null ? positiveSign.hashCode() : 0)) + (digits != null ? java.util.Arrays.hashCode(digits) : 0)) + calendarId) + cultureId;
	}
}
